/*
 * Callback interface that receives a single URL string through onDonwlUrl.
 */
package com.dortevio.teachingvideo.utils;

public interface IDonwlUrl {
    void onDonwlUrl(String url);

}
