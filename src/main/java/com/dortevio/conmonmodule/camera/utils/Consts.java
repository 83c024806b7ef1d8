package com.dortevio.conmonmodule.camera.utils;

/**
 * 拍照的各种属性
 */
public final class Consts {

  /** zoom操作模式-没有进行任何操作的初始模式 **/
  public static final int MODE_INIT = 0;
  /** zoom操作模式-zoom操作中的模式 **/
  public static final int MODE_ZOOM = 1;
  /** 用户拍照的照片 **/
  public static final int TYPE_PICTURE = 1;
  /** 用户拍照的预览数据 **/
  public static final int TYPE_PREVIEW = 0;
  /** 保存图片成功 **/
  public static final int SAVE_PICTURE_SUCCESS = 1;
  /** 保存图片失败 **/
  public static final int SAVE_PICTURE_FAILURE = -1;
  /** 保存图片的路径 **/
  public static final String SAVE_IMG_PATH = "save_img_path";
  /** 保存图片的父路径 **/
  public static final String SAVE_IMG_PARENT_PATH = "save_img_parent_path";
}
