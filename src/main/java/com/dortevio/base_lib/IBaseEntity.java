package com.dortevio.base_lib;

import android.os.Parcelable;

/**
 * 描述：
 * 实体类的基础接口
 * 为了支持使用Parcelable接口
 */
public interface IBaseEntity extends Parcelable {
}
