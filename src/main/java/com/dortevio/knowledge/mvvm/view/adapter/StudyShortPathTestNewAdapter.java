/*
 * Lays out knowledge parts on at most two pages, each part a positioned view with a connector
 * image, plus one car image marking the current part. setData copies the parts, sets both page
 * flags from their part types, and then initDataList rebuilds mDataList in display order and
 * refreshes the adapter. Page 0 is view type 0 or 1 with one or three slots, page 1 is type 2 with
 * two slots, and onBindViewHolder reads each slot's bean by list index. getPrevPosition and
 * getNextPosition walk that slot grid, and taps on parts with a knowledgeId go to
 * IOnShortPathItemNewListener.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevio.conmonmodule.camera.utils.UIUtils;
import com.dortevio.conmonmodule.utils.DpiUtils;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.constant.StudyPathConstants;
import com.dortevio.knowledge.mvvm.bean.StudyShortPathNewBean;
import com.dortevio.knowledge.mvvm.view.view.StudyPathPartNewView;

import java.util.ArrayList;
import java.util.List;

/**
 * Each adapter position is one page whose background is sized to the screen. The slot views on it
 * are placed by margins taken from StudyPathConstants position tables, converted with
 * DpiUtils.getDpSize and shifted by getDiffSize/getDiffHeightSize for the slot index.
 */
public class StudyShortPathTestNewAdapter extends RecyclerView.Adapter<StudyShortPathTestNewAdapter.ShortPathViewHolder> {
    // 当前页面显示几列
    public static final int COLUMN_CONT = 2;
    public static final int PAGE_SECOND = 2;
    /**
     * Holds the parts in display order once setData has run; the constructor stores the caller's
     * list as given, without that reordering.
     */
    private List<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> mDataList;
    private Context mContext;
    /**
     * True only when setData found a PART_XUE or PART_ERROR entry and initDataList kept it because
     * PART_LIAN's knowledge state is 3; getItemCount reports 2 pages only when this is set.
     */
    private boolean mHasSecondPage = false; // 是否有第二页
    /**
     * Stays true unless a part whose type is below PART_LIAN appears before the first PART_XUE or
     * PART_ERROR entry; when true, the first page holds PART_LIAN alone.
     */
    private boolean mIsOnlyCe = true; // 是否只有测试
    private IOnShortPathItemNewListener mItemNewListener;
    /**
     * Part-type codes matched against getPartType(); setData and initDataList also use the literal
     * types 0 and 2, where 2 equals PART_XUE.
     */
    public static final int PART_POINT = 1;

    public static final int PART_XUE = 2;

    public static final int PART_LIAN = 3;

    public static final int PART_ERROR = 4;

    public static final int PART_CE = 5;

    public static final int PART_LAST = 6;

    public static final int PART_BOOK = 7;

    /**
     * Replaces the data and recomputes both page flags before initDataList reorders the list.
     * Example: types [1, 0, 3, 2, 4] clear mIsOnlyCe at the first entry and break at 2 with
     * hasSecondPage true, while types [3, 4] break at 4 with mIsOnlyCe still true.
     */
    public void setData(List<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> dataList) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        boolean hasSecondPage = false; // 是否有第二页
        mIsOnlyCe = true; // 是否只有测试
        // 首先判断有几页
        for (int i = 0; i < mDataList.size(); i++) {
            // The loop stops at the first PART_XUE or PART_ERROR entry, so a lower type that comes
            // after it does not clear mIsOnlyCe; type 2 is below PART_LIAN but is caught by this
            // first branch.
            if (mDataList.get(i).getPartType() == StudyShortPathTestNewAdapter.PART_XUE
                    || mDataList.get(i).getPartType() == StudyShortPathTestNewAdapter.PART_ERROR) {
                // 有第二页
                hasSecondPage = true;
                break;
            } else if (mDataList.get(i).getPartType() < StudyShortPathTestNewAdapter.PART_LIAN) {
                // 不只有测试
                mIsOnlyCe = false;
            }
        }
        // Assigned before initDataList, which resets it to false when PART_LIAN's knowledge state
        // is not 3.
        mHasSecondPage = hasSecondPage;

        // 数据初始化, 方便使用, 缺失的数据填充
        initDataList();
    }

    /**
     * May be null; both click handlers check for that before calling it.
     */
    public void setItemNewListener(IOnShortPathItemNewListener itemNewListener) {
        mItemNewListener = itemNewListener;
    }

    /**
     * Copies the parts but, unlike setData, leaves mHasSecondPage false and mIsOnlyCe true and
     * does not reorder, so until setData runs a non-empty list shows one page of view type 0 bound
     * to its first entry.
     */
    public StudyShortPathTestNewAdapter(Context context, List<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> dataList) {
        mContext = context;
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
    }

    /**
     * Here i is the view type from getItemViewType, not a position. It picks the background from
     * BG_ARRAY_NEW_NEW and the slot count: 1 for type 0 (PART_LIAN alone), 3 for type 1 (types 0,
     * 1 and PART_LIAN) and 2 for type 2 (types 2 and PART_ERROR), which matches how many beans
     * each page reads.
     */
    @Override
    public StudyShortPathTestNewAdapter.ShortPathViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent, so layout params declared on the layout's root are not
        // applied; onBindViewHolder sizes the background itself.
        View itemView = View.inflate(mContext, R.layout.item_study_short_path_new_test_new, null);
        StudyShortPathTestNewAdapter.ShortPathViewHolder holder = new StudyShortPathTestNewAdapter.ShortPathViewHolder(itemView);
        holder.imgBgId = StudyPathConstants.BG_ARRAY_NEW_NEW[i];
        holder.imgPartList = new ArrayList<>();
        holder.imgPartGangList = new ArrayList<>();
        int size = 3;
        if (i == 2) {
            size = 2;
        } else if (i == 0) {
            size = 1;
        }
        // Each slot adds a part view and a connector ImageView straight to the root, and both are
        // kept in parallel lists indexed by slot. The root must be a ViewGroup, and the
        // RelativeLayout.LayoutParams cast on the connectors in onBindViewHolder relies on it
        // being a RelativeLayout.
        for (int j = 0; j < size; j++) {
            StudyPathPartNewView imageItemView = new StudyPathPartNewView(mContext);
            holder.imgPartList.add(imageItemView);
            ((ViewGroup) itemView).addView(imageItemView);
            ImageView imageView = new ImageView(mContext);
            holder.imgPartGangList.add(imageView);
            ((ViewGroup) itemView).addView(imageView);
        }
        return holder;
    }

    /**
     * Here i is the adapter position, which is also the page number passed to the click listener.
     */
    @Override
    public void onBindViewHolder(StudyShortPathTestNewAdapter.ShortPathViewHolder holder, final int i) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(UIUtils.getScreenSize(mContext)[0], UIUtils.getScreenSize(mContext)[1]);
        holder.imgBg.setLayoutParams(layoutParams);
        holder.imgBg.setBackgroundResource(holder.imgBgId);

        // The car is hidden first and shown again only for a slot whose bean has a non-zero
        // isCurrentPart, so a rebound page does not keep a car left from earlier data.
        holder.imgCar.setVisibility(View.GONE);
        if (i == 0) {
            // Page 0 is type 0 or 1 depending on mIsOnlyCe; its beans are the first list entries,
            // read in slot order.
            int type = getItemViewType(i);

            for (int j = 0; j < holder.imgPartList.size(); j++) {
                StudyPathPartNewView imgPart = holder.imgPartList.get(j);
                int x = DpiUtils.getDpSize(mContext, StudyPathConstants.PART_POSITION_NEW_FIRST[j][0]);
                int y = DpiUtils.getDpSize(mContext, StudyPathConstants.PART_POSITION_NEW_FIRST[j][1]);

                // With the single-slot layout, the PART_POSITION_NEW_FIRST values just computed
                // are replaced by the one-slot table.
                if (type == 0) {
                    x = DpiUtils.getDpSize(mContext, StudyPathConstants.PART_POSITION_NEW_FIRST_ONE[0][0]);
                    y = DpiUtils.getDpSize(mContext, StudyPathConstants.PART_POSITION_NEW_FIRST_ONE[0][1]);
                }
                final StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean = mDataList.get(j);
                // 位置的调整
                imgPart.setViewPosition(x - StudyPathConstants.getDiffSize(j), y - StudyPathConstants.getDiffHeightSize(j));
                imgPart.setData(bean);
                imgPart.setImgType(bean.getPartType());
                // Any non-zero isCurrentPart draws the car at this slot; if several beans on a
                // page have it, the last slot processed wins, since showCar only moves the one car
                // view.
                if (bean.getIsCurrentPart() != 0) {
                    // 当前学习位置
                    if (type == 0) {
                        x = DpiUtils.getDpSize(mContext, StudyPathConstants.PART_POSITION_NEW_CAR_FIRST_ONE[0][0]);
                        y = DpiUtils.getDpSize(mContext, StudyPathConstants.PART_POSITION_NEW_CAR_FIRST_ONE[0][1]);

                        showCar(holder, x - StudyPathConstants.getDiffSize(j), y - StudyPathConstants.getDiffHeightSize(j), true);
                    } else {
                        x = DpiUtils.getDpSize(mContext, StudyPathConstants.PART_POSITION_NEW_CAR_FIRST[j][0]);
                        y = DpiUtils.getDpSize(mContext, StudyPathConstants.PART_POSITION_NEW_CAR_FIRST[j][1]);

                        showCar(holder, x - StudyPathConstants.getDiffSize(j), y - StudyPathConstants.getDiffHeightSize(j), true);
                    }
                }
                // A connector is drawn only for a part with a knowledgeId above 0; otherwise it is
                // set INVISIBLE, which also undoes VISIBLE from an earlier bind.
                if (bean.getKnowledgeId() > 0) {
                    final ImageView imgPartGang = holder.imgPartGangList.get(j);
                    imgPartGang.setVisibility(View.VISIBLE);
                    boolean isDonePose = false;
                    // A part counts as done when partState is above 0 and, for PART_LIAN, at least
                    // 3 or, for PART_ERROR, at least 2; any other type is done at 1. Example:
                    // PART_LIAN with state 2 stays undone, while PART_ERROR with state 2 is done.
                    if (bean.getPartState() > 0) {
                        if (bean.getPartType() == PART_LIAN) {
                            if (bean.getPartState() >= 3) {
                                isDonePose = true;
                            }
                        } else if (bean.getPartType() == PART_ERROR) {
                            if (bean.getPartState() >= 2) {
                                isDonePose = true;
                            }
                        } else {
                            isDonePose = true;
                        }
                        // Done and undone connectors use separate position tables and image
                        // arrays, indexed by slot j, or by row 0 of the one-slot tables.
                        if (isDonePose) {
                            if (type == 0) {
                                x = DpiUtils.getDpSize(mContext, StudyPathConstants.PART_POSITION_NEW_GANG_ONE_FIRST_DONE[0][0]);
                                y = DpiUtils.getDpSize(mContext, StudyPathConstants.PART_POSITION_NEW_GANG_ONE_FIRST_DONE[0][1]);
                            } else {
                                x = DpiUtils.getDpSize(mContext, StudyPathConstants.PART_POSITION_NEW_GANG_FIRST_DONE[j][0]);
                                y = DpiUtils.getDpSize(mContext, StudyPathConstants.PART_POSITION_NEW_GANG_FIRST_DONE[j][1]);
                            }
                            imgPartGang.setImageResource(StudyPathConstants.BG_ARRAY_GANG_DONE[j]);
                        } else {
                            if (type == 0) {
                                x = DpiUtils.getDpSize(mContext, StudyPathConstants.PART_POSITION_NEW_GANG_ONE_FIRST[0][0]);
                                y = DpiUtils.getDpSize(mContext, StudyPathConstants.PART_POSITION_NEW_GANG_ONE_FIRST[0][1]);
                            } else {
                                x = DpiUtils.getDpSize(mContext, StudyPathConstants.PART_POSITION_NEW_GANG_FIRST[j][0]);
                                y = DpiUtils.getDpSize(mContext, StudyPathConstants.PART_POSITION_NEW_GANG_FIRST[j][1]);
                            }
                            imgPartGang.setImageResource(StudyPathConstants.BG_ARRAY_GANG[j]);
                        }
                    } else {
                        if (type == 0) {
                            x = DpiUtils.getDpSize(mContext, StudyPathConstants.PART_POSITION_NEW_GANG_ONE_FIRST[0][0]);
                            y = DpiUtils.getDpSize(mContext, StudyPathConstants.PART_POSITION_NEW_GANG_ONE_FIRST[0][1]);
                        } else {
                            x = DpiUtils.getDpSize(mContext, StudyPathConstants.PART_POSITION_NEW_GANG_FIRST[j][0]);
                            y = DpiUtils.getDpSize(mContext, StudyPathConstants.PART_POSITION_NEW_GANG_FIRST[j][1]);
                        }
                        imgPartGang.setImageResource(StudyPathConstants.BG_ARRAY_GANG[j]);
                    }
                    // These params were created when the connector was added to the root in
                    // onCreateViewHolder; only the left and top margins are changed here.
                    RelativeLayout.LayoutParams gangParams = (RelativeLayout.LayoutParams) imgPartGang.getLayoutParams();
                    gangParams.setMargins(x - StudyPathConstants.getDiffSize(j),
                            y - StudyPathConstants.getDiffHeightSize(j), 0, 0);
                    imgPartGang.setLayoutParams(gangParams);

                } else {
                    holder.imgPartGangList.get(j).setVisibility(View.INVISIBLE);
                }
                // Captured so that the listener reports this slot's index. The bean's knowledgeId
                // is checked again at click time, so a part without one ignores taps.
                final int position = j;
                imgPart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bean.getKnowledgeId() > 0) {
                            if (mItemNewListener != null) {
                                mItemNewListener.onItemListener(bean, i, position);
                            }
                        }
                    }
                });
            }
        } else {
            // The page at position 1 always has two slots, and its beans are the last two list
            // entries whatever the list length.
            for (int j = 0; j < holder.imgPartList.size(); j++) {
                StudyPathPartNewView imgPart = holder.imgPartList.get(j);
                int x = DpiUtils.getDpSize(mContext, StudyPathConstants.PART_POSITION_NEW_SECOND[j][0]);

                int y = DpiUtils.getDpSize(mContext, StudyPathConstants.PART_POSITION_NEW_SECOND[j][1]);
                // Page two's parts are the last two list entries: 3 and 4 in the five-entry list,
                // or 1 and 2 when page one holds PART_LIAN alone.
                final StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean = mDataList.get(j + mDataList.size() - 2);
                // 位置的调整
                imgPart.setViewPosition(x - StudyPathConstants.getDiffSize(j), y - StudyPathConstants.getDiffHeightSize(j));
                imgPart.setData(bean);
                imgPart.setImgType(bean.getPartType());
                // The car position comes from the second-page car table, indexed by slot.
                if (bean.getIsCurrentPart() != 0) {
                    // 当前学习位置

                    x = DpiUtils.getDpSize(mContext, StudyPathConstants.PART_POSITION_NEW_CAR_SECOND[j][0]);
                    y = DpiUtils.getDpSize(mContext, StudyPathConstants.PART_POSITION_NEW_CAR_SECOND[j][1]);
                    showCar(holder, x - StudyPathConstants.getDiffSize(j), y - StudyPathConstants.getDiffHeightSize(j), true);
                }
                if (bean.getKnowledgeId() > 0) {
                    final ImageView imgPartGang = holder.imgPartGangList.get(j);
                    imgPartGang.setVisibility(View.VISIBLE);
                    boolean isDownPose = false;
                    if (bean.getPartState() > 0) {
                        if (bean.getPartType() == PART_LIAN) {
                            if (bean.getPartState() >= 3) {
                                isDownPose = true;
                            }
                        } else if (bean.getPartType() == PART_ERROR) {
                            if (bean.getPartState() >= 2) {
                                isDownPose = true;
                            }
                        } else {
                            isDownPose = true;
                        }
                        if (isDownPose) {
                            // Both branches on this page use the last connector image, at index
                            // BG_ARRAY_GANG.length - 1, rather than one image per slot.
                            imgPartGang.setImageResource(StudyPathConstants.BG_ARRAY_GANG_DONE[StudyPathConstants.BG_ARRAY_GANG.length - 1]);
                            x = DpiUtils.getDpSize(mContext, StudyPathConstants.PART_POSITION_NEW_GANG_SECOND_DONE[j][0]);

                            y = DpiUtils.getDpSize(mContext, StudyPathConstants.PART_POSITION_NEW_GANG_SECOND_DONE[j][1]);
                        } else {
                            imgPartGang.setImageResource(StudyPathConstants.BG_ARRAY_GANG[StudyPathConstants.BG_ARRAY_GANG.length - 1]);
                            x = DpiUtils.getDpSize(mContext, StudyPathConstants.PART_POSITION_NEW_GANG_SECOND[j][0]);

                            y = DpiUtils.getDpSize(mContext, StudyPathConstants.PART_POSITION_NEW_GANG_SECOND[j][1]);
                        }
                    } else {
                        imgPartGang.setImageResource(StudyPathConstants.BG_ARRAY_GANG[StudyPathConstants.BG_ARRAY_GANG.length - 1]);
                        x = DpiUtils.getDpSize(mContext, StudyPathConstants.PART_POSITION_NEW_GANG_SECOND[j][0]);

                        y = DpiUtils.getDpSize(mContext, StudyPathConstants.PART_POSITION_NEW_GANG_SECOND[j][1]);
                    }
                    RelativeLayout.LayoutParams gangParams = (RelativeLayout.LayoutParams) imgPartGang.getLayoutParams();
                    // Connector margins here use diff indices j + 3, so the two slots follow the
                    // three first-page slots in numbering, while the part view above uses j.
                    gangParams.setMargins(x - StudyPathConstants.getDiffSize(j + 3),
                            y - StudyPathConstants.getDiffHeightSize(j + 3), 0, 0);
                    imgPartGang.setLayoutParams(gangParams);

                } else {
                    holder.imgPartGangList.get(j).setVisibility(View.INVISIBLE);
                }
                final int position = j;
                imgPart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bean.getKnowledgeId() > 0) {
                            if (mItemNewListener != null) {
                                mItemNewListener.onItemListener(bean, i, position);
                            }
                        }
                    }
                });
            }
        }

    }

    @Override
    public int getItemCount() {
        // An empty list gives 0 pages; otherwise the result is 2 when mHasSecondPage is set, else
        // 1.
        return mDataList == null || mDataList.size() == 0 ? 0 : mHasSecondPage ? 2 : 1;
    }

    // 0、1 代表第1个页面, 2 代表第二个页面
    @Override
    public int getItemViewType(int position) {
        // Any position other than 0 maps to type 2; getItemCount never exceeds 2, so only page 1
        // gets it.
        if (position == 0) {
            return mIsOnlyCe ? 0 : 1;
        }
        return 2;
    }

    /**
     * Counts parts with a knowledgeId above 0, up to and including the first PART_LIAN entry.
     * Example: after setData, the list [0, 1, LIAN, XUE, ERROR] with ids 5, 0, 7, 8, 9 gives 2.
     */
    public int getFirstPageCount() {
        int count = 0;
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).getKnowledgeId() > 0) {
                count++;
            }
            if (mDataList.get(i).getPartType() == PART_LIAN) {
                break;
            }
        }
        return count;
    }

    /**
     * Builds the display list from the current mDataList before clearing it, because
     * getDataBeanByType reads mDataList. The result is PART_LIAN, preceded by types 0 and 1 when
     * mIsOnlyCe is false and followed by types 2 and PART_ERROR when PART_LIAN's knowledge state
     * is 3, giving 1, 3 or 5 entries.
     */
    private void initDataList() {
        List<StudyShortPathNewBean.DataBean.KnowledgePartVoListBean> realDataList = new ArrayList<>();
        if (!mIsOnlyCe) {
            realDataList.add(getDataBeanByType(0));
            realDataList.add(getDataBeanByType(1));
        }
        StudyShortPathNewBean.DataBean.KnowledgePartVoListBean partLianBean = getDataBeanByType(PART_LIAN);
        realDataList.add(partLianBean);
        // If the state is 3 but setData found neither PART_XUE nor PART_ERROR, the two beans are
        // still appended, yet mHasSecondPage stays false and they are not shown.
        if (partLianBean.getKnowledgeState() == 3) {
            // 可能显示第二页
            realDataList.add(getDataBeanByType(2));
            realDataList.add(getDataBeanByType(PART_ERROR));
        } else {
            mHasSecondPage = false;
        }
        mDataList.clear();
        mDataList.addAll(realDataList);
        // Signals a full change because both the entries and the page count may differ.
        notifyDataSetChanged();
    }

    /**
     * Returns a new bean built by the copy constructor from the first entry of the given type, so
     * later duplicates are ignored. With no match it returns a fresh bean on which only
     * setPartType is called.
     */
    private StudyShortPathNewBean.DataBean.KnowledgePartVoListBean getDataBeanByType(int type) {
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).getPartType() == type) {
                return new StudyShortPathNewBean.DataBean.KnowledgePartVoListBean(mDataList.get(i));
            }
        }
        // 如果没有缺省该type对应的内容
        StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean =
                new StudyShortPathNewBean.DataBean.KnowledgePartVoListBean();
        bean.setPartType(type);
        return bean;
    }

    /**
     * Holds one page's views. The slot lists are filled in onCreateViewHolder in parallel by slot
     * index, while imgBg and imgCar come from the inflated layout and imgBgId is chosen by view
     * type.
     */
    public static class ShortPathViewHolder extends RecyclerView.ViewHolder {
        List<StudyPathPartNewView> imgPartList;
        List<ImageView> imgPartGangList;
        ImageView imgCar;
        ImageView imgBg;
        int imgBgId;

        public ShortPathViewHolder(View itemView) {
            super(itemView);
            imgBg = (ImageView) itemView.findViewById(R.id.image_path_bg);
            imgCar = (ImageView) itemView.findViewById(R.id.img_car);
        }

        /**
         * Returns null for an index outside this page's slots.
         */
        public StudyPathPartNewView getImgPartList(int i) {
            if (i >= 0 && i < imgPartList.size()) {
                return imgPartList.get(i);
            }
            return null;
        }

        public ImageView getImageCar() {
            return imgCar;
        }
    }

    /**
     * Places the car by its top-left margins at the given pixel position and sets Z to 0.1 so it
     * draws above siblings at Z 0. The state list animator is cleared first so that it cannot
     * override that Z; isShow false only hides the car.
     */
    public void showCar(ShortPathViewHolder holder, int x, int y, boolean isShow) {
        if (isShow) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.getImageCar().getLayoutParams();
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;
            holder.getImageCar().setLayoutParams(layoutParams);

            holder.getImageCar().setStateListAnimator(null);
            holder.getImageCar().setZ(0.1f);
            holder.getImageCar().setVisibility(View.VISIBLE);
        } else {
            holder.getImageCar().setVisibility(View.GONE);
        }
    }

    /**
     * Copies the current x and y of a slot's part view, including any translation, and uses Z 1.
     * The position must be a valid slot on that holder, since getImgPartList returns null
     * otherwise.
     */
    public void showCar(ShortPathViewHolder holder, int position, boolean isShow) {
        if (isShow) {
            int x = (int) holder.getImgPartList(position).getX();
            int y = (int) holder.getImgPartList(position).getY();

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.getImageCar().getLayoutParams();
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;
            holder.getImageCar().setLayoutParams(layoutParams);

            holder.getImageCar().setStateListAnimator(null);
            holder.getImageCar().setZ(1f);
            holder.getImageCar().setVisibility(View.VISIBLE);
        } else {
            holder.getImageCar().setVisibility(View.GONE);
        }
    }

    // index 的 0 表示view的上一个view的页面位置
    // index 的 1 表示view的位置
    public int[] getPrevPosition(int preOldPage, int preOldIndex) {
        // Returns {page, index} of the slot before the given one, or {-1, -1} at page 0 slot 0.
        // Stepping back from slot 0 lands on slot 2 of the previous page, the last of the three
        // first-page slots. Example: (1, 0) gives {0, 2} and (0, 2) gives {0, 1}.
        int[] array = new int[2];
        if (preOldPage == 0 && preOldIndex == 0) {
            array[0] = -1;
            array[1] = -1;
        } else {
            if (preOldIndex == 0) {
                array[0] = preOldPage - 1;
                array[1] = 2;
            } else {
                array[0] = preOldPage;
                array[1] = preOldIndex - 1;
            }
            return array;
        }
        return array;
    }

    /**
     * Returns the following slot as {page, index}, or {-1, -1} for a page outside 0 to 1 or for
     * page 1 slot 1, the last of the two second-page slots. Example: (0, 2) gives {1, 0} and (0,
     * 0) gives {0, 1}.
     */
    public int[] getNextPosition(int nextOldPage, int nextOldIndex) {
        int[] array = new int[2];
        if (nextOldPage < 0 || nextOldPage > 1) {
            array[0] = -1;
            array[1] = -1;
        } else {
            if (nextOldPage == 0 && nextOldIndex == 2) {
                array[0] = nextOldPage + 1;
                array[1] = 0;
            } else if (nextOldPage == 1 && nextOldIndex == 1) {
                array[0] = -1;
                array[1] = -1;
            } else {
                array[0] = nextOldPage;
                array[1] = nextOldIndex + 1;
            }
            return array;
        }
        return array;
    }

    /**
     * Looks up PART_ICON at type + 1, so type -1 maps to index 0; a shifted index outside the
     * array leaves the image unchanged.
     */
    private void setPartImgSrc(int type, ImageView imageView) {
        int realType = type + 1;
        if (realType < StudyPathConstants.PART_ICON.length && realType >= 0) {
            imageView.setImageResource(StudyPathConstants.PART_ICON[realType]);
        }
    }

    /**
     * Receives the tapped part's bean, the page's adapter position and the slot index within that
     * page; only parts with a knowledgeId above 0 are reported.
     */
    public interface IOnShortPathItemNewListener {
        void onItemListener(StudyShortPathNewBean.DataBean.KnowledgePartVoListBean bean,
                            int page, int position);
    }

}
