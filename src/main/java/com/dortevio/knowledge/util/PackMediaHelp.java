/*
 * Wraps one media package file for one subject. intiPack initialises the package through
 * KnowledgeMediaEngine and resolves a handle for the subject. search walks the engine's search
 * results into SearchMediaItem entries, and freeRR destroys the engine handle. mValidFlag records
 * whether initialisation succeeded; freeRR only releases when it is set, so a second call does
 * nothing.
 */
package com.dortevio.knowledge.util;

import android.util.Log;

import com.dortevio.knowledge.domain.mediapack.SearchMediaItem;
import com.dortevio.knowledge.engine.KnowledgeMediaEngine;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class PackMediaHelp {
    private static final String TAG = "PackMediaHelp";
    private String mpath;
    /**
     * Engine handle index, meaningful only after intiPack has returned true.
     */
    private int handle;
    private String msubject;
    private boolean mValidFlag;
    private static PackMediaHelp ins;

    public PackMediaHelp(String sub, String path) {
        this.msubject = sub;
        mpath = path;
        mValidFlag = false;
    }

    public String getBinPath() {
        return mpath;
    }

    /**
     * Fails, in order, on an empty path or subject, on a negative init result, or on a handle
     * outside 0 to 8. Only when all checks pass is the helper marked valid.
     */
    public boolean intiPack() {
        if (StrUtil.isEmpty(mpath) || StrUtil.isEmpty(msubject)) {
            Log.e("know_error", "==param error=====" + mpath + "===" + msubject);
            return false;
        }
        int res = KnowledgeMediaEngine.initPackage(mpath);
        Log.v("media", "initPackage ----res : " + res);
        if (res < 0) {
            Log.e("media", "=====intimedia==res=" + res);
            return false;
        }
        handle = KnowledgeMediaEngine.getHandleIndex(msubject);
        Log.v("media", "=====handle======" + handle);
        // Accepted handles are 0 through 8 inclusive; for example, 9 or -1 fails.
        if (handle < 0 || handle > 8) {
            Log.e("media", "=====intimedia==getHandleIndex=" + handle);
            return false;
        }
        Log.v("media", "=====handle======" + handle);
        mValidFlag = true;

        return true;
    }

    public void freeRR() {
        if (mValidFlag) {
            // The flag is cleared before the engine is destroyed, so a repeated call skips the
            // destroy.
            mValidFlag = false;
            KnowledgeMediaEngine.destoryEngine(handle);
        }
    }

    public boolean isValid() {
        return mValidFlag;
    }

    /**
     * Returns null, not an empty list, when the engine finds nothing for the keyword. Otherwise it
     * returns one item per knowledge entry across all media hits, which may be an empty list.
     */
    public List<SearchMediaItem> search(String ptKeyWord, String tsubject) {
        List<SearchMediaItem> rlist = new ArrayList<>();
        Log.d("search", "PackMediaHelp==key =" + ptKeyWord);
        KnowledgeMediaEngine.Knowledge_SearchMedia rr = KnowledgeMediaEngine.getSearchInfo(handle, ptKeyWord);
        if (rr == null) {
            Log.d("search", "PackMediaHelp==search no Media===============");
            return null;
        }
        Log.d("search", "==nMediaCount=" + rr.nMediaCount);
        for (int i = 0; i < rr.nMediaCount; i++) {
            KnowledgeMediaEngine.Knowledge_SearchMedia_Info kkk = rr.ptSearchMediaInfoList[i];
            KnowledgeMediaEngine.Knowledge_SearchMediaInfo knowinfo = KnowledgeMediaEngine.getSearchKnowInfo(handle, kkk.nSearchMediaInfoAddr);
            int count = knowinfo.nKnowCount;
            Log.d("search", "==media------ nKnowCount===============" + count);
            KnowledgeMediaEngine.Knowledge_KnowInfo[] knowArr = knowinfo.ptKnowList;
            for (int j = 0; j < knowArr.length; j++) {
                int nKnowNo = knowArr[j].nKnowNo;
                int videono = knowArr[j].nKnowIndoNo;
                KnowledgeMediaEngine.Knowledge_Media km = KnowledgeMediaEngine.getKnowInfo(handle, nKnowNo);
                String strKnowName;
                // Drops the text from the last hyphen onward; for example, "Fractions-2" becomes
                // "Fractions", and a name without a hyphen is kept whole.
                int pos = km.ptKnowledgeName.lastIndexOf("-");
                if (pos != -1) {
                    strKnowName = km.ptKnowledgeName.substring(0, pos);
                } else {
                    strKnowName = km.ptKnowledgeName;
                }

                SearchMediaItem searchitem = new SearchMediaItem(strKnowName);
                // nKnowIndoNo indexes this knowledge's media list to pick the single media for
                // this hit.
                searchitem.singMedia = km.ptKnowledgeMediaInfoList[videono];
                searchitem.subject = tsubject;
                rlist.add(searchitem);
            }
        }
        return rlist;
    }

}
