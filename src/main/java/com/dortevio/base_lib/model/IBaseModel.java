package com.dortevio.base_lib.model;

/**
 * 描述：
 * 模型基类，所有model的父接口都在此，
 * 方便model的统一传递抽象，如get set等
 * <p>
 */
public interface IBaseModel {
    //这个接口仅仅用于model的父接口抽象
}
