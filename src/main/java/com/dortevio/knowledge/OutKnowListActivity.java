/*
 * Shows the knowledge points that another app asks about, for one subject. initData reads the
 * caller's names and subject from the launching intent and fills mList through
 * changeKnowledgeArray. An unknown action or a missing subject instead sets flag_finish, so
 * onResume closes the screen. Math and English go straight to MESSAGE_INIT; other subjects first
 * look up a package with FindPackage, whose callback posts either MESSAGE_INIT or the download
 * prompt. The UI work runs in mHandler, which binds the views, filters the names against the
 * package and fills the RecyclerView or shows the empty tip; for the Oxford action with exactly
 * one match it jumps straight to the detail screen.
 */
package com.dortevio.knowledge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendalin.android.api.StatWrapper;
import com.dortevio.base_lib_knowledge_update.KnowledgeUpdate;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.base.BaseActivity;
import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.knowledge.tools.FindPackage;
import com.dortevio.knowledge.ui.OutKnowListAdapter;
import com.dortevio.knowledge.vv.MessageBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 外部调用入口
 */
@Deprecated
public class OutKnowListActivity extends BaseActivity {
    private static final String TAG = OutKnowListActivity.class.getSimpleName();
    /**
     * What codes for mHandler: INIT builds the list, SHOWNOTFINDPACKTIP opens the pack download
     * screen, FROMRESULTTOFINISH closes this screen after the download screen returns 3001, and
     * XIAOYOU_TTS runs xiaoYouAsk 500 ms after setup.
     */
    private final static int MESSAGE_INIT = 0;
    private final static int MESSAGE_SHOWNOTFINDPACKTIP = 1;
    private final static int MESSAGE_FROMRESULTTOFINISH = 2;
    private final static int MESSAGE_XIAOYOU_TTS = 3;

    private OutKnowListAdapter mOutKnowListAdapter;
    private RelativeLayout mOutKnowLy = null;
    private TextView mTitleTv = null;
    private TextView mNoKnowTip = null;
    private RecyclerView mlsitV;

    /**
     * Raw knowledge names from the caller, taken from "knowledge" or "knowledge_array" depending
     * on the action; replaced by an empty array when absent so the matching loop can iterate it.
     */
    private String[] mknowArray;
    private Boolean mIsUUCall = false;
    private Boolean mIsNeedUCallTts = false;
    /**
     * Caller parameters from the "hashmapparams" extra; only the "answer" key is read, by
     * xiaoYouAsk.
     */
    private HashMap mHashmapParams = null;
    /**
     * 知识点包路径
     */
    private String mKnowPath = null;
    private String mSubject;

    /**
     * Names actually listed: changeKnowledgeArray fills it for math and English, and MESSAGE_INIT
     * rebuilds it from package matches for every other subject.
     */
    private ArrayList<String> mList = new ArrayList<>();
    private String action;
    /**
     * onResume 时是否结束页面
     */
    private boolean flag_finish;
    /**
     * Study stage from the "stage" extra (default 2), passed to KnowledgeUpdate.convertKnowledge
     * when names are converted.
     */
    private int stage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An instance recreated from saved state is not reused: it shows a toast and finishes at
        // once.
        if (savedInstanceState != null) {
            Toast.makeText(getBaseContext(), "退出电脑连接后，请稍后再进知识点", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
    }

    /**
     * Reads the "answer" entry of the caller's parameter map; reached only through the delayed
     * MESSAGE_XIAOYOU_TTS.
     */
    private void xiaoYouAsk() {
        if (mHashmapParams != null) {
            String askStr = (String) mHashmapParams.get("answer");
            TextUtils.isEmpty(askStr);
        }
    }

    @Override
    protected void onResume() {
        // Checked before super.onResume so that a request rejected in initData closes the screen
        // as soon as it comes to the foreground.
        if (flag_finish) {
            finish();
        }
        super.onResume();
        StatWrapper.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatWrapper.onPause(this);
    }

    @Override
    protected void initView() {
    }

    /**
     * Everything depends on the launching intent's action, which selects the extra keys for names
     * and subject and is kept in the action field for the adapter.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        action = intent.getAction();
        KLog.e("huandnfsdf", "-------> " + action);
        // Three caller actions pass names under "knowledge", and the sync-list and unit-test
        // (search.syncexam) actions pass them under "knowledge_array". Any other action is rejected. Only the synclearning action can
        // set changeKnowledge; the others keep "", which means the names get converted.
        if ("com.dortevio.clickstudy.action.knowledge".equals(action) ||
                "com.dortevio.synclearning.action.knowledge".equals(action) ||
                "com.dortevio.oxford.action.knowledge".equals(action)) {
            mknowArray = intent.getStringArrayExtra("knowledge");
            if (action.equals("com.dortevio.synclearning.action.knowledge")) {
                changeKnowledge = intent.getStringExtra("changeKnowledge");
            }
        } else if ("com.dortevio.know.fromsync.out.action.knowledgelist".equals(action)
                || "com.dortevio.knowledge.search.syncexam".equals(action)) {
            mknowArray = intent.getStringArrayExtra("knowledge_array");
        } else {
            Log.e(TAG, "REQ*******mknowArray error********");
            flag_finish = true;
            MessageBox.shortShow(this, "没找到知识点");
            return;
        }
        stage = intent.getIntExtra("stage", 2);
        // The synclearning caller sends the subject under "subject" and every other caller under
        // "subject_str"; the value is an English key such as "math" or "english".
        if ("com.dortevio.synclearning.action.knowledge".equals(action)) {
            mSubject = intent.getStringExtra("subject");
        } else {
            mSubject = intent.getStringExtra("subject_str");
        }
        Log.v("lijian", "mSubject : " + mSubject);
        mIsNeedUCallTts = intent.getBooleanExtra("isNeedUCallTts", false);
        mIsUUCall = intent.getBooleanExtra("isNeedUCallTts", false);
        mHashmapParams = (HashMap) intent.getSerializableExtra("hashmapparams");
        // Without a subject nothing can be looked up, so the screen is flagged to close and no
        // message is posted.
        if (mSubject == null || TextUtils.isEmpty(mSubject)) {
            flag_finish = true;
            MessageBox.shortShow(this, "没找到知识点");
            return;
        }
        // Must run after mSubject and stage are read, because it uses both to decide on and
        // perform the name conversion.
        changeKnowledgeArray();
        StringBuilder sb = new StringBuilder();
        sb.append(this.getClass().getName()).append("-");
        sb.append(mSubject).append("-");
        sb.append("V1");
        if (!flag_finish) {
            if (mknowArray == null) {
                mknowArray = new String[0];
            }
            Log.v("lijian", "arraylist size : " + mknowArray.length);
            Utils.UserInfo uinfo = Utils.getUserInfo(OutKnowListActivity.this);
            int stageindex = 2;
            String strSub = Utils.getChnSubject(OutKnowListActivity.this, mSubject.trim());
            Log.v("lijian", "mSubject : " + mSubject);
            // A missing or non-numeric user study phase keeps stageindex at 2; the resulting stage
            // text is used only for the package lookup.
            try {
                stageindex = Integer.parseInt(uinfo.userstudyphase);
            } catch (Exception e) {
            }
            String strStage = Utils.getXueDuanText(OutKnowListActivity.this, stageindex);
            // Math and English rely on the converted names already in mList and need no package;
            // other subjects must find an installed package first.
            if (mSubject.equals("math") || mSubject.equals("english")) {
                mHandler.sendEmptyMessage(MESSAGE_INIT);
            } else {
                FindPackage fp = new FindPackage();
                fp.setFindPackage(new FindPackage.Findpackend() {
                    @Override
                    public void findPackageEnd(String[] packagelist) {
                        // The first entry of the result is the knowledge package path that
                        // MESSAGE_INIT opens; an empty entry means no package, so the download
                        // prompt is posted.
                        if (!TextUtils.isEmpty(packagelist[0])) {
                            mHandler.sendEmptyMessage(MESSAGE_INIT);
                            mKnowPath = packagelist[0];
                        } else {
                            mHandler.sendEmptyMessage(MESSAGE_SHOWNOTFINDPACKTIP);
                        }
                    }
                });
                Log.v("lijian", "strSub : " + strSub + " strStage : " + strStage);
                fp.getPackList(OutKnowListActivity.this, strSub, strStage);
            }
        }

        if (mIsNeedUCallTts && mHandler != null) {
            mHandler.sendEmptyMessageDelayed(MESSAGE_XIAOYOU_TTS, 500);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.out_know_list_layout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 3000 is the pack download screen; when it returns 3001 this screen closes 500 ms
        // later.
        if (requestCode == 3000 && resultCode == 3001) {
            mHandler.sendEmptyMessageDelayed(MESSAGE_FROMRESULTTOFINISH, 500);
        }
    }

    /**
     * Binds the views and picks the title (sync title only for the synclearning action); called
     * from MESSAGE_INIT, so the views are not bound before that message runs.
     */
    private void intiView() {
        mOutKnowLy = findViewById(R.id.mainoutknowly);
        mTitleTv = findViewById(R.id.titletv);
        mNoKnowTip = findViewById(R.id.noknowtv);
        Intent it = getIntent();
        String action = it.getAction();
        if ("com.dortevio.synclearning.action.knowledge".equals(action)) {
            mTitleTv.setText(R.string.synctitle);
        } else {
            mTitleTv.setText(R.string.othertitle);
        }
        mlsitV = findViewById(R.id.know_list_view);
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_INIT) {
                intiView();
                // For package subjects: open the package, get the handle for the Chinese subject
                // name, then fetch all its knowledge; a negative code, null or empty result at any
                // step shows the no-knowledge tip and stops.
                if (!mSubject.equals("math") && !mSubject.equals("english")) {
                    int ret = KnowledgeEngine.initPackage(mKnowPath);
                    if (ret < 0) {
                        mOutKnowLy.setVisibility(View.VISIBLE);
                        mlsitV.setVisibility(View.GONE);
                        mNoKnowTip.setVisibility(View.VISIBLE);
                        return;
                    }

                    String strSub = Utils.getChnSubject(OutKnowListActivity.this, mSubject.trim());
                    int handle = KnowledgeEngine.getHandleIndex(strSub);
                    if (handle < 0) {
                        mOutKnowLy.setVisibility(View.VISIBLE);
                        mlsitV.setVisibility(View.GONE);
                        mNoKnowTip.setVisibility(View.VISIBLE);
                        return;
                    }

                    KnowledgeEngine.Knowledge_attr[] kalist = KnowledgeEngine.getAllKnowledge(handle);
                    if (kalist == null || kalist.length <= 0) {
                        mOutKnowLy.setVisibility(View.VISIBLE);
                        mlsitV.setVisibility(View.GONE);
                        mNoKnowTip.setVisibility(View.VISIBLE);
                        return;
                    }

                    // Keeps caller names that match a package name ignoring case, in caller order
                    // and caller spelling; e.g. names {"Area","x"} against package {"area"} give
                    // {"Area"}.
                    mList.clear();
                    for (String kname : mknowArray) {
                        for (KnowledgeEngine.Knowledge_attr ka : kalist) {
                            if (ka.pKnowledgeName.equalsIgnoreCase(kname)) {
                                mList.add(kname);
                                break;
                            }
                        }
                    }
                }

                // An empty list covers both names with no package match and math or English names
                // that converted to nothing.
                if (mList.size() <= 0) {
                    mOutKnowLy.setVisibility(View.VISIBLE);
                    mlsitV.setVisibility(View.GONE);
                    mNoKnowTip.setVisibility(View.VISIBLE);
                    return;
                }
                mOutKnowListAdapter = new OutKnowListAdapter(OutKnowListActivity.this, mList, mSubject, action);
                LinearLayoutManager layoutManager = new LinearLayoutManager(OutKnowListActivity.this);
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                mlsitV.setLayoutManager(layoutManager);
                mlsitV.setAdapter(mOutKnowListAdapter);
                Intent it = getIntent();
                String action = it.getAction();
                // Only the Oxford action with exactly one match skips the visible list; every
                // other case shows it.
                if (!"com.dortevio.oxford.action.knowledge".equals(action) || mList.size() != 1) {
                    mOutKnowLy.setVisibility(View.VISIBLE);
                    return;
                }
                // Opens the in-app knowledge screen for the single name with the Chinese subject,
                // and finishes so Back does not return to this one-item list.
                Intent intent = new Intent("com.dortevio.know.in.action.knowledge");
                intent.putExtra("knowname", mList.get(0));
                String strSub = Utils.getChnSubject(OutKnowListActivity.this, mSubject);
                // A subject with no Chinese name gets a toast and no launch.
                if (strSub == null) {
                    MessageBox.shortShow(OutKnowListActivity.this, "科目传输不对！");
                    return;
                }
                intent.putExtra("subject", strSub);
                startActivity(intent);
                OutKnowListActivity.this.finish();
                return;
            } else if (msg.what == MESSAGE_SHOWNOTFINDPACKTIP) {

                // No package found: ask the download screen for this subject with request 3000,
                // answered in onActivityResult.
                Intent it = new Intent("com.dortevio.knowledge.action.downloadpack");
                String strSub = Utils.getChnSubject(OutKnowListActivity.this, mSubject.trim());
                Log.v("lijian", "invode strSub : " + strSub);
                it.putExtra("subject", strSub);
                startActivityForResult(it, 3000);
                return;
            } else if (msg.what == MESSAGE_FROMRESULTTOFINISH) {
                OutKnowListActivity.this.finish();
                return;
            } else if (msg.what == MESSAGE_XIAOYOU_TTS) {
                xiaoYouAsk();
                return;
            }
        }
    };


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stays "" unless the synclearning caller sends it; only the literal value "changeKnowledge"
     * turns conversion off.
     */
    private String changeKnowledge = "";

    //知识点名称转换
    private void changeKnowledgeArray() {
        // The condition is true whenever changeKnowledge is anything other than "changeKnowledge",
        // including empty.
        if (TextUtils.isEmpty(changeKnowledge) ||
                !"changeKnowledge".equals(changeKnowledge)) {
            mList.clear();
            if (mknowArray == null || mknowArray.length <= 0) {
                return;
            }
            // Subject code for convertKnowledge: math 2, English 3; any other subject returns with
            // mList empty, leaving MESSAGE_INIT to build it from the package.
            int subjectInt = 2;
            if (mSubject != null) {
                if (mSubject.equals("math")) {
                    subjectInt = 2;
                } else if (mSubject.equals("english")) {
                    subjectInt = 3;
                } else {
                    return;
                }
            }
            // Merges every converted name into mList without duplicates, in first-seen order; e.g.
            // "a"→[p,q] and "b"→[q,r] give [p,q,r].
            for (String knowledgeName : mknowArray) {
                List<String> newNameList =
                        KnowledgeUpdate.convertKnowledge(this, stage, subjectInt, knowledgeName);
                // Collects the converted names only for the log line.
                StringBuilder builder = new StringBuilder("");
                for (String newName : newNameList) {
                    builder.append(newName);
                    builder.append(", ");
                    if (!mList.contains(newName)) {
                        mList.add(newName);
                    }
                }
                Log.d("zhu", "old=" + knowledgeName + ", new=" + builder.toString());
            }
        } else {
            // Conversion off: the caller's names are listed as given; an empty array leaves mList
            // unchanged.
            if (mknowArray != null && mknowArray.length > 0) {
                mList.clear();
                mList.addAll(Arrays.asList(mknowArray));
            }
        }
    }
}
