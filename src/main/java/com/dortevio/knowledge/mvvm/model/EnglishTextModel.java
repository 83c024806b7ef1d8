/*
 * Builds one EnglishTextBean per text title of a book section, pulling titles from the
 * ClickListenServer service and grading each title's recitation and reading from locally stored
 * evaluation records. Where titles come from depends on the app's school stage: stages 3 and 4
 * read a page range from a JSON list of paths and stop at the first path that yields titles, while
 * other stages read a unit by chapter name. For each title, the scores of its sentences are
 * summed, averaged over the title's full sentence count and mapped to a level from 1 to 4. The
 * result list and both score sums are instance fields that are reset during each call.
 */
package com.dortevio.knowledge.mvvm.model;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.dortevio.clickstudy.database.EvaluationRecord;
import com.dortevio.clickstudy.database.TextEvaluation;
import com.dortevio.clickstudy.talk.ClickStudyTalkSentenceContent;
import com.dortevio.clickstudy.talk.ClickStudyTalkTitleContent;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.constant.Constants;
import com.dortevio.knowledge.mvvm.bean.EnglishTextBean;
import com.dortevio.knowledge.mvvm.bean.ReadBean;
import com.dortevio.listen.server.ClickListenServer;
import com.dortevio.network.http.GsonHelper;

import java.util.ArrayList;
import java.util.List;

public class EnglishTextModel {
    /**
     * Running sum of positive reading scores for the title being processed; it is zeroed before
     * each title.
     */
    private double textModuleReadScore;
    /**
     * Running sum of positive recitation scores for the title being processed; it is zeroed before
     * each title.
     */
    private double textModuleScore;

    /**
     * The same list instance is cleared, refilled and passed to successCallBack on every
     * successful call, so a later call changes what an earlier caller received.
     */
    private List<EnglishTextBean> englishTextBeanList = new ArrayList<>();

    public void getEnglishTextInfo(ClickListenServer clickListenServer, Context mContext,String mPath,
                                   String bookName, String chapter, int startPagerNo, int engPagerNo,ResultCallBack<List<EnglishTextBean>> resultCallBack) {

        List<ClickStudyTalkTitleContent> clickStudyCatalogContentList = null;

        try {
            KLog.e("dev-t法大使馆的风格est","-------startPagerNo-------"+startPagerNo+"      engPagerNo:   "+engPagerNo+"     mPath:     "+mPath+
                    "        bookName:   "+bookName+"       clickListenServer:   "+clickListenServer+"      chapterName:  "+chapter);

            int xueDuan = KnowledgeApplication.getApplication().getXueDuan();
            // For stages 3 and 4 mPath is a JSON array of paths rather than a single path; for
            // other stages it is used directly as one path.
            if (xueDuan == 3||xueDuan==4){
                if (!TextUtils.isEmpty(mPath)) {
                    List<String> dianDuPathList = (ArrayList<String>) GsonHelper.fromJsonToList(mPath, String[].class);
                    // An empty or unparsable path list reports failure and returns.
                    if (Utils.isEmpty(dianDuPathList)){
                        resultCallBack.failedCallBack("暂无数据");
                        return;
                    }
                    // Paths are tried in order until one returns titles; its index is stored in
                    // Constants.HAVEDDSDATAPOSITION, so a list such as [a, b, c] where only b has
                    // titles stores 1.
                    for(int i=0;i<dianDuPathList.size();i++){
                        clickStudyCatalogContentList = clickListenServer.getPageTalkTitleList( dianDuPathList.get(i),
                                startPagerNo,
                                engPagerNo,
                                2,
                                true,
                                "/tmp/psync");
                        if (!Utils.isEmpty(clickStudyCatalogContentList)){
                            Constants.HAVEDDSDATAPOSITION=i;
                            KLog.e("dev-test","-------获取到数据-------");
                            break;
                        }
                    }
                }
            }
            else {
                // A start value of -1 and the chapter name select a whole unit instead of a page
                // range.
                clickStudyCatalogContentList = clickListenServer.getUnitTalkTitleList(mPath, -1,
                        chapter,
                        2,
                        true,
                        "/tmp/psync");

            }
            // A null result also ends up here, for example in stage 3 or 4 with an empty mPath,
            // and is reported as "暂无数据".
            if (!Utils.isEmpty(clickStudyCatalogContentList)) {
                englishTextBeanList.clear();
                for (int i = 0; i < clickStudyCatalogContentList.size(); i++) {
                    EnglishTextBean englishTextBean = new EnglishTextBean();
                    englishTextBean.setClickStudyTalkTitleContent(clickStudyCatalogContentList.get(i));

                    textModuleScore=0;
                    textModuleReadScore=0;
                    boolean isRecite =false;
                    boolean isRead =false;
                    if (!Utils.isEmpty(englishTextBean.getClickStudyTalkTitleContent().getSentenceList())) {
                        for (int j = 0; j < englishTextBean.getClickStudyTalkTitleContent().getSentenceList().size(); j++) {

                            int pageIndex = ((ClickStudyTalkSentenceContent) englishTextBean.getClickStudyTalkTitleContent().getSentenceList().get(j)).getPageIndex();
                            int segmentIndex = ((ClickStudyTalkSentenceContent) englishTextBean.getClickStudyTalkTitleContent().getSentenceList().get(j)).getSegmentIndex();

                            // Each sentence is looked up by current user, book name, page index
                            // and segment index; a sentence without a record adds nothing to
                            // either sum.
                            EvaluationRecord evaluationRecord = TextEvaluation.getEvaluationData(mContext, KnowledgeApplication.getApplication().getUserInfoId(),
                                    bookName, pageIndex, segmentIndex);
                            if (evaluationRecord != null) {
                                String reciteData = evaluationRecord.getReciteData();
                                //课文背诵
                                if (!TextUtils.isEmpty(reciteData)) {
                                    ReadBean readBean = GsonHelper.fromJson(reciteData, ReadBean.class);
                                    if (readBean != null ) {
                                        // Only positive scores are added, but isRecite becomes
                                        // true for any non-empty recitation data, even data that
                                        // parses to null.
                                        if (readBean.getScore()>0){
                                            textModuleScore += readBean.getScore();
                                        }
                                    }
                                    isRecite =true;
                                }
                                //课文朗读
                                String readData = evaluationRecord.getReadData();
                                if (!TextUtils.isEmpty(readData)) {
                                    ReadBean readBean = GsonHelper.fromJson(readData, ReadBean.class);
                                    KLog.e("ausbdfubsudfd","----> "+(readBean == null ? null : readBean.getScore()));
                                    if (readBean != null) {
                                        if (readBean.getScore()>0){
                                            textModuleReadScore += readBean.getScore();
                                        }
                                    }
                                    isRead =true;
                                }
                            }
                        }
                    }
                    if (!isRecite){
                        englishTextBean.setGrasp(1);
                    }else {
                        // isRecite can only be true when the sentence list is non-empty, so this
                        // division never divides by zero. The average uses all sentences, scored
                        // or not: four sentences with recitation scores 80 and 90 on two of them
                        // give 170 / 4 = 42.5, which is level 2.
                        double averageScore = textModuleScore / englishTextBean.getClickStudyTalkTitleContent().getSentenceList().size();
                        // Level mapping: no recitation data gives 1, an average above 70 gives 4,
                        // above 55 gives 3, and anything else gives 2.
                        if (averageScore > 70) {
                            englishTextBean.setGrasp(4);
                        } else if (averageScore > 55) {
                            englishTextBean.setGrasp(3);
                        } else {
                            englishTextBean.setGrasp(2);
                        }
                    }

                    if (!isRead) {
                        englishTextBean.setReadGrasp(1);
                    } else {
                        // Reading uses the same averaging and thresholds as recitation and fills
                        // readGrasp instead of grasp.
                        double averageScore = textModuleReadScore / englishTextBean.getClickStudyTalkTitleContent().getSentenceList().size();
                        if (i == 2) {
                            KLog.e("ausbdfubsudfd", "---textModuleScore--> " + textModuleScore + "  averageScore: " + averageScore + "    数量： " +
                                    englishTextBean.getClickStudyTalkTitleContent().getSentenceList().size());
                        }
                        if (averageScore > 70) {
                            englishTextBean.setReadGrasp(4);
                        } else if (averageScore > 55) {
                            englishTextBean.setReadGrasp(3);
                        } else {
                            englishTextBean.setReadGrasp(2);
                        }
                    }

                    englishTextBeanList.add(englishTextBean);
                }
                resultCallBack.successCallBack(englishTextBeanList);
            }else {
                resultCallBack.failedCallBack("暂无数据");
            }

        } catch (RemoteException e) {
            KLog.e("ausbdfubsudfd", "---textModuleScore--> " + e.getMessage());
            resultCallBack.failedCallBack("暂无数据");
            e.printStackTrace();
        }
    }
}
