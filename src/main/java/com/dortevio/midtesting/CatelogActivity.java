/*
 * Lets the user pick knowledge points from a book's catalog tree and then starts a test on them.
 * onCreate picks a route from the intent action. Two routes skip the catalog and fetch questions
 * at once, the whole-book route builds the tree from JSON, and the rest load a book file whose
 * type selects the reader. The tree in groupList feeds a TreeAdapter. Pressing start runs
 * getCheckedData to collect checked nodes, and getQuestions then trims that list and either builds
 * a question URL for GetQuestionsActivity when online, or resolves local papers on a
 * ThreadExercise before opening the exercise page. A receiver registered in onCreate closes the
 * page when the user or their info changes.
 */
package com.dortevio.midtesting;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dortevio.gameplatform.PrintLog;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.midtesting.adapter.UnitListAdapter;
import com.dortevio.midtesting.data.BeanCatelogWholeClassEng;
import com.dortevio.midtesting.data.DiagnosticCatalogParam;
import com.dortevio.midtesting.data.IBookData;
import com.dortevio.midtesting.data.IResource;
import com.dortevio.midtesting.data.ITree;
import com.dortevio.midtesting.data.KnowledgeResource;
import com.dortevio.midtesting.data.PrimarySchoolSyncTutorship;
import com.dortevio.midtesting.data.PrimarySchoolSyncTutorshipBookID;
import com.dortevio.midtesting.data.PrimarySchoolSyncTutroshipBookData;
import com.dortevio.midtesting.data.PrimarySchoolSyncTutroshipTree;
import com.dortevio.midtesting.data.SyncIndexBookData;
import com.dortevio.midtesting.data.SyncIndexTree;
import com.dortevio.midtesting.data.XuersiBookData;
import com.dortevio.midtesting.data.XuersiTree;
import com.dortevio.midtesting.reciteword.WholeClassToGetQues;
import com.dortevio.midtesting.utils.LogUtil;
import com.dortevio.user.UserInfo;
import com.dortevio.util.NetUtil;
import com.dortevio.util.SubjectUtil;
import com.dortevio.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大纲选择类，提供目录查询，选择功能
 */
public class CatelogActivity extends AutoUpdateActivity {
    
    /**
     * Broadcast actions that registerXueDuanChange listens for; either one makes mReceiver close
     * this page.
     */
    public static final String ACTION_USER_STAGE_CHANGED = "com.dortevio.pinfo.action.USER_SWITCHED";
    public static final String ACTION_USERINFO_CHANGED = "com.dortevio.pinfo.action.USER_INFO_UPDATED";
    public static final String EXTRA_SUBJECT = "subject";
    public static final String EXTRA_KNOW_IDS = "know_ids";
    public static final String EXTRA_KNOW_NAMES = "know_names";
    public static final String EXTRA_IS_DEMO = "isDemoMode";
    public static final String RESULT_KEY = "kpids";
    public static final int RESULT_CODE = 100;

    private ExpandableListView lv = null;
    private ImageButton mBtnStartTest;
    private ImageButton btnChangeBook;
    private ImageButton btnPrevLook;
    private ImageView mIvCover;
    private TextView mTvBookName;
    /**
     * Positions toggled through the plain item-click listener set in init; a position is added
     * when its checkbox turns on and removed when it turns off.
     */
    private HashSet<Integer> mSelectedIDSet = new HashSet<Integer>();
    private TreeAdapter adapter;
    /** 获取题目的url地址 */
    private String url = Define.URL_GETQUESTION;
    /** 记录启动布置页面传递过来的科目名 */
    String subject = null;
    /** 记录启动布置页面传递过来的学段 */
    String learnPeriod = null;
    /** 记录启动布置页面传递过来的数据资源类型 */
    private DiagnosticCatalogParam param;
    /** 科目ID */
    private int subjectId;
    /**
     * When set, the book path comes from pathIndex if present (type 1), else from pathSync (type
     * 2).
     */
    boolean isPrimary = false;
    /**
     * Guards enterActivity against stacking launches; set once a launch succeeds and cleared again
     * in onResume.
     */
    private boolean isOtherActivityStarted;

    /**
     * Created with the activity, so it posts to the main thread; ThreadExercise uses it to show
     * its toast and re-enable the start button from the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * A single Toast reused for every hint, so repeated taps replace the text instead of queuing
     * new toasts.
     */
    private Toast toast;
    private View.OnClickListener btnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };
    private Bitmap bmpLogo = null;
    /**
     * pathIndex and pathSync extras; both stay null when the extras lack them, and onCreate keeps
     * the page open if either the param path or fileSync exists on disk.
     */
    private String filePath = "";
    private String fileSync = "";

    // 点击“开始测试”后显示等待页面
    private Dialog dialog;
    
    /**
     * Start-button handler. It disables the button first so a second tap cannot launch twice; the
     * paths that end with no usable points enable it again.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            setViewEnabled(v, false);
            // The whole-book route hands the tree and the original extras to WholeClassToGetQues
            // and finishes only when that call reports success.
            if (isWholeClass) {
                boolean isSucc = WholeClassToGetQues.handleToQues(
                        CatelogActivity.this, groupList,
                        getIntent().getExtras(), subjectId);
                if (isSucc) {
                    finish();
                }
            } else {
                // getCheckedData replaces selectedKpIds and selectedKpNames, so they must be read
                // only after it returns.
                getCheckedData();
                getQuestions(selectedKpIds, selectedKpNames);
            }
        }
    };
    
    /**
     * Result lists of getCheckedData; they are cleared and often replaced by new list objects on
     * each press.
     */
    ArrayList<String> selectedKpIds = new ArrayList<String>();
    ArrayList<String> selectedKpNames = new ArrayList<String>();
    /**
     * Root nodes of the shown catalog: one Tree per unit, holding Branch children that may hold
     * Leaf children.
     */
    private List<Tree> groupList = new ArrayList<Tree>();
    //demo需要用到
    private boolean isName;
    /**
     * Ids left after ThreadExercise drops those with no local paper.
     */
    private ArrayList<String> filteredKp;
    private boolean isDemoMode;
    /**
     * Starts equal to isDemoMode on the direct routes; getCheckedData also sets it when the single
     * demo pick matches firstKnowId. It is passed to the exercise page.
     */
    private boolean isShowAnswer;
    /**
     * Name of the first knowledge node in the tree, found by initData or showWholeClassInfo;
     * compared with the first selected id and name in demo mode.
     */
    private String firstKnowId;
    //全书泡泡 类型 chinese english
    private boolean isWholeClass;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("~");
        setContentView(R.layout.catelog);
        findView();
        Intent intent = getIntent();
        // Actions are compared ignoring case; a null action falls through to the final branch,
        // which builds the param from extras.
        String action = null;
        if (intent!=null){
            action = intent.getAction();
        }
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            learnPeriod = bundle.getString("learnPeriod");
        }

        // Each diagnosis action carries its whole setup as JSON in intent_param.
        if ("dortevio.action.diagnosis.xuersi.catalog".equalsIgnoreCase(action)) {
            String data = intent.getStringExtra("intent_param");
            param = DiagnosticCatalogParam
                    .instanceFromJson(data);
        } else if ("dortevio.action.diagnosis.nss.catalog".equalsIgnoreCase(action)) {
            String data = intent.getStringExtra("intent_param");
            param =  DiagnosticCatalogParam
                    .instanceFromJson(data);
        }else if ("dortevio.action.diagnosis.primary.sync.catalog".equalsIgnoreCase(action)) {
            String data = intent.getStringExtra("intent_param");
            param =  DiagnosticCatalogParam
                    .instanceFromJson(data);
        } else if ("com.dortevio.midtesting.action.catalog.exerdirect".equalsIgnoreCase(action)) {
            //跳转做题界面
            findViewById(R.id.catalog).setVisibility(View.GONE);
            if (bundle != null) {
                subject = bundle.getString(EXTRA_SUBJECT);
                isDemoMode = bundle.getBoolean(EXTRA_IS_DEMO);
                isShowAnswer = isDemoMode;
                LogUtil.d("isDemoMode = " + isDemoMode);
                ArrayList<String> kpList = bundle.getStringArrayList(EXTRA_KNOW_IDS);
                ArrayList<String> knowNameList = bundle.getStringArrayList(EXTRA_KNOW_NAMES);
                subjectId = SubjectUtil.getSubjectIdByName(subject);
                param = new DiagnosticCatalogParam();
                param.setSubject(subject);
                param.setDemoMode(isDemoMode);
                getQuestions(kpList, knowNameList);
            } else {
                ToastUtil.toast("跳转做题界面出错。");
                finish();
            }
            return;
        } else if ("com.dortevio.midtesting.action.catalog.wholelesson".equalsIgnoreCase(action)) {
            //跳转做题界面
            findViewById(R.id.catalog).setVisibility(View.GONE);
            if (bundle != null) {
                subject = bundle.getString(EXTRA_SUBJECT);
                isDemoMode = bundle.getBoolean(EXTRA_IS_DEMO);
                isShowAnswer = isDemoMode;
                LogUtil.d("isDemoMode = " + isDemoMode);
                subjectId = SubjectUtil.getSubjectIdByName(subject);
                isWholeClass = bundle.getBoolean("isWholeClass");
                if (!showWholeClass(bundle)) {
                    WholeClassToGetQues.handleToQues(this, bundle, subjectId);
                    finish();
                } else {
                    findViewById(R.id.catalog).setVisibility(View.VISIBLE);
                }
            } else {
                ToastUtil.toast("跳转做题界面出错。");
                finish();
            }
            return;
        } else {
            // Default route. When extras are missing, param stays null and the check below closes
            // the page.
            if(bundle != null){
                filePath = bundle.getString("pathIndex", null);
                fileSync = bundle.getString("pathSync", null); 
            
                subject = bundle.getString(EXTRA_SUBJECT);
                isPrimary = bundle.getBoolean("isPrimary");
                isDemoMode = bundle.getBoolean(EXTRA_IS_DEMO);
                param = new DiagnosticCatalogParam();
                param.setSubject(subject);
                param.setDemoMode(isDemoMode);
                
                // 类型 1：同步索引，2：小学同步辅导
                if (isPrimary) {
                    // With isPrimary set and both paths missing, param keeps no path and no type,
                    // and initData's switch then builds no reader.
                    if (filePath != null) {
                        param.setPath(filePath);
                        param.setType(1);
                    } else if (fileSync != null) {
                        param.setPath(fileSync);
                        param.setType(2);
                    }
                }else{
                    param.setPath(filePath);
                    param.setType(1);
                }
        }
        }
        
        log(" param = " + param);
        if (param == null) {
            finish();
            return;
        }
        subjectId = SubjectUtil.getSubjectIdByName(param.getSubject());
        // Registered only on routes that reach this point; onDestroy unregisters it.
        registerXueDuanChange();
        
        // The page stays open if either the param path or pathSync exists.
        if (isFileExists(param.getPath()) || isFileExists(fileSync)) {
            showInfo();
        }else {
            finish();
        }
    }

    /**
     * Returns true only when a tree was built: Chinese (subject 1) with chinese_type 3, or English
     * (subject 3) with english_type 4. Any other combination leaves groupList and the adapter
     * unchanged.
     */
    private boolean showWholeClass(Bundle bundle) {
        boolean rlt = false;
        if (bundle != null) {
            if (isWholeClass) {
                // 1：语文，3：英语
                if (subjectId == 1) {
                    int chineseType = bundle.getInt("chinese_type");
                    String whole_popo = bundle.getString("whole_popo");
                    if (chineseType == 3) {
                        log(2, "全书泡泡：" + whole_popo);
                        groupList = parseChineseWhole(whole_popo);
                        showWholeClassInfo(groupList);
                        // init needs the adapter that showWholeClassInfo has just built, so the
                        // order of these two calls matters.
                        init();
                        rlt = true;
                    }
                } else if (subjectId == 3) {
                    int englishType = bundle.getInt("english_type");
                    String whole_popo = bundle.getString("whole_popo");
                    if (englishType == 4) {
                        log(2, "全书泡泡：" + whole_popo);
                        groupList = parseEnglishWhole(whole_popo);
                        showWholeClassInfo(groupList);
                        init();
                        rlt = true;
                    }
                }
            }
        }
        return rlt;
    }

    /**
     * 解析英语全书学泡泡
     * @param whole_popo
     */
    private List<Tree> parseEnglishWhole(String whole_popo) {
        // Gson maps the whole JSON onto BeanCatelogWholeClassEng; each Value becomes a unit tree
        // and each Qipao a knowledge branch whose id is the item's type. These branches get no
        // leaves, so each unit's leaf count equals its branch count; three Qipao give a count of
        // 3.
        BeanCatelogWholeClassEng cwc = new Gson().fromJson(whole_popo,
                BeanCatelogWholeClassEng.class);
        List<Tree> treeList = new ArrayList<Tree>();
        if (cwc != null) {
            List<BeanCatelogWholeClassEng.Value> value = cwc.getValue();
            for (BeanCatelogWholeClassEng.Value dir : value) {
                List<Branch> branchList = new ArrayList<Branch>();
                for (BeanCatelogWholeClassEng.Qipao qi : dir.getQipao()) {
                    Branch branch = new Branch();
                    branch.setName(qi.getName());
                    branch.setId(qi.getType());
                    branch.setKnowledge(true);
                    //children without leaf
                    branchList.add(branch);
                }

                // organize the tree
                Tree tree = new Tree();
                tree.setId(dir.getId());
                tree.setName(dir.getName());
                tree.setBranchList(branchList);
                tree.setLeafCount(branchList.size());
                treeList.add(tree);
            }
            Tree.refreshObservers(treeList);
        }
        return treeList;
    }

    /**
     * 解析语文全书泡泡
     */
    private List<Tree> parseChineseWhole(String whole_popo) {
        List<Tree> treeList = new ArrayList<Tree>();
        try {
            JSONObject dirs = new JSONObject(whole_popo);
            String value2 = dirs.optString("value");
            if (!TextUtils.isEmpty(value2)) {
                JSONObject dirs2 = new JSONObject(value2);
                JSONArray jsonArray = dirs2.optJSONArray("dirs");
                
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);

                    String unitName = object.optString("name");
                    // organize the tree
                    Tree tree = new Tree();
                    tree.setId(unitName);
                    tree.setName(unitName);
                    // leafCount is a running total over the unit's branches; branches with 2 and 3
                    // leaves leave the tree at 5.
                    int leafCount = 0;
                    List<Branch> branchList = new ArrayList<Branch>();
                    JSONArray jsonArray2 = object.optJSONArray("childrens");
                    for (int j = 0; j < jsonArray2.length(); j++) {
                        JSONObject object2 = jsonArray2.getJSONObject(j);
                        String name = object2.optString("name");
                        Branch branch = new Branch();
                        branch.setName(name);
                        branch.setId(name);
                        List<Leaf> leafList = new ArrayList<Leaf>();
                        JSONArray jsonArray3 = object2.optJSONArray("childrens");
                        for (int k = 0; k < jsonArray3.length(); k++) {
                            JSONObject object3 = jsonArray3.getJSONObject(k);
                            //{"name": "高频基本实词","vertices": ["c=时#旬", "石"],"edges": [],"option_names": ["课文"],"id": "高频基本实词","treeKey": ["System统编版_三年级下","20036-课文"],"describe": "","type": "高频基本实词B"}
                            String name3 = object3.optString("name");
                            Leaf leaf = new Leaf();
                            leaf.setId(name3);
                            leaf.setName(name3);
                            leafList.add(leaf);
                        }
                        branch.setLeafList(leafList);
                        
                        branchList.add(branch);
                        //leaf count
                        leafCount += leafList.size();
                        tree.setLeafCount(leafCount);
                    }
                    
                    tree.setBranchList(branchList);
                    
                    // organize the treeList
                    treeList.add(tree);
                }
                log(2, "treeList.size() = " + treeList.size());
                printTreeNode(treeList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Tree.refreshObservers(treeList);
        
        return treeList;
    }

    /**
     * Builds the adapter and searches for firstKnowId. It scans units in order and, in each
     * branch, takes the branch's name if it is marked knowledge, else the name of its first
     * non-null leaf. The search stops at the first hit. With no hit, firstKnowId keeps its earlier
     * value.
     */
    private void showWholeClassInfo(List<Tree> groupList) {
        adapter = new TreeAdapter(this, groupList);
        boolean find = false;
        if (groupList != null) {
            printTreeNode(groupList);
            int nGourpSize = groupList.size();
            for (int i = 0; i < nGourpSize && !find; i++) {
                Tree t = groupList.get(i);
                if (t != null) {
                    List<Branch> listBranch = t.getBranchList();
                    if (listBranch != null) {
                        Iterator<Branch> iterator = listBranch.iterator();
                        while (iterator.hasNext() && !find) {
                            Branch branch = iterator.next();
                            if (branch != null) {
                                if (branch.isKnowledge()) {
                                    find = true;
                                    firstKnowId = branch.getName();
                                }
                                if (!find) {
                                    List<Leaf> list = branch.getLeafList();
                                    if (list != null) {
                                        Iterator<Leaf> iterator2 = list.iterator();
                                        while (iterator2.hasNext() && !find) {
                                            Leaf leaf = iterator2.next();
                                            if (leaf != null) {
                                                find = true;
                                                firstKnowId = leaf.getName();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            log(" firstKnowId = " + firstKnowId);
        }
    }

    /**
     * Book route: load the reader for param's type, then bind the list.
     */
    private void showInfo(){
        if (param == null) {
            return;
        }
        initData(param.getPath());
        init();
    }

    private void printTreeNode(List<Tree> list) {
        for (Tree tree : list) {
            log(2, "tree====" + tree.toString());
        }
    }

    /**
     * Looks up the views and wires the click listeners; onCreate calls it right after
     * setContentView, before any route needs the views.
     */
    private void findView() {
        mIvCover = (ImageView) findViewById(R.id.catelog_image_cover);
        mTvBookName = (TextView) findViewById(R.id.catelog_text_bookname);
        lv = (ExpandableListView) findViewById(R.id.catelog_listview);
        mBtnStartTest = (ImageButton) findViewById(R.id.catelog_button_starttest);
        btnChangeBook = (ImageButton) findViewById(R.id.catelog_change_book);
        btnPrevLook = (ImageButton) findViewById(R.id.catelog_prev_look);
        btnChangeBook.setOnClickListener(btnClickListener);
        btnPrevLook.setOnClickListener(btnClickListener);
        mBtnStartTest.setOnClickListener(onClickListener);
    }

    /**
     * 按比例缩放位图
     * @param bmpRaw
     * @param nWidthMul
     *            1.0 = 100%
     * @param nHeightMul
     *            1.0 = 100%
     * @return 缩放后的位图，bmpRaw 为空时返回 null
     */
    private Bitmap getSmall(Bitmap bmpRaw, final float nWidthMul,
                            final float nHeightMul) {
        // Scales the width and height by separate factors through a Matrix with filtering on; a
        // 100x80 bitmap at 1.2 gives 120x96.
        Bitmap bmpTmp;
        if (null == bmpRaw) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(nWidthMul, nHeightMul);// 长和宽放大缩小的比例
        bmpTmp = Bitmap.createBitmap(bmpRaw, 0, 0, bmpRaw.getWidth(),
                bmpRaw.getHeight(), matrix, true);

        return bmpTmp;
    }

    /**
     * Collects the checked nodes in tree order. A checked unit takes every knowledge branch and
     * every leaf of every branch. An unchecked unit looks at each branch: a checked branch gives
     * itself if it is knowledge, else all its leaves; an unchecked branch gives only its checked
     * leaves. Both lists then go through name or id resolution, with the demo cap of two applied.
     */
    private void getCheckedData() {
        selectedKpIds.clear();
        selectedKpNames.clear();
        ArrayList<String> tmpListID = new ArrayList<String>();
        ArrayList<String> tmpListName = new ArrayList<String>();
        for (Tree tree : groupList) {
            if (tree.isChecked()) {
                List<Branch> branches = tree.getBranchList();
                for (Branch branch : branches) {
                    if (branch.isKnowledge()) {
                        if (!isDemoMode || selectedKpIds.size() < 2) {
                            tmpListID.add(String.valueOf(branch.getId()));
                            tmpListName.add(String.valueOf(branch.getName()));
                        } else {
                            return;
                        }
                    }
                    List<Leaf> leafs = branch.getLeafList();
                    for (Leaf leaf : leafs) {
                        if (!isDemoMode || selectedKpIds.size() < 2) {
                            tmpListID.add(leaf.getId());
                            tmpListName.add(String.valueOf(leaf.getName()));
                        } else {
                            return;
                        }
                    }
                }
            } else {
                List<Branch> branches = tree.getBranchList();
                for (Branch branch : branches) {
                    if (branch.isChecked()) {
                        if (branch.isKnowledge()) {
                            if (!isDemoMode || selectedKpIds.size() < 2) {
                                tmpListID.add(String.valueOf(branch.getId()));
                                tmpListName.add(String.valueOf(branch.getName()));
                            } else {
                                return;
                            }
                        } else {
                            List<Leaf> leafs = branch.getLeafList();
                            for (Leaf leaf : leafs) {
                                if (!isDemoMode || selectedKpIds.size() < 2) {
                                    tmpListID.add(leaf.getId());
                                    tmpListName.add(String.valueOf(leaf
                                            .getName()));
                                } else {
                                    return;
                                }
                            }
                        }
                    } else {
                        List<Leaf> leafs = branch.getLeafList();
                        for (Leaf leaf : leafs) {
                            if (leaf.isChecked()) {
                                if (!isDemoMode || selectedKpIds.size() < 2) {
                                    tmpListID.add(leaf.getId());
                                    tmpListName.add(String.valueOf(leaf
                                            .getName()));
                                } else {
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        //demo做题 如果知识点id等于第一个id 提供查看答案进入解析
        if (isDemoMode && selectedKpIds != null && selectedKpIds.size() == 1
                && groupList != null) {
            if (!TextUtils.isEmpty(firstKnowId)
                    && firstKnowId.equals(selectedKpIds.get(0))) {
                this.isShowAnswer = true;
            }
        }
        // 通过知识点名字获取知识点id
        if (isName) {
            // Names are deduplicated ignoring case, and demo mode keeps at most the first two.
            tmpListName = removeDuplicate(tmpListName);
            if(isDemoMode){
                if (tmpListName != null) {
                    int count = Math.min(2, tmpListName.size());
                    for (int i = 0; i < count; i++) {
                        selectedKpNames.add(tmpListName.get(i));
                    }
                }
            }else{
                selectedKpNames = tmpListName;
            }
            
            String subject = null;
            String eduStage = null;

            // Subject and stage come from the book file itself; they stay null if it yields no
            // book id.
            PrimarySchoolSyncTutorshipBookID bookID = PrimarySchoolSyncTutorship
                    .getBookID(param.getPath());
            if (bookID != null) {
                subject = bookID.getSubject();
                eduStage = bookID.getEduStage();
            }
            log(" subject = " + subject);
            log(" eduStage = " + eduStage);

            IResource res = new KnowledgeResource(subject, eduStage);
            String path = res.getPath();
            // With no local knowledge package, the download page opens and selectedKpIds stays
            // empty, so getQuestions shows the nothing-selected hint.
            if (path == null) {
                enterKnowledgeDownloadHint(subject);
                return;
            }

            // Replaces selectedKpIds with the ids found for the selected names.
            IKnowledgeID KnowledgeID = new NameKnowledgeID(path,
                    selectedKpNames, subject);
            selectedKpIds = KnowledgeID.getListKnowledgeID();

        } else {
            // Ids are deduplicated and each kept id keeps its own name, so index i in one list
            // matches index i in the other.
            removeDuplicatePairs(tmpListID, tmpListName);
            // Demo mode copies at most the first two of each list; otherwise the deduplicated
            // lists themselves become the selection.
            if (isDemoMode) {
                if (tmpListID != null) {
                    int count = Math.min(2, tmpListID.size());
                    for (int i = 0; i < count; i++) {
                        selectedKpIds.add(tmpListID.get(i));
                    }
                }
                if (tmpListName != null) {
                    int count = Math.min(2, tmpListName.size());
                    for (int i = 0; i < count; i++) {
                        selectedKpNames.add(tmpListName.get(i));
                    }
                }
            } else {
                selectedKpIds = tmpListID;
                selectedKpNames = tmpListName;
            }
        }
        //demo做题 如果知识点名字等于第一个名字 提供查看答案进入解析
        if (isDemoMode && selectedKpNames != null && selectedKpNames.size() == 1 && groupList != null ) {
            if (!TextUtils.isEmpty(firstKnowId)
                    && firstKnowId.equals(selectedKpNames.get(0))) {
                this.isShowAnswer = true;
            }
        }
        log(" selectedKpIds ");
        int count;
        if (selectedKpIds != null) {
            count = selectedKpIds.size();
            for (int i = 0; i < count; i++) {
                log(0, i + " = " + selectedKpIds.get(i));
            }
        }
        log(" selectedKpNames ");
        if (selectedKpNames != null) {
            count = selectedKpNames.size();
            for (int i = 0; i < count; i++) {
                log(i + " = " + selectedKpNames.get(i));
            }
        }

    }

    /**
     * Binds the adapter and opens the first unit. In demo mode it also asks the adapter to mark
     * its first child; this needs the adapter built by initData or showWholeClassInfo, and with no
     * adapter it only clears the list.
     */
    private void init() {
        lv.setAdapter(adapter);
        if (adapter != null) {
            lv.expandGroup(0);
            if(isDemoMode){
                adapter.updateChildren(0, 0, 0, true);            
            }
        }
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Assumes every row view carries a UnitListAdapter.CKViewHolder as its tag; the
                // toggled state is stored in the shared UnitListAdapter map by position.
                UnitListAdapter.CKViewHolder holder = (UnitListAdapter.CKViewHolder) view.getTag();
                holder.cb.toggle();
                UnitListAdapter.getIsSelected().put(position,
                        holder.cb.isChecked());
                if (holder.cb.isChecked()) {
                    mSelectedIDSet.add(position);
                } else {
                    mSelectedIDSet.remove(position);
                }
            }
        });
    }
    
    /**
     * Stores the flag in the private show_kw_pointer_file preferences; it is set true before
     * leaving for a question page and false when the user backs out.
     */
    private void setKnowLedgePointerShow(boolean isShow){
        SharedPreferences spf = getSharedPreferences("show_kw_pointer_file", Context.MODE_PRIVATE);
        spf.edit().putBoolean("isShowKWPointer", isShow).apply();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the pointer flag before closing, so the next question page does not show it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setKnowLedgePointerShow(false);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 点击“开始测试”按钮后开始获取题目，并判断是联网获取还是取本地题库
    private void getQuestions(ArrayList<String> tmpkpList, ArrayList<String> tmpkpNameList) {
        // Empty or null selection: show the hint and enable the button again, because the click
        // handler disabled it.
        if (null == tmpkpList || 0 == tmpkpList.size()) {
            // 未选择条目
            if (toast == null) {
                toast = Toast.makeText(CatelogActivity.this,
                        R.string.tip_catelog_noknow, Toast.LENGTH_SHORT);
            } else {
                toast.setText(R.string.tip_catelog_noknow);
            }
            toast.show();
            setViewEnabled(mBtnStartTest, true);
            
            return;
        }
        
        ArrayList<String> result = new ArrayList<String>();
        ArrayList<String> nameResult = new ArrayList<String>();
        // 超过5个考点时，随机抽取5个进行测试（演示模式取前2个）
        if (tmpkpList.size() > 5) {
            boolean hasNames = tmpkpNameList != null
                    && tmpkpNameList.size() == tmpkpList.size();
            if (!isDemoMode) {
                List<Integer> randoms = Util.generateRandomIndex(5,
                        tmpkpList.size());
                for (int i = 0; i < randoms.size(); i++) {
                    result.add(tmpkpList.get(randoms.get(i)));
                    if (hasNames) {
                        nameResult.add(tmpkpNameList.get(randoms.get(i)));
                    }
                }
            } else {
                result.addAll(tmpkpList.subList(0, 2));
                if (hasNames) {
                    nameResult.addAll(tmpkpNameList.subList(0, 2));
                }
            }
            tmpkpList.clear();
            tmpkpList.addAll(result);
            if (hasNames) {
                tmpkpNameList.clear();
                tmpkpNameList.addAll(nameResult);
            }
        }
        
        
        //网络检测
        if (!isDemoMode && NetUtil.isNetConnected(this)) {
            // 获取试题地址，拼接考点
            url = Define.URL_GETQUESTION;
            // For ids a, b, c this adds "subjectid=" plus the id, then "&num=1&kpids=a|b|c"; the
            // "&kpids=" part is added only when at least one id exists.
            url += "subjectid=" + subjectId + "&num=1";

            StringBuilder kpString = new StringBuilder();
            for (int i = 0; i < tmpkpList.size(); i++) {
                kpString.append(tmpkpList.get(i));
                if (i < tmpkpList.size() - 1) {
                    kpString.append("|");
                }
            }

            if (kpString.length() > 0) {
                kpString.insert(0, "&kpids=");
            }
            url += kpString;
            setKnowLedgePointerShow(true);
            Intent intent = new Intent(CatelogActivity.this,
                    GetQuestionsActivity.class);
            intent.putExtra("subjectId", subjectId);
            intent.putExtra("learnPeriod", learnPeriod);
            intent.putExtra("url", url);
            intent.putExtra("from", 9);
            intent.putStringArrayListExtra("knowIdList", tmpkpList);
            intent.putStringArrayListExtra("knowNameList", tmpkpNameList);
            startActivity(intent);
            finish();
            
        } else {// 取本地的题库
            if (dialog == null) {
                dialog = new Dialog(this, R.style.nobackDialog);
                dialog.setCanceledOnTouchOutside(false);

                dialog.setContentView(R.layout.ce_loading_dialog);
                LinearLayout layout = (LinearLayout) dialog
                        .findViewById(R.id.loading_layout);
                layout.setBackgroundColor(0x00000000);
                ImageView img = (ImageView) dialog.findViewById(R.id.loading_img);
                Animation animation = AnimationUtils.loadAnimation(
                        CatelogActivity.this, R.anim.ce_loading_animation);
                img.startAnimation(animation);

                TextView tip = (TextView) dialog.findViewById(R.id.loading_tip);
                if (isDemoMode) {
                    tip.setText(R.string.wait_getquestions_demo);
                } else {
                    tip.setText(R.string.wait_getquestions_local);
                }
            }
            dialog.show();
            new ThreadExercise(tmpkpList, tmpkpNameList).start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to this page allows enterActivity to launch again.
        isOtherActivityStarted = false;
    }
    
    /**
     * Picks the book reader and tree reader by param type (1 sync index, 2 primary sync tutorship,
     * 3 the third reader). Type 1 files ending in .znp and all type 2 books use the primary-school
     * default logo. An embedded cover is shown at 1.2 scale and the default logo at 0.9. It then
     * builds the adapter and finds firstKnowId with the same search as showWholeClassInfo.
     */
    private void initData(String filePath) {
        IBookData data = null;
        ITree tree = null;
        bmpLogo = BitmapFactory.decodeResource(getResources(), R.drawable.logo_default);
        // 类型 1：同步索引，2：小学同步辅导，3：学而思
        switch (param.getType()) {
            case 1:
                data = new SyncIndexBookData(filePath);
                tree = new SyncIndexTree(filePath);
                if (filePath != null && filePath.toLowerCase(Locale.getDefault()).endsWith(".znp")) {
                    bmpLogo = BitmapFactory.decodeResource(getResources(), R.drawable.logo_default_primary_school);
                }
                break;
            case 2:
                data = new PrimarySchoolSyncTutroshipBookData(filePath);
                tree = new PrimarySchoolSyncTutroshipTree(filePath);
                // Type 2 trees name their nodes, so getCheckedData must look ids up by name.
                isName = true;
                bmpLogo = BitmapFactory.decodeResource(getResources(), R.drawable.logo_default_primary_school);
                break;
            case 3:
                data = new XuersiBookData(filePath);
                tree = new XuersiTree(filePath);
                break;
            default:
                break;
        }
        
        if (data != null) {
            mTvBookName.setText(data.getName());
            byte[] bCover = data.getCover();
            if (bCover != null) {
                bmpLogo = BitmapFactory.decodeByteArray(bCover, 0, bCover.length);
                mIvCover.setImageBitmap(getSmall(bmpLogo, 1.2f, 1.2f));
            }else {
                mIvCover.setImageBitmap(getSmall(bmpLogo, 0.9f, 0.9f));
            }
        }
        
        if (tree != null) {
            groupList = tree.getTree();
            adapter = new TreeAdapter(this, groupList);
            boolean find = false;
            if (groupList != null) {
                printTreeNode(groupList);
                int nGourpSize = groupList.size();
                for (int i = 0; i < nGourpSize && !find; i++) {
                    Tree t = groupList.get(i);
                    if (t != null) {
                        List<Branch> listBranch = t.getBranchList();
                        if (listBranch != null) {
                            Iterator<Branch> iterator = listBranch.iterator();
                            while (iterator.hasNext() && !find) {
                                Branch branch = iterator.next();
                                if (branch != null) {
                                    if (branch.isKnowledge()) {
                                        find = true;
                                        firstKnowId = branch.getName();
                                    }
                                    if (!find) {
                                        List<Leaf> list = branch.getLeafList();
                                        if (list != null) {
                                            Iterator<Leaf> iterator2 = list.iterator();
                                            while (iterator2.hasNext() && !find) {
                                                Leaf leaf = iterator2.next();
                                                if (leaf != null) {
                                                    find = true;
                                                    firstKnowId = leaf.getName();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } 
                    }
                }
                log(" firstKnowId = " + firstKnowId);
            }
            
        
        }
    }
    
    /**
     * Redraws the list from the current groupList state; it relies on initData or
     * showWholeClassInfo having created the adapter.
     */
    public void notifyTree(){
        adapter.notifyDataSetChanged();
    }

    /**
     * Worker that keeps only the points with a local paper and then opens the exercise page. It
     * reads and writes activity fields (filteredKp, toast, isShowAnswer) from off the main thread.
     */
    class ThreadExercise extends Thread {
        ArrayList<String> kpList;
        ArrayList<String> kpNameList;
        
        public ThreadExercise(ArrayList<String> kpList,
                ArrayList<String> kpNameList) {
            this.kpList = kpList;
            this.kpNameList = kpNameList;
        }

        @Override
        public void run() {
            super.run();
            super.run();

            String path = "";
            // Each id is looked up by subject name and the user's stage. Misses, meaning a null
            // info or a paper number or question address of -1, are removed together with their
            // name, and i steps back so the element that moved into slot i is checked too. path
            // ends as the package of the last match.
            for (int i = 0; i < kpList.size(); i++) {

                KnowledgeEngine engine = new KnowledgeEngine();

                KnowledgeEngine.PaperInfo info = engine.getPaperInfoById(
                        kpList.get(i),
                        SubjectUtil.getSubjectNameById(subjectId),
                        Util.getUserXueDuan(CatelogActivity.this));

                if (info == null || info.mPaperNo == -1
                        || info.mQuesAddr == -1) {

                    kpList.remove(i);
                    kpNameList.remove(i);
                    i--;
                } else {
                    path = info.mPackage;
                }
            }

            filteredKp = kpList;

            // Nothing matched: close the dialog and post the hint and button re-enable to the main
            // thread through handler.
            if (filteredKp.size() == 0) {
                dismissDlg();
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            if (toast == null) {
                                toast = Toast.makeText(
                                        CatelogActivity.this,
                                        isDemoMode ? R.string.tip_nomatchquestion_demo
                                                : R.string.tip_nomatchquestion,
                                        Toast.LENGTH_SHORT);
                            } else {
                                toast.setText(isDemoMode ? R.string.tip_nomatchquestion_demo
                                        : R.string.tip_nomatchquestion);
                            }
                            toast.show();
                            setViewEnabled(mBtnStartTest, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                return;
            }
            setKnowLedgePointerShow(true);
            Intent it = new Intent();
            // Primary-school users get a different exercise action; both receive the same extras.
            it.setAction("com.dortevio.midtesting.action.exercise");
            UserInfo info = new UserInfo(CatelogActivity.this);
            if (info.isPrimarySchool()) {
                it.setAction("dortevio.action.diagnosis.primary.school");
            }
            it.putStringArrayListExtra("knowIdList",
                    filteredKp);
            it.putStringArrayListExtra("knowNameList",
                    kpNameList);
            it.putExtra("package", path);
            it.putExtra("subject",
                    SubjectUtil.getSubjectNameById(subjectId));
            it.putExtra("from", 8);
            it.putExtra("isDemoMode", isDemoMode);
            it.putExtra("isShowAnswer", isShowAnswer);
            startActivity(it);
            dismissDlg();
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterXueDuanChange();
    }

    /**
     * Closes the page on either user broadcast; the page has no state worth keeping once the user
     * changes.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void registerXueDuanChange() { 
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_USER_STAGE_CHANGED);
        filter.addAction(ACTION_USERINFO_CHANGED);
        registerReceiver(mReceiver, filter);
    }
    
    /**
     * unregisterReceiver throws when the receiver was never registered, which happens on the
     * direct routes that return early; the catch absorbs that.
     */
    private void unRegisterXueDuanChange(){
        try {
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Does nothing when no dialog exists or it is already hidden.
     */
    protected void dismissDlg() {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Case-insensitive dedup that keeps the first spelling and order and drops null entries;
     * ["Ab","ab","c"] gives ["Ab","c"]. A null list returns null. Each entry is compared with all
     * kept ones, so the cost grows with the square of the size.
     */
    protected ArrayList<String> removeDuplicate(ArrayList<String> src) {
        ArrayList<String> dst = null;
        if (src != null) {
            dst = new ArrayList<String>();

            for (String tmpName : src) {
                if (tmpName == null) {
                    continue;
                }
                boolean find = false;
                int count = dst.size();
                for (int i = 0; i < count; i++) {
                    if (tmpName.equalsIgnoreCase(dst.get(i))) {
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    dst.add(tmpName);
                }
            }
        }
        return dst;
    }

    /**
     * Dedups ids ignoring case while keeping each kept id's name at the same index. It works on
     * copies and refills the given lists in place. Ids [k1,K1,k2] with names [A,B,C] give [k1,k2]
     * and [A,C]. Null ids are dropped with their names, and an id with no name at its index gets a
     * null name.
     */
    private void removeDuplicatePairs(ArrayList<String> ids, ArrayList<String> names) {
        ArrayList<String> srcIds = new ArrayList<String>(ids);
        ArrayList<String> srcNames = new ArrayList<String>(names);
        ids.clear();
        names.clear();
        for (int i = 0; i < srcIds.size(); i++) {
            String id = srcIds.get(i);
            if (id == null) {
                continue;
            }
            boolean find = false;
            for (String kept : ids) {
                if (id.equalsIgnoreCase(kept)) {
                    find = true;
                    break;
                }
            }
            if (!find) {
                ids.add(id);
                names.add(i < srcNames.size() ? srcNames.get(i) : null);
            }
        }
    }

    /**
     * A null path counts as missing.
     */
    protected boolean isFileExists(String path) {
        boolean exists = false;
        if (path != null) {
            File f = new File(path);
            exists = f.exists();
        }

        return exists;
    }

    /**
     * Every message goes to PrintLog under this class's tag; the one-argument form uses priority
     * 1.
     */
    protected static void log(int priority, String msg) {
        PrintLog.printLog("CatelogActivity", msg, priority);
    }

    protected static void log(String msg) {
        log(1, msg);
    }

    /**
     * Opens the knowledge package download page for the subject; request code -1 asks for no
     * result.
     */
    public void enterKnowledgeDownloadHint(String subject) {
        Bundle bundle = new Bundle();
        bundle.putString("subject", subject);
        enterActivity("com.dortevio.knowledge.action.downloadpack", bundle, -1);
    }

    /**
     * Starts the action only when no launch is pending. The flag is set only after
     * startActivityForResult succeeds, and a failure such as no matching activity is swallowed.
     * The return value is the flag, so it is also true while an earlier launch is still pending.
     */
    public boolean enterActivity(String action, Bundle bundle, int requestCode) {
        if (!isOtherActivityStarted) {
            
            Intent intent = new Intent(action);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            
            try {
                startActivityForResult(intent, requestCode);
                isOtherActivityStarted = true;
            } catch (Exception e) {}
        }
        return isOtherActivityStarted;
    }
    
    private void setViewEnabled(View v, boolean enbaled){
        if (v != null) {
            v.setEnabled(enbaled);
        }
    }
}
