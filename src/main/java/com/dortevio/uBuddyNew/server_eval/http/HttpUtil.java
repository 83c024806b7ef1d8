/*
 * Sends POST requests to an evaluation server through one shared OkHttp client and reports each
 * outcome to an ICommonCallBack, either as a parsed SerEvalResp or as a failure string. The
 * asynchronous path (postParams, postFile, postParamsOrFile) enqueues the call and parses the body
 * straight into SerEvalResp on an OkHttp worker thread. The synchronous path (postParamsSync,
 * postParamsOrFileSync) blocks the caller in execute() and lets TypeConvertFactory pick the result
 * class by evaluation type. Both paths build the body the same way: form fields alone, or a
 * multipart body holding the form part and the raw file. The class also offers an SSLContext and a
 * HostnameVerifier that defer to the platform defaults.
 */
package com.dortevio.uBuddyNew.server_eval.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dortevio.uBuddyNew.server_eval.callback.ICommonCallBack;
import com.dortevio.uBuddyNew.server_eval.entity.BaseSerEvalResult;
import com.dortevio.uBuddyNew.server_eval.entity.SerEvalResp;
import com.dortevio.uBuddyNew.server_eval.util.AILog;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtil {
    /**
     * Lazily created singleton. It is volatile so that the double-checked locking in getInstance
     * publishes a fully built object to other threads.
     */
    private static volatile HttpUtil mHttpUtil = null;
    /**
     * One client is shared by every request made here, so all calls reuse its connection pool and
     * timeouts. getOkHttpClient creates it on first use.
     */
    private static volatile OkHttpClient mOkHttpClient = null;

    private HttpUtil (){}

    /**
     * Double-checked locking. The unlocked first check skips the lock once the instance exists.
     * The second check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static HttpUtil getInstance() {
        if (mHttpUtil == null) {
            synchronized (HttpUtil.class) {
                if (mHttpUtil == null) {
                    mHttpUtil = new HttpUtil();
                }
            }
        }

        return mHttpUtil;
    }

    /**
     * Builds the shared client on first use with the same double-checked pattern, locking on the
     * class as getInstance does. Connecting must succeed within 3 s, while reading and writing may
     * each take up to 30 s. An unreachable server therefore fails fast, but a slow upload or a
     * slow reply is still waited for.
     */
    private static OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            synchronized (HttpUtil.class) {
                if (mOkHttpClient == null) {
                    mOkHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(3000, TimeUnit.MILLISECONDS)
                            .readTimeout(30000, TimeUnit.MILLISECONDS)
                            .writeTimeout(30000, TimeUnit.MILLISECONDS)
                            .build();
                }
            }
        }
        return mOkHttpClient;
    }

    /**
     * post 参数形式
     * @param serverUrl
     * @param params
     * @param commonCallBack
     */
    public void postParams(String serverUrl, HashMap<String, String> params,
                           ICommonCallBack<SerEvalResp, String> commonCallBack) {
        // Passes a null file, so postParamsOrFile sends a plain form body. If params is null too,
        // nothing is sent and the callback is never called.
        postParamsOrFile(serverUrl, params, null, commonCallBack);
    }

    public void postParamsSync(String serverUrl, SerEvalUploadParam params, int evlType,
                              ICommonCallBack<SerEvalResp, String> commonCallBack) {
        // Blocks the calling thread until the response has been handled. evlType is passed on to
        // TypeConvertFactory to choose the result class.
        postParamsOrFileSync(serverUrl, params, null, evlType, commonCallBack);
    }

    /**
     * post 文件形式
     * @param serverUrl
     * @param file
     * @param commonCallBack
     */
    public void postFile(String serverUrl, File file,
                         ICommonCallBack<SerEvalResp, String> commonCallBack) {
        // Passes null params, so the request becomes a multipart body holding only the file part.
        postParamsOrFile(serverUrl, null, file, commonCallBack);
    }

    /**
     * post 参数或文件形式
     * @param serverUrl
     * @param params
     * @param file
     * @param commonCallBack
     */
    public void postParamsOrFile(String serverUrl, HashMap<String, String> params,
                                 File file, final ICommonCallBack<SerEvalResp, String> commonCallBack) {
        // Returns without calling the callback when the URL is null or empty, or when both params
        // and file are null. A caller waiting on the callback gets no signal in these cases.
        if (TextUtils.isEmpty(serverUrl) || ((params == null && file == null))) {
            return;
        }

        RequestBody formParamsBody = null;
        RequestBody fileBoby = null;
        RequestBody requestBody = null;
        // An empty map yields no form part. Entries are added in the HashMap's iteration order,
        // which is not fixed.
        if (params != null && !params.isEmpty()) {
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                formBodyBuilder.add(entry.getKey(), entry.getValue());
            }
            formParamsBody = formBodyBuilder.build();
        }

        if (file != null) {
            MediaType MEDIA_TYPE_OCTET = MediaType.parse("application/octet-stream");
            // The file is sent as raw bytes typed application/octet-stream. OkHttp reads it only
            // when the request body is written.
            fileBoby = RequestBody.create(MEDIA_TYPE_OCTET, file);
        }

        // Without a file, the form body is sent as it is. With a file, both go into one multipart
        // body, form part first, then file, under the multipart/alternative subtype set on the
        // builder.
        if (file == null) {
            requestBody = formParamsBody;
        } else {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.ALTERNATIVE);
            if (formParamsBody != null) {
                builder.addPart(formParamsBody);
            }
            if (fileBoby != null) {
                builder.addPart(fileBoby);
            }

            requestBody = builder.build();
        }

        // Both request paths use the same headers. header() replaces any earlier Content-Type
        // value, while addHeader() appends a User-Agent entry.
        Request request = new Request.Builder()
                .url(serverUrl)
                .addHeader("User-Agent","android")
                .header("Content-Type","text/html; charset=utf-8;")
                .post(requestBody)
                .build();

        Call call = getOkHttpClient().newCall(request);
        // enqueue returns at once. The methods below run later on an OkHttp worker thread, so any
        // UI work inside the callback has to be posted to the main thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors, timeouts and cancellation arrive here as an IOException, and
                // its toString() becomes the failure message.
                if (commonCallBack != null) {
                    commonCallBack.onFail(e.toString());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (commonCallBack != null) {
                    if (response != null) {
                        // Only 200 and 206 count as success. Any other status, including other 2xx
                        // codes, is reported as a failure carrying just the number; for example, a
                        // 404 leads to onFail("404").
                        int responseCode = response.code();
                        /**
                         * 响应码分析:
                         * 1xx: 告诉客户端请求已被服务器收到,客户端可以继续发送请求
                         * 2xx: 请求成功(成功处理):200,206
                         * 3xx: 重定向请求,取出后面的跳转地址，重新发送请求
                         * 4xx: 客户端出错;
                         *      400：非法请求，可以修改后重试;
                         *      401：登录认证失败  | 密码输入错误等原因造成
                         *      403：没有访问权限,拒绝显示该网页
                         *      404：请求资源不存在，输入错误的URL
                         * 5xx: 服务端出错(失败处理):500,503
                         *      500:服务器内部错误,请重试或联系管理人员
                         *      503:服务器维护或者过载,服务无法使用,可以尝试稍后重试
                         *
                         * 此次请求处理:
                         * 200(成功 请求已经成功，请求所希望的响应头或数据体将随此响应返回。
                         * 出现此状态码是表示正常状态。)/206(使用用于断点续传，表示服务器已经完成了部分用户的GET请求);
                         */
                        if (responseCode == 200 || responseCode == 206) {
                            // 调用response.body().string()之后，
                            // 再次调用该方法将会发生错误
                            String data = response.body().string();
                            // Logs the raw response text at error level under this tag before
                            // parsing, so every successful reply shows up in the log.
                            AILog.e("speechevaluation_recorder",data);
                            SerEvalResp serEvalResp;
                            try {
                                // Parses against the raw SerEvalResp class, unlike the synchronous
                                // path, which picks a concrete result type from evlType. Malformed
                                // JSON goes to onFail and skips onSuccess. An empty body makes
                                // Gson return null, which is then passed to onSuccess.
                                serEvalResp = new Gson().fromJson(data, SerEvalResp.class);
                            } catch (JsonParseException e) {
                                commonCallBack.onFail(e.toString());
                                return;
                            }
                            commonCallBack.onSuccess(serEvalResp);
                        } else {
                            // Closes the unread body so the connection is released back to the
                            // pool before the failure is reported.
                            response.body().close();
                            commonCallBack.onFail(String.valueOf(responseCode));
                        }
                    } else {
                        // Message for a null response object ("return value is empty").
                        commonCallBack.onFail("返回值为空");
                    }
                }
            }
        });
    }

    /**
     * Builds the body exactly as postParamsOrFile does, but takes form fields from the parameter
     * object's map and runs execute() on the current thread. Calling it on Android's main thread
     * is therefore not allowed. On success, evlType selects the result class and the relText that
     * was sent is copied into the result.
     */
    public void postParamsOrFileSync(String serverUrl, SerEvalUploadParam params,
                                 File file, int evlType,
                                 ICommonCallBack<SerEvalResp, String> commonCallBack) {
        // As in the asynchronous version, a null or empty URL, or no params and no file, returns
        // without any callback.
        if (TextUtils.isEmpty(serverUrl) || ((params == null && file == null))) {
            return;
        }

        RequestBody formParamsBody = null;
        RequestBody fileBoby = null;
        RequestBody requestBody = null;

        // Reads the live map from getPairs(), so the setters or reset() calls made before this
        // point decide exactly which fields are sent.
        if (params != null && !params.getPairs().isEmpty()) {
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.getPairs().entrySet()) {
                formBodyBuilder.add(entry.getKey(), entry.getValue());
            }
            formParamsBody = formBodyBuilder.build();
        }

        if (file != null) {
            MediaType MEDIA_TYPE_OCTET = MediaType.parse("application/octet-stream");
            fileBoby = RequestBody.create(MEDIA_TYPE_OCTET, file);
        }

        if (file == null) {
            requestBody = formParamsBody;
        } else {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.ALTERNATIVE);
            if (formParamsBody != null) {
                builder.addPart(formParamsBody);
            }
            if (fileBoby != null) {
                builder.addPart(fileBoby);
            }

            requestBody = builder.build();
        }

        Request request = new Request.Builder()
                .url(serverUrl)
                .addHeader("User-Agent","android")
                .header("Content-Type","text/html; charset=utf-8;")
                .post(requestBody)
                .build();

        Call call = getOkHttpClient().newCall(request);
        try {
            // Blocks until the response headers arrive or a limit runs out (3 s to connect, 30 s
            // per read or write). A timeout surfaces as an IOException in the catch below.
            Response response = call.execute();
            if (commonCallBack != null) {
                if (response != null) {
                    int responseCode = response.code();
                    /**
                     * 响应码分析:
                     * 1xx: 告诉客户端请求已被服务器收到,客户端可以继续发送请求
                     * 2xx: 请求成功(成功处理):200,206
                     * 3xx: 重定向请求,取出后面的跳转地址，重新发送请求
                     * 4xx: 客户端出错;
                     *      400：非法请求，可以修改后重试;
                     *      401：登录认证失败  | 密码输入错误等原因造成
                     *      403：没有访问权限,拒绝显示该网页
                     *      404：请求资源不存在，输入错误的URL
                     * 5xx: 服务端出错(失败处理):500,503
                     *      500:服务器内部错误,请重试或联系管理人员
                     *      503:服务器维护或者过载,服务无法使用,可以尝试稍后重试
                     *
                     * 此次请求处理:
                     * 200(成功 请求已经成功，请求所希望的响应头或数据体将随此响应返回。
                     * 出现此状态码是表示正常状态。)/206(使用用于断点续传，表示服务器已经完成了部分用户的GET请求);
                     */
                    if (responseCode == 200 || responseCode == 206) {
                        // 调用response.body().string()之后，
                        // 再次调用该方法将会发生错误
                        String data = response.body().string();
                        AILog.e("speechevaluation_recorder", data);

                        // evlType picks the result class; for example, 12 gives a SerEvalResp
                        // whose data is a SerEvalEnSentenceResult. Invalid JSON or an empty body
                        // comes back as null and is reported below as a data-parse error, not
                        // thrown.
                        SerEvalResp<BaseSerEvalResult> serEvalResp = TypeConvertFactory.convert(data, evlType);
                        if (serEvalResp != null) {
                            // When both the data and the params exist, the result's relText is
                            // overwritten with the value from the request, or with null if
                            // setRelText was never called.
                            if (serEvalResp.getData() != null && params != null)
                                serEvalResp.getData().setRelText(params.getRelText());
                            commonCallBack.onSuccess(serEvalResp);
                        } else {
                            commonCallBack.onFail("数据解析异常");
                        }
                    } else {
                        response.body().close();
                        commonCallBack.onFail(String.valueOf(responseCode));
                    }
                } else {
                    commonCallBack.onFail("返回值为空");
                }
            }
        }
        catch (IOException e) {
            // Catches both a failed call and a body that fails to read while the response is
            // handled. In either case the exception's toString() is the failure message.
            if (commonCallBack != null) {
                commonCallBack.onFail(e.toString());
            }
            e.printStackTrace();
        }
    }

    /**
     * 获取SSL上下文， 使用自定义TrustManager
     * @return SSLContext
     */
    public static SSLContext sslContextForTrustedCertificates() {
        SSLContext sc = null;
        // The only trust manager is MyTrustManager, which passes every check on to the platform
        // default. No key managers are set and the default random source is used.
        TrustManager[] trustAllCerts = new TrustManager[]{new MyTrustManager()};
        try {
            sc = SSLContext.getInstance("SSL");
            sc.init(null, trustAllCerts, null);
        }
        catch (KeyManagementException e) {
            e.printStackTrace();
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        catch (Throwable e) {
        }
        // Returns null when getInstance or init fails, because every exception is caught above.
        // Callers must check for null before using the context.
        return sc;
    }

    /**
     * X509TrustManager that forwards every certificate check to the platform's default trust
     * manager. If none could be loaded, it throws CertificateException itself, so no chain is
     * accepted in that case.
     */
    static class MyTrustManager implements X509TrustManager, TrustManager {

        /**
         * Loaded once per instance at construction. It is null when the factory lookup failed.
         */
        private final X509TrustManager defaultTrustManager = loadDefaultTrustManager();

        /**
         * Initializing the factory with a null KeyStore makes it use the system's default CA
         * store. Returns the first X509TrustManager it offers, or null if there is none or a
         * GeneralSecurityException occurs.
         */
        private static X509TrustManager loadDefaultTrustManager() {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                        TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                for (TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
            return null;
        }

        //判断客户端证书是否可信，交由系统默认的TrustManager校验
        public boolean isClientTrusted(java.security.cert.X509Certificate[] cert) {
            // A missing or empty chain counts as untrusted without delegating. The key algorithm
            // of the first certificate serves as the auth type, and any CertificateException
            // becomes false.
            if (cert == null || cert.length == 0) {
                return false;
            }
            try {
                checkClientTrusted(cert, cert[0].getPublicKey().getAlgorithm());
                return true;
            } catch (CertificateException e) {
                return false;
            }
        }
        //判断服务器端证书是否可信，交由系统默认的TrustManager校验
        public boolean isServerTrusted(java.security.cert.X509Certificate[] cert) {
            // Same steps as isClientTrusted, but runs the server-side check.
            if (cert == null || cert.length == 0) {
                return false;
            }
            try {
                checkServerTrusted(cert, cert[0].getPublicKey().getAlgorithm());
                return true;
            } catch (CertificateException e) {
                return false;
            }
        }

        /**
         * 返回受信任的X509证书数组,此处返回系统默认的受信任证书
         */
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // With no default trust manager, an empty array is returned instead of null.
            if (defaultTrustManager == null) {
                return new X509Certificate[0];
            }
            return defaultTrustManager.getAcceptedIssuers();
        }
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)throws CertificateException {
            if (defaultTrustManager == null) {
                throw new CertificateException("No default X509TrustManager available");
            }
            defaultTrustManager.checkServerTrusted(chain, authType);
        }
        public void checkClientTrusted(X509Certificate[] chain, String authType)throws CertificateException {
            if (defaultTrustManager == null) {
                throw new CertificateException("No default X509TrustManager available");
            }
            defaultTrustManager.checkClientTrusted(chain, authType);
        }

    }

    /**
     * 复写HostnameVerifier.verify()f方法，交由系统默认的HostnameVerifier校验服务器端域名
     */
    final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        // Looks up the default verifier on every call, so a later change to HttpsURLConnection's
        // default verifier takes effect here too.
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

}
