/*
 * Runs the user-id, license and authorization requests through KnowledgeOutModel and exposes each
 * reply through a lazily created LiveData. Each getter must run before its request, because the
 * callbacks post into the fields directly. All three requests post null on failure, so an observer
 * gets one value per call either way. getConfigItem posts nothing; it copies the remove-logo flag
 * into the KnowledgeConfig singleton instead.
 */
package com.dortevio.knowledge.mvvm.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.knowledge.base.BaseViewModel;
import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.mvvm.bean.AuthorizeVerifyNetBean;
import com.dortevio.knowledge.mvvm.bean.ConfigItemNetBean;
import com.dortevio.knowledge.mvvm.bean.GenerateUserIdNetBean;
import com.dortevio.knowledge.mvvm.bean.LicenseNetBean;
import com.dortevio.knowledge.mvvm.model.KnowledgeOutModel;

public class KnowledgeOutViewModel extends BaseViewModel {
    private MutableLiveData<GenerateUserIdNetBean> mGenerateUserIdLiveData;
    private MutableLiveData<LicenseNetBean> mLicenseMutableLiveData;
    private MutableLiveData<AuthorizeVerifyNetBean> mAuthorizeVerifyMutableLiveData;
    private MutableLiveData<ConfigItemNetBean> mGetConfigNetLiveData;
    /**
     * Created once in the constructor and shared by every request in this class.
     */
    private KnowledgeOutModel mOutModel;

    public KnowledgeOutViewModel() {
        mOutModel = new KnowledgeOutModel();
    }

    public MutableLiveData<AuthorizeVerifyNetBean> getAuthorizeVerifyMutableLiveData() {
        if (mAuthorizeVerifyMutableLiveData == null) {
            mAuthorizeVerifyMutableLiveData = new MutableLiveData<>();
        }
        return mAuthorizeVerifyMutableLiveData;
    }

    public MutableLiveData<LicenseNetBean> getLicenseMutableLiveData() {
        if (mLicenseMutableLiveData == null) {
            mLicenseMutableLiveData = new MutableLiveData<>();
        }
        return mLicenseMutableLiveData;
    }

    public MutableLiveData<GenerateUserIdNetBean> getGenerateUserIdLiveData() {
        if (mGenerateUserIdLiveData == null) {
            mGenerateUserIdLiveData = new MutableLiveData<>();
        }
        return mGenerateUserIdLiveData;
    }

    public MutableLiveData<ConfigItemNetBean> getConfigNetBeanLiveData() {
        if (mGetConfigNetLiveData == null) {
            mGetConfigNetLiveData = new MutableLiveData<>();
        }
        return mGetConfigNetLiveData;
    }

    public void generateUserId(String originUserId) {
        // The original user id goes to the model unchanged. Success posts the reply as is, even
        // when it is null.
        mOutModel.generateUserId(originUserId, new ResultCallBack<GenerateUserIdNetBean>() {
            @Override
            public void successCallBack(GenerateUserIdNetBean data) {
                mGenerateUserIdLiveData.postValue(data);
            }

            @Override
            public void failedCallBack(String errMsg) {
                // Null marks failure, so observers cannot tell a failed request from a null
                // success reply.
                mGenerateUserIdLiveData.postValue(null);
            }
        });
    }


    public void getLicense(String originUserId) {
        mOutModel.getLicense(originUserId, new ResultCallBack<LicenseNetBean>() {
            @Override
            public void successCallBack(LicenseNetBean data) {
                mLicenseMutableLiveData.postValue(data);
            }

            @Override
            public void failedCallBack(String errMsg) {
                mLicenseMutableLiveData.postValue(null);
            }
        });
    }

    /**
     * Sends both the user id and the license string. The outcome reaches observers only through
     * getAuthorizeVerifyMutableLiveData.
     */
    public void authorizeVerify(String originUserId, String license) {
        mOutModel.authorizeVerify(originUserId, license, new ResultCallBack<AuthorizeVerifyNetBean>() {
            @Override
            public void successCallBack(AuthorizeVerifyNetBean data) {
                mAuthorizeVerifyMutableLiveData.postValue(data);
            }

            @Override
            public void failedCallBack(String errMsg) {
                mAuthorizeVerifyMutableLiveData.postValue(null);
            }
        });
    }

    public void getConfigItem() {
        // The result goes into global config rather than a LiveData, so the change is seen by any
        // code that reads KnowledgeConfig afterwards.
        mOutModel.getConfigItem(new ResultCallBack<ConfigItemNetBean>() {

            @Override
            public void successCallBack(ConfigItemNetBean data) {
                // The flag is set only when both the bean and its data are present. A missing
                // reply or a failure leaves the previous setting in place.
                if (data != null && data.getData() != null) {
                    KnowledgeConfig.getInstance().setIsRemoveLogo(data.getData().getIsRemoveLogo());
                }
            }

            @Override
            public void failedCallBack(String errMsg) {

            }
        });
    }
}
