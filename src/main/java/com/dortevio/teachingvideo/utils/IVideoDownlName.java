/*
 * Callback that receives a video download name string.
 */
package com.dortevio.teachingvideo.utils;

public interface IVideoDownlName {
    void onVideoDownlName(String szName);
}
