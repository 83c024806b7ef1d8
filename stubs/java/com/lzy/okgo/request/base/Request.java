/*
 * Stand-in for OkGo 3.x (com.lzy.okgo, served only by the old JCenter): a small request builder over OkHttp 3
 * with the calls this project makes. Responses are not cached (CacheMode is kept but not applied).
 */
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * A request under construction. R is the concrete request type returned by the builder methods.
 */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected Object tag;
    protected OkHttpClient client;
    protected int retryCount = -1;
    protected Converter<T> converter;

    public Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getBaseUrl() {
        return url;
    }

    public HttpParams getParams() {
        return params;
    }

    public Object getTag() {
        return tag;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R client(OkHttpClient client) {
        this.client = client;
        return (R) this;
    }

    public R retryCount(int retryCount) {
        this.retryCount = retryCount;
        return (R) this;
    }

    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    public R params(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    params.put(e.getKey(), e.getValue());
                }
            }
        }
        return (R) this;
    }

    /**
     * Each call adds another value under the key, so a repeated key is sent twice, whereas OkGo 3
     * by default replaces the earlier value; the other params methods here add in the same way.
     */
    public R params(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
        return (R) this;
    }

    public R params(String key, int value) {
        params.put(key, String.valueOf(value));
        return (R) this;
    }

    public R params(String key, long value) {
        params.put(key, String.valueOf(value));
        return (R) this;
    }

    public R params(String key, File file) {
        params.put(key, file);
        return (R) this;
    }

    public R addFileParams(String key, List<File> files) {
        if (files != null) {
            for (File f : files) {
                params.put(key, f);
            }
        }
        return (R) this;
    }

    /** The OkHttp request to send. */
    protected abstract okhttp3.Request generateRequest();

    protected Call newCall() {
        OkHttpClient c = client != null ? client : OkGo.getInstance().getOkHttpClient();
        okhttp3.Request.Builder b = generateRequest().newBuilder();
        if (tag != null) {
            b.tag(tag);
        }
        return c.newCall(b.build());
    }

    private int retries() {
        return retryCount >= 0 ? retryCount : OkGo.getInstance().getRetryCount();
    }

    /** Sends the request on a worker thread; the callback runs on the main thread. */
    public void execute(final Callback<T> callback) {
        MAIN.post(() -> callback.onStart(this));
        new Thread(() -> {
            final Response<T> result = run(callback);
            MAIN.post(() -> {
                if (result.isSuccessful()) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(result);
                }
                callback.onFinish();
            });
        }, "OkGo").start();
    }

    private Response<T> run(Converter<T> conv) {
        IOException last = null;
        for (int attempt = 0; attempt <= Math.max(0, retries()); attempt++) {
            okhttp3.Response raw = null;
            try {
                raw = newCall().execute();
                // Any status outside 200..299 ends as an error, with no retry and no conversion;
                // OkGo 3 flags only 404 and 500 and above, and hands other codes to the converter.
                if (!raw.isSuccessful()) {
                    return Response.error(new IOException("HTTP " + raw.code()), raw);
                }
                return Response.success(conv.convertResponse(raw), raw);
            } catch (IOException e) {
                last = e;
            } catch (Throwable t) {
                return Response.error(t, raw);
            }
        }
        return Response.error(last, null);
    }

    /** Wraps the call into an adapter's type, e.g. an RxJava Observable. */
    public <E> E adapt(CallAdapter<T, E> adapter) {
        return adapter.adapt(this);
    }

    /** Runs the call on the caller's thread. */
    public Response<T> executeSync() {
        Converter<T> conv = converter;
        if (conv == null) {
            return Response.error(new IllegalStateException("no converter"), null);
        }
        return run(conv);
    }

    public interface CallAdapter<T, E> {
        E adapt(Request<T, ?> request);
    }

    /** Used by adapters that emit Observables. */
    public Observable<Response<T>> toObservable() {
        return Observable.fromCallable(this::executeSync);
    }
}
