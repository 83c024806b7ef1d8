/*
 * Sample calls that build an upload request for each param type and hand it to the task manager.
 * Each method picks an IParam class with as(...), fills that class's own fields, returns to the
 * request builder with builder(), and builds. It then gets a task from the UploadTaskManager
 * singleton and enqueues it with a callback. Retry count and read timeout are never set, so they
 * stay 0 in every request.
 */
package com.dortevio.sync_task;

import android.util.Log;

import com.dortevio.sync_task.param.ChineseExpandParam;
import com.dortevio.sync_task.param.GenericParam;
import com.dortevio.sync_task.param.MathExpandParam;

import java.util.ArrayList;

public class Demo {

    //通用上传接口，此类适配科目共用的接口
    public void testGenericParam() {
        // The generic param takes a unit, a lesson and an id list on top of tab, type, subject and
        // book.
        UploadRequest uploadRequest = new UploadRequest.Builder()
                .as(GenericParam.class)
                .setTabName("预习")
                .setType(31)
                .setSubjectId(1)
                .setBookId("")
                .setUnit("第一单元")
                .setLesson("2 走月亮")
                .setIdList(new ArrayList<>())
                .builder()
                .build();
        IUploadTask iUploadTask = UploadTaskManager.getInstance().newDownloadTask(uploadRequest);
        iUploadTask.enqueue(new IUploadCallback() {
            @Override
            public void onResult(UploadResult result) {

                // Logged at error level under the tag "demo". onFail, onSuccess and onRetry keep
                // their empty default bodies.
                Log.e("demo", result.toString());
            }
        });

    }

    //拓展上传接口，适合语文拓展上传接口
    public void testChineseExpandParam() {
        // The Chinese expand param takes a video id list instead of a unit, a lesson and an id
        // list.
        UploadRequest uploadRequest = new UploadRequest.Builder()
                .as(ChineseExpandParam.class)
                .setTabName("拓展")
                .setType(31)
                .setSubjectId(1)
                .setBookId("")
                .setVideoIdList(new ArrayList<>())
                .builder()
                .build();
        IUploadTask iUploadTask = UploadTaskManager.getInstance().newDownloadTask(uploadRequest);
        iUploadTask.enqueue(new IUploadCallback() {
            @Override
            public void onResult(UploadResult result) {

                Log.e("demo", result.toString());
            }
        });
    }

    //拓展上传接口，适合数学拓展上传接口
    public void testMathExpandParam() {
        // The math expand param takes the same fields as the generic one plus a module type.
        UploadRequest uploadRequest = new UploadRequest.Builder()
                .as(MathExpandParam.class)
                .setTabName("拓展")
                .setType(29)
                .setSubjectId(2)
                .setBookId("")
                .setUnit("")
                .setLesson("")
                .setIdList(new ArrayList<>())
                .setModuleType("")
                .builder()
                .build();
        IUploadTask iUploadTask = UploadTaskManager.getInstance().newDownloadTask(uploadRequest);
        iUploadTask.enqueue(new IUploadCallback() {
            @Override
            public void onResult(UploadResult result) {

                Log.e("demo", result.toString());
            }
        });
    }

}
