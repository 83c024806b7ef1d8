/*
 * Wraps a content provider holding two question tables, mistakes and favourites, each addressed by
 * one of the two URIs below; methods that take a type use the favourites table when it is 0 and
 * the mistake table for any other value. The insert-or-update methods first read the stored state
 * and updateTime through getQuestionSomeInfo, then insert a new row or update the row matched by
 * key and uid, adjusting the state column as they go. Query methods build selection strings, most
 * of which leave out rows whose state is state_delete, and turn each cursor into NoteItemData
 * objects through getErrorQuestionByCursor and getNoteItemDataByCursor. The state-changing methods
 * read the row before writing it, and updateNoteItemData ends by sending an intent that starts the
 * upload service. All members are static and no mutable state is kept between calls.
 */
package com.dortevio.dbrelated.mistakenote;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.dortevio.baselib.ApplicationGetter;
import com.dortevio.tools.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 操作题库表的类，相同表名才能成功操作 . <br/>
 * 
 */
public class OperateQuestionsTable {   

    /**
     * Prefix for the verbose log lines written below.
     */
    private static final String TAG = "dortevio."+OperateQuestionsTable.class.getSimpleName();
    private static final String AUTHORITY = "com.dortevio.mistakenote";
    /**
     * Mistake table; used by every method given a type other than 0 and by all the
     * getErrorQuestion queries.
     */
    public static final Uri errorQuestionsUri = Uri.parse("content://" + AUTHORITY + "/questions_mistake");
    /**
     * Favourites table; used when type is 0 and by getAllFavorQuestion.
     */
    public static final Uri favorQuestionsUri = Uri.parse("content://" + AUTHORITY + "/questions_favor");

	/**
	 * Passes type 1, so the record is inserted into, or newer-updated in, the mistake table under
	 * the rules of updateQuestionData.
	 */
	public static void updateErrorQuestionData(Context ctx, NoteItemData errorQuestionData){
    	updateQuestionData(ctx, 1, errorQuestionData);
    }
    
    /**
     * Passes type 0, so the same insert-or-update rules apply to the favourites table.
     */
    public static void updateFavorQuestionData(Context ctx, NoteItemData favorQuestionData){
    	updateQuestionData(ctx, 0, favorQuestionData);
    }

	/**
	 * Writes photo paths onto an existing mistake row matched by key and by the uid that
	 * Tool.getUserId gives for this context. It never inserts, so when no row matches, the update
	 * changes nothing. It returns at once when the context is null, the key is null or empty, or
	 * the user image list is null or empty.
	 */
	public static void updateErrorQuestionCameraImageData(Context ctx, String key, List<String> userImage, List<String> rightImage){
		if(ctx==null||Tool.isNullOrNil(key)||userImage==null||userImage.size()==0)
			return;
		Uri uri = errorQuestionsUri;
		ContentResolver cr =  ctx.getContentResolver();
		ContentValues col = new ContentValues();
		String userImageAdd="";//用户写的答案的照片的路径字符串
		String rightImageAdd="";//正确答案的照片的路径字符串
		// Each path is followed by a comma, so ["a.jpg","b.jpg"] is stored as "a.jpg,b.jpg," with
		// a trailing comma.
		for (int i = 0; i < userImage.size(); i++) {
			userImageAdd=userImageAdd+userImage.get(i)+",";
		}
		col.put("userImaegs", userImageAdd);
		// rightImages is only put when that list has entries, so an empty or null list leaves the
		// stored value unchanged.
		if (!(rightImage==null||rightImage.size()==0)) {
			for (int i = 0; i < rightImage.size(); i++) {
				rightImageAdd=rightImageAdd+rightImage.get(i)+",";
			}
			col.put("rightImages", rightImageAdd);
		}
		String where = "key = ? and uid = ? ";
		String uid = Tool.getUserId(ctx);
		String[] whereArgs = new String[] { key,uid };
		cr.update(uri, col, where, whereArgs);
	}
    
    /**
     * Same insert-or-update as updateQuestionData with two differences: it does not write the mode
     * column, and it updates whenever the stored updateTime is non-null and differs from the
     * incoming one, whether the incoming one is older or newer.
     */
    public static void updateQuestionData1(Context ctx, int type, NoteItemData pData){
    	//type = 0: 收藏表
    	//type = 1: 错题表
    	Uri uri = null;
    	if(type==0)
    		uri = favorQuestionsUri;
    	else
    		uri = errorQuestionsUri;
		// The uid comes from the record itself, not from the signed-in user, so it must be set
		// before calling.
		String uid = pData.uid;
    	// Only state and updateTime are read back; null means the table has no row for this key
    	// and uid.
    	NoteItemData id = getQuestionSomeInfo(ctx,uid,type,pData.key) ;
    	
		ContentResolver cr =  ctx.getContentResolver();
		ContentValues col = new ContentValues();
		col.put("key", pData.key);
		col.put("id", pData.id);
		col.put("md5", pData.md5);
		col.put("data", pData.data);
		col.put("addType", pData.addType);
		col.put("questionType", pData.questionType);
		col.put("subject", pData.subject);
		col.put("source", pData.source);
		col.put("doExerciseDate", pData.doExerciseDate);
		col.put("addDate", pData.addDate);
		col.put("uid", pData.uid);
		col.put("knowName", pData.knowName);
		col.put("knowNameID", pData.knowNameID);
		col.put("stage", pData.stage);
		col.put("intro", pData.intro);
		col.put("yourAns", pData.yourAns);
		col.put("errorCourse", pData.errorCourse);
		col.put("describe", pData.describe);
		col.put("chapter", pData.chapter);
		col.put("updateTime", pData.updateTime);
		col.put("isRight", pData.isRight);
		col.put("isMaster", pData.isMaster);
		col.put("userImaegs", Tool.getNullOrNil(pData.userImagesStr));
		col.put("rightImages",Tool.getNullOrNil(pData.rightImagesStr));
		
		// A new row takes the caller's state as is, including a delete flag.
		if(id == null){ //更新数据库中没有此key值的数据,删除标志也要加进去
				col.put("state", pData.state);
			cr.insert(uri, col);
		}else if(id != null&&id.updateTime!=null&&!id.updateTime.equals(pData.updateTime)){//相同key值，updatetime并非一致数据，则更新
				// A row flagged state_delete is revived as state_normal. A row in state_normal
				// gets no state value, so its column keeps state_normal. Any other stored state,
				// null included, becomes state_modify.
				if("state_delete".equals(id.state)){
					col.put("state", "state_normal"); 
				}else if(!"state_normal".equals(id.state)){
					col.put("state", "state_modify"); 
				}
			String where = "key = ? and uid = ? ";
			String[] whereArgs = new String[] { pData.key, uid};
			cr.update(uri, col, where, whereArgs);
		}
    }
    
    /**
     * Inserts pData when no row has its key and uid, or otherwise overwrites every column when
     * pData carries a later updateTime. The row's state is adjusted so the upload side can tell
     * what changed.
     */
    public static void updateQuestionData(Context ctx, int type, NoteItemData pData){
    	//type = 0: 收藏表
    	//type = 1: 错题表
    	Uri uri = null;
    	if(type==0)
    		uri = favorQuestionsUri;
    	else
    		uri = errorQuestionsUri;
		String uid = pData.uid;
    	// Reads only the stored state and updateTime; a null result sends the record down the
    	// insert branch.
    	NoteItemData id = getQuestionSomeInfo(ctx,uid,type,pData.key) ;
    	
		ContentResolver cr =  ctx.getContentResolver();
		ContentValues col = new ContentValues();
		col.put("key", pData.key);
		col.put("id", pData.id);
		col.put("md5", pData.md5);
		col.put("data", pData.data);
		col.put("addType", pData.addType);
		col.put("questionType", pData.questionType);
		col.put("subject", pData.subject);
		col.put("source", pData.source);
		col.put("doExerciseDate", pData.doExerciseDate);
		col.put("addDate", pData.addDate);
		col.put("uid", pData.uid);
		col.put("knowName", pData.knowName);
		col.put("knowNameID", pData.knowNameID);
		col.put("stage", pData.stage);
		col.put("intro", pData.intro);
		col.put("yourAns", pData.yourAns);
		col.put("errorCourse", pData.errorCourse);
		col.put("describe", pData.describe);
		col.put("chapter", pData.chapter);
		col.put("updateTime", pData.updateTime);
		col.put("isRight", pData.isRight);
		col.put("isMaster", pData.isMaster);
		col.put("userImaegs", Tool.getNullOrNil(pData.userImagesStr));
		col.put("rightImages",Tool.getNullOrNil(pData.rightImagesStr));
		// mode is written here as well, and getNoteItemDataByCursor reads it back as an int.
		col.put("mode", pData.mode);
		
		if(id == null){ //更新数据库中没有此key值的数据,删除标志也要加进去
				col.put("state", pData.state);
			cr.insert(uri, col);
		}else if(id != null&& Tool.getNullOrNil(pData.updateTime).compareTo(Tool.getNullOrNil(id.updateTime))>0){//相同key值，传入数据的updatetime较新，则更新
				// Same state rule as above: state_delete goes back to state_normal, state_normal
				// is left alone, and anything else becomes state_modify.
				if("state_delete".equals(id.state)){
					col.put("state", "state_normal"); 
				}else if(!"state_normal".equals(id.state)){
					col.put("state", "state_modify"); 
				}
			// Both key and uid must match, so the same key stored for two users is two separate
			// rows.
			String where = "key = ? and uid = ? ";
			String[] whereArgs = new String[] { pData.key, uid};
			cr.update(uri, col, where, whereArgs);
		}
    }
    
    /**
     * 启动服务上传数据
     * */
	public static void startUploadService(Context context) {
		// Setting a package below makes the intent explicit, which startService needs on newer
		// Android versions; the action names the upload service.
		Intent intent = new Intent("android.intent.action.uploadquestions");
		// Both flags are fixed literals, so the first branch is always taken and the intent
		// targets the host application's package, which ApplicationGetter supplies.
		String enable_packed_aar = "true"; //处于aar打包状态
		String is_include_mistakenote = "false";//处于非aar库下，且集成了错题库
		Log.v(TAG, "enable_packed_aar = "+enable_packed_aar);
        if(enable_packed_aar.equalsIgnoreCase("true")||is_include_mistakenote.equalsIgnoreCase("true")){
        	intent.setPackage(ApplicationGetter.get().getPackageName());
        }else{ //处于非aar打包状态,且没有集成错题库
        	intent.setPackage("com.dortevio.mistakenote");
        }
		context.startService(intent);
	}
    
	/**
     * 启动服务上传数据
     * */
	public static void startUploadService(Context context, int sourceFrom) {
		// Same as the one-argument version, except that the caller's sourceFrom value travels as
		// an int extra.
		Intent intent = new Intent("android.intent.action.uploadquestions");
		intent.putExtra("sourceFrom", sourceFrom);
		String enable_packed_aar = "true"; //处于aar打包状态
		String is_include_mistakenote = "false";//处于非aar库下，且集成了错题库
		Log.v(TAG, "enable_packed_aar = "+enable_packed_aar);
        if(enable_packed_aar.equalsIgnoreCase("true")||is_include_mistakenote.equalsIgnoreCase("true")){
        	intent.setPackage(ApplicationGetter.get().getPackageName());
        }else{ //处于非aar打包状态,且没有集成错题库
        	intent.setPackage("com.dortevio.mistakenote");
        }
		context.startService(intent);
	}
	
    /**
     * 
     * 获取题目内容
     * */
    public static String getQuestionDataByKey(Context ctx,int type, String key){
    	//type = 0: 收藏表
    	//type = 1: 错题表
    	Uri uri = null;
    	if(type==0)
    		uri = favorQuestionsUri;
    	else
    		uri = errorQuestionsUri;
    	String data = null;
        String where = "key = ? ";
        String[] whereArgs = new String[] { key };
        // A null projection asks for every column; only data is read.
        Cursor mCursor = ctx.getContentResolver().query(uri, null, where, whereArgs, null);
        
        if(mCursor!=null &&mCursor.getCount()>0){
        	mCursor.moveToFirst();
        	data = mCursor.getString(mCursor.getColumnIndex("data"));	
        }
    	// The cursor is closed on every path, including when it holds no rows.
    	if(mCursor != null){
    		mCursor.close();
    	}
    	
    	return data;
    }
    
    /**
     * 
     * 获取题目内容
     * */
    public static List<String> getAllQuestionData(Context ctx,String userid,int type){
    	//type = 0: 收藏表
    	//type = 1: 错题表
    	Uri uri = null;
    	if(type==0)
    		uri = favorQuestionsUri;
    	else
    		uri = errorQuestionsUri;
        String where = "uid = ? ";
        String[] whereArgs = new String[] { userid };
        List<String> questions = new ArrayList<String>();
        Cursor mCursor = ctx.getContentResolver().query(uri, null, where, whereArgs, null);
        if(mCursor!=null &&mCursor.getCount()>0){
        	mCursor.moveToFirst();
    		// A do-while is safe here because getCount() > 0 guarantees a first row after
    		// moveToFirst.
    		do{
	    		String data = mCursor.getString(mCursor.getColumnIndex("data"));
	    		questions.add(data);
    		}while(mCursor.moveToNext());
        }
    	
    	if(mCursor != null){
    		mCursor.close();
    	}
    	return questions;
    }
    
    /**
     * 
     * 获取更新数据（state,updatetime）
     * */
    public static NoteItemData getQuestionSomeInfo(Context ctx, String uid, int type, String key){
        //type = 0: 收藏表
        //type = 1: 错题表
    	Uri uri = null;
    	if(type==0)
    		uri = favorQuestionsUri;
    	else
    		uri = errorQuestionsUri;
        Boolean flag = false;
        NoteItemData obj = null;
        String where = "key = ? and uid = ? ";
        String[] whereArgs = new String[] { key,uid };
        Cursor mCursor = ctx.getContentResolver().query(uri, null, where, whereArgs, null);
        if(mCursor!=null &&mCursor.getCount()>0){
        	flag = mCursor.moveToFirst();
        	if(flag){
        		obj = new NoteItemData();
        		obj.state = mCursor.getString(mCursor.getColumnIndex("state"));
        		obj.updateTime = mCursor.getString(mCursor.getColumnIndex("updateTime"));
        	}
        }
    	
    	if(mCursor != null){
    		mCursor.close();
    	}
        return obj;
    }
    
    /**
     * 
     * 检查本地是否有题目
     * */
    public static Boolean isHaveQuestion(Context ctx, String uid, int type, String key){
        //type = 0: 收藏表
        //type = 1: 错题表
    	Uri uri = null;
    	if(type==0)
    		uri = favorQuestionsUri;
    	else
    		uri = errorQuestionsUri;
        Boolean flag = false;
        String where = "key = ? and uid = ? ";
        String[] whereArgs = new String[] { key,uid };
        Cursor mCursor = ctx.getContentResolver().query(uri, null, where, whereArgs, null);
        if(mCursor!=null &&mCursor.getCount()>0){
        	flag = true;
        }
    	if(mCursor != null){
    		mCursor.close();
    	}
        return flag;
    }

	/**
	 * 获取需要显示的错题数据,过滤掉状态为删除的的数据
	 * 
	 * @param ctx
	 * @return
	 */
	public static List<NoteItemData> getNeedShowErrorQuestion(Context ctx,String uid) {
		List<NoteItemData> data = null;
		Uri uri = errorQuestionsUri;
		String where = "state <> ? and uid = ? ";
		String[] whereArgs = new String[] { "state_delete", uid };
		Cursor mCursor = ctx.getContentResolver().query(uri, null, where,
				whereArgs, null);
		data = getErrorQuestionByCursor(mCursor);
		return data;
	}
	
    /**
     * 按照科目提取需要的错题数据,过滤掉状态为删除的的数据
     * 
     * @param ctx
     * @return
     */
    public static List<NoteItemData> getErrorQuestionBySubject(Context ctx,String uid, String subject) {
    	List<NoteItemData> data = null;
    	Uri uri = errorQuestionsUri;
    	String where = "state <> ? and uid = ? and subject = ? ";
    	String[] whereArgs = new String[] { "state_delete", uid, subject };
    	Cursor mCursor = ctx.getContentResolver().query(uri, null, where,
    			whereArgs, null);
    	data = getErrorQuestionByCursor(mCursor);
    	return data;
    }
    
    /**
     * isMaster is matched as text, so rows must hold exactly "true" or "false" for the boolean to
     * select them.
     */
    public static List<NoteItemData> getUsrErrorQuestionByMaster(Context ctx,String uid,String usrStage, boolean ismaster) {
    	List<NoteItemData> data = null;
		Uri uri = errorQuestionsUri;
		String isMaster = ismaster?"true":"false";
    	String where = "state != ? and isMaster = ? and stage = ? and uid = ? ";
    	// The arguments follow the placeholder order: state, isMaster, stage, uid.
    	String[] whereArgs = new String[] { "state_delete", isMaster, usrStage, uid };
    	Cursor mCursor = ctx.getContentResolver().query(uri, null, where, whereArgs, null);
    	data = getErrorQuestionByCursor(mCursor);
    	return data;
    }
    
    /**
     * Matches one subject and one stage for a user and mastery flag, leaving out deleted rows.
     */
    public static List<NoteItemData> getErrorQuestionBySubjectAndMaster(Context ctx,String uid,String usrStage,String subject,
			boolean ismaster) {
		List<NoteItemData> data = null;
		Uri uri = errorQuestionsUri;
		String isMaster = ismaster?"true":"false";
		String where = "state != ? and uid = ? and isMaster = ? and stage = ? and subject = ? ";
		String[] whereArgs = new String[] { "state_delete", uid, isMaster, usrStage,subject };
		Cursor mCursor = ctx.getContentResolver().query(uri, null, where,
				whereArgs, null);
		data = getErrorQuestionByCursor(mCursor);
		return data;
	}
    
    /**
     * Returns the user's rows whose subject is none of the nine names listed below. The nine
     * placeholders must stay equal in number to those names, so adding a subject means changing
     * both. The usrname argument is matched against the uid column.
     */
    public static List<NoteItemData> getMidOtherSubjectErrorQuestionByMaster(Context ctx,String usrname,String usrStage,boolean ismaster){
    	List<NoteItemData> data = null;
		Uri uri = errorQuestionsUri;
		String isMaster = ismaster?"true":"false";
		String where = "state != ? and uid = ? and isMaster = ? and stage = ? and subject not in (?,?,?,?,?,?,?,?,?) ";
		String[] whereArgs = new String[] { "state_delete", usrname, isMaster, usrStage,"数学",
				"物理", "化学", "英语", "语文", "生物", "政治", "历史", "地理" };
		Cursor mCursor = ctx.getContentResolver().query(uri, null, where,
				whereArgs, null);
		data = getErrorQuestionByCursor(mCursor);
    	return data;
    }
    
    /**
     * Same as above with four excluded names and four placeholders.
     */
    public static List<NoteItemData> getPriOtherSubjectErrorQuestionByMaster(Context ctx,String usrname,String usrStage,boolean ismaster){
    	List<NoteItemData> data = null;
		Uri uri = errorQuestionsUri;
		String isMaster = ismaster?"true":"false";
		String where = "state != ? and uid = ? and isMaster = ? and stage = ? and subject not in (?,?,?,?) ";
		String[] whereArgs = new String[] { "state_delete", usrname, isMaster, usrStage, "数学", "英语","语文","科学" };
		Cursor mCursor = ctx.getContentResolver().query(uri, null, where,
				whereArgs, null);
		data = getErrorQuestionByCursor(mCursor);
    	return data;
    }
    
    /**
     * 提取需要的错题数据,过滤掉状态为删除的的数据
     * 
     * @param ctx
     * @return
     */
    public static List<NoteItemData> getErrorQuestionByPhase(Context ctx,String uid, String stage) {
    	List<NoteItemData> data = null;
    	Uri uri = errorQuestionsUri;
    	String where = "state <> ? and uid = ? and stage = ? ";
    	String[] whereArgs = new String[] { "state_delete", uid, stage };
    	Cursor mCursor = ctx.getContentResolver().query(uri, null, where,
    			whereArgs, null);
    	data = getErrorQuestionByCursor(mCursor);
    	return data;
    }
    
    /**
     * Counts matching rows with getCount instead of loading them; the result is 0 when the
     * provider returns a null cursor.
     */
    public static int getErrorQuestionCountByPhase(Context ctx,String uid,String stage) {
    	int count = 0;
    	Uri uri = errorQuestionsUri;
    	String where = "state <> ? and uid = ? and stage = ? ";
    	String[] whereArgs = new String[] { "state_delete", uid, stage };
    	Cursor mCursor = ctx.getContentResolver().query(uri, null, where,
    			whereArgs, null);
    	if(mCursor != null){
    		count = mCursor.getCount();
    		mCursor.close();
    	}
    	return count;
    }
    
    /**
     * date is used as a LIKE prefix, so "abc" matches any addDate starting with "abc"; a % or _
     * inside date also acts as a wildcard. The arguments follow the placeholder order, with
     * addDate before stage.
     */
    public static int getErrorQuestionCountByPhaseAndDate(Context ctx,String uid,String stage,String date) {
    	int count = 0;
    	Uri uri = errorQuestionsUri;
    	String where = "state <> ? and uid = ? and addDate like ? and stage = ? ";
    	String[] whereArgs = new String[] { "state_delete", uid, date+"%", stage };
    	Cursor mCursor = ctx.getContentResolver().query(uri, null, where,
    			whereArgs, null);
    	if(mCursor != null){
    		count = mCursor.getCount();
    		mCursor.close();
    	}
    	return count;
    }
    
    /**
     * 按照科目和阶段提取需要的错题数据,过滤掉状态为删除的的数据
     * 
     * @param ctx
     * @return
     */
    public static List<NoteItemData> getErrorQuestionBySubjectAndPhase(Context ctx,String uid, String subject, String stage) {
    	List<NoteItemData> data = null;
    	Uri uri = errorQuestionsUri;
    	Cursor mCursor;
    	if(subject.equals("其他") || subject.equals("综合")){
    		String where = "state <> ? and uid = ? and (subject = '其他' or subject = '综合') and stage = ? ";
	    	String[] whereArgs = new String[] { "state_delete", uid, stage };
	    	mCursor = ctx.getContentResolver().query(uri, null, where,
	    			whereArgs, null);
    	}else{
	    	String where = "state <> ? and uid = ? and subject = ? and stage = ? ";
	    	String[] whereArgs = new String[] { "state_delete", uid, subject, stage };
	    	mCursor = ctx.getContentResolver().query(uri, null, where,
	    			whereArgs, null);
    	}
    	data = getErrorQuestionByCursor(mCursor);
    	return data;
    }
    
    /**
     * Returns every row for the user that is not flagged state_delete, with no other filter.
     */
    public static List<NoteItemData> getUsrErrorQuestion(Context ctx, String uid) {
        Uri uri = errorQuestionsUri;
        String where = "state <> ? and uid = ? ";
        String[] whereArgs = new String[] { "state_delete", uid};
        Cursor mCursor = ctx.getContentResolver().query(uri, null, where, whereArgs, null);
        List<NoteItemData> data = getErrorQuestionByCursor(mCursor);
        return data;
    }
    
    /**
     * 按照科目、阶段、是否掌握提取需要的错题数据,过滤掉状态为删除的的数据
     * 
     * @param ctx
     * @return
     */
    public static List<NoteItemData> getErrorQuestionBySubjectAndPhase(Context ctx,String uid, String subject, String stage, boolean ismaster) {
    	List<NoteItemData> data = null;
    	Uri uri = errorQuestionsUri;
    	String isMaster = ismaster?"true":"false";
    	String where = "state <> ? and uid = ? and subject = ? and isMaster = ? and stage = ? ";
    	String[] whereArgs = new String[] { "state_delete", uid, subject, isMaster, stage };
    	Cursor mCursor = ctx.getContentResolver().query(uri, null, where,
    			whereArgs, null);
    	data = getErrorQuestionByCursor(mCursor);
    	return data;
    }
    
	/**
	 * 获取其他科目的错题数据
	 * 
	 * @param ctx
	 * @param subjects
	 *            其他科目集合
	 * @param stage
	 *            阶段
	 * @return
	 */
	public static List<NoteItemData> getQuestionOthers(Context ctx,String uid, List<String> subjects, String stage, boolean ismaster) {
		List<NoteItemData> data = null;
		Uri uri = errorQuestionsUri;
		String isMaster = ismaster ? "true" : "false";
		int size = subjects.size();
		String where = "";
		for (int i = 0; i < size; i++) {
			where += "subject != ? and ";
		}
		where += "state != ? and uid = ? and isMaster = ? and stage = ? ";
		// Four extra slots hold the fixed conditions after the subjects, so the indices below must
		// match the order of the selection text.
		String[] whereArgs = new String[size + 4];
		for (int i = 0; i < size; i++) {
			whereArgs[i] = subjects.get(i);
		}
		whereArgs[size] = "state_delete";
		whereArgs[size + 1] = uid;
		whereArgs[size + 2] = isMaster;
		whereArgs[size + 3] = stage;
		Cursor mCursor = ctx.getContentResolver().query(uri, null, where,
				whereArgs, null);
		data = getErrorQuestionByCursor(mCursor);
		return data;
	}
    
	/**
	 * 获取其他科目的错题数据
	 * 
	 * @param ctx
	 * @param subjects
	 *            其他科目集合
	 * @param stage
	 *            阶段
	 * @return
	 */
	public static List<NoteItemData> getQuestionOthers(Context ctx,
			String uid, List<String> subjects, String stage) {
		List<NoteItemData> data = null;
		Uri uri = errorQuestionsUri;
		int size = subjects.size();
		String where = "";
		for (int i = 0; i < size; i++) {
			where += "subject != ? and ";
		}
		where += "state != ? and uid = ? and stage = ? ";
		String[] whereArgs = new String[size + 3];
		for (int i = 0; i < size; i++) {
			whereArgs[i] = subjects.get(i);
		}
		whereArgs[size] = "state_delete";
		whereArgs[size + 1] = uid;
		whereArgs[size + 2] = stage;
		Cursor mCursor = ctx.getContentResolver().query(uri, null, where,
				whereArgs, null);
		data = getErrorQuestionByCursor(mCursor);
		return data;
	}
    
    /**
     * 提取某一状态的错题数据
     * 
     * @param ctx
     * @param state
     *            状态
     * @return
     */
    public static List<NoteItemData> getErrorQuestionByState(Context ctx,String uid, String state) {
    	List<NoteItemData> data = null;
    	Uri uri = errorQuestionsUri;
    	String where = "state = ? and uid = ? ";
    	String[] whereArgs = new String[] { state, uid };
    	Cursor mCursor = ctx.getContentResolver().query(uri, null, where,
    			whereArgs, null);
    	data = getErrorQuestionByCursor(mCursor);
    	return data;
    }
    
    /**
     * Returns the first non-deleted row for uid and key as a full record, or null. The cursor is
     * closed here because getNoteItemDataByCursor does not close it.
     */
    public static NoteItemData getErrorQuestionByKey(Context ctx,String uid, String key) {
    	NoteItemData data = null;
    	Uri uri = errorQuestionsUri;
    	String where = "state != ? and uid = ? and key = ? ";
    	String[] whereArgs = new String[] { "state_delete", uid, key };
    	Cursor mCursor = ctx.getContentResolver().query(uri, null, where, whereArgs, null);
    	if(mCursor != null){
    		Boolean flag = mCursor.moveToFirst();
    		if(flag){
    			data = getNoteItemDataByCursor(mCursor);
    		}
    		mCursor.close();
    	}
    	return data;
    }
    /**
	 * @param ctx
	 *            : Context
	 * @param uid
	 *            : String,用户的uid
	 * @param phaseid
	 *            : String,用户的阶段id
	 * @param key
	 *            : String
	 * @return NoteItemData
	 */
	public static NoteItemData getErrorQuestionByKey(Context ctx,String uid,String phaseid, String key) {
		NoteItemData data = null;
		Uri uri = errorQuestionsUri;
		String where = "state != ? and uid = ? and stage = ? and key = ? ";
		String[] whereArgs = new String[] { "state_delete", uid,phaseid, key };
		Cursor mCursor = ctx.getContentResolver().query(uri, null, where,
				whereArgs, null);
		if (mCursor != null) {
			Boolean flag = mCursor.moveToFirst();
			if (flag) {
				data = getNoteItemDataByCursor(mCursor);
			}
			mCursor.close();
		}
		return data;
	}
    
    /**
     * Wraps knowName in % so any row whose knowName contains it matches. There is no state filter,
     * so deleted rows are included.
     */
    public static List<NoteItemData> getErrorQuestionByKnowlegName(Context ctx,String uid, String knowName) {
    	List<NoteItemData> data = null;
    	Uri uri = errorQuestionsUri;
    	String where = "uid = ? and knowName like ? ";
    	String[] whereArgs = new String[] { uid,"%"+knowName+"%" };
    	Cursor mCursor = ctx.getContentResolver().query(uri, null, where, whereArgs, null);
    	data = getErrorQuestionByCursor(mCursor);
    	return data;
    }
    
    /**
     * 获取所有收藏题
     * 
     * @param ctx
     * @return
     */
    public static List<NoteItemData> getAllFavorQuestion(Context ctx, String uid,  String stage) {
    	List<NoteItemData> data = null;
    	Uri uri = favorQuestionsUri;
    	String where = "state <> ? and uid = ? and stage = ? ";
    	String[] whereArgs = new String[] { "state_delete", uid, stage };
    	Cursor mCursor = ctx.getContentResolver().query(uri, null, where,
    			whereArgs, null);
    	data = getErrorQuestionByCursor(mCursor);
    	return data;
    }
    
    /**
     * Always returns a list, empty when the cursor is null or has no rows, and always closes the
     * cursor, so callers must not use the cursor afterwards.
     */
    private static List<NoteItemData> getErrorQuestionByCursor(Cursor mCursor){
    	List<NoteItemData> data = new ArrayList<NoteItemData>();
    	if(mCursor!=null &&mCursor.getCount()>0){
    		mCursor.moveToFirst();
    		do{
    			NoteItemData obj = getNoteItemDataByCursor(mCursor);
	    		data.add(obj);
    		}while(mCursor.moveToNext());
    	}
    	if(mCursor != null){
    		mCursor.close();
		}
    	return data;
    }
    
    
    /**
     * Reads only the current row; it neither moves nor closes the cursor, so the caller must
     * position it first and close it afterwards.
     */
    public static NoteItemData getNoteItemDataByCursor(Cursor mCursor){
		NoteItemData obj = new NoteItemData();
		obj.key = mCursor.getString(mCursor.getColumnIndex("key"));
		obj.id = mCursor.getString(mCursor.getColumnIndex("id"));
		obj.md5 = mCursor.getString(mCursor.getColumnIndex("md5"));
		obj.data = mCursor.getString(mCursor.getColumnIndex("data"));
        Log.v(TAG, "before, data.data = "+obj.data);
        // The data column must be non-null here. Each quoted null token, the six characters
        // "null", becomes "", so text {"a":"null"} turns into {"a":""}.
        obj.data = obj.data.replace("\"null\"", "\"\""); //二个英文引号，中间夹一个“null”字符
        Log.v(TAG, "after, data.data = "+obj.data);
		obj.addType = mCursor.getString(mCursor.getColumnIndex("addType"));
		obj.questionType = mCursor.getString(mCursor.getColumnIndex("questionType"));
		obj.subject = mCursor.getString(mCursor.getColumnIndex("subject"));
		obj.source = mCursor.getString(mCursor.getColumnIndex("source"));
		obj.doExerciseDate = mCursor.getString(mCursor.getColumnIndex("doExerciseDate"));
		obj.addDate = mCursor.getString(mCursor.getColumnIndex("addDate"));
		obj.uid = mCursor.getString(mCursor.getColumnIndex("uid"));
		obj.knowName = mCursor.getString(mCursor.getColumnIndex("knowName"));
		obj.knowNameID = mCursor.getString(mCursor.getColumnIndex("knowNameID"));
		obj.stage = mCursor.getString(mCursor.getColumnIndex("stage"));
		obj.intro = mCursor.getString(mCursor.getColumnIndex("intro"));
		obj.yourAns = mCursor.getString(mCursor.getColumnIndex("yourAns"));
		obj.errorCourse = mCursor.getString(mCursor.getColumnIndex("errorCourse"));
		obj.describe = mCursor.getString(mCursor.getColumnIndex("describe"));
		obj.state = mCursor.getString(mCursor.getColumnIndex("state"));
		obj.updateTime = mCursor.getString(mCursor.getColumnIndex("updateTime"));
		obj.isRight = mCursor.getString(mCursor.getColumnIndex("isRight"));
		obj.isMaster = mCursor.getString(mCursor.getColumnIndex("isMaster"));
		obj.chapter = mCursor.getString(mCursor.getColumnIndex("chapter"));
		obj.mode = mCursor.getInt(mCursor.getColumnIndex("mode"));
		
		// phaseid copies stage only when stage is non-empty; otherwise it keeps NoteItemData's
		// default.
		if(!Tool.isNullOrNil(obj.stage)){
			obj.phaseid = obj.stage;
		}
		
		// Any exception while reading the two image columns is printed and the record is still
		// returned, with those two fields left unset.
		try {			
			obj.userImagesStr=mCursor.getString(mCursor.getColumnIndex("userImaegs"));
			obj.rightImagesStr=mCursor.getString(mCursor.getColumnIndex("rightImages"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return obj;
	}
    
    
    /**
     * Overwrites the editable fields of the mistake row matched by key and uid and sets
     * state_modify whatever the previous state, even state_delete. updateTime is not touched. A
     * null context returns without writing.
     */
    public static void updateQuestionInfo(Context ctx, String uid, String key, String intro, String data, String question, String describe, String yourAns, String errorCourse, String userImagesStr, String rightImageStr){
    	if(ctx == null){
    		return ;
    	}
        String where = "key = ? and uid = ? ";
        String[] whereArgs = new String[] { key,uid };
        
        ContentValues col = new ContentValues();
        col.put("state", "state_modify");//修改状态为修改过，需要重新上传
        col.put("intro", intro);
        col.put("data", data);
        col.put("yourAns", yourAns);
        col.put("describe", describe);
        col.put("errorCourse", errorCourse);
        col.put("userImaegs", userImagesStr);
        col.put("rightImages", rightImageStr);
        
        ctx.getContentResolver().update(errorQuestionsUri, col, where, whereArgs);
    }
    
    /**
     * 更改错题状态
     * 
     * @param ctx
     * @param key 题目key
     * @return
     */
    public static void updateQuestionState(Context ctx, String uid, String key, String state){		
        Uri uridelete = errorQuestionsUri;
        String where = "key = ? and uid = ? ";
        String[] whereArgs = new String[] { key, uid};
        
        Cursor mCursor = ctx.getContentResolver().query(uridelete, null, where, whereArgs, null);
        if(mCursor!=null){
        	boolean flag = mCursor.moveToFirst();
        	if(flag){
        		String oldState = mCursor.getString(mCursor.getColumnIndex("state"));
        		if("state_delete".equals(oldState)||("state_normal".equals(oldState)&&"state_modify".equals(state))){//如果原本就为删除状态，就不更改。如果原本为正常状态，现在为更新状态，也不更改
        			
        		}else{
		            ContentResolver cr =  ctx.getContentResolver();
		            ContentValues col = new ContentValues();
		            col.put("state", state);
		            
		            // Only the first row's state was checked, but the update applies to every row
		            // matching key and uid.
		            cr.update(uridelete, col, where, whereArgs);
        		}
        	}
        	mCursor.close();
        }
        
    }

    /**
     * 更改错题状态
     *
     * @param ctx
     * @param key 题目key
     * @return
     */
    public static void updateQuestionStateByKey(Context ctx, String uid, String key, String state){
        Uri uridelete = errorQuestionsUri;
        String where = "key = ? and uid = ? ";
        String[] whereArgs = new String[] { key, uid};

        Cursor mCursor = ctx.getContentResolver().query(uridelete, null, where, whereArgs, null);
        if(mCursor!=null){
            boolean flag = mCursor.moveToFirst();
            if(flag){
                String oldState = mCursor.getString(mCursor.getColumnIndex("state"));
                if("state_delete".equals(oldState)){//如果原本就为删除状态，就不更改

                }else{
                    ContentResolver cr =  ctx.getContentResolver();
                    ContentValues col = new ContentValues();
                    col.put("state", state);

                    int result = cr.update(uridelete, col, where, whereArgs);
                    Log.v(TAG, "key = "+key+"; result = "+result);
                }
            }
            mCursor.close();
        }

    }

    /**
     * Same guard as updateQuestionStateByKey, but rows are found by the id column instead of key.
     */
    public static void updateQuestionStateById(Context ctx, String uid, String id, String state){
        Uri uridelete = errorQuestionsUri;
        String where = "id = ? and uid = ? ";
        String[] whereArgs = new String[] { id, uid};

        Cursor mCursor = ctx.getContentResolver().query(uridelete, null, where, whereArgs, null);
        if(mCursor!=null){
            boolean flag = mCursor.moveToFirst();
            if(flag){
                String oldState = mCursor.getString(mCursor.getColumnIndex("state"));
                if("state_delete".equals(oldState)){//如果原本就为删除状态，就不更改

                }else{
                    ContentResolver cr =  ctx.getContentResolver();
                    ContentValues col = new ContentValues();
                    col.put("state", state);

                    int result = cr.update(uridelete, col, where, whereArgs);
                    Log.v(TAG, "id = "+id+"; result = "+result);
                }
            }
            mCursor.close();
        }

    }
    
    /**
     * On the mistake row matched by key and uid, sets subject, updateTime and doExerciseDate and
     * marks the row state_modify whatever its state was.
     */
    public static void updateNoteItemData(Context ctx, NoteItemData item){
        Uri uri = errorQuestionsUri;
        String where = "key = ? and uid = ? ";
        String[] whereArgs = new String[] { item.key, item.uid };
        Log.v(TAG, "updateErrorCourse");
        NoteItemData obj = new NoteItemData();
        Cursor mCursor = ctx.getContentResolver().query(uri, null, where, whereArgs, null);
        if(mCursor!=null){
        	if(mCursor.moveToFirst()){
                ContentResolver cr =  ctx.getContentResolver();
                ContentValues col = new ContentValues();
                col.put("subject", item.subject);
                col.put("state", "state_modify");//修改状态为修改过，需要重新上传
                col.put("updateTime", item.updateTime);//修改时间，重新上传
                col.put("doExerciseDate", item.doExerciseDate);
                
                cr.update(uri, col, where, whereArgs);

    			obj.uid = item.uid;
    			obj.key = mCursor.getString(mCursor.getColumnIndex("key"));
    			obj.id = mCursor.getString(mCursor.getColumnIndex("id"));
    			obj.md5 = mCursor.getString(mCursor.getColumnIndex("md5"));
    			obj.data = mCursor.getString(mCursor.getColumnIndex("data"));
    			obj.addType = mCursor.getString(mCursor.getColumnIndex("addType"));
    			obj.questionType = mCursor.getString(mCursor.getColumnIndex("questionType"));
    			obj.subject = item.subject;
    			obj.source = mCursor.getString(mCursor.getColumnIndex("source"));
    			obj.doExerciseDate = item.doExerciseDate;
    			obj.addDate = mCursor.getString(mCursor.getColumnIndex("addDate"));
    			obj.knowName = mCursor.getString(mCursor.getColumnIndex("knowName"));
    			obj.knowNameID = mCursor.getString(mCursor.getColumnIndex("knowNameID"));
    			obj.stage = mCursor.getString(mCursor.getColumnIndex("stage"));
    			obj.intro = mCursor.getString(mCursor.getColumnIndex("intro"));
    			obj.yourAns = mCursor.getString(mCursor.getColumnIndex("yourAns"));
    			obj.errorCourse = mCursor.getString(mCursor.getColumnIndex("errorCourse"));
    			obj.describe = mCursor.getString(mCursor.getColumnIndex("describe"));
    			obj.state = "state_modify";
    			obj.updateTime = item.updateTime;
    			obj.isRight = mCursor.getString(mCursor.getColumnIndex("isRight"));
    			obj.isMaster = mCursor.getString(mCursor.getColumnIndex("isMaster"));
    			obj.chapter = mCursor.getString(mCursor.getColumnIndex("chapter"));
    			obj.userImagesStr=mCursor.getString(mCursor.getColumnIndex("userImaegs"));
    			obj.rightImagesStr=mCursor.getString(mCursor.getColumnIndex("rightImages"));
        	}
        	mCursor.close();
        }
        // The upload service is started even when no row matched and nothing was written.
        startUploadService(ctx);

        return ;
    }
    
    /**
     * 某一用户登录的条件下，另一用户创建，该用户名下的所有错题记录都转到另一用户名下，并更改状态
     * 
     * @param ctx
     * @param olduid
     * @param newuid
     * @return
     */
    public static void updateUserId(Context ctx, String olduid, String newuid){
        Uri uridelete = errorQuestionsUri;
        String where = "uid = ? ";
        // Rows of olduid that are not deleted are set to state_normal, then every row is moved to newuid.
        String[] whereArgs = new String[] { olduid };
        Cursor mCursor = ctx.getContentResolver().query(uridelete, null, where, whereArgs, null);
        if(mCursor!=null){
        	boolean flag = mCursor.moveToFirst();
        	if(flag){
            	ContentResolver cr =  ctx.getContentResolver();
            	ContentValues col = new ContentValues();
                col.put("uid", newuid);
                ContentValues stateCol = new ContentValues();
                stateCol.put("state", "state_normal");
                //如果原本就为删除状态，就不更改。
                cr.update(uridelete, stateCol, "uid = ? and (state is null or state <> ?) ", new String[] { olduid, "state_delete" });
	            // Runs after the state reset, because that reset selects rows by olduid; once uid
	            // holds newuid, it would match nothing. Nothing happens when olduid has no rows.
	            cr.update(uridelete, col, where, whereArgs);
        	}
        	mCursor.close();
        }
        return ;
    }
    
    
    /**
     * A null list is ignored; each entry is deleted using its own uid and key, so entries for
     * different users are allowed.
     */
    public static void deleteFavorQuestionByList(Context ctx,List<NoteItemData> deleteMap){
    	if(deleteMap != null){
    		for(NoteItemData pData : deleteMap){
    			deleteFavorQuestionData(ctx, pData.uid, pData.key);
    		}
    	}
    }
    public static void deleteErrorQuestionByList(Context ctx,List<NoteItemData> deleteMap){
    	if(deleteMap != null){
    		for(NoteItemData pData : deleteMap){
    			deleteErrorQuestionData(ctx, pData.uid, pData.key);
    		}
    	}
    }
    
    public static void deleteFavorQuestionData(Context ctx,String uid, String key){
    	deleteQuestionData(ctx,0,uid,key);
    }

    public static void deleteErrorQuestionData(Context ctx,String uid, String key){
    	deleteQuestionData(ctx,1,uid,key);
    }

    /**
     * Removes matching rows from the table outright rather than flagging them state_delete, so the
     * upload side cannot see the removal through the state column. The table is chosen by type as
     * elsewhere.
     */
    public static void deleteQuestionData(Context ctx,int type, String uid, String key){
    	//type = 0: 收藏表
    	//type = 1: 错题表
    	Uri uri = null;
    	if(type==0)
    		uri = favorQuestionsUri;
    	else
    		uri = errorQuestionsUri;
		// The existence check ignores state, so rows already flagged state_delete are removed too;
		// it costs one extra query before the delete.
		boolean flag = isHaveQuestion(ctx,uid,type,key);
		if(flag){
			String where = "key = ? and uid = ? ";
			String[] whereArgs = new String[] { key,uid };
			ContentResolver cr =  ctx.getContentResolver();
			cr.delete(uri, where, whereArgs);
		}
    }
}
