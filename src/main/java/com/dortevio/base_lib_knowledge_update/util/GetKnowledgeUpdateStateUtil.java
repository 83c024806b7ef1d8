/*
 * Runs the knowledge update state request from one shared instance and forwards its response to a
 * single CallbackListener. Callers store parameters with setRequestParams, set a listener, then
 * call start, which builds a CallGetKnowledgeUpdateState from the stored values and sends it. stop
 * cancels and drops that call so that a later start can build a fresh one; release also drops the
 * listener.
 */
package com.dortevio.base_lib_knowledge_update.util;

import android.content.Context;

import com.selvotec.Callback;
import com.selvotec.Response;
import com.dortevio.base_lib_knowledge_update.call.CallGetKnowledgeUpdateState;

public class GetKnowledgeUpdateStateUtil {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile GetKnowledgeUpdateStateUtil mGetKnowledgeUpdateStateUtilInstance = null;
    private Context context;
    private int version;
    private String machineNo;
    private String productName;
    private String interfaceTag;
    private String appTag;
    private String appVersion;
    private String userId;
    private String sysVer;
    private CallbackListener mCallbackListener;
    private CallGetKnowledgeUpdateState mCallGetKnowledgeUpdateState;
    private Callback mKnowledgeUpdateStateCallback;

    public interface CallbackListener{
        void onKnowledgePackageUpdateResp(Response response);
    }

    /**
     * Public, so instances other than the shared one can also be made.
     */
    public GetKnowledgeUpdateStateUtil(Context context){
        this.context = context;
    }

    /**
     * Only the first call's Context is kept; once the instance exists, later Context arguments are
     * ignored.
     */
    public static GetKnowledgeUpdateStateUtil getInstance(Context context) {
        if (mGetKnowledgeUpdateStateUtilInstance == null) {
            synchronized (GetKnowledgeUpdateStateUtil.class) {
                if (mGetKnowledgeUpdateStateUtilInstance == null) {
                    mGetKnowledgeUpdateStateUtilInstance = new GetKnowledgeUpdateStateUtil(context);
                }
            }
        }
        return mGetKnowledgeUpdateStateUtilInstance;
    }

    /**
     * These values are read only when start builds a new call; while one exists, changes here take
     * effect only after stop.
     */
    public void setRequestParams(int version, String machineNo, String productName, String interfaceTag, String appTag,
                                 String appVersion, String userId, String sysVer){
        this.version = version;
        this.machineNo = machineNo;
        this.productName = productName;
        this.interfaceTag = interfaceTag;
        this.appTag = appTag;
        this.appVersion = appVersion;
        this.userId = userId;
        this.sysVer = sysVer;
    }

    public void setCallbackLisener(CallbackListener cl){
        mCallbackListener = cl;
    }

    /**
     * A second start before stop sends nothing, because the existing call blocks the whole block.
     */
    public void start(){
        if(mCallGetKnowledgeUpdateState == null){
            mCallGetKnowledgeUpdateState = new CallGetKnowledgeUpdateState(context,version,machineNo,productName,
                    interfaceTag,appTag,appVersion,userId,sysVer);
            // Both timeouts are set to 2, in whatever unit the call class uses.
            mCallGetKnowledgeUpdateState.setReadTimeout(2);
            mCallGetKnowledgeUpdateState.setConnectTimeout(2);

            if(mKnowledgeUpdateStateCallback == null){
                // Reads mCallbackListener when the response arrives, so a listener set after start
                // still gets it, and none is called after release.
                mKnowledgeUpdateStateCallback = new Callback() {
                    @Override
                    public void onResp(Response response) {
                        if(mCallbackListener != null){
                            mCallbackListener.onKnowledgePackageUpdateResp(response);
                        }
                    }
                };
            }

            if(mCallGetKnowledgeUpdateState != null){
                mCallGetKnowledgeUpdateState.call(mKnowledgeUpdateStateCallback);
            }
        }
    }

    /**
     * Drops the callback, cancels the running call and clears it, so the next start
     * builds a new one from the current parameters.
     */
    public void stop(){
        if(mCallGetKnowledgeUpdateState != null){
            mKnowledgeUpdateStateCallback = null;
            mCallGetKnowledgeUpdateState.cancel();
            mCallGetKnowledgeUpdateState = null;
        }
    }

    /**
     * Unlike stop, this also clears the listener; the shared instance and stored parameters
     * remain, so start works again once a listener is set.
     */
    public void release(){
        if(mCallGetKnowledgeUpdateState != null){
            mKnowledgeUpdateStateCallback = null;
            mCallGetKnowledgeUpdateState.cancel();
            mCallGetKnowledgeUpdateState = null;
        }
        if(mCallbackListener != null){
            mCallbackListener = null;
        }
    }
}
