/*
 * Turns a question stored as JSON text into a PaperContent question and points its embedded media
 * at local files. getQuestion builds a MultiQuestion when the JSON holds a "questions" array and a
 * SingleQuestion otherwise, then hands it to parserQuestionFileData, which passes each text field
 * (and each sub-question of a MultiQuestion) through getFileData. getFileData finds media tags,
 * writes each referenced file from OperateFileDataTable into the cache directory and rewrites the
 * reference in the text to that local path. Fields are replaced in place, so the returned question
 * is already rewritten; the collected FileData list reaches only direct callers of
 * parserQuestionFileData.
 */
package com.dortevio.dbrelated.mistakenote;

import android.content.Context;

import com.dortevio.arithmetic.Utils;
import com.dortevio.baselib.ApplicationGetter;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.tools.Base64FileUtil;
import com.dortevio.tools.FileUtil;
import com.dortevio.tools.Tool;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class StructureQuestion {

	/**
	 * Default cache directory; it ends in a slash because getFileData builds file paths by plain
	 * concatenation of directory and file name.
	 */
	public static final String CACHE_DIR = ApplicationGetter.get().getFilesDir().getAbsolutePath() + "/mistakequestions/";

	public static PaperContent.Question getQuestion(Context context,String JsonQuestion) {
		return getQuestion(context,JsonQuestion,CACHE_DIR);
	}
	
	/**
	 * Returns null when the text is not valid JSON; the parse error is only printed, and media
	 * extraction runs only for a non-null question.
	 */
	public static PaperContent.Question getQuestion(Context context,String JsonQuestion,String cacheDir) {
		PaperContent.Question question = null;
		try {
			JSONObject object = new JSONObject(JsonQuestion);
			boolean isMult = false;
			// Only the presence of a "questions" array decides the kind, so even an empty array
			// yields a MultiQuestion.
			if(object.optJSONArray("questions")!=null){
				isMult = true;
			}
			if(isMult){
				question = PaperContent.MultiQuestion.creatFromJron(object);
			}else{
				question = PaperContent.SingleQuestion.creatFromJron(object);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(question != null){
			//提取并缓存题目中引用的媒体文件
			parserQuestionFileData(context,question, cacheDir);
		}
		
		return question;
	}
	
	
	/**
	 * 处理离线数据的错误数据类型
	 * @param question
	 * @param object
	 */
	public static void makeTypeCorrect(PaperContent.Question question,JSONObject object){
		if(question == null || object == null){
			return;
		}
		
		// Only a "codetype" value that Utils.isInteger accepts overwrites the type; a missing key,
		// any other value, or a question of another kind leaves the parsed type unchanged.
		if(object.has("codetype")){
			String type = object.optString("codetype");
			if(Utils.isInteger(type)){
				if(question instanceof PaperContent.SingleQuestion){
					PaperContent.SingleQuestion sq = (PaperContent.SingleQuestion)question;
					sq.type = Integer.parseInt(type);
				}else if(question instanceof PaperContent.MultiQuestion){
					PaperContent.MultiQuestion mq = (PaperContent.MultiQuestion)question;
					mq.type = Integer.valueOf(type);
				}
			}
		}
	}

	/**
	 * For a MultiQuestion its own intro and question are handled first, then each sub-question in
	 * array order; any other Question kind, or null, yields an empty list and no changes.
	 */
	public static List<AddMistakeQuestions.FileData> parserQuestionFileData(Context context,PaperContent.Question question, String cacheDir) {
		List<AddMistakeQuestions.FileData> listFileData = new ArrayList<AddMistakeQuestions.FileData>();
		if(question instanceof PaperContent.MultiQuestion){
			PaperContent.MultiQuestion multi = (PaperContent.MultiQuestion)question;
			AddMistakeQuestions.ContentData data = getFileData(context,multi.intro, cacheDir);
			listFileData.addAll(data.listFileData);
			multi.intro = data.content;
			data = getFileData(context,multi.question, cacheDir);
			listFileData.addAll(data.listFileData);
			multi.question = data.content;
			PaperContent.SingleQuestion[] singleQuestions = multi.questions;
			if(singleQuestions != null){
				for(int i = 0;i < singleQuestions.length;i++){
					listFileData.addAll(parserSingleQuestionFileData(context,singleQuestions[i],cacheDir));
				}
			}
		}else if(question instanceof PaperContent.SingleQuestion){
			PaperContent.SingleQuestion singleQuestion = (PaperContent.SingleQuestion)question;
			listFileData.addAll(parserSingleQuestionFileData(context,singleQuestion,cacheDir));
		}
		
		return listFileData;
	}
	
	/**
	 * Runs getFileData over intro, question, options, blank, answer, dispAnswer and analyse in
	 * that order, storing each rewritten text back into the same field and concatenating the
	 * FileData lists in the same order.
	 */
	public static List<AddMistakeQuestions.FileData> parserSingleQuestionFileData(Context context,PaperContent.SingleQuestion singleQuestion,
			String cacheDir){
		List<AddMistakeQuestions.FileData> listFileData = new ArrayList<AddMistakeQuestions.FileData>();
		AddMistakeQuestions.ContentData data = getFileData(context,singleQuestion.intro, cacheDir);
		listFileData.addAll(data.listFileData);
		singleQuestion.intro = data.content;
		
		data = getFileData(context,singleQuestion.question, cacheDir);
		listFileData.addAll(data.listFileData);
		singleQuestion.question = data.content;
		
		data = getFileData(context,singleQuestion.options, cacheDir);
		listFileData.addAll(data.listFileData);
		singleQuestion.options = data.content;
		
		data = getFileData(context,singleQuestion.blank, cacheDir);
		listFileData.addAll(data.listFileData);
		singleQuestion.blank = data.content;
		
		data = getFileData(context,singleQuestion.answer, cacheDir);
		listFileData.addAll(data.listFileData);
		singleQuestion.answer = data.content;
		
		data = getFileData(context,singleQuestion.dispAnswer, cacheDir);
		listFileData.addAll(data.listFileData);
		singleQuestion.dispAnswer = data.content;
		
		data = getFileData(context,singleQuestion.analyse, cacheDir);
		listFileData.addAll(data.listFileData);
		singleQuestion.analyse = data.content;
		return listFileData;
	}

	/**
	 * Returns the rewritten content plus one FileData per matched tag in match order; repeated
	 * names and entries that were never written still appear in the list. Null or empty content
	 * skips all scanning, but Tool.replaceTime is still applied.
	 */
	public static AddMistakeQuestions.ContentData getFileData(Context context, String content, String cacheDir) {
		AddMistakeQuestions.ContentData contentData = new AddMistakeQuestions.ContentData();
		contentData.listFileData = new ArrayList<AddMistakeQuestions.FileData>();
		
		if(content != null && !content.isEmpty()){
			// Group 7 is the quoted value of an src or path attribute inside an img, sound, video,
			// voice or media tag, with straight or curly quotes accepted; for example <img
			// src='a.png'/> yields a.png.
			String patternStr = "<(img|sound|video|voice|media) (.*?)(src|path)(\\s)*=(\\s)*(’|‘|'|\")(.*?)(’|‘|'|\")([^>]*?)(\\s)*(/?>)";

			Pattern pattern = Pattern.compile(patternStr);
			Matcher matcher = pattern.matcher(content);
			while(matcher.find()) {
				String temp = matcher.group(7);
				// Values mentioning mathml or .swf get no FileData and are left as they are in the
				// text.
				if(temp == null || temp.contains("mathml") || temp.contains(".swf")){
					continue;
				}

				AddMistakeQuestions.FileData fileData = new AddMistakeQuestions.FileData();
				fileData.fileName = temp;
				contentData.listFileData.add(fileData);
			}

			// Permissions are set only when the directory is created here; an existing directory
			// keeps whatever permissions it has.
			if(cacheDir != null && !cacheDir.isEmpty()){
				File dirFile = new File(cacheDir);
				if(!dirFile.exists()){
					dirFile.mkdirs();
					// Read and execute are granted to all users, write to the app only.
					dirFile.setReadable(true, false);
					dirFile.setExecutable(true, false);
					dirFile.setWritable(true);
				}
			}
			
			// Records names already substituted: String.replace swaps every occurrence at once, so
			// a second pass for a.png would rewrite the name inside /d/a.png again, giving
			// /d//d/a.png.
			HashMap<String,String> temp = new HashMap<String,String>();
			
			for(int i = 0;i < contentData.listFileData.size();i++){
				AddMistakeQuestions.FileData fileData = contentData.listFileData.get(i);
				// Plain concatenation, so cacheDir must end with a separator: "/d/" plus "a.png"
				// gives "/d/a.png".
				fileData.filePath = cacheDir + fileData.fileName;
				// A name such as ../x.db resolves outside the cache and is skipped: nothing is
				// written and the text keeps the original name, though the entry stays in the
				// returned list with this filePath.
				if(!isInsideCacheDir(cacheDir, fileData.filePath)){
					continue;
				}
				try {
					// Any exception from lookup, decoding or permission changes is printed and
					// skips only this file; later files are still processed.
					fileData.fileId = FileUtil.getFileId(fileData.fileName);
					fileData.data = OperateFileDataTable.getFileData(context, fileData.fileId);
					// With no stored data nothing is written and the reference in the text stays
					// unchanged.
					if(fileData.data != null){
						Base64FileUtil.decoderBase64File(fileData.data, fileData.filePath);
						if(fileData.filePath != null && !fileData.filePath.isEmpty()){
							File file = new File(fileData.filePath);
							if(file.exists()){
								file.setReadable(true, false);
								file.setExecutable(true, false);
								file.setWritable(true);
							}
						}
						
						if(!temp.containsKey(fileData.fileName)){
							temp.put(fileData.fileName, fileData.filePath);
							content = content.replace(fileData.fileName,fileData.filePath);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		contentData.content = Tool.replaceTime(content);
		return contentData;
	}

	/**
	 * Compares canonical paths, so .. segments and symbolic links are resolved first. The base is
	 * the parent of cacheDir+"x", which for "/d/cache/" is "/d/cache"; the trailing separator
	 * added below keeps a sibling like "/d/cache2/f" from passing the prefix test. Any IOException
	 * counts as outside.
	 */
	private static boolean isInsideCacheDir(String cacheDir, String filePath) {
		try {
			File parent = new File(cacheDir + "x").getAbsoluteFile().getParentFile();
			String base = (parent != null ? parent : new File(".").getAbsoluteFile()).getCanonicalPath();
			if(!base.endsWith(File.separator)){
				base = base + File.separator;
			}
			String target = new File(filePath).getCanonicalPath();
			return target.startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
}
