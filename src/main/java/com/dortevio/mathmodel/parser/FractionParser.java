/*
 * Reads one binary library file in the constructor: the header gives a name, a type byte and an
 * index count, the first index entry gives a record offset, and that record's length-prefixed data
 * is decoded into an OverView. Each stage runs only if the one before returned true. The handle is
 * closed before the constructor returns, so callers can only read the stored fields. They should
 * check readSucces before trusting getOverView or isConsistency. hasTwoFractions opens its own
 * handle and needs no instance.
 */
package com.dortevio.mathmodel.parser;

import android.text.TextUtils;

import com.dortevio.mathmodel.Utils;

import java.io.IOException;
import java.io.RandomAccessFile;

public class FractionParser {
	/**
	 * The field order here matches the decode order in readCommandLib, with widths
	 * 2,4,4,2,2,4,4,2,2, for 26 bytes in all.
	 */
	public class OverView {
		// 类型
		public int type;
		public int numerator; // 分子
		public int denominator;// 分母
		// 粗体显示标志
		public int doubleFlag;
		// 文字阴影标记
		public int mark;
		public int numerator2;// 分子
		public int denominator2; // 分母
		// 背景图片id
		public int bgImgId;
		public int bgSoundId;
	}

	/**
	 * Index entries and record offsets are counted from byte 144, the end of this header, not from
	 * the start of the file.
	 */
	private static final int HEADERSIZE = 144;
	private static final int INDEXCOUNTSIZE = 2;

	private Utils.LibType libType;
	private int indexCount; // 目录索引的数量

	private String mFilePath;
	private RandomAccessFile mFileHandle;

	private String mFileName;

	private int commandLibOffset;

	/**
	 * Remains false if opening the file throws, and otherwise holds the result of the last stage
	 * that ran.
	 */
	private boolean bFileStatus = false;

	private OverView overView = new OverView();

	public FractionParser(String saveFilePath) {
		mFilePath = saveFilePath;

		try {
			mFileHandle = new RandomAccessFile(mFilePath, "r");
			bFileStatus = true;
			// The stages must run in this order because readLibIndex needs indexCount and
			// readCommandLib needs commandLibOffset.
			bFileStatus = readLibInfo();

			if (bFileStatus) {
				bFileStatus = readLibIndex();
			}
			if (bFileStatus) {
				bFileStatus = readCommandLib();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// After this close, no member reads the file again through this handle.
			if (mFileHandle != null) {
				try {
					mFileHandle.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public boolean readSucces() {
		return bFileStatus;
	}

	/**
	 * 从0开始读文件头部的信息 indexCount需要在readLibInfo()使用时，先赋值，给下面使用
	 */
	private boolean readLibInfo() {
		try {
			// 文件长度小于头部的 进行验证
			if (mFileHandle.length() < HEADERSIZE + INDEXCOUNTSIZE) {
				return false;
			}

			mFileHandle.seek(0); // 从头开始
			byte[] headerBuffer = new byte[HEADERSIZE + INDEXCOUNTSIZE];
			if (mFileHandle.read(headerBuffer, 0, headerBuffer.length) != headerBuffer.length) {
				return false;
			}

			// The name takes 72 bytes from byte 6, and the type byte sits at 6 + 72 + 39 = 117.
			int offset = 6;
			mFileName = Utils.getStringFromBytes(headerBuffer, offset, 72);
			offset += 72;
			libType = Utils.getType(headerBuffer[offset + 39]);
			indexCount = Utils.convertToInt(headerBuffer, HEADERSIZE, 2);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private boolean readLibIndex() {
		try {
			// 文件长度小于头部的 进行验证
			if (mFileHandle.length() < HEADERSIZE + INDEXCOUNTSIZE + indexCount * 4) {
				return false;
			}

			// 偏移到目录索引处，从目录索引read
			mFileHandle.seek(HEADERSIZE + INDEXCOUNTSIZE);
			byte[] indexBuffer = new byte[indexCount * 4];
			if (mFileHandle.read(indexBuffer, 0, indexBuffer.length) != indexBuffer.length) {
				return false;
			}
			int offset = 0;
			// Only the first entry is decoded, and it becomes the offset of the record read next.
			commandLibOffset = Utils.convertToInt(indexBuffer, offset, 4);
			offset += 4;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	private boolean readCommandLib() {
		try {
			// 读取显示长度信息
			mFileHandle.seek(HEADERSIZE + commandLibOffset);
			byte[] lengthBuffer = new byte[4];
			if (mFileHandle.read(lengthBuffer, 0, lengthBuffer.length) < lengthBuffer.length) {
				return false;
			}
			int dataLength = Utils.convertToInt(lengthBuffer, 0, lengthBuffer.length);
			// The sum is taken as long so a large offset cannot overflow. With a 300-byte file and
			// offset 100, dataStart is 248, so dataLength may be at most 52.
			long dataStart = (long) HEADERSIZE + commandLibOffset + lengthBuffer.length;
			if (dataLength < 0 || dataLength > mFileHandle.length() - dataStart) {
				return false;
			}
			// 读取实际数据
			mFileHandle.seek(HEADERSIZE + commandLibOffset + lengthBuffer.length);
			byte[] dataBuffer = new byte[dataLength];
			if (mFileHandle.read(dataBuffer, 0, dataBuffer.length) < dataBuffer.length)
				return false;

			// Each field is read at the running offset, which then advances by that field's width.
			int offset = 0;
			// 具体内容的信息
			// 类型
			overView.type = Utils.convertToInt(dataBuffer, offset, 2);
			offset += 2;
			// 分子
			overView.numerator = Utils.convertToInt(dataBuffer, offset, 4);
			offset += 4;
			// 分母
			overView.denominator = Utils.convertToInt(dataBuffer, offset, 4);
			offset += 4;
			// 粗体显示标志
			overView.doubleFlag = Utils.convertToInt(dataBuffer, offset, 2);
			offset += 2;
			// 文字阴影标记
			overView.mark = Utils.convertToInt(dataBuffer, offset, 2);
			offset += 2;
			// 第二个分子
			overView.numerator2 = Utils.convertToInt(dataBuffer, offset, 4);
			offset += 4;
			// 第二个分母
			overView.denominator2 = Utils.convertToInt(dataBuffer, offset, 4);
			offset += 4;
			// 背景图id
			overView.bgImgId = Utils.convertToInt(dataBuffer, offset, 2);
			offset += 2;
			// 背景音乐id
			overView.bgSoundId = Utils.convertToInt(dataBuffer, offset, 2);
			offset += 2;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public boolean isConsistency() {
		// True only when the header type byte maps to FENSHU and the record's type field equals 1.
		return (libType == Utils.LibType.FENSHU && overView.type == 1) ? true : false;
	}

	/**
	 * 判断filePath文件里是否含有两个分数
	 * 
	 * @param filePath
	 *            文件路径
	 * @return true 两个分数 false 一个分数
	 * @throws IOException
	 */
	public static boolean hasTwoFractions(String filePath) throws IOException {
		boolean hasTwoFractions = false;
		// A null or empty path returns false without opening anything.
		if (filePath == null || TextUtils.isEmpty(filePath)) {
			return hasTwoFractions;
		}

		// If the file cannot be opened, the IOException goes to the caller and is not turned into
		// false.
		RandomAccessFile mFileHandle = new RandomAccessFile(filePath, "r");
		try {
			// 文件长度小于头部的 进行验证
			if (mFileHandle.length() < HEADERSIZE + INDEXCOUNTSIZE) {
				return hasTwoFractions;
			}

			mFileHandle.seek(HEADERSIZE); // 索引数量地址
			byte[] addrBuffer = new byte[2];
			if (mFileHandle.read(addrBuffer, 0, addrBuffer.length) != addrBuffer.length) {
				return hasTwoFractions;
			}

			int indexCount = Utils.convertToInt(addrBuffer, 0, addrBuffer.length);

			// A zero or negative count means there is no first entry to follow, so the answer is
			// false.
			if (indexCount <= 0) {
				return hasTwoFractions;
			}

			mFileHandle.seek(HEADERSIZE + INDEXCOUNTSIZE); // 跳过索引数量的2个字节，到第一个索引的地址处
			byte[] indexBuffer = new byte[4];
			if (mFileHandle.read(indexBuffer, 0, indexBuffer.length) != indexBuffer.length) {
				return hasTwoFractions;
			}

			int firstFolderOffset = Utils.convertToInt(indexBuffer, 0, indexBuffer.length);

			// This skips the 4-byte length prefix plus 10 bytes of type, numerator and
			// denominator. It lands on the same two bytes that readCommandLib stores in
			// doubleFlag.
			mFileHandle.seek(HEADERSIZE + firstFolderOffset + 4 + 10);
			addrBuffer[0] = 0;// 重置
			addrBuffer[1] = 0;
			if (mFileHandle.read(addrBuffer, 0, addrBuffer.length) != addrBuffer.length) {
				return hasTwoFractions;
			}

			int showSize = Utils.convertToInt(addrBuffer, 0, addrBuffer.length);

			// Any positive value means two fractions, so a value of 1 gives true and 0 gives
			// false.
			hasTwoFractions = showSize > 0 ? true : false;

			return hasTwoFractions;
		} finally {
			mFileHandle.close();
		}

	}

	/**
	 * 获取分数信息
	 * 
	 * @param fractionParser
	 * @return OverView
	 */
	public OverView getOverView(FractionParser fractionParser) {
		// Returns the argument's OverView, not this instance's, and a null argument gives null.
		if (fractionParser == null)
			return null;
		else
			return fractionParser.overView;
	}
}
