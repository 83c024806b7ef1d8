/*
 * Shows a dialog with four linked wheel pickers for grade, term, edition and book, and reports the
 * chosen book to a callback. onCreate registers observers on a fragment-scoped view model, and
 * onViewCreated wires and styles the wheels before asking the view model for edition data. When
 * that data arrives, the observer rebuilds mBookGradeBeanList, picks starting pairs in
 * setDefaultData, then fills the wheels top to bottom. Scrolling a higher wheel to a different
 * name clears the lower selections and refills those wheels. Confirming saves the four pairs,
 * sends the subject name and a bean holding the edition and book names to the callback, then
 * dismisses.
 */
package com.dortevio.knowledge.mvvm.view.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.baselib.KnowledgeWrap;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.conmonmodule.view.WaitingDialog;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseFragment;
import com.dortevio.knowledge.mvvm.bean.BookEditionNetBean;
import com.dortevio.knowledge.mvvm.bean.BookGradeBean;
import com.dortevio.knowledge.mvvm.bean.BookInfoNetBean;
import com.dortevio.knowledge.mvvm.bean.KeyValuePair;
import com.dortevio.knowledge.mvvm.bean.LastBookEditionBean;
import com.dortevio.knowledge.mvvm.view.SelectBookActivity;
import com.dortevio.knowledge.mvvm.viewmodel.SelectBookViewModel;
import com.dortevio.pointline.view.wheelview.ListWheelAdapter;
import com.dortevio.pointline.view.wheelview.OnItemSelectedListener;
import com.dortevio.pointline.view.wheelview.WheelPickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the click listener for its own confirm and cancel buttons, so onClick branches on
 * the view id.
 */
public class SelectBookDialogFragment extends DialogFragment implements View.OnClickListener {

    private Context mContext;
    /**
     * Set once by newInstance and passed back unchanged as the first argument of the selection
     * callback.
     */
    private String mSubjectName;

    /**
     * The subject is stored in a field rather than in fragment arguments, and the dialog is
     * returned ready for the caller to attach a callback and show.
     */
    public static SelectBookDialogFragment newInstance(String arg) {
        SelectBookDialogFragment selectBookDialogFragment = new SelectBookDialogFragment();
        selectBookDialogFragment.setData(arg);
        return selectBookDialogFragment;
    }

    private Handler mHandler = new Handler();

    private WheelPickerView mPickerGrade, mPickerTerm, mPickerEdition, mPickerBook;
    private TextView mTvDfSure, mTvDfCancel;
    private SelectBookViewModel mViewModel;
    /**
     * Grade, edition and book data rebuilt from each edition response; every cover* call reads it
     * to build the entries for one wheel.
     */
    private List<BookGradeBean> mBookGradeBeanList = new ArrayList<>();
    /**
     * Optional receiver of the final choice; when it is null, confirming only saves and closes.
     */
    private BaseFragment.IOnBaseEventCallBack2<String, BookInfoNetBean.DataBean> mCallBack;

    /**
     * The current choice for each level; after a wheel is filled, each pair is the list entry that
     * wheel shows, so its key comes from the data.
     */
    private KeyValuePair mGradePair, mTermPair, mEditionPair, mBookPair;
    /**
     * Scratch list shared by every fill; each fill copies it before handing it to a wheel, so a
     * later refill cannot change a wheel's items.
     */
    private List<KeyValuePair> mPairList = new ArrayList<>();

    private void setData(String arg) {
        mSubjectName = arg;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the dialog, toasts and theme; onAttach runs before onCreateDialog, so the
        // context is set by the time the dialog is built.
        mContext = context;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAndRegisterViewModel();
    }

    private void initAndRegisterViewModel() {
        // Scoped to this fragment with the plain factory, so the view model lives and dies with
        // this dialog instance.
        mViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(SelectBookViewModel.class);

        // The observer fields are assigned by field initialisers, which run at construction, so
        // they are already non-null here even though they are declared further down.
        mViewModel.getBookEditionMutableLiveData().observe(this, mBookEditionObserver);

        // Observed with the fragment as owner, not its view, so the observers are tied to the
        // fragment's own lifecycle.
        mViewModel.getBookInfoMutableLiveData().observe(this, mBookInfoObserver);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Uses the custom dialog theme; the layout comes from onCreateView.
        return new Dialog(mContext, R.style.dialog_voice);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog, not this call, adds the view to its window.
        return LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_select_book, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initThing(view);
    }

    /**
     * Order matters: the wheels must have listeners and styling before the data request, since its
     * response fills them.
     */
    private void initThing(@NonNull View view) {
        mPickerGrade = (WheelPickerView) view.findViewById(R.id.picker_grade);
        mPickerTerm = (WheelPickerView) view.findViewById(R.id.picker_term);
        mPickerEdition = (WheelPickerView) view.findViewById(R.id.picker_edition);
        mPickerBook = (WheelPickerView) view.findViewById(R.id.picker_book);
        mTvDfSure = (TextView) view.findViewById(R.id.tv_df_sure);
        mTvDfCancel = (TextView) view.findViewById(R.id.tv_df_cancel);
        mTvDfSure.setOnClickListener(this);
        mTvDfCancel.setOnClickListener(this);

        initPicker();

        // Starts the edition request; the result comes back only through mBookEditionObserver,
        // which fills all four wheels.
        mViewModel.getBookEdition();

        Window window = getDialog().getWindow();
        if (window != null) {
            window.setDimAmount(0.5f);
        }
        // Tapping outside the dialog no longer closes it, so the cancel button or back are the
        // ways to leave without choosing.
        getDialog().setCanceledOnTouchOutside(false);
    }

    private void initPicker() {
        // One drawable instance is given to all four wheels as the selected-row background.
        Drawable drawable = getResources().getDrawable(R.drawable.shape_picker_selected_item_bg);

        mPickerGrade.setLineSpacingMultiplier(3f);  // 设置条目间距倍数
        mPickerGrade.setCyclic(false);  // 是否循环滚动
        mPickerGrade.setTextSize(22f);// 设置文字大小
        mPickerGrade.setDividerType(WheelPickerView.DividerType.CORNERS);// 设置分割线的类型
        mPickerGrade.setCornersDrawable(drawable);
        mPickerGrade.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Reads the raw KeyValuePair from the adapter's items, not the display text that
                // getItem returns.
                KeyValuePair selectGradePair = (KeyValuePair) mPickerGrade.getAdapter().getItems().get(index);
                KLog.w("selectGrade: " + selectGradePair);
                boolean isNeedLink = false;
                // Only a change of name triggers the cascade; with no earlier grade, or the same
                // name picked again, the lower wheels keep their items.
                if (mGradePair != null && !mGradePair.getValue().equals(selectGradePair.getValue())) {
                    isNeedLink = true;
                }
                mGradePair = selectGradePair;
                // The grade key is written on every grade pick, before and regardless of the
                // cascade.
                KnowledgeWrap.setGradeId("" + selectGradePair.getKey());
                // Example: grade A with term T, edition E and book B, then the user scrolls to
                // grade C; the three lower pairs are nulled, so each refill lands on its first
                // entry in order term, edition, book.
                if (isNeedLink) {
                    mTermPair = null;
                    mEditionPair = null;
                    mBookPair = null;
                    setTermPickerAdapter();
                    setEditionPickerAdapter();
                    setBookPickerAdapter();
                }
            }
        });


        mPickerTerm.setLineSpacingMultiplier(3f);  // 设置条目间距倍数
        mPickerTerm.setCyclic(false);  // 是否循环滚动
        mPickerTerm.setTextSize(22f);// 设置文字大小
        mPickerTerm.setDividerType(WheelPickerView.DividerType.CORNERS);// 设置分割线的类型
        mPickerTerm.setCornersDrawable(drawable);
        mPickerTerm.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                KeyValuePair selectTermPair = (KeyValuePair) mPickerTerm.getAdapter().getItems().get(index);
                KLog.w("selectTerm: " + selectTermPair);
                boolean isNeedLink = false;
                // Same name rule as the grade wheel; a changed term resets edition and book, but
                // grade stays as is.
                if (mTermPair != null && !mTermPair.getValue().equals(selectTermPair.getValue())) {
                    isNeedLink = true;
                }
                mTermPair = selectTermPair;
                if (isNeedLink) {
                    mEditionPair = null;
                    mBookPair = null;
                    setEditionPickerAdapter();
                    setBookPickerAdapter();
                }
            }
        });

        mPickerEdition.setLineSpacingMultiplier(3f);  // 设置条目间距倍数
        mPickerEdition.setCyclic(false);  // 是否循环滚动
        mPickerEdition.setTextSize(22f);// 设置文字大小
        mPickerEdition.setDividerType(WheelPickerView.DividerType.CORNERS);// 设置分割线的类型
        mPickerEdition.setCornersDrawable(drawable);
        mPickerEdition.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                KeyValuePair selectEditionPair = (KeyValuePair) mPickerEdition.getAdapter().getItems().get(index);
                KLog.w("selectEdition: " + selectEditionPair);
                boolean isNeedLink = false;
                // A changed edition resets only the book, the last level under it.
                if (mEditionPair != null && !mEditionPair.getValue().equals(selectEditionPair.getValue())) {
                    isNeedLink = true;
                }
                mEditionPair = selectEditionPair;
                if (isNeedLink) {
                    mBookPair = null;
                    setBookPickerAdapter();
                }
            }
        });

        mPickerBook.setLineSpacingMultiplier(3f);  // 设置条目间距倍数
        mPickerBook.setCyclic(false);  // 是否循环滚动
        mPickerBook.setTextSize(22f);// 设置文字大小
        mPickerBook.setDividerType(WheelPickerView.DividerType.CORNERS);// 设置分割线的类型
        mPickerBook.setCornersDrawable(drawable);
        mPickerBook.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                KeyValuePair selectBookPair = (KeyValuePair) mPickerBook.getAdapter().getItems().get(index);
                KLog.w("selectBook: " + selectBookPair);
                // The book is the lowest level, so a pick only records the pair and refills
                // nothing.
                mBookPair = selectBookPair;
            }
        });
    }

    private void setGradePickerAdapter() {
        //更新学段
        if (SelectBookActivity.isHighMiddle()) {
            // In the high-middle case the grade wheel holds one fixed entry with key 11; the
            // scratch list is cleared first because it still holds whatever the last fill left in
            // it.
            mPairList.clear();
            KeyValuePair gradePair = new KeyValuePair();
            gradePair.setKey(11);
            gradePair.setValue("高中");
            mPairList.add(gradePair);
        } else {
            SelectBookActivity.coverGradePair(mBookGradeBeanList, mPairList);
        }
        // Copied because mPairList is reused by the next fill; the wheel keeps this separate list.
        List<KeyValuePair> gradeList = new ArrayList<>(mPairList);
        mPickerGrade.setAdapter(new PairListWheelAdapter(gradeList));
        // Stays 0 on an empty list, and the held grade pair is then left unchanged.
        int selected = 0;
        // Restores an earlier choice by display name. When nothing was chosen yet, or no name
        // matches, the first item becomes the choice. The held pair is the entry the wheel shows.
        if (mGradePair != null) {
            for (int i = 0; i < gradeList.size(); i++) {
                if (mGradePair.getValue().equals(gradeList.get(i).getValue())) {
                    selected = i;
                    break;
                }
            }
        } else {
            if (gradeList.size() > 0) {
                mGradePair = gradeList.get(0);
                selected = 0;
            }
        }
        if (gradeList.size() > 0) {
            mGradePair = gradeList.get(selected);
        }
        // Moves the wheel to the restored or first entry; this sets position only and does not run
        // the cascade in the selection listener.
        mPickerGrade.setCurrentItem(selected);
    }

    private void setTermPickerAdapter() {
        //更新学期
        if (SelectBookActivity.isHighMiddle()) {
            // The high-middle term list ignores the grade, since that case has only one grade.
            SelectBookActivity.coverHighTermPair(mBookGradeBeanList, mPairList);
        } else {
            SelectBookActivity.coverTermPair(mBookGradeBeanList, mPairList, mGradePair);
        }
        // Same restore rule as the grade fill: match by name, otherwise the first entry, and the
        // held pair becomes the shown entry.
        List<KeyValuePair> termList = new ArrayList<>(mPairList);
        mPickerTerm.setAdapter(new PairListWheelAdapter(termList));
        int selected = 0;
        if (mTermPair != null) {
            for (int i = 0; i < termList.size(); i++) {
                if (mTermPair.getValue().equals(termList.get(i).getValue())) {
                    selected = i;
                    break;
                }
            }
        } else {
            if (termList.size() > 0) {
                mTermPair = termList.get(0);
                selected = 0;
            }
        }
        if (termList.size() > 0) {
            mTermPair = termList.get(selected);
        }
        mPickerTerm.setCurrentItem(selected);
    }

    private void setEditionPickerAdapter() {
        //更新版本
        if (SelectBookActivity.isHighMiddle()) {
            // The high-middle edition list depends on the term only; the other case also filters
            // by grade.
            SelectBookActivity.coverHighEditionPair(mBookGradeBeanList, mPairList, mTermPair);
        } else {
            SelectBookActivity.coverEditionPair(mBookGradeBeanList, mPairList, mGradePair, mTermPair);
        }
        List<KeyValuePair> editionList = new ArrayList<>(mPairList);
        mPickerEdition.setAdapter(new PairListWheelAdapter(editionList));
        int selected = 0;
        if (mEditionPair != null) {
            for (int i = 0; i < editionList.size(); i++) {
                if (mEditionPair.getValue().equals(editionList.get(i).getValue())) {
                    selected = i;
                    break;
                }
            }
        } else {
            if (editionList.size() > 0) {
                mEditionPair = editionList.get(0);
                selected = 0;
            }
        }
        if (editionList.size() > 0) {
            mEditionPair = editionList.get(selected);
        }
        mPickerEdition.setCurrentItem(selected);
    }

    /**
     * Must run after term and edition are settled, since both feed the book list.
     */
    private void setBookPickerAdapter() {
        if (SelectBookActivity.isHighMiddle()) {
            SelectBookActivity.coverHighBookPair(mBookGradeBeanList, mPairList, mTermPair, mEditionPair);
        } else {
            SelectBookActivity.coverBookPair(mBookGradeBeanList, mPairList, mGradePair, mTermPair, mEditionPair);
        }
        List<KeyValuePair> bookLists = new ArrayList<>(mPairList);
        mPickerBook.setAdapter(new PairListWheelAdapter(bookLists));
        int selected = 0;
        if (mBookPair != null) {
            for (int i = 0; i < bookLists.size(); i++) {
                // A restored book pair can carry a null name, so it is checked before comparing;
                // with no match the first book is chosen.
                if (mBookPair.getValue() != null && mBookPair.getValue().equals(bookLists.get(i).getValue())) {
                    selected = i;
                    break;
                }
            }
        } else {
            if (bookLists.size() > 0) {
                mBookPair = bookLists.get(0);
                selected = 0;
            }
        }
        if (bookLists.size() > 0) {
            // Example: the saved book pair has only a name and the list holds entries named Y and
            // X; a saved name X gives index 1, and the pair is replaced by that entry, which also
            // carries its key.
            mBookPair = bookLists.get(selected);
        }
        mPickerBook.setCurrentItem(selected);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each fill reads the pairs fixed by the fills before it, so this order cannot change.
     */
    private void setPickerAdapter() {
        setGradePickerAdapter();
        setTermPickerAdapter();
        setEditionPickerAdapter();
        setBookPickerAdapter();
    }

    /**
     * Sets only the four held pairs; the wheels are filled afterwards, and each fill matches these
     * pairs by name.
     */
    private void setDefaultData() {
        // A saved earlier choice takes priority; only without one is the first available entry at
        // each level used.
        LastBookEditionBean lastBookEditionBean = SelectBookActivity.getLastBookEditionBean();
        if (SelectBookActivity.isHighMiddle()) {
            // The restored pairs carry names only, with no keys; the wheel fills later swap them
            // for matching list entries.
            if (lastBookEditionBean != null) {
                mGradePair = new KeyValuePair();
                mGradePair.setValue(lastBookEditionBean.getGradeName());
                mTermPair = new KeyValuePair();
                mTermPair.setValue(lastBookEditionBean.getTermName());
                mEditionPair = new KeyValuePair();
                mEditionPair.setValue(lastBookEditionBean.getEditionName());
                mBookPair = new KeyValuePair();
                mBookPair.setValue(lastBookEditionBean.getBookName());
            } else {
                //高中第一条数据填充
                mGradePair = new KeyValuePair();
                // Same fixed key and name as the single grade entry in setGradePickerAdapter, so
                // the name match finds it.
                mGradePair.setKey(11);
                mGradePair.setValue("高中");
                // Each level takes the first entry computed from the pair above; the chain stops
                // at the first empty list, and the lower pairs keep their earlier values.
                List<KeyValuePair> termPairs = SelectBookActivity.coverHighTermPair(mBookGradeBeanList, mPairList);
                if (!termPairs.isEmpty()) {
                    mTermPair = termPairs.get(0);
                    List<KeyValuePair> editionPairs = SelectBookActivity.coverHighEditionPair(mBookGradeBeanList, mPairList, mTermPair);
                    if (!editionPairs.isEmpty()) {
                        mEditionPair = editionPairs.get(0);
                        List<KeyValuePair> bookPairs = SelectBookActivity.coverHighBookPair(mBookGradeBeanList, mPairList, mTermPair, mEditionPair);
                        if (!bookPairs.isEmpty()) {
                            mBookPair = bookPairs.get(0);
                        }
                    }
                }
            }
        } else {
            // Here grade, term and edition get saved keys as well, but the book pair still gets
            // only its name.
            if (lastBookEditionBean != null) {
                mGradePair = new KeyValuePair();
                mGradePair.setKey(lastBookEditionBean.getGrade());
                mGradePair.setValue(lastBookEditionBean.getGradeName());
                mTermPair = new KeyValuePair();
                mTermPair.setKey(lastBookEditionBean.getTerm());
                mTermPair.setValue(lastBookEditionBean.getTermName());
                mEditionPair = new KeyValuePair();
                mEditionPair.setKey(lastBookEditionBean.getEditionId());
                mEditionPair.setValue(lastBookEditionBean.getEditionName());
                mBookPair = new KeyValuePair();
                mBookPair.setValue(lastBookEditionBean.getBookName());
            } else {
                //若上一次没有版本则设置为默认
                List<KeyValuePair> gradePairs = SelectBookActivity.coverGradePair(mBookGradeBeanList, mPairList);
                // With no grades at all, every pair is left unchanged and the wheels fill from
                // whatever the data gives.
                if (!gradePairs.isEmpty()) {
                    //设置根据入口配置文件设置的学段
                    if (!TextUtils.isEmpty(KnowledgeConfig.getInstance().getGradeId())) {
                        for (KeyValuePair gradePair : gradePairs) {
                            // The configured grade id is parsed as an int and compared with each
                            // key; for example, id "8" against keys 7, 8 and 9 picks the second
                            // pair.
                            if (gradePair.getKey() == Integer.parseInt(KnowledgeConfig.getInstance().getGradeId())) {
                                mGradePair = gradePair;
                                break;
                            }
                        }
                    }
                    // Falls back to the first grade when no id is configured or no key matches it.
                    if (mGradePair == null) {
                        mGradePair = gradePairs.get(0);
                    }
                    List<KeyValuePair> termPairs = SelectBookActivity.coverTermPair(mBookGradeBeanList, mPairList, mGradePair);
                    if (!termPairs.isEmpty()) {
                        mTermPair = termPairs.get(0);
                        List<KeyValuePair> editionPairs = SelectBookActivity.coverEditionPair(mBookGradeBeanList, mPairList, mGradePair, mTermPair);
                        if (!editionPairs.isEmpty()) {
                            mEditionPair = editionPairs.get(0);
                            List<KeyValuePair> bookPairs = SelectBookActivity.coverBookPair(mBookGradeBeanList, mPairList, mGradePair, mTermPair, mEditionPair);
                            if (!bookPairs.isEmpty()) {
                                mBookPair = bookPairs.get(0);
                            }
                        }
                    }
                }
            }
        }
    }

    private void setSelectedBook(BookInfoNetBean.DataBean dataBean) {
        // Receives the subject from newInstance together with the chosen book bean.
        if (mCallBack != null)
            mCallBack.onEventCallBack(mSubjectName, dataBean);
        // Dismisses whether or not a callback was set.
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(@NonNull View view) {
        int id = view.getId();
        if (id == R.id.tv_df_cancel) {
            dismiss();
        } else if (id == R.id.tv_df_sure) {
            startBook();
        }
    }

    private void startBook() {
        // A level whose list was empty from the start may leave its pair null, so confirming then
        // only shows a toast and keeps the dialog open.
        if (mGradePair != null
                && mTermPair != null
                && mEditionPair != null
                && mBookPair != null) {
            // Writes the grade key again at confirm time, from the final grade pair.
            KnowledgeWrap.setGradeId("" + mGradePair.getKey());
            // Saved before the callback and dismiss run, with all four pairs known to be non-null
            // here.
            SelectBookActivity.saveLastSelectedBookEdition(mGradePair, mTermPair, mEditionPair, mBookPair);
            // The bean is built locally and carries only the edition and book names; no book
            // lookup happens on confirm.
            BookInfoNetBean.DataBean dataBean = new BookInfoNetBean.DataBean();
            dataBean.setEditionName(mEditionPair.getValue());
            dataBean.setBookName(mBookPair.getValue());
            setSelectedBook(dataBean);
        } else {
            makeToast("请先选择书本哦~~~");
        }
    }


    private Observer<BookEditionNetBean> mBookEditionObserver = new Observer<BookEditionNetBean>() {
        @Override
        public void onChanged(BookEditionNetBean dataBean) {
            // The high-middle case needs book editions only; the other case also needs the
            // editions list, and any missing part leaves the wheels as they are.
            if (SelectBookActivity.isHighMiddle()) {
                if (dataBean == null || dataBean.getData() == null || dataBean.getData().getBookEditions() == null) {
                    return;
                }
            } else {
                if (dataBean == null || dataBean.getData() == null || dataBean.getData().getBookEditions() == null || dataBean.getData().getEditions() == null) {
                    return;
                }
            }
            // Cleared so a repeated response replaces the data rather than adding to it.
            mBookGradeBeanList.clear();
            // The data list must be filled before defaults are chosen, since setDefaultData reads
            // it through the cover* calls.
            SelectBookActivity.setData(dataBean, mBookGradeBeanList);
            //设置数据成功-->设置默认数据设置
            setDefaultData();
            //设置四个滚轮对应的数据源
            setPickerAdapter();
        }
    };

    private Observer<BookInfoNetBean> mBookInfoObserver = new Observer<BookInfoNetBean>() {
        @Override
        public void onChanged(BookInfoNetBean dataBean) {
            // A response without a book name is ignored and the dialog stays open.
            if (dataBean == null || dataBean.getData() == null || dataBean.getData().getBookName() == null) {
                return;
            }
            // Saves the current pairs, then hands over the server's data bean instead of a locally
            // built one.
            SelectBookActivity.saveLastSelectedBookEdition(mGradePair, mTermPair, mEditionPair, mBookPair);
            setSelectedBook(dataBean.getData());
        }
    };

    /**
     * Should be set before the user confirms; a later call replaces the earlier callback.
     */
    public void setOnBookSelectClick(BaseFragment.IOnBaseEventCallBack2<String, BookInfoNetBean.DataBean> callBack) {
        mCallBack = callBack;
    }


    private void makeToast(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    private void makeToastLong(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
    }

    private WaitingDialog mDialog;


    /**
     * Wheel adapter over KeyValuePair items that shows each pair's name rather than the pair
     * itself.
     */
    static class PairListWheelAdapter extends ListWheelAdapter<KeyValuePair> {
        PairListWheelAdapter(List<KeyValuePair> items) {
            super(items);
        }

        @Override
        public Object getItem(int index) {
            // An index outside the list gives an empty string instead of throwing.
            if (index >= 0 && index < getItems().size()) {
                KeyValuePair item = (KeyValuePair) getItems().get(index);
                // Names go through Utils.replaceBookName for display; a null name shows as empty
                // text.
                return item.getValue() != null ? Utils.replaceBookName(item.getValue()) : "";
            }
            return "";
        }
    }

}
