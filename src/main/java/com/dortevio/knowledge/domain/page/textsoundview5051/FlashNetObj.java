/*
 * Holds one flash item received from the network, or rebuilt from stored fields, and exposes it
 * through the FlashInfo interface. Its data lives in a nested FlashData record that getFlashData
 * hands out directly, so a path set through setFilePath is seen by every holder of that record.
 * The item reports type 102 until setMyType changes it, address -1, no video item and not in a
 * package. Its load progress is whatever LoadInfo was last set.
 */
package com.dortevio.knowledge.domain.page.textsoundview5051;

import android.text.TextUtils;

public class FlashNetObj implements FlashInfo {

    private final boolean flag_local = false;
    private FlashData mfData;
    private int mType;
    private LoadInfo mloadInfo;

    public FlashNetObj(ResponseFlashData data) {
        mfData = new FlashData(data);
        mType = 102;

    }

    public FlashNetObj(String kname, String fid, String fname, String furl, String fpath, String sid) {
        mfData = new FlashData(kname, fid, fname, furl, fpath, sid);
        mType = 102;
    }

    @Override
    public int getAddr() {
        return -1;
    }

    /**
     * Caches the display name from the first getName call, so later changes to the id or URL in
     * FlashData do not change the name.
     */
    private String mName;

    @Override
    public String getName() {
        if (mName != null) return mName;

        // A null or empty id falls back to the last URL segment; for example, id "" with URL
        // "x/clip.ewf" gives "clip.ewf".
        if (TextUtils.isEmpty(mfData.kpvideoid)) {
            mName = getNameFromUrl(mfData.flie_url);
        } else {
            mName = mfData.kpvideoid;
        }
        return mName;
    }


    /**
     * Returns the text after the last '/', or the whole string if it has none. For example,
     * "a/b/c.ewf" gives "c.ewf". A null tturl gives "".
     */
    public static String getNameFromUrl(String tturl) {
        if (tturl == null) {
            return "";
        }
        int t = tturl.lastIndexOf("/");
        return tturl.substring(t + 1);
    }

    @Override
    public VideoItem getVitem() {
        return null;
    }

    @Override
    public boolean isInPackage() {
        return flag_local;
    }

    @Override
    public int getMyType() {
        return mType;
    }

    @Override
    public void setMyType(int type) {
        this.mType = type;
    }

    @Override
    public FlashData getFlashData() {
        return mfData;
    }

    @Override
    public String getFilePath() {
        return mfData.fPath;
    }

    @Override
    public void setFilePath(String tfpath) {
        mfData.fPath = tfpath;
    }

    @Override
    public String getFileNameSuff() {
        return getNameFromUrl(mfData.flie_url);
    }

    @Override
    public String getId() {
        return mfData.kpvideoid;
    }

    public String getKName() {
        return mfData.kName;
    }

    public String getUrl() {
        return mfData.flie_url;
    }

    @Override
    public String toString() {
        return "FlashNetObj::id: " + getId() + " kname: " + getKName() +
                ", url: " + getUrl() + ", path: " + getFilePath();
    }

    @Override
    public String getWebUrl() {
        return getUrl();
    }

    @Override
    public void setWebUrl(String turl) {
        // Always throws; the web URL can only come from the URL stored in FlashData.
        throw new RuntimeException("setWebUrl");
    }

    @Override
    public LoadInfo getLoadInfo() {
        return mloadInfo;
    }

    @Override
    public void setLoadInfo(LoadInfo linfo) {
        mloadInfo = linfo;
    }

    public static class FlashData {
        String fName;
        String kName;
        String flie_url;
        String subjectId;
        String kpvideoid;
        String fPath; //存储路径

        /**
         * fName takes interface_param when it is non-null and non-empty, otherwise the last URL
         * segment. kpvideoid takes interface_param unchanged, so it may be empty. fPath stays null
         * until setFilePath is called.
         */
        public FlashData(ResponseFlashData data) {
            if (data.getInterface_param() != null && !"".equals(data.getInterface_param())) {
                fName = data.getInterface_param();
            } else {
                fName = getNameFromUrl(data.getFile_url());
            }
            kName = data.getKpname();
            flie_url = data.getFile_url();
            subjectId = data.getSubjected();
            kpvideoid = data.getInterface_param();
        }

        /**
         * fid becomes kpvideoid, the id that getId returns and that getName prefers.
         */
        public FlashData(String kname, String fid, String fname, String furl, String fpath, String sid) {
            kName = kname;
            fName = fname;
            flie_url = furl;
            kpvideoid = fid;
            fPath = fpath;
            subjectId = sid;
        }

        public String getName() {
            return fName;
        }

        public String getUrl() {
            return flie_url;
        }
    }


}
