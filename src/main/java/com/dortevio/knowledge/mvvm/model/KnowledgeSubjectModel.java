/*
 * Wraps the knowledge-subject network requests so that each public method turns one NetWorkModel
 * call into exactly one outcome on a ResultCallBack. Each method passes an anonymous
 * IRequestResultCallBack to the NetWorkModel singleton. Its onRequestSuc accepts only responses
 * whose typeRet tag matches the expected request name. It then rejects an empty body, parses the
 * JSON with GsonHelper into the method's bean type, and checks isSuccess() before calling
 * successCallBack. Its onRequestErr passes the network layer's message straight to failedCallBack.
 * The class holds no fields, so calls are independent of each other and may be made in any order.
 */
package com.dortevio.knowledge.mvvm.model;

import android.text.TextUtils;

import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.lib.relation.data.KnowledgeDirBean;
import com.dortevio.knowledge.lib.relation.data.SaveKnowledgeBean;
import com.dortevio.knowledge.mvvm.bean.KnowledgeEnglishDirBean;
import com.dortevio.knowledge.mvvm.bean.KnowledgeSearchEntryBean;
import com.dortevio.knowledge.network.NetWorkModel;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.util.KnowlegeDirTest;
import com.dortevio.network.http.GsonHelper;
import com.dortevio.network.http.IRequestResultCallBack;
import com.dortevio.network.util.klog.KLog;
import com.dortevio.pointline.bean.SimpleKnowledgeBean;

/**从network获取数据，获取到数据后通过ResultCallBack回调给调用者*/
public class KnowledgeSubjectModel  {


    /**获取科目下学段的知识点数据*/
    public void getPhaseKnowledgeData(int page,int pageSize, final ResultCallBack<SimpleKnowledgeBean> resultCallBack) {

        // Results reach resultCallBack only past the typeRet check below. A response tagged
        // with another typeRet ends with neither successCallBack nor
        // failedCallBack, so a caller may never hear back.
        NetWorkModel.getInstance().getPhaseKnowledgeData(page,pageSize, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String typeRet, String str) {
                // The full body is logged before the tag check, so responses that are later
                // ignored for a non-matching tag still appear in the log.
                KLog.d("onRequestSuc str = "+str);
                // The comparison is String.equals, so the tag must match "getPhaseKnowledgeData"
                // exactly, including case.
                if (typeRet.equals("getPhaseKnowledgeData")) {
                    if (!TextUtils.isEmpty(str)) {
                        // A body that Gson cannot map to SimpleKnowledgeBean is caught by the null
                        // check on the next line rather than reaching the caller.
                        SimpleKnowledgeBean simpleKnowledgeBean = GsonHelper.fromJson(str, SimpleKnowledgeBean.class);
                        // Both conditions must hold. A parsed bean whose isSuccess() is false gets
                        // the same fixed failure text as a null bean, and nothing from the
                        // server's own payload is passed on.
                        if (simpleKnowledgeBean != null && simpleKnowledgeBean.isSuccess()){
                            resultCallBack.successCallBack(simpleKnowledgeBean);
                        }else {
                            resultCallBack.failedCallBack("数据获取失败");
                        }
                    } else {
                        // TextUtils.isEmpty is true for both null and "", so both cases end here
                        // with a message such as "getPhaseKnowledgeData str=null".
                        resultCallBack.failedCallBack(typeRet + " str=null");
                    }
                }
            }

            @Override
            public void onRequestErr(String requestType, String errmessage) {
                // requestType is not inspected, so any transport error from this request reaches
                // the caller with the network layer's text unchanged.
                resultCallBack.failedCallBack(errmessage);
            }
        });
    }

    /**获取学段知识点目录*/
    public void getPhaseKnowledgeDir(final ResultCallBack<KnowledgeEnglishDirBean> resultCallBack) {

        // This request takes no paging or id arguments; which directory comes back is decided
        // inside NetWorkModel.
        NetWorkModel.getInstance().getPhaseKnowledgeDir( new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String typeRet, String str) {
                KLog.d("onRequestSuc str = "+str);

                // 调试用：把返回数据写入文件
                boolean isDebug = false;
                // When isDebug is true, the raw body is written twice, under PATH_USB and under
                // PATH_SDCARD. Both files are named from the current subject id plus the fixed
                // suffix. The write runs before the tag check, so it also captures bodies that
                // carry other tags.
                if (isDebug) {
                    String fileName = NetworkEnvironment.getSubjectId() + "_knowlegeTest__.text";
                    KnowlegeDirTest.writeToFile(KnowlegeDirTest.PATH_USB + fileName, str);
                    KnowlegeDirTest.writeToFile(KnowlegeDirTest.PATH_SDCARD + fileName, str);
                }

                // The expected tag is the network method's name, "getPhaseKnowledgeDir", the same
                // tag that getKnowledgeDirBean waits for below.
                if (typeRet.equals("getPhaseKnowledgeDir")) {
                    if (!TextUtils.isEmpty(str)) {
                        // The directory JSON is read into KnowledgeEnglishDirBean here;
                        // getKnowledgeDirBean reads the same kind of response into
                        // KnowledgeDirBean instead.
                        KnowledgeEnglishDirBean dirBean = GsonHelper.fromJson(str, KnowledgeEnglishDirBean.class);
                        if (dirBean != null && dirBean.isSuccess()){
                            resultCallBack.successCallBack(dirBean);
                        }else {
                            resultCallBack.failedCallBack("数据获取失败");
                        }
                    } else {
                        resultCallBack.failedCallBack(typeRet + " str=null");
                    }
                }
            }

            @Override
            public void onRequestErr(String requestType, String errmessage) {
                resultCallBack.failedCallBack(errmessage);
            }
        });
    }

    /**获取学段知识点目录*/
    public void getKnowledgeDirBean(final ResultCallBack<KnowledgeDirBean> resultCallBack) {

        // This sends the same request as getPhaseKnowledgeDir and matches the same tag, but it
        // delivers a KnowledgeDirBean from the relation library. Unlike that method, it does not
        // log the body.
        NetWorkModel.getInstance().getPhaseKnowledgeDir( new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String typeRet, String str) {

                // 调试用：把返回数据写入文件
                boolean isDebug = false;
                if (isDebug) {
                    String fileName = NetworkEnvironment.getSubjectId() + "_knowlegeTest__.text";
                    KnowlegeDirTest.writeToFile(KnowlegeDirTest.PATH_USB + fileName, str);
                    KnowlegeDirTest.writeToFile(KnowlegeDirTest.PATH_SDCARD + fileName, str);
                }

                if (typeRet.equals("getPhaseKnowledgeDir")) {
                    if (!TextUtils.isEmpty(str)) {
                        // Only the target bean type differs from getPhaseKnowledgeDir; the
                        // empty-body, null and isSuccess() handling are the same.
                        KnowledgeDirBean dirBean = GsonHelper.fromJson(str, KnowledgeDirBean.class);
                        if (dirBean != null && dirBean.isSuccess()){
                            resultCallBack.successCallBack(dirBean);
                        }else {
                            resultCallBack.failedCallBack("数据获取失败");
                        }
                    } else {
                        resultCallBack.failedCallBack(typeRet + " str=null");
                    }
                }
            }

            @Override
            public void onRequestErr(String requestType, String errmessage) {
                resultCallBack.failedCallBack(errmessage);
            }
        });
    }

    /**学段知识点目录的知识点*/
    public void getPhaseKnowledgeDirKnowledge(String pId, final ResultCallBack<KnowledgeEnglishDirBean> resultCallBack) {

        // pId is forwarded unchanged, and the reply must carry the tag
        // "getPhaseKnowledgeDirKnowledge" to be handled.
        NetWorkModel.getInstance().getPhaseKnowledgeDirKnowledge(pId, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String typeRet, String str) {
                KLog.d("onRequestSuc str = "+str);

                if (typeRet.equals("getPhaseKnowledgeDirKnowledge")) {
                    if (!TextUtils.isEmpty(str)) {
                        // The knowledge points under a directory node are parsed into the same
                        // KnowledgeEnglishDirBean type that the directory call uses.
                        KnowledgeEnglishDirBean dirBean = GsonHelper.fromJson(str, KnowledgeEnglishDirBean.class);
                        if (dirBean != null && dirBean.isSuccess()){
                            resultCallBack.successCallBack(dirBean);
                        }else {
                            resultCallBack.failedCallBack("数据获取失败");
                        }
                    } else {
                        resultCallBack.failedCallBack(typeRet + " str=null");
                    }
                }
            }

            @Override
            public void onRequestErr(String requestType, String errmessage) {
                resultCallBack.failedCallBack(errmessage);
            }
        });
    }

    /**获取用户的知识点学习情况*/
    public void getUserKnowledgeState(String kIds, final ResultCallBack<KnowledgeEnglishDirBean> resultCallBack) {

        // kIds is passed on as one string, without splitting or checking here.
        NetWorkModel.getInstance().getUserKnowledgeState(kIds, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String typeRet, String str) {
                KLog.d("onRequestSuc str = "+str);

                if (typeRet.equals("getUserKnowledgeState")) {
                    if (!TextUtils.isEmpty(str)) {
                        // The user's learning-state reply shares the KnowledgeEnglishDirBean type,
                        // so callers tell these results apart by which method they called, not by
                        // the bean type.
                        KnowledgeEnglishDirBean dirBean = GsonHelper.fromJson(str, KnowledgeEnglishDirBean.class);
                        if (dirBean != null && dirBean.isSuccess()){
                            resultCallBack.successCallBack(dirBean);
                        }else {
                            resultCallBack.failedCallBack("数据获取失败");
                        }
                    } else {
                        resultCallBack.failedCallBack(typeRet + " str=null");
                    }
                }
            }

            @Override
            public void onRequestErr(String requestType, String errmessage) {
                resultCallBack.failedCallBack(errmessage);
            }
        });
    }

    /**知识点搜索入口*/
    public void getKnowledgeSearchSubject(final ResultCallBack<KnowledgeSearchEntryBean> resultCallBack) {

        // This takes no parameters; the reply must be tagged "getKnowledgeSearchSubject" and is
        // parsed into KnowledgeSearchEntryBean.
        NetWorkModel.getInstance().getKnowledgeSearchSubject( new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String typeRet, String str) {
                KLog.d("onRequestSuc str = "+str);

                if (typeRet.equals("getKnowledgeSearchSubject")) {
                    if (!TextUtils.isEmpty(str)) {
                        KnowledgeSearchEntryBean entryBean = GsonHelper.fromJson(str, KnowledgeSearchEntryBean.class);
                        if (entryBean != null && entryBean.isSuccess()){
                            resultCallBack.successCallBack(entryBean);
                        }else {
                            resultCallBack.failedCallBack("数据获取失败");
                        }
                    } else {
                        resultCallBack.failedCallBack(typeRet + " str=null");
                    }
                }
            }

            @Override
            public void onRequestErr(String requestType, String errmessage) {
                resultCallBack.failedCallBack(errmessage);
            }
        });
    }

    /**获取保存过的知识点信息*/
    public void getKnowledgeSaveInfo(String knowledgeId, final ResultCallBack<SaveKnowledgeBean> resultCallBack) {
        // Like the read methods above, this method and the save and cancel methods report an
        // empty body as a failure. So every response with a matching tag produces exactly one
        // callback.
        NetWorkModel.getInstance().getKnowledgeSaveInfo(knowledgeId,new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String typeRet, String str) {
                // The save-related methods do not log the response body, unlike the read methods
                // above.
                if (typeRet.equals("getKnowledgeSaveInfo")) {
                    if (!TextUtils.isEmpty(str)) {
                        SaveKnowledgeBean mSaveKnowledgeBean = GsonHelper.fromJson(str, SaveKnowledgeBean.class);
                        if (mSaveKnowledgeBean != null && mSaveKnowledgeBean.isSuccess()){
                            resultCallBack.successCallBack(mSaveKnowledgeBean);
                        } else{
                            // Each save-related operation has its own failure text for a null bean
                            // or isSuccess() false, so callers can show which step failed.
                            resultCallBack.failedCallBack("获取知识点收藏信息失败");
                        }
                    } else {
                        resultCallBack.failedCallBack(typeRet + " str=null");
                    }
                }
            }

            @Override
            public void onRequestErr(String requestType, String errmessage) {
                resultCallBack.failedCallBack(errmessage);
            }
        });
    }

    /**保存知识点*/
    public void saveKnowledgeInfo(String knowledgeId, String knowledgeIds, String knowledgeName, int type,final ResultCallBack<SaveKnowledgeBean> resultCallBack) {
            // The id, id list, name and type are all forwarded as given, and the reply must be
            // tagged "saveKnowledgeInfo".
            NetWorkModel.getInstance().saveKnowledgeInfo(knowledgeId,knowledgeIds,knowledgeName,type,new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String typeRet, String str) {
                if (typeRet.equals("saveKnowledgeInfo")) {
                    if (!TextUtils.isEmpty(str)) {
                        SaveKnowledgeBean mSaveKnowledgeBean = GsonHelper.fromJson(str, SaveKnowledgeBean.class);
                        if (mSaveKnowledgeBean != null && mSaveKnowledgeBean.isSuccess()){
                            resultCallBack.successCallBack(mSaveKnowledgeBean);
                        }else{
                            // A parsed reply with isSuccess() false is reported with this fixed
                            // text instead of the server's message.
                            resultCallBack.failedCallBack("收藏知识点失败");
                        }
                    } else {
                        resultCallBack.failedCallBack(typeRet + " str=null");
                    }
                }
            }

            @Override
            public void onRequestErr(String requestType, String errmessage) {
                resultCallBack.failedCallBack(errmessage);
            }
        });
    }

    /**取消知识点*/
    public void cancelKnowledgeInfo(String knowledgeId,final int type, final ResultCallBack<SaveKnowledgeBean> resultCallBack) {
            // The reply must be tagged "cancelKnowledgeInfo". A successful result arrives as the
            // same SaveKnowledgeBean type that the save call returns.
            NetWorkModel.getInstance().cancelKnowledgeInfo(knowledgeId, type, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String typeRet, String str) {
                if (typeRet.equals("cancelKnowledgeInfo")) {
                    if (!TextUtils.isEmpty(str)) {
                        SaveKnowledgeBean mSaveKnowledgeBean = GsonHelper.fromJson(str, SaveKnowledgeBean.class);
                        if (mSaveKnowledgeBean != null && mSaveKnowledgeBean.isSuccess()){
                            resultCallBack.successCallBack(mSaveKnowledgeBean);
                        }else{
                            resultCallBack.failedCallBack("取消收藏知识点失败");
                        }
                    } else {
                        resultCallBack.failedCallBack(typeRet + " str=null");
                    }
                }
            }

            @Override
            public void onRequestErr(String requestType, String errmessage) {
                resultCallBack.failedCallBack(errmessage);
            }
        });
    }
}
