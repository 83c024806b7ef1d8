/*
 * Static entry point that keeps the application context and hands each request to a dedicated
 * object: page jumps by path go to a Postcard, jumps by intent action go to a PostcardOut,
 * cross-app interfaces go to RouterOutDealer, and field injection goes to AutowireLogic. init must
 * run first, or getContext returns null.
 */
package com.dortevio.noahrouter;

import android.content.Context;

import com.dortevio.noahrouter.core.Postcard;
import com.dortevio.noahrouter.core.PostcardOut;
import com.dortevio.noahrouter.core.autowire.AutowireLogic;
import com.dortevio.noahrouter.data.RouterData;
import com.dortevio.noahrouter.out2.IRouterOut;
import com.dortevio.noahrouter.out2.logic.RouterOutDealer;

/**
 * 整个路由工具的入口
 */

public class NoahRouter {
    public static final String TAG = NoahRouter.class.getSimpleName();

    private static Context context;

    /**
     * 初始化路由数据
     *
     * @param context applicationContext
     */
    public static void init(Context context) {
        // The application context is stored instead of the passed one, so this static field does
        // not hold a short-lived Activity; RouterData still receives the context as passed.
        NoahRouter.context = context.getApplicationContext();
        RouterData.initData(context);
    }

    /**
     * 获取上下文对象
     */
    public static Context getContext() {
        return context;
    }

    /**
     * 获取跨APP实现
     */
    public static <T extends IRouterOut> T out(Class<T> routerOutInterface) {
        return RouterOutDealer.out(routerOutInterface);
    }

    /**
     * 页面跳转的入口API（path）
     */
    public static Postcard router(String path) {
        return new Postcard(path);
    }

    /**
     * 页面跳转的入口API（Intent Action）
     */
    public static PostcardOut routerOut(String action) {
        return new PostcardOut(action);
    }

    public static void inject(Object obj) {
        AutowireLogic.autowire(obj);
    }
}
