/*
 * Builds a PaperContent tree for one exam paper from records a CompositionStart engine returns,
 * and rewrites most text fields into markup the Android side can render. getPaperContent opens the
 * engine, and getPaperContentByPaperAddr walks from the paper index down through small-question or
 * big-question indexes. createQuiz and the transQuestion overloads then turn each Question into a
 * single or composite question. Text goes through transString, which chains replaceMath, parser,
 * replaceMathFormula, line-ending handling and HTML-entity decoding. Media referenced by address
 * are fetched from the engine and either written under pathTmp or described by attributes, and
 * their markers are replaced by img, video, sound, voice or orig tags. The marker strings built in
 * init are shared by these steps, so init must run before any text is converted.
 */
package com.dortevio.compositionstart.jni;

import android.text.Html;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.middleschoolsync.index.PaperContent;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CompositionStartPaperData {
	/**
	 * Encryption names that getVideoInfo puts into a video tag's encryption attribute.
	 */
	public static final String sDecryptVideo = "VideoDecrypt";
	public static final String sDecryptBook = "BookDecrypt";
	/**
	 * Flag values compared against LibOther.getFlag() in getVideoInfo; the value 5 is the same
	 * flag that getSuffix maps to .swf.
	 */
	public static final int sTypeSwf = 0x5;
	public static final int sTypeAvy = 0x14;

	/**
	 * Output directory prefix. Media paths are formed by plain concatenation, so pathTmp "tmp/"
	 * with address 12 and flag 2 gives "tmp/12.jpg", and a prefix without a trailing separator
	 * becomes part of the file name.
	 */
	private String pathTmp;
	private CompositionStart engine;
	private static final String tag = "CompositionStartPaperData";

	/**
	 * Marker strings are set once by init and compared in parser and replaceMathFormula; they stay
	 * null if the GBK conversion fails.
	 */
	private String flagPic;
	private String flagMovie;
	private String flagSound;
	private String flagSoundRead;
	private String flagSoundOrig;
	private String flagMathFormula;
	protected String flag0x09;
	private String flag0x07;
	
	/**
	 * When true, a video marker becomes a video tag carrying the media offset, size, type and key
	 * from getVideoInfo, instead of a saved file path.
	 */
	private boolean offsetWay = true;

	/**
	 * Returns null when the engine reports it is not valid. The engine is recycled in the finally
	 * block, so it is released even if conversion throws and must not be reused after this
	 * returns.
	 */
	public static PaperContent getPaperContent(String pathTmp, String path, int addroffset, int dataoffset) {
		com.dortevio.middleschoolsync.index.Util.createDir(pathTmp);

		PaperContent paperContent = null;
		CompositionStart engine = new CompositionStart(path, dataoffset);
		try {
			if (engine.isValid()) {
				CompositionStartPaperData paperData = new CompositionStartPaperData(pathTmp, engine);
				paperContent = paperData.getPaperContentByPaperAddr(addroffset);
			}
		} finally {
			engine.recycle();
		}
		return paperContent;
	}

	public CompositionStartPaperData(String pathTmp, CompositionStart engine) {
		this.pathTmp = pathTmp;
		this.engine = engine;
		init();
	}

	/**
	 * 通过试卷索引地址获取试卷内容
	 * 
	 * @param paperIndexAddr
	 *            ： 试卷索引地址
	 * @return 试卷内容PaperContent
	 */
	public PaperContent getPaperContentByPaperAddr(int paperIndexAddr) {
		// A non-null PaperContent is always returned; if no paper index exists at the address, all
		// its fields keep their defaults.
		PaperContent paperContent = new PaperContent();
		PaperIndex paperIndex = engine.getPaperIndexByAddr(paperIndexAddr);
		log("paperIndex:" + paperIndex);
		if (paperIndex != null) {
			// Flag 1 means the paper holds one quiz read directly from the question-info address,
			// and flag 2 means it holds several sections. Any other flag leaves both quiz and exam
			// unset, but type, time, score and ID are still copied.
			int domain = 1;
			if (paperIndex.getFlag() == domain) { // 普通小试题
				paperContent.quiz = createQuiz(paperIndex.getAddrQuestionInfo());
			} else {
				domain = 2;
				if (paperIndex.getFlag() == domain) { // 大试题,即主观综合题
					BigQuestionIndex bigQuestionIndex = engine.getBigQuestionIndexByAddr(paperIndex.getAddrQuestionInfo());
					if (bigQuestionIndex != null) {
						int count = bigQuestionIndex.getCount();
						if (count > 0) {
							paperContent.exam = new PaperContent.Exam();
							paperContent.exam.intro = new String[count];
							paperContent.exam.quiz = new PaperContent.Quiz[count];
							// Section i uses the i-th explain address and the i-th content address
							// of the big-question index, so intro[i] and quiz[i] stay paired; a
							// count of zero leaves exam null.
							for (int i = 0; i < count; i++) {
								paperContent.exam.intro[i] = Util.getText(engine
										.getBigQuestionDescriptionByAddr(bigQuestionIndex.getAddrExplain(i)));
								log(0, "paperContent.exam.intro[i] = " + paperContent.exam.intro[i]
										+ " bigQuestionIndex.getAddrExplain(i) = "
										+ bigQuestionIndex.getAddrExplain(i));
								paperContent.exam.quiz[i] = createQuiz(bigQuestionIndex.getAddrContent(i));
							}
						}
					}
				}
			}
			paperContent.type = paperIndex.getFlag();
			paperContent.time = paperIndex.getTime();
			paperContent.score = paperIndex.getScore();
			paperContent.paperID = paperIndex.getPaperID();
		}

		return paperContent;
	}

	/**
	 * 转换试题内容
	 * 
	 * @param addr
	 *            : 试题地址
	 * @return 试题内容 PaperContent.Question
	 */
	public PaperContent.Question transQuestion(int addr) {
		// Reads the Question at addr from the engine and converts it; the same addr is recorded as
		// the result's address.
		return transQuestion(engine.getQuestion(addr), addr);
	}

	/**
	 * 转换试题内容
	 * 
	 * @param question
	 *            : 试题
	 * @return 试题内容 PaperContent.Question
	 */
	public PaperContent.Question transQuestion(Question question, int addr) {
		log(0, "transQuestion:" + (question != null ? question.toString() : "question is null"));
		PaperContent.Question q = null;
		if (question != null) {
			int type = question.getType();
			// 80/81/96/112/144 为复合题类型
			if (type != 80 && type != 81 && type != 96 && type != 112 && type != 144) {
				q = transSingleQuestion(question);
			} else {
				q = transMultiQuestion(question);
			}
		}
		// The address is stored as a decimal string, so addr 4096 becomes "4096"; a null question
		// yields null and sets no address.
		if (q != null) {
			q.address = String.valueOf(addr);
		}
		return q;
	}

	/**
	 * Creates the output directory and builds the marker strings from fixed byte sequences. An
	 * encoding failure is only printed, which leaves the markers null.
	 */
	private void init() {
		com.dortevio.middleschoolsync.index.Util.createDir(pathTmp);
		try {
			flagPic = new String(new byte[] { 0x0C, 0X01 }, "GBK");
			flagMovie = new String(new byte[] { 0X0C, 0X03 }, "GBK");
			flagSound = new String(new byte[] { 0x0C, 0X04 }, "GBK");
			flagSoundRead = new String(new byte[] { 0X0C, 0X05 }, "GBK");
			flagSoundOrig = new String(new byte[] { 0X0C, 0X06 }, "GBK");
			flagMathFormula = new String(new byte[] { 0X0C, 0x19 }, "GBK");

			flag0x09 = new String(new byte[] { 0X09 }, "GBK");
			flag0x07 = new String(new byte[] { 0X07 }, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建小试题
	 * 
	 * @param tmpAddr
	 *            : 指向小试题索引
	 * @return 小试题 PaperContent.Quiz
	 */
	private PaperContent.Quiz createQuiz(int tmpAddr) { // 填充单/复合题
		// Returns null when the small-question index is missing, has no index array, or lists no
		// questions. All questions are read before any conversion, and each index entry is passed
		// on as that question's address.
		PaperContent.Quiz quiz = null;
		SmallQuestionIndex smallQuestionIndex = engine.getSmallQuestionIndexByAddr(tmpAddr);
		log(" smallQuestionIndex = " + smallQuestionIndex);
		if (smallQuestionIndex != null) {
			int[] index = smallQuestionIndex.getIndex();
			Question[] questions = null;

			if (index != null) {
				questions = new Question[index.length];
				int size = index.length;
				for (int i = 0; i < size; i++) {
					questions[i] = engine.getQuestion(index[i]);
				}
			}
			if (questions != null) {
				int size = questions.length;
				if (size > 0) {
					quiz = new PaperContent.Quiz();
					quiz.count = size;
					quiz.questions = new PaperContent.Question[size];
					for (int i = 0; i < size; i++) {
						log("Quiz trans:" + i);
						quiz.questions[i] = transQuestion(questions[i], index[i]);
					}
				}
			}
		}
		return quiz;
	}

	/**
	 * 转换选择题
	 * 
	 * @param question
	 *            : 试题
	 * @return 转换后的选择题 PaperContent.SingleQuestion
	 */
	private PaperContent.SingleQuestion transSingleQuestion(Question question) {
		// Description, stem, choices, blank area, answer texts, explanation, hint and the
		// easy-to-wrong text go through transString; the other fields are copied unchanged.
		PaperContent.SingleQuestion q = null;
		if (question != null) {
			q = new PaperContent.SingleQuestion();
			q.type = question.getType();
			String addr = question.getID();

			q.intro = transString(question.getDescription());
			q.question = transString(question.getStem());
			q.options = transString(question.getChoice());
			q.blank = transString(question.getFillBlanksArea());
			q.answer = transString(question.getAnswer());
			q.dispAnswer = transString(question.getAnswerDescription());
			q.analyse = transString(question.getExplain());
			q.score = question.getScore();
			q.kws = question.getKnowledgeName();
			q.knowledgeNameID = question.getKnowledgeNameID();
			q.ID = question.getID();
			q.updateTime = question.getUpdateTime();
			q.level = question.getLevel();
			q.isEasyToWrong = transString(question.getIsEasyToWrong());
			q.easyToWrongPoint = question.getEasyToWrongPoint();
			q.bestCollection = question.getBestCollection();
			q.oftenExam = question.getOftenExam();
			q.examType = question.getExamType();
			q.area = question.getArea();
			q.hint = transString(question.getHint());
			q.keyword = question.getKeyword();
			q.grade = question.getGrade();
		}
		return q;
	}

	/**
	 * 转换复合题
	 * 
	 * @param questionSet
	 *            : 试题
	 * @return 转换后的复合题 PaperContent.MultiQuestion
	 */
	private PaperContent.MultiQuestion transMultiQuestion(Question questionSet) {
		PaperContent.MultiQuestion q = null;
		if (questionSet != null) {
			q = new PaperContent.MultiQuestion();
			Question[] questions = null;

			int addr = questionSet.getAddrInfo();

			// The set's sub-question addresses come from the QuestionSetInfo at the set's info
			// address; the array is sized by that info's count and filled from its index list.
			QuestionSetInfo questionSetInfo = engine.getQuestionSetInfoByAddr(addr);
			if (questionSetInfo != null) {
				short count = questionSetInfo.getCount();
				if (count > 0) {
					questions = new Question[count];
					int[] index = questionSetInfo.getIndex();
					if (index != null) {
						int size = index.length;
						for (int i = 0; i < size; i++) {
							questions[i] = engine.getQuestion(index[i]);
						}
					}
				}
			}
			q.ID = questionSet.getID();
			q.updateTime = questionSet.getUpdateTime();
			String qid = questionSet.getID();
			q.intro = transString(questionSet.getDescription());
			q.question = transString(questionSet.getStem());
			q.kws = questionSet.getKnowledgeName();
			q.knowledgeNameID = questionSet.getKnowledgeNameID();
			q.level = questionSet.getLevel();
			q.grade = questionSet.getGrade();
			q.type = questionSet.getType();
			if (questions != null) {
				int count = questions.length;
				if (count > 0) {
					// Sub-questions are always converted as single questions, whatever their own
					// type, so composite sets do not nest.
					q.questions = new PaperContent.SingleQuestion[count];
					for (int i = 0; i < count; i++) {
						q.questions[i] = transSingleQuestion(questions[i]);
					}
				}
			}
		}
		return q;
	}

	/**
	 * Decodes numeric character references such as "&#65;" one at a time. On any exception the
	 * untouched source is returned. Null gives null.
	 */
	public static String transHtml(String source) {
		// The pattern matches only decimal references. Each decoded match replaces the first
		// remaining occurrence of the same text, and quoteReplacement keeps a decoded "$" or "\"
		// literal, so "&#65;&#66;" becomes "AB".
		Pattern sPattern = Pattern.compile("&#[0-9]+;", Pattern.CASE_INSENSITIVE);
		if (source == null) {
			return null;
		}
		Matcher matcher = sPattern.matcher(source);
		String result = new String(source);
		try {
			while (matcher.find()) {
				String matchText = matcher.group();
				String formatText = Html.fromHtml(matchText).toString();
				result = result.replaceFirst(matchText, Matcher.quoteReplacement(formatText));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return source;
		}

		return result;
	}

	/**
	 * 格式转换 ,将课件自己的格式转换为android可识别的图片/视频等属性
	 * 
	 * @param src
	 *            : 待转换的源字符串
	 * @return 转换后的目标字符串
	 */
	private String transString(String src) {
		// Order matters here. replaceMath wraps math tags before parser runs, and parser swaps
		// media markers for tags. replaceMathFormula runs on parser's output because its markers
		// pass through parser unchanged unless they sit inside an open media marker. Null input
		// gives null.
		String dst = null;
		if (src != null) {
			dst = parser(replaceLinkContent(replaceMath(src)));

			if (dst != null) {
				dst = replaceMathFormula(dst);
			}

			try {
				/* 将回车替换为换行 */
				String split0X0A = new String(new byte[] { 0X0A }, "GBK");
				String split0X0D = new String(new byte[] { 0X0D }, "GBK");
				if (dst != null) {
					// Carriage returns become line feeds, so "a\r\nb" becomes "a\n\nb".
					dst = dst.replace(split0X0D, split0X0A);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			if (dst != null) {
				// After entity decoding, <oldorder> blocks are removed along with their content,
				// and so are timestamps such as "[01:23.45]". The regex dot matches any character,
				// so "[01:23:45]" is removed too.
				dst = transHtml(dst).replaceAll("<oldorder>(.*?)</oldorder>", "").replaceAll("\\[\\d{2}:\\d{2}.\\d{2}\\]", "");
			}
		}
		return dst;
	}

	private String replaceLinkContent(String text) {
		return text;
	}

	// 当出现数学公式时，替换成网页mathml格式
	private static final String sMathStart = "<math>";
	private static final String sMathEnd = "</math>";

	/**
	 * Each non-empty <math>...</math> block is kept whole inside an img src prefixed with mathml=,
	 * so "a<math>x</math>b" becomes a<img src="mathml=<math>x</math>"/>b. An empty block is
	 * dropped, and the text from an unclosed <math> onward is copied unchanged.
	 */
	private String replaceMath(String text) {

		int start = 0;
		int index = 0;
		StringBuffer sb = new StringBuffer();
		while ((index = text.indexOf(sMathStart, start)) >= 0) {
			sb.append(text.subSequence(start, index));
			int s = index + sMathStart.length();
			int end = text.indexOf(sMathEnd, s);
			if (end < 0) {
				start = index;
				break;
			}
			if (end > s) {
				sb.append("<img src=\"mathml=");
				sb.append(text.substring(index, end + sMathEnd.length()) + "\"/>");
			}

			start = end + sMathEnd.length();
		}
		sb.append(text.substring(start, text.length()));
		return sb.toString();
	}

	/**
	 * Formulas are stored as a flagMathFormula pair around "address, flag0x07, content". When the
	 * inner text splits into exactly two parts, the referenced LibOther is saved and emitted as an
	 * img followed by the content; any other split drops the whole segment. The text from an
	 * unclosed marker onward is copied unchanged.
	 */
	private String replaceMathFormula(String text) {

		int start = 0;
		int index = 0;
		StringBuffer sb = new StringBuffer();
		while ((index = text.indexOf(flagMathFormula, start)) >= 0) {
			sb.append(text.subSequence(start, index));
			int s = index + flagMathFormula.length();
			int end = text.indexOf(flagMathFormula, s);
			if (end < 0) {
				start = index;
				break;
			}
			if (end > s) {
				String math = text.substring(s, end);
				if (math != null) {
					String[] values = math.split(flag0x07);
					if (values != null && values.length == 2) {
						int addr = changeStringToInt(values[0]);
						String content = values[1];
						log(0, "Will replace math formula: addr = " + addr + " content = " + content);

						LibOther other = getLibOtherByAddr(addr);
						// A missing LibOther drops only the image; the content text is still
						// appended.
						if (other != null) {
							sb.append("<img src=\"");
							String path = pathTmp + addr + getSuffix(other.getFlag());
							saveFile(path, other.getData());
							sb.append(path + "\"/>");
						}
						
						if(content != null){
							sb.append(content);
						}
					}
				}
			}
			
			start = end + flagMathFormula.length();
		}
		sb.append(text.substring(start, text.length()));
		return sb.toString();
	}

	/**
	 * Scans a two-character window for the media markers. Every marker kind toggles one shared
	 * open/closed state, so pairs do not nest; characters are skipped while a marker is open, and
	 * the closing marker turns the text between into a tag. For example, "x" + flagPic + "12" +
	 * flagPic with pathTmp "tmp/" and a flag-2 LibOther gives x<img src="tmp/12.jpg"/>. Empty
	 * input yields null, and text after an unclosed marker is dropped.
	 */
	private String parser(String text) {
		StringBuffer sb = null;
		if (text != null) {
			int len = text.length();
			if (len > 0) {
				sb = new StringBuffer();
				int start = 0;
				String s = null;
				boolean flagStart = false;
				for (int i = 0; i < len;) {
					s = text.substring(i, (i + 2) > len ? len : i + 2);
					if (flagPic.equalsIgnoreCase(s)) {
						flagStart = !flagStart;
						if (flagStart) {
							start = i + flagPic.length();
						} else {
							int end = i;
							if (end > start) {
								int addr = changeStringToInt(text.substring(start, end));

								LibOther libOther = getLibOtherByAddr(addr);
								if (libOther != null) {
									sb.append("<img src=");
									String path = pathTmp + addr + getSuffix(libOther.getFlag());
									saveFile(path, libOther.getData());
									sb.append("\"" + path + "\"/>");
								}
							}
						}
						i += flagPic.length();
					} else if (flagMovie.equalsIgnoreCase(s)) {
						flagStart = !flagStart;
						if (flagStart) {
							start = i + flagMovie.length();
						} else {
							int end = i;
							if (end > start) {
								int addr = changeStringToInt(text.substring(start, end));
								// Offset mode writes no file: the tag carries the LibOther's
								// offset, size, type, key and encryption name, and a missing
								// LibOther yields no tag.
								if(offsetWay){
									LibOther libOther = getLibOtherByAddr(addr, false);
									VideoInfo vi = getVideoInfo(libOther);
									if (vi != null) {
										sb.append(String.format(Locale.getDefault(), "<video src=\"%d\" size=\"%d\" type=\"%d\" key=\"%d\" brand=\"%d\" encryption=\"%s\"/>",
											vi.getOffset(), vi.getSize(), vi.getType(), vi.getKey(), vi.getBrandFlag(),
											vi.getEncryption()));
									}
								}else{
									// Otherwise the video bytes are saved to pathTmp like an image
									// and referenced by path.
									LibOther libOther = getLibOtherByAddr(addr);
									sb.append("<video src=");
									String path = pathTmp + addr + getSuffix(libOther.getFlag());
									saveFile(path, libOther.getData());
									sb.append("\"" + path + "\"/>");
								}
							}
						}
						i += flagMovie.length();
					} else if (flagSound.equalsIgnoreCase(s)) {
						flagStart = !flagStart;
						if (flagStart) {
							start = i + flagSound.length();
						} else {
							int end = i;
							if (end > start) {
								int addr = changeStringToInt(text.substring(start, end));

								LibOther libOther = getLibOtherByAddr(addr);
								if (libOther != null) {
									sb.append("<sound src=");
									String path = pathTmp + addr + getSuffix(libOther.getFlag());
									saveFile(path, libOther.getData());
									sb.append("\"" + path + "\"/>");
								}
							}
						}
						i += flagSound.length();
					} else if (flagSoundRead.equalsIgnoreCase(s)) {
						flagStart = !flagStart;
						if (flagStart) {
							start = i + flagSoundRead.length();
						} else {
							int end = i;
							if (end > start) {
								int addr = changeStringToInt(text.substring(start, end));

								LibOther libOther = engine.getLibOtherByAddr(addr);
								if (libOther != null) {
									sb.append("<voice src=");
									String path = pathTmp + addr + getSuffix(libOther.getFlag());
									saveFile(path, libOther.getData());
									sb.append("\"" + path + "\"/>");
								}
							}
						}
						i += flagSoundRead.length();
					} else if (flagSoundOrig.equalsIgnoreCase(s)) {
						flagStart = !flagStart;
						if (flagStart) {
							start = i + flagSoundOrig.length();
						} else {
							int end = i;
							if (end > start) {
								// The text between orig markers is copied as the src value, with
								// no lookup and no file write.
								String org = text.substring(start, end);
								if (org != null) {
									sb.append("<orig src=");
									sb.append("\"" + org + "\"/>");
								}
							}
						}
						i += flagSoundOrig.length();
					} else {
						if (!flagStart) {
							// Plain characters are copied one at a time, and only while no marker
							// is open.
							sb.append(text.substring(i, i + 1));
						}
						i++;
					}
				}
			}
		}
		return sb != null ? sb.toString() : null;
	}

	/**
	 * 将String转换为int
	 * 
	 * @param string
	 *            : 待转换的String
	 * @return 若传入参数正确则返回转换后的int值，否则返回-1
	 */
	private int changeStringToInt(String string) {
		int value = -1;
		if (string != null) {
			try {
				value = Integer.parseInt(string);
			} catch (Exception e) {
			}
		}
		return value;
	}

	/**
	 * 通过LibOther的地址获取数据
	 * 
	 * @param addr
	 *            : LibOther的地址
	 * @param isFetchData 是否获取数据
	 * @return LibOther
	 */
	private LibOther getLibOtherByAddr(int addr, boolean isFetchData) {
		log(0, "getLibOtherByAddr :" + addr);
		// Both overloads resolve to engine.getLibOtherByAddr(addr); a null engine gives null.
		LibOther other = null;
		if (engine != null) {
			other = engine.getLibOtherByAddr(addr);
			log(0, "other = " + other);
		}
		log("other = " + other);
		return other;
	}
	
	/**
	 * 通过LibOther的地址获取数据
	 * 
	 * @param addr
	 *            : LibOther的地址
	 * @return LibOther
	 */
	private LibOther getLibOtherByAddr(int addr) {
		return getLibOtherByAddr(addr, true);
	}

	/**
	 * 保存数据
	 * 
	 * @param path
	 *            : 保存路径
	 * @param buffer
	 *            : 保存的内容
	 */
	private void saveFile(String path, byte[] buffer) {
		com.dortevio.middleschoolsync.index.Util.saveFile(path, buffer);
	}

	/**
	 * Mutable holder that getVideoInfo fills through setters and parser reads to format the video
	 * tag; as an inner class, each instance is tied to an enclosing CompositionStartPaperData.
	 */
	class VideoInfo {
		public VideoInfo() {
		}
		public VideoInfo(String encryption, int offset, int size, int type, int key, int brandFlag) {
			super();
			this.encryption = encryption;
			this.offset = offset;
			this.size = size;
			this.type = type;
			this.key = key;
			this.brandFlag = brandFlag;
		}

		String encryption;
		int offset;
		int size;
		int type;
		int key;
		int brandFlag;

		public String getEncryption() {
			return encryption;
		}

		public int getOffset() {
			return offset;
		}

		public int getSize() {
			return size;
		}

		public int getType() {
			return type;
		}

		public int getKey() {
			return key;
		}
		
		public int getBrandFlag() {
			return brandFlag;
		}

		public void setEncryption(String encryption) {
			this.encryption = encryption;
		}

		public void setOffset(int offset) {
			this.offset = offset;
		}

		public void setSize(int size) {
			this.size = size;
		}

		public void setType(int type) {
			this.type = type;
		}

		public void setKey(int key) {
			this.key = key;
		}
		
		public void setBrandFlag(int brandFlag) {
			this.brandFlag = brandFlag;
		}

		@Override
		public String toString() {
			return "VideoInfo [encryption=" + encryption + ", offset=" + offset + ", size=" + size + ", type=" + type + ", key=" + key + ", brandFlag=" + brandFlag + "]";
		}
		
	}

	/**
	 * 如果LibOther是视频文件，则保存其相应的配置参数
	 * 
	 * @param other
	 *            : LibOther
	 * @return VideoInfo，里面包含LibOther的相关信息
	 */
	private VideoInfo getVideoInfo(LibOther other) {
		// Encryption defaults to BookDecrypt and switches to VideoDecrypt only for flag 0x14. The
		// type always ends up equal to the flag, and brandFlag is fixed at 1; a null LibOther
		// gives null.
		VideoInfo videoInfo = null;
		if (other != null) {
			videoInfo = new VideoInfo();
			videoInfo.setEncryption(sDecryptBook);
			videoInfo.setKey(other.getKey());
			videoInfo.setOffset(other.getOffset());
			videoInfo.setSize(other.getSize());
			videoInfo.setBrandFlag(1);

			int type = other.getFlag();
			videoInfo.setEncryption(sDecryptBook);
			if (type == sTypeAvy) {
				videoInfo.setEncryption(sDecryptVideo);
				videoInfo.setType(sTypeAvy);
			} else if (type == sTypeSwf) {
				videoInfo.setType(sTypeSwf);
			} else {
				videoInfo.setType(type);
			}
		}
		log(" videoInfo = " + videoInfo);
		return videoInfo;
	}

	/**
	 * 通过文件标识获取文件的后缀
	 * 
	 * @param flag
	 *            ： 文件标识
	 * @return 文件后缀名
	 */
	private static String getSuffix(short flag) {
		// An unknown flag gives an empty suffix, so the file is saved under the bare address; for
		// example, flag 9 with address 12 gives pathTmp + "12".
		switch (flag) {
		case 1:
			return ".gif";
		case 2:
			return ".jpg";
		case 3:
			return ".bmp";
		case 4:
			return ".png";
		case 5:
			return ".swf";
		case 6:
			return ".mp3";
		}
		return "";
	}

	/**
	 * All messages go out under the class tag; the one-argument form logs at level 1, while the
	 * detailed traces use level 0.
	 */
	private static void log(int level, String msg) {
		PrintLog.printLog(tag, msg, level);
	}

	private static void log(String msg) {
		log(1, msg);
	}
}
