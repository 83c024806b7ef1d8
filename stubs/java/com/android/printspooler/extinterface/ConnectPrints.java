/*
 * Stand-in for the device print spooler's extension interface (com.android.printspooler.extinterface.ConnectPrints),
 * which lives in the maker's firmware and no registry serves. This device has no such spooler: there is no
 * connected A4 printer and every connection attempt fails.
 */
package com.android.printspooler.extinterface;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.print.PrinterInfo;

public class ConnectPrints {
    public static final int ERROR_NO_SPOOLER = -1;

    private static ConnectPrints sInstance;

    public interface OnPrinterConnectListener {
        void onConnectSuccess();

        void onConnectFail(int code, String msg);
    }

    private ConnectPrints(Context context) {
    }

    public static synchronized ConnectPrints getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ConnectPrints(context);
        }
        return sInstance;
    }

    /**
     * Reports the failure on the main thread.
     */
    public void startConnectPrints(PrinterInfo printer, final OnPrinterConnectListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConnectFail(ERROR_NO_SPOOLER, "no print spooler extension on this device");
            }
        });
    }

    /**
     * The printer now connected, or null.
     */
    public Object getCurPrinters() {
        return null;
    }
}
