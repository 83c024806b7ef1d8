/*
 * Holds one word mastery row; OperateData copies cursor columns of the same names into these
 * fields and reads them back when building selections and values.
 */
package com.dortevio.knowledge.database;

public class WordMaster {
	public String fileid; // 课本编号
	public String unite; // 单元编号
	public String segment; // 课文序号
	public String master; // 练习掌握情况
	public String userid; // 用户编号
	public String word; // 词语
	public String strex; // 正确性
	public String oldmaster; // 过去的掌握情况

	public int testResult; // 测验结果

	public WordMaster() {
	}

	/**
	 * oldmaster stays null and testResult stays 0 here.
	 */
	public WordMaster(String fileid, String unite, String segment,
			String word, String master, String userid, String strex) {
		this.fileid = fileid;

		this.unite = unite;

		this.segment = segment;

		this.word = word;

		this.master = master;

		this.userid = userid;

		this.strex = strex;
	}
}
