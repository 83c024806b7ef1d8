/*
 * Builds an image-pairing exercise inside a LinearLayout: setPath hands a file path to
 * MatchParser, then init inflates the layout from a separate resource package and fills a top row
 * and a bottom row with the parsed images. Tapping one image from each row records that pair in
 * coll_array and in the parallel lists uplist/Downlist, which MyAdapter shows as a numbered list.
 * After each attempt, the handler field clears the current selection 600 ms later, and isdelay
 * blocks taps until then. Tip messages appear through ShowTipText and are hidden one second later
 * by the handle field.
 */
package com.dortevio.mathmodel.match;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dortevio.knowledge.R;
import com.dortevio.mathmodel.Utils;
import com.dortevio.mathmodel.parser.MatchParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片配对
 */
public class collview extends LinearLayout{
	private Context context;
	private Resources res;
	private Context resContext;
	private String path;
	/**
	 * Kept after init; the overview, texts, images and image-id lists below all come from it.
	 */
	private MatchParser matchparser;
	private MatchParser.OverView overview;
	private SparseArray<Bitmap> imgSparseArray;
	private SparseArray<String> textSparseArray;
	/**
	 * Index 0 holds the image ids of the top row, index 1 those of the bottom row; imgSparseArray
	 * maps each id to its bitmap.
	 */
	private ArrayList<ArrayList<Integer>> allImgId;
	
	private LinearLayout image_upll;
	private LinearLayout image_downll;
	
	private ImageView sel01,sel02;
	private TextView alreadysel_text;
	private ListView selectlist;
	private MyAdapter adapter;
	
	/**
	 * Sized top count by bottom count; a cell is 1 once that top/bottom pair has been made, else
	 * 0.
	 */
	int [][] coll_array;
	/**
	 * Parallel to Downlist: entry k of both lists is the k-th recorded pair, by row index.
	 */
	private List<Integer>uplist;//上列表
	private List<Integer>Downlist;//下列表
	private ViewFlipper flipper;
	private Button butt;//切换Button
	private Button buttnext;//切换Button
	private Button upmove;
	private Button dowmmove;
	private Button rematch;
	
	private TextView text_tip;
	
	public collview(Context context) {
		super(context);
		this.context = context;
		try {
			// On failure resContext stays null, and init then builds nothing.
			resContext = context.createPackageContext("com.dortevio.res", Context.CONTEXT_IGNORE_SECURITY);
			res = resContext.getResources();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	public collview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		try {
			resContext = context.createPackageContext("com.dortevio.res", Context.CONTEXT_IGNORE_SECURITY);
			res = resContext.getResources();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}	
	public collview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		try {
			resContext = context.createPackageContext("com.dortevio.res", Context.CONTEXT_IGNORE_SECURITY);
			res = resContext.getResources();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each call runs init, so no content exists until a path is set.
	 */
	public void setPath(String path) {
		this.path = path;
		init();
	}
	
	private void init() {
		// The layout is inflated from the resource package context. If that context could not be
		// created, nothing is built.
		if (resContext == null) {
			return;
		}
		addView(LayoutInflater.from(resContext).inflate(res.getLayout(R.layout.collv_layout), null));
		matchparser = new MatchParser(path);
		// If parsing failed, the inflated layout stays without images or listeners.
		boolean isSucces = matchparser.readSucces();
		if (!isSucces) {
			return;
		}
		
		overview = matchparser.getOverView();
		textSparseArray = matchparser.getTexts();
		imgSparseArray = matchparser.getImgs();
		allImgId =  matchparser.getImgIds();
		
		findView();
		setListener();
		
		uplist = new ArrayList<Integer>();
		Downlist = new ArrayList<Integer>();
		adapter = new MyAdapter(context);
		selectlist.setAdapter(adapter);
		
		// Example: 3 top and 4 bottom images give a 3x4 matrix, all cells 0.
		int upCount =allImgId.get(0).size();
		int downCount =allImgId.get(1).size();
		 coll_array=new int[upCount][downCount];
		
		int paddingnum = Utils.dip2px(context, 4);
		
		for (int i = 0; i < allImgId.get(0).size(); i++) {
			ImageView mag = new ImageView(context);
			mag.setPadding(paddingnum, paddingnum, paddingnum, paddingnum);
			mag.setBackgroundDrawable(resContext.getResources().getDrawable(R.drawable.bord_uplistbg));
			mag.setImageBitmap(imgSparseArray.get(allImgId.get(0).get(i)));
			// Top images are tagged with their index, bottom images with index + 1000, so the
			// click listener can tell the rows apart while the top row holds fewer than 1000
			// images.
			mag.setTag(i);
			image_upll.addView(mag);
			mag.setOnClickListener(clickListener);
		}
		
		for (int i = 0; i < allImgId.get(1).size(); i++) {
			ImageView mag = new ImageView(context);
			mag.setPadding(paddingnum, paddingnum, paddingnum, paddingnum);
			mag.setBackgroundDrawable(resContext.getResources().getDrawable(R.drawable.bord_uplistbg));
			mag.setImageBitmap(imgSparseArray.get(allImgId.get(1).get(i)));
			mag.setTag(i+1000);
			mag.setOnClickListener(clickListener);
			image_downll.addView(mag);
		}
	}
	
	private void findView() {
		image_upll = (LinearLayout)findViewById(R.id.image_upll);
		image_downll = (LinearLayout)findViewById(R.id.image_downll);
		
		sel01 = (ImageView)findViewById(R.id.sel01);
		sel02 = (ImageView)findViewById(R.id.sel02);
		
		alreadysel_text = (TextView)findViewById(R.id.alreadysel_text);
		// The format string takes the pair count; " " is used while nothing is matched, and the
		// unit text is appended after it.
		String text = resContext.getString(R.integer.app_bar_elevation_anim_duration);
		alreadysel_text.setText(String.format(text," ")+textSparseArray.get(overview.unitId));
		
		selectlist = (ListView)findViewById(R.id.selectlist);
		
		flipper=(ViewFlipper)findViewById(R.id.flipper);
		butt =(Button)findViewById(R.id.butt);
		buttnext =(Button)findViewById(R.id.buttnext);
		// Raised so the flipper is drawn above the sibling views of the layout.
		flipper.bringToFront();
		
		upmove = (Button)findViewById(R.id.upmove);
		dowmmove = (Button)findViewById(R.id.dowmmove);
		rematch = (Button)findViewById(R.id.rematch);
		
		text_tip = (TextView)findViewById(R.id.text_tip);
	}
	
	private void setListener() {
		// Both buttons share one listener, so either one advances the flipper to its next child.
		OnClickListener clickfilpper=new OnClickListener() {
			@Override
			public void onClick(View v) {
				flipper.showNext();
			}
		};
		butt.setOnClickListener(clickfilpper);
		buttnext.setOnClickListener(clickfilpper);
		
		upmove.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The step is 54 dp converted to pixels; negative scrolls up, positive down.
				selectlist.smoothScrollByOffset(-Utils.dip2px(context, 54));
			}
		});
		dowmmove.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectlist.smoothScrollByOffset(Utils.dip2px(context, 54));
			}
		});
		
		//重做
		rematch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears every recorded pair: the lists, the matrix and, through
				// notifyDataSetChanged, the displayed list.
				uplist.clear();
				Downlist.clear();
				for (int i = 0; i < coll_array.length; i++) {
					for (int j = 0; j < coll_array[i].length; j++) {
						coll_array[i][j] = 0;
					}
				}
				
				adapter.notifyDataSetChanged();
				
				String text = resContext.getString(R.integer.app_bar_elevation_anim_duration);
				alreadysel_text.setText(String.format(text, " ")+textSparseArray.get(overview.unitId));
				// Taps stay blocked until the delayed reset clears both selections and previews.
				handler.sendEmptyMessageDelayed(0, 600);
				isdelay = true;
			}
		});
	}

	/**
	 * True from a recorded attempt or tip until the handler's reset 600 ms later; taps are ignored
	 * meanwhile.
	 */
	boolean isdelay = false;
	/**
	 * Row index of the selected top image, or -1 if none; secondclick is the same for the bottom
	 * row.
	 */
	int firstclick=-1;
	int secondclick=-1;
	//点击事件
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View clickedView) {
			if (isdelay) {
				return;
			}
			// Example: tag 1002 is the third bottom image, giving secondclick 2; tag 2 is the
			// third top image.
			int tag=(Integer)clickedView.getTag();
			if (tag<1000) {
				// A second tap in the same row before the reset only shows a tip and schedules the
				// reset, so the earlier choice stands.
				if (firstclick!=-1) {
					ShowTipText(resContext.getString(R.integer.bottom_sheet_slide_duration));
					handler.sendEmptyMessageDelayed(0, 600);
					isdelay = true;
					return;
				}
				firstclick=tag;
				// The bottom image was chosen first, so this tap completes a pair.
				if (secondclick!=-1) {
				// Example: top 2 then bottom 0 sets coll_array[2][0] to 1, appends 2 and 0 to the
				// lists, and shows count 1 in the label.
				if (coll_array[firstclick][secondclick]!=1) {//未配对
					coll_array[firstclick][secondclick]=1;
					uplist.add(firstclick);
					Downlist.add(secondclick);
					String text = resContext.getString(R.integer.app_bar_elevation_anim_duration);
					alreadysel_text.setText(String.format(text, String.valueOf(uplist.size()))+textSparseArray.get(overview.unitId));
					handler.sendEmptyMessageDelayed(0, 600);
					isdelay = true;
					adapter.notifyDataSetChanged();
	
					sel01.setBackgroundDrawable(resContext.getResources().getDrawable(R.drawable.bord_selectbg));
					sel01.setImageBitmap(imgSparseArray.get(allImgId.get(0).get(tag)));
					//判断是否整体配对完成
					isComplite();
				}else {
					// The pair already exists: the top choice is dropped and a tip is shown
					// instead of adding a duplicate row.
					firstclick=-1;
					String allready_coll = resContext.getString(R.integer.anim_duration_100);
					ShowTipText(allready_coll);
					handler.sendEmptyMessageDelayed(0, 600);
					isdelay = true;
				}
				}else {
					// No bottom choice yet, so only the preview is shown and no reset is
					// scheduled; the pair waits for a bottom tap.
					sel01.setBackgroundDrawable(resContext.getResources().getDrawable(R.drawable.bord_selectbg));
					sel01.setImageBitmap(imgSparseArray.get(allImgId.get(0).get(tag)));
				}
			}else {//下方点击
				// Mirrors the top-row branch with the roles swapped; the tag is shifted back by
				// 1000 to get the bottom index.
				if (secondclick!=-1) {
					ShowTipText(resContext.getString(R.integer.bottom_sheet_slide_duration));
					handler.sendEmptyMessageDelayed(0, 600);
					isdelay = true;
					return;
				}
				secondclick=tag-1000;
				if (firstclick!=-1) {//判断是否选择了上边的
				if (coll_array[firstclick][secondclick]!=1) {
					coll_array[firstclick][secondclick]=1;
					uplist.add(firstclick);
					Downlist.add(secondclick);
					String text = resContext.getString(R.integer.app_bar_elevation_anim_duration);
					alreadysel_text.setText(String.format(text, String.valueOf(uplist.size()))+textSparseArray.get(overview.unitId));
					handler.sendEmptyMessageDelayed(0, 600);
					isdelay = true;
					adapter.notifyDataSetChanged();
	
					sel02.setBackgroundDrawable(resContext.getResources().getDrawable(R.drawable.bord_selectbg));
					sel02.setImageBitmap(imgSparseArray.get(allImgId.get(1).get(tag-1000)));
					//判断是否整体配对完成
					isComplite();
				}else {
					secondclick=-1;
					String allready_coll = resContext.getString(R.integer.anim_duration_100);
					ShowTipText(allready_coll);
					handler.sendEmptyMessageDelayed(0, 600);
					isdelay = true;
				}
				}else {
					sel02.setBackgroundDrawable(resContext.getResources().getDrawable(R.drawable.bord_selectbg));
					sel02.setImageBitmap(imgSparseArray.get(allImgId.get(1).get(tag-1000)));
				}
			}
		}
	};
	
	//清除当前选择
	private Handler handler = new Handler() {
		// Runs 600 ms after each attempt or redo: clears both previews and selections, then
		// accepts taps again.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			sel01.setImageBitmap(null);
			sel02.setImageBitmap(null);
			firstclick=-1;
			secondclick=-1;
			isdelay = false;
		};
	}; 

	//隐藏提示
	private Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			// Only what == 1 is acted on; that is the code ShowTipText sends.
			if (msg.what == 1) {
				text_tip.setVisibility(View.INVISIBLE);
			}
		}
	};
	
	//显示提示
	private void ShowTipText(String tipText) {
		text_tip.bringToFront();
		text_tip.setVisibility(View.VISIBLE);
		text_tip.setText(tipText);
				// Each tip schedules its own hide message one second after it is shown.
				handle.sendEmptyMessageDelayed(1, 1000);
	}
	
	//完成
	private void isComplite() {
		// Each top image may pair once with each bottom image, so the exercise is complete when
		// the count equals their product; for example, 2 top and 3 bottom images complete after 6
		// pairs.
		if (uplist.size()==allImgId.get(0).size()*allImgId.get(1).size()) {
			String allready_coll = resContext.getString(R.integer.anim_duration_base);
			ShowTipText(allready_coll);
		}
	}
	
	/**
	 * Renders one row per recorded pair, reading uplist and Downlist by position.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		
		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			// Follows uplist, so rows appear or vanish only after notifyDataSetChanged is called.
			return uplist.size();
		}
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			// Rows are inflated from the resource package once and reused through the ViewHolder
			// stored in the view tag.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(resContext).inflate(res.getLayout(R.layout.collv_list_item), null);
				holder.index = (TextView)convertView.findViewById(R.id.index);
				holder.sel01 = (ImageView)convertView.findViewById(R.id.list_sel01);
				holder.sel02 = (ImageView)convertView.findViewById(R.id.list_sel02);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Positions start at 0, so the first pair is shown as 1.
			holder.index.setText(String.valueOf(index+1));
			holder.sel01.setBackgroundDrawable(resContext.getResources().getDrawable(R.drawable.bord_selectbg));
			// Maps the stored row index to an image id through allImgId, then to its bitmap; the
			// next two lines do the same for the bottom row.
			holder.sel01.setImageBitmap(imgSparseArray.get(allImgId.get(0).get(uplist.get(index).intValue())));
			holder.sel02.setBackgroundDrawable(resContext.getResources().getDrawable(R.drawable.bord_selectbg));
			holder.sel02.setImageBitmap(imgSparseArray.get(allImgId.get(1).get(Downlist.get(index).intValue())));
			return convertView;
		}

		public class ViewHolder {
			public TextView index;
			public ImageView sel01,sel02;
		}
	}
}
