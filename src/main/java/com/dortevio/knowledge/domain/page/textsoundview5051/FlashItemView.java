/*
 * A list item view that shows one knowledge media entry, either a flash item with a thumbnail or a
 * video, and drives its download, playback and delete actions. setData decodes or scales the
 * item's picture, filters its title and calls refreshState, which maps the entry's type code and
 * LoadInfo to one of the STATE_ constants. setState turns that state into visible controls. Button
 * clicks go to the MediaHandler given through setPlayCallback, using the task id given through
 * settaskId. The mLock flag stops a second network or cancel dialog from opening while one is
 * showing. setIsSmallView must be called before setData, because setData reads the flag to choose
 * sizes and drawables.
 */
package com.dortevio.knowledge.domain.page.textsoundview5051;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.Utils;
import com.dortevio.knowledge.engine.KnowledgeMediaEngine;
import com.dortevio.knowledge.util.KnowUtil;

import java.io.File;
import java.util.ArrayList;

public class FlashItemView extends RelativeLayout {
    protected static final String TAG = FlashItemView.class.getSimpleName();

    /**
     * Display states kept in mState. setState shows the controls for each one, and STATE_TIMEOUT
     * falls to the default case, so it leaves every part hidden.
     */
    public static final int STATE_UNDOWNLOAD = 200;/*未下载状态*/
    public static final int STATE_DOWNLOADED = 201;/*以下载状态*/
    public static final int STATE_DOWNLOADING = 202;/*下载中状态*/
    public static final int STATE_UNCHECKED = 203;/*未审核状态(mediaMark)字段*/
    public static final int STATE_PAUSE = 204;/*下载暂停*/
    public static final int STATE_ONLY_PLAY = 205;/*暂时只能在线播放*/
    public static final int STATE_WAITING = 206;/*下载等待*/
    public static final int STATE_DOWNTIPS = 207;/*下载提示*/
    public static final int STATE_TIMEOUT = 208;/*超时状态*/
    public static final int STATE_NO_RESOURCE = 209;/*资源还未列出*/


    private ImageButton netLocalDelBut;
    private ImageButton downBut;
    private ImageButton netLocalPlayBut;
    private ImageButton onlineBut;
    private ViewGroup mDownLy = null;
    private TextView mName;
    private TextView mChecking;
    private TextView mVideoType;
    private View netLocalplayLayout;
    private LinearLayout downloadly;
    private View downLay;

    /**
     * Receives play, download, pause, start, delete and stop calls. It must be set with
     * setPlayCallback before any button is clicked, or those clicks fail on a null reference.
     */
    private MediaHandler face;
    private int mState;
    private ImageButton startAndPauseBtn;
    private TextView mProgress_percent_tv;//下载进度百分比
    private ProgressBar progressV;
    private TextView promptV;
    /**
     * A value of -1 means no download task is bound, and the pause, start and delete methods then
     * do nothing.
     */
    private int mTaskId = -1;
    protected Context mCtx;
    /**
     * Set to true while a network or cancel dialog is open. Each of those dialogs clears it from
     * its buttons, its cancel listener and its dismiss listener.
     */
    private boolean mLock = false;
    private String localFName;
    private KnowledgeMediaEngine.Knowledge_Media_Info mInfo; //数据
    private String mStrSub = null;//中小学的配置
    /**
     * Holds every thumbnail that setData decodes, so that releaseBitmap can recycle them later.
     */
    private ArrayList<Bitmap> mBitmapList = new ArrayList<Bitmap>();
    /**
     * Time of the last accepted delete tap, used to ignore repeated taps that come within one
     * second.
     */
    private long mStartTime = 0;
    private boolean mIsSmallView;//用来标识是否是小的界面

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setChildrenEnabled(this, enabled);
    }

    /**
     * Walks the children depth first and recurses into nested ViewGroups, so children at every
     * depth get the same flag.
     */
    private void setChildrenEnabled(ViewGroup vg, boolean enabled){
        int cc = vg.getChildCount();
        for (int i = 0; i < cc; ++i) {
            View ch = vg.getChildAt(i);
            ch.setEnabled(enabled);
            if (ch instanceof ViewGroup) {
                setChildrenEnabled((ViewGroup)ch, enabled);
            }
        }
    }
    public FlashItemView(Context context, String sub) {
        super(context);
        this.mCtx = context;
        this.mStrSub = sub;
        inflateLayout();
        init();
    }

    protected void inflateLayout() {
        LayoutInflater.from(mCtx).inflate(R.layout.flash_item, this);
    }

    private void init() {
        mDownLy = (ViewGroup) findViewById(R.id.staterly);
        mName = (TextView) findViewById(R.id.name);
        mChecking = (TextView) findViewById(R.id.checking);
        mVideoType = (TextView) findViewById(R.id.video_type);
        // A tap on the title stands in for the action that is currently offered. Local play comes
        // first, then online play, then download, and nothing happens if none of them is visible.
        mName.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (netLocalplayLayout.getVisibility() == View.VISIBLE && netLocalPlayBut.getVisibility() == View.VISIBLE) {
                    netLocalPlayBut.performClick();
                } else if (downloadly.getVisibility() == View.VISIBLE) {
                    if (onlineBut.getVisibility() == View.VISIBLE) {
                        onlineBut.performClick();
                    } else if (downBut.getVisibility() == View.VISIBLE) {
                        downBut.performClick();
                    }
                }
            }

        });

        netLocalplayLayout = findViewById(R.id.net_local_play_layout);
        netLocalDelBut = (ImageButton) findViewById(R.id.net_local_del);
        netLocalPlayBut = (ImageButton) findViewById(R.id.net_local_play);
        netLocalPlayBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The small layout plays directly. The large layout passes the title's on-screen
                // rectangle to the handler through this view's tag.
                if (mIsSmallView) {
                    face.playMedia(FlashItemView.this, mInfo);
                } else {
                    Rect rect = new Rect();
                    // getGlobalVisibleRect returns false when the title is not on screen, and then
                    // a null tag is stored instead.
                    boolean rVal = mName.getGlobalVisibleRect(rect);
                    if (!rVal) {
                        rect = null;
                    } else {
                        // A rectangle narrower than 500 px gets a fixed left edge and a fixed
                        // width of 1251 px. A wider one keeps its width but gets a fixed top.
                        if (rect.width() < 500) {
                            rect.left = 13;
                            rect.right = rect.left + 1251;
                        } else {
                            rect.top = 241;
                        }
                    }
                    setTag(rect);
                    face.playMediaFor0122(FlashItemView.this, mInfo);
                }
            }
        });

        netLocalDelBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce: with mStartTime at 10000 ms, a tap at 10600 ms gives a gap of 600, so
                // it is ignored. A tap at 11200 ms is accepted and moves mStartTime forward.
                if (System.currentTimeMillis() - mStartTime < 1000) {
                    return;
                }
                mStartTime = System.currentTimeMillis();
                onDelete();
            }
        });

        downLay = findViewById(R.id.down_layout);
        mProgress_percent_tv = (TextView) findViewById(R.id.progress_percent_tv);
        // Starts the percentage label at 0 before any progress has been reported.
        mProgress_percent_tv.setText(String.format(getResources().getString(R.string.downloadtip), 0) + "%");
        progressV = (ProgressBar) findViewById(R.id.progress_bar);
        promptV = (TextView) findViewById(R.id.prompt_text);
        startAndPauseBtn = (ImageButton) findViewById(R.id.pause_begin);
        startAndPauseBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The network is checked before pause or resume, so with no connection neither the
                // task nor the state changes.
                if (!DownUtil.isNetAvailable(mCtx)) {
                    startDialogNetSetting(mCtx, "网络未连通，暂时无法下载");
                    return;
                }
                // Only the paused and downloading states toggle. In any other state this button
                // does nothing.
                if (mState == STATE_PAUSE) {
                    onStartTask();
                } else if (mState == STATE_DOWNLOADING) {
                    onPauseTask();
                }
            }
        });
        downloadly = (LinearLayout) findViewById(R.id.downloadly);
        downBut = (ImageButton) findViewById(R.id.download_but);
        // The tag selects what the button does: 0 starts a download and 1 asks to cancel the
        // running task. setState rewrites the tag along with the icon.
        downBut.setTag(0);
        downBut.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if ((Integer) v.getTag() == 0) {
                    Log.v("justin", "downBut~");
                    if (DownUtil.isNetAvailable(getContext())) {
                        // The button is hidden while the handler starts the download, and it stays
                        // visible when the network is down, so the user can retry after the
                        // prompt.
                        downBut.setVisibility(View.GONE);
                        face.down(mInfo, FlashItemView.this);
                    } else {
                        downBut.setVisibility(View.VISIBLE);
                        startDialogNetSetting(getContext(), "网络未连通，暂时无法下载");
                    }
                } else if ((Integer) v.getTag() == 1) {
                    showDelTaskDialog(mCtx);
                }
            }

        });

        onlineBut = (ImageButton) findViewById(R.id.onlineplay);
        onlineBut.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.v("justin", "onlineBut~");
                // A null tag tells the playback handler that no source rectangle is given, unlike
                // the local-play path.
                Rect tag = null;
                setTag(tag);
                face.playMediaFor0122(FlashItemView.this, mInfo);
            }
        });
    }

    public ImageButton getDownImageBtn() {
        return downBut;
    }

    // 显示网络设置提示框
    public void startDialogNetSetting(Context context, String tip) {
        // Returns at once if another dialog from this view already holds the lock.
        if (mLock) {
            return;
        }
        mLock = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.BaseCustomDialog);
        builder.setTitle("提示");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(tip);
        builder.setPositiveButton("网络设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system network settings through KnowUtil and then releases the lock.
                startNetSetting(context);
                mLock = false;
            }

        });

        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                mLock = false;
            }
        });

        AlertDialog dlg = builder.create();
        // The dismiss listener releases the lock even when the dialog closes without a button, for
        // example on a back press.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                mLock = false;
            }
        });

        dlg.show();
    }

    private static void startNetSetting(Context context) {
        KnowUtil.toNetSetting(context);
    }

    /**
     * Passes false to the handler's deleteTask, whereas delNetLocalFile passes true. The view
     * returns to the not-downloaded state only if a task id was bound.
     */
    protected void deleteTask() {
        if (mTaskId != -1) {
            face.deleteTask(mTaskId, false);
            setState(STATE_UNDOWNLOAD);
        }

    }

    /**
     * Asks the handler to pause the bound task first, then shows the paused controls. Without a
     * task id nothing changes.
     */
    private void onPauseTask() {
        if (mTaskId != -1) {
            face.pauseTask(mTaskId);
            setState(STATE_PAUSE);
        }
    }

    /**
     * Resumes the bound task and switches the controls to the downloading look.
     */
    private void onStartTask() {
        if (mTaskId != -1) {
            face.startTask(mTaskId);
            setState(STATE_DOWNLOADING);
        }
    }

    private void onDelete() {
        showDelDialog(mCtx);
    }

    public void setPlayCallback(MediaHandler tface) {
        this.face = tface;
    }


    /**
     * Returns an empty string instead of null when the entry has no local path, so callers can
     * build a File from the result without a null check.
     */
    public String getLocalFilePath() {
        String filepath = mInfo.ptFilePath;
        if (TextUtils.isEmpty(filepath)) {
            return "";
        } else {
            return filepath;
        }
    }

    /**
     * Maps the stored study phase case-insensitively: "1" or "2" give the first label, "3" or "4"
     * give the second, and any other value gives an empty string.
     */
    public String getCacheDirRelative() {
        Utils.UserInfo ui = Utils.getUserInfo(getContext());
        if ((ui.userstudyphase.equalsIgnoreCase("1")) || (ui.userstudyphase.equalsIgnoreCase("2"))) {
            return "小学";
        } else if ((ui.userstudyphase.equalsIgnoreCase("3")) || (ui.userstudyphase.equalsIgnoreCase("4"))) {
            return "中学";
        } else {
            return "";
        }

    }


    /**
     * 设置列表文件数据
     *
     * @param data
     */
    public void setData(KnowledgeMediaEngine.Knowledge_Media_Info data) {
        // mediaMark 2 is treated as flash and 1 as video. For any other value the title drawable
        // is left unchanged, and only the text and state are updated.
        this.mInfo = data;
        if (data.mediaMark == 2) {//flash
            onlineBut.setVisibility(View.GONE);
            // The engine handle comes from the sub configuration given to the constructor, and the
            // picture is found by the entry's nMediaAddr.
            int handle = KnowledgeMediaEngine.getHandleIndex(mStrSub);
            KnowledgeMediaEngine.Knowledge_Pic kp = KnowledgeMediaEngine.getPicData(handle, data.nMediaAddr);
            if (kp != null) {
                // Decodes the raw picture bytes from the engine. The bitmap is kept in mBitmapList
                // so that releaseBitmap can recycle it.
                Bitmap b = BitmapFactory.decodeByteArray(kp.picData, 0, kp.nPicLen, Utils.getDecodeBitmapOptions(mCtx));
                if (b != null) {
                    mBitmapList.add(b);
                    BitmapDrawable bd = new BitmapDrawable(getResources(), b);
                    Log.v("setData", "flash bd.getIntrinsicWidth : " + bd.getIntrinsicWidth() + " bd.getIntrinsicHeight : " + bd.getIntrinsicHeight());
                    // The size is in dp scaled by density. At density 2 it is 1200 by 2×(432−94) =
                    // 676 px, shown above the title text.
                    int width = (int) (Utils.getDensity(mCtx) * 600);
                    int height = (int) (Utils.getDensity(mCtx) * (432 - 2 * 47));
                    bd.setBounds(0, 0, width, height);
                    mName.setCompoundDrawables(null, bd, null, null);
                    mName.setGravity(Gravity.LEFT);
                    mName.setWidth(width);
                } else {
                    mName.setCompoundDrawables(null, null, null, null);
                }

            } else {
                mName.setCompoundDrawables(null, null, null, null);
            }
        } else if (data.mediaMark == 1) {//video
            onlineBut.setVisibility(View.VISIBLE);
            int res = mIsSmallView ? R.drawable.vvideo_default_small : R.drawable.vvideo_default;
            Drawable dd = getResources().getDrawable(res);
            int width;
            int height;
            // Scales the default poster down to the configured width while keeping its aspect
            // ratio. For example, an 800×450 drawable with a 600 px limit gives a rate of 0.75 and
            // a size of 600×337. A smaller drawable keeps its own size.
            if (dd.getIntrinsicWidth() > getResources().getDimensionPixelSize(R.dimen.viedeo_flash_width)) {
                width = getResources().getDimensionPixelSize(R.dimen.viedeo_flash_width);
                float rate = (float) getResources().getDimensionPixelSize(R.dimen.viedeo_flash_width) / dd.getIntrinsicWidth();
                height = (int) (dd.getIntrinsicHeight() * rate);
            } else {
                width = dd.getIntrinsicWidth();
                height = dd.getIntrinsicHeight();
            }
            dd.setBounds(0, 0, width, height);
            // sourceMark values 1, 2 and 3 each choose a badge. Any other value leaves the badge
            // background as it was.
            if (data.sourceMark == 1) {
                mVideoType.setBackgroundResource(R.drawable.hd_video_mark);
            } else if (data.sourceMark == 2) {
                mVideoType.setBackgroundResource(R.drawable.hg_video_mark);
            } else if (data.sourceMark == 3) {
                mVideoType.setBackgroundResource(R.drawable.yc_video_mark);
            }
            // The poster becomes the background, and the density-scaled padding places the text
            // inside it. The small layout also hides the badge.
            if (mIsSmallView) {
                mName.setBackground(dd);
                mName.setPadding((int) (37 * Utils.getDensity(mCtx)), (int) (153 * Utils.getDensity(mCtx)), (int) (191 * Utils.getDensity(mCtx)), (int) (44 * Utils.getDensity(mCtx)));
                mVideoType.setVisibility(View.INVISIBLE);
            } else {
                mName.setBackground(dd);
                mName.setPadding((int) (44 * Utils.getDensity(mCtx)), (int) (205 * Utils.getDensity(mCtx)), (int) (248 * Utils.getDensity(mCtx)), (int) (61 * Utils.getDensity(mCtx)));
            }
            mName.setWidth(width);
            mName.setGravity(Gravity.CENTER);

        }

        String filter = filterString(data.ptMediaName);
        mName.setText(filter);

        // Runs last, so that the state is worked out from the entry just stored.
        refreshState();
    }

    ;

    /**
     * Each entry of the replace list is used as a regular expression, and every match is removed
     * in list order. A null or empty name is returned as it is.
     */
    private String filterString(String inStr) {
        String result = inStr;
        String[] strengarry = getResources().getStringArray(R.array.replacelist);
        if (TextUtils.isEmpty(result) || strengarry == null) {
            return result;
        }

        for (int i = 0; i < strengarry.length; i++) {
            result = result.replaceAll(strengarry[i], "");
        }
        return result;
    }

    /**
     * Recycles every bitmap decoded by setData. After this they can no longer be drawn, so call it
     * only when the view is done with them.
     */
    public void releaseBitmap() {
        Bitmap b;
        for (int i = 0; i < mBitmapList.size(); i++) {
            b = mBitmapList.get(i);
            b.recycle();
        }
    }

    public KnowledgeMediaEngine.Knowledge_Media_Info getData() {
        return mInfo;
    }

    public void setDataPath(String path) {
        // Changes the stored entry itself, so any other holder of the same object also sees the
        // new path.
        mInfo.ptFilePath = path;
    }

    /**
     * 获取要显示在UI界面上的文件名
     *
     * @return
     */
    public String getUIFileName() {
        return mInfo.ptMediaName;
    }

    /**
     * Only FlashInfo and VideoInfo entries have a suffix. Any other entry gives null.
     */
    public String getFileNameSuff() {
        if (mInfo instanceof FlashInfo) {
            return ((FlashInfo) mInfo).getFileNameSuff();
        } else if (mInfo instanceof VideoInfo) {
            return ((VideoInfo) mInfo).getFileNameSuff();
        }
        return null;
    }

    private void refreshState() {
        // Setting the unchecked state first means that a later setState call differs from mState.
        // This forces the layout to be rebuilt even if the final state is the same one as before.
        setState(STATE_UNCHECKED);
        downLay.setVisibility(View.INVISIBLE);
        int mytype = 0;
        LoadInfo loadinfo = null;

        // Entries that are neither FlashInfo nor VideoInfo keep type 0 and no load info, so they
        // stay unchecked.
        if (mInfo instanceof FlashInfo) {
            mytype = ((FlashInfo) mInfo).getMyType();
            loadinfo = ((FlashInfo) mInfo).getLoadInfo();
        } else if (mInfo instanceof VideoInfo) {
            mytype = ((VideoInfo) mInfo).getMyType();
            loadinfo = ((VideoInfo) mInfo).getLoadInfo();
        }

        // 100: 只能在线播放, 101: 已下载, 102: 查看下载任务
        if (mytype == 100) {
            setState(STATE_ONLY_PLAY);
        } else if (mytype == 101) {
            setState(STATE_DOWNLOADED);
        } else if (mytype == 102) {
            // For a download task, a finished load shows the play controls. A paused or running
            // load also restores its byte progress, so the bar matches the task.
            if (loadinfo != null) {
                if (loadinfo.isFinished()) {
                    setState(STATE_DOWNLOADED);
                } else if (loadinfo.isPaused()) {
                    setState(STATE_PAUSE);
                    setProgress(loadinfo.getDownloadByte(), loadinfo.getFilesize());
                } else {
                    setState(STATE_DOWNLOADING);
                    setProgress(loadinfo.getDownloadByte(), loadinfo.getFilesize());
                }
            } else {
                setState(STATE_UNCHECKED);
            }
        }

    }

    ;

    public int getState() {
        return this.mState;
    }

    public void setState(int state) {
        // A call with the state already set does nothing, so the visibility is not reset.
        // refreshState relies on its first call to get around this.
        if (mState == state) {
            return;
        }
        mState = state;
        // Every part is hidden first, so each case below only has to show the parts it needs.
        hideAllPart();
        switch (this.mState) {
            case STATE_UNCHECKED:
                mChecking.setText("");
                mChecking.setVisibility(View.VISIBLE);
                downloadly.setVisibility(View.VISIBLE);
                break;

            // Nothing is shown in this state, which leaves all the action parts hidden.
            case STATE_ONLY_PLAY:
                break;
            case STATE_DOWNTIPS:
                mChecking.setText(R.string.tip_badnet);
                mChecking.setVisibility(View.VISIBLE);
                downloadly.setVisibility(View.VISIBLE);
                break;

            case STATE_WAITING:
                mChecking.setText(R.string.waiting);
                mChecking.setVisibility(View.VISIBLE);
                downloadly.setVisibility(View.VISIBLE);
                break;
            case STATE_PAUSE:
                startAndPauseBtn.setImageResource(R.drawable.v_continue_button);
                downBut.setImageResource(R.drawable.localdel);
                // Tag 1 turns the download button into a cancel-task button that opens
                // showDelTaskDialog.
                downBut.setTag(1);
                downLay.setVisibility(View.VISIBLE);
                downBut.setVisibility(View.VISIBLE);
                downloadly.setVisibility(View.VISIBLE);
                break;

            case STATE_DOWNLOADED:
                // Holds the context's monitor and waits up to 50 ms on the calling thread before
                // the play layout is shown.
                synchronized (getContext()) {
                    try {
                        getContext().wait(50);
                    } catch (final InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                netLocalplayLayout.setVisibility(View.VISIBLE);
                break;

            case STATE_DOWNLOADING:
                startAndPauseBtn.setImageResource(R.drawable.v_pause_button);
                downBut.setImageResource(R.drawable.localdel);
                downBut.setTag(1);
                downLay.setVisibility(View.VISIBLE);
                downBut.setVisibility(View.VISIBLE);
                downloadly.setVisibility(View.VISIBLE);
                break;

            case STATE_UNDOWNLOAD:
                // Resets the percentage to 0 and restores the download icon and tag 0, so the next
                // tap starts a new download.
                mProgress_percent_tv.setText(String.format(getResources().getString(R.string.downloadtip), 0) + "%");
                downBut.setImageResource(R.drawable.videoflashdown);
                downBut.setTag(0);
                downBut.setVisibility(View.VISIBLE);
                downloadly.setVisibility(View.VISIBLE);
                break;
            case STATE_NO_RESOURCE:
                mChecking.setText(R.string.downtips);
                mChecking.setVisibility(View.VISIBLE);
                downloadly.setVisibility(View.VISIBLE);
                break;
            default:

                break;
        }
    }

    /**
     * Asks before cancelling a download. Only the positive button removes the task, and the other
     * three listeners just release the lock.
     */
    private void showDelTaskDialog(Context context) {
        if (mLock) {
            return;
        }
        mLock = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.BaseCustomDialog);
        builder.setTitle("下载管理提示");

        builder.setMessage("确定取消下载  ？");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteTask();
                mLock = false;
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mLock = false;
            }

        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                mLock = false;
            }
        });
        AlertDialog dlg = builder.create();
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                mLock = false;
            }
        });
        dlg.show();
    }

    /**
     * INVISIBLE keeps the space of the download parts and the label in the layout, while GONE
     * takes the local-play row out of it.
     */
    private void hideAllPart() {
        downLay.setVisibility(View.INVISIBLE);
        netLocalplayLayout.setVisibility(View.GONE);
        downloadly.setVisibility(View.INVISIBLE);
        mChecking.setVisibility(View.INVISIBLE);

    }

    public void setProgress(long downloadByte, long filesize) {
        // A file size of 0 means the total is not known yet. It shows the waiting text and an
        // empty bar and returns early, which also avoids dividing by zero.
        if (filesize == 0) {
            promptV.setText(R.string.waiting);
            progressV.setProgress(0);
            return;
        }
        // Shows megabytes with two decimals. For example, 5242880 of 10485760 bytes gives
        // "5.00M/10.00M" and a progress of 50.
        promptV.setText(String.format("%.2fM/%.2fM", (float) downloadByte / (1024 * 1024), (float) filesize / (1024 * 1024)));
        progressV.setProgress((int) (downloadByte * 100 / filesize));

        // Uses long arithmetic before the cast, so large files do not overflow the multiplication
        // by 100.
        int nProgress = ((int) (downloadByte * 100 / filesize));
        mProgress_percent_tv.setText(String.format(getResources().getString(R.string.downloadtip), nProgress) + "%");
    }

    public void setProText(String text) {
        promptV.setText(text);
    }


    public void settaskId(int tttaskId) {
        mTaskId = tttaskId;
    }

    /**
     * Stops playback through the handler before asking, so a file that is playing is not deleted
     * during playback. Only the delete button acts, and this dialog does not use mLock.
     */
    private void showDelDialog(Context context) {
        face.stopMedia();
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.BaseCustomDialog);
        builder.setTitle("删除提示");
        builder.setMessage("确定删除\"" + getUIFileName() + "\"文件?");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                delNetLocalFile();
            }
        });
        builder.setNegativeButton("不删除", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.create().show();
    }

    protected void delNetLocalFile() {
        // Clears ptFilePath before deleting, so that getLocalFilePath returns an empty string
        // afterwards.
        File f = new File(getLocalFilePath());
        if (f.exists()) {
            mInfo.ptFilePath = null;
            f.delete();
        }
        // Also removes the bound download task, passing true, and then shows the not-downloaded
        // controls whether or not a file was found.
        if (mTaskId != -1) {
            face.deleteTask(mTaskId, true);
        }
        setState(STATE_UNDOWNLOAD);
    }

    public void setIsSmallView(boolean small) {
        mIsSmallView = small;
    }

    public boolean isSmallView() {
        return mIsSmallView;
    }

    /**
     * Uses the same scaling as the video branch of setData, but puts the poster above the text as
     * a compound drawable instead of using it as the background. The filtered title is also
     * reapplied.
     */
    public void updateToYuanBg() {
        int res = mIsSmallView ? R.drawable.vvideo_default_small : R.drawable.vvideo_default;
        Drawable dd = getResources().getDrawable(res);
        int width;
        int height;
        if (dd.getIntrinsicWidth() > getResources().getDimensionPixelSize(R.dimen.viedeo_flash_width)) {
            width = getResources().getDimensionPixelSize(R.dimen.viedeo_flash_width);
            float rate = (float) getResources().getDimensionPixelSize(R.dimen.viedeo_flash_width) / dd.getIntrinsicWidth();
            height = (int) (dd.getIntrinsicHeight() * rate);
        } else {
            width = dd.getIntrinsicWidth();
            height = dd.getIntrinsicHeight();
        }
        dd.setBounds(0, 0, width, height);
        mName.setCompoundDrawables(null, dd, null, null);
        String filter = filterString(mInfo.ptMediaName);
        mName.setText(filter);

    }
}
