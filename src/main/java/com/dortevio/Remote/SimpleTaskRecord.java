/*
 * Keeps task records in a private SharedPreferences file named by the task log. Each record is a
 * pair of strings: the first field is the key and the second the value. Saving and removing commit
 * at once. Without a context or log name, loading returns null and saving and removing do nothing.
 */
package com.dortevio.Remote;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

class SimpleTaskRecord extends TaskRecordInterface{
	
	protected Context mContext;
	private String mTaskLogName=null;

	public SimpleTaskRecord(Context context,String TaskLog){
		mContext=context;
		mTaskLogName=TaskLog;
	}

	public final Context getContext(){
		return mContext;
	}
	
	protected final String getCaption(){
		// Returns an empty string instead of null when no log name was given.
		return mTaskLogName==null?"":mTaskLogName;
	}
	
	@Override
	protected ArrayList<String[]> loadTaskDataList(int debug){
		
		if(mTaskLogName!=null && mContext!=null){
			SharedPreferences mTaskLog=mContext.getSharedPreferences(mTaskLogName,Context.MODE_PRIVATE);
			Map<String,?> DataList=mTaskLog.getAll();
			
			if(DataList!=null){
				Set<String> KeyList=DataList.keySet();
				if(KeyList!=null && KeyList.size()>0){
					ArrayList<String[]> result=new ArrayList<String[]>();
					
					for(String key:KeyList){
						// Every stored value is cast to String. Order follows the map's key set,
						// not the order of insertion.
						String[] fileds={key,(String)DataList.get(key)};
						result.add(fileds);
					}
					
					return result;
				}
			}
		}
		return null;
	}

	@Override
	protected void removeTaskData(String destination){
		if(destination!=null && mTaskLogName!=null && mContext!=null){
			SharedPreferences mTaskLog=mContext.getSharedPreferences(mTaskLogName,Context.MODE_PRIVATE);
			// The destination is used as the key; removing one that is not stored only logs a
			// warning.
			if(mTaskLog.contains(destination)){
				SharedPreferences.Editor mLogEditor=mTaskLog.edit();
				mLogEditor.remove(destination);
				mLogEditor.commit();
				System.out.println("log remove:"+destination);
			}else{
				System.out.println("warning!call remove but not exist:"+destination);
			}
		}else{
			System.out.println("null args in removeTaskData");
		}
	}

	@Override
	protected void saveTaskData(String[] fileds){
		// Only the first two fields are stored; a null key or value is skipped without a message,
		// and saving an existing key overwrites it.
		if(fileds==null  || fileds.length<2){
			System.out.println("ignore incomplete fileds in saveTaskData");
		}else if(mTaskLogName!=null && mContext!=null){
			String key=fileds[0],value=fileds[1];
			if(key!=null && value!=null){
				SharedPreferences mDownloadedTaskLog=mContext.getSharedPreferences(mTaskLogName,Context.MODE_PRIVATE);
				SharedPreferences.Editor mLogEditor=mDownloadedTaskLog.edit();
				mLogEditor.putString(key,value);
				mLogEditor.commit();
				System.out.println("log add:"+key);
			}	
		}
		
	}
}
