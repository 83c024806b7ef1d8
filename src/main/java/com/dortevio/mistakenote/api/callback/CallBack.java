/*
 * ICallBack adapter with empty prepare, failure and end, plus reflection that reads T from the
 * concrete subclass so that BaseAPI knows what type to parse into.
 */
package com.dortevio.mistakenote.api.callback;

import android.os.RemoteException;

import com.dortevio.mistakenote.api.AppException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 错题本接口的回调（均在主线程）：prepare → success 或 failure → end。
 * 结果类型 T 取自子类声明的泛型参数，如 new CallBack&lt;ResultBase&gt;() {...}。
 */
public abstract class CallBack<T> implements ICallBack<T> {

    @Override
    public void prepare() {
    }

    @Override
    public void failure(AppException e) throws RemoteException {
    }

    @Override
    public void end() {
    }

    /**
     * 子类声明的结果类型；取不到时为 null。
     */
    public Type getResultType() {
        // Only the direct superclass is inspected: new CallBack<Foo>() {…} yields Foo, a raw
        // subclass yields null, and a class two levels below CallBack yields its own parent's
        // first type argument, or null if that parent is not generic.
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        return null;
    }
}
