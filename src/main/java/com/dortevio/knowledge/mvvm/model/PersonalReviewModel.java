/*
 * Loads book-id and city data through the NetWorkModel singleton and reports results on a
 * ResultCallBack. City information comes from the MMKV entry named by cityInformation when that
 * entry is non-empty. Otherwise it is fetched, run through SecretUtils.uncompress, stored under
 * that key and then parsed. Both city paths set the "MMKV_KEY_HAS_CATCH" entry to "true" before
 * returning a bean.
 */
package com.dortevio.knowledge.mvvm.model;

import android.text.TextUtils;

import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.knowledge.base.ResultCallBack;
import com.dortevio.knowledge.mvvm.bean.CityInfoBean;
import com.dortevio.knowledge.mvvm.bean.GetBookIdBean;
import com.dortevio.knowledge.network.NetWorkModel;
import com.dortevio.knowledge.util.secret.SecretUtils;
import com.dortevio.network.http.GsonHelper;
import com.dortevio.network.http.IRequestResultCallBack;
import com.dortevio.network.util.klog.KLog;

/**从network获取数据，获取到数据后通过ResultCallBack回调给调用者*/
public class PersonalReviewModel{

    /**
     * MMKV key under which the decompressed city JSON string is stored and looked up.
     */
    private static String cityInformation = "city_information";

    /**根据课本信息获取课本的id*/
    public void getBookIdData(String bookId, final ResultCallBack<GetBookIdBean> resultCallBack){

        // bookId is forwarded as a String. Only a reply carrying the tag tested below is parsed
        // into GetBookIdBean.
        NetWorkModel.getInstance().getBookIdData(bookId, new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String typeRet, String str) {
                KLog.d("onRequestSuc str = "+str);
                if (typeRet.equals("getBookInfoByName") && !TextUtils.isEmpty(str)) {
                    GetBookIdBean getBookIdBean = GsonHelper.fromJson(str,GetBookIdBean.class);
                    if (getBookIdBean != null && getBookIdBean.isSuccess()){
                        resultCallBack.successCallBack(getBookIdBean);
                    }else {
                        resultCallBack.failedCallBack("数据获取失败");
                    }
                }
            }

            @Override
            public void onRequestErr(String requestType, String errmessage) {
                resultCallBack.failedCallBack(errmessage);
            }
        });
    }

    /**优先使用缓存的城市信息，没有缓存时从网络获取并解压后缓存*/
    public void getCityInformation(final ResultCallBack<CityInfoBean> resultCallBack){

        // The default "" means "nothing cached" and leads to the network branch.
        String cityInfostr = (String) MMKVUtils.get(cityInformation,"");

        if(!TextUtils.isEmpty(cityInfostr)){
            // The flag is written as the string "true" on this cached path as well as after a
            // fresh fetch.
            MMKVUtils.put("MMKV_KEY_HAS_CATCH","true");
                CityInfoBean cityInfoBean = GsonHelper.fromJson(cityInfostr, CityInfoBean.class);
                resultCallBack.successCallBack(cityInfoBean);
            }else {
            NetWorkModel.getInstance().getCityInformation(new IRequestResultCallBack() {
            @Override
            public void onRequestSuc(String typeRet, String str) {

                if (typeRet.equals("getKnowledgeExamQuestionNum") && !TextUtils.isEmpty(str)) {
                    // The body is decompressed with the "UTF-8" charset name. The decompressed
                    // text, not the raw body, is what gets cached and parsed.
                    String cityinformationStr = SecretUtils.uncompress(str,"UTF-8");
                    com.dortevio.conmonmodule.utils.klog.KLog.e("uyfbausdbf","------> "+cityinformationStr);
                    if(!TextUtils.isEmpty(cityinformationStr)){
                        com.dortevio.conmonmodule.utils.klog.KLog.json("http",cityinformationStr);
                        // The decompressed JSON is cached before parsing, so later calls take the
                        // cached branch and skip the request and decompression.
                        MMKVUtils.put(cityInformation,cityinformationStr);
                        MMKVUtils.put("MMKV_KEY_HAS_CATCH","true");
                        CityInfoBean cityInfoBean = GsonHelper.fromJson(cityinformationStr, CityInfoBean.class);
                        resultCallBack.successCallBack(cityInfoBean);
                    }else {
                        resultCallBack.failedCallBack("数据获取失败");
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
}
