/*
 * Turns one paper held in an EveryDayPractice data source into a PaperContent tree of quizzes and
 * questions for display. The static getPaperContent opens the source, looks the paper up by
 * address through getPaperContentByPaperAddr, and releases the source afterwards. From there each
 * quiz resolves a question list, and each question goes to transSingleQuestion or
 * transMultiQuestion. Every text field passes through transString, which rewrites embedded markers
 * and tags into simple XML-like tags (img, video, sound, voice, orig, media, frames). It also
 * writes each referenced binary resource to a file named from pathTmp. All steps share the ttl
 * source and the marker strings that init builds in the constructor, so no translation works on an
 * instance whose source has been recycled.
 */
package com.dortevio.middleschoolsync.exercise;

import android.text.Html;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.middleschoolsync.index.Util;
import com.dortevio.ttl.engine.BigQuestionIndex;
import com.dortevio.ttl.engine.EveryDayPractice;
import com.dortevio.ttl.engine.LibOther;
import com.dortevio.ttl.engine.LinkAnime;
import com.dortevio.ttl.engine.LinkContent;
import com.dortevio.ttl.engine.LinkFrameAnimation;
import com.dortevio.ttl.engine.PaperIndex;
import com.dortevio.ttl.engine.Question;
import com.dortevio.ttl.engine.QuestionSetInfo;
import com.dortevio.ttl.engine.SmallQuestionIndex;
import com.dortevio.util.ByteUtil;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TtlPaperData {
	private static final String tag = "XuersiPaperData";
	/**
	 * Bounds of a "<margin ... />" link tag; replaceLinkContent reads its type and addr attributes
	 * and swaps it for a generated tag.
	 */
	private static final String sLinkContentStart = "<margin";
	private static final String sLinkContentEnd = "/>";
	/**
	 * Bounds of an inline formula; replaceMath wraps the whole "<math>...</math>" span, delimiters
	 * included, into an img src.
	 */
	private static final String sMathStart = "<math>";
	private static final String sMathEnd = "</math>";
	/**
	 * Attribute delimiters read by getType and getAddr inside a margin tag.
	 */
	private static final String sTypeStart = "type=\"";
	private static final String sTypeEnd = "\"";
	private static final String sAddrStart = "addr=\"";
	private static final String sAddrEnd = "\"";

	/**
	 * Prefix for every resource file written here; names are appended directly to it with no
	 * separator added, e.g. "/data/p/" + "12" + ".gif".
	 */
	private String pathTmp;
	private EveryDayPractice ttl;
	/**
	 * Two-character markers built in init from byte pairs decoded as GBK; parser and
	 * replaceMathFormula match them in text.
	 */
	private String flagPic, flagMovie, flagSound, flagSoundRead, flagSoundOrig, flagMathFormula;

	/**
	 * These equal the LibOther flag values that getSuffix maps to ".swf" (5) and ".avy" (0x14 =
	 * 20).
	 */
	public static final int sTypeSwf = 5;
	public static final int sTypeAvy = 20;
	public static final String sDecryptBook = "BookDecrypt";
	public static final String sDecryptVideo = "VideoDecrypt";

	/**
	 * When true, video resources are described by offset, size and key instead of being written to
	 * a file; nothing in this class changes it from true.
	 */
	private boolean offsetWay = true;

	protected String flag0x09;
	private String flag0x07;

	/**
	 * Returns null when the source is not valid; otherwise a PaperContent that is filled as far as
	 * the lookups succeed. The temp directory is created first because resource files are written
	 * under pathTmp during translation.
	 */
	public static PaperContent getPaperContent(String pathTmp, String path, int addr, int offset) {
		PaperContent content = null;
		Util.createDir(pathTmp);
		EveryDayPractice ttl = new EveryDayPractice(path, offset);
		try {
			if(ttl.isValid()) {
				TtlPaperData instance = new TtlPaperData(pathTmp, ttl);
				content = instance.getPaperContentByPaperAddr(addr);
			}
		} finally {
			// Runs even if translation throws, so the source is released on every path; the
			// instance built above must not be used after this.
			ttl.recyle();
		}
		return content;
	}

	public TtlPaperData(String pathTmp, EveryDayPractice ttl) {
		this.pathTmp = pathTmp;
		this.ttl = ttl;
		init();
	}

	/**
	 * Flag 1 means the paper is a single quiz; flag 2 means an exam of big questions, each with an
	 * intro text and its own quiz. Any other flag leaves quiz and exam unset but still copies
	 * type, time, score and ID. A missing index yields an empty PaperContent.
	 */
	public PaperContent getPaperContentByPaperAddr(int addr) {
		PaperContent paper = new PaperContent();
		PaperIndex pi = ttl.getPaperIndexByAddr(addr);
		if (pi != null) {
			if(pi.getFlag() == 1) {
				paper.quiz = createQuiz(pi.getAddrQuestionInfo());

			} else if(pi.getFlag() == 2) {
				BigQuestionIndex bi = ttl.getBigQuestionIndexByAddr(pi.getAddrQuestionInfo());
				if(bi != null) {
					int count = bi.getCount();
					if(count > 0) {
						paper.exam = new PaperContent.Exam();
						paper.exam.intro = new String[count];
						paper.exam.quiz = new PaperContent.Quiz[count];
						for(int i = 0; i < count; i++) {
							// Unlike question texts, big-question intros are only byte-decoded,
							// not passed through transString.
							paper.exam.intro[i] = ByteUtil.getText(ttl.getBigQuestionDescriptionByAddr(bi.getAddrExplain(i)));
							log(0, "paperContent.exam.intro[i] = " + paper.exam.intro[i] + " bigQuestionIndex.getAddrExplain(i) = " + bi.getAddrExplain(i));
							paper.exam.quiz[i] = createQuiz(bi.getAddrContent(i));
						}
					}
				}
			}
		}
		// Done after the branch so the header fields are filled for every flag value, including
		// ones with no content.
		if (pi != null) {
			paper.type = pi.getFlag();
			paper.time = pi.getTime();
			paper.score = pi.getScore();
			paper.paperID = pi.getPaperID();
		}
		return paper;
	}

	/**
	 * The addr given here is stored as the result's address string, so callers pass the question's
	 * index value, as createQuiz does.
	 */
	public PaperContent.Question transQuestion(Question question, int addr) {
		log(0, "transQuestion:" + ((null != question) ? question.toString() : "question is null"));
		PaperContent.Question pq = null;
		if(null != question) {
			int questionType = question.getType();
			switch(questionType) {
			// These type codes are routed to the multi-question form; every other code, including
			// unknown ones, becomes a single question.
			case 0x50:
			case 0x51:
			case 0x60:
			case 0x70:
			case 0x90:
				pq = transMultiQuestion(question);
				break;

			default:
				pq = transSingleQuestion(question);
				break;
			}
		}
		if (null != pq) {
			pq.address = String.valueOf(addr);
		}
		return pq;
	}

	/**
	 * Each marker is built from bytes through the GBK charset. If GBK is unavailable, the
	 * exception is only printed and the markers stay null.
	 */
	private void init() {
		try {
			flagPic = new String(new byte[] {0x0c, 0x01}, "GBK");
			flagMovie = new String(new byte[] {0x0c, 0x03}, "GBK");
			flagSound = new String(new byte[] {0x0c, 0x04}, "GBK");
			flagSoundRead = new String(new byte[] {0x0c, 0x05}, "GBK");
			flagSoundOrig = new String(new byte[] {0x0c, 0x06}, "GBK");
			flagMathFormula = new String(new byte[] {0x0c, 0x19}, "GBK");
			flag0x09 = new String(new byte[] {0x09}, "GBK");
			flag0x07 = new String(new byte[] {0x07}, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resolves the small-question index at tmpAddr into a Quiz; returns null when the index is
	 * missing, has no index array or has zero entries. A question that cannot be found gives a
	 * null slot rather than shortening the quiz.
	 */
	private PaperContent.Quiz createQuiz(int tmpAddr) {
		PaperContent.Quiz quiz = null;
		SmallQuestionIndex smallQuestionIndex = ttl.getSmallQuestionIndexByAddr(tmpAddr);
		log(" smallQuestionIndex = " + smallQuestionIndex);
		if(null != smallQuestionIndex) {
			int[] index = smallQuestionIndex.getIndex();
			int size = 0;
			Question[] questions = null;
			if(null != index) {
				size = index.length;
				questions = new Question[size];
				for(int i = 0, n = index.length; i < n; i++) {
					questions[i] = ttl.getQuestion(index[i]);
				}
			}
			if(null != questions && questions.length > 0) {
				size = questions.length;
				quiz = new PaperContent.Quiz();
				quiz.count = size;
				quiz.questions = new PaperContent.Question[size];
				for(int i = 0; i < size; i++) {
					log("Quiz trans:" + i);
					// index[i] serves both to fetch the question and as its recorded address, e.g.
					// index {301, 305} gives addresses "301" and "305".
					quiz.questions[i] = transQuestion(questions[i], index[i]);
				}
			}
		}
		return quiz;
	}

	/**
	 * Text fields go through transString, so they come back with markers expanded and resources
	 * saved; numeric and ID fields are copied as they are.
	 */
	private PaperContent.SingleQuestion transSingleQuestion(Question question) {
		PaperContent.SingleQuestion sq = null;
		if(null != question) {
			sq = new PaperContent.SingleQuestion();
			sq.type = question.getType();
			sq.intro = transString(question.getDescription());
			sq.question = transString(question.getStem());
			sq.options = transString(question.getChoice());
			sq.blank = transString(question.getFillBlanksArea());
			sq.answer = transString(question.getAnswer());
			sq.dispAnswer = transString(question.getAnswerDescription());
			sq.analyse = transString(question.getExplain());
			sq.score = question.getScore(); // 分数
			sq.kws = question.getKnowledgeName(); // 相关知识点
			sq.knowledgeNameID = question.getKnowledgeNameID();
			sq.newKnowledgeName = question.getNewKnowledgeName();
			sq.newKnowledgeNameID = question.getNewKnowledgeNameID();
			sq.ID = question.getID();
			sq.updateTime = question.getUpdateTime();
			sq.level = question.getLevel(); // 难度系数
			sq.isEasyToWrong = transString(question.getIsEasyToWrong());
			sq.easyToWrongPoint = question.getEasyToWrongPoint();
			sq.bestCollection = question.getBestCollection();
			sq.oftenExam = question.getOftenExam();
			sq.examType = question.getExamType();
			sq.area = question.getArea(); // 地区
			sq.hint = transString(question.getHint());
			sq.keyword = question.getKeyword();// 关键字
			sq.grade = question.getGrade(); // 年级
		}
		return sq;
	}

	/**
	 * Builds the parent text from the question itself and its children from the QuestionSetInfo at
	 * getAddrInfo. Children are always translated as single questions, even if their own type code
	 * is one that transQuestion would route here.
	 */
	private PaperContent.MultiQuestion transMultiQuestion(Question question) {

		PaperContent.MultiQuestion mq = null;
		if(null != question) {
			mq = new PaperContent.MultiQuestion();
			Question[] questions = null;
			int addr = question.getAddrInfo();
			QuestionSetInfo questionSetInfo = ttl.getQuestionSetInfoByAddr(addr);
			if(null != questionSetInfo) {
				short count = questionSetInfo.getCount();
				if(count > 0) {
					// The array length comes from count, while the fill loop follows the index
					// array; slots with no fetched question stay null and translate to null.
					questions = new Question[count];
					int[] index = questionSetInfo.getIndex();
					if(null != index) {
						for(int i = 0, n = index.length; i < n; i++) {
							questions[i] = ttl.getQuestion(index[i]);
						}
					}
				}
			}

			mq.ID = question.getID();
			mq.updateTime = question.getUpdateTime();
			mq.intro = transString(question.getDescription());
			mq.question = transString(question.getStem());
			mq.kws = question.getKnowledgeName();
			mq.knowledgeNameID = question.getKnowledgeNameID();
			mq.level = question.getLevel();
			mq.grade = question.getGrade();
			mq.type = question.getType();
			mq.analyse = transString(question.getExplain());
			// When the set info is missing or its count is not positive, mq.questions is never
			// assigned.
			if(null != questions) {
				int size = questions.length;
				mq.questions = new PaperContent.SingleQuestion[size];
				for(int i = 0; i < size; i++) {
					mq.questions[i] = transSingleQuestion(questions[i]);
				}
			}
		}
		return mq;
	}

	/**
	 * Decodes decimal character references such as "&#65;" one at a time, replacing the first
	 * remaining occurrence each time. If any step throws, the text comes back unchanged with
	 * nothing decoded. One way this happens is a reference that decodes to "$" or "\", which
	 * replaceFirst treats as special in the replacement.
	 */
	public static String transHtml(String text) {
		Pattern sPattern = Pattern.compile("&#[0-9]+;", Pattern.CASE_INSENSITIVE);
		if(null == text) {
			return null;
		} else {
			Matcher matcher = sPattern.matcher(text);
			String str = text;
			try {
				while ((matcher.find())) {
					String match = matcher.group();
					String tmp = Html.fromHtml(match).toString();
					// The match holds only '&', '#', digits and ';', none special in a regex, so
					// replaceFirst finds it literally. The string is rewritten while the matcher
					// scans the original text. Each later find therefore meets its first
					// unreplaced copy, e.g. "&#65;&#65;" becomes "AA".
					str = str.replaceFirst(match, tmp);
				}
			} catch(Exception ex) {
				ex.printStackTrace();
				str = text;
			}
			return str;
		}
	}

	/**
	 * Pipeline order: math tags, then margin links, then the byte markers, then formula markers,
	 * then line-break and entity cleanup. Because parser returns null for empty input, an empty
	 * string comes back as null, not "".
	 */
	private String transString(String text) {
		String strTemp = null;
		if(null != text) {
			// 预处理，把<math></math>替换成<img src="mathml=<math></math>"/>
			strTemp = replaceMath(text);

			strTemp = replaceLinkContent(strTemp);
			strTemp = parser(strTemp);

			if(null != strTemp) {
				strTemp = replaceMathFormula(strTemp);
			}

			// 把文本中的0x0D转换成0x0A
			try {
				String split0X0A = new String(new byte[] { 0x0A }, "GBK");
				String split0X0D = new String(new byte[] { 0x0D }, "GBK");
				// After this, carriage returns are stored as line feeds.
				strTemp = strTemp != null ? strTemp.replace(split0X0D, split0X0A) : null;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			if(null != strTemp) {
				// Drops non-greedy <oldorder> blocks and timestamps such as "[01:23.45]". The
				// unescaped dot also accepts "[01:23:45]". Neither dot crosses a line break, so an
				// oldorder block that spans lines is kept.
				strTemp = transHtml(strTemp).replaceAll("<oldorder>(.*?)</oldorder>","").replaceAll("\\[\\d{2}:\\d{2}.\\d{2}]","");
			}
		}
		return strTemp;
	}

	/**
	 * Searches from start with no upper bound and returns -1 when the attribute is absent, empty
	 * or not a plain integer, e.g. " type=\"4\" addr=\"12\"/>" gives 4.
	 */
	private int getType(String text, int start) {
		int type = -1;
		int index = text.indexOf(sTypeStart, start);
		if(index >= 0) {
			start = index + sTypeStart.length();
			index = text.indexOf(sTypeEnd, start);
			if(index > start) {
				type = changeStringToInt(text.substring(start, index));
			}
		}
		return type;
	}

	/**
	 * Same scan as getType for the addr attribute; " addr=\"12\"" gives 12, and " addr=\"\"" gives
	 * -1.
	 */
	private int getAddr(String text, int start) {
		int addr = -1;
		int index = text.indexOf(sAddrStart, start);
		if(index >= 0) {
			start = index + sAddrStart.length();
			index = text.indexOf(sAddrEnd, start);
			if(index > start) {
				addr = changeStringToInt(text.substring(start, index));
			}
		}
		return addr;
	}

	/**
	 * Writes each frame resource to pathTmp + "_frame_addr_<addr>" and lists the paths, separated
	 * by ';', in the files attribute. Addresses with no resource are skipped, while count still
	 * comes from the animation record. For example, addresses {7, 9} with 9 missing list only the
	 * path for 7.
	 */
	private String createFrameAnimationTag(String pathTmp, LinkContent lc) {
		StringBuilder sb = new StringBuilder();
		LinkFrameAnimation fa = lc.getLinkFrameAnimation();
		if(null != fa) {
			int [] addr = fa.getAddr();
			if(null != addr && addr.length > 0) {
				int width = fa.getWidth();
				int heigth = fa.getHeight();
				sb.append(String.format(Locale.getDefault(), "<frames count=\"%d\" width=\"%d\" height=\"%d\" files=\"", fa.getCount(), width, heigth));
				String path;
				LibOther other;
				boolean first = true;
				for(int i = 0, n = addr.length; i < n; i++) {
					int a = addr[i];
					other = getLibOtherByAddr(a);
					if(null != other) {
						sb.append(first ? "" : ";");
						first = false;
						path = String.format(Locale.getDefault(), (pathTmp + "_frame_addr_%d"), a);
						saveFile(path, other.getData());
						sb.append(path);
					}
				}
				sb.append("\"/>");
			}
		}
		return sb.toString();
	}

	/**
	 * Builds a video tag: the background is always saved to a file, while the content is either
	 * described by offset attributes or saved too, depending on offsetWay. A missing background or
	 * content leaves its attribute empty.
	 */
	protected String createAnimeTag(String pathTmp, LinkContent lc) {
		StringBuilder sb = new StringBuilder();
		LinkAnime fa = lc.getLinkAnime();
		if(null != fa) {
			sb.append(String.format(Locale.getDefault(), "<video width=\"%d\" height=\"%d\" bg=\"", fa.getWidth(), fa.getHeight()));
			int addr = fa.getAddrBg();
			LibOther other = getLibOtherByAddr(addr);
			String path;
			if(null != other) {
				path = String.format(Locale.getDefault(), (pathTmp + "_anime_bg_%d"), addr);
				saveFile(path, other.getData());
				sb.append(path);
			}

			sb.append("\" src=\"");
			if(offsetWay) {
				addr = fa.getAddrContent();
				other = getLibOtherByAddr(addr);
				if(null != other) {
					VideoInfo vi = getVideoInfo(other);
					sb.append(String.format(Locale.getDefault(), "%d\" size=\"%d\" type=\"%d\" key=\"%d\" brand=\"%d\" encryption=\"%s\"/>"
							, vi.getOffset(), vi.getSize(), vi.getType(), vi.getKey(), vi.getBrandFlag(), vi.getEncryption()));
				} else {
					sb.append("\"/>");
				}
			} else {
				addr = fa.getAddrContent();
				other = getLibOtherByAddr(addr);
				if(null != other) {
					path = String.format(Locale.getDefault(), (pathTmp + "_anime_content_%d"), addr);
					saveFile(path, other.getData());
					sb.append(path);
				}
				sb.append("\"/>");
			}
		}
		return sb.toString();
	}

	/**
	 * Copies text outside margin tags unchanged and replaces each complete tag by what its type
	 * yields. Types 1–3 save the content and reference the path, 4–5 inline the decoded content
	 * text, 6 builds frames and 12 builds a video. A tag with any other type, or whose content is
	 * not found, is removed.
	 */
	private String replaceLinkContent(String text) {
		int start = 0, index, end, type, addr;
		StringBuilder sb = new StringBuilder();
		LinkContent lc;
		String path;
		while (true) {
			index = text.indexOf(sLinkContentStart, start);
			if (index < 0) {
				break;
			}
			sb.append(text.subSequence(start, index));
			start = index + sLinkContentStart.length();
			end = text.indexOf(sLinkContentEnd, start);
			// An unclosed tag ends the scan; restoring start to the tag's opening makes the
			// remainder, tag included, be copied verbatim.
			if (end < 0) {
				start = index;
				break;
			}
			// An empty tag such as "<margin/>" is dropped without lookup.
			if (end > start) {
				type = getType(text, start);
				addr = getAddr(text, start);
				switch (type) {
				case 6:
					lc = ttl.getLinkContent(type, addr);
					if (null != lc) {
						sb.append(createFrameAnimationTag(pathTmp, lc));
					}
					break;
				case 4:
				case 5:
					lc = ttl.getLinkContent(type, addr);
					if (null != lc) {
						sb.append(String.format("<media type=\"%d\" content=", type));
						sb.append("\"" + ByteUtil.getText(lc.getContent()) + "\"/>");
					}
					break;
				case 12:
					lc = ttl.getLinkContent(type, addr);
					if (null != lc) {
						sb.append(createAnimeTag(pathTmp, lc));
					}
					break;
				case 1:
				case 2:
				case 3:
					lc = ttl.getLinkContent(type, addr);
					if (null != lc) {
						sb.append(String.format("<media type=\"%d\" path=", type));
						// e.g. pathTmp "/t/", addr 12, type 2 saves to "/t/12_2".
						path = pathTmp + addr + "_" + type;
						saveFile(path, lc.getContent());
						sb.append("\"" + path + "\"/>");
					}
					break;
				}
			}
			start = end + sLinkContentEnd.length();
		}
		sb.append(text.substring(start));
		return sb.toString();
	}

	/**
	 * "<math>x</math>" becomes "<img src=\"mathml=<math>x</math>\"/>". An empty pair is dropped,
	 * and text from an unclosed opening onward is kept as it is.
	 */
	private String replaceMath(String text) {
		int start = 0, index, end;
		StringBuilder sb = new StringBuilder();
		while (true) {
			index = text.indexOf(sMathStart, start);
			if (index < 0) {
				break;
			}
			sb.append(text.subSequence(start, index));

			start = index + sMathStart.length();
			end = text.indexOf(sMathEnd, start);
			if (end < 0) {
				start = index;
				break;
			}
			if (end > start) {
				sb.append("<img src=\"mathml=");
				sb.append(text.substring(index, end + sMathEnd.length()) + "\"/>");
			}

			start = end + sMathEnd.length();
		}
		sb.append(text.substring(start));
		return sb.toString();
	}

	/**
	 * Text between a pair of formula markers must split on flag0x07 into exactly two parts: an
	 * address and trailing content. For "12" + sep + "abc", it emits an img for the saved resource
	 * of address 12, then "abc". Segments with another part count are dropped, and an unclosed
	 * marker leaves the rest unchanged.
	 */
	private String replaceMathFormula(String text) {
		int start = 0, index, end;
		StringBuilder sb = new StringBuilder();
		LibOther other;
		while(true) {
			index = text.indexOf(flagMathFormula, start);
			if(index < 0) {
				break;
			}
			sb.append(text.subSequence(start, index));

			start = index + flagMathFormula.length();
			end = text.indexOf(flagMathFormula, start);
			if (end < 0) {
				start = index;
				break;
			}
			if(end > start) {
				String math = text.substring(start, end);
				// split takes a regex; the separator is a single character from init.
				String[] values = math.split(flag0x07);
				if(values.length == 2) {
					int addr = changeStringToInt(values[0]);
					String content = values[1];
					log(0, "Will replace math formula: addr = " + addr + " content = " + content);
					other = getLibOtherByAddr(addr);
					if(null!= other) {
						sb.append("<img src=\"");
						String path = (pathTmp + addr + getSuffix(other.getFlag()));
						saveFile(path, other.getData());
						sb.append(path + "\"/>");
					}

					if(null != content) {
						sb.append(content);
					}
				}
			}

			start = end + flagMathFormula.length();
		}
		sb.append(text.substring(start));
		return sb.toString();
	}

	/**
	 * Walks the text one character at a time while testing the two-character window at each
	 * position against the markers. Every marker flips flagStart, so pairs are matched by
	 * position, not by kind. Text between an opening and a closing marker is not copied; on the
	 * closing marker it is read as an address and the resource is emitted as a tag. Returns null
	 * for null or empty input.
	 */
	private String parser(String text) {
		String strTemp = null;
		StringBuffer sb = null;
		boolean isParseAgain = false; // 音效外面是否套一个图片，如果套了，需要进行第二次解析
		if (null != text) {
			int start = 0, index1, index2;
			boolean flagStart = false, soundOrig = false;
			String s;

			int len = text.length();
			if (len > 0) {
				sb = new StringBuffer();
				String org;
				int addr = -1;
				LibOther other = null;
				for (index1 = 0; index1 < len;) {
					index2 = Math.min(index1 + 2, len);
					s = text.substring(index1, index2);
					// Inside an orig pair, picture markers are not expanded; they stay inside the
					// orig text and trigger a second pass. That second pass turns them into img
					// tags within the orig src attribute.
					if (flagPic.equalsIgnoreCase(s) && soundOrig == true) {
						isParseAgain = true;
					}
					if (flagPic.equalsIgnoreCase(s) && soundOrig == false) {
						flagStart = !flagStart;
						if (flagStart) {
							start = index1 + flagPic.length();
						} else {
							if (index1 > start) {
								addr = changeStringToInt(text.substring(start,
										index1));
								other = getLibOtherByAddr(addr);
								if (null != other) {
									sb.append("<img src=");
									String path = (pathTmp + addr + getSuffix(other.getFlag()));
									saveFile(path, other.getData());
									sb.append("\"" + path + "\"/>");
								}
							}
						}
						index1 += flagPic.length();
					} else if (flagMovie.equalsIgnoreCase(s)) {
						flagStart = !flagStart;
						if (flagStart) {
							start = index1 + flagMovie.length();
						} else {
							if (index1 > start) {
								addr = changeStringToInt(text.substring(start,
										index1));
								// Offset mode writes no file; the tag carries the resource's
								// position and key, from getVideoInfo, for later reading from the
								// source.
								if (offsetWay) {
									other = getLibOtherByAddr(addr);
									VideoInfo vi = getVideoInfo(other);
									if (null != vi) {
										sb.append(String.format(Locale.getDefault(),
												"<video src=\"%d\" size=\"%d\" type=\"%d\" key=\"%d\" brand=\"%d\" encryption=\"%s\"/>",
												vi.getOffset(), vi.getSize(), vi.getType(), vi.getKey(), vi.getBrandFlag(), vi.getEncryption()));
									}
								} else {
									other = getLibOtherByAddr(addr);
									String path = (pathTmp + addr + getSuffix(other.getFlag()));
									sb.append("<video src=");
									saveFile(path, other.getData());
									sb.append("\"" + path + "\"/>");
								}
							}
						}
						index1 += flagMovie.length();
					} else if (flagSound.equalsIgnoreCase(s)) {
						flagStart = !flagStart;
						if (flagStart) {
							start = index1 + flagSound.length();
						} else {
							if (index1 > start) {
								addr = changeStringToInt(text.substring(start,
										index1));
								other = getLibOtherByAddr(addr);
								if (null != other) {
									sb.append("<sound src=");
									String path = (pathTmp + addr + getSuffix(other.getFlag()));
									saveFile(path, other.getData());
									sb.append("\"" + path + "\"/>");
								}
							}
						}
						index1 += flagSound.length();
					} else if (flagSoundRead.equalsIgnoreCase(s)) {
						flagStart = !flagStart;
						if (flagStart) {
							start = index1 + flagSoundRead.length();
						} else {
							if (index1 > start) {
								addr = changeStringToInt(text.substring(start,
										index1));
								// Calls ttl directly rather than through the logging helper, so no
								// lookup log lines are printed here.
								other = ttl.getLibOtherByAddr(addr);
								if (null != other) {
									sb.append("<voice src=");
									String path = (pathTmp + addr + getSuffix(other.getFlag()));
									saveFile(path, other.getData());
									sb.append("\"" + path + "\"/>");
								}
							}
						}
						index1 += flagSoundRead.length();
					} else if (flagSoundOrig.equalsIgnoreCase(s)) { // 音效套图片
						soundOrig = !soundOrig;
						flagStart = !flagStart;
						if (flagStart) {
							start = index1 + flagSoundOrig.length();
						} else {
							if (index1 > start) {
								org = text.substring(start, index1);
								sb.append("<orig src=");
								sb.append("\"" + org + "\"/>");
							}
						}
						index1 += flagSoundOrig.length();
					} else {
						// Characters between markers are consumed without being copied, since they
						// form the address.
						if (flagStart == false) {
							sb.append(text.charAt(index1));
						}
						index1++;
					}
				}
			}
		}

		if(null != sb) {
			strTemp = sb.toString();
		}
		// Runs a single extra pass on the output. By then the orig markers are gone, so soundOrig
		// stays false and the picture markers expand.
		if(isParseAgain) {
			strTemp = parser(strTemp);
		}

		return strTemp;
	}

	/**
	 * Returns -1 for null or non-numeric input, e.g. "12a"; a literal "-1" is indistinguishable
	 * from a failure.
	 */
	private int changeStringToInt(String string) {
		int i = -1;
		if (null != string) {
			try {
				i = Integer.parseInt(string);
			} catch (Exception ex) {
			}
		}
		return i;
	}

	/**
	 * Returns null when ttl is null or has no resource at addr; logs at both ranks.
	 */
	private LibOther getLibOtherByAddr(int addr) {
		LibOther other = null;
		log(0, "getLibOtherByAddr :" + addr);
		if (null != ttl) {
			other = ttl.getLibOtherByAddr(addr);
			log(0, "other = " + other);
		}
		log("other = " + other);
		return other;
	}

	private void saveFile(String path, byte[] buffer) {
		Util.saveFile(path, buffer);
	}
	
	/**
	 * Returns null only for a null input. brandFlag is always 1, and the type always equals the
	 * LibOther flag. Encryption is VideoDecrypt when the flag is 20 and BookDecrypt otherwise.
	 */
	private VideoInfo getVideoInfo(LibOther other) {
		VideoInfo vi = null;
		if(null != other) {
			vi = new VideoInfo();
			vi.setEncryption(sDecryptBook);
			vi.setKey(other.getKey());
			vi.setOffset(other.getOffset());
			vi.setSize(other.getSize());
			vi.setBrandFlag(1);
			short flag = other.getFlag();
			vi.setEncryption(sDecryptBook);
			if(flag == sTypeAvy) {
				vi.setEncryption(sDecryptVideo);
				vi.setType(sTypeAvy);
			} else if(flag == sTypeSwf) {
				vi.setType(sTypeSwf);
			} else {
				vi.setType(flag);
			}
		}
		log(" videoInfo = " + vi);
		return vi;
	}

	/**
	 * Holds the attribute values written into video tags in offset mode.
	 */
	static class VideoInfo {
		String encryption;
		int offset;
		int size;
		int type;
		int key;
		int brandFlag;

		public VideoInfo() {
		}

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
	 * Flags outside 1–0x14 give "", so such files are saved with no extension.
	 */
	private static String getSuffix(short flag) {
		String suffix = "";
		switch (flag) {
			case 1: // gif
				suffix = ".gif";
				break;
			case 2: // jpg
				suffix = ".jpg";
				break;
			case 3: // bmp
				suffix = ".bmp";
				break;
			case 4: // png
				suffix = ".png";
				break;
			case 5: // swf
				suffix = ".swf";
				break;
			case 6:// NWF
				suffix = ".nwf";
				break;
			case 7:// NWO
				suffix = ".nwo";
				break;
			case 8:// NWE
				suffix = ".nwe";
				break;
			case 9:// NWC
				suffix = ".nwc";
				break;
			case 0x0A:// NWX
				suffix = ".nwx";
				break;
			case 0x0B:// HTB
				suffix = ".htb";
				break;
			case 0x0C:// WTB
				suffix = ".wtb";
				break;
			case 0x0D:// DMS
				suffix = ".dms";
				break;
			case 0x0E:// vlc
				suffix = ".vlc";
				break;
			case 0x0F:// avi
				suffix = ".avi";
				break;
			case 0x10:// vlp
				suffix = ".vlp";
				break;
			case 0x11:// lrc
				suffix = ".lrc";
				break;
			case 0x12:// mp3
				suffix = ".mp3";
				break;
			case 0x13:// rmvb
				suffix = ".rmvb";
				break;
			case 0x14:// avy
				suffix = ".avy";
				break;
		}
		return suffix;
	}

	/**
	 * Rank 0 is used for detailed tracing; the one-argument form logs at rank 1.
	 */
	private static void log(int rank, String msg) {
		PrintLog.printLog(tag, msg, rank);
	}

	private static void log(String msg) {
		log(1, msg);
	}
}
