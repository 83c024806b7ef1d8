/*
 * Runs one asynchronous data request for a knowledge record and passes the outcome to the layout.
 * The constructor copies type, data bean and knowledge name out of a RecordInfo. getData picks one
 * of four request paths by type. Each path's callback fills the shared KnowledgeStaticData cache,
 * and usually the data bean, then calls getDataFinish. getDataFinish dismisses the layout's
 * waiting view and, unless cancel() was called, calls the layout method that matches the same
 * type. Callers can poll isLoading, isSuccess and isCancel, which read three flags kept in step by
 * these methods.
 */
package com.dortevio.knowledge.lib.relation.data;

import android.text.TextUtils;
import android.util.Log;

import com.dortevio.knowledge.lib.relation.IGetKnowledgeInfo;
import com.dortevio.knowledge.lib.relation.IGetKnowledgeValue;
import com.dortevio.knowledge.lib.relation.IGetRelationInfo;
import com.dortevio.knowledge.lib.relation.IGetRelationInfoV3;
import com.dortevio.knowledge.lib.relation.IGetRelationListener;
import com.dortevio.knowledge.lib.relation.IGetRelationV3Listener;
import com.dortevio.knowledge.lib.relation.tool.Utils;
import com.dortevio.knowledge.lib.relation.view.base.BaseKnowledgeLayoutEx;

import java.util.List;

/**
 * 用于请求数据的辅助类
 */
public class LoadingTmpData {

    private static final String TAG = "lugx";
    /**
     * Name of the current knowledge point, used as the key when asking the data bean for its id
     * list on the same-type path.
     */
    private final String mKnowledgeName;
    private final boolean mGoSame;
    private final KnowledgeDirBean.DataBean mDataBean;
    private final BaseKnowledgeLayoutEx mKnowledgeLayout;
    /**
     * Copied from the record at construction, so a later RecordInfo.setType has no effect on this
     * loader. 3, 2 and 4 choose the same, check-error and pre/next-location paths; any other value
     * takes the see-value path.
     */
    private final int mType;
    private final RecordInfo mRecordInfo;

    /**
     * Set only inside request callbacks, and never reset once true.
     */
    private boolean mSuccessFlag = false;
    /**
     * True from the start of getData until getDataFinish runs.
     */
    private boolean mLoadingFlag = false;
    /**
     * Set by cancel(); checked before each request and again when results arrive, so results that
     * come back after cancel are cached but not shown.
     */
    private boolean mQuitFlag = false;

    /**
     * The layout is not checked here, but it must be non-null because getDataFinish calls it on
     * every finish.
     */
    public LoadingTmpData(RecordInfo recordInfo, BaseKnowledgeLayoutEx knowledgeLayout){
        if (recordInfo == null) {
            throw new IllegalArgumentException("recordInfo == null");
        }

        mRecordInfo = recordInfo;
        mGoSame = recordInfo.isGoSame();
        mType = recordInfo.getType();
        mDataBean = recordInfo.getDataBean();
        mKnowledgeName = recordInfo.getCurKnowledgeName();
        mKnowledgeLayout = knowledgeLayout;
    }

    public void getData() {
        // Set before the cancel check. A cancelled loader still reports isLoading false, because
        // isLoading checks cancellation first.
        mLoadingFlag = true;

        if (isCancel()) {
            return;
        }

        // The same-type path with no bean finishes at once with success false, and the layout's
        // setSame receives the null bean.
        if (mDataBean == null && isGoSame()) {
            getDataFinish();
            return;
        }

        IGetKnowledgeInfo getKnowledgeInfo = KnowledgeStaticData.getGetKnowledgeInfo();
        // The knowledge-info service must be registered for any path to run, even the paths that
        // use other services. Without it, or without a bean, the load finishes unsuccessfully.
        if (getKnowledgeInfo == null || mDataBean == null) {
            getDataFinish();
            return;
        }

        if (isGoSame()) {
            String getKnowledgeIdListStr = mDataBean.getKnowledgeIdListStr(mKnowledgeName);
            Log.i(TAG, "getKnowledgeIdListStr : " + getKnowledgeIdListStr);
            // An empty id list means there is nothing to fetch, and it counts as success.
            if (TextUtils.isEmpty(getKnowledgeIdListStr)) {
                setSuccess(true);
                getDataFinish();
                return;
            }
            getKnowledgeInfo.getKnowledgeInfo(getKnowledgeIdListStr, new IGetKnowledgeInfo.IGetKnowledgeInfoListener() {
                @Override
                public void onSuccess(KnowledgeInfo data) {
                    Log.i(TAG,"LoadingTmpData, getKnowledgeInfo : " + data);
                    // Entries that convert returns null for are skipped. Success is set even when
                    // the response carries no data list.
                    if (data != null && data.getData() != null) {
                        List<KnowledgeInfo.DataBean> knowledgeList = data.getData();
                        for (KnowledgeInfo.DataBean itemData : knowledgeList) {
                            KnowledgeInnerData innerData = KnowledgeInnerData.convert(itemData);
                            if (innerData == null) {
                                continue;
                            }
                            KnowledgeStaticData.putKnowledgeInnerInfo(innerData);
                        }
                    }
                    setSuccess(true);
                    getDataFinish();
                }

                @Override
                public void onFail(String msg) {
                    // The failure message is not used, and success stays false.
                    Log.e(TAG, "LoadingTmpData, getKnowledgeInfo  fail fail ......");
                    getDataFinish();
                }
            });
        } else if (isCheckError()) {
            getRelationInfo();
        } else if (isPreNextLocation()) {
            getRelationInfoOld();
        } else {
            // Reached for type 1 and for any value not matched above.
            getSeeValueInfo();
        }
    }

    private void getSeeValueInfo() {
        if (isCancel()) {
            return;
        }

        IGetKnowledgeValue getKnowledgeValue = KnowledgeStaticData.getGetKnowledgeValue();
        if (getKnowledgeValue == null) {
            getDataFinish();
            return;
        }

        // mDataBean is non-null here because getData already returned when it was null.
        String knowledgeId = mDataBean.getKnowledgeId();
        getKnowledgeValue.getKnowledgeValueInfo(knowledgeId, new IGetKnowledgeValue.IGetKnowledgeValueListener() {
            @Override
            public void onSuccess(SeeValueBean bean) {
                // Success is set only when the payload is present; otherwise the load finishes
                // with success false.
                if (bean != null && bean.getData() != null) {
                    SeeValueBean.DataBean datas = bean.getData();
                    // The same payload object is stored on the bean and converted for the cache.
                    mDataBean.setSeeValueBean(datas);
                    SeeValueBean.DataBean itemData = bean.getData();
                    KnowledgeInnerData innerData = KnowledgeInnerData.convert(itemData);
                    if (innerData != null) {
                        KnowledgeStaticData.putKnowledgeInnerInfo(innerData);
                    }
                    setSuccess(true);
                }
                getDataFinish();
            }

            @Override
            public void onFail(String msg) {
                Log.e(TAG,"LoadingTmpData, getSeeValueInfo  fail msg : " + msg);
                getDataFinish();
            }
        });
    }

    private void getRelationInfo() {
        if (isCancel()) {
            return;
        }

        // Check-error requests go through the V3 relation service, unlike the pre/next-location
        // path.
        IGetRelationInfoV3 getRelationInfo = KnowledgeStaticData.getGetRelationInfoV3();
        if (getRelationInfo == null) {
            getDataFinish();
            return;
        }

        String knowledgeId = mDataBean.getKnowledgeId();
        getRelationInfo.getRelationInfoV3(knowledgeId, new IGetRelationV3Listener() {
            @Override
            public void onSuccess(CheckErrorBean resultBean) {
                Log.i(TAG,"LoadingTmpData, getRelationInfoV3 : " + resultBean);
                if (resultBean != null && resultBean.getData() != null) {
                    CheckErrorBean.Data data = resultBean.getData();
                    mDataBean.setCheckErrorBean(data);

                    // The root entry is cached first. Then, for each relation, its path entries
                    // are cached before the relation itself, so a later put with the same data can
                    // overwrite an earlier one.
                    KnowledgeInnerData innerRootData = KnowledgeInnerData.convert(data);
                    if (innerRootData != null) {
                        KnowledgeStaticData.putKnowledgeInnerInfo(innerRootData);
                    }

                    if (Utils.isNotEmpty(data.getRelationList())) {
                        List<CheckErrorBean.Data> datas = data.getRelationList();
                        for (CheckErrorBean.Data itemData : datas) {
                            // 添加路径列表的信息
                            if(Utils.isNotEmpty(itemData.getPathList())){
                                List<CheckErrorBean.Data> pathList = itemData.getPathList();
                                for (CheckErrorBean.Data itemPathData : pathList) {
                                    KnowledgeInnerData innerPathData = KnowledgeInnerData.convert(itemPathData);
                                    if (innerPathData == null) {
                                        continue;
                                    }
                                    KnowledgeStaticData.putKnowledgeInnerInfo(innerPathData);
                                }
                            }

                            KnowledgeInnerData innerData = KnowledgeInnerData.convert(itemData);
                            if (innerData == null) {
                                continue;
                            }
                            KnowledgeStaticData.putKnowledgeInnerInfo(innerData);
                        }
                    }
                    setSuccess(true);
                    // The response's tips travel to getDataFinish, which shows them as a toast on
                    // the check-error path.
                    getDataFinish(resultBean.getData().getTips());
                    return;
                }
                getDataFinish();
            }

            @Override
            public void onFail() {
                Log.e(TAG, "LoadingTmpData, getRelationInfo  fail fail ......");
                getDataFinish();
            }
        });
    }

    private void getRelationInfoOld() {
        if (isCancel()) {
            return;
        }

        // Uses the older relation service and RelationBean model.
        IGetRelationInfo getRelationInfo = KnowledgeStaticData.getGetRelationInfo();
        if (getRelationInfo == null) {
            getDataFinish();
            return;
        }

        String knowledgeId = mDataBean.getKnowledgeId();
        getRelationInfo.getRelationInfo(knowledgeId, new IGetRelationListener() {
            @Override
            public void onSuccess(RelationBean resultBean) {
                Log.i(TAG,"LoadingTmpData, getRelationInfo : " + resultBean);
                // Any non-null response counts as success, even with an empty or null data list;
                // the whole bean is stored for the layout.
                if (resultBean != null) {
                    mDataBean.setRelationBean(resultBean);
                    if (Utils.isNotEmpty(resultBean.getData())) {
                        List<RelationBean.Data> datas = resultBean.getData();
                        for (RelationBean.Data itemData : datas) {
                            KnowledgeInnerData innerData = KnowledgeInnerData.convert(itemData);
                            if (innerData == null) {
                                continue;
                            }
                            KnowledgeStaticData.putKnowledgeInnerInfo(innerData);
                        }
                    }
                    setSuccess(true);
                    getDataFinish();
                    return;
                }
                getDataFinish();
            }

            @Override
            public void onFail() {
                Log.e(TAG, "LoadingTmpData, getRelationInfo  fail fail ......");
                getDataFinish();
            }
        });
    }

    /**
     * Passes empty tips, so no toast is shown.
     */
    public void getDataFinish() {
        getDataFinish("");
    }

    public void getDataFinish(String tips) {
        // Runs before the cancel check, so the waiting view is dismissed even when the load was
        // cancelled.
        mKnowledgeLayout.cancelWaitingView();

        mLoadingFlag = false;
        if (isCancel()) {
            return;
        }

        // Dispatch mirrors getData's type checks, so each type reaches the layout method for the
        // data it requested.
        if (isGoSame()) {
            mKnowledgeLayout.setSame(mKnowledgeName, mDataBean);
        } else if (isCheckError()){
            mKnowledgeLayout.setPreNext(mDataBean);
            // Only the check-error path shows tips, and only when they are non-empty.
            if (!TextUtils.isEmpty(tips)) {
                mKnowledgeLayout.showToast(tips);
            }
        } else if (isPreNextLocation()) {
            mKnowledgeLayout.setPreNextLocation(mDataBean);
        } else {
            mKnowledgeLayout.seeValue(mDataBean);
        }
    }

    private boolean isGoSame() {
        return mType == 3;
    }

    private boolean isCheckError() {
        return mType == 2;
    }

    private boolean isPreNextLocation() {
        return mType == 4;
    }

    private boolean isSeeValue() {
        return mType == 1;
    }

    private void setSuccess(boolean success) {
        mSuccessFlag = success;
    }

    public boolean isSuccess() {
        return mSuccessFlag;
    }

    public void cancel() {
        mQuitFlag = true;
    }

    public boolean isCancel() {
        return mQuitFlag;
    }

    /**
     * Cancellation overrides the loading flag, so a cancelled request never reports as loading.
     */
    public boolean isLoading() {
        if (isCancel()) {
            return false;
        }
        return mLoadingFlag;
    }
}
