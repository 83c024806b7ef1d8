/*
 * Parses a container file that holds a video followed by a block of subject (question) data, and
 * pulls the embedded media out to files under a temporary directory. The constructor reads the
 * fixed header to get the video size and an 8-byte marker. When the marker matches, a background
 * thread parses the whole subject block. It builds time-dot items and reads the subject records
 * they point to. Each record is Huffman-decoded, and its embedded media markers are turned into
 * HTML-like tags that point at extracted files. All readers share the open RandomAccessFile mFile
 * and the substitution list addrInfoMap, so they must run in the order readSubjectObject uses. A
 * listener is told when the parse ends, whether it is registered before or after completion.
 */
package com.dortevio.fileparse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

public class FileParse {

	/**
	 * Reads and writes the listener and the done flag under the same lock ProThread uses. If the
	 * parse has already finished, the new listener is called at once on the calling thread;
	 * otherwise ProThread calls it on the worker thread.
	 */
	public void setOnProcessComplete(OnProcessComplete ls){
		boolean done;
		synchronized (this) {
			mOnProcessComplete = ls;
			done = mProcessDone;
		}
		if (done && ls != null) {
			ls.onComplete();
		}
	} 
	
	private static final int VIDEO_HEAD_SIZE = 0x11C;
	/**
	 * VIDEO_SIZE_OFFSET and HDSP_FLAG_OFFSET are absolute byte positions in the file header;
	 * ReadVideoHead reads the 4-byte video size and the 8-byte marker from them.
	 */
	private static final int VIDEO_SIZE_OFFSET = 0x08;
	private static final int HDSP_FLAG_OFFSET = 0x010C;
	/**
	 * 0x4C is 76 bytes: nineteen 4-byte little-endian values, which getSubjectHeadData reads as
	 * subLibNum followed by nine offset/length pairs.
	 */
	private static final int SUBJECT_HEAD_SIZE = 0x4C;

	private Context mContext;
	private String mPath;
	/**
	 * Open handle used during a parse by subjectInfoParse, createFile, multiSubjectParse and
	 * parseFlashAndSubjectMode, which seek on it directly; it is only valid between opening and
	 * closing in readSubjectObject or getSnapImage.
	 */
	private RandomAccessFile mFile = null;
	private int SUBJECT_HEAD_OFFSET = 0;
	private byte[] bufHDSP = new byte[8];
	private byte bufVideoSize[] = new byte[4];
	/**
	 * Byte length of the video part, set by getVideoSize; getSubjectHeadData adds it to every
	 * section offset, so getVideoSize must run first.
	 */
	private int videoSize = 0;
	private byte bufSubjectHead[] = new byte[SUBJECT_HEAD_SIZE];
	private SubjectHeadInfo mSubjectHeadInfo;
	private DotTimeInfo mDotTimeInfo;
	private ArrayList<Integer> subjectIndexList;
	private ArrayList<SubjectParseInfo> mSubjectParseInfos;
	private int multisubjectCount = 0;
	private int singlesubjectCount = 0;
	/**
	 * The listener and mProcessDone are read and written only while holding the FileParse monitor,
	 * so completion is not lost between the thread ending and a listener being set.
	 */
	private OnProcessComplete mOnProcessComplete;
	private boolean mProcessDone = false;

	/**
	 * Source-to-tag substitutions produced by getMyByteArray for one decoded text; it is cleared
	 * before each record and then applied to that record's text.
	 */
	private ArrayList<StringMap> addrInfoMap = new ArrayList<StringMap>();
	/**
	 * Indexed by a media record's 2-byte signal minus one; for example, signal 2 picks ".jpg". A
	 * signal outside 1..20 makes the lookup throw.
	 */
	private String[] fileTypeArray = { ".gif", ".jpg", ".bmp", ".png", ".swf",
			".nwf", ".nwo", ".nwe", ".nwc", ".nwx", ".htb", ".wtb", ".dms",
			".vlc", ".avi", ".vlp", ".lrc", ".mp3", ".rmvb", ".avy" };
	/**
	 * Second bytes that, after a 0x0C byte, open a marker block in getMyByteArray; MARK_SET gives
	 * constant-time lookup.
	 */
	private static final byte[] MARK = new byte[] { 0x0c, 0x01, 0x02, 0x03,
			0x04, 0x05, 0x19 };
	private static Set<Byte> MARK_SET = new HashSet<Byte>();

	/**
	 * Base directory for every extracted file; saveLinkFile creates it with a single mkdir and
	 * sets its permissions.
	 */
	private static final String BASEPATH = "/tmp/avyvideoplay/";
	private ImageInfoData mImageInfoData = new ImageInfoData();

	/**
	 * Running count of time-dot items. It is never reset, so item ranges start at 1 for the first
	 * item parsed by this instance.
	 */
	private int dotRange = 0;

	/**
	 * Entries of the group currently being expanded. multiSubjectParse clears and refills it for
	 * each group in parseSubjects.
	 */
	private ArrayList<MultiSubjectItemInfo> mulstisubjectlist = new ArrayList<FileParse.MultiSubjectItemInfo>();

	static {
		for (int i = 0; i < MARK.length; i++) {
			MARK_SET.add(MARK[i]);
		}
	}

	/**
	 * Parses everything in the background when the header marker matches.
	 */
	public FileParse(Context context, String file) {
		this(context, file, true);
	}

	public FileParse(Context context, String file, boolean parsAll) {
		this(context, file, parsAll, false);
	}
	
	
	/**
	 * Always reads the header. With parseImage set, nothing more happens here; otherwise the full
	 * parse starts on a ProThread only when the marker matches and parsAll is true.
	 */
	public FileParse(Context context, String file, boolean parsAll, boolean parseImage) {
		mContext = context;
		mPath = file;
		ReadVideoHead();
		if (parseImage){
			
		}else {
			if (isHDSP() && parsAll) {
				ProThread thread = new ProThread();
				thread.start();
			}
		}
		
	}
	
	
	/**
	 * Decodes the 8 marker bytes as GB2312 and compares them, lowercased, with a fixed string, so
	 * the match ignores case on the file side. A failed decode returns false.
	 */
	public boolean isHDSP() {
		String str = "noahhdsp";
		String temp = null;
		boolean flag = false;
		try {
			temp = new String(bufHDSP, "gb2312");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (temp != null && temp.toLowerCase().equals(str)) {
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * Returns null when the file is missing, lacks a case-insensitive ".avy" extension, or cannot
	 * be opened. Otherwise it reads 256 bytes at offset 0x0C as GB2312 and returns the text before
	 * the first NUL. An IO error after opening also yields null, and the file is closed in every
	 * path.
	 */
	public static String getVideoID(String path) {
		String id = null;
		File mFile = new File(path);
		if (!mFile.exists()) {
			return null;
		}

		if (!(mFile.getAbsolutePath().toLowerCase().endsWith(".avy"))) {
			return null;
		}
		String mPath = mFile.getPath();
		RandomAccessFile file = null;
		try {
			file = new RandomAccessFile(mFile, "r");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (file != null) {
			try {
				byte bufVideoID[] = new byte[256];

				file.seek(0x0C);
				file.read(bufVideoID);
				String bString = new String(bufVideoID, "gb2312");
				
				Log.v("LEM", "1111bString="+bString);

				// A one-byte NUL string used as a split regex, so the ID ends at the first zero
				// byte.
				byte[] bb = new byte[] { 0x00 };

				String[] temp = bString.split(new String(bb, "gb2312"));
				id = temp[0];
				
				Log.v("LEM", "22222bString="+bString+"-----");
				
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (file != null) {
					try {
						file.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return id;
	}

	/**
	 * Builds a little-endian unsigned value from the four size bytes. "%x" on a Byte prints the
	 * unsigned form, so 0xFF becomes 255, not -1. For example, bytes 10 02 00 00 give 0x10 + (0x02
	 * << 8) = 528.
	 */
	private int getVideoSize() {
		videoSize = 0;

		for (int index = 0; index < bufVideoSize.length; index++) {
			videoSize += Integer.parseInt(
					String.format("%x", bufVideoSize[index]), 16) << (index * 4 * 2);
		}

		return videoSize;
	}


	/**
	 * Same little-endian assembly for any length up to four bytes; a 2-byte buffer {0x34, 0x12}
	 * gives 0x1234 = 4660. The item counts and lengths in this file rely on it.
	 */
	private int addr2Int(byte[] addr) {
		int temp = 0;
		for (int index = 0; index < addr.length; index++) {
			temp += Integer.parseInt(String.format("%x", addr[index]), 16) << (index * 4 * 2);
		}
		return temp;
	}
	
	/**
	 * Long form of addr2Int, shifting 8 bits per byte.
	 */
	private long addr2Long(byte[] addr){
		long temp = 0;
		for (int index = 0; index < addr.length; index++) {
			temp += Long.parseLong(String.format("%x", addr[index]), 16) << (index * 4 * 2);
		}
		return temp;
	}

	/**
	 * Reads only the header fields. Exceptions are swallowed, so the buffers keep whatever they
	 * held before the failure.
	 */
	private void ReadVideoHead() {
		RandomAccessFile file = null;
		if (mPath != null) {
			try {
				file = new RandomAccessFile(mPath, "r");
				file.seek(VIDEO_SIZE_OFFSET);
				file.read(bufVideoSize);
				// Skips from just after the size field to the marker: 0x10C - 0x08 - 4 = 256
				// bytes, leaving the pointer at 0x10C.
				file.skipBytes(HDSP_FLAG_OFFSET - VIDEO_SIZE_OFFSET
						- bufVideoSize.length);
				file.read(bufHDSP);
			} catch (Exception e) {

			}
		}
		if (file != null) {
			try {
				file.close();
				file = null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The subject block starts right after the video, so its header is read at offset videoSize.
	 * The order of the readers matters. dotTimeParse needs subjectIndexList, linkInfo and the
	 * otherInfo offset. parseSubjects needs the Huffman tables, the multi-subject section and
	 * mFile still open. Any exception skips the remaining steps, and the file is then closed.
	 */
	private void readSubjectObject() {
		if (mPath != null) {
			try {
				mFile = new RandomAccessFile(mPath, "r");
				mFile.seek(getVideoSize());
				mFile.read(bufSubjectHead);

				getSubjectHeadData();
				// Loads the two Huffman tables that every subject decode in subjectInfoParse
				// passes along.
				readHaffmanList(mFile);
				readLinkInfo(mFile);
				readOtherInfo(mFile);
				readSubjectIndex(mFile);
				// Must follow readSubjectIndex and readLinkInfo, because item parsing indexes
				// subjectIndexList and reads linkInfo.object.
				readTimeDot(mFile);
				readMultiSubject(mFile);

				// Runs while mFile is still open, because subject records are read straight from
				// the file by offset.
				parseSubjects();

				readImagenfo(mFile);

			} catch (Exception e) {

			}
		}

		// Closes the shared handle even when parsing failed part-way.
		try {
			if (mFile != null) {
				mFile.close();
			}
		} catch (Exception e) {

		}

		return;
	}

	/**
	 * Reads the 19 header fields in a fixed order. Each section offset is stored relative to the
	 * end of the video, so videoSize is added to make it an absolute file position. For example, a
	 * stored offset of 0x40 with a 528-byte video gives 592.
	 */
	private void getSubjectHeadData() {
		try {
			mSubjectHeadInfo = new SubjectHeadInfo();
			ByteArrayInputStream bais = new ByteArrayInputStream(bufSubjectHead);
			byte[] buf = new byte[4];

			bais.read(buf);
			mSubjectHeadInfo.subLibNum = addr2Int(buf);

			bais.read(buf);
			mSubjectHeadInfo.singleList.offset = addr2Int(buf) + videoSize;
			bais.read(buf);
			mSubjectHeadInfo.singleList.length = addr2Int(buf);

			bais.read(buf);
			mSubjectHeadInfo.doubleList.offset = addr2Int(buf) + videoSize;
			bais.read(buf);
			mSubjectHeadInfo.doubleList.length = addr2Int(buf);

			bais.read(buf);
			mSubjectHeadInfo.timeDot.offset = addr2Int(buf) + videoSize;
			bais.read(buf);
			mSubjectHeadInfo.timeDot.length = addr2Int(buf);

			bais.read(buf);
			mSubjectHeadInfo.subjectIndex.offset = addr2Int(buf) + videoSize;
			bais.read(buf);
			mSubjectHeadInfo.subjectIndex.length = addr2Int(buf);

			bais.read(buf);
			mSubjectHeadInfo.subjectInfo.offset = addr2Int(buf) + videoSize;
			bais.read(buf);
			mSubjectHeadInfo.subjectInfo.length = addr2Int(buf);

			bais.read(buf);
			mSubjectHeadInfo.multiSubject.offset = addr2Int(buf) + videoSize;
			bais.read(buf);
			mSubjectHeadInfo.multiSubject.length = addr2Int(buf);

			bais.read(buf);
			mSubjectHeadInfo.otherInfo.offset = addr2Int(buf) + videoSize;
			bais.read(buf);
			mSubjectHeadInfo.otherInfo.length = addr2Int(buf);

			bais.read(buf);
			mSubjectHeadInfo.linkInfo.offset = addr2Int(buf) + videoSize;
			bais.read(buf);
			mSubjectHeadInfo.linkInfo.length = addr2Int(buf);

			bais.read(buf);
			mSubjectHeadInfo.imageInfo.offset = addr2Int(buf) + videoSize;
			bais.read(buf);
			mSubjectHeadInfo.imageInfo.length = addr2Int(buf);
		} catch (Exception e) {

		}
	}

	/**
	 * Loads each Huffman table only when its length is positive. A table that fails its bounds
	 * check or read keeps object null.
	 */
	private void readHaffmanList(RandomAccessFile rf) {
		if (mSubjectHeadInfo.singleList.length > 0) {
			try {
				// Rejects sections that run past the end of the file before allocating a buffer of
				// the declared length.
				checkRange(rf, mSubjectHeadInfo.singleList);
				mSubjectHeadInfo.singleList.object = new byte[mSubjectHeadInfo.singleList.length];
				rf.seek(mSubjectHeadInfo.singleList.offset);
				rf.read(mSubjectHeadInfo.singleList.object);
			} catch (Exception e) {

			}
		}

		if (mSubjectHeadInfo.doubleList.length > 0) {
			try {
				checkRange(rf, mSubjectHeadInfo.doubleList);
				mSubjectHeadInfo.doubleList.object = new byte[mSubjectHeadInfo.doubleList.length];
				rf.seek(mSubjectHeadInfo.doubleList.offset);
				rf.read(mSubjectHeadInfo.doubleList.object);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Loads the time-dot section and parses it into mDotTimeInfo; nothing is built when the length
	 * is zero or the read fails.
	 */
	private void readTimeDot(RandomAccessFile rf) {
		if (mSubjectHeadInfo.timeDot.length > 0) {
			try {
				checkRange(rf, mSubjectHeadInfo.timeDot);
				mSubjectHeadInfo.timeDot.object = new byte[mSubjectHeadInfo.timeDot.length];
				rf.seek(mSubjectHeadInfo.timeDot.offset);
				
				Log.v("LEM", "mSubjectHeadInfo.timeDot.offset="+mSubjectHeadInfo.timeDot.offset);
				
				rf.read(mSubjectHeadInfo.timeDot.object);
				dotTimeParse(mSubjectHeadInfo.timeDot.object);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Layout: a 4-byte item count, then for each item a 2-byte name length, the name, one skipped
	 * byte, a 2-byte type and a 4-byte address. The type decides how the address is read and which
	 * counter numbers the item. The single and multi counters are reset here, so item numbering
	 * restarts on each parse.
	 */
	private void dotTimeParse(byte[] buf) {
		mDotTimeInfo = new DotTimeInfo();
		ByteArrayInputStream bais = new ByteArrayInputStream(buf);
		byte[] temp = new byte[4];
		multisubjectCount = 0;
		singlesubjectCount = 0;
		try {
			bais.read(temp);
			mDotTimeInfo.num = addr2Int(temp);

			// Stops at the declared count or when the buffer runs out, so an overstated count does
			// not read past the section.
			for (int index = 0; index < mDotTimeInfo.num && bais.available() > 0; index++) {
				DotTimeItem mItem = new DotTimeItem();
				byte[] temp1 = new byte[2];
				bais.read(temp1);
				mItem.dotSize = addr2Int(temp1);
				byte[] temp2 = new byte[mItem.dotSize];
				bais.read(temp2);
				// Decodes the name with the platform default charset, unlike the GB2312 used
				// elsewhere.
				mItem.dotitem = new String(temp2);
				// The byte after the name is not stored.
				bais.skip(1);
				byte[] temp3 = new byte[2];
				bais.read(temp3);
				mItem.type = addr2Int(temp3);

				// Types 0x01 and 0x0C are linked media; the listed 0x1xx types are single subjects
				// numbered by sinrange; 0x150 to 0x190 are groups numbered by mulrange. Any other
				// type keeps the DotTimeItem defaults.
				switch (mItem.type) {
				case 0x01:
					mItem.sinrange = -1;
					mItem.mulrange = -1;
					mItem.isMul = false;
					mItem.isSubject = false;
					// flash模式
					mItem.mExtendFlash.type = 0x01;
					break;
				case 0x0C:
					mItem.sinrange = -1;
					mItem.mulrange = -1;
					mItem.isMul = false;
					mItem.isSubject = false;

					// flash模式
					mItem.mExtendFlash.type = 0x0C;
					break;

				case 0x101:
				case 0x102:
				case 0x103:
				case 0x104:
				case 0x105:
				case 0x106:
				case 0x107:
				case 0x108:
				case 0x110:
				case 0x111:
				case 0x112:
				case 0x113:
				case 0x114:
				case 0x120:
				case 0x121:
				case 0x130:
				case 0x131:
				case 0x132:
				case 0x140:
				case 0x141:
				case 0x142:
				case 0x143:
				case 0x144:
				case 0x145:
				case 0x180:
					mItem.sinrange = singlesubjectCount;
					mItem.mulrange = -1;
					mItem.isMul = false;
					mItem.isSubject = true;
					mItem.mExtendFlash.addr = -1;
					singlesubjectCount++;
					// 单题模式
					break;
				case 0x150:
				case 0x151:
				case 0x160:
				case 0x170:
				case 0x190:
					mItem.isMul = true;
					mItem.sinrange = -1;
					mItem.mulrange = multisubjectCount;
					mItem.isSubject = false;
					mItem.mExtendFlash.addr = -1;
					multisubjectCount++;
					// 多题模式
					break;
				}

				// Every item, whatever its type, takes the next range value.
				dotRange++;
				byte[] temp4 = new byte[4];
				bais.read(temp4);

				// Types below 0x100 carry an offset into linkInfo and are extracted at once.
				// Higher types carry an index into subjectIndexList. For example, index 3 with
				// entry 0x200 and subjectInfo at 0x5000 gives an address of 0x5200.
				if (mItem.type < 0x100) {
					mItem.mExtendFlash.addr = addr2Int(temp4);
					mItem.range = dotRange;
					parseFlashAndSubjectMode(mItem.mExtendFlash, mItem.type);
				} else {
					int subjectListIndex = addr2Int(temp4);
					 mItem.addr = subjectIndexList.get(subjectListIndex) + mSubjectHeadInfo.subjectInfo.offset;
					mItem.range = dotRange;
				}
				mDotTimeInfo.itemlist.add(mItem);
			}
			
			Log.v("LEM", "singlesubjectCount="+singlesubjectCount);
			Log.v("LEM", "multisubjectCount="+multisubjectCount);
			
		} catch (Exception e) {
			Log.v("LEM", "dotTimeParse Exception");
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Single subjects add one decoded record to their item. A group first adds its own record,
	 * then one record per entry of the group, all to the same subjectItemlist, so element 0 is
	 * always the group record.
	 */
	private void parseSubjects(){
		for (int i = 0; i < mDotTimeInfo.itemlist.size(); i++) {
			if (mDotTimeInfo.itemlist.get(i).isSubject){
				subjectInfoParse(mDotTimeInfo.itemlist.get(i), mDotTimeInfo.itemlist.get(i).addr, false);
			}else if (mDotTimeInfo.itemlist.get(i).isMul){
				subjectInfoParse(mDotTimeInfo.itemlist.get(i), mDotTimeInfo.itemlist.get(i).addr, true);
				// Field 5 of the group record is a decimal offset into the multi-subject section;
				// a non-numeric field throws and ends the whole parse.
				int muladdr = Integer.parseInt(mDotTimeInfo.itemlist.get(i).subjectItemlist.get(0).subjectItem[5]) + mSubjectHeadInfo.multiSubject.offset;
				
				multiSubjectParse(muladdr);
				
				for (int j = 0; j < mulstisubjectlist.size(); j++) {
					// Each entry's subjectoffset is an index into subjectIndexList, resolved like
					// a single subject's address.
					subjectInfoParse(mDotTimeInfo.itemlist.get(i), subjectIndexList.get(mulstisubjectlist.get(j).subjectoffset) + mSubjectHeadInfo.subjectInfo.offset, false);
				}
				
			}else if (mDotTimeInfo.itemlist.get(i).mExtendFlash.type != 0x01){
				int type = mDotTimeInfo.itemlist.get(i).mExtendFlash.type;
			}
			Log.v("LEM", "mDotTimeInfo="+mDotTimeInfo.num);
		}
	}


	/**
	 * Loads the index section and turns it into subjectIndexList; on any failure the list is not
	 * built.
	 */
	private void readSubjectIndex(RandomAccessFile rf) {
		if (mSubjectHeadInfo.subjectIndex.length > 0) {
			try {
				checkRange(rf, mSubjectHeadInfo.subjectIndex);
				mSubjectHeadInfo.subjectIndex.object = new byte[mSubjectHeadInfo.subjectIndex.length];
				rf.seek(mSubjectHeadInfo.subjectIndex.offset);
				rf.read(mSubjectHeadInfo.subjectIndex.object);
				subjectIndexParse(mSubjectHeadInfo.subjectIndex.object);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Each entry is a 4-byte little-endian offset relative to the subject-info section.
	 */
	private void subjectIndexParse(byte[] buf) {
		subjectIndexList = new ArrayList<Integer>();
		ByteArrayInputStream bais = new ByteArrayInputStream(buf);
		try {
			
			// A remainder under 4 bytes is ignored; a 10-byte section yields 2 entries.
			int subjectcount = mSubjectHeadInfo.subjectIndex.length / 4;
			
			for (int index = 0; index < subjectcount; index++) {
				byte[] temp = new byte[4];
				bais.read(temp);
				
				int value = addr2Int(temp);

				subjectIndexList.add(value);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Loads the whole subject-info section into memory and logs it decoded with the default
	 * charset.
	 */
	private void readSubjectInfo(RandomAccessFile rf) {
		if (mSubjectHeadInfo.subjectInfo.length > 0) {
			try {
				checkRange(rf, mSubjectHeadInfo.subjectInfo);
				mSubjectHeadInfo.subjectInfo.object = new byte[mSubjectHeadInfo.subjectInfo.length];
				rf.seek(mSubjectHeadInfo.subjectInfo.offset);
				rf.read(mSubjectHeadInfo.subjectInfo.object);
				Log.v("LEM", "readSubjectIndex="+new String(mSubjectHeadInfo.subjectInfo.object)+ "---|"+mSubjectHeadInfo.subjectInfo.length);
			} catch (Exception e) {
				e.printStackTrace();
				Log.v("LEM", "readSubjectInfo Exception");
			}
		}
	}

	private class MultiSubjectItem {
		public String addr;
		public String explain;
		public String id;
		public String stem;
		public String type;
		public String updateTime;
	}

	/**
	 * Record layout at addr: a 2-byte compressed length, then that many Huffman-coded bytes,
	 * decoded into a 10 KB buffer. Marker blocks in the decoded bytes become substitutions and
	 * extracted files. The text is then decoded as GB2312 and cut on tabs into up to 21 fields. On
	 * any exception the record is logged and not added.
	 */
	private void subjectInfoParse(DotTimeItem dottimeitem, int addr, boolean isMul) {
		try {
			mFile.seek(addr);

			SubjectParseInfo item = new SubjectParseInfo();
			// addrInfoMap is shared with imageInfoParse, so it is emptied before this record's
			// markers are collected.
			addrInfoMap.clear();

			byte[] temp1 = new byte[2];
			mFile.read(temp1);
			item.chainsize = addr2Int(temp1);
			byte[] temp2 = new byte[item.chainsize];
			byte[] decode = new byte[1024 * 10];

			mFile.read(temp2);
			int length = HaffmanDecode.HuffmanUnzip(temp2, item.chainsize,
					decode, 2 * 1024,
					mSubjectHeadInfo.singleList.object,
					mSubjectHeadInfo.doubleList.object);
			
			// Must run before the GB2312 decode, because it scans raw bytes and fills addrInfoMap
			// with the exact decoded text of each marker block.
			getMyByteArray(decode, length);
			
			item.item = new String(decode, 0, length, "gb2312");
			
			if (addrInfoMap.size() <= 0) {
				item.analyzItem = item.item;
			} else {
				// Each substitution replaces only the first occurrence, and entries are applied in
				// the order the scan found them.
				for (int index = 0; index < addrInfoMap.size(); index++) {
					item.item = replaceOne(item.item, addrInfoMap.get(index).source, addrInfoMap.get(index).dest);
				}
				item.analyzItem = item.item;
			}

			String sourcetext = new String(new byte[] { 0x0c, 0x06 }, "gb2312");
			// The byte pair 0x0C 0x06 is paired up: the first of each two becomes an opening orig
			// tag and the next closes it. With an odd count, the last one opens a tag that is
			// never closed.
			while (item.analyzItem.contains(sourcetext)) {
				item.analyzItem = replaceOne(item.analyzItem, sourcetext, "<orig src=\"");
				item.analyzItem = replaceOne(item.analyzItem, sourcetext, "\"/>");
			}

			if (item.analyzItem.contains("<math>")) {
			}

			
			// Margin tags refer to linkInfo, which readSubjectObject loads before this runs.
			item.analyzItem = parse_margin_Tag(item.analyzItem);
			Log.v("LEM", "22222item.analyzItem="+item.analyzItem);

			// More than 21 tab-separated fields overflow subjectItem; the exception then drops the
			// record.
			String[] list = item.analyzItem.split("\t");
			for (int index = 0; index < list.length; index++) {
				if (index == 5 && isMul){
					item.subjectItem[index] = list[index];
					for (int index1 = index; index1 < list.length; index1++) {
						
					}
				}else{
					item.subjectItem[index] = list[index];
				}
			}


			
			
			dottimeitem.subjectItemlist.add(item);
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("LEM", "subjectInfoParse Exception");
		}
	}

	/**
	 * Extracts the linked media for a type 0x01 or 0x0C time dot and records its path on
	 * mExtendFlash. It returns the path, or "" for any other type or when the 0x0C link read
	 * fails.
	 */
	private String parseFlashAndSubjectMode(ExtendFlash mExtendFlash, int type) {
		// Built before any try, so linkInfo.object must already be loaded.
		ByteArrayInputStream bais = new ByteArrayInputStream(
				mSubjectHeadInfo.linkInfo.object);
		byte[] chainbuf = new byte[4];
		String path = "";
		switch (type) {
		case 0x0C: {
			int flashaddr;
			try {
				bais.skip(mExtendFlash.addr);
				bais.read(chainbuf);
				// Link record for 0x0C: a 4-byte length (not used), a 2-byte width, a 2-byte
				// height, 4 skipped bytes, then a 4-byte offset into the otherInfo section.
				addr2Int(chainbuf);

				byte[] buf = new byte[2];
				bais.read(buf);
				int width = addr2Int(buf);
				bais.read(buf);
				int height = addr2Int(buf);
				bais.skip(4);
				bais.read(chainbuf);

				flashaddr = addr2Int(chainbuf);
				path = "/tmp/avyvideoplay/" + (mSubjectHeadInfo.otherInfo.offset )
						+ "-" + addr2Int(chainbuf) + ".swf";
				mExtendFlash.path = path;
				mExtendFlash.width = width;
				mExtendFlash.height = height;
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}

			try {
				// Media record at that offset: a 2-byte signal, a 4-byte data length, a
				// NUL-terminated name, width, height, a 4-byte key, then the encrypted payload.
				mFile.seek(mSubjectHeadInfo.otherInfo.offset + flashaddr);

				byte[] signal = new byte[2];
				byte[] chain = new byte[4];
				byte[] heigtbuf = new byte[2];
				byte[] widthbuf = new byte[2];
				byte[] key = new byte[4];

				mFile.read(signal);
				int type0 = addr2Int(signal);
				mFile.read(chain);
				int datalength = addr2Int(chain);
				byte[] temp;
				int nameoffset = 0;

				// Counts the name bytes including the NUL. For "ab\0", nameoffset is 3.
				do {
					temp = new byte[1];
					mFile.read(temp);
					nameoffset++;
				} while (temp[0] != 0);
				// Returns to the name start (signal plus length is 6 bytes) so the name is read
				// without its terminator.
				mFile.seek(mSubjectHeadInfo.otherInfo.offset + flashaddr + 2 + 4);

				byte[] name = new byte[nameoffset - 1];
				mFile.read(name);
				mFile.skipBytes(1);
				mFile.read(widthbuf);
				mFile.read(heigtbuf);
				mFile.read(key);

				// The data length covers name, NUL, width, height, key and payload. With
				// datalength 100 and a 2-byte name, 100 - 2 - 1 - 2 - 2 - 4 = 89 payload bytes. It
				// must also fit in the bytes left in the file.
				int filelength = datalength - (nameoffset - 1) - 1 - 2 - 2 - 4;
				if (filelength < 0 || filelength > mFile.length() - mFile.getFilePointer()) {
					throw new IOException("media length out of range");
				}
				byte[] media = new byte[filelength];
				mFile.read(media);

				// Decrypts in place with the record key before writing the .swf file.
				HaffmanDecode.DecryptMediaData(addr2Int(key), media,
						filelength);
				saveLinkFile(mExtendFlash.path, media, filelength);
			} catch (Exception e) {
				Log.v("LEM", "createFile Exception");
				e.printStackTrace();
			}
			break;
		}
		case 0x01:
			try {
				bais.skip(mExtendFlash.addr);
				bais.read(chainbuf);
				// Clamps the declared length to the bytes left in linkInfo, so saveLinkFile never
				// asks for more than the array holds.
				int chainvalue = Math.max(0, Math.min(addr2Int(chainbuf), bais.available()));
				byte[] data = new byte[chainvalue];
				bais.read(data);
				path = "/tmp/avyvideoplay/"
						+ (mSubjectHeadInfo.linkInfo.offset)
						+ "-" + mExtendFlash.addr + ".yyt";
				mExtendFlash.path = path;

				saveLinkFile(path, data, chainvalue);
				data = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		return path;
	}

	/**
	 * Replaces each margin tag with a media tag, one tag per pass. Types 1, 2, 3 and 12 read a
	 * length-prefixed block at addr in linkInfo, save it to a file and point the tag at it. Types
	 * 4 and 5 inline the block as GB2312 text. Any other type returns the text with the tag still
	 * in place.
	 */
	private String parse_margin_Tag(String str) {
		while (str.contains("<margin")) {
			int start = str.indexOf("<margin ");
			int end = str.indexOf("/>", start);

			String subString = str.substring(start + "<margin ".length(), end);
			
			String backup = new String(subString);

			// Strips the attribute names, spaces and quotes, then splits on '='. With attributes
			// in per/type/addr order, ` per="5" type="1" addr="120"` becomes "=5=1=120", which
			// splits into ["", "5", "1", "120"]: type 1, addr 120.
			subString = subString.replaceAll(" ", "");
			subString = subString.replaceAll("per", "");
			subString = subString.replaceAll("type", "");
			subString = subString.replaceAll("addr", "");
			subString = subString.replaceAll("\"", "");

			String[] list = subString.split("=");

			String s = list[1];
			String typestr = list[2];
			String addrstr = list[3];

			int typeint = Integer.parseInt(typestr);
			int addrint = Integer.parseInt(addrstr);

			ByteArrayInputStream bais = new ByteArrayInputStream(mSubjectHeadInfo.linkInfo.object);
			byte[] chainbuf = new byte[4];

			String path;
			String before = str;
			switch (typeint) {
			case 1:				
				try {
					bais.skip(addrint);
					bais.read(chainbuf);
					int chainvalue = Math.max(0, Math.min(addr2Int(chainbuf), bais.available()));
					byte[] data = new byte[chainvalue];
					bais.read(data);

					path = "/tmp/avyvideoplay/"
							+ (mSubjectHeadInfo.linkInfo.offset)
							+ "-" + addrstr + ".yyt";
					saveLinkFile(path, data, chainvalue);
					
					// The old tag is rebuilt from the untouched attribute text, so it matches the
					// original exactly.
					str = replaceOne(str, "<margin " + backup + "/>", "<media type=\""
							+ typestr + "\" path=\"" + path + "\"/>");

				} catch (Exception e) {

				}
				break;
			case 2:
				try {
					bais.skip(addrint);
					bais.read(chainbuf);
					int chainvalue = Math.max(0, Math.min(addr2Int(chainbuf), bais.available()));
					byte[] data = new byte[chainvalue];
					bais.read(data);

					path = "/tmp/avyvideoplay/"
							+ (mSubjectHeadInfo.linkInfo.offset)
							+ "-" + addrstr + ".DMS";
					saveLinkFile(path, data, chainvalue);
					
					str = replaceOne(str, "<margin " + backup + "/>", "<media type=\""
							+ typestr + "\" path=\"" + path + "\"/>");
				} catch (Exception e) {

				}
				break;
			case 3:
				try {
					bais.skip(addrint);
					bais.read(chainbuf);
					int chainvalue = Math.max(0, Math.min(addr2Int(chainbuf), bais.available()));
					byte[] data = new byte[chainvalue];
					bais.read(data);

					path = "/tmp/avyvideoplay/"
							+ (mSubjectHeadInfo.linkInfo.offset)
							+ "-" + addrstr + ".dmp";
					saveLinkFile(path, data, chainvalue);// 保存文件
					
					str = replaceOne(str, "<margin " + backup + "/>", "<media type=\"" + typestr
							+ "\" path=\"" + path + "\"/>");
				} catch (Exception e) {

				}
				break;
			case 4:	
				try {
					bais.skip(addrint);
					bais.read(chainbuf);
					int chainvalue = Math.max(0, Math.min(addr2Int(chainbuf), bais.available()));
					byte[] data = new byte[chainvalue];
					bais.read(data);

					// Inlines the block as text instead of writing a file.
					str = replaceOne(str, "<margin " + backup + "/>", "<media type=\""
							+ typestr + "\" content=\"" + new String(data, "gb2312") + "\"/>");
				} catch (Exception e) {

				}
				break;
			case 5:
				try {
					bais.skip(addrint);
					bais.read(chainbuf);
					int chainvalue = Math.max(0, Math.min(addr2Int(chainbuf), bais.available()));
					byte[] data = new byte[chainvalue];
					bais.read(data);

					str = replaceOne(str, "<margin " + backup + "/>", "<media type=\"" + typestr
							+ "\" content=\"" + new String(data, "gb2312") + "\"/>");
				} catch (Exception e) {

				}
				break;
			case 12:
				try {
					bais.skip(addrint);
					bais.read(chainbuf);
					int chainvalue = Math.max(0, Math.min(addr2Int(chainbuf), bais.available()));
					byte[] data = new byte[chainvalue];
					bais.read(data);

					path = "/tmp/avyvideoplay/"
							+ (mSubjectHeadInfo.linkInfo.offset)
							+ "-" + addrstr + ".swf";
					saveLinkFile(path, data, chainvalue);// 保存文件
					
					str = replaceOne(str, "<margin " + backup + "/>", "<media type=\"" + typestr
							+ "\" path=\"" + path + "\"/>");
				} catch (Exception e) {

				}
				break;
			default:
				return str;
			}
			// A failed block leaves the text unchanged. Stopping here keeps the loop from finding
			// the same tag again forever.
			if (str.equals(before)) {
				return str;
			}
		}
		
		return str;
	}

	/**
	 * Writes the first length bytes of data to path, then sets permissions on the base directory
	 * and on the file. The stream is closed even when a write fails, and failures propagate to the
	 * caller.
	 */
	private void saveLinkFile(String path, byte[] data, int length) throws Exception {
		File dir = new File("/tmp/avyvideoplay/");
		if (!dir.exists()) {
			dir.mkdir();
		}
		setRXMode(BASEPATH);

		File file = new File(path);
		FileOutputStream fos = new FileOutputStream(file);

		try {
			byte[] buffer = new byte[1024];
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			int remain = length;
			int len;
			// Copies in 1024-byte chunks and then the remainder; 2500 bytes go as 1024, 1024, 452.
			while (remain >= 1024) {
				len = bais.read(buffer);
				fos.write(buffer, 0, len);
				remain = remain - len;
			}
			len = bais.read(buffer, 0, remain);
			if (len > 0) {
				fos.write(buffer, 0, len);
			}
		} finally {
			fos.close();
		}
		setRXMode(path);
	}

	/**
	 * Wraps each math block in an img tag whose source carries the block. Blocks are first
	 * replaced by identical placeholders and then, in order, by their tags. This way, a later
	 * identical block cannot match the copy now inside an earlier tag.
	 */
	private String mathImageParse(String url) {

		String[] mathlist = url.split("<math>");
		ArrayList<StringMap> maps = new ArrayList<StringMap>();
		for (int index = 0; index < mathlist.length; index++) {
			if (mathlist[index].contains("</math>")) {
				String[] parts = mathlist[index].split("</math>");
				String source = "<math>" + parts[0] + "</math>";
				String dest = "<img src=\"mathml=" + source + "\"/>";
				StringMap map = new StringMap();
				map.source = "<img src=\"mathml=\"/>";
				map.dest = dest;
				maps.add(map);
				url = replaceOne(url, source, map.source);
			}
		}

		for (int index = 0; index < maps.size(); index++) {
			url = replaceOne(url, maps.get(index).source, maps.get(index).dest);
		}
		return url;
	}

	/**
	 * Replaces only the first occurrence. A null text gives null, and a null source or dest leaves
	 * the text unchanged.
	 */
	private String replaceOne(String str, String source, String dest) {
		if (str == null) {
			return null;
		}
		if (source == null || dest == null) {
			return str;
		}

		if (str.contains(source)) {
			int start = str.indexOf(source);
			int end = start + source.length();
			String sString = str.substring(0, start);
			String eString = str.substring(end);
			String value = sString + dest + eString;
			return value;
		} else {
			return str;
		}
	}

	/**
	 * Scans decoded bytes with a stack of open markers. A 0x0C byte followed by a MARK byte opens
	 * a block. Media blocks (types 1, 3, 4, 5) collect decimal digits up to a closing 0x0C pair;
	 * the media at that offset is extracted, and the block text is mapped to a tag. Math blocks
	 * (type 0x19) collect bytes up to 0x0C 0x19. Results are added to addrInfoMap; srcBuf itself
	 * is not changed.
	 */
	private void getMyByteArray(byte[] srcBuf, int length) {
		if (srcBuf == null) {
			return;
		}

		byte[] buf = new byte[length + 1024];
		byte[] addr = new byte[10];
		int addrindex = 0;
		int i = 0;
		Stack<Integer> markStack = new Stack<Integer>();
		ArrayList<Byte> list = new ArrayList<Byte>();

		while (i < length) {
			if (!markStack.empty()) {
				int top = markStack.peek(), b;
				b = top & 0xff;
				// The top holds 0xC00 plus the opening byte, so media and math blocks can be told
				// apart.
				switch (top) {
				case 0x01 + 0xc00:
				case 0x03 + 0xc00:
				case 0x04 + 0xc00:
				case 0x05 + 0xc00:
					// A closing pair of any media type ends the block. The rebuilt source uses
					// that closing type at both ends. Any other byte is appended to addr, which
					// holds ten bytes; a longer address throws, and the caller's record is
					// dropped.
					if (srcBuf[i] == '\f' && i + 1 < length) {	
						boolean flag = true;
						int fileType = 0;
						boolean cancreate = false;
						switch (srcBuf[i + 1]) {
						case 0x01:
						case 0x03:
						case 0x04:
						case 0x05:
							fileType = srcBuf[i + 1];
							i += 2;
							flag = false;
							cancreate = true;
							break;
						}

						if (cancreate) {
							markStack.pop();													
							// Rebuilds the exact bytes of the block so its GB2312 text can be
							// found in the decoded string later. For example, 0C 01 '1' '2' '3' 0C
							// 01 gives the offset 123.
							byte[] temp = new byte[addrindex + 4];
							temp[0] = 12;
							temp[1] = (byte) fileType;
							temp[temp.length - 2] = 12;
							temp[temp.length - 1] = (byte) fileType;
							for (int index = 2; index < addrindex + 4 - 2; index++) {
								temp[index] = addr[index - 2];
							}
							int addr_int = 0;
							try {
								// A non-numeric address leaves addr_int at 0.
								addr_int = Integer.parseInt(new String(addr, 0, addrindex));
							} catch (Exception e) {

							}

							// The current time in the name gives a new file on each extraction;
							// createFile appends the extension.
							String path = "/tmp/avyvideoplay/"
									+ Integer.toString(addr_int)
									+ System.currentTimeMillis();

							int value = createFile(path, addr_int, fileType);
								

							StringMap map = new StringMap();

							try {
								map.source = new String(temp, "gb2312");
							} catch (Exception e) {

							}

							// The tag depends on the type: 1 gives img, 3 video, 5 sound and 4
							// voice.
							if (fileType == 1) {
								map.dest = "<img src=\""
										+ path
										+ fileTypeArray[value]
										+ "\"/>";
							} else if (fileType == 3) {
								map.dest = "<video src=\""
										+ path
										+ fileTypeArray[value] + "\"/>";
							} else if (fileType == 5) {
								map.dest = "<sound src=\""
										+ path
										+ fileTypeArray[value] + "\"/>";
							} else if (fileType == 4) {
								map.dest = "<voice src=\""
										+ path
										+ fileTypeArray[value] + "\"/>";
							}
							addrInfoMap.add(map);
							// Clears the digit buffer so the next block's String is built only
							// from its own bytes.
							for (int index = 0; index < addr.length; index++) {
								addr[index] = 0;
							}
							addrindex = 0;
						} else {
							addr[addrindex] = srcBuf[i];
							addrindex++;
							i += 1;
						}
					} else {
						addr[addrindex] = srcBuf[i];
						addrindex++;
						i += 1;
					}
					
					break;
				// Math block content is split on byte 7. The first part is a decimal image offset,
				// and an optional second part becomes a mathml image source.
				case 0x19 + 0xc00:
					if (srcBuf[i] == '\f' && i + 1 < length) {
						byte next = srcBuf[i + 1];
						if (next == 25) {
							i += 2;
							markStack.pop();
							byte[] mathb = new byte[list.size() + 4];
							mathb[0] = 12;
							mathb[1] = 25;
							for (int index = 2; index < list.size() + 2; index++) {
								mathb[index] = list.get(index - 2).byteValue();
							}

							mathb[mathb.length - 2] = 12;
							mathb[mathb.length - 1] = 25;
							StringMap item = new StringMap();
							
							try {
								item.source = new String(mathb, "gb2312");

								String maths = item.source;
								maths = maths.replace(new String(new byte[] { 12,
										25 }, "gb2312"), "");
								byte[] spl = new byte[] { 7 };

								String[] list1 = maths.split(new String(spl, "gb2312"));
								int imageaddr = Integer.parseInt(list1[0]);
								
								// A negative offset means no image, leaving only the optional
								// mathml tag.
								if (imageaddr >= 0){	
									String path = "/tmp/avyvideoplay/"
											+ Integer.toString(imageaddr)
											+ System.currentTimeMillis();
									int value = createFile(path, imageaddr, 1);
									item.dest = "<img src=\"" + path
											+ fileTypeArray[value] + "\"/>";
								}else {
									item.dest = "";
								}

								if (list1.length > 1) {
									item.dest += "<img src=\"mathml="
											+ list1[1] + "\"/>";
								}
								addrInfoMap.add(item);
							} catch (Exception e) {

							}

							item = null;
							mathb = null;
							list.clear();
						} else {
							list.add(srcBuf[i]);
							i += 1;
						}
					} else {
						list.add(srcBuf[i]);
						i += 1;
					}
					
					break;
				// Other markers (0x02 and 0x0C) are never popped. Once one opens, the rest of the
				// buffer is only stepped over.
				default:
					i += 1;
					break;
				}
			} else {
				switch (srcBuf[i]) {
				case '\f':
					if (i + 1 < length) {
						byte next = srcBuf[i + 1];
						if (MARK_SET.contains(next)) {
							i += 2;
							// Pushes 0xC00 plus the unsigned marker byte; 0x0C 0x19 pushes 0xC19.
							int newMark = 0xc00 + (((next) << 0) & 0xff);
							markStack.push(newMark);
						} else {
							i += 1;
						}
					} else {
						i += 1;
					}
					break;
				default:
					i += 1;
					break;
				}
			}
		}
	}

	/**
	 * One substitution: source is the exact marker text in the decoded string, dest is the tag
	 * that replaces it.
	 */
	private class StringMap {
		private String source;
		private String dest;
	}

	/**
	 * Reads the media record at offset within the otherInfo section (same layout as in
	 * parseFlashAndSubjectMode), decrypts it and saves it with the extension picked by its signal.
	 * Only types 1, 3, 4 and 5 extract; type 6 only logs.
	 */
	private int createFile(String path, int offset, int filetype) {
		int result = 0;
		switch (filetype) {
		case 1:
		case 3:
		case 4:
		case 5:
			try {
				mFile.seek(offset + mSubjectHeadInfo.otherInfo.offset);

				byte[] signal = new byte[2];
				byte[] chain = new byte[4];
				byte[] heigt = new byte[2];
				byte[] width = new byte[2];
				byte[] key = new byte[4];

				mFile.read(signal);
				result = addr2Int(signal);
				mFile.read(chain);
				int datalength = addr2Int(chain);
				byte[] temp;
				int nameoffset = 0;

				do {
					temp = new byte[1];
					mFile.read(temp);
					nameoffset++;
				} while (temp[0] != 0);
				mFile.seek(offset + mSubjectHeadInfo.otherInfo.offset + 2 + 4);

				byte[] name = new byte[nameoffset - 1];
				mFile.read(name);
				mFile.skipBytes(1);
				mFile.read(width);
				mFile.read(heigt);
				mFile.read(key);

				// Same length rule as for flash media: the data length minus name, NUL, width,
				// height and key.
				int filelength = datalength - (nameoffset - 1) - 1 - 2 - 2 - 4;
				if (filelength < 0 || filelength > mFile.length() - mFile.getFilePointer()) {
					throw new IOException("media length out of range");
				}
				byte[] media = new byte[filelength];
				mFile.read(media);

				HaffmanDecode.DecryptMediaData(
						addr2Int(key), media, filelength);

				// The signal picks the extension; signal 1 writes path + ".gif".
				saveLinkFile(path + fileTypeArray[result - 1], media, filelength);
				
			} catch (Exception e) {
				Log.v("LEM", "createFile Exception");
				e.printStackTrace();				
			}
			break;
		case 6:
			Log.v("LEM", "createFile filetype=6");
			
			break;
		}
		// Returns the fileTypeArray index (signal minus one). It is -1 when the signal was never
		// read or the type is not handled, and a caller that then indexes fileTypeArray throws.
		return result - 1;
	}

	/**
	 * Clears write access for everyone before granting it back to the owner, so only the owner can
	 * write.
	 */
	public static void setRXMode(String string) {
		File f = new File(string);
		f.setReadable(true, false); // 设置所有人可读
		f.setWritable(false, false);
		f.setWritable(true, true); // 仅所有者可写
		f.setExecutable(f.isDirectory(), false); // 仅目录设置所有人可执行
	}

	/**
	 * Loads the whole multi-subject section and logs it; multiSubjectParse reads group entries
	 * from the file itself.
	 */
	private void readMultiSubject(RandomAccessFile rf) {
		if (mSubjectHeadInfo.multiSubject.length > 0) {
			try {
				checkRange(rf, mSubjectHeadInfo.multiSubject);
				mSubjectHeadInfo.multiSubject.object = new byte[mSubjectHeadInfo.multiSubject.length];
				rf.seek(mSubjectHeadInfo.multiSubject.offset);
				
				rf.read(mSubjectHeadInfo.multiSubject.object);
				
				Log.v("LEM", "readMultiSubject="+new String(mSubjectHeadInfo.multiSubject.object)+ "---|"+mSubjectHeadInfo.multiSubject.length);
			} catch (Exception e) {

			}
		}
	}
	
	/**
	 * One group entry: a 1-byte signal and a 4-byte index into subjectIndexList.
	 */
	public class MultiSubjectItemInfo{
		public int subjectsignal = 0;
		public int subjectoffset = 0;
	}

	/**
	 * At addr: a 2-byte entry count, then 5-byte entries. Each entry is read after an explicit
	 * seek. On failure, the entries read so far stay in the list.
	 */
	private void multiSubjectParse(int addr) {
		try {
			mulstisubjectlist.clear();
			mFile.seek(addr);
			byte[] temp = new byte[2];
			mFile.read(temp);

			int count = addr2Int(temp);	
			for (int index = 0; index < count; index++) {
				// Entry 2 starts at addr + 2 + 10 = addr + 12.
				mFile.seek(addr + 2 + index * 5);
				MultiSubjectItemInfo subitem = new MultiSubjectItemInfo();
				
				byte[] signalbuf = new byte[1];
				byte[] offsetbuf = new byte[4];
				
				mFile.read(signalbuf);
				mFile.read(offsetbuf);
				subitem.subjectsignal = addr2Int(signalbuf);
				subitem.subjectoffset = addr2Int(offsetbuf);
				mulstisubjectlist.add(subitem);
			}		
		} catch (Exception e) {
			Log.v("LEM", "multiSubjectParse Exception");
		}
		Log.v("LEM", "multiSubjectParse Exception");
	}

	private void readOtherInfo(RandomAccessFile rf) {
		if (mSubjectHeadInfo.otherInfo.length > 0) {
			try {
				checkRange(rf, mSubjectHeadInfo.otherInfo);
				mSubjectHeadInfo.otherInfo.object = new byte[mSubjectHeadInfo.otherInfo.length];
				rf.seek(mSubjectHeadInfo.otherInfo.offset);
				rf.read(mSubjectHeadInfo.otherInfo.object);
			} catch (Exception e) {

			}
		}
	}

	private void readLinkInfo(RandomAccessFile rf) {
		if (mSubjectHeadInfo.linkInfo.length > 0) {
			try {
				checkRange(rf, mSubjectHeadInfo.linkInfo);
				mSubjectHeadInfo.linkInfo.object = new byte[mSubjectHeadInfo.linkInfo.length];
				rf.seek(mSubjectHeadInfo.linkInfo.offset);
				rf.read(mSubjectHeadInfo.linkInfo.object);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Loads the image-info section and parses it into mImageInfoData.
	 */
	private void readImagenfo(RandomAccessFile rf) {
		if (mSubjectHeadInfo.imageInfo.length > 0) {
			try {
				checkRange(rf, mSubjectHeadInfo.imageInfo);
				mSubjectHeadInfo.imageInfo.object = new byte[mSubjectHeadInfo.imageInfo.length];
				rf.seek(mSubjectHeadInfo.imageInfo.offset);
				rf.read(mSubjectHeadInfo.imageInfo.object);
				imageInfoParse(mSubjectHeadInfo.imageInfo.object);
			} catch (Exception e) {
				e.printStackTrace();
				Log.v("LEM", "readImagenfo Exception");
			}
		}
	}

	/**
	 * Fields come from the first three tab-separated parts of the image-info text; each stays ""
	 * when its part is absent.
	 */
	public class ImageInfoData {
		public String imagepath = "";
		public String data = "";
		public String teacher = "";
	}

	/**
	 * Layout: a 2-byte length and that many encrypted bytes. After decryption, the text goes
	 * through the same marker, orig and margin processing as a subject record. Part 0 is the image
	 * tag, part 1 the description (line breaks turned into <br>) and part 2 the teacher field.
	 */
	private void imageInfoParse(byte[] buf) {
		Log.v("LEM", "imageInfoParse");
		ByteArrayInputStream bais = new ByteArrayInputStream(buf);
		try {
			byte[] chainbuf = new byte[2];
			bais.read(chainbuf);
			int chain = addr2Int(chainbuf);

			byte[] data = new byte[chain];
			bais.read(data);
			// The key is the low byte of the length field itself.
			HaffmanDecode.DecryptMediaOneData(
					chainbuf[0], data, chain);

			// Cleared so only this text's substitutions apply, and so getSnapImage later sees only
			// the files extracted here.
			addrInfoMap.clear();
			 
			getMyByteArray(data, chain);

			String temp = new String(data, "gb2312");
			if (addrInfoMap.size() > 0) {
				for (int index = 0; index < addrInfoMap.size(); index++) {
					temp = replaceOne(temp,
							addrInfoMap.get(index).source,
							addrInfoMap.get(index).dest);
				}
			}

			if (temp.contains("<math>")) {
			}

			String sourcetext = new String(new byte[] { 0x0c, 0x06 },
					"gb2312");
			while (temp.contains(sourcetext)) {
				temp = replaceOne(temp, sourcetext, "<orig src=\"");
				temp = replaceOne(temp, sourcetext, "\"/>");
			}

			temp = parse_margin_Tag(temp);

			String[] tempList = temp.split("\t");
			if (tempList != null && tempList.length > 0) {
				mImageInfoData.imagepath = tempList[0];
			}
			if (tempList != null && tempList.length > 1) {
				mImageInfoData.data = tempList[1];
			}

			String cr = new String(new byte[] { 0x0d }, "gb2312");
			String lf = new String(new byte[] { 0x0a }, "gb2312");

			String crlf = new String(new byte[] { 0x0d, 0x0a }, "gb2312");
			String lfcr = new String(new byte[] { 0x0a, 0x0d }, "gb2312");
			
			// Pairs are replaced before single bytes, so CR LF and LF CR each become one <br>
			// instead of two.
			while (mImageInfoData.data.contains(crlf)) {
				mImageInfoData.data = replaceOne(mImageInfoData.data, crlf, "<br>");
			}

			while (mImageInfoData.data.contains(lfcr)) {
				mImageInfoData.data = replaceOne(mImageInfoData.data, lfcr, "<br>");
			}
			
			while (mImageInfoData.data.contains(lf)) {
				mImageInfoData.data = replaceOne(mImageInfoData.data, lf, "<br>");
			}

			while (mImageInfoData.data.contains(cr)) {
				mImageInfoData.data = replaceOne(mImageInfoData.data, cr, "<br>");
			}
			
			Log.v("LEM", "mImageInfoData.data="+mImageInfoData.data);
			if (tempList != null && tempList.length > 2) {
				mImageInfoData.teacher = tempList[2];
			}
		} catch (Exception e) {

			Log.v("LEM", "imageInfoParse Exception");
			e.printStackTrace();
		}
	}

	/**
	 * Reads only the header, link info and image info, then closes the file. The cover image is
	 * decoded from the path inside the image tag. Every file named by an img substitution is then
	 * deleted, and the bitmap decoded before that is still returned. Returns null when the marker
	 * does not match or no image file exists.
	 */
	public Bitmap getSnapImage() {
		Bitmap bt = null;
		if (isHDSP()) {
			if (mPath != null) {
				try {
					mFile = new RandomAccessFile(mPath, "r");
					mFile.seek(getVideoSize());
					mFile.read(bufSubjectHead);
					getSubjectHeadData();
					readLinkInfo(mFile);
					readImagenfo(mFile);
				} catch (Exception e) {

				}
			}

			try {
				if (mFile != null) {
					mFile.close();
				}
			} catch (Exception e) {
			}

			String temp = null;
			// Strips the img wrapper, leaving a bare file path.
			if (mImageInfoData.imagepath != null) {
				temp = mImageInfoData.imagepath.replace("<img src=\"", "");
				temp = temp.replace("\"/>", "");
			}

			File file = new File(temp);
			if (file.exists()) {
				bt = BitmapFactory.decodeFile(temp);
			}

			// Deletes the extracted files referenced by this parse's substitutions. Tags other
			// than img keep their wrapper, so their path does not exist and nothing is deleted.
			if (addrInfoMap != null) {
				for (int index = 0; index < addrInfoMap.size(); index++) {
					if (addrInfoMap.get(index).dest != null) {
						temp = addrInfoMap.get(index).dest.replace("<img src=\"",
								"");
						temp = temp.replace("\"/>", "");
						file = new File(temp);
						if (file.exists()) {
							file.delete();
						}
					}
				}
			}
		}
		return bt;
	}

	public ImageInfoData getImageInfoData() {
		return mImageInfoData;
	}

	/**
	 * Throws when a section has a negative offset or length or ends past the file. The sum is
	 * taken as a long so large values cannot wrap around.
	 */
	private void checkRange(RandomAccessFile rf, ItemInfo info) throws IOException {
		if (info.offset < 0 || info.length < 0
				|| (long) info.offset + info.length > rf.length()) {
			throw new IOException("section out of file bounds");
		}
	}

	/**
	 * Null until the background parse has reached readTimeDot.
	 */
	public DotTimeInfo getDotTimeInfo() {
		return mDotTimeInfo;
	}

	public ArrayList<SubjectParseInfo> getSubjectParseInfoList() {
		return mSubjectParseInfos;
	}

	/**
	 * Section table from the subject header; each offset is absolute once getSubjectHeadData has
	 * added videoSize.
	 */
	public class SubjectHeadInfo {
		int subLibNum = 0;
		ItemInfo singleList = new ItemInfo();
		ItemInfo doubleList = new ItemInfo();
		ItemInfo timeDot = new ItemInfo();
		ItemInfo subjectIndex = new ItemInfo();
		ItemInfo subjectInfo = new ItemInfo();
		ItemInfo multiSubject = new ItemInfo();
		ItemInfo otherInfo = new ItemInfo();
		ItemInfo linkInfo = new ItemInfo();
		ItemInfo imageInfo = new ItemInfo();
	}

	/**
	 * One section: its absolute offset, its length, and its bytes once loaded (null until then).
	 */
	public class ItemInfo {
		public int offset = 0;
		public int length = 0;
		public byte[] object;
	}

	public class DotTimeInfo {
		public int num = 0;
		public ArrayList<DotTimeItem> itemlist = new ArrayList<FileParse.DotTimeItem>();
	}

	/**
	 * range is the 1-based position among all items. sinrange or mulrange numbers the item within
	 * its kind, and -1 means it is not of that kind. addr is the absolute record offset for
	 * subject types, and subjectItemlist holds the decoded records.
	 */
	public class DotTimeItem {		
		public int dotSize;
		public String dotitem;
		public int type;
		public int range;
		public int mulrange = -1;
		public int sinrange = -1;
		public boolean isMul = false;
		public boolean isSubject = false;
		public ExtendFlash mExtendFlash = new ExtendFlash();
		public int addr = -1;
		public ArrayList<SubjectParseInfo> subjectItemlist = new ArrayList<SubjectParseInfo>();
	}

	/**
	 * subjectItem holds up to 21 tab fields. item is the text after marker substitutions, and
	 * analyzItem is that text after orig and margin tag processing.
	 */
	public class SubjectParseInfo {
		public int addr = -1;
		public int chainsize = 0;
		public String[] subjectItem = new String[21];
		public String item;
		public String analyzItem;
	}
	
	/**
	 * addr is the offset into linkInfo; path is the extracted file, and width and height are
	 * filled only for 0x0C.
	 */
	public class ExtendFlash{
		public int addr = -1;
		public int type = -1;
		public String path = "";
		public int width = 0;
		public int height = 0;
	}
	
	/**
	 * Converts "[mm:ss.cc]" to milliseconds, treating the fraction as hundredths. For example,
	 * "[01:02.50]" gives 60000 + 2000 + 500 = 62500. Text in any other shape throws.
	 */
	public static int dotString2Int(String str){
		Log.v("LEM", "dotString2Int str="+str);
		String[] list1 = str.replace("[", "").replace("]", "").split(":");
		String[] list2 = list1[1].split("\\.");
		int value = Integer.parseInt(list1[0]) * 60 * 1000 + Integer.parseInt(list2[0]) * 1000 + Integer.parseInt(list2[1]) * 10;
		return value;
	}
	
	
	/**
	 * Runs the full parse off the constructing thread and then reports completion.
	 */
	private class ProThread extends Thread {

		private boolean mParse = false;

		public ProThread() {
		}

		@Override
		public void run() {

			readSubjectObject();

			OnProcessComplete listener;
			// Setting the flag and reading the listener in one locked step pairs with
			// setOnProcessComplete, so the listener is called exactly once, by whichever side
			// comes second.
			synchronized (FileParse.this) {
				mProcessDone = true;
				listener = mOnProcessComplete;
			}
			if (listener != null) {
				listener.onComplete();
			}
		}
	}

	/**
	 * Called once when the background parse ends, whether or not it succeeded.
	 */
	public interface OnProcessComplete {
		void onComplete();
	}

}
