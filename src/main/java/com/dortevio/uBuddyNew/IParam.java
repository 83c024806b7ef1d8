package com.dortevio.uBuddyNew;

/**
 * 评测参数接口，参数可以是字符串类型的、int类型、对象类型的等等。
 *
 * @param <T>
 */
public interface IParam<T> {
	/**
	 * 参数名
	 * @return 参数名
	 */
	public String name();
	/**
	 * 当前参数实际的值。
	 * @return 参数值
	 */
	public T get();
	/**
	 * 给当前参数设定值。
	 * @param object 设定的值 
	 * @return 当前的参数对象
	 */
	public IParam<T> set(T object);
	/**
	 * 创建一个参数包，含有当前的这个参数。
	 * @return 参数包
	 */
	public EParameter create();
}
