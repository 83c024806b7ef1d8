/*
 * Contract for a flash item that may be bundled, local or online. It exposes the item's name, id,
 * file path, web URL, load info, data and video item.
 */
package com.dortevio.knowledge.domain.page.textsoundview5051;

public interface FlashInfo {
    public enum T {
        tt,
        mm
    }

    /**
     * Type codes for in-package, local and online items, numbered 100 to 102.
     */
    int TYPE_IN_PACKAGE = 100;
    int TYPE_LOCAL = 101;
    int TYPE_ONLINE = 102;

    String getName();

    String getId();

    String getFilePath();

    LoadInfo getLoadInfo();

    void setLoadInfo(LoadInfo loadInfo);

    String getWebUrl();

    void setWebUrl(String webUrl);

    void setFilePath(String filePath);

    int getAddr();

    int getMyType();

    void setMyType(int type);

    FlashNetObj.FlashData getFlashData();

    String getFileNameSuff();

    boolean isInPackage();

    VideoItem getVitem();
}
