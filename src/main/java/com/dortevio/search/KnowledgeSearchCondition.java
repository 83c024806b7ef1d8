/*
 * Describes a knowledge-tree search for UnixSearchResult: which directories to scan, the ".zsdb"
 * suffix that files must carry, and a per-path acceptance test delegated to KnowledgeAccept with
 * the stored subject and learning period. The storage root and the top-level category folders are
 * scanned one level deep, while the knowledge-point folders are scanned recursively.
 */
package com.dortevio.search;

import java.util.ArrayList;
import java.util.List;

// 知识树搜索条件
public class KnowledgeSearchCondition implements ISearchCondition {

	private String subject; // 学科
	private String learnPeriod; // 学段
	// 知识树文件扩展名
	protected final String zsdb = ".zsdb";
	
	public KnowledgeSearchCondition (String subject, String learnPeriod) {
		this.subject = subject;
		this.learnPeriod = learnPeriod;
	}
	
	@Override
	public List<SearchDir> getDir () {
		// Both prefixes currently resolve to the same external storage root; the directories are
		// then listed only once.
		String usbDir = Storage.PATH_USB;
		String sdDir = Storage.PATH_SDCARD;
		List<SearchDir> list = new ArrayList<SearchDir> ();
		// 添加USB目录	
		list.add (new SearchDir (usbDir, false));
		list.add (new SearchDir (usbDir + "中学/", false));
		list.add (new SearchDir (usbDir + "综合/", false));
		list.add (new SearchDir (usbDir + "小学/", false));
		list.add (new SearchDir (usbDir + "中学知识点搜学/", true));
		list.add (new SearchDir (usbDir + "中学/中学知识点搜学/", true));
		list.add (new SearchDir (usbDir + "综合/中学知识点搜学/", true));
		list.add (new SearchDir (usbDir + "小学知识搜学/", true));
		list.add (new SearchDir (usbDir + "小学/小学知识搜学/", true));
		list.add (new SearchDir (usbDir + "综合/小学知识搜学/", true));
		// 添加外置Sd目录
		if (!sdDir.equals(usbDir)) {
		list.add (new SearchDir (sdDir, false));
		list.add (new SearchDir (sdDir + "中学/", false));
		list.add (new SearchDir (sdDir + "综合/", false));
		list.add (new SearchDir (sdDir + "小学/", false));
		list.add (new SearchDir (sdDir + "中学知识点搜学/", true));
		list.add (new SearchDir (sdDir + "中学/中学知识点搜学/", true));
		list.add (new SearchDir (sdDir + "综合/中学知识点搜学/", true));
		list.add (new SearchDir (sdDir + "小学知识搜学/", true));
		list.add (new SearchDir (sdDir + "小学/小学知识搜学/", true));
		list.add (new SearchDir (sdDir + "综合/小学知识搜学/", true));
		}
		return list;
	}

	@Override
	public String[] getSuffix () {
		// 知识树文件扩展名定义
		return new String[] {zsdb};
	}

	@Override
	public boolean accept (String path) {
		// A new KnowledgeAccept is built on every call, and UnixSearchResult calls this once per
		// found path.
		IAccept acceptor = new KnowledgeAccept (subject, learnPeriod);
		return acceptor.accept (path);
	}

}
