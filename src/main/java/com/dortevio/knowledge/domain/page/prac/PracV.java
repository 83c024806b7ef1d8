/*
 * Shows a deprecated practice tab with three buttons: standard practice, more practice and
 * wrong-question practice. createUI inflates the layout once and loads the question counts for the
 * page's practice number from the resource pack; setNetAvailable(false) recomputes the same button
 * states. The counts, and PracticeStart.isZhiNengPrac for the subject and xueduan, decide which
 * buttons are enabled and which start path a click takes. Each start path looks up PackKnowHelp by
 * subject and stage, checks that its bin path exists, hands off to PracticeStart and then releases
 * media. setFetchQustionFace and setKnowFace must be called before createUI, and release clears
 * the practice temp cache.
 */
package com.dortevio.knowledge.domain.page.prac;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.domain.PageAllInfo;
import com.dortevio.knowledge.domain.PageInfo;
import com.dortevio.knowledge.domain.PracNoInfo;
import com.dortevio.knowledge.domain.page.BaseTabPage;
import com.dortevio.knowledge.domain.page.textsoundview5051.DownUtil;
import com.dortevio.knowledge.domain.search.prac.PracticeStart;
import com.dortevio.knowledge.ui.test.KnowFace;
import com.dortevio.knowledge.util.KnowUtil;
import com.dortevio.knowledge.util.PackKnowHelp;
import com.dortevio.knowledge.vv.MessageBox;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.textpage.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

@Deprecated
public class PracV extends BaseTabPage implements View.OnClickListener {

    private static final String TAG = PracV.class.getSimpleName();
    // 开始小学错题练习的action
    private final static String PRIMARY_WRONG = "android.intent.action.priknowlegerrorqustion";
    // 开始初中错题练习的action
    private final static String MID_WRONG = "android.intent.action.midknowlegerrorqustion";
    /**
     * Context passed to PracticeStart, MessageBox and inflation, while toasts and the
     * wrong-question intent use the base class's mCtx.
     */
    private Context ctx;
    private boolean mIsCreate = false; // 是否被创建过

    private ImageButton startPractice; // 标准练习
    /**
     * Its state is computed in createUI and setNetAvailable, and a click runs
     * handStartPracticeMore.
     */
    private ImageButton mPracMoreBtn = null;
    private ImageButton mPracWrongBtn = null;

    /**
     * Demo mode disables the more button at the start of createUI and is passed on to
     * PracticeStart with the show-answer flag for ZhiNeng practice.
     */
    private boolean mIsDemoMode = false;
    private boolean mIsShowAnswer = false;

    /**
     * Minimum subjective question count needed for more practice in the ZhiNeng case.
     */
    private static final int Limit_Subjective = 1;
    /**
     * Minimum objective question count for ZhiNeng standard practice: with 2 objective questions
     * the user gets the can-not-practise message instead.
     */
    private static final int Limit_Objective = 3;

    /**
     * Required: createUI throws if it is still null, and the non-ZhiNeng start paths call it
     * without a null check.
     */
    private GetQustionFace gf;
    /**
     * Supplies subject, xueduan, grade, knowledge ID and name; it is used without null checks, so
     * it must be set before createUI or any click.
     */
    private KnowFace knowFace;

    /**
     * Passed unchanged, together with mIsPush, to the ZhiNeng practice starters.
     */
    private String mGradeFromSync = null;
    private boolean mIsPush = false;

    /**
     * Time of the last accepted standard-practice click, used to drop repeats within 1000 ms.
     */
    private long clk_jingdian;

    /**
     * Set true when ZhiNeng practice applies but the pack has no question data or fewer than
     * Limit_Objective objective questions. The more button is then hidden, and
     * handStartPracticeMore takes the common-practice path. Nothing in this class sets it back to
     * false.
     */
    private boolean flag_More_Must__ForAll;

    /**
     * Only stores its arguments; no views exist until createUI runs.
     */
    public PracV(PageInfo pageinfo, Context ctx, String stage, boolean isDemoMode, boolean isShowAnswer,
            String grade, boolean isPush) {
        super(ctx, pageinfo, stage);
        this.ctx = ctx;
        this.mIsDemoMode = isDemoMode;
        this.mIsShowAnswer = isShowAnswer;
        this.mGradeFromSync = grade;
        this.mIsPush = isPush;
    }

    public void setFetchQustionFace(GetQustionFace gf) {
        this.gf = gf;
    }

    public void setKnowFace(KnowFace kf) {
        this.knowFace = kf;
    }

    /**
     * Inflates practice_view into this view and routes all three buttons to onClick; createUI
     * calls it once.
     */
    private void inti() {
        LayoutInflater.from(ctx).inflate(R.layout.practice_view, this);
        startPractice = (ImageButton) findViewById(R.id.startPractice);
        mPracMoreBtn = (ImageButton) findViewById(R.id.pracmorebtn);
        mPracWrongBtn = (ImageButton)findViewById(R.id.pracwrongbtn);

        startPractice.setOnClickListener(this);
        mPracMoreBtn.setOnClickListener(this);
        mPracWrongBtn.setOnClickListener(this);
    }

    /**
     * Does nothing before createUI, because the buttons are still null. With flag true it only
     * enables the standard button; with false it recomputes the same states as createUI.
     */
    public void setNetAvailable(boolean flag) {
        if (!mIsCreate) {
            return;
        }

        if (flag) {
            startPractice.setEnabled(true);
        } else {
            PackKnowHelp pack = PackKnowHelp.getInstance(mPageInfo.getSubject(), mStage);// 根据FYC课本结构，知识点所有对应的信息
            if (pack == null) {
                return;
            }
            PracNoInfo pracData = mPageInfo.getPracticePage();
            String cachedir = KnowUtil.PATH_PRACTICE_TMP;
            // May return null; each check below treats null like too few questions.
            GetQustionFace.PracData praDatatt = gf.getQuizInfoByQno(pracData.getPracticeNo(), pack, cachedir);// 取出该知识点的题目
            int xueduan = knowFace.getXueduan();
            // Outside ZhiNeng the more button is disabled and the standard button keeps its state.
            if (!PracticeStart.isZhiNengPrac(knowFace.getSubject(), xueduan)) {
                mPracMoreBtn.setEnabled(false);
            }
            else {
                // With null data or, for example, 2 objective questions, the flag is set and the
                // standard button depends on the live network check.
                if (praDatatt == null || praDatatt.getObjectiveCount() < Limit_Objective) {
                    flag_More_Must__ForAll = true;

                    if (DownUtil.isNetAvailable(mCtx)) {
                        startPractice.setEnabled(true);
                    } else {
                        startPractice.setEnabled(false);
                    }
                } else {
                    startPractice.setEnabled(true);
                }
            }
            // Hidden but left enabled, so the common-practice route is kept for the flagged case.
            if (flag_More_Must__ForAll) {
                mPracMoreBtn.setEnabled(true);
                mPracMoreBtn.setVisibility(View.INVISIBLE);
            } else {
                // For example, 0 subjective questions disables the button, while 1 or more enables
                // it only for ZhiNeng.
                if (praDatatt == null || praDatatt.getSubjectiveCount() < Limit_Subjective) {
                    mPracMoreBtn.setEnabled(false);
                } else {

                    if (PracticeStart.isZhiNengPrac(knowFace.getSubject(), xueduan)) {
                        mPracMoreBtn.setEnabled(true);
                    } else {
                        mPracMoreBtn.setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * 启动综合练习
     */
    private void handStartPracticeMore() {
        // Common-practice path: starts a paper of every quiz for this practice number, named with
        // the knowledge ID.
        if (flag_More_Must__ForAll) {
            // Looked up by the page's subject, while pkh below uses knowFace's subject; both must
            // be non-null, and pkh supplies the bin path and question library.
            PackKnowHelp pack =
                    PackKnowHelp.getInstance(mPageInfo.getSubject(), mStage);
            if (pack == null) {
                return;
            }

        	String subject = knowFace.getSubject();
            PackKnowHelp pkh = PackKnowHelp.getInstance(subject, mStage);
            if (pkh == null) {
                return;
            }
            
            String sslPath = pkh.getBinPath();
            String paperName = getOnlyString();

            File path = new File(sslPath);
            // Without the resource package on disk a toast is shown and nothing starts.
            if (!path.exists()) {
                Toast.makeText(mCtx, R.string.tip_no_resource_package, Toast.LENGTH_SHORT)
                        .show();
                return;
            }

            int libaddr = pkh.getQustlib();
            PracNoInfo pracinfo = mPageInfo.getPracticePage();
            String cache = KnowUtil.PATH_PRACTICE_TMP;

            PaperContent pp = gf.getAllQuizByQno(pracinfo.getPracticeNo(), pack, cache);

            PracticeStart.handStartCommonPractice22(paperName, pp,this.ctx, sslPath,
                    subject, libaddr, this.mStage);
            // Releasing media after the hand-off stops this page's playback while practice runs.
            mMediaHandler.releaseMedia();
        } else {
            if (gf != null) {
                PackKnowHelp pack =
                        PackKnowHelp.getInstance(mPageInfo.getSubject(), mStage);
                if (pack == null) {
                    return;
                }
                PracNoInfo pracData = mPageInfo.getPracticePage();
                String cachedir = KnowUtil.PATH_PRACTICE_TMP;
                GetQustionFace.PracData praData = gf.getQuizInfoByQno(pracData.getPracticeNo(), pack, cachedir);

                // For example, 1 subjective question meets the limit and starts subjective-only
                // practice, while 0 shows the can-not-practise message.
                if (praData != null && praData.getSubjectiveCount() >= Limit_Subjective) {
                	String subject = knowFace.getSubject();
                    PackKnowHelp pkh = PackKnowHelp.getInstance(subject, mStage);
                    if (pkh == null) {
                        return;
                    }
                    
                    String sslPath = pkh.getBinPath();
                    // Appending the current milliseconds gives each launch a distinct paper name
                    // for the same knowledge point.
                    String paperName = getOnlyString() + System.currentTimeMillis();

                    File path = new File(sslPath);
                    if (!path.exists()) {
                        Toast.makeText(mCtx, R.string.tip_no_resource_package,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    int libaddr = pkh.getQustlib();
                    PaperContent paper =
                            gf.getAllSubjectiveByQno(pracData.getPracticeNo(), pack, cachedir);

                    PracticeStart.handStartZhiNengPracticeMore(this.ctx, paper, paperName,
                            sslPath, subject, libaddr, this.mStage);
                    mMediaHandler.releaseMedia();
                } else {
                    MessageBox.shortShow(this.ctx, R.string.zineng_tab_can_not_prac);
                }

            } else {
                Log.d("know_debug", "=====gf no====");
            }
        }
    }

    /**
     * 启动标准练习
     */
    private void handStartPractice() {
        // Drops double taps: clicks at 5000 and 5600 ms differ by 600 < 1000, so the second
        // returns; only accepted clicks update clk_jingdian.
        if (System.currentTimeMillis() - clk_jingdian < 1000) {
            return;
        }
        clk_jingdian = System.currentTimeMillis();

        int gradeId = knowFace.getKnowGrade();
        int xueduan = knowFace.getXueduan();
        Log.d("know_debug", TAG + " gradeId==" + gradeId);
        Log.d("know_debug", TAG + " xueduan==" + xueduan);

        // The non-ZhiNeng branch starts common practice with all quizzes and returns, so the
        // ZhiNeng code below never runs for it.
        if (!PracticeStart.isZhiNengPrac(knowFace.getSubject(), xueduan)) {
	    	PackKnowHelp pack = PackKnowHelp.getInstance(mPageInfo.getSubject(), mStage);
	    	if (pack == null) {
	    		return;
	    	}

	    	String subject = knowFace.getSubject();
	        PackKnowHelp pkh = PackKnowHelp.getInstance(subject, mStage);
	        if (pkh == null) {
	            return;
	        }
	        
	        String sslPath = pkh.getBinPath();
	        String paperName = getOnlyString();

	        File path = new File(sslPath);
	        if (!path.exists()) {
	            Toast.makeText(mCtx, R.string.tip_no_resource_package, Toast.LENGTH_SHORT)
	                    .show();
	            return;
	        }

	        int libaddr = pkh.getQustlib();
	        PracNoInfo pracinfo = mPageInfo.getPracticePage();
	        String cache = KnowUtil.PATH_PRACTICE_TMP;

	        PaperContent pp = gf.getAllQuizByQno(pracinfo.getPracticeNo(), pack, cache);	
 	        PracticeStart.handStartCommonPractice22(paperName, pp, this.ctx, sslPath,
                    subject, libaddr, this.mStage);
            mMediaHandler.releaseMedia();
            return;
        }

        // 知能分支
        if (gf != null) {
            PackKnowHelp pack =//查询包中的书
                    PackKnowHelp.getInstance(mPageInfo.getSubject(), mStage);
            if (pack == null) {
                return;
            }

            PracNoInfo pracinfo = mPageInfo.getPracticePage();
            String cachedir = KnowUtil.PATH_PRACTICE_TMP;
            GetQustionFace.PracData praData = gf.getQuizInfoByQno(pracinfo.getPracticeNo(), pack, cachedir);//找到题
            // Needs at least 3 objective questions, for example 3 starts and 2 shows the
            // can-not-practise message.
            if (praData != null && praData.getObjectiveCount() >= Limit_Objective) {
                // 智能练习和智能精讲要求有3道客观题

            	String subject = knowFace.getSubject();
                PackKnowHelp pkh = PackKnowHelp.getInstance(subject, mStage);
                if (pkh == null) {
                    return;
                }

                String sslPath = pkh.getBinPath();
                

                File path = new File(sslPath);
                if (!path.exists()) {
                    Toast.makeText(mCtx, R.string.tip_no_resource_package,
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // Single-entry lists holding the current knowledge point's name and ID, in
                // matching order.
                ArrayList<String> knowNameList = new ArrayList<String>();
                ArrayList<String> idList = new ArrayList<String>();
                knowNameList.add(knowFace.getKnowName());
                idList.add(knowFace.getKnowID());
                //获取题库地址
                int libaddr = pkh.getQustlib();

                // Starts practice for the one knowledge point, passing on the demo, show-answer,
                // grade and push flags.
                PracticeStart.handStartSamePractice(knowFace, knowNameList, idList, sslPath,
                        subject, mStage, libaddr, mIsDemoMode, mIsShowAnswer, mGradeFromSync,
                        mIsPush);
                mMediaHandler.releaseMedia();
            } else {
                MessageBox.shortShow(ctx, R.string.zineng_tab_can_not_prac);
            }
        } else {
            Log.e("know_error", "=====error gf null====");
        }
    }

    /**
     * Knowledge ID used as the paper name, with a time suffix in the subjective path.
     */
    private String getOnlyString() {
        return knowFace.getKnowID();
    }

    @Override
    public void onClick(View v) {
        // Each button ID maps to one start path.
        switch (v.getId()) {
            case R.id.startPractice:
                handStartPractice();
                break;
            case R.id.pracmorebtn:
                handStartPracticeMore();
                break;
            case R.id.pracwrongbtn:
                // The action comes from comparing the trimmed stage, ignoring case, with resource
                // strings; junior and senior both use MID_WRONG. An empty or unmatched stage
                // leaves the intent without an action.
                final Intent it = new Intent();
                if (!TextUtils.isEmpty(mStage)) {
                    if (mStage.trim().equalsIgnoreCase(
                            mCtx.getResources().getString(R.string.prac_invokewrong_pristage))) {
                        it.setAction(PRIMARY_WRONG);
                    } else if (mStage.trim().equalsIgnoreCase(
                            mCtx.getResources().getString(R.string.prac_invokewrong_juniorstage))
                            || mStage
                                    .trim()
                                    .equalsIgnoreCase(
                                            mCtx.getResources().getString(
                                                    R.string.prac_invokewrong_seniorstage))) {
                        it.setAction(MID_WRONG);// 初中，高中都统一用初中的错题
                    }
                }
                // The cast requires mPageInfo to be a PageAllInfo, otherwise a ClassCastException
                // is thrown.
                it.putExtra("kname", ((PageAllInfo) mPageInfo).mStrKnowName);
                it.putExtra("subject", mStrSub);
                // A missing target activity is caught and reported with a long toast instead of
                // crashing.
                try {
                    mCtx.startActivity(it);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(mCtx, R.string.activity_not_found,
                            Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public boolean hasCreated() {
        return mIsCreate;
    }

    @Override
    public void createUI() {
        // Guards against building the layout twice; mIsCreate is set right after inflation.
        if (mIsCreate)
            return;
        inti();

        this.mIsCreate = true;

        if (mIsDemoMode) {
            mPracMoreBtn.setEnabled(false);
        }

        // Fails fast when setFetchQustionFace was not called before the UI was built.
        if (gf == null) {
            throw new RuntimeException(" 必须设置");
        }

        PackKnowHelp pack = PackKnowHelp.getInstance(mPageInfo.getSubject(), mStage);// 根据FYC课本结构，知识点所有对应的信息
        // Without a pack the buttons keep the states set so far.
        if (pack == null) {
            return;
        }
        PracNoInfo pracData = mPageInfo.getPracticePage();
        String cachedir = KnowUtil.PATH_PRACTICE_TMP;
        GetQustionFace.PracData praDatatt = gf.getQuizInfoByQno(pracData.getPracticeNo(), pack, cachedir);// 取出该知识点的题目

        int gradeId = knowFace.getKnowGrade();
        int xueduan = knowFace.getXueduan();
        Log.d("know_debug", TAG + "===create gradeId==" + gradeId);
        Log.d("know_debug", TAG + " xueduan==" + xueduan);

        // Same decision logic as setNetAvailable(false): non-ZhiNeng disables more, and too few
        // objective questions sets the flag and ties the standard button to the network.
        if (!PracticeStart.isZhiNengPrac(knowFace.getSubject(), xueduan)) {
            mPracMoreBtn.setEnabled(false);
        }

        else {
            if (praDatatt == null || praDatatt.getObjectiveCount() < Limit_Objective) {
                flag_More_Must__ForAll = true;
                if (DownUtil.isNetAvailable(mCtx)) {
                    startPractice.setEnabled(true);
                } else {
                    startPractice.setEnabled(false);
                }
            } else {
                startPractice.setEnabled(true);
            }
        }

        if (flag_More_Must__ForAll) {
            mPracMoreBtn.setEnabled(true);
            mPracMoreBtn.setVisibility(View.INVISIBLE);
        } else {
            if (praDatatt == null || praDatatt.getSubjectiveCount() < Limit_Subjective) {
                mPracMoreBtn.setEnabled(false);
            } else {
                if (PracticeStart.isZhiNengPrac(knowFace.getSubject(), xueduan)) {
                    mPracMoreBtn.setEnabled(true);
                } else {
                    mPracMoreBtn.setEnabled(false);
                }
            }
        }
    }

    @Override
    public void release() {
        super.release();
        onExitAct();
    }

    /**
     * 做一些退出清理工作
     */
    private void onExitAct() {
        KnowUtil.cleanTmp(KnowUtil.PATH_PRACTICE_TMP);
    }

    /**
     * Public entry that tells the user no practice questions were found online and starts ZhiNeng
     * practice from the local pack, if it has at least 3 objective questions.
     */
    public void startLocalZhiNeng() {
        MessageBox.shortShow(ctx, "在网络没有找到练习题，先用本地练习吧~");

        if (gf != null) {
            PackKnowHelp pack = PackKnowHelp.getInstance(mPageInfo.getSubject(), mStage);
            if (pack == null) {
                return;
            }

            PracNoInfo pracData = mPageInfo.getPracticePage();
            String cachedir = KnowUtil.PATH_PRACTICE_TMP;
            GetQustionFace.PracData praData = gf.getQuizInfoByQno(pracData.getPracticeNo(), pack, cachedir);
            // The same threshold as handStartPractice: with fewer than Limit_Objective objective
            // questions, or no data, the can-not-practise message is shown.
            if (praData != null && praData.getObjectiveCount() >= Limit_Objective) {
                // 智能练习和智能精讲要求有3道客观题

            	String subject = knowFace.getSubject();
                PackKnowHelp pkh = PackKnowHelp.getInstance(subject, mStage);
                if (pkh == null) {
                    return;
                }

                String sslPath = pkh.getBinPath();
                String paperName = getOnlyString();

                File path = new File(sslPath);
                if (!path.exists()) {
                    Toast.makeText(mCtx, R.string.tip_no_resource_package,
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                ArrayList<String> knowNameList = new ArrayList<String>();
                ArrayList<String> idList = new ArrayList<String>();
                knowNameList.add(knowFace.getKnowName());
                idList.add(knowFace.getKnowID());
                int libaddr = pkh.getQustlib();

                // Takes the knowledge ID as paper name, with no time suffix, and passes mCtx
                // rather than ctx.
                PracticeStart.handStartZhiNengPractice(mCtx, knowFace, knowNameList, idList,
                        paperName, sslPath, subject, libaddr, mIsDemoMode, mIsShowAnswer,
                        mGradeFromSync, mIsPush, this.mStage);
            } else {
                MessageBox.shortShow(ctx, R.string.zineng_tab_can_not_prac);
            }

        } else {
            Log.e("know_error", "=====error gf null====");
        }

    }

    private void testForZiYuan() {
        PackKnowHelp packtttt = PackKnowHelp.getInstance(mPageInfo.getSubject(), mStage);

    	String subject_tt = knowFace.getSubject();
        PackKnowHelp pkh = PackKnowHelp.getInstance(subject_tt, mStage);
        if (pkh == null) {
            return;
        }
        String sslPath_tt = pkh.getBinPath();
        String paperName_tt = getOnlyString();

        File path = new File(sslPath_tt);
        if (!path.exists()) {
            Toast.makeText(mCtx, R.string.tip_no_resource_package,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        pkh.getQustlib();
        PracNoInfo pracinfo = mPageInfo.getPracticePage();
        String cache_tt = KnowUtil.PATH_PRACTICE_TMP;

        PaperContent pp = gf.getAllQuizByQno(pracinfo.getPracticeNo(), packtttt, cache_tt);
        PracticeStart.handStartCommonPractice22(paperName_tt, pp, this.ctx, sslPath_tt,
                subject_tt, packtttt.getQustlib(), this.mStage);

    }

}
