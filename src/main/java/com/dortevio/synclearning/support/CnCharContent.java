/*
 * JSON model of a book content's new characters, with nested NewWord entries that each hold a
 * Words array. writeToJson writes each level under fixed keys and puts the child objects in arrays
 * under "contents" and "words". creatFromJron reads the same keys with opt getters, so missing
 * keys become 0, "" or false. When "contents" is missing or empty, the list is assembled instead
 * from wordContents, phraseContents and pinyinContents in that order, and a later write puts all
 * of them back under "contents".
 */
package com.dortevio.synclearning.support;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CnCharContent
{
	/**
	 * Copied as stored in the JSON, not derived from the size of contents.
	 */
	public int 	   count;
	public String  strBookId;
	public String  strContentId; 
	
	/**
	 * creatFromJron always sets this to a list, which may be empty; writeToJson iterates it, so it
	 * must be set before writing.
	 */
	public List<NewWord> contents;
	
	public static class NewWord
	{
		public int 		type;
		public String	text;
		public String 	pinyin;
		public String	path;
		public String	path_chinese;

		/**
		 * Left null when the JSON has no "words" array; writeToJson reads its length, so it must
		 * be set before writing.
		 */
		public Words[] words;
		
		public JSONObject writeToJson()
		{
			JSONObject jsonObject = new JSONObject();
			// A JSONException is only printed, and the object built so far is returned.
			try
			{
				jsonObject.put("type",type);
				jsonObject.put("text", text);
				jsonObject.put("pinyin", pinyin);
				jsonObject.put("path", path);
				jsonObject.put("path_chinese", path_chinese);
				
				JSONArray jsonArray = new JSONArray();
				for(int i = 0; i < words.length; i ++)
				{
					jsonArray.put(words[i].writeToJson());
				}
				jsonObject.put("words", jsonArray);
				
			} 
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			return jsonObject;
		}
		
		/**
		 * The keys mirror writeToJson, so a written object reads back with the same values.
		 */
		public static NewWord creatFromJron(JSONObject jsonObject)
		{
			NewWord thiz = new NewWord();
			thiz.type = jsonObject.optInt("type");
			thiz.text = jsonObject.optString("text");
			thiz.pinyin = jsonObject.optString("pinyin");
			thiz.path = jsonObject.optString("path");
			thiz.path_chinese = jsonObject.optString("path_chinese");
			
			// optJSONArray gives null when the key is missing or not an array, and words then
			// stays null.
			JSONArray jsonArray = jsonObject.optJSONArray("words");
			if(jsonArray != null)
			{
				int length = jsonArray.length();
				thiz.words = new Words[length];
				for(int i = 0; i < length; i++)
				{
					JSONObject obj = jsonArray.optJSONObject(i);
					thiz.words[i] = Words.creatFromJron(obj);
				}
			}
			
			return thiz;
		}
	}
	
	public static class Words
	{
		/**
		 * A missing "tear" reads back as false.
		 */
		public boolean tear;
		public String	text;
		public String	pinyin;
		public String	path;
		public String	path_chinese;
		public  int 	type;
		
		public JSONObject writeToJson()
		{
			JSONObject jsonObject = new JSONObject();
			try
			{
				jsonObject.put("tear",tear);
				jsonObject.put("text", text);
				jsonObject.put("pinyin", pinyin);
				jsonObject.put("path", path);
				jsonObject.put("path_chinese", path_chinese);
				jsonObject.put("type",type);
				
			} 
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			
			return jsonObject;
		}
		
		public static Words creatFromJron(JSONObject jsonObject)
		{
			Words thiz = new Words();
			thiz.tear = jsonObject.optBoolean("tear");
			thiz.text = jsonObject.optString("text");
			thiz.pinyin = jsonObject.optString("pinyin");
			thiz.path = jsonObject.optString("path");
			thiz.path_chinese = jsonObject.optString("path_chinese");
			thiz.type = jsonObject.optInt("type");
			return thiz;
		}
	}
	
	public JSONObject writeToJson()
	{
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("count",count);
			jsonObject.put("book_id", strBookId);
			jsonObject.put("content_id", strContentId);
			
			JSONArray jsonArray = new JSONArray();
			for(int i = 0; i < contents.size(); i ++)
			{
				jsonArray.put(contents.get(i).writeToJson());
			}
			
			jsonObject.put("contents", jsonArray);
			
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	public static CnCharContent creatFromJron(JSONObject jsonObject)
	{
		CnCharContent thiz=  new CnCharContent();
		thiz.count = jsonObject.optInt("count");
		thiz.strBookId = jsonObject.optString("book_id");
		thiz.strContentId = jsonObject.optString("content_id");
		
		JSONArray jsonArray = jsonObject.optJSONArray("contents");
		JSONArray wordContents = jsonObject.optJSONArray("wordContents");
		JSONArray phraseContents = jsonObject.optJSONArray("phraseContents");
		JSONArray pinyinContents = jsonObject.optJSONArray("pinyinContents");
		
		// An empty "contents" array falls through to the split arrays just like a missing one.
		if(jsonArray != null && jsonArray.length() != 0)
		{
			int length = jsonArray.length();
			thiz.contents = new ArrayList<CnCharContent.NewWord>();
			for(int i = 0; i < length; i ++)
			{
				JSONObject obj = jsonArray.optJSONObject(i);
				thiz.contents.add(NewWord.creatFromJron(obj));
			}
		}
		else
		{
			thiz.contents = new ArrayList<CnCharContent.NewWord>();
			if(wordContents != null)
			{
				for(int i = 0; i < wordContents.length(); i ++)
				{
					JSONObject obj = wordContents.optJSONObject(i);
					thiz.contents.add(NewWord.creatFromJron(obj));
				}
			}
			
			if(phraseContents != null)
			{
				for(int i = 0; i < phraseContents.length(); i ++)
				{
					JSONObject obj = phraseContents.optJSONObject(i);
					NewWord newWord =NewWord.creatFromJron(obj);
					// Phrase entries always get type 3, whatever type their JSON gives, so a
					// phrase stored with type 1 becomes 3.
					newWord.type = 3;
					thiz.contents.add(newWord);
				}
			}
			
			if(pinyinContents != null)
			{
				for(int i = 0; i < pinyinContents.length(); i ++)
				{
					JSONObject obj = pinyinContents.optJSONObject(i);
					NewWord newWord =NewWord.creatFromJron(obj);
					// Pinyin entries likewise always get type 4.
					newWord.type = 4;
					thiz.contents.add(newWord);
				}
			}
		}
		
		return thiz;
	}
}
