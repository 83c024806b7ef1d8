package com.dortevio.search;

/**
 * Same contract as ISearch; index runs from 0 to getCount() minus one.
 */
public interface ISearchSearch {
	/**
	输入 int index
	得到名称
	@return String
	*/
	public String getName(int index);
	
	/**
	输入 int index
	得到对象
	@return Object
	*/
	public Object getData(int index);
	
	/**
	输入 int index
	得到封面图片，byte[]
	@return byte[]
	*/
	public byte[] getCover(int index);
	
	/**
	@return 得到结果数量
	*/
	public int getCount();
}
