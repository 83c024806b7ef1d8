/*
 * Renders one tab page of knowledge content as a RelativeLayout, and acts as both the tag handler
 * and the image getter for the HTML that subclasses parse into their text. The static getInstance
 * picks a subclass from the page flag and then attaches the shared media handler. While the HTML
 * is parsed, getDrawable loads inline pictures and handleTag turns custom tags into spans. Media
 * tags append one placeholder character and cover it with a FlowSpan that carries a live view.
 * Binary media is written to a cache directory made for each instance. The created players,
 * animations and buttons are kept in lists, so that release, stopTmSound and resetOnInVisiable can
 * free, pause or reset them, and the private Handler shows play buttons again after playback ends.
 */
package com.dortevio.knowledge.domain.page;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.arithmetic.CalculatorView;
import com.dortevio.dmplayer.DmplayerView;
import com.dortevio.knowledge.MathMLUtils;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.UnicodeParser;
import com.dortevio.knowledge.Utils;
import com.dortevio.knowledge.database.FlashDBReader;
import com.dortevio.knowledge.domain.FlashPicItem;
import com.dortevio.knowledge.domain.PageAllInfo;
import com.dortevio.knowledge.domain.PageInfo;
import com.dortevio.knowledge.domain.page.exam.ExamPageView;
import com.dortevio.knowledge.domain.page.prac.PracGetMock;
import com.dortevio.knowledge.domain.page.prac.PracV;
import com.dortevio.knowledge.domain.page.textsoundview5051.ChangeVideoInterface;
import com.dortevio.knowledge.domain.page.textsoundview5051.FlashItemView;
import com.dortevio.knowledge.domain.page.textsoundview5051.FlashScanner;
import com.dortevio.knowledge.domain.page.textsoundview5051.MediaHandlerImpl;
import com.dortevio.knowledge.domain.page.textsoundview5051.TeacherDirection;
import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.knowledge.engine.KnowledgeMediaEngine;
import com.dortevio.knowledge.tools.OtherUtils;
import com.dortevio.knowledge.tools.SectionSpan;
import com.dortevio.knowledge.ui.test.KnowFace;
import com.dortevio.knowledge.util.KnowUtil;
import com.dortevio.mathmodel.MathModelView;
import com.dortevio.mathmodel.Utils.LibType;
import com.dortevio.textpage.text.Html;
import com.dortevio.textpage.text.method.WordMovementMethod;
import com.dortevio.textpage.text.style.FlowSpan;
import com.dortevio.textpage.text.style.ImageSpan;
import com.dortevio.textpage.text.style.URLSpan;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

/**
 * 知识生活点各个Tab页基类
 */
public abstract class BaseTabPage extends RelativeLayout implements Html.TagHandler,
        Html.ImageGetter {

    private static final String TAG = "BaseTabPage";

    /**
     * Starts false, and hasCreated() returns it as it stands.
     */
    protected boolean hasCreate = false;

    /**
     * Assigned by setMediaHandler, which getInstance calls only after the subclass constructor has
     * run. handleTag passes it to each video item as the play callback and uses it to queue
     * downloads, and checks it for null only before queuing.
     */
    protected MediaHandlerImpl mMediaHandler;
    /**
     * Created in the constructor, so it is non-null for any instance; setCallBack hands the
     * word-selection callback to it.
     */
    protected WordMovementMethod mKnowStudyMovementMethod = null;
    protected WordMovementMethod.Callback mCallback = null;
    /**
     * Set to true by startMedia once a model, DM animation or SWF view has been embedded.
     */
    protected boolean mHasHardwareAccelerated = false;
    /**
     * Walked by resetOnInVisiable, which resumes and then pauses each WebView.
     */
    private List<WebView> mWebViewList = new ArrayList<WebView>();
    /**
     * Ids of SWF play buttons. Each id serves both as the button's view id and as the Handler
     * message code, so resetOnInVisiable can cancel pending messages and find the button with the
     * same number.
     */
    private List<Integer> mMsgIdList = new ArrayList<Integer>();
    /**
     * Model views created for media type 1; stopTmSound pauses every entry.
     */
    private List<MathModelView> mTmList = new ArrayList<MathModelView>();
    /**
     * Video items built from vvideo tags; release frees their bitmaps and empties the list.
     */
    private List<FlashItemView> mFlashItemViewList = new ArrayList<FlashItemView>();
    /**
     * Frame animations built for media type 6; release recycles every frame bitmap and empties the
     * list.
     */
    private List<AnimationDrawable> mADList = new ArrayList<AnimationDrawable>();

    /**
     * Per-instance folder for media extracted to files, named after the construction time in
     * milliseconds.
     */
    private String mCacheDir = null;
    /**
     * Appended to SWF file names, so two SWFs written within the same millisecond still get
     * different files.
     */
    private int mSwfCount = 0;

    /**
     * File suffixes chosen in startMedia for media types 1, 2 and 3 in that order.
     */
    private static final String YY_SUFFIX = ".yyt";
    private static final String TJ_SUFFIX = ".DMS";
    private static final String DM_SUFFIX = ".NPKT";
    /**
     * Subject of the page. It selects the engine handle for every media lookup and is passed on to
     * the media handler.
     */
    public String mStrSub = null;

    protected String mStage = "";

    /**
     * Time of the last accepted click. Link buttons and SWF buttons share it, so a click on any of
     * them blocks the others for the debounce window (1 s for links, 2 s for SWF).
     */
    private long mStartTime = 0;

    public void setChangeVideo(ChangeVideoInterface cvi) {
        // Only stored here; subclasses read it through the protected field.
        mChangeVideo = cvi;
    }

    /**
     * 设置选词回调
     */
    public void setCallBack(WordMovementMethod.Callback cb) {

        // Both the movement method and the field get the callback, so subclasses that read
        // mCallback see the same object that the text's word selection uses.
        mKnowStudyMovementMethod.setCallback(cb);
        mCallback = cb;

    }

    public void setDrawableWidth(int with) {
        // Upper bound in pixels for inline picture width in getDrawable; wider pictures are
        // rescaled to it.
        mDrawableWidth = with;
    }

    public void setHasMedia(boolean hasMedia) {
        // Chooses which bottom offset limits the height of the SWF player window in the SWF click
        // handler.
        mIsHasMedia = hasMedia;
    }

    /**
     * 试题查看，以及答案显示
     */
    public static BaseTabPage getInstance(PageInfo pageInfo,
                                          Context ctx, MediaHandlerImpl handler, String stage, boolean isDemoMode, boolean isShowAnswer, String grade, boolean isPush) {
        // Flags 83 and 96 cast ctx to KnowFace, so for them the context must implement it. Flags
        // 80 and 81 both give a TeacherDirection. Any other flag returns null and leaves the
        // handler untouched.
        BaseTabPage resView = null;
        PageInfo pinfo = pageInfo;
        if (pinfo.getPageFlag() == 83) {
            ExamPageView ev = new ExamPageView(pinfo, ctx,
                    handler, stage);
            ev.setKnowFace((KnowFace) ctx);
            resView = ev;
        } else if (pinfo.getPageFlag() == 96) {
            PracV pv = new PracV(pinfo, ctx, stage, isDemoMode, isShowAnswer, grade, isPush);
            // The practice page gets its questions from a PracGetMock instance set as its fetch
            // interface.
            PracGetMock gf = new PracGetMock();
            pv.setFetchQustionFace(gf);
            pv.setKnowFace((KnowFace) ctx);
            resView = pv;
        } else if (pinfo.getPageFlag() == 80) {
            TeacherDirection tv = new TeacherDirection(pinfo, ctx, stage);
            resView = tv;
        } else if (pinfo.getPageFlag() == 81) {
            TeacherDirection tv = new TeacherDirection(pinfo, ctx, stage);
            resView = tv;
        }
        // Every page returned here gets the handler, and setMediaHandler calls handler.setSub at
        // once, so the handler must be non-null whenever a page is built.
        if (resView != null) {
            resView.setMediaHandler(handler);
        }
        return resView;
    }

    public BaseTabPage(Context ctx, PageInfo pinfo, String stage) {
        super(ctx);
        mPageInfo = pinfo;
        mCtx = ctx;
        mStage = stage;
        mStrSub = pinfo.getSubject();
        Log.v(TAG, "mStrSub : " + mStrSub);
        // Must exist before setCallBack is called, since that method uses it without a null check.
        mKnowStudyMovementMethod = new WordMovementMethod(getContext());
        // These four flags are the same ones for which getDrawable loads pictures. For them the
        // width cap is the screen width minus the left and right margins; for example 800 − 20 −
        // 20 = 760 px. Pages with other flags keep 0 until setDrawableWidth is called.
        if (mPageInfo.getPageFlag() == 80
                || mPageInfo.getPageFlag() == 81
                || mPageInfo.getPageFlag() == 83
                || mPageInfo.getPageFlag() == 256) {
            DisplayMetrics dm = mCtx.getResources().getDisplayMetrics();
            mDrawableWidth = dm.widthPixels
                    - mCtx.getResources()
                    .getDimensionPixelSize(R.dimen.gs_leftmargin)
                    - mCtx.getResources()
                    .getDimensionPixelSize(R.dimen.gs_rightmargin);

        }
        // The folder name uses the current millisecond. makeDirAvaliable is called before any
        // media file is written into it by startMedia.
        mCacheDir = KnowUtil.CACHE_ROOT_DIR + "/"
                + System.currentTimeMillis();
        KnowUtil.makeDirAvaliable(mCacheDir);
    }

    /**
     * 释放Flash条目与帧动画占用的位图资源
     */
    public void release() {
        // Bitmaps held by the video items are freed first, then the list is emptied, so a second
        // call finds nothing to free.
        int count = mFlashItemViewList.size();
        for (int i = 0; i < count; i++) {
            mFlashItemViewList.get(i).releaseBitmap();
        }
        mFlashItemViewList.clear();

        count = mADList.size();
        for (int i = 0; i < count; i++) {
            AnimationDrawable ad = mADList.get(i);
            // Each frame is cast to BitmapDrawable, so every frame added to a tracked animation
            // must be one. Frames with no bitmap are skipped.
            for (int m = 0; m < ad.getNumberOfFrames(); m++) {
                BitmapDrawable bd = (BitmapDrawable) ad.getFrame(m);
                Bitmap b = bd.getBitmap();
                if (b != null) {
                    b.recycle();
                }

            }

        }
        // Emptying the list after recycling stops a later call from recycling the same bitmaps
        // again.
        mADList.clear();

    }

    /**
     * 该组件是否已经创建
     *
     * @return
     */
    public boolean hasCreated() {
        return hasCreate;
    }

    /**
     * 测试用的函数，正常情况下，用不到
     *
     * @param text
     * @return
     */
    protected TextView test_getTextView(String text) {
        // Black text at 24 dip, built on mCtx.
        TextView tev = new TextView(mCtx);
        tev.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        tev.setTextColor(Color.BLACK);
        tev.setText(text);
        return tev;
    }

    /**
     * 当该界面onPause时，处理对应的事件
     */
    public void resetOnPause() {
    }

    public void stopTmSound() {
        // The list is not cleared, so the same views can be paused again on a later call.
        if (mTmList.size() > 0) {
            for (int i = 0; i < mTmList.size(); i++) {
                mTmList.get(i).pause();
            }
        }
    }

    /**
     * 当界面对用户不可见时， 把所有的播放动画都停止
     */
    public void resetOnInVisiable() {
        for (int i = 0; i < mWebViewList.size(); i++) {
            // 先将WebView的播放状态改为true，然后调用onPause将其停止。
            mWebViewList.get(i).onResume();
            mWebViewList.get(i).onPause();
        }
        // For each SWF button id, every pending message with that code is removed, and the button
        // is made visible and raised, so an interrupted playback does not leave the button hidden.
        // findViewById finds it only while it is attached under this page.
        if (mMsgIdList != null) {
            for (int i = 0; i < mMsgIdList.size(); i++) {
                while (mHandler.hasMessages(mMsgIdList.get(i))) {
                    mHandler.removeMessages(mMsgIdList.get(i));
                }
                Button bt = (Button) findViewById(mMsgIdList.get(i));
                if (bt != null) {
                    bt.setVisibility(View.VISIBLE);
                    bt.bringToFront();
                }
            }
        }

    }

    /**
     * 关闭该TabPage的硬件加速
     */
    public void closeViewHardAccelerated() {
        // Software layers make the whole page draw without hardware acceleration.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * 当创建页面时，向DB中取图片资源
     *
     * @param source
     * @return
     */
    @Override
    public Drawable getDrawable(String source) {
        // A null or empty source gives no picture, and the parser then has nothing to draw.
        if (source == null || source.isEmpty()) {
            return null;
        }
        Drawable drawable = null;
        // Only these four page flags load pictures; every other flag falls through to null.
        if (mPageInfo.getPageFlag() == 83
                || mPageInfo.getPageFlag() == 80
                || mPageInfo.getPageFlag() == 81
                || mPageInfo.getPageFlag() == 256) {
            // 这些页面是试题中的数据，所以，这块有图也可能是MathML的公式
            if (MathMLUtils.isMathMLSource(source)) {
                // The MathML check comes before any numeric parsing, so formula sources never
                // reach parseInt.
                return MathMLUtils.getMathMLDrawable(mCtx, source);
            } else {
                int handle = KnowledgeEngine.getHandleIndex(mStrSub);
                // 1.存在Rom中的知识内容 这里是该条知识所在的位置
                int addr = Integer.parseInt(source);
                String strFileName;
                // Flag 256 resolves names through the Yzt file table; the other flags use the
                // regular one. startMedia makes the same choice for every media type.
                if (mPageInfo.getPageFlag() == 256) {
                    strFileName = KnowledgeEngine.getYztFileName(handle,
                            addr);
                } else {
                    strFileName = KnowledgeEngine.getFileName(handle,
                            addr);
                }
                KnowledgeEngine.Knowledge_Media km;
                km = KnowledgeEngine.getMediaData(
                        handle, strFileName);
                // If the media record or its bytes are missing, control falls to the final return
                // null.
                if (km != null && km.ptFileData != null) {
                    // 2.设置图片边界
                    drawable = KnowUtil.byteToDrawable(mCtx, km.ptFileData);
                    if (drawable == null) {
                        return null;
                    }
                    // For example, a 900 px picture with a 760 px cap is passed to makeNewDrawable
                    // together with the scale_nor drawable and the cap. A picture of 700 px keeps
                    // its own size.
                    if (drawable.getIntrinsicWidth() > mDrawableWidth) {
                        drawable = KnowUtil.makeNewDrawable(
                                mCtx,
                                drawable,
                                getResources().getDrawable(R.drawable.scale_nor),
                                mDrawableWidth);
                    } else {
                        // A Drawable's bounds start out empty, so without this call the picture
                        // would take up no space in the text.
                        drawable.setBounds(0, 0,
                                drawable.getIntrinsicWidth(),
                                drawable.getIntrinsicHeight());
                    }
                    return drawable;
                }
            }
        }
        return null;

    }

    /**
     * 获取MediaPlayer等资源
     *
     * @param handler
     */
    public void setMediaHandler(MediaHandlerImpl handler) {
        mMediaHandler = handler;
        // The handler learns the subject here, so a null handler throws at this line.
        handler.setSub(mStrSub);
    }

    /**
     * Temporary marker holding a sec index from the opening tag until the closing tag turns it
     * into a SectionSpan.
     */
    private static class Section {
        public int index;

        public Section(int i) {
            index = i;
        }
    }

    /**
     * 当HTML解析到自定义标签时或者解析到其他标签时，打标签；
     */
    private int mStartIndex = 0;
    /**
     * These offset fields, and the attribute fields at the end of the class, are single values
     * rather than a stack. Each closing tag reads the offset written by the most recent opening
     * tag that set it.
     */
    private int mEndIndex = 0;
    private int mDrawableWidth = 0;
    private boolean mIsHasMedia = false;

    /**
     * The parser calls this for each tag on both opening and closing. output holds the text built
     * so far, so output.length() at an opening tag marks where the tag's content will start.
     */
    @Override
    public void handleTag(boolean opening, String tag, Editable output,
                          Attributes attributes, XMLReader xmlReader) {
        // Every media kind arrives as a margin tag with numeric type and addr attributes. All the
        // work is done at the opening tag, because startMedia appends its own placeholder.
        if (tag.equalsIgnoreCase("margin")) {
            // 所有多媒体类型都是margin，方便多媒体数据的解析
            if (opening) {
                mStartIndex = output.length();
                mStrType = attributes.getValue("type");
                mStrAddr = attributes.getValue("addr");
                startMedia(output, mStrType, mStrAddr);
            }
        } else if (tag.equalsIgnoreCase("makeword")) {
            // 部首或者拼音的标签
            if (opening) {
                mStartIndex = output.length();
                mMakeWordValue = attributes.getValue("val");
            } else {
                mEndIndex = output.length();
                // The text between the opening and closing makeword tags, taken from the offsets
                // at the two tags.
                String strMakeWord = output.subSequence(mStartIndex, mEndIndex)
                        .toString();
                String str = null;
                // Only a val of 2 replaces the enclosed text with its phonetic form. Any other,
                // missing or non-numeric value, or a null result, leaves the text as it is.
                int makeWordVal = -1;
                try {
                    makeWordVal = Integer.parseInt(mMakeWordValue);
                } catch (Exception e) {
                }
                // Anything other than 2 leaves str null, so the text stays unchanged.
                if (makeWordVal == 2) {
                    str = UnicodeParser.getPhonetic(strMakeWord);
                }
                if (str != null) {
                    // The replacement can change the length of output; mEndIndex is not used again
                    // after this.
                    output.replace(mStartIndex, mEndIndex, str);
                }
            }
        } else if (tag.equalsIgnoreCase("zsdlink")) {
            // 知识点链接标签
            if (opening) {
                mStartIndex = output.length();
                mLinkKnow = attributes.getValue("keyword");
            } else {
                mEndIndex = output.length();
                String mLinkName = output.subSequence(mStartIndex, mEndIndex)
                        .toString();
                // The link carries the keyword with a prefix; for example, keyword "abc" gives the
                // URL zsdlink_abc over the enclosed text.
                output.setSpan(new URLSpan("zsdlink_" + mLinkKnow), mStartIndex,
                        mEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (tag.equalsIgnoreCase("img")) {
            // This runs on both the opening and the closing img tag. It takes the image span added
            // last and, when that span starts before the current end, covers up to the end with a
            // URLSpan that packs intrinsic width, height and source. For example, 120×40 from
            // source 57 gives img_120%%40%%57.
            int len = output.length();
            Object[] objs = output.getSpans(0, output.length(),
                    ImageSpan.class);
            Object imgObj = objs.length == 0 ? null : objs[objs.length - 1];
            int where = output.getSpanStart(imgObj);
            if (where != len) {
                ImageSpan img = (ImageSpan) imgObj;
                int width = img.getDrawable().getIntrinsicWidth();
                int height = img.getDrawable().getIntrinsicHeight();
                output.setSpan(
                        new URLSpan("img_" + String.valueOf(width) + "%%"
                                + String.valueOf(height) + "%%" + img.getSource()),
                        where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (tag.equalsIgnoreCase("flash")) {
            // Flash标签，不带有多媒体播放帧的
            if (opening) {
                mStartIndex = output.length();
                mFlashSrc = attributes.getValue("src");
                // A flash tag is handled exactly like a margin tag of type 6, with src as the
                // address, so it becomes a frame animation.
                startMedia(output, "6", mFlashSrc);
            }
        } else if (tag.equalsIgnoreCase("sec")) {
            if (opening) {
                mStartIndex = output.length();
                String strSecIndex = attributes.getValue("index");
                // A missing or non-numeric index stays at −1, and no marker is placed for it.
                int index = -1;
                try {
                    index = Integer.parseInt(strSecIndex);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (index >= 0) {
                    // 先打一个起始标记，结束标签时再换成SectionSpan
                    int len = output.length();
                    // A zero-length MARK_MARK span keeps its start at this offset while the
                    // section's text is appended after it.
                    output.setSpan(new Section(index), len, len,
                            Spanned.SPAN_MARK_MARK);
                }
            } else {
                int len = output.length();
                // The last Section marker is taken and removed. If the section enclosed any text,
                // it is replaced by a SectionSpan over that range; for example, a marker at 10
                // with output now 25 long gives a SectionSpan over 10 to 25. An empty section
                // leaves no span.
                Object[] objs = output.getSpans(0, output.length(),
                        Section.class);
                Object secObj = objs.length == 0 ? null : objs[objs.length - 1];
                int where = output.getSpanStart(secObj);
                output.removeSpan(secObj);
                if (secObj != null && where != len) {
                    Section sec = (Section) secObj;
                    output.setSpan(new SectionSpan(sec.index), where, len,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
            }
        } else if (tag.equalsIgnoreCase("vvideo")) {
            if (opening) {
                String name = attributes.getValue("src");
                // A negative handle means the subject has no media store, and the tag adds
                // nothing.
                int handle = KnowledgeMediaEngine.getHandleIndex(mStrSub);
                if (handle >= 0) {
                    KnowledgeMediaEngine.Knowledge_Media km = KnowledgeMediaEngine.getKnowledgeMediaInfo(handle, name);
                    // Entries are read in order until the first null entry or the end of the
                    // array. Each accepted entry adds one placeholder character and one video
                    // item.
                    for (int loop = 0; km != null && km.ptKnowledgeMediaInfoList != null && loop < km.ptKnowledgeMediaInfoList.length
                            && km.ptKnowledgeMediaInfoList[loop] != null; loop++) {
                        // 在这添加多媒体信息
                        KnowledgeMediaEngine.Knowledge_Media_Info info = km.ptKnowledgeMediaInfoList[loop];
                        // On pages other than flag 256 with a non-zero Utils.mMark, only entries
                        // whose sourceMark equals mMark or 255 are kept; with mMark 3, marks 3 and
                        // 255 pass and 4 is skipped. Flag 256, or an mMark of 0, keeps all
                        // entries.
                        if (mPageInfo.getPageFlag() != 256 && Utils.mMark != 0 && info.sourceMark != Utils.mMark && info.sourceMark != 255)
                            continue;
                        int len = output.length();
                        // The object replacement character takes up exactly one position, and the
                        // FlowSpan below covers it.
                        output.append("\uFFFC");
                        FlashItemView item = new FlashItemView(mCtx, mStrSub);
                        item.setIsSmallView(true);
                        item.setData(info);
                        item.setPlayCallback(mMediaHandler);
                        // Media mark 1 looks the file up as a local video, and mark 2 as a local
                        // flash file. Any other mark keeps whatever path the info already had.
                        if (info.mediaMark == 1) {
                            info.ptFilePath = FlashDBReader.getInstance(mCtx).getLocalVideoPath(info.ptMediaID);
                        } else if (info.mediaMark == 2) {
                            info.ptFilePath = FlashDBReader.getInstance(mCtx).getLocalFlashPath(info.ptMediaID);
                        }
                        mFlashItemViewList.add(item);
                        // State 203 is kept only while the FlashScanner is running; otherwise it
                        // drops back to 200.
                        if (!FlashScanner.getInstance(mCtx).isRunning()
                                && item.getState() == 203) {
                            item.setState(200);
                        }
                        // 判断该ID是否在本地
                        if (info.ptFilePath == null
                                || TextUtils.isEmpty(info.ptFilePath)
                                || !new File(info.ptFilePath).exists()) {
                            // 本地不存在该视频
                            boolean flag = FlashDBReader.getInstance(getContext())
                                    .isContainsId(info.ptMediaID);
                            if (flag) {
                                // 数据库中存在要下载的视频/Flash信息
                                String strurl = FlashDBReader.getInstance(
                                        getContext()).getNewURL(info.ptMediaID);
                                if (mMediaHandler != null) {
                                    mMediaHandler.addView(item, strurl);
                                }
                            }
                        } else {
                            item.setState(201);
                        }
                        // The tag holds a Rect whose right and bottom are the media_width and
                        // media_height sizes, with −1 in left and top.
                        item.setTag(new Rect(-1, -1, mCtx.getResources()
                                .getDimensionPixelSize(R.dimen.media_width), mCtx
                                .getResources().getDimensionPixelSize(
                                        R.dimen.media_height)));
                        RelativeLayout.LayoutParams mlp = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        item.setLayoutParams(mlp);
                        FlowSpan fs = new FlowSpan(item);
                        fs.setInfo("type:" + "vvideo" + ", address:" + "123");
                        output.setSpan(fs, len, output.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
    }

    private int bytesToIntOld(byte[] bytes) {
        // Reads a 16-bit little-endian value from the first two bytes; for example {0x34, 0x12}
        // gives 0x1234 = 4660. The array needs at least two bytes.
        int num = bytes[0] & 0xFF;
        num |= ((bytes[1] << 8) & 0xFF00);
        return num;
    }

    public static int bytesToInt(byte[] intByte) {
        // Reads a 32-bit big-endian value from the first four bytes; for example {0, 0, 1, 2}
        // gives 258. A first byte of 0x80 or more gives a negative result, and the array needs at
        // least four bytes.
        return ((intByte[3] & 0xFF) + ((intByte[2] & 0xFF) << 8) + ((intByte[1] & 0xFF) << 16) + ((intByte[0] & 0xFF) << 24));
    }

    /**
     * 从Rom中取一些复杂的视频资源
     *
     * @param output
     * @param type
     * @param address
     */
    private void startMedia(Editable output, String type, String address) {
        // If type is not a number, address is never parsed and both stay 0, so no case matches and
        // nothing is appended. If only address is bad, the type is kept with address 0. For
        // example, type "6" with address "x" builds an animation from address 0.
        int iType = 0, lAddress = 0;
        try {
            iType = Integer.parseInt(type);
            lAddress = Integer.parseInt(address);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        switch (iType) {
            case 1: // 模型 .yyt
            case 2: // 模型 .DMS，点击后启动播放器进行播放
            case 3: { // DM动画片 .NPKT
                String strContent;
                // Flag 256 reads link content from the Yzt table and the rest from the regular
                // one. The resulting string then names the media file to load.
                if (mPageInfo.getPageFlag() == 256) {
                    strContent = KnowledgeEngine.getYztLinkContent(
                            KnowledgeEngine.getHandleIndex(mStrSub),
                            lAddress);
                } else {
                    strContent = KnowledgeEngine.getLinkContent(KnowledgeEngine.getHandleIndex(mStrSub),
                            lAddress);
                }
                KnowledgeEngine.Knowledge_Media km;
                km = KnowledgeEngine.getMediaData(KnowledgeEngine.getHandleIndex(mStrSub), strContent);
                // Without file data nothing is appended, so the tag leaves no trace in the text.
                if (km != null && km.ptFileData != null) {
                    mHasHardwareAccelerated = true;
                    int len = output.length();
                    output.append("\uFFFC");

                    String suffix = null;
                    if (iType == 1) {
                        suffix = YY_SUFFIX;
                    } else if (iType == 2) {
                        suffix = TJ_SUFFIX;
                    } else if (iType == 3) {
                        suffix = DM_SUFFIX;
                    }
                    // The file name is the current millisecond plus the suffix for the type.
                    // FileOutputStream below truncates any file that already has that name.
                    File file = new File(mCacheDir, System.currentTimeMillis()
                            + suffix);
                    OutputStream out = null;
                    try {
                        if (!file.exists()) {
                            try {
                                file.createNewFile();
                                file.setReadable(true, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        out = new BufferedOutputStream(new FileOutputStream(file));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (out != null) {
                        try {
                            out.write(km.ptFileData);
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // The file and its folder are made readable and executable by everyone, so the
                    // players started later can open the path.
                    file.setReadable(true, false);
                    file.setExecutable(true, false);
                    if (file.getParentFile() != null) {
                        file.getParentFile().setReadable(true, false);
                        file.getParentFile().setExecutable(true, false);
                    }
                    View view = null;
                    com.dortevio.mathmodel.Utils.LibType lt = null;
                    // Type 3: a DM player with a centred play overlay. The overlay's id is the
                    // absolute hash of its toString, and the same number is used as the message
                    // code so that mHandler can match it.
                    if (3 == iType) {
                        FrameLayout fl = new FrameLayout(getContext());
                        final TextView tv = new TextView(getContext());
                        tv.setId(Math.abs(tv.toString().hashCode()));
                        tv.setBackgroundResource(R.drawable.videoclick_clk);
                        DmplayerView dv = new DmplayerView(getContext());
                        dv.setPath(file.getAbsolutePath(), 0);
                        dv.setOnPlayListener(new DmplayerView.OnPlayListener() {

                            @Override
                            public void onStop() {
                                // When playback stops, the overlay is posted to mHandler with what
                                // and arg1 both set to its id and arg2 set to FRAME, and the
                                // handler makes it visible again.
                                Message ms = mHandler.obtainMessage();
                                ms.arg1 = Math.abs(tv.toString().hashCode());
                                ms.what = ms.arg1;
                                ms.arg2 = ViewType.ViewType_FRAME;
                                ms.obj = tv;
                                mHandler.sendMessage(ms);
                            }

                            @Override
                            public void onPlay() {

                            }

                            @Override
                            public void onPause() {

                            }
                        });
                        final DmplayerView dv1 = dv;
                        FrameLayout.LayoutParams fl_dv = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT);
                        FrameLayout.LayoutParams fl_tv = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT);
                        fl_tv.gravity = Gravity.CENTER;
                        fl.addView(dv, fl_dv);
                        fl.addView(tv, fl_tv);
                        // Tapping the frame hides the overlay and toggles between pause and start,
                        // depending on whether the player is playing.
                        fl.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                tv.setVisibility(View.GONE);
                                if (dv1.isPlaying()) {
                                    dv1.pause();
                                } else {
                                    dv1.start();
                                }
                            }
                        });
                        view = fl;
                    } else if (2 == iType) {
                        RandomAccessFile rd = null;
                        try {
                            rd = new RandomAccessFile(file.getAbsolutePath(),
                                    "rw");
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (rd != null) {
                            try {
                                rd.seek(rd.length() - 8);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    rd.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        TextView b = new TextView(getContext());
                        b.setBackgroundResource(R.drawable.invokedms);
                        b.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                String strPath = "file://"
                                        + file.getAbsolutePath();
                                OtherUtils.startDMS(getContext(), strPath);
                            }
                        });
                        view = b;
                    } else if (1 == iType) {

                        // Type 1: a model view reading the file. Its LibType decides the layout
                        // below, and the view joins mTmList so that stopTmSound can pause it.
                        MathModelView mv = new MathModelView(getContext());
                        mv.setFilePath(file.getAbsolutePath());
                        lt = mv.getType();
                        mTmList.add(mv);

                        view = mv;
                    }

                    ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // A JISHU model gets the fixed timo size with a left margin and is drawn at
                    // 0.8 scale. Everything else, including types 2 and 3 where lt stays null,
                    // wraps its content.
                    if ((lt != null) && (lt == LibType.JISHU)) {
                        mlp = new ViewGroup.MarginLayoutParams(getResources()
                                .getDimensionPixelSize(R.dimen.timo_width),
                                getResources().getDimensionPixelSize(
                                        R.dimen.timo_height));
                        mlp.leftMargin = getResources().getDimensionPixelSize(
                                R.dimen.timo_leftmargin);
                    } else {
                        mlp = new ViewGroup.MarginLayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    view.setLayoutParams(mlp);
                    if ((lt != null) && (lt == LibType.JISHU)) {
                        view.setScaleX(0.8f);
                        view.setScaleY(0.8f);
                    }
                    // The FlowSpan over the placeholder carries the view into the text, and its
                    // info string records the raw type and address attributes.
                    FlowSpan fs = new FlowSpan(view);
                    fs.setInfo("type:" + type + ", address:" + address);
                    output.setSpan(fs, len, output.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            break;
            case 4: // 4：计算公式
            case 5: { // 5：方程式公式
                String strContent;
                if (mPageInfo.getPageFlag() == 256) {
                    strContent = KnowledgeEngine.getYztLinkContent(
                            KnowledgeEngine.getHandleIndex(mStrSub), lAddress);
                } else {
                    strContent = KnowledgeEngine.getLinkContent(KnowledgeEngine.getHandleIndex(mStrSub),
                            lAddress);
                }
                // Types 4 and 5 always append a calculator view, even when the link content is
                // empty or null, with a 5 px margin on each side.
                int len = output.length();
                output.append("\uFFFC");
                CalculatorView cv = new CalculatorView(getContext());
                cv.setFormula(strContent);
                ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                mlp.leftMargin = 5;
                mlp.rightMargin = 5;
                mlp.topMargin = 5;
                mlp.bottomMargin = 5;
                cv.setLayoutParams(mlp);
                FlowSpan fs = new FlowSpan(cv);
                fs.setInfo("type:" + type + ", address:" + address);
                output.setSpan(fs, len, output.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            break;
            case 6: // 6：GIF帧动画
            {
                FlashPicItem fitem = new FlashPicItem();
                fitem.bitmapByteList = new ArrayList<byte[]>();
                KnowledgeEngine.Knowledge_LinkContent_type6 klt6;
                if (mPageInfo.getPageFlag() == 256) {
                    klt6 = KnowledgeEngine.getYztLinkContent_type6(
                            KnowledgeEngine.getHandleIndex(mStrSub), lAddress);
                } else {
                    klt6 = KnowledgeEngine.getLinkContent_type6(
                            KnowledgeEngine.getHandleIndex(mStrSub), lAddress);
                }
                // A missing type-6 record returns at once, before any placeholder is appended.
                if (klt6 == null) {
                    return;
                }
                // One picture address per frame. Frames whose media record is missing are skipped,
                // so the count can be lower than nPicCount.
                for (int i = 0; i < klt6.nPicCount; i++) {
                    String str;
                    if (mPageInfo.getPageFlag() == 256) {
                        str = KnowledgeEngine.getYztFileName(
                                KnowledgeEngine.getHandleIndex(mStrSub),
                                klt6.pPicAddr[i]);
                    } else {
                        str = KnowledgeEngine.getFileName(
                                KnowledgeEngine.getHandleIndex(mStrSub),
                                klt6.pPicAddr[i]);
                    }

                    KnowledgeEngine.Knowledge_Media kmedia =
                            KnowledgeEngine.getMediaData(KnowledgeEngine.getHandleIndex(mStrSub), str);
                    if (kmedia != null) {
                        fitem.bitmapByteList.add(kmedia.ptFileData);
                    }
                }
                fitem.wid = klt6.nPicWidth;
                fitem.height = klt6.nPicHeight;
                // An animation is built only with at least one frame and a positive width and
                // height; otherwise the tag adds nothing.
                if (fitem.getCount() > 0 && fitem.wid > 0 && fitem.height > 0) {
                    AnimationDrawable ad = new AnimationDrawable();
                    mADList.add(ad);
                    // Each frame shows for 500 ms. Frames whose drawable comes back null are left
                    // out.
                    for (int i = 0; i < fitem.getCount(); i++) {
                        if (fitem.getDrawable(mCtx, i) != null)
                            ad.addFrame(fitem.getDrawable(mCtx, i), 500);
                    }
                    int len = output.length();
                    output.append("\uFFFC");
                    FrameLayout fl = new FrameLayout(getContext());
                    final ImageView iv = new ImageView(getContext());
                    iv.setImageDrawable(ad);
                    // A one-shot animation, stopped at first, so it plays only after a tap and
                    // stops on its last frame.
                    ad.setOneShot(true);
                    ad.stop();
                    final TextView tv = new TextView(getContext());
                    tv.setId(Math.abs(tv.toString().hashCode()));
                    tv.setBackgroundResource(R.drawable.videoclick_clk);
                    FrameLayout.LayoutParams fl_tv = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    fl_tv.gravity = Gravity.CENTER;
                    fl.addView(iv);
                    fl.addView(tv, fl_tv);
                    tv.bringToFront();
                    tv.setVisibility(View.VISIBLE);

                    ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    mlp.leftMargin = 5;
                    mlp.rightMargin = 5;
                    mlp.topMargin = 5;
                    mlp.bottomMargin = 5;
                    fl.setLayoutParams(mlp);
                    final AnimationDrawable ad1 = ad;
                    fl.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            int msg_id = Math.abs(tv.toString().hashCode());
                            // A tap removes any pending re-show message, hides the overlay,
                            // restarts the animation from its first frame and schedules the
                            // overlay to return after frame count × 500 ms; for example, 6 frames
                            // give 3000 ms.
                            while (mHandler.hasMessages(msg_id)) {
                                mHandler.removeMessages(msg_id);
                            }
                            tv.setVisibility(View.GONE);
                            iv.bringToFront();
                            ad1.stop();

                            ad1.start();
                            // 动画播放完毕后再显示播放按钮
                            Message ms = mHandler.obtainMessage();
                            ms.what = msg_id;
                            ms.arg1 = msg_id;
                            ms.arg2 = ViewType.ViewType_FRAME;
                            ms.obj = tv;
                            mHandler.sendMessageDelayed(ms, fitem.getCount()
                                    * 500);
                        }
                    });
                    FlowSpan fs = new FlowSpan(fl);
                    fs.setInfo("type:" + type + ", address:" + address);
                    output.setSpan(fs, len, output.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            break;
            case 9: // 9：单字拼音
            case 10: // 10：基础字母音频，点击后跳转至字母应用
            case 11: // 11：分类学词
                // 和相关应用通信的标签
            {
                // 1：取得内容，即该文件的ID标签
                int lenclc = output.length();
                output.append("\uFFFC");
                TextView b = new TextView(getContext());
                String strDataContent;
                if (mPageInfo.getPageFlag() == 256) {
                    strDataContent = KnowledgeEngine.getYztLinkContent(
                            KnowledgeEngine.getHandleIndex(mStrSub), lAddress);
                } else {
                    strDataContent = KnowledgeEngine
                            .getLinkContent(KnowledgeEngine.getHandleIndex(mStrSub),
                                    lAddress);
                }

                final Intent it = new Intent();
                if (iType == 9) {
                    b.setBackgroundResource(R.drawable.phonetic);
                    it.setAction("com.dortevio.phoneticlearning.action.display_phonetic");
                    // The start tag is passed trimmed, and only when there is text left after
                    // trimming.
                    if (strDataContent != null
                            && !strDataContent.trim().isEmpty()) {
                        it.putExtra("starttag",
                                strDataContent.trim());
                    }
                } else if (iType == 10) {
                    b.setBackgroundResource(R.drawable.letter);
                    it.setAction("com.dortevio.letterlearn");
                } else if (iType == 11) {
                    b.setBackgroundResource(R.drawable.classification);
                    String strClassContent = strDataContent;
                    if (strClassContent != null
                            && !strClassContent.trim().isEmpty()) {
                        Log.v(TAG, "strClassContent : " + strClassContent);
                        String strXueDuan;
                        String StrWord;
                        // 学段与词语之间以制表符分隔
                        int symPos = strClassContent.indexOf(9);
                        if (symPos != -1) {
                            strXueDuan = strClassContent.substring(0, symPos);
                            StrWord = strClassContent.substring(symPos + 1);
                        } else {
                            strXueDuan = "0000";
                            StrWord = strClassContent;
                        }
                        it.setAction("com.dortevio.classifiedplayer.action.seachword");
                        it.putExtra("grade", strXueDuan);
                        it.putExtra("word",
                                StrWord);
                    }
                }
                b.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Clicks within 1 s of the last accepted click are ignored. mCtx must be
                        // an Activity, and a missing target app is caught so that nothing happens.
                        if (System.currentTimeMillis() - mStartTime < 1000L) {
                            return;
                        }
                        mStartTime = System.currentTimeMillis();
                        try {
                            ((Activity) mCtx).startActivity(it);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // mPageInfo is cast to PageAllInfo, so these types need that subclass. Whether the
                // knowledge name has media decides the button position.
                KnowledgeMediaEngine.Knowledge_Media kma = null;
                int handle = KnowledgeMediaEngine.getHandleIndex(mStrSub);
                if (handle >= 0) {
                    kma = KnowledgeMediaEngine.getKnowledgeMediaInfo(handle,
                            ((PageAllInfo) mPageInfo).mStrKnowName);
                }
                int width_pic = Utils.getResourceDrawableWidth(mCtx,
                        R.drawable.letter);
                ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                DisplayMetrics dm = mCtx.getResources()
                        .getDisplayMetrics();
                // With media: top = alc_topmargin − gs_topmargin, and left = (screen − funbg width
                // − letter width) / 2 − 50. For example, (800 − 200 − 100) / 2 − 50 = 200. The
                // letter width is used for all three types.
                if (kma != null && kma.nMediaCount > 0) {
                    // 有多媒体
                    int width_fun = Utils.getResourceDrawableWidth(mCtx,
                            R.drawable.funbg);
                    mp.topMargin = mCtx
                            .getResources()
                            .getDimensionPixelSize(R.dimen.alc_topmargin)
                            - mCtx.getResources().getDimensionPixelSize(
                            R.dimen.gs_topmargin);
                    mp.leftMargin = (dm.widthPixels - width_fun - width_pic) / 2 - 50;
                } else {
                    // 没有多媒体
                    mp.topMargin = mCtx
                            .getResources()
                            .getDimensionPixelSize(R.dimen.alc_topmargin)
                            - mCtx.getResources().getDimensionPixelSize(
                            R.dimen.gs_topmargin)
                            * 2;
                    mp.leftMargin = (dm.widthPixels - width_pic) / 2
                            - mCtx.getResources().getDimensionPixelSize(
                            R.dimen.gs_leftmargin) - 50;
                }
                b.setLayoutParams(mp);
                FlowSpan fls = new FlowSpan(b);
                fls.setInfo("type:" + type + ", address:" + address);
                output.setSpan(fls, lenclc, output.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
            break;
            case 12: // 12：SWF动画文件播放，有背景图片
            {
                KnowledgeEngine.Knowledge_LinkContent_type12 klt12;
                if (mPageInfo.getPageFlag() == 256) {
                    klt12 = KnowledgeEngine.getYztLinkContent_type12(
                            KnowledgeEngine.getHandleIndex(mStrSub),
                            lAddress);
                } else {
                    klt12 = KnowledgeEngine.getLinkContent_type12(
                            KnowledgeEngine.getHandleIndex(mStrSub),
                            lAddress);

                }
                if (klt12 != null) {
                    Drawable db = null;
                    KnowledgeEngine.Knowledge_Media kmPic = KnowledgeEngine.getMediaData(
                            KnowledgeEngine.getHandleIndex(mStrSub),
                            klt12.ptBackgroundPic);
                    // The background picture is optional; only the SWF bytes decide whether
                    // anything is embedded.
                    byte[] picdata = kmPic == null ? null : kmPic.ptFileData;
                    if (picdata != null) {
                        db = KnowUtil.byteToDrawable(mCtx, picdata);
                    }
                    KnowledgeEngine.Knowledge_Media kmSwf = KnowledgeEngine.getMediaData(
                            KnowledgeEngine.getHandleIndex(mStrSub),
                            klt12.ptSwfFileName);
                    byte[] swfdata = kmSwf == null ? null : kmSwf.ptFileData;
                    if (swfdata != null) {
                        mHasHardwareAccelerated = true;
                        int swfLen = output.length();
                        output.append("\uFFFC");
                        // Current millisecond plus the counter gives names that stay distinct even
                        // within the same millisecond.
                        final File file = new File(mCacheDir, System
                                .currentTimeMillis() + "_" + (mSwfCount++) + ".swf");
                        Log.v(TAG, "file path : " + file.getAbsolutePath());
                        OutputStream out = null;
                        try {
                            if (!file.exists()) {
                                try {
                                    file.createNewFile();
                                    file.setReadable(true, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            out = new BufferedOutputStream(
                                    new FileOutputStream(file));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        // The finally block closes the stream even when the write fails.
                        if (out != null) {
                            try {
                                out.write(swfdata);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    out.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        FrameLayout fl = new FrameLayout(getContext());
                        Button bt = new Button(getContext());
                        // The button's id is the absolute hash of its toString, and the same
                        // number is added to mMsgIdList below.
                        bt.setId(Math.abs(bt.toString().hashCode()));
                        // 因为swf文件的背景是透明的，且View都是需要一个背景的，所以提出一个背景图的顺带保存下来
                        if(db != null){
                            bt.setBackgroundDrawable(db);
                        }
                        FrameLayout.LayoutParams fl_wv = new FrameLayout.LayoutParams(
                                klt12.nSwfWidth > 0 ? klt12.nSwfWidth : FrameLayout.LayoutParams.WRAP_CONTENT,
                                klt12.nSwfHeight > 0 ? klt12.nSwfHeight : FrameLayout.LayoutParams.WRAP_CONTENT);
                        FrameLayout.LayoutParams fl_bt = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT);
                        fl_bt.gravity = Gravity.CENTER;
                        fl.addView(bt, fl_bt);
                        fl.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_dark));
                        bt.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Clicks within 2 s of the last accepted click are ignored. Each
                                // accepted click sends the player the file path and a window
                                // placed over the button.
                                if (System.currentTimeMillis() - mStartTime < 2000L) {
                                    return;
                                }
                                mStartTime = System.currentTimeMillis();
                                Bundle bundle = new Bundle();
                                bundle.putString("path",
                                        file.getAbsolutePath());
                                bundle.putInt("screenOrientation", 0);
                                bundle.putByteArray("keyBuffer", null);
                                int w = v.getWidth();
                                int h = v.getHeight();
                                int[] location = new int[2];
                                v.getLocationOnScreen(location);
                                int l = location[0];
                                // The window top is never above bp_top_offset, even when the
                                // button is scrolled higher.
                                int t = Math.max(mCtx.getResources()
                                        .getDimensionPixelSize(R.dimen.bp_top_offset),
                                        location[1]);
                                DisplayMetrics dm = mCtx.getResources()
                                        .getDisplayMetrics();
                                int height = 0;
                                // The bottom limit is the screen height minus the offset that
                                // matches whether the page has media.
                                if (mIsHasMedia) {
                                    height = dm.heightPixels
                                            - mCtx.getResources()
                                            .getDimensionPixelSize(
                                                    R.dimen.bp_hasmedia_y_offset);
                                } else {
                                    height = dm.heightPixels
                                            - mCtx.getResources()
                                            .getDimensionPixelSize(
                                                    R.dimen.bp_nomedia_y_offset);
                                }
                                // 播放窗口超出可见区域时向上平移
                                if (t + h > height) {
                                    // For example, t = 500, h = 300 and height = 700 give 800 >
                                    // 700, so t becomes 400 and the window ends exactly at the
                                    // limit.
                                    t = t - (t + h - height);
                                }
                                bundle.putInt("width", w);
                                bundle.putInt("height", h);
                                bundle.putInt("left", l);
                                bundle.putInt("top", t);
                                bundle.putBoolean("is_dialog_style", true);
                                bundle.putBoolean("isSmallColse", false);
                                // The close button sits at the window's top-right corner, at left
                                // plus width and at the top.
                                bundle.putInt("buttonCloseLeft", w + l);
                                bundle.putInt("buttonCloseTop", t);

                                final Intent intent = new Intent(
                                        "android.intent.action.FlashPlayer");
                                intent.putExtras(bundle);
                                intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                // The Intent is started through the view's context, and it is kept
                                // out of the recent-apps list.
                                getContext().startActivity(intent);
                            }

                        });
                        // Recorded so that resetOnInVisiable can cancel messages with this code
                        // and show the button again.
                        mMsgIdList.add(Math.abs(bt.toString().hashCode()));
                        ViewGroup.MarginLayoutParams mlp_fl = new ViewGroup.MarginLayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);

                        fl.setLayoutParams(mlp_fl);
                        FlowSpan fwv = new FlowSpan(fl);
                        fwv.setInfo("type:" + type + ", address:" + address);
                        output.setSpan(fwv, swfLen, output.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

            }
            break;
        }
    }

    protected ChangeVideoInterface mChangeVideo = null;

    /**
     * 当界面创建后，再添加相关的事件
     */
    public abstract void createUI();

    /**
     * Values for Message.arg2 that tell mHandler whether msg.obj is an overlay TextView or whether
     * arg1 is a button id to look up.
     */
    public class ViewType {
        public static final int ViewType_FRAME = 0;
        public static final int ViewType_SWF = 1;
    }

    /**
     * A Handler made with no Looper argument is bound to the thread that builds the view. Messages
     * are acted on only when what equals arg1, which is how the posts in this class are built.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == msg.arg1) {
                if (msg.arg2 == ViewType.ViewType_FRAME) {
                    TextView tv = (TextView) msg.obj;
                    if (tv != null) {
                        tv.bringToFront();
                        tv.setVisibility(View.VISIBLE);
                    }
                } else if (msg.arg2 == ViewType.ViewType_SWF) {
                    Button bt = (Button) findViewById(msg.arg1);
                    if (bt != null) {
                        bt.setVisibility(View.VISIBLE);
                        bt.bringToFront();
                    }
                }
            }
        }
    };

    protected PageInfo mPageInfo;
    protected Context mCtx;
    /**
     * The type and addr attributes of the most recent margin tag.
     */
    protected String mStrType = null;
    protected String mStrAddr = null;
    /**
     * The val attribute of the open makeword tag. handleTag reads it when that tag closes.
     */
    private String mMakeWordValue = null;
    /**
     * The keyword attribute of the open zsdlink tag, used in the link URL when that tag closes.
     */
    private String mLinkKnow = null;
    private String mFlashSrc = null;
}
