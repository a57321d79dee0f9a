// Stands in for rxhttp's generated RxHttp class: builds a request, sends it through OkHttp to
// Url.baseUrl + the path (a full URL is sent as written) and parses the answer with the
// framework's ResponseParser. Observables run the request on Schedulers.io().
package rxhttp.wrapper.param;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jalrivio.mvvmframex.base.rxhttp.PageList;
import com.jalrivio.mvvmframex.base.rxhttp.ResponseParser;
import com.jalrivio.mvvmframex.base.rxhttp.Url;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rxhttp.wrapper.parse.Parser;

public class RxHttp {
    static final Gson GSON = new Gson();
    static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static Consumer<RxHttp> onParamAssembly;

    private final String method;
    private final String url;
    private final boolean form;
    private final JsonObject params = new JsonObject();
    private final List<MultipartBody.Part> files = new ArrayList<>();
    private final Headers.Builder headers = new Headers.Builder();
    private boolean assemblyEnabled = true;

    RxHttp(String method, String url, boolean form) {
        this.method = method;
        this.url = url;
        this.form = form;
    }

    /** Runs on every request that keeps assembly enabled, just before it is sent (e.g. to add headers). */
    public static void setOnParamAssembly(Consumer<RxHttp> callback) {
        onParamAssembly = callback;
    }

    /**
     * These factories take the URL only as written, unlike rxhttp's, which also take format
     * arguments and fill them into the URL with String.format.
     */
    public static RxHttp get(String url) {
        return new RxHttp("GET", url, false);
    }

    public static RxHttp postForm(String url) {
        return new RxHttp("POST", url, true);
    }

    public static RxHttp postJson(String url) {
        return new RxHttp("POST", url, false);
    }

    public static RxHttp putJson(String url) {
        return new RxHttp("PUT", url, false);
    }

    public static RxHttp deleteJson(String url) {
        return new RxHttp("DELETE", url, false);
    }

    public static RxHttpJsonArrayParam postJsonArray(String url) {
        return new RxHttpJsonArrayParam("POST", url);
    }

    public static RxHttpJsonArrayParam deleteJsonArray(String url) {
        return new RxHttpJsonArrayParam("DELETE", url);
    }

    public RxHttp add(String key, Object value) {
        params.add(key, GSON.toJsonTree(value));
        return this;
    }

    /** Merges the fields of a JSON object into the body. */
    public RxHttp addAll(String jsonObject) {
        for (Map.Entry<String, JsonElement> e : GSON.fromJson(jsonObject, JsonObject.class).entrySet()) {
            params.add(e.getKey(), e.getValue());
        }
        return this;
    }

    public RxHttp addAll(Map<String, ?> map) {
        for (Map.Entry<String, ?> e : map.entrySet()) add(e.getKey(), e.getValue());
        return this;
    }

    public RxHttp addFile(String key, List<? extends File> fileList) {
        for (File f : fileList) {
            files.add(MultipartBody.Part.createFormData(key, f.getName(),
                    RequestBody.create(f, MediaType.get("application/octet-stream"))));
        }
        return this;
    }

    /** A header name holds one value, so assembling a request twice does not repeat it. */
    public RxHttp addHeader(String key, String value) {
        // A second value for a name replaces the first here, unlike rxhttp's addHeader, which
        // appends another value and leaves replacing to setHeader.
        headers.set(key, value);
        return this;
    }

    public RxHttp setAssemblyEnabled(boolean enabled) {
        assemblyEnabled = enabled;
        return this;
    }

    RequestBody body() {
        // Fields added to a GET are dropped from the request in this stub, unlike rxhttp, which
        // appends them to the URL as query parameters.
        if (method.equals("GET")) return null;
        if (!form) return RequestBody.create(params.toString(), JSON);
        if (files.isEmpty()) {
            FormBody.Builder b = new FormBody.Builder();
            for (Map.Entry<String, JsonElement> e : params.entrySet()) b.add(e.getKey(), text(e.getValue()));
            return b.build();
        }
        MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, JsonElement> e : params.entrySet()) b.addFormDataPart(e.getKey(), text(e.getValue()));
        for (MultipartBody.Part p : files) b.addPart(p);
        return b.build();
    }

    private static String text(JsonElement e) {
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Builds and sends the request; the caller closes the response. */
    public Response execute() throws IOException {
        return newCall().execute();
    }

    private Call newCall() {
        if (assemblyEnabled && onParamAssembly != null) onParamAssembly.accept(this);
        String full = url.startsWith("http://") || url.startsWith("https://") ? url
                : Url.baseUrl.replaceAll("/+$", "") + "/" + url.replaceAll("^/+", "");
        return CLIENT.newCall(new Request.Builder().url(full).headers(headers.build()).method(method, body()).build());
    }

    private <T> Observable<T> asParser(Parser<T> parser) {
        return Observable.<T>create(emitter -> {
            Call call = newCall();
            emitter.setCancellable(call::cancel);
            try (Response response = call.execute()) {
                emitter.onNext(parser.onParse(response));
                emitter.onComplete();
            } catch (Throwable e) {
                emitter.tryOnError(e);
            }
        }).subscribeOn(Schedulers.io());
    }

    public <T> Observable<T> asResponse(Class<T> type) {
        return asParser(new ResponseParser<T>(type));
    }

    public <T> Observable<List<T>> asResponseList(Class<T> type) {
        return asParser(new ResponseParser<List<T>>(TypeToken.getParameterized(List.class, type).getType()));
    }

    public <T> Observable<PageList<T>> asResponsePageList(Class<T> type) {
        return asParser(new ResponseParser<PageList<T>>(TypeToken.getParameterized(PageList.class, type).getType()));
    }

    public Observable<Bitmap> asBitmap() {
        return asParser(response -> {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            return BitmapFactory.decodeStream(response.body().byteStream());
        });
    }
}
