package com.dortevio.conmonmodule.camera;

/**
 * 摄像头的管理类
 **/
public interface ICameraManager {

}
