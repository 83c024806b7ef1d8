/*
 * RxJava Observer base that wraps the subclass callbacks onSuccess, onFailure and onFinish with a
 * connectivity check, login-expiry detection and error toasts. onNext converts each item to JSON
 * and back into ResponseData. When the code is 401 it posts "MSG_LOGIN_EXPIRED" on LiveEventBus in
 * place of onSuccess. onError turns the throwable into a message, may show it as a toast, then
 * calls onFailure and onFinish.
 */
package com.dortevio.math.network;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.dortevio.math.R;
import com.dortevio.math.network.bage.ResponseData;
import com.dortevio.math.utils.JsonUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T extends Object> implements Observer<T> {

    protected final Context mContext;

    private Disposable d;
    private static Gson gson = new Gson();

    /**
     * Error toasts are shown by default.
     */
    public BaseObserver(Context context) {
        this(context, true);
    }

    public BaseObserver(Context context, boolean showToast) {
        this.mContext = context;
        this.mShowToast = showToast;
    }

    public abstract void onSuccess(T response);

    public abstract void onFailure(Throwable e, String errorMsg, boolean networkConnected);

    public abstract void onFinish();

    private final boolean mShowToast;


    @Override
    public void onSubscribe(Disposable d) {
        this.d = d;
        // With no network the subscription is disposed, so no later event arrives; onFailure and
        // onFinish are called here directly.
        if (!NetWorkUtils.isConnected(mContext)) {
            Toast.makeText(mContext, mContext.getString(R.string.connect_error), Toast.LENGTH_SHORT).show();
            d.dispose();
            onFailure(new Exception(mContext.getString(R.string.connect_error)), mContext.getString(R.string.connect_error), false);
            onFinish();
        }
    }

    @Override
    public void onNext(T t) {

        try {
            // If this conversion throws, the exception is only printed and the item still reaches
            // onSuccess.
            String str = JsonUtils.objectToJson(t);
            ResponseData baseResponse = JsonUtils.jsonToObject(str, ResponseData.class);
            if (baseResponse.getCode() == 401) {
                LiveEventBus.get("MSG_LOGIN_EXPIRED").post("");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        if (d.isDisposed()) {
            d.dispose();
        }
        String errorMsg = RxExceptionUtils.exceptionHandler(mContext, e);
        if (mShowToast) {
            Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
        }
        Log.e("errorMsg::::::::" , errorMsg);
        // networkConnected is passed as false for every stream error, whatever the cause.
        onFailure(e, errorMsg, false);
        // Routes through onComplete so onFinish runs after a failure just as after success.
        onComplete();
    }

    @Override
    public void onComplete() {
        onFinish();
    }
}
