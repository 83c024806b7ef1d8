/*
 * Opens a resource library file through a native handle, checks its header and gives typed reads
 * of its sections. The constructor creates the handle, reads the header at address 0 and accepts
 * the file only when the header's data flag matches a fixed string. It then loads the
 * child-library address table, the game sub-library and, when present, the question sub-library,
 * turning the question addresses into absolute ones. Public getters add a section base address to
 * the caller's relative address and pass it to a native call, mostly behind precheck. recycle
 * frees the handle, and from then on the guarded getters return null or -1.
 */
package com.dortevio.compositionstart.jni;

import android.util.Log;

import com.dortevio.gameplatform.PrintLog;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class CompositionStart extends JniSyncWriting {
	/**
	 * Used only by the log helpers at the bottom, which print through PrintLog.
	 */
	private static final String tag = "CompositionStart";
	private static final String TAG = null;
	/**
	 * Set true before native_create and cleared only by recycle, so the handle is released at most
	 * once.
	 */
	private boolean isNativeObjAlive;
	/**
	 * Handle returned by native_create and passed first to every native call; it is meaningful
	 * only while isNativeObjAlive is true.
	 */
	private long nativeObj;
	/**
	 * Header read at address 0; its logo address is the base for the logo getters.
	 */
	private Head head;
	/**
	 * True only once the header flag has matched, and reset by recycle, including the recycle done
	 * when the child-library table cannot be read.
	 */
	private boolean isValid;
	/**
	 * Table of section base addresses; most getters add the caller's relative address to one of
	 * its fields.
	 */
	private ChildLibs childLibs;
	/**
	 * Read once in the constructor; each game getter checks it for null before use.
	 */
	private GameChildLibs gameChildLibs;
	/**
	 * Stays null when the practice content address is negative; otherwise its addresses are made
	 * absolute in the constructor.
	 */
	private QuestionChildLibs questionChildLibs;
	
	/**
	 * Same as the two-argument constructor with offset 0.
	 */
	public CompositionStart(String filePath) {
		this(filePath, 0);
	}
	
	/**
	 * Returns the bytes of the first logo entry, or null when the file is invalid, the logo index
	 * is missing or empty, or the entry cannot be read.
	 */
	public static byte[] getCoverData(String filePath) {
	    byte[] data = null;
	    CompositionStart lib = new CompositionStart(filePath);
        if (lib.isValid()) {
            LogoIndex logoIndex = lib.getLogoIndex();
            if (logoIndex != null && logoIndex.getCount() > 0) {
                LogoContent logoContent = lib.getLogoContentByAddr(logoIndex
                        .getAddr()[0]);
                if (logoContent != null) {
                    data = lib.getData(logoContent.getOffset(),
                            logoContent.getSize());
                }
            }
        }
        // Runs on every path; when no native object was created, recycle does nothing.
        lib.recycle();
        return data;
	}
	
	public CompositionStart(String filePath, int offset) {
		super(filePath, offset);
		// With no path or no file, no native object is made, so every guarded getter returns null
		// or -1 and recycle is a no-op.
		boolean fileExists = false;
        if (filePath != null) {
            File file = new File(filePath); // 文件路径（路径+文件名）
            if (file.exists()) {
                fileExists = true;
            }
        }
		if (fileExists) {
			// Marked alive before the flag check, so recycle also frees a handle whose header
			// turns out invalid.
			isNativeObjAlive = true;
			nativeObj = native_create(filePath, offset);
			head = native_getHeadByAddr(nativeObj, 0);

			if (head != null) {
				String dataFlag = head.getDataFlag();
				// The flag is compared ignoring case; any other flag leaves isValid false while
				// the handle stays alive until recycle.
				if ("FZYXZWQB".equalsIgnoreCase(dataFlag)) {
					isValid = true;

					childLibs = native_getChildLibsByAddr(nativeObj,
							head.getAddrChildLib());
					
					// Every getter reads fields of childLibs, so a missing table frees the handle
					// and marks the object invalid.
					if (childLibs == null) {
						recycle();
						return;
					}
					// Has to come after isValid is set, because getGameChildLibs goes through
					// precheck.
					gameChildLibs = getGameChildLibs();
					
					// A negative address means no practice section, and the question getters then
					// return null.
					int tmpAddr = childLibs.getAddrPracticeContentInfo();
					if (tmpAddr >= 0) {
						questionChildLibs = native_getQuestionChildLibsByAddr(nativeObj, tmpAddr);
						log("questionChildLibs:" + questionChildLibs);
						if (questionChildLibs != null) {
							// Turns the stored relative addresses into absolute ones. The paper
							// total index uses the practice index base and the rest use the
							// practice content base. For example, 0x20 with base 0x1000 becomes
							// 0x1020.
							questionChildLibs.setAddrBigQuestionIndex(getFixedAddr(questionChildLibs.getAddrBigQuestionIndex(), childLibs.getAddrPracticeContentInfo()));
							questionChildLibs.setAddrPaperIndex(getFixedAddr(questionChildLibs.getAddrPaperIndex(), childLibs.getAddrPracticeContentInfo()));
							questionChildLibs.setAddrPaperTotalIndex(getFixedAddr(questionChildLibs.getAddrPaperTotalIndex(), childLibs.getAddrPracticeIndexInfo()));
							questionChildLibs.setAddrQuestionContent(getFixedAddr(questionChildLibs.getAddrQuestionContent(), childLibs.getAddrPracticeContentInfo()));
							questionChildLibs.setAddrQuestionSet(getFixedAddr(questionChildLibs.getAddrQuestionSet(), childLibs.getAddrPracticeContentInfo()));
							questionChildLibs.setAddrSmallQuestionIndex(getFixedAddr(questionChildLibs.getAddrSmallQuestionIndex(), childLibs.getAddrPracticeContentInfo()));
						}
					}
				}
			}
		}
	}

	/**
	 * Calling it again does nothing. nativeObj keeps its old value, but precheck fails from then
	 * on.
	 */
	public void recycle() {
		if (isNativeObjAlive) {
			finalizer(nativeObj);
			isNativeObjAlive = false;
			isValid = false;
		}
	}

	public boolean isNativeObjAlive() {
		return isNativeObjAlive;
	}
	
	public long getNativeObj() {
		return nativeObj;
	}

	public Head getHead() {
		return head;
	}

	public ChildLibs getChildLibs() {
		return childLibs;
	}

	public boolean isValid() {
		return isValid;
	}

	// 获取封面索引.
	public LogoIndex getLogoIndex() {
		if (precheck()) {
			return native_getLogoIndexByAddr(nativeObj, head.getAddrLogo());
		}
		return null;
	}

	// 获取封面内容信息.
	// @param addr 封面内容地址.
	public LogoContent getLogoContentByAddr(int addr) {
		if (precheck()) {
			return native_getLogoContentByAddr(nativeObj, head.getAddrLogo()
					+ addr);
		}
		return null;
	}

	// 获取数据.
	// @param addr 数据起始地址.
	// @param size 要获取的数据的大小.
	public byte[] getData(int addr, int size) {
		if (precheck(addr)) {
			return native_getData(nativeObj, addr, size);
		}

		return null;
	}

	// 获取年级信息.
	public GradeInfo getGradeInfo() {
		if (precheck()) {
			GradeInfo gradeInfo = native_getGradeInfo(nativeObj,
					childLibs.addrGrade);

			if (gradeInfo != null) {
				if (gradeInfo.getNameAddrs() != null) {
					int count = gradeInfo.getCount();
					String[] names = new String[count];
					byte[] nameBytes;
					for (int i = 0; i < count; i++) {
						nameBytes = native_getName(nativeObj, childLibs.addrGrade
								+ gradeInfo.getNameAddrs()[i]);
						if (nameBytes != null) {
							names[i] = Util.getText(nameBytes);
						}
					}

					gradeInfo.setNames(names);
				} else {
					gradeInfo = null;
				}
			}
			return gradeInfo;
		}
		return null;
	}

	// 获取一级菜单信息.
	// @param addr 菜单地址.
	public Main1stMenuInfo getMain1stMenuInfo(int addr) {
		if (precheck()) {
			Main1stMenuInfo returnInfo = native_getMain1stMenuInfo(nativeObj,
					childLibs.addrMain1stMenuInfo + addr);

			if (returnInfo != null) {
				if (returnInfo.getNameAddrs() != null) {
					byte[] types = new byte[returnInfo.getCount()];
					String[] names = new String[returnInfo.getCount()];

					for (int i = 0; i < returnInfo.getCount(); i++) {
						int addrItem = returnInfo.getNameAddrs()[i];
						Main1stMenuName nameInfo = native_getMain1stMenuName(
								nativeObj, childLibs.addrMain1stMenuInfo
										+ addrItem);
						if (nameInfo != null) {
							types[i] = nameInfo.getType();
							names[i] = nameInfo.getName();
						}
					}

					returnInfo.setTypes(types);
					returnInfo.setNames(names);
				} else {
					returnInfo = null;
				}
			}
			return returnInfo;
		}
		return null;
	}

	// 获取二级菜单.
	// @param addr 二级菜单地址.
	public Main2ndMenuInfo getMain2ndMenuInfo(int addr) {
		if (precheck()) {
			Main2ndMenuInfo returnInfo = native_getMain2ndMenuInfo(nativeObj,
					childLibs.addrMain2ndMenuInfo + addr);

			if (returnInfo != null) {
				if (returnInfo.getNameAddrs() != null) {
					int count = returnInfo.getCount();
					String[] names = new String[count];

					byte[] nameBytes;
					for (int i = 0; i < count; i++) {
						nameBytes = native_getName(nativeObj,
								childLibs.addrMain2ndMenuInfo
										+ returnInfo.getNameAddrs()[i]);
						if (nameBytes != null) {
							names[i] = Util.getText(nameBytes);
						}
					}
					returnInfo.setNames(names);
				} else {
					returnInfo = null;
				}
			}
			return returnInfo;
		}
		return null;
	}

	// 获取主题查询信息.
	public ThemeSearchInfo getThemeSearchInfo() {
		if (precheck()) {
			ThemeSearchInfo themeSearchInfo = native_getThemeSearchInfo(
					nativeObj, childLibs.addrThemeSearchInfo);

			if (themeSearchInfo == null
					|| (themeSearchInfo.getNameAddrs() == null && themeSearchInfo.getCount() > 0)) {
				return null;
			}

			int count = themeSearchInfo.getCount();
			String[] names = new String[count];

			byte[] nameBytes;
			for (int i = 0; i < count; i++) {
				nameBytes = native_getName(nativeObj,
						childLibs.addrThemeSearchInfo
								+ themeSearchInfo.getNameAddrs()[i]);
				if (nameBytes != null) {
					names[i] = Util.getText(nameBytes);
				}
			}

			themeSearchInfo.setNames(names);
			return themeSearchInfo;
		}
		return null;
	}

	// 获取主题搜索内容信息.
	// @param addr 主题搜索内容信息.
	public ThemeContentInfo getThemeContentInfo(int addr) {
		if (precheck()) {
			return native_getThemeContentInfo(nativeObj,
					childLibs.addrThemeContentInfo + addr);
		}
		return null;
	}

	// 获取一级目录信息.
	// @param addr 一级目录地址.
	public Theme1stMenuInfo getTheme1stMenuInfo(int addr) {
		if (precheck()) {
			Theme1stMenuInfo returnInfo = native_getTheme1stMenuInfo(nativeObj,
					childLibs.addrTheme1stMenuInfo + addr);

			if (returnInfo != null) {
				if (returnInfo.getNameAddrs() != null) {
					int count = returnInfo.getCount();
					String[] names = new String[count];

					byte[] nameBytes;
					for (int i = 0; i < count; i++) {
						nameBytes = native_getName(nativeObj,
								childLibs.addrTheme1stMenuInfo
										+ returnInfo.getNameAddrs()[i]);
						if (nameBytes != null) {
							names[i] = Util.getText(nameBytes);
						}
					}

					returnInfo.setNames(names);
				} else {
					returnInfo = null;
				}
			}
			return returnInfo;
		}
		return null;
	}

	// 获取二级目录信息.
	// @param addr 二级目录地址.
	public Theme2ndMenuInfo getTheme2ndMenuInfo(int addr) {
		if (precheck()) {
			Theme2ndMenuInfo returnInfo = native_getTheme2ndMenuInfo(nativeObj,
					childLibs.addrTheme2ndMenuInfo + addr);

			if (returnInfo != null) {
				if (returnInfo.getNameAddrs() != null) {
					int count = returnInfo.getCount();
					String names[] = new String[count];

					byte[] nameBytes;
					for (int i = 0; i < count; i++) {
						nameBytes = native_getName(nativeObj,
								childLibs.addrTheme2ndMenuInfo
										+ returnInfo.getNameAddrs()[i]);
						if (nameBytes != null) {
							names[i] = Util.getText(nameBytes);
						}
					}
					returnInfo.setNames(names);
				} else {
					returnInfo = null;
				}
			}
			return returnInfo;
		}
		return null;
	}

	// 获取WBC格式页索引信息.
	// @param addr 页索引信息地址.
	public PageIndexInfo getPageIndexInfo(int addr) {
		if (precheck()) {
			return native_getPageIndexInfo(nativeObj,
					childLibs.addrPageIndexInfo + addr);
		}
		return null;
	}

	// 获取WBC格式页内容信息.
	// @param addr 页内容信息地址.
	// @param pageFlag 页类型标志（64~70）.
	public PageContentInfo getPageContentInfo(int addr, int pageFlag) {
		if (precheck()) {
			switch (pageFlag) {
			case 65:
				return native_getPageContentInfo_TS(nativeObj, childLibs.addrPageContentInfo + addr);
			case 66:
				return native_getPageContentInfo_TSP(nativeObj, childLibs.addrPageContentInfo + addr);
			case 67:
				return native_getPageContentInfo_TSC(nativeObj, childLibs.addrPageContentInfo + addr);
			case 69:
				return native_getPageContentInfo_R(nativeObj, childLibs.addrPageContentInfo + addr);
			case 68:
				return native_getPageContentInfo_G(nativeObj, childLibs.addrPageContentInfo + addr);
			case 70:
			    return native_getPageContentInfo_Tips(nativeObj, childLibs.addrPageContentInfo + addr);
			case 64:
			    return native_getPageContentInfo_V(nativeObj, childLibs.addrPageContentInfo + addr);
			default:
				break;
			}
		}
		return null;
	}

	// 获取游戏索引.
	public GameIndexInfo getGameIndexInfo() {
		if (precheck()) {
			return native_getGameIndexInfo(nativeObj, childLibs.addrGameIndexInfo);
		}
		return null;
	}
	
	/**
	 * Reads at the fixed practice index address.
	 */
	public PracticeIndexInfo getPracticeIndexInfo() {
		if (precheck()) {
			return native_getPracticeIndexInfo(nativeObj, childLibs.addrPracticeIndexInfo);
		}
		return null;
	}

	// 获取文本内容索引.
	// @param addr 文本内容索引.
	public TextContentIndexInfo getTextContentIndex(int addr) {
		if (precheck()) {
			return native_getTextContentIndex(nativeObj,
					childLibs.addrTextContentIndex + addr);
		}
		return null;
	}

	// 获取文本内容信息.
	// @param textContentIndex 文本内容索引.
	public TextContentInfo getTextContentInfo(TextContentIndexInfo textContentIndex) {
		if (precheck()) {
			if (textContentIndex == null) {
				Log.e(TAG, "[getTextContentInfo] textContentIndex is null");
			} else {
				int[] textOriginSizeArr = getTextOriginSize();
				if (textOriginSizeArr == null) {
					Log.e(TAG, "[getTextContentInfo] textOriginSize is null");
				} else {
					int blockStartIndex = textContentIndex.getBlockStartIndex();
					int blockCount = textContentIndex.getBlockCount();
					// Written as start > length - count so the sum start + count cannot overflow.
					// With length 10 and start 8, count 2 passes and count 3 fails.
					if (blockStartIndex < 0 || blockCount < 0
							|| blockStartIndex > textOriginSizeArr.length - blockCount) {
						Log.e(TAG, "[getTextContentInfo] block range out of bounds: start " + blockStartIndex + ", count " + blockCount);
						return null;
					}
					int originSize = 0;
					int endBlockIndex = blockStartIndex + blockCount;	
					Log.e(TAG, "textOriginSizeArr len >" + textOriginSizeArr.length);
					Log.e(TAG, "start index>" + textContentIndex.getBlockStartIndex());
					Log.e(TAG, "end index >" + endBlockIndex);
					// originSize ends up as the entry of the last block in the range; with a count
					// of 0 it stays 0.
					for (int i = textContentIndex.getBlockStartIndex(); i < endBlockIndex; ++i) {
						originSize = textOriginSizeArr[i];
					}
					return native_getTextContentInfo(nativeObj, childLibs.addrTextContentInfo, childLibs.addrSingleExtract, childLibs.sizeSingleExtract, childLibs.addrDoubleExtract, childLibs.sizeDoubleExtract, textContentIndex.getBlockStartIndex(), textContentIndex.getBlockCount(), originSize);
				}
			}
		}
		return null;
	}
	
	/**
	 * Unlike most getters it does not call precheck; getTextContentInfo calls it only after
	 * precheck has passed.
	 */
	public int[] getTextOriginSize() {
		Log.e(TAG, "childLibs.addrTextOriginLength ---------->?>" + childLibs.addrTextOriginLength);
		return native_getTextOriginSize(nativeObj, childLibs.addrTextOriginLength);
	}

	// 获取音频文件索引信息.
	public MediaIndexInfo getMediaIndexInfo() {
		if (precheck()) {
			MediaIndexInfo mediaIndexInfo = native_getMediaIndexInfo(nativeObj,
					childLibs.addrMediaIndexInfo);

			if (mediaIndexInfo != null) {
				if (mediaIndexInfo.getNameAddrs() != null) {
					int addrItem;
					String[] names = new String[mediaIndexInfo.getCount()];
					int[] mediaContentAddrs = new int[mediaIndexInfo.getCount()];
					for (int i = 0; i < mediaIndexInfo.getCount(); i++) {
						addrItem = childLibs.addrMediaIndexInfo
								+ mediaIndexInfo.getNameAddrs()[i];

						MediaIndexName mediaIndexName = native_getMediaIndexName(
								nativeObj, addrItem);

						if (mediaIndexName != null) {
							names[i] = mediaIndexName.getName();
							mediaContentAddrs[i] = mediaIndexName
									.getMediaContentAddr();
						}
					}
					mediaIndexInfo.setNames(names);
					mediaIndexInfo.setMediaContentAddrs(mediaContentAddrs);
				}
			}
			return mediaIndexInfo;
		}
		return null;
	}

	// 获取音频文件内容信息.
	// @param addr 音频文件内容地址.
	public MediaContentInfo getMediaContentInfo(int addr) {
		if (precheck()) {
			return native_getMediaContentInfo(nativeObj,
					childLibs.addrMediaContentInfo + addr);
		}
		return null;
	}

	// 获取游戏子资源库BLOCK块信息.
	public GameChildLibs getGameChildLibs() {
		if (precheck()) {
			return native_getGameChildLibs(nativeObj,
					childLibs.addrGameContentInfo);
		}
		return null;
	}
	

	// 获取单个游戏类型.
	// @param index 要获取游戏类型的索引（第几个类型 非地址）.
	// @return 成功返回游戏类型的地址，失败返回-1.
	public int getGameTypeAddr(int index) {
		if (gameChildLibs == null) {
			Log.e(TAG, "[getGameTypeAddr] gameChildLibs is null!");
			return -1;
		}
		if (!precheck()) {
			if (gameChildLibs != null) {
				return -1;
			}
		}
		return native_getGameTypeAddr(nativeObj, childLibs.addrGameContentInfo + gameChildLibs.getAddrGameTypeIndex(), index);
	}
	
	// 获取游戏类型信息.
	// @param addr 游戏类型地址.
	public GameTypeInfos getGameTypeInfos(int addr) {
		if (gameChildLibs == null) {
			Log.e(TAG, "[getGameTypeInfos] gameChildLibs is null!");
			return null;
		}
		if (precheck()) {
			GameTypeInfos returnInfo = native_getGameTypeInfos(nativeObj, childLibs.addrGameContentInfo + gameChildLibs.getAddrGameType() + addr);
			if (returnInfo != null) {
				int[] addrTmp = returnInfo.getTypeMsgAddrs();
				GameTypeInfo gameType = null;
				for (int addrItem : addrTmp) {
					gameType = native_getGameTypeInfo(nativeObj, childLibs.addrGameContentInfo + gameChildLibs.getAddrGameType() + addrItem);
					if (gameType != null) {
						returnInfo.getGameTypeItemList().add(gameType);
					}
				}
			}
			return returnInfo;	
		}
		return null;
	}
	
	// 获取单个游戏练习.
	// @param serial 要获取游戏练习的序号（第几个练习 非地址）.
	// @return 成功返回游戏练习的地址，失败返回-1.
	public int getGameExerciseAddr(int serial) {
		if (gameChildLibs == null) {
			Log.e(TAG, "[getGameExerciseAddr] gameChildLibs is null!");
			return -1;
		}
		if (precheck()) {
			return native_getGameExerciseAddr(nativeObj, childLibs.addrGameContentInfo + gameChildLibs.getAddrGameExerciseIndex(), serial);
		}
		return -1;
	}
	
	// 获取游戏练习.
	// @param addr 游戏练习地址.
	public GameExerciseInfo getGameExerciseInfo(int addr) {
		if (gameChildLibs == null) {
			Log.e(TAG, "[getGameExerciseInfo] gameChildLibs is null!");
			return null;
		}
		if (precheck()) {
			return native_getGameExerciseInfo(nativeObj, childLibs.addrGameContentInfo + gameChildLibs.getAddrGameExerciseInfo() + addr);
		}
		return null;
	}
	
	public QuestionChildLibs getQuestionChildLibs() {
		return questionChildLibs;
	}
	
	/**
	 * questionAddr is relative to the question content address, which the constructor has already
	 * made absolute; both extract tables are passed for decoding.
	 */
	public Question getQuestion(int questionAddr) {
		if (questionAddr >= 0 && isNativeObjAlive && isValid && questionChildLibs != null) {
			return native_getQuestion(nativeObj, childLibs.getAddrSingleExtract(), childLibs.getSizeSingleExtract(), childLibs.getAddrDoubleExtract(), childLibs.getSizeDoubleExtract(), questionChildLibs.getAddrQuestionContent() + questionAddr);
		}
		return null;
	}
	
	/**
	 * Reads the library index at the practice index address, using the default name-count length.
	 */
	public LibIndex getExerciseIndex() {
		if (!precheck()) {
			return null;
		}
		return getLibIndexByAddr(childLibs.getAddrPracticeIndexInfo());
	}
	
	public LibIndex getLibIndexByAddr(int addr) {
		// Uses a name-count length of 4.
		return getLibIndexByAddr(addr, 4);
	}
	
	public LibIndex getLibIndexByAddr(int addr, int nameCountLen) {
		// addr is absolute here, and no section base is added.
		if (addr >= 0 && isNativeObjAlive && isValid) {
			return native_getLibIndexByAddr(nativeObj, addr, nameCountLen);
		}
		return null;
	}
	
	public byte[] getBigQuestionDescriptionByAddr(int addr) {
		byte[] result = null;
		// addr is relative to the big question index address that the constructor made absolute.
		if (isNativeObjAlive && isValid && addr >= 0 && questionChildLibs != null) {
			result = native_getBigQuestionDescriptionByAddr(nativeObj,
					questionChildLibs.getAddrBigQuestionIndex() + addr);
		}
		return result;
	}
	
	public BigQuestionIndex getBigQuestionIndexByAddr(int addr) {
		BigQuestionIndex result = null;
		// Same base as the description read.
		if (isNativeObjAlive && isValid && addr >= 0 && questionChildLibs != null) {
			result = native_getBigQuestionIndexByAddr(nativeObj,
					questionChildLibs.getAddrBigQuestionIndex() + addr);
		}
		return result;
	}
	
	public PaperIndex getPaperIndexByAddr(int addr) {
		PaperIndex result = null;
		// Relative to the absolute paper index address.
		if (isNativeObjAlive && isValid && addr >= 0 && questionChildLibs != null) {
			result = native_getPaperIndexByAddr(nativeObj,
					questionChildLibs.getAddrPaperIndex() + addr);
		}
		return result;
	}
	
	public SmallQuestionIndex getSmallQuestionIndexByAddr(int addr) {
		SmallQuestionIndex result = null;
		// Relative to the absolute small question index address.
		if (isNativeObjAlive && isValid && addr >= 0 && questionChildLibs != null) {
			result = native_getSmallQuestionIndexByAddr(nativeObj,
					questionChildLibs.getAddrSmallQuestionIndex() + addr);
		}
		return result;
	}
	
	public QuestionSetInfo getQuestionSetInfoByAddr(int addr) {
		QuestionSetInfo result = null;
		// Relative to the absolute question set address.
		if (isNativeObjAlive && isValid && addr >= 0 && questionChildLibs != null) {
			result = native_getQuestionSetInfoByAddr(nativeObj,
					questionChildLibs.getAddrQuestionSet() + addr);
		}
		return result;
	}
	
	
	// 获取媒体内容地址.
	// @param tagName 目标媒体名称
	// @return 成功大于等于0，错误小于0.
	public int getMediaContentAddrByName(String tagName) {
		byte[] tagBytes = null;
		if (tagName != null && precheck()) {
			try {
				tagBytes = tagName.getBytes("GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	        return native_getMediaContentAddrByName(nativeObj, childLibs.getAddrMediaIndexInfo(), tagBytes);
		}
		return -1;
	}
	
	public LibOther getLibOtherByName(String tagName) {
		// A negative result from the name lookup means not found and gives null.
		int mediaContentAddr = getMediaContentAddrByName(tagName);
		if (mediaContentAddr < 0) {
			return null;
		}
		return getLibOtherByAddr(mediaContentAddr);
	}
	
	/**
	 * Builds a LibOther from the media content. The flag is narrowed to short and the name is
	 * encoded again as GBK, and an encoding failure leaves the name unset. Data is copied into a
	 * new array, and empty data leaves the data unset.
	 */
	public LibOther getLibOtherByAddr(int mediaContentAddr) {
		LibOther result = null;
		MediaContentInfo mediaInfo = getMediaContentInfo(mediaContentAddr);
		if (mediaInfo != null) {
			result = new LibOther();
			result.setFlag((short) mediaInfo.getFlag());
			result.setSize(mediaInfo.getSize());
			String nameString = mediaInfo.getName();
			if (nameString != null) {
				try {
					byte[] nameByte = nameString.getBytes("GBK");
					result.setName(nameByte);
				} catch (Exception e) {					
				}
			}
			byte[] sourceData = mediaInfo.getData();
			if (sourceData != null) {
				int sourceDataSize = sourceData.length;
				if (sourceDataSize > 0) {
					byte[] desData = new byte[sourceDataSize];
					System.arraycopy(sourceData, 0, desData, 0, sourceDataSize);
					result.setData(desData);
				}
			}
		}
		return result;
	}
	
	// 相对地址加上起始地址；起始地址无效返回-1，相对地址无效原样返回.
	private int getFixedAddr(int addr, int addStartAddr) {
		if (addStartAddr < 0) {
			return -1;
		}
		if (addr >= 0) {
			return addr + addStartAddr;
		}
		return addr;
	}
	
	private boolean precheck() {
		return precheck(0);
	}

	/**
	 * Requires a live handle, a valid header and a non-negative address; the no-argument form
	 * checks address 0, which always passes.
	 */
	private boolean precheck(int addr) {
		return isNativeObjAlive && isValid && addr >= 0;
	}
	
	/**
	 * Sends msg with this class's tag at the given level.
	 */
	private static void log(int level, String msg) {
        PrintLog.printLog(tag, msg, level);
    }

    /**
     * Logs at level 1.
     */
    private static void log(String msg) {
    	log(1, msg);
    }
}
