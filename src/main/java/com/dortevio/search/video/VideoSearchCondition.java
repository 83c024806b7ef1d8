/*
 * Describes a video file search: ten directories under the USB path, plus ten under the SD card
 * path when the two differ, only files ending in ".avy", and a per-file check delegated to
 * VideoAccept with the stored id.
 */
package com.dortevio.search.video;

import com.dortevio.search.IAccept;
import com.dortevio.search.ISearchCondition;
import com.dortevio.search.SearchDir;
import com.dortevio.search.Storage;

import java.util.ArrayList;
import java.util.List;

/** 搜索视频条件 */
public class VideoSearchCondition implements ISearchCondition {

	/** 搜索指定后缀名的文件 */
	final protected String avy = ".avy";

	/** 视频id */
	private String videoID;

	/** 构造函数 */
	public VideoSearchCondition(String videoID) {
		this.videoID = videoID;
	}

	@Override
	public List<SearchDir> getDir() {
		// Subfolder names are appended directly, so both storage paths must end with a separator.
		String usb = Storage.PATH_USB;
		String sd = Storage.PATH_SDCARD;

		List<SearchDir> list = new ArrayList<SearchDir>();
		// 根目录

		list.add(new SearchDir(usb, false));
		list.add(new SearchDir(usb + "中学/", false));
		list.add(new SearchDir(usb + "综合/", false));
		list.add(new SearchDir(usb + "小学/", false));
		// The flag is false for the root and first-level folders, and true for the six deeper
		// ones.
		list.add(new SearchDir(usb + "中学知识点搜学/", true));
		list.add(new SearchDir(usb + "中学/中学知识点搜学/", true));
		list.add(new SearchDir(usb + "综合/中学知识点搜学/", true));
		list.add(new SearchDir(usb + "小学知识搜学/", true));
		list.add(new SearchDir(usb + "小学/小学知识搜学/", true));
		list.add(new SearchDir(usb + "综合/小学知识搜学/", true));

		// Skipping equal paths keeps each directory from being listed twice, giving 10 entries
		// instead of 20.
		if (!sd.equals(usb)) {
		list.add(new SearchDir(sd, false));
		list.add(new SearchDir(sd + "中学/", false));
		list.add(new SearchDir(sd + "综合/", false));
		list.add(new SearchDir(sd + "小学/", false));
		list.add(new SearchDir(sd + "中学知识点搜学/", true));
		list.add(new SearchDir(sd + "中学/中学知识点搜学/", true));
		list.add(new SearchDir(sd + "综合/中学知识点搜学/", true));
		list.add(new SearchDir(sd + "小学知识搜学/", true));
		list.add(new SearchDir(sd + "小学/小学知识搜学/", true));
		list.add(new SearchDir(sd + "综合/小学知识搜学/", true));
		}
		return list;
	}

	@Override
	public String[] getSuffix() {
		return new String[] { avy };
	}

	@Override
	public boolean accept(String data) {
		// Each call builds a new VideoAccept and reads that file's header.
		IAccept acceptor = new VideoAccept(this.videoID); /** 根据videoID过滤符合条件的文件 */
		return acceptor.accept(data);
	}
}
