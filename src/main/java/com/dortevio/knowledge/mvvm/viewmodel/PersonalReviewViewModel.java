/*
 * Holds two LiveData streams filled by PersonalReviewModel: one for the book-id lookup and one for
 * city information. Each getter creates its MutableLiveData on first call, and each request hands
 * the model a ResultCallBack that posts the bean on success or null on failure, so observers read
 * null as a failed request.
 */
package com.dortevio.knowledge.mvvm.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.dortevio.knowledge.base.BaseViewModel;
import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.mvvm.bean.CityInfoBean;
import com.dortevio.knowledge.mvvm.bean.GetBookIdBean;
import com.dortevio.knowledge.mvvm.model.PersonalReviewModel;

public class PersonalReviewViewModel extends BaseViewModel {

    private PersonalReviewModel model ;
    public PersonalReviewViewModel(){
        model= new PersonalReviewModel();
    }

    private MutableLiveData<GetBookIdBean> getBookIdMutableLiveData;

    /**
     * Lazily creates the stream on first call; later calls return the same instance.
     */
    public MutableLiveData<GetBookIdBean> getBookIdLiveData() {
        if (getBookIdMutableLiveData == null) {
            getBookIdMutableLiveData = new MutableLiveData<>();
        }
        return getBookIdMutableLiveData;
    }

    public void getBookIdData(String bookId) {
        model.getBookIdData(bookId, new ResultCallBack<GetBookIdBean>() {

            @Override
            public void successCallBack(GetBookIdBean bean) {
                // If no one has asked for the stream yet, the result is dropped rather than
                // stored.
                if (getBookIdMutableLiveData != null) {
                    getBookIdMutableLiveData.postValue(bean);
                }
            }

            @Override
            public void failedCallBack(String error) {
                if (getBookIdMutableLiveData != null) {
                    getBookIdMutableLiveData.postValue(null);
                }
            }
        });
    }


    private MutableLiveData<CityInfoBean> cityInfoBeanMutableLivdData;
    public MutableLiveData<CityInfoBean> getCityInformationMutableLiveData(){
        if (cityInfoBeanMutableLivdData==null){
            cityInfoBeanMutableLivdData=new MutableLiveData<>();
        }
        return cityInfoBeanMutableLivdData;
    }

    /**
     * Posts straight to the field with no null check, so getCityInformationMutableLiveData must
     * have been called before the response arrives.
     */
    public void getCityInformation(){
        model.getCityInformation(new ResultCallBack<CityInfoBean>() {
            @Override
            public void successCallBack(CityInfoBean bean) {
                cityInfoBeanMutableLivdData.postValue(bean);
            }

            @Override
            public void failedCallBack(String error) {
                cityInfoBeanMutableLivdData.postValue(null);
            }
        });
    }
}
