package com.dortevio.base_lib.model;

/**
 * 描述：
 * 实体模型的基类，所有model的父类在此
 * <p>
 */

public abstract class BaseModel implements IBaseModel {

    /**
     * 类名称-用于日志
     */
    protected final String TAG = "dortevio" + getClass().getSimpleName();
}
