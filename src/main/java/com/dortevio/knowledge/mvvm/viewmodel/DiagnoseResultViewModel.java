/*
 * Sends diagnosis requests through DiagnosisResultModel and posts each reply to the LiveData for
 * its kind. The three result queries, keyed by paper id, check id or book id, share the same
 * handling. A non-empty data list goes to diagnoseResultLiveData, an empty or null reply posts 10
 * to showEmpty, and a failure posts 11. The icon switch, report URL and knowledge sync calls post
 * the bean on success and null on failure. Callbacks write to the fields directly, so each getter
 * must be called before its request.
 */
package com.dortevio.knowledge.mvvm.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.knowledge.base.BaseViewModel;
import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.mvvm.bean.BaseBean;
import com.dortevio.knowledge.mvvm.bean.DiagnoseIconShowBean;
import com.dortevio.knowledge.mvvm.model.DiagnosisResultModel;
import com.dortevio.pointline.bean.DiagnoseResultBean;

import java.util.List;

public class DiagnoseResultViewModel extends BaseViewModel {

    /**
     * Each LiveData is created on first call to its getter and reused after that.
     */
    private MutableLiveData<List<DiagnoseResultBean.DataDTO>> diagnoseResultLiveData;
    private MutableLiveData<DiagnoseIconShowBean> iconShowLiveData;
    private MutableLiveData<BaseBean> reportUrlLiveData;
    private MutableLiveData<BaseBean> syncKnowledgeLiveData;


    private DiagnosisResultModel mModel = new DiagnosisResultModel();

    public MutableLiveData<List<DiagnoseResultBean.DataDTO>> getDiagnoseResultLiveData() {
        if (diagnoseResultLiveData == null) {
            diagnoseResultLiveData = new MutableLiveData<>();
        }
        return diagnoseResultLiveData;
    }

    public MutableLiveData<DiagnoseIconShowBean> getDiagnoseIconShowLiveData() {
        if (iconShowLiveData == null) {
            iconShowLiveData = new MutableLiveData<>();
        }
        return iconShowLiveData;
    }

    public MutableLiveData<BaseBean> getReportUrlLiveData() {
        if (reportUrlLiveData == null) {
            reportUrlLiveData = new MutableLiveData<>();
        }
        return reportUrlLiveData;
    }

    public MutableLiveData<BaseBean> getSyncKnowledgeLiveData() {
        if (syncKnowledgeLiveData == null) {
            syncKnowledgeLiveData = new MutableLiveData<>();
        }
        return syncKnowledgeLiveData;
    }

    /**
     * 从试卷进入诊断获取诊断结果
     *
     * @param paperId 试卷id
     */
    public void getQueryDiagnoseResultByPaperId(String paperId) {
        mModel.getQueryDiagnoseResultByPaperId(paperId, new ResultCallBack<DiagnoseResultBean>() {
            @Override
            public void successCallBack(DiagnoseResultBean data) {
                // A null response and an empty data list are both treated as having no result.
                if (data != null && !Utils.isEmpty(data.getData())) {
                    diagnoseResultLiveData.postValue(data.getData());
                } else {
                    // Code 10 marks a reply with no results and 11 marks a failed request, so
                    // observers can tell them apart.
                    showEmpty().postValue(10);
                }
            }

            @Override
            public void failedCallBack(String errMsg) {

                // errMsg is dropped; only code 11 reaches observers.
                showEmpty().postValue(11);
            }
        });
    }

    /**
     * 试卷上报获取诊断结果
     */
    public void getQueryTestPaperResult(String checkId) {
        mModel.getQueryTestPaperResult(checkId, new ResultCallBack<DiagnoseResultBean>() {
            @Override
            public void successCallBack(DiagnoseResultBean data) {
                // Same handling as the paper-id query: the list on success, 10 when empty, 11 on
                // failure.
                if (data != null && !Utils.isEmpty(data.getData())) {
                    diagnoseResultLiveData.postValue(data.getData());
                } else {
                    showEmpty().postValue(10);
                }
            }

            @Override
            public void failedCallBack(String errMsg) {

                showEmpty().postValue(11);
            }
        });
    }

    /**
     * 从诊断进入获取诊断结果
     *
     * @param bookid 课本id 版本书年级
     */
    public void queryPersonalizedTestResult(String bookid) {
        mModel.queryPersonalizedTestResult(bookid, new ResultCallBack<DiagnoseResultBean>() {
            @Override
            public void successCallBack(DiagnoseResultBean data) {
                // Same handling as the other two result queries.
                if (data != null && !Utils.isEmpty(data.getData())) {
                    diagnoseResultLiveData.postValue(data.getData());
                } else {
                    showEmpty().postValue(10);
                }
            }

            @Override
            public void failedCallBack(String errMsg) {
                showEmpty().postValue(11);
            }
        });
    }

    public void getShowIconSwitch() {
        mModel.getShowIconSwitch(new ResultCallBack<DiagnoseIconShowBean>() {
            @Override
            public void successCallBack(DiagnoseIconShowBean data) {
                // Posted without a null check, so observers may see null here as well as on
                // failure.
                iconShowLiveData.postValue(data);
            }

            @Override
            public void failedCallBack(String errMsg) {
                iconShowLiveData.postValue(null);
            }
        });
    }

    /**
     * @param diagnoseId 评测id
     */
    public void getDiagnosisResultReportUrl(String diagnoseId) {
        mModel.getDiagnosisResultReportUrl(diagnoseId, new ResultCallBack<BaseBean>() {
            @Override
            public void successCallBack(BaseBean data) {
                reportUrlLiveData.postValue(data);
            }

            @Override
            public void failedCallBack(String errMsg) {
                // Null is the failure signal for observers of reportUrlLiveData.
                reportUrlLiveData.postValue(null);
            }
        });
    }

    /**
     * 同步知识点到精准学习
     */
    public void syncToPreciseLearning(String diagnoseId, String bookId) {
        // Both ids are passed unchanged; the result goes only to syncKnowledgeLiveData.
        mModel.syncToPreciseLearning(diagnoseId, bookId, new ResultCallBack<BaseBean>() {
            @Override
            public void successCallBack(BaseBean data) {
                syncKnowledgeLiveData.postValue(data);
            }

            @Override
            public void failedCallBack(String errMsg) {
                // Null tells observers that the sync failed.
                syncKnowledgeLiveData.postValue(null);
            }
        });
    }
}
