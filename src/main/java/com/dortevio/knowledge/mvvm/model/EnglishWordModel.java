/*
 * Loads the word list for a book chapter from the ClickListenServer service and pairs each word
 * with the current user's stored mastery record for that book. For each word entry it picks a
 * display word, converts the entry into an EngDataFromSyncLearning, and gives the word's bean
 * mastery values taken from the matching record or "-1" when no record matches. The converted
 * entries and the word beans are collected in two parallel lists, so index i in both lists refers
 * to the same word, and both lists are returned together in one EnglishWordListBean.
 */
package com.dortevio.knowledge.mvvm.model;

import android.os.RemoteException;
import android.text.TextUtils;

import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.database.OperateData;
import com.dortevio.knowledge.database.WordMaster;
import com.dortevio.knowledge.mvvm.bean.EnglishWordBean;
import com.dortevio.knowledge.mvvm.bean.EnglishWordListBean;
import com.dortevio.knowledge.util.DeviceUtils;
import com.dortevio.listen.server.ClickListenServer;
import com.dortevio.magichanzicollege.EngDataFromSyncLearning;
import com.dortevio.synclearning.support.DataElementSync;

import java.util.ArrayList;
import java.util.List;

public class EnglishWordModel {

    /**
     * Holds the raw entries from the latest service call; it is overwritten on every call.
     */
    private List<DataElementSync> wordList;
    private ArrayList<EngDataFromSyncLearning> engDataFromSyncLearningArrayList = new ArrayList<>();
    private List<EnglishWordBean> englishWordBeanList = new ArrayList<>();


    public void getEnglishWordInfo(String mPath,
                                   String bookName,
                                   String chapter,
                                   ClickListenServer clickListenServer,
                                   ResultCallBack<EnglishWordListBean>

                                            resultCallBack) {
        // With no service the method returns early, and the caller gets neither a success nor a
        // failure callback.
        if (clickListenServer ==null){
            return;
        }
        try {
            KLog.e("dev-tedfsst","  mPath: "+mPath+"     bookName:   "+bookName+"    chapterName:   "+chapter);
            wordList = clickListenServer.getUnitWordList(mPath, -1, chapter, "/tmp/psync");
            // Mastery records are keyed by the device's local uid, and that same value is stored
            // on every bean as its userid.
            String userID = DeviceUtils.getLocalUid(KnowledgeApplication.getContext());

            ArrayList<WordMaster> mList = OperateData.getAllWordMaster(bookName, userID, KnowledgeApplication.getContext());
            if (!Utils.isEmpty(wordList)) {
                // Both lists are created anew for each call and placed into the result bean as they
                // are, so a later call leaves what an earlier result holds untouched.
                englishWordBeanList = new ArrayList<>();
                engDataFromSyncLearningArrayList = new ArrayList<>();

                EnglishWordListBean englishWordListBean = new EnglishWordListBean();
                for (int i = 0; i < wordList.size(); i++) {
                    String word;
                    // The display word falls back from term to pinyin to pindu, taking the first
                    // non-empty one; pindu is used even when it is empty.
                    if (!TextUtils.isEmpty(wordList.get(i).term)) {
                        word = wordList.get(i).term;
                    } else if (!TextUtils.isEmpty(wordList.get(i).pinyin)) {
                        word = wordList.get(i).pinyin;
                    } else {
                        word = wordList.get(i).pindu;
                    }
                    EnglishWordBean englishWordBean = new EnglishWordBean();
                    EngDataFromSyncLearning engDataFromSyncLearning = transformDataElementSync(wordList.get(i));
                    englishWordBean.setDataElementSync(engDataFromSyncLearning);
                    englishWordBean.setWord(word);
                    englishWordBean.setUserid(userID);
                    // "-1" marks a word with no stored mastery record; testResult is set only when
                    // a record matches.
                    englishWordBean.setMaster("-1");
                    englishWordBean.setOldmaster("-1");
                    // Every record is checked without a break, so when two records share the same
                    // trimmed word, the later one wins.
                    for (int j = 0; j < mList.size(); j++) {
                        if (!TextUtils.isEmpty(word) && word.trim().equals(mList.get(j).word.trim())) {
                            englishWordBean.setMaster(mList.get(j).master);
                            englishWordBean.setOldmaster(mList.get(j).oldmaster);
                            englishWordBean.setTestResult(mList.get(j).testResult);
                        }
                    }
                    engDataFromSyncLearningArrayList.add(engDataFromSyncLearning);
                    englishWordBeanList.add(englishWordBean);
                }
                englishWordListBean.setEngDataFromSyncLearningArrayList(engDataFromSyncLearningArrayList);
                englishWordListBean.setEnglishWordBeanList(englishWordBeanList);

                // There is one bean per entry of a non-empty wordList, so this branch reports
                // success whenever the loop has finished.
                if (!Utils.isEmpty(englishWordListBean.getEnglishWordBeanList())) {
                    resultCallBack.successCallBack(englishWordListBean);
                }else {
                    resultCallBack.failedCallBack("暂无数据");
                }

            }else {
                resultCallBack.failedCallBack("暂无数据");
            }
        } catch (RemoteException e) {
            // A service failure is printed and reported through the failure callback.
            e.printStackTrace();
            resultCallBack.failedCallBack("暂无数据");
        }
    }


    /**
     * Copies the shown fields one by one; pinyin is not copied, and the Chinese sound path becomes
     * the explain sound path. A null element yields null.
     */
    private EngDataFromSyncLearning transformDataElementSync(DataElementSync element) {
        if (element == null) {
            return null;
        }

        EngDataFromSyncLearning data = new EngDataFromSyncLearning();
        data.setWord(element.term);
        data.setPron(element.pron);
        data.setProperty(element.property);
        data.setExplain(element.explain);
        data.setExample(element.example);
        data.setExampleExp(element.exampleExp);

        data.setPindu(element.pindu);
        data.setSoundPath(element.soundPath);
        data.setExplainSoundPath(element.soundPath_chinese);
        data.setExampleSoundPath(element.exampleSoundPath);
        data.setPicPath(element.picPath);
        return data;
    }
}
