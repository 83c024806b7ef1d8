/*
 * Constructing this class runs a walkthrough of a SyncCompositionIndex engine opened on one index
 * file, logging everything it reads through PrintLog. It looks up one book id, then walks every
 * book-id entry, resolving each entry's two addresses into book-id text and a composition index.
 * It then walks the tag index, resolving each tag's media indexes into media contents, and writes
 * each media content's picture record to a file under /tmp. It ends with a search for one tag
 * string and then calls recyle on the engine. The helper methods share the one engine, so the
 * walkthrough must finish before recyle runs.
 */
package com.dortevio.synccompositionindex.engine.test;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.synccompositionindex.engine.BookIdIndex;
import com.dortevio.synccompositionindex.engine.CompositionIndex;
import com.dortevio.synccompositionindex.engine.LibIndex;
import com.dortevio.synccompositionindex.engine.LibOther;
import com.dortevio.synccompositionindex.engine.MediaContent;
import com.dortevio.synccompositionindex.engine.SyncCompositionIndex;
import com.dortevio.synccompositionindex.engine.TagInfo;
import com.dortevio.synccompositionindex.engine.Util;
import com.dortevio.synccompositionindex.engine.VideoIndex;

public class Test {
	/**
	 * Holds the runtime class name, so a subclass logs under its own name.
	 */
	final String tag = getClass().getName();

	/**
	 * The whole walkthrough runs synchronously inside the constructor, so creating an instance is
	 * what starts it.
	 */
	public Test() {
		test();
	}

	private void test() {
		String path = "/mnt/sdcard/同步作文相关索引.sain";
		
		// This one engine is passed to every helper and must stay open until recyle at the end.
		SyncCompositionIndex engine = new SyncCompositionIndex(path);

		VideoIndex videoIndex = engine.getVideoIndex();
		log("videoIndex: " + videoIndex);
		
		String bookId = "人教-小学-语文-二年级-上学期";
		// The result is only logged; the composition index for the same id is fetched separately
		// on the next line.
		int m = engine.searchBookId(bookId);
		log("m = " + m);
		CompositionIndex ci = engine.searchCompositionIndex(bookId);
		testCompositionIndex(engine, ci);
		
		BookIdIndex bookIdIndex = engine.getBookIdIndex();
		if (bookIdIndex != null) {
			log("Count: " + bookIdIndex.getCount());
			for (int i = 0; i < bookIdIndex.getCount(); i++) {
				// Each entry i yields two addresses: one for the raw bytes of the book id, one for
				// its composition index.
				int addrContent = bookIdIndex.getAddrContent(i);
				byte[] data = engine.getBookIdByAddr(addrContent);
				
				String text = Util.getText(data);
				
				// Logged at level 0, while the other plain messages use the default level 1.
				log(0, i + ": " + text);
				
				int addrCompositionIndex = bookIdIndex.getAddrCompositionIndex(i);
				
				CompositionIndex compositionIndex = engine.getCompositionIndexByAddr(addrCompositionIndex);
				
				testCompositionIndex(engine, compositionIndex);
				
			}
		}

		LibIndex tagIndex = engine.getTagIndex();
		if (tagIndex != null) {
			log("Tag Count: " + tagIndex.getCount());
			for (int j = 0; j < tagIndex.getCount(); j++) {
				int addr = tagIndex.getIndex(j);
				TagInfo tagInfo = engine.getTagInfoByAddr(addr);
		
				testTagInfo(engine, tagInfo);
			}
		}
		
		// When set to true, every media entry is also walked straight through the media index
		// rather than through tags.
		boolean testMedia = false;
		
		if (testMedia) {
			LibIndex mediaIndex = engine.getMediaIndex();
			log("Media Count: " + mediaIndex.getCount());

			for (int j = 0; j < mediaIndex.getCount(); j++) {
				int addr = mediaIndex.getIndex(j);
				log("addr: " + addr);
				MediaContent mediaContent = engine.getMediaContentByAddr(addr);

				testMediaContent(engine, mediaContent);
			}
		}
	
		log("-------------------- test search!");
		TagInfo tagInfo = engine.search("作文3年级-我的课余生活-名师视频01");
		testTagInfo(engine, tagInfo);
		
		
		// Releases the engine after all lookups, so no engine call may follow it.
		engine.recyle();
	}

	/**
	 * For each entry, reads an index value and the address of link-theme bytes, decodes the bytes
	 * to text and logs both; a null index is logged at level 3.
	 */
	private void testCompositionIndex(SyncCompositionIndex engine,
			CompositionIndex compositionIndex) {
		if (compositionIndex != null) {
			for (int j = 0; j < compositionIndex.getCount(); j++) {
				int index = compositionIndex.getAddrIndex(j);
				int addrInfo = compositionIndex.getAddrInfo(j);
				
				byte[] dataLinkTheme = engine.getLinkThemeByAddr(addrInfo);
				String textLinkTheme = Util.getText(dataLinkTheme);
				
				log(j + " textLinkTheme: " + textLinkTheme + " index: " + index);
			}
		} else {
			log(3, "compositionIndex is null");
		}
	}
	
	/**
	 * Each index in the tag is resolved by index, not by address, into a media content that is
	 * then dumped in turn.
	 */
	private void testTagInfo(SyncCompositionIndex engine,
			TagInfo tagInfo) {
		if (tagInfo != null) {
			
			byte[] d = tagInfo.getTag();
			String tag = Util.getText(d);
			log("tag: " + tag);
			
			
			for (int k = 0; k < tagInfo.getCount(); k++) {
				int index = tagInfo.getIndex(k);
				log("index: " + index);
				MediaContent mediaContent = engine.getMediaContentByIndex(index);
				log("mediaContent: " + mediaContent);
				testMediaContent(engine, mediaContent);
			}
		}  else {
			log(3, "tagInfo is null");
		}
	}

	/**
	 * The picture address goes to testOther with the head "pic_" plus the address, so the address
	 * appears twice in the file name: addrPic 512 with flag 2 gives /tmp/pic_512_512.png.
	 */
	private void testMediaContent(SyncCompositionIndex engine,
			MediaContent mediaContent) {
		if (mediaContent != null) {
			byte flag = mediaContent.getFlag();
			byte[] id = mediaContent.getId();
			byte[] name = mediaContent.getName();
			String textId = Util.getText(id);
			String textName = Util.getText(name);
			
			log(" flag = " + flag + " textId = " + textId + " textName = " + textName);
			
			int addrPic = mediaContent.getAddrPic();
			log(" addrPic = " + addrPic);
			
			testOther(engine, addrPic, "pic_" + addrPic);
		} else {
			log(3, "mediaContent is null!");
		} 
	}

	private void testOther(SyncCompositionIndex engine, int addrOther, 
			String head) {
		// Nothing is written when no record is found at the address.
		LibOther otherAnim = engine.getLibOtherByAddr(addrOther);
		if (otherAnim != null) {
			String path = "/tmp/" + head + "_" + addrOther + "." + createS(otherAnim.getFlag());
			com.dortevio.middleschoolsync.index.Util.saveFile(path, otherAnim.getData());
		}
	}

	/**
	 * Maps flags 1 to 4 to jpg, png, bmp and gif; any other value gives "unknown".
	 */
	private String createS(short flag) {
		switch(flag) {
		case 1: return "jpg";
		case 2: return "png";
		case 3: return "bmp";
		case 4: return "gif";
		}
		return "unknown";
	}
	
	/**
	 * Level 3 is used for null results and level 1 is the default.
	 */
	protected void log(int level, String msg) {
		PrintLog.printLog(tag, msg, level);
	}
	
	protected void log(String msg) {
		log(1, msg);
	}
}
