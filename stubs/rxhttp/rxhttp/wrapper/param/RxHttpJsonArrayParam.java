// Stands in for rxhttp's RxHttpJsonArrayParam: a request whose body is a JSON array.
package rxhttp.wrapper.param;

import com.google.gson.JsonArray;

import java.util.List;

import okhttp3.RequestBody;

public class RxHttpJsonArrayParam extends RxHttp {
    private final JsonArray array = new JsonArray();

    RxHttpJsonArrayParam(String method, String url) {
        super(method, url, false);
    }

    public RxHttpJsonArrayParam add(Object value) {
        array.add(GSON.toJsonTree(value));
        return this;
    }

    public RxHttpJsonArrayParam addAll(List<?> values) {
        for (Object v : values) add(v);
        return this;
    }

    @Override
    RequestBody body() {
        return RequestBody.create(array.toString(), JSON);
    }
}
