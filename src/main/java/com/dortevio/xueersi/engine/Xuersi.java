/*
 * Opens a course data file through native code and reads typed records from it. The constructor
 * creates the native object only when the path names an existing file, then reads the header at
 * address 0. The instance is marked valid only when the header's data flag matches one of two
 * tags, ignoring case, and only then is the child-library table loaded. Most readers need the
 * native object to be alive and the instance to be valid; they add a section base from the
 * child-library table to the caller's relative address before calling native code, and otherwise
 * return null or 0. recyle frees the native object and clears both flags, so every later read
 * returns null or 0.
 */
package com.dortevio.xueersi.engine;

import android.util.Log;

import com.dortevio.util.ByteUtil;

import java.io.File;

/**
 * 解析学而思的动态库
 *
 */
public class Xuersi extends JniXuersi {
	static protected final String tag = "Xuersi";
	/**
	 * Set just before native_create and cleared only by recyle. It guards each native call.
	 */
	private boolean isNativeObjAlive;
	private long nativeObj; // 本地初始化的对象地址
	/**
	 * True only when the header tag was accepted, which is also when childLibs gets loaded.
	 */
	private boolean isValid;
	private Head head;
	private ChildLibs childLibs;

	public Xuersi(String path) {
		this(path, 0);
	}

	/**
	 * startPos goes both to the superclass and to native_create. A null or missing path leaves the
	 * object neither alive nor valid.
	 */
	public Xuersi(String path, int startPos) {
		super(path, startPos);
		File libFile = null;
		if (path != null) {
			libFile = new File(path);
		}
		if (libFile != null && libFile.exists()) {
			isNativeObjAlive = true;
			nativeObj = native_create(path, startPos);
			// The header is read at absolute address 0, before any section base is known.
			head = native_getHeadByAddr(nativeObj, 0);
			if (head != null) {
				String dataFlag = head.getDataFlag();
				// The constant sits on the left, so a null data flag simply fails the match
				// instead of throwing.
				if ("Xueersi1".equalsIgnoreCase(dataFlag)
						|| "NJKWuSan".equalsIgnoreCase(dataFlag)) {
					isValid = true;
					// childLibs stays null unless valid. Readers that dereference it rely on the
					// isValid check first.
					childLibs = native_getChildLibsByAddr(nativeObj,
							head.getAddrChildLib());
				}
			}
		}
	}

	public boolean isNativeObjAlive() {
		return isNativeObjAlive;
	}

	public boolean isValid() {
		return isValid;
	}

	public long getNativeObj() {
		return nativeObj;
	}

	/**
	 * 回收内存和文件句柄
	 */
	public void recyle() {
		// The guard makes a second call do nothing, so finalizer runs at most once per native
		// object.
		if (isNativeObjAlive) {
			finalizer(nativeObj);
			isNativeObjAlive = false;
			isValid = false;
		}
	}

	/**
	 * 获取主标题位置等信息
	 * 
	 * @return
	 */
	public Head getHead() {
		return head;
	}

	/**
	 * 目录 4 目录数 二进制信息 2 字符串
	 * 
	 * @return
	 */
	public ChildLibs getChildLibs() {
		return childLibs;
	}

	/**
	 * addr is relative to the catalog content area, and the header's minor version is passed along
	 * with it.
	 */
	public PropertyCata getPropertyCataByAddr(int addr) {
		if (isNativeObjAlive && isValid) {
			if (addr >= 0) {
				return native_getPropertyCataByAddrVersion(nativeObj,
						childLibs.getAddrCataContent() + addr,
						head.getMinorVersion());
			}
		}
		return null;
	}

	/**
	 * 封面显示的图片
	 * 
	 * @return
	 */
	public LogoContent getLogoContent() {
		if (isNativeObjAlive && isValid) {
			return native_getLogoContentByAddr(nativeObj,
					childLibs.getAddrCover());
		}
		return null;
	}

	/**
	 * 获取从某一地址开始特定长度的数据
	 * 
	 * @param addr
	 * @param length
	 * @return
	 */
	public byte[] getData(int addr, int length) {
		// Unlike most readers, addr here is absolute, and length is passed on unchecked.
		if (isNativeObjAlive && isValid) {
			if (addr >= 0) {
				return native_getData(nativeObj, addr, length);
			}
		}
		return null;
	}

	/**
	 * 其它数据，返回key所在位置
	 * 
	 * @param addr
	 * @return
	 */
	public LibOther getLibOtherByAddr(int addr, boolean isFetchData) {
		if (isNativeObjAlive && isValid) {
			if (addr >= 0) {
				// addr is relative to the "other" area. isFetchData is passed through to native
				// code unchanged.
				return native_getLibOtherByAddr(nativeObj,
						childLibs.getAddrOther() + addr, isFetchData);
			}
		}
		return null;
	}

	/**
	 * 其它数据，返回key所在位置，并获取value
	 * 
	 * @param addr
	 * @return
	 */
	public LibOther getLibOtherByAddr(int addr) {
		// Shorthand for the two-argument form with isFetchData set to true.
		return getLibOtherByAddr(addr, true);
	}

	/**
	 * 题目（大题索引）
	 * 
	 * @param addr
	 * @return
	 */
	public BigQuestionIndex getBigQuestionIndexByAddr(int addr) {
		if (isNativeObjAlive && isValid) {
			if (addr >= 0) {
				return native_getBigQuestionIndexByAddr(nativeObj,
						childLibs.getAddrBigQuestionIndex() + addr);
			}
		}
		return null;
	}

	/**
	 * 试卷
	 * 
	 * @param addr
	 * @return
	 */
	public PaperIndex getPaperIndexByAddr(int addr) {
		if (isNativeObjAlive && isValid) {
			if (addr >= 0) {
				return native_getPaperIndexByAddr(nativeObj,
						childLibs.getAddrPaperIndex() + addr);
			}
		}
		return null;
	}

	/**
	 * 小题索引
	 * 
	 * @param addr
	 * @return
	 */
	public SmallQuestionIndex getSmallQuestionIndexByAddr(int addr) {
		if (isNativeObjAlive && isValid) {
			if (addr >= 0) {
				return native_getSmallQuestionIndexByAddr(nativeObj,
						childLibs.getAddrSmallQuestionIndex() + addr);
			}
		}
		return null;
	}

	/**
	 * 小题集合
	 * 
	 * @param addr
	 * @return
	 */
	public QuestionSetInfo getQuestionSetInfoByAddr(int addr) {
		if (isNativeObjAlive && isValid) {
			if (addr >= 0) {
				return native_getQuestionSetInfoByAddr(nativeObj,
						childLibs.getAddrQuestionSet() + addr);
			}
		}
		return null;
	}

	/**
	 * 图书馆分类
	 * 
	 * @param addr
	 * @return
	 */
	public LibIndex getLibIndexByAddr(int addr) {
		if (isNativeObjAlive && isValid) {
			if (addr >= 0) {
				// No section base is added, so addr is used as given.
				return native_getLibIndexByAddr(nativeObj, addr);
			}
		}
		return null;
	}

	/**
	 * 目录
	 * 
	 * @param addr
	 * @return
	 */
	public CataIndex getCataIndexByAddr(int addr) {
		if (isNativeObjAlive && isValid) {
			if (addr >= 0) {
				return native_getCataIndexByAddr(nativeObj,
						childLibs.getAddrCataStruct() + addr);
			}
		}
		return null;
	}

	/**
	 * 目录
	 * 
	 * @return
	 */
	public CataNode[] getCataNode() {
		if (isNativeObjAlive && isValid) {
			// Reads the whole catalog in one call from the struct area's address and size, plus
			// the content base and the minor version.
			CataNode[] values = native_getCataNodeByVersion(nativeObj,
					childLibs.getAddrCataStruct(), childLibs.getSizeCataStruct(),
					childLibs.getAddrCataContent(), head.getMinorVersion());
			return values;
		}
		return null;
	}

	/**
	 * 获取题目的内容，包括题干题目选项等相关信息
	 * 
	 * @param addr
	 * @return
	 */
	public Question getQuestion(int addr) {
		if (isNativeObjAlive && isValid) {
			// The four extract-table addresses and sizes go with every text decode. Here addr is
			// not checked for being negative.
			return native_getQuestion(nativeObj, childLibs.getAddrSingleExtract(),
					childLibs.getSizeSingleExtract(),
					childLibs.getAddrDoubleExtract(),
					childLibs.getSizeDoubleExtract(), childLibs.getAddrQuestionContent() + addr);
		}
		return null;
	}

	/**
	 * 链接到相应的小题。小题在area索引到
	 * 
	 * @param flag
	 *            链接的类型 1 材料 0 解析 2 音频 5 图片 10 习题
	 * @param addr
	 *            地址
	 * @return
	 */
	public LinkContent getLinkContent(int flag, int addr) {
		if (isNativeObjAlive && isValid) {
			if (addr >= 0) {
				// flag is passed unchanged. The Javadoc lists its known values.
				return native_getLinkContent(nativeObj, flag,
						childLibs.getAddrLinkContent() + addr);
			}
		}
		return null;
	}

	/**
	 * 获取找个大题的描述
	 * 
	 * @param addr
	 * @return
	 */
	public byte[] getBigQuestionDescriptionByAddr(int addr) {
		if (isNativeObjAlive && isValid) {
			if (addr >= 0) {
				return native_getBigQuestionDescriptionByAddr(nativeObj,
						childLibs.getAddrBigQuestionIndex() + addr);
			}
		}
		return null;
	}

	/**
	 * 获取课程的标题
	 * 
	 * @return
	 */
	public String getSubject() {
		// Even though head is already loaded, this returns null after recyle or when the tag was
		// rejected.
		if (isNativeObjAlive && isValid) {
			if (head != null) {
				return head.getSubject();
			}
		}
		return null;
	}

	/**
	 * 需要将结构PicText 的type域改为:0 图片 1 页标识 2 例句标题0x201
	 * 
	 * @param addr
	 * @return
	 */
	public PicText getPicTextByAddr(int addr) {
		if (isNativeObjAlive && isValid) {
			if (addr >= 0) {
				return native_getPicTextByAddr(nativeObj,childLibs.getAddrContent() + addr);
			}
		}
		return null;
	}

	/**
	 * 获取文体索引的相关信息 用作显示的第一层结构。之所有查找两次，是因为页标识 图片 音频在结构
	 * ShortOfXueersiFile 中使用了相同的结构Addr 来表示，但其意义不同： 图片 音频
	 * 是相对于Space区的索引。而页标识是相对于“文体索引表显示地址”的索引。
	 */
	public TextIndex getMarkPicTextNestByAddr(int addr) {
		if (isNativeObjAlive && isValid) {
			if (addr >= 0) {
				// The content base is passed twice: once inside the record's address and once on
				// its own, so native code can resolve the page-mark entries, which are relative to
				// that base.
				return native_getTextIndexByAddr(nativeObj,childLibs.getAddrContent() + addr, childLibs.getAddrContent());
			}
		}
		return null;
	}

	/**
	 * 获取文体索引的相关信息 用作显示的第二层结构。之所有查找两次，是因为页标识 图片 音频在结构
	 * ShortOfXueersiFile 中使用了相同的结构Addr 来表示，但其意义不同： 图片 音频
	 * 是相对于Space区的索引。而页标识是相对于“文体索引表显示地址”的索引。
	 */
	public PicText getPicTextNestByAddr(int addr) {
		// Walks one text index for tracing. Types 0 and 1 load a PicText and decode each of its
		// strings, type 2 loads an Example, and everything is logged under "tracer". Every path
		// returns null.
		if (isNativeObjAlive && isValid) {
			if (addr >= 0) {
				TextIndex textIndex = native_getTextIndexByAddr(nativeObj,addr
						+ childLibs.getAddrContent(), childLibs.getAddrContent());
				if (textIndex != null) {
					Log.v("tracer", "ti : " + textIndex.toString());
					if (textIndex.getCount() > 0) {
						for (int i = 0; i < textIndex.getCount(); i++) {
							// The type and index arrays must hold at least getCount() entries, or
							// indexing throws.
							int addr_ti = textIndex.getIndex()[i];
							byte type_ti = textIndex.getType()[i];
							// 0 图片 1 页标识
							if (type_ti == 0 || type_ti == 1) {
								PicText pictext = native_getPicTextByAddr(nativeObj,childLibs.getAddrContent() + addr_ti);
								if (pictext != null) {
									Log.v("tracer", "TextIndex pictext : " + pictext);
									if (pictext.getCount() > 0) {
										for (int m = 0; m < pictext.getCount(); m++) {
											// 文本内容
											byte[] page_content_body = native_getTextContentByAddr(nativeObj,
															childLibs.getAddrSingleExtract(),
															childLibs.getSizeSingleExtract(),
															childLibs.getAddrDoubleExtract(),
															childLibs.getSizeDoubleExtract(),
															pictext.getAddrContent(m) + childLibs.getAddrText());
											Log.v("tracer", "TextIndex text : "
													+ ByteUtil.getText(page_content_body));
										}
									}
								}
							}
							// 2 例句标题0x201
							else if (type_ti == 2) {
								Example example = native_getExampleByAddr(nativeObj,childLibs.getAddrContent() + addr_ti);
								if (example != null) {
									Log.v("tracer", "TextIndex example : " + example.toString());
								}
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * 点播视频 在content 中的结构
	 * 
	 * @param addr
	 * @return
	 */
	public Video getVideoByAddr(int addr) {
		if (isNativeObjAlive && isValid) {
			if (addr >= 0) {
				return native_getVideoByAddr(nativeObj,
						childLibs.getAddrContent() + addr);
			}
		}
		return null;
	}

	/**
	 * 获取视频相关内容
	 * 
	 * @param addr
	 * @return
	 */
	public Video getExerciseVideoByAddr(int addr) {
		if (isNativeObjAlive && isValid) {
			if (addr >= 0) {
				// addr is relative to the video index area, not the content area.
				return native_getExerciseVideoByAddr(nativeObj,
						childLibs.getAddrVideoIndex() + addr);
			}
		}
		return null;
	}

	public byte[] getVideoContentByAddr(int addr) {
		if (isNativeObjAlive && isValid) {
			if (addr >= 0) {
				// addr is relative to the video content area and is decoded with the same extract
				// tables as text.
				return native_getTextContentByAddr(nativeObj,
						childLibs.getAddrSingleExtract(),
						childLibs.getSizeSingleExtract(),
						childLibs.getAddrDoubleExtract(),
						childLibs.getSizeDoubleExtract(), addr
								+ childLibs.getAddrVideoContent());
			}
		}
		return null;
	}

	/**
	 * Flash 地址 在content 中的结构
	 * 
	 * @param addr
	 * @return
	 */
	public Flash getFlashByAddr(int addr) {
		if (isNativeObjAlive && isValid) {
			if (addr >= 0) {
				return native_getFlashByAddr(nativeObj,
						childLibs.getAddrContent() + addr);
			}
		}
		return null;
	}

	/**
	 * Web 地址 在content 中的结构
	 * 
	 * @param addr
	 * @return
	 */
	public Web getWebByAddr(int addr) {
		if (isNativeObjAlive && isValid) {
			if (addr >= 0) {
				return native_getWebByAddr(nativeObj,
						childLibs.getAddrContent() + addr);
			}
		}
		return null;
	}

	/**
	 * 课后习题 地址 在content 中的结构
	 * 
	 * @param addr
	 * @return
	 */
	public Exercise getExerciseByAddr(int addr) {
		if (isNativeObjAlive && isValid) {
			if (addr >= 0) {
				return native_getExerciseByAddr(nativeObj,
						childLibs.getAddrContent() + addr);
			}
		}
		return null;
	}

	/**
	 * 例句 结构在content 区的地址
	 * 
	 * @param addr
	 * @return
	 */
	public Example getExampleByAddr(int addr) {
		if (isNativeObjAlive && isValid) {
			if (addr >= 0) {
				return native_getExampleByAddr(nativeObj,
						childLibs.getAddrContent() + addr);
			}
		}
		return null;
	}

	/**
	 * 目录和文体索引等字符串地址
	 * 
	 * @param addr
	 * @return
	 */
	public byte[] getTextContentByAddr(int addr) {
		if (isNativeObjAlive && isValid) {
			if (addr >= 0) {
				// addr is relative to the text area. Catalog and text-index strings are read this
				// way.
				return native_getTextContentByAddr(nativeObj,
						childLibs.getAddrSingleExtract(),
						childLibs.getSizeSingleExtract(),
						childLibs.getAddrDoubleExtract(),
						childLibs.getSizeDoubleExtract(), addr + childLibs.getAddrText());
			}
		}
		return null;
	}

	public byte getContentFlagByAddr(int addr) {
		if (isNativeObjAlive && isValid) {
			if (addr >= 0) {
				return native_getContentFlagByAddr(nativeObj,
						childLibs.getAddrContent() + addr);
			}
		}
		// 0 matches no case in getCataContentByAddr, so a closed, invalid or negative-address
		// lookup gives null there.
		return 0;
	}

	/**
	 * Dispatches on the content flag. For example, 0x50 or 0x51 gives a PicText and 0x46 a Web,
	 * while 0x53 and any unlisted flag give null.
	 */
	public Object getCataContentByAddr(int addr) {
		Object object = null;
		byte flag = getContentFlagByAddr(addr);
		switch (flag) {
		case 0x40: // VIDEO (点播视频)
			object = getVideoByAddr(addr);
			break;
		case 0x41: // 动画点播
			object = getFlashByAddr(addr);
			break;
		case 0x51: // 章节标题
		case 0x50: // 门户
			object = getPicTextByAddr(addr);
			break;
		case 0x53: // 笔记
			break;
		case 0x60: // 门户练习
		case 0x62: // EXERCISE 练习册
			object = getExerciseByAddr(addr);
			break;
		case 0x46: // WEB地址
			object = getWebByAddr(addr);
			break;
		}
		return object;
	}
	
	/**
	 * 获取简介信息
	 * @return
	 */
	public Intro getIntro() {
		if (isNativeObjAlive && isValid) {
			// The intro record sits at the intro area's base, and no caller offset is added.
			return native_getIntroByAddr(nativeObj,childLibs.getAddrIntro());
		}
		return null;
	}
	
	/**
	 * 获取文本信息
	 * @param addr 相对内存首地址的相对地址
	 * @return
	 */
	public byte[] getIntroContentByAddr(int addr) {
		if (isNativeObjAlive && isValid) {
			if (addr >= 0) {
				// addr is relative to the intro area.
				return native_getIntroContentByAddr(nativeObj, addr + childLibs.getAddrIntro());
			} 
		}
		return null;
	}

	// //////////////////////////////////////////////////////////////////////////
	// 日志
	// //////////////////////////////////////////////////////////////////////////
	protected static void log(int priority, String msg) {
	}

	/**
	 * Delegates with priority 1 to log(int, String), whose body is empty, so nothing is recorded.
	 */
	protected static void log(String msg) {
		log(1, msg);
	}
	
}
