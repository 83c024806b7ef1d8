/*
 * Holds a status string and a payload of type T; both are read through getters, and subclasses can
 * set value directly.
 */
package com.dortevio.entity;

import com.selvotec.IBean;

public class BaseBean<T> implements IBean {
	private String status;

	protected T value;

	/** 获取状态值 */
	public String getStatus() {
		return status;
	}

	/** 获取返回的有效载荷 */
	public T getValue() {
		return value;
	}
}
