/*
 * Shows a learner's knowledge points for one subject as floating bubble views, each coloured by a
 * stored mastery degree, and animates colour changes when mastery records change. onCreate reads
 * subject, stage and a clearMaster flag from the intent, then asks FindPackage for the subject's
 * package asynchronously. Its callback posts MSG_INIT, which opens the package in KnowledgeEngine
 * and builds one Node per name in the knownamelist extra. With clearMaster set, FIRSTCHANGE then
 * animates every bubble to degree 3 and writes 3 back to the provider. A ContentObserver collects
 * changed knowledge names, and onResume replays them as colour animations and reapplies the theme
 * style read from a separate theme provider.
 */
package com.dortevio.knowledge;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendalin.android.api.StatWrapper;
import com.dortevio.Popo.Node;
import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.knowledge.tools.FindPackage;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Activity hosting the bubble board; handler messages and provider callbacks are both delivered
 * through mHandler, on the thread that created the activity.
 */
@Deprecated
public class AnswerInvoke extends Activity {
    protected static final String TAG = AnswerInvoke.class.getSimpleName();

    private RelativeLayout mAnswerRoot = null;
    private TextView mUserName = null;
    private RelativeLayout mPopoFly = null;
    /**
     * Engine handle for the subject, set in MSG_INIT; it stays -1 if package init or handle lookup
     * fails, and then changPopoMaster creates no new rows and onDestroy skips destroying the
     * engine.
     */
    private int mHandle = -1;
    private String mSub = null;
    private String mStage = null;
    private TextView none_knowledge;

    /**
     * Set on the first bubble tap so a second tap cannot start another detail screen; cleared in
     * onResume when the user comes back.
     */
    private boolean mLock = false;
    /**
     * Raised by the content observer to tell onResume that pending mastery changes may need
     * replaying.
     */
    private boolean mDbChange = false;
    /**
     * Copy of the clearMaster extra; when true, bubbles are built hidden and revealed by the
     * FIRSTCHANGE animation.
     */
    private boolean mIsFirst = false;
    /**
     * Message codes for mHandler; the two values must stay distinct.
     */
    private static final int FIRSTCHANGE = 1;
    private static final int MSG_INIT = 0;
    /**
     * Slot 0 holds the subject, slot 1 the first package found by FindPackage (null means nothing
     * to show), slot 2 the second entry when present.
     */
    private String Pub[] = new String[3];
    /**
     * Names reported by the observer, in arrival order, duplicates kept; created lazily and
     * dropped after each replay.
     */
    private ArrayList<String> mDbChangeKnowNameList = null;
    private AnswerPopoStyleAttr mPopoStyleAttr = null;

    /**
     * Implicit intent action used to open the detail screen for a tapped bubble.
     */
    private static final String KNOWDETAILACTION = "com.dortevio.know.out.action.knowledge";

    /**
     * Current theme style, last applied style and whether the latest read changed it; both styles
     * start as OCEANSTYLE, so an ocean theme on the first resume counts as no change.
     */
    private class AnswerPopoStyleAttr {
        public boolean mIsChange = false;
        public Node.PopoStyle mPopoStyle = Node.PopoStyle.OCEANSTYLE;
        public Node.PopoStyle mPopoStyle_old = Node.PopoStyle.OCEANSTYLE;
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread creating the activity,
     * so the view changes below run on the UI thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT:
                    // A null package means FindPackage found nothing for this subject and stage,
                    // so only the empty-state text is shown.
                    if (Pub[1] == null) {
                        none_knowledge.setVisibility(View.VISIBLE);
                        break;
                    }
                    none_knowledge.setVisibility(View.GONE);
                    int ret = KnowledgeEngine.initPackage(Pub[1]);
                    if (ret < 0) {
                        break;
                    }
                    // Package init and handle lookup must both succeed; if either fails no bubbles
                    // are built and the empty-state text stays hidden.
                    mHandle = KnowledgeEngine.getHandleIndex(mSub);
                    if (mHandle < 0) {
                        break;
                    }

                    int master;
                    int loop = 0;

                    String knamelist[] = getIntent().getStringArrayExtra(
                            "knownamelist");
                    String strShowName;
                    if (null != knamelist && knamelist.length > 0) {
                        none_knowledge.setVisibility(View.GONE);
                        RelativeLayout.LayoutParams fl_node = null;

                        for (String strname : knamelist) {
                            // Default mastery used when the provider has no row for this name and
                            // user; the query below overrides it with the stored masterydegree.
                            master = 4;
                            // The do-while(false) runs exactly once and only scopes the query
                            // variables.
                            do {
                                Utils.UserInfo ui = Utils
                                        .getUserInfo(AnswerInvoke.this);
                                String select[] = new String[] {
                                        "knowledgename",
                                        "masterydegree"
                                };
                                String clause = "knowledgename=? and userid=?";
                                String args[] = new String[] {
                                        strname,
                                        ui.userid
                                };
                                Cursor c = getContentResolver().query(
                                        Utils.CONTENT_URI, select, clause, args,
                                        null);
                                Log.v(TAG, "count : " + ((c != null) ? c.getCount() : 0));
                                // Only the first matching row is read; further rows with the same
                                // name and user are ignored.
                                if (c != null && c.getCount() > 0) {
                                    c.moveToFirst();
                                    int col_master = c
                                            .getColumnIndex("masterydegree");
                                    master = c.getInt(col_master);
                                }
                                if (c != null) {
                                    c.close();
                                }
                            } while (false);
                            Log.v(TAG, "master : " + master);
                            Node n = new Node(AnswerInvoke.this, 0);
                            n.setName(strname);
                            // Names with an entry in the engine's yzt data get a leading dot in
                            // the visible label; the plain name stays in setName for lookups and
                            // for the detail intent.
                            if (KnowledgeEngine.hasYztByName(mHandle, strname)) {
                                strShowName = "." + strname;
                            } else {
                                strShowName = strname;
                            }
                            n.setShowName(strShowName);
                            n.setMasterRate(master);
                            n.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Passes this bubble's knowledge name and the subject to the
                                    // detail screen; mLock blocks further taps until onResume
                                    // clears it.
                                    if (!mLock) {
                                        mLock = true;
                                        Intent it = new Intent(KNOWDETAILACTION);
                                        it.putExtra("knowname",
                                                ((Node) v).getKnowName());
                                        it.putExtra("subject", mSub);
                                        startActivity(it);
                                    }
                                }
                            });
                            // The first bubble gets fre 1 and every later bubble fre 2.
                            if (0 == loop) {
                                n.setFre(1);
                            } else {
                                n.setFre(2);
                            }
                            // Uses whatever style mPopoStyleAttr holds when this message is
                            // handled; onResume restyles existing bubbles if the theme later
                            // changes.
                            n.setNodeStyle(mPopoStyleAttr.mPopoStyle);
                            n.initNodeDrawable();

                            fl_node = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                            // Fixed positions for the first four bubbles
                            if (loop == 0) {
                                fl_node.leftMargin = 265;
                                fl_node.topMargin = 285;
                            } else if (loop == 1) {
                                fl_node.leftMargin = 32;
                                fl_node.topMargin = 180;
                            } else if (loop == 2) {
                                fl_node.leftMargin = 480;
                                fl_node.topMargin = 77;
                            } else if (loop == 3) {
                                fl_node.leftMargin = 407;
                                fl_node.topMargin = 540;
                            }
                            // Margins are in pixels; a fifth or later bubble keeps zero margins,
                            // so all such bubbles sit at the parent's top-left corner, stacked on
                            // each other.
                            n.setLayoutParams(fl_node);
                            mPopoFly.addView(n);
                            // On a clearMaster launch the bubbles start invisible;
                            // StartNodeChangeColor makes each one visible when its intro animation
                            // starts.
                            if (mIsFirst == false) {
                                n.setVisibility(View.VISIBLE);
                            } else {
                                n.setVisibility(View.INVISIBLE);
                            }
                            loop++;
                        }
                        // FIRSTCHANGE is posted after the loop so it sees every bubble added
                        // above; clearing mIsFirst first stops a repeated MSG_INIT from replaying
                        // the reset.
                        if (mIsFirst == true) {
                            mIsFirst = false;
                            mHandler.sendEmptyMessage(FIRSTCHANGE);
                        }
                    } else {
                        none_knowledge.setVisibility(View.VISIBLE);
                    }

                    break;
                case FIRSTCHANGE:
                    // Resets every bubble to mastery 3: each keeps its current rate as the start
                    // colour, is marked to change to 3, animated, and its stored row is rewritten
                    // with degree 3.
                    int childcount = mPopoFly.getChildCount();
                    Log.v(TAG, "childcount : " + childcount);
                    Node n = null;
                    for (int i = 0; i < childcount; i++) {
                        n = (Node) mPopoFly.getChildAt(i);
                        Log.v(TAG, "master111 : " + n.getMasterRate());
                        n.setMasterRate(n.getMasterRate());
                        n.setColorChangeData(true, 3);
                        StartNodeChangeColor(n);
                        changPopoMaster(n.getKnowName());
                    }
                    break;
            }
        }

    };

    /**
     * Plays the nodestartscale intro, then a scale pulse, and only when the pulse ends applies the
     * colour change set by setColorChangeData, so callers set that data first.
     */
    private void StartNodeChangeColor(final Node n) {
        // Records the current laid-out position as the anchor before animating; a bubble not laid
        // out yet reports 0 for both.
        int leftMargin = n.getLeft();
        int topMargin = n.getTop();
        n.setAnchorPos(leftMargin, topMargin);

        Animation anim = AnimationUtils.loadAnimation(AnswerInvoke.this,
                R.anim.nodestartscale);
        n.startAnimation(anim);
        n.getAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                n.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ObjectAnimator nodeAnimx1 = ObjectAnimator.ofFloat(n, "scaleX",
                        new float[] {
                                1.0f, 1.05f
                        });
                // Repeat count 3 with REVERSE gives four 500 ms passes, 1.0→1.05→1.0→1.05→1.0, so
                // the pulse lasts 2 s and ends at normal size.
                nodeAnimx1.setRepeatCount(3);
                nodeAnimx1.setRepeatMode(ObjectAnimator.REVERSE);
                ObjectAnimator nodeAnimy1 = ObjectAnimator.ofFloat(n, "scaleY",
                        new float[] {
                                1.0f, 1.05f
                        });
                nodeAnimy1.setRepeatCount(3);
                nodeAnimy1.setRepeatMode(ObjectAnimator.REVERSE);

                nodeAnimx1.setDuration(500);
                nodeAnimy1.setDuration(500);

                nodeAnimx1.setInterpolator(new AccelerateDecelerateInterpolator());
                nodeAnimy1.setInterpolator(new AccelerateDecelerateInterpolator());

                AnimatorSet node = new AnimatorSet();
                node.play(nodeAnimx1).with(nodeAnimy1);
                node.start();
                // Only the X animator gets a listener because X and Y run together with equal
                // timings; it is attached after start() but still receives the end callback about
                // 2 s later.
                nodeAnimx1.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Redraws from the old mastery colour to the target, then stores the
                        // target as the bubble's rate so a later change starts from it;
                        // initNodeDrawable rebuilds the drawable with the new values.
                        if (n.isColorChange()) {
                            n.setColorChange(n.getMasterRate(),
                                    n.getColorChangeRate());
                            n.setMasterRate(n.getColorChangeRate());
                            n.setFre(n.getFre());
                            n.initNodeDrawable();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });
            }
        });
    }

    /**
     * Writes masterydegree 3 for this knowledge name and the current user: an existing row is
     * copied, deleted and reinserted with only the degree replaced, while a missing row is built
     * from engine attributes. These writes go through CONTENT_URI, which mContentObserver watches.
     */
    private void changPopoMaster(String strkname) {
        Utils.UserInfo ui = Utils.getUserInfo(AnswerInvoke.this);
        String select[] = new String[] {
                "knowledgename",
                "knowledgeid",
                "testfrequency",
                "masterydegree",
                "subject",
                "userid",
                "sp",
                "addtime"
        };
        String clause = "knowledgename=? and userid=?";
        String args[] = new String[] {
                strkname,
                ui.userid
        };
        Cursor c = getContentResolver().query(Utils.CONTENT_URI, select,
                clause, args, null);
        // Fixed target degree; boxed only to match the ContentValues.put overload.
        Integer masterDegree = 3;
        if (c != null && c.getCount() > 0) {
            Log.v(TAG, "c.getCount() : " + c.getCount());
            c.moveToFirst();
            int name_col = c.getColumnIndex("knowledgename");
            int id_col = c.getColumnIndex("knowledgeid");
            int fre_col = c.getColumnIndex("testfrequency");
            int rate_col = c.getColumnIndex("masterydegree");
            int sub_col = c.getColumnIndex("subject");
            int usid_col = c.getColumnIndex("userid");
            int sp_col = c.getColumnIndex("sp");
            int add_col = c.getColumnIndex("addtime");
            String strKnowName = c.getString(name_col);
            String strKnowId = c.getString(id_col);
            int fre = c.getInt(fre_col);
            int rate = c.getInt(rate_col);
            int sub = c.getInt(sub_col);
            String uid = c.getString(usid_col);
            String sp = c.getString(sp_col);
            String atime = c.getString(add_col);
            ContentValues cv = new ContentValues();
            cv.put("knowledgename", strKnowName);
            cv.put("knowledgeid", strKnowId);
            cv.put("testfrequency", fre);
            cv.put("masterydegree", masterDegree);
            cv.put("subject", sub);
            cv.put("userid", uid);
            cv.put("sp", sp);
            cv.put("addtime", atime);
            // Delete then insert instead of update: every row matching name and user is removed
            // and only one comes back, built from the first row's values.
            getContentResolver().delete(Utils.CONTENT_URI, clause, args);
            getContentResolver().insert(Utils.CONTENT_URI, cv);
        } else {
            Log.v(TAG, "mHandle123 : " + mHandle);
            // Without an engine handle the engine cannot supply the knowledge id, so no row is
            // created.
            if (mHandle < 0) {
                if (c != null) {
                    c.close();
                }
                return;
            }
            KnowledgeEngine.Knowledge_attr ka = KnowledgeEngine.getKnowledgeAttr(mHandle,
                    strkname, 0);
            if (ka == null) {
                if (c != null) {
                    c.close();
                }
                return;
            }
            Log.v(TAG, "ka is not null");
            String pKnowledgeId = ka.pKnowledgeId;
            Calendar calendar = Calendar.getInstance();
            // Today's date as yyyy-MM-dd, taken from the device's default time zone.
            String atime = DateFormat.format("yyyy-MM-dd", calendar)
                    .toString();
            ContentValues cv = new ContentValues();
            cv.put("knowledgename", strkname);
            cv.put("knowledgeid", ka.pKnowledgeId);
            // A zero weight is replaced by 4; for example weight 2 stores 2 and weight 0 stores 4.
            int repeat = (ka.nKnowledgeWeight == 0) ? 4 : ka.nKnowledgeWeight;
            cv.put("testfrequency", repeat);
            cv.put("masterydegree", masterDegree);
            // Subject is stored as the index from Utils.getSubIndex, the same int form read back
            // from existing rows.
            int subindex = Utils.getSubIndex(mSub);
            cv.put("subject", subindex);
            cv.put("userid", ui.userid);
            cv.put("sp", ui.userstudyphase);
            cv.put("addtime", atime);
            getContentResolver().insert(Utils.CONTENT_URI, cv);
        }
        if (c != null) {
            c.close();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before createWidget so MSG_INIT and onResume always find it.
        mPopoStyleAttr = new AnswerPopoStyleAttr();
        setContentView(R.layout.answerinvoke);
        mAnswerRoot = (RelativeLayout) findViewById(R.id.answerrootbg);
        mUserName = (TextView) findViewById(R.id.username);
        mPopoFly = (RelativeLayout) findViewById(R.id.popoly);
        none_knowledge = (TextView) findViewById(R.id.none_knowledge);
        // Must run before onResume, because getPopoStyleAttr reads mStage set here.
        createWidget();
        setUserInfo();
        // notifyForDescendants is true, so changes to any URI under CONTENT_URI are reported;
        // unregistered in onDestroy.
        getContentResolver().registerContentObserver(Utils.CONTENT_URI, true,
                mContentObserver);

    }

    /**
     * Reads the intent extras and starts the asynchronous package search; bubbles appear only
     * after the callback posts MSG_INIT.
     */
    private void createWidget() {
        Intent it = getIntent();
        mSub = it.getStringExtra("subject");
        mStage = it.getStringExtra("stage");
        mIsFirst = it.getBooleanExtra("clearMaster", false);
        if (!TextUtils.isEmpty(mSub)) {
            mSub = mSub.trim();
        }
        if (!TextUtils.isEmpty(mStage)) {
            mStage = mStage.trim();
        }

        String LOY = "createWidget";
        Log.v(LOY, "mSub : " + mSub + " mStage : " + mStage + " mIsFirst : " + mIsFirst);

        Pub[0] = mSub;
        FindPackage fp = new FindPackage();
        fp.setFindPackage(new FindPackage.Findpackend() {

            @Override
            public void findPackageEnd(String[] packagelist) {
                // Expects packagelist to have at least two entries; MSG_INIT is posted before slot
                // 2 is filled, which does not matter because the handler reads only slot 1.
                Pub[1] = packagelist[0];
                mHandler.sendEmptyMessage(MSG_INIT);
                if (packagelist[1] != null) {
                    Pub[2] = packagelist[1];
                }
            }

        });
        fp.getPackList(AnswerInvoke.this, mSub, mStage);
    }

    /**
     * Shows the current user's realname followed by the fixed suffix; with no user row the label
     * keeps its layout text.
     */
    private void setUserInfo() {
        ContentResolver cr = getContentResolver();
        Cursor c = cr.query(Utils.CURRENT_USER_CONTENT_URI, null, null, null,
                null);
        String strName = null;
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            int realname = c.getColumnIndex("realname");
            strName = c.getString(realname);
            mUserName.setText(strName + "同学:");
        }
        if (c != null) {
            c.close();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatWrapper.onResume(this);
        // Re-enables bubble taps after returning from the detail screen.
        mLock = false;
        getPopoStyleAttr();
        Log.v(TAG, "ischange : " + mPopoStyleAttr.mIsChange);
        // Existing bubbles are restyled only when the theme changed since the last read.
        if (mPopoStyleAttr.mIsChange) {
            Node n = null;
            for (int i = 0, size = mPopoFly.getChildCount(); i < size; i++) {
                n = (Node) mPopoFly.getChildAt(i);
                n.setNodeStyle(mPopoStyleAttr.mPopoStyle);
                n.initNodeDrawable();
                n.invalidate();
            }
        }

        // Replays mastery changes recorded by the observer; changeColorByMasterRate does nothing
        // when no names are pending.
        if (mDbChange) {
            changeColorByMasterRate();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatWrapper.onPause(this);
    }

    /**
     * Chooses the primarytype_theme column when the stage equals R.string.downlearnstage and
     * middletype_theme for any other stage, then maps the theme mark to a bubble style and
     * compares it with the last applied one.
     */
    private void getPopoStyleAttr() {
        String strPopoStyleName = null;
        if (mStage.equalsIgnoreCase(getResources().getString(
                R.string.downlearnstage))) {
            strPopoStyleName = "primarytype_theme";
        } else {
            strPopoStyleName = "middletype_theme";
        }
        Log.v(TAG, "strPopoStyleName : " + strPopoStyleName);

        final Uri uri = Uri
                .parse("content://com.dortevio.nss.themetype/result");
        Cursor c = null;
        c = getContentResolver().query(uri, null, null, null, null);
        if (c != null) {
            int index;
            String strPoStyleMark;
            // Each row overwrites the style, so with several rows the last one decides; with no
            // rows the previous style stays.
            while (c.moveToNext()) {
                index = c.getColumnIndex(strPopoStyleName);
                strPoStyleMark = c.getString(index);
                Log.v(TAG, "strPoStyleMark : " + strPoStyleMark);
                // Mark "0" selects OCEANSTYLE, "1" FLATSTYLE, and any other value NOSTYLE.
                if (strPoStyleMark.equalsIgnoreCase("0")) {
                    mPopoStyleAttr.mPopoStyle = Node.PopoStyle.OCEANSTYLE;
                } else if (strPoStyleMark.equalsIgnoreCase("1")) {
                    mPopoStyleAttr.mPopoStyle = Node.PopoStyle.FLATSTYLE;
                } else {
                    mPopoStyleAttr.mPopoStyle = Node.PopoStyle.NOSTYLE;
                }
            }
            c.close();
        }
        if (mPopoStyleAttr.mPopoStyle.equals(mPopoStyleAttr.mPopoStyle_old)) {
            mPopoStyleAttr.mIsChange = false;
        } else {
            mPopoStyleAttr.mPopoStyle_old = mPopoStyleAttr.mPopoStyle;
            mPopoStyleAttr.mIsChange = true;
            // NOSTYLE still counts as a change but leaves the background as it was.
            if (mPopoStyleAttr.mPopoStyle == Node.PopoStyle.OCEANSTYLE) {
                mAnswerRoot.setBackgroundResource(R.drawable.knowledgebg);
            } else if (mPopoStyleAttr.mPopoStyle == Node.PopoStyle.FLATSTYLE) {
                mAnswerRoot.setBackgroundColor(Color.parseColor("#FFFDDB"));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(mContentObserver);
        // The engine is destroyed only when Utils.isKnowRunning returns false and a handle was
        // obtained.
        if (!Utils.isKnowRunning(this) && mHandle >= 0) {
            KnowledgeEngine.destoryEngine(mHandle);
        }
    }

    /**
     * Built with mHandler, so callbacks arrive on the UI thread and share mDbChangeKnowNameList
     * with changeColorByMasterRate without crossing threads.
     */
    private ContentObserver mContentObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            mDbChange = true;
            // Queries the changed URI and takes knowledgename from its first row; a URI with no
            // rows still raises mDbChange but adds no name.
            Cursor c = getContentResolver()
                    .query(uri, null, null, null, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                int index = c.getColumnIndex("knowledgename");
                String strKnowName = c.getString(index);
                if (null == mDbChangeKnowNameList) {
                    mDbChangeKnowNameList = new ArrayList<String>();
                }
                mDbChangeKnowNameList.add(strKnowName);
            }
            if (c != null) {
                c.close();
            }
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
        }
    };

    /**
     * For each pending name, reads old and new mastery from CONTENT_MASTER_CHANGE_URI with expmode
     * 0 and animates the first bubble whose name matches, ignoring case. For example old 2 and now
     * 4 draws the bubble at 2, pulses, then redraws it at 4. Names with no change row or no bubble
     * are skipped.
     */
    private void changeColorByMasterRate() {
        if (null != mDbChangeKnowNameList && !mDbChangeKnowNameList.isEmpty()) {
            Utils.UserInfo ui = Utils.getUserInfo(AnswerInvoke.this);
            String selection = "knowledgename=? and userid=? and expmode=?";
            Cursor c = null;
            int size = mDbChangeKnowNameList.size();
            for (int i = 0; i < size; i++) {
                String pos[] = new String[] {
                        mDbChangeKnowNameList.get(i),
                        ui.userid,
                        String.valueOf(0)
                };
                c = getContentResolver().query(Utils.CONTENT_MASTER_CHANGE_URI, null, selection, pos, null);
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    int oldmasterindex = c
                            .getColumnIndex("masterydegreeold");
                    int nowmasterindex = c
                            .getColumnIndex("masterydegreenow");
                    int oldmaster = c.getInt(oldmasterindex);
                    int nowmaster = c.getInt(nowmasterindex);
                    Node n;
                    for (int j = 0, childcount = mPopoFly.getChildCount(); j < childcount; j++) {
                        n = (Node) mPopoFly.getChildAt(j);
                        if (n.getKnowName().equalsIgnoreCase(
                                mDbChangeKnowNameList.get(i))) {
                            Log.v(TAG, "oldmaster : " + oldmaster);
                            Log.v(TAG, "nowmaster : " + nowmaster);

                            n.setMasterRate(oldmaster);
                            n.setColorChangeData(true, nowmaster);
                            StartNodeChangeColor(n);
                            break;
                        }
                    }
                }
                if (c != null) {
                    c.close();
                }
            }
            mDbChangeKnowNameList.clear();
            // Cleared and dropped so the observer starts a fresh list for the next batch.
            mDbChangeKnowNameList = null;
        }
    }
}
