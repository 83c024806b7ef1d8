/*
 * Fires a one-shot callback when a playback position comes within a tolerance of any point that a
 * listener asks about. Callers feed positions through checkPos, which queues each check on one
 * background thread, so checks run one at a time in call order. A match is remembered per point
 * and listener until playback moves away again, and callbacks are posted to the main thread.
 * Listeners sit in a copy-on-write list keyed by id, so they can be changed while a check is
 * iterating over them.
 */
package com.dortevio.teachingvideo.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoPlayReachTimeUtil {
    /**
     * Window in the same units as the positions passed to checkPos; a point counts as reached only
     * when the distance is strictly less than this.
     */
    private int posTolerant = 300;
    private List<Pair<String, OnReachPosListener>> onReachPosListeners = new CopyOnWriteArrayList<>();
    /**
     * Points already reported, each paired with its listener; only read or changed inside
     * checkPosInternal while synchronized on this list.
     */
    private List<CheckedPosData> checkedPosDatas = new ArrayList<>();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    public void setPosTolerant(int posTolerant) {
        this.posTolerant = posTolerant;
    }

    /**
     * Removes the first entry with the same id before adding, so a null listener just unregisters
     * that id.
     */
    public void setOnReachPointListener(String id, OnReachPosListener l) {
        for (Pair<String, OnReachPosListener> pair : onReachPosListeners) {
            if (pair.first.equals(id)) {
                onReachPosListeners.remove(pair);
                break;
            }
        }
        if (l != null) {
            onReachPosListeners.add(new Pair<String, OnReachPosListener>(id, l));
        }
    }

    /**
     * Appends as given, without the id replacement that setOnReachPointListener does, so one id
     * can end up listed twice.
     */
    public void setOnReachPointsListener(List<Pair<String, OnReachPosListener>> list) {
        onReachPosListeners.addAll(list);
    }

    /**
     * Returns the live list rather than a copy, so changes made through it affect later checks.
     */
    public List<Pair<String, OnReachPosListener>> getOnReachPosListeners() {
        return onReachPosListeners;
    }

    public void checkPos(long pos) {
        final int posInt = (int) pos;
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                checkPosInternal(posInt);
            }
        });
    }

    private void checkPosInternal(int posInt) {
        synchronized (checkedPosDatas) {
            // Walks backwards so removing by index skips nothing. Forgetting points that playback
            // has left lets them fire again: with tolerance 300, a point at 5000 reported at 4800
            // is dropped at 5400 and fires once more if playback returns to 5100.
            for (int i = checkedPosDatas.size() - 1; i >= 0; i--) {
                CheckedPosData checkedPosData = checkedPosDatas.get(i);
                if (!isNearPos(posInt, checkedPosData.pos)) {
                    checkedPosDatas.remove(i);
                }
            }
            for (Pair<String, OnReachPosListener> pair : onReachPosListeners) {
                final OnReachPosListener onReachPosListener = pair.second;
                int[] toCheckPoses = onReachPosListener.getCheckVideoPos();
                if (toCheckPoses == null) {
                    continue;
                }
                for (int i = 0; i < toCheckPoses.length; i++) {
                    final int toCheckPos = toCheckPoses[i];
                    if (isNearPos(posInt, toCheckPos)) {
                        CheckedPosData toCheckPosData = new CheckedPosData(toCheckPos, onReachPosListener);
                        boolean isPosDataExist = false;
                        Iterator<CheckedPosData> iterator = checkedPosDatas.iterator();
                        while (iterator.hasNext()) {
                            // Equality needs the same position and the same listener instance, so
                            // a check at 4900 right after 4800 finds the stored 5000 entry and
                            // stays silent.
                            if (toCheckPosData.equals(iterator.next())) {
                                isPosDataExist = true;
                                break;
                            }
                        }
                        if (!isPosDataExist) {
                            // The callback gets the point's index in the listener's array as well
                            // as its value.
                            final int index = i;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onReachPosListener.onReachVideoPoint(index, toCheckPos);
                                }
                            });
                            // Recorded on this thread straight away, so the next queued check sees
                            // it even before the main thread has run the callback.
                            checkedPosDatas.add(toCheckPosData);
                        }
                    }
                }
            }
        }
    }

    private boolean isNearPos(int pos, int toCheckPos) {
        return Math.abs(pos - toCheckPos) < posTolerant;
    }

    public interface OnReachPosListener {
        public int[] getCheckVideoPos();

        public void onReachVideoPoint(int index, int pos);
    }


    private class CheckedPosData {
        int pos;
        OnReachPosListener listener;

        private CheckedPosData(int pos, OnReachPosListener listener) {
            this.pos = pos;
            this.listener = listener;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null || !(o instanceof CheckedPosData)) {
                return false;
            }
            CheckedPosData another = (CheckedPosData) o;
            return another.pos == this.pos && another.listener == this.listener;
        }
    }
}
