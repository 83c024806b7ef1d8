/*
 * Shows a tab page listing the flash or video media that the engine knows for this page's subject
 * and knowledge name. createUI inflates the layout, attaches the adapter and loads the list, then
 * marks the page created. updateFlashInfo picks entries by media type and hands them to the
 * adapter. For each row, getView builds an item view whose state depends on whether a local file
 * exists and whether the scanner is running, and it registers rows without a local file with the
 * media handler. release and list swaps free the bitmaps of the visible rows.
 */
package com.dortevio.knowledge.domain.page.textsoundview5051;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.Utils;
import com.dortevio.knowledge.database.FlashDBReader;
import com.dortevio.knowledge.domain.PageAllInfo;
import com.dortevio.knowledge.domain.PageInfo;
import com.dortevio.knowledge.domain.page.BaseTabPage;
import com.dortevio.knowledge.engine.KnowledgeMediaEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FlashPageView33 extends BaseTabPage {

    private static final String TAG = FlashPageView33.class.getSimpleName();
    protected boolean isCancel;
    protected boolean flag_started;
    private ListView mGridLayout = null;
    private PageInfo.MediaType mMediaType = null;
    private String mStrSub = null;
    private ArrayList<KnowledgeMediaEngine.Knowledge_Media_Info> mVideoListHd = new ArrayList<KnowledgeMediaEngine.Knowledge_Media_Info>();
    private ArrayList<KnowledgeMediaEngine.Knowledge_Media_Info> mVideoList = new ArrayList<KnowledgeMediaEngine.Knowledge_Media_Info>();
    private PageInfo mPageInfo = null;

    private ListAdapter mListApaper = null;

    public FlashPageView33(PageInfo pinfo, Context ctx, PageInfo.MediaType mt, String stage) {
        super(ctx, pinfo, stage);
        mPageInfo = pinfo;
        mMediaType = mt;
        mStrSub = pinfo.getSubject();
    }

    /**
     * Inflates the layout into this view and attaches a fresh adapter, so it must run before
     * updateFlashInfo touches mGridLayout or mListApaper. It clears hasCreate, which createUI sets
     * again once loading is done.
     */
    private void inti() {
        LayoutInflater.from(mCtx).inflate(R.layout.tab_page_flash33, this);
        mGridLayout = (ListView) findViewById(R.id.flashvideogridly);
        mListApaper = new ListAdapter();
        mGridLayout.setAdapter(mListApaper);

        if (mMediaType == PageInfo.MediaType.FLASH) {
            mMediaHandler.setHHLayout(false);
        }
        flag_started = false;
        hasCreate = false;
    }

    @Override
    public boolean hasCreated() {
        return hasCreate;
    }

    @Override
    public void createUI() {
        inti();
        updateFlashInfo();
        hasCreate = true;
    }

    /**
     * FLASH pages use the entries with mediaMark 2. VIDEO pages split the entries with mediaMark 1
     * into high-definition and normal lists. Any other type, or an empty chosen list, leaves the
     * adapter with its previous data.
     */
    public void updateFlashInfo() {
        List<KnowledgeMediaEngine.Knowledge_Media_Info> mediaList = null;
        if (mMediaType == PageInfo.MediaType.FLASH) {
            mediaList = getFlashList();
        } else if (mMediaType == PageInfo.MediaType.VIDEO) {
            getVideoList();
            // high-definition videos take precedence over the normal ones
            if (!mVideoListHd.isEmpty()) {
                // Tag 1 on the list view and Utils.mMark 1 record that the high-definition list is
                // shown. The normal list sets mMark to 0 and leaves the tag as it was.
                mGridLayout.setTag(1);
                mediaList = mVideoListHd;
                Utils.mMark = 1;
            } else if (!mVideoList.isEmpty()) {
                mediaList = mVideoList;
                Utils.mMark = 0;
            }
        }

        if (mediaList != null && !mediaList.isEmpty()) {
            createVideoList(mediaList);
        }
    }

    /**
     * Before new data is shown, every visible row frees its bitmap and is removed from the
     * handler. The cast holds because getView only creates FlashItemView rows.
     */
    private void createVideoList(List<KnowledgeMediaEngine.Knowledge_Media_Info> mediaList) {
        if (mMediaHandler != null) {
            int count = mGridLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                ((FlashItemView) mGridLayout.getChildAt(i)).releaseBitmap();
                mMediaHandler.removeView(mGridLayout.getChildAt(i));
            }
        }

        mListApaper.setAdapterData(mediaList);
        mListApaper.notifyDataSetChanged();
    }

    /**
     * Looks up the engine handle by subject and the media by knowledge name; the cast requires the
     * page info to be a PageAllInfo. Each entry with mediaMark 1 gets its ptFilePath replaced by
     * the local video path from the database. Entries with sourceMark 1, 2 or 3 are appended to
     * the high-definition list and all others to the normal list.
     */
    private void getVideoList() {
        int handle = KnowledgeMediaEngine.getHandleIndex(mStrSub);
        KnowledgeMediaEngine.Knowledge_Media km = KnowledgeMediaEngine.getKnowledgeMediaInfo(handle,
                ((PageAllInfo) mPageInfo).mStrKnowName);
        if (km.nMediaCount > 0) {
            for (int i = 0; i < km.nMediaCount; i++) {
                if (km.ptKnowledgeMediaInfoList[i].mediaMark == 1) {
                    km.ptKnowledgeMediaInfoList[i].ptFilePath = FlashDBReader.getInstance(
                            mCtx).getLocalVideoPath(
                            km.ptKnowledgeMediaInfoList[i].ptMediaID);
                    if (km.ptKnowledgeMediaInfoList[i].sourceMark == 1
                            || km.ptKnowledgeMediaInfoList[i].sourceMark == 2
                            || km.ptKnowledgeMediaInfoList[i].sourceMark == 3)
                        mVideoListHd.add(km.ptKnowledgeMediaInfoList[i]);
                    else
                        mVideoList.add(km.ptKnowledgeMediaInfoList[i]);
                }
            }
            // Both branches set the same layout flag, so the flag does not depend on the media
            // count.
            mMediaHandler.setHHLayout(false);
        } else {
            mMediaHandler.setHHLayout(false);
        }

    }

    /**
     * Builds a new list on each call with the entries that have mediaMark 2, and replaces each
     * entry's ptFilePath with the local flash path from the database.
     */
    private List<KnowledgeMediaEngine.Knowledge_Media_Info> getFlashList() {
        ArrayList<KnowledgeMediaEngine.Knowledge_Media_Info> mIdList = new ArrayList<KnowledgeMediaEngine.Knowledge_Media_Info>();
        int handle = KnowledgeMediaEngine.getHandleIndex(mStrSub);
        KnowledgeMediaEngine.Knowledge_Media km = KnowledgeMediaEngine.getKnowledgeMediaInfo(handle,
                ((PageAllInfo) mPageInfo).mStrKnowName);
        if (km.nMediaCount > 0) {
            for (int i = 0; i < km.nMediaCount; i++) {
                if (km.ptKnowledgeMediaInfoList[i].mediaMark == 2) {
                    km.ptKnowledgeMediaInfoList[i].ptFilePath = FlashDBReader.getInstance(
                            mCtx).getLocalFlashPath(
                            km.ptKnowledgeMediaInfoList[i].ptMediaID);
                    mIdList.add(km.ptKnowledgeMediaInfoList[i]);
                }
            }
        }
        return mIdList;
    }

    /**
     * When createUI never ran, mGridLayout is null and there are no rows to free.
     */
    @Override
    public void release() {
        super.release();
        int count = 0;
        if (mGridLayout == null) {
            count = 0;
        } else {
            count = mGridLayout.getChildCount();
        }
        for (int i = 0; i < count; i++) {
            ((FlashItemView) mGridLayout.getChildAt(i)).releaseBitmap();
            if (mMediaHandler != null)
                mMediaHandler.removeView(mGridLayout.getChildAt(i));
        }
    }

    /**
     * Keeps the caller's list by reference, not a copy. getCount is 0 until data is set.
     */
    private class ListAdapter extends BaseAdapter {

        private List<KnowledgeMediaEngine.Knowledge_Media_Info> mData = null;

        public void setAdapterData(List<KnowledgeMediaEngine.Knowledge_Media_Info> data) {
            mData = data;
        }

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData == null ? null : mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Ignores convertView and builds a new FlashItemView for every call, so each row gets
            // a fresh view and fresh state.
            KnowledgeMediaEngine.Knowledge_Media_Info kmi = mData.get(position);
            // True when the scanner is not running. In that case a row in state 203 is moved to
            // state 200.
            final boolean isrun = FlashScanner.getInstance(mCtx).isRunning() == false;
            FlashItemView view = new FlashItemView(mCtx, mStrSub);
            FlashItemView f = (FlashItemView) view;
            f.setData(kmi);
            f.setPlayCallback(mMediaHandler);

            if (isrun) {
                if (f.getState() == 203) {
                    f.setState(200);
                }
            }

            // With no usable local file, the row is registered with the handler under the URL from
            // getNewURL, but only when the database knows the media id. When the file exists, the
            // row goes to state 201.
            if (kmi.ptFilePath == null || TextUtils.isEmpty(kmi.ptFilePath)
                    || !new File(kmi.ptFilePath).exists()) {
                boolean flag = FlashDBReader.getInstance(getContext())
                        .isContainsId(kmi.ptMediaID);
                if (flag) {
                    String strurl = FlashDBReader
                            .getInstance(getContext()).getNewURL(
                                    kmi.ptMediaID);
                    if (mMediaHandler != null) {
                        mMediaHandler.addView(f, strurl);
                    }
                }
            } else {
                f.setState(201);
            }
            return view;
        }
    }
}
