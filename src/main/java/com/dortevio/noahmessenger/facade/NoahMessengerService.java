package com.dortevio.noahmessenger.facade;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.dortevio.noahmessenger.data.MessengerPreCompile;
import com.dortevio.noahmessenger.receive.ReceiverData;
import com.dortevio.noahmessenger.receive.ReceiverHandlerThread;
import com.dortevio.noahmessenger.receive.ReceiverTask;

/**
 * The service other apps bind to (by this class name) to send messages here. Each message runs as
 * a ReceiverTask on the receiver thread; the receivers are the @MessengerReceiver classes found by
 * the pre-compile scan, plus those registered through NoahMessenger.service().
 */
public class NoahMessengerService extends Service {

    public static final String TAG = "NoahMessengerService";

    private Messenger messenger;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            MessengerPreCompile.preCompileIfNeed(this);
        } catch (RuntimeException e) {
            // a dex that can't be scanned leaves the receiver list saved last time
            Log.e(TAG, "pre compile failed", e);
        }
        ReceiverData.registerClassesFromFile();
        Handler handler = new Handler(ReceiverHandlerThread.getInstance().startIfNeed().getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                new ReceiverTask(msg).run();
            }
        };
        messenger = new Messenger(handler);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
