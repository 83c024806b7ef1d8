/*
 * Fire-and-forget service: each start command hands the work to
 * OperateQuestionsTable.startUploadService, stops only that start id, and asks not to be restarted
 * if killed.
 */
package com.dortevio.mistakenote;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dortevio.dbrelated.mistakenote.OperateQuestionsTable;

/**
 * 错题本首页启动时运行：把本地尚未上传的错题交给上传服务（UploadQuestionService），然后结束。
 */
public class MyService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        OperateQuestionsTable.startUploadService(this);
        // stopSelf(startId) leaves the service running if a newer start arrived in the meantime.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
