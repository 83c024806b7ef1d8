/*
 * Abstract page layout that acts as the Html.TagHandler while rich text is parsed, turning custom
 * tags into spans on the Editable being built: section ranges, keyword links, clickable video
 * thumbnails and embedded views wrapped in FlowSpan. Margin tags branch on a numeric type. Types
 * 1–3 use a file cached in the summarize directory, downloading it first when absent; when it is
 * present, a caseType method builds a MathModelView, launcher button or player and hands it back
 * through shared fields that doExistsFile then lays out. Views needing later cleanup are kept in
 * lists so release, stopTmSound and resetOnInVisiable can recycle, pause or restore them.
 * getInstance always returns a TeacherDirection with the media handler attached, and subclasses
 * build their content in createUI.
 */
package com.dortevio.knowledge.view.textsoundview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.conmonmodule.utils.DownloadUtil;
import com.dortevio.conmonmodule.utils.DpiUtils;
import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.dmplayer.DmplayerView;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.domain.page.textsoundview5051.ChangeVideoInterface;
import com.dortevio.knowledge.domain.page.textsoundview5051.FlashItemView;
import com.dortevio.knowledge.domain.page.textsoundview5051.MediaHandlerImpl;
import com.dortevio.knowledge.manager.PlayMediaManager;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.tools.OtherUtils;
import com.dortevio.knowledge.tools.SectionSpan;
import com.dortevio.knowledge.util.KnowUtil;
import com.dortevio.mathmodel.MathModelView;
import com.dortevio.mathmodel.Utils;
import com.dortevio.textpage.text.Html;
import com.dortevio.textpage.text.method.WordMovementMethod;
import com.dortevio.textpage.text.style.FlowSpan;
import com.dortevio.textpage.text.style.URLSpan;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

public abstract class BaseTabPage extends RelativeLayout implements Html.TagHandler {
    /**
     * Returned by hasCreated; nothing in this class sets it to true.
     */
    protected boolean hasCreate = false;

    /**
     * Created in the constructor with the page context; setCallBack gives it the same callback
     * that is stored in mCallback.
     */
    protected WordMovementMethod mKnowStudyMovementMethod = null;
    protected WordMovementMethod.Callback mCallback = null;

    /**
     * WebViews that resetOnInVisiable takes through onResume and then onPause when the page is
     * hidden.
     */
    private List<WebView> mWebViewList = new ArrayList<WebView>();
    /**
     * Ids that serve both as Handler message codes and as Button view ids; resetOnInVisiable drops
     * pending messages for each id and shows the matching button.
     */
    private List<Integer> mMsgIdList = new ArrayList<>();

    /**
     * Every MathModelView made by caseTypeYYT, kept so stopTmSound can pause them.
     */
    private List<MathModelView> mTmList = new ArrayList<MathModelView>();

    /**
     * Released through releaseBitmap in release, then cleared.
     */
    private List<FlashItemView> mFlashItemViewList = new ArrayList<FlashItemView>();
    /**
     * Animations whose frame bitmaps release recycles; every frame is cast to BitmapDrawable
     * there.
     */
    private List<AnimationDrawable> mADList = new ArrayList<AnimationDrawable>();
    //缓存目录
    private String mCacheDir = null;

    /**
     * Codes carried in Message.arg2 that tell mHandler whether obj holds a TextView overlay
     * (FRAME) or arg1 is the id of a Button to look up (SWF).
     */
    public class ViewType {
        public static final int ViewType_FRAME = 0;
        public static final int ViewType_SWF = 1;
    }

    /**
     * Handed to the media handler by setMediaHandler, so it must be set before that call to reach
     * the handler.
     */
    public String mStrSub = null;
    /**
     * Set to true by startMedia whenever a margin tag of type 1, 2 or 3 is handled, before the
     * cached file is checked or downloaded.
     */
    protected boolean mHasHardwareAccelerated = false;
    protected String mStage = "";

    /**
     * Time of the last accepted tap, shared by every click listener built in startVideo and
     * startMedia, so taps under 1000 ms apart are ignored across all of them; a tap at 5000 ms
     * blocks all taps until 6000 ms.
     */
    private long mStartTime = 0;
    /**
     * Editable length when the current tag opened; each margin, sec, zsdlink and video tag
     * overwrites it, so these tags must not nest for a closing tag to read its own start.
     */
    private int mStartIndex = 0;
    /**
     * Editable length when a zsdlink or video tag closed; startVideo begins its FlowSpan here.
     */
    private int mEndIndex = 0;
    protected Editable mOut = null;
    protected String mStrType = null;
    protected String mStrAddr = null;
    /**
     * Keyword attribute of the open zsdlink tag, used to build the link target when the tag
     * closes.
     */
    private String mLinkKnow = null;

    protected Context mCtx;

    protected MediaHandlerImpl mMediaHandler;

    /**
     * Also makes sure the summarize cache directory exists, so files for media types 1–3 can be
     * saved there.
     */
    public BaseTabPage(Context ctx, String stage) {
        super(ctx);
        mCtx = ctx;
        mStage = stage;
        mKnowStudyMovementMethod = new WordMovementMethod(mCtx);
        mCacheDir = KnowUtil.CACHE_ROOT_DIR + "/summarize";
        KnowUtil.makeDirAvaliable(mCacheDir);
    }

    public void setChangeVideo(ChangeVideoInterface cvi) {
        mChangeVideo = cvi;
    }

    /**
     * The movement method is created in the constructor, so it is never null here.
     */
    public void setCallBack(WordMovementMethod.Callback cb) {
        mKnowStudyMovementMethod.setCallback(cb);
        mCallback = cb;
    }

    public void setDrawableWidth(int with) {
        mDrawableWidth = with;
    }

    private boolean mIsHasMedia = false;

    public void setHasMedia(boolean hasMedia) {
        mIsHasMedia = hasMedia;
    }

    /**
     * Ignores isDemoMode, isShowAnswer, grade and isPush and always builds a TeacherDirection;
     * setMediaHandler runs after construction and calls handler.setSub, so a null handler throws
     * NullPointerException.
     */
    public static BaseTabPage getInstance(Context ctx, MediaHandlerImpl handler, String stage,
                                          boolean isDemoMode, boolean isShowAnswer, String grade, boolean isPush) {
        BaseTabPage resView = null;
        TeacherDirection tv = new TeacherDirection(ctx, stage);
        resView = tv;

        resView.setMediaHandler(handler);
        return resView;
    }

    /**
     * Frees the bitmaps of tracked FlashItemViews and of every frame of tracked
     * AnimationDrawables, then empties both lists so a second call does nothing.
     */
    public void release() {
        //FlashItemView
        for (int i = 0, count = mFlashItemViewList.size(); i < count; i++) {
            mFlashItemViewList.get(i).releaseBitmap();
        }
        mFlashItemViewList.clear();

        //AnimationDrawable
        for (int i = 0, count = mADList.size(); i < count; i++) {
            AnimationDrawable ad = mADList.get(i);
            // A frame that is not a BitmapDrawable would throw ClassCastException at the cast
            // below.
            for (int m = 0; m < ad.getNumberOfFrames(); m++) {
                BitmapDrawable bd = (BitmapDrawable) ad.getFrame(m);
                Bitmap b = bd.getBitmap();
                // A frame without a bitmap is skipped.
                if (b != null) {
                    b.recycle();
                }
            }
        }
        mADList.clear();
    }

    public boolean hasCreated() {
        return hasCreate;
    }

    /**
     * Builds a black TextView with 24dp text showing the given string.
     */
    protected TextView test_getTextView(String text) {
        TextView tev = new TextView(mCtx);
        tev.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        tev.setTextColor(Color.BLACK);
        tev.setText(text);
        return tev;
    }

    public void resetOnPause() {
    }

    /**
     * Pauses every MathModelView made from type 1 media; the size check only skips the loop when
     * the list is empty.
     */
    public void stopTmSound() {
        if (mTmList.size() > 0) {
            for (int i = 0; i < mTmList.size(); i++) {
                mTmList.get(i).pause();
            }
        }
    }

    /**
     * Takes each WebView through onResume and then onPause, clears pending reveal messages for
     * each id in mMsgIdList, and shows and raises the matching buttons at once.
     */
    public void resetOnInVisiable() {
        for (int i = 0; i < mWebViewList.size(); i++) {
            mWebViewList.get(i).onResume();
            mWebViewList.get(i).onPause();
        }
        if (mMsgIdList != null) {
            for (int i = 0; i < mMsgIdList.size(); i++) {
                // Repeats removeMessages until hasMessages reports none left for this id.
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

    public abstract void createUI();

    /**
     * Zero-length marker placed where a sec tag opens, carrying its index until the closing tag
     * replaces it with a SectionSpan.
     */
    private static class Section {
        public int index;

        public Section(int i) {
            index = i;
        }
    }

    /**
     * Switches this layout to a software layer, turning off hardware acceleration for it.
     */
    public void closeViewHardAccelerated() {
        setLayerType(android.view.View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setMediaHandler(MediaHandlerImpl handler) {
        mMediaHandler = handler;
        handler.setSub(mStrSub);
    }

    /**
     * Shows and raises the view a message refers to, on the thread of the Looper this Handler was
     * built on. Messages whose what differs from arg1 are ignored; FRAME messages carry the
     * TextView in obj, and SWF messages give a Button id in arg1 that is looked up under this
     * layout.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == msg.arg1) {
                if (msg.arg2 == ViewType.ViewType_FRAME) {
                    TextView tev = (TextView) msg.obj;
                    if (tev != null) {
                        tev.bringToFront();
                        tev.setVisibility(View.VISIBLE);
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

    protected ChangeVideoInterface mChangeVideo = null;

    /**
     * 缩放Drawable的长宽
     */
    private int mDrawableWidth = 0;

    /**
     * Called by the Html parser for each opening and closing custom tag, with o holding the text
     * parsed so far, so o.length() is the current insertion point. margin builds media on opening
     * only, sec marks a section range, zsdlink wraps its text in a URLSpan, and the video tag
     * appends a clickable thumbnail when it closes; any other tag is ignored.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void handleTag(boolean opening, String tag, Editable o, Attributes out, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase("margin")) {
            if (opening) {
                mOut = o;
                // Kept as a start position; startMedia then appends an object-replacement
                // character and spans it.
                mStartIndex = o.length();

                mStrType = out.getValue("type");
                mStrAddr = out.getValue("addr");
                startMedia(o, mStrType, mStrAddr);
            }
        } else if (tag.equalsIgnoreCase("sec")) //section
        {
            if (opening) {
                mStartIndex = o.length();
                String strSecIndex = out.getValue("index");
                // A missing or non-numeric index leaves -1, and then no marker is set.
                int index = -1;
                try {
                    index = Integer.parseInt(strSecIndex);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (index >= 0) {
                    int len = o.length();
                    // SPAN_MARK_MARK keeps this zero-length marker at the opening position while
                    // text is appended after it.
                    o.setSpan(new Section(index), len, len, Spannable.SPAN_MARK_MARK);
                }
            } else {
                int len = o.length();
                // The last Section span returned is taken as the one this closing tag matches.
                Object obj[] = o.getSpans(0, o.length(), Section.class);

                Object sec_first = null;
                if (obj.length == 0) {
                    sec_first = null;
                } else {
                    sec_first = obj[obj.length - 1];
                }

                // Start of the matched marker; the marker is removed even when no SectionSpan is
                // made.
                int where = o.getSpanStart(sec_first);
                o.removeSpan(sec_first);

                // A section with no text between its tags (where equals len) gets no span; a
                // marker at 12 closed at length 30 gives a SectionSpan over characters 12 to 29.
                if (sec_first != null && where != len) {
                    Section sec = (Section) sec_first;
                    o.setSpan(new SectionSpan(sec.index), where, len,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }
        } else if (tag.equalsIgnoreCase("zsdlink")) //知识点信息
        {
            if (opening) {
                mStartIndex = o.length();

                mLinkKnow = out.getValue("keyword");

            } else {
                mEndIndex = o.length();

                String kw = o.subSequence(mStartIndex, mEndIndex).toString();
                // The link target is the keyword prefixed with zsdlink_, so keyword abc gives
                // zsdlink_abc, and it covers the text between the tags.
                o.setSpan(new URLSpan("zsdlink_" + mLinkKnow), mStartIndex, mEndIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        } else if (tag.equalsIgnoreCase("视频关联")) {
            if (opening) {
                mStartIndex = o.length();
                // Thumbnail URL and video id wait in fields until the closing tag passes them to
                // startVideo.
                mVideoImgUrl = out.getValue("video_img_src");
                mVideoId = out.getValue("video_id");
            } else {
                mEndIndex = o.length();
                Log.d("dev-http", "视频关联 imgUrl = " + mVideoImgUrl + "  videoId = " + mVideoId);
                startVideo(o, mVideoImgUrl, mVideoId);
            }
        }
    }

    private String mVideoImgUrl, mVideoId;

    /**
     * Appends one object-replacement character and covers it with a FlowSpan holding a 600x600
     * ImageNetLoadView of the thumbnail; mEndIndex was set to the length just before this append,
     * so the span covers exactly that character.
     */
    private void startVideo(Editable o, String imgUrl, String videoId) {
        o.append("\ufffc");
        ImageNetLoadView view = new ImageNetLoadView(getContext());
        view.setImageUrl(imgUrl);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap time is stored before the empty-id check, so a tap on a thumbnail
                // without an id still blocks other taps for a second.
                if (System.currentTimeMillis() - mStartTime >= 1000) {
                    mStartTime = System.currentTimeMillis();
                    if (TextUtils.isEmpty(videoId)) {
                        return;
                    }
                    PlayMediaManager.getInstance().playVideo(mCtx, com.dortevio.knowledge.util.Utils.getSubjectName(NetworkEnvironment.getSubjectId()), videoId);
                }
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(600, 600);
        layoutParams.topMargin = mCtx.getResources().getDimensionPixelSize(R.dimen.gs_topmargin);
        // Indented by a quarter of the funbg drawable's width.
        layoutParams.leftMargin = com.dortevio.knowledge.Utils.getResourceDrawableWidth(mCtx, R.drawable.funbg) / 4;
        view.setLayoutParams(layoutParams);
        FlowSpan fls = new FlowSpan(view);
        o.setSpan(fls, mEndIndex, o.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @SuppressWarnings("deprecation")
    private void startMedia(Editable o, String type, String address) {
        int iType = 0;
        try {
            iType = Integer.parseInt(type);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        switch (iType) {
            case 9:
            case 10:
            case 11: {
                int lenclc = o.length();
                // Object-replacement character that the FlowSpan below covers, so the view takes
                // its place in the text.
                o.append("\ufffc");

                TextView b = new TextView(getContext());
                String strDataContent = address;
                // Built once here and launched on every accepted tap.
                Intent it = new Intent();
                // Type 9 uses the phonetic action and adds the trimmed address as starttag when it
                // is not blank.
                if (iType == 9) {
                    b.setBackgroundResource(R.drawable.phonetic);
                    it.setAction("com.dortevio.phoneticlearning.action.display_phonetic");
                    if (strDataContent != null && !strDataContent.trim().isEmpty()) {
                        it.putExtra("starttag", strDataContent.trim());
                    }
                } else if (iType == 10) {
                    b.setBackgroundResource(R.drawable.letter);
                    it.setAction("com.dortevio.letterlearn");
                } else if (iType == 11) {
                    b.setBackgroundResource(R.drawable.classification);
                    String strClassContent = strDataContent;
                    if (strClassContent != null && !strClassContent.trim().isEmpty()) {
                        Log.v("rowan", "strClassContent : " + strClassContent);
                        int symPos = strClassContent.indexOf('\t');
                        String strXueDuan;
                        String StrWord;
                        if (symPos != -1) {
                            strXueDuan = strClassContent.substring(0, symPos);
                            StrWord = strClassContent.substring(symPos + 1);
                        } else {
                            strXueDuan = "0000";
                            StrWord = strClassContent;
                        }

                        it.setAction("com.dortevio.classifiedplayer.action.seachword");
                        it.putExtra("grade", strXueDuan);
                        it.putExtra("word", StrWord);
                    }
                }
                b.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (System.currentTimeMillis() - mStartTime >= 1000) {
                            mStartTime = System.currentTimeMillis();


                            // mCtx must be an Activity; when no app handles the action,
                            // ActivityNotFoundException is caught and logged.
                            try {
                                ((Activity) mCtx).startActivity(it);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                int width_pic = com.dortevio.knowledge.Utils.getResourceDrawableWidth(mCtx, R.drawable.letter);
                ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                DisplayMetrics dm = mCtx.getResources().getDisplayMetrics();
                int width_fun = com.dortevio.knowledge.Utils.getResourceDrawableWidth(mCtx, R.drawable.funbg);
                mp.topMargin = mCtx.getResources().getDimensionPixelSize(R.dimen.gs_topmargin);
                // Centres the view in the width left after funbg, the letter drawable and 200dp: a
                // 1920 px screen, 400 px funbg, 120 px letter and 300 px for 200dp give (1920 -
                // 400 - 120 - 300) / 2 = 600 px.
                mp.leftMargin = (dm.widthPixels - width_fun - width_pic - (int) DpiUtils.dp2px(mCtx, 200)) / 2;
                b.setLayoutParams(mp);

                FlowSpan fls = new FlowSpan(b);
                fls.setInfo("type:" + type + ", address:" + address);
                o.setSpan(fls, lenclc, o.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            break;

            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56: {
                // Types 50–56 append a TextView with the same margins as types 9–11; bookName is
                // read from MMKV with an empty default.
                final String bookName = (String) MMKVUtils.get("TASK_CLOCK_BOOK_NAME", "");
                int lenclc = o.length();
                o.append("\ufffc");

                TextView b = new TextView(getContext());
                int width_pic = com.dortevio.knowledge.Utils.getResourceDrawableWidth(mCtx, R.drawable.letter);
                ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                DisplayMetrics dm = mCtx.getResources().getDisplayMetrics();
                int width_fun = com.dortevio.knowledge.Utils.getResourceDrawableWidth(mCtx, R.drawable.funbg);
                mp.topMargin = mCtx.getResources().getDimensionPixelSize(R.dimen.gs_topmargin);
                mp.leftMargin = (dm.widthPixels - width_fun - width_pic - (int) DpiUtils.dp2px(mCtx, 200)) / 2;
                b.setLayoutParams(mp);

                FlowSpan fls = new FlowSpan(b);
                o.setSpan(fls, lenclc, o.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            break;

            case 3:
            case 2:
            case 1: {
                // Set before the file check, so it is true even when the file still has to be
                // downloaded.
                mHasHardwareAccelerated = true;

                int len = o.length();
                o.append("\ufffc");
                // The cached name is the part after the last slash, so addresses ending in the
                // same name share one file; an address without a slash uses the whole string.
                String fileName = address.substring(address.lastIndexOf("/") + 1);

                final File file = new File(mCacheDir, fileName);
                // Grants read and execute to all users on the file and its parent directory.
                file.setReadable(true, false);
                file.setExecutable(true, false);
                if(file.getParentFile() != null){
                    file.getParentFile().setReadable(true, false);
                    file.getParentFile().setExecutable(true, false);
                }

                // When the file is absent it is downloaded to that path and UIUpdateFactory is
                // notified on success; no view or span is added in this pass.
                if (!file.exists()) {
                    DownloadUtil.get().download(address, file.getAbsolutePath(), new DownloadUtil.DownloadListener() {
                        @Override
                        public void onDownloadSuccess(String path) {
                            Log.d("startMedia", "onDownloadSuccess: ");
                            UIUpdateFactory.getInstance().notifyUpdateType();
                        }

                        @Override
                        public void onDownloading(int progress) {
                        }

                        @Override
                        public void onDownloadFailed() {
                        }
                    });
                } else {
                    // len is the length before the appended character, so the span covers exactly
                    // that character.
                    doExistsFile(iType, file, address, o, len);
                }
            }
            break;
            default:

        }
    }

    /**
     * Must run right after one of the caseType methods, which pass their result back through the
     * view and lt fields. lt is cleared here and set only by caseTypeYYT.
     */
    private void doExistsFile(int iType, File file, String address, Editable o, int len) {
        // Cleared first so a type 2 or 3 view is not laid out with a type left over from an
        // earlier type 1 file.
        lt = null;
        if (3 == iType) {
            caseTypeDmplayer(file);
        } else if (2 == iType) {
            caseTypeDms(file);
        } else if (1 == iType) {
            caseTypeYYT(file);
        }

        ViewGroup.MarginLayoutParams mlp = null;
        // JISHU math models get the fixed timo size and left margin and are scaled to 80%; every
        // other view wraps its content.
        if (lt == Utils.LibType.JISHU) {
            mlp = new ViewGroup.MarginLayoutParams(getResources().getDimensionPixelSize(R.dimen.timo_width), getResources().getDimensionPixelSize(R.dimen.timo_height));
            mlp.leftMargin = getResources().getDimensionPixelSize(R.dimen.timo_leftmargin);
        } else {
            mlp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        view.setLayoutParams(mlp);
        if (lt == Utils.LibType.JISHU) {
            view.setScaleX(0.8f);
            view.setScaleY(0.8f);
        }
        FlowSpan fs = new FlowSpan(view);

        fs.setInfo("type:" + iType + ", address:" + address);
        o.setSpan(fs, len, o.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    /**
     * View made by the last caseType method, read by doExistsFile straight afterwards.
     */
    private View view = null;
    private Utils.LibType lt = null;

    /**
     * Type 1: loads the file into a MathModelView, records its type in lt for doExistsFile and
     * tracks it for stopTmSound.
     */
    private void caseTypeYYT(File file) {
        MathModelView mv = new MathModelView(getContext());

        Log.d("startMedia", "mv.exists() " + file.getAbsolutePath());
        mv.setFilePath(file.getAbsolutePath());
        lt = mv.getType();
        mTmList.add(mv);
        view = mv;
    }

    private void caseTypeDms(final File file) {
        RandomAccessFile rd = null;
        try {
            rd = new RandomAccessFile(file.getAbsolutePath(), "rw");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (rd != null) {
            try {
                // A file shorter than 8 bytes gives a negative offset, which seek rejects with an
                // IOException that is caught here.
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
        Log.d("startMedia", "startDMS.exists() " + file.getAbsolutePath());
        TextView b = new TextView(getContext());

        b.setBackgroundResource(R.drawable.invokedms);
        b.setOnClickListener(v -> {
            String strPath = "file://" + file.getAbsolutePath();
            OtherUtils.startDMS(getContext(), strPath);
        });
        view = b;
    }

    /**
     * Type 3: a FrameLayout stacking a DmplayerView under a centred play overlay; a tap hides the
     * overlay and toggles play and pause, and when playback stops mHandler shows the overlay
     * again.
     */
    private void caseTypeDmplayer(File file) {
        FrameLayout fl = new FrameLayout(getContext());

        final TextView tv = new TextView(getContext());
        // The overlay id is the absolute hash of its toString, the same value onStop uses as the
        // message code.
        tv.setId(Math.abs(tv.toString().hashCode()));
        tv.setBackgroundResource(R.drawable.videoclick_clk);

        DmplayerView dv = new DmplayerView(getContext());
        dv.setPath(file.getAbsolutePath(), 0);
        dv.setOnPlayListener(new DmplayerView.OnPlayListener() {

            @Override
            public void onStop() {
                // Sent as a FRAME message with what equal to arg1 so mHandler accepts it and
                // re-shows tv.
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

        FrameLayout.LayoutParams fl_dv = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams fl_tv = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fl_tv.gravity = Gravity.CENTER;

        fl.addView(dv, fl_dv);
        fl.addView(tv, fl_tv);

        fl.setOnClickListener(v -> {
            tv.setVisibility(View.GONE);
            if (dv.isPlaying()) {
                dv.pause();
            } else {
                dv.start();
            }
        });
        view = fl;
    }
}
