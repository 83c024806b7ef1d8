/*
 * Sends knowledge bookmark requests through the shared NetWorkModel instance and reports the
 * parsed SaveKnowledgeBean to a listener passed in by the caller. The public toggle sends either a
 * save request or a cancel request, and a separate call fetches the saved state for the
 * Knowledgeids string. Each callback first checks that the response type string matches its own
 * request, then parses the JSON body. A null bean, or a bean whose isSuccess is false, is reported
 * as a failure with a fixed message. A transport error passes the raw result text to onFail.
 */
package com.dortevio.knowledge.util;

import android.text.TextUtils;

import com.dortevio.knowledge.lib.relation.ISaveKnowledgeInfo;
import com.dortevio.knowledge.lib.relation.data.SaveKnowledgeBean;
import com.dortevio.knowledge.network.NetWorkModel;
import com.dortevio.network.http.GsonHelper;
import com.dortevio.network.http.IRequestResultCallBack;

public class SaveKnowledgeHelper implements ISaveKnowledgeInfo {

    /**
     * When issave is true, knowledgeid, Knowledgeids and title are passed on as the KnowledgeId,
     * relationId and savePath arguments. When issave is false, knowledgeid is sent as the save id,
     * and Knowledgeids and title are not used.
     */
    @Override
    public void saveKnowledgeInfo(boolean issave, String knowledgeid, String Knowledgeids, String title, int type, ISaveKnowledgeInfoListener listener) {

        if (issave) {
            saveKnowledgeInfo(knowledgeid, Knowledgeids, title, type, listener);
        } else {
            cancelSaveKnowledgeInfo(knowledgeid, type, listener);
        }
    }

    @Override
    public void deleteSaveItem(String saveid, ISaveKnowledgeInfoListener listener) {

    }

    @Override
    public void getKnowledgeSave(String Knowledgeids, ISaveKnowledgeInfoListener listener) {

        NetWorkModel.getInstance().getKnowledgeSaveInfo(Knowledgeids, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String type, String result) {

                // Only a success tagged getKnowledgeSaveInfo that also has a non-empty body
                // reaches the listener.
                if(type.equals("getKnowledgeSaveInfo")){
                    if(!TextUtils.isEmpty(result)){
                        SaveKnowledgeBean bean = GsonHelper.fromJson(result, SaveKnowledgeBean.class);
                        // A null bean and a bean reporting no success both end in onFail with this
                        // fixed message; the return stops onSuccess from also firing.
                        if(bean == null || !bean.isSuccess() ){
                            listener.onFail("获取知识点收藏信息失败");
                            return;
                        }
                        listener.onSuccess(bean);
                    }
                }

            }

            @Override
            public void onRequestErr(String type, String result) {
                listener.onFail(result);
            }
        });

    }


    /**
     * Uses the same tag check and success test as the fetch, but matches the saveKnowledgeInfo
     * tag.
     */
    private void saveKnowledgeInfo(String KnowledgeId, String relationId, String savePath, int type, ISaveKnowledgeInfoListener listener) {

        NetWorkModel.getInstance().saveKnowledgeInfo(KnowledgeId, relationId, savePath, type, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String typeRet, String result) {

                if (typeRet.equals("saveKnowledgeInfo")) {
                    if (!TextUtils.isEmpty(result)) {
                        SaveKnowledgeBean bean = GsonHelper.fromJson(result, SaveKnowledgeBean.class);
                        if (bean == null || !bean.isSuccess()) {
                            listener.onFail("收藏知识点失败");
                            return;
                        }
                        listener.onSuccess(bean);
                    }
                }

            }

            @Override
            public void onRequestErr(String typeErr, String result) {
                listener.onFail(result);
            }
        });

    }


    /**
     * Sends only the save id and the type; the callback matches the cancelKnowledgeInfo tag and
     * otherwise works like the save callback.
     */
    private void cancelSaveKnowledgeInfo(String saveId, int type, ISaveKnowledgeInfoListener listener) {

        NetWorkModel.getInstance().cancelKnowledgeInfo(saveId,type, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String typeRet, String result) {

                if(typeRet.equals("cancelKnowledgeInfo")){
                    if(!TextUtils.isEmpty(result)){
                        SaveKnowledgeBean bean = GsonHelper.fromJson(result, SaveKnowledgeBean.class);
                        if(bean == null || !bean.isSuccess()){
                            listener.onFail("取消收藏知识点失败");
                            return;
                        }
                        listener.onSuccess(bean);
                    }
                }

            }

            @Override
            public void onRequestErr(String typeErr, String result) {
                listener.onFail(result);
            }
        });


    }

}
