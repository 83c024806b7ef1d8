/*
 * Supplies game questions from a content file read through CompositionStart. The constructor
 * parses the ParamGame JSON and opens the reader on its path and offset. It then creates the temp
 * directory and runs init, which builds listInfoItem as (rule, exercise serial) pairs. It keeps
 * only the content type flags that the selected game accepts. getQuestion maps a list position to
 * its exercise and runs each text field through parser. parser swaps embedded media markers for
 * tags that point to files it writes under pathTmp. Calls that reach cs need it still set, so
 * freeMemory, which clears cs, belongs last.
 */
package com.dortevio.compositionstart.data.game;

import com.dortevio.compositionstart.jni.CompositionStart;
import com.dortevio.compositionstart.jni.GameExerciseInfo;
import com.dortevio.compositionstart.jni.GameIndexInfo;
import com.dortevio.compositionstart.jni.GameTypeInfo;
import com.dortevio.compositionstart.jni.GameTypeInfos;
import com.dortevio.compositionstart.jni.LibOther;
import com.dortevio.gameplatform.GameBrokenBridge;
import com.dortevio.gameplatform.GameFish;
import com.dortevio.gameplatform.GameRunRabbit;
import com.dortevio.gameplatform.IGame;
import com.dortevio.gameplatform.Parser;
import com.dortevio.gameplatform.PrintLog;
import com.dortevio.gameplatform.dataprovider.IQuestionDataProvider;
import com.dortevio.middleschoolsync.index.Util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 游戏数据提供类
 * 
 * 
 */
public class ImplGameDataProviderCompositionStart implements
		IQuestionDataProvider {

	/** data */
	private String data = null;
	/** ParamGame */
	private ParamGame param = null;
	/** pathTmp */
	private String pathTmp = null;
	/** cs */
	private CompositionStart cs = null;
	/** listInfoItem */
	private List<InfoItem> listInfoItem = null;

	/**
	 * Split and media markers built once in init; getQuestion and parser compare against them, so
	 * they must be set before either runs.
	 */
	private String flagSplit0X2C = null;
	private String flagSplit0X05 = null;
	private String flagSplit0X0D = null;
	private String flagPic = null;
	private String flagMovie = null;
	private String flagSound = null;
	private String flagSoundRead = null;
	private String flagPicArray = null;

	/**
	 * Rule IDs the selected game accepts; null when gameId is not 11, 22 or 23, in which case no
	 * type flag passes isRightRule and the list stays empty.
	 */
	private int[] rules;

	/**
	 * 构造函数
	 * 
	 * @param pathTmp
	 *            临时文件目录
	 * @param data
	 *            ParamGame的json数据
	 */
	public ImplGameDataProviderCompositionStart(String pathTmp, String data) {
		this.pathTmp = pathTmp;
		this.data = data;
		// cs is created only when the JSON parses; init still runs on null or bad data, leaving
		// param null and getCount at 0.
		if (data != null) {
			this.param = ParamGame.instanceFromJson(data);
			if (param != null) {
				cs = new CompositionStart(this.param.getPath(),
						this.param.getOffset());
			}
		}
		Util.createDir(pathTmp);
		init();
	}

	/**
	 * getSubject
	 */
	@Override
	public int getSubject() {
		return 0;
	}

	/**
	 * getCount
	 */
	@Override
	public int getCount() {
		// Number of (rule, serial) pairs gathered in init; 0 when no type flag matched, since the
		// list is then never created.
		return listInfoItem != null ? listInfoItem.size() : 0;
	}

	/**
	 * getQuestion
	 */
	@Override
	public Object getQuestion(int index) {
		Object obj = null;
		String path = null;
		if (param != null) {
			path = param.getPath();
		}
		// The file check is repeated on every call; a missing file, or an index outside
		// 0..getCount()-1, yields null.
		if (isFileExists(path)) {
			if (index >= 0 && index < getCount()) {
				InfoItem item = listInfoItem.get(index);
				log("item = " + item);
				// The stored serial goes through two lookups: first to an exercise address, then
				// to the exercise record.
				int exerciseAddr = cs.getGameExerciseAddr(item.getIndex());
				log("exerciseAddr = " + exerciseAddr);
				GameExerciseInfo info = cs.getGameExerciseInfo(exerciseAddr);
				log("info = " + info);
				DataCompositionStartGame data = new DataCompositionStartGame();
				data.setRuleID(item.getRule());
				data.setQuestionIndex(item.getIndex());
				// Each prefix joins field name, exercise address and list position, so temp files
				// from different fields and questions get distinct names; parser then adds the
				// marker position.
				data.setStrDescription(parser("description_" + exerciseAddr
						+ "_" + index, info.getExplaination()));
				data.setStrStem(parser("stem_" + exerciseAddr + "_" + index,
						info.getQuestion()));
				// The question type, derived from the rule, decides whether choices are parsed and
				// which separator splits them.
				int questionType = Parser
						.getQuestionTypeByRuleID(item.getRule());// 题型
				String choice = info.getChoices();
				switch (questionType) {
				case 1:
				case 2:
				case 3:
				case 4:
					String flagSplit = null;
					// Type 3 splits on flagSplit0X0D; types 1, 2 and 4 split on flagSplit0X05.
					if (questionType == 3) {
						flagSplit = flagSplit0X0D;
					} else {
						flagSplit = flagSplit0X05;
					}
					if (choice != null) {
						choice = parser("choice_" + exerciseAddr + "_" + index,
								choice);
						if (choice != null) {
							// String.split drops trailing empty strings, so a separator at the end
							// of the text adds no empty choice.
							data.setStrChoice(choice.split(flagSplit));
						}
					}
					break;
				// Any other type leaves strChoice null.
				default:// 没有选项

					break;
				}
				String answer = info.getAnswer();
				data.setStrAnswer(parser("answer_" + exerciseAddr + "_" + index,
						answer));
				String explains = info.getAnalysis();
				data.setStrExplain(parser(
						"explain_" + exerciseAddr + "_" + index, explains));
				// Duration and knowledge point are copied without marker parsing.
				data.setStrTime(info.getDuration());
				data.setStrKnowledgePointName(info.getKnowledgePoint());
				obj = data;
			}
		} else {
			log(3, "Error: not exists:" + path);
		}
		return obj;
	}

	/**
	 * getRuleID
	 */
	@Override
	public int getRuleID(int index) {
		// Out-of-range indices and null items both report rule 0.
		if (index >= 0 && index < getCount()) {
			InfoItem item = listInfoItem.get(index);
			if (item != null) {
				return item.getRule();
			}
		}
		return 0;
	}

	/**
	 * getGameType
	 */
	@Override
	public int getGameType() {
		return 16;
	}

	/**
	 * getOtherInfo
	 */
	@Override
	public Object getOtherInfo() {
		return null;// 暂时没有需要返回的其它信息
	}

	/**
	 * freeMemory
	 */
	@Override
	public void freeMemory() {
		// Setting cs to null makes a second call do nothing.
		if (cs != null) {
			cs.recycle();
			cs = null;
		}
	}

	/**
	 * 初始化，初始化解析标记和题目列表
	 */
	private void init() {
		// The markers are built from raw bytes decoded as GBK, so they can be compared with the
		// exercise text as Java strings; the media markers are two bytes long and the split
		// markers one byte long.
		try {
			this.flagPic = new String(new byte[] { 0x0C, 0x01 }, "GBK");
			this.flagMovie = new String(new byte[] { 0x0C, 0x03 }, "GBK");
			this.flagSound = new String(new byte[] { 0x0C, 0x04 }, "GBK");
			this.flagSoundRead = new String(new byte[] { 0x0C, 0x05 },
					"GBK");
			this.flagPicArray = new String(new byte[] { 0x0C, 0x06 }, "GBK");
			this.flagSplit0X05 = new String(new byte[] { 0x05 }, "GBK");
			this.flagSplit0X0D = new String(new byte[] { 0x0D }, "GBK");
			this.flagSplit0X2C = new String(new byte[] { 0x2C }, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (this.param != null) {
			IGame iGame = null;
			// The game ID selects which game's rule list filters the content; unknown IDs leave
			// iGame null.
			switch (param.getGameId()) {
			case 11:
				iGame = new GameBrokenBridge();
				break;
			case 22:
				iGame = new GameFish();
				break;
			case 23:
				iGame = new GameRunRabbit();
				break;
			}
			if (iGame != null) {
				rules = iGame.getRuleID();
			}
			int typeIndex = -1;
			// The lookup chain runs contentIndex → type serial (index info) → type address → type
			// infos; a negative serial or address stops it with an empty list.
			GameIndexInfo gameIndexInfo = cs.getGameIndexInfo();
			if (gameIndexInfo != null) {
				typeIndex = gameIndexInfo.getSerials(param.getContentIndex());
			}
			if (typeIndex >= 0) {
				int gameTypeAddr = cs.getGameTypeAddr(typeIndex);
				if (gameTypeAddr >= 0) {
					GameTypeInfos gameTypeInfos = cs
							.getGameTypeInfos(gameTypeAddr);
					if (gameTypeInfos != null) {
						byte[] typeFlags = gameTypeInfos.getTypeFlags();
						List<GameTypeInfo> listGameTypeInfo = gameTypeInfos
								.getGameTypeItemList();
						if (typeFlags != null) {
							int typeFlagLen = typeFlags.length;
							// Position i in typeFlags pairs with entry i of the type item list;
							// e.g. flags {a, b} with only b accepted add just the serials of entry
							// 1.
							for (int i = 0; i < typeFlagLen; i++) {
								byte ruleID = typeFlags[i];
								if (isRightRule(ruleID)) {
									GameTypeInfo gameTypeInfo = findGameTypeInfo(
											listGameTypeInfo, i);
									addQuestionAddr(ruleID, gameTypeInfo);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 查找GameTypeInfo
	 * 
	 * @param listGameTypeInfo
	 *            列表
	 * @param index
	 *            索引
	 * @return GameTypeInfo
	 */
	private GameTypeInfo findGameTypeInfo(
			List<GameTypeInfo> listGameTypeInfo, int index) {
		// Returning null for a bad position lets addQuestionAddr add nothing, instead of throwing.
		if (listGameTypeInfo != null && index >= 0
				&& index < listGameTypeInfo.size()) {
			return listGameTypeInfo.get(index);
		}
		return null;
	}

	/**
	 * 添加question的地址
	 * 
	 * @param rule
	 *            ruleID
	 * @param gameTypeInfo
	 *            gameTypeInfo
	 */
	private void addQuestionAddr(byte rule, GameTypeInfo gameTypeInfo) {
		// Items are appended in flag order and then serial order; the same serial under two flags
		// appears twice.
		if (listInfoItem == null) {
			listInfoItem = new ArrayList<InfoItem>();
		}
		if (gameTypeInfo != null) {
			int[] serials = gameTypeInfo.getExerciseSerials();
			if (serials != null) {
				for (int index : serials) {
					InfoItem item = new InfoItem();
					item.setRule(rule);
					item.setIndex(index);
					listInfoItem.add(item);
				}
			}
		}
	}

	/**
	 * 是否是正确的ruleID
	 * 
	 * @param ruleID
	 *            ruleID
	 * @return true or false
	 */
	private boolean isRightRule(byte ruleID) {
		// The byte is widened to int with sign, so a flag above 127 compares as a negative number.
		boolean flag = false;
		if (rules != null) {
			for (int rule : rules) {
				if (rule == ruleID) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	/**
	 * 解析文本中的图片、视频、音频、朗读、图文数组
	 * 
	 * @param prefix
	 *            临时文件名前缀
	 * @param str
	 *            文本
	 * @return 文本
	 */
	private String parser(String prefix, String str) {
		// A worked example: for "A" + M + "p1" + M + "B", where M is flagPic at positions 1 and 5,
		// the result is "A" + `<img src="…">` + "B". The image is written to pathTmp + prefix +
		// "_5.png". pathTmp is prepended as is, with no separator added.
		log("parser:" + str);
		StringBuffer sb = null;
		if (str != null) {
			int strLen = str.length();
			if (strLen > 0) {
				sb = new StringBuffer();
				int i = 0;
				int startIndex = 0;
				boolean flagStart = false;
				// At each position a two-character window is tested against each media marker in
				// turn; a match skips the whole marker, and otherwise one character is consumed.
				while (i < strLen) {
					int index = i;

					String flag = null;
					// 图片
					flag = str.substring(i, index + 2 > strLen ? strLen
							: index + 2);
					if (flagPic.equalsIgnoreCase(flag)) {
						// One shared flagStart toggles on any marker. Text between an opening and
						// closing marker is only used as a name and never copied. An opening
						// marker with no partner drops the rest of the string.
						flagStart = !flagStart;
						if (flagStart) {// 开始
							startIndex = index + flagPic.length();
						} else {
							int endIndex = index;
							// Two adjacent markers (empty name) emit nothing; a name with no entry
							// in the library also emits nothing.
							if (endIndex > startIndex) {
								String picName = str.substring(startIndex,
										endIndex);
								log("name = " + picName);
								LibOther libOther = cs
										.getLibOtherByName(picName);
								log("libOther = " + libOther);
								if (libOther != null) {
									sb.append("<img src=");
									String pathImg = pathTmp + prefix + "_"
											+ index + ".png";
									Util.saveFile(pathImg, libOther.getData());
									sb.append("\"" + pathImg + "\"/>");
								}
							}
						}
						i += flagPic.length();
						continue;
					}

					// 视频
					flag = str.substring(i, index + 2 > strLen ? strLen
							: index + 2);
					if (flagMovie.equalsIgnoreCase(flag)) {
						flagStart = !flagStart;
						if (flagStart) {// 开始
							startIndex = index + flagMovie.length();
						} else {
							int endIndex = index;
							if (endIndex > startIndex) {
								String movieName = str.substring(startIndex,
										endIndex);
								LibOther libOther = cs
										.getLibOtherByName(movieName);
								if (libOther != null) {
									sb.append("<video src=");
									String pathVideo = pathTmp + prefix + "_"
											+ index + ".swf";
									Util.saveFile(pathVideo, libOther.getData());
									sb.append("\"" + pathVideo + "\"/>");
								}
							}
						}
						i += flagMovie.length();
						continue;
					}

					// 音频
					flag = str.substring(i, index + 2 > strLen ? strLen
							: index + 2);
					if (flagSound.equalsIgnoreCase(flag)) {
						flagStart = !flagStart;
						if (flagStart) {// 开始
							startIndex = index + flagSound.length();
						} else {
							int endIndex = index;
							if (endIndex > startIndex) {
								String soundName = str.substring(startIndex,
										endIndex);
								LibOther libOther = cs
										.getLibOtherByName(soundName);
								if (libOther != null) {
									sb.append("<audio src=");
									String pathAudio = pathTmp + prefix + "_"
											+ index + ".mp3";
									Util.saveFile(pathAudio, libOther.getData());
									sb.append("\"" + pathAudio + "\"/>");
								}
							}
						}
						i += flagSound.length();
						continue;
					}

					// 朗读
					flag = str.substring(i, index + 2 > strLen ? strLen
							: index + 2);
					if (flagSoundRead.equalsIgnoreCase(flag)) {
						flagStart = !flagStart;
						if (flagStart) {// 开始
							startIndex = index + flagSoundRead.length();
						} else {
							int endIndex = index;
							if (endIndex > startIndex) {
								String soundName = str.substring(startIndex,
										endIndex);
								LibOther libOther = cs
										.getLibOtherByName(soundName);
								if (libOther != null) {
									sb.append("<listen src=");
									String pathAudio = pathTmp + prefix + "_"
											+ index + ".mp3";
									Util.saveFile(pathAudio, libOther.getData());
									sb.append("\"" + pathAudio + "\"/>");
								}
							}
						}
						i += flagSoundRead.length();
						continue;
					}

					// 图文数组
					flag = str.substring(i, index + 2 > strLen ? strLen
							: index + 2);
					if (flagPicArray.equalsIgnoreCase(flag)) {
						flagStart = !flagStart;
						if (flagStart) {// 开始
							startIndex = index + flagPicArray.length();
						} else {
							int endIndex = index;
							if (endIndex > startIndex) {
								String names = str.substring(startIndex,
										endIndex);
								log("names = " + names);
								// The names are split on flagSplit0X2C; each found name becomes
								// its own picFrame tag, with file suffix "_" + marker position +
								// "_" + j.
								String[] nameArray = names.split(flagSplit0X2C);
								if (nameArray != null) {
									int size = nameArray.length;
									if (size > 0) {
										for (int j = 0; j < size; j++) {
											log(j + "==>" + nameArray[j]);
											LibOther libOther = cs
													.getLibOtherByName(nameArray[j]);
											if (libOther != null) {
												sb.append("<picFrame src=");
												String pathImg = pathTmp
														+ prefix + "_" + index
														+ "_" + j + ".png";
												Util.saveFile(pathImg,
														libOther.getData());
												sb.append("\"" + pathImg
														+ "\"/>");
											}
										}
									}
								}
							}
						}
						i += flagPicArray.length();
						continue;
					}

					// Ordinary characters are copied only while outside a marker pair.
					if (!flagStart) {// 没在标记中
						sb.append(str.substring(i, i + 1));
					}
					i += 1;
				}
			}
		}
		// Null or empty input returns null, not an empty string.
		return sb != null ? sb.toString() : null;
	}

	/**
	 * 文件是否存在
	 * 
	 * @param path
	 *            path
	 * @return true or false
	 */
	private boolean isFileExists(String path) {
		boolean flag = false;
		if (path != null) {
			File file = new File(path);
			if (file.exists()) {
				flag = true;
			}
		}
		return flag;
	}

	private static final String TAG = "ImplGameDataProviderCompositionStart";

	/**
	 * 打印日志
	 * 
	 * @param level
	 *            打印级别
	 * @param msg
	 *            打印内容
	 */
	private static void log(int level, String msg) {
		// Plain log(msg) uses level 1; the missing-file error in getQuestion uses level 3.
		PrintLog.printLog(TAG, msg, level);
	}

	/**
	 * 打印日志
	 * 
	 * @param msg
	 *            打印内容
	 */
	private static void log(String msg) {
		log(1, msg);
	}
}
