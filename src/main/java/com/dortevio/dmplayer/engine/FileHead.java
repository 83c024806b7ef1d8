/*
 * Has only getters, so a head built in Java reports all-zero sizes and a previewID of -1, which
 * means no preview image.
 */
package com.dortevio.dmplayer.engine;

/**
 * 动画文件头：画面尺寸、预览图位置与 id，由 JniDmplayer 填充
 */
public class FileHead {
    private int width;
    private int height;
    private int anchorPointX;
    private int anchorPointY;
    /** 预览图 id，小于 0 表示没有 */
    private int previewID = -1;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getAnchorPointX() {
        return anchorPointX;
    }

    public int getAnchorPointY() {
        return anchorPointY;
    }

    public int getPreviewID() {
        return previewID;
    }
}
