/*
 * Turns calls on an IRouterOut sub-interface into Activity launches. out checks that the class is
 * an interface and returns a dynamic proxy whose handler sends every non-Object method to
 * startActivity(Object, Method, Object[]). That method finds the interface method and copies its
 * RouteOut values into a fresh JumpHolder. Each argument's annotations then fill the holder's
 * context, flag or bundle, and NoahRouter.getContext() is used when no argument gave a context.
 * The holder goes to startActivity(JumpHolder), which builds an Intent from the action and calls
 * startActivityForResult or startActivity, falling back to JumpStoreUtil when no Activity matches.
 */
package com.dortevio.noahrouter.out2.logic;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dortevio.noahrouter.NoahRouter;
import com.dortevio.noahrouter.out2.IRouterOut;
import com.dortevio.noahrouter.out2.OutBundle;
import com.dortevio.noahrouter.out2.OutContext;
import com.dortevio.noahrouter.out2.OutFlag;
import com.dortevio.noahrouter.out2.OutMap;
import com.dortevio.noahrouter.out2.OutValue;
import com.dortevio.noahrouter.out2.RouteOut;
import com.dortevio.noahrouter.util.BundleUtil;
import com.dortevio.noahrouter.util.JumpStoreUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * out启动逻辑处理
 */
public class RouterOutDealer {
    private static final String TAG = RouterOutDealer.class.getSimpleName();
    // 缓存代理
    private static Map<Class<? extends IRouterOut>, IRouterOut> outMap = new HashMap<>();

    /**
     * @param routerOutInterface 一系列启动界面的方法
     */
    @SuppressWarnings("unchecked")
    public static <T extends IRouterOut> T out(Class<T> routerOutInterface) {
        // Only interfaces can back a java.lang.reflect.Proxy, so a class is rejected here, before
        // any proxy is built.
        if (!routerOutInterface.isInterface()) {
            throw new IllegalStateException("class "
                    + routerOutInterface
                    + " should be a interface!");
        }

        // A proxy already stored for this interface is returned as is; otherwise a new proxy with
        // its own handler is built and returned.
        if (outMap.containsKey(routerOutInterface)) {
            // 获取缓存的代理类
            return (T) outMap.get(routerOutInterface);
        } else {
            // 动态代理类总是会实现 routerOutInterface，并且extends IRouterOut (去代理实现扫描注解的逻辑)
            MyInvocationHandler<T> invocationHandler = new MyInvocationHandler<>();
            // The proxy implements only routerOutInterface, so proxy.getClass().getInterfaces() in
            // transToOutMethod yields exactly this one interface.
            T instance = (T) Proxy.newProxyInstance(
                    routerOutInterface.getClassLoader(),
                    new Class[]{routerOutInterface},
                    invocationHandler
            );
            return instance;
        }
    }

    /**
     * Has no fields of its own, so every proxy call is forwarded to the static startActivity along
     * with its proxy, method and arguments.
     */
    private static class MyInvocationHandler<T extends IRouterOut> implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // equals is answered by proxy identity; hashCode and toString are run on the handler
            // object rather than on the proxy, which would send the call straight back into
            // invoke.
            if (method.getDeclaringClass() == Object.class) {
                return "equals".equals(method.getName()) ? proxy == args[0] : method.invoke(this, args);
            }
            // invoke returns null for interface methods, so methods of an IRouterOut interface should be declared
            // void. A primitive return type makes the proxy throw NullPointerException when it
            // unboxes the result.
            startActivity(proxy, method, args);
            return null;
        }
    }

    private static void startActivity(Object proxy, Method method, Object[] args) {
        // 无参方法被代理调用时 args 为 null
        if (args == null) {
            // With an empty array, the Math.min bounds below become zero and the parameter loops
            // simply do not run.
            args = new Object[0];
        }
        // A new holder per call keeps the context, flag and bundle of one launch from carrying
        // over into the next.
        JumpHolder jumpHolder = new JumpHolder();

        // 将代理方法转换成原出方法，为获取对应的注解
        transToOutMethod(jumpHolder, proxy, method);

        // outMethod is the interface's own Method, or the proxy's Method when none was found;
        // RouteOut and the parameter annotations are read from it.
        Method outMethod = jumpHolder.outMethod;
        // RouteOut，里面方法作为外部调用
        RouteOut routeOut = outMethod.getAnnotation(RouteOut.class);
        // 方法名前缀方便看log
        String methodFullName = jumpHolder.methodFullName;

        // A method without RouteOut has no action to launch, so the error is logged under the
        // 【Interface#method】 label and thrown back to the caller.
        if (routeOut == null) {

            String msg = "Method " + methodFullName + " should contains "
                    + RouteOut.class.getSimpleName() + " Annotation";
            Log.e(TAG, msg);
            throw new IllegalStateException(msg);
        }

        // action is only checked later, in startActivity(JumpHolder); requestCode defaults to
        // REQ_CODE_DISABLE and packageName defaults to an empty string when they are not set.
        jumpHolder.action = routeOut.action();
        jumpHolder.requestCode = routeOut.requestCode();
        jumpHolder.packageName = routeOut.packageName();
        // Every OutValue, OutMap and OutBundle argument writes into this single Bundle, so they
        // all share one set of keys.
        jumpHolder.bundle = new Bundle();

        jumpHolder.methodFullName = methodFullName;

        // java.lang.reflect.Parameter exists only from API 26, so older devices read the same
        // per-parameter annotations through getParameterAnnotations; both branches pass null as
        // paramName.
        if (Build.VERSION.SDK_INT >= 26) {
            Parameter[] parameters = outMethod.getParameters();

            // 处理各参数上的注解
            int length = Math.min(parameters.length, args.length);
            for (int i = 0; i < length; i++) {
                Parameter parameter = parameters[i];
                Annotation[] annotations = parameter.getAnnotations();
                dealParam(jumpHolder, null, annotations, args[i]);
            }
        } else {
            Annotation[][] annotationsArray = outMethod.getParameterAnnotations();

            // 处理各参数上的注解
            int length = Math.min(annotationsArray.length, args.length);
            for (int i = 0; i < length; i++) {
                Annotation[] annotations = annotationsArray[i];
                dealParam(jumpHolder, null, annotations, args[i]);
            }
        }


        // The global context is used only when no parameter carried OutContext, which is why the
        // duplicate-context check in dealParamContext sees null until an annotated argument
        // arrives.
        if (jumpHolder.context == null) {
            jumpHolder.context = NoahRouter.getContext();
        }

        startActivity(jumpHolder);
    }

    /**
     * 通过动态代理的方法找到真正执行的方法.
     *
     * @param proxy 动态代理实例对象
     * @param method 代理的方法.
     */
    private static void transToOutMethod(JumpHolder jumpHolder, Object proxy, Method method) {
        // 将代理的方法映射到原始接口的方法上

        // 拿到动态代理对象本身的所有实现接口
        Class[] classes = proxy.getClass().getInterfaces();
        String methodName = method.getName();
        Class[] parameterTypes = method.getParameterTypes();

        Method targetMethod = null;

        // 找到代理方法对应的原始接口
        Class<? extends IRouterOut> targetClass = null;
        // Each implemented interface is asked for a public method with the same name and parameter
        // types. A match in a second interface throws as ambiguous, and NoSuchMethodException only
        // means that interface lacks the method.
        for (Class clazz : classes) {
            try {
                Method tempMethod = clazz.getMethod(methodName, parameterTypes);
                if (tempMethod != null && targetMethod != null) {
                    throw new IllegalStateException("There is many method implement IRouterOut "
                            + "and have same methodName and paramTypes. method Name:" + methodName);
                }
                if (tempMethod != null) {
                    targetMethod = tempMethod;
                    targetClass = clazz;
                }
            } catch (NoSuchMethodException e) {
            }
        }
        if (targetMethod == null) {
            targetMethod = method;
        }
        jumpHolder.outMethod = targetMethod;
        jumpHolder.outClass = targetClass;
        // Builds a label such as 【MyOut#openDetail】 that every later log and error message uses.
        jumpHolder.methodFullName = "【" + targetClass.getSimpleName() + "#" + method.getName() + "】";
    }

    // 处理参数上的注解
    private static boolean dealParam(JumpHolder jumpHolder, String paramName,
                                     Annotation[] annotations, Object arg) {
        // The checks run in order: a parameter with OutContext is used only as the context, then
        // OutFlag, and only otherwise the bundle annotations, so a parameter marked OutContext and
        // OutValue never reaches the bundle.
        if (dealParamContext(jumpHolder, annotations, arg)) {
            return true;
        }

        if (dealParamFlag(jumpHolder, annotations, arg)) {
            return true;
        }

        return dealParamBundle(jumpHolder, paramName, annotations, arg);
    }

    // 处理OutContext注解
    private static boolean dealParamContext(JumpHolder jumpHolder, Annotation[] annotations, Object arg) {
        for (int j = 0; j < annotations.length; j++) {
            if (annotations[j] instanceof OutContext) {
                // A second OutContext parameter in one method throws, because the first one has
                // already set the holder's context.
                if (jumpHolder.context != null) {
                    throw new IllegalStateException("There is too many context in method "
                            + jumpHolder.methodFullName);
                }
                if (arg == null || !(arg instanceof Context)) {
                    new IllegalStateException(annotations[j].getClass().getSimpleName()
                            + " is not a real Context in " + jumpHolder.methodFullName);
                }
                // A non-null argument that is not a Context fails with ClassCastException at this
                // cast; a null one is stored and later replaced by the global context.
                jumpHolder.context = (Context) arg;
                return true;
            }
        }
        return false;
    }

    // 处理Flag
    private static boolean dealParamFlag(JumpHolder jumpHolder, Annotation[] annotations, Object arg) {
        for (int j = 0; j < annotations.length; j++) {
            if (annotations[j] instanceof OutFlag) {
                // A second OutFlag parameter throws in the same way as a second context.
                if (jumpHolder.flag != null) {
                    throw new IllegalStateException("There is too many flag in method "
                            + jumpHolder.methodFullName);
                }
                if (arg == null || !(arg instanceof Integer)) {
                    new IllegalStateException(annotations[j].getClass().getSimpleName()
                            + " is not a integer in " + jumpHolder.methodFullName);
                }
                // A null argument leaves flag null, so no flags are added; a non-Integer fails
                // with ClassCastException at this cast.
                jumpHolder.flag = (Integer) arg;
                return true;
            }
        }
        return false;
    }

    // 处理OutValue、OutMap、OutBundle注解，将值写入bundle
    private static boolean dealParamBundle(JumpHolder jumpHolder,
                                           String paramName, Annotation[] annotations, Object arg) {
        // Unlike the context and flag handlers, every annotation on the parameter is applied, and
        // false is always returned.
        for (Annotation annotation : annotations) {
            if (annotation instanceof OutValue) {
                OutValue outValue = (OutValue) annotation;
                String key = outValue.key();
                // An empty key falls back to paramName as the extra's key.
                if (TextUtils.isEmpty(key)) {
                    key = paramName;
                }
                // BundleUtil.put decides how the value is stored for its runtime type.
                BundleUtil.put(jumpHolder.bundle, key, arg);
            } else if (annotation instanceof OutMap) {
                // A null Map or Bundle argument adds nothing to the extras.
                if (arg != null) {
                    if (!(arg instanceof Map)) {
                        throw new IllegalStateException("Illegal Param name "
                                + paramName + " is not a map in " + jumpHolder.methodFullName);
                    }
                    Map<String, Object> map;
                    try {
                        // Generic types are erased, so this cast checks only Map; key types are
                        // met only when the loop below reads them as String.
                        map = (Map) arg;
                    } catch (Exception e) {
                        throw new IllegalStateException("Illegal Param name "
                                + paramName + " is not a Map<"
                                + "String, Object> in " + jumpHolder.methodFullName, e);
                    }
                    for (String key : map.keySet()) {
                        BundleUtil.put(jumpHolder.bundle, key, map.get(key));
                    }
                }
            } else if (annotation instanceof OutBundle) {
                if (arg != null) {
                    if (!(arg instanceof Bundle)) {
                        throw new IllegalStateException("Illegal Param name "
                                + paramName + " is not a Bundle in " + jumpHolder.methodFullName);
                    }
                    Bundle bundle = (Bundle) arg;
                    // putAll copies every entry, replacing any key already written by an earlier
                    // parameter.
                    jumpHolder.bundle.putAll(bundle);
                }
            }

        }
        return false;
    }

    //最终执行跳转.
    private static void startActivity(JumpHolder jumpHolder) {
        Context context = jumpHolder.context;
        int requestCode = jumpHolder.requestCode;
        // The action is checked before anything else, so a missing action fails even when the
        // context is also missing.
        if (TextUtils.isEmpty(jumpHolder.action)) {
            throw new NullPointerException("action is null!");
        }
        Intent intent = new Intent(jumpHolder.action);
        if (jumpHolder.flag != null) {
            intent.addFlags(jumpHolder.flag);
        }
        // 传递参数
        intent.putExtras(jumpHolder.bundle);
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        try {
            // For example, requestCode 100 with an Activity context calls
            // startActivityForResult(intent, 100). The same code with a non-Activity context, or
            // -7364 with any context, calls startActivity instead.
            if (context instanceof Activity && requestCode != RouteOut.REQ_CODE_DISABLE) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException leads to the store fallback, and its boolean result
            // is ignored; any other exception from starting the Activity reaches the caller.
            e.printStackTrace();
            //当目标界面获取失败,跳转到应用商店.
            JumpStoreUtil.toAppStore(context, jumpHolder.packageName);
        }
    }

    /**
     * Per-launch state filled in order: transToOutMethod sets outMethod, outClass and
     * methodFullName, RouteOut supplies action, packageName and requestCode, and the parameters
     * supply context, flag and bundle.
     */
    private static class JumpHolder {
        private Context context;
        // 启动目的地
        private String action;
        private String packageName;
        private int requestCode;
        private Method outMethod;
        private Class outClass;
        /**
         * Boxed so that null can mean no OutFlag argument was given.
         */
        private Integer flag;
        private Bundle bundle;
        private String methodFullName;

    }
}
