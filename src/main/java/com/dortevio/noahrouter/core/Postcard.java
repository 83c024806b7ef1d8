/*
 * Routes inside the app by a path string. navigation(Context) asks RouterData for the Activity
 * class bound to the path and starts it with the extras, flags and request code collected by the
 * base class. navigation(Class) asks RouterData for the class bound to the path and returns a new
 * instance of it. Both throw when the path is null or empty.
 */
package com.dortevio.noahrouter.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dortevio.noahrouter.NoahRouter;
import com.dortevio.noahrouter.data.RouterData;

/**
 * 通过路由路径完成应用内页面跳转或获取服务实现
 */

public class Postcard extends BasePostcard<Postcard>{
    private static final String TAG = Postcard.class.getSimpleName();

    /**
     * 路由路径
     */
    private String path;

    private Class clazz;

    /**
     * @param path 路由路径
     */
    public Postcard(String path) {
        this.path = path;
        refreshClassIfNeed();
    }

    private void refreshClassIfNeed() {
    }

    @Override
    public Object navigation(Context context) {
        Class targetClass = RouterData.getPathActivity(path);
        if(TextUtils.isEmpty(path)) {
            //路由路径为null或空，则抛出空指针异常
            throw new NullPointerException("Route path is Empty!");
        }
        //生成用于页面跳转的Intent
        Intent intent = generateIntent();

        //页面跳转
        if(targetClass!=null){
            String packageName = null;
            // Without a caller context the package comes from the stored application context, so
            // NoahRouter.init must have run.
            if(context==null){
                packageName=NoahRouter.getContext().getPackageName();
            }else {
                packageName=context.getPackageName();
            }
            // Pairing this app's package with the class name makes the Intent explicit. A path
            // with no bound Activity leaves targetClass null, and nothing is started.
            intent.setClassName(packageName,targetClass.getName());
            // A null package name is passed, so the app-store fallback in startActivity gets no
            // package.
            startActivity(context, intent, null);
        }
        return null;
    }

    /**
     * Spins until RouterData stops reporting initialization, then creates the bound class through
     * its no-argument constructor. It returns null when no class is bound or construction fails.
     * The cast to T is unchecked, so a wrong service type only shows up as a ClassCastException
     * where the caller assigns the result.
     */
    public <T> T navigation(Class<T> service) {
        //等待初始化完成
        while (RouterData.isInitialing()) {
        }
        //通过提供的path值，获取与之绑定的class对象
        Class provideClass = RouterData.getProvideClass(path);
        if(TextUtils.isEmpty(path)) {
            //为空则，抛出空指针错误
            throw new NullPointerException("Route path is Empty!");
        }
        if(provideClass==null){
            //没有找到对应class对象
            Log.e(TAG, "Cannot find class by path " + path);
            return null;
        }
        try{
            T returnObj = (T) provideClass.newInstance();
            return returnObj;
        }catch (IllegalAccessException iae){
            iae.printStackTrace();
        }catch (InstantiationException ie){
            // Class.newInstance throws this for an abstract class, an interface, or a class
            // without a no-argument constructor.
            Log.e(NoahRouter.TAG, "~类" + provideClass.getSimpleName()+"需要有一个无参数构造函数！");
            ie.printStackTrace();
        }
        return null;
    }
}
