/*
 * Filters directory listings by file-name suffix while always keeping directories. The constructor
 * splits a ';'-separated list into suffixes. accept then checks whether the entry is a directory
 * and otherwise compares its lower-cased name against each stored suffix.
 */
package com.dortevio.application.filemanager;

import java.io.File;
import java.io.FilenameFilter;

/*
 * 文件过滤器，按文件名后缀过滤，文件夹总是保留
 */
class FileExplorerFilter implements FilenameFilter {
	public int filterNum = 0; //记录过滤类型的数目
	public String strListFilter = ""; //记录原始的过滤字符串
	
	public String[] strListFilters; //记录过滤类型
	
	/**
	 * Example: "jpg;;png;" splits into ["jpg", "", "png"] because split drops trailing empty
	 * strings; the empty entry is skipped, so filterNum is 2 and the last array slot stays null.
	 * Only the first filterNum slots are ever read, and a null argument throws
	 * NullPointerException.
	 */
	FileExplorerFilter(String strListFilt) {
		strListFilter = strListFilt;
        String[] strListFiltersTmp = strListFilt.split(";");
        this.filterNum = 0;
        strListFilters = new String[strListFiltersTmp.length];
        for (int i=0;i<strListFiltersTmp.length;i++) {
            if (strListFiltersTmp[i].length() > 0)
            	strListFilters[this.filterNum++] = strListFiltersTmp[i];
            else
            	continue;
        }		
	}
	@Override
    public boolean accept(File dir, String fname) {
    	// Builds the full path with a "/" separator so a File can be checked for being a
    	// directory.
    	String dirname = dir.getAbsolutePath()+"/"+fname;
 		
    	//检测是否为文件夹
    	File fileitem = new File(dirname);
    	if (fileitem.isDirectory())
    		return true;
    	
    	//检测文件名后缀
    	for (int i=0;i<this.filterNum;i++) {
    		// The match is case-insensitive and not tied to a dot, so "png" also accepts "xpng";
    		// with no suffixes only directories pass.
    		if (fname.toLowerCase().endsWith(strListFilters[i].toLowerCase()))
    			return true;
    	}
    	
        return false;
    }

}
