/*
 * Holds paging data for a result list: the current page number, the page size and the total count.
 * It is built either from plain values or from a JSON object.
 */
package com.dortevio.knowledge.domain.search.prac.net.test;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultPage {
	private int curpageNO;
	private int pagesizePerPage;
	public int getCurpageNO() {
		return curpageNO;
	}
	public int getPagesizePerPage() {
		return pagesizePerPage;
	}
	public int getTotal() {
		return total;
	}
	private int total;//总共的数目
	
	public ResultPage(int pageno,int pagesize,int tttotal){
		this.curpageNO =  pageno;
		this.pagesizePerPage = pagesize;
		this.total = tttotal;
	}
	
	/**
	 * Reads the keys getPageNo, getPageSize and getTotal in that order. On a missing or non-int
	 * key the exception is only printed, so fields read before it keep their values and the rest
	 * stay 0.
	 */
	public ResultPage(JSONObject jj){
		try {
			this.curpageNO = jj.getInt("getPageNo");
			this.pagesizePerPage = jj.getInt("getPageSize");
			this.total = jj.getInt("getTotal");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String toString(){
		return "curpageNO=="+curpageNO+"total===="+total+"pagesizePerPage===="+pagesizePerPage;
	}
}
