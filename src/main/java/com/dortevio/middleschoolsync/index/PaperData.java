/*
 * Turns questions read from a MiddleSchoolSyncIndex into PaperContent objects whose text fields
 * carry markup tags, and writes each embedded resource it can resolve to a file whose path starts
 * with pathTmp. Each text field passes through transString, which wraps math blocks, replaces
 * margin link tags through getLinkContent, and then replaces marker-delimited resource addresses
 * in parser. Some constructors convert a whole paper at once into paperContent. Others leave
 * conversion to getQuestion(i) and the other per-position getters, which map a position to a
 * library index through questionIndex or wholeLibrary. The index must stay open while any
 * conversion runs.
 */
package com.dortevio.middleschoolsync.index;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.middleschoolsync.index.PaperContent.Exam;
import com.dortevio.middleschoolsync.index.PaperContent.MultiQuestion;
import com.dortevio.middleschoolsync.index.PaperContent.Quiz;
import com.dortevio.middleschoolsync.index.PaperContent.SingleQuestion;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * Builds a PaperContent from the index and writes embedded media to files under pathTmp. Media
 * references in the text become tags that point to those files. Besides whole papers it serves a
 * list of questions (a paper of a knowledge package, or the whole library) one by one: count,
 * type, level, grade and each question converted.
 */
public class PaperData {

	/* debug log Tag */
	private static final String tag = "PaperData";
	private String pathTmp; // 临时文件存放的路径
	private MiddleSchoolSyncIndex msi; // 索引类
	private PaperContent paperContent; // 试卷信息类
	/** Library indexes of the questions served one by one; null for the whole library. */
	private int[] questionIndex;
	/** Whether the questions served are the whole library rather than questionIndex. */
	private boolean wholeLibrary;
	/**
	 * Set by the knowledge-package constructors and by getPaperContentInKnowledge.
	 */
	private Knowledge knowledge;

	/** Size of one record of the paper index table. */
	private static final int PAPER_INDEX_SIZE = 13;

	// 富文本信息起止标记(GBK 编码)
	private String flagPic;
	private String flagMovie;
	private String flagSound;
	private String flagSoundRead;
	private String flagSoundOrig;

	/**
	 * Opens the library in binFile at offset 0, as the four-argument form does.
	 */
	public static PaperContent getPaperContent(String path,
			int paperIndexAddr, String binFile) {
		return getPaperContent(path, paperIndexAddr, binFile, 0);
	}
	
	/**
	 * Opens its own index, converts the paper fully inside the constructor, and recycles the index
	 * in finally, so the native handle is released even when conversion throws. Returns null when
	 * the file is absent or not valid. The media files already written stay under path after the
	 * index is gone.
	 */
	public static PaperContent getPaperContent(String path,
			int paperIndexAddr, String binFile,int offset) {
		PaperContent content = null;
		final MiddleSchoolSyncIndex msi = new MiddleSchoolSyncIndex(binFile, offset);
		try {
			if (msi.isValid())  {
				PaperData instance = new PaperData(path, paperIndexAddr, msi);
				content = instance.getPaperContent();
			}
		} finally {
			msi.recyle();
		}
		return content;
	}

	/**
	 * Uses an index the caller owns and leaves it open, so the caller must recycle it.
	 */
	public static PaperContent getPaperContent(String path, int paperIndexAddr,
			MiddleSchoolSyncIndex msi) {
		PaperData instance = new PaperData(path, paperIndexAddr, msi);
		return instance.getPaperContent();
	}

	/**
	 * Builds the whole paper eagerly. Flag 1 is a single quiz read through a small question index.
	 * Flag 2 is an exam with one quiz per section, and each section points at its own small
	 * question index. Only flag 1 fills questionIndex, so for an exam getCount returns 0 and the
	 * per-position getters see nothing.
	 */
	private PaperData(String path, int paperIndexAddr,
			MiddleSchoolSyncIndex msi) {
		// init must run first, because parser, reached through trans, compares the text against
		// the marker strings it creates.
		init();
		pathTmp = path;
		this.msi = msi;
		paperContent = new PaperContent();
		PaperIndex paperIndex = msi.getPaperIndexByAddr(paperIndexAddr);
		if (paperIndex != null)   {
			log(paperIndex.toString());
			if (paperIndex.getFlag() == 1) {
				SmallQuestionIndex smallQuestionIndex = msi
						.getSmallQuestionIndexByAddr(paperIndex.getAddrQuestionInfo());
				questionIndex = smallQuestionIndex != null ? smallQuestionIndex.getIndex() : null;
				Question[] questions = getQuestions(questionIndex);
				paperContent.quiz = trans(questions);
			} else if (paperIndex.getFlag() == 2) {
				BigQuestionIndex bigQuestionIndex = msi
						.getBigQuestionIndexByAddr(paperIndex
								.getAddrQuestionInfo());
				if (bigQuestionIndex != null) {
					int count = bigQuestionIndex.getCount();
					if (count > 0) {
						// The intro array is sized to the sections, but its entries stay null. A
						// section whose small index is missing gets a null quiz.
						paperContent.exam = new Exam();
						paperContent.exam.intro = new String[count];
						paperContent.exam.quiz = new Quiz[count];
						for (int i = 0; i < count; i++) {
							paperContent.exam.quiz[i] = trans(getQuestions(bigQuestionIndex
									.getAddrContent(i)));
						}
					}
				}
			}
		}
		// Type, time and score are copied for any flag, so an unknown flag still yields a
		// PaperContent with these set and no quiz or exam. An unreadable address leaves them at
		// their defaults.
		if (paperIndex != null) {
			paperContent.type = paperIndex.getFlag();
			paperContent.time = paperIndex.getTime();
			paperContent.score = paperIndex.getScore();
		}
	}

	/**
	 * Converts the given library indexes into one quiz at once. questionIndex is left null and
	 * wholeLibrary false, so getCount returns 0 for this form.
	 */
	public PaperData(String path, int[] indexList, MiddleSchoolSyncIndex msi) {
		init();
		pathTmp = path;
		this.msi = msi;
		paperContent = new PaperContent();
		Question[] questions = getQuestions(indexList);
		paperContent.quiz = trans(questions);
	}

	/**
	 * Each marker is built from two bytes decoded with GBK, and parser matches it against a
	 * two-character window of the text.
	 */
	private void init() {
		try {
			flagPic = new String(new byte[] { (byte) 0x0c, (byte) 0x01 }, "GBK");
			flagMovie = new String(new byte[] { (byte) 0x0c, (byte) 0x03 },
					"GBK");
			flagSound = new String(new byte[] { (byte) 0x0c, (byte) 0x04 },
					"GBK");
			flagSoundRead = new String(new byte[] { (byte) 0x0c, (byte) 0x05 },
					"GBK");
			flagSoundOrig = new String(new byte[] { (byte) 0x0c, (byte) 0x06 },
					"GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public PaperContent getPaperContent() {
		return paperContent;
	}

	/**
	 * The whole question library, questions looked up by id (getQuestionByQuestionID).
	 */
	public PaperData(String path, MiddleSchoolSyncIndex msi) {
		init();
		pathTmp = path;
		this.msi = msi;
		paperContent = new PaperContent();
		wholeLibrary = true;
	}

	/**
	 * The whole question library; file and offset name the knowledge package the questions were
	 * taken from, whose media are kept in the library itself.
	 */
	public PaperData(String path, MiddleSchoolSyncIndex msi, String file, int offset) {
		this(path, msi);
	}

	/**
	 * The whole question library of a knowledge package.
	 */
	public PaperData(String path, MiddleSchoolSyncIndex msi, Knowledge knowledge) {
		this(path, msi);
		this.knowledge = knowledge;
	}

	/**
	 * Paper number paperNo of the library's paper index.
	 */
	public PaperData(String path, MiddleSchoolSyncIndex msi, int paperNo) {
		// Paper records have a fixed size, so paper number 3 starts at address 3 * 13 = 39 of the
		// paper index table.
		this(path, paperNo * PAPER_INDEX_SIZE, msi);
	}

	/**
	 * Paper number paperNo of a knowledge package; its questions come from msi.
	 */
	public PaperData(String path, MiddleSchoolSyncIndex msi, int paperNo, Knowledge knowledge) {
		this(path, msi);
		this.knowledge = knowledge;
		// The delegated constructor set wholeLibrary to true. Resetting it makes getCount and
		// getLibIndex read questionIndex instead. A null knowledge leaves questionIndex null,
		// which gives a count of 0 and a null quiz.
		wholeLibrary = false;
		if (knowledge != null) {
			questionIndex = knowledge.getPaperQuestionIndex(paperNo);
		}
		paperContent.quiz = trans(getQuestions(questionIndex));
	}

	/**
	 * The paper at paperIndexAddr (addr) of the library at offset in binpath, media from the
	 * knowledge package's media tables; null when the file is not valid.
	 */
	public static PaperContent getPaperContentInKnowledge(String path, int addr, String binpath,
			int offset, int addrMediaIndex, int addrMediaName, int addrOther) {
		PaperContent content = null;
		MiddleSchoolSyncIndex msi = new MiddleSchoolSyncIndex(binpath, offset);
		Knowledge k = new Knowledge(binpath, addrMediaIndex, addrMediaName, addrOther);
		// Null is returned when the library is not valid. The Knowledge and the index are still
		// recycled below.
		if (msi.isValid()) {
			PaperData instance = new PaperData(path, addr, msi);
			instance.knowledge = k;
			content = instance.getPaperContent();
		}
		k.recyle();
		msi.recyle();
		return content;
	}

	/**
	 * The questions of the library at offset in binpath that hold the formula, as one quiz; null
	 * when the file is not valid.
	 */
	public static PaperContent getPaperContentInKnowledge(String path, String formula, String binpath,
			int offset, int addrMediaIndex, int addrMediaName, int addrOther) {
		PaperContent content = null;
		MiddleSchoolSyncIndex msi = new MiddleSchoolSyncIndex(binpath, offset);
		Knowledge k = new Knowledge(binpath, addrMediaIndex, addrMediaName, addrOther);
		if (msi.isValid()) {
			PaperData instance = new PaperData(path, msi, k);
			// searchFromula returns null when nothing matches, and getQuestions then returns null.
			// The result is then a PaperContent of type 1 with a null quiz, not null.
			content = instance.getPaperContentByQuestionIndex(msi.searchFromula(formula));
		}
		k.recyle();
		msi.recyle();
		return content;
	}

	/**
	 * The given library questions as one quiz.
	 */
	public PaperContent getPaperContentByQuestionIndex(int[] indexes) {
		PaperContent content = new PaperContent();
		// Type 1 marks a single quiz, the same flag value the paper index uses for one.
		content.type = 1;
		content.quiz = trans(getQuestions(indexes));
		return content;
	}

	/**
	 * Number of questions served one by one: the paper's, or the library's.
	 */
	public int getCount() {
		// The library count comes from the native index on every call, and it is 0 once the index
		// is recycled.
		if (wholeLibrary) {
			return msi.getQuestionCount();
		}
		return questionIndex != null ? questionIndex.length : 0;
	}

	/**
	 * The i-th question's library index.
	 */
	private int getLibIndex(int i) {
		// For the whole library a position is itself the library index. Negative positions are
		// rejected in getRawQuestion.
		if (wholeLibrary) {
			return i;
		}
		// Out-of-range positions give -1, which getRawQuestion turns into a null question.
		return questionIndex != null && i >= 0 && i < questionIndex.length ? questionIndex[i] : -1;
	}

	private Question getRawQuestion(int i) {
		int index = getLibIndex(i);
		return index >= 0 ? msi.getQuestion(index) : null;
	}

	/**
	 * Question type code of the i-th question; -1 when there is none.
	 */
	public int getType(int i) {
		Question q = getRawQuestion(i);
		return q != null ? q.getType() : -1;
	}

	/**
	 * Subjective (主观题: 128, 152) questions are judged by hand, not by the program.
	 */
	public boolean isSubjective(int i) {
		int type = getType(i);
		return type == 128 || type == 152;
	}

	/**
	 * Level (难度) of the i-th question; 0 when unknown.
	 */
	public int getLevel(int i) {
		Question q = getRawQuestion(i);
		// A missing question, or a level string that is not a decimal integer, gives -1, which is
		// clamped to 0. For example "3" gives 3 and "hard" gives 0.
		int level = q != null ? changeStringToInt(q.getLevel()) : -1;
		return level < 0 ? 0 : level;
	}

	/**
	 * Grade of the i-th question; null when unknown.
	 */
	public Integer getGrad(int i) {
		Question q = getRawQuestion(i);
		int grade = q != null ? changeStringToInt(q.getGrade()) : -1;
		// Unlike getLevel, an unknown grade is reported as null rather than 0, so callers can tell
		// it apart from a real value.
		return grade < 0 ? null : grade;
	}

	/**
	 * The i-th question, converted.
	 */
	public PaperContent.Question getQuestion(int i) {
		return transQuestion(getRawQuestion(i));
	}

	/**
	 * The library question at index, converted.
	 */
	public PaperContent.Question transQuestion(int index) {
		// Bypasses the position mapping: index is a library index, not a position among the served
		// questions.
		return index >= 0 ? transQuestion(msi.getQuestion(index)) : null;
	}

	/**
	 * The question with this id among those served, converted; null when there is none.
	 */
	public PaperContent.Question getQuestionByQuestionID(String id) {
		if (id == null) {
			return null;
		}
		// A linear scan that fetches each question from the native index. The first question with
		// a matching ID wins, so duplicate IDs return the earliest position. Nothing is converted
		// until a match is found.
		int count = getCount();
		for (int i = 0; i < count; i++) {
			Question q = getRawQuestion(i);
			if (q != null && id.equals(q.getID())) {
				return transQuestion(q);
			}
		}
		return null;
	}

	/**
	 * Positions (as for getQuestion) of the subjective questions.
	 */
	public int[] getSubjectArr() {
		int count = getCount();
		int n = 0;
		// tmp holds up to count positions, and only the first n are copied out. With four
		// questions where positions 1 and 3 have type 128 or 152, the result is [1, 3]. When no
		// question is subjective the result is an empty array, not null.
		int[] tmp = new int[count];
		for (int i = 0; i < count; i++) {
			if (isSubjective(i)) {
				tmp[n++] = i;
			}
		}
		int[] result = new int[n];
		System.arraycopy(tmp, 0, result, 0, n);
		return result;
	}

	/**
	 * addr points at a small question index. A missing index gives null, which trans turns into a
	 * null quiz.
	 */
	private Question[] getQuestions(int addr) {
		SmallQuestionIndex smallQuestionIndex = msi
				.getSmallQuestionIndexByAddr(addr);
		if (smallQuestionIndex != null) {
			return getQuestions(smallQuestionIndex.getIndex());
		}
		return null;
	}

	/**
	 * Keeps the order of index. An entry the index cannot resolve stays null and later converts to
	 * a null question.
	 */
	private Question[] getQuestions(int[] index) {
		Question[] questions = null;
		if (index != null) {
			int count = index.length;
			questions = new Question[count];
			int size = index.length;
			for (int i = 0; i < size; i++) {
				questions[i] = msi.getQuestion(index[i]);
			}
		}
		return questions;
	}

	/**
	 * A null or empty array gives a null Quiz, never an empty one. Null entries become null
	 * questions.
	 */
	private Quiz trans(Question[] q) {
		Quiz quiz = null;
		if (q != null) {
			int size = q.length;
			if (size > 0) {
				quiz = new Quiz();
				quiz.count = size;
				quiz.questions = new PaperContent.Question[size];
				for (int i = 0; i < size; i++) {
					quiz.questions[i] = transQuestion(q[i]);
				}
			}
		}
		return quiz;
	}

	/**
	 * The group types listed go through transMultiQuestion, which reads their sub-questions. All
	 * other types, the subjective ones included, are converted as a single question.
	 */
	private PaperContent.Question transQuestion(Question q) {
		PaperContent.Question qst = null;
		if (q != null) {
			int type = q.getType();
			// 题组类型
			if (type == 80 || type == 81 || type == 96 || type == 112
					|| type == 144) {
				qst = transMultiQuestion(q);
			} else {
				qst = transSingleQuestion(q);
			}
		}
		return qst;
	}

	private SingleQuestion transSingleQuestion(Question q) {
		SingleQuestion sq = null;
		if (q != null) {
			sq = new SingleQuestion();
			sq.type = q.getType();
			// The ID plus a per-field tag forms the file-name prefix, so media from the stem and
			// from the answer of the same question go to different files. A null ID gives a prefix
			// starting with "null".
			String prefix = q.getID();
			sq.intro = transString(prefix + "-intro-", q.getDescription());
			sq.question = transString(prefix + "-question-", q.getStem());
			sq.options = transString(prefix + "-options-", q.getChoice());
			sq.blank = transString(prefix + "-blank-", q.getFillBlanksArea());
			sq.answer = transString(prefix + "-answer-", q.getAnswer());
			sq.dispAnswer = transString(prefix + "-dispAnswer-", q.getAnswerDescription());
			sq.analyse = transString(prefix + "-analyse-", q.getExplain());
			// The remaining fields are copied as they are, without tag conversion.
			sq.score = q.getScore();
			sq.kws = q.getKnowledgeName();
			sq.ID = q.getID();
			sq.updateTime = q.getUpdateTime();
			sq.level = q.getLevel();
			sq.isEasyToWrong = q.getIsEasyToWrong();
			sq.easyToWrongPoint = q.getEasyToWrongPoint();
			sq.bestCollection = q.getBestCollection();
			sq.oftenExam = q.getOftenExam();
			sq.examType = q.getExamType();
			sq.area = q.getArea();

			sq.hint = q.getHint();
			sq.keyword = q.getKeyword();
		}
		return sq;
	}

	private MultiQuestion transMultiQuestion(Question q) {
		MultiQuestion mq = null;
		if (q != null) {
			mq = new MultiQuestion();
			Question[] questions = null;
			// The group's own record holds the address of its question set, which lists the
			// library indexes of its sub-questions.
			int addr = q.getAddrInfo();
			QuestionSetInfo questionSetInfo = msi.getQuestionSetInfoByAddr(addr);
			if (questionSetInfo != null) {
				short count = questionSetInfo.getCount();
				if (count > 0) {
					// The array is sized by the set's count and filled from its index list. Slots
					// with no index stay null and convert to null sub-questions.
					questions = new Question[count];
					int[] indexes = questionSetInfo.getIndex();
					if (indexes != null) {
						int size = indexes.length;
						for (int i = 0; i < size; i++) {
							questions[i] = msi.getQuestion(indexes[i]);
						}
					}
				}
			}
			// If the set is missing or empty, an empty MultiQuestion with no ID or text is
			// returned, not null.
			if (questions != null) {
				int count = questions.length;
				if (count > 0) {
					mq.ID = q.getID();
					mq.updateTime = q.getUpdateTime();
					// The -questionSet- part of the prefix keeps the group's own media files apart
					// from those of its sub-questions, which are named after their own IDs.
					String prefix = q.getID();
					mq.intro = transString(prefix + "-questionSet-intro-",
							q.getDescription());
					mq.question = transString(prefix + "-questionSet-question-",
							q.getStem());
					mq.questions = new SingleQuestion[count];
					for (int i = 0; i < count; i++) {
						mq.questions[i] = transSingleQuestion(questions[i]);
					}
				}
			}
		}
		return mq;
	}

	/**
	 * Three passes run in a fixed order, each on the previous one's output: math blocks, then
	 * margin links, then marker-delimited resources. Positions used in file names are therefore
	 * measured in the text as each pass receives it. A null field stays null. An empty field ends
	 * as null, because parser returns null for empty text.
	 */
	private String transString(String prefix, String original) {
		String dst = null;
		if (original != null) {
			dst = parser(prefix, replaceLinkContent(prefix, replaceMath(prefix, original)));
		}
		return dst;
	}

	private static final String sTypeStart = "type=\"";
	private static final String sTypeEnd = "\"";

	/**
	 * Reads the decimal value of the first type attribute at or after offset. type="12" gives 12,
	 * while an empty or non-numeric value, or no attribute at all, gives -1.
	 */
	private int getType(String original, int offset) {
		int type = -1;
		int index = original.indexOf(sTypeStart, offset);
		if (index >= 0) {
			int start = index + sTypeStart.length();
			int end = original.indexOf(sTypeEnd, start);
			if (end > start) {
				String t = original.substring(start, end);
				type = changeStringToInt(t);
			}
		}
		return type;
	}

	private static final String sAddrStart = "addr=\"";
	private static final String sAddrEnd = "\"";

	/**
	 * Works like getType, but for the addr attribute: addr="4096" gives 4096. A -1 result makes
	 * getLinkContent return null, so the tag is dropped.
	 */
	private int getAddr(String original, int offset) {
		int addr = -1;
		int index = original.indexOf(sAddrStart, offset);
		if (index >= 0) {
			int start = index + sAddrStart.length();
			int end = original.indexOf(sAddrEnd, start);
			if (end > start) {
				String a = original.substring(start, end);
				addr = changeStringToInt(a);
			}
		}
		return addr;
	}

	/**
	 * Frame files are named from the prefix passed in and the resource address, with no extension.
	 * Frames whose resource cannot be read are skipped, and first puts the separator only between
	 * written paths. Addresses 100 and 200 with prefix p give
	 * files="p_frame_addr_100;p_frame_addr_200". A link without a frame animation returns an empty
	 * string.
	 */
	private String createFrameAnimationTag(String prefix,
			LinkContent linkContent) {
		StringBuffer linkBuffer = new StringBuffer();
		LinkFrameAnimation frameAnimation = linkContent
				.getLinkFrameAnimation();
		if (frameAnimation != null) {
			// 固定头
			linkBuffer.append(String
					.format(Locale.getDefault(),
							"<frames count=\"%d\" width=\"%d\" "
									+ "height=\"%d\" files=\"",
							frameAnimation.getCount(), frameAnimation.getWidth(),
							frameAnimation.getHeight()));
			// 写入content
			int[] addrs = frameAnimation.getAddr();
			if (addrs != null) {
				int size = addrs.length;
				boolean first = true;
				for (int i = 0; i < size; i++) {
					int addr = addrs[i];
					LibOther libOther = msi.getLibOtherByAddr(addr);
					if (libOther != null) {
						linkBuffer.append(first ? "" : ";");
						first = false;
						String path = String.format(Locale.getDefault(), prefix
								+ "_frame_addr_%d", addr);
						saveFile(path, libOther.getData());
						linkBuffer.append(path);
					}
				}
			}
			// 固定尾
			linkBuffer.append("\"/>");
		}
		return linkBuffer.toString();
	}

	/**
	 * Writes the background and the content resource to files of their own. A resource that cannot
	 * be read leaves its attribute empty. A link without an animation returns an empty string.
	 */
	protected String createAnimeTag(String prefix, LinkContent linkContent) {
		StringBuffer linkBuffer = new StringBuffer();
		LinkAnime linkAnime = linkContent.getLinkAnime();
		if (linkAnime != null) {
			linkBuffer.append(String.format(Locale.getDefault(),
					"<video width=\"%d\" height=\"%d\" bg=\"",
					linkAnime.getWidth(), linkAnime.getHeight()));
			// bg写字段
			int addrBg = linkAnime.getAddrBg();
			LibOther libOther = msi.getLibOtherByAddr(addrBg);
			if (libOther != null) {
				String path = String.format(Locale.getDefault(), prefix
						+ "_anime_bg_%d", addrBg);
				saveFile(path, libOther.getData());
				linkBuffer.append(path);
			}
			linkBuffer.append("\" src=\"");
			// content写字段
			int addrContent = linkAnime.getAddrContent();
			LibOther libOtherContent = msi.getLibOtherByAddr(addrContent);
			if (libOtherContent != null) {
				String path = String.format(Locale.getDefault(), prefix
						+ "_anime_content_%d", addrContent);
				saveFile(path, libOtherContent.getData());
				linkBuffer.append(path);
			}
			// 写结束标志
			linkBuffer.append("\"/>");
		}
		return linkBuffer.toString();
	}

	private static final String sLinkContentStart = "<margin";
	private static final String sLinkContentEnd = "/>";

	/**
	 * Replaces each complete margin tag with a tag for the linked content and keeps the text
	 * between tags. A tag with an unknown type, an unreadable link or nothing inside is dropped.
	 * An opening tag with no closing /> ends the scan, and the rest of the text, that tag
	 * included, is copied unchanged.
	 */
	private String replaceLinkContent(String prefix, String original) {
		log(0, original);
		int offset = 0;
		StringBuffer newString = new StringBuffer();
		for (;;) {
			int startIndex = original.indexOf(sLinkContentStart, offset);
			if (startIndex < 0) {
				break;
			}
			int start = startIndex + sLinkContentStart.length();
			int end = original.indexOf(sLinkContentEnd, start);
			if (end < 0) {
				break;
			}
			newString.append(original.substring(offset, startIndex));
			if (end > start) {
				// get type
				int type = getType(original, start);
				int addr = getAddr(original, start);

				if (type == 1 || type == 2 || type == 3) {
					LinkContent linkContent = msi.getLinkContent(type, addr);
					if (linkContent != null) {
						// source is file
						newString.append("<media type=\"x\" path=");
						// The file name depends on prefix, type and tag position, e.g. pathTmp +
						// "Q1-question-" + "_2_0".
						String path = pathTmp + prefix + "_" + type + "_" + startIndex;
						saveFile(path, linkContent.getContent());
						newString.append("\"" + path + "\"/>");
					}
				} else if (type == 4 || type == 5) {
					// Types 4 and 5 differ from types 1 to 3 only in the attribute name. Both
					// write the content bytes to a file and put its path in the tag.
					LinkContent linkContent = msi.getLinkContent(type, addr);
					if (linkContent != null) {
						// source is buffer
						newString.append("<media type=\"x\" content=");
						String path = pathTmp + prefix + "_" + type + "_" + startIndex;
						saveFile(path, linkContent.getContent());
						newString.append("\"" + path + "\"/>");
					}
				} else if (type == 6) {
					LinkContent linkContent = msi.getLinkContent(type, addr);
					if (linkContent != null) {
						// Frame and anime files take pathTmp as their prefix, not the field
						// prefix. Their names therefore depend only on the resource address, so
						// one resource is written to one file whichever question uses it.
						newString.append(createFrameAnimationTag(pathTmp, linkContent));
					}
				} else if (type == 12) {
					LinkContent linkContent = msi.getLinkContent(type, addr);
					if (linkContent != null) {
						newString.append(createAnimeTag(pathTmp, linkContent));
					}
				}
			}
			// Resumes after the closing /> of the current tag, so the tag text itself is never
			// copied.
			offset = end + sLinkContentEnd.length();
		}
		// 未转换部分内容
		newString.append(original.substring(offset, original.length()));
		return newString.toString();
	}

	private static final String sMathStart = "<math>";
	private static final String sMathEnd = "</math>";

	/**
	 * Wraps each complete math block, tags included, as the src of an img tag: a<math>x</math>b
	 * becomes a<img src="mathml=<math>x</math>"/>b. An empty block is removed. An unclosed block
	 * stops the scan, and the rest is copied unchanged.
	 */
	private String replaceMath(String prefix, String original) {
		int offset = 0;
		StringBuffer newString = new StringBuffer();
		for (;;) {
			int startIndex = original.indexOf(sMathStart, offset);
			if (startIndex < 0) {
				break;
			}
			int start = startIndex + sMathStart.length();
			int end = original.indexOf(sMathEnd, start);
			if (end < 0) {
				break;
			}
			newString.append(original.substring(offset, startIndex));
			if (end > start) {
				newString.append("<img src=\"mathml=");
				newString.append(original.substring(startIndex, end
						+ sMathEnd.length())
						+ "\"/>");
			}
			offset = end + sMathEnd.length();
		}
		// 未转换部分内容
		newString.append(original.substring(offset, original.length()));
		return newString.toString();
	}

	/**
	 * Walks the text one character at a time, except that a marker match moves past the whole
	 * marker. Markers come in pairs. The first marker of a pair starts hiding text. The second
	 * reads the hidden text as a decimal resource address and writes the resource to a file named
	 * from the prefix, the closing marker's position and an extension chosen by the marker's kind.
	 */
	private String parser(String prefix, String original) {
		log(1, original);
		StringBuffer stringBuffer = null;
		if (original != null) {
			int length = original.length();
			if (length > 0) {
				stringBuffer = new StringBuffer();
				// A single flag serves all marker kinds, and the kind of the closing marker
				// decides the tag written. Text after an opening marker that has no partner is
				// never copied.
				boolean flagStart = false;
				int start = 0;
				for (int i = 0; i < length;) {
					// The window is two characters, or one at the end of the text, so a marker is
					// only found where the walk lands.
					String s = original.substring(i, i + 2 > length ? length : i + 2);
					if (flagPic.equalsIgnoreCase(s)) {
						flagStart = !flagStart;
						if (flagStart) {
							start = i + flagPic.length();
						} else {
							int end = i;
							if (end > start) {
								String addressString = original.substring(start, end);
								// A non-numeric address gives -1, for which getLibOtherByAddr
								// returns null, so nothing is written for that pair. For example,
								// address 512 between two picture markers, with the closing marker
								// at position 9 and prefix Q1-question-, becomes an img tag for
								// pathTmp + "Q1-question-_9.png".
								int address = changeStringToInt(addressString);
								log("addr = " + address);
								LibOther libOther = msi.getLibOtherByAddr(address);
								if (libOther != null) {
									stringBuffer.append("<img src=");
									String path = pathTmp + prefix + "_" + i + ".png";
									saveFile(path, libOther.getData());
									stringBuffer.append("\"" + path + "\"/>");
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
								String addressString = original.substring(start, end);
								int address = changeStringToInt(addressString);
								LibOther libOther = msi.getLibOtherByAddr(address);
								if (libOther != null) {
									stringBuffer.append("<video src=");
									String path = pathTmp + prefix + "_" + i + ".swf";
									saveFile(path, libOther.getData());
									stringBuffer.append("\"" + path + "\"/>");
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
								String addressString = original.substring(start, end);
								int address = changeStringToInt(addressString);
								LibOther libOther = msi.getLibOtherByAddr(address);
								if (libOther != null) {
									stringBuffer.append("<sound src=");
									String path = pathTmp + prefix + "_" + i + ".mp3";
									saveFile(path, libOther.getData());
									stringBuffer.append("\"" + path + "\"/>");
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
								String addressString = original.substring(start, end);
								int address = changeStringToInt(addressString);
								LibOther libOther = msi.getLibOtherByAddr(address);
								if (libOther != null) {
									stringBuffer.append("<voice src=");
									String path = pathTmp + prefix + "_" + i + ".mp3";
									saveFile(path, libOther.getData());
									stringBuffer.append("\"" + path + "\"/>");
								}
							}
						}
						i += flagSoundRead.length();
					} else if (flagSoundOrig.equalsIgnoreCase(s)) {
						// The original-sound pair carries text rather than an address. The hidden
						// text goes into the src attribute as it is, and no file is written.
						flagStart = !flagStart;
						if (flagStart) {
							start = i + flagSoundOrig.length();
						} else {
							int end = i;
							if (end > start) {
								String org = original.substring(start, end);
								if (org != null) {
									stringBuffer.append("<orig src=");
									stringBuffer.append("\"" + org + "\"/>");
								}
							}
						}
						i += flagSoundOrig.length();
					} else {
						// Inside a pair, ordinary characters are skipped here. They are read back
						// by substring when the closing marker is found.
						if (!flagStart) {
							stringBuffer.append(original.substring(i, i + 1));
						}
						i++;
					}
				}
			}
		}
		// Returns null for null or empty input.
		return stringBuffer != null ? stringBuffer.toString() : null;
	}

	/**
	 * 转换字符串为int型, 失败时返回-1
	 */
	private int changeStringToInt(String string) {
		// Negative numbers such as "-5" parse normally, so callers that test for < 0 treat them
		// like failures.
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
	 * 将输出写入文件
	 * 
	 * @param filePath
	 * @param data
	 */
	private void saveFile(String filePath, byte[] data) {
		// An existing file is overwritten. Failures are printed, not thrown, so conversion goes on
		// and the tag is written even when the file could not be.
		if (filePath != null && data != null) {
			FileOutputStream fos = null;
			File f = new File(filePath);
			if (!f.exists()) {
				try {
					f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Grants read and execute permission to every user, not just the owner, because the
			// second argument is false. The result is only logged.
			setMode(f);
			try {
				fos = new FileOutputStream(f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (fos != null) {
				try {
					fos.write(data);
					fos.flush();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private boolean setMode(File f) {
		if (f != null) {
			boolean b1 = f.setReadable(true, false);
			boolean b2 = f.setExecutable(true, false);
			log(" b1 = " + b1 + " b2 = " + b2);
			return (b1 && b2);
		}
		return false;
	}

	/**
	 * Messages go to PrintLog under the PaperData tag. replaceLinkContent logs the raw field at
	 * level 0, and the other calls log at level 1.
	 */
	private static void log(int level, String msg) {
		PrintLog.printLog(tag, msg, level);
	}
	
	private static void log(String msg) {
		log(1, msg);
	}
}
