/*
 * Defines how subtitles are loaded into a subtitle view: from a local path, or from numeric ids
 * with a show flag.
 */
package com.dortevio.teachingvideo.utils;

import com.dortevio.teachingvideo.widgets.videosubtitle.IVideoSubtitleView;

/**
 * 播放器注入字幕方法
 */
public interface IVideoSubtitleDataUtil {

    void startGetData(IVideoSubtitleView subtitleView, String localpath);

    void startGetData(IVideoSubtitleView subtitleView, int songid, int stypeid, int alumnusid, int alumnusclss, boolean bolSubtitleShow);

}
