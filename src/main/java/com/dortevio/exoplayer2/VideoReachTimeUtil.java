/*
 * Fires callbacks when a reported playback position comes within a tolerance of the positions that
 * a listener asks for. Callers feed in positions through checkPos. Each call first forgets
 * remembered hits that the position has moved away from. Then, for every listener and each of its
 * points in range, it posts onReachVideoPoint to the main thread. Remembered (point, listener)
 * pairs stop a point from firing again on each check while playback stays near it. Leaving the
 * window and coming back fires it again.
 */
package com.dortevio.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.google.android.exoplayer2.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoReachTimeUtil {
    public static final String TAG = VideoReachTimeUtil.class.getSimpleName();
    /**
     * Half-width of the match window; the window is open at both ends, so a difference of exactly
     * this value does not match.
     */
    private int posTolerant = 150;

    private List<Pair<Integer, OnReachTimeListener>> onReachPosListeners = new ArrayList<>();
    private List<CheckedPosData> checkedPosDatas = new ArrayList<>();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    public void setPosTolerant(int posTolerant) {
        this.posTolerant = posTolerant;
    }

    /**
     * Replaces the first listener registered under the same id, and a null listener just removes
     * it. The break straight after remove keeps the for-each from iterating on over a changed
     * list.
     */
    public void setOnReachPointListener(int id, OnReachTimeListener l) {
        for (Pair<Integer, OnReachTimeListener> pair: onReachPosListeners) {
            if (pair.first.equals(id)) {
                onReachPosListeners.remove(pair);
                break;
            }
        }
        if (l != null) {
            onReachPosListeners.add(new Pair<Integer, OnReachTimeListener>(id, l));
        }
    }

    /**
     * Appends without checking ids, so one id can appear more than once, and
     * setOnReachPointListener later removes only the first match.
     */
    public void setOnReachPointsListener(List<Pair<Integer, OnReachTimeListener>> list) {
        onReachPosListeners.addAll(list);
    }

    public void clearOnReachPointsListener() {
        onReachPosListeners.clear();
    }

    public List<Pair<Integer, OnReachTimeListener>> getOnReachPosListeners() {
        return onReachPosListeners;
    }

    public void checkPos(long pos) {
        // The cast wraps positions beyond the int range.
        final int posInt = (int) pos;
        checkPosInternal(posInt);
    }

    private void checkPosInternal(final int posInt) {
        synchronized (checkedPosDatas) {
            // Iterates backwards so that removing by index does not skip elements.
            for (int i = checkedPosDatas.size() - 1; i >= 0; i--) {
                CheckedPosData checkedPosData = checkedPosDatas.get(i);
                if (!isNearPos(posInt, checkedPosData.pos)) {
                    checkedPosDatas.remove(i);
                }
            }
            for (Pair<Integer, OnReachTimeListener> pair: onReachPosListeners) {
                final OnReachTimeListener onReachTimeListener = pair.second;
                // Points are fetched again on every check, so a listener can change them over
                // time; a null array skips that listener.
                int[] toCheckPoses = onReachTimeListener.getCheckVideoPos();
                if (toCheckPoses == null) {
                    continue;
                }
                for(int i = 0; i < toCheckPoses.length; i++) {
                    final int toCheckPos = toCheckPoses[i];
                    // For example, with a tolerance of 150 and a point at 5000, positions 4851 to
                    // 5149 match, while 4850 and 5150 do not.
                    if (isNearPos(posInt, toCheckPos)) {
                        CheckedPosData toCheckPosData = new CheckedPosData(toCheckPos, onReachTimeListener);
                        // already notified for this point while still near it
                        for (CheckedPosData checkedPosData: checkedPosDatas) {
                            if (toCheckPosData.equals(checkedPosData)) {
                                toCheckPosData = null;
                                break;
                            }
                        }
                        if (toCheckPosData == null) {continue;}

                        // The index is the point's slot in the listener's array, and it is passed
                        // back together with the point value.
                        final int index = i;
                        // The callback runs later on the main thread, even when checkPos is itself
                        // called on the main thread.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "~reach pos" + posInt);
                                onReachTimeListener.onReachVideoPoint(index, toCheckPos);
                            }
                        });

                        // The pair is recorded at once, inside the lock, so a following check near
                        // the same point does not post again.
                        checkedPosDatas.add(toCheckPosData);
                    }
                }
            }
        }
    }

    private boolean isNearPos(int pos, int toCheckPos) {
        return -posTolerant < pos - toCheckPos && pos - toCheckPos < posTolerant;
    }

    private class CheckedPosData {
        int pos;
        OnReachTimeListener l;

        private CheckedPosData(int pos, OnReachTimeListener l) {
            this.pos = pos;
            this.l = l;
        }

        /**
         * Matches on point value and on listener identity (==), which the duplicate scan in
         * checkPosInternal depends on.
         */
        @Override
        public boolean equals(Object o) {
            if (o != null && o instanceof CheckedPosData) {
                CheckedPosData another = (CheckedPosData) o;
                return another.pos == this.pos && another.l == this.l;
            }
            return false;
        }
    }

    public interface OnReachTimeListener {
        int[] getCheckVideoPos();
        void onReachVideoPoint(int index, int pos);
    }
}
