/*
 * Static entry points: messenger builds a new Sender for the given package name, and service
 * returns the shared Receiver singleton.
 */
package com.dortevio.noahmessenger;

import com.dortevio.noahmessenger.receive.Receiver;
import com.dortevio.noahmessenger.send.Sender;

public class NoahMessenger {

    public static String TAG = NoahMessenger.class.getSimpleName();

    public static Sender messenger(String packageName) {
        return new Sender(packageName);
    }
    public static Receiver service(){
        return Receiver.get();
    }
}
