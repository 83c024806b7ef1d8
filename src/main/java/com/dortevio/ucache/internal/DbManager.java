/*
 * Stores and reads download-task records in the cache_tbl table, copying rows to and from
 * LoadTaskInfo objects through one shared DBHelper. Every read and write runs inside this object's
 * monitor, so callers on different threads are serialized on the single instance that instance()
 * hands out. Reads use "select *" and pick values by column position 0 to 20, so the table's
 * column order must match those indices. After each read the cursor is closed and dbhelper.close()
 * is called; writes leave the helper open.
 */
package com.dortevio.ucache.internal;

import android.content.ContentValues;
import android.database.Cursor;

import com.dortevio.ucache.LoadTaskInfo;
import com.dortevio.ucache.service.CacheService;

import java.util.ArrayList;

public class DbManager {

	/**
	 * Lazily created by instance(); there is never more than one DbManager per process.
	 */
	private static DbManager manager = null;
	private DBHelper dbhelper = null;
	/**
	 * The helper is built once from CacheService.getService(), so the first instance() call must
	 * come after that service is reachable.
	 */
	private DbManager(){
		dbhelper = new DBHelper(CacheService.getService());
	}
	
	/**
	 * Static synchronized so two threads racing on the first call cannot create two managers.
	 */
	public static synchronized DbManager instance(){
		if(manager == null){
			manager = new DbManager();
		}
		return manager;
	}
	
	/**
	 * 根据下载的url查询数据库，如果查询到，返回taskinfo
	 * @param taskInfo
	 * @return true 表示查询到，false没查询到
	 */
	public boolean queryByUrl(LoadTaskInfo taskInfo){
		// Fills the caller's object instead of returning a new one; url (the key) and filetype
		// (column 2) keep whatever values the caller set.
		synchronized(this) {
			
	    	String selection = "select * from cache_tbl where fileurl=?";
	    	// If several rows share the url, only the first row the cursor yields is read.
	    	Cursor c = dbhelper.rawQuery(selection, new String[]{taskInfo.url});
	    	if(c!=null){
	    		if(c.moveToFirst()){
	    			// Column 0 holds the row id; add() relies on this copy to learn the id of a
	    			// row it just inserted.
	    			taskInfo.fileid = c.getInt(0);
                    taskInfo.filename = c.getString(3);
	    			taskInfo.finished = c.getInt(4);
	    			taskInfo.downloadByte = c.getInt(5);
	    			taskInfo.runStatus = c.getInt(6);
	    			taskInfo.startpos = c.getInt(7);
	    			taskInfo.endpos = c.getInt(8);
	    			taskInfo.filesize = c.getInt(9);
	    			taskInfo.checksum = c.getInt(10);
	    			taskInfo.filedate = c.getString(11);
	    			taskInfo.dispose = c.getInt(12);
	    			taskInfo.relId = c.getString(13);
	    			taskInfo.kjId = c.getString(14);
	    			taskInfo.md5 = c.getString(15);
	    			taskInfo.packageTime = c.getString(16);
	    			taskInfo.packageFileName = c.getString(17);
	    			taskInfo.innerFileName = c.getString(18);
	    			taskInfo.suffix = c.getString(19);
	    			taskInfo.uid = c.getString(20);
	    			c.close();
					// Both the cursor and the helper are closed on every exit path, found or not.
					dbhelper.close();
	    			return true;
	    		}
	    		c.close();
	    	}
			dbhelper.close();
	    	return false;
		}
	}
	
	/**
	 * 根据下载的id查询数据库，如果查询到，返回taskinfo
	 * @param taskInfo
	 * @return true 表示查询到，false没查询到
	 */
	public boolean queryByID(LoadTaskInfo taskInfo){
		// Same as queryByUrl but keyed by taskInfo.fileid, so it fills url and filetype and leaves
		// fileid untouched.
		synchronized(this) {
	    	String selection = "select * from cache_tbl where fileID=?";
	    	Cursor c = dbhelper.rawQuery(selection, new String[]{String.valueOf(taskInfo.fileid)});
	    	if(c!=null){
	    		if(c.moveToFirst()){
	    			taskInfo.url = c.getString(1);
	    			taskInfo.filetype = c.getString(2);
	    			taskInfo.filename = c.getString(3);
	    			taskInfo.finished = c.getInt(4);
	    			taskInfo.downloadByte = c.getInt(5);
	    			taskInfo.runStatus = c.getInt(6);
	    			taskInfo.startpos = c.getInt(7);
	    			taskInfo.endpos = c.getInt(8);
	    			taskInfo.filesize = c.getInt(9);
	    			taskInfo.checksum = c.getInt(10);
	    			taskInfo.filedate = c.getString(11);
	    			taskInfo.dispose = c.getInt(12);
					taskInfo.relId = c.getString(13);
					taskInfo.kjId = c.getString(14);
                    taskInfo.md5 = c.getString(15);
                    taskInfo.packageTime = c.getString(16);
                    taskInfo.packageFileName = c.getString(17);
                    taskInfo.innerFileName=c.getString(18);
                    taskInfo.suffix = c.getString(19);
                    taskInfo.uid = c.getString(20);
	    			c.close();
					dbhelper.close();
	    			return true;
	    		}
	    		c.close();
	    	}
			dbhelper.close();
			return false;
		}
	}

	/**
	 * 根据下载的fileID查询数据库
	 */
	public LoadTaskInfo queryByFileID(String fileID){
		// Unlike queryByID this builds a fresh LoadTaskInfo and returns null when no row matches,
		// so the caller must handle null.
		synchronized(this) {
	    	String selection = "select * from cache_tbl where fileID=?";
	    	Cursor c = dbhelper.rawQuery(selection, new String[]{fileID});
	    	if(c!=null){
	    		if(c.moveToFirst()){
	    			LoadTaskInfo taskInfo = new LoadTaskInfo();
	    			taskInfo.fileid =  c.getInt(0);
	    			taskInfo.url = c.getString(1);
	    			taskInfo.filetype = c.getString(2);
	    			taskInfo.filename = c.getString(3);
	    			taskInfo.finished = c.getInt(4);
	    			taskInfo.downloadByte = c.getInt(5);
	    			taskInfo.runStatus = c.getInt(6);
	    			taskInfo.startpos = c.getInt(7);
	    			taskInfo.endpos = c.getInt(8);
	    			taskInfo.filesize = c.getInt(9);
	    			taskInfo.checksum = c.getInt(10);
	    			taskInfo.filedate = c.getString(11);
	    			taskInfo.dispose = c.getInt(12);
					taskInfo.relId = c.getString(13);
					taskInfo.kjId = c.getString(14);
                    taskInfo.md5 = c.getString(15);
                    taskInfo.packageTime = c.getString(16);
                    taskInfo.packageFileName = c.getString(17);
                    taskInfo.innerFileName=c.getString(18);
                    taskInfo.suffix= c.getString(19);
                    taskInfo.uid= c.getString(20);
	    			c.close();
	    			dbhelper.close();
	    			return taskInfo;
	    		}
	    		c.close();
	    	}
	    	dbhelper.close();
	    	return null;
		}
	}
	
	/**
	 * 更新文件缓索引中下载状态
	 * @param taskInfo
	 */
	public void update(LoadTaskInfo taskInfo){
		// Writes only the progress fields; LoadTaskInfo names map to different column names here
		// (startpos to start, endpos to end, runStatus to pause).
		ContentValues values = new ContentValues();
		values.put("finished", taskInfo.finished);
		values.put("start", taskInfo.startpos);
		values.put("end", taskInfo.endpos);
		values.put("pause", taskInfo.runStatus);
		values.put("downloadbytes", taskInfo.downloadByte);
        values.put("md5", taskInfo.md5);
        values.put("packageTime", taskInfo.packageTime);
        values.put("packageFileName", taskInfo.packageFileName);
        values.put("innerFileName", taskInfo.innerFileName);
        values.put("suffix", taskInfo.suffix);
        values.put("uid", taskInfo.uid);
		// The row is chosen by taskInfo.fileid, so the object must already carry the id from add()
		// or a query.
		synchronized(this) {
			dbhelper.update(values, taskInfo.fileid);
		}
	}
	
	/**
	 * 更新数据库
	 * @param taskInfo
	 * @param values  用于更新数据库的内容：比如下载大小，当前位置，等等
	 */
	public void update(LoadTaskInfo taskInfo,ContentValues values){
			// Lets callers write any column subset; keys in values must be real cache_tbl column
			// names.
			synchronized(this) {
				dbhelper.update(values, taskInfo.fileid);
			}
	}
	
	/**
	 * 更新服务器返回的文件信息
	 * @param taskInfo
	 */
	public void updateFileinfo(LoadTaskInfo taskInfo){
		// Writes only the file metadata fields; progress columns are left as stored.
		ContentValues values = new ContentValues();
		values.put("filename", taskInfo.filename);
		values.put("filesize", taskInfo.filesize);
		values.put("checksum", taskInfo.checksum);
		values.put("date", taskInfo.filedate);
		values.put("dispose", taskInfo.dispose);
		synchronized(this) {
			dbhelper.update(values, taskInfo.fileid);
		}
	}
	
	/**
	 * 更新KJID
	 * @param taskInfo
	 */
	public void updateKJID(LoadTaskInfo taskInfo){
		// Single-column write of kjid for the row with taskInfo.fileid.
		ContentValues values = new ContentValues();
		values.put("kjid", taskInfo.kjId);
		synchronized(this) {
			dbhelper.update(values, taskInfo.fileid);
		}
	}
	
	/**
	 * 向数据库中添加新的下载任务
	 */
	public boolean add(LoadTaskInfo taskInfo){
		// fileID, start, end, pause and downloadbytes are not supplied here; their initial values
		// come from the table definition.
		ContentValues values = new ContentValues();
		values.put("fileurl", taskInfo.url);
		values.put("filetype", taskInfo.filetype);
		values.put("filename", taskInfo.filename);
		values.put("filesize", taskInfo.filesize);
		values.put("checksum", taskInfo.checksum);
		values.put("date", taskInfo.filedate);
		values.put("finished", taskInfo.finished);
    	values.put("dispose", taskInfo.dispose);
    	values.put("relid", taskInfo.relId);
    	values.put("kjid", taskInfo.kjId);
    	values.put("md5", taskInfo.md5);
    	values.put("packageTime", taskInfo.packageTime);
    	values.put("packageFileName", taskInfo.packageFileName);
    	values.put("innerFileName", taskInfo.innerFileName);
    	values.put("suffix", taskInfo.suffix);
    	values.put("uid", taskInfo.uid);

        // The insert and the follow-up query take the monitor separately; the lock is reentrant,
        // so queryByUrl re-entering it is allowed.
        synchronized(this) {
        	dbhelper.insert(values);
        }
		// Reads the row back by url to copy the new fileID into taskInfo; returns false if no row
		// with that url is found after the insert.
		return queryByUrl(taskInfo);
	}
	
	/**
	 * 删除下载
	 * @param fid
	 * @param url
	 */
	public void delete(int fid,String url){
		// Any exception from the helper is printed and swallowed, so callers get no signal that
		// the delete failed.
		synchronized(this) {
			try {
				dbhelper.delete(fid, url);
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
	}
	
	/**
	 * 获得所有的存储索引
	 */
	public ArrayList<LoadTaskInfo> getAllTaskInfo(){
		synchronized(this) {
			// Row order here is whatever dbhelper.query() returns; the filtered variants below
			// order by fileID descending.
			Cursor c = dbhelper.query(); 
			return getArrayList(c);
		}
	}
	
	/**
	 * 获得未完任务
	 */
	public ArrayList<LoadTaskInfo> getUnFinishTaskInfo(){
		synchronized(this) {
			// finished = 0 marks unfinished rows; results come highest fileID first.
			Cursor c = dbhelper.rawQuery("select * from cache_tbl where finished=? order by fileID desc", new String[]{"0"});
			return getArrayList(c);
		}
	}
	
	/**
	 * 获得已完任务
	 */
	public ArrayList<LoadTaskInfo> getFinishedTaskInfo(){
		synchronized(this) {
			// Rows with finished equal to 1 or 2 count as finished; every other value is excluded
			// from both lists.
			Cursor c = dbhelper.rawQuery("select * from cache_tbl where finished in (?,?) order by fileID desc", new String[]{"1","2"});
			return getArrayList(c);
		}
	}
	
	/**
	 * 获得所有的存储索引（按文件类型）
	 */
	public ArrayList<LoadTaskInfo> getAllTaskInfo(String filetype){
		synchronized(this) {
			// Matches filetype exactly, regardless of finished state.
			Cursor c = dbhelper.rawQuery("select * from cache_tbl where filetype=? order by fileID desc", new String[]{filetype});
			return getArrayList(c);
		}
	}
	/**
	 * 获得未完任务（按文件类型）
	 */
	public ArrayList<LoadTaskInfo> getUnFinishTaskInfo(String filetype){
		synchronized(this) {
			Cursor c = dbhelper.rawQuery("select * from cache_tbl where finished=? and filetype=? order by fileID desc", new String[]{"0",filetype});
			return getArrayList(c);
		}
	}
	/**
	 * 获得已完任务（按文件类型）
	 */
	public ArrayList<LoadTaskInfo> getFinishedTaskInfo(String filetype){
		synchronized(this) {
			Cursor c = dbhelper.rawQuery("select * from cache_tbl where finished in (?,?) and filetype=? order by fileID desc", new String[]{"1","2",filetype});
			return getArrayList(c);
		}
	}
	/**
	 * Returns true only when at least one finished row (1 or 2) has exactly this filename;
	 * unfinished rows with the same name give false.
	 */
	public boolean queryTask(String filename){
		synchronized(this) {
			Cursor c = dbhelper.rawQuery("select * from cache_tbl where finished in (?,?) and filename=? order by fileID desc", new String[]{"1","2",filename});
			if(c!=null && c.getCount()>0){
				c.close();
				dbhelper.close();
				return true;
			}
			if(c!= null)
				c.close();
			dbhelper.close();
			return false;
		}
	}
	

	/**
	 * Returns null, not an empty list, when the cursor is null or has no rows, so callers must
	 * check for null before iterating.
	 */
	private ArrayList<LoadTaskInfo> getArrayList(Cursor c){
		ArrayList<LoadTaskInfo> array = null;
		if(c!=null){
			if(c.moveToFirst()){
				array = new ArrayList<LoadTaskInfo>();
				do{
					// The object is added to the list before its fields are set; the reference is
					// shared, so the filled values still appear in the list.
					LoadTaskInfo taskInfo = new LoadTaskInfo("", "");
					array.add(taskInfo);
					taskInfo.fileid =c.getInt(0);
					taskInfo.url = c.getString(1);
					taskInfo.filetype = c.getString(2);
					taskInfo.filename = c.getString(3);
					taskInfo.finished = c.getInt(4);
					taskInfo.downloadByte = c.getInt(5);
					taskInfo.runStatus = c.getInt(6);
					taskInfo.startpos = c.getInt(7);
					taskInfo.endpos = c.getInt(8);
					taskInfo.filesize = c.getInt(9);
					taskInfo.checksum = c.getInt(10);
					taskInfo.filedate = c.getString(11);
					taskInfo.dispose = c.getInt(12);
					taskInfo.relId = c.getString(13);
					taskInfo.kjId = c.getString(14);
                    taskInfo.md5 = c.getString(15);
                    taskInfo.packageTime = c.getString(16);
                    taskInfo.packageFileName =c.getString(17);
                    taskInfo.innerFileName =c.getString(18);
                    taskInfo.suffix =c.getString(19);
                    taskInfo.uid=c.getString(20);
				}while(c.moveToNext());
			}
		}
		// Closes the cursor and helper for every caller of this method, so callers must not touch
		// the cursor afterwards.
		if(c != null)
			c.close();
		dbhelper.close();
		return array;
	}
    /**
     * Returns the first row whose packageFileName matches, or null when none does.
     */
    public LoadTaskInfo queryLoadTaskInfoByPackageFileName(String packageFileName) {
        LoadTaskInfo taskInfo = null;
        synchronized (this) {
            try {
                // Any exception while querying or reading is printed and the method returns what
                // taskInfo holds at that point: null, or the object created before the failure.
                Cursor c = dbhelper.rawQuery("select * from cache_tbl where packageFileName=?", new String[]{packageFileName});
                if (c != null) {
                    if (c.moveToFirst()) {
                        taskInfo = new LoadTaskInfo();
                        taskInfo.fileid = c.getInt(0);
                        taskInfo.url = c.getString(1);
                        taskInfo.filetype = c.getString(2);
                        taskInfo.filename = c.getString(3);
                        taskInfo.finished = c.getInt(4);
                        taskInfo.downloadByte = c.getInt(5);
                        taskInfo.runStatus = c.getInt(6);
                        taskInfo.startpos = c.getInt(7);
                        taskInfo.endpos = c.getInt(8);
                        taskInfo.filesize = c.getInt(9);
                        taskInfo.checksum = c.getInt(10);
                        taskInfo.filedate = c.getString(11);
                        taskInfo.dispose = c.getInt(12);
                        taskInfo.relId = c.getString(13);
                        taskInfo.kjId = c.getString(14);
                        taskInfo.md5 = c.getString(15);
                        taskInfo.packageTime = c.getString(16);
                        taskInfo.packageFileName = c.getString(17);
                        taskInfo.innerFileName = c.getString(18);
                        taskInfo.suffix = c.getString(19);
                        taskInfo.uid = c.getString(20);
                        c.close();
                        dbhelper.close();
                    }
                    c.close();
                }
                dbhelper.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return taskInfo;
        }
    }
    /**
     * Same lookup as the package-file-name query but keyed by the uid column; null when no row
     * matches or when the query throws before an object is created.
     */
    public LoadTaskInfo queryLoadTaskInfoByUid(String uid) {
        LoadTaskInfo taskInfo = null;
        synchronized (this) {
            try {
                Cursor c = dbhelper.rawQuery("select * from cache_tbl where uid=?", new String[]{uid});
                if (c != null) {
                    if (c.moveToFirst()) {
                        taskInfo = new LoadTaskInfo();
                        taskInfo.fileid = c.getInt(0);
                        taskInfo.url = c.getString(1);
                        taskInfo.filetype = c.getString(2);
                        taskInfo.filename = c.getString(3);
                        taskInfo.finished = c.getInt(4);
                        taskInfo.downloadByte = c.getInt(5);
                        taskInfo.runStatus = c.getInt(6);
                        taskInfo.startpos = c.getInt(7);
                        taskInfo.endpos = c.getInt(8);
                        taskInfo.filesize = c.getInt(9);
                        taskInfo.checksum = c.getInt(10);
                        taskInfo.filedate = c.getString(11);
                        taskInfo.dispose = c.getInt(12);
                        taskInfo.relId = c.getString(13);
                        taskInfo.kjId = c.getString(14);
                        taskInfo.md5 = c.getString(15);
                        taskInfo.packageTime = c.getString(16);
                        taskInfo.packageFileName = c.getString(17);
                        taskInfo.innerFileName = c.getString(18);
                        taskInfo.suffix = c.getString(19);
                        taskInfo.uid = c.getString(20);
                        c.close();
                        dbhelper.close();
                    }
                    c.close();
                }
                dbhelper.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return taskInfo;
        }
    }
}
