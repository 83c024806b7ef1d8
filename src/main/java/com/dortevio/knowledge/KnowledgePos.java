/*
 * Shows the view for one knowledge point of a subject, loading the subject's resource package
 * first when needed. onCreate wires the widgets, creates the download connection and then runs
 * initData. initData reads the intent into fields and fills the shared path array. When the
 * package paths or engine handle are missing, an asynchronous FindPackage lookup loads the package
 * and posts INITWG or NOTFINDPACK to mHandler; otherwise the KnowPos view is built at once. The
 * download connection opens in onStart and closes in onStop, and its first connection posts
 * DOWNMEDIA, which fetches media and stores the media path in slot 2.
 */
package com.dortevio.knowledge;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dortevio.knowledge.down.DownKnowMediaIndex;
import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.knowledge.tools.FindPackage;
import com.dortevio.knowledge.ui.test.KnowFace;
import com.dortevio.knowledge.util.PackKnowHelp;
import com.dortevio.knowledge.widget.relatiom.RelationCustomView;
import com.dortevio.ucache.ConnectionListener;
import com.dortevio.ucache.ConnectionManager;
import com.dortevio.ucache.DownloadManager;

/**
 * Acts as the ball listener for the KnowPos views: a ball change swaps the shown view, and a ball
 * click asks whether to open that point's detail screen. The KnowFace getters return fixed null or
 * zero values.
 */
@Deprecated
public class KnowledgePos extends KnowledgeActivity implements RelationCustomView.OnBallChange,
        KnowFace {

    private RelativeLayout mContentLy = null;

    private Button mAnalysisBtn;

    /**
     * Comes from the "knowname" extra; when that is empty, it is filled from the engine by mKnowId
     * once a valid handle exists.
     */
    private String mStrKnowName = null;

    private String mShowKnowName = null;

    /**
     * The popo values default to -1 when their extra is absent and are only forwarded to the
     * analysis screen.
     */
    private int mMasterRate = -1;

    private int mFre = -1;

    private int mStyle = -1;

    private int mPopoX = -1;

    private int mPopoY = -1;

    // [0] subject, [1] package path, [2] media package path
    private String[] mPublicVariateArray = null;

    private boolean mIsDemoMode = false;

    private boolean mIsFromKnow = false;

    private boolean mIsShowAnswer = false;

    /**
     * Engine handle index for the subject; any negative value means the subject's package is not
     * loaded.
     */
    private int mHandle = -1;

    private String mKnowId = null;

    private DownloadManager manager;

    private ConnectionManager connectManager;

    /**
     * Set on the first connection so that reconnects after each onStart do not post DOWNMEDIA
     * again.
     */
    private boolean mIsDownMedia = false;

    /**
     * Message codes for mHandler; callbacks post them so that view and activity work runs on the
     * handler's thread.
     */
    private static final int INITWG = 0;

    private static final int NOTFINDPACK = 1;

    private static final int FINISHED = 2;

    private static final int DOWNMEDIA = 3;

    private static final int SHOWMAINLAYOUT = 4;

    private static final int FROMRESULTTOFINISH = 5;

    private static final int SHOWINDICATOR = 6;

    private static final String KNOWDETAILACTION = "com.dortevio.know.out.action.knowledge";

    /**
     * Created with the no-argument constructor during construction, so it is bound to the looper
     * of the thread that builds the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == INITWG) {
                // The name lookup by id runs only when the handle is valid, the name is empty and
                // an id was given; otherwise the stored name is used as is.
                if (mHandle >= 0
                        && TextUtils.isEmpty(mStrKnowName)
                        && !TextUtils
                                .isEmpty(mKnowId)) {
                    KnowledgeEngine.Knowledge_attr ka = null;
                    ka = KnowledgeEngine.getKnowledgeAttrById(mHandle, mKnowId);
                    if (ka != null) {
                        mStrKnowName = ka.pKnowledgeName;
                    }
                }
                KnowPos kp = new KnowPos(KnowledgePos.this, mStrKnowName,
                        mPublicVariateArray[0], mIsDemoMode, mIsFromKnow, false);
                kp.createWidget();
                // Passing -1 for width and height means MATCH_PARENT, so the view fills the
                // content layout.
                mContentLy.addView(kp, -1, -1);
                // Unlike the direct path in initData, this path also schedules SHOWINDICATOR 500
                // ms later.
                mHandler.sendEmptyMessageDelayed(SHOWINDICATOR, 500);
            } else if (msg.what == NOTFINDPACK) {
                Toast.makeText(KnowledgePos.this, R.string.tip_no_resource_package,
                        Toast.LENGTH_SHORT).show();
                Intent it = new Intent("com.dortevio.knowledge.action.downloadpack");
                it.putExtra("subject", mStrSubject);
                startActivityForResult(it, 3000);
            } else if (msg.what == FINISHED) {
                finish();
            } else if (msg.what == DOWNMEDIA) {
                DownKnowMediaIndex dm = new DownKnowMediaIndex(KnowledgePos.this,
                        manager, mPublicVariateArray);
                if (!dm.isDownMediaFile()) {
                    dm.downMediaFile();
                }
                dm.setOnFinishMediaDown(new DownKnowMediaIndex.OnFinishMediaDown() {
                    @Override
                    public void finishMediaDown(String strPack) {
                        mPublicVariateArray[2] = strPack;
                        Log.v("KnowledgeDetail", "detail strPack : " + strPack);
                    }
                });
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.knowledgepos);
        // initWidget must run before initData, because initData may add a view to mContentLy
        // straight away. The connection manager exists before onStart calls connect.
        initWidget();
        initConnectManager();
        initData();
    }
    

    @Override
    public void allPermissionsAgree() {

    }
    
    @Override
    public void allPermissionsDenied() {
    }

    private void initConnectManager() {
        ConnectionListener connectionListener = new ConnectionListener() {
            @Override
            public void onDisconnected() {

            }

            @Override
            public void onConnected(DownloadManager downloadManager) {
                // Keeps the download manager that the DOWNMEDIA branch passes on to
                // DownKnowMediaIndex.
                manager = downloadManager;
                Log.v("KnowledgeConn", "onConnected~~");
                if (mIsDownMedia) {
                    return;
                }
                mIsDownMedia = true;
                mHandler.sendEmptyMessage(DOWNMEDIA);

            }
        };

        connectManager = new ConnectionManager(this, connectionListener);
    }

    private void initWidget() {
        mContentLy = (RelativeLayout) findViewById(R.id.contently);
        mAnalysisBtn = (Button) findViewById(R.id.analysis_btn);
        mAnalysisBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the name held when the button is clicked, so a lookup by id that finished
                // earlier is reflected.
                enterKnoledgePos(mStrKnowName);
            }

        });

    }

    private void initData() {
        Intent it = getIntent();
        mStrKnowName = it.getStringExtra("knowname");
        mKnowId = it.getStringExtra("knowId");
        mIsDemoMode = it.getBooleanExtra("isDemoMode", false);
        mIsFromKnow = it.getBooleanExtra("fromknowledge", false);
        mStrSubject = it.getStringExtra("subject");
        mShowKnowName = it.getStringExtra("popo_showname");
        mMasterRate = it.getIntExtra("popo_masterrate", -1);
        mIsShowAnswer = it.getBooleanExtra("isShowAnswer", false);
        mFre = it.getIntExtra("popo_fre", -1);
        mStyle = it.getIntExtra("popo_style", -1);
        mPublicVariateArray = it.getStringArrayExtra("publicvariate");
        // Without the extra, slots 1 and 2 start as null, which forces the FindPackage branch
        // below.
        if (mPublicVariateArray == null) {
            mPublicVariateArray = new String[3];
        }
        // Slot 0 is always overwritten with the subject, even when the array came from the intent.
        mPublicVariateArray[0] = mStrSubject;
        updateStage();
        mHandle = KnowledgeEngine.getHandleIndex(mStrSubject);

        // Example: an intent with both paths set and a subject whose handle is 0 skips the lookup
        // and builds the view directly; if either path is null or the handle is -1, the package is
        // looked up first.
        if (mPublicVariateArray[1] == null || mHandle == -1
                || mPublicVariateArray[2] == null) {
            // Package not known yet: look it up, then load it
            FindPackage f = new FindPackage();
            f.setFindPackage(new FindPackage.Findpackend() {
                @Override
                public void findPackageEnd(String[] packagelist) {
                    // Each result replaces the stored path only when it is not null, so paths
                    // passed in through the intent survive a partial result.
                    if (packagelist[0] != null) {
                        mPublicVariateArray[1] = packagelist[0];
                        Log.v("KnowledgeDetail", "detail pack path : "
                                + mPublicVariateArray[1]);
                    }
                    if (packagelist[1] != null) {
                        mPublicVariateArray[2] = packagelist[1];
                        Log.v("KnowledgeDetail", "detail media pack path : "
                                + mPublicVariateArray[2]);
                    }
                    if (mPublicVariateArray[1] != null
                            && !mPublicVariateArray[1].isEmpty()) {
                        int revalue = KnowledgeEngine
                                .initPackage(mPublicVariateArray[1]);
                        // A negative return from initPackage means the package failed to load, and
                        // the download prompt is shown.
                        if (revalue < 0) {
                            mHandler.sendEmptyMessage(NOTFINDPACK);
                            return;
                        }
                        // The handle is read again because the one from initData may have been -1
                        // before the package was loaded.
                        mHandle = KnowledgeEngine
                                .getHandleIndex(mStrSubject);
                        if (mHandle < 0) {
                            mHandler.sendEmptyMessage(NOTFINDPACK);
                            return;
                        }
                        PackKnowHelp.intiSubHand(mPublicVariateArray[0],
                                mPublicVariateArray[1], mPublicVariateArray[2],
                                mStage);
                        // The view is built through the handler rather than here, whichever thread
                        // runs this callback.
                        mHandler.sendEmptyMessage(INITWG);
                    } else {
                        mHandler.sendEmptyMessage(NOTFINDPACK);
                    }
                }
            });
            f.getPackList(this, mStrSubject, mStage);
        } else {
            // This is the same name lookup and view build as INITWG, but without the indicator
            // message.
            if (mHandle >= 0
                    && TextUtils
                            .isEmpty(mStrKnowName)
                    && !TextUtils
                            .isEmpty(mKnowId)) {
                KnowledgeEngine.Knowledge_attr ka = null;
                ka = KnowledgeEngine.getKnowledgeAttrById(mHandle, mKnowId);
                if (ka != null) {
                    mStrKnowName = ka.pKnowledgeName;
                }
            }
            KnowPos kp = new KnowPos(this, mStrKnowName,
                    mPublicVariateArray[0], mIsDemoMode, mIsFromKnow, false);
            kp.createWidget();
            mContentLy.addView(kp, -1, -1);
        }

    }

    /**
     * Opens the analysis screen. The "from" extra marks the caller as the knowledge map, and the
     * popo values go along unchanged.
     */
    private void enterKnoledgePos(String knowname) {
        Intent it = new Intent();
        it.setAction("com.dortevio.know.out.action.knowledgeAnalysis");
        it.putExtra("knowname", knowname);
        it.putExtra("subject", mStrSubject);
        it.putExtra("isDemoMode", mIsDemoMode);
        it.putExtra("from", "knowledgemap");
        it.putExtra("popo_showname", mShowKnowName);
        it.putExtra("popo_masterrate", mMasterRate);
        it.putExtra("popo_fre", mFre);
        it.putExtra("popo_style", mStyle);
        it.putExtra("popo_x", mPopoX);
        it.putExtra("popo_y", mPopoY);
        startActivity(it);

    }


    @Override
    protected void onStart() {
        super.onStart();
        // The connection is tied to the visible lifetime; it reconnects on each onStart and
        // disconnects on each onStop.
        if (connectManager != null) {
            connectManager.connect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (connectManager != null) {
            connectManager.disconnect();
        }
     }

    /**
     * The KnowFace getters all return null or 0 here and keep no state.
     */
    @Override
    public String getKnowName() {
        return null;
    }

    @Override
    public String getKnowID() {
        return null;
    }

    @Override
    public int getKnowGrade() {
        return 0;
    }

    @Override
    public String getSubject() {
        return null;
    }

    @Override
    public int getXueduan() {
        return 0;
    }

    @Override
    public void startActivityForResultInK(Intent intt, int rq) {
    }

    /**
     * This needs at least one child in mContentLy; the KnowPos added during loading provides it,
     * so the new view replaces that one rather than stacking on it.
     */
    @Override
    public void ballChange(String text) {
        // Replace the topmost view with one for the new knowledge point
        mContentLy.removeViewAt(mContentLy.getChildCount() - 1);
        KnowPos kp = new KnowPos(this, text,
                mPublicVariateArray[0], mIsDemoMode, mIsFromKnow, false);
        kp.createWidget();
        mContentLy.addView(kp, -1, -1);
    }

    @Override
    public void ballClick(final String knowName) {

        // A translucent dialog without a title bar, sized to the dimensions of a drawable at the
        // current density.
        final Dialog mTruntoDialog = new Dialog(this,
                android.R.style.Theme_Translucent_NoTitleBar);
        mTruntoDialog.setContentView(R.layout.turntoknow);
        mTruntoDialog.show();
        mTruntoDialog.setCanceledOnTouchOutside(true);
        int width = Utils.getResourceDrawableWidthByDpi(this, R.drawable.nofinddialogbg);
        int height = Utils.getResourceDrawableHeightByDpi(this, R.drawable.nofinddialogbg);
        mTruntoDialog.getWindow().setLayout(width, height);

        ImageButton kpos_sure = (ImageButton) mTruntoDialog
                .findViewById(R.id.kpos_tip_surebtn);
        // The name is stored as the button's tag and read back in the click handler.
        kpos_sure.setTag(knowName);
        kpos_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String kname = (String) v.getTag();
                Intent it = new Intent(KNOWDETAILACTION);
                it.putExtra("knowname", kname);
                it.putExtra("subject", mStrSubject);
                it.putExtra("isDemoMode", mIsDemoMode);
                it.putExtra("videomark", Utils.mMark);
                it.putExtra("recordvideomark", Utils.mRecordMark);
                // The answer flag is forwarded only for the point this screen was opened with. For
                // example, if it was opened for point A with the flag true, clicking A passes true
                // and clicking B passes false.
                if (mStrKnowName != null && mStrKnowName.equals(kname)) {
                    it.putExtra("isShowAnswer", mIsShowAnswer);
                } else {
                    it.putExtra("isShowAnswer", false);
                }
                it.putExtra("fromknowledge", mIsFromKnow);
                it.putExtra("learnPeriod", mStage);
                startActivity(it);
                // Passing 0 for both animations removes the transition animation.
                overridePendingTransition(0, 0);
                mTruntoDialog.dismiss();
            }

        });
        ImageButton kpos_cancel = (ImageButton) mTruntoDialog
                .findViewById(R.id.kpos_tip_cancelbtn);
        kpos_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTruntoDialog.dismiss();
            }
        });
    }

}
