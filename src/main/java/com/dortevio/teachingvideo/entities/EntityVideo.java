/*
 * Holds one video row of the xUtils table "video": a caller-set string key, an id name, a display
 * name, the video URL, a file type, subtitle and exam flags, and a handout URL. The file type is
 * read and written through getVideotype and setVideotype. isFlash tests it against TYPE_FLASH.
 */
package com.dortevio.teachingvideo.entities;

import android.util.Log;

import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "video")
public class EntityVideo {

    /**
     * Values for filetype: 3 for the flash format and 4 for the video format, per the field
     * comment.
     */
    public static final int TYPE_FLASH = 3;
    public static final int TYPE_VIDEO = 4;

    @NoAutoIncrement
    @NotNull
    private String id;

    private String idName;

    private String name;

    private String videoUrl;

    //视频版本格式，3 flash, 4 视频

    private int filetype;


    private boolean hasSubtitle;//是否有字幕
    private boolean hasVideoExam;
    private String handoutUrl;



    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns filetype; the accessor name differs from the field name.
     */
    public int getVideotype() {

        return filetype;
    }

    /**
     * True only when filetype is 3. A value of 4, 0 or anything else gives false.
     */
    public boolean isFlash(){
        return filetype ==TYPE_FLASH;
    }

    /**
     * A file type of 0 is logged as an error but is still stored. The setter rejects nothing.
     */
    public void setVideotype(int filetype) {

        if (filetype==0){
            Log.e("setFiletype","setFiletype:"+filetype);
        }
        this.filetype = filetype;
    }

    public void setIdName(String idName) {
        this.idName = idName;
    }


    public String getIdName() {
        return idName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isHasSubtitle() {
        return hasSubtitle;
    }

    public void setHasSubtitle(boolean hasSubtitle) {
        this.hasSubtitle = hasSubtitle;
    }

    public boolean isHasVideoExam() {
        return hasVideoExam;
    }

    public void setHasVideoExam(boolean hasVideoExam) {
        this.hasVideoExam = hasVideoExam;
    }

    public String getHandoutUrl() {
        return handoutUrl;
    }

    public void setHandoutUrl(String handoutUrl) {
        this.handoutUrl = handoutUrl;
    }
}
