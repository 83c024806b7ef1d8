/*
 * Starts the SDK once per process from the application context on a worker thread, and reads a
 * text asset into a UTF-8 string. The static appContext field is the guard: only the first init
 * call starts the thread, and later calls return at once.
 */
package com.dortevio.arlib;

import android.app.Application;
import android.content.Context;

import com.dortevio.aifinger.FingerEngine;
import com.dortevio.aifinger.service.TextDetectService;
import com.dortevio.aifinger.service.callback.SdkInitCallback;

import java.io.IOException;
import java.io.InputStream;

public class ArApp {
    private static Context appContext;

    public static void init(Context context) {
        if(appContext == null) {
            appContext = context.getApplicationContext();
            // The engine starts off the calling thread, so init returns before it finishes, and
            // the empty callbacks drop both success and failure.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    FingerEngine.init((Application) appContext.getApplicationContext(), new SdkInitCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFailure(Exception e) {
                        }
                    });
                    // Runs on the same worker thread after FingerEngine.init returns.
                    TextDetectService.getInstance((Application) appContext);
                }
            });
            thread.start();
        }
    }

    /**
     * Gives the asset's text as UTF-8, or an empty string if opening or reading throws; finally
     * closes the stream on both paths.
     */
    private static String getAssetsStr(Context context, String path) {
        String sign = "";
        InputStream mAssetsString = null;
        try {
            mAssetsString = context.getResources().getAssets()
                    .open(path);
            int lenght = mAssetsString.available();
            byte[] buffer = new byte[lenght];
            mAssetsString.read(buffer);
            sign = new String(buffer, "utf-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (null != mAssetsString) {
                try {
                    mAssetsString.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sign;
    }
}
