/*
 * Collects absolute paths of files that match an ISearchCondition. The constructor walks each
 * SearchDir the condition returns. It uses SearchFileFilter to keep subdirectories and
 * suffix-matching files, and either descends into subfolders or reads only a folder's direct
 * files. It then drops every path the condition's accept rejects. The list is built once and
 * getResult hands it out as is.
 */
package com.dortevio.exam.video.search;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UnixSearchResult implements ISearchResult {
    
    /**
     * Stays null when the condition is null or its directory list is null or empty, while an empty
     * list means the search ran and nothing matched. Paths are not de-duplicated across SearchDir
     * entries.
     */
    private List<String> list;
    
    public UnixSearchResult(ISearchCondition searchCondition) {
        if (searchCondition != null) {
            List<SearchDir> searchDirectories = searchCondition.getDir();
            if (searchDirectories != null) {
                int length = searchDirectories.size();
                if (length > 0) {
                    list = new ArrayList<String>();
                    // Built once and shared by every directory, so getSuffix is read from the
                    // condition a single time.
                    FileFilter ff = new SearchFileFilter(searchCondition.getSuffix());
                    for (int i = 0; i < length; ++i) {
                        SearchDir searchDirectory = searchDirectories.get(i);
                        if (searchDirectory != null) {
                            String dir = searchDirectory.getDir();
                            if (dir != null) {
                                File newFile = new File(dir);
                                search(newFile, ff, searchDirectory.isRecursion());
                            }
                        }
                    }
                }
            }
            if (list != null) {
                Iterator<String> iterator = list.iterator();
                while (iterator.hasNext()) {
                    String f = iterator.next();
                    if (!searchCondition.accept(f)) {
                        // Removing through the iterator keeps the traversal valid; list.remove
                        // inside a for-each loop would throw ConcurrentModificationException.
                        iterator.remove();
                    }
                }
            }
        }
    }

    @Override
    public List<String> getResult() {
        return list;
    }
    
    /**
     * In recursive mode each filtered entry is passed back here, so subdirectories are descended
     * and files reach the non-directory branch, which checks the filter again. Non-recursive mode
     * adds only regular files directly inside f and ignores its subfolders. A missing path adds
     * nothing.
     */
    private void search(File f, FileFilter ff, boolean recursion) {
        if (f != null && f.exists()) {
            if (f.isDirectory()) {
                File[] files = f.listFiles(ff);
                if (files != null) {
                    if (recursion) {
                        for (File file : files) {
                            search(file, ff, recursion);
                        }
                    } else {
                        for (File file : files) {
                            if (file == null) continue;
                            if (file.isFile()) {
                                list.add(file.getAbsolutePath());
                            }
                        }
                    }
                }
            } else {
                if (ff != null) {
                    if (ff.accept(f)) {
                        list.add(f.getAbsolutePath());
                    }
                } else {
                    list.add(f.getAbsolutePath());
                }
            }
        }
    }

    class SearchFileFilter implements FileFilter {
        
        private String[] suffix;
        
        public SearchFileFilter(String[] suffix) {
            this.suffix = suffix;
        }
        
        @Override
        public boolean accept(File pathname) {
            if (pathname != null && pathname.exists()) {
                // Directories always pass so that recursive search can walk into them.
                if (pathname.isDirectory()) {
                    return true;
                }
                if (pathname.isFile()) {
                    String name = pathname.getName();
                    if (name != null) {
                        // Matching is case-insensitive: with suffix ".avy", "CLIP.AVY" lowercases
                        // to "clip.avy" and is accepted. A null suffix array accepts every file,
                        // and null entries are skipped.
                        name = name.toLowerCase();
                        if (suffix == null) return true;
                        for (String sf : suffix) {
                            if (sf != null) {
                                sf = sf.toLowerCase();
                                if (name.endsWith(sf)) return true;
                            }
                        }
                    }
                }
            }
            return false;
        }
    }
}
