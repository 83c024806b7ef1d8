/*
 * Backs a slide menu list of MenuInfo entries at two or three levels, chosen by MenuType at
 * construction. getView inflates or reuses a row, fills it through setListItemViewData, and gives
 * each new row a fixed width from the matching dimension. Leaf rows look up their knowledge point
 * by name for the adapter's subject and stage, and show its mastery rate as a circle level and a
 * text color. Non-leaf rows in a two-level menu ask the SelectFace given to setSlideSel which row
 * is selected, so setSlideSel must be called before such rows are drawn.
 */
package com.dortevio.knowledge.ui.test;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.knowledge.Utils;
import com.dortevio.knowledge.domain.MenuInfo;
import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.knowledge.util.PackKnowHelp;
import com.dortevio.knowledge.util.UserInfoConstant;
import com.dortevio.textpage.text.Html;

import java.util.ArrayList;
import java.util.List;

public class MenuListAdapter extends BaseAdapter{
	private static final String TAG = MenuListAdapter.class.getSimpleName(); 
	private int three_wid;
	private int two_wid;
	private static final int menuid=R.id.item_text;
	protected Context mContext;
	protected List<MenuInfo> mList=null;
	/**
	 * Position most recently passed to getView; it is only written, never read.
	 */
	private int mItemPos;
	
	/**
	 * Stage string passed on to PackKnowHelp and test_Statt; the constructor always overwrites
	 * this default.
	 */
	private String mStage="";
	private String msub;
	private long mlastClkFlash;
	private int mTwoSel;
	public enum MenuType{
		Menu_TWO,
		Menu_Three
	}
	private MenuType mtype;
	public interface SelectFace{
		/**
		 * A selection of -1 matches no row, since list positions start at 0, so no two-level row
		 * is highlighted.
		 */
		public static final int INVAILD_SELECTPOS=-1;
		public int getTwoSel();
	}
	private SelectFace msl;
	
	/**
	 * ttmsub is the subject used for knowledge lookups and mastery rates; the list starts empty
	 * and is filled through add or addAll.
	 */
	public MenuListAdapter(String ttmsub,Context c,MenuType mt,String stage) {
		mContext=c;
		mList=new ArrayList<MenuInfo>();
		two_wid=c.getResources().getDimensionPixelSize(R.dimen.slide_menutwo_wid);
		three_wid=c.getResources().getDimensionPixelSize(R.dimen.slide_menuthree_wid);
		mtype=mt;
		msub=ttmsub;
		mStage=stage;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public MenuInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Leaf rows are type 0 and others type 1, so a recycled view only goes back to a row of
		// the same kind, although both kinds inflate the same layout.
		return getItem(position).isLeaf()?0:1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		mItemPos=position;
		View rv=convertView;
		if(rv==null){
			rv=createV(parent);
		}
		setListItemViewData(position, rv);
		// A view inflated with a null parent has no LayoutParams, so each new row gets them once
		// here while recycled rows keep theirs; the width is two_wid for Menu_TWO and three_wid
		// otherwise, and the height wraps content.
		if(rv.getLayoutParams()==null){
			if(mtype==MenuType.Menu_TWO){
				Log.d(TAG, "===getLayoutParams222====null");
				AbsListView.LayoutParams ptwo=new AbsListView.LayoutParams(two_wid, AbsListView.LayoutParams.WRAP_CONTENT);
				rv.setLayoutParams(ptwo);
			}else{
				Log.d(TAG, "===getLayoutParams333====null");
				AbsListView.LayoutParams ptwo=new AbsListView.LayoutParams(three_wid, AbsListView.LayoutParams.WRAP_CONTENT);
				rv.setLayoutParams(ptwo);
			}
		}
		return rv;
	}
	/***
	 * Fills an item view with the entry's name, mastery level or selection state.
	 */
	private void setListItemViewData(int position, View rv) {
		TextView tv=null;
		ImageView arrow=null;
		ImageView circle=null;
		tv=(TextView)rv.findViewById(menuid);
		arrow=(ImageView)rv.findViewById(R.id.item_arrow);
		circle=(ImageView)rv.findViewById(R.id.item_circle);
		
		MenuInfo pif=getItem(position);
		String kname=pif.getName();
		// Names are parsed as HTML, so markup inside a name is rendered rather than shown as text.
		tv.setText(Html.fromHtml(kname));
		if(pif.isLeaf()){
			
			Log.d(TAG, "-=-=-=-=45455445 === "+msub+",==stage===="+mStage);
			Log.d("know_debug", TAG+"============kname===="+kname);
			KnowledgeEngine.Knowledge_attr KnowAtr = PackKnowHelp.getInstance(msub,mStage).getknowByname(kname);
			test_Statt(mStage,msub);
			String strId;
			// A name not found for this subject and stage leaves the id empty, and the mastery
			// rate is still requested for that empty id.
			if(KnowAtr ==null){
				strId = "";
				Log.d(TAG, "=======kid==error= "+strId);
			}else{
				strId = KnowAtr .pKnowledgeId;
			}
			
			Log.d(TAG, "=======kid=== "+strId);
			 int mast=Utils.getMasterRate(mContext,strId,msub);
			circle.setImageLevel(mast);
			circle.setVisibility(View.VISIBLE);
			arrow.setVisibility(View.GONE);
			
			// Mastery 1, 2 and 3 each pick their own color, and any other value, such as 0, falls
			// to color 04; for example a rate of 2 sets circle level 2 and color 02.
			int cid=0;
			if(mast==1){
				cid=R.color.menuleaf_txt_color_01;
			}else if(mast==2){
				cid=R.color.menuleaf_txt_color_02;
			}else if(mast==3){
				cid=R.color.menuleaf_txt_color_03;
			}else{
				cid=R.color.menuleaf_txt_color_04;
			}
			tv.setTextColor(mContext.getResources().getColor(cid));
		}else{
			if(mtype==MenuType.Menu_TWO){
				// The row whose position equals the SelectFace selection gets the select color and
				// arrow level 2; every other row gets the normal color and level 1.
				if(msl.getTwoSel()==position){
					tv.setTextColor(mContext.getResources().getColor(R.color.menuitem_txt_color_select));
					arrow.setImageLevel(2);
				}else{
					tv.setTextColor(mContext.getResources().getColor(R.color.menuitem_txt_color_normal));
					arrow.setImageLevel(1);
				}
				arrow.setVisibility(View.VISIBLE);
				circle.setVisibility(View.GONE);
			}else{
				// In a three-level menu a non-leaf row only gets this background; its text color
				// and icons are not set here.
				rv.setBackgroundResource(R.drawable.menu_one_slide_bg);
			}
		}
	}
	
	private View createV(ViewGroup parent) {
		return createItemV();
	}

	private View createItemV() {
		View rv=LayoutInflater.from(mContext).inflate(R.layout.menuitem_layout, null);
		// this sample, do not use holder
		return rv;
	}
	/**
	 * Null items and null lists are ignored; add, addAll and clear change only the backing list
	 * and send no change notification from here.
	 */
	public void add(MenuInfo item){
		if(item!=null)
			mList.add(item);
	}
	public void addAll(List<MenuInfo> itemlist){
		if(itemlist!=null)
			mList.addAll(itemlist);
	}
	public void clear(){
		mList.clear();
	}
	
	private void log(Object msg){
		if(msg==null){
			Log.i(TAG, "null");
		}else
			Log.i(TAG, msg.toString());
	}

	public void setSlideSel(SelectFace ss) {
		msl=ss;
	}
	/**
	 * Maps the stage string to a XueDuan constant, or -1 when it matches none of the four values,
	 * and logs that result plus a marker for the subject branch; nothing is returned or stored.
	 */
	private void test_Statt(String stat,String sub){
		int st_i=-1;
if(stat.equals("\u5b66\u524d")) {
			
			st_i = UserInfoConstant.XueDuan.xuelingQian;
		}else if(stat.equals("\u5c0f\u5b66")){
			st_i = UserInfoConstant.XueDuan.xiaoxue;
		}else if(stat.equals("\u521d\u4e2d")){
			st_i = UserInfoConstant.XueDuan.chuzhong;
		}else if(stat.equals("\u9ad8\u4e2d")){
			st_i = UserInfoConstant.XueDuan.gaozhong;
		}else{
			Log.e("know_error", "======stat error =====");
			
		}
		Log.e("know_error", "======stat ====="+st_i);
		
		if(sub.equals("\u6570\u5b66")){
			Log.e("know_debug", "====sub ===11==");
		}else if(sub.equals("\u8bed\u6587")){
			Log.e("know_debug", "====sub ===2323==");
		}else if(sub.equals("\u82f1\u8bed")){
			Log.e("know_debug", "====sub ==5656==");
		}else{
			Log.e("know_debug", "====sub ==1011==");
		}
	}
}
