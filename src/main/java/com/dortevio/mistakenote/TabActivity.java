/*
 * Shows saved question notes as one swipeable page per subject, with a scrolling row of subject
 * tabs kept in step with a ViewPager. Each page is inflated from one layout and holds a list, a
 * filter combo, a select-all checkbox, a clear button and a practice button. onCreate and the
 * user-switch receiver run the same init chain, so the per-page widget lists exist before data,
 * adapters and listeners use them. itemlist and itemlist_select hold the loaded and the selected
 * items per page, and NoteItemData.isSelect mirrors selection membership. The practice button
 * packs the selection into quiz JSON and starts an external exercise activity. The delete dialogs
 * remove rows through OperateQuestionsTable and then reload every page.
 */
package com.dortevio.mistakenote;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dortevio.cmd.Cmd;
import com.dortevio.dbrelated.mistakenote.NoteItemData;
import com.dortevio.dbrelated.mistakenote.OperateQuestionsTable;
import com.dortevio.dbrelated.mistakenote.StructureQuestion;
import com.dortevio.knowledge.R;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.mistakenote.view.MyHorizontalScrollView;
import com.dortevio.mistakenote.view.MyListView;
import com.dortevio.service.upgrade.UpgradeUtils;
import com.dortevio.tool.Utils;
import com.dortevio.widget.NoahCombox;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class TabActivity extends BaseActivity {
	private final String TAG = "dortevio.TabActivity";
	private static final String ENTERDATE = "enterdate";
	/**
	 * Practice button of each page, indexed by page.
	 */
	private List<Button> buttonExeclist;
	/**
	 * Header tabs in page order 0..9, the order in which initTextView wires their click listeners.
	 */
	private Button subject_all, subject_math, subject_chinese, subject_english, subject_physics;
	private Button subject_chemistry, subject_history, subject_geography, subject_politics, subject_biology;
	/**
	 * All ten header tabs in page order; only the first subjectnum are made visible.
	 */
	private List<Button> headButtonList;
	/**
	 * Each initView pass overwrites this, so it ends up holding the last page's select-all
	 * container.
	 */
	private LinearLayout llcheckbox;
	private TableRow tableRow;
	private MyHorizontalScrollView hScrollView;
	private ViewPager mPager;
	private List<View> listViews; 
	/**
	 * Set in initImageView as half of the gap between a quarter of the screen width and the width
	 * of drawable a.
	 */
	private int offset = 0;
	/**
	 * Page last reported by onPageSelected; handleStop measures the header scroll against this
	 * page's tab.
	 */
	private int currIndex = 0;
	/**
	 * Display width in pixels, refreshed in onConfigurationChanged, used by the header-scroll
	 * arithmetic.
	 */
	private int ScreenW;
	/**
	 * comboxlist, checkBoxlist, havecontain and note_clear each hold one entry per page, in page
	 * order.
	 */
	private List<NoahCombox> comboxlist;
	private List<CheckBox> checkBoxlist;
	private List<TextView> havecontain;
	private List<ImageButton> note_clear;
	private DealDate dealdata;
	private List<MyAdapter> myAdapterlist = new ArrayList<MyAdapter>();
	/**
	 * Filter options shown in every page's combo; the chosen position is passed to loadItems as
	 * the filter value.
	 */
	private String[] mStateValues = null;
	/**
	 * Outer index is the page; each inner list is the object its MyAdapter holds, so later reloads
	 * clear and refill it in place instead of replacing it.
	 */
	private ArrayList<ArrayList<NoteItemData>> itemlist,itemlist_select;
	private String uid = "0";
	/**
	 * Per-page combo position and select-all flag (1 means ticked). Both are allocated only while
	 * null, so they keep their first size and their values across user switches.
	 */
	private int[] comboxstate;
	private int[] checkbox_all;
	/**
	 * Stage used for queries and for the page count; the extras may set it to something other than
	 * device_stage.
	 */
	private String edu_stage;
	/** The device stage last seen; onResume compares against it, not against a stage from the extras. */
	private String device_stage;
	/**
	 * Intent action, never null after onCreate.
	 */
	private String Action;
	/**
	 * MIME type of the launching intent, left for subclasses.
	 */
	protected String Sender;
	private int bmpW;
	/**
	 * Page to open first, from the extras.
	 */
	int subject = 0;
	/**
	 * Before the exercise activity starts, enter sets permissions on each file directly inside
	 * this directory.
	 */
	private String cacheDir = "/tmp/errorquestion/";
	protected SharedPreferences tipsPre;
	/**
	 * Time of the last accepted practice click, used for a one-second debounce.
	 */
	private long clickTime=0;
	/**
	 * Page count: 4 when the stage is "2", otherwise 10.
	 */
	private int subjectnum;

	// Reloads everything for the new user when the active user changes
	private BroadcastReceiver mUserSwitchReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.dortevio.pinfo.action.USER_SWITCHED")) {
				// Runs the same chain as onCreate except the header setup. initView re-inflates
				// every page, so initData and initViewPager must follow to give the new lists
				// fresh data and adapters, while comboxstate and checkbox_all keep their earlier
				// values.
				uid = Utils.getLocalUid(TabActivity.this);
				edu_stage = device_stage = Utils.getIntStage(TabActivity.this);
				initView();
				initComboxstate();
				initData();
				initViewPager();
				setListener(TabActivity.this);
				setComboxstate();
				setHavecontainShow();
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UpgradeUtils.checkUpgrade(this);
		
		Intent intent = getIntent();
		Action = intent.getAction();
		// An empty string lets later comparisons call equals without a null check.
		if(Action == null)
			Action = "";
		Bundle bundle = intent.getExtras();
		if(bundle != null)
			subject = bundle.getInt("subject", 0);
		
		// Out-of-range numbers fall back to page 0, e.g. 12 becomes 0.
		if( subject < 0 || subject > 9) subject = 0;
		
		String strSubject = null;
		if(bundle != null)
			strSubject = bundle.getString("chineseSubject");
		if(strSubject != null){
			// A subject name in the extras overrides the number; a name SubjectString2Index does
			// not know also yields 0.
			subject = SubjectString2Index(strSubject);
		}

		uid = Utils.getLocalUid(this);
		edu_stage = device_stage = Utils.getIntStage(this);
		if(bundle != null){
			// The extras can override only edu_stage, so device_stage stays the value that
			// onResume compares against.
			edu_stage = bundle.getString("eduStage", edu_stage);
		}
		// With 4 pages only the first four header tabs and pages exist, so later loops use
		// subjectnum rather than 10.
		if("2".equals(edu_stage)){
			subjectnum = 4;
		}else{
			subjectnum = 10;
		}
		
		Sender = getIntent().getType();
		dealdata = new DealDate(this);
		
		Calendar c = Calendar.getInstance();
	    int mYear = c.get(Calendar.YEAR);
	    int mMonth = c.get(Calendar.MONTH);
	    int mDay = c.get(Calendar.DAY_OF_MONTH);
	    @SuppressWarnings("unused")
		String tempDate = Integer.toString(mYear) + Integer.toString(mMonth) + Integer.toString(mDay);
		
		// setContentView must come before the findViewById calls in the init methods.
		setContentView(R.layout.tabmain);
		DisplayMetrics dm = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.ScreenW = dm.widthPixels;
		// Loaded before initView, which hands these values to every combo.
		mStateValues = getResources().getStringArray(R.array.nssbookstates);
		
		// Order matters: initView needs mStateValues and subjectnum; initData writes into the
		// combos and checkboxes from initView and into the arrays from initComboxstate;
		// initViewPager needs listViews and a filled itemlist; setListener needs every per-page
		// list plus hScrollView; setComboxstate then pushes the stored states.
		initImageView();
		initTextView();
		initView();
		initComboxstate();
		initData();
		initViewPager();	
		setListener(this);
		setComboxstate();
		setHavecontainShow();

		// Registered only after the UI exists, because a switch rebuilds it; onDestroy unregisters
		// it.
		IntentFilter filterList = new IntentFilter("com.dortevio.pinfo.action.USER_SWITCHED");
		registerReceiver(mUserSwitchReceiver, filterList);
	}

	/**
	 * The explicit zero fill only matches Java's default array values; the null checks are what
	 * keep old state across a user switch.
	 */
	private void initComboxstate()
	{
		if(comboxstate == null)
		{
			comboxstate = new int[subjectnum];
			for(int i=0;i<subjectnum;i++)
			{
				comboxstate[i] = 0;
			}
		}
		if(checkbox_all == null)
		{
			checkbox_all = new int[subjectnum];
			for(int i=0;i<subjectnum;i++)
			{
				checkbox_all[i] = 0;
			}
		}
		
	}
	/**
	 * Applies each page's stored combo position and select-all flag to its widgets; both arrays
	 * must have at least subjectnum entries.
	 */
	private void setComboxstate()
	{
		for(int i=0 ;i<subjectnum;i++)
		{
			comboxlist.get(i).setSelectedId(comboxstate[i]);
			if(checkbox_all[i] == 1)
			{
				checkBoxlist.get(i).setChecked(true);
				Log.i("dortevio.TabActivity","i=" + i);
			}
			else
			{
				checkBoxlist.get(i).setChecked(false);
			}
		}
	}
	
	/**
	 * Queries the database once through getAllItems, then splits the result per page with
	 * loadItems. Each page tries filter 0 first. If that gives nothing, it reloads with filter 1
	 * and moves the combo to position 1, recording that in comboxstate. So a page with no items
	 * under filter 0 opens with the second filter already chosen. Every page's selection starts
	 * empty.
	 */
	private void initData()
	{
		itemlist = new ArrayList<ArrayList<NoteItemData>>();
		itemlist_select = new ArrayList<ArrayList<NoteItemData>>();
		ArrayList<NoteItemData> temp;

		List<NoteItemData> list = dealdata.getAllItems(this,edu_stage, uid);
		Log.i("dortevio.TabActivity","list.size=" + list.size());
		for(int i=0;i<subjectnum;i++)
		{
			ArrayList<NoteItemData> selectlist = new ArrayList<NoteItemData>();
			itemlist_select.add(selectlist);
			// Page 0 passes the index-0 subject name, which loadItems gets like any other subject
			// name.
			temp = dealdata.loadItems(this,SubjectInterger2String(i), 0,list);
			Log.i("dortevio.TabActivity","temp.size=" + temp.size());
			Log.i("dortevio.TabActivity","uid=" + uid);
			if(temp.size() < 1){
				temp = dealdata.loadItems(this, SubjectInterger2String(i), 1, list);
				itemlist.add(temp);
				comboxlist.get(i).setSelection(1);
				comboxstate[i] = 1;
			}else{
				itemlist.add(temp);
				checkBoxlist.get(i).setChecked(true);
				checkbox_all[i] = 0;
			}
			Log.i("dortevio.TabActivity","selectlist.size=" + selectlist.size());
		}
	}
	
	private void initTextView() {
		hScrollView = (MyHorizontalScrollView) findViewById(R.id.hscrollview);
		tableRow = (TableRow)findViewById(R.id.linearLayout1);
		// Slides the header row over 500 ms from its position to 10% of the parent width to the
		// left; no fill-after is set, so it returns when done.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_PARENT, -0.1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(500);
		tableRow.startAnimation(animation);
		
		subject_all = (Button) findViewById(R.id.button_subject_all);
		subject_math = (Button) findViewById(R.id.button_subject_math);
		subject_chinese = (Button) findViewById(R.id.button_subject_chinese);
		subject_english = (Button) findViewById(R.id.button_subject_english);
		subject_physics = (Button) findViewById(R.id.button_subject_physics);
		subject_chemistry = (Button) findViewById(R.id.button_subject_chemistry);
		subject_history = (Button) findViewById(R.id.button_subject_history);
		subject_geography = (Button) findViewById(R.id.button_subject_geography);
		subject_politics = (Button) findViewById(R.id.button_subject_politics);
		subject_biology = (Button) findViewById(R.id.button_subject_biology);
		
		// The number given to each listener is the page that tab opens.
		subject_all.setOnClickListener(new MyOnClickListener(0));		
		subject_math.setOnClickListener(new MyOnClickListener(1));
		subject_chinese.setOnClickListener(new MyOnClickListener(2));
		subject_english.setOnClickListener(new MyOnClickListener(3));
		subject_physics.setOnClickListener(new MyOnClickListener(4));
		subject_chemistry.setOnClickListener(new MyOnClickListener(5));
		subject_history.setOnClickListener(new MyOnClickListener(6));
		subject_geography.setOnClickListener(new MyOnClickListener(7));
		subject_politics.setOnClickListener(new MyOnClickListener(8));
		subject_biology.setOnClickListener(new MyOnClickListener(9));
	
		headButtonList = new ArrayList<Button>();
		headButtonList.add(subject_all);
		headButtonList.add(subject_math);
		headButtonList.add(subject_chinese);
		headButtonList.add(subject_english);
		headButtonList.add(subject_physics);
		headButtonList.add(subject_chemistry);
		headButtonList.add(subject_history);
		headButtonList.add(subject_geography);
		headButtonList.add(subject_politics);
		headButtonList.add(subject_biology);
		
		// Tabs at or beyond subjectnum are GONE, e.g. with 4 pages tabs 4..9 take no space.
		for(int i = 0 ;i < headButtonList.size();i ++){
			if(i<subjectnum){
				headButtonList.get(i).setVisibility(View.VISIBLE);
			}else{
				headButtonList.get(i).setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Resets all ten tab backgrounds and then highlights index, so index must be 0..9.
	 */
	private void setHeadTextSelect( int index )
	{
		for(int i = 0 ; i < headButtonList.size();i++){
			headButtonList.get(i).setBackgroundResource(R.drawable.bookmark_land);
		}
		headButtonList.get(index).setBackgroundResource(R.drawable.bookmarkhit_land);
	}

	/**
	 * Rebuilds the pager adapter over the current listViews and jumps to the starting page.
	 * myAdapterlist is cleared first so adapter i again belongs to page i after a reload.
	 */
	private void initViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		mPager.setAdapter(new MyPagerAdapter(listViews,this));
		mPager.setCurrentItem(subject);
		setHeadTextSelect(subject);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		myAdapterlist.clear();
		for(int i = 0 ;i < subjectnum; i++)
		{
			// MyAdapter takes itemlist.get(i) in its constructor, so initData must already have
			// run.
			final MyListView list_all = (MyListView)listViews.get(i).findViewById(R.id.short_list);  
			MyAdapter myadapter = new MyAdapter(this,i);
			myAdapterlist.add(myadapter);
			list_all.setAdapter(myadapter);
		}
	}
	
	/**
	 * Inflates one tablist page per subject and collects each page's widgets into the per-page
	 * lists in page order. Each combo is hidden and given mStateValues as its options, and each
	 * practice button gets its label here.
	 */
	private void initView()
	{
		comboxlist = new ArrayList<NoahCombox>();
		buttonExeclist = new ArrayList<Button>();
		checkBoxlist = new ArrayList<CheckBox>();
		havecontain = new ArrayList<TextView>();
		note_clear = new ArrayList<ImageButton>();
		
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		for(int i = 0 ;i < subjectnum; i++){
			listViews.add(mInflater.inflate(R.layout.tablist, null)); 
		}
		
		for(int i = 0 ;i < listViews.size(); i++)
		{
			NoahCombox temp = (NoahCombox)listViews.get(i).findViewById(R.id.noahcombox);
			// Combo text is 25 density-independent pixels.
			temp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
			havecontain.add((TextView)listViews.get(i).findViewById(R.id.havecontaintext));
			note_clear.add((ImageButton)listViews.get(i).findViewById(R.id.note_clear));
			comboxlist.add(temp);
			llcheckbox = (LinearLayout)listViews.get(i).findViewById(R.id.llcheckbox_all);
			llcheckbox.setBackgroundResource(R.drawable.tabhead_faver_bg_land);
			Button bt = (Button)listViews.get(i).findViewById(R.id.bmvButtonExec);
			temp.setAdapter(mStateValues);
			
			buttonExeclist.add(bt);
			temp.setVisibility(View.GONE);
			bt.setText("练习");
			checkBoxlist.add((CheckBox)listViews.get(i).findViewById(R.id.checkbox_all));
		}
	}
	
	private void initImageView() {
		// Decodes drawable a only to read its width.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Example: screen 1280 px and bitmap 100 px give (320 - 100) / 2 = 110.
		offset = (screenW / 4 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
	}

	/**
	 * Tab click: switches the pager and highlights the tab; a page change also triggers
	 * onPageSelected.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i )
		{
			index = i ;
		}
		public void onClick(View v) {
			mPager.setCurrentItem(index);
			setHeadTextSelect(index);
		}
	};

	/**
	 * Pager adapter over the pre-inflated pages, using the older View-based callbacks. A page is
	 * its own key object, which isViewFromObject compares by identity.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;
		public Context context;
		
		public MyPagerAdapter(List<View> mListViews,Context context) {
			this.mListViews = mListViews;
			this.context = context;
		}

		/**
		 * Takes the page out of the pager but keeps it in mListViews so instantiateItem can add it
		 * again.
		 */
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mListViews.get(arg1));
		}

		public void finishUpdate(View arg0) {
		}

		public int getCount() {
			return mListViews.size();
		}

		public Object instantiateItem(View arg0, int arg1) {
			if(arg1 < subjectnum){
				((ViewPager) arg0).addView(mListViews.get(arg1 % subjectnum), 0);
			}
			return mListViews.get(arg1 % subjectnum);
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (arg1);
		}

		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		/**
		 * No pager state is saved, and restoreState ignores what it is given.
		 */
		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View arg0) {
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Keeps the selected tab visible. Each tab takes kvwidth plus a 9 px gap, so tab n's right
		 * edge is (n+1)*(kvwidth+9). Example: kvwidth 120 (129 per tab), ScreenW 480, x0 0, page
		 * 4: edge 645 > 480, so it scrolls to 645 - 480 + 9 = 174. With x0 300, page 1: edge 258 <
		 * 309, so it scrolls to that tab's left edge, 129.
		 */
		public void onPageSelected(int arg0) {
			currIndex = arg0;
			int x0 = hScrollView.getScrollX();
			int kvwidth = subject_all.getWidth();
			int space = 9;
			if((arg0+1)*(kvwidth+space) > ScreenW+x0){
				hScrollView.scrollTo((arg0+1)*(kvwidth+space) - ScreenW+space, 0);
			}
			if((arg0+1)*(kvwidth+space) < x0+space){
				Log.i("dortevio.TabActivity", "Scrooll...."+(kvwidth+space) * arg0);
				hScrollView.scrollTo((kvwidth+space) * arg0, 0);
			}
			setHeadTextSelect(arg0);
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {
		}
	}
	
	/**
	 * Attaches per-page listeners. Each handler acts on mPager.getCurrentItem() rather than the
	 * loop index, and the header scroll listener is set again on every pass, so the last one
	 * stays.
	 */
	private void setListener(final Context context)
	{
		for( int i = 0;i < comboxlist.size(); i ++)
		{
			comboxlist.get(i).setOnItemClickListener(new AdapterView.OnItemClickListener() {

				   @Override
				   public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3){
					   List<NoteItemData> list = dealdata.getAllItems(context,edu_stage, uid);
					   itemlist.get(mPager.getCurrentItem()).clear();
					   itemlist_select.get(mPager.getCurrentItem()).clear();
					   itemlist.get(mPager.getCurrentItem()).addAll(dealdata.loadItems(context, SubjectInterger2String(mPager.getCurrentItem()), index, list));
					   myAdapterlist.get(mPager.getCurrentItem()).notifyDataSetChanged();
					   if(itemlist.get(mPager.getCurrentItem()).size() > 0){
						   havecontain.get(mPager.getCurrentItem()).setVisibility(View.INVISIBLE);
						   note_clear.get(mPager.getCurrentItem()).setVisibility(View.VISIBLE);
					   }else{
						   havecontain.get(mPager.getCurrentItem()).setVisibility(View.VISIBLE);
						   note_clear.get(mPager.getCurrentItem()).setVisibility(View.INVISIBLE);
					   }
				   }

			});
			note_clear.get(i).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Delete-all needs at least one selected item; otherwise a toast is shown.
					if(itemlist_select.get(mPager.getCurrentItem()).size() > 0 )
						createDelAllDialog(TabActivity.this);
					else
					{
						String tip = getString(R.string.tip_setlect);
						Toast.makeText(TabActivity.this,tip, Toast.LENGTH_SHORT).show();
					}
				}
			});
			comboxlist.get(i).setBackgroundResource(R.drawable.mistakecombox_bg);
			comboxlist.get(i).setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					// Pressed background on down, normal on up or cancel. Returning false lets the
					// combo still handle the touch itself.
					switch(event.getAction())
					{
						case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_UP:
							comboxlist.get(mPager.getCurrentItem() ).setBackgroundResource(R.drawable.mistakecombox_bg);
							break;
							
						case MotionEvent.ACTION_DOWN:
							comboxlist.get(mPager.getCurrentItem() ).setBackgroundResource(R.drawable.mistakecombox_bg_hit);
							break;	
					}
					return false;
				}
			});
			buttonExeclist.get(i).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clicks within 1000 ms of the last accepted one are dropped; clickTime
					// changes only when a click gets through.
					if( (System.currentTimeMillis()-clickTime) < 1000 ) {
						return;
					}
					clickTime=System.currentTimeMillis();
					final ArrayList<NoteItemData> selectedlist = itemlist_select.get(mPager.getCurrentItem());
					// More than 50 selected items are refused with a toast and the selection is
					// kept.
					if(selectedlist.size() > 50){
						Toast.makeText(TabActivity.this, "一次最多攻克50道题，请减少后再攻克！", Toast.LENGTH_LONG).show();
						return ;
					}
					if(selectedlist.isEmpty()){
						showNullItemAlert();
					}else if(selectedlist.size() <= 0){
						doButtonExec(selectedlist);
					}else{
						// A non-empty selection goes to doButtonExec on a new thread; if creating
						// or starting it throws, it runs on the calling thread instead.
						try {
							Thread thread = new Thread(){
								public void run(){
									doButtonExec(selectedlist);
								}
							};
							thread.start();
						}catch (Exception e) {
							System.out.println("thread failed.");
							doButtonExec(selectedlist);
						}
					}
				}
			});
			checkBoxlist.get(i).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// isChecked already holds the state after the click. Unticking clears the
					// page's selection and every isSelect; ticking copies every item into the
					// selection and sets isSelect to 1. The adapter refresh then re-evaluates the
					// select-all box from isSelect.
					CheckBox temp = (CheckBox)arg0;
					if(!temp.isChecked()){
						temp.setChecked(false);
						checkbox_all[mPager.getCurrentItem()] = 0;
						itemlist_select.get(mPager.getCurrentItem()).clear();
						setSelectState(itemlist.get(mPager.getCurrentItem()),0);
					}else{
						temp.setChecked(true);
						checkbox_all[mPager.getCurrentItem()] = 1;
						itemlist_select.get(mPager.getCurrentItem()).clear();
						itemlist_select.get(mPager.getCurrentItem()).addAll(itemlist.get(mPager.getCurrentItem()));
						setSelectState(itemlist.get(mPager.getCurrentItem()),1);
					}
					Log.i("dortevio.TabActivity","click = " + mPager.getCurrentItem());
					myAdapterlist.get(mPager.getCurrentItem()).notifyDataSetChanged();
					listViews.get(mPager.getCurrentItem()).findViewById(R.id.short_list).invalidate();
				}
			});
			
			hScrollView.setOnTouchListener(new View.OnTouchListener() {

				private int lastX = 0;
			    // Only tags this listener's messages so handleMessage can tell them apart.
			    private int touchEventId = -9983761;
			    // Polls the scroll position until scrolling has stopped
			    Handler handler = new Handler() {
			        @Override
			        public void handleMessage(Message msg) {
			        super.handleMessage(msg);
			        View scroller = (View) msg.obj;
			        if (msg.what == touchEventId) {
			            // Samples scrollX: if it matches the previous sample the fling has
			            // stopped; otherwise it reposts after 1 ms and records the new sample.
			            if (lastX == scroller.getScrollX()) {
			                handleStop(scroller);
			                } else {
			                   handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 1);
			                   lastX = scroller.getScrollX();
			                }
			            }
			        }
			    };
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						// When the finger lifts, polling starts 5 ms later, so a fling keeps
						// running until two samples match.
						handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
						break;
					default:
						break;
					}
					return false;
				}
				// Moves the pager to match where the tabs were scrolled. Example with 129 px per
				// tab: currIndex 1 and x0 300 > 129 give page 300/129 + 1 = 3. With ScreenW 480,
				// x0 0 and currIndex 4, edge 645 > 480 gives page 480/129 - 1 = 2.
				private void handleStop(Object obj)
				{
					int x0 = hScrollView.getScrollX();
					int kvwidth = subject_all.getWidth();
					int space = 9;
					if(x0 > ((currIndex) * (kvwidth+space))){
						mPager.setCurrentItem(x0/(kvwidth+space) + 1);
					}
					if((currIndex+1)*(kvwidth+space) > ScreenW+x0){
						mPager.setCurrentItem((ScreenW+x0)/(kvwidth+space) - 1);
					}
				}
			});
		}
	}
	
	/**
	 * Changes only the items' flags; the selection lists are left alone.
	 */
	private void setSelectState(ArrayList<NoteItemData> temp,int state)
	{
		for(int j = 0; j < temp.size(); j++)
		{
			temp.get(j).isSelect=state;
		}
	}
	/**
	 * Hook for subclasses; by default it builds the quiz and launches it. The practice button may
	 * call it from a background thread.
	 */
	protected void doButtonExec(final ArrayList<NoteItemData> select) {
		enter(select);
	}
	
	/**
	 * Grants read and execute to all users, and write to the owner only.
	 */
	public static void setRXMode(File file)
	{
		file.setReadable(true,false);
		file.setWritable(true);
		file.setExecutable(true,false);
	}

	/**
	 * Parallel lists built by enter, one entry per selected item in the same order as questions.
	 */
	ArrayList<String> Originlist;
	ArrayList<String> booklist;
	ArrayList<String> fileNamelist;
	ArrayList<String> subjectlist;
	ArrayList<String> userIDlist;
	ArrayList<String> addrlist;
	ArrayList<Integer> netPositionlist;
	PaperContent.Question[] questions;
	
	/**
	 * For each selected item it records the key as both book id and path, plus its subject and
	 * uid, with empty origin and address, and parses its data into a question. The quiz goes into
	 * a PaperContent with type 1 and score and time -1, is serialized to JSON and sent with the
	 * lists and from=FROM_FAVOR to the exercise action.
	 */
	private void enter(ArrayList<NoteItemData> select){
		questions = new PaperContent.Question[select.size()];
		Originlist = new ArrayList<String>();
		booklist = new ArrayList<String>();
		addrlist = new ArrayList<String>();
		fileNamelist = new ArrayList<String>();
		subjectlist = new ArrayList<String>();
		userIDlist = new ArrayList<String>();
		for(int i=0;i<select.size();i++){
			Originlist.add("");
			booklist.add(select.get(i).key);
			fileNamelist.add(select.get(i).key);
			subjectlist.add(select.get(i).subject);
			userIDlist.add(select.get(i).uid);
			addrlist.add("");
			questions[i] = StructureQuestion.getQuestion(this, select.get(i).data);
		}
		PaperContent.Quiz quiz = new PaperContent.Quiz();
		quiz.questions = questions;
		PaperContent paper = new PaperContent();
		paper.quiz = quiz;
		paper.type = 1;
		paper.score = -1;
		paper.time = -1;
		String jsonStr = paper.writeToJsonString();
		
		Intent i = new Intent();
		i.putExtra("data", jsonStr);
		i.putStringArrayListExtra("origin", Originlist);
		i.putStringArrayListExtra("bookidlist", booklist);
		i.putStringArrayListExtra("pathlist", fileNamelist);
		i.putStringArrayListExtra("subjectlist", subjectlist);
		i.putStringArrayListExtra("uidlist", userIDlist);
		i.putStringArrayListExtra("addrlist", addrlist);
		i.putExtra("from", FROM_FAVOR);
		i.setAction("com.dortevio.midtesting.action.exercise");
		//modify permission before start
		File tmpdir = new File(cacheDir);
		// Only direct children are changed, not subdirectories; listFiles gives null if the
		// directory cannot be read.
		if(tmpdir.exists())
		{
			File[] filelist = tmpdir.listFiles();
			if(filelist != null)
			{
				for(int j=0;j<filelist.length;j++)
				{
					if(filelist[j].exists())
					{
						setRXMode(filelist[j]);
					}
				}
			}
		}
		try{
			startActivity(i);
			// The custom transition is applied only after startActivity succeeds.
			overridePendingTransition(R.anim.enteranim, R.anim.exitanim);
		}catch(ActivityNotFoundException ex){
			showWarningAlert("请安装中学习题程序");
		}
	}
	private boolean runRootCommand(String command) {
		Cmd.execCmd("/system/xbin/xsu exec " + command);

		return true;
	}

	/**
	 * Any exception raised while showing the toast is printed and ignored.
	 */
	protected void showWarningAlert(String msg) {		
		try {
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();		
		}
		catch(Exception e) {
			System.out.println("error:" + e.getMessage());
		}
	}
	protected void showNullItemAlert() {		
		try {
			Toast.makeText(this, R.string.bmvStrWords2, Toast.LENGTH_SHORT).show();		
		}
		catch(Exception e) {
			System.out.println("error:" + e.getMessage());
		}
	}
	/**
	 * Confirmation for one row. Yes deletes it by the item's uid and key, then reloads every page;
	 * touching outside closes the dialog.
	 */
	public void createDelSigleDialog(Context context,final NoteItemData data) {
		final Dialog dialog = new Dialog(context,R.style.info_dialog);  
	    dialog.setCanceledOnTouchOutside(true);  
	    dialog.setContentView(R.layout.mistakenote_dialog);  
	    TextView titile = (TextView) dialog.findViewById(R.id.titile);
	    TextView content = (TextView) dialog.findViewById(R.id.content);
	    Button yes = (Button) dialog.findViewById(R.id.buttonyes);
	    Button no = (Button) dialog.findViewById(R.id.buttonno);
	    titile.setText("");
	    content.setText("删除本条记录？");
	    yes.setText("确定");
	    no.setText("取消");
	    yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OperateQuestionsTable.deleteFavorQuestionData(context, data.uid, data.key);
				updateItemlist();
				dialog.cancel();
			}
		});
	    no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	    dialog.show();
	}
	/**
	 * Confirmation for deleting the current page's selection. Over 50 items are deleted on a
	 * worker thread behind a progress dialog, and a handler message starts the reload; up to 50
	 * are deleted and reloaded inline.
	 */
	public void createDelAllDialog(Context context) {
		final Dialog dialog = new Dialog(context,R.style.info_dialog);  
	    dialog.setCanceledOnTouchOutside(true);  
	    dialog.setContentView(R.layout.mistakenote_dialog);  
	    TextView titile = (TextView) dialog.findViewById(R.id.titile);
	    TextView content = (TextView) dialog.findViewById(R.id.content);
	    Button yes = (Button) dialog.findViewById(R.id.buttonyes);
	    Button no = (Button) dialog.findViewById(R.id.buttonno);
	    titile.setText("");
	    content.setText("确定删除所选项吗？");
	    yes.setText("确定");
	    no.setText("取消");
	    yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final ArrayList<NoteItemData> selectedlist = itemlist_select.get(mPager.getCurrentItem());
				if(selectedlist != null && selectedlist.size() > 50){
					Dialog mProgressDialog = createProgressDialog("请稍候, 正在删除数据...");
					mProgressDialog.show();
					try {
						Thread thread = new Thread(){
							public void run(){
								OperateQuestionsTable.deleteFavorQuestionByList(context, selectedlist);
								// updateItemlist touches adapters and views, so the worker asks
								// the handler to run it on the thread the handler was built on.
								handler.sendEmptyMessage(0);
								mProgressDialog.cancel();
							}
						};
						thread.start();
					}catch (Exception e) {
						System.out.println("thread failed.");
						OperateQuestionsTable.deleteFavorQuestionByList(context, selectedlist);
						updateItemlist();
						mProgressDialog.cancel();
					}
				}else{
					OperateQuestionsTable.deleteFavorQuestionByList(context, selectedlist);
					updateItemlist();
				}
				dialog.cancel();
			}
		});
	    no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	    dialog.show();
	}
	/**
	 * Walks the view tree and sets the text size of every TextView, Buttons included, in the
	 * default unit of setTextSize(float).
	 */
	public static void setDialogText(View v,int size) {		
		if(v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup)v;
			int ccnt = group.getChildCount();
			for(int i=0; i<ccnt;i++) {
				View child = group.getChildAt(i);
				setDialogText(child, size);
			}
		}
		else if(v instanceof TextView) {
			TextView tv = (TextView)v;
			tv.setTextSize(size);
		}
	}	

	/**
	 * Re-queries once and refills each page in place using its combo's current filter. Each
	 * previously selected item is matched to a reloaded one with DealDate.isEques, marked
	 * selected, and replaced by the reloaded object; items with no match drop out. Example:
	 * selection {A, B} with B deleted becomes {A'}, where A' is the fresh row.
	 */
	private void updateItemlist()
	{
		List<NoteItemData> list = dealdata.getAllItems(this, edu_stage, uid);
		ArrayList<NoteItemData> templist= new ArrayList<NoteItemData>();
		for(int i = 0; i < subjectnum; i++) 
		{
			itemlist.get(i).clear();
			itemlist.get(i).addAll(dealdata.loadItems(this,  SubjectInterger2String(i), comboxlist.get(i).getSelectedId(), list));
			for(int j=0;j<itemlist_select.get(i).size();j++ )
			{
				for(int k=0;k<itemlist.get(i).size();k++ )
				{
					if(DealDate.isEques(itemlist.get(i).get(k), itemlist_select.get(i).get(j)))
					{
						itemlist.get(i).get(k).isSelect = 1;
						itemlist_select.get(i).set(j, itemlist.get(i).get(k));
						templist.add(itemlist.get(i).get(k));
						break;
					}
				}
			}
			itemlist_select.get(i).clear();
			itemlist_select.get(i).addAll(templist);
			// templist is reused for the next page, so it must be emptied here.
			templist.clear();
			myAdapterlist.get(i).notifyDataSetChanged();
		}
		setHavecontainShow();
	}
	
	/**
	 * Any message triggers a full reload; the background bulk delete uses it.
	 */
	private Handler handler = new Handler() {
		 public void handleMessage(android.os.Message msg) {
			 super.handleMessage(msg);
			 updateItemlist();
		 }
	};
	
	/**
	 * An empty page shows the placeholder text and hides the clear button; a non-empty page does
	 * the reverse.
	 */
	private void setHavecontainShow()
	{
		for( int i=0;i<subjectnum;i++)
		{
			if(itemlist.get(i).size() > 0 ){
				havecontain.get(i).setVisibility(View.INVISIBLE);
				note_clear.get(i).setVisibility(View.VISIBLE);
			}
			else{
				havecontain.get(i).setVisibility(View.VISIBLE);
				note_clear.get(i).setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Maps a page index to the subject name given to loadItems; indices outside 0..9 return null.
	 */
	public String SubjectInterger2String(int index)
	{
		String str = null;
		switch(index)
		{
			case 0:
				str =  "全部";
				break;
			case 1:
				str =  "数学";
				break;
			case 2:
				str =  "语文";
				break;
			case 3:
				str =  "英语";
				break;
			case 4:
				str =  "物理";
				break;
			case 5:
				str =  "化学";
				break;
			case 6:
				str =  "历史";
				break;
			case 7:
				str =  "地理";
				break;
			case 8:
				str =  "政治";
				break;
			case 9:
				str =  "生物";
				break;
			default:
				break;
		}
		return str;
	}

	/**
	 * Built hidden and not closable by touching outside; the caller shows and cancels it.
	 */
	private Dialog createProgressDialog(String tip){
		Dialog progressDialog = new Dialog(this,R.style.progressDialog);
		progressDialog .setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(this)
				.inflate(R.layout.layout_wait_dialog, null);
		TextView tv=(TextView)view.findViewById(R.id.tv_tip);
		tv.setText(tip);
		progressDialog.setContentView(view);
		return progressDialog;
	}
	
	/**
	 * Inverse of SubjectInterger2String for indices 1..9; any other string, null or the index-0
	 * name included, gives 0.
	 */
	public int SubjectString2Index(String str)
	{
		int subjectindex = 0;
		if("数学".equals(str))
		{
			subjectindex = 1;
		}
		else if("语文".equals(str))
		{
			subjectindex = 2;
		}
		else if("英语".equals(str))
		{
			subjectindex = 3;
		}
		else if("物理".equals(str))
		{
			subjectindex = 4;
		}
		else if("化学".equals(str))
		{
			subjectindex = 5;
		}
		else if("历史".equals(str))
		{
			subjectindex = 6;
		}
		else if("地理".equals(str))
		{
			subjectindex = 7;
		}
		else if("政治".equals(str))
		{
			subjectindex = 8;
		}
		else if("生物".equals(str))
		{
			subjectindex = 9;
		}
		return subjectindex;
	}
	
	/**
	 * Adapter for one page. It holds that page's itemlist entry by reference, so in-place refills
	 * show after notifyDataSetChanged, and it keeps the page's select-all box in sync.
	 */
	class MyAdapter extends BaseAdapter {
		ArrayList<NoteItemData> qustionlist;
		private LayoutInflater mInflater;
		private int index;
		
		public MyAdapter(Context context,int i) {
			mInflater = LayoutInflater.from(context);
			index = i;
			qustionlist = itemlist.get(index);
			setAllCheckBoxState();
		}
		
		@Override
		public int getCount() {
			return qustionlist.size();
		}

		@Override
		public void notifyDataSetChanged(){
			super.notifyDataSetChanged();
			setAllCheckBoxState();
		}
		
		@Override
		public Object getItem(int position) {   
			return qustionlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			
			if(convertView==null){
				holder=new ViewHolder();
				convertView = mInflater.inflate(R.layout.tablistitem, null);
				holder.data = (TextView)convertView.findViewById(R.id.item_data);
				holder.state = (ImageView)convertView.findViewById(R.id.item_state);
				holder.checkbox = (CheckBox)convertView.findViewById(R.id.item_box);
				holder.index = (TextView)convertView.findViewById(R.id.item_index);
				holder.contain = (TextView)convertView.findViewById(R.id.item_contain);
				holder.knowledge = (TextView)convertView.findViewById(R.id.item_knowledge);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			if(position%2==0)
			{
				convertView.setBackgroundResource(R.drawable.tablist_bg01_land);
			}
			else
			{
				convertView.setBackgroundResource(R.drawable.tablist_bg02_land);
			}
			holder.data.setText(qustionlist.get(position).addDate);
			holder.state.setVisibility(View.GONE);
			if(qustionlist.get(position).isSelect == 1){
				holder.checkbox.setChecked(true);
			}else{
				holder.checkbox.setChecked(false);
			}
			holder.checkbox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					CheckBox temp = (CheckBox)arg0;
					if(!temp.isChecked()){
						temp.setChecked(false);
						// contains guards both branches, so an item is never added twice or
						// removed when absent.
						if(itemlist_select.get(mPager.getCurrentItem()).contains(qustionlist.get(position))){
							qustionlist.get(position).isSelect = 0;
							itemlist_select.get(mPager.getCurrentItem()).remove(qustionlist.get(position));
						}
					}else{
						temp.setChecked(true);
						if(!itemlist_select.get(mPager.getCurrentItem()).contains(qustionlist.get(position))){
							qustionlist.get(position).isSelect = 1;
							itemlist_select.get(mPager.getCurrentItem()).add(qustionlist.get(position));
						}
					}
					setAllCheckBoxState();
				}
			});
			holder.index.setText(String.valueOf(position + 1));

			String intro = qustionlist.get(position).intro;
			Log.v(TAG,"intro = " + intro);

			String picRegex = "&&";
			// Replaces "&&" markers with "..." and strips the text "null", then replaces each img
			// tag, matched lazily up to the first "/>", with "..." before parsing the rest as
			// HTML. An empty result shows "......".
			String new_intro = intro.replaceAll(picRegex, "...").replaceAll("null", "");

			Pattern p = Pattern.compile("<img(.+?)/>");
			Matcher m = p.matcher(new_intro);
			Spanned sp_html = Html.fromHtml(m.replaceAll("..."));

			if(sp_html == null || sp_html.length() < 1) {
				holder.contain.setText("......");
			}
			else {
				holder.contain.setText(sp_html);
			}

			holder.contain.setOnLongClickListener(new View.OnLongClickListener() {
			 
			 @Override
			 public boolean onLongClick(View v) {
				// Opens the single-delete dialog; returning false leaves the long press
				// unconsumed.
				createDelSigleDialog(TabActivity.this,qustionlist.get(position));
			  return false;
			 }
			});
			holder.knowledge.setText(qustionlist.get(position).source);
			return convertView;
		}
		
		/**
		 * Ticks the page's select-all box only when the list is non-empty and every item has
		 * isSelect 1; an empty list always unticks it. The index check skips pages that have no
		 * checkbox.
		 */
		private void setAllCheckBoxState()
		{
			if(qustionlist == null)
			{
				return;
			}
			boolean isCheckAll = true;
			for( int i =0; i < qustionlist.size(); i++)
			{
				if(qustionlist.get(i).isSelect != 1)
				{
					isCheckAll = false;
					break;
				}
			}
			if(qustionlist.size() < 1){
				isCheckAll = false;
			}

			if(index < checkBoxlist.size())
			{
				if(isCheckAll){
					checkBoxlist.get(index).setChecked(true);
				}else{
					checkBoxlist.get(index).setChecked(false);
				}
			}
		}

		public class ViewHolder{
			public TextView data;
			public TextView index;
			public TextView contain;
			public CheckBox checkbox;
			public TextView knowledge;
			public ImageView state;
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Refreshes ScreenW for the tab-scroll arithmetic and refreshes the current page's
		// adapter.
		super.onConfigurationChanged(newConfig);
		DisplayMetrics dm = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.ScreenW = dm.widthPixels;
		for(int i = 0;i < myAdapterlist.size();i++)
		{
			myAdapterlist.get(mPager.getCurrentItem()).notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling the field keeps a second onDestroy from unregistering again.
		if(mUserSwitchReceiver != null) {
			unregisterReceiver(mUserSwitchReceiver);
			mUserSwitchReceiver = null;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		String temp = Utils.getLocalUid(TabActivity.this);
		String temp_stage = Utils.getIntStage(this);
		// Reloads items only when the user or the device stage changed while paused. The pages and
		// subjectnum are not rebuilt here.
		if(!uid.equals(temp) || !device_stage.equals(temp_stage)) {
			uid = temp;
			// This also replaces any stage that came from the extras with the device stage.
			edu_stage = device_stage = temp_stage;
			updateItemlist();
		}
	}
	
	/**
	 * Values for the "from" extra; enter sends FROM_FAVOR.
	 */
	public static final int FROM_EXER = 1;
	public static final int FROM_REVIEW = 7;
	public static final int FROM_FAVOR = 14;

}
