/*
 * Provides two NetWorkModel requests, one for listing and one for deleting saved knowledge items,
 * plus subject filter lists built locally. The network methods succeed on any non-null parse
 * without checking a success flag, so callers must inspect the returned bean. A mismatched reply
 * tag or an empty body calls no callback. The filter lists are built fresh on each call from fixed
 * subject ids, with each entry unselected and named through Utils.getSubjectName.
 */
package com.dortevio.knowledge.mvvm.model;

import android.text.TextUtils;

import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.mvvm.bean.BaseBean;
import com.dortevio.knowledge.mvvm.bean.KnowledgeCollectBean;
import com.dortevio.knowledge.mvvm.bean.SubjectFilterBean;
import com.dortevio.knowledge.network.NetWorkModel;
import com.dortevio.knowledge.util.Utils;
import com.dortevio.network.http.GsonHelper;
import com.dortevio.network.http.IRequestResultCallBack;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeCollectModel {

    public void getCollectList(int filterSubjectId, int size, long lastTime, ResultCallBack<KnowledgeCollectBean> resultCallBack) {
        // filterSubjectId, size and lastTime go to NetWorkModel unchanged; no range check happens
        // here.
        NetWorkModel.getInstance().getCollectList(filterSubjectId, size, lastTime, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String methodName, String result) {
                if (methodName.equals("getKnowledgeCollectList") && !TextUtils.isEmpty(result)) {
                    KnowledgeCollectBean collectBean = GsonHelper.fromJson(result, KnowledgeCollectBean.class);
                    // Any parsed bean counts as success, even one whose own status reports
                    // failure. Only a null parse gives the fixed request-failed message.
                    if (collectBean != null) {
                        resultCallBack.successCallBack(collectBean);
                    } else {
                        resultCallBack.failedCallBack("数据请求失败");
                    }
                }
            }

            @Override
            public void onRequestErr(String methodName, String err) {
                resultCallBack.failedCallBack(err);
            }
        });
    }

    /**
     * saveIds is a single string passed through unchanged, and the reply, tagged
     * deleteKnowledgeSave, is handled the same way as in getCollectList.
     */
    public void deleteKnowledgeSave(String saveIds, ResultCallBack<BaseBean> resultCallBack) {
        NetWorkModel.getInstance().deleteKnowledgeSave(saveIds, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String methodName, String result) {
                if (methodName.equals("deleteKnowledgeSave") && !TextUtils.isEmpty(result)) {
                    BaseBean collectBean = GsonHelper.fromJson(result, BaseBean.class);
                    if (collectBean != null) {
                        resultCallBack.successCallBack(collectBean);
                    } else {
                        resultCallBack.failedCallBack("数据请求失败");
                    }
                }
            }

            @Override
            public void onRequestErr(String methodName, String err) {
                resultCallBack.failedCallBack(err);
            }
        });
    }


    /**
     * Maps xueduan to one of three builders: 2, 3 and 4 select the primary, middle and high lists.
     * Any other value returns null, so callers must null-check.
     */
    public List<SubjectFilterBean> getSubjectFilter(int xueduan) {
        if (xueduan == 2) {
            return getPrimarySubjectFilter();
        } else if (xueduan == 3) {
            return getMiddleSubjectFilter();
        } else if (xueduan == 4) {
            return getHighSubjectFilter();
        }
        return null;
    }

    /**
     * Returns a new six-entry list whose order is the order of the add calls, starting with id -1.
     */
    public List<SubjectFilterBean> getPrimarySubjectFilter() {
        List<SubjectFilterBean> primaryList = new ArrayList<>();
        primaryList.add(createSubjectBean(-1));
        primaryList.add(createSubjectBean(2));
        primaryList.add(createSubjectBean(1));
        primaryList.add(createSubjectBean(3));
        primaryList.add(createSubjectBean(10));
        primaryList.add(createSubjectBean(32));
        return primaryList;
    }

    /**
     * Eleven entries, the most of the three lists. It starts with the same four ids as the others
     * and keeps 10 and 32 in the same relative order as the primary list.
     */
    public List<SubjectFilterBean> getMiddleSubjectFilter() {
        List<SubjectFilterBean> primaryList = new ArrayList<>();
        primaryList.add(createSubjectBean(-1));
        primaryList.add(createSubjectBean(2));
        primaryList.add(createSubjectBean(1));
        primaryList.add(createSubjectBean(3));
        primaryList.add(createSubjectBean(8));
        primaryList.add(createSubjectBean(9));
        primaryList.add(createSubjectBean(7));
        primaryList.add(createSubjectBean(10));
        primaryList.add(createSubjectBean(32));
        primaryList.add(createSubjectBean(5));
        primaryList.add(createSubjectBean(6));
        return primaryList;
    }

    /**
     * Ten entries: the middle list's ids without 10 and 32, with 4 placed after 7.
     */
    public List<SubjectFilterBean> getHighSubjectFilter() {
        List<SubjectFilterBean> primaryList = new ArrayList<>();
        primaryList.add(createSubjectBean(-1));
        primaryList.add(createSubjectBean(2));
        primaryList.add(createSubjectBean(1));
        primaryList.add(createSubjectBean(3));
        primaryList.add(createSubjectBean(8));
        primaryList.add(createSubjectBean(9));
        primaryList.add(createSubjectBean(7));
        primaryList.add(createSubjectBean(4));
        primaryList.add(createSubjectBean(5));
        primaryList.add(createSubjectBean(6));
        return primaryList;
    }

    /**
     * Builds one unselected entry named by Utils.getSubjectName for the same id, so the label of
     * the -1 entry depends on what that helper returns for -1.
     */
    private SubjectFilterBean createSubjectBean(int id) {
        SubjectFilterBean subjectFilterBean = new SubjectFilterBean();
        subjectFilterBean.setId(id);
        subjectFilterBean.setName(Utils.getSubjectName(id));
        subjectFilterBean.setSelect(false);
        return subjectFilterBean;
    }
}
