/*
 * Joins a book to the clock app, or asks whether it is joined, through two NoahMessenger requests
 * keyed by book id and subject id. join sends "joinBook" and isJoin sends "isBookJoin", both with
 * "bookId" and "subjectId" in the bundle. Each reports one boolean to its listener. A null reply
 * bundle is reported as false, and the transport's success flag is not consulted.
 */
package com.dortevio.clocklib;

import android.os.Bundle;

import com.dortevio.noahmessenger.NoahMessenger;
import com.dortevio.noahmessenger.facade.OnSenderResponseListener;

public class ClockSyncBook {

    public interface OnBookJoinListener {
        void onBookJoin(boolean result);
    }

    public interface OnBookJoinStateListener {
        void onBookIsJoin(boolean isJoin);
    }

    /**
     * A null listener does not stop the request; only the callback is skipped.
     */
    public static void join(final String bookId, final int subjectId, final OnBookJoinListener onBookJoinListener) {
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        bundle.putInt("subjectId", subjectId);
        NoahMessenger.messenger(ClockInfo.getClockPackageName()).send("joinBook", bundle, new OnSenderResponseListener() {
            @Override
            public void onReplyMsg(boolean success, Bundle bundle) {
                OnBookJoinListener listener = onBookJoinListener;
                if (listener == null) {
                    return;
                }
                if (bundle == null) {
                    listener.onBookJoin(false);
                } else {
                    // Missing "isSuc" reads as false, the same as an explicit failure.
                    boolean isSuc = bundle.getBoolean("isSuc");
                    listener.onBookJoin(isSuc);
                }
            }
        });
    }

    /**
     * A false result covers both "not joined" and "no reply", so callers cannot tell these two
     * cases apart.
     */
    public static void isJoin(final String bookId, final int subjectId, final OnBookJoinStateListener bookJoinListener) {
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        bundle.putInt("subjectId", subjectId);
        NoahMessenger.messenger(ClockInfo.getClockPackageName()).send("isBookJoin", bundle, new OnSenderResponseListener() {
            @Override
            public void onReplyMsg(boolean success, Bundle bundle) {
                OnBookJoinStateListener listener = bookJoinListener;
                if (listener == null) {
                    return;
                }
                if (bundle == null) {
                    listener.onBookIsJoin(false);
                } else {
                    // Missing "isJoin" reads as false.
                    boolean isJoin = bundle.getBoolean("isJoin");
                    listener.onBookIsJoin(isJoin);
                }
            }
        });
    }
}
