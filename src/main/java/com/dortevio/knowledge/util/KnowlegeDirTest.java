/*
 * Fetches the phase knowledge directory through KnowledgeSubjectModel and times how long building
 * parent links on the result takes, logging each outcome. A separate helper overwrites a file with
 * a string. Neither method returns anything, so results show up only in the log or in printed
 * stack traces.
 */
package com.dortevio.knowledge.util;

import android.util.Log;

import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.mvvm.bean.KnowledgeEnglishDirBean;
import com.dortevio.knowledge.mvvm.model.KnowledgeSubjectModel;

import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

public class KnowlegeDirTest {

    /**
     * Both paths are literal text that starts with a method-call expression; they are not computed
     * at runtime.
     */
    public static String PATH_USB = "NEnvironment.getExternalStorageDirectory().getAbsolutePath()/";
    public static String PATH_SDCARD = "NEnvironment.getInternalStorageDirectory().getAbsolutePath()/";

    /**
     * Opens the file in overwrite mode, not append mode. I/O errors are printed rather than
     * thrown, and the writer is closed in finally whether or not the write succeeded.
     */
    public static void writeToFile(String filePath, String content) {
        FileWriter fw = null;
        try {
            fw = new FileWriter(filePath);
            fw.write(content);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void getKnowledgeDir() {
        KnowledgeSubjectModel mModel = new KnowledgeSubjectModel();
        mModel.getPhaseKnowledgeDir(new ResultCallBack<KnowledgeEnglishDirBean>() {
            @Override
            public void successCallBack(KnowledgeEnglishDirBean data) {
                if (data == null) {
                    Log.e("lugx", "getKnowledgeDir data == null ");
                    return;
                }
                // Times only setTotalFatherDataBean, not the network fetch. For example, a start
                // of 1000 ms and an end of 1035 ms logs useTime = 35.
                long time = System.currentTimeMillis();
                data.setTotalFatherDataBean();
                long useTime = System.currentTimeMillis() - time;
                Log.e("lugx", "setTotalFatherDataBean useTime = " + useTime);
            }

            @Override
            public void failedCallBack(String errMsg) {
                Log.e("lugx", "getKnowledgeDir errMsg : " + errMsg);
            }
        });
    }
}
