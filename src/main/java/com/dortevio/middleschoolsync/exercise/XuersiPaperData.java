/*
 * Builds a PaperContent from one paper stored in a Xuersi source, converting each question's
 * marked-up text into tag strings and writing embedded resources to files. A paper with flag 1
 * becomes a single quiz, and one with flag 2 becomes an exam of sections, each with an intro and a
 * quiz; either way every question goes through transQuestion, which picks the multi or the single
 * form. Text fields pass through transString, which runs replaceMath, replaceLinkContent, parser
 * and replaceMathFormula in that order, then decodes numeric entities and strips some markup.
 * Resource files are named from the pathTmp prefix plus an address, and with offsetWay set, video
 * is described by offset, size and key instead of being saved. The static getPaperContent opens
 * the source, builds the whole result, and then recycles the source.
 */
package com.dortevio.middleschoolsync.exercise;

import android.text.Html;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.middleschoolsync.index.Util;
import com.dortevio.util.ByteUtil;
import com.dortevio.xueersi.engine.BigQuestionIndex;
import com.dortevio.xueersi.engine.LibOther;
import com.dortevio.xueersi.engine.LinkAnime;
import com.dortevio.xueersi.engine.LinkContent;
import com.dortevio.xueersi.engine.LinkFrameAnimation;
import com.dortevio.xueersi.engine.PaperIndex;
import com.dortevio.xueersi.engine.Question;
import com.dortevio.xueersi.engine.QuestionSetInfo;
import com.dortevio.xueersi.engine.SmallQuestionIndex;
import com.dortevio.xueersi.engine.Xuersi;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XuersiPaperData {

	/**
	 * Log tag passed to PrintLog by both log overloads.
	 */
	private static final String tag = "XuersiPaperData";
	private Xuersi xuersi;

	/**
	 * Prefix that is joined straight to addresses and suffixes with no separator added, so prefix
	 * "P" with address 120 and flag 2 gives the file "P120.jpg".
	 */
	private String pathTmp;

	/**
	 * Returns null when the source at path and offset is not valid. The finally block recycles the
	 * source even if building throws, and every resource file is written while the content is
	 * built, before the recycle.
	 */
	public static PaperContent getPaperContent(String pathTmp, String path, int paperIndexAddr, int offset){
		Util.createDir(pathTmp);
		Xuersi xuersi = new Xuersi(path, offset);
		
		PaperContent paperContent = null;
		try {
			if (xuersi.isValid()) {
				XuersiPaperData paperData = new XuersiPaperData(pathTmp, xuersi);
				paperContent = paperData.getPaperContentByPaperAddr(paperIndexAddr);
			}
		} finally {
			xuersi.recyle();
		}
		return paperContent;
	}
	
	/**
	 * init runs here because parser and replaceMathFormula compare text against the marker strings
	 * it builds.
	 */
	public XuersiPaperData(String tmp, Xuersi xuersi2) {
		this.pathTmp = tmp;
		xuersi = xuersi2;
		init();
	}

	/**
	 * Never returns null. An address with no paper index gives an empty PaperContent with default
	 * header fields. For flag 1 the info address points to a small question index. For flag 2 the
	 * same field points to a big question index instead, and a count of zero or less leaves exam
	 * null. Any other flag fills only the header.
	 */
	public PaperContent getPaperContentByPaperAddr(int paperIndexAddr){
		PaperContent paperContent = new PaperContent();
		PaperIndex paperIndex = xuersi.getPaperIndexByAddr(paperIndexAddr);
		if(paperIndex != null){
			if(paperIndex.getFlag() == 1){
				int questionInfoAddr = paperIndex.getAddrQuestionInfo();
				paperContent.quiz = createQuiz(questionInfoAddr);
			}else if(paperIndex.getFlag() == 2){
				int questionStructAddr = paperIndex.getAddrQuestionInfo();
				BigQuestionIndex bigQuestionIndex = xuersi.getBigQuestionIndexByAddr(questionStructAddr);
				if(bigQuestionIndex != null){
					int count = bigQuestionIndex.getCount();
					
					if(count>0){
						paperContent.exam = new PaperContent.Exam();
						paperContent.exam.intro = new String[count];
						paperContent.exam.quiz = new PaperContent.Quiz[count];
						
						for(int i = 0;i<count;i++){
							// The section intro is decoded with ByteUtil.getText only, so it does
							// not pass through transString's markup conversion.
							paperContent.exam.intro[i] = ByteUtil.getText(xuersi.getBigQuestionDescriptionByAddr(bigQuestionIndex.getAddrExplain(i)));
							log(0, "paperContent.exam.intro[i] = "+paperContent.exam.intro[i] +" bigQuestionIndex.getAddrExplain(i) = "+bigQuestionIndex.getAddrExplain(i));
							// createQuiz returns null for an empty section, so exam.quiz can hold
							// null entries.
							paperContent.exam.quiz[i] =  createQuiz(bigQuestionIndex.getAddrContent(i));
						}
					}
				}
			}
		}
		// The header is copied for every flag, including flags that produced no body.
		if (paperIndex != null) {
			paperContent.type = paperIndex.getFlag();
			paperContent.time = paperIndex.getTime();
			paperContent.score = paperIndex.getScore();
			paperContent.paperID = paperIndex.getPaperID();
		}
		return paperContent;
	}
	
	/**
	 * Questions of types 0x50, 0x51, 0x60, 0x70 and 0x90 are built as MultiQuestion and all others
	 * as SingleQuestion. addrInfo is stored as a decimal string, so 4096 becomes "4096". A null
	 * question gives null.
	 */
	public PaperContent.Question transQuestion(Question q, int addrInfo) {
		log(0, "transQuestion:"+(q!=null?q.toString():"question is null"));
		PaperContent.Question question = null;
		if (q != null) {
			int type = q.getType();
			if (type == 0x50 || type == 0x51 || type == 0x60 || type == 0x70
					|| type == 0x90) {
				question = transMultiQuestion(q);
			} else {
				question = transSingleQuestion(q);
			}
		}
		if (question != null) {
			question.address = String.valueOf(addrInfo);
		}
		return question;
	}

	/**
	 * Each marker is built from GBK bytes below 0x80, which decode one char per byte, so the six
	 * tag markers are two chars long. That matches the two-char window parser reads, and flag0x09
	 * and flag0x07 are one char each.
	 */
	private void init() {
		try {
			flagPic = new String(new byte[] { 0xc, 0x01 }, "GBK");
			flagMovie = new String(new byte[] { 0xc, 0x03 }, "GBK");
			flagSound = new String(new byte[] { 0xc, 0x04 }, "GBK");
			flagSoundRead = new String(new byte[] { 0xc, 0x05 }, "GBK");
			flagSoundOrig = new String(new byte[] { 0xc, 0x06 }, "GBK");
			flagMathFormula = new String(new byte[] { 0xc, 0x19 }, "GBK");
			flag0x09 = new String(new byte[] { 0x09 }, "GBK");
			flag0x07 = new String(new byte[] { 0x07 }, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the index is missing, its array is null, or the array is empty.
	 * getQuestion may yield null for an entry, and transQuestion turns that into a null slot in
	 * quiz.questions. Each index value is also passed on as that question's address.
	 */
	private PaperContent.Quiz createQuiz(int addrQuestionInfo) {
		PaperContent.Quiz quiz = null;
		SmallQuestionIndex smallQuestionIndex = xuersi
				.getSmallQuestionIndexByAddr(addrQuestionInfo);
		log(" smallQuestionIndex = " + smallQuestionIndex);
		if (smallQuestionIndex != null) {
			int[] index = smallQuestionIndex.getIndex();
			Question[] question = null;
			if (index != null) {
				question = new Question[index.length];
				for (int i = 0, len = index.length; i < len; i++) {
					question[i] = xuersi.getQuestion(index[i]);
				}
			}
			if (question != null && question.length > 0) {
				int count = question.length;
				quiz = new PaperContent.Quiz();
				quiz.count = count;
				quiz.questions = new PaperContent.Question[count];
				for (int i = 0; i < count; i++) {
					log("Quiz trans:"+i);
					quiz.questions[i] = transQuestion(question[i],
							index[i]);
				}
			}
		}
		return quiz;
	}

	/**
	 * Fields that can carry markup go through transString, while scores, ids, names and the other
	 * fields are copied as they are. A null question gives null.
	 */
	private PaperContent.SingleQuestion transSingleQuestion(Question q) {
		PaperContent.SingleQuestion singleQuestion = null;
		if (q != null) {
			singleQuestion = new PaperContent.SingleQuestion();
			singleQuestion.type = q.getType();
			singleQuestion.intro = transString(q.getDescription());
			singleQuestion.question = transString(q.getStem());
			singleQuestion.options = transString(q.getChoice());
			singleQuestion.blank = transString(q.getFillBlanksArea());
			singleQuestion.answer = transString(q.getAnswer());
			singleQuestion.dispAnswer = transString(q.getAnswerDescription());
			singleQuestion.analyse = transString(q.getExplain());
			singleQuestion.score = q.getScore();
			singleQuestion.kws = q.getKnowledgeName();
			singleQuestion.knowledgeNameID = q.getKnowledgeNameID();
			singleQuestion.newKnowledgeName = q.getNewKnowledgeName();
			singleQuestion.newKnowledgeNameID = q.getNewKnowledgeNameID();
			singleQuestion.ID = q.getID();
			singleQuestion.updateTime = q.getUpdateTime();
			singleQuestion.level = q.getLevel();
			singleQuestion.isEasyToWrong = transString(q.getIsEasyToWrong());
			singleQuestion.easyToWrongPoint = q.getEasyToWrongPoint();
			singleQuestion.bestCollection = q.getBestCollection();
			singleQuestion.oftenExam = q.getOftenExam();
			singleQuestion.examType = q.getExamType();
			singleQuestion.area = q.getArea();
			singleQuestion.hint = transString(q.getHint());
			singleQuestion.keyword = q.getKeyword();
			singleQuestion.grade = q.getGrade();
		}
		return singleQuestion;
	}

	/**
	 * Child questions come from the QuestionSetInfo at the parent's info address. The array is
	 * sized by the set's count and filled from its index array, so slots left unfilled stay null
	 * and become null SingleQuestions.
	 */
	private PaperContent.MultiQuestion transMultiQuestion(Question q) {
		PaperContent.MultiQuestion multiQuestion = null;
		if (q != null) {
			multiQuestion = new PaperContent.MultiQuestion();
			Question[] question = null;
			int addrInfo = q.getAddrInfo();
			QuestionSetInfo questionSetInfo = xuersi
					.getQuestionSetInfoByAddr(addrInfo);
			if (questionSetInfo != null) {
				short count = questionSetInfo.getCount();
				if (count > 0) {
					question = new Question[count];
					int[] index = questionSetInfo.getIndex();
					if (index != null) {
						for (int i = 0, len = index.length; i < len; i++) {
							question[i] = xuersi.getQuestion(index[i]);
						}
					}
				}
			}

			multiQuestion.ID = q.getID();
			multiQuestion.updateTime = q.getUpdateTime();
			multiQuestion.intro = transString(q.getDescription());
			multiQuestion.question = transString(q.getStem());
			multiQuestion.kws = q.getKnowledgeName();
			multiQuestion.knowledgeNameID = q.getKnowledgeNameID();
			multiQuestion.newKnowledgeName = q.getNewKnowledgeName();
			multiQuestion.newKnowledgeNameID = q.getNewKnowledgeNameID();
			multiQuestion.level = q.getLevel();
			multiQuestion.grade = q.getGrade();
			multiQuestion.type = q.getType();
			multiQuestion.analyse = q.getExplain();

			// question stays null when there is no set info or the count is zero or less, and then
			// questions is left null too.
			if (question != null) {
				int count = question.length;
				multiQuestion.questions = new PaperContent.SingleQuestion[count];
				for (int i = 0; i < count; i++) {
					multiQuestion.questions[i] = transSingleQuestion(question[i]);
				}
			}
		}
		return multiQuestion;
	}

	/**
	 * Decodes only decimal numeric character references such as "&#65;"; hex forms like "&#x41;"
	 * do not match the digits-only pattern. Null input gives null, and any exception during the
	 * loop returns the input unchanged.
	 */
	public static String transHtml(String html) {
		Pattern sPattern = Pattern.compile("&#[0-9]+;", Pattern.CASE_INSENSITIVE);
		if (html == null) {
			return null;
		}
		Matcher matcher = sPattern.matcher(html);
		String result = html;
		String group;
		try {
			while (matcher.find()) {
				group = matcher.group();
				String tranHtml = Html.fromHtml(group).toString();
				// quoteReplacement keeps a decoded '$' or '\' literal. The group holds only '&#'
				// and digits, so using it as a regex matches it exactly. Replacing the first
				// occurrence follows the order in which matches are found, since earlier ones are
				// already gone. Example: "a&#65;b&#65;" becomes "aAbA".
				result = result.replaceFirst(group, Matcher.quoteReplacement(tranHtml));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return html;
		}
		return result;
	}

	/**
	 * Order matters: math and margin tags are rewritten before parser drops marker payloads, and
	 * formula markers are handled after parser, which copies them through. parser returns null for
	 * an empty string, so "" yields null. Non-null input that is not empty always gives non-null
	 * output.
	 */
	private String transString(String src) {
		String result = null;
		if (src != null) {
			String tmp1 = replaceMath(src);
			String tmp2 = replaceLinkContent(tmp1);
			result = tmp2 = parser(tmp2);
			
			if (tmp2 != null) {
				tmp2 = replaceMathFormula(tmp2);
				result = tmp2;
			}
			
			try {
				// Each CR becomes LF, so "a\r\nb" turns into "a\n\nb".
				String split0X0A = new String(new byte[]{0x0A},"GBK");
				String split0X0D = new String(new byte[]{0x0D},"GBK");
				result = (result != null)?result.replace(split0X0D, split0X0A):result;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			if(result!=null){
				result = transHtml(result);
				
				// Runs after entity decoding, so encoded tags are stripped too. Because "." does
				// not match a newline, an oldorder element that spans lines is kept. In the time
				// pattern the unescaped "." matches any char, so both "[01:23.45]" and
				// "[01:23:45]" are removed.
				String regIEx = "<oldorder>(.*?)</oldorder>";
				String regIGender = "\\[\\d{2}:\\d{2}.\\d{2}]";
				result = result.replaceAll(regIEx, "").replaceAll(regIGender, "");
			}
		}
		return result;
	}

	private static final String sTypeStart = "type=\"";
	private static final String sTypeEnd = "\"";

	/**
	 * Searches from index for type=" and parses the text up to the next quote. It returns -1 when
	 * the attribute is missing, empty or not decimal, so <margin type="2" addr="300"/> gives 2.
	 */
	private int getType(String text, int index) {
		int iType = -1;
		int start = -1;
		int end = -1;

		start = text.indexOf(sTypeStart, index);
		if (start >= 0) {
			start += sTypeStart.length();
			end = text.indexOf(sTypeEnd, start);
			if (end > start) {
				String type = text.substring(start, end);
				iType = changeStringToInt(type);
			}
		}
		return iType;
	}

	private static final String sAddrStart = "addr=\"";
	private static final String sAddrEnd = "\"";

	/**
	 * Works like getType for addr=", so the same tag gives 300. It returns -1 when the address
	 * cannot be read.
	 */
	private int getAddr(String text, int index) {
		int iAddr = -1;
		int start = -1;
		int end = -1;

		start = text.indexOf(sAddrStart, index);
		if (start >= 0) {
			start += sAddrStart.length();
			end = text.indexOf(sAddrEnd, start);
			if (end > start) {
				String addr = text.substring(start, end);
				iAddr = changeStringToInt(addr);
			}
		}
		return iAddr;
	}

	private static final String sLinkContentStart = "<margin";
	private static final String sLinkContentEnd = "/>";

	/**
	 * Produces <frames count=".." width=".." height=".." files="a;b"/>, saving each frame to the
	 * prefix plus "_frame_addr_N". For frame addresses 10 and 11 the files value is
	 * "P_frame_addr_10;P_frame_addr_11". count comes from getCount, not from the number of files
	 * saved, and the result is "" when there is no animation or no frame address.
	 */
	private String createFrameAnimationTag(String pathTmp, LinkContent linkContent) {
		StringBuilder sb = new StringBuilder();
		LinkFrameAnimation linkFrameAnimation = linkContent.getLinkFrameAnimation();
		if (linkFrameAnimation != null) {
			int[] addrContent = linkFrameAnimation.getAddr();
			if (addrContent != null && addrContent.length > 0) {
				int width = linkFrameAnimation.getWidth();
				int height = linkFrameAnimation.getHeight();
				sb.append(String.format(Locale.getDefault(), "<frames count=\"%d\" width=\"%d\" height=\"%d\" files=\"",
						linkFrameAnimation.getCount(), width, height));

				int addr;
				LibOther libOther;
				boolean first = true;
				for (int i = 0, len = addrContent.length; i < len; i++) {
					addr = addrContent[i];
					libOther = getLibOtherByAddr(addr);
					if (libOther != null) {
						// Frames whose data is missing are left out of the list.
						sb.append(first ? "" : ";");
						first = false;
						String path;
						path = String.format(Locale.getDefault(), pathTmp + "_frame_addr_%d", addr);
						saveFile(path, libOther.getData());
						sb.append(path);
					}
				}
				sb.append("\"/>");
			}
		}
		return sb.toString();
	}

	/**
	 * Produces <video width height bg="..." src="..."/>. bg holds the saved background path, or is
	 * empty when no background is found. With offsetWay set, src holds the content's offset
	 * followed by size, type, key, brand and encryption attributes. Otherwise the content is saved
	 * to a file and src holds its path.
	 */
	protected String createAnimeTag(String pathTmp, LinkContent linkContent) {
		StringBuilder sb = new StringBuilder();
		LinkAnime linkAnime = linkContent.getLinkAnime();
		if (linkAnime != null) {
			sb.append(String.format(Locale.getDefault(), "<video width=\"%d\" height=\"%d\" bg=\"", linkAnime.getWidth(),
					linkAnime.getHeight()));
			int addrBg = linkAnime.getAddrBg();
			LibOther libOther = getLibOtherByAddr(addrBg);
			if (libOther != null) {
				String path = String.format(Locale.getDefault(), pathTmp + "_anime_bg_%d", addrBg);
				saveFile(path, libOther.getData());
				sb.append(path);
			}
			sb.append("\" src=\"");
			if (offsetWay) {
				int addrContent = linkAnime.getAddrContent();
				LibOther libOther2 = getLibOtherByAddr(addrContent, false);
                if (libOther2 != null) {
                    // getVideoInfo returns non-null for a non-null LibOther, so vi can be
                    // dereferenced here.
                    VideoInfo vi = getVideoInfo(libOther2);
                    sb.append(String.format(Locale.getDefault(),
                                "%d\" size=\"%d\" type=\"%d\" key=\"%d\" brand=\"%d\" encryption=\"%s\"/>"
                                , vi.getOffset(), vi.getSize(), vi.getType(), vi.getKey()
                                , vi.getBrandFlag(), vi.getEncryption()));
                } else {
                    sb.append("\"/>");
                }
			} else {
				int addrContent = linkAnime.getAddrContent();
				LibOther libOther2 = getLibOtherByAddr(addrContent);
				if (libOther2 != null) {
					String path = String.format(Locale.getDefault(), pathTmp + "_anime_content_%d", addrContent);
					saveFile(path, libOther2.getData());
					sb.append(path);
				}
				sb.append("\"/>");
			}
		}
		return sb.toString();
	}

	/**
	 * Replaces each "<margin ... />" with a media tag. Types 1 to 3 are saved to the prefix plus
	 * addr, "_" and type, so address 300 of type 2 becomes "P300_2". Types 4 and 5 put the decoded
	 * text inline, and 6 and 12 delegate to the frame and anime builders. An unknown type or
	 * missing content drops the tag, and an unclosed "<margin" leaves the rest of the text
	 * untouched from that point.
	 */
	private String replaceLinkContent(String text) {
		int index = 0;
		int start = 0;
		int end = 0;

		StringBuilder sb = new StringBuilder();

		while ((index = text.indexOf(sLinkContentStart, start)) >= 0) {
			sb.append(text.subSequence(start, index));
			index += sLinkContentStart.length();
			end = text.indexOf(sLinkContentEnd, index);
			if (end < 0) {
				start = index - sLinkContentStart.length();
				break;
			}
			// A tag closed straight after "<margin" has no attributes and produces nothing.
			if (end > index) {
				int type = getType(text, index);
				int addr = getAddr(text, index);
				LinkContent linkContent = null;
				switch (type) {
				case 1:
				case 2:
				case 3:
					linkContent = xuersi.getLinkContent(type, addr);
					if (linkContent != null) {
						sb.append(String.format("<media type=\"%d\" path=", type));
						String path = pathTmp + addr + "_" + type;
						saveFile(path, linkContent.getContent());
						sb.append("\"" + path + "\"/>");
					}
					break;
				case 4: // text
				case 5: // text
					linkContent = xuersi.getLinkContent(type, addr);
					if (linkContent != null) {
						sb.append(String.format("<media type=\"%d\" content=", type));
						sb.append("\"" + ByteUtil.getText(linkContent.getContent()) + "\"/>");
					}
					break;
				case 6: // WEBRES_LINKFRAMEANIMATION
					linkContent = xuersi.getLinkContent(type, addr);
					if (linkContent != null) {
						sb.append(createFrameAnimationTag(pathTmp, linkContent));
					}
					break;
				case 12: // WEBRES_LINKANIME
					linkContent = xuersi.getLinkContent(type, addr);
					if (linkContent != null) {
						sb.append(createAnimeTag(pathTmp, linkContent));
					}
					break;
				default:
					break;
				}
			}
			// Resumes after "/>", so the original tag text is never copied.
			start = end + sLinkContentEnd.length();
		}
		sb.append(text.substring(start, text.length()));
		return sb.toString();
	}

	private static final String sMathStart = "<math>";
	private static final String sMathEnd = "</math>";

	/**
	 * <math> <apply> <csymbol lin:paramnum="2">multiplication </csymbol>
	 * <apply> <csymbol>add</csymbol> <cn>2</cn> <cn>3</cn> </apply>
	 * 
	 * <apply> <csymbol >add</csymbol> <cn>4</cn> <cn>5</cn> </apply> </apply>
	 * </math>
	 */

	private String replaceMath(String text) {
		// Wraps each <math>...</math> block, tags included, as <img
		// src="mathml=<math>...</math>"/>. So "x<math><cn>2</cn></math>y" becomes x<img
		// src="mathml=<math><cn>2</cn></math>"/>y. An empty block is dropped, and an unclosed
		// <math> is copied through unchanged.
		int index = 0;
		int start = 0;
		int end = 0;

		StringBuilder sb = new StringBuilder();
		while ((index = text.indexOf(sMathStart, start)) >= 0) {
			sb.append(text.subSequence(start, index));

			index += sMathStart.length();
			end = text.indexOf(sMathEnd, index);
			if (end < 0) {
				start = index - sMathStart.length();
				break;
			}
			if (end > index) {
				sb.append("<img src=\"mathml=");
				sb.append(text.substring(index - sMathStart.length(),
						(end + sMathEnd.length()))
						+ "\"/>");
			}
			start = end + sMathEnd.length();
		}
		sb.append(text.substring(start));
		return sb.toString();
	}

	private String flag0x09;
	/**
	 * Separates the address from the title inside a math formula payload.
	 */
	private String flag0x07;
	private String flagPic;
	private String flagSound;
	private String flagSoundRead;
	private String flagSoundOrig;
	private String flagMovie;
	private String flagMathFormula;
	/**
	 * Encryption labels that getVideoInfo writes into video tags. The two type constants are
	 * compared with LibOther flag values, and 20 also maps to ".avy" in getSuffix.
	 */
	public static final String sDecryptBook = "BookDecrypt";
	public static final String sDecryptVideo = "VideoDecrypt";
	public static final int sTypeSwf = 5;
	public static final int sTypeAvy = 20;

	/**
	 * The payload between two flagMathFormula markers must split on flag0x07 into exactly an
	 * address and a title. For address 512 with title "x^2" and a resource flag of 4, the output
	 * is <img src="P512.png"/>x^2. Any other split count drops the payload, and a missing resource
	 * still keeps the title.
	 */
	private String replaceMathFormula(String text) {
		int index = 0;
		int start = 0;
		int end = 0;

		StringBuffer sb = new StringBuffer();
		while ((index = text.indexOf(flagMathFormula, start)) >= 0) {
			sb.append(text.subSequence(start, index));
			start = index + flagMathFormula.length();

			end = text.indexOf(flagMathFormula, start);
			if (end < 0) {
				// With no closing marker, the rest of the text from the opening marker is copied
				// unchanged.
				start = index;
				break;
			}
			// Adjacent markers give an empty payload, which is dropped.
			if (end > start) {
				String r = text.substring(start, end);
				String[] s = r.split(flag0x07);
				if (s.length == 2) {
					int addr = changeStringToInt(s[0]);
					String title = s[1];
					log(0, "Will replace math formula: addr = " + addr
							+ " content = " + title);
					LibOther libOther = getLibOtherByAddr(addr);
					if (libOther != null) {
						sb.append("<img src=\"");
						String path = pathTmp + addr
								+ getSuffix(libOther.getFlag());
						saveFile(path, libOther.getData());
						sb.append(path + "\"/>");
					}
					if (title != null) {
						sb.append(title);
					}
				}
			}
			start = end + flagMathFormula.length();
		}
		sb.append(text.substring(start));
		return sb.toString();
	}

	/**
	 * Walks the text one char at a time, comparing a two-char window with each marker. All marker
	 * kinds share one flagStart toggle, and on the closing marker the text since the opening one
	 * is read as a decimal address. So "A", a pic marker, "12", a pic marker, then "B" gives A<img
	 * src="P12.jpg"/>B when resource 12 has flag 2. Returns null for null or empty input.
	 */
	private String parser(String src) {
		StringBuffer sb = null;

		if (src != null) {
			int len = src.length();
			if (len > 0) {
				sb = new StringBuffer();
				int start = 0;
				boolean flagStart = false;
			
				String flag;	
				String value;
				for (int i = 0; i < len;) {
					// At the last char the window is one char long, so it cannot match a two-char
					// marker.
					flag = src.substring(i, Math.min(i + 2, len));
					if (flagPic.equalsIgnoreCase(flag)) {
						flagStart = !flagStart;
						if (flagStart) {
							start = i + flagPic.length();
						} else {
							if (i > start) {
								value = src.substring(start, i);
								int addr = changeStringToInt(value);
								LibOther libOther = getLibOtherByAddr(addr);
								if (libOther != null) {
									sb.append("<img src=");
									String path = pathTmp
											+ addr
											+ getSuffix(libOther.getFlag());
									saveFile(path, libOther.getData());
									sb.append("\"" + path+ "\"/>");
								}
							}
						}
						i += flagPic.length();
						continue;
					} else if (flagMovie.equalsIgnoreCase(flag)) {
						flagStart = !flagStart;
						if (flagStart) {
							start = i + flagMovie.length();
						} else {
							if (i > start) {
								value = src.substring(start, i);
								
								int addr = changeStringToInt(value);
								// With offsetWay set, the movie is referenced by its offset and
								// size inside the source rather than saved as a file.
								if(offsetWay){
									LibOther libOther2 = getLibOtherByAddr(addr, false);
									VideoInfo vi = getVideoInfo(libOther2);
									if (vi != null) {
										sb.append(String.format(Locale.getDefault(),
												"<video src=\"%d\" size=\"%d\" type=\"%d\" key=\"%d\" brand=\"%d\" encryption=\"%s\"/>", 
												vi.getOffset(), vi.getSize(), vi.getType(), vi.getKey(), vi.getBrandFlag(), vi.getEncryption()));
									}
								}else{
									LibOther libOther = getLibOtherByAddr(addr);
									sb.append("<video src=");
									String path = pathTmp
											+ addr
											+ getSuffix(libOther.getFlag());
									saveFile(path, libOther.getData());
									sb.append("\"" + path + "\"/>");
								}
							}
						}
						i += flagMovie.length();
						continue;
					} else if (flagSound.equalsIgnoreCase(flag)) {
						flagStart = !flagStart;
						if (flagStart) {
							start = i + flagSound.length();
						} else {
							if (i > start) {
								value = src.substring(start, i);
								int addr = changeStringToInt(value);
								LibOther libOther = getLibOtherByAddr(addr);
								if (libOther != null) {
									sb.append("<sound src=");
									String path = pathTmp
											+ addr
											+ getSuffix(libOther.getFlag());
									saveFile(path, libOther.getData());
									sb.append("\"" + path + "\"/>");
								}
							}
						}
						i += flagSound.length();
						continue;
					} else if (flagSoundRead.equalsIgnoreCase(flag)) {
						flagStart = !flagStart;
						if (flagStart) {
							start = i + flagSoundRead.length();
						} else {
							if (i > start) {
								value = src.substring(start, i);
								int addr = changeStringToInt(value);
								LibOther libOther = xuersi
										.getLibOtherByAddr(addr);
								if (libOther != null) {
									sb.append("<voice src=");
									String path = pathTmp
											+ addr
											+ getSuffix(libOther.getFlag());
									saveFile(path, libOther.getData());
									sb.append("\"" + path + "\"/>");
								}
							}
						}
						i += flagSoundRead.length();
						continue;
					} else if (flagSoundOrig.equalsIgnoreCase(flag)) {
						flagStart = !flagStart;
						if (flagStart) {
							start = i + flagSoundOrig.length();
						} else {
							if (i > start) {
								value = src.substring(start, i);
								// The orig payload is emitted as it is, with no lookup or file.
								sb.append("<orig src=");
								sb.append("\"" + value + "\"/>");
							}
						}
						i += flagSoundOrig.length();
						continue;
					}
					// Chars inside a marker pair are skipped because the payload is taken whole by
					// substring at the closing marker. A pair left unclosed therefore drops the
					// rest of the text.
					if (!flagStart) {
						sb.append(src.substring(i, i + 1));
					}
					i++;
				}
				
			}
		}
		return sb != null ? sb.toString() : null;
	}

	/**
	 * Parses a decimal string, so "0012" gives 12, while null, "" or "12a" gives -1, which callers
	 * then use as an address.
	 */
	private int changeStringToInt(String value) {
		int addr = -1;
		if (value != null) {
			try {
				addr = Integer.parseInt(value);
			} catch (Exception e) {
			}
		}
		return addr;
	}

	/**
	 * Returns null when there is no source or the lookup finds nothing, and logs the address and
	 * result.
	 */
	private LibOther getLibOtherByAddr(int addr, boolean getLibData) {
		log(0, "getLibOtherByAddr :"+addr);
		LibOther libOther = null;
		if (xuersi != null){
			libOther = xuersi.getLibOtherByAddr(addr);
			log(0, "other = "+libOther);
		}
		log("other = " + libOther);
		return libOther;
	}

	private LibOther getLibOtherByAddr(int addr) {
		return getLibOtherByAddr(addr, true);
	}

	private void saveFile(String path, byte[] data) {
		Util.saveFile(path, data);
	}
	
	/**
	 * Chooses how video is emitted: true references it by offset and size, false extracts it to a
	 * file. Only createAnimeTag and parser read it.
	 */
	private boolean offsetWay = true;
	
	/**
	 * Returns null for null input. Otherwise brandFlag is 1 and type is the resource flag.
	 * Encryption is BookDecrypt, except that flag 20 gives VideoDecrypt, so flag 5 gives type 5
	 * with BookDecrypt.
	 */
	private VideoInfo getVideoInfo(LibOther libOther){
		VideoInfo videoInfo = null;
		if(libOther != null){
			videoInfo = new VideoInfo();
			videoInfo.setEncryption(sDecryptBook);
			videoInfo.setKey(libOther.getKey());
			videoInfo.setOffset(libOther.getOffset());
			videoInfo.setSize(libOther.getSize());
			videoInfo.setBrandFlag(1);
			
			short flag = libOther.getFlag();
			videoInfo.setEncryption(sDecryptBook);
			if(flag == sTypeAvy ){
				videoInfo.setEncryption(sDecryptVideo);
				videoInfo.setType(sTypeAvy);
			}else if(flag == sTypeSwf){
				videoInfo.setType(sTypeSwf);
			}else{
				videoInfo.setType(flag);
			}
		}
		log(" videoInfo = " + videoInfo);
		return videoInfo;
	}

	/**
	 * Plain holder filled by getVideoInfo and read back into the attributes of video tags.
	 */
	static class VideoInfo {
		String encryption;
		int offset;
		int size;
		int type;
		int key;
		int brandFlag;
		
		public VideoInfo(){
			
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
			return "VideoInfo [encryption=" + encryption + ", offset=" + offset
					+ ", size=" + size + ", type=" + type + ", key=" + key
					+ ", brandFlag=" + brandFlag + "]";
		}
	}

	/**
	 * Maps a resource flag to a file extension, so 18 gives ".mp3". Flags without a case give "",
	 * and the saved file then has no extension.
	 */
	private static String getSuffix(short flag) {
		String suffix = "";
		switch (flag) {
		case 1:
			suffix = ".gif";
			break;
		case 2:
			suffix = ".jpg";
			break;
		case 3:
			suffix = ".bmp";
			break;
		case 4:
			suffix = ".png";
			break;
		case 5:
			suffix = ".swf";
			break;
		case 6:
			suffix = ".nwf";
			break;
		case 7:
			suffix = ".nwo";
			break;
		case 8:
			suffix = ".nwe";
			break;
		case 9:
			suffix = ".nwc";
			break;
		case 10:
			suffix = ".nwx";
			break;
		case 11:
			suffix = ".htb";
			break;
		case 12:
			suffix = ".wtb";
			break;
		case 13:
			suffix = ".dms";
			break;
		case 14:
			suffix = ".vlc";
			break;
		case 15:
			suffix = ".avi";
			break;
		case 16:
			suffix = ".vlp";
			break;
		case 17:
			suffix = ".lrc";
			break;
		case 18:
			suffix = ".mp3";
			break;
		case 19:
			suffix = ".rmvb";
			break;
		case sTypeAvy:
			suffix = ".avy";
			break;
		default:
			break;
		}
		return suffix;
	}
	
	/**
	 * Level 0 is used for detailed traces, and the single-argument overload logs at level 1.
	 */
	private static void log(int level, String msg) {
		PrintLog.printLog(tag, msg, level);
	}

	private static void log(String msg) {
		log(1, msg);
	}

}
