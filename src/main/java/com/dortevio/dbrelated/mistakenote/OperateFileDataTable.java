/*
 * Keeps file contents as text in a content provider table keyed by fileId, with a reference count
 * on each row so that several owners can share one stored file. insertFileData and deleteFileData
 * read the current count through getFileCount, then create, raise, lower or remove the row.
 * getFilePathFromName writes a stored file out to StructureQuestion.CACHE_DIR through the Base64
 * decoder, reading the table only when the cached file is not there yet.
 */
package com.dortevio.dbrelated.mistakenote;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dortevio.tools.Base64FileUtil;
import com.dortevio.tools.FileUtil;

import java.io.File;

public class OperateFileDataTable {	
	private static final String AUTHORITY = "com.dortevio.mistakenote";	
	private static final String TABLE_FILE_DATA = "table_file_data";	
	public static final Uri fileDataUri = Uri.parse("content://"+AUTHORITY + "/" + TABLE_FILE_DATA);
	
	public final static String FILE_ID = "fileId";
	public final static String FILE_NAME = "fileName";
	public final static String FILE_DATA = "fileData";
	public final static String COUNT = "count";
	
	/**
	 * If a row exists, only COUNT is raised, and the new name and data are ignored; for example
	 * count 2 becomes 3 with the stored data unchanged. A missing row gives -1 from getFileCount,
	 * which falls into the insert branch with count 1.
	 */
	public static void insertFileData(Context context, String fileId, String fileName, String fileData){
		String selection = FILE_ID + " = ? ";
		String[] selectionArgs = {fileId};
		int count = getFileCount(context, selection, selectionArgs);
		
		ContentResolver cr = context.getContentResolver();
		ContentValues col = new ContentValues();
		if(count < 1){
			col.put(FILE_ID, fileId);
			col.put(FILE_NAME, fileName);
			col.put(FILE_DATA, fileData);
			col.put(COUNT, 1);
			cr.insert(fileDataUri, col);
		}else{
			col.put(COUNT, count+1);
			cr.update(fileDataUri, col, selection, selectionArgs);
		}
	}
	
	/**
	 * Returns null when no row matches, when the cursor is null, or when reading the column
	 * throws. The cursor is closed on every path.
	 */
	public static String getFileData(Context context, String fileId){
		String fileData = null;
		String selection = FILE_ID + " = ? ";
		String[] selectionArgs = {fileId};
		Cursor mCursor = null;
		mCursor = context.getContentResolver().query(fileDataUri, null, selection, selectionArgs, null);
		if (mCursor != null && mCursor.getCount()>0){
			try {
				if(mCursor.moveToFirst()){
					fileData = mCursor.getString(mCursor.getColumnIndex(FILE_DATA));
				}
			} catch (Exception e) {
				mCursor.close();
				return null;
			}
			
		}
		
		if (mCursor != null) {
			mCursor.close();
		}
		
		return fileData;
	}
	
	/**
	 * Returns -1 when no row matches or the cursor is null, which the callers treat as absent. If
	 * several rows match, only the first row's count is read.
	 */
	public static int getFileCount(Context context, String selection, String[] selectionArgs){
		int count = -1;
		Cursor mCursor = null;
		mCursor = context.getContentResolver().query(fileDataUri, 
				new String[]{		
				COUNT}, selection, selectionArgs, null);
		if (mCursor != null && mCursor.getCount()>0){
			if (mCursor.moveToFirst()){
				count = mCursor.getInt(mCursor.getColumnIndex(COUNT));
			}					
		}
		if (mCursor != null) {
			mCursor.close();
		}
		
		return count;
	}
	
	/**
	 * A count of 1 or lower, including -1 for a missing row, deletes the row; for example count 3
	 * becomes 2 and the data stays.
	 */
	public static void deleteFileData(Context context, String fileId){
		String selection = FILE_ID + " = ? ";
		String[] selectionArgs = {fileId};
		int count = getFileCount(context, selection, selectionArgs);
		ContentResolver cr = context.getContentResolver();
		if(count <= 1){
			cr.delete(fileDataUri, selection, selectionArgs);	
		}else{
			ContentValues col = new ContentValues();
			col.put(COUNT, count-1);
			cr.update(fileDataUri, col, selection, selectionArgs);					
		}
	}

	/**
	 * A null or empty id gives false here, whereas the error-course check gives true for an empty
	 * label.
	 */
	public static Boolean isHaveFileData(Context context, String fileId) {
		Boolean result = false;
		if(fileId == null || fileId.isEmpty()){
			result = false;
		}else{
			String selection = FILE_ID + " = ? ";
			String[] selectionArgs = {fileId};
			Cursor mCursor = null;
			mCursor = context.getContentResolver().query(fileDataUri, null, selection, selectionArgs, null);
			if (mCursor != null){
				result = mCursor.moveToFirst();
				mCursor.close();
			}
		}

		return result;
	}
	/**
	 * Returns the cache path, first decoding the stored data into that path if the file is absent.
	 * Returns null if decoding throws. The table row is looked up by the id that
	 * FileUtil.getFileId derives from the name.
	 */
	public static String getFilePathFromName(Context context, String fileName) {
		
		String filePath = StructureQuestion.CACHE_DIR+fileName;
		File folder = new File(StructureQuestion.CACHE_DIR);
		// The folder is made readable and executable for all users and writable for the owner
		// only. The same rights are set on each cached file below.
		if(!folder.exists()){
			folder.mkdirs();
			folder.setReadable(true,false);
			folder.setExecutable(true, false);
			folder.setWritable(true);
		}
		File file = new File(filePath);
		if(!file.exists()){			
			String fileId = FileUtil.getFileId(fileName);
			String fileData = getFileData(context, fileId);
			try {
				Base64FileUtil.decoderBase64File(fileData, filePath);
				File tmpFile = new File(filePath);
				tmpFile.setReadable(true,false);
				tmpFile.setExecutable(true, false);
				tmpFile.setWritable(true);
			} catch (Exception e) {
				e.printStackTrace();
                return null;
			}
		}else{
			// An already cached file gets the same permissions set again on every call.
			file.setReadable(true,false);
			file.setExecutable(true, false);
			file.setWritable(true);
		}
		return filePath;
	}
}
