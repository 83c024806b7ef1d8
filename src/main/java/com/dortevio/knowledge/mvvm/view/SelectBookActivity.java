/*
 * Shows a four-step picker (grade, term, edition, book) and returns the chosen book to the calling
 * screen through setResult. initData reads the intent, sets the subject, observes two view-model
 * streams and requests the edition data. The edition observer turns the response into the
 * grade/term/edition/book tree in mBookGradeBeanList with setData, then setDefaultData either
 * restores the last saved choice from MMKV or picks the first entry at each level. Each picker
 * click builds its options with a cover* method into the shared scratch list mPairList. When
 * isHighMiddle is true, the tree has one grade and lookups go by name; otherwise grades and terms
 * are matched by integer key.
 */
package com.dortevio.knowledge.mvvm.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.baselib.KnowledgeWrap;
import com.dortevio.conmonmodule.bean.UserLastVisitBookBean;
import com.dortevio.conmonmodule.utils.GToast;
import com.dortevio.conmonmodule.utils.MMKVUtils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseMvvmActivity;
import com.dortevio.knowledge.mvvm.bean.BookEditionNetBean;
import com.dortevio.knowledge.mvvm.bean.BookGradeBean;
import com.dortevio.knowledge.mvvm.bean.BookInfoNetBean;
import com.dortevio.knowledge.mvvm.bean.KeyValuePair;
import com.dortevio.knowledge.mvvm.bean.LastBookEditionBean;
import com.dortevio.knowledge.mvvm.view.manager.EditionPopControl;
import com.dortevio.knowledge.mvvm.viewmodel.SelectBookViewModel;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.knowledge.util.Utils;
import com.dortevio.network.http.GsonHelper;
import com.dortevio.pointline.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectBookActivity extends BaseMvvmActivity<SelectBookViewModel> {

    /**
     * Subject name from the "subject" intent extra; it is also put back into the result intent.
     */
    private String mSubjectName;
    /**
     * Read from the "initiator" extra, with -1 when the extra is absent; in this class it is only
     * logged.
     */
    private int mInitiator;
    private TextView mTvSelectGrade;
    private TextView mTvSelectTerm;
    private TextView mTvSelectEdition;
    private TextView mTvStartBook;
    private TextView mTvTerm;
    private TextView mTvSelectBook;
    /**
     * Grade → term → edition → book tree built by setData. Each cover* method reads it. It is
     * cleared before each accepted edition response.
     */
    private List<BookGradeBean> mBookGradeBeanList = new ArrayList<>();
    /**
     * The four pairs are the current selection chain. Each picker requires the pair above it to be
     * non-null, and startBook requires all four.
     */
    private KeyValuePair mGradePair;
    private KeyValuePair mTermPair;
    private KeyValuePair mEditionPair;
    private KeyValuePair mBookPair;
    /**
     * Scratch list shared by every cover* call. Each call clears it, refills it and returns this
     * same object, so a result must be used before the next cover* call.
     */
    private List<KeyValuePair> mPairList = new ArrayList<>();
    /**
     * Last edition response that passed the null checks in mBookEditionObserver.
     */
    private BookEditionNetBean mBookEditionNetBean;

    /**
     * The view model is obtained through the base class helper, so its lifetime follows whatever
     * scope getViewModel uses.
     */
    @Override
    protected SelectBookViewModel createViewModel() {
        return getViewModel(SelectBookViewModel.class);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_select_book;
    }

    /**
     * Looks up the five selector views and routes their clicks to onClick.
     */
    @Override
    protected void initView() {
        super.initView();
        setRlHeadViewBackgroundResource(R.drawable.bg_topic_header_title);

        mTvSelectGrade = findViewById(R.id.tv_select_grade);
        mTvSelectTerm = findViewById(R.id.tv_select_term);
        mTvSelectEdition = findViewById(R.id.tv_select_edition);
        mTvStartBook = findViewById(R.id.tv_start_book);
        mTvTerm = findViewById(R.id.tv_term);
        mTvSelectBook = findViewById(R.id.tv_select_book);

        // The grade view is registered like the others, but onClick does nothing for its id.
        mTvSelectGrade.setOnClickListener(this);
        mTvSelectTerm.setOnClickListener(this);
        mTvSelectEdition.setOnClickListener(this);
        mTvSelectBook.setOnClickListener(this);
        mTvStartBook.setOnClickListener(this);
    }

    /**
     * Order matters here. getParam sets the subject id that the request and the MMKV keys depend
     * on. The observers are attached before getBookEdition is called so its result is delivered to
     * them.
     */
    @Override
    protected void initData() {
        getParam(getIntent());
        mViewModel.getBookEditionMutableLiveData().observe(this, mBookEditionObserver);
        mViewModel.getBookInfoMutableLiveData().observe(this, mBookInfoObserver);

        // The term label and the minimum width of the term selector depend on the mode: 290dp when
        // isHighMiddle is true, 180dp otherwise.
        mTvTerm.setText(isHighMiddle() ? "选必修" : "学期");
        mTvSelectTerm.setMinWidth(UIUtil.dip2px(this, isHighMiddle() ? 290.0F : 180.0F));

        // The dialog is dismissed at the start of each observer, whether or not the data is
        // accepted.
        showWaitingDialog();
        mViewModel.getBookEdition();
    }

    /**
     * With a null intent, nothing is read and the subject id in NetworkEnvironment is left
     * unchanged.
     */
    private void getParam(Intent intent) {
        if (intent != null) {
            mSubjectName = intent.getStringExtra("subject");
            mInitiator = intent.getIntExtra("initiator", -1);
            KLog.i("mSubjectName:" + mSubjectName + ", mInitiator:" + mInitiator);
            // The subject id is stored process-wide. It is later part of the key for both saving
            // and reading the last selection.
            NetworkEnvironment.setSubjectId(Utils.getSubjectId(mSubjectName));
        }
    }

    /**
     * Receives the edition tree. It rebuilds mBookGradeBeanList and applies the default selection
     * only when the required parts of the response are non-null.
     */
    private Observer<BookEditionNetBean> mBookEditionObserver = new Observer<BookEditionNetBean>() {
        @Override
        public void onChanged(BookEditionNetBean dataBean) {
            cancelWaitingDialog();
            // The high-middle mode needs only the book editions list. The other mode also requires
            // the editions list to be present before anything is accepted.
            if (isHighMiddle()) {
                if (dataBean == null || dataBean.getData() == null || dataBean.getData().getBookEditions() == null) {
                    return;
                }
            } else {
                if (dataBean == null || dataBean.getData() == null || dataBean.getData().getBookEditions() == null || dataBean.getData().getEditions() == null) {
                    return;
                }
            }

            // On an early return, the previous tree and selection stay as they were.
            mBookEditionNetBean = dataBean;
            // The list must be cleared because setData appends to it. In the non-high mode setData
            // also merges into grades that already exist, so a second response would duplicate
            // terms.
            mBookGradeBeanList.clear();
            setData(dataBean, mBookGradeBeanList);
            setDefaultData();
        }
    };
    /**
     * Receives book info. It saves the current selection chain and returns the book to the caller,
     * but only when the response carries a book name.
     */
    private Observer<BookInfoNetBean> mBookInfoObserver = new Observer<BookInfoNetBean>() {
        @Override
        public void onChanged(BookInfoNetBean dataBean) {
            cancelWaitingDialog();
            // A null or nameless response only dismisses the dialog and the screen stays open.
            if (dataBean == null || dataBean.getData() == null || dataBean.getData().getBookName() == null) {
                return;
            }

            // The save is skipped when any of the four pairs is still null, but the result is
            // returned anyway.
            saveLastSelectedBookEdition(mGradePair, mTermPair, mEditionPair, mBookPair);
            setSelectedBook(dataBean.getData());
        }
    };

    /**
     * Appends the tree built from dataBean to bookGradeBeanList. It does not clear the list first,
     * and it expects dataBean and its book editions list to be non-null.
     */
    public static void setData(BookEditionNetBean dataBean, List<BookGradeBean> bookGradeBeanList) {
            // High-middle: a single grade entry is created, and each book-editions entry becomes
            // one term named by getGradeTerm. The grade and term integer keys are not set here,
            // which is why the high-middle lookups go by name.
            if (isHighMiddle()) {
                BookGradeBean bookGradeBean = new BookGradeBean();
                bookGradeBean.setGradeName("高中");
                bookGradeBeanList.add(bookGradeBean);
                for (BookEditionNetBean.DataBean.BookEditionsBean bookEditionsBean : dataBean.getData().getBookEditions()) {
                    BookGradeBean.TermBean termBean = new BookGradeBean.TermBean();
                    termBean.setTermName(bookEditionsBean.getGradeTerm());
                    for (BookEditionNetBean.DataBean.BookEditionsBean.EditionBooksBean editionBooksBean : bookEditionsBean.getEditionBooks()) {
                        BookGradeBean.TermBean.EditionBean editionBean = new BookGradeBean.TermBean.EditionBean();
                        editionBean.setEditionName(editionBooksBean.getEditionName());
                        editionBean.getBookNames().addAll(editionBooksBean.getBookNames());
                        termBean.getEditionBeanList().add(editionBean);
                    }
                    bookGradeBean.getTermBeanList().add(termBean);
                }
            } else {
                // Non-high mode: entries are grouped by grade. For example, entries (grade 7, term
                // 1), (grade 7, term 2) and (grade 8, term 1) produce two grades, and grade 7
                // holds two terms in response order.
                for (BookEditionNetBean.DataBean.BookEditionsBean bookEditionsBean : dataBean.getData().getBookEditions()) {
                    BookGradeBean bookGradeBean = null;
                    // Linear search for a grade already added from an earlier entry, including one
                    // left in the list from before the call.
                    for (BookGradeBean beaned : bookGradeBeanList) {
                        if (beaned.getGrade() == bookEditionsBean.getGrade()) {
                            bookGradeBean = beaned;
                            break;
                        }
                    }

                    if (bookGradeBean == null) {
                        bookGradeBean = new BookGradeBean();
                        bookGradeBean.setGrade(bookEditionsBean.getGrade());
                        // The education stage id from KnowledgeConfig must parse as an int,
                        // otherwise Integer.parseInt throws NumberFormatException.
                        bookGradeBean.setGradeName(Utils.getGradeNameById(Integer.parseInt(KnowledgeConfig.getInstance().getEduStageId()), bookEditionsBean.getGrade()));
                        bookGradeBeanList.add(bookGradeBean);
                    }

                    BookGradeBean.TermBean termBean = new BookGradeBean.TermBean();
                    termBean.setTerm(bookEditionsBean.getTerm());
                    termBean.setTermName(Utils.getTermNameById(bookEditionsBean.getTerm()));
                    for (BookEditionNetBean.DataBean.BookEditionsBean.EditionBooksBean editionBooksBean : bookEditionsBean.getEditionBooks()) {
                        BookGradeBean.TermBean.EditionBean editionBean = new BookGradeBean.TermBean.EditionBean();
                        editionBean.setEditionName(editionBooksBean.getEditionName());
                        editionBean.getBookNames().addAll(editionBooksBean.getBookNames());
                        termBean.getEditionBeanList().add(editionBean);
                    }

                    bookGradeBean.getTermBeanList().add(termBean);
                }
            }
    }

    /**
     * Hands subject, book name (also as bookId, which the callers read) and tutorialid back to the
     * caller with RESULT_OK and closes the screen.
     */
    private void setSelectedBook(BookInfoNetBean.DataBean data) {
        Intent intent = new Intent();
        intent.putExtra("subject", mSubjectName);
        intent.putExtra("bookName", data.getBookName());
        intent.putExtra("bookId", data.getBookName());
        intent.putExtra("tutorialid", data.getBookId());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Builds a last-visit record that has only the book name as its id and the subject name, with
     * empty path, chapter and module. It stores the record as JSON under the same
     * user/stage/grade/subject key tuple used for the last selection.
     */
    private void saveVisitCache(String bookName) {
        UserLastVisitBookBean userLastVisitBookBean = new UserLastVisitBookBean();
        userLastVisitBookBean.setBookId(bookName);
        userLastVisitBookBean.setPath("");
        userLastVisitBookBean.setChapterName("");
        userLastVisitBookBean.setMoudleName("");
        userLastVisitBookBean.setSubjectName(Utils.getSubjectName(NetworkEnvironment.getSubjectId()));

        String json = GsonHelper.toJson(userLastVisitBookBean);
        MMKVUtils.setLastVisitBookBean(KnowledgeApplication.getApplication().getUserInfoId(), KnowledgeApplication.getApplication().getXueDuan(), Integer.parseInt(KnowledgeConfig.getInstance().getGradeId()), NetworkEnvironment.getSubjectId(), json);
    }

    /**
     * Stores the selection chain as JSON in MMKV. Nothing is written unless all four pairs are
     * present.
     */
    public static void saveLastSelectedBookEdition(KeyValuePair gradePair, KeyValuePair termPair, KeyValuePair editionPair, KeyValuePair bookPair) {
        if (gradePair == null || termPair == null || editionPair == null || bookPair == null) {
            return;
        }

        LastBookEditionBean lastBookEditionBean = new LastBookEditionBean();
        lastBookEditionBean.setGrade(gradePair.getKey());
        lastBookEditionBean.setGradeName(gradePair.getValue());
        lastBookEditionBean.setTerm(termPair.getKey());
        lastBookEditionBean.setTermName(termPair.getValue());
        lastBookEditionBean.setEditionId(editionPair.getKey());
        lastBookEditionBean.setEditionName(editionPair.getValue());
        // Only the book's name is kept; the book pair's key is not saved.
        lastBookEditionBean.setBookName(bookPair.getValue());

        String bookJson = GsonHelper.toJson(lastBookEditionBean);
        KLog.w("save_last_json: " + bookJson);
        // The storage key is the user id, the stage, the configured grade id parsed as an int, and
        // the current subject id. A different subject or grade therefore reads and writes a
        // separate entry.
        MMKVUtils.setLastSelectedBookBean(KnowledgeApplication.getApplication().getUserInfoId(), KnowledgeApplication.getApplication().getXueDuan(), Integer.parseInt(KnowledgeConfig.getInstance().getGradeId()), NetworkEnvironment.getSubjectId(), bookJson);
    }

    /**
     * Reads the entry for the same key tuple that saveLastSelectedBookEdition writes and parses it
     * with Gson. setDefaultData treats a null result as "nothing saved".
     */
    public static LastBookEditionBean getLastBookEditionBean() {
        String bookJson = MMKVUtils.getLastSelectedBookBean(KnowledgeApplication.getApplication().getUserInfoId(), KnowledgeApplication.getApplication().getXueDuan(), Integer.parseInt(KnowledgeConfig.getInstance().getGradeId()), NetworkEnvironment.getSubjectId());
        KLog.w("get_last_json: " + bookJson);
        LastBookEditionBean bookEditionBean = GsonHelper.fromJson(bookJson, LastBookEditionBean.class);
        return bookEditionBean;
    }

    /**
     * Called after each accepted edition response. A saved selection takes priority; otherwise the
     * first option is chosen at each level, and the chain stops at the first level that has no
     * options.
     */
    private void setDefaultData() {
        LastBookEditionBean lastBookEditionBean = getLastBookEditionBean();
        if (isHighMiddle()) {
            // Restored names are shown as saved and are not checked against the freshly built
            // tree.
            if (lastBookEditionBean != null) {
                // High-middle lookups match by name only, so only the saved names are restored and
                // the keys keep their default, except the grade's, which startBook writes as the
                // grade id.
                mGradePair = new KeyValuePair();
                mGradePair.setKey(11);
                mGradePair.setValue(lastBookEditionBean.getGradeName());
                mTvSelectGrade.setText(mGradePair.getValue());

                mTermPair = new KeyValuePair();
                mTermPair.setValue(lastBookEditionBean.getTermName());
                mTvSelectTerm.setText(mTermPair.getValue());

                mEditionPair = new KeyValuePair();
                mEditionPair.setValue(lastBookEditionBean.getEditionName());
                mTvSelectEdition.setText(mEditionPair.getValue());

                mBookPair = new KeyValuePair();
                mBookPair.setValue(lastBookEditionBean.getBookName());
                mTvSelectBook.setText(com.dortevio.conmonmodule.utils.Utils.replaceBookName(mBookPair.getValue()));
            } else {
                mGradePair = new KeyValuePair();
                mGradePair.setKey(11);
                mGradePair.setValue("高中");
                mTvSelectGrade.setText(mGradePair.getValue());

                // No saved choice: the first term, then that term's first edition, then that
                // edition's first book are taken. Each step uses the pair chosen by the step
                // before.
                List<KeyValuePair> keyValuePairList = coverHighTermPair(mBookGradeBeanList, mPairList);
                if (!keyValuePairList.isEmpty()) {
                    mTermPair = keyValuePairList.get(0);
                    mTvSelectTerm.setText(mTermPair.getValue());

                    keyValuePairList = coverHighEditionPair(mBookGradeBeanList, mPairList, mTermPair);
                    if (!keyValuePairList.isEmpty()) {
                        mEditionPair = keyValuePairList.get(0);
                        mTvSelectEdition.setText(mEditionPair.getValue());

                        keyValuePairList = coverHighBookPair(mBookGradeBeanList, mPairList, mTermPair, mEditionPair);
                        if (!keyValuePairList.isEmpty()) {
                            mBookPair = keyValuePairList.get(0);
                            mTvSelectBook.setText(com.dortevio.conmonmodule.utils.Utils.replaceBookName(mBookPair.getValue()));
                        }
                    }
                }
            }
        } else {
            // The non-high restore also brings back the grade, term and edition keys, because the
            // non-high lookups match grade and term by key. The book key stays at its default.
            if (lastBookEditionBean != null) {
                mGradePair = new KeyValuePair();
                mGradePair.setKey(lastBookEditionBean.getGrade());
                mGradePair.setValue(lastBookEditionBean.getGradeName());
                mTvSelectGrade.setText(mGradePair.getValue());

                mTermPair = new KeyValuePair();
                mTermPair.setKey(lastBookEditionBean.getTerm());
                mTermPair.setValue(lastBookEditionBean.getTermName());
                mTvSelectTerm.setText(mTermPair.getValue());

                mEditionPair = new KeyValuePair();
                mEditionPair.setKey(lastBookEditionBean.getEditionId());
                mEditionPair.setValue(lastBookEditionBean.getEditionName());
                mTvSelectEdition.setText(mEditionPair.getValue());

                mBookPair = new KeyValuePair();
                mBookPair.setValue(lastBookEditionBean.getBookName());
                mTvSelectBook.setText(com.dortevio.conmonmodule.utils.Utils.replaceBookName(mBookPair.getValue()));
            } else {
                // Grade choice: the configured grade id is preferred. For example, with id "8" and
                // grade keys [7, 8, 9], grade 8 is chosen. With an empty id or no match, the first
                // grade is used.
                List<KeyValuePair> keyValuePairList = coverGradePair(mBookGradeBeanList, mPairList);
                if (!keyValuePairList.isEmpty()) {
                    // The empty check prevents parseInt from being called on an empty grade id.
                    if (!TextUtils.isEmpty(KnowledgeConfig.getInstance().getGradeId())) {
                        for (KeyValuePair gradePair : keyValuePairList) {
                            if (gradePair.getKey() == Integer.parseInt(KnowledgeConfig.getInstance().getGradeId())) {
                                mGradePair = gradePair;
                                break;
                            }
                        }
                    }

                    // The fallback only runs while mGradePair is null. A grade kept from an
                    // earlier response survives when the configured id has no match.
                    if (mGradePair == null) {
                        mGradePair = keyValuePairList.get(0);
                    }
                    mTvSelectGrade.setText(mGradePair.getValue());

                    // Each cover* call refills mPairList. The chosen pair object is taken out of
                    // the result before the next call replaces the list's contents.
                    keyValuePairList = coverTermPair(mBookGradeBeanList, mPairList, mGradePair);
                    if (!keyValuePairList.isEmpty()) {
                        mTermPair = keyValuePairList.get(0);
                        mTvSelectTerm.setText(mTermPair.getValue());

                        keyValuePairList = coverEditionPair(mBookGradeBeanList, mPairList, mGradePair, mTermPair);
                        if (!keyValuePairList.isEmpty()) {
                            mEditionPair = keyValuePairList.get(0);
                            mTvSelectEdition.setText(mEditionPair.getValue());

                            keyValuePairList = coverBookPair(mBookGradeBeanList, mPairList, mGradePair, mTermPair, mEditionPair);
                            if (!keyValuePairList.isEmpty()) {
                                mBookPair = keyValuePairList.get(0);
                                mTvSelectBook.setText(com.dortevio.conmonmodule.utils.Utils.replaceBookName(mBookPair.getValue()));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Dispatches clicks on the selectors. A click that isFastClick reports as too quick after the
     * previous one is dropped completely, including the base class handling.
     */
    @Override
    public void onClick(View v) {
        if (!com.dortevio.conmonmodule.utils.Utils.isFastClick()) {
            // The base class receives each accepted click first, and then the selector ids are
            // handled here.
            super.onClick(v);
            int id = v.getId();
            if (id == R.id.tv_select_grade) {
                // the grade picker is not offered here
            } else if (id == R.id.tv_select_term) {
                clickTerm();
            } else if (id == R.id.tv_select_edition) {
                clickEdition();
            } else if (id == R.id.tv_select_book) {
                clickBook();
            } else if (id == R.id.tv_start_book) {
                startBook();
            }
        }
    }

    /**
     * Returns the current selection to the caller without waiting on the book-info stream.
     */
    private void startBook() {
        // All four levels must be chosen. Otherwise a toast is shown and nothing is saved or
        // returned.
        if (mGradePair == null || mTermPair == null || mEditionPair == null || mBookPair == null) {
            GToast.showToast(this, "请先选择书本哦~~~");
            return;
        }

        showWaitingDialog("加载中...");
        // The grade key is written as the grade id through KnowledgeWrap before the selection is
        // saved.
        KnowledgeWrap.setGradeId("" + mGradePair.getKey());

        // The selection is persisted so setDefaultData can restore it the next time.
        saveLastSelectedBookEdition(mGradePair, mTermPair, mEditionPair, mBookPair);

        // The result carries only the book name; every other field of the data bean keeps its
        // default.
        BookInfoNetBean.DataBean dataBean = new BookInfoNetBean.DataBean();
        dataBean.setBookName(mBookPair.getValue());
        setSelectedBook(dataBean);
    }

    /**
     * Grade drop-down. A different grade, compared by display text, clears term, edition and book
     * without choosing new ones. Picking the same grade again keeps them.
     */
    private void clickGrade() {
        List<KeyValuePair> dataList = coverGradePair(mBookGradeBeanList, mPairList);
        new EditionPopControl(this, mTvSelectGrade.getMeasuredWidth(), getHeight(dataList))
                .setOnItemClickListener(new EditionPopControl.OnItemClickListener() {
                    @Override
                    public void onItemClick(KeyValuePair keyValuePair, int position) {
                        KLog.i("mGradePair: " + keyValuePair.toString());
                        // Compared by display text, not by key.
                        if (mGradePair != null && !mGradePair.getValue().equals(keyValuePair.getValue())) {
                            mTermPair = null;
                            mTvSelectTerm.setText("");
                            mEditionPair = null;
                            mTvSelectEdition.setText("");
                            mBookPair = null;
                            mTvSelectBook.setText("");
                        }

                        mGradePair = keyValuePair;
                        mTvSelectGrade.setText(keyValuePair.getValue());
                    }
                })
                .notifyDataChanged(dataList)
                .showAsDropDown(mTvSelectGrade);
    }

    /**
     * Term drop-down; it needs a grade first. In high-middle mode the options come from the single
     * grade; otherwise they come from the chosen grade's key.
     */
    private void clickTerm() {
        if (mGradePair == null) {
            GToast.showToast(this, "请先选年级哦~~~");
            return;
        }

        List<KeyValuePair> dataList;
        if (isHighMiddle()) {
            dataList = coverHighTermPair(mBookGradeBeanList, mPairList);
        } else {
            dataList = coverTermPair(mBookGradeBeanList, mPairList, mGradePair);
        }

        new EditionPopControl(this, mTvSelectTerm.getMeasuredWidth(), getHeight(dataList))
                .setOnItemClickListener(new EditionPopControl.OnItemClickListener() {
                    @Override
                    public void onItemClick(KeyValuePair keyValuePair, int position) {
                        KLog.i("mTermPair: " + keyValuePair.toString());
                        // A change is only detected against an earlier term. On the very first
                        // term pick, the existing edition and book are left alone.
                        boolean isNeed = false;
                        if (mTermPair != null && !mTermPair.getValue().equals(keyValuePair.getValue())) {
                            isNeed = true;
                        }
                        mTermPair = keyValuePair;
                        mTvSelectTerm.setText(keyValuePair.getValue());

                        // After a real change, the edition and book are cleared and refilled with
                        // the new term's first edition and that edition's first book, if any.
                        if (isNeed) {
                            mEditionPair = null;
                            mTvSelectEdition.setText("");
                            mBookPair = null;
                            mTvSelectBook.setText("");

                            // Dependent lists are rebuilt with mode-specific lookups. High-middle
                            // matches by term name; the other mode uses grade and term keys.
                            if (isHighMiddle()) {
                                List<KeyValuePair> temp = coverHighEditionPair(mBookGradeBeanList, mPairList, mTermPair);
                                if (!temp.isEmpty()) {
                                    mEditionPair = temp.get(0);
                                    mTvSelectEdition.setText(mEditionPair.getValue());

                                    temp = coverHighBookPair(mBookGradeBeanList, mPairList, mTermPair, mEditionPair);
                                    if (!temp.isEmpty()) {
                                        mBookPair = temp.get(0);
                                        mTvSelectBook.setText(com.dortevio.conmonmodule.utils.Utils.replaceBookName(mBookPair.getValue()));
                                    }
                                }
                            } else {
                                List<KeyValuePair> temp = coverEditionPair(mBookGradeBeanList, mPairList, mGradePair, mTermPair);
                                if (!temp.isEmpty()) {
                                    mEditionPair = temp.get(0);
                                    mTvSelectEdition.setText(mEditionPair.getValue());

                                    temp = coverBookPair(mBookGradeBeanList, mPairList, mGradePair, mTermPair, mEditionPair);
                                    if (!temp.isEmpty()) {
                                        mBookPair = temp.get(0);
                                        mTvSelectBook.setText(com.dortevio.conmonmodule.utils.Utils.replaceBookName(mBookPair.getValue()));
                                    }
                                }
                            }
                        }
                    }
                })
                .notifyDataChanged(dataList)
                .showAsDropDown(mTvSelectTerm);
    }

    /**
     * Edition drop-down; it needs a term first. A changed edition clears the book and selects the
     * new edition's first book.
     */
    private void clickEdition() {
        if (mTermPair == null) {
            GToast.showToast(this, "请先选学期哦~~~");
            return;
        }

        List<KeyValuePair> dataList;
        if (isHighMiddle()) {
            dataList = coverHighEditionPair(mBookGradeBeanList, mPairList, mTermPair);
        } else {
            dataList = coverEditionPair(mBookGradeBeanList, mPairList, mGradePair, mTermPair);
        }
        new EditionPopControl(this, mTvSelectEdition.getMeasuredWidth(), getHeight(dataList))
                .setOnItemClickListener(new EditionPopControl.OnItemClickListener() {
                    @Override
                    public void onItemClick(KeyValuePair keyValuePair, int position) {
                        KLog.i("mEditionPair: " + keyValuePair.toString());
                        boolean isNeed = false;
                        // Same rule as for terms: with no earlier edition, the current book is
                        // kept.
                        if (mEditionPair != null && !mEditionPair.getValue().equals(keyValuePair.getValue())) {
                            isNeed = true;
                        }

                        mEditionPair = keyValuePair;
                        mTvSelectEdition.setText(keyValuePair.getValue());

                        if (isNeed) {
                            mBookPair = null;
                            mTvSelectBook.setText("");

                            if (isHighMiddle()) {
                                List<KeyValuePair> temp = coverHighBookPair(mBookGradeBeanList, mPairList, mTermPair, mEditionPair);
                                if (!temp.isEmpty()) {
                                    mBookPair = temp.get(0);
                                    mTvSelectBook.setText(com.dortevio.conmonmodule.utils.Utils.replaceBookName(mBookPair.getValue()));
                                }
                            } else {
                                List<KeyValuePair> temp = coverBookPair(mBookGradeBeanList, mPairList, mGradePair, mTermPair, mEditionPair);
                                if (!temp.isEmpty()) {
                                    mBookPair = temp.get(0);
                                    mTvSelectBook.setText(com.dortevio.conmonmodule.utils.Utils.replaceBookName(mBookPair.getValue()));
                                }
                            }
                        }
                    }
                })
                .notifyDataChanged(dataList)
                .showAsDropDown(mTvSelectEdition);
    }

    /**
     * Book drop-down; it needs an edition first. Picking a book changes only mBookPair and its
     * label.
     */
    private void clickBook() {
        if (mEditionPair == null) {
            GToast.showToast(this, "请先选版本哦~~~");
            return;
        }

        List<KeyValuePair> dataList;
        if (isHighMiddle()) {
            dataList = coverHighBookPair(mBookGradeBeanList, mPairList, mTermPair, mEditionPair);
        } else {
            dataList = coverBookPair(mBookGradeBeanList, mPairList, mGradePair, mTermPair, mEditionPair);
        }
        new EditionPopControl(this, mTvSelectBook.getMeasuredWidth(), getHeight(dataList))
                .setOnItemClickListener(new EditionPopControl.OnItemClickListener() {
                    @Override
                    public void onItemClick(KeyValuePair keyValuePair, int position) {
                        KLog.i("mBookPair: " + keyValuePair.toString());
                        mBookPair = keyValuePair;
                        mTvSelectBook.setText(com.dortevio.conmonmodule.utils.Utils.replaceBookName(keyValuePair.getValue()));
                    }
                })
                .notifyDataChanged(dataList)
                .showAsDropDown(mTvSelectBook);
    }

    /**
     * Popup height is one fixed row height times the number of rows, clamped to 1–5. For example,
     * an empty list gives one row and eight options give five rows, so the list scrolls beyond
     * five.
     */
    private int getHeight(List<KeyValuePair> dataList) {
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.dp65);

        // 最小一个
        int count = Math.min(5, Math.max(1, dataList.size()));

        // Example: if dp65 resolves to 130px and there are 3 options, the height is 390px.
        int height = itemHeight * count;
        return height;
    }

    /**
     * One pair per grade, with the grade int as key and its name as value. The order follows
     * mBookGradeBeanList.
     */
    public static List<KeyValuePair> coverGradePair(List<BookGradeBean> bookGradeBeanList, List<KeyValuePair> pairList) {
        // The shared list is cleared first, so the result holds only this call's entries.
        pairList.clear();
        for (BookGradeBean bookGradeBean : bookGradeBeanList) {
            KeyValuePair keyValuePair = new KeyValuePair();
            keyValuePair.setKey(bookGradeBean.getGrade());
            keyValuePair.setValue(bookGradeBean.getGradeName());
            pairList.add(keyValuePair);
        }

        return pairList;
    }

    /**
     * Lists the terms of the first grade whose key equals gradePair's key. A null grade or an
     * unknown key gives an empty list.
     */
    public static List<KeyValuePair> coverTermPair(List<BookGradeBean> bookGradeBeanList, List<KeyValuePair> pairList, KeyValuePair gradePair) {
        pairList.clear();
        if (gradePair == null) {
            return pairList;
        }

        for (BookGradeBean bookGradeBean : bookGradeBeanList) {
            // Keys are compared as ints, so a grade restored from MMKV must carry the same key
            // that setData used.
            if (gradePair.getKey() != bookGradeBean.getGrade()) {
                continue;
            }

            List<BookGradeBean.TermBean> termBeanList = bookGradeBean.getTermBeanList();
            for (BookGradeBean.TermBean termBean : termBeanList) {
                KeyValuePair keyValuePair = new KeyValuePair();
                keyValuePair.setKey(termBean.getTerm());
                keyValuePair.setValue(termBean.getTermName());
                pairList.add(keyValuePair);
            }
            // Only the first matching grade is used. setData merges entries by grade, so there is
            // at most one per key.
            break;
        }

        return pairList;
    }

    /**
     * High-middle term options, taken by name from the single grade. Keys are not set.
     */
    public static List<KeyValuePair> coverHighTermPair(List<BookGradeBean> bookGradeBeanList, List<KeyValuePair> pairList) {
        pairList.clear();

        // Anything other than exactly one grade entry, for example an empty tree, gives an empty
        // list.
        if (bookGradeBeanList.size() == 1) {
            List<BookGradeBean.TermBean> termBeanList = bookGradeBeanList.get(0).getTermBeanList();
            for (BookGradeBean.TermBean termBean : termBeanList) {
                KeyValuePair keyValuePair = new KeyValuePair();
                keyValuePair.setValue(termBean.getTermName());
                pairList.add(keyValuePair);
            }
        }

        return pairList;
    }

    /**
     * Lists the editions under the grade and term matched by key. The pair keys come from
     * getEditionId, while the pair values carry the names that the book lookup matches against.
     */
    public static List<KeyValuePair> coverEditionPair(List<BookGradeBean> bookGradeBeanList, List<KeyValuePair> pairList, KeyValuePair gradePair, KeyValuePair termPair) {
        pairList.clear();
        if (gradePair == null || termPair == null) {
            return pairList;
        }

        for (BookGradeBean bookGradeBean : bookGradeBeanList) {
            if (gradePair.getKey() != bookGradeBean.getGrade()) {
                continue;
            }

            List<BookGradeBean.TermBean> termBeanList = bookGradeBean.getTermBeanList();
            for (BookGradeBean.TermBean termBean : termBeanList) {
                // After the first matching term, the term loop stops, but the grade loop still
                // checks any later grade with the same key.
                if (termPair.getKey() != termBean.getTerm()) {
                    continue;
                }

                List<BookGradeBean.TermBean.EditionBean> editionBeanList = termBean.getEditionBeanList();
                for (BookGradeBean.TermBean.EditionBean editionBean : editionBeanList) {
                    KeyValuePair keyValuePair = new KeyValuePair();
                    keyValuePair.setKey(editionBean.getEditionId());
                    keyValuePair.setValue(editionBean.getEditionName());
                    pairList.add(keyValuePair);
                }
                break;
            }
        }

        return pairList;
    }

    /**
     * Lists the book names of the edition matched by name under the grade and term matched by key.
     * The pairs carry only values.
     */
    public static List<KeyValuePair> coverBookPair(List<BookGradeBean> bookGradeBeanList, List<KeyValuePair> pairList, KeyValuePair gradePair, KeyValuePair termPair, KeyValuePair editionPair) {
        pairList.clear();
        if (gradePair == null || termPair == null || editionPair == null) {
            return pairList;
        }

        for (BookGradeBean bookGradeBean : bookGradeBeanList) {
            if (gradePair.getKey() != bookGradeBean.getGrade()) {
                continue;
            }

            List<BookGradeBean.TermBean> termBeanList = bookGradeBean.getTermBeanList();
            for (BookGradeBean.TermBean termBean : termBeanList) {
                if (termPair.getKey() != termBean.getTerm()) {
                    continue;
                }

                List<BookGradeBean.TermBean.EditionBean> editionBeanList = termBean.getEditionBeanList();
                for (BookGradeBean.TermBean.EditionBean editionBean : editionBeanList) {
                    // Editions are matched by their display name, so a restored edition must have
                    // exactly the saved name.
                    if (!editionPair.getValue().equals(editionBean.getEditionName())) {
                        continue;
                    }

                    for (String bookName : editionBean.getBookNames()) {
                        KeyValuePair keyValuePair = new KeyValuePair();
                        keyValuePair.setValue(bookName);
                        pairList.add(keyValuePair);
                    }
                    break;
                }
            }
        }

        return pairList;
    }

    /**
     * Lists the edition names of the term whose name equals termPair's value, again only when the
     * tree has exactly one grade.
     */
    public static List<KeyValuePair> coverHighEditionPair(List<BookGradeBean> bookGradeBeanList, List<KeyValuePair> pairList, KeyValuePair termPair) {
        pairList.clear();
        if (termPair == null) {
            return pairList;
        }

        // The single-grade condition matches what setData builds in high-middle mode.
        if (bookGradeBeanList.size() == 1) {
            List<BookGradeBean.TermBean> termBeanList = bookGradeBeanList.get(0).getTermBeanList();
            for (BookGradeBean.TermBean termBean : termBeanList) {
                if (!termPair.getValue().equals(termBean.getTermName())) {
                    continue;
                }

                List<BookGradeBean.TermBean.EditionBean> editionBeanList = termBean.getEditionBeanList();
                for (BookGradeBean.TermBean.EditionBean editionBean : editionBeanList) {
                    KeyValuePair keyValuePair = new KeyValuePair();
                    keyValuePair.setValue(editionBean.getEditionName());
                    pairList.add(keyValuePair);
                }
                break;
            }
        }

        return pairList;
    }

    /**
     * Lists the book names for the term and edition matched by name within the single grade. It
     * returns an empty list when either pair is null or nothing matches.
     */
    public static List<KeyValuePair> coverHighBookPair(List<BookGradeBean> bookGradeBeanList, List<KeyValuePair> pairList, KeyValuePair termPair, KeyValuePair editionPair) {
        pairList.clear();
        if (termPair == null || editionPair == null) {
            return pairList;
        }

        if (bookGradeBeanList.size() == 1) {
            List<BookGradeBean.TermBean> termBeanList = bookGradeBeanList.get(0).getTermBeanList();
            for (BookGradeBean.TermBean termBean : termBeanList) {
                if (!termPair.getValue().equals(termBean.getTermName())) {
                    continue;
                }

                List<BookGradeBean.TermBean.EditionBean> editionBeanList = termBean.getEditionBeanList();
                for (BookGradeBean.TermBean.EditionBean editionBean : editionBeanList) {
                    if (!editionPair.getValue().equals(editionBean.getEditionName())) {
                        continue;
                    }

                    for (String bookName : editionBean.getBookNames()) {
                        KeyValuePair keyValuePair = new KeyValuePair();
                        keyValuePair.setValue(bookName);
                        pairList.add(keyValuePair);
                    }
                    break;
                }
            }
        }

        return pairList;
    }

    /**
     * True only when the configured education stage id equals the string "4". A null stage id
     * gives false.
     */
    public static boolean isHighMiddle() {
        return String.valueOf(4).equals(KnowledgeConfig.getInstance().getEduStageId());
    }
}
