/*
 * Tells the file search where to look for .zsdm knowledge media packages and which of them to
 * keep. getDir lists the storage roots and fixed subfolders under each root, and getSuffix limits
 * matches to the .zsdm suffix. accept delegates to KnowledgeMediaAccept with the same subject and
 * learning period.
 */
package com.dortevio.search;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeMediaSearchCondition implements ISearchCondition {

	protected final String zsdm = ".zsdm";
	
	private String subject;
	private String learnPeriod;
	
	public KnowledgeMediaSearchCondition(String subject, String learnPeriod) {
		this.subject = subject;
		this.learnPeriod = learnPeriod;
	}
	
	@Override
	public List<SearchDir> getDir() {
		String usbDir = Storage.PATH_USB;
		String sdDir = Storage.PATH_SDCARD;
		List<SearchDir> list = new ArrayList<SearchDir>();
		// The second SearchDir argument is false for the root and its three top-level folders, and
		// true for the dedicated folders beneath them.
		list.add(new SearchDir(usbDir, false));
		list.add(new SearchDir(usbDir + "中学/", false));
		list.add(new SearchDir(usbDir + "综合/", false));
		list.add(new SearchDir(usbDir + "小学/", false));
		list.add(new SearchDir(usbDir + "中学知识点搜学/", true));
		list.add(new SearchDir(usbDir + "中学/中学知识点搜学/", true));
		list.add(new SearchDir(usbDir + "综合/中学知识点搜学/", true));
		list.add(new SearchDir(usbDir + "小学知识搜学/", true));
		list.add(new SearchDir(usbDir + "小学/小学知识搜学/", true));
		list.add(new SearchDir(usbDir + "综合/小学知识搜学/", true));
		
		// The SD card set is added only when its root differs from the USB root, so equal roots
		// are not listed twice.
		if (!sdDir.equals(usbDir)) {
		list.add(new SearchDir(sdDir, false));
		list.add(new SearchDir(sdDir + "中学/", false));
		list.add(new SearchDir(sdDir + "综合/", false));
		list.add(new SearchDir(sdDir + "小学/", false));
		list.add(new SearchDir(sdDir + "中学知识点搜学/", true));
		list.add(new SearchDir(sdDir + "中学/中学知识点搜学/", true));
		list.add(new SearchDir(sdDir + "综合/中学知识点搜学/", true));
		list.add(new SearchDir(sdDir + "小学知识搜学/", true));
		list.add(new SearchDir(sdDir + "小学/小学知识搜学/", true));
		list.add(new SearchDir(sdDir + "综合/小学知识搜学/", true));
		}
		
		return list;
	}

	@Override
	public String[] getSuffix() {
		return new String[]{zsdm};
	}

	@Override
	public boolean accept(String path) {
		// A new acceptor is built for every path that is checked.
		IAccept acceptor = new KnowledgeMediaAccept(this.subject, this.learnPeriod);
		return acceptor.accept(path);
	}

}
