/*
 * Calls listener.updateScore() through the handler from HandlerUtil.getMainH() every 100 ms after
 * an initial 500 ms pause, until the counter runs out or stopThread is called.
 */
package com.dortevio.noah_exam;

import com.dortevio.exam.util.HandlerUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class ScoreThread extends Thread {
    private boolean threadRun = true;
    private AtomicInteger finishCount = new AtomicInteger();
    private UpdateScoreListener listener;

    public ScoreThread(UpdateScoreListener listener) {
        this.listener = listener;
        finishCount.set(60);
    }

    public void stopThread(){
        threadRun = false;
        finishCount.set(0);
    }

    @Override
    public void run() {
        try {
            sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // decrementAndGet counts down from 60, so updates fire for 59..1 and stop at 0; stopThread
        // zeroes both the flag and the counter, so the loop ends at its next check.
        while (threadRun && finishCount.decrementAndGet() > 0){
            HandlerUtil.getMainH().post(() -> listener.updateScore());

            try {
                sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isThreadRun() {
        return threadRun;
    }

    public interface UpdateScoreListener{
        void updateScore();
    }
}
