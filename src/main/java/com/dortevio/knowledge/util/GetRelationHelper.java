/*
 * Two relation lookups through the network singleton. getRelationInfo calls the V2 endpoint and
 * parses a RelationBean, while getRelationInfoV3 calls the V3 endpoint and parses a
 * CheckErrorBean. Each reacts only when the response type matches its own tag and the body is
 * non-empty. A null or unsuccessful bean and any request error both go to the listener's
 * argument-less onFail, so the cause is not passed on.
 */
package com.dortevio.knowledge.util;

import android.text.TextUtils;
import android.util.Log;

import com.dortevio.knowledge.lib.relation.IGetRelationInfo;
import com.dortevio.knowledge.lib.relation.IGetRelationInfoV3;
import com.dortevio.knowledge.lib.relation.IGetRelationListener;
import com.dortevio.knowledge.lib.relation.IGetRelationV3Listener;
import com.dortevio.knowledge.lib.relation.data.CheckErrorBean;
import com.dortevio.knowledge.lib.relation.data.RelationBean;
import com.dortevio.knowledge.network.NetWorkModel;
import com.dortevio.network.http.GsonHelper;
import com.dortevio.network.http.IRequestResultCallBack;

public class GetRelationHelper implements IGetRelationInfo, IGetRelationInfoV3 {

    @Override
    public void getRelationInfo(String idStr, IGetRelationListener listener) {
        // A null listener returns before any request is sent.
        if (listener == null) {
            return;
        }
        NetWorkModel.getInstance().getUserKnowledgeResRelationV2(idStr, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String type, String str) {
                Log.e("lugx", "getUserKnowledgeResRelationV2 : " + str);
                // Only responses tagged with this exact string are handled; any other type or an
                // empty body ends with no listener call.
                if (type.equals("getUserKnowledgeResRelation")) {
                    if (!TextUtils.isEmpty(str)) {
                        // Starts as null so a parse that yields nothing falls into the failure
                        // branch.
                        RelationBean relationBean = null;
                        if (!TextUtils.isEmpty(str)) {
                            relationBean = GsonHelper.fromJson(str, RelationBean.class);
                        }
                        // Failure requires no body detail: a null bean and isSuccess false both
                        // lead to the same onFail.
                        if (relationBean == null || !relationBean.isSuccess()) {
                            listener.onFail();
                        } else {
                            listener.onSuccess(relationBean);
                        }

                    }
                }
            }

            @Override
            public void onRequestErr(String type, String msg) {
                // The error path reports only that the call failed; type and msg are dropped.
                if (listener != null) {
                    listener.onFail();
                }
            }
        });
    }

    @Override
    public void getRelationInfoV3(String idStr, IGetRelationV3Listener listener) {
        // Unlike getRelationInfo, this sends the request without first checking the listener; only
        // the error path checks it for null.
        NetWorkModel.getInstance().getUserKnowledgeResRelationV3(idStr, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String type, String str) {
                Log.e("lugx", "getUserKnowledgeResRelationV3 : " + str);
                // The tag must equal the V3 name exactly; other tags or an empty body produce no
                // callback.
                if (type.equals("getUserKnowledgeResRelationV3")) {
                    if (!TextUtils.isEmpty(str)) {
                        CheckErrorBean relationBean = null;
                        if (!TextUtils.isEmpty(str)) {
                            relationBean = GsonHelper.fromJson(str, CheckErrorBean.class);
                        }
                        // A null bean or isSuccess false both lead to the same argument-less
                        // onFail.
                        if (relationBean == null || !relationBean.isSuccess()) {
                            listener.onFail();
                        } else {
                            listener.onSuccess(relationBean);
                        }

                    }
                }
            }

            @Override
            public void onRequestErr(String type, String msg) {
                // As in the V2 lookup, the network message is discarded.
                if (listener != null) {
                    listener.onFail();
                }
            }
        });
    }
}
