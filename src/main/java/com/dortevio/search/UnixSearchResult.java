/*
 * Runs a file search at construction. For each SearchDir from the condition, it lists files
 * matching the condition's suffixes, either recursively or one level deep, and appends their
 * absolute paths in directory order. It then removes every path that the condition's accept
 * rejects. The nested SearchFileFilter lets directories through so recursion can reach them, and
 * keeps files by case-insensitive suffix. getResult returns the internal list itself, which is
 * null when the condition or its directory list is null or empty.
 */
package com.dortevio.search;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// Unix搜索结果
public class UnixSearchResult implements ISearchResult {

	private List<String> list;
	
	public UnixSearchResult (ISearchCondition searchCondition) {
		if (searchCondition != null) {
			// 得到要搜索的目录
			List<SearchDir> listDir = searchCondition.getDir ();
			if (listDir != null) {
				int size = listDir.size ();
				if (size > 0) {
					// The list exists only when there is at least one directory, so search never
					// appends to a null list.
					list = new ArrayList<String> ();
					FileFilter searchFileFilter = new SearchFileFilter (searchCondition.getSuffix ());
					for (int i = 0; i < size; i++) {
						SearchDir searchDir = listDir.get (i);
						if (searchDir != null) {
							String dir = searchDir.getDir ();
							if (dir != null) {
								File f = new File (dir);
								search (f, searchFileFilter, searchDir.isRecursion ());
							}
						}
					}
				}
			}
			// 判断搜索条件是否接收并删除不接收的搜索路径
			if (list != null) {
				Iterator<String> it = list.iterator ();
				while (it.hasNext ()) {
					String path = it.next ();
					// Acceptance runs only after every directory has been scanned, and
					// Iterator.remove is used because removing inside a for-each loop would throw
					// ConcurrentModificationException.
					if (!searchCondition.accept (path)) {
						it.remove ();
					}
				}
			}
		}
	}
	
	// 得到Unix搜索结果
	// Get the results of Unix search 
	@Override
	public List<String> getResult () {
		return list;
	}
	
    // 搜索结果过滤
    // Search Results filter    
    class SearchFileFilter implements FileFilter {

        private String[] suffix;
        
    	// 构造搜索结果过滤类
    	// Construct search result class filter    	
    	public SearchFileFilter (String[] suffix) {
    		this.suffix = suffix;
    	}
    	
        // 只接收指定的后缀名文件列表
        // Only to receive a specified list of file suffix name
    	
        public boolean accept (File pathname) {
    		// Directories always pass, so that listFiles returns subdirectories for recursion;
    		// missing entries, and entries that are neither file nor directory, are rejected.
    		if (pathname != null && pathname.exists ()) {
    			// 如果是目录直接返回true
    			if (pathname.isDirectory ()) {
    				return true;
    			}
    			// 如果是文件进行过虑
    			else if (pathname.isFile ()) {
    				String name = pathname.getName ();
    				if (name != null) {
    					name = name.toLowerCase ();
    					if (suffix == null) {
    						return true;
    					}
    					else {
    	    				for (String sf : suffix) {
    	    					// Both sides are lowercased, so the suffix ".ZSDB" matches
    	    					// "Math.zsdb"; a null suffix array accepts every file, and a null
    	    					// element is skipped.
    	    					if (sf != null && name.endsWith (sf.toLowerCase ())) {
    	    						return true;
    	    					}
    	    				}
    					}
    				}
    			}
    		}
    		return false;
    	}
    	
    }
    
	// 搜索在目录中的文件路径
    private void search (File f, FileFilter searchFileFilter, boolean recursion) {
    	// 判断文件或是目录是否存在
    	if (f != null && f.exists ()) {
    		// 处理目录
    		if (f.isDirectory ()) {
    		    // listFiles returns null when the directory cannot be read, and that case adds
    		    // nothing.
    		    File files[] = f.listFiles (searchFileFilter);
    		    if (files != null) {
    			    if (recursion) {
    		        	for (File file: files) {
    		        		// Each child re-enters search: subdirectories are listed again, and
    		        		// files reach the file branch, where the filter is checked once more
    		        		// before the path is added.
    		        		search (file, searchFileFilter, recursion);
        		    	}
        		    }
        		    else {
        		    	// Without recursion, subdirectories let through by the filter are dropped
        		    	// here, and only direct files are kept.
        		    	for (File file: files) {
        		    		if (file != null) {
        			    		if (file.isFile ()) {
        		    				list.add (file.getAbsolutePath ());
        		    			}
        		    		}
        		    	}
        		    }
    		    }
    		}
    		// 处理文件
    		else {
    			if (searchFileFilter == null || searchFileFilter.accept (f)) {
    				list.add (f.getAbsolutePath ());
    			}
    		}
    	}
    }

}
