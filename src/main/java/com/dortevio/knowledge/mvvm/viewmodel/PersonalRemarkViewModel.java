/*
 * Builds the personal-remark tree of chapters, sections and knowledge points for one book and
 * publishes it, along with test and catalogue results, through LiveData. getKnowledgeByBookId
 * filters the fetched points by study level and numbers them under their lessons. It keeps only
 * the catalogue entries that lead to a kept point and can narrow the tree to one chapter or
 * section. The catalogue bean is passed in by the caller; getUserBookCataKnowledgeInfo publishes
 * beans of that type. Each LiveData getter must run before its loader's result arrives, because
 * the callbacks post to the fields directly.
 */
package com.dortevio.knowledge.mvvm.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.knowledge.base.BaseViewModel;
import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.constant.Constants;
import com.dortevio.knowledge.mvvm.bean.AutomaticBean;
import com.dortevio.knowledge.mvvm.bean.ChapterBean;
import com.dortevio.knowledge.mvvm.bean.ChapterItemBean;
import com.dortevio.knowledge.mvvm.bean.KnowledgePointsBean;
import com.dortevio.knowledge.mvvm.bean.PersonalRemarkBean;
import com.dortevio.knowledge.mvvm.model.PersonalRemarkModel;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.SerializationUtils;

/**
 * 个人备注页面
 */
public class PersonalRemarkViewModel extends BaseViewModel {

    private PersonalRemarkModel mModel = new PersonalRemarkModel();

    private MutableLiveData<PersonalRemarkBean> chapterItemMutableLiveData;
    private MutableLiveData<ChapterBean> getUserBookCataKnowledgeInfoMutableLivdData;
    private MutableLiveData<AutomaticBean> automaticMutableLiveData;

    /**
     * Working lists reused across loads: the allowed study levels, the filtered points, the tree
     * being assembled, the collector of entries to keep, and the final output with its section
     * ids. Most are cleared at the start of each load whose data is non-empty.
     */
    private List<String> sectionList = new ArrayList<>();
    private List<Integer> tempFilter = new ArrayList<>();
    private List<KnowledgePointsBean.DataBean> mKnowledgePointsList = new ArrayList<>();
    private List<ChapterItemBean> chapterBeanContentList = new ArrayList<>();
    private List<ChapterItemBean> tempChapterBeanContentList = new ArrayList<>();
    private List<ChapterItemBean> chapterBeanList = new ArrayList<>();


    /**
     * Created on first request; getKnowledgeByBookId posts here through the field, so this getter
     * must be called before a load result arrives.
     */
    public MutableLiveData<PersonalRemarkBean> getChapterItemListMutableLiveData() {
        if (chapterItemMutableLiveData == null) {
            chapterItemMutableLiveData = new MutableLiveData<PersonalRemarkBean>();
        }
        return chapterItemMutableLiveData;
    }

    public MutableLiveData<AutomaticBean> getAutomaticMutableLiveData() {
        if (automaticMutableLiveData == null) {
            automaticMutableLiveData = new MutableLiveData<AutomaticBean>();
        }
        return automaticMutableLiveData;
    }

    /**
     * 知识点测试列表
     */
    public void getKnowlegdeListForTest(int bookId, String menuList) {
        // Null data posts nothing. An error is posted as its message text to the base class
        // showToast LiveData, and getAutomaticMutableLiveData must have been called first.
        mModel.getKnowlegdeListForTest(bookId, menuList, new ResultCallBack<AutomaticBean>() {
            @Override
            public void successCallBack(AutomaticBean data) {
                if (data != null) {
                    automaticMutableLiveData.postValue(data);
                }
            }

            @Override
            public void failedCallBack(String errMsg) {
                showToast().postValue(errMsg);
            }
        });
    }

    /**
     * 获取知识点数据
     */
    public void getKnowledgeByBookId(int bookId, ChapterBean chapterBean, ChapterItemBean chapterItem, boolean failGrasp, boolean partGrasp, boolean allGrasp, boolean failTest, boolean isRequestNetWork) {
        // isRequestNetWork is passed through to the model; the grasp flags and the chapter
        // arguments are used only inside the callback.
        mModel.getKnowledgeByBookId(bookId, isRequestNetWork, new ResultCallBack<KnowledgePointsBean>() {
            @Override
            public void successCallBack(KnowledgePointsBean data) {
                // With no points, the empty state 1000 is posted before anything is cleared, so
                // the working lists keep their previous contents.
                if (data == null || Utils.isEmpty(data.getData())) {
                    showEmpty().postValue(1000);
                    return;
                }
                mKnowledgePointsList.clear();
                chapterBeanList.clear();
                sectionList.clear();
                tempFilter.clear();
                tempChapterBeanContentList.clear();
                // tempFilter always ends with four entries. Each flag adds its level (0 failTest,
                // 1 failGrasp, 2 partGrasp, 3 allGrasp) when set, or a negative value otherwise,
                // which keeps that level out.
                if (failTest) {
                    tempFilter.add(0);
                } else {
                    tempFilter.add(-4);
                }

                if (failGrasp) {
                    tempFilter.add(1);
                } else {
                    tempFilter.add(-1);
                }

                if (partGrasp) {
                    tempFilter.add(2);
                } else {
                    tempFilter.add(-2);
                }

                if (allGrasp) {
                    tempFilter.add(3);
                } else {
                    tempFilter.add(-3);
                }

                if (!Utils.isEmpty(tempFilter)) {
                    // Keep only the points whose studyLevel is in tempFilter. With failGrasp and
                    // allGrasp set and the other two clear, tempFilter is [-4, 1, -2, 3], so
                    // levels 1 and 3 pass and levels 0 and 2 do not.
                    for (int k = 0; k < data.getData().size(); k++) {
                        if (tempFilter.contains(data.getData().get(k).getStudyLevel())) {
                            mKnowledgePointsList.add(data.getData().get(k));
                        }
                    }
                } else {
                    mKnowledgePointsList.addAll(data.getData());
                }

                // This check runs after the points list has already been replaced, so an empty
                // catalogue leaves the newly filtered points in place.
                if (chapterBean == null || Utils.isEmpty(chapterBean.getData())) {
                    showEmpty().postValue(1000);
                    return;
                }

                chapterBeanContentList.clear();
                chapterBeanContentList.addAll(chapterBean.getData());
                // Drop catalogue entries whose create is nonzero or that hold no knowledge points;
                // removal happens on this list, not on chapterBean's own list.
                Iterator<ChapterItemBean> iterator = chapterBeanContentList.iterator();
                while (iterator.hasNext()) {
                    ChapterItemBean dataDTO = iterator.next();
                    if (dataDTO.getCreate() != 0 || dataDTO.getKnowledgeNum() == 0) {
                        iterator.remove();
                    }
                }


                // A fresh global id-to-title map replaces the old one. It is reached only when the
                // catalogue is non-empty and gets entries only for points whose lesson is found.
                Constants.Knowledge_Id_Name_Map = new HashMap<>();
                // Pads the per-lesson counter to at least three digits with no separators, so 1
                // becomes "001" and 12 becomes "012".
                NumberFormat numberFormatI = NumberFormat.getNumberInstance();
                numberFormatI.setMinimumIntegerDigits(3);
                numberFormatI.setGroupingUsed(false);
                int number = 1;
                String tempNo = "";
                for (int i = 0; i < mKnowledgePointsList.size(); i++) {
                    // Lessons are looked up in the unfiltered catalogue, so a point whose lesson
                    // entry was dropped above is still numbered. A point with no matching lesson
                    // is skipped entirely.
                    ChapterItemBean lessonData = getDirItemBean(chapterBean, mKnowledgePointsList.get(i).getLessonId());

                    if (lessonData == null) {
                        continue;
                    }

                    // The counter restarts whenever the lesson No differs from the previous
                    // point's. For example, two points of lesson "001002" followed by one of
                    // "001003" get "001002001", "001002002" and "001003001".
                    if (!tempNo.equals(lessonData.getNo())) {
                        number = 1;
                    }
                    tempNo = lessonData.getNo();

                    ChapterItemBean knowledgeP = new ChapterItemBean();
                    knowledgeP.setId(mKnowledgePointsList.get(i).getId());
                    knowledgeP.setName(mKnowledgePointsList.get(i).getTitle());
                    knowledgeP.setFrequency(mKnowledgePointsList.get(i).getFrequency());
                    knowledgeP.setStudyKnowledgeLevel(mKnowledgePointsList.get(i).getStudyLevel());
                    knowledgeP.setIsKnowledge(1);
                    knowledgeP.setChapterID(String.valueOf(mKnowledgePointsList.get(i).getLessonId()));
                    String sI = numberFormatI.format(number);
                    knowledgeP.setNo(lessonData.getNo() + sI);

                    // contains relies on ChapterItemBean.equals to decide whether this node is
                    // already in the tree.
                    if (!chapterBeanContentList.contains(knowledgeP)) {
                        chapterBeanContentList.add(knowledgeP);
                    }

                    String noOne = "";
                    String noTwo = "";
                    String noThrid = "";
                    String noFour = "";

                    // The 3-, 6-, 9- and 12-character prefixes name the point's ancestors at each
                    // depth. For "001002001" they are "001", "001002", "001002001" and "" (too
                    // short for the fourth), and the 9-character prefix is the point itself.
                    if (knowledgeP.getNo().length() >= 3) {
                        noOne = knowledgeP.getNo().substring(0, 3);
                    }
                    if (knowledgeP.getNo().length() >= 6) {
                        noTwo = knowledgeP.getNo().substring(0, 6);
                    }
                    if (knowledgeP.getNo().length() >= 9) {
                        noThrid = knowledgeP.getNo().substring(0, 9);
                    }
                    if (knowledgeP.getNo().length() >= 12) {
                        noFour = knowledgeP.getNo().substring(0, 12);
                    }

                    // Copy every entry whose No equals one of those prefixes into the collector,
                    // once each, in tree order, where catalogue entries come before appended
                    // points. Entries that lead to no kept point are never copied and drop out of
                    // the tree.
                    for (int j = 0; j < chapterBeanContentList.size(); j++) {
                        if ((chapterBeanContentList.get(j).getNo().equals(noOne) ||
                                chapterBeanContentList.get(j).getNo().equals(noTwo) ||
                                chapterBeanContentList.get(j).getNo().equals(noThrid) ||
                                chapterBeanContentList.get(j).getNo().equals(noFour))
                                && !tempChapterBeanContentList.contains(chapterBeanContentList.get(j))) {
                            tempChapterBeanContentList.add(chapterBeanContentList.get(j));
                        }
                    }

                    Constants.Knowledge_Id_Name_Map.put(String.valueOf(mKnowledgePointsList.get(i).getId()), mKnowledgePointsList.get(i).getTitle());
                    // Parses the padded text back, so the next point of the same lesson gets the
                    // following number.
                    number = Integer.parseInt(sI) + 1;
                }

                // The tree now holds only the collected entries.
                chapterBeanContentList.clear();
                chapterBeanContentList.addAll(tempChapterBeanContentList);
                tempChapterBeanContentList.clear();

                if (chapterItem == null) {
                    chapterBeanList.addAll(chapterBeanContentList);
                } else if (chapterItem != null && chapterItem.getPid() == 0 && chapterItem.getNo().trim().length() == 3) {
                    if (!Utils.isEmpty(chapterBeanContentList)) {
                        for (int i = 0; i < chapterBeanContentList.size(); i++) {
                            String subNo = chapterBeanContentList.get(i).getNo().substring(0, 3);
                            if (subNo.equals(chapterItem.getNo())) {
                                if (chapterBeanContentList.get(i).getNo().length() == 6) {
                                    sectionList.add(String.valueOf(chapterBeanContentList.get(i).getId()));
                                }

                                chapterBeanList.add(chapterBeanContentList.get(i));
                            }
                        }
                    }
                } else {
                    // A section selects its own subtree and shifts every No up one level so the
                    // section shows as top-level. For example, "001002" becomes "001" with pid 0,
                    // and "001002003" becomes "001002". Copies are shifted, so the caller's beans
                    // keep their numbers for the next load. Any other selection yields the empty
                    // state.
                    if (chapterItem.getNo().length() == 6 && !Utils.isEmpty(chapterBeanContentList)) {
                        for (int i = 0; i < chapterBeanContentList.size(); i++) {
                            // This length guard keeps substring(0, 6) from throwing on
                            // three-character chapter entries.
                            if (chapterBeanContentList.get(i).getNo().length() >= 6) {
                                String subNo = chapterBeanContentList.get(i).getNo().substring(0, 6);

                                if (subNo.equals(chapterItem.getNo())) {
                                    if (chapterBeanContentList.get(i).getNo().length() == 6) {
                                        sectionList.add(String.valueOf(chapterBeanContentList.get(i).getId()));
                                    }

                                    // SerializationUtils.clone deep-copies through Java
                                    // serialization, so the shifted copy shares no nested objects
                                    // with the original.
                                    chapterBeanContentList.set(i, SerializationUtils.clone(chapterBeanContentList.get(i)));
                                    if (chapterBeanContentList.get(i).getNo().length() == 6) {
                                        chapterBeanContentList.get(i).setPid(0);
                                        chapterBeanContentList.get(i).setNo(chapterBeanContentList.get(i).getNo().substring(0, 3));
                                    } else if (chapterBeanContentList.get(i).getNo().length() == 9) {
                                        chapterBeanContentList.get(i).setNo(chapterBeanContentList.get(i).getNo().substring(0, 6));
                                    } else if (chapterBeanContentList.get(i).getNo().length() == 12) {
                                        chapterBeanContentList.get(i).setNo(chapterBeanContentList.get(i).getNo().substring(0, 9));
                                    }
                                    chapterBeanList.add(chapterBeanContentList.get(i));
                                }
                            }
                        }
                    }
                }

                // An empty result posts 1000, the same code as missing data; a failed request
                // posts 1001 below.
                if (Utils.isEmpty(chapterBeanList)) {
                    showEmpty().postValue(1000);
                } else {
                    // The bean gets the field lists themselves, and these lists are cleared at the
                    // start of the next successful load.
                    PersonalRemarkBean personalRemarkBean = new PersonalRemarkBean();
                    personalRemarkBean.setChapterItemBeanList(chapterBeanList);
                    personalRemarkBean.setSectionList(sectionList);
                    chapterItemMutableLiveData.postValue(personalRemarkBean);
                }
            }

            @Override
            public void failedCallBack(String errMsg) {
                showEmpty().postValue(1001);
            }
        });
    }

    /**
     * Linear search of the whole catalogue for the first entry whose id equals chapterId. Returns
     * null when none matches or when chapterId is not positive, and chapterBean.getData() must be
     * non-null.
     */
    private ChapterItemBean getDirItemBean(ChapterBean chapterBean, int chapterId) {
        if (chapterId > 0) {
            for (ChapterItemBean dataDTO : chapterBean.getData()) {
                if (dataDTO.getId() == chapterId) {
                    return dataDTO;
                }
            }
        }
        return null;
    }

    /**
     * Created on first request; getUserBookCataKnowledgeInfo posts through the field, so this
     * getter must be called before a result arrives.
     */
    public MutableLiveData<ChapterBean> getUserBookCataKnowledgeInfoMutableLivdData() {
        if (getUserBookCataKnowledgeInfoMutableLivdData == null) {
            getUserBookCataKnowledgeInfoMutableLivdData = new MutableLiveData<ChapterBean>();
        }
        return getUserBookCataKnowledgeInfoMutableLivdData;
    }

    /**
     * 获取课程目录
     */
    public void getUserBookCataKnowledgeInfo(String tutorialId) {
        mModel.getUserBookCataKnowledgeInfo(tutorialId, new ResultCallBack<ChapterBean>() {
            @Override
            public void successCallBack(ChapterBean data) {
                // Empty catalogues post nothing, and neither do failures, so observers keep their
                // previous value.
                if (data == null || Utils.isEmpty(data.getData())) {
                    return;
                }

                getUserBookCataKnowledgeInfoMutableLivdData.postValue(data);
            }

            @Override
            public void failedCallBack(String errMsg) {
            }
        });
    }

}
