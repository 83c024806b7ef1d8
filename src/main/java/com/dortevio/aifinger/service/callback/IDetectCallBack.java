/*
 * Contract for receiving detector results. onSuccess carries the service, recognition and image,
 * onFail carries one of the type codes below with a message and image tag, and setGestrueCallback
 * installs the listener that results are passed on to.
 */
package com.dortevio.aifinger.service.callback;

import com.dortevio.aifinger.data.Recognition;
import com.dortevio.aifinger.image.ImageDataEntity;
import com.dortevio.aifinger.service.BaseService;

public interface IDetectCallBack {
    int FAILE_NO_TYPE = 0x00;
    int FAILE_TYPE_IMAGE_BLOCK = 0x01;
    int FAILE_TYPE_HAND_DETECT = 0x02;
    int FAILE_TYPE_HAND_BLOCK = 0x03;
    int FAILE_TYPE_FINGER_DETECT = 0x04;
    int FAILE_TYPE_FINGER_BLOCK = 0x05;
    int FAILE_TYPE_PRESS_DETECT = 0x06;
    int FAILE_TYPE_PRESS_BLOCK = 0x07;
    int FAILE_TYPE_TEXT_DETECT = 0x08;
    int FAILE_TYPE_TEXT_BLOCK = 0x09;
    int SUCCESS_TYPE = -1;

    void reflash(Recognition recognition);

    void onOneFrameDone(String savePath);

    void onSuccess(BaseService service,Recognition recognition,ImageDataEntity image);

    void onFail(int type, String errorStr, String iamgeTag);

    void setGestrueCallback(OnRecognizeListener callback);
}
