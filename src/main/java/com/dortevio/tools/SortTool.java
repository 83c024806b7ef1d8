/*
 * Sorts note items by their exercise-date strings, newest first. getTimesInMilliSecond parses both
 * strings, using one format when the text contains ':' and a date-only format otherwise. It
 * returns the second time minus the first. comper reduces that long to -1, 0 or 1 for the
 * comparator. Null items, empty dates and dates that fail to parse all compare as lower than any
 * valid date, so they go to the front of the list.
 */
package com.dortevio.tools;

import com.dortevio.dbrelated.mistakenote.NoteItemData;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class SortTool {
	
	public static final String DATEFORMAT = "yyyy-MM-dd HH:mm:ss";
	
	public static final String DATEFORMAT_NOHMS = "yyyy-MM-dd";

	public SortTool() {

	}

	/**
	 * 按答题时间从大到小排序.
	 * @param mLoadedList
	 */
	public static void  sortByDate(List<NoteItemData> mLoadedList) {
		Collections.sort(mLoadedList,new Comparator<NoteItemData>() {

			@Override
			public int compare(NoteItemData o1, NoteItemData o2) {

				// Null items compare as lower than any item, so they sort before every non-null
				// entry.
				if(o1==null&&o2==null)return 0;
				if(o1==null)return -1;
				if(o2==null)return 1;
				
				// Example: if o2 is one second later than o1, the difference is 1000, comper
				// returns 1, and o1 is placed after o2. This gives descending order.
				return comper(o1, o2);
			}

			
		});
	}
	
	private static int comper(NoteItemData item01,NoteItemData item02){
		// The long difference is mapped to a sign rather than cast to int, because differences
		// beyond the int range would wrap and flip the order.
		long value  = getTimesInMilliSecond(item01.doExerciseDate, item02.doExerciseDate);
		if(value==0){
			return 0;
		}else if(value<0){
			return -1;
		}else{
			return 1;
		}
	}
	/**
	 * 获得两个日期间隔的毫秒数.
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static long getTimesInMilliSecond(String date1,String date2){
		// An empty date1 returns -1 and an empty date2 returns 1. A dateless item therefore sorts
		// as older than a dated one.
		if((Tool.isNullOrNil(date1)&&Tool.isNullOrNil(date2)))return 0;
		if(Tool.isNullOrNil(date1))return -1;
		if(Tool.isNullOrNil(date2))return 1;
		   long milli=0;
	       // New formatter instances are created on every call, so no formatter state is shared
	       // between sorts.
	       SimpleDateFormat myFormatter=new SimpleDateFormat(DATEFORMAT);
	       
	       SimpleDateFormat myFormatterNohms =new SimpleDateFormat(DATEFORMAT_NOHMS);
	       Date date=null;
	       Date mydate=null;
	       try{
	    	   // Strings containing ':' parse as full date-time, others as date only. Each date
	    	   // is parsed on its own, so one that fails stays null and sorts like an empty date.
	    	   if(date1.contains(":"))
	    		   date = myFormatter.parse(date1);
	    	   else
	    		   date=myFormatterNohms.parse(date1); 
	       }catch(Exception e){
	    	   
	       }
	       try{
	           
	           if(date2.contains(":")){
	        	   mydate = myFormatter.parse(date2);	        	   
	           }
	           else
	        	   mydate=myFormatterNohms.parse(date2);
	           
	           
	       }catch(Exception e){
	    	   
	       }
	       // A date that failed to parse is treated exactly like an empty one: both null gives
	       // equal, and a single null sorts as older.
	       if(mydate==null&&date==null){
	    	   return 0;
	       }
	       if(date==null){
	    	     return -1;
	       }
	       if(mydate==null){
	    	   return 1;
	       }
	       // The result is the second time minus the first. It is positive when date2 is later.
	       milli=(mydate.getTime()-date.getTime());
	       return milli;

	}
}
