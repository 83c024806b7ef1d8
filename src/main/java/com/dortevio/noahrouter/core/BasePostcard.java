package com.dortevio.noahrouter.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.Size;
import android.util.SizeF;
import android.util.SparseArray;

import com.dortevio.noahrouter.NoahRouter;
import com.dortevio.noahrouter.util.JumpStoreUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用于页面跳转，即转发参数
 */

public abstract class BasePostcard<T extends BasePostcard> {
    /**
     * 目标Activity参数
     */
    private Bundle bundle = new Bundle();
    /**
     * 页面跳转时的flag
     */
    private Integer flags;
    /**
     * 页面跳转的requestCode
     */
    private Integer requestCode;
    /**
     * 进入页面的动画和页面退出的动画
     */
    private int enterAnim = -1;
    private int exitAnim = -1;

    /**
     * 绿色通道标识位
     */
    private boolean greenChannel;

    /**
     * Navigation to the route
     *
     * @param context Usually Activity
     */
    public abstract Object navigation(Context context);

    /**
     * Navigation to the route
     */
    public Object navigation() {
        // A null context makes startActivity fall back to NoahRouter.getContext(). That means init
        // must have run, or a NullPointerException is thrown.
        return navigation(null);
    }

    /**
     * Navigation to the route
     */
    public void navigation(Activity context, int requestCode) {
        // The request code must be stored before navigating because startActivity reads it at
        // launch. It stays set on this postcard for any later navigation call.
        this.withRequestCode(requestCode);
        this.navigation(context);
    }

    public boolean isGreenChannel() {
        return greenChannel;
    }

    @SuppressWarnings("unchecked")
    public T withFlags(int flag) {
        // Replaces any flags set earlier, while addFlags ORs into them. Example: addFlags(0x10)
        // then addFlags(0x04) gives 0x14, and a later withFlags(0x04) leaves 0x04.
        this.flags = flag;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addFlags(int flag) {
        // Null means no flags were set yet. It is treated as 0, so the first addFlags simply
        // stores flag.
        this.flags = (this.flags == null ? 0 : this.flags) | flag;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T remove(String key) {
        bundle.remove(key);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T withAll(Bundle all) {
        // Keys already in the bundle are overwritten by those in all, and later withX calls
        // overwrite these in turn.
        this.bundle.putAll(all);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T withString(String key, String string) {
        // Every withX call overwrites an earlier value under the same key, even if that value had
        // a different type.
        this.bundle.putString(key, string);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T withInt(String key, int integer) {
        bundle.putInt(key, integer);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T withFloat(String key, float value) {
        bundle.putFloat(key, value);
        return (T) this;
    }

    public T withLong(String key, long value) {
        this.bundle.putLong(key, value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T withShort(String key, short value) {
        this.bundle.putShort(key, value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T withDouble(String key, double value) {
        this.bundle.putDouble(key, value);
        return (T) this;
    }

    /**
     * 添加byte类型参数数据到跳转目标的container
     *
     * @param key   参数名
     * @param value 参数值
     * @return T
     */
    @SuppressWarnings("unchecked")
    public T withByte(String key, byte value) {
        this.bundle.putByte(key, value);
        return (T) this;
    }

    /**
     * 添加char类型参数数据到跳转目标的container
     *
     * @param key   参数名
     * @param value 参数值
     * @return T
     */
    @SuppressWarnings("unchecked")
    public T withChar(String key, char value) {
        this.bundle.putChar(key, value);
        return (T) this;
    }

    /**
     * 添加CharSequence类型参数数据到跳转目标的container
     *
     * @param key   参数名
     * @param value 参数值
     * @return T
     */
    @SuppressWarnings("unchecked")
    public T withCharSequence(String key, CharSequence value) {
        this.bundle.putCharSequence(key, value);
        return (T) this;
    }

    /**
     * 添加Boolean类型参数数据到跳转目标的container
     *
     * @param key   参数名
     * @param value 参数值
     * @return T
     */
    @SuppressWarnings("unchecked")
    public T withBoolean(String key, boolean value) {
        this.bundle.putBoolean(key, value);
        return (T) this;
    }

    /**
     * 添加Parcelable类型参数数据到跳转目标的container
     *
     * @param key   参数名
     * @param value 参数值
     * @return T
     */
    @SuppressWarnings("unchecked")
    public T withParcelable(String key, Parcelable value) {
        this.bundle.putParcelable(key, value);
        return (T) this;
    }

    /**
     * 添加Size类型参数数据到跳转目标的container
     *
     * @param key   参数名
     * @param value 参数值
     * @return T
     */
    @SuppressWarnings("unchecked")
    public T withSize(String key, Size value) {
        this.bundle.putSize(key, value);
        return (T) this;
    }

    /**
     * 添加SizeF类型参数数据到跳转目标的container
     *
     * @param key   参数名
     * @param value 参数值
     * @return T
     */
    @SuppressWarnings("unchecked")
    public T withSizeF(String key, SizeF value) {
        this.bundle.putSizeF(key, value);
        return (T) this;
    }

    /**
     * 添加ParcelableArray类型参数数据到跳转目标的container
     *
     * @param key   参数名
     * @param value 参数值
     * @return T
     */
    @SuppressWarnings("unchecked")
    public T withParcelableArray(String key, Parcelable[] value) {
        this.bundle.putParcelableArray(key, value);
        return (T) this;
    }

    /**
     * 添加ParcelableArrayList类型参数数据到跳转目标的container
     *
     * @param key   参数名
     * @param value 参数值
     * @return T
     */
    @SuppressWarnings("unchecked")
    public T withParcelableArrayList(String key, ArrayList<? extends Parcelable> value) {
        this.bundle.putParcelableArrayList(key, value);
        return (T) this;
    }

    /**
     * 添加SparseArray类型参数数据到跳转目标的container
     *
     * @param key   参数名
     * @param value 参数值
     * @return T
     */
    @SuppressWarnings("unchecked")
    public T withSparseArray(String key, SparseArray<? extends Parcelable> value) {
        this.bundle.putSparseParcelableArray(key, value);
        return (T) this;
    }

    /**
     * 添加IntegerArrayList类型参数数据到跳转目标的container
     *
     * @param key   参数名
     * @param value 参数值
     * @return T
     */
    @SuppressWarnings("unchecked")
    public T withIntegerArrayList(String key, ArrayList<Integer> value) {
        this.bundle.putIntegerArrayList(key, value);
        return (T) this;
    }

    /**
     * 添加StringArrayList类型参数数据到跳转目标的container
     *
     * @param key   参数名
     * @param value 参数值
     * @return T
     */
    @SuppressWarnings("unchecked")
    public T withStringArrayList(String key, ArrayList<String> value) {
        this.bundle.putStringArrayList(key, value);
        return (T) this;
    }

    /**
     * 添加CharSequenceArrayList类型参数数据到跳转目标的container
     *
     * @param key   参数名
     * @param value 参数值
     * @return T
     */
    @SuppressWarnings("unchecked")
    public T withCharSequenceArrayList(String key, ArrayList<CharSequence> value) {
        this.bundle.putCharSequenceArrayList(key, value);
        return (T) this;
    }

    /**
     * 添加Serializable类型参数数据到跳转目标的container
     *
     * @param key   参数名
     * @param value 参数值
     * @return T
     */
    @SuppressWarnings("unchecked")
    public T withSerializable(String key, Serializable value) {
        this.bundle.putSerializable(key, value);
        return (T) this;
    }

    /**
     * 添加intArray类型参数数据到跳转目标的container
     *
     * @param key   参数名
     * @param value 参数值
     * @return T
     */
    @SuppressWarnings("unchecked")
    public T withIntArray(String key, int[] value) {
        this.bundle.putIntArray(key, value);
        return (T) this;
    }

    /**
     * 添加longArray类型参数数据到跳转目标的container
     *
     * @param key   参数名
     * @param value 参数值
     * @return T
     */
    @SuppressWarnings("unchecked")
    public T withLongArray(String key, long[] value) {
        this.bundle.putLongArray(key, value);
        return (T) this;
    }

    /**
     * 添加doubleArray类型参数数据到跳转目标的container
     *
     * @param key   参数名
     * @param value 参数值
     * @return T
     */
    @SuppressWarnings("unchecked")
    public T withDoubleArray(String key, double[] value) {
        this.bundle.putDoubleArray(key, value);
        return (T) this;
    }

    /**
     * 添加byteArray类型参数数据到跳转目标的container
     *
     * @param key   参数名
     * @param value 参数值
     * @return T
     */
    @SuppressWarnings("unchecked")
    public T withByteArray(String key, byte[] value) {
        this.bundle.putByteArray(key, value);
        return (T) this;
    }

    /**
     * 添加shortArray类型参数数据到跳转目标的container
     *
     * @param key   参数名
     * @param value 参数值
     * @return T
     */
    @SuppressWarnings("unchecked")
    public T withShortArray(String key, short[] value) {
        this.bundle.putShortArray(key, value);
        return (T) this;
    }

    /**
     * 添加charArray类型参数数据到跳转目标的container
     *
     * @param key   参数名
     * @param value 参数值
     * @return T
     */
    @SuppressWarnings("unchecked")
    public T withCharArray(String key, char[] value) {
        this.bundle.putCharArray(key, value);
        return (T) this;
    }

    /**
     * 添加floatArray类型参数数据到跳转目标的container
     *
     * @param key   参数名
     * @param value 参数值
     * @return T
     */
    @SuppressWarnings("unchecked")
    public T withFloatArray(String key, float[] value) {
        this.bundle.putFloatArray(key, value);
        return (T) this;
    }

    /**
     * 添加CharSequenceArray类型参数数据到跳转目标的container
     *
     * @param key   参数名
     * @param value 参数值
     * @return T
     */
    @SuppressWarnings("unchecked")
    public T withCharSequenceArray(String key, CharSequence[] value) {
        this.bundle.putCharSequenceArray(key, value);
        return (T) this;
    }

    /**
     * 添加Bundle类型参数数据到跳转目标的container
     *
     * @param key    参数名
     * @param bundle 参数值
     * @return T
     */
    @SuppressWarnings("unchecked")
    public T withBundle(String key, Bundle bundle) {
        this.bundle.putBundle(key, bundle);
        return (T) this;
    }

    /**
     * 添加IBinder类型参数数据到跳转目标的Bundle
     *
     * @param key    参数名
     * @param binder 参数值
     * @return T
     */
    @SuppressWarnings("unchecked")
    public T withIBinder(String key, IBinder binder) {
        this.bundle.putBinder(key, binder);
        return (T) this;
    }

    /**
     * 设置携带的requestCode值
     */
    protected T withRequestCode(int requestCode) {
        // Takes effect only when navigation gets an Activity context. Otherwise plain
        // startActivity is used and the code is ignored.
        this.requestCode = requestCode;
        return (T) this;
    }

    /**
     * 开启绿色通道
     */
    public T greenChannel() {
        // Only stored here; isGreenChannel exposes it.
        this.greenChannel = true;
        return (T) this;
    }

    /**
     * Set the transition animations, used with navigation()
     *
     * @param enterAnim Animation of open activity
     * @param exitAnim  Animation of exit activity
     * @see #navigation(Context)
     */
    @SuppressWarnings("unchecked")
    public T withTransition(int enterAnim, int exitAnim) {
        // The transition is applied only if neither value is -1 and the context is an Activity.
        // Passing -1 for either one leaves the default transition.
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        return (T) this;
    }

    /**
     * Returns the live bundle, not a copy, so subclasses that change it change what goes into the
     * next intent.
     */
    protected Bundle getBundle() {
        return bundle;
    }

    protected Integer getFlag() {
        return flags;
    }

    /**
     * Null selects startActivity instead of startActivityForResult.
     */
    protected Integer getRequestCode() {
        return requestCode;
    }

    /**
     * Builds a fresh Intent on every call. Flags are set only when some were given, and the extras
     * copy the bundle as it is now. Later withX calls do not reach an intent already built.
     */
    protected Intent generateIntent() {
        // Set flags
        Intent intent = new Intent();
        Integer flagInt = getFlag();
        if (null != flagInt) {
            intent.setFlags(flagInt);
        }
        // Set Bundle
        intent.putExtras(getBundle());

        return intent;
    }

    /**
     * Context order is the caller's context, then the one from init, and if both are null a
     * NullPointerException is thrown. The application context may need FLAG_ACTIVITY_NEW_TASK for
     * the platform to accept the launch. Failures of that kind end in the generic catch below and
     * are only printed.
     */
    protected void startActivity(Context context, Intent intent, String packageName) {
        if (null == context) {
            context = NoahRouter.getContext();
        }

        if (null == context) {
            throw new NullPointerException("context is null");
        }
        Integer requestCode = getRequestCode();
        try {
            // startActivityForResult exists only on Activity, so both an Activity context and a
            // request code are needed for a result to come back.
            if (context instanceof Activity && null != requestCode) {
                ((Activity) (context)).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // When no activity matches, the package goes to the app-store helper. Postcard passes
            // null here; PostcardOut passes whatever withPackageName set.
            JumpStoreUtil.toAppStore(context, packageName);
        }catch (Exception e){
            // Any other launch failure is printed and swallowed, so navigation still returns
            // normally.
            e.printStackTrace();
        }
        // Runs even when the launch above failed, because the exceptions are already caught.
        if (-1 != enterAnim && -1 != exitAnim && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(enterAnim, exitAnim);
        }
    }
}
