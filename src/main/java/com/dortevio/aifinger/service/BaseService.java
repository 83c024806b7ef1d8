/*
 * Declares the contract a recognition service fulfils: frames go in through feedData, results and
 * per-frame completion come back through the registered IDetectCallBack, and pause, stop and reset
 * control its lifecycle.
 */
package com.dortevio.aifinger.service;

import com.dortevio.aifinger.image.ImageDataEntity;
import com.dortevio.aifinger.service.callback.IDetectCallBack;

/**
 * 识别服务接口
 *
 */
public interface BaseService {


    void setDetectCallBack(IDetectCallBack detectCallBack);

    void removeDetectCallBack();

    /**
     * 传入数据
     * @param imageDataEntity
     * @param continuepic
     */
    void feedData(ImageDataEntity imageDataEntity, boolean continuepic);


    /**
     * 暂停识别
     */
    void pauseDetect();

    /**
     * 停止识别同时进行资源回收
     */
    void stopDetect();


    /**
     * 重置参数
     */
    void resetParams();

}
