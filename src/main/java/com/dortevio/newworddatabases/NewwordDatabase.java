/*
 * Keeps a per-user word book in content provider tables, choosing one table per dictionary id and
 * word through getNewwordTable. The current user id is read from a user table into nCurUser by the
 * constructor or getCurUser, and each query, insert and delete on a word table filters on it or
 * writes it. Adding goes through addWordToDbBase: it normalizes the word, fills in a missing
 * example, explanation and sound from DictEngine, stops on duplicates or a full book, saves raw
 * sound to files, then inserts one row. The other add methods only adapt their arguments to it.
 * The remaining methods read, update, count, list or remove rows by spelling, row _id, level or
 * date, using the same yy/M/d text that the insert writes.
 */
package com.dortevio.newworddatabases;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.dortevio.DictEngine.DictEngine;
import com.dortevio.movement.support.SearchWord;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on NewwordUtils, whose getNewwordTable, source checks, filterTag, saveSoundData and the
 * isNotShowAddToast and isNotShowDeleteToast flags it relies on. An instance holds one context,
 * one resolver and the current user id for all of its calls.
 */
public class NewwordDatabase extends NewwordUtils {

    /**
     * Compared as text against the user column in every word-table selection. It stays "0" when
     * the user table gives no non-null uid, so rows written then belong to user "0".
     */
    public String nCurUser = "0";  
    private Context mContext = null;
    /**
     * Set from mContext in the constructor. Several methods re-fetch it when it is null, while
     * getAllInfro, getReviewWord, getWordByDate and cleanTable use it directly.
     */
    private ContentResolver resolver = null;
    /**
     * Built on first use and then reused, so repeated adds show the same Toast object instead of
     * creating a new one each time; toastDeleteWord works the same way for removals.
     */
    private Toast toastAddWord = null;
    private Toast toastDeleteWord = null;
    
    /**
     * The context must not be null: it is dereferenced at once to get the resolver.
     */
    public NewwordDatabase(Context context) {
    	mContext = context;
    	resolver = mContext.getContentResolver(); 
    	
    	//清空临时当前用户表，再读取当前用户
    	try {
    		// Any failure of this delete is swallowed, so construction still goes on to the read
    		// below.
    		resolver.delete(NewwordUtils.CONTENT_URI_USER, null, null);			
		} catch (Exception e) {
		}
    	nCurUser = "0";
    	// The query runs after the delete, so nCurUser stays "0" unless the provider still returns
    	// rows. When several rows carry a uid, the last non-null one wins.
    	Cursor cursor = resolver.query(NewwordUtils.CONTENT_URI_USER, null, null, null, null);
    	if (null != cursor) {
    		while(cursor.moveToNext()) {
    			String sTmpCuruser = cursor.getString(cursor.getColumnIndex("uid"));
    			if (null != sTmpCuruser) {
    				nCurUser = sTmpCuruser;
    			}
    		}
    		cursor.close();
    	}
    	Log.e("newwrod db structure", nCurUser+"     "+nCurUser.length());
    }
    
    //读取系统临时用户
    public void getCurUser(){
    	// Re-reads nCurUser without clearing the table. Call it whenever the active user may have
    	// changed, because every later selection uses the value read here. A null context returns
    	// early and leaves nCurUser unchanged.
    	if (mContext == null) {
    		return;
    	}
    	if (null == resolver) {
    		resolver = mContext.getContentResolver();             
		}
    	nCurUser = "0";
    	Cursor cursor = resolver.query(NewwordUtils.CONTENT_URI_USER, null, null, null, null);
    	if (null != cursor) {
    		while(cursor.moveToNext()) {
    			String sTmpCuruser = cursor.getString(cursor.getColumnIndex("uid"));
    			if (null != sTmpCuruser) {
    				nCurUser = sTmpCuruser;
    			}
    		}
    		cursor.close();
    	}
    	Log.e("Newword db getCurUser",  nCurUser);
    }
    
    //是否显示添加生词Toast
    public void setNotShowAddFlag(boolean flag) {    	
    	// Sets the inherited flag that addWordToDbBase reads. True suppresses both the success
    	// toast and the disk-space failure toast.
    	isNotShowAddToast = flag;
    }
    
    //是否显示删除生词Toast
    public void setNotShowDeleteFlag(boolean flag) {    	
    	// True suppresses the removal toast in both deleteWord overloads.
    	isNotShowDeleteToast = flag;
    }

	/**
	 * Forwards with the caller's level and with blob as the main sound. It passes no example text
	 * and no eng or usa phonetic or sound.
	 */
	public int addWordToDBEx(int dictId, String word,String explain, String phonetic,
				int index, int level, byte[] blob) {
			
    	return addWordToDbBase(dictId, word, null, explain, phonetic, index, level, blob, 
    				null, null, null, null);
    }
    
    /**
     * Same as addWordToDBEx without any sound, so addWordToDbBase may look sounds up in the engine
     * itself.
     */
    public int addWordToDB(int dictId, String word,String explain, String phonetic,
    			int index, int level) {
    			
        	return addWordToDbBase(dictId, word, null, explain, phonetic, index, level, null, 
        				null, null, null, null);
    }
    
    /**
     * Level is fixed at 5. The phonetic argument is stored in the phonetic_eng column and
     * phonetic_usa in phonetic_usa, which leaves the plain phonetic column empty.
     */
    public int addWordToDB(int dictId, int index, String word,
			String exam, String explain, String phonetic, byte[] wdsound_eng,
			String phonetic_usa, byte[] wdsound_usa) {
    	
		return addWordToDbBase(dictId, word, exam, explain, null, index, 5, null, phonetic, 
				null, phonetic_usa, null);
	}

	/**
	 * Level is fixed at 5. wavData becomes the main wdsound value, either kept as text or saved as
	 * a file, as isValidUrlOrSoundName decides.
	 */
	public int addWordToDB(int dictId, int index, String word,
			String exam, String explain, String phone, byte[] wavData) {

		return addWordToDbBase(dictId, word, exam, explain, phone, index, 5, wavData, 
				null, null, null, null);
	}
	
	/**
	 * Level is fixed at 5. All three phonetic strings are passed but no sound, so addWordToDbBase
	 * may fetch eng and usa sounds from the engine.
	 */
	public int addWordToDB(int dictId, int index, String word,
			String exam, String explain, String phone, 
			String phone_eng,String phone_usa) {

		return addWordToDbBase(dictId, word, exam, explain, phone, index, 5, null, 
				phone_eng, null, phone_usa, null);
	}
	/**
	 * Unpacks the JSON text in data according to dictId, then forwards with level 5. For any other
	 * dictId every extracted field stays empty, and the word is added with no phonetic, sound or
	 * example.
	 */
	public int addWordToDB(int dictId, int index, String word,
			String explain, String data) {
		Log.v("NewwordTrace","addWordToDB data : " + data);
		String phone = "";
		String phone_eng = "";
		String phone_usa = "";
		String phone_sound = "";
		String phone_sound_eng = "";
		String phone_sound_usa = "";
		String exam = "";
		// Dictionary 356 sends one JSON object. engPhonetic fills both phone and phone_eng, and
		// engSound fills both phone_sound and phone_sound_eng. optString never throws, so only a
		// malformed object reaches the catch, and then every field stays empty.
		if(dictId == 356){
			try {
				JSONObject jo = new JSONObject(data);
				phone = NewwordUtils.filterTag(jo.optString("engPhonetic"));
				phone_sound = jo.optString("engSound");
				phone_eng = NewwordUtils.filterTag(jo.optString("engPhonetic"));
				phone_sound_eng = jo.optString("engSound");
				phone_usa = NewwordUtils.filterTag(jo.optString("usaPhonetic"));
				phone_sound_usa = jo.optString("usaSound");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else if(dictId == 357){
			try {
				// Dictionary 357 sends an array. Each element's phonetic, sound and phrase are
				// joined with ';'; for example, two elements with phonetic a and b give "a;b". The
				// joined phrases become the example text, and missing keys add empty strings but
				// keep the separators.
				JSONArray ja = new JSONArray(data);
				int nSize = ja.length();
				if(nSize > 0){
					StringBuilder phonemic = new StringBuilder();
					StringBuilder sound = new StringBuilder();
					StringBuilder phraseb = new StringBuilder();
					for (int i = 0; i < nSize; i++) {
						// A non-object element throws here. The joined strings are assigned only
						// after the loop, so every field then stays empty.
						JSONObject tmp = ja.getJSONObject(i);
						phonemic.append(tmp.optString("phonetic"));
						sound.append(tmp.optString("sound"));
						phraseb.append(tmp.optString("phrase"));
						if(i != nSize - 1){
							phonemic.append(";");
							sound.append(";");
							phraseb.append(";");
						}
					}
					phone = phonemic.toString();
					phone_sound = sound.toString();
					exam = phraseb.toString();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else if(dictId == 358){
			try {
				// Same as dictionary 357, but without phrases, so no example text is produced.
				JSONArray ja = new JSONArray(data);
				int nSize = ja.length();
				if(nSize > 0){
					StringBuilder phonemic = new StringBuilder();
					StringBuilder sound = new StringBuilder();
					for (int i = 0; i < nSize; i++) {
						JSONObject tmp = ja.getJSONObject(i);
						phonemic.append(tmp.optString("phonetic"));
						sound.append(tmp.optString("sound"));
						if(i != nSize - 1){
							phonemic.append(";");
							sound.append(";");
						}
					}
					phone = phonemic.toString();
					phone_sound = sound.toString();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Sound strings become bytes in the platform default charset, and addWordToDbBase later
		// decodes them to decide whether they are names or URLs. Empty strings become null; when
		// all three are null, that method looks the sounds up itself.
		byte[] sound_wav = TextUtils.isEmpty(phone_sound) ? null : phone_sound.getBytes();
		byte[] sound_eng_wav = TextUtils.isEmpty(phone_sound_eng) ? null : phone_sound_eng.getBytes();
		byte[] sound_usa_wav = TextUtils.isEmpty(phone_sound_usa) ? null : phone_sound_usa.getBytes();
		return addWordToDbBase(dictId, word, exam, explain, phone, index, 5, sound_wav, 
				phone_eng, sound_eng_wav, phone_usa, sound_usa_wav);
	}

	/**
	 * Passes index -1 and level 5 with all three phonetics and sounds, and no example text.
	 */
	public int addWordToDB(int dictId, String word,
			String explain, String phonetic, byte[] wkwdsound,
			String phonetic_eng,byte[] wdsound_eng,
			String phonetic_usa,
			byte[] wdsoun_usa){
        	
		return addWordToDbBase(dictId, word, null, explain, phonetic, -1, 5, wkwdsound,  
				phonetic_eng, wdsound_eng, phonetic_usa, wdsoun_usa);
	}
	
    /**
     * @return 0:failed;  1:added;  2:newword book is full;  3:the word already exists
     */
    public int addWordToDbBase(int dictId, String word, String exam_word,
    			String explain,String phonetic,	int index, int level, byte[] wkwdsound, 
    			String phonetic_eng,byte[] wdsound_eng, String phonetic_usa, byte[] wdsound_usa) {
    	Log.i("NewwordTrace","dictId : " + dictId);
    	// Stays 0 (failure) until the duplicate check sets 3 or the insert sets 1. The early exits
    	// in catch blocks return whatever it holds at that moment.
    	int nRetCode = 0;   		
    	String strWord = word;
    	// Dictionary 359 keeps the word exactly as passed. Other dictionaries get tags stripped
    	// and the engine text filter applied, the same rule as processWord, so later lookups find
    	// the stored spelling. Sound file names below still use the unfiltered word.
    	if(dictId != 359)
    		strWord = DictEngine.dictTextfilter(NewwordUtils.filterTag(strWord));
  			
    	// The table depends on both the dictionary and the word. Null means no table fits, and the
    	// add returns 0.
    	String strdbTb = getNewwordTable(dictId, strWord);
    	Log.v("NewwordTrace","addWordToDbBase curTbName : " + strdbTb);
    	
    	String strExam = exam_word;
    	int nCount = 0;
    	
		if(null == strdbTb){
			Log.e("NewwordDatabase", "Dictionary wrong type!");
			return 0;
		}
		else if(strdbTb.equals("lettertb")){
			// Only lettertb words from dictionaries below 356 that come with no example fetch one
			// here.
			if(dictId < 356 && TextUtils.isEmpty(strExam)){
				//tongbu source or pupil dict need to get example sentence with engine
				if(isTongBuExamSource(dictId) || dictId == 87){
    				
					// Mode 3 returns the dictionary id, a match flag and a hit count, then one
					// entry index per hit from position 3 on, which is how getDictExamWords reads
					// them. An example is taken only when the flag is 0 and the hits are in
					// dictionary 87.
					int [] searchResult = DictEngine.ScreenWordSearch(mContext, strWord, 3);
					int dictid = searchResult[0];
					int match = searchResult[1];
					int nSum = searchResult[2];
					if(nSum > 0 && match == 0 && dictid == 87){
						int OldDictID = DictEngine.DictGetMainEngine();
						// If 87 is not the running main engine, it is started only for this lookup
						// and destroyed afterwards. The previous main engine is restored when
						// there was one (id not -1).
						if(dictid != OldDictID){
							if(DictEngine.DictStartUpMainEngine(mContext, dictid)){  
								strExam = getDictExamWords(dictid,nSum,searchResult);
							}
							DictEngine.DictEngineDestroy(dictid, OldDictID == -1);
							if (OldDictID != -1) {
								DictEngine.DictMainEngineChange(OldDictID);
							}
						}
						else{
							strExam = getDictExamWords(dictid,nSum,searchResult);
						}
					}
				}
				else{
					// Other dictionaries find the word's index and take the example from the
					// engine's word group. getWordIndex returns -1 when the word is not found.
					int index1 = getWordIndex(dictId, strWord);
					strExam = DictEngine.pupilBbbDictGetWordGroup(mContext, dictId, index1, -1);

				}
				
	    		Log.v("NewwordTrace","strExam : " + strExam);
			}
		}
		
		// An empty explanation is filled from the engine. Dictionary 3 gets a full lookup in
		// getExplainDetails; the others take element 2 of the deformat info at the caller's index.
		if(TextUtils.isEmpty(explain)){
			if(dictId == 3){
				explain = getExplainDetails(dictId,strWord);
			} else{
				Object []objDeformat = DictEngine.DictGetDeformatInfoByIndex(index);   	//只读词条字段音标和中文解释
		    	if(objDeformat != null && objDeformat[2] != null)
		    		explain = (String)objDeformat[2];
			}
	    }
    	// Runs even when explain is still empty, turning null into "". The empty check before the
    	// insert then leaves the column out.
    	explain = formatExplainContent(explain, dictId, false);
    	
    	// The provider path segment is the table name; each method here builds its table URI the
    	// same way.
    	Uri tmpCONTENT_URI = Uri.parse("content://com.dortevio.newwordbook.newwordprovider/" + strdbTb);	    	
		String selection = "word = ? and user = ?";
		String as1[] = new String[2];
		as1[0] = strWord;
		as1[1] = nCurUser;
		
		String sound = null;
		String sound_eng = null;
		String sound_usa = null;
		   	
		Cursor cursor = null;
		if (null == resolver) {
			resolver = mContext.getContentResolver();             
		}	 		

		try {
			cursor = resolver.query(tmpCONTENT_URI, null,
					selection, as1, null);

			// Rows are compared by dict_id. An existing entry from a TongBu source is deleted when
			// the new word is not from one, so the insert below replaces it. Any other existing
			// row makes the method return 3. Rows without a dict_id column are skipped.
			if (cursor != null && cursor.getCount() > 0) {
				while(cursor.moveToNext()){
					int index_temp = cursor.getColumnIndex("dict_id");
					if(index_temp == -1)continue;
					int dict_id = cursor.getInt(cursor.getColumnIndex("dict_id"));
					if(isTongBuSource(dict_id) && !isTongBuSource(dictId)){
						resolver.delete(tmpCONTENT_URI, selection, as1); 
					}
					else{
						nRetCode = 3;
						Log.e("Database", "The word already exists!###" + cursor.getCount());
					}
				}				
			}   			
		} catch (Exception ex) {
			// A query or delete failure returns the current code, which is 0 unless a duplicate
			// was already seen.
			return nRetCode;
		} 
		finally{
			if(cursor != null){
				try {
					cursor.close();
					cursor = null;
				} catch (Exception e) {
				}
			}
		}

		// Duplicates exit before the capacity check and before any sound file is written.
		if(nRetCode == 3)
			return nRetCode;
    	String selection1 = "user = ?";
		String as11[] = new String[1];		
		as11[0] = nCurUser;
		try {
			cursor = resolver.query(tmpCONTENT_URI, null,
					selection1, as11, null);

			// With 1000 or more rows for this user in this table the book counts as full. A dialog
			// offers to open the word book screen, and the method returns 2 without inserting.
			// Building and showing the dialog needs a context that can show windows; if that
			// throws, the catch returns 0.
			if (null != cursor && cursor.getCount() >= 1000) {
				Log.e("Database", "The word already 1000###" + cursor.getCount());
				new AlertDialog.Builder(mContext).setTitle("生词本")
					.setMessage("对不起，生词本已满，你需要删除部分单词。") 
					.setPositiveButton("确定", new DialogInterface.OnClickListener()  
					{ 
						public void onClick(DialogInterface dialog, int whichButton) 
						{   
							// Starts an explicit component in another package, which must be
							// installed for the launch to succeed.
							Intent i = new Intent();
							i.setClassName("com.dortevio.mistakenote",
									"com.dortevio.newwordbook.NewwordMainWin");
							mContext.startActivity(i);
						} 
					}) 
					.setNegativeButton("取消", new DialogInterface.OnClickListener() 
					{ 
						public void onClick(DialogInterface dialog, int whichButton) 
						{
							
						}
					}) 
					.show();
				
				return 2; 
			}
		} catch (Exception ex) {
			return nRetCode;
		} 
		finally{
			if(cursor != null){
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}
		
		// The date is stored as text and matched by equality in the count, review and cleanup
		// queries, so this format must stay identical to theirs.
		Calendar caltime = Calendar.getInstance();
		int year = caltime.get(Calendar.YEAR);
		String stryear = "" + year;
		int month = caltime.get(Calendar.MONTH) + 1;
		int day = caltime.get(Calendar.DAY_OF_MONTH);
		// The stored date uses a two-digit year and a 1-based month without zero padding.
		String strdate = stryear.substring(stryear.length() - 2, stryear.length()) + "/" + month + "/" + day;
		caltime.clear();
		Object[] mp3Data = null;
		// Runs at most twice. The first pass turns any supplied sound bytes into stored strings
		// and stops if any were supplied. If none were, it asks the engine for eng and usa sounds,
		// counts the pass and loops again, so the second pass stores what was found and then stops
		// because nCount is above 0.
		do {
			//先存储声音，获取路径，再写表
			if (wkwdsound != null) {
				// Bytes that decode to a URL or a short name are kept as text: UTF-8 when they
				// start with http, GBK otherwise. Anything else is raw audio, written to a file
				// whose path is stored instead.
				if (isValidUrlOrSoundName(wkwdsound)) {
					try {
						String charsetName = "GBK";
						if (isValidUrlName(wkwdsound)) {
							charsetName = "UTF-8";
						}
						sound = new String(wkwdsound, charsetName);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} 
				} else {//存储word的声音数据
					// The file name is the unfiltered word plus the boolean from isTongBuSource.
					// For example, apple from a non-TongBu dictionary gives apple_false, stored as
					// .../wdsound/apple_false.mp3 by getSoundPath.
					sound = word +"_"+isTongBuSource(dictId);
					// A failed save shows a disk-space toast, unless suppressed, and returns 0
					// with no row inserted.
					boolean bSave = saveSoundData(sound, wkwdsound);
					if (!bSave) {
						if (!isNotShowAddToast) {
							Toast.makeText(mContext,"磁盘空间不足，添加生词失败!", Toast.LENGTH_SHORT).show();
						}						
						return nRetCode;
					}
					sound = getSoundPath(sound);
				}
				
			}
			if (wdsound_eng != null) {
				if (isValidUrlOrSoundName(wdsound_eng)) {
					try {
						String charsetName = "GBK";
						if (isValidUrlName(wdsound_eng)) {
							charsetName = "UTF-8";
						}
						sound_eng = new String(wdsound_eng, charsetName);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {//存储word的声音数据
					// The eng_ infix keeps this file apart from the main sound of the same word,
					// for example apple_eng_false.
					sound_eng = word +"_"+"eng_"+isTongBuSource(dictId);
					boolean bSave = saveSoundData(sound_eng, wdsound_eng);
					if (!bSave) {
						if (!isNotShowAddToast) {
							Toast.makeText(mContext,"磁盘空间不足，添加生词失败!", Toast.LENGTH_SHORT).show();
						}
						return nRetCode;
					}
					sound_eng = getSoundPath(sound_eng);
				}				
			}
			if(wdsound_usa != null){
				if (isValidUrlOrSoundName(wdsound_usa)) {
					try {
						String charsetName = "GBK";
						if (isValidUrlName(wdsound_usa)) {
							charsetName = "UTF-8";
						}
					    sound_usa = new String(wdsound_usa, charsetName);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {//存储word的声音数据
					// Same pattern with usa_, for example apple_usa_false.
					sound_usa = word +"_"+"usa_"+isTongBuSource(dictId);
					boolean bSave = saveSoundData(sound_usa, wdsound_usa);
					if (!bSave) {
						if (!isNotShowAddToast) {
							Toast.makeText(mContext,"磁盘空间不足，添加生词失败!", Toast.LENGTH_SHORT).show();
						}
						return nRetCode;
					}
					sound_usa = getSoundPath(sound_usa);
				}	
			}
			// The engine lookup below happens only on the first pass, and only when the caller
			// gave no sound at all.
			if(nCount > 0 || wkwdsound != null || wdsound_eng != null || wdsound_usa != null)
				break;
			
			//美音/英音 为空，现场获取一次
			boolean bInCurDict = false;		//检查是否是引擎词典
			// For a dictionary the engine does not know, the mode 2 search must give at least four
			// slots and match flag 0. The word then takes the found dictionary id and the index at
			// position 3, and these are also the values inserted. Any other outcome ends the loop
			// with no sounds.
			if (DictEngine.CheckDictEngDictID(dictId)) {
				bInCurDict = true;
			}
			if (!bInCurDict) {
				int[] nresultInfo = DictEngine.ScreenWordSearch(mContext,
												word,	2);
				if (null == nresultInfo) {
					break;
				}
				if (nresultInfo.length >= 4) {
					if (nresultInfo[1] == 0) {
						dictId = nresultInfo[0];
						index = nresultInfo[3]; 
					} else {
						break;
					}
				} else {
					break;
				}
			}
			
			// Engines 115 and 116 are started before the target dictionary, as getExplainDetails
			// also does. Sound type 1 supplies the eng bytes and type 6 the usa bytes, each from
			// element 1 of the returned array. The main wdsound is never filled here.
			int nOldDictID = DictEngine.DictGetMainEngine();  
			DictEngine.DictStartUpMainEngine(mContext, 115);  
			DictEngine.DictStartUpMainEngine(mContext, 116); 
			if(DictEngine.DictStartUpMainEngine(mContext, dictId)){
				DictEngine.DictGetExplainByIndex(index);
				mp3Data = DictEngine.DictGetSoundInfo(1, index);
				Object []mp3Data_Ame = DictEngine.DictGetSoundInfo(6, index);
				
				if (null != mp3Data) {
					wdsound_eng = (byte[])mp3Data[1];
				}
				if (null != mp3Data_Ame) {
					wdsound_usa = (byte[])mp3Data_Ame[1];
				}  
			}
			// The target engine is destroyed only when it differs from the one running before, and
			// that earlier engine is restored when its id is not -1.
			if (dictId != nOldDictID) {
					DictEngine.DictEngineDestroy(dictId, false);
			}
			if (nOldDictID != -1) {
				DictEngine.DictMainEngineChange(nOldDictID);	//恢复原有词典
			}
			
			nCount++;
		} while (true);
				
		// Optional columns are written only when non-empty, so missing data stays absent rather
		// than being stored as empty text.
		try {
			ContentValues contentvalues = new ContentValues();
	    	contentvalues.put("dict_id", dictId); 
	    	contentvalues.put("word", strWord);
	    	if (!TextUtils.isEmpty(strExam)) {
	    		contentvalues.put("exam_word",  strExam);
			}
    		if (!TextUtils.isEmpty(explain)) {
    			contentvalues.put("explain", explain);
			}
   		contentvalues.put("wdindex", index);
   		contentvalues.put("level", level);
   		contentvalues.put("date", strdate); 
   		contentvalues.put("user", nCurUser);
   		if (!TextUtils.isEmpty(phonetic)) {
   			contentvalues.put("phonetic", phonetic);
			}
   		if (!TextUtils.isEmpty(sound)) {
   			contentvalues.put("wdsound", sound);
			}    	
   		if (!TextUtils.isEmpty(phonetic_eng)) {
   			contentvalues.put("phonetic_eng", phonetic_eng);
			}  
   		if (!TextUtils.isEmpty(sound_eng)) {
			contentvalues.put("wdsound_eng", sound_eng);
			}
   		if (!TextUtils.isEmpty(phonetic_usa)) {
   			contentvalues.put("phonetic_usa", phonetic_usa);
			}  
   		if (!TextUtils.isEmpty(sound_usa)) {
			contentvalues.put("wdsound_usa", sound_usa);
			}
   		// The code becomes 1 as soon as insert returns without throwing.
   		resolver.insert(tmpCONTENT_URI, contentvalues);
   		nRetCode = 1;
   			
   		// The Toast offset is fixed. The Toast is built on the first add and reused after that.
   		if(!isNotShowAddToast) {
				if(toastAddWord == null){
	   				toastAddWord = Toast.makeText(mContext, "已加入生词本", Toast.LENGTH_SHORT);
					toastAddWord.setGravity(Gravity.CENTER, 0, 198+209);
	   			}
			toastAddWord.show();
		}
		contentvalues.clear();      
	} catch (Exception ex) {
			// An exception thrown before nRetCode = 1 returns 0; one thrown by the toast after the
			// insert still returns 1.
			Log.v("NewwordTrace",ex.getMessage());
			ex.printStackTrace();
	}  
		return nRetCode;
	}
	
	private boolean isValidPath(String sound) {
		boolean bPath = false;
		if (!TextUtils.isEmpty(sound)) {
			int url = sound.indexOf("http");
			int iParh = sound.indexOf("/");
			if (url != -1
					|| (iParh != -1 && sound.length() < 100)) {//判断是否是路径
				bPath = true;
			}
			File file = new File(sound);
			if (!file.exists()) {
				bPath = true;
			}
		}
		return bPath;
	}

	/**
	 * Decides whether sound bytes are text to store directly. The bytes are decoded as GBK, and
	 * the result is true when the text starts with http or is shorter than 128 characters, which
	 * also covers every short path with '/'. An empty array decodes to "" and counts as raw data,
	 * as does long binary audio, so both are saved to files. Callers here pass only non-null
	 * arrays.
	 */
	private boolean isValidUrlOrSoundName(byte[] wdsound) {
		boolean bPath = false;
		String sound = null;
		try {
			sound = new String(wdsound, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(sound)) {
			
			boolean url = sound.startsWith("http");
			int iParh = sound.indexOf("/");
			if (url
					|| (iParh != -1 && sound.length() < 100)) {//判断是否是路径
				bPath = true;
			}
			if (sound.length() < 128) {//判断是否是名称
				bPath = true;
			}
		}
		return bPath;
	}
	
	/**
	 * Only chooses the charset: true when the UTF-8 decoding starts with http, so URLs are decoded
	 * as UTF-8 and short names as GBK.
	 */
	private boolean isValidUrlName(byte[] wdsound) {
		boolean bPath = false;
		String sound = null;
		try {
			sound = new String(wdsound, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(sound)) {
			bPath = sound.startsWith("http");
		}
		return bPath;
	}

	/**
	 * Cleans an explanation before storage. Empty or null input returns "" at once, and the steps
	 * run in the numbered order below.
	 */
	private String formatExplainContent(String explain, int indexDict ,boolean canTempReaded) {
		if (TextUtils.isEmpty(explain)) {
			return "";
		}
		//1 过滤开头的空串
		while(explain.startsWith("<br>")) {
			explain = explain.replaceFirst("<br>", ""); //可去除开头的多个<br>
		}
		//2 过滤解释中图片标签
		int iLen = explain.length();
		int iPos = 0;
		// Each pass removes every copy of the text between the first "<" of an image tag (at index
		// above 0) and its ">", leaving the angle brackets in place. iPos never moves, so the loop
		// ends only when no such tag, or no ">" after it, is found.
		do{
			int iFirst = explain.indexOf("<img src=",iPos);
			if (iFirst > 0) {
				int iSecond = explain.indexOf(">",iFirst); 
				if (iSecond > 0) {
					String replaceStr = explain.substring(iFirst+1, iSecond);
					explain = explain.replace(replaceStr, "");
					iLen = explain.length();
					
				}
				else
					break;
			}
			else
				break;
		}while(iPos <= iLen);
		
		//3 替换特殊词
		String regEx = "诺亚舟";
		explain = explain.replaceAll(regEx, "优学派");
		//4 替换高级英汉双解词典特殊字符
		if(indexDict == 3){
			// For dictionary 3, removes every span enclosed by the two-character marker built from
			// 0x0b and 0x4d, markers included. The match is non-greedy and does not cross line
			// breaks. Each leftover pair built from 0x0b and 0x40 is then removed;
			// getExplainDetails applies the same two steps.
			char MCI = 0x0b;
			char Mmulmedia = 0x4d;
			String tagMCI = String.valueOf(MCI)+String.valueOf(Mmulmedia);
			regEx = tagMCI + "(.*?)" + tagMCI;
			explain = explain.replaceAll(regEx, "");

			tagMCI = String.valueOf(MCI)+String.valueOf((char) 0x40);
			regEx = tagMCI;
			explain = explain.replaceAll(regEx, "");
		}	

		//5 替换部分词典变量，去除图片显示的字符
		if (indexDict == 87) {
			// Dictionary 87 has its flags replaced by the engine. With canTempReaded the
			// placeholder 7NUMBERSPT58 is passed on, otherwise an empty string; the only caller
			// here passes false.
			String FILENOMBERTPT = "7NUMBERSPT58";
			if (canTempReaded) {
				explain = DictEngine.replacePupilBbbDictFlag(explain, "", FILENOMBERTPT, false);
			}
			else{
				explain = DictEngine.replacePupilBbbDictFlag(explain, "", "", false);
			}
		}
		// One pass of non-overlapping replacement. Three <br> in a row become <br><br>, because
		// the first pair collapses to one and the third is left alone. Four become two.
		explain = explain.replaceAll("<br><br>", "<br>");
		return explain ;
	}

	/**
	 * Same normalization as addWordToDbBase, so delete and level lookups match stored spellings.
	 */
	private String processWord(int dictId,String word) {
		String strWord = word;
		if(dictId != 359)
			strWord = DictEngine.dictTextfilter(NewwordUtils.filterTag(strWord));
		return strWord;
	}
	
	private String getDictExamWords(int dictId ,int nSum ,int[]nSearchResult){
		String examString = "";
		for(int i = 0;i<nSum;i++){
			int index = nSearchResult[i+3];
			// Element 3 of the entry info is HTML, turned into plain text before its sections are
			// parsed.
			Object[] nData = SearchWord.javaGetWordInfoByIndexMode(mContext, dictId, index, 0);
			String strOldDetail = fromHtml((String) nData[3]);
			Map<String,String>map = analyzeMoreInfo(strOldDetail);
			String strZxExam = map.get("正 序");
			String strFxExam = map.get("反 序");
			if(!TextUtils.isEmpty(strZxExam) || !TextUtils.isEmpty(strFxExam)){
				StringBuilder sb = new StringBuilder();
				String pear1 = getExamWords(strZxExam);
				String pear2 = getExamWords(strFxExam);
				if(TextUtils.isEmpty(pear1))
					sb.append(pear2);
				else{
					sb.append(pear1).append(" ").append(pear2);
				}
				examString = sb.toString();
				break;
			}
		}
		return examString;
	}
	
	 /**
	  * Looks the word up in the running main engine by its GBK bytes. Status 0 in slot 0 means
	  * found. For the listed dictionary ids the order id in slot 1 is converted to a main id;
	  * otherwise it is returned as is. Any other status gives -1.
	  */
	 public int getWordIndex(int dictId ,String str){
		byte[] bcData = DictEngine.GetStringByteWithEncoding(str, "GBK");
      	int[] nArrayInfo = DictEngine.DictSearchWordIndexForMovement(bcData); 
      	if (nArrayInfo[0] == 0) {
      		if (dictId == 2
					|| dictId == 3 || dictId == 16
					|| dictId == 7
					|| dictId == 6 || dictId == 72
					|| dictId == 73 || dictId == 87
					|| dictId == 83 || dictId == 84 || dictId == 85 || dictId == 24) {
      			return DictEngine.DictOrderID2MainID(nArrayInfo[1]);
      		}
      		else{
      			return nArrayInfo[1];
      		}
      	}
      	return -1;
	}
	/**
	 * Builds dictionary 3's explanation: starts engines 115 and 116, initializes dictionary 3 with
	 * images off and explanation mode 3, then finds the word. If its entry info has element 3, it
	 * reads element 2 of the explanation at the main index, strips markers as in
	 * formatExplainContent and reduces the HTML to plain text. Returns "" when the word is not
	 * found.
	 */
	private String getExplainDetails(int dictId ,String word) {
		String slExplain = "";
		DictEngine.DictStartUpMainEngine(mContext, 115);  
		DictEngine.DictStartUpMainEngine(mContext, 116);
		DictEngine.DictEngineInit(mContext, 3);
    	DictEngine.DictSetDispImage(0);
		DictEngine.DictSetExapMode(3);
		byte[] bcData = DictEngine.GetStringByteWithEncoding(word, "GBK");
      	int[] nArrayInfo = DictEngine.DictSearchWordIndexForMovement(bcData); 
      	if (nArrayInfo != null && nArrayInfo[0] == 0) {
      		int index = DictEngine.DictOrderID2MainID(nArrayInfo[1]);
      		Object[] DictGetWrodInfo = DictEngine.GetWordInfoByIndexMode(3, nArrayInfo[1], 0);
      		if (DictGetWrodInfo != null && DictGetWrodInfo[3] != null) {
      			Object []objDeformat = DictEngine.DictGetExplainByIndex(index);
      			if(objDeformat!=null){
	      			slExplain = (String)objDeformat[2];
	      			char MCI = 0x0b;
	      			char Mmulmedia = 0x4d;
	      			String tagMCI = String.valueOf(MCI)+String.valueOf(Mmulmedia);
	      			String regEx = tagMCI + "(.*?)" + tagMCI;
	      			slExplain = slExplain.replaceAll(regEx, "");
	      			
	      			tagMCI = String.valueOf(MCI)+String.valueOf((char) 0x40);
	      			regEx = tagMCI;
	      			slExplain =slExplain.replaceAll(regEx, "");
	      			
	    			slExplain = Html.fromHtml(slExplain).toString();
      			}
      		}
      	}
      	// Destroys every engine on all paths, including one that was running before the call, so
      	// later engine lookups must start their engine again.
      	DictEngine.DictAllEngineDestroy();
      	return slExplain;
	}

	private String getExamWords(String pear1) {
		if(TextUtils.isEmpty(pear1))
			return "";
		StringBuilder sb = new StringBuilder();
		String[] nArray = pear1.split("　");
		int nSize = nArray == null ? 0 : nArray.length;
		int kSize = nSize >= 3 ? 3 : nSize;	
		for(int k = 0;k<kSize;k++){
			if(k == kSize - 1)
				sb.append(nArray[k]);
			else
				sb.append(nArray[k]).append(" ");
		}
		return sb.toString();
	}
	
	/**
	 * Returns null or "" unchanged; any other text has its HTML reduced to plain text.
	 */
	private String fromHtml(String sExplain){
		if(TextUtils.isEmpty(sExplain))
			return sExplain;
		String explain = Html.fromHtml(sExplain).toString();
		return explain;
	}
	
	/**
	 * Parses text made of 【key】value sections into a map. Splitting "【A】foo\n【B】bar" on 【 gives
	 * "", "A】foo\n" and "B】bar". Pieces without exactly one 】 are skipped, including the empty
	 * lead piece and a section with an empty value, since split drops trailing empty strings. One
	 * trailing newline is cut, giving A→foo and B→bar, and a repeated key keeps its last value.
	 */
	private Map<String,String> analyzeMoreInfo(String strExplain) {
		Map<String,String> map = new HashMap<String, String>();
		if (!TextUtils.isEmpty(strExplain) && strExplain.contains("【")) {
			String[] explains = strExplain.split("【");
			for (int i = 0; i < explains.length; i++) {
				String[] explain = explains[i].split("】");
				if (explain.length == 2) {
					String key = explain[0];
					String value = explain[1];
					if(value.endsWith("\n")){
						value = value.substring(0, value.length()-1);
					}
					map.put(key, value);
				}
			}
		}
		return map;
	}

	/**
	 * Maps a saved sound name to the file path stored in the row; empty or null gives "". The path
	 * has no leading slash, exactly as written.
	 */
	private String getSoundPath(String sound) {
		if (TextUtils.isEmpty(sound)) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
     	sb.append("sdcard/.tmp/data/com.dortevio.newwordbook/cache/wdsound/");
    	sb.append(sound);
    	sb.append(".mp3");
		return sb.toString();
	}

	//生词升级，若level == 0,则从生词本中删除该生词，否则更新level
    public void updateLevel(int dictId, String word, int index, int level) {
    	if(level == 0){
    		deleteWord(dictId, word, index);
    	}
    	else{
			// The table is chosen from the unfiltered word. Rows are matched by dictionary id,
			// index and user rather than by spelling, so only entries stored with that exact
			// dict_id and wdindex change.
			String strdbTb = getNewwordTable(dictId, word);
			if(null == strdbTb){
				Log.e("NewwordDatabase", "Dictionary wrong type!");
				return;
			}
			
			Uri tmpCONTENT_URI = Uri.parse("content://com.dortevio.newwordbook.newwordprovider/" + strdbTb);
			String selection = "dict_id = ? and wdindex = ? and user = ?";
			String as1[] = new String[3];
			as1[0] = String.valueOf(dictId);
			as1[1] = String.valueOf(index);
			as1[2] = nCurUser;
			
			Cursor cursor = null;
			if (null == resolver) {
				resolver = mContext.getContentResolver();           
			}
			
			try {
				cursor = resolver.query(tmpCONTENT_URI, null,
						selection, as1, null);
	
				// Updates only when a matching row exists, and the update applies to every row
				// that matches the selection.
				if (cursor != null && cursor.getCount() > 0) {
					ContentValues contentvalues = new ContentValues();
					contentvalues.put("level", level);
					resolver.update(tmpCONTENT_URI, contentvalues, selection, as1);
				}				
			} catch (Exception ex) {
				ex.printStackTrace();
			} 
    	    finally{
				if(cursor != null){
					try {
						cursor.close();
					} catch (Exception e) {
					}
				}
			}
		}
	}
    /**
     * delete the word by dict id and word's spelling.
     * @param dictId dict id
     * @param word word's spelling.
     */
    public void deleteWord(int dictId, String word) {
    	Log.i("NewwordTrace","dictId : " + dictId);
    	String strWord = processWord(dictId, word);    	
		String strdbTb = getNewwordTable(dictId, strWord);
		if(null == strdbTb){
			Log.e("NewwordDatabase", "Dictionary wrong type!");
			return;
		}
		
		Uri tmpCONTENT_URI = Uri.parse("content://com.dortevio.newwordbook.newwordprovider/" + strdbTb);
		String selection = "word = ? and user = ?";
		String as1[] = new String[2];
		as1[0] = strWord;
		as1[1] = nCurUser;
		
		Cursor cursor = null;
		if (null == resolver) {
			resolver = mContext.getContentResolver();           
		}
		try {
			cursor = resolver.query(tmpCONTENT_URI, null,
					selection, as1, null);

			// Deletes every row with this spelling for the user, not only the first. The toast
			// shows only when at least one row was found.
			if (cursor != null && cursor.getCount() > 0) {
				int colIndex = cursor.getColumnIndexOrThrow(BaseColumns._ID);
				if (cursor.moveToFirst()) {
					int rowId = cursor.getInt(colIndex);
					int delrows = resolver.delete(tmpCONTENT_URI, selection, as1);
					Log.v("newword", "CONTENT_URI=" + tmpCONTENT_URI);
					Log.v("newword", "selection=" + selection);
					Log.v("newword", "selectionArgs=[" + as1[0] + "], [" + as1[1] + "]");
					Log.v("newword", "delrows=" + delrows);
					if(!isNotShowDeleteToast){
						if(toastDeleteWord == null){
							toastDeleteWord = Toast.makeText(mContext, "已从生词本中移除", Toast.LENGTH_SHORT);
							toastDeleteWord.setGravity(Gravity.CENTER, 0, 198+209);
						}
						toastDeleteWord.show();
					}
					cursor.close();
				}
			}				
		} catch (Exception ex) {
			ex.printStackTrace();
		} 
    	    finally{
			if(cursor != null){
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}
    }
    
    /**
     * Matches by normalized word and user only, the same as the two-argument form. So updateLevel
     * with level 0 removes every entry of that spelling for the user.
     */
    public void deleteWord(int dictId, String word, int index) {
    	Log.i("NewwordTrace","dictId : " + dictId);
    	String strWord = processWord(dictId, word);    	
		String strdbTb = getNewwordTable(dictId, strWord);
		if(null == strdbTb){
			Log.e("NewwordDatabase", "Dictionary wrong type!");
			return;
		}
		Uri tmpCONTENT_URI = Uri.parse("content://com.dortevio.newwordbook.newwordprovider/" + strdbTb);
		String selection = "word = ? and user = ?";
		String as1[] = new String[2];
		as1[0] = strWord;
		as1[1] = nCurUser;
		
		Cursor cursor = null;
		if (null == resolver) {
			resolver = mContext.getContentResolver();           
		}
		try {
			cursor = resolver.query(tmpCONTENT_URI, null,
					selection, as1, null);

			if (cursor != null && cursor.getCount() > 0) {
				int colIndex = cursor.getColumnIndexOrThrow(BaseColumns._ID);
				if (cursor.moveToFirst()) {
					int rowId = cursor.getInt(colIndex);
					resolver.delete(tmpCONTENT_URI, selection, as1);
					if(!isNotShowDeleteToast){
						if(toastDeleteWord == null){
							toastDeleteWord = Toast.makeText(mContext, "已从生词本中移除", Toast.LENGTH_SHORT);
							toastDeleteWord.setGravity(Gravity.CENTER, 0, 198+209);
						}
						toastDeleteWord.show();
					}
					cursor.close();
				}
			}				
		} catch (Exception ex) {
			ex.printStackTrace();
		} 
    	    finally{
			if(cursor != null){
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}
     }
    
    /**
     * Chooses a level from the new dictionary id and the stored one (dictId_temp). It returns 0
     * only in two cases: isTongBuWordSource holds for the stored id but not the new one, or the
     * stored id is neither a TongBu word source nor passes isXiaoYouWordId while the new id passes
     * isXiaoYouWordId. Every other combination keeps the given level.
     */
    private int judgeLevel(int dictId, int dictId_temp, int level){
    	int nRetLevel = level;
    	if(isTongBuWordSource(dictId_temp) && isTongBuWordSource(dictId)) {
    		nRetLevel = level;
		}
    	else if (isTongBuWordSource(dictId_temp) && !isTongBuWordSource(dictId)) {
    		nRetLevel = 0;
		}
    	else if (!isTongBuWordSource(dictId_temp) && !isXiaoYouWordId(dictId_temp)
    			&& !isXiaoYouWordId(dictId)) {
    		nRetLevel = level;
		}
    	else if (!isTongBuWordSource(dictId_temp) && !isXiaoYouWordId(dictId_temp)
    			&& isXiaoYouWordId(dictId)) {
    		nRetLevel = 0;
		}
    	else if (isXiaoYouWordId(dictId_temp)) {
    		nRetLevel = level;
		}
		return nRetLevel;
    	
    }
    /**
     * query the level of the word.
     * @param dictId word's dict id
     * @param word word's spelling.
     * @return level, -1 on error
     */
    public int queryLevel(int dictId, String word) {
    	String strWord = processWord(dictId, word);
    	int nLevel = 0;
		String strdbTb = getNewwordTable(dictId, strWord);
		if(null == strdbTb){
			Log.e("NewwordDatabase", "Dictionary wrong type!");
			return -1;
		}
		Uri tmpCONTENT_URI = Uri.parse("content://com.dortevio.newwordbook.newwordprovider/" + strdbTb);
		if (null == resolver) {
			resolver = mContext.getContentResolver();           
		}					
		Cursor cursor = null;
		try {
			String selection = "word = ? and user = ?";
			String as1[] = new String[2];
			as1[0] = strWord;
			as1[1] = nCurUser;
			cursor = resolver.query(tmpCONTENT_URI, null,
					selection, as1, null);
			// Returns the first matching row's level, 0 when the word is absent, and -1 when a
			// column is missing or the query fails.
			if (cursor != null && cursor.getCount() > 0) {
				int index1 = cursor.getColumnIndexOrThrow("level");
				int index_temp = cursor.getColumnIndexOrThrow("dict_id");
				if(cursor.moveToFirst()){
					cursor.getInt(index_temp);
					nLevel = cursor.getInt(index1);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return -1;
		} 
		finally{
			if(cursor != null){
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}
		return nLevel;
	}

    /**
     * query the level of the word.
     * @param dictId word's dict id
     * @param word word's spelling.
     * @param index word's index
     * @return level, -1 on error
     */
    public int queryLevel(int dictId, String word, int index) {
    	// Same lookup as the two-argument form; index is not part of the selection.
    	String strWord = processWord(dictId, word);
    	int nLevel = 0;
		String strdbTb = getNewwordTable(dictId, strWord);
		if(null == strdbTb){
			Log.e("NewwordDatabase", "Dictionary wrong type!");
			return -1;
		}
		Uri tmpCONTENT_URI = Uri.parse("content://com.dortevio.newwordbook.newwordprovider/" + strdbTb);
		if (null == resolver) {
			resolver = mContext.getContentResolver();           
		}					
		Cursor cursor = null;
		try {
			String selection = "word = ? and user = ?";
			String as1[] = new String[2];
			as1[0] = strWord;
			as1[1] = nCurUser;
			cursor = resolver.query(tmpCONTENT_URI, null,
					selection, as1, null);
			if (cursor != null && cursor.getCount() > 0) {
				int index1 = cursor.getColumnIndexOrThrow("level");
				int index_temp = cursor.getColumnIndexOrThrow("dict_id");
				if(cursor.moveToFirst()){
					cursor.getInt(index_temp);
					nLevel = cursor.getInt(index1);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return -1;
		} 
		finally{
			if(cursor != null){
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}

		return nLevel;
    }
    /**
     * get the number of words of the specified dataTable.
     * @param tableIndex the index of dataTable.
     * @return the number of words of the specified dataTable.
     */
    public int getDatatableCount(int tableIndex) {
    	int nRet = 0;
    	String curTbName = getNewwordTable(tableIndex); 

		Uri contentUri = Uri.parse("content://com.dortevio.newwordbook.newwordprovider/" + curTbName);
		
		if (null == resolver) {			 
			resolver = mContext.getContentResolver();           
		}
		String selection;
		String as1[];
		Cursor cur = null;
		try {
			// Table index 0 counts only words added today or 4, 7 or 21 days ago, comparing the
			// same yy/M/d text written on insert. Other tables count all of the current user's
			// rows.
			if(tableIndex == 0){
				int appsize = 4;
				int [] h={0,-4,-7,-21};
				String []  cur_date=new String[appsize];
				Calendar caltime;
				int year_tmp;
				int month_tmp;
				int day_tmp;
				String stryear;
				for(int i=0;i<appsize;i++){
					caltime=Calendar.getInstance();
					// Calendar.add rolls months and years over, so an offset that crosses the
					// start of a month still gives a valid date string.
					caltime.add(Calendar.DATE, h[i]);
					year_tmp = caltime.get(Calendar.YEAR);
					month_tmp=caltime.get(Calendar.MONTH) + 1;
					day_tmp=caltime.get(Calendar.DAY_OF_MONTH);
					stryear = "" + year_tmp;
					cur_date[i]=stryear.substring(stryear.length()-2, stryear.length())+"/"+month_tmp+"/"+day_tmp;
				}
				selection = "user = ? and (date = ? or date = ? or date = ? or date = ?)";
				as1 = new String[5];
				as1[0] = nCurUser;
				as1[1] = cur_date[0];
				as1[2] = cur_date[1];
				as1[3] = cur_date[2];
				as1[4] = cur_date[3];
			}
			else{
				selection = "user = ?";
				as1 = new String[1];				
				as1[0] = nCurUser;
			}
			cur = resolver.query(contentUri, null, selection, as1, null);
			if (null != cur) {
		    	// Any exception leaves the count at 0.
		    	nRet = cur.getCount();  
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {			
			if (null != cur) {
				try {
					cur.close();
				} catch (Exception e) {
				}
			}
		}  
		
    	return nRet;
    }


    /**
     * get the word string of the specified index in the specified dataTable.
     * @param tableIndex the index of the specified dataTable.
     * @param id the index of the word in the specified dataTable.
     * @return the string of the word.
     */
	public String getWordById(int tableIndex,int id) {
		// Returns "" when no row matches and null on any exception; a null column value also comes
		// back as null.
		String sRet = "";

		String curTbName = getNewwordTable(tableIndex); 
		// A fresh resolver is taken here instead of the field. The selection pairs the table's _id
		// with the current user, so an id owned by another user reads as absent.
		ContentResolver resolver = mContext.getContentResolver();           	
		
		Uri contentUri = Uri.parse("content://com.dortevio.newwordbook.newwordprovider/" + curTbName);
		
		Cursor cur = null;
		try {
			String selection = "_id = ? and user = ?";
			String as1[] = new String[2];
			as1[0] = String.valueOf(id);
			as1[1] = nCurUser;
			cur = resolver.query(contentUri, null, selection, as1, null);
			if (null != cur && cur.getCount() > 0) {
				int nSouceIndex = cur.getColumnIndexOrThrow("word");
				if (cur.moveToFirst()) {
					sRet = cur.getString(nSouceIndex);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		finally{
			if(cur != null){
				try {
					cur.close();
				} catch (Exception e) {
				}
			}
		}
		
		return sRet;
	}

    /**
     * get the index of the specified word's info.
     * @param tableIndex the index of the specified table.
     * @param id the index of the specified word.
     * @return the index of the specified word's info.
     */
	public int getIndexById(int tableIndex,int id) {
		// Returns 0 both when no row matches and on failure, so callers cannot tell those cases
		// from a stored index of 0.
		int nRet = 0;
		String curTbName = getNewwordTable(tableIndex); 
		ContentResolver resolver = mContext.getContentResolver();           	
		
		Uri contentUri = Uri.parse("content://com.dortevio.newwordbook.newwordprovider/" + curTbName);

		Cursor cur = null;
		try {
			String selection = "_id = ? and user = ?";
			String as1[] = new String[2];
			as1[0] = String.valueOf(id);
			as1[1] = nCurUser;
			cur = resolver.query(contentUri, null, selection, as1, null);
	
			if (null != cur && cur.getCount() > 0) {
				int nSouceIndex = cur.getColumnIndexOrThrow("wdindex");
				if (cur.moveToFirst()) {
					nRet = cur.getInt(nSouceIndex);
				}			
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return 0;
		}
		finally{
			if(cur != null){
				try {
					cur.close();
				} catch (Exception e) {
				}
			}
		}
		
		return nRet;
	}

    /**
     * get the dict id of the specified word's info.
     * @param tableIndex the index of the specified table.
     * @param id the index of the specified word.
     * @return the dict id of the specified word's info
     */
	public int getDictIdById(int tableIndex,int id) {
		// Same _id and user lookup as getIndexById, reading dict_id; absence and failure both give
		// 0.
		int nRet = 0;
		String curTbName = getNewwordTable(tableIndex); 
		ContentResolver resolver = mContext.getContentResolver();           	
		
		Uri contentUri = Uri.parse("content://com.dortevio.newwordbook.newwordprovider/" + curTbName);
		
		Cursor cur = null;
		try {
			String selection = "_id = ? and user = ?";
			String as1[] = new String[2];
			as1[0] = String.valueOf(id);
			as1[1] = nCurUser;
			cur = resolver.query(contentUri, null, selection, as1, null);	
	
			if (null != cur && cur.getCount() > 0) {
				int nSouceIndex = cur.getColumnIndexOrThrow("dict_id");
				if (cur.moveToFirst()) {
					nRet = cur.getInt(nSouceIndex);
				}			
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return 0;
		}
		finally{
			if(cur != null){
				try {
					cur.close();
				} catch (Exception e) {
				}
			}
		}
		
		return nRet;
	}

    /**
     * get the example string of the specified word's info.
     * @param tableIndex the index of the specified table.
     * @param id the index of the specified word.
     * @return the example string of the specified word's info.
     */
	public String getExamById(int tableIndex,int id) {
		// exam_word is written only when non-empty, so a row without an example yields the
		// cursor's null. The method returns "" when no row matches and null on failure.
		String sRet = "";
		String curTbName = getNewwordTable(tableIndex); 
		ContentResolver resolver = mContext.getContentResolver();           	
		
		Uri contentUri = Uri.parse("content://com.dortevio.newwordbook.newwordprovider/" + curTbName);

		Cursor cur = null;
		try {
			String selection = "_id = ? and user = ?";
			String as1[] = new String[2];
			as1[0] = String.valueOf(id);
			as1[1] = nCurUser;
			cur = resolver.query(contentUri, null, selection, as1, null);
	
			if (null != cur && cur.getCount() > 0) {
				int nSouceIndex = cur.getColumnIndexOrThrow("exam_word");
				if (cur.moveToFirst()) {
					sRet = cur.getString(nSouceIndex);
				}			
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		finally{
			if(cur != null){
				try {
					cur.close();
				} catch (Exception e) {
				}
			}
		}
		
		return sRet;
	}

    /**
     * get the explanation string of the specified word's info.
     * @param tableIndex the index of the specified table.
     * @param id the index of the specified word.
     * @return the explanation string of the specified word's info.
     */
	public String getExplainById(int tableIndex,int id) {
		// Reads the explanation already cleaned by formatExplainContent at insert time. The method
		// returns "" when no row matches and null on failure.
		String sRet = "";
		String curTbName = getNewwordTable(tableIndex); 
		ContentResolver resolver = mContext.getContentResolver();           	
		
		Uri contentUri = Uri.parse("content://com.dortevio.newwordbook.newwordprovider/" + curTbName);
		
		Cursor cur = null;
		try {
			String selection = "_id = ? and user = ?";
			String as1[] = new String[2];
			as1[0] = String.valueOf(id);
			as1[1] = nCurUser;
			cur = resolver.query(contentUri, null, selection, as1, null);	
	
			if (null != cur && cur.getCount() > 0) {
				int nSouceIndex = cur.getColumnIndexOrThrow("explain");
				if (cur.moveToFirst()) {
					sRet = cur.getString(nSouceIndex);
				}			
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		finally{
			if(cur != null){
				try {
					cur.close();
				} catch (Exception e) {
				}
			}
		}
		
		return sRet;
	}

    /**
     * get the phonetic string of the specified word's info.
     * @param tableIndex the index of the specified table.
     * @param id the index of the specified word.
     * @return the phonetic string of the specified word's info.
     */
	public String getPhoneticById(int tableIndex,int id) {
		// Reads the plain phonetic column only, not phonetic_eng or phonetic_usa.
		String sRet = "";
		String curTbName = getNewwordTable(tableIndex); 
		ContentResolver resolver = mContext.getContentResolver();           	
		
		Uri contentUri = Uri.parse("content://com.dortevio.newwordbook.newwordprovider/" + curTbName);
		
		Cursor cur = null;
		try {
			String selection = "_id = ? and user = ?";
			String as1[] = new String[2];
			as1[0] = String.valueOf(id);
			as1[1] = nCurUser;
			cur = resolver.query(contentUri, null, selection, as1, null);	
	
			if (null != cur && cur.getCount() > 0) {
				int nSouceIndex = cur.getColumnIndexOrThrow("phonetic");
				if (cur.moveToFirst()) {
					sRet = cur.getString(nSouceIndex);
				}			
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		finally{
			if(cur != null){
				try {
					cur.close();
				} catch (Exception e) {
				}
			}
		}
		
		return sRet;
	}

    /**
     * check whether the word is in the newword book.
     * @param dictId dict id
     * @param word word's spelling.
     * @param index word's index
     * @return 1:exists;  0:not exists;  -1:wrong dict type;  -2:query failed
     */
	public int getPositionById(int dictId, String word, int index) {
		// Matches the word exactly as passed, without processWord, so a caller must pass the
		// normalized spelling to find rows written by addWordToDbBase. index is not used.
		int ret = 0;
		
		String strdbTb = getNewwordTable(dictId, word);
		if(null == strdbTb){
			Log.e("NewwordDatabase", "Dictionary wrong type!");
			return -1;
		}
		String selection = "word = ? and user = ?";
		String as1[] = new String[2];
		as1[0] = word;
		as1[1] = nCurUser;
		Uri tmpCONTENT_URI = Uri.parse("content://com.dortevio.newwordbook.newwordprovider/" + strdbTb);
		if (null == resolver) {
			resolver = mContext.getContentResolver(); 
		}

		Cursor cursor = null;
		try {
			cursor = resolver.query(tmpCONTENT_URI, null,
					selection, as1, null);

			if (cursor != null && cursor.getCount() > 0) {
				Log.v("Database", "The word already exists!###"
						+ cursor.getCount());
				ret = 1;
			}				
		} catch (Exception ex) {
			return -2;
		} 
		finally{
			if(cursor != null){
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}
		
        return ret;
	}
	
	/**
     * get the sound path of the specified word's info.
     * @param tableIndex the index of the specified table.
     * @param id the index of the specified word.
     * @return the sound path of the specified word's info.
     */
	public String getWordSoundById(int tableIndex,int id) {
		
		// Returns the stored main wdsound text, which is a URL, a short name or a path from
		// getSoundPath. The eng and usa sound columns are not read.
		String wdsound = "";
		String curTbName = getNewwordTable(tableIndex); 
		ContentResolver resolver = mContext.getContentResolver();           	
		
		Uri contentUri = Uri.parse("content://com.dortevio.newwordbook.newwordprovider/" + curTbName);
		Cursor cur = null;
		try {
			String selection = "_id = ? and user = ?";
			String as1[] = new String[2];
			as1[0] = String.valueOf(id);
			as1[1] = nCurUser;
			cur = resolver.query(contentUri, null, selection, as1, null);	
	
			if (null != cur && cur.getCount() > 0) {
				int nSouceIndex = cur.getColumnIndexOrThrow("wdsound");
				if (cur.moveToFirst()) {
					wdsound = cur.getString(nSouceIndex);
				}			
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		finally{
			if(cur != null){
				try {
					cur.close();
				} catch (Exception e) {
				}
			}
		}
		
		return wdsound;
	}
	
	/**
     * get all info of specified dataTable.
     * @param tableIndex the index of the specified dataTable.
     * @return all info of specified dataTable.
     */
    public Cursor getAllInfro(int tableIndex) {
    	// Returns an open cursor over all of the user's rows in the table, or null if the query
    	// throws. The caller must close it.
    	Cursor cur;
    	
    	String curTbName = getNewwordTable(tableIndex);  
		Uri contentUri = Uri.parse("content://com.dortevio.newwordbook.newwordprovider/" + curTbName);
				
		String selection = "user = ?";
		String as1[] = new String[1];
		as1[0] = nCurUser;
		cur = null;
		try {
				cur = resolver.query(contentUri, null, selection, as1, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return cur;
	}
    
    public Cursor getAllInfro(int tableIndex, int[] nlevel) {
    	Cursor cur;
    	if (nlevel == null) {
			return null;
		}
    	
    	String curTbName = getNewwordTable(tableIndex);  
		Uri contentUri = Uri.parse("content://com.dortevio.newwordbook.newwordprovider/" + curTbName);
				

		String selection = "";
		int nSum = 0;
		// nSum counts every flag equal to 1, but only positions 0 to 4 become levels 1 to 5. So
		// nlevel needs at least five entries whenever any flag is set.
		for (int mark : nlevel) {
			if (mark == 1) {
				nSum++;
			}
		}
		String as1[];
		// With no flag set, only level 0 is selected.
		if (nSum == 0) {
			selection = "level = ? and user = ?";
			as1 = new String[2];
			as1[0] = String.valueOf(0);
			as1[1] = nCurUser;
		}
		else{
			// For example, flags {0,1,1,0,0} give nSum 2, arguments "2", "3", user and the
			// selection "(level = ? or level = ?) and user = ?".
			as1 = new String[nSum >= 6 ? nSum : nSum + 1];
			int  level = 0 ;
			int nIndex = 0;
			for (int i = 0; i < 5; i++) {
				if (nlevel[i] == 1) {
					level = i+1;
					if(nIndex == 0){
						selection = "(level = ?" ;
						as1[nIndex] = String.valueOf(level);
					}
					else{
						selection += " or level = ?";
						as1[nIndex] = String.valueOf(level);
					}
					nIndex++;
				}
			}
	   		// Empty when the set flags lie beyond position 4; then only the user filter remains,
	   		// with the user as argument 0.
	   		if (TextUtils.isEmpty(selection)){
	   			selection +=  "user = ?";
	   		}
	   		else{
	   			selection += ") and user = ?";
	   		}
	   		as1[nIndex] = nCurUser;
		}   		
		cur = null;
		try {
			cur = resolver.query(contentUri, null, selection,
					as1, null);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		return cur;
	}
    
    /**
     * get all info to review.
     * @return all info.
     */
    public Cursor getReviewWord(int[] nlevel) {
    	// Builds the four review dates, today and 4, 7 and 21 days back, in the stored date
    	// format. They fill argument slots 0 to 3, and level arguments start at slot 4.
    	int appsize = 4;
    	int h[] = new int[appsize];
    	h[0]=0;
    	h[1]=-4;
    	h[2]=-7;
    	h[3]=-21;
    		
    	String cur_date[] = new String[appsize];
    	
    	Calendar caltime1;
    	int year_tmp;
    	int month_tmp;
    	int day_tmp;
    	String stryear;
    	for (int i = 0; i < appsize; i++) {
    		caltime1 = Calendar.getInstance();
    		caltime1.add(Calendar.DATE, h[i]);
    		year_tmp = caltime1.get(Calendar.YEAR);
    		month_tmp = caltime1.get(Calendar.MONTH) + 1;
    		day_tmp = caltime1.get(Calendar.DAY_OF_MONTH);
    		stryear = "" + year_tmp;
    		cur_date[i] = stryear.substring(stryear.length() - 2,
					stryear.length())
				+ "/" + month_tmp + "/" + day_tmp;
    	}
    	if (nlevel == null) {
    		return null;
    	}
    	String selection = "";
		int nSum = 0;
		for (int mark : nlevel) {
			if (mark == 1) {
				nSum++;
			}
		}
		String[] as = null;
		selection = "(date = ? or date = ? or date = ? or date = ?) and ";
		// With no flag set the filter is level 0, using six arguments: 0 in slot 4 and the user in
		// slot 5.
		if (nSum == 0) {
			selection += "(level = ? and " + "user = ?)";
			as = new String[6];
			as[4] = String.valueOf(0);
			as[5] = nCurUser;
		}
		else{
			as = new String[nSum + 5];
			int  level = 0 ;
			// For example, flags {1,0,0,0,0} give arguments date0 to date3, "1" and the user, with
			// a selection ending "(level = ?) and user = ?".
			int nIndex = appsize;
			for (int i = 0; i < 5; i++) {
				if (nlevel[i] == 1) {
					level = i+1;
					if(nIndex == appsize){
						selection += "(level = ?" ;
						as[nIndex] = String.valueOf(level);
					}
					else{
						selection += " or level = ?";
						as[nIndex] = String.valueOf(level);
					}
					nIndex++;
				}
			}
	   		selection+=") and user = ?";
	   		as[nIndex] = nCurUser;
		}
		as[0] = cur_date[0];
		as[1] = cur_date[1];
		as[2] = cur_date[2];
		as[3] = cur_date[3];
		
		// Only engtb and chinatb are reviewed. The MergeCursor lists all engtb rows first, and
		// closing it closes both. A query failure returns null.
		Uri contentUri1 = Uri.parse("content://com.dortevio.newwordbook.newwordprovider/engtb");
		Uri contentUri2 = Uri.parse("content://com.dortevio.newwordbook.newwordprovider/chinatb");
		
		try {
			Cursor[] cursors = {resolver.query(contentUri1, null, selection, as, null),
					resolver.query(contentUri2, null, selection, as, null)};
			return new MergeCursor(cursors);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

    /**
     * get the words of engtb added on the specified dates.
     * @param aDate dates to match.
     * @return cursor with the column "word".
     */
    public Cursor getWordByDate(String[] aDate) {
    	if (aDate == null) {
    		return null;
    	}
    	if (aDate.length < 1) {
    		return null;
    	}
		Uri contentUri1 = Uri.parse("content://com.dortevio.newwordbook.newwordprovider/engtb");
		String selection = "";
		String as[] = new String[aDate.length + 1];
		int i;
		// For example, dates {d1, d2} give "(date = ? or date = ?) and user = ?" with arguments
		// d1, d2 and the user. After the loop, i equals aDate.length, which is the slot for the
		// user.
		for (i = 0; i < aDate.length; i++) {
			if (i == 0) {
				selection = "(date = ?";
			} else {
				selection += " or date = ?";
			}
			as[i] = aDate[i];
		}
		String selection1 = selection + ") and user = ?";
		as[i] = nCurUser;
		try {
			// Only the word column is returned, from engtb only; the caller closes the cursor.
			String[] columns = {"word"};
			return resolver.query(contentUri1, columns, selection1, as, null);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
    }

    /**
     * delete the words of the current user in the specified dataTable.
     * @param tableIndex the index of the specified dataTable.
     * @return the number of deleted rows.
     */
    public int cleanTable(int tableIndex) {
    	String selection = "";
    	String as1[] = null;
    	String curTbName = getNewwordTable(tableIndex);
    	// Index 0 limits deletion to the four review dates, as in getDatatableCount. It applies
    	// that filter to its own table and to engtb, chinatb, lettertb, termstb and phonetictb,
    	// and returns the count from phonetictb alone. Provider exceptions reach the caller, since
    	// no deletion here is wrapped in a try.
    	if (tableIndex == 0) {
    		int appsize = 4;
    		int [] h={0,-4,-7,-21};
    		String [] cur_date=new String[appsize];
    		Calendar caltime;
    		int year_tmp;
    		int month_tmp;
    		int day_tmp;
    		String stryear;
    		for(int i=0;i<appsize;i++){
    			caltime=Calendar.getInstance();
    			caltime.add(Calendar.DATE, h[i]);
    			year_tmp = caltime.get(Calendar.YEAR);
    			month_tmp=caltime.get(Calendar.MONTH) + 1;
    			day_tmp=caltime.get(Calendar.DAY_OF_MONTH);
    			stryear = "" + year_tmp;
    			cur_date[i]=stryear.substring(stryear.length()-2, stryear.length())+"/"+month_tmp+"/"+day_tmp;
    		}
    		String sqlWhere = "(user = " + getSqlCurUser(nCurUser) + ") AND (date='" + cur_date[0]
    				+ "' or date='" + cur_date[1] + "' or date='" + cur_date[2] + "' or date='" + cur_date[3] + "')";
    		selection = "user = ? and (date = ? or date = ? or date = ? or date = ?)";
    		as1 = new String[]{nCurUser, cur_date[0], cur_date[1], cur_date[2], cur_date[3]};
    	}
    	Uri contentUri = Uri.parse("content://com.dortevio.newwordbook.newwordprovider/" + curTbName);
    	if (tableIndex == 0) {
    		resolver.delete(contentUri, selection, as1);
    		contentUri = Uri.parse("content://com.dortevio.newwordbook.newwordprovider/engtb");
    		resolver.delete(contentUri, selection, as1);
    		contentUri = Uri.parse("content://com.dortevio.newwordbook.newwordprovider/chinatb");
    		resolver.delete(contentUri, selection, as1);
    		contentUri = Uri.parse("content://com.dortevio.newwordbook.newwordprovider/lettertb");
    		resolver.delete(contentUri, selection, as1);
    		contentUri = Uri.parse("content://com.dortevio.newwordbook.newwordprovider/termstb");
    		resolver.delete(contentUri, selection, as1);
    		contentUri = Uri.parse("content://com.dortevio.newwordbook.newwordprovider/phonetictb");
    		return resolver.delete(contentUri, selection, as1);
    	}
    	// Any other index deletes every row of the current user in that one table and returns the
    	// number of deleted rows.
    	String sqlWhere = "user = " + getSqlCurUser(nCurUser);
    	selection = "user = ?";
    	as1 = new String[]{nCurUser};
    	return resolver.delete(contentUri, selection, as1);
    }

}
