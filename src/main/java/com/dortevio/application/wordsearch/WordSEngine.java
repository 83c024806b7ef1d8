/*
 * Looks a word up in a native dictionary engine. It opens the first of six fixed candidate files
 * that the engine accepts, searches for the word, then closes the engine again. The calls must run
 * in the order WDS_Init, WDS_Search, WDS_Final. The chosen path and the hit index are left in the
 * static fields of WordSObj.
 */
package com.dortevio.application.wordsearch;

import com.dortevio.system.NEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class WordSEngine {
	static {
		 // Runs once when the class loads, so the native methods are bound before any of them is
		 // called.
		 System.loadLibrary("wdsearchengine");
	}
	
	/**
	 * Roots are joined by "&&" and split apart again by getFileDir.
	 */
	private static String rootPath = "/mnt/internalstorage&&/mnt/sdcard";
	private static String strfilter = ".ssl";
    // only use single word  dictionary
	private static String mStrS = NEnvironment.getInternalStorageDirectory().getAbsolutePath();
	private static String mStrU = NEnvironment.getExternalStorageDirectory().getAbsolutePath();
	private static String SSLPath1 = mStrU + "/" + "万维搜学" + "/" +"单词搜学1.1.ssl";
	private static String SSLPath2 = mStrU + "/" + "单词搜学1.1.ssl";
	private static String SSLPath3 = mStrS + "/" + "万维搜学" + "/" +"单词搜学1.1.ssl";
	private static String SSLPath4 = mStrS + "/" +"单词搜学1.1.ssl";
	private static String SSLPath5 = mStrU + "/" + "综合" + "/" +"单词搜学1.1.ssl";
	private static String SSLPath6 = mStrS + "/" +  "综合" + "/" +"单词搜学1.1.ssl";
	private static List<String> paths = new ArrayList<String>();

	public native static int WDS_Init(String DataPath);
	
	public native static int WDS_Search(String Value, int All);
	
	public native static int WDS_Final();
	
	public native static boolean WDS_TestFileFormat(String DataPath);
	
	/**
	 * Walks each root recursively. Every readable file whose path contains strfilter and that
	 * WDS_TestFileFormat accepts is appended to the shared paths list.
	 */
	private static void getFileDir(String strPath) {
		String[] arrayStrPath = strPath.split("&&");
		for(int k=0;k<arrayStrPath.length;k++) {
			File f = new File(arrayStrPath[k]);
			File[] files = f.listFiles();
			for(int i=0;i<files.length;i++) { 
				File file=new File(files[i].getPath());
				if(file.canRead()) {
					if(file.isDirectory()) { 
						getFileDir(files[i].getPath());
					}else {
						if(files[i].getPath().lastIndexOf(strfilter) != -1) {
							boolean flag = WDS_TestFileFormat(files[i].getPath());
							if(flag == true) {
								paths.add(files[i].getPath());
							}
						}
					}
				}
			}
		}	
	}
	
	public static class WordSObj {
		/**
		 * Set only on a hit and not cleared on a miss, so it can still hold the index from an
		 * earlier call.
		 */
		public static int index = -1; 
		public static String strPath = "";
	}
		
	public static boolean isWordNetOf(String word) {
			paths.clear();
			paths.add(SSLPath1);
			paths.add(SSLPath2);
			paths.add(SSLPath3);
			paths.add(SSLPath4);
			paths.add(SSLPath5);
			paths.add(SSLPath6);
			WordSObj.strPath = "";
			// List order sets priority: the first path for which WDS_Init returns 0 is kept, and
			// later paths are not tried.
			for(int i=0; i<paths.size(); i++) {
				int size = WDS_Init(paths.get(i));
				if(0 == size) {
					WordSObj.strPath = paths.get(i);
					break;
				}
			}
   		    // No file was opened, so the method returns without calling WDS_Final.
   		    if(null == WordSObj.strPath || WordSObj.strPath.length()<=0 || WordSObj.strPath.equals("")) {
				return (boolean)false;
			}
			if(null == word || word.length()<=0 || word.equals("")) {
				WDS_Final();
				return (boolean)false;
			}
			
			String str = "";
			// A 40-character word is cut to its first 31 characters, while a word of 30 or fewer
			// passes unchanged.
			if(word.length()>30) {
				str = word.substring(0,31);
			}else {
				str = word;
			}
			
			int index = WDS_Search(str, 1);
			// A negative index means no match; both branches close the engine before returning.
			if(index < 0) {
				WDS_Final();
				return false;
			}else {
		         WordSObj.index = index;
		         WDS_Final();
		         return true;
			}
	}
}
