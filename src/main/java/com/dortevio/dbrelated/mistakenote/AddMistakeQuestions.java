/*
 * Turns a paper Question, single or multi-part, into a NoteItemData record and stores it in the
 * mistake table (tableType 1) or the favourites table (tableType 0) through OperateQuestionsTable.
 * Each add path first clones the question and then works only on the copy. The addQuestion1 path
 * and the three-argument addErrorQuestion pass through getQuestionContent, which finds media tags
 * in the text fields, Base64-encodes each referenced file, renames it by a digest of its content
 * and rewrites the paths before the question is serialized to JSON. The addQuestion path
 * serializes without any media extraction. A correct answer aimed at the mistake table goes only
 * to QuestionStatistics and no row is written.
 */
package com.dortevio.dbrelated.mistakenote;

import android.content.Context;
import android.util.Log;

import com.dortevio.middleschoolsync.index.PaperContent.MultiQuestion;
import com.dortevio.middleschoolsync.index.PaperContent.Question;
import com.dortevio.middleschoolsync.index.PaperContent.SingleQuestion;
import com.dortevio.tools.Base64FileUtil;
import com.dortevio.tools.SubjectUtils;
import com.dortevio.tools.Tool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddMistakeQuestions {
	
	private static final String TAG = "dortevio.AddMistakeQuestions";
	
	/**
	 * Pairs a question's JSON text with the media files lifted out of it; getQuestionContent fills
	 * both fields.
	 */
	static public class QuestionContent{
		public String questionData;
		public List<FileData> listFileData;
	}
	
	/**
	 * Writes to the mistake table (tableType 1) with no key, chapter, type or error course, and
	 * uses mode 1.
	 */
	static public void addErrorQuestion(Context context, Question oldQuestion, String stage, String subject, 
			String yourAns, boolean isRight, String source){
		addQuestion(context, 1, "", oldQuestion, 
				stage, subject, yourAns, "", isRight, source, null, "", "", "", 1);
	}
	
	static public void addErrorQuestion(Context context, Question oldQuestion, String stage, String subject, 
			String yourAns, boolean isRight, String source, int mode){
		addQuestion(context, 1, "", oldQuestion, 
				stage, subject, yourAns, "", isRight, source, null, "", "", "", mode);
	}
	
	/**
	 * Goes through addQuestion1 with PNG-to-JPG conversion on and isRight false, so the item is
	 * always a storage candidate and never counted as a correct answer; the built item is returned
	 * even when its row was not written.
	 */
	static public NoteItemData addCustomErrorQuestion(Context context, Question oldQuestion, String stage, String subject, 
			String source, String describe, String chapter, String questionType, String errorCourse){
		return addQuestion1(context, 1, "type_custom", oldQuestion, 
				stage, subject, "", describe, false, source, null, chapter, questionType, errorCourse, true);
	}
	
	/**
	 * Returns without doing anything if either argument is null; otherwise it rewrites the row in
	 * the mistake table.
	 */
	static public void updateData(Context context,  NoteItemData noteItemData){
		if(context == null || noteItemData == null){
			return;
		}
		OperateQuestionsTable.updateQuestionData(context, 1, noteItemData);
	}
	
	/**
	 * isRight is true, but the statistics branch also requires tableType 1, so with tableType 0
	 * the favourite is always stored.
	 */
	static public void addFavorQuestion(Context context, Question oldQuestion, String stage, String subject, 
			String source,String key){
		addQuestion(context, 0, "", oldQuestion, 
				stage, subject, "", "", true, 
				source,key, "", "", "", 1);
	}
	
	static public void addFavorQuestion(Context context, Question oldQuestion, String stage, String subject, 
			String source,String key, int mode){
		addQuestion(context, 0, "", oldQuestion, 
				stage, subject, "", "", true, 
				source,key, "", "", "", mode);
	}
	
	public static boolean isHaveFavorQuestion(Context context, String userId, String key){
		return OperateQuestionsTable.isHaveQuestion(context, userId, 0, key);
	}
	
	public static void deleteFavorQuestionData(Context context, String userId, String key){
		OperateQuestionsTable.deleteQuestionData(context, 0, userId, key);
	}
	
	/**
	 * Works like addQuestion, but it extracts media files, stores them, and writes the question
	 * row only when every extracted file has an id; it also sets no mode, subjectid or
	 * question-level subject/stage ids.
	 */
	static public NoteItemData addQuestion1(Context context, int tableType, String addType, Question oldQuestion, String stage, 
			String subject, String yourAns, 
			String describe, boolean isRight, String source, String key, String chapter, String questionType, 
			String errorCourse,boolean isChangePng){
		
		NoteItemData noteItemData = new NoteItemData(context);
		
		// The clone is what getQuestionContent later rewrites, so the caller's question keeps its
		// original media paths.
		Question question = cloneQuestion(oldQuestion);
		if(question instanceof MultiQuestion){
			MultiQuestion multiQuestion = (MultiQuestion) question;
			noteItemData.id = multiQuestion.ID;
			// With an intro, the text becomes intro plus question, e.g. "Read:" and "x" give
			// "Read:x"; without one, the question text is appended to any intro the new
			// NoteItemData already holds, or used alone if that is null.
			if(multiQuestion.intro != null && !multiQuestion.intro.isEmpty()){
				noteItemData.intro = multiQuestion.intro;
			}
			if(noteItemData.intro != null){
				noteItemData.intro += multiQuestion.question;
			}else{
				noteItemData.intro = multiQuestion.question;
			}
			noteItemData.knowName = multiQuestion.kws;
			noteItemData.knowNameID = multiQuestion.knowledgeNameID;			
		}else{
			SingleQuestion singleQuestion = (SingleQuestion) question;
			noteItemData.id = singleQuestion.ID;
			if(singleQuestion.intro != null && !singleQuestion.intro.isEmpty()){
				noteItemData.intro = singleQuestion.intro;
			}
			if(noteItemData.intro != null){
				noteItemData.intro += singleQuestion.question;
			}else{
				noteItemData.intro = singleQuestion.question;
			}
			noteItemData.knowName = singleQuestion.kws;
			noteItemData.knowNameID = singleQuestion.knowledgeNameID;		
		}
		
		noteItemData.intro = Tool.replaceTime(noteItemData.intro);
		
		// A literal "null" string from the source is treated as no knowledge points.
		if("null".equals(noteItemData.knowName)){
			noteItemData.knowName = "";
		}
		// Knowledge points joined by char 6 become ';'-separated; for any subject other than
		// English, commas also become ';', so "a,b" + char 6 + "c" ends as "a;b;c".
		char factorSeparator = (char)6;// 知识点之间的分隔符
		if(noteItemData.knowName != null && !noteItemData.knowName.isEmpty()){
			if(noteItemData.knowName.contains(String.valueOf(factorSeparator))){
				noteItemData.knowName = noteItemData.knowName.replace(factorSeparator, ';');
			}
			if("英语".equals(subject) == false){
	        	//替换","为";",英语不需要这么做
				if(noteItemData.knowName.contains(",")){
					noteItemData.knowName = noteItemData.knowName.replace(',', ';');
				}
	        }
		}
		
		if(chapter != null && !chapter.isEmpty()){
			noteItemData.chapter = chapter;
		}
		
		if(describe != null && !describe.isEmpty()){
			noteItemData.describe = describe;
		}
		noteItemData.questionType = questionType;
		
		
		// These image strings are copied before getQuestionContent rewrites the fields, so they
		// keep the original file paths.
		if(question instanceof SingleQuestion){
			SingleQuestion singleQuestion = (SingleQuestion) question;
			noteItemData.userImagesStr = singleQuestion.question;
	        noteItemData.rightImagesStr = singleQuestion.answer;
			Log.v(TAG, "before, singleQuestion,question = "+singleQuestion.question + "; answer = "+singleQuestion.answer);
		}
		
		// getQuestionContent mutates the clone, so the JSON and every later read of its fields see
		// digest-based file names.
		QuestionContent questionContent = getQuestionContent(question, isChangePng);
		
		if(question instanceof SingleQuestion){
			SingleQuestion singleQuestion = (SingleQuestion) question;
			Log.v(TAG, "after, singleQuestion,question = "+singleQuestion.question + "; answer = "+singleQuestion.answer);
		}
		
		String questionData = questionContent.questionData;
		
		// Key priority is the caller's key, then the question ID, then a digest of the JSON; only
		// the last case also fills md5.
		if(key != null && !key.isEmpty()){
			noteItemData.key = key;
		}else if(noteItemData.id != null && !noteItemData.id.isEmpty()){
			noteItemData.key = noteItemData.id;
		}else{
			noteItemData.md5 = Tool.generateDigestStr(questionData);
			noteItemData.key = noteItemData.md5;
		}
		
		
		noteItemData.data = questionContent.questionData;
		Log.v(TAG, "final,singleQuestion noteItemData.data = "+noteItemData.data);
		noteItemData.stage = stage;
		
		noteItemData.source = source;
		
		noteItemData.errorCourse = errorCourse;
		
		// A caller-supplied addType wins; otherwise an ID longer than two characters gives
		// "type_have_id", so "12" yields "type_not_id" and "123" yields "type_have_id".
		if(addType != null && !addType.isEmpty()){
			noteItemData.addType = addType;
		}else{
			if(noteItemData.id != null && !noteItemData.id.isEmpty() && noteItemData.id.length() > 2){
				noteItemData.addType = "type_have_id";
			}else{
				noteItemData.addType = "type_not_id";
			}
		}
		
		// This assignment is unconditional, so a null or empty describe argument is what ends up
		// stored.
		noteItemData.describe = describe;
		
		noteItemData.subject = subject;
		
		noteItemData.yourAns = yourAns;
		
		// A correct answer on the mistake table is only counted in the statistics and is not
		// written as a row.
		if(isRight && (tableType == 1)){
			noteItemData.isRight = "true";
			QuestionStatistics.statisticsNormalQuestions(context, noteItemData);
			
		}else{
			boolean isAllAdd = true;
			List<FileData> listFileData = questionContent.listFileData;
			if(listFileData != null){
				// Files that have an id are inserted even when another file in the list lacks one;
				// the missing id then only blocks the question row.
				for(int i=0; i<listFileData.size(); i++){
					String fileID = listFileData.get(i).fileId;
					if(fileID == null || fileID.isEmpty()){
						isAllAdd = false;
						continue;
					}
					addFileData2Database(context, listFileData.get(i));
				}
			}
			noteItemData.isRight = "false";
			if(isAllAdd){
				OperateQuestionsTable.updateQuestionData1(context, tableType, noteItemData);
			}		
			
		}
		
		return noteItemData;
	}
	
	/**
	 * Unlike addQuestion1, the JSON keeps the original media paths, the row is written whatever
	 * media it references, and for single questions the subject id and education stage are stamped
	 * onto the clone before it is serialized.
	 */
	static public NoteItemData addQuestion(Context context, int tableType, String addType, Question oldQuestion, String stage, 
			String subject, String yourAns, 
			String describe, boolean isRight, String source, String key, String chapter, String questionType, 
			String errorCourse, int mode){
		
		NoteItemData noteItemData = new NoteItemData(context);
		
		Question question = cloneQuestion(oldQuestion);
		if(question instanceof MultiQuestion){
			MultiQuestion multiQuestion = (MultiQuestion) question;
			noteItemData.id = multiQuestion.ID;
			if(multiQuestion.intro != null && !multiQuestion.intro.isEmpty()){
				noteItemData.intro = multiQuestion.intro;
			}
			if(noteItemData.intro != null){
				noteItemData.intro += multiQuestion.question;
			}else{
				noteItemData.intro = multiQuestion.question;
			}
			noteItemData.knowName = multiQuestion.kws;
			noteItemData.knowNameID = multiQuestion.knowledgeNameID;			
		}else{
			SingleQuestion singleQuestion = (SingleQuestion) question;
			noteItemData.id = singleQuestion.ID;
			if(singleQuestion.intro != null && !singleQuestion.intro.isEmpty()){
				noteItemData.intro = singleQuestion.intro;
			}
			if(noteItemData.intro != null){
				noteItemData.intro += singleQuestion.question;
			}else{
				noteItemData.intro = singleQuestion.question;
			}
			noteItemData.knowName = singleQuestion.kws;
			noteItemData.knowNameID = singleQuestion.knowledgeNameID;
			// Only the single-question branch sets subject id and source here; subject and source
			// are set again below for both kinds.
			noteItemData.subject = subject;
			noteItemData.subjectid = SubjectUtils.chineseSubjecToId(subject);
			noteItemData.source=source;
		}
		
		// mode is taken from the caller (1 from the shorter overloads) and is only set on this
		// path.
		noteItemData.mode = mode;
		noteItemData.intro = Tool.replaceTime(noteItemData.intro);
		
		if("null".equals(noteItemData.knowName)){
			noteItemData.knowName = "";
		}
		char factorSeparator = (char)6;// 知识点之间的分隔符
		if(noteItemData.knowName != null && !noteItemData.knowName.isEmpty()){
			if(noteItemData.knowName.contains(String.valueOf(factorSeparator))){
				noteItemData.knowName = noteItemData.knowName.replace(factorSeparator, ';');
			}
			if("英语".equals(subject) == false){
	        	//替换","为";",英语不需要这么做
				if(noteItemData.knowName.contains(",")){
					noteItemData.knowName = noteItemData.knowName.replace(',', ';');
				}
	        }
		}
		
		if(chapter != null && !chapter.isEmpty()){
			noteItemData.chapter = chapter;
		}
		
		if(describe != null && !describe.isEmpty()){
			noteItemData.describe = describe;
		}
		noteItemData.questionType = questionType;
		
		
		if(question instanceof SingleQuestion){
			SingleQuestion singleQuestion = (SingleQuestion) question;
			noteItemData.userImagesStr = singleQuestion.question;
	        noteItemData.rightImagesStr = singleQuestion.answer;
			Log.v(TAG, "before, singleQuestion,question = "+singleQuestion.question + "; answer = "+singleQuestion.answer);
		}
		
		if(question instanceof SingleQuestion){
			SingleQuestion singleQuestion = (SingleQuestion) question;
			// The subject id is written into the clone only when a subject name is given, while
			// the stage id always comes from Tool.getIntStage; both must be set before writeToJson
			// so they appear in the stored data.
			if (!Tool.isNullOrNil(subject)){
				singleQuestion.subjectId = SubjectUtils.chineseSubjecToId(subject) + "";
			}
			singleQuestion.eduStageId = Tool.getIntStage(context ) + "";
			Log.v(TAG, "after, singleQuestion,question = "+singleQuestion.question + "; answer = "+singleQuestion.answer);
		}
		
		String questionData = question.writeToJson().toString();
		
		if(key != null && !key.isEmpty()){
			noteItemData.key = key;
		}else if(noteItemData.id != null && !noteItemData.id.isEmpty()){
			noteItemData.key = noteItemData.id;
		}else{
			noteItemData.md5 = Tool.generateDigestStr(questionData);
			noteItemData.key = noteItemData.md5;
		}
		
		
		noteItemData.data = questionData;
		Log.v(TAG, "final,singleQuestion noteItemData.data = "+noteItemData.data);
		noteItemData.stage = stage;
		
		noteItemData.source = source;
		
		noteItemData.errorCourse = errorCourse;
		
		if(addType != null && !addType.isEmpty()){
			noteItemData.addType = addType;
		}else{
			if(noteItemData.id != null && !noteItemData.id.isEmpty() && noteItemData.id.length() > 2){
				noteItemData.addType = "type_have_id";
			}else{
				noteItemData.addType = "type_not_id";
			}
		}
		
		noteItemData.describe = describe;
		
		noteItemData.subject = subject;
		
		noteItemData.yourAns = yourAns;
		
		// Same rule as addQuestion1: a correct answer on tableType 1 only feeds the statistics.
		if(isRight && (tableType == 1)){
			noteItemData.isRight = "true";
			QuestionStatistics.statisticsNormalQuestions(context, noteItemData);
		}else{
			OperateQuestionsTable.updateQuestionData(context, tableType, noteItemData);
		}
		
		return noteItemData;
	}
	
	/**
	 * Does not clone, so the caller's question has its media fields rewritten in place; PNG files
	 * are encoded as they are, and the prepared item goes to the mistake table only if every file
	 * got an id.
	 */
	public static void addErrorQuestion(final Context context, Question question, final NoteItemData noteItemData){
		QuestionContent questionContent = getQuestionContent(question, false);
		
		noteItemData.data = questionContent.questionData;
		
		
		boolean isAllAdd = true;
		List<FileData> listFileData = questionContent.listFileData;
		if(listFileData != null){
			for(int i=0; i<listFileData.size(); i++){
				String fileID = listFileData.get(i).fileId;
				if(fileID == null || fileID.isEmpty()){
					isAllAdd = false;
					continue;
				}
				addFileData2Database(context, listFileData.get(i));
			}
		}
		
		
		if(isAllAdd){//只有文件全部添加成功了，才需要添加题目
			OperateQuestionsTable.updateQuestionData(context, 1, noteItemData);
		}
		
	}
	
	/**
	 * Stores the Base64 content under its digest id and digest-based file name.
	 */
	private static void addFileData2Database(Context context, FileData fileData){
		OperateFileDataTable.insertFileData(context, fileData.fileId, fileData.fileName, fileData.data);
	}
	
	/**
	 * File extraction must run before writeToJson because it replaces the media paths in the
	 * question's fields that the JSON is built from.
	 */
	public static QuestionContent getQuestionContent(Question question, boolean isChangePng){
		QuestionContent questionContent = new QuestionContent();
		questionContent.listFileData = parserQuestionFileData(question, isChangePng);
		questionContent.questionData = question.writeToJson().toString();
		return questionContent;
	}
	/**
	 * For a multi-part question, only its intro and question text and each sub-question are
	 * scanned, so its analyse field keeps any paths it has; types that are neither Multi nor
	 * Single yield an empty list.
	 */
	public static List<FileData> parserQuestionFileData(Question question, boolean isChangePng){
		List<FileData> listFileData = new ArrayList<FileData>();
		if(question instanceof MultiQuestion){
			MultiQuestion multiQuestion = (MultiQuestion) question;
			
			ContentData data = getFileData(multiQuestion.intro, isChangePng);
			listFileData.addAll(data.listFileData);
			multiQuestion.intro = data.content;
			
			data = getFileData(multiQuestion.question, isChangePng);
			listFileData.addAll(data.listFileData);
			multiQuestion.question = data.content;
			
			// A null sub-question array is skipped, so only the multi-part question's own text is
			// scanned.
			if(multiQuestion.questions != null){
				for(int i=0; i<multiQuestion.questions.length; i++){
					listFileData.addAll(parserSingleQuestionFileData(multiQuestion.questions[i], isChangePng));
				}
			}
			
		}else if(question instanceof SingleQuestion){
			SingleQuestion singleQuestion = (SingleQuestion) question;
			listFileData.addAll(parserSingleQuestionFileData(singleQuestion, isChangePng));
		}
		
		return listFileData;
	}
	
	/**
	 * Each of the seven text fields is scanned in turn and replaced by its rewritten content;
	 * files from all fields go into one list, in field order.
	 */
	public static List<FileData> parserSingleQuestionFileData(SingleQuestion singleQuestion, boolean isChangePng){
		List<FileData> listFileData = new ArrayList<FileData>();
		ContentData data = getFileData(singleQuestion.intro, isChangePng);
		listFileData.addAll(data.listFileData);
		singleQuestion.intro = data.content;
		
		data = getFileData(singleQuestion.question, isChangePng);
		listFileData.addAll(data.listFileData);
		singleQuestion.question = data.content;
		
		data = getFileData(singleQuestion.options, isChangePng);
		listFileData.addAll(data.listFileData);
		singleQuestion.options = data.content;
		
		data = getFileData(singleQuestion.blank, isChangePng);
		listFileData.addAll(data.listFileData);
		singleQuestion.blank = data.content;
		
		data = getFileData(singleQuestion.answer, isChangePng);
		listFileData.addAll(data.listFileData);
		singleQuestion.answer = data.content;
		
		data = getFileData(singleQuestion.dispAnswer, isChangePng);
		listFileData.addAll(data.listFileData);
		singleQuestion.dispAnswer = data.content;
		
		data = getFileData(singleQuestion.analyse, isChangePng);
		listFileData.addAll(data.listFileData);
		singleQuestion.analyse = data.content;
		
		return listFileData;
	}
	
	/**
	 * The text after media paths are replaced, together with the files found in it.
	 */
	static public class ContentData{
		public String content;
		public List<FileData> listFileData;
	}
	
	/**
	 * filePath is the path as found in the tag, data is the Base64 content, fileId is the digest
	 * of that content and fileName is the id plus suffix.
	 */
	static public class FileData{
		public String fileId;
		public String fileName;
		public String data;
		public String filePath;
	}
	
	/**
	 * Returns a null or empty string unchanged with an empty file list; otherwise every tag's path
	 * in the returned text is swapped for its digest-based file name.
	 */
	public static ContentData getFileData(String str, boolean isChangePng){
		ContentData contentData = new ContentData();
		contentData.listFileData = new ArrayList<FileData>();
		if(str != null && !str.isEmpty()){
			// Group 7 is the quoted value after src= or path= inside an img, sound, video, voice
			// or media tag; straight or curly single quotes and double quotes are accepted, so
			// <img src="/a/b.png"/> gives "/a/b.png".
			Pattern pattern = Pattern.compile("<(img|sound|video|voice|media) (.*?)(src|path)(\\s)*=(\\s)*(’|‘|'|\")(.*?)(’|‘|'|\")([^>]*?)(\\s)*(/?>)");
			Matcher matcher = pattern.matcher(str);
			while(matcher.find()){
				String temp = matcher.group(7);
				if(temp != null){
					// Values containing "mathml=" and .swf files are not collected, so their tags
					// stay untouched.
					if(temp.contains("mathml=")){
						continue;
					}
					if(temp.contains(".swf")){// 过滤掉swf
						continue;
					}
					FileData fileData = new FileData();
					fileData.filePath = temp;
					contentData.listFileData.add(fileData);
				}
				
			}
			
			// The cache directory is created on first use and made readable and executable for
			// everyone, so the converted JPG can be written there.
			File dirFile = new File(StructureQuestion.CACHE_DIR );
			if( !dirFile.exists()){
				dirFile.mkdirs();
				dirFile.setReadable(true, false);
				dirFile.setExecutable(true, false);
				dirFile.setWritable(true);
			}
			
			List<FileData> toRemoveDatas = new ArrayList<FileData>();
			for(FileData fileData : contentData.listFileData){
				String fileSuffix = getFileSuffix(fileData.filePath);
				boolean isChange = false;
				String newPath = null;
				try {
					
					
					// Each PNG is converted to the same tmp.jpg in the cache directory, so each
					// conversion overwrites the previous one; the suffix switches to jpg and the
					// JPG is encoded only if that file exists after conversion.
					if(isChangePng){//需要转换的，才在这里转
						//对于png文件，则变成jpg
						if(fileSuffix != null && !fileSuffix.isEmpty() && fileSuffix.equalsIgnoreCase("png")){
							
							newPath = dirFile + "/tmp.jpg";
							Base64FileUtil.convertToJpg(fileData.filePath, newPath);
							
							File jpgFile = new File(newPath);
							if( jpgFile.exists()){
								jpgFile.setReadable(true, false);
								jpgFile.setExecutable(true, false);
								jpgFile.setWritable(true);
								fileSuffix = "jpg";
								isChange = true;
							}
						}
					}
				
					if(isChange){
						fileData.data = Base64FileUtil.encodeBase64File(newPath);
					}else{
						fileData.data = Base64FileUtil.encodeBase64File(fileData.filePath);
					}
					// Files whose encoding is null are collected and removed after the loop, since
					// removing them inside the for-each loop would break its iteration.
					if(fileData.data == null){
						toRemoveDatas.add(fileData);
					}
					
					// Because the id is a digest of the content, identical files get the same id
					// and name, e.g. a PNG converted to JPG becomes "<digest>.jpg".
					fileData.fileId = Tool.generateDigestStr(fileData.data);
					
					if(fileSuffix != null && !fileSuffix.isEmpty()){
						fileData.fileName = fileData.fileId+ "." + fileSuffix;
					}else{
						fileData.fileName = fileData.fileId;
					}
					
					// String.replace swaps every occurrence of the path, so repeated references to
					// one file are all rewritten.
					str = str.replace(fileData.filePath, fileData.fileName);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			contentData.listFileData.removeAll(toRemoveDatas);
		}
		contentData.content = str;
		return contentData;
		
	}
	
	/**
	 * Takes the text after the last dot, so "a/b.c.png" gives "png"; null or a path with no dot
	 * gives "".
	 */
	public static String getFileSuffix(String filePath){
		String suffix = "";
		if(filePath != null && filePath.lastIndexOf(".") != -1){
			suffix = filePath.substring(filePath.lastIndexOf(".")+1);
		}
		return suffix;
	}
	/**
	 * Strips from the last dot onward, so "a/b.png" gives "a/b"; null, an empty path or a path
	 * with no dot gives "".
	 */
	public static String getPathWithoutSuffix(String filePath){
		if(Tool.isNullOrNil(filePath))
			return "";
		String path = "";
		if(filePath != null && filePath.lastIndexOf(".") != -1){
			path = filePath.substring(0, filePath.lastIndexOf("."));
		}
		return path;
	}
	
	
	/**
	 * Copies the listed fields into new question objects, and clones sub-questions one by one, so
	 * reassigning fields on the copy leaves the original untouched; any question that is not a
	 * MultiQuestion is cast to SingleQuestion.
	 */
	public static Question cloneQuestion(Question oldQuestion){
		Question question;
		if(oldQuestion instanceof MultiQuestion){
			MultiQuestion newMultiQuestion = new MultiQuestion();
			question = newMultiQuestion;
			MultiQuestion multiQuestion = (MultiQuestion) oldQuestion;
			newMultiQuestion.analyse = multiQuestion.analyse;
			newMultiQuestion.type = multiQuestion.type;
			newMultiQuestion.intro = multiQuestion.intro;
			newMultiQuestion.question = multiQuestion.question;
			newMultiQuestion.ID = multiQuestion.ID;
			newMultiQuestion.updateTime = multiQuestion.updateTime;
			newMultiQuestion.kws = multiQuestion.kws;
			newMultiQuestion.knowledgeNameID = multiQuestion.knowledgeNameID;
			newMultiQuestion.level = multiQuestion.level;
			newMultiQuestion.grade = multiQuestion.grade;
			newMultiQuestion.subjectId = multiQuestion.subjectId;
			newMultiQuestion.eduStageId = multiQuestion.eduStageId;
			newMultiQuestion.examType = multiQuestion.examType;
			newMultiQuestion.countStudied = multiQuestion.countStudied;
			
			// A null or empty sub-question array is not copied, so the clone keeps whatever
			// questions value a new MultiQuestion starts with.
			if(multiQuestion.questions != null && multiQuestion.questions.length > 0){
				newMultiQuestion.questions = new SingleQuestion[multiQuestion.questions.length];
				for(int i=0; i<multiQuestion.questions.length; i++){
					newMultiQuestion.questions[i] = (SingleQuestion)cloneQuestion(multiQuestion.questions[i]);
				}
			}
			
		}else{
			SingleQuestion newSinglequestion = new SingleQuestion();
			question = newSinglequestion;
			SingleQuestion singleQuestion = (SingleQuestion) oldQuestion;
			
			newSinglequestion.type = singleQuestion.type;
			
			newSinglequestion.intro = singleQuestion.intro;
			newSinglequestion.question = singleQuestion.question;
			newSinglequestion.options = singleQuestion.options;
			newSinglequestion.blank = singleQuestion.blank;
			
			newSinglequestion.answer = singleQuestion.answer;
			newSinglequestion.dispAnswer = singleQuestion.dispAnswer;
			newSinglequestion.analyse = singleQuestion.analyse;
			
			newSinglequestion.score = singleQuestion.score;
			
			newSinglequestion.kws = singleQuestion.kws;
			newSinglequestion.knowledgeNameID = singleQuestion.knowledgeNameID;
			
			newSinglequestion.ID = singleQuestion.ID;
			newSinglequestion.updateTime = singleQuestion.updateTime;
			
			newSinglequestion.level = singleQuestion.level;
			newSinglequestion.isEasyToWrong = singleQuestion.isEasyToWrong;
			newSinglequestion.easyToWrongPoint = singleQuestion.easyToWrongPoint;
			newSinglequestion.bestCollection = singleQuestion.bestCollection;
			newSinglequestion.oftenExam = singleQuestion.oftenExam;
			newSinglequestion.examType = singleQuestion.examType;
			newSinglequestion.area = singleQuestion.area;
			newSinglequestion.hint = singleQuestion.hint;
			newSinglequestion.keyword = singleQuestion.keyword;
			newSinglequestion.grade = singleQuestion.grade;
			
			newSinglequestion.subjectId = singleQuestion.subjectId;
			newSinglequestion.eduStageId = singleQuestion.eduStageId;
			newSinglequestion.countStudied = singleQuestion.countStudied;
		}
		return question;
	}
}
