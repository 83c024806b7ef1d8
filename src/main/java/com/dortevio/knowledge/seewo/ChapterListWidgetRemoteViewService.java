/*
 * Feeds the rows of a chapter-list widget from a flattened chapter tree held in one static list.
 * The service hands each bound list a new factory, and every factory reads the same static
 * sDataList on each getCount and getViewAt call, so rows reflect whatever that list holds at that
 * moment. Leaf rows get a fill-in intent carrying their position and names for click handling.
 * Branch rows show an expand arrow instead.
 */
package com.dortevio.knowledge.seewo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.conmonmodule.view.treerecyclerview.TreeNode;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.mvvm.bean.ChapterItemBean;

import java.util.ArrayList;
import java.util.List;

public class ChapterListWidgetRemoteViewService extends RemoteViewsService {

    private static final String TAG = "CLWRemoteViewsService";

    @Override
    public void onCreate() {
        KLog.w("service onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        KLog.w("service onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        KLog.w("service onDestroy");
        super.onDestroy();
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        KLog.w("service onGetViewFactory");
        // The intent is passed to the factory but the factory ignores it, so all widget IDs get
        // the same data.
        return new ListWidgetRemoteViewsFactory(this.getApplicationContext(), intent);
    }

    /**
     * 章节列表 appWidget 的数据提供者，不区分 AppwidgetId
     */
    public static class ListWidgetRemoteViewsFactory implements RemoteViewsFactory {

        private Context mContext;
        /**
         * Shared by all factory instances and widget IDs. It is read in place, not copied, so
         * changes made elsewhere show on the next getCount and getViewAt calls.
         */
        public static List<TreeNode> sDataList = new ArrayList<>();

        public ListWidgetRemoteViewsFactory(Context context, Intent intent) {
            mContext = context;
        }

        @Override
        public void onCreate() {
            KLog.w("Factory onCreate");
        }

        @Override
        public void onDataSetChanged() {
            Log.i(TAG, "Factory onDataSetChanged");
        }

        @Override
        public void onDestroy() {
          KLog.w("Factory onDestroy");
        }

        @Override
        public int getCount() {
            Log.i(TAG, "Factory getCount");
            return sDataList.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            // Guards against the list shrinking between the host's getCount call and this call.
            if (position < 0 || position >= sDataList.size()) return null;

            TreeNode treeNode = sDataList.get(position);
            // Assumes every node's content is a ChapterItemBean. Any other type throws
            // ClassCastException.
            ChapterItemBean chapterItemBean = (ChapterItemBean) treeNode.getContent();


            RemoteViews rv = new RemoteViews(mContext.getPackageName(),
                    R.layout.layout_chapter_list_item_widget);
            if(treeNode.isLeaf()){
                //叶子节点
                if(treeNode.isHasTwoParent()){
                    rv.setViewVisibility(R.id.iv_arrow_sw, View.INVISIBLE);
                    rv.setViewVisibility(R.id.iv_arrow_sw2, View.INVISIBLE);
                }else {
                    rv.setViewVisibility(R.id.iv_arrow_sw, View.GONE);
                    rv.setViewVisibility(R.id.iv_arrow_sw2, View.INVISIBLE);
                }

                // Locked leaves get the accent color, and unlocked leaves get a translucent black.
                if (treeNode.isLocked()) {
                    rv.setTextColor(R.id.tv_item_name, Color.parseColor("#FF925C"));
                } else {
                    rv.setTextColor(R.id.tv_item_name, Color.parseColor("#99000000"));
                }

                // Writes the parent's name into the leaf's own bean as its module name, so the
                // fill-in extra below can carry it. This changes the shared bean, not a copy.
                if(treeNode.getParent() != null && treeNode.getParent().getContent() != null){
                    ChapterItemBean chapterItemBeanParent = (ChapterItemBean)treeNode.getParent().getContent();
                    if(chapterItemBeanParent != null && !TextUtils.isEmpty(chapterItemBeanParent.getName())){
                        chapterItemBean.setMoudleName(chapterItemBeanParent.getName());
                    }
                }


                // Fill-in extras are merged into the list's pending-intent template on click. The
                // receiver's FROM_CLICK_CHAPTER_LIST_ITEM branch reads POSITION from the merged
                // intent.
                Intent fillInIntent = new Intent();
                fillInIntent.putExtra(AppWidgetProcessReceiver.POSITION, position);
                fillInIntent.putExtra("ModuleName", chapterItemBean.getMoudleName());
                fillInIntent.putExtra("ChapterName", chapterItemBean.getName());
                fillInIntent.putExtra("book_name",chapterItemBean.getBookName());

                rv.setOnClickFillInIntent(R.id.ll_item_root, fillInIntent);
            }else {
                //非叶子节点
                if(treeNode.isFirstLevel()){
                    rv.setViewVisibility(R.id.iv_arrow_sw, View.GONE);
                    rv.setViewVisibility(R.id.iv_arrow_sw2, View.VISIBLE);
                }else {
                    rv.setViewVisibility(R.id.iv_arrow_sw, View.INVISIBLE);
                    rv.setViewVisibility(R.id.iv_arrow_sw2, View.VISIBLE);
                }
                rv.setTextColor(R.id.tv_item_name, Color.parseColor("#CC000000"));
            }
            // The name may contain HTML markup, which is rendered rather than shown as raw text.
            rv.setTextViewText(R.id.tv_item_name, Html.fromHtml(chapterItemBean.getName()));

            return rv;
        }

        @Override
        public RemoteViews getLoadingView() {
            return new RemoteViews(mContext.getPackageName(), R.layout.layout_item_widget_loading);
        }

        @Override
        public int getViewTypeCount() {
            // Every row, leaf or branch, inflates the same layout.
            return 1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            // IDs are row positions, so after the list changes the same ID can refer to a
            // different chapter.
            return false;
        }

    }

    }
