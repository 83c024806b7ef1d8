/*
 * Shows the user's saved knowledge items in a two-column grid, with pull-to-refresh, load-more
 * paging, a subject filter dropdown and an edit mode for deleting several items at once. Every
 * list load goes through the view model's getCollectList. mCurrentState records whether the
 * pending request is a refresh or a load-more, so mObserver knows whether to clear the list or
 * append to it. Edit mode and selection are flags on each item bean, and newly arrived pages
 * inherit them. Deleting builds a comma-separated id string, asks for confirmation in a dialog,
 * and on success leaves edit mode and reloads the first page.
 */
package com.dortevio.knowledge.mvvm.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.conmonmodule.utils.DensityUtil;
import com.dortevio.conmonmodule.view.SpecialDialog;
import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.base.BaseMvvmActivity;
import com.dortevio.knowledge.base.BaseRecyclerAdapter;
import com.dortevio.knowledge.base.BaseRecyclerHolder;
import com.dortevio.knowledge.lib.relation.tool.ToastUtils;
import com.dortevio.knowledge.mvvm.bean.BaseBean;
import com.dortevio.knowledge.mvvm.bean.KnowledgeCollectBean;
import com.dortevio.knowledge.mvvm.bean.SubjectFilterBean;
import com.dortevio.knowledge.mvvm.view.adapter.SubjectFilterAdapter;
import com.dortevio.knowledge.mvvm.viewmodel.KnowledgeCollectViewModel;
import com.dortevio.knowledge.util.Utils;
import com.dortevio.knowledge.widget.SpacesItemDecoration2;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeCollectActivity extends BaseMvvmActivity<KnowledgeCollectViewModel> {

    private RecyclerView loadMoreRecyclerView;
    private int current_page = 1;
    private int pages = 1;
    private int rows = 20;
    /**
     * Backing list shared with knowledgeCollectAdapter. It is changed in place and then followed
     * by notifyDataSetChanged, so replacing the reference would detach it from the adapter.
     */
    private List<KnowledgeCollectBean.DataBean> knowledgeCollectBeanList;
    private KnowledgeCollectAdapter knowledgeCollectAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    private static final String BOOK_NAME = "book_name";
    private ImageView callBack;
    private TextView knowldgeTitle;
    private TextView checkAll;
    private ImageView collectEdit;
    /**
     * True while the grid is in multi-select delete mode. It also decides whether beans from later
     * responses are marked editable.
     */
    private boolean isEdit = false;
    private boolean selectChinese = false;
    private boolean selectMath = false;
    private boolean selectEnglish = false;
    private boolean allSelect = false;
    private TextView fillterSubject;
    private LinearLayout fitter_root;
    private TextView delect;
    /**
     * Holds DELETE_CANCEL_SELECT_ALL (1) while the button offers select all, and DELETE_SELECT_ALL
     * (2) after select all was tapped. Pages that arrive in edit mode are pre-selected only in
     * state 2.
     */
    private int checkTag;//1是全选2是取消全选
    /**
     * Kept so an already showing confirmation can be dismissed before a new one is built, and so
     * the dialog's own buttons can close it.
     */
    private SpecialDialog mDeleteTipsDialog;
    private RecyclerView mSubjectFilterRecycler;
    private SubjectFilterAdapter mSubjectFilterAdapter;
    private List<SubjectFilterBean> mSubjectFilterList;
    /**
     * Subject id sent with every list request. It starts at -1 and is replaced by the id of the
     * filter entry the user picks.
     */
    private int mCurrentFilter;
    /**
     * One of the STATE_ constants. It is set just before each request and read and reset by
     * mObserver when the response arrives.
     */
    private int mCurrentState;
    private View mViewFilterBg;

    /**
     * Launches the screen from any Context without extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, KnowledgeCollectActivity.class);
        context.startActivity(intent);
    }

    private static final int DELETE_CANCEL_SELECT_ALL = 1;
    private static final int DELETE_SELECT_ALL = 2;
    private static final String EXAMTYPE = "EXAMTYPE";
    private static final String FROM_COLLECT = "FROM_COLLECT";
    /**
     * Number of items requested per call, for first pages and for load-more alike.
     */
    private static final int PAGE_SIZE = 8;
    private static final int STATE_DEFAULT = 0;
    private static final int STATE_REFRESH = 1;
    private static final int STATE_LOAD_MORE = 2;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_knowledge_collect;
    }

    /**
     * Binds the header, filter and delete views and routes their clicks to onClick in this class.
     * It also sets the initial filter, state and select-all values before initData issues any
     * request.
     */
    @Override
    protected void initView() {
        super.initView();
        setHeadGone();
        loadMoreRecyclerView = findViewById(R.id.knowledge_collect_recyclerview);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        callBack = findViewById(R.id.callback);
        knowldgeTitle = findViewById(R.id.knowldge_title);
        checkAll = findViewById(R.id.check_all);
        collectEdit = findViewById(R.id.collect_edit);
        fillterSubject = findViewById(R.id.fillter_subject);
        fitter_root = findViewById(R.id.fitter_root);
        delect = findViewById(R.id.delect);
        mViewFilterBg = findViewById(R.id.view_filter_bg);
        mSubjectFilterRecycler = findViewById(R.id.recycler_subject_filter);
        collectEdit.setOnClickListener(this);
        callBack.setOnClickListener(this);
        checkAll.setOnClickListener(this);
        delect.setOnClickListener(this);
        fitter_root.setOnClickListener(this);
        fillterSubject.setOnClickListener(this);
        mViewFilterBg.setOnClickListener(this);
        fillterSubject.setVisibility(View.VISIBLE);
        mCurrentState = STATE_DEFAULT;
        checkTag = DELETE_CANCEL_SELECT_ALL;
        mCurrentFilter = -1;
        // Load-more then fires only on an explicit pull-up, not automatically when the list
        // scrolls to its end.
        smartRefreshLayout.setEnableAutoLoadMore(false);
        // Adds the 25dp spacing decoration only when slot 0 is empty or null. If a decoration is
        // already present, none is added, so spacing is not doubled.
        if (loadMoreRecyclerView.getItemDecorationCount() > 0) {
            RecyclerView.ItemDecoration itemDecorationAt = loadMoreRecyclerView.getItemDecorationAt(0);
            if (itemDecorationAt == null) {
                loadMoreRecyclerView.addItemDecoration(new SpacesItemDecoration2(DensityUtil.dipTopx(KnowledgeCollectActivity.this, 25)));
            }
        } else {
            loadMoreRecyclerView.addItemDecoration(new SpacesItemDecoration2(DensityUtil.dipTopx(KnowledgeCollectActivity.this, 25)));
        }
    }

    /**
     * Wires both adapters, the refresh and load-more listeners and the LiveData observers, then
     * fills the subject filter and requests the first page. The observers are registered before
     * that request so the first response is not missed.
     */
    @Override
    protected void initData() {
        getIntent();
        knowledgeCollectBeanList = new ArrayList<>();
        knowledgeCollectAdapter = new KnowledgeCollectAdapter(this, knowledgeCollectBeanList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        loadMoreRecyclerView.setLayoutManager(gridLayoutManager);
        loadMoreRecyclerView.setAdapter(knowledgeCollectAdapter);
        knowledgeCollectAdapter.setOnItemClickListener(onItemClickListener);
        knowledgeCollectAdapter.setISelectItemListen(iSelectItemListen);
        // Starts with no data. The filter entries are added further down with addDataAll.
        mSubjectFilterAdapter = new SubjectFilterAdapter(this, null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(KnowledgeCollectActivity.this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mSubjectFilterRecycler.setLayoutManager(linearLayoutManager);
        mSubjectFilterRecycler.setAdapter(mSubjectFilterAdapter);

        // Makes the tapped entry the only selected one, shows its name on the filter label and
        // stores its id. The menu is open when an entry is tapped, so the visibility check passes
        // false and closes it. It then requests a fresh first page under the new filter.
        mSubjectFilterAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerHolder holder, int position) {
                int itemCount = mSubjectFilterAdapter.getItemCount();
                for (int i = 0; i < itemCount; i++) {
                    mSubjectFilterAdapter.getItem(i).setSelect(false);
                }
                mSubjectFilterAdapter.getItem(position).setSelect(true);
                fillterSubject.setText(mSubjectFilterAdapter.getItem(position).getName());
                mCurrentFilter = mSubjectFilterAdapter.getItem(position).getId();
                mSubjectFilterAdapter.notifyDataSetChanged();
                showSubjectMenu(fitter_root.getVisibility() == View.GONE, fitter_root);
                mCurrentState = STATE_REFRESH;
                // -1 is passed in place of a createTime cursor whenever a first page is wanted.
                mViewModel.getCollectList(mCurrentFilter, PAGE_SIZE, -1);
            }
        });

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mCurrentState = STATE_REFRESH;
                mViewModel.getCollectList(mCurrentFilter, PAGE_SIZE, -1);
            }
        });
        // Paging is keyed by the createTime of the last item held, not by a page number. With an
        // empty list there is no cursor, so the loading indicator is simply stopped.
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (knowledgeCollectBeanList.size() > 0) {
                    mCurrentState = STATE_LOAD_MORE;
                    mViewModel.getCollectList(mCurrentFilter, PAGE_SIZE, knowledgeCollectBeanList.get(knowledgeCollectBeanList.size() - 1).getCreateTime());
                } else {
                    smartRefreshLayout.finishLoadMore();
                }
            }
        });
        mViewModel.getKnowledgeMutableLiveData().observe(this, mObserver);
        mViewModel.deleteCollectMutableLiveData().observe(this, deleteObserver);
        // Reset again so the selection loop below marks the entry whose id is -1, if the list has
        // one.
        mCurrentFilter = -1;
        // Filter entries come from the view model for the application's getXueDuan value.
        mSubjectFilterList = mViewModel.getSubjectFilter(KnowledgeApplication.getApplication().getXueDuan());
        for (int i = 0; i < mSubjectFilterList.size(); i++) {
            if (mSubjectFilterList.get(i).getId() == mCurrentFilter) {
                mSubjectFilterList.get(i).setSelect(true);
            }
        }
        mSubjectFilterAdapter.addDataAll(mSubjectFilterList);
        mViewModel.getCollectList(mCurrentFilter, PAGE_SIZE, -1);

    }

    /**
     * Applies each list response according to mCurrentState. For example, a load-more that returns
     * nothing sets isLoadMore, keeps the current items and does not show the empty view. A refresh
     * that returns nothing clears the list and shows the empty view. In the default state, used by
     * the first load, data is appended to the initially empty list.
     */
    private Observer<KnowledgeCollectBean> mObserver = new Observer<KnowledgeCollectBean>() {
        @Override
        public void onChanged(KnowledgeCollectBean knowledgeWriteBean) {
            boolean isLoadMore = false;
            if (mCurrentState == STATE_REFRESH) {
                smartRefreshLayout.finishRefresh();
                knowledgeCollectBeanList.clear();
            } else if (mCurrentState == STATE_LOAD_MORE) {
                smartRefreshLayout.finishLoadMore();
                isLoadMore = true;
            }
            // Reset before the data is handled, so a response that arrives without a preceding
            // refresh or load-more is treated as an append.
            mCurrentState = STATE_DEFAULT;
            if (knowledgeWriteBean != null &&
                    knowledgeWriteBean.getData() != null
                    && knowledgeWriteBean.getData().size() > 0) {
                loadMoreRecyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // Items fetched while editing must show their edit checkboxes at once. They also
                // start selected when select all is active, so a delete covers them too.
                if (isEdit) {
                    for (int i = 0; i < knowledgeWriteBean.getData().size(); i++) {
                        knowledgeWriteBean.getData().get(i).setEdit(true);
                        if (checkTag == DELETE_SELECT_ALL) {
                            knowledgeWriteBean.getData().get(i).setSelect(true);
                        }
                    }
                }
                knowledgeCollectBeanList.addAll(knowledgeWriteBean.getData());
            } else if (!isLoadMore) {
                loadMoreRecyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setErrorUI(1, getResources().getString(R.string.collect_no_save_data));
            }
            knowledgeCollectAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Handles the delete result. It first closes the waiting dialog opened by the confirm button.
     * On success it leaves edit mode, restores the filter label and select-all text, and requests
     * a refreshed first page. The refresh clears the list, and because isEdit is now false, the
     * new beans are not marked editable.
     */
    private Observer<BaseBean> deleteObserver = new Observer<BaseBean>() {
        @Override
        public void onChanged(BaseBean baseBean) {
            cancelWaitingDialog();
            if (baseBean != null && baseBean.isSuccess()) {
                ToastUtils.getInstance(KnowledgeCollectActivity.this).show("删除成功", false);
                mCurrentState = STATE_REFRESH;
                isEdit = false;
                checkTag = DELETE_CANCEL_SELECT_ALL;
                fillterSubject.setVisibility(View.VISIBLE);
                delect.setVisibility(View.GONE);
                checkAll.setText(getResources().getString(R.string.collect_select_all_save));
                checkAll.setVisibility(View.GONE);
                mViewModel.getCollectList(mCurrentFilter, PAGE_SIZE, -1);
            } else {
                ToastUtils.getInstance(KnowledgeCollectActivity.this).show("删除失败，请重新删除", false);
            }
        }
    };

    /**
     * In edit mode a tap toggles the item's selection. Otherwise type 1 opens ExamLocationActivity
     * with mode 2 and type 2 with mode 1. Both pass the knowledge id as text, the title, the
     * subject id derived from the subject name, and FROM_COLLECT. Any other type does nothing.
     */
    private BaseRecyclerAdapter.OnItemClickListener onItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseRecyclerHolder holder, int position) {
            KnowledgeCollectBean.DataBean item = knowledgeCollectAdapter.getItem(position);
            if (isEdit) {
                if (item.isSelect()) {
                    knowledgeCollectAdapter.getItem(position).setSelect(false);
                } else {
                    knowledgeCollectAdapter.getItem(position).setSelect(true);
                }
                knowledgeCollectAdapter.notifyDataSetChanged();
            } else {
                if (item.getType() == 1) {
                    ExamLocationActivity.start(KnowledgeCollectActivity.this, item.getKnowledgeId() + "", item.getTitle(), 2, Utils.getSubjectId(item.getSubjectName()), FROM_COLLECT);
                } else if (item.getType() == 2) {
                    ExamLocationActivity.start(KnowledgeCollectActivity.this, item.getKnowledgeId() + "", item.getTitle(), 1, Utils.getSubjectId(item.getSubjectName()), FROM_COLLECT);

                }
            }
        }
    };

    /**
     * Called by the adapter with the bean itself and flips its selection, the same effect a tap
     * has in edit mode.
     */
    private KnowledgeCollectAdapter.ISelectItemListen iSelectItemListen = new KnowledgeCollectAdapter.ISelectItemListen() {
        @Override
        public void selectItem(int position, KnowledgeCollectBean.DataBean dataBean) {
            if (dataBean.isSelect()) {
                dataBean.setSelect(false);
            } else {
                dataBean.setSelect(true);
            }
            knowledgeCollectAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Marks every loaded item selected. Nothing is redrawn when the list is empty.
     */
    private void selectAll() {
        if (!com.dortevio.conmonmodule.utils.Utils.isEmpty(knowledgeCollectBeanList)) {
            for (int i = 0; i < knowledgeCollectBeanList.size(); i++) {
                if (!knowledgeCollectBeanList.get(i).isSelect()) {
                    knowledgeCollectBeanList.get(i).setSelect(true);
                }
            }
            knowledgeCollectAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Mirror of selectAll: clears every selection and refreshes the grid only if items exist.
     */
    private void cancelSelectAll() {
        if (!com.dortevio.conmonmodule.utils.Utils.isEmpty(knowledgeCollectBeanList)) {
            for (int i = 0; i < knowledgeCollectBeanList.size(); i++) {
                if (knowledgeCollectBeanList.get(i).isSelect()) {
                    knowledgeCollectBeanList.get(i).setSelect(false);
                }
            }
            knowledgeCollectAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected KnowledgeCollectViewModel createViewModel() {
        return getViewModel(KnowledgeCollectViewModel.class);
    }

    /**
     * Single click handler for every view registered in initView. Repeated taps that isFastClick
     * reports as too fast are dropped before any branch runs.
     */
    @Override
    public void onClick(View v) {
        if (com.dortevio.conmonmodule.utils.Utils.isFastClick()) return;
        int id = v.getId();
        if (id == R.id.callback) {
            KnowledgeCollectActivity.this.finish();
        } else if (id == R.id.check_all) {
            // Toggles between the two checkTag states, swaps the button text and updates every
            // loaded item to match.
            if (checkTag == DELETE_CANCEL_SELECT_ALL) {
                checkTag = DELETE_SELECT_ALL;
                checkAll.setText(getResources().getString(R.string.collect_select_all_save_cancel));
                selectAll();
            } else if (checkTag == DELETE_SELECT_ALL) {
                checkAll.setText(getResources().getString(R.string.collect_select_all_save));
                checkTag = DELETE_CANCEL_SELECT_ALL;
                cancelSelectAll();
            }
        } else if (id == R.id.collect_edit) {
            // Entering edit mode hides the filter, shows delete and select-all, and marks each
            // loaded item editable. Leaving edit mode reverses this. Existing selections are left
            // as they are in both directions.
            if (!isEdit) {
                isEdit = true;
                fillterSubject.setVisibility(View.GONE);
                delect.setVisibility(View.VISIBLE);
                checkAll.setVisibility(View.VISIBLE);
                if (!com.dortevio.conmonmodule.utils.Utils.isEmpty(knowledgeCollectBeanList)) {
                    for (int i = 0; i < knowledgeCollectBeanList.size(); i++) {
                        if (!knowledgeCollectBeanList.get(i).isEdit()) {
                            knowledgeCollectBeanList.get(i).setEdit(true);
                        }
                    }
                    knowledgeCollectAdapter.notifyDataSetChanged();
                }
            } else {
                isEdit = false;
                fillterSubject.setVisibility(View.VISIBLE);
                delect.setVisibility(View.GONE);
                checkAll.setVisibility(View.GONE);
                if (!com.dortevio.conmonmodule.utils.Utils.isEmpty(knowledgeCollectBeanList)) {
                    for (int i = 0; i < knowledgeCollectBeanList.size(); i++) {
                        if (knowledgeCollectBeanList.get(i).isEdit()) {
                            knowledgeCollectBeanList.get(i).setEdit(false);
                        }
                    }
                    knowledgeCollectAdapter.notifyDataSetChanged();
                }
            }
        } else if (id == R.id.delect) {
            deleteSave();
        } else if (id == R.id.view_filter_bg) {
            if (fitter_root.getVisibility() == View.VISIBLE) {
                showSubjectMenu(false, fitter_root);
            }
        } else if (id == R.id.fillter_subject) {
            // Opens the menu when it is hidden and closes it otherwise.
            showSubjectMenu(fitter_root.getVisibility() == View.GONE, fitter_root);
        }
    }


    /**
     * Collects the ids of selected items, each followed by a comma. For example, ids 12 and 7 give
     * "12,7," with length 5, so len is 4 and the dialog later trims this to "12,7". With nothing
     * selected the string is empty, len is -1, and a toast asks the user to choose items.
     */
    private void deleteSave() {
        StringBuilder stringBuilder = new StringBuilder();
        for (KnowledgeCollectBean.DataBean dataBean : knowledgeCollectBeanList
        ) {
            if (dataBean.isSelect()) {
                stringBuilder.append(dataBean.getId()).append(",");
            }
        }
        String deleteSaveIds = stringBuilder.toString();
        int len = deleteSaveIds.length() - 1;
        if (len > 0) {
            showClearDataTipsDialog(deleteSaveIds, len);
        } else {
            ToastUtils.getInstance(this).show("请选择需要删除的收藏选项", false);
        }

    }

    /**
     * 删除弹框提示
     */
    private void showClearDataTipsDialog(final String saveIds, final int len) {
        // Closes any confirmation still on screen so only one exists at a time.
        if (mDeleteTipsDialog != null && mDeleteTipsDialog.isShowing()) {
            mDeleteTipsDialog.dismiss();
            mDeleteTipsDialog = null;
        }

        SpecialDialog.Builder builder = new SpecialDialog.Builder(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_delete_save_tips, null);
        TextView cancel = inflate.findViewById(R.id.tv_cancel);
        TextView sure = inflate.findViewById(R.id.tv_sure);
        // Cancel only dismisses the dialog. Selections and edit mode are kept.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeleteTipsDialog != null) {
                    mDeleteTipsDialog.dismiss();
                }
            }
        });
        // Confirm sends the trimmed id list to the view model and shows a waiting dialog, which
        // deleteObserver later closes.
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // drop the trailing comma
                String deleteIds = saveIds.substring(0, len);
                showWaitingDialog();
                mViewModel.deleteKnowledgeSave(deleteIds);
                if (mDeleteTipsDialog != null) {
                    mDeleteTipsDialog.dismiss();
                }
            }
        });
        mDeleteTipsDialog = builder
                .setView(inflate)
                .setCancelable(true)
                .create();
        mDeleteTipsDialog.show();
    }


    /**
     * Switches the filter arrow icon, the dimmed backdrop and the dropdown's slide animation. When
     * hiding, the dropdown stays visible until the out-animation ends and is set to GONE only
     * then, so the animation can play.
     */
    private void showSubjectMenu(boolean isShow, final View targetView) {
        Drawable nav_up;
        if (isShow) {
            nav_up = getResources().getDrawable(R.drawable.icon_subject_filter_up);
        } else {
            nav_up = getResources().getDrawable(R.drawable.icon_subject_filter_down);
        }
        // setCompoundDrawables draws using the drawable's own bounds, so they must be set first or
        // the icon is not drawn at its size.
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        fillterSubject.setCompoundDrawables(null, null, nav_up, null);
        mViewFilterBg.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            // Made visible before the in-animation starts, because an animation on a GONE view
            // would not be seen.
            targetView.setVisibility(View.VISIBLE);
            Animation am = AnimationUtils.loadAnimation(this, R.anim.setting_in);
            am.setAnimationListener(null);
            targetView.startAnimation(am);
        } else {
            Animation am = AnimationUtils.loadAnimation(this, R.anim.setting_out);
            targetView.startAnimation(am);
            am.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    targetView.setVisibility(View.GONE);
                }
            });
        }
    }

}
