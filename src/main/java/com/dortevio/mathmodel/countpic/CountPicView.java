/*
 * Runs an interactive counting board: setPath parses a picture file, takes its first quest,
 * inflates a layout from the separate "com.dortevio.res" package, fills a scrollable column of
 * type tiles with counters, and places picture views on a relative layout. In question type 2,
 * pictures start half transparent and the tiles are drag sources: a copy dropped onto a faded
 * picture of the same type makes it opaque, lowers that tile's count and is removed. In every
 * other type, pictures are dragged onto their own tile to raise its count, or snap back if dropped
 * elsewhere. Selection lives in each PicView's on-ctrl flag, picList order mirrors drawing order,
 * and the constructor must run before setPath.
 */
package com.dortevio.mathmodel.countpic;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.mathmodel.Utils;
import com.dortevio.mathmodel.parser.CountPicParser;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CountPicView extends LinearLayout{
	private final String TAG = "CountPicView";
	private String path;
	CountPicParser parser;
	CountPicParser.CountPicQuest quest;

	private Resources res;
	private Context resContext;
	
	private Context context;
	
	private TypeView[] picTypeList;
	private ImageView[] picTypeBtnList;
	private TextView[] picTypeTextList;
	/**
	 * Per-type counter shown on the tiles: in question type 2 it starts from everyPicTypeCount and
	 * goes down, otherwise it starts at 0 and goes up.
	 */
	private int[] picTypeCount;
	private MyScrollView scroolview_type;
	private LinearLayout picTypeLy;

	/**
	 * List order equals child order in piclayout because reAddPicView re-adds children in list
	 * order; setOnCtrlPicView keeps at most one entry selected.
	 */
	private List<PicView> picList;

	/**
	 * Once a tile's count reaches this value, touching it creates no new copy and only clears the
	 * selection.
	 */
	private int typeMaxLayoutCount = 10;

	
	ViewGroup countpicview;
	RelativeLayout piclayout;
	ViewGroup toolBar;
	ImageButton btn_up, btn_down, btn_magnify, btn_reduction, btn_del;
	private ImageButton btn_scroll_up,btn_scroll_down;
	
	private LinearLayout ll_type;
	
	/**
	 * Size in dip of the default drop box; init converts both sides to pixels for
	 * layoutBoxDefRect.
	 */
	private final static int layoutBoxRight = 470;
	private final static int layoutBoxBottom = 367;
	
	private Rect layoutBoxDefRect;
	/**
	 * Read by picViewAtLayoutBox; setQuest makes it refer to the same Rect object as
	 * layoutBoxDefRect, so changing one changes the other.
	 */
	private Rect layoutBoxRect = new Rect();
	
	public CountPicView(Context context) {
		super(context);
		CountPicViewInit(context);
	}
	
	public CountPicView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    CountPicViewInit(context);
	}

	public CountPicView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    CountPicViewInit(context);
	}
	
	/**
	 * If the "com.dortevio.res" package is missing, res and resContext stay null, and init relies
	 * on both.
	 */
	private void CountPicViewInit(Context context){			
		this.context = context;
		try {
			// The layout and drawables come from this other package's context, so every later
			// inflate and getDrawable goes through resContext and res.
			resContext = context.createPackageContext("com.dortevio.res", Context.CONTEXT_IGNORE_SECURITY);
			res = resContext.getResources();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Entry point that builds the whole view; nothing is inflated or listened to until it runs.
	 */
	public void setPath(String path){
		this.path = path;
		init();
	}
	
	private void init(){
		// Without the resource package the method stops here, so findView and setListening never
		// run and the view stays empty.
		if (resContext == null) {
			return;
		}
		
		layoutBoxDefRect = new Rect(0,0,Utils.dip2px(context,layoutBoxRight), Utils.dip2px(context, layoutBoxBottom)); 
		
		parser = new CountPicParser(path, context);
		// Must come before findView, which sizes every tile array from quest.
		setQuest(0);
		
		addView(LayoutInflater.from(resContext).inflate(R.layout.countpic, null));
		
		findView();		
		setListening();
	}
	
	/**
	 * An index past the end, or a missing parser or quest list, returns without touching quest or
	 * layoutBoxRect.
	 */
	private  void 	setQuest(int i){
		if(parser == null){
			return;
		}
		
		if(parser.questList == null){
			return;
		}
		
		if(i >= parser.questList.size()){
			return;
		}
		
		quest = parser.questList.get(i);
		
		ArrayList<CountPicParser.ThePic> picsList = quest.picsList;
		
		if(picsList != null){
			for(int j = 0; j < picsList.size(); j++){
				CountPicParser.ThePic p = picsList.get(j);
				// Sizes and start positions are converted from dip to pixels in place on the
				// parser's objects.
				p.picWidth = Utils.dip2px(context, p.picWidth);
				p.picHeight = Utils.dip2px(context, p.picHeight);
				p.initX = Utils.dip2px(context, p.initX);
				p.initY = Utils.dip2px(context, p.initY);
				// Scaled after the conversion so each bitmap's pixel size matches picWidth and
				// picHeight.
				p.bitmap = Bitmap.createScaledBitmap(p.bitmap, p.picWidth, p.picHeight, true);
			}
		}	
		layoutBoxRect = layoutBoxDefRect;
	}
	
	private void findView(){
		countpicview = (ViewGroup) findViewById(R.id.countpic);
		piclayout = (RelativeLayout) findViewById(R.id.piclayout);
		toolBar = (ViewGroup)findViewById(R.id.tool);
		// The toolbar starts hidden, but its buttons still get listeners and enable states below.
		toolBar.setVisibility(View.GONE);
		btn_up = (ImageButton) findViewById(R.id.btn_up);
		btn_down = (ImageButton) findViewById(R.id.btn_down);
		btn_magnify = (ImageButton) findViewById(R.id.btn_dafuduo);
		btn_reduction = (ImageButton) findViewById(R.id.btn_xiaofuduo);
		btn_del = (ImageButton) findViewById(R.id.btn_suodiao);
		
		btn_scroll_up = (ImageButton) findViewById(R.id.btn_scroll_up);
		btn_scroll_down = (ImageButton) findViewById(R.id.btn_scroll_down);
		
		ll_type = (LinearLayout) findViewById(R.id.linerlayout_type);
		

		// All four arrays are indexed by type number, so pic_Bitmap, everyPicTypeCount and
		// pic_name must be no longer than picTypeCount.
		picTypeList = new TypeView[quest.picTypeCount];
		picTypeBtnList = new ImageView[quest.picTypeCount];
		picTypeTextList = new TextView[quest.picTypeCount];
		picTypeCount = new int[quest.picTypeCount];
		
		

		// The scroll view is built in code inside ll_type; its scrollY is later subtracted to map
		// tile positions into on-screen positions.
		scroolview_type = new MyScrollView(context);
		scroolview_type.setVerticalScrollBarEnabled(false);
		ll_type.addView(scroolview_type);


		picTypeLy = new LinearLayout(context);
		picTypeLy.setOrientation(VERTICAL);
		scroolview_type.addView(picTypeLy);

		// One LayoutParams object is shared by all tiles, each getting a 2 dip top margin.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		for(int i = 0; i < quest.picTypeCount; i++){	
			picTypeList[i] = new TypeView(context);
			
			picTypeList[i].setType(i);
			lp1.topMargin = Utils.dip2px(context,2);
			picTypeList[i].setLayoutParams(lp1);
			picTypeLy.addView(picTypeList[i]);
		}
		
		for(int i = 0; i < picTypeList.length; i++){		
			picTypeList[i].setBackgroundDrawable(res.getDrawable(R.drawable.picview_type_bg));
			picTypeBtnList[i] = picTypeList[i].getCountpic_type_pic();
			picTypeTextList[i] = picTypeList[i].getCountpic_type_textview();
		}
		
		for(int i = 0; i < quest.pic_Bitmap.length; i++){					
			picTypeBtnList[i].setImageBitmap(quest.pic_Bitmap[i]);
		}
		
		// Question type 2 starts each counter at the quest's given amount; every other type starts
		// at zero.
		for(int i = 0; i < quest.everyPicTypeCount.length; i++){
			if(quest.questiontype == 2){
				picTypeCount[i] = quest.everyPicTypeCount[i];
			}else{
				picTypeCount[i] = 0;
			}
		}
		
		setTypePicText();
		
		if(quest.bgImage != null){
			ImageView bg = new ImageView(context);
			// The background is scaled to bgImgWidth and bgImgHeight as given and placed by
			// margins, without the dip conversion applied to pictures.
			Bitmap matrixBitmap = Bitmap.createScaledBitmap(quest.bgImage, quest.bgImgWidth, quest.bgImgHeight, true);
			bg.setImageBitmap(matrixBitmap);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = quest.bg_x;
			lp.topMargin = quest.bg_y;
			bg.setLayoutParams(lp);
			piclayout.addView(bg);
		}
		
		picList = new LinkedList<PicView>();
		
		// In question type 2 these pictures are faded targets with no touch listener; otherwise
		// each one is draggable.
		if(quest.pics != null){
			for(int i = 0; i < quest.pics.length; i++){
				PicView pic = new PicView(context, quest, quest.pics[i]);
				if(quest.questiontype == 2){
					pic.setMyAlpha(0.5f);
				}
				picList.add(pic);
				piclayout.addView(pic);
				if(quest.questiontype != 2){
					pic.setOnTouchListener(new PicViewTouchListener());
				}
			}
		}
		
	}
	
	private void setListening(){
		btn_up.setOnClickListener(new BottonClickListener());
		btn_down.setOnClickListener(new BottonClickListener());
		btn_magnify.setOnClickListener(new BottonClickListener());
		btn_reduction.setOnClickListener(new BottonClickListener());
		btn_del.setOnClickListener(new BottonClickListener());
		
		
		btn_scroll_up.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons move the type column by a fixed 364 pixels, up adding to the scroll
				// offset and down subtracting.
				scroolview_type.scrollBy(0, 364);
			}
		});
		
		btn_scroll_down.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				scroolview_type.scrollBy(0, -364);				
			}
		});
		
		// Only in question type 2 do tiles act as drag sources.
		if (quest.questiontype == 2){
			for(int i = 0; i < quest.picTypeCount; i++){			
				picTypeList[i].setOnTouchListener(new TypePicTouchListener());
			}
		}
		
		// Nothing is selected yet, so these set the toolbar buttons to their no-selection states.
		setHierarchyBtnAble();
		setMatrixBtnAble();
		setDelBtnAble();
	}
	
	/**
	 * Drags a new copy out of a tile: DOWN creates and selects it, MOVE forwards to the copy, UP
	 * drops it through PicViewTouchUp.
	 */
	private class TypePicTouchListener implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				ViewParent p = v.getParent();
				if (p != null) {
					Log.i("sfdfds", "requestDisallowInterceptTouchEvent....");
					// Stops the scrolling parent from taking over the gesture as a scroll while a
					// copy is dragged.
					p.requestDisallowInterceptTouchEvent(true);
				} else {
					Log.i("sfdfds", "parent == null");
				}
				Log.i(TAG,"TypePicTouchListener ACTION_DOWN");
				TypeView pic = (TypeView)v;
				int type = pic.getType();
				
				if(picTypeCount[type] >= typeMaxLayoutCount){
					setOnCtrlPicView(null);
					break;
				}
				
				Bitmap bitmap = quest.pic_Bitmap[type];				
				// Event coordinates are tile-relative, so the tile and column offsets are added
				// and half the bitmap subtracted to centre it under the finger; e.g. touch x 40,
				// tile left 0, ll_type left 600, width 80 gives x = 600.
				int x = (int)(event.getX()+ ll_type.getLeft() + v.getLeft()-bitmap.getWidth()/2);
				int y = (int)(event.getY()+ ll_type.getTop() + v.getTop()-bitmap.getHeight()/2) - scroolview_type.getScrollY();
				PicView pv = new PicView(v.getContext(), quest ,type, x, y);
				picList.add(pv);
				piclayout.addView(pv);
				pv.setOnTouchListener(new PicViewTouchListener());
				// The rest of the gesture keeps arriving at the tile, so raw screen coordinates
				// are the frame the tile and the new PicView share.
				pv.setHisTouch((int)event.getRawX(),(int)event.getRawY());
				setOnCtrlPicView(pv);
				break;
				
			case MotionEvent.ACTION_UP:
				Log.i(TAG, "TypePicTouchListener ACTION_UP");
				// The selected picture here is the copy created on DOWN, or none if the tile was
				// at its cap.
				PicView pv1 = getOnCtrlPicView();
				if (pv1 != null){
					PicViewTouchUp(pv1);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				Log.i(TAG, "TypePicTouchListener ACTION_MOVE xxx");
				PicView pv2 = getOnCtrlPicView();
				if(pv2 != null){
					pv2.onMoveHandle(event);
				}
		        break;
			}
			// Consuming every event keeps later MOVE and UP events coming to this listener.
			return true;
		}
	}
	
	/**
	 * Drags an existing picture: DOWN records the start and selects it, MOVE moves it, UP decides
	 * where it landed.
	 */
	private class PicViewTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			PicView pv = (PicView)v;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
		        ViewParent p = v.getParent();
		        if (p != null){
		        	Log.i("sfdfds","requestDisallowInterceptTouchEvent....");
		        	p.requestDisallowInterceptTouchEvent(true);
		        }else{
		        	Log.i("sfdfds","parent == null");
		        }						
				pv.setHisTouch((int)event.getRawX(),(int)event.getRawY());
				setOnCtrlPicView(pv);
		        break;
			case MotionEvent.ACTION_UP:
				PicViewTouchUp(pv);	
		        break;
			case MotionEvent.ACTION_MOVE:
				pv.onMoveHandle(event);
		        break;
			// Scroll events are only logged.
			case MotionEvent.ACTION_SCROLL:
				Log.i(TAG, "PicViewTouchListener ACTION_SCROLL");
		        break;
			}
			return true;
		}
	}
	
	/**
	 * Resolves a drop, relying on the dropped picture still being the selected one, since
	 * delOnCtrlPicView removes whichever is selected.
	 */
	private void PicViewTouchUp(PicView pv){
		if(quest.questiontype == 2){
			// Finds a still-faded picture of the same type that overlaps the copy; without a match
			// the copy is just removed.
			int index = picViewAtRightUp(pv);
			Log.i(TAG, "index="+index);
			if( index > -1){
				picList.get(index).setMyAlpha(1f);
				picTypeCount[pv.type]--;
				setTypePicText();
				delOnCtrlPicView();
				// A tile whose count reaches zero stops responding to touch, so no further copies
				// can be made from it.
				if(picTypeCount[pv.type] <= 0){
					picTypeList[pv.type].setOnTouchListener(null);
				}
				
			}else{
				delOnCtrlPicView(); 
			}
		}else{
			// A picture whose centre lands inside its own tile is counted and removed; otherwise
			// its translation is reset to the start position.
			if(picViewAtTheRightType(pv)){	
				picTypeCount[pv.type]++;
				setTypePicText();
				delOnCtrlPicView();
			}else{				
				pv.setTranslationX(pv.getInitX());
				pv.setTranslationY(pv.getInitY());
				pv.cleanHisTouch();
			}
		}
		
	}
	
	//图片选中/////
	public int getOnCtrlPicViewIndex(){
		// Linear scan returning the first selected index, or -1 when nothing is selected.
		for(int i = 0; i < picList.size(); i++){
			PicView pv = picList.get(i);
			if(pv.getOnCtrl()){
				Log.i(TAG,"getOnCtrlPicViewIndex:"+i);
				return i;
				
			}
			
		}
		Log.i(TAG,"getOnCtrlPicViewIndex:"+-1);
		return -1;
	}
	
	public PicView getOnCtrlPicView(){
		for(int i = 0; i < picList.size(); i++){
			PicView pv = picList.get(i);
			if(pv.getOnCtrl()){
				return pv;
			}
		}
		return null;
	}
		
	/**
	 * Selects tp and deselects every other picture; null clears all, then the three button groups
	 * are refreshed.
	 */
	public void setOnCtrlPicView(PicView tp){
		for(int i = 0; i < picList.size(); i++){
			PicView pv = picList.get(i);
			if(tp != null && pv == tp){				
					pv.setOnCtrl(true);
			}else{
				pv.setOnCtrl(false);
			}
		}	
		setHierarchyBtnAble();
		setMatrixBtnAble();
		setDelBtnAble();
	}
	
	//改变图片层级////
	public boolean canUpOnCtrlPicView(){
		int index = getOnCtrlPicViewIndex();
		if(index < 0){
			return false;
		}
		// Raising is possible only while the selected picture is not already last, i.e. drawn on
		// top.
		return (index == picList.size() - 1) ? false:true;
	}
	
	/**
	 * Swaps the selected picture with the next one; e.g. [A,B,C] with B selected becomes [A,C,B],
	 * so B draws over C.
	 */
	public void upOnCtrlPicView(){
		int index = getOnCtrlPicViewIndex();
		if(index == picList.size() - 1){
			return;
		}
		PicView pv1 = picList.get(index);
		PicView pv2 = picList.get(index + 1);
		picList.remove(pv1);
		picList.remove(pv2);
		picList.add(index, pv2);
		picList.add(index+1, pv1);
		reAddPicView();
	}
	
	public boolean canDownOnCtrlPicView(){
		int index = getOnCtrlPicViewIndex();
		if(index < 0){
			return false;
		}
		return (index == 0) ? false:true;
	}
	
	/**
	 * Mirror of the raise: [A,B,C] with B selected becomes [B,A,C].
	 */
	public void downOnCtrlPicView(){
		int index = getOnCtrlPicViewIndex();
		if(index == 0){
			return;
		}
		PicView pv1 = picList.get(index);
		PicView pv2 = picList.get(index - 1);
		picList.remove(pv1);
		picList.remove(pv2);
		picList.add(index - 1, pv1);
		picList.add(index, pv2);
		reAddPicView();
	}
	
	private void setHierarchyBtnAble(){
		btn_up.setEnabled(canUpOnCtrlPicView());
		btn_down.setEnabled(canDownOnCtrlPicView());
	}
	
	/**
	 * Removing then re-adding every picture makes piclayout's child order match picList, so later
	 * entries draw on top; the background image stays first.
	 */
	private void reAddPicView(){
		for(int i = 0; i < picList.size(); i++){
			piclayout.removeView(picList.get(i));
		}
		for(int i = 0; i < picList.size(); i++){
			piclayout.addView(picList.get(i));
		}
	}
		
	//放大缩小////
	public boolean canMatrixUpOnCtrlPicView(){
		// Zoom checks and steps are delegated to the selected picture's matrix level, and setImage
		// redraws it after a change.
		PicView pv = getOnCtrlPicView();
		if(pv == null){
			return false;
		}
		return pv.canUpMatrixLevel();
	}
	
	public void upMatrixOnCtrlPicView(){
		PicView pv = getOnCtrlPicView();
		if(pv == null){
			return;
		}
		if(pv.canUpMatrixLevel()){
			pv.upMatrixLevel();
			pv.setImage();
		}
	}
	
	public boolean canMatrixDownOnCtrlPicView(){
		PicView pv = getOnCtrlPicView();
		if(pv == null){
			return false;
		}
		return pv.canDownMatrixLevel();
	}
	
	public void downMatrixOnCtrlPicView(){
		PicView pv = getOnCtrlPicView();
		if(pv == null){
			return;
		}
		if(pv.canDownMatrixLevel()){
			pv.downMatrixLevel();
			pv.setImage();
		}
		
	}
	
	private void setMatrixBtnAble(){
		btn_magnify.setEnabled(canMatrixUpOnCtrlPicView());
		btn_reduction.setEnabled(canMatrixDownOnCtrlPicView());
	}
	
	//删除图片///
	public boolean canDelOnCtrlPicView(){
		// Delete is enabled whenever any picture is selected.
		int index = getOnCtrlPicViewIndex();
		return (index >= 0) ? true:false;
	}
	
	public void delOnCtrlPicView(){
		int index= getOnCtrlPicViewIndex();
		if(index < 0){
			return;
		}
		// Removed from both the layout and the list so the two stay in step.
		piclayout.removeView(picList.get(index));
		picList.remove(index);
	}
	
	private void setDelBtnAble(){
		btn_del.setEnabled(canDelOnCtrlPicView());
	}
	
	/**
	 * Tests whether the picture's centre lies strictly inside layoutBoxRect; e.g. left 100,
	 * translation 30 and visible width 60 give x = 160.
	 */
	public boolean picViewAtLayoutBox(PicView pic){
		Rect rect = new Rect(); 		
		pic.getLocalVisibleRect(rect);
		int x = pic.getLeft() + (int)pic.getTranslationX();
		int y = pic.getTop() + (int)pic.getTranslationY();
		
		x += rect.right/2;
		y += rect.bottom/2;
		return (x>layoutBoxRect.left && x<layoutBoxRect.right && y>layoutBoxRect.top && y<layoutBoxRect.bottom);
	}
	
	public int picViewAtRightUp(PicView pv){
		// The loop stops before the last entry, where TypePicTouchListener appends the dragged
		// copy, so it is not matched with itself; only faded pictures qualify.
		for(int i=0; i<picList.size()-1; i++){
			if(isIntersect(pv,picList.get(i)) && (picList.get(i).getMyAlpha() < 1f)){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Pictures of different types never intersect; otherwise the boxes from position plus
	 * translation overlap when max of the minimums is at most the min of the maximums, so touching
	 * edges count, e.g. spans 0–50 and 50–100 give 50 ≤ 50.
	 */
	public boolean isIntersect(PicView picView01, PicView picView02){
		
		if(picView01.getType() != picView02.getType()){
			return false;
		}	
		int minx1 = picView01.getLeft() + (int)picView01.getTranslationX();
		int miny1 = picView01.getTop() + (int)picView01.getTranslationY();
		int maxx1 = minx1 + picView01.getWidth();
		int maxy1 = miny1 + picView01.getHeight();
		
		int minx2 = picView02.getLeft() + (int)picView02.getTranslationX();
		int miny2 = picView02.getTop() + (int)picView02.getTranslationY();
		int maxx2 = minx2 + picView02.getWidth();
		int maxy2 = miny2 + picView02.getHeight();
		
		int minx = Math.max(minx1, minx2);
		int miny = Math.max(miny1, miny2);
		int maxx = Math.min(maxx1, maxx2);
		int maxy = Math.min(maxy1, maxy2);
		return ((minx <= maxx) && (miny <= maxy));
	}
	
	public boolean picViewAtTheRightType(PicView picView){
		
		Rect rect = new Rect();
		
		ViewGroup type = picTypeList[picView.type];
		
		type.getLocalVisibleRect(rect);
		// Left and top are replaced with the tile's position in this view, minus the column's
		// scroll, and right and bottom shifted by them; e.g. tile left 10, ll_type left 600, width
		// 200 gives 610 to 810.
		rect.left = type.getLeft()+ll_type.getLeft();
		rect.top = type.getTop()+ll_type.getTop()- scroolview_type.getScrollY();

		rect.right += rect.left;
		rect.bottom += rect.top;
		Log.i(TAG, "Rect l:"+rect.left+",t:"+rect.top+",r:"+rect.right+",b:"+rect.bottom);
		
		Rect picRect = new Rect();
		picView.getLocalVisibleRect(picRect);
		int x = picView.getLeft() + (int)picView.getTranslationX();
		int y = picView.getTop() + (int)picView.getTranslationY();
		// Half the visible size is added to reach the picture's centre, which must lie strictly
		// inside the tile.
		x += picRect.right/2;
		y += picRect.bottom/2;
		Log.i(TAG,"picViewX:"+x+";picViewY:"+y);
		return (x>rect.left && x<rect.right && y>rect.top && y<rect.bottom);
	}
	
	/**
	 * Shows "name:count" per type, or the bare count when the name is null.
	 */
	private void setTypePicText(){
		for(int i = 0; i < quest.pic_name.length; i++){
			if (quest.pic_name[i] != null) {
				picTypeTextList[i].setText(quest.pic_name[i]+":" + picTypeCount[i]);
			} else {
				picTypeTextList[i].setText(""+picTypeCount[i]);
				
			}
		}
	}
	
	/**
	 * Runs the action for the button id, then refreshes only the enable states that action can
	 * change; delete refreshes all three.
	 */
	private class BottonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.btn_up:
				upOnCtrlPicView();
				setHierarchyBtnAble();
				break;
			case R.id.btn_down:
				downOnCtrlPicView();
				setHierarchyBtnAble();
				break;
			case R.id.btn_suodiao:
				delOnCtrlPicView();
				setHierarchyBtnAble();
				setMatrixBtnAble();
				setDelBtnAble();
				break;
			case R.id.btn_dafuduo:
				upMatrixOnCtrlPicView();
				setMatrixBtnAble();
				break;
			case R.id.btn_xiaofuduo:
				downMatrixOnCtrlPicView();
				setMatrixBtnAble();
				break;
			default:
				break;
			}
		}
		
	}

}
