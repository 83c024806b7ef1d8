/*
 * Defines where and what to search for videos: a fixed set of folders under the Storage.PATH_USB
 * and Storage.PATH_SDCARD roots, files ending in ".avy", and an id check done through VideoAccept.
 */
package com.dortevio.exam.video.search;

import java.util.ArrayList;
import java.util.List;

public class VideoSearchCondition implements ISearchCondition {

    protected final String suffix = ".avy";
    private String videoID;

    public VideoSearchCondition(String videoID) {
        this.videoID = videoID;
    }

    @Override
    public List<SearchDir> getDir() {
        String dir1 = Storage.PATH_USB;
        String dir2 = Storage.PATH_SDCARD;
        // For each root, the root itself and three subfolders are scanned without recursion and
        // six more folders recursively. Subfolder paths are formed by plain concatenation, so they
        // depend on the root string ending in a separator.
        List<SearchDir> formats = new ArrayList<SearchDir>();
        formats.add(new SearchDir(dir1, false));
        formats.add(new SearchDir(dir1 + "中学/", false));
        formats.add(new SearchDir(dir1 + "综合/", false));
        formats.add(new SearchDir(dir1 + "小学/", false));
        formats.add(new SearchDir(dir1 + "中学知识点搜学/", true));
        formats.add(new SearchDir(dir1 + "中学/中学知识点搜学/", true));
        formats.add(new SearchDir(dir1 + "综合/中学知识点搜学/", true));
        formats.add(new SearchDir(dir1 + "小学知识搜学/", true));
        formats.add(new SearchDir(dir1 + "小学/小学知识搜学/", true));
        formats.add(new SearchDir(dir1 + "综合/小学知识搜学/", true));

        // When both roots are the same string only ten entries are returned, which avoids scanning
        // the same folders twice; otherwise there are twenty.
        if (!dir2.equals(dir1)) {
        formats.add(new SearchDir(dir2, false));
        formats.add(new SearchDir(dir2 + "中学/", false));
        formats.add(new SearchDir(dir2 + "综合/", false));
        formats.add(new SearchDir(dir2 + "小学/", false));
        formats.add(new SearchDir(dir2 + "中学知识点搜学/", true));
        formats.add(new SearchDir(dir2 + "中学/中学知识点搜学/", true));
        formats.add(new SearchDir(dir2 + "综合/中学知识点搜学/", true));
        formats.add(new SearchDir(dir2 + "小学知识搜学/", true));
        formats.add(new SearchDir(dir2 + "小学/小学知识搜学/", true));
        formats.add(new SearchDir(dir2 + "综合/小学知识搜学/", true));
        }
        return formats;
    }

    @Override
    public String[] getSuffix() {
        return new String[]{ suffix };
    }

    @Override
    public boolean accept(String path) {
        // A new VideoAccept is made per call, so each path checked opens its file to read its id.
        IAccept accept = new VideoAccept(videoID);
        return accept.accept(path);
    }
}
