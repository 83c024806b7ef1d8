/*
 * Plain holder of a running and a previous sum with a result code.
 */
package com.dortevio.system;

public class NoahChecksumClass
{
	public long no;
	public long nowsum;
	public long oldsum;
	public int  result;
}
