/*
 * Relays one running timer to any number of observers and holds the connection to the timing
 * service. A caller binds once with bindRecordTimeService. Once the connection arrives, start and
 * pause calls reach the service through its binder, and the service pushes each tick back through
 * notifyRecordTime to every registered observer. Before the connection arrives, or after
 * unbinding, the start and pause methods do nothing.
 */
package com.dortevio.knowledge.service.recordtime;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dortevio.conmonmodule.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 1.用于同类之间(如多个页面)更新时间数据
 * 2.用于不同类之间(如页面与公共区域)更新时间数据
 * 3.中转同一个时间数据，可避免多次重复开启计时的线程等问题
 */
public class RecordTimeFactory {
    private static RecordTimeFactory instance = null;
    private List<RecordTimeObserver> recordTimeObserverList = new ArrayList<>();
    private RecordTimeService.RecordTimeBinder recordTimeBinder;
    /**
     * True only between onServiceConnected and a disconnect or unbind; while it is true,
     * bindRecordTimeService does not bind again.
     */
    private boolean flag = false;

    public RecordTimeFactory() {
        recordTimeObserverList.clear();
    }

    /**
     * Double-checked lazy creation of the shared instance that the service reports its ticks to.
     */
    public static RecordTimeFactory getInstance() {
        if (instance == null) {
            synchronized (RecordTimeFactory.class) {
                if (instance == null) {
                    instance = new RecordTimeFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Duplicates, judged by equals, are ignored, so each observer is told once per tick.
     */
    public void regist(RecordTimeObserver recordTimeObserver) {
        if (recordTimeObserverList != null) {
            if (!recordTimeObserverList.contains(recordTimeObserver)) {
                recordTimeObserverList.add(recordTimeObserver);
            }
        }
    }

    public void unRegist(RecordTimeObserver recordTimeObserver) {
        if (Utils.isEmpty(recordTimeObserverList)) {
            return;
        }
        if (recordTimeObserverList.contains(recordTimeObserver)) {
            recordTimeObserverList.remove(recordTimeObserver);
        }
    }

    public void unRegistAll() {
        if (Utils.isEmpty(recordTimeObserverList)) {
            return;
        }
        recordTimeObserverList.clear();
    }

    public void notifyRecordTime(String recordTime) {
        if (Utils.isEmpty(recordTimeObserverList)) {
            return;
        }
        // Observers are told in registration order, on the thread that calls this method.
        for (int i = 0; i < recordTimeObserverList.size(); i++) {
            recordTimeObserverList.get(i).upDateTime(recordTime);
        }
    }

    public void bindRecordTimeService(Context mContext) {
        if (!flag) {
            Intent intent = new Intent(mContext, RecordTimeService.class);
            // BIND_AUTO_CREATE creates the service if it is not running; flag stays false until
            // the connection callback arrives.
            mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    public void unBindRecordTimeService(Context mContext) {
        if (recordTimeBinder == null || !flag) {
            return;
        }
        // State is cleared before unbinding, so a failed unbind still leaves the factory ready to
        // bind again.
        flag = false;
        recordTimeBinder = null;
        try {
            mContext.unbindService(connection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts counting from zero.
     */
    public void startRecordTime() {
        if (recordTimeBinder != null) {
            RecordTimeService recordTimeService = recordTimeBinder.getService();
            recordTimeService.start();
        }
    }

    /**
     * Resumes counting from the given value, in the same units the service adds per tick.
     */
    public void startRecordTime(int workduration) {
        if (recordTimeBinder != null) {
            RecordTimeService recordTimeService = recordTimeBinder.getService();
            recordTimeService.start(workduration);
        }
    }

    public void pauseRecordTime() {
        if (recordTimeBinder != null) {
            RecordTimeService recordTimeService = recordTimeBinder.getService();
            recordTimeService.pause();
        }
    }


    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Dropping the binder on disconnect turns later start and pause calls into no-ops and
            // lets bindRecordTimeService bind again.
            recordTimeBinder = null;
            flag = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            recordTimeBinder = (RecordTimeService.RecordTimeBinder) service;
            flag = true;
        }
    };

}
