/*
 * A named string value with an optional id. set and id return this for chaining, and create wraps
 * this same object, so a later set is visible through the returned EParameter.
 */
package com.dortevio.uBuddyNew;

/**
 * 字符串的评测参数
 */
public class EString implements IParam<String>{
	private String name;
	private String real;
	private String id;
	
	public EString(String name, String real) {
		this.name = name;
		this.real = real;
	}
	
	@Override
	public String name() {
		return name;
	}

	@Override
	public String get() {
		return real;
	}

	@Override
	public EString set(String object) {
		real = object;
		return this;
	}

	@Override
	public EParameter create() {
		EParameter parameter = new EParameter();
		parameter.set(this);
		return parameter;
	}
	
	public EString id(String id) {
		this.id = id;
		return this;
	}

	public String getId() {
		return id;
	}
}
