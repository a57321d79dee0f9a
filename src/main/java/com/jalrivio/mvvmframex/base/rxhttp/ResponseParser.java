package com.jalrivio.mvvmframex.base.rxhttp;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Type;

import rxhttp.wrapper.exception.ParseException;
import rxhttp.wrapper.parse.AbstractParser;

/**
 * Reads the envelope {code, msg, data} whatever the HTTP status and returns data as T. A code
 * other than 200, or a null data, throws ParseException(code, msg). For T = String a data that is
 * no JSON string comes back as its JSON text.
 */
public class ResponseParser<T> extends AbstractParser<T> {
    private static final Gson GSON = new Gson();

    /** Takes T from the subclass's type argument. */
    protected ResponseParser() {
        super();
    }

    public ResponseParser(Type type) {
        super(type);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T onParse(okhttp3.Response response) throws IOException {
        JsonObject envelope = GSON.fromJson(response.body().string(), JsonObject.class);
        int code = envelope.get("code").getAsInt();
        JsonElement msg = envelope.get("msg");
        String message = msg == null || msg.isJsonNull() ? "" : msg.getAsString();
        JsonElement data = envelope.get("data");
        if (code != 200 || data == null || data.isJsonNull()) {
            throw new ParseException(String.valueOf(code), message, response);
        }
        if (mType == String.class && !data.isJsonPrimitive()) {
            return (T) data.toString();
        }
        return GSON.fromJson(data, mType);
    }
}
