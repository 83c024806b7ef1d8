/*
 * Keeps process-wide static state: init stores the Application, configures the OkGo HTTP client,
 * and then creates the NoahUserInfoTool that the getters return. init must run before any getter,
 * because both static fields stay null until it does. The order inside init also matters, since
 * okGoInit reads the stored application for the cookie store and for OkGo itself.
 */
package com.dortevio.clipvideo.view.app;

import android.app.Application;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.DBCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.dortevio.baseclipvideo.constants.Constants;
import com.dortevio.noahtoollib.Common.NoahUserInfoTool;
import com.dortevio.usercenter.UserInfo;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class AppInfo {
    private static NoahUserInfoTool userInfoTool;
    private static Application application;
    public static void init(Application context) {
        application = context;
        okGoInit();
        userInfoTool = new NoahUserInfoTool(context);
    }
    public static NoahUserInfoTool getUserInfoTool() {
        return userInfoTool;
    }
    /**
     * Delegates to the tool, so calling this before init throws a NullPointerException.
     */
    public static UserInfo getUsrInfo(){
        return userInfoTool.getUsrInfo();
    }
    private static void okGoInit() {
        //OKGO init setting
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        // Debug builds log full request and response bodies, while other builds log nothing.
        if (Constants.IS_DEBUG) {
            loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.NONE);
        }
        loggingInterceptor.setColorLevel(Level.INFO);
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect, write and read each time out after 10000 ms, which is 10 seconds.
        builder.connectTimeout(10000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(10000, TimeUnit.MILLISECONDS);
        builder.readTimeout(10000, TimeUnit.MILLISECONDS);
        builder.addInterceptor(loggingInterceptor);
        //cookie persistence
        builder.cookieJar(new CookieJarImpl(new DBCookieStore(application)));
        // By default a request returns a cached response first and then goes to the network. A
        // cache time of -1 is OkGo's never-expire value, and a failed request is retried up to 2
        // times.
        OkGo.getInstance().init(application)
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .setCacheTime(-1)
                .setRetryCount(2);
    }
}
