/*
 * Binds to a pen picker service over an AIDL interface and forwards show, dismiss, toggle and pen
 * get/set calls to it. The binder and the connection flags are static, so all proxies share one
 * connection, while each proxy keeps its own receiver and runnable queue. A call made while a bind
 * is pending is wrapped in a runnable and queued, and onServiceConnected runs the queue and then
 * clears it. A call made when there is neither a binder nor a pending bind does nothing. Call
 * bindService first, and later call unbindService with the same context.
 */
package com.dortevio.penwriterlib.pen.penpicker;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.dortevio.penwriterlib.pen.PenPaint;
import com.dortevio.penwriterlib.utils.Lists;
import com.dortevio.penwriterlib.utils.WeakList;

import java.util.List;

/**
 * 画笔模块代理<br>
 */

public class PenPickerProxy {
    private static final String TAG = "dortevio." + PenPickerProxy.class.getSimpleName();
    /**
     * Shared lock object guarding mContextList.
     */
    private static final Integer SYNC = 2000;
    private final static String PACKAGE_PEN_PICKER   = "com.dortevio.penpicker";
    private final static String ACTIVITY_PEN_PICKER   = "com.dortevio.penpicker.PenPickerService";
    private static final String PACKAGE_PEN_WRITE = "com.dortevio.penwrite";
    /** 工具栏服务的Action */
    private static final String ACTION_PEN_PICKER = "com.dortevio.action.PEN_PICKER";

    private Context mContext;
    private PenPickerReceiver mPenPickerReceiver;

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; while it is null, no call
     * can go to the service directly.
     */
    private static PenPickerAIDL sPenPickerAidl;
    private static boolean sConnected;
    /**
     * True from a bind request until onServiceConnected; while it is true, calls without a binder
     * are queued rather than dropped.
     */
    private static boolean sConnecting;
    /**
     * Calls made before the binder arrived, drained in order only by this instance's mConnection.
     */
    private List<Runnable> mRunnableQueue = Lists.newLinkedList();
    /**
     * Contexts that called bindService; the service is unbound only once this list is empty.
     */
    private List<Context> mContextList = new WeakList<>();
    /**
     * Proxies currently showing the picker button, shared by every instance so the button is
     * hidden only after the last of them dismisses it.
     */
    private static List<PenPickerProxy> showingBtProxyList = new WeakList<>();

    /**
     * Keeps the application context for unbinding later, and creates a receiver that applies
     * broadcast pen settings to the given pen.
     */
    public PenPickerProxy(Context context, PenPaint pen) {
        mContext = context.getApplicationContext();
        mPenPickerReceiver = new PenPickerReceiver(context);
        mPenPickerReceiver.setPen(pen);
    }

    /**
     * Starts the service by explicit package and class name without binding to it.
     */
    public static void startService (Context context) {
        Intent i = new Intent();
        i.setClassName(PACKAGE_PEN_WRITE, ACTIVITY_PEN_PICKER);

        context.startService(i);
    }

    public boolean isConnect() {
        return sConnected;
    }

    /**
     * Registers the receiver so pen broadcasts reach the pen; a null context is ignored.
     */
    public void regist(Context context) {
        if (context == null) {
            return;
        }
        mPenPickerReceiver.regist(context);
    }

    public void unregist(Context context) {
        if (context == null) {
            return;
        }
        mPenPickerReceiver.unRegist(context);
    }

    /**
     * Marks a connection as in progress, so later calls are queued instead of dropped, and binds the
     * pen picker service; sConnected tells whether the bind request was accepted.
     */
    public void bindService(Context context) {
        synchronized (SYNC) {
            // The context is recorded even when already connected, so every bind needs a matching
            // unbindService with the same context.
            mContextList.add(context);
        }
        if (sConnected) {
            Log.d(TAG, "[bindService] Service is already connected!");
        } else {
            Log.d(TAG, "[bindService] Service Bind!");
        }
        try {
            // Set before binding so that calls made right after this method returns are queued
            // until the binder arrives.
            sConnecting = true;
            Intent i = new Intent();
            i.setClassName(PACKAGE_PEN_WRITE, ACTIVITY_PEN_PICKER);
            sConnected = context.getApplicationContext().bindService(i, mConnection, Context.BIND_AUTO_CREATE);

            Log.v(TAG, "sConnected = " + sConnected);

            if (!sConnected) {
                Log.e(TAG, "[bindService] PenPickerService connect fail!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.v(TAG,"PenPickerProxy, bindService, exception");
        }
    }

    /**
     * Removes the context, and once no bound contexts remain, clears sConnected and unbinds
     * through the application context, the same one bindService used.
     */
    public void unbindService(Context context) {
        synchronized (SYNC) {
            mContextList.remove(context);
        }

        if (!sConnected) {
            Log.d(TAG, "[unbindService] service is already disconnected!");
        } else {
            Log.d(TAG, "[bindService] Service Unbind!");
        }

        if (mContextList.isEmpty()) {
            sConnected = false;
        }

        synchronized (SYNC) {
            if (mContextList.isEmpty()) {
                try {
                    // Android throws if this connection is not bound; the exception is printed and
                    // ignored.
                    mContext.unbindService(mConnection);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the picker button at once, or queues the request while a bind is pending.
     */
    public void showButton() {
        if (sPenPickerAidl != null) {
            showButtonLogic();
        } else if (sConnecting) {
            Runnable temp = new Runnable() {//会在onServiceConnected执行

                @Override
                public void run() {
                    if (sPenPickerAidl == null) {
                        return;
                    }
                    // 在服务连接建立之前调用，则执行此Runnable
                    showButtonLogic();
                }
            };
            mRunnableQueue.add(temp);
        }
    }

    /**
     * Hides the button for this proxy; dimissButtonLogic decides whether the service itself is
     * told.
     */
    public void dismissButton() {
        if (sPenPickerAidl != null) {
            dimissButtonLogic();
        } else if (sConnecting) {
            // 在服务连接建立之前调用，则执行此Runnable
            Runnable temp = new Runnable() {

                @Override
                public void run() {
                    if (sPenPickerAidl == null) {
                        return;
                    }
                    dimissButtonLogic();
                }
            };
            mRunnableQueue.add(temp);
        }
    }

    /**
     * Toggles the picker and enables the receiver only if the picker is now showing, so broadcasts
     * are applied only while it is visible.
     */
    public void toggle() {
        if (sPenPickerAidl != null) {
            try {
                boolean isShowing = sPenPickerAidl.toggle();
                mPenPickerReceiver.setEnable(isShowing);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (sConnecting) {
            Runnable temp = new Runnable() {

                @Override
                public void run() {
                    if (sPenPickerAidl == null) {
                        return;
                    }
                    try {
                        boolean isShowing = sPenPickerAidl.toggle();
                        mPenPickerReceiver.setEnable(isShowing);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            mRunnableQueue.add(temp);
        }
    }

    /**
     * Showing the picker also enables the receiver, so broadcasts from it reach the pen.
     */
    public void show() {
        if (sPenPickerAidl != null) {
            try {
                sPenPickerAidl.show();
                mPenPickerReceiver.setEnable(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (sConnecting) {
            Runnable temp = new Runnable() {

                @Override
                public void run() {
                    if (sPenPickerAidl == null) {
                        return;
                    }
                    try {
                        sPenPickerAidl.show();
                        mPenPickerReceiver.setEnable(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            mRunnableQueue.add(temp);

        }
    }

    /**
     * Dismissing disables the receiver, so broadcasts sent while the picker is hidden are ignored.
     */
    public void dismiss() {
        if (sPenPickerAidl != null) {
            try {
                sPenPickerAidl.dismiss();
                mPenPickerReceiver.setEnable(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (sConnecting) {
            Runnable temp = new Runnable() {

                @Override
                public void run() {
                    if (sPenPickerAidl == null) {
                        return;
                    }
                    try {
                        sPenPickerAidl.dismiss();
                        mPenPickerReceiver.setEnable(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            mRunnableQueue.add(temp);
        }
    }

    /**
     * Sends style, effect, colour and thickness to the service; the final parameters let a queued
     * runnable send the same values later.
     */
    public void setPen(final int penStyle, final int effect, final int color, final float thickness) {
        if (sPenPickerAidl != null) {
            try {
                sPenPickerAidl.setPen(penStyle, effect, color, thickness);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (sConnecting) {
            Runnable temp = new Runnable() {

                @Override
                public void run() {
                    if (sPenPickerAidl == null) {
                        return;
                    }
                    try {
                        sPenPickerAidl.setPen(penStyle, effect, color, thickness);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            mRunnableQueue.add(temp);
        }
    }

    /**
     * Reads style, effect, colour and thickness from the service and applies them to the pen in
     * that order; while a bind is pending, the pen changes only after connection.
     */
    public void getPen(final PenPaint pen) {
        if (sPenPickerAidl != null) {
            try {
                int penStyle = sPenPickerAidl.getPenStyle();
                int penEffect = sPenPickerAidl.getPenEffect();
                int penColor = sPenPickerAidl.getPenColor();
                float penThickness = sPenPickerAidl.getPenThickness();
                pen.setPenStyle(penStyle);
                pen.setPenEffect(penEffect);
                pen.setColor(penColor);
                pen.setPenThickness(penThickness);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (sConnecting) {
            Runnable temp = new Runnable() {

                @Override
                public void run() {
                    if (sPenPickerAidl == null) {
                        return;
                    }
                    try {
                        int penStyle = sPenPickerAidl.getPenStyle();
                        int penEffect = sPenPickerAidl.getPenEffect();
                        int penColor = sPenPickerAidl.getPenColor();
                        float penThickness = sPenPickerAidl.getPenThickness();
                        pen.setPenStyle(penStyle);
                        pen.setPenEffect(penEffect);
                        pen.setColor(penColor);
                        pen.setPenThickness(penThickness);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            mRunnableQueue.add(temp);
        }
    }

    private void showButtonLogic() {
        try {
            sPenPickerAidl.showButton();
            mPenPickerReceiver.setEnable(true);
            // Removing first keeps this proxy in the list only once, even when the button is shown
            // repeatedly.
            showingBtProxyList.remove(this);
            showingBtProxyList.add(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dimissButtonLogic() {
        try {
            // This proxy is removed and its receiver disabled before the check, so the service
            // button is hidden only when no other proxy still shows it.
            showingBtProxyList.remove(this);
            mPenPickerReceiver.setEnable(false);
            if (showingBtProxyList.isEmpty()) {//没有显示的button了，才隐藏
                sPenPickerAidl.dismissButton();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each instance has its own connection, but its callbacks update the static state shared by
     * all proxies.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(TAG, "[onServiceConnected]");
            sPenPickerAidl = PenPickerAIDL.Stub.asInterface(service);
            //绑定服务时触发
            sConnecting = false;
            // With a null binder, sConnecting is already false and the queued runnables are left
            // unrun.
            if (sPenPickerAidl == null) {
                new IllegalStateException("onServiceConnectedException").printStackTrace();
                return;
            }
            sConnected = true;
            // Runs queued calls in the order they were made, then clears the queue so none runs
            // twice.
            for (Runnable run : mRunnableQueue) {
                run.run();
            }
            mRunnableQueue.clear();
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.d(TAG, "[onServiceDisconnected]");
            // The binder is cleared first so calls made before the reconnect completes are queued
            // instead of sent to a dead binder.
            sPenPickerAidl = null;

            // 意外情况下断开连接，则重新连接
            sConnecting = true;
            sConnected = false;
            Intent i = new Intent();
            i.setClassName(PACKAGE_PEN_WRITE, ACTIVITY_PEN_PICKER);
            // Rebinds through the application context; the new binder arrives in
            // onServiceConnected, which drains the queue again.
            sConnected = mContext.getApplicationContext().bindService(i, mConnection, Context.BIND_AUTO_CREATE);//service与调用者有关联
        }

    };
}
