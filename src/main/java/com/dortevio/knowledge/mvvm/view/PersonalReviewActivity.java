/*
 * Runs the personalized review screen: it works out which textbook to use, then shows one of four
 * fragments in a shared frame. The book comes from a serialized PersonalParamBean, from raw intent
 * extras, or from the last visited book stored in MMKV. If none of these gives one, the screen
 * opens a book picker and waits for its result. A numeric book id shows the content at once; a
 * string id is first resolved through the view model, and the result arrives in
 * getBookIdBeanObserver. If that lookup fails, a bound service can supply candidate names, which
 * are then tried one after another. The fields bookName, bookId, currentFragment and tag are
 * shared by the lifecycle, navigation and state-saving methods. A separate path binds a location
 * service and lets the user pick a city, which is persisted and broadcast through
 * SelectLocationManager.
 */
package com.dortevio.knowledge.mvvm.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.conmonmodule.bean.UserLastVisitBookBean;
import com.dortevio.conmonmodule.utils.GToast;
import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseMvvmActivity;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.manager.GetJkNameServiceManager;
import com.dortevio.knowledge.manager.SelectLocationManager;
import com.dortevio.knowledge.mvvm.bean.ChapterBean;
import com.dortevio.knowledge.mvvm.bean.ChapterItemBean;
import com.dortevio.knowledge.mvvm.bean.CityBean;
import com.dortevio.knowledge.mvvm.bean.CityInfoBean;
import com.dortevio.knowledge.mvvm.bean.GetBookIdBean;
import com.dortevio.knowledge.mvvm.bean.PersonalParamBean;
import com.dortevio.knowledge.mvvm.bean.PersonalReviewBean;
import com.dortevio.knowledge.mvvm.view.adapter.PersonalReviewAdapter;
import com.dortevio.knowledge.mvvm.view.fragment.ExamPagerFragment;
import com.dortevio.knowledge.mvvm.view.fragment.PersonalRemarkFragment;
import com.dortevio.knowledge.mvvm.viewmodel.PersonalReviewViewModel;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.util.LocationUtil;
import com.dortevio.knowledge.util.SwitchFragemntUtil;
import com.dortevio.knowledge.view.SelectCityDialog;
import com.dortevio.network.http.GsonHelper;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CancelAdapt;

/**
 * Implementing CancelAdapt tells the AndroidAutoSize library to skip its screen-size adaptation
 * for this activity.
 */
public class PersonalReviewActivity extends BaseMvvmActivity<PersonalReviewViewModel> implements CancelAdapt {

    private LinearLayout btn_ll;
    private LinearLayout location_ll;
    private TextView tv_diagnose;

    /**
     * Each fragment slot is created lazily in onSelected, reused on later selections, and cleared
     * in onNewIntent.
     */
    private ExamPagerFragment centerAndendTestExamPagerFragment;
    private ExamPagerFragment linkExamPagerFragment;
    private ChapterBean chapterBean;
    private ChapterItemBean chapterItem;

    /**
     * Extra keys: start() stores PERSONALPARAMBEANSTR inside a nested bundle, and getParam reads
     * the remaining keys directly from the intent extras.
     */
    public static final String PERSONALPARAMBEANSTR = "personalParamBean";
    public static final String PERSONAL_REVIEW_POSITION = "PERSONAL_REVIEW_POSITION";
    public static final String BOOK_PATH = "bookPath";
    public static final String LOCATION_CITY = "location_city";
    public static final String LOCATION_PROVICE = "location_provice";

    /**
     * Menu ids: they are stored in PersonalReviewBean.id and matched by the switch in onSelected,
     * so every id needs a case there.
     */
    public static final int PERSONAL_REMAK = 1;
    public static final int UNITTEST = 2;
    public static final int CENTERANDENDTEST = 3;
    public static final int LINKCENTERANDENDTEST = 4;

    /**
     * Set to true only while the book picker was opened because no book was known;
     * onActivityResult then finishes the activity if the picker returns without a usable result.
     */
    private boolean isFirstIntoSelectBook;
    private boolean chooseBookIfNeed;

    private FragmentTransaction fragmentTransaction;
    /**
     * Starts as an empty placeholder that is never added, so switchFragment always has a non-null
     * fragment to compare against the target.
     */
    private Fragment currentFragment = new Fragment(); //当前fragment
    private RecyclerView personalReviewRecyclerView;
    private List<PersonalReviewBean> personalReviewListBeanList;
    private PersonalReviewAdapter mAdapter;
    private RelativeLayout ll_root;
    private static final int DEFAULT_TUTORIAL_ID = 28646;
    private static final int REQUEST_CODE_CHOOSE_BOOK = 686;
    /**
     * Holds the tag of the fragment last selected in onSelected; onSaveInstanceState saves only
     * the fragment whose tag matches this value.
     */
    private String tag = "";

    private String personalRemarkFragmenttag = "personalRemarkFragment";
    private PersonalRemarkFragment personalRemarkFragment;
    private String unitExamPagerFragmenttag = "unitExamPagerFragment";
    private ExamPagerFragment unitExamPagerFragment;
    private String centerAndendTestExamPagerFragmenttag = "centerAndendTestExamPagerFragment";
    private String linkExamPagerFragmenttag = "linkExamPagerFragment";
    private PersonalParamBean personalParamBean;

    /**
     * bookName first holds the string book id taken from the params or the picker;
     * getBookIdBeanObserver replaces it with the server's name once the id is resolved.
     */
    private String bookName;
    private String bookId;
    private String bookPath;
    private int chapterId;
    private String mSubjectName;
    /**
     * Fallback lookup state: while mIsUseBookTwo is true, mBookNames holds the candidate names
     * from the service and mIndexBookName is the one currently being resolved. A successful lookup
     * resets them to false, null and -1.
     */
    private boolean mIsUseBookTwo = false;
    private String[] mBookNames;
    private int mIndexBookName;
    /**
     * Read from the "syncBookId" extra only when no positive numeric book id arrived; it is passed
     * to KnowledgeRelationReviewActivity when the empty view is reloaded.
     */
    private int mTutorialId;
    private int mSubject;
    public static final String FROM = "PersonalRemarkActivity";
    private TextView locationTv;
    private View mFilterView;
    private LocationUtil.LocationInfo locationInfo;
    /**
     * Counts how many times location has been re-requested after the service reported the literal
     * city "null"; the retries stop once it reaches 4.
     */
    private int getLocationCount = 0;
    private LocationUtil locationUtil;
    private TextView tv_diagnose_record;

    public static final String BOOKNAMESTR = "bookname";
    public static final String BOOKIDSTR = "bookidStr";
    public static final String BOOKIDNUM = "bookidNUM";
    public static final String SUBJECTNAME = "subjectName";

    private GetJkNameServiceManager mGetJkNameServiceManager;

    /**
     * The bean goes into a nested bundle under "INTENT_BUNDLE_TAG", which is the key getParam
     * reads first; callers that omit it fall back to raw extras.
     */
    public static void start(Context context, PersonalParamBean personalParamBean) {
        Intent intent = new Intent(context, PersonalReviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(PERSONALPARAMBEANSTR, personalParamBean);
        intent.putExtra("INTENT_BUNDLE_TAG", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initSaveData(Bundle savedInstanceState) {
        // After process recreation, only the fragment that onSaveInstanceState wrote back is
        // non-null. The if/else chain therefore makes that fragment the current one, so the next
        // switchFragment hides it correctly.
        super.initSaveData(savedInstanceState);
        if (savedInstanceState != null) {
            personalRemarkFragment = (PersonalRemarkFragment) getSupportFragmentManager().getFragment(savedInstanceState, personalRemarkFragmenttag);
            unitExamPagerFragment = (ExamPagerFragment) getSupportFragmentManager().getFragment(savedInstanceState, unitExamPagerFragmenttag);
            centerAndendTestExamPagerFragment = (ExamPagerFragment) getSupportFragmentManager().getFragment(savedInstanceState, centerAndendTestExamPagerFragmenttag);
            linkExamPagerFragment = (ExamPagerFragment) getSupportFragmentManager().getFragment(savedInstanceState, linkExamPagerFragmenttag);
            if (personalRemarkFragment != null) {
                currentFragment = personalRemarkFragment;
            } else if (unitExamPagerFragment != null) {
                currentFragment = unitExamPagerFragment;
            } else if (centerAndendTestExamPagerFragment != null) {
                currentFragment = centerAndendTestExamPagerFragment;
            } else if (linkExamPagerFragment != null) {
                currentFragment = linkExamPagerFragment;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each fragment is saved only when it is both the one selected (matching tag) and still
        // attached, because putFragment needs a fragment that is added to this manager.
        if (personalRemarkFragment != null && tag.equals(personalRemarkFragmenttag) && personalRemarkFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, personalRemarkFragmenttag, personalRemarkFragment);
        }
        if (unitExamPagerFragment != null && tag.equals(unitExamPagerFragmenttag) && unitExamPagerFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, unitExamPagerFragmenttag, unitExamPagerFragment);
        }
        if (centerAndendTestExamPagerFragment != null && tag.equals(centerAndendTestExamPagerFragmenttag) && centerAndendTestExamPagerFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, centerAndendTestExamPagerFragmenttag, centerAndendTestExamPagerFragment);
        }
        if (linkExamPagerFragment != null && tag.equals(linkExamPagerFragmenttag) && linkExamPagerFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, linkExamPagerFragmenttag, linkExamPagerFragment);
        }
    }



    @Override
    protected PersonalReviewViewModel createViewModel() {
        return getViewModel(PersonalReviewViewModel.class);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_personal_remark;
    }


    @Override
    protected void initView() {
        super.initView();
        // The book service is bound here, and its callback may fire at any time after this point.
        // The callback unbinds the service immediately, so it handles a single delivery.
        KnowledgeApplication.getApplication().initStage();
        mGetJkNameServiceManager = new GetJkNameServiceManager();
        mGetJkNameServiceManager.bindGetBookService(PersonalReviewActivity.this);
        mGetJkNameServiceManager.setGetBookCallBack(new GetJkNameServiceManager.IOnGetBookCallBack() {
            @Override
            public void onGetBook(String[] array) {
                mGetJkNameServiceManager.unBindGetBookService(PersonalReviewActivity.this);
                // An empty or null array means there are no alternative names; nothing is
                // requested and the screen stays as it is.
                if (array != null && array.length > 0) {
                    mIsUseBookTwo = true;
                    mIndexBookName = 0;
                    mBookNames = array;
                    // Begins the fallback chain at index 0. Each failed lookup advances the index
                    // in getBookIdBeanObserver until a lookup succeeds or the names run out.
                    mViewModel.getBookIdData(mBookNames[mIndexBookName]);
                }
            }
        });
        setHeadGone();
        personalReviewRecyclerView = (RecyclerView) findViewById(R.id.personal_review_recycler);
        locationTv = findViewById(R.id.location);
        location_ll = findViewById(R.id.location_ll);
        btn_ll = findViewById(R.id.btn_ll);
        tv_diagnose = findViewById(R.id.tv_diagnose);
        ll_root = findViewById(R.id.ll_root);
        tv_diagnose_record = findViewById(R.id.tv_diagnose_record);
        mFilterView = findViewById(R.id.view_filter);
        tv_diagnose.setOnClickListener(this);
        tv_diagnose_record.setOnClickListener(this);
        locationTv.setOnClickListener(this);
        location_ll.setOnClickListener(this);
        KnowledgeApplication.getApplication().getXueDuan();
        // hasHideLeftMenu returns true, so the left menu list is hidden and navigation happens
        // only through selectFragment calls in code.
        if (hasHideLeftMenu()) {
            personalReviewRecyclerView.setVisibility(View.GONE);
        } else {
            personalReviewRecyclerView.setVisibility(View.VISIBLE);
        }
        personalReviewListBeanList = new ArrayList<>();
        mAdapter = new PersonalReviewAdapter(this, personalReviewListBeanList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        personalReviewRecyclerView.setLayoutManager(layoutManager);
        personalReviewRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(onItemClickListener);
    }


    /**
     * A null item falls back to the personal remark id, so a click always ends in a fragment
     * selection.
     */
    private BaseRecyclerAdapter.OnItemClickListener onItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseRecyclerHolder holder, int position) {
            PersonalReviewBean temp = mAdapter.getItem(position);
            if (temp != null) {
                selectFragment(temp.getId());
            } else {
                selectFragment(PERSONAL_REMAK);
            }
        }
    };

    private void selectFragment(int id) {
        // The id is mapped back to a list index, which the adapter uses to highlight the item, and
        // onSelected receives the id stored at that index. Example: requesting id 3 when the list
        // only holds id 1 gives index 0, so id 1 is shown.
        mAdapter.selectedPosition = getItemIndex(personalReviewListBeanList, id);
        onSelected(personalReviewListBeanList.get(mAdapter.selectedPosition).getId());
    }

    /**
     * Linear search that returns the first matching index. When no item has the id it returns 0,
     * so callers land on the first item instead of failing.
     */
    private int getItemIndex(List<PersonalReviewBean> array, int id) {
        int index = 0;
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).getId() == id) {
                index = i;
                break;
            }
        }
        return index;
    }


    private Observer<GetBookIdBean> getBookIdBeanObserver = new Observer<GetBookIdBean>() {
        @Override
        public void onChanged(GetBookIdBean getBookIdBean) {
            // Success: the fallback state is cleared and the service is unbound so no more
            // candidate names arrive. The resolved name is persisted, and the numeric id is stored
            // as a string, which onSelected later parses back to an int.
            if (getBookIdBean != null && getBookIdBean.getData() != null) {
                mGetJkNameServiceManager.unBindGetBookService(PersonalReviewActivity.this);
                mIsUseBookTwo = false;
                mIndexBookName = -1;
                mBookNames = null;
                bookName = getBookIdBean.getData().getName();
                MMKVUtils.put(BOOKNAMESTR, bookName);
                bookId = String.valueOf(getBookIdBean.getData().getId());
                showLifeItem(personalParamBean.getPosition());
            } else if (isReviewBook) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setErrorData(1, getResources().getString(R.string.empty_review_book_no_data), getResources().getString(R.string.empty_review_book_no_data_btn));
            } else if (!mIsUseBookTwo || mBookNames != null && mBookNames.length > 0 && mGetJkNameServiceManager != null) {
                if (!mIsUseBookTwo) {
                    // First failure: ask the service for alternative names for the original id.
                    // The answer comes back through the onGetBook callback set in initView.
                    mGetJkNameServiceManager.getBookName(personalParamBean.getBookIdStr());
                } else {
                    // Next candidate. Example: with 3 names, failures at indexes 0, 1 and 2 raise
                    // the index to 3, which fails the bound check, so the chain stops without any
                    // message.
                    mIndexBookName += 1;
                    if (mIndexBookName < mBookNames.length) {
                        mViewModel.getBookIdData(mBookNames[mIndexBookName]);
                    }
                }
            }
        }
    };

    private Observer<CityInfoBean> cityInfoBeanObserver = new Observer<CityInfoBean>() {
        @Override
        public void onChanged(CityInfoBean cityInfoBean) {
            // An empty city list is treated the same as a failed request: a toast is shown and no
            // dialog opens.
            if (cityInfoBean != null && !Utils.isEmpty(cityInfoBean.getData())) {
                selectCity(cityInfoBean.getData());
            } else {
                GToast.showToast(PersonalReviewActivity.this, "找不到方向了");
            }
        }
    };

    /**
     * Opened from the location click path after getCityInformation returns. The current
     * locationInfo is passed in for the dialog's own use.
     */
    private void selectCity(List<CityInfoBean.DataDTO> data) {
        SelectCityDialog dialog = SelectCityDialog.newInstance(data, locationInfo);
        dialog.show(getFragmentManager(), "");
        dialog.setDismissListener(new SelectCityDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                dialog.dismiss();
            }

            @Override
            public void select(CityBean cityInfoBean) {
                // A pick updates the label, overwrites the stored province and city, which
                // onGetLocationListener then prefers over live location, and notifies
                // SelectLocationManager listeners.
                dialog.dismiss();
                if (locationTv != null) {
                    locationTv.setText(cityInfoBean.getCity());
                }
                MMKVUtils.put(LOCATION_PROVICE, cityInfoBean.getProvince());
                MMKVUtils.put(LOCATION_CITY, cityInfoBean.getCity());
                SelectLocationManager.getInstance().notifySelectLocation(cityInfoBean.getProvince(), cityInfoBean.getCity());
            }
        });

    }
    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent resets the screen: all four fragments are removed in one transaction and
        // their fields are nulled, so onSelected creates fresh ones for the new book. Only then is
        // the new intent parsed.
        super.onNewIntent(intent);
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (personalRemarkFragment != null) {
            if (fragmentTransaction != null) {
                fragmentTransaction.remove(personalRemarkFragment);
            }
            personalRemarkFragment = null;
        }
        if (unitExamPagerFragment != null) {
            if (fragmentTransaction != null) {
                fragmentTransaction.remove(unitExamPagerFragment);
            }
            unitExamPagerFragment = null;
        }
        if (centerAndendTestExamPagerFragment != null) {
            if (fragmentTransaction != null) {
                fragmentTransaction.remove(centerAndendTestExamPagerFragment);
            }
            centerAndendTestExamPagerFragment = null;
        }
        if (linkExamPagerFragment != null) {
            if (fragmentTransaction != null) {
                fragmentTransaction.remove(linkExamPagerFragment);
            }
            linkExamPagerFragment = null;
        }
        fragmentTransaction.commit();
        getParam(intent);
    }

    @Override
    protected void initData() {
        // The view-model observers must be registered before getParam, because getParam may call
        // getBookIdData and the response needs a live observer.
        NetworkEnvironment.setDisplayMode(false);
        getLocationCount = 0;
        mViewModel.getBookIdLiveData().observe(this, getBookIdBeanObserver);
        mViewModel.getCityInformationMutableLiveData().observe(this, cityInfoBeanObserver);
        // The location service is bound here and unbound in onDestroy; results arrive through
        // onGetLocationListener.
        locationUtil = new LocationUtil(this, onGetLocationListener);
        //绑定服务
        locationUtil.doBindService();
        // Reload from the empty view hands over to the knowledge relation screen with the current
        // name, tutorial id and subject, then closes this activity.
        emptyView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KnowledgeRelationReviewActivity.start(PersonalReviewActivity.this, bookName, mTutorialId, mSubjectName);
                finish();
            }
        });
        getParam(getIntent());
    }

    /**
     * Runs on creation and on each new intent. It resets the first-selection flag, fills
     * personalParamBean, copies its fields into the activity, then chooses one of three paths.
     */
    private void getParam(Intent intent) {
        isFirstIntoSelectBook = false;
        // The bean arrives only when start() was used; otherwise an empty bundle makes
        // getSerializable return null, which leads to the extras path.
        Bundle bundle = intent.getBundleExtra("INTENT_BUNDLE_TAG");
        if (bundle == null) {
            bundle = new Bundle();
        }
        personalParamBean = (PersonalParamBean) bundle.getSerializable(PERSONALPARAMBEANSTR);
        if (personalParamBean == null) {
            personalParamBean = new PersonalParamBean();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String bookIdStr = extras.getString(BOOKIDSTR);
                int bookIdNum = extras.getInt(BOOKIDNUM);
                mSubjectName = extras.getString(SUBJECTNAME);
                // isReviewBook is read only on this extras path, so it keeps its previous value
                // when a serialized bean is supplied.
                isReviewBook = extras.getBoolean("isPreReviewBook", false);
                if ("道德与法治".equals(mSubjectName)) {
                }
                if (!TextUtils.isEmpty(mSubjectName)) {
                    NetworkEnvironment.setSubjectId(com.dortevio.knowledge.util.Utils.getSubjectId(mSubjectName));
                }
                // A missing position defaults to 0, which showLifeItem treats as the personal
                // remark item.
                personalParamBean.setPosition(extras.getInt(PERSONAL_REVIEW_POSITION, 0));
                if (!TextUtils.isEmpty(bookIdStr)) {
                    personalParamBean.setBookIdStr(bookIdStr);
                }
                // bookIdNum is 0 when the extra is absent, so the tutorial id is read instead.
                if (bookIdNum > 0) {
                    personalParamBean.setBookIdNum(bookIdNum);
                } else {
                    mTutorialId = extras.getInt("syncBookId");
                }
                personalParamBean.setBookPath(extras.getString(BOOK_PATH));
                personalParamBean.setChooseBookIfNeed(extras.getBoolean("chooseBookIfNeed"));
                PersonalRemarkFragment.isRequest = true;
            }

            // Last resort before opening the picker: the last visited book is keyed by user id,
            // stage, grade and subject. The grade id must parse as an int here, or parseInt
            // throws.
            if (personalParamBean.getBookIdNum() <= 0 && TextUtils.isEmpty(personalParamBean.getBookIdStr())) {
                String bookJson = MMKVUtils.getLastVisitBookBean(KnowledgeApplication.getApplication().getUserInfoId(), KnowledgeApplication.getApplication().getXueDuan(), Integer.parseInt(KnowledgeConfig.getInstance().getGradeId()), NetworkEnvironment.getSubjectId());
                KLog.i("bookJson:" + bookJson);
                UserLastVisitBookBean userLastVisitBookBean = GsonHelper.fromJson(bookJson, UserLastVisitBookBean.class);
                // A missing or unparsable record, or one with an empty book id, leaves the bean
                // without a book, which sends getParam to the picker below.
                if (userLastVisitBookBean != null && !TextUtils.isEmpty(userLastVisitBookBean.getBookId())) {
                    personalParamBean.setBookIdStr(userLastVisitBookBean.getBookId());
                }
            }
        }
        chapterBean = personalParamBean.getChapterBean();
        chapterItem = personalParamBean.getChapterItem();
        chapterId = personalParamBean.getChapterId();
        bookName = personalParamBean.getBookIdStr();
        bookPath = personalParamBean.getBookPath();
        chooseBookIfNeed = personalParamBean.isChooseBookIfNeed();
        // Writes the same key as BOOKNAMESTR, "bookname", so MMKV first holds the id string and
        // the observer later overwrites it with the resolved name.
        MMKVUtils.put("bookname", bookName);
        mSubject = NetworkEnvironment.getSubjectId();
        boolean isGoChangeBook = false;
        if (personalParamBean != null) {
            // Path choice: a positive numeric id shows content at once, a string id is resolved on
            // the server first, and having neither opens the book picker.
            if (personalParamBean.getBookIdNum() > 0) {
                bookId = String.valueOf(personalParamBean.getBookIdNum());
                showLifeItem(personalParamBean.getPosition());
            } else if (!TextUtils.isEmpty(personalParamBean.getBookIdStr())) {
                if (hasPersonalReview(mSubject)) {
                    mViewModel.getBookIdData(personalParamBean.getBookIdStr());
                } else {
                    showLifeItem(personalParamBean.getPosition());
                }
            } else {
                // isGoChangeBook delays hiding the filter view by 500 ms, so it still covers this
                // screen while the picker activity starts.
                enterSyncChangeBookNew(mSubject);
                isGoChangeBook = true;
            }
        }
        if (isGoChangeBook) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mFilterView.setVisibility(View.GONE);
                }
            }, 500);
        } else {
            mFilterView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true for any subject, so every caller takes its personal-review branch.
     */
    public static boolean hasPersonalReview(int subject) {
        return true;
    }

    private boolean hasHideLeftMenu() {
        return true;
    }


    /**
     * Sets the flag that makes onActivityResult finish this activity if the picker ends without a
     * usable result. The subject id is converted to a name for the picker.
     */
    private void enterSyncChangeBookNew(int subject) {
        isFirstIntoSelectBook = true;
        Intent intent = new Intent(this, SelectBookActivity.class);
        intent.putExtra("subject", com.dortevio.knowledge.util.Utils.getSubjectName(subject));
        startActivityForResult(intent, REQUEST_CODE_CHOOSE_BOOK);
    }

    private void enterSyncChangeBook(int subject) {
        isFirstIntoSelectBook = true;
        String subjectStr = "";
        String enterType = "knowledge_map";
        String bookclass = "";
        switch (subject) {
            case 1:
                subjectStr = "chinese";
                bookclass = "sac";
                break;
            case 2:
                subjectStr = "math";
                bookclass = "sam";
                break;
            case 3:
                subjectStr = "english";
                bookclass = "sae";
                break;
        }
        Intent intentPri = new Intent();
        intentPri.setAction("com.dortevio.action.CHOOSE_PSYNC_BOOK");
        Bundle bundle = new Bundle();
        bundle.putString("subject", subjectStr);
        bundle.putString("enterType", enterType);
        ArrayList<String> list = new ArrayList<String>();
        list.add(bookclass);
        bundle.putSerializable("suffixList", list);
        bundle.putBoolean("isOnActivityResultBack", true);
        intentPri.putExtras(bundle);
        startActivityForResult(intentPri, REQUEST_CODE_CHOOSE_BOOK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the picker is handled here. A null data intent with
        // RESULT_OK also finishes the activity, because no book can be taken from it.
        if (requestCode == REQUEST_CODE_CHOOSE_BOOK && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                isFirstIntoSelectBook = false;
                String subject = data.getStringExtra("subject");
                // With no subject in the result, the book id is preferred and the name is used
                // only when the id is empty. The chosen value is resolved through getBookIdData.
                if (TextUtils.isEmpty(subject)) {
                    String bookId = data.getStringExtra("bookId");
                    String bookName = data.getStringExtra("bookName");
                    String path = data.getStringExtra("path");
                    this.bookPath = path;
                    this.bookName = bookId;
                    if (!TextUtils.isEmpty(bookId)) {
                        mViewModel.getBookIdData(bookId);
                    } else if (!TextUtils.isEmpty(bookName)) {
                        this.bookName = bookName;
                        mViewModel.getBookIdData(bookName);
                    }

                } else {
                    int tmpSubject = com.dortevio.knowledge.util.Utils.getSubjectId(subject);
                    // A result for a different subject than the one currently loaded is ignored.
                    // The activity stays open with its current content, and it does not finish
                    // even on first entry.
                    if (tmpSubject == mSubject) {
                        String bookId = data.getStringExtra("bookId");
                        String bookName = data.getStringExtra("bookName");
                        String path = data.getStringExtra("path");
                        this.bookPath = path;
                        this.bookName = bookId;
                        if (!TextUtils.isEmpty(bookId)) {
                            mViewModel.getBookIdData(bookId);
                        } else if (!TextUtils.isEmpty(bookName)) {
                            this.bookName = bookName;
                            mViewModel.getBookIdData(bookName);
                        }
                    }
                }
            } else {
                finish();
            }
        } else if (isFirstIntoSelectBook) {
            finish();
        }
    }

    /**
     * 加载左边生命周期item
     */
    public void showLifeItem(int position) {
        // The list is rebuilt from scratch on every call, and the one entry it can hold has id
        // PERSONAL_REMAK. Any position therefore resolves to that item through getItemIndex.
        personalReviewListBeanList.clear();

        //个性化复习  需要书
        if (hasPersonalReview(mSubject)) {
            PersonalReviewBean personalReviewBean = new PersonalReviewBean();
            personalReviewBean.setId(PERSONAL_REMAK);
            personalReviewBean.setName("个性化备考");
            personalReviewListBeanList.add(personalReviewBean);

        }
        if (position > 0) {
            selectFragment(position);
        } else {
            selectFragment(PERSONAL_REMAK);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Both services bound in initView and initData are unbound here. The book service may
        // already have been unbound by a callback or the observer.
        super.onDestroy();
        SwitchFragemntUtil.getInstance().recycler();
        mGetJkNameServiceManager.unBindGetBookService(PersonalReviewActivity.this);
        if (locationUtil != null) {
            //反绑服务
            locationUtil.doUnBindService();
        }
    }

    /**
     * item点击事件
     *
     * @param position position
     */
    public void onSelected(int position) {
        // The location service reports a failed fix as the literal text "null", so any selection
        // triggers another location request.
        if (locationUtil != null && locationInfo != null && !TextUtils.isEmpty(locationInfo.getCity()) && "null".equals(locationInfo.getCity())) {
            locationUtil.requestLocationInfo();
        }
        switch (position) {
            case PERSONAL_REMAK:
                //个性化复习
                tag = personalRemarkFragmenttag;
                location_ll.setVisibility(View.GONE);
                btn_ll.setVisibility(View.GONE);
                if (personalRemarkFragment == null) {
                    // bookId must already hold a decimal integer; both paths that reach here set
                    // it first, from bookIdNum or from the resolved GetBookIdBean.
                    personalRemarkFragment = PersonalRemarkFragment.newInstance(bookName, Integer.parseInt(bookId), chapterId, chapterBean, chapterItem);
                }
                fragmentTransaction = switchFragment(personalRemarkFragment);
                // Committing and then executing pending transactions applies the switch
                // immediately, so the remark fragment is attached before the adapter refresh
                // below.
                fragmentTransaction.commit();
                getSupportFragmentManager().executePendingTransactions();
                break;
            case UNITTEST:
                //单元考
                tag = unitExamPagerFragmenttag;
                location_ll.setVisibility(View.VISIBLE);
                btn_ll.setVisibility(View.GONE);
                if (unitExamPagerFragment == null) {
                    unitExamPagerFragment = ExamPagerFragment.newInstance(UNITTEST, bookName);
                }
                // In the exam cases pending transactions run before this commit, so the switch
                // itself is queued and applied asynchronously.
                fragmentTransaction = switchFragment(unitExamPagerFragment);
                getSupportFragmentManager().executePendingTransactions();
                fragmentTransaction.commit();
                break;
            case CENTERANDENDTEST:
                //中段末考
                tag = centerAndendTestExamPagerFragmenttag;
                location_ll.setVisibility(View.VISIBLE);
                btn_ll.setVisibility(View.GONE);
                if (centerAndendTestExamPagerFragment == null) {
                    centerAndendTestExamPagerFragment = ExamPagerFragment.newInstance(CENTERANDENDTEST, bookName);
                }
                fragmentTransaction = switchFragment(centerAndendTestExamPagerFragment);
                getSupportFragmentManager().executePendingTransactions();
                fragmentTransaction.commit();
                break;
            case LINKCENTERANDENDTEST:
                //联考
                tag = linkExamPagerFragmenttag;
                location_ll.setVisibility(View.VISIBLE);
                btn_ll.setVisibility(View.GONE);
                if (linkExamPagerFragment == null) {
                    linkExamPagerFragment = ExamPagerFragment.newInstance(LINKCENTERANDENDTEST, bookName);
                }
                fragmentTransaction = switchFragment(linkExamPagerFragment);
                getSupportFragmentManager().executePendingTransactions();
                fragmentTransaction.commit();
                break;
        }
        mAdapter.notifyDataSetChanged();
    }

    //显示fragment
    private FragmentTransaction switchFragment(Fragment targetFragment) {
        // Returns an uncommitted transaction, and the caller is responsible for committing it.
        // Every call also resets the root background.
        ll_root.setBackground(getDrawable(R.drawable.bg_low_knowledge));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Selecting the fragment already shown returns an empty transaction, so committing it
        // changes nothing.
        if (currentFragment != null && currentFragment == targetFragment) {
            return transaction;
        } else if (!targetFragment.isAdded()) {
            if (currentFragment != null) {//fragment不为空，隐藏当前fragment
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.personal_review_frame, targetFragment, targetFragment.getClass().getName());
        } else {//已添加，显示
            // An already added target is only shown again, keeping its state, while the previous
            // fragment is hidden instead of removed.
            transaction.hide(currentFragment).show(targetFragment);
        }
        // currentFragment is updated before the caller commits, so later switches and restore
        // logic treat the target as current even though the transaction is still pending.
        currentFragment = targetFragment;
        return transaction;
    }

    private LocationUtil.OnGetLocationListener onGetLocationListener = new LocationUtil.OnGetLocationListener() {
        @Override
        public void onLocation(String locationInfoStr) {
            if (locationUtil != null) {
                locationInfo = LocationUtil.parseLocationStr(locationInfoStr);
                // A valid fix resets the retry counter. A city saved earlier by the user or a
                // previous fix takes priority; only when nothing is saved is the located city
                // shown and stored.
                if (locationInfo != null && !TextUtils.isEmpty(locationInfo.getCity()) && !"null".equals(locationInfo.getCity())) {
                    if (locationTv != null) {
                        getLocationCount = 0;
                        String province = (String) MMKVUtils.get(LOCATION_PROVICE, "");
                        String city = (String) MMKVUtils.get(LOCATION_CITY, "");
                        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
                            locationTv.setText(locationInfo.getCity());
                            MMKVUtils.put(LOCATION_PROVICE, locationInfo.getProvince());
                            MMKVUtils.put(LOCATION_CITY, locationInfo.getCity());
                        } else {
                            locationTv.setText(city);
                        }
                    }
                } else if (locationUtil != null && locationInfo != null && "null".equals(locationInfo.getCity()) && getLocationCount < 4) {
                    // Retries after a "null" city: with the counter going from 0 up to 4, at most
                    // four extra requests are made before the service is left alone.
                    getLocationCount++;
                    locationUtil.requestLocationInfo();
                }
            }
        }
    };

    /**
     * Set from the "isPreReviewBook" extra; when true, a failed book lookup shows the empty view
     * instead of trying the fallback names.
     */
    private boolean isReviewBook = false;

    @Override
    public void onClick(View v) {
        // The two diagnose buttons only act once the remark fragment exists. Location clicks
        // request the city list, which reaches selectCity through cityInfoBeanObserver.
        int id = v.getId();
        if (id == R.id.tv_diagnose_record) {
            if (personalRemarkFragment != null) {
                personalRemarkFragment.autoRemarkRecord();
            }
        } else if (id == R.id.tv_diagnose) {
            if (personalRemarkFragment != null) {
                personalRemarkFragment.autoRemark();
            }
        } else if (id == R.id.location || id == R.id.location_ll) {
            if (mViewModel != null) {
                mViewModel.getCityInformation();
            }
        }
    }

}
