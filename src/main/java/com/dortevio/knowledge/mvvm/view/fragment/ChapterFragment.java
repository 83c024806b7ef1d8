/*
 * Hosts one chapter list at a time inside chapter_framelayout and picks the child fragment from
 * the review flag or from the subject id in NetworkEnvironment. The arguments are read once, in
 * onFragmentFirstVisible, which then calls selectTab. onFragmentResume later creates the Chinese
 * or English child if it still does not exist and a catalogue is known. Each child is cached in
 * its own field and brought in by switchFragment, which hides the current child instead of
 * removing it. With no book known, ChapterManager is asked to open book selection, and refresh
 * pushes a new catalogue into the live child.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.LazyLoadBaseFragment;
import com.dortevio.knowledge.manager.ChapterManager;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeRelationViewmodel;
import com.dortevio.knowledge.network.NetworkEnvironment;

public class ChapterFragment extends LazyLoadBaseFragment<KnowledgeRelationViewmodel> {

    /**
     * Bundle keys written by newInstance and read back in onFragmentFirstVisible; arg_catalog is
     * also rewritten by refresh.
     */
    private static final String arg_bookName = "arg_bookName";

    public final static int INDEX_FIRST = 3;
    public final static int INDEX_SECOND = 6;
    public final static int INDEX_THIRD = 9;
    /**
     * Passed to selectTab to choose the review branch; it lies outside the 0 to 2 tab indexes, so
     * the two never collide.
     */
    public final static int TYPE_REVIEW = 168;

    public static final String arg_bookId = "arg_bookId";

    public static final String arg_catalog = "arg_catalog";

    public static final String arg_limitType = "arg_limitType";

    public static final String arg_review = "arg_review";

    private LinearLayout llContent;

    private LinearLayout llChinese;

    private LinearLayout llMath;

    private LinearLayout llEnglish;

    private TextView mTvBookName;

    private LinearLayout llBookName;

    private String mBookId;

    private String mBookName;

    private String mCatalog;

    private ChineseChapterFragment chineseChapterFragment;

    private MathChapterFragment mathChapterFragment;

    private EnglishChapterFragment englishChapterFragment;

    private KnowledgeReviewChapterFragment mReviewChapterFragment;

    /**
     * Starts as an empty Fragment that is never added, so switchFragment has a non-null fragment
     * to hide on its first call; after each switch it holds the fragment just shown.
     */
    private Fragment currentFragment = new Fragment();

    /**
     * Stays -1 until selectTab runs, and onClick passes it unchanged to notifySelectBook.
     */
    private int currentSelect = -1; //1-语文 2-数学 3-英语

    //书本限制类型：0 正常类型  1-只显示，不可以点击
    private int mLimitType = 0;

    /**
     * Set from arg_review; when true, onFragmentResume returns at once and only the review child
     * is shown.
     */
    private boolean mIsReview = false;

    public static ChapterFragment newInstance(String bookId, String bookName, String catalog, int limitType) {
        return newInstance(bookId, bookName, catalog, limitType, false);
    }

    /**
     * All five values go into the arguments, and none of them is read until the fragment first
     * becomes visible.
     */
    public static ChapterFragment newInstance(String bookId, String bookName, String catalog, int limitType, boolean isReview) {
        ChapterFragment fragment = new ChapterFragment();
        Bundle bundle = new Bundle();

        bundle.putString(arg_bookId, bookId);
        bundle.putString(arg_bookName, bookName);
        bundle.putString(arg_catalog, catalog);
        bundle.putInt(arg_limitType, limitType);
        bundle.putBoolean(arg_review, isReview);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chapter;
    }

    @Override
    protected void findViewById(View v) {
        llContent = v.findViewById(R.id.ll_content);
        llChinese = v.findViewById(R.id.ll_chinese);
        llMath = v.findViewById(R.id.ll_math);
        llEnglish = v.findViewById(R.id.ll_english);
        mTvBookName = v.findViewById(R.id.tv_book_name);
        llBookName = v.findViewById(R.id.ll_choose_book);

        llChinese.setOnClickListener(this);
        // llChinese keeps its listener but is hidden right away, so it cannot be tapped here;
        // selectTab(0) can still run from onFragmentFirstVisible.
        llChinese.setVisibility(View.GONE);
        llMath.setOnClickListener(this);
        llEnglish.setOnClickListener(this);
        llBookName.setOnClickListener(this);

    }

    @Override
    public void onFragmentFirstVisible() {
        // Missing keys fall back to empty strings and limit type 0, so mBookId is not null after
        // this, and an empty id sends selectTab to book selection.
        if (getArguments() != null) {
            mBookId = getArguments().getString(arg_bookId, "");
            mBookName = getArguments().getString(arg_bookName, "");
            mCatalog = getArguments().getString(arg_catalog, "");
            mLimitType = getArguments().getInt(arg_limitType, 0);
            mIsReview = getArguments().getBoolean(arg_review);
        }

        if (mIsReview) {
            selectTab(TYPE_REVIEW);
        } else {
            // Subject id 3 leads to selectTab(2) and 1 to selectTab(0). For -1 no tab is chosen
            // and currentSelect stays -1, and any other id leads to selectTab(1). For example,
            // subject id 2 reaches selectTab(1), which then stores 2 in currentSelect.
            int subjectId = NetworkEnvironment.getSubjectId();
            if (subjectId != 3 && subjectId != 1 && subjectId != -1)
                selectTab(1);
            else if (subjectId == 3)
                selectTab(2);
            else if (subjectId == 1)
                selectTab(0);
        }
    }

    @Override
    public void onFragmentResume() {
        if (mIsReview) {
            //温习模式下不加载目录
            return;
        }
        // Only subjects 3 and 1 are handled here. Each creates its child only while the field is
        // null, using mCatalog or else the cached JSON under a key built from the subject and
        // getXueDuan(). If both are empty, no child is made and book selection is requested, so
        // the check runs again on the next resume.
        if (NetworkEnvironment.getSubjectId() == 3) {  //英语
            mTvBookName.setText(Utils.replaceBookName(mBookName));
            if (englishChapterFragment == null) {
                String englishChapter;
                if (TextUtils.isEmpty(mCatalog))
                    englishChapter = (String) MMKVUtils.get("englishChapterJson" + KnowledgeApplication.getApplication().getXueDuan(), "");
                else
                    englishChapter = mCatalog;
                if (!TextUtils.isEmpty(englishChapter)) {
                    mTvBookName.setText(Utils.replaceBookName(mBookName));
                    englishChapterFragment = EnglishChapterFragment.newInstance(mBookId, englishChapter);
                    switchFragment(englishChapterFragment).commit();
                } else
                    ChapterManager.getInstance().notifySelectBook(3);
            }
        } else if (NetworkEnvironment.getSubjectId() == 1) {
            if (chineseChapterFragment == null) {
                String chineseChapter;
                if (TextUtils.isEmpty(mCatalog))
                    chineseChapter = (String) MMKVUtils.get("chineseChapterJson" + KnowledgeApplication.getApplication().getXueDuan(), "");
                else
                    chineseChapter = mCatalog;
                if (!TextUtils.isEmpty(chineseChapter)) {
                    mTvBookName.setText(Utils.replaceBookName(mBookName));
                    chineseChapterFragment = ChineseChapterFragment.newInstance(mBookId, chineseChapter);
                    switchFragment(chineseChapterFragment).commit();
                } else
                    ChapterManager.getInstance().notifySelectBook(1);
            }
        }
    }

    @Override
    public void onFragmentPause() {

    }

    /**
     * Takes a tab index, not a subject id: 0 and 2 store fixed subject values in currentSelect,
     * while 1 and TYPE_REVIEW copy the current subject id. Each branch highlights one tab
     * background, clears the others and reuses the cached child if there is one. It calls
     * notifySelectBook instead when mBookId is empty, and any other index does nothing.
     */
    private void selectTab(int index) {
        switch (index) {
            case 0: {    //语文
                currentSelect = 1;
                String chineseChapter;
                // The catalogue is read before the book id check and is passed on only when the
                // child is first created. A later change must therefore go through refresh, and if
                // both sources are empty the child receives an empty string.
                if (TextUtils.isEmpty(mCatalog))
                    chineseChapter = (String) MMKVUtils.get("chineseChapterJson" + KnowledgeApplication.getApplication().getXueDuan(), "");
                else
                    chineseChapter = mCatalog;

                if (!TextUtils.isEmpty(mBookId)) {
                    mTvBookName.setText(Utils.replaceBookName(mBookName));
                    llChinese.setBackgroundResource(R.drawable.bg_charter_select);
                    llMath.setBackground(null);
                    llEnglish.setBackground(null);
                    if (chineseChapterFragment == null) {
                        chineseChapterFragment = ChineseChapterFragment.newInstance(mBookId, chineseChapter);
                    }
                    switchFragment(chineseChapterFragment).commit();
                } else {
                    ChapterManager.getInstance().notifySelectBook(1);
                }
            }
            break;
            case 1: {//数学
                // Used for every subject id other than 1 and 3, so currentSelect can hold any such
                // id.
                currentSelect = NetworkEnvironment.getSubjectId();
                if (!TextUtils.isEmpty(mBookId)) {
                    mTvBookName.setText(Utils.replaceBookName(mBookName));
                    llMath.setBackgroundResource(R.drawable.bg_charter_select);
                    llEnglish.setBackground(null);
                    llChinese.setBackground(null);
                    if (mathChapterFragment == null) {
                        mathChapterFragment = MathChapterFragment.newInstance(mBookId);
                    }
                    switchFragment(mathChapterFragment).commit();
                } else {
                    ChapterManager.getInstance().notifySelectBook(NetworkEnvironment.getSubjectId());
                }

            }
            break;
            case 2: {//英语
                currentSelect = 3;
                String englishChapter;
                if (TextUtils.isEmpty(mCatalog))
                    englishChapter = (String) MMKVUtils.get("englishChapterJson" + KnowledgeApplication.getApplication().getXueDuan(), "");
                else
                    englishChapter = mCatalog;
                if (!TextUtils.isEmpty(mBookId)) {
                    mTvBookName.setText(Utils.replaceBookName(mBookName));
                    llEnglish.setBackgroundResource(R.drawable.bg_charter_select);
                    llMath.setBackground(null);
                    llChinese.setBackground(null);
                    if (englishChapterFragment == null) {
                        englishChapterFragment = EnglishChapterFragment.newInstance(mBookId, englishChapter);
                    }
                    switchFragment(englishChapterFragment).commit();
                } else {
                    ChapterManager.getInstance().notifySelectBook(3);
                }
            }
            break;
            // The review child is built from the book id alone, with no catalogue.
            case TYPE_REVIEW:{//温习模式中
                currentSelect = NetworkEnvironment.getSubjectId();
                if (!TextUtils.isEmpty(mBookId)) {
                    mTvBookName.setText(Utils.replaceBookName(mBookName));
                    llMath.setBackgroundResource(R.drawable.bg_charter_select);
                    llEnglish.setBackground(null);
                    llChinese.setBackground(null);
                    if (mReviewChapterFragment == null) {
                        mReviewChapterFragment = KnowledgeReviewChapterFragment.newInstance(mBookId);
                    }
                    switchFragment(mReviewChapterFragment).commit();
                } else {
                    ChapterManager.getInstance().notifySelectBook(NetworkEnvironment.getSubjectId());
                }

            }
            break;
            default:
                break;
        }
    }

    @Override
    protected KnowledgeRelationViewmodel createViewModel() {
        return getViewModel(KnowledgeRelationViewmodel.class);
    }

    @Override
    public void registViewModel() {

    }

    @Override
    public void onClick(View v) {
        // Tab clicks go through selectTab with tab indexes. The book chooser does nothing when
        // mLimitType is 1 and otherwise requests selection for currentSelect, which is -1 if no
        // tab has been chosen yet.
        int id = v.getId();
        if (id == R.id.ll_chinese) {
            selectTab(0);
        } else if (id == R.id.ll_math) {
            selectTab(1);
        } else if (id == R.id.ll_english) {
            selectTab(2);
        } else if (id == R.id.ll_choose_book) {
            //限制选书时禁止点击
            if (mLimitType == 1) {
                return;
            }
            //弹出选择书页面
            ChapterManager.getInstance().notifySelectBook(currentSelect);
        }
    }

    /**
     * Only the field changes; if this is called before the fragment is first visible,
     * onFragmentFirstVisible overwrites it with the argument value.
     */
    public void setLimitType(int type) {
        this.mLimitType = type;
    }

    /**
     * Builds the transaction but does not commit it, so every caller must call commit. A child not
     * yet added is added with its class name as tag after the current one is hidden; an added
     * child is shown while the current one is hidden. currentFragment changes as soon as the
     * transaction is built.
     */
    private FragmentTransaction switchFragment(Fragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (!fragment.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.chapter_framelayout, fragment, fragment.getClass().getName());
        } else {
            transaction.hide(currentFragment).show(fragment);
        }
        currentFragment = fragment;
        return transaction;
    }

    private INotifyEventListener mListener;

    public void setNotifyListener(INotifyEventListener listener) {
        this.mListener = listener;
    }


    public interface INotifyEventListener {
        void notifyEvent(boolean value);
    }

    /**
     * Only the name is stored; the label shows it the next time selectTab or onFragmentResume sets
     * the text.
     */
    public void refreshBookName(String bookName) {
        mBookName = bookName;
    }

    /**
     * The new bundle keeps the other arguments and replaces the catalogue. Replacing it is skipped
     * once state is saved, because setArguments is not allowed then. mCatalog is updated either
     * way, so the next selectTab uses the new catalogue.
     */
    public void refresh(String catalog) {
        Bundle arguments = getArguments() != null ? new Bundle(getArguments()) : new Bundle();
        arguments.putString(arg_catalog, catalog);
        if (!isStateSaved()){
            setArguments(arguments);
        }
        mCatalog = catalog;
        // The new catalogue goes only to a child that already exists for the current subject, and
        // a math child gets nothing. When no child exists yet, the updated mCatalog is used once
        // selectTab or onFragmentResume creates it.
        if (NetworkEnvironment.getSubjectId() == 2 && mathChapterFragment != null) {
            //数学目录无需刷新
        } else if (NetworkEnvironment.getSubjectId() == 1 && chineseChapterFragment != null) {
            chineseChapterFragment.refresh(catalog);
        } else if (NetworkEnvironment.getSubjectId() == 3 && englishChapterFragment != null) {
            englishChapterFragment.refresh(catalog);
        }
    }

}
