/*
 * Turns a subclass's annotations and parameter fields into one OkHttp request and delivers the
 * outcome as a Response. buildRequest gathers copies of the query, form and header parameters into
 * a SendData, lets onInterceptCall adjust them, and then adds a POST body. call(Callback) sends
 * the request on OkHttp's queue and routes the result through onResponseAsync to the main thread,
 * while call() sends it on the calling thread. For classes marked @CallCache, a file named by the
 * MD5 of a key built from the class, URL and cache fields is read before sending, used as a
 * fallback on failure, and written after a response that onSaveCache accepts. The per-call state
 * (callback, syncCall, canceled, respFromCache, sendData, currentCall) lives on the instance, and
 * all but sendData and currentCall are reset at the start of each call.
 */
package com.selvotec;

import android.util.Log;

import com.dortevio.tools.EncryptUtil;
import com.google.gson.Gson;
import com.selvotec.annotation.CallCache;
import com.selvotec.annotation.CallGet;
import com.selvotec.annotation.CallPost;
import com.selvotec.annotation.CallResp;
import com.selvotec.annotation.CallRespStream;
import com.selvotec.annotation.CallRespString;
import com.selvotec.annotation.ParamCache;
import com.selvotec.core.CallProc;
import com.selvotec.core.Param;
import com.selvotec.core.Params;
import com.selvotec.core.SendData;
import com.selvotec.https.IHttpsData;
import com.selvotec.util.HandlerUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * 注解驱动的一次网络调用。子类用 @CallGet/@CallPost 给出相对地址，@CallResp/@CallRespString/@CallRespStream
 * 给出响应的形式，用 @ParamQuery/@ParamForm/@ParamHeader/@ParamFile/@ParamString 标注参数字段，覆写 onBaseUrl 给出基础地址。
 * <p>
 * 流程：生成 SendData → onInterceptCall（可增改参数、签名）→ onHttpClientBuilder → 发送 → 生成 Response。
 * 异步调用：在工作线程调 onResponseAsync（默认存缓存，再到主线程调 onResponse）；
 * 同步调用：在调用线程调 onResponse。onResponse 默认把结果交给 Callback。
 * 类上有 @CallCache 时，成功的响应字符串按 @ParamCache 字段（没有时按全部参数字段）存为缓存，
 * cacheOnlyTime 秒内直接用缓存，请求失败时也退回缓存。
 */
public class BaseCall {
    private static final MediaType MEDIA_TYPE_TEXT = MediaType.parse("text/plain; charset=utf-8");
    private static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");
    private static final Gson sGson = new Gson();

    private Callback callback;
    private boolean syncCall;
    private int readTimeout = 15;
    private int connectTimeout = 15;
    /**
     * Written on the sending thread and read by cancel() from any thread; a cache hit or a build
     * failure creates no Call, so cancel then only sets canceled.
     */
    private volatile Call currentCall;
    /**
     * Checked only in onResponse, so a cancelled async call still runs onResponseAsync and may
     * still write the cache; only the callback is skipped.
     */
    private volatile boolean canceled;
    /**
     * Set by fromCache and checked by saveCacheIfNeed, so a response served from the cache is not
     * written back, which would reset the file's modified time and extend its life.
     */
    private volatile boolean respFromCache;
    /**
     * Rebuilt by each buildRequest; getSendData returns the last one, including any changes
     * onInterceptCall made to it.
     */
    private SendData sendData;
    private CallProc callProc;

    /**
     * 基础地址，如 https://host；子类覆写。
     */
    protected String onBaseUrl() {
        // @CallGet is checked before @CallPost, and an empty baseUrl attribute counts as unset;
        // when neither supplies one, the result is the empty string.
        CallGet get = getClass().getAnnotation(CallGet.class);
        if (get != null && !get.baseUrl().isEmpty()) {
            return get.baseUrl();
        }
        CallPost post = getClass().getAnnotation(CallPost.class);
        if (post != null && !post.baseUrl().isEmpty()) {
            return post.baseUrl();
        }
        return "";
    }

    /**
     * 相对地址，默认取 @CallGet/@CallPost 的 value。
     */
    protected String onSuffixUrl() {
        CallGet get = getClass().getAnnotation(CallGet.class);
        if (get != null) {
            return get.value();
        }
        CallPost post = getClass().getAnnotation(CallPost.class);
        if (post != null) {
            return post.value();
        }
        return "";
    }

    protected Params onParamQuery() {
        return getCallProc().createQueryMap();
    }

    protected Params onParamForm() {
        return getCallProc().createFormMap();
    }

    protected Params onParamHeader() {
        return getCallProc().createHeaderMap();
    }

    /**
     * 发送前的最后一步，可修改 data 中的参数表。
     */
    protected void onInterceptCall(SendData data) {
    }

    /**
     * Timeouts use the values set before the call, and the write timeout reuses readTimeout;
     * applyHttpsAuth may then replace the SSL socket factory and the hostname verifier.
     */
    protected OkHttpClient.Builder onHttpClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .writeTimeout(readTimeout, TimeUnit.SECONDS);
        applyHttpsAuth(builder);
        return builder;
    }

    /**
     * 工作线程中调用（仅异步调用）。
     */
    protected void onResponseAsync(final Response response) {
        // The cache is written here on the worker thread before posting, so the file write stays
        // off the main thread; onResponse then skips saving because syncCall is false.
        saveCacheIfNeed(response);
        HandlerUtil.getMain().post(new Runnable() {
            @Override
            public void run() {
                onResponse(response);
            }
        });
    }

    /**
     * 异步调用在主线程、同步调用在调用线程调用。
     */
    protected void onResponse(Response response) {
        // Only synchronous calls save here, because async calls already saved in onResponseAsync;
        // an override of onResponseAsync that does not call super loses the async cache write.
        if (syncCall) {
            saveCacheIfNeed(response);
        }
        // Copied to a local, so a concurrent change of the field cannot null it between the check
        // and the call.
        Callback cb = callback;
        if (cb != null && !canceled) {
            cb.onResp(response);
        }
    }

    /**
     * 每次有响应串时调用：子类可在此保存结果；返回是否把这次响应存入缓存（只对 @CallCache 的调用）。
     */
    protected boolean onSaveCache(Response response) {
        // By default only successful, non-empty responses are stored; saveCacheIfNeed also
        // requires a response string, @CallCache on the class, and a response that did not come
        // from the cache.
        return response.isSuccess() && !response.isEmpty();
    }

    public void setReadTimeout(int seconds) {
        // In seconds; read when onHttpClientBuilder builds the client for the next call, and also
        // used as the write timeout.
        readTimeout = seconds;
    }

    public void setConnectTimeout(int seconds) {
        connectTimeout = seconds;
    }

    public Callback getCallback() {
        return callback;
    }

    public boolean isSyncCall() {
        return syncCall;
    }

    public SendData getSendData() {
        return sendData;
    }

    public CallProc getCallProc() {
        if (callProc == null) {
            Class<?> declaring = getClass();
            boolean superParam = false;
            // Walks from the runtime class up toward Object and stops at the first class that
            // itself declares @CallGet or @CallPost; that class and its superClassParam flag tell
            // CallProc where to read parameter fields. If no class declares either annotation, the
            // runtime class is used with superClassParam false.
            for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                CallGet get = c.getDeclaredAnnotation(CallGet.class);
                CallPost post = c.getDeclaredAnnotation(CallPost.class);
                if (get != null || post != null) {
                    declaring = c;
                    superParam = get != null ? get.superClassParam() : post.superClassParam();
                    break;
                }
            }
            callProc = new CallProc(this, declaring, superParam);
        }
        return callProc;
    }

    /**
     * 异步调用，结果在主线程交给 callback（可为 null）。
     */
    public void call(Callback callback) {
        // Per-call state is reset first, so flags left by an earlier call on this instance do not
        // carry over.
        this.callback = callback;
        this.syncCall = false;
        this.canceled = false;
        this.respFromCache = false;
        final Request request;
        final OkHttpClient client;
        try {
            // The request and client are built before the cache is consulted, so a build failure
            // is reported even when a fresh cache file exists.
            request = buildRequest();
            client = onHttpClientBuilder().build();
        } catch (final Exception e) {
            // A build failure does not go through failed(), so it gets no cache fallback; it is
            // still delivered from a separate thread like any other async result.
            final Response response = new Response();
            response.setException(e);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    onResponseAsync(response);
                }
            }).start();
            return;
        }
        // A cache entry no older than cacheOnlyTime seconds answers the call without touching the
        // network.
        final String cached = readFreshCache();
        if (cached != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    onResponseAsync(fromCache(cached));
                }
            }).start();
            return;
        }
        Call c = client.newCall(request);
        // Stored before enqueue, so cancel() can reach the request while it is in flight.
        currentCall = c;
        c.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures, including the one a cancel() causes, go through failed(),
                // which prefers any unexpired cache entry to the exception.
                onResponseAsync(failed(e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response resp) {
                onResponseAsync(toResponse(resp));
            }
        });
    }

    /**
     * 同步调用，在调用线程发送；结果同时交给 onResponse 和返回。
     */
    public Response call() {
        this.syncCall = true;
        this.canceled = false;
        this.respFromCache = false;
        Response response;
        String cached = null;
        try {
            Request request = buildRequest();
            OkHttpClient client = onHttpClientBuilder().build();
            cached = readFreshCache();
            if (cached != null) {
                response = fromCache(cached);
            } else {
                Call c = client.newCall(request);
                currentCall = c;
                response = toResponse(c.execute());
            }
        } catch (Exception e) {
            // Any exception, including one from buildRequest, goes through failed() here, so
            // unlike call(Callback) the synchronous path can fall back to the cache even when the
            // request could not be built.
            response = failed(e);
        }
        // onResponse saves the cache and passes the result to the callback field, which this
        // method does not reset, before the result is also returned.
        onResponse(response);
        return response;
    }

    /**
     * 取消正在进行的请求；之后不再回调。
     */
    public void cancel() {
        // canceled is set first, so even if the Call completes at this moment, onResponse skips
        // the callback; OkHttp's cancel then makes a pending request fail.
        canceled = true;
        Call c = currentCall;
        if (c != null) {
            c.cancel();
        }
    }

    private Request buildRequest() {
        CallPost post = getClass().getAnnotation(CallPost.class);
        // The presence of @CallPost alone selects POST; every other class is sent as GET.
        String method = post != null ? "POST" : "GET";
        // Adding or removing entries in these copies, for example in onInterceptCall, leaves the
        // maps returned by the on-param methods as they were.
        Params query = copy(onParamQuery());
        Params form = copy(onParamForm());
        Params header = copy(onParamHeader());
        sendData = new SendData(method, onBaseUrl(), onSuffixUrl(), query, form, header);
        onInterceptCall(sendData);

        Request built = sendData.toRequest();
        // The request from SendData is reopened as a builder so that, for POST, a body built from
        // the form params as they stand after interception can be attached.
        Request.Builder rb = built.newBuilder();
        if (post != null) {
            rb.post(buildBody(post, sendData.getFormParams()));
        }
        if (NetCall.isNeedLog()) {
            Log.d(NetCall.getLogTag(), method + " " + built.url() + " form=" + sendData.getFormParams());
        }
        return rb.build();
    }

    private RequestBody buildBody(CallPost post, Params form) {
        // STRING sends the text from CallProc.createString, FILE sends a multipart body, and every
        // other type sends a URL-encoded form.
        switch (post.type()) {
            case STRING: {
                String s = getCallProc().createString();
                MediaType type = post.mediaType().isEmpty() ? MEDIA_TYPE_TEXT : MediaType.parse(post.mediaType());
                // A null string is sent as an empty body; the media type defaults to UTF-8 plain
                // text when @CallPost gives none.
                return RequestBody.create(type, s == null ? "" : s);
            }
            case FILE: {
                MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Param p : form) {
                    // Form params with a null value are left out, as in the URL-encoded form
                    // below.
                    if (p.getValue() != null) {
                        mb.addFormDataPart(p.getName(), p.getValue());
                    }
                }
                MediaType type = post.mediaType().isEmpty() ? MEDIA_TYPE_STREAM : MediaType.parse(post.mediaType());
                List<Object[]> files = getCallProc().createFileList();
                for (Object[] f : files) {
                    // Each entry holds the part name at index 0 and, at index 1, either a File or
                    // any object whose String.valueOf is used as a path; the part's filename is
                    // the file's own name.
                    File file = f[1] instanceof File ? (File) f[1] : new File(String.valueOf(f[1]));
                    mb.addFormDataPart((String) f[0], file.getName(), RequestBody.create(type, file));
                }
                // OkHttp's multipart builder refuses to build a body without parts, so an empty
                // form body is sent when there are neither files nor form params.
                if (files.isEmpty() && form.size() == 0) {
                    return new FormBody.Builder().build();
                }
                return mb.build();
            }
            default: {
                FormBody.Builder fb = new FormBody.Builder();
                for (Param p : form) {
                    if (p.getValue() == null) {
                        continue;
                    }
                    // the form encodes every value, so that '+', '&' and '%' arrive as sent
                    fb.add(p.getName(), p.getValue());
                }
                return fb.build();
            }
        }
    }

    private Response toResponse(okhttp3.Response resp) {
        Response response = new Response();
        response.setStatusCode(resp.code());
        ResponseBody body = resp.body();
        // With @CallRespStream the body is handed over unread and is not closed here, so the
        // receiver must read and close it; bean parsing and the cache fallback do not apply.
        if (getClass().getAnnotation(CallRespStream.class) != null) {
            response.setResponseBody(body);
            return response;
        }
        try {
            if (body != null) {
                CallRespString respString = getClass().getAnnotation(CallRespString.class);
                if (respString != null) {
                    // @CallRespString decodes the bytes with its named charset; otherwise OkHttp's
                    // string() takes the charset from Content-Type, with UTF-8 as the default.
                    response.setRespStr(new String(body.bytes(), Charset.forName(respString.charset())));
                } else {
                    response.setRespStr(body.string());
                }
            }
            // Runs inside the try, so a Gson parse error becomes the response's exception instead
            // of escaping.
            parseBean(response);
        } catch (Exception e) {
            response.setException(e);
        } finally {
            // Closed on every path after the body has been read into a string.
            resp.close();
        }
        // When isSuccess() is false, an unexpired cache entry replaces the response, whatever its
        // age relative to cacheOnlyTime, as long as it has not reached deleteTime.
        if (!response.isSuccess()) {
            String cached = readCache(false);
            if (cached != null) {
                return fromCache(cached);
            }
        }
        return response;
    }

    private void parseBean(Response response) {
        CallResp callResp = getClass().getAnnotation(CallResp.class);
        // A bean is parsed only for a 2xx status with a response string; for example, a 404 with a
        // JSON error body leaves the bean unset.
        if (callResp != null && response.getRespStr() != null && response.getStatusCode() >= 200 && response.getStatusCode() < 300) {
            response.setBean(sGson.fromJson(response.getRespStr(), callResp.value()));
        }
    }

    private Response failed(Exception e) {
        // readCache(false) accepts any file younger than deleteTime, so an older cached answer is
        // preferred to reporting the failure.
        String cached = readCache(false);
        if (cached != null) {
            return fromCache(cached);
        }
        Response response = new Response();
        response.setException(e);
        return response;
    }

    private Response fromCache(String cached) {
        // Marks this call as served from the cache, so saveCacheIfNeed will not rewrite the file,
        // and reports the cached text as a 200 response.
        respFromCache = true;
        Response response = new Response();
        response.setStatusCode(200);
        response.setRespStr(cached);
        try {
            parseBean(response);
        } catch (Exception e) {
            response.setException(e);
        }
        return response;
    }

    // ---------------- cache ----------------

    private void saveCacheIfNeed(Response response) {
        CallCache cache = getClass().getAnnotation(CallCache.class);
        boolean save = response.getRespStr() != null && onSaveCache(response);
        if (cache == null || !save || respFromCache) {
            return;
        }
        File file = cacheFile();
        if (file == null) {
            return;
        }
        // mkdirs creates the cache directory on the first save; each write replaces the earlier
        // file and so resets its age.
        file.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(response.getRespStr().getBytes("UTF-8"));
        } catch (IOException e) {
            // A failed write is only printed; the response is still delivered.
            e.printStackTrace();
        }
    }

    private String readFreshCache() {
        return readCache(true);
    }

    /**
     * @param freshOnly 只取 cacheOnlyTime 以内的缓存
     */
    private String readCache(boolean freshOnly) {
        CallCache cache = getClass().getAnnotation(CallCache.class);
        if (cache == null) {
            return null;
        }
        File file = cacheFile();
        if (file == null || !file.exists()) {
            return null;
        }
        // Age is in whole seconds since the file's last write. With deleteTime 86400 and
        // cacheOnlyTime 60, a file 30 s old is served without a request, one 600 s old is used
        // only as a fallback, and one older than 86400 s is deleted.
        long ageSeconds = (System.currentTimeMillis() - file.lastModified()) / 1000;
        if (ageSeconds > cache.deleteTime()) {
            file.delete();
            return null;
        }
        // A negative cacheOnlyTime turns off serving from the cache before the request, which
        // leaves only the fallback use.
        if (freshOnly && (cache.cacheOnlyTime() < 0 || ageSeconds > cache.cacheOnlyTime())) {
            return null;
        }
        try (InputStream is = new FileInputStream(file)) {
            // The file length sizes the buffer; the loop reads until the buffer is full or the
            // stream ends, and only the bytes actually read are decoded.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = is.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return new String(data, 0, off, "UTF-8");
        } catch (IOException e) {
            // A read error counts as having no cache.
            return null;
        }
    }

    private File cacheFile() {
        // The key starts with the class name, '|', and the base URL joined to the suffix, so
        // different endpoints never share a file.
        StringBuilder key = new StringBuilder(getClass().getName()).append('|')
                .append(onBaseUrl()).append(onSuffixUrl());
        boolean hasCacheField = false;
        // Fields of every class up to Object are scanned, and a non-empty @ParamCache value
        // replaces the field name in the key; a null field value is appended as "null".
        for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                ParamCache pc = f.getAnnotation(ParamCache.class);
                if (pc != null) {
                    hasCacheField = true;
                    f.setAccessible(true);
                    try {
                        key.append('|').append(pc.value().isEmpty() ? f.getName() : pc.value())
                                .append('=').append(f.get(this));
                    } catch (IllegalAccessException ignored) {
                    }
                }
            }
        }
        if (!hasCacheField) {
            // Without @ParamCache fields, the string forms of the query and form maps go into the
            // key, so calls that differ in those parameters get separate files; headers never take
            // part.
            key.append('|').append(getCallProc().createQueryMap()).append('|').append(getCallProc().createFormMap());
        }
        try {
            // The MD5 of the key becomes the file name, so the key's length and characters do not
            // matter; any failure here means no cache file for this call.
            String name = EncryptUtil.md5Digest(key.toString());
            return new File(NetCall.getsDefaultOutDir() + "cache/" + name);
        } catch (Exception e) {
            return null;
        }
    }

    // ---------------- https ----------------

    /**
     * 设置了双向认证数据（NetCall.setHttpsAuthData）时，https 地址使用其信任证书、客户端证书和主机名校验。
     * 证书读取失败时保持默认设置。
     */
    private void applyHttpsAuth(OkHttpClient.Builder builder) {
        IHttpsData data = NetCall.getHttpsAuthData();
        String base = onBaseUrl();
        // Applies only when auth data is set and the base URL starts with "https"; otherwise the
        // client keeps OkHttp's default TLS settings.
        if (data == null || base == null || !base.startsWith("https")) {
            return;
        }
        try {
            InputStream[] trusts = data.getTrustCertStream();
            // Without trust certificates nothing is changed, even when a client certificate is
            // available.
            if (trusts == null || trusts.length == 0) {
                return;
            }
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) creates an empty in-memory store for the certificates that follow.
            trustStore.load(null);
            int i = 0;
            try {
                for (InputStream in : trusts) {
                    if (in == null) {
                        continue;
                    }
                    try {
                        Certificate cert = cf.generateCertificate(in);
                        // Aliases trust0, trust1 and so on are counted only over non-null streams,
                        // so each certificate gets its own entry.
                        trustStore.setCertificateEntry("trust" + (i++), cert);
                    } finally {
                        in.close();
                    }
                }
            } finally {
                // Closes every stream, including those never reached after a certificate failed to
                // parse; closing a stream a second time has no effect.
                for (InputStream in : trusts) {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trustStore);
            TrustManager[] tms = tmf.getTrustManagers();
            KeyManagerFactory kmf = null;
            InputStream client = data.getClientCertStream();
            if (client != null) {
                try {
                    // The client certificate is read as a BKS key store; a null password becomes
                    // an empty one, and the same password opens both the store and its key.
                    KeyStore keyStore = KeyStore.getInstance("BKS");
                    char[] psw = data.getClientCertPsw() == null ? new char[0] : data.getClientCertPsw().toCharArray();
                    keyStore.load(client, psw);
                    kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                    kmf.init(keyStore, psw);
                } finally {
                    client.close();
                }
            }
            SSLContext ssl = SSLContext.getInstance("TLS");
            // The trust managers come from the loaded certificates alone, so for this client they
            // replace the system's trusted certificates.
            ssl.init(kmf == null ? null : kmf.getKeyManagers(), tms, null);
            builder.sslSocketFactory(ssl.getSocketFactory(), (X509TrustManager) tms[0]);
            // A null verifier keeps OkHttp's default hostname check.
            HostnameVerifier verifier = data.getHostNameVerifier(this);
            if (verifier != null) {
                builder.hostnameVerifier(verifier);
            }
        } catch (Exception e) {
            // Because sslSocketFactory is set only near the end, a failure before that point
            // leaves the default TLS settings in place.
            if (NetCall.isNeedLog()) {
                Log.w(NetCall.getLogTag(), "https auth data not applied: " + e);
            }
        }
    }

    private static Params copy(Params params) {
        return new Params().addAll(params);
    }
}
