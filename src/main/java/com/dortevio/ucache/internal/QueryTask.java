/*
 * Holds one query or one received reply: funindex 1 marks a request, 2 a reply, and revlist
 * collects replies for a pending request.
 */
package com.dortevio.ucache.internal;

import java.util.ArrayList;

public class QueryTask{
	int funindex;
	String url;
	String ipAddr;
	int fid;		//对应 fileID
	int status=0;
	int start=0;
	int len=0;
	int flag=0;  //文件完成标志
	int fsize=0;   //文件大小
	int filesize;
	String fname;  //文件名
	boolean used=false;
	ArrayList<QueryTask> revlist; //接收到的ip列表 
	public QueryTask(){
		revlist=new ArrayList<QueryTask>();
	}
}
