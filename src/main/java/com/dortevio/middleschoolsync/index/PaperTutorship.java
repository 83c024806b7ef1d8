/*
 * Turns question records read through a MiddleSchoolSyncTutorship source into PaperContent objects
 * for display. A static entry point or a caller builds an instance around that source and passes
 * it a catalogue node. getPaperContent then goes through getQuiz and transQuestions to
 * getQuestions, which loads raw TutorshipQuestion records. Each record is sent by its type code to
 * a trans* converter, and every single-question converter ends in transCommon. replaceFlag swaps
 * embedded resource addresses in text for tags that point at files written under pathTmp. The
 * source and the temp path are the only state shared across these calls.
 */
package com.dortevio.middleschoolsync.index;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.middleschoolsync.index.PaperContent.Exam;
import com.dortevio.middleschoolsync.index.PaperContent.MultiQuestion;
import com.dortevio.middleschoolsync.index.PaperContent.Question;
import com.dortevio.middleschoolsync.index.PaperContent.Quiz;
import com.dortevio.middleschoolsync.index.PaperContent.SingleQuestion;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Random;

public class PaperTutorship {

	private static final String TAG = "PaperTutorship";

	/**
	 * Sound mode passed to replaceFlag: sSoundTypeSound makes audio resources come out as sound
	 * tags, and sSoundTypeVoice as voice tags.
	 */
	private static final byte sSoundTypeSound = 1;
	private static final byte sSoundTypeVoice = 2;

	/**
	 * Half-width and full-width forms of the first option marker. Both are two characters long,
	 * and the substring arithmetic in the choice parsers depends on that equal length.
	 */
	private static final String choiceStartArea = "A.";
	private static final String choiceStartAreaOrg = "A．";

	/**
	 * Prefix for every file written by save; resource files are named by appending an offset or
	 * "_other_" plus an address to it.
	 */
	private String pathTmp;

	/**
	 * Question source used for every lookup; its lifetime is managed by whoever created it, not by
	 * this instance.
	 */
	private MiddleSchoolSyncTutorship mst;

	/**
	 * Same as the four-argument overload with the data read from offset 0 of the file.
	 */
	public static PaperContent getPaperContent(String pathTmp,
			CataNode mainAddr, String pathMSSF) {
		return getPaperContent(pathTmp, mainAddr, pathMSSF, 0);
	}

	/**
	 * Opens its own source on pathMSSF and returns null when that source reports itself invalid.
	 * The source is recycled in the finally block even if conversion throws, so the result must
	 * not depend on the source afterwards; written resource files stay on disk.
	 */
	public static PaperContent getPaperContent(String pathTmp,
			CataNode mainAddr, String pathMSSF, int MSSFOffset) {
		PaperContent paperContent = null;
		MiddleSchoolSyncTutorship mst = new MiddleSchoolSyncTutorship(pathMSSF,
				MSSFOffset);
		// Conversion must finish inside this try, because the finally block recycles the source
		// right after it.
		try {
			if (mst.isValid()) {
				PaperTutorship instance = new PaperTutorship(pathTmp, mst);
				paperContent = instance.getPaperContent(mainAddr);
			}
		} finally {
			// 此处还需要回收 mst
			mst.recyle();
		}
		return paperContent;
	}

	// 用于少数临时取题
	public static PaperContent getPaperContent(String pathTmp,
			CataNode cataNode, MiddleSchoolSyncTutorship mst) {
		// For a source the caller already holds open. Nothing here recycles it, so the caller must
		// keep it valid during the call and release it afterwards.
		PaperTutorship instance = new PaperTutorship(pathTmp, mst);
		return instance.getPaperContent(cataNode);
	}

	public PaperTutorship(String pathTmp, MiddleSchoolSyncTutorship mst) {
		init();
		this.pathTmp = pathTmp;
		this.mst = mst;
	}

	/**
	 * Returns null when no record exists at the address, because transQuestion passes null
	 * straight through.
	 */
	public Question getQuestionByAddr(int addr) {
		Question question = null;
		TutorshipQuestion tquesiton = mst.getTutorshipQuestionByAddr(addr);
		question = transQuestion(tquesiton);
		return question;
	}

	/**
	 * Type 49 records become MultiQuestion through transMultiQuestion; every other type is sent to
	 * the single-question dispatcher, which may itself return null for an unknown type.
	 */
	private Question transQuestion(TutorshipQuestion tutorshipQuestion) {
		Question question = null;
		if (tutorshipQuestion != null) {
			if (tutorshipQuestion.getType() == 49) { // 完形填空
				question = transMultiQuestion(tutorshipQuestion);
			} else {
				question = transSingleQuestion(tutorshipQuestion);
			}
		}
		return question;
	}

	/**
	 * One cell of a matching (link-line) column: the display text wrapped in && markers and the
	 * 1-based row it came from. The row id survives shuffling and is used to rebuild the answer.
	 */
	private class LineItem {

		String item;
		int id;

		public LineItem(String item, int id) {
			this.item = item;
			this.id = id;
		}

		public String getItem() {
			return item;
		}

		public int getId() {
			return id;
		}

	}

	private void init() {

	}

	/**
	 * 实际获取CataNode 分为普通的子节点直接返回 试卷节点主动获取其子节点的子节点组装试卷
	 */
	public PaperContent getPaperContent(CataNode cata) {
		// Null node gives null. Any other node gives a non-null PaperContent, but only types 144
		// and 112 fill it; other types return it empty with type left unset.
		PaperContent paperContent = null;

		if (cata != null) {
			paperContent = new PaperContent();

			CataNode[] nodes = mst.getCataNode();
			int flag = cata.getType();
			// Paper node: score and time are copied and each direct child becomes one section of
			// the Exam, with the child's content as that section's intro.
			if (flag == 144) { // 试卷节点
				paperContent.score = cata.getScore();
				paperContent.time = cata.getTime();
				paperContent.type = 2;
				Exam exam = new Exam();
				paperContent.exam = exam;

				boolean isTestChild = false;
				if (isTestChild) {
					ArrayList<CataNode> childList = CataNode.getChildrenList(
							nodes, cata.getPos());
					if (childList != null) {
						for (CataNode childCata : childList) {
							log(childCata.toString());
						}
					}
				}

				// Children are found by this node's position in the flat node array that the
				// source returns.
				ArrayList<CataNode> childList = CataNode.getChildrenList(nodes,
						cata.getPos());
				if (childList != null) {
					int mc = childList.size();
					if (mc > 0) {
						exam.intro = new String[mc];
						exam.quiz = new Quiz[mc];
						// quiz and intro stay index-aligned with the child list; a null child
						// leaves both slots null.
						for (int i = 0; i < mc; i++) {
							CataNode childCata = childList.get(i);
							if (childCata != null) {
								exam.quiz[i] = getQuiz(nodes, childCata);
								exam.intro[i] = childCata.getContent();
							}
						}
					}
				}

			} else if (flag == 112) {
				// A lone single-question node becomes content type 1 with one Quiz and no Exam.
				paperContent.type = 1;
				paperContent.quiz = getQuiz(nodes, cata);
			}
		}
		return paperContent;
	}

	/**
	 * 根据批次 获取题目 包含内容描述 题目内容描述
	 * 
	 * ================================= sTutorshipCataFlagPaperChildQuestionSet
	 * 题目批次1 ! 题目批次2 ! 题目批次3 ! .... ================================= sTutorshipCataFlagPaperChildSugget
	 * 题目批次1 ! 题目批次2 ! 题目批次3 ! .... ================================= sTutorshipCataFlagPaperChildQuestionSet
	 * 题目1 ! 题目2 ! 题目3 ! ================================== sTutorshipCataFlagQuestion
	 * 题目1 !
	 */
	private Quiz getQuiz(CataNode[] nodes, CataNode cata) {
		// Types 100 and 112 convert the node directly. Type 99 gathers its children and flattens
		// them into one question array. Any other type returns null.
		Quiz quiz = null;
		int flag = cata.getType();
		if (flag == 100) { // 题目批次
			quiz = new Quiz();
			quiz.questions = transQuestions(cata);
		} else if (flag == 112) { // 单个题目
			quiz = new Quiz();
			quiz.questions = transQuestions(cata);
		} else if (flag == 99) { // 含多个题目批次
			// Each child's transQuestions result is kept in child order; null results are kept
			// here and skipped in both passes below.
			ArrayList<Question[]> topicList = new ArrayList<Question[]>();
			ArrayList<CataNode> childList = CataNode.getChildrenList(nodes,
					cata.getPos());
			if (childList != null) {
				int c = childList.size();
				for (int i = 0; i < c; i++) {
					CataNode child = childList.get(i);
					topicList.add(transQuestions(child));
				}
			}

			// First pass sizes the flat array. For example, children with 3 and 2 questions give
			// count 5. If count is 0, questions stays null instead of an empty array.
			int count = 0;
			for (Question[] topic : topicList) {
				if (topic != null) {
					count = count + topic.length;
				}
			}

			log(0, " count = " + count);
			Question[] questions = null;
			if (count > 0) {
				questions = new Question[count];
				int index = 0;
				for (Question[] topic : topicList) {
					if (topic != null) {
						for (int i = 0; i < topic.length; i++, index++) {
							questions[index] = topic[i];
						}
					}
				}
			}

			quiz = new Quiz();
			quiz.questions = questions;
			// 获取合并一些信息
			String intro = cata.getQuestionExplain();
			// The node's explanation becomes the quiz intro and is also put in front of the first
			// question's own intro, separated by a newline. A missing intro there becomes the
			// empty string, so the result ends in "\n".
			if (intro != null) {
				quiz.intro = intro;
				Question[] qs = quiz.questions;
				if (qs != null && qs.length > 0) {
					Question q = qs[0];
					if (q != null) {
						if (q instanceof SingleQuestion) {
							SingleQuestion sq = (SingleQuestion) q;
							if (sq != null) {
								sq.intro = intro
										+ "\n"
										+ ((sq.intro != null) ? sq.intro : "");
							}
						} else if (q instanceof MultiQuestion) {
							MultiQuestion mq = (MultiQuestion) q;
							if (mq != null) {
								mq.intro = intro
										+ "\n"
										+ ((mq.intro != null) ? mq.intro : "");
							}
						}
					}
				}
			}

		}

		// count mirrors the final array length and is 0 when questions is null.
		if (quiz != null) {
			quiz.count = (quiz.questions != null) ? quiz.questions.length : 0;
		}

		boolean showTestLog = false;
		if (showTestLog) {
			log(cata.toString());
			if (quiz != null) {
				Question[] qs = quiz.questions;
				if (qs != null) {
					log("================ questions");
				}
				for (Question qq : qs) {
					if (qq instanceof MultiQuestion) {
						MultiQuestion mq2 = (MultiQuestion) qq;
						if (mq2.questions == null) {
							log(3, "============ error!");
						}
					}
				}
			}
		}

		return quiz;
	}

	/**
	 * 获得所有题目 有两种情况
	 * 一种是题目批次 其中的完形填空题各自独立成大题
	 *     剩下的单题组装成第一个大题
	 * 另一种是 是自己独立的一个试题
	 */
	private Question[] transQuestions(CataNode cata) {
		// For type 100 the result always has one more entry than the batch's cloze count. Entry 0
		// is a group of all non-cloze questions, and the clozes follow in source order. For
		// example, 3 ordinary questions and 2 clozes give [group of 3, cloze, cloze]. Type 112
		// maps each record one to one. Other types give null.
		Question[] ques = null;
		int flag = cata.getType();
		if (flag == 100) {
			TutorshipQuestion[] tutorshipQuestions = getQuestions(cata);

			log(3, "sTutorshipCataFlagPaperChildQuestionSet:");

			// A null record array from getQuestions leaves the result null. Null records inside it
			// are counted in neither group and dropped.
			if (tutorshipQuestions != null) {
				TutorshipQuestion[] singleQuestions = null;
				TutorshipQuestion[] multiQuestions = null;
				int singleQuestionsCount = 0;
				int multiQuestionsCount = 0;
				for (TutorshipQuestion tutorshipQuestion : tutorshipQuestions) {
					if (tutorshipQuestion != null) {
						if (tutorshipQuestion.getType() == 49) {
							multiQuestionsCount++;
						} else {
							singleQuestionsCount++;
						}
					}
				}
				log("Note: QuestionSet singleQsCount = "
						+ singleQuestionsCount + " multiQsCount = "
						+ multiQuestionsCount);
				// A group that is empty keeps a null array, so with no ordinary questions the
				// group's questions field stays null.
				if (singleQuestionsCount > 0) {
					singleQuestions = new TutorshipQuestion[singleQuestionsCount];
				}
				if (multiQuestionsCount > 0) {
					multiQuestions = new TutorshipQuestion[multiQuestionsCount];
				}

				// Each counter only indexes its own array, so whichever counter goes with which
				// array, every record lands once in its group in order.
				int sq = 0, mq = 0;
				for (TutorshipQuestion tutorshipQuestion : tutorshipQuestions) {
					if (tutorshipQuestion != null) {
						if (tutorshipQuestion.getType() == 49) {
							multiQuestions[sq] = tutorshipQuestion;
							sq++;
						} else {
							singleQuestions[mq] = tutorshipQuestion;
							mq++;
						}
					}
				}

				// Slot 0 always exists even with zero ordinary questions, so the batch text always
				// reaches the caller.
				MultiQuestion[] resultQuestions = new MultiQuestion[multiQuestionsCount + 1];
				resultQuestions[0] = new MultiQuestion();
				// 组成第一个大题当前这些单题 内容描述 共用音效 当前交互的习题音效当成当前的共用音效
				String content = cata.getContent();

				// 试卷的附件信息 获取文字信息
				String orgContent = cata.getOriginalContent();
				// When the batch has an original-content attachment, the group is marked 96. Its
				// text is resolved in voice mode, and a non-empty attachment is added on a new
				// line as an orig tag. A null attachment gives type 112 with sound-mode
				// resolution.
				if (orgContent != null) { // 批次的内容描述为附件信息 题干为内容描述
					resultQuestions[0].type = 96;
					resultQuestions[0].question = replaceFlag(null, content,
							sSoundTypeVoice);
					if (!orgContent.isEmpty()) {
						resultQuestions[0].question = resultQuestions[0].question
								+ "\n" + "<orig src=" + "\"" + orgContent
								+ "\"/>";
					}
				} else {
					// 正常的文字信息设置给单题
					resultQuestions[0].type = 112;
					resultQuestions[0].question = replaceAddr(content);
				}
				// Must follow the stem setup above, since the group object is created first and
				// the converted questions are attached to it afterwards.
				resultQuestions[0].questions = transSingleQuestion(singleQuestions);
				for (int i = 0; i < multiQuestionsCount; i++) {
					resultQuestions[i + 1] = transMultiQuestion(multiQuestions[i]);
				}
				ques = resultQuestions;
			}

		} else if ((flag == 112)) {
			// Record order is kept and a null record leaves its slot null, so callers must expect
			// null entries.
			TutorshipQuestion[] tutorque = getQuestions(cata);
			if (tutorque != null) {
				int count = tutorque.length;
				if (count > 0) {
					ques = new Question[count];
					for (int i = 0; i < count; i++) {
						TutorshipQuestion q = tutorque[i];
						if (q != null) {
							if (q.getType() == 49) {
								ques[i] = transMultiQuestion(q);
							} else {
								ques[i] = transSingleQuestion(q);
							}
						}
					}
				}
			}
		}
		return ques;
	}

	/**
	 * 获取题目 从cata节点获取当前的 整个批次的题目
	 */
	private TutorshipQuestion[] getQuestions(CataNode cata) {
		// The node's type is passed as the lookup flag together with its next-address field. The
		// array is sized from the main record's question count and then filled from its address
		// list. A missing main record or a count of 0 gives null.
		TutorshipQuestion[] ques = null;
		int paperFlag = cata.getType();
		int bookSectionAddr = cata.getAddrNext();
		TutorshipMain tutorshipMain = mst.getTutorshipMain((byte) paperFlag,
				bookSectionAddr);
		if (tutorshipMain != null) {
			int count = tutorshipMain.getQuestionCount();
			if (count > 0) {
				ques = new TutorshipQuestion[count];
				int[] addrs = tutorshipMain.getAddrQuestion();
				if (addrs != null) {
					int len = addrs.length;
					for (int i = 0; i < len; i++) {
						ques[i] = mst.getTutorshipQuestionByAddr(addrs[i]);
						// A lookup that fails leaves that slot null and only logs, so callers must
						// skip null entries.
						if (ques[i] == null) {
							log(3, i + "ERROR NULL " + addrs[i]);
						}
						log(0, i + " ==== " + ques[i]);
					}
				}
			}
		}
		return ques;
	}

	private SingleQuestion[] transSingleQuestion(TutorshipQuestion[] quests) {
		// Converts position by position. A null or empty input gives null, and an unknown type
		// leaves a null slot.
		SingleQuestion[] res = null;
		if (quests != null) {
			int count = quests.length;
			if (count > 0) {
				res = new SingleQuestion[count];
				for (int i = 0; i < count; i++) {
					SingleQuestion q = transSingleQuestion(quests[i]);
					res[i] = q;
				}
			}
		}
		return res;
	}

	/**
	 * Only type 49 is handled; every other type gives null.
	 */
	private MultiQuestion transMultiQuestion(TutorshipQuestion question) {
		MultiQuestion multiQuestion = null;
		if (question != null) {
			int type = question.getType();
			switch (type) {
			case 49: // 完形填空
				multiQuestion = transCloze(question);
				break;

			default:

				break;
			}
		}
		return multiQuestion;
	}

	private SingleQuestion transSingleQuestion(TutorshipQuestion question) {
		// Maps the record type code to its converter, following the labels in each case. Codes not
		// listed give null.
		SingleQuestion singleQuestion = null;
		if (question != null) {
			int type = question.getType();

			switch (type) {
			case 45: // 填空题
				singleQuestion = transFillBlank(question);
				break;
			case 6: // 单选题
				singleQuestion = transSingleChoice(question);
				break;
			case 36: // 判断题
				singleQuestion = transJudge(question);
				break;
			case 12: // 多选题
				singleQuestion = transMulitChoice(question);
				break;
			case 33: // 连线题
				singleQuestion = transLinkLine(question);
				break;
			case 1000: // 词语排序题
				singleQuestion = transWordSort(question);
				break;
			case 1001: // 语句排序题
				singleQuestion = transSentenceSort(question);
				break;
			case 1002: // 主观填空题
				singleQuestion = transSubjectiveFillBlank(question);
				break;
			case 288: // 批改标注题
				singleQuestion = transCorrect(question);
				break;
			case 39: // 其他题型
				singleQuestion = transOther(question);
				break;
			}
		}
		return singleQuestion;
	}

	/**
	 * 单题公共字段
	 * 
	 * @param singleQuestion
	 * @param question
	 */
	private void transCommon(SingleQuestion singleQuestion,
			TutorshipQuestion question) {

		// Runs last in each single-question converter, because it rewrites question, options,
		// dispAnswer and intro, which must already hold their final text. It also sets score,
		// analysis, hint and address from the record.
		String sound = null;
		// 获取音效
		int addrSound = question.getAddrSound();
		LibOther libOther = mst.getLibOtherByAddr(addrSound);
		if (libOther != null) {
			// The audio named by the record's sound address is written to a file named by that
			// address, so repeated conversions overwrite the same file.
			String path = pathTmp + "_other_" + addrSound;
			save(path, libOther.getData());
			sound = new String("<sound src=" + "\"" + path + "\"/>");
		}

		// The sound tag goes before the stem, and before replaceAddr runs, so both the tag and any
		// addresses in the stem end up in the final text.
		singleQuestion.question = ((sound != null) ? sound : "")
				+ singleQuestion.question;

		singleQuestion.question = replaceAddr(singleQuestion.question);
		singleQuestion.score = question.getScore();
		singleQuestion.analyse = replaceAddr(question.getExplain()); // 解析
		singleQuestion.hint = replaceAddr(question.getHint()); // 提示
		singleQuestion.options = replaceAddr(singleQuestion.options);
		singleQuestion.dispAnswer = replaceAddr(singleQuestion.dispAnswer);
		singleQuestion.intro = replaceAddr(singleQuestion.intro);
		singleQuestion.address = String.valueOf(question.getAddr());
	}

	/**
	 * 单选题
	 * 
	 * @param question
	 * @return
	 */
	private SingleQuestion transSingleChoice(TutorshipQuestion question) {
		// Splits the stem at the first option marker: the text before it is the question and the
		// rest is the option list. A carriage return is expected before the marker; the half-width
		// form is tried first, then the full-width one.
		log(0, "transSingleChoice :" + question);

		SingleQuestion singleQuestion = null;
		if (question != null) {

			singleQuestion = new SingleQuestion();

			// 13 is the carriage return, which the stem uses to put the first option on its own
			// line.
			String areaReturn = null;
			try {
				areaReturn = new String(new byte[] { 13 }, "GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			String areaSplit = choiceStartArea;
			if (areaReturn != null) {
				areaSplit = areaReturn + areaSplit;
			}

			String stemContent = question.getStem();
			int firstChoiceAddr = stemContent.indexOf(areaSplit); // 使用
			// choiceStartArea 找寻最小的的选项
			log(0, " index = " + firstChoiceAddr);

			if (firstChoiceAddr < 0) { // 没有找到 尝试全角句点
				log(3, "Not find:" + choiceStartArea);
				// 出现 A．的选项
				areaSplit = choiceStartAreaOrg;
				log(3, "Try New:" + areaSplit);
				if (areaReturn != null) {
					areaSplit = areaReturn + areaSplit;
				}
				firstChoiceAddr = stemContent.indexOf(areaSplit); // 使用
				// choiceStartAreaOrg
				// 找寻最小的的选项

				log(3, " spilt = " + areaSplit);
				log(3, " index = " + firstChoiceAddr);
			}

			// Parsing happens only when the marker is found after at least one stem character.
			// Otherwise the object comes back with type, text and answer unset, and transCommon is
			// not called.
			if (firstChoiceAddr > 0) {

				singleQuestion.type = 1; // 单选

				// stemContent 字段 赛题目 到 A 的左侧不包含A
				String questionStem = stemContent.substring(0,
						firstChoiceAddr);
				log(0, " question = " + questionStem);
				singleQuestion.question = questionStem;

				// Skips the leading carriage return but keeps the marker. For example, with stem
				// "Q?\rA.x\rB.y", index 2 plus split length 3 minus marker length 2 starts at 3,
				// giving "A.x\rB.y".
				String choices = stemContent.substring(firstChoiceAddr
						+ areaSplit.length() - choiceStartArea.length(),
						stemContent.length());

				log(0, " choice = " + choices);
				// 替换成计算后的字符串
				singleQuestion.options = getNewChoice(choices);
				log(0, " options = " + singleQuestion.options);
				// 获取答案
				singleQuestion.answer = question.getAnswer();
				singleQuestion.dispAnswer = singleQuestion.answer;
				log(0, " answer = " + singleQuestion.answer);
				// 公共需要
				transCommon(singleQuestion, question);
			}
		}

		return singleQuestion;
	}

	/**
	 * 多选
	 * 
	 * @param question
	 * @return
	 */
	private SingleQuestion transMulitChoice(TutorshipQuestion question) {
		// Same stem and option split as transSingleChoice, but the answer is turned into a list.
		// The separator comes from byte 11 and the display text is comma-separated.
		SingleQuestion singleQuestion = null;
		if (question != null) {
			singleQuestion = new SingleQuestion();

			String answerSplit = null;
			try {
				answerSplit = new String(new byte[] { 11 }, "GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String spiltReturn = null;
			try {
				spiltReturn = new String(new byte[] { 13 }, "GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			String areaSplit = choiceStartArea;
			if (spiltReturn != null) {
				areaSplit = spiltReturn + areaSplit;
			}

			String stemContent = question.getStem();
			int firstChoiceAddr = stemContent.indexOf(areaSplit); // 使用 . 找寻最小的的选项
			if (firstChoiceAddr < 0) { // 没有找到 尝试全角句点
				log(3, "Not find:" + choiceStartArea);
				// 出现 A．的选项
				areaSplit = choiceStartAreaOrg;
				log(3, "Try New:" + areaSplit);
				if (spiltReturn != null) {
					areaSplit = spiltReturn + areaSplit;
				}
				firstChoiceAddr = stemContent.indexOf(areaSplit); // 使用
				// choiceStartAreaOrg
				// 找寻最小的的选项
			}
			if (firstChoiceAddr > 0) {
				singleQuestion.type = 3; // 多选
				// stemContent 字段 赛题目 到 A 的左侧不包含A
				String questionStem = stemContent.substring(0,
						firstChoiceAddr);
				singleQuestion.question = questionStem;
				String choices = stemContent.substring(firstChoiceAddr
						+ areaSplit.length() - choiceStartArea.length(),
						stemContent.length());
				// 替换成计算后的字符串
				singleQuestion.options = getNewChoice(choices);

				// 获取答案
				StringBuffer answerTmp = new StringBuffer();
				StringBuffer answerDispTmp = new StringBuffer();
				String answer = question.getAnswer();
				int answerLen = answer.length();
				// Each answer character is one chosen option. For example, "AC" becomes "A",
				// separator, "C", separator (with a trailing separator) for the answer, and "A,C"
				// for display.
				for (int i = 0; i < answerLen; i++) {
					String o = answer.substring(i, i + 1);
					answerTmp.append(o);
					answerTmp.append(answerSplit);
					answerDispTmp.append(o);
					if (i < answerLen - 1) {
						answerDispTmp.append(",");
					}

				}

				singleQuestion.answer = answerTmp.toString();
				singleQuestion.dispAnswer = answerDispTmp.toString();
				transCommon(singleQuestion, question);
			}
		}
		return singleQuestion;
	}

	// 连线题 题干按回车分行 含 && 的行按 && 分割成各列的选项 其余行作为描述
	private SingleQuestion transLinkLine(TutorshipQuestion question) {
		// Rows containing && are split on it into columns and become items to match. All other
		// rows are joined, each followed by a carriage return, into the intro. Each column is then
		// shuffled, and the answer records where each first-column item's partners ended up.
		SingleQuestion singleQuestion = new SingleQuestion();
		String answerSplit = null;
		String spiltReturn = null;
		try {
			answerSplit = new String(new byte[] { 5 }, "GBK");
			spiltReturn = new String(new byte[] { 13 }, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String stemContent = question.getStem();
		if (stemContent != null) {
			StringBuffer questionDes = new StringBuffer(); // 描述部分

			ArrayList<String[]> columnList = new ArrayList<String[]>();

			// Rows are split on the carriage return string. The split is a regex, which is fine
			// for this single control character.
			String[] rowItems = stemContent.split(spiltReturn);
			log(" stem = " + stemContent);

			if (rowItems != null) {
				for (String string : rowItems) {
					log(" string = " + string);
					if (string != null) {
						if (string.contains("&&")) {
							String[] string2 = string.split("&&");
							for (String string3 : string2) {
								log(" string2 = " + string3);
							}
							columnList.add(string2);
						} else {
							// 不含 && 的行作为描述
							questionDes.append(string);
							questionDes.append(spiltReturn);
						}

					}
				}
			}

			StringBuffer question1 = new StringBuffer();
			StringBuffer answerTmp = new StringBuffer();

			int rows = columnList.size(); // 获取列表的行数
			if (rows > 0) {

				// The column count comes from the first matching row. Shorter rows fill missing
				// cells with an empty item, and extra cells in longer rows are ignored.
				String[] lineString = columnList.get(0);
				int columns = lineString.length;

				ArrayList<ArrayList<LineItem>> all = new ArrayList<ArrayList<LineItem>>();
				for (int i = 0; i < columns; i++) {
					ArrayList<LineItem> line = new ArrayList<LineItem>();
					for (int j = 0; j < rows; j++) {
						String[] row = columnList.get(j);
						// The row id is 1-based and is the only link between cells of the same row
						// once the columns are shuffled.
						LineItem item = new LineItem("&&"
								+ ((i < row.length) ? row[i] : "") + "&&",
								j + 1);
						line.add(item);
					}
					all.add(line);
				}

				// 打乱每列次序
				Random rand = new Random();

				int cols = all.size();
				for (int i = 0; i < cols; i++) {
					ArrayList<LineItem> tmp = all.get(i);
					int subLen = tmp.size();
					for (int j = 0; j < subLen; j++) {
						// Each step removes a random item and puts it at the end. Random is
						// unseeded here, so the order changes on every conversion.
						int pickIndex = rand.nextInt(subLen);
						LineItem picked = tmp.get(pickIndex);
						tmp.remove(pickIndex);
						tmp.add(picked);
					}
				}

				int cols1 = all.size();
				// Items in a column are written back to back, and columns are separated by
				// carriage returns.
				for (int i = 0; i < cols1; i++) {
					ArrayList<LineItem> listItems = all.get(i);
					for (LineItem lineItem : listItems) {
						question1.append(lineItem.getItem());
					}

					if (i < cols1 - 1) {
						question1.append(spiltReturn);
					}

				}

				// 计算答案

				ArrayList<LineItem> firstLine = all.get(0);
				// Each group starts with the first-column position, then for each other column ",
				// position" of the item with the same row id. For example, column 0 [b(row 2),
				// a(row 1)] and column 1 [1(row 1), 2(row 2)] give "1,2", separator, "2,1".
				int count = firstLine.size();
				for (int i = 0; i < count; i++) {
					answerTmp.append(String.valueOf(i + 1));
					for (int j = 1; j < cols1; j++) {
						ArrayList<LineItem> list = all.get(j);
						for (int t = 0; t < list.size(); t++) {
							LineItem lineItem = list.get(t);
							int anotherId = lineItem.getId();
							LineItem tmp = firstLine.get(i);
							if (anotherId == tmp.getId()) {
								answerTmp.append(",");
								answerTmp.append(String.valueOf(t + 1));
							}
						}
					}

					if (i < count - 1) {
						answerTmp.append(answerSplit);
					}
				}
			}

			singleQuestion.type = 32; // 连线
			singleQuestion.intro = questionDes.toString();
			singleQuestion.question = question1.toString();
			singleQuestion.answer = answerTmp.toString();

			log(" ======== question = " + singleQuestion.question);
			log(" ======== answer = " + singleQuestion.answer);

			transCommon(singleQuestion, question);
		}
		return singleQuestion;
	}

	/**
	 * 判断题
	 * 
	 * @param question
	 * @return
	 */
	private SingleQuestion transJudge(TutorshipQuestion question) {
		// Builds a true/false question with two fixed options; answer "0" means 对 and "1" means 错.
		log("transJudge");
		SingleQuestion singleQuestion = null;
		if (question != null) {

			singleQuestion = new SingleQuestion(); // 新的交互题目
			String spiltReturn = null;
			String areaSelect = null;
			try {
				spiltReturn = new String(new byte[] { 13 }, "GBK");
				// Answer-area marker placed inside the brackets after the stem.
				areaSelect = new String(new byte[] { 0xe, 1, 0xE, 1 }, "GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			String stemContent = question.getStem();

			singleQuestion.type = 4; // 判断
			singleQuestion.question = stemContent + "(" + "  " + areaSelect
					+ " )";
			log(0, "question" + singleQuestion.question);

			// 选项 %%对%%\r%%错%%
			StringBuffer choice = new StringBuffer();
			choice.append("%%对%%");
			choice.append(spiltReturn);
			choice.append("%%错%%");
			singleQuestion.options = choice.toString();

			// 答案
			String dispAnswer = null;
			String answerString = question.getAnswer();
			// 答案为对 "0" 错 "1"
			singleQuestion.answer = "0";
			dispAnswer = "对";
			if (answerString != null) {
				if (answerString.contains("错")) {
					singleQuestion.answer = "1";
					dispAnswer = "错";
				}
			}

			if (answerString != null) {
				if (answerString.contains("F")) {
					singleQuestion.answer = "1";
					dispAnswer = "错";
				}
			}

			log(" answer = " + answerString);
			singleQuestion.dispAnswer = dispAnswer;

			transCommon(singleQuestion, question);
		}
		return singleQuestion;
	}

	/**
	 * 填空题
	 * 
	 * @param question
	 * @return
	 */
	private SingleQuestion transFillBlank(TutorshipQuestion question) {

		// Every bracketed span in the stem becomes an answer-area marker, and its text becomes one
		// expected answer. For example, "1+1=[2], 2+2=[4]." gives two markers, answer "2",
		// separator, "4", and display "2 4 ".
		SingleQuestion singleQuestion = new SingleQuestion();
		String stemContent = question.getStem(); // 题干

		StringBuffer stemBuffer = new StringBuffer();
		StringBuffer answerBuffer = new StringBuffer();
		StringBuffer answerDispBuffer = new StringBuffer();

		String answerSplit = null;
		String fillBlankArea = null;
		try {
			answerSplit = new String(new byte[] { 5 }, "GBK");
			fillBlankArea = new String(new byte[] { 0xe, 3, 0xE, 3 }, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		int len = stemContent.length();
		int index = 0;
		// Each loop either uses up one bracket pair or copies the remaining text and ends. index
		// only moves forward, so the loop stops.
		while (index < len) {
			int flag1 = stemContent.indexOf("[", index);
			if (flag1 >= 0) {
				CharSequence charSequence = stemContent.subSequence(index,
						flag1);
				stemBuffer.append(charSequence);
				stemBuffer.append(fillBlankArea); // 处理 试题 [] 变成答案区域
				int flag2 = flag1 + 1;
				index = flag2;
				int flag3 = stemContent.indexOf("]", index);
				// With no closing bracket, the rest of the stem is taken as that blank's answer,
				// and index moves past the end.
				if (flag3 < 0) {
					flag3 = len;
				}
				index = flag3 + 1;

				charSequence = stemContent.subSequence(flag2, flag3);
				answerBuffer.append(charSequence);
				answerBuffer.append(answerSplit);
				answerDispBuffer.append(charSequence);
				answerDispBuffer.append(" ");

			} else {
				CharSequence charSequence = stemContent
						.subSequence(index, len);
				stemBuffer.append(charSequence);
				index = len;
			}
		}

		singleQuestion.type = 17; // 填空
		singleQuestion.question = stemBuffer.toString();

		String answer = answerBuffer.toString();
		// Only the final separator is removed. If the answer is nothing but one separator, leng2
		// is 0 and the separator is kept.
		if (answer != null) {
			if (answer.endsWith(answerSplit)) {
				int leng2 = answer.length() - answerSplit.length();
				if (leng2 > 0) {
					answer = answer.substring(0, leng2);
				}
			}
		}
		singleQuestion.answer = answer;

		String displayAnswer = answerDispBuffer.toString();
		singleQuestion.dispAnswer = displayAnswer;

		transCommon(singleQuestion, question);
		return singleQuestion;
	}

	/**
	 * 完形填空
	 * 
	 * @param question
	 * @return
	 */
	private MultiQuestion transCloze(TutorshipQuestion question) {
		// The stem and option groups are separated by %%%. Blank placeholders of the form %%n%%
		// become markers, and each option group becomes one sub-question. Answers are split on
		// carriage returns and must match the option groups in number.
		MultiQuestion multiQuestion = new MultiQuestion();
		multiQuestion.type = 80; // 完形填空
		multiQuestion.address = String.valueOf(question.getAddr());

		String answerSplit = null;
		String fillBlankArea = null;
		try {
			answerSplit = new String(new byte[] { 13 }, "GBK");
			fillBlankArea = new String(new byte[] { 0xe, 3 }, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String questionContent = question.getStem();
		// 以 %%% 分隔题干与各组选项
		String re = "%%%";
		// The separator must come after at least one stem character. Otherwise only type and
		// address are set and questions stays null.
		int fillAddr = questionContent.indexOf(re);
		if (fillAddr > 0) {

			String questionStem = questionContent.substring(0, fillAddr); // 题目

			// 将题目中的 %%[0-9]{1,2}%% 转换成两个填空区域
			if (questionStem != null) {
				// Each numbered placeholder (one or two digits) becomes two copies of the
				// answer-area marker.
				String pattern = "%%[0-9]{1,2}%%";
				questionStem = questionStem
						.replaceAll(pattern,
								fillBlankArea + fillBlankArea);
				multiQuestion.question = questionStem;
			}
			int start = fillAddr + re.length();
			String choices = questionContent.substring(start,
					questionContent.length());
			// 以 %%% 作为分割符号
			String[] choice = choices.split(re);
			int count = choice.length;
			// 选项字母替换成 %%X%% 的形式
			for (int i = 0; i < count; i++) {
				choice[i] = getNewChoice(choice[i]);
			}
			if (count > 0) {
				// 答案
				String answerContent = question.getAnswer();
				// 每个答案以回车分割
				String[] answers = null;
				if (answerContent != null) {
					answers = answerContent.split(answerSplit);
				}

				log(" count = " + count + " answers.length = "
						+ ((answers == null) ? 0 : answers.length));

				// When the answer count differs from the option-group count, or there is no
				// answer, no sub-questions are built and questions stays null.
				if (answerContent != null && answers.length == count) {
					// 将总分平均分配到各个小题中
					String sco = question.getScore();
					int score = 0;
					if (sco != null) {
						try {
							score = Integer.parseInt(sco);
						} catch (Exception e) {
							// 不做日志
						}
					}

					// 获取每个题目的试题分数
					int[] scoArr = null;
					// Total points are spread round-robin, so early items get the remainder. For
					// example, 10 points over 4 items gives 3,3,2,2. A score of 0, or one that
					// fails to parse, leaves every sub-score null.
					if (score > 0) {
						scoArr = new int[count];
						for (int i = 0; i < count; i++) {
							scoArr[i] = 0;
						}
						for (int i = 0; i < score; i++) {
							scoArr[i % count]++;
						}
					}

					SingleQuestion[] singleQuestions = new SingleQuestion[count];
					multiQuestion.questions = singleQuestions;
					for (int i = 0; i < count; i++) {
						singleQuestions[i] = new SingleQuestion();
						singleQuestions[i].type = 1;
						singleQuestions[i].options = choice[i];

						// 答案
						singleQuestions[i].answer = answers[i];
						singleQuestions[i].dispAnswer = singleQuestions[i].answer;

						// The explanation is added only to the last sub-question's displayed
						// answer, after the heading 解析.
						if (i == count - 1) {
							String intro = question.getExplain();
							if (intro != null) {
								singleQuestions[i].dispAnswer += "\r\r解析\r";
								singleQuestions[i].dispAnswer += replaceAddr(question
										.getExplain());
							}
						}

						singleQuestions[i].score = ((scoArr != null) ? String
								.valueOf(scoArr[i]) : null);

						log(" i = " + i + " question = "
								+ singleQuestions[i].question + " answer = "
								+ singleQuestions[i].answer + " score = "
								+ singleQuestions[i].score);
					}
				}
			}
		}
		return multiQuestion;
	}

	private SingleQuestion transCorrect(TutorshipQuestion q) {
		// Keeps the stem and answer text as they are under type 128, with no parsing.
		SingleQuestion s = new SingleQuestion();
		s.type = 128;
		s.question = q.getStem();
		s.dispAnswer = q.getAnswer();
		transCommon(s, q);
		return s;
	}

	private int[] getRandomArray(int count) {
		// Returns a permutation of 0..count-1, or null when count is 0 or less. It makes count
		// swaps between two random positions; an equal pair is skipped.
		int[] res = null;
		if (count > 0) {
			// 打乱次序
			int[] tmp = new int[count];

			for (int i = 0; i < count; i++) {
				tmp[i] = i;
			}

			// The fixed seed makes the permutation depend only on count. The same number of words
			// or sentences is always scrambled the same way.
			long seed = 153;
			Random rand = new Random(seed);
			for (int i = 0; i < count; i++) {
				int a = rand.nextInt(count);
				int b = rand.nextInt(count);
				if (a != b) {
					int held = tmp[a];
					tmp[a] = tmp[b];
					tmp[b] = held;
				}
			}
			res = tmp;
		}
		return res;
	}

	/**
	 * Splits the stem on single spaces into words, shows them in scrambled order, and builds an
	 * answer that restores the original order.
	 */
	private SingleQuestion transWordSort(TutorshipQuestion question) {
		log(3, "transWordSort");
		SingleQuestion singleQuestion = new SingleQuestion();
		String stemContent = null;

		String answerSplit = null;
		String fillBlankArea = null;
		try {
			answerSplit = new String(new byte[] { 0x2C }, "GBK");
			fillBlankArea = new String(new byte[] { 0xe, 3, 0xE, 3 }, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		StringBuffer stemContentBuffer = new StringBuffer();
		StringBuffer choiceBuffer = new StringBuffer();
		StringBuffer answerBuffer = new StringBuffer();
		stemContent = question.getStem();
		String patternString = " "; // 空格
		// Consecutive spaces produce empty items that are kept as words, because String.split
		// keeps inner empty strings.
		String[] items = stemContent.split(patternString);

		if (items != null) {
			int len = items.length;
			if (len > 0) {
				int[] swap = new int[len];
				// tmp[i] is the original index shown at position i.
				int[] tmp = getRandomArray(len);
				for (int i = 0; i < len; i++) {
					int index = tmp[i];

					stemContentBuffer.append(fillBlankArea);
					String item = items[index];
					choiceBuffer.append("&&");
					choiceBuffer.append(item);
					choiceBuffer.append("&&");
					swap[i] = index;

				}
				// Inverts the shuffle: a[original index] is its shown position. For example, tmp
				// [2,0,1] gives a [1,2,0] and the answer "2,3,1" joined by the separator.
				int[] a = new int[len];
				for (int i = 0; i < len; i++) {
					a[swap[i]] = i;
				}

				for (int i = 0; i < len; i++) {
					answerBuffer.append(String.valueOf(a[i] + 1));
					if (i < len - 1) {
						answerBuffer.append(answerSplit);
					}
				}
			}
		}

		singleQuestion.type = 49; // 词语排序
		// The stem is one answer-area marker followed by the scrambled word chips; the original
		// sentence is shown as the display answer.
		singleQuestion.question = fillBlankArea
				+ choiceBuffer.toString(); // 题干
		singleQuestion.answer = answerBuffer.toString(); // 答案
		singleQuestion.dispAnswer = stemContent; // 答案的表现形式

		boolean showTest = false;
		if (showTest) {
			log(" singleQuestion.question = " + singleQuestion.question);
			log(" singleQuestion.options = " + singleQuestion.options);
			log(" singleQuestion.answer = " + singleQuestion.answer);
			log(" singleQuestion.dispAnswer = " + singleQuestion.dispAnswer);
		}
		transCommon(singleQuestion, question);
		return singleQuestion;
	}

	private SingleQuestion transSentenceSort(TutorshipQuestion question) {
		log(3, "transSentenceSort");

		// Same scramble-and-invert scheme as transWordSort, but the stem is split into sentences
		// on carriage returns. The answer itself is also the display answer.
		SingleQuestion singleQuestion = new SingleQuestion();
		String stemContent = question.getStem();

		String answerSplit = null;
		String spiltSentences = null;
		try {
			answerSplit = new String(new byte[] { 0x2C }, "GBK");
			spiltSentences = new String(new byte[] { 13 }, "GBK"); // 回车
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The split drops trailing empty strings, so a final carriage return adds no empty
		// sentence.
		String[] sentences = stemContent.split(spiltSentences);
		StringBuffer choiceBuffer = new StringBuffer();
		StringBuffer answerBuffer = new StringBuffer();

		if (sentences != null) {
			int len = sentences.length;
			if (len > 0) {
				int[] swap = new int[len];
				int[] tmp = getRandomArray(len);

				for (int i = 0; i < len; i++) {
					int index = tmp[i];
					String item = sentences[index];
					choiceBuffer.append("&&");
					choiceBuffer.append(item);
					choiceBuffer.append("&&");
					swap[i] = index;
				}

				// a[original index] is the shown position, and the answer lists those positions
				// 1-based in original order.
				int[] a = new int[len];
				for (int i = 0; i < len; i++) {
					a[swap[i]] = i;
				}

				for (int i = 0; i < len; i++) {
					answerBuffer.append(String.valueOf(a[i] + 1));
					if (i < len - 1) {
						answerBuffer.append(answerSplit);
					}
				}
			}
		}

		singleQuestion.type = 48; // 语句排序
		singleQuestion.question = choiceBuffer.toString(); // 选项
		singleQuestion.answer = answerBuffer.toString(); // 答案
		singleQuestion.dispAnswer = singleQuestion.answer;
		transCommon(singleQuestion, question);
		return singleQuestion;
	}

	private SingleQuestion transSubjectiveFillBlank(TutorshipQuestion question) {
		// Passes stem and answer through unchanged under type 128, the same as transCorrect.
		SingleQuestion s = new SingleQuestion();
		s.type = 128;
		s.question = question.getStem();
		s.dispAnswer = question.getAnswer();
		transCommon(s, question);
		return s;
	}

	private SingleQuestion transOther(TutorshipQuestion question) {
		// Any type routed here is shown as-is under type 128, the same as the other free-form
		// converters.
		SingleQuestion s = new SingleQuestion();
		s.type = 128;
		s.question = question.getStem();
		s.dispAnswer = question.getAnswer();
		transCommon(s, question);
		return s;
	}

	/**
	 * 改变字符串的选项字符
	 * 
	 * @param choice
	 * @return
	 */
	private String getNewChoice(String choice) {
		// Rewrites only the first occurrence of each letter A to F followed by a half-width or
		// full-width period into the %%X%%. form. For example, "A.x\rB．y" becomes
		// "%%A%%.x\r%%B%%.y"; later matches of the same letter are left alone.
		if (choice != null) {
			// 同时匹配半角和全角句点
			choice = choice.replaceFirst("A[.．]", "%%A%%.");
		}
		if (choice != null) {
			choice = choice.replaceFirst("B[.．]", "%%B%%.");
		}
		if (choice != null) {
			choice = choice.replaceFirst("C[.．]", "%%C%%.");
		}
		if (choice != null) {
			choice = choice.replaceFirst("D[.．]", "%%D%%.");
		}
		if (choice != null) {
			choice = choice.replaceFirst("E[.．]", "%%E%%.");
		}
		if (choice != null) {
			choice = choice.replaceFirst("F[.．]", "%%F%%.");
		}
		return choice;
	}

	private void save(String path, byte[] buffer) {
		// Null path or data does nothing. An existing file is overwritten. Errors are printed and
		// swallowed, so a failed write still lets the caller emit a tag pointing at that path.
		if (path != null && buffer != null) {
			FileOutputStream fos = null;
			File f = new File(path);
			if (!f.exists()) {
				try {
					f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Makes the file readable and executable by all users, not only the owner, whether or
			// not creation succeeded.
			setMode(f);
			try {
				fos = new FileOutputStream(f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (fos != null) {
				try {
					fos.write(buffer);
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

	/**
	 * True only when both permission changes succeed; nothing here uses the result.
	 */
	private boolean setMode(File f) {
		if (f != null) {
			boolean readAble = f.setReadable(true, false);
			boolean executeAble = f.setExecutable(true, false);
			if (readAble && executeAble) {
				return true;
			}
		}
		return false;
	}

	// 替换地址
	private String replaceAddr(String source) {
		// Resolves embedded addresses so audio comes out as sound tags.
		return replaceFlag(null, source, sSoundTypeSound);
	}

	/**
	 * Resource references are a decimal address between two separator characters (byte 0x11). Each
	 * is replaced by an image or audio tag pointing at a file written to disk. Text outside the
	 * pairs is copied unchanged, and null or empty input is returned as is.
	 */
	private String replaceFlag(String ext, String question, byte soundType) {

		// 如果为空 无需替换
		if (question == null || question.isEmpty()) {
			return question;
		}

		String splitFlag = null;
		try {
			splitFlag = new String(new byte[] { 0x11 }, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		int pos = 0;
		int start = 0;

		StringBuffer result = new StringBuffer();
		// Text before each opening separator is always copied, even when the reference turns out
		// to be unusable.
		while ((pos = question.indexOf(splitFlag, start)) >= 0) {
			// 无论如何 都需要保存在题干
			result.append(question.subSequence(start, pos));
			// 定位地址的起始
			pos = pos + splitFlag.length();

			// 定位地址的截至处
			int end = question.indexOf(splitFlag, pos);
			// An opening separator with no closing one is left as plain text: start moves back to
			// the separator so the tail below copies it.
			if (end < 0) {
				start = pos - splitFlag.length();
				break;
			}
			// An empty pair removes both separators. A non-numeric address parses to -1 and goes
			// to the lookup like any other value.
			if (end > pos) {
				int addr = changeStringToInt(question.substring(pos, end));

				// 从库里面获取内容 再存放到文件夹中 处理完后添加至结果字符串
				LibOther libOther = mst.getLibOtherByAddr(addr);
				if (libOther != null) {
					short type = libOther.getFlag();
					log(3, "addr = " + addr);
					log(3, "other = " + libOther);
					log(3, "flag = " + type);

					// Flags 18, 2, 17 and 1 are written as .png images and 14 as .mp3 audio. The
					// file is named by the resource's offset, so repeated references share one
					// file. References with any other flag, or with no resource, are removed from
					// the text.
					if (type == 18 || type == 2 || type == 17 || type == 1) {
						// 图片
						result.append("<img src=");
						String path = pathTmp + libOther.getOffset() + "."
								+ "png";
						save(path, libOther.getData());
						result.append("\"" + path + "\"" + "/>");
					} else if (type == 14) {
						String symbol = null;
						// 声音
						if (soundType == sSoundTypeSound) {
							symbol = "<sound src=";
						} else if (soundType == sSoundTypeVoice) {
							symbol = "<voice src=";
						}

						if (symbol != null) {
							result.append(symbol);
							String tmpPath = pathTmp + libOther.getOffset()
									+ ".mp3";
							save(tmpPath, libOther.getData());
							result.append("\"" + tmpPath + "\"" + "/>");
						}
					}

				}
			}
			// Scanning resumes after the closing separator, so a separator is never treated as
			// both the close of one pair and the open of the next.
			start = end + splitFlag.length();
		}

		result.append(question.substring(start, question.length()));

		return result.toString();
	}

	private int changeStringToInt(String string) {
		// Gives -1 for null or unparsable input instead of throwing.
		int value = -1;
		if (string != null) {
			try {
				value = Integer.parseInt(string);
			} catch (Exception e) {
				// 不输出

			}
		}

		return value;
	}

	private static void log(int l, String str) {
		// The level number is passed to PrintLog as it is; the one-argument form always uses level
		// 1.
		PrintLog.printLog(TAG, str, l);
	}

	private static void log(String str) {
		log(1, str);
	}
}
