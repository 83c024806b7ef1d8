/*
 * Runs a video file search and exposes the hits as an indexed list. The constructor builds a
 * VideoSearchCondition for the given id and collects matching paths through UnixSearchResult. It
 * wraps each non-null path in VideoData and logs the outcome. The getters then read that fixed
 * list by position.
 */
package com.dortevio.exam.video.search;

import com.dortevio.gameplatform.PrintLog;

import java.util.ArrayList;
import java.util.List;

public class VideoSearch implements ISearch {
	protected static final String tag = "VideoSearch";
    
    /**
     * 是否打开调试信息
     */
    protected boolean debug = true;
    /**
     * Null when the search produced no path list; getCount then reports 0 and getData returns null
     * for every index.
     */
    private List<Data> list;
    
    public VideoSearch(String videoID) {
        ISearchResult searchResult = new UnixSearchResult(new VideoSearchCondition(videoID));
        List<String> paths = searchResult.getResult();
        List<Data> videos = null;
        if (paths != null) {
            log(" size = " + paths.size());
            videos = new ArrayList<Data>();
            for (String path : paths) {
                if (path != null) {
                    videos.add(new VideoData(path));
                }
            }
        }
        if (videos != null) {
            list = new ArrayList<Data>();
            for (Data data : videos) {
                if (data != null) {
                    list.add(data);
                }
            }
        }
        if (debug) {
            if (list != null) {
                for (Data data : list) {
                    log(" data = " + data);
                }
            }
        }
    }
    
    /**
     * A null id makes VideoAccept accept every file, so this lists every video found.
     */
    public VideoSearch() {
        this(null);
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public String getName(int location) {
        Object obj = getData(location);
        if (obj != null) {
            Data data = (Data) obj;
            if (data != null) {
                IName name = new PathName(data.getPath());
                return name.getName();
            }
        }
        return null;
    }

    @Override
    public byte[] getCover(int location) {
        return null;
    }

    @Override
    public Object getData(int location) {
        // Going through getCount also covers a null list, since the count is then 0.
        if (location >= 0 && location < getCount()) {
            return list.get(location);
        }
        return null;
    }

    protected static void log(int level, String msg) {
        PrintLog.printLog(tag, msg, level);
    }

    protected static void log(String msg) {
        log(1, msg);
    }
}
