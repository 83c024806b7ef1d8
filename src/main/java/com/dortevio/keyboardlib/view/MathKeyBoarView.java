/*
 * Builds a math-input soft keyboard panel in code, placing each key at pixel positions derived
 * from the screen size and the Constant keyboard heights, and sends each key's string code to an
 * attached IkeyBoarHandler. The constructor inflates one of two XML layouts, then picks the
 * portrait or landscape build by comparing screen width and height. Both builds fill a list of
 * category labels and finish with load(0), which rebuilds the scrollable grid of keys for the
 * chosen category inside tagFrameLay. In portrait, the more and back keys swap between the num_lay
 * and tag_lay containers; in landscape, the categories, the grid and a number pad sit side by side
 * in num_lay. nextView is the key whose label and tag switch between completion, end and next
 * codes through updateShowTag, isShowNext, setMathBt and grid clicks.
 */
package com.dortevio.keyboardlib.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dortevio.keyboardlib.DortevioKeyboard;
import com.dortevio.keyboardlib.model.KeyModel;
import com.dortevio.keyboardlib.model.NormalKeyModel;
import com.dortevio.keyboardlib.tools.Constant;
import com.dortevio.keyboardlib.tools.KeyCode;
import com.dortevio.knowledge.R;

import java.util.ArrayList;

public class MathKeyBoarView extends FrameLayout{
	/**
	 * Holds the keys of the current category; every load call clears it and refills it.
	 */
	private FrameLayout tagFrameLay;
	/**
	 * Screen width in pixels, read once in init together with maxh; the orientation and all
	 * landscape column widths are derived from it.
	 */
	private int maxw;
	private boolean isLandscape = false;
	private IkeyBoarHandler mKeyBoarHandler;
	/**
	 * Pixel width of the category grid; load divides it by its column count. In portrait it is
	 * three key widths plus two gaps, for example 3*202+2*10 = 626.
	 */
	int lay_cwidth;
	/**
	 * Vertical ScrollView that wraps tagFrameLay; load scrolls it back to the top on each call.
	 */
	ScrollView horizontalScrollView;
	/**
	 * Category labels in list order, so a label's position equals the category index that load
	 * receives; load recolours them to mark the selected one.
	 */
	private ArrayList<TextView> typeTextView = new ArrayList<TextView>();
	private int maxh = 0;
	private FrameLayout num_lay,tag_lay;
	/**
	 * Row height of cells in the category grid. It must be set before load runs: a quarter of the
	 * usable height in portrait, a third in landscape.
	 */
	private int taghieght;
	/**
	 * Key created for KeyCode.TagComp; if several are created, the last one is kept. It stays null
	 * until a build creates such a key, so the public methods check for null first.
	 */
	private KeyVied nextView;
	/**
	 * Width of one key cell in the number pad and side columns; load uses its own local value of
	 * the same name instead.
	 */
	private int show_width;
	/**
	 * Set only by the landscape build, to the label of the KeyCode.ClassifySymbol.Tag6 category,
	 * so setMathBt does nothing in portrait.
	 */
	private View mathBt;
	
	public MathKeyBoarView(Context context) {
		super(context);
		init();
	}
	
	public MathKeyBoarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public MathKeyBoarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	/**
	 * num_lay and tag_lay must be looked up before either build method runs, because both methods
	 * add their views to these containers.
	 */
	private void init(){
		DisplayMetrics dm = getResources().getDisplayMetrics();
		maxw = dm.widthPixels;
		maxh = dm.heightPixels;
		View view;
		// These screen sizes use the compact layout
		if((dm.widthPixels==1280&&dm.heightPixels==752)||
				(dm.widthPixels==800&&dm.heightPixels==1232)){
			view = LayoutInflater.from(getContext()).inflate(R.layout.normalkeyboar_lay_small, null);
		}else{
			view = LayoutInflater.from(getContext()).inflate(R.layout.normalkeyboar_lay, null);
		}
		addView(view);
		num_lay = ((FrameLayout) view.findViewById(R.id.num_lay));
		tag_lay = ((FrameLayout) view.findViewById(R.id.tag_lay));
		
		// Orientation is decided once, at construction, from the screen size; nothing here
		// rebuilds the keys later.
		if (maxw>maxh) {
			isLandscape = true;
			layoutLandscape();
		} else {
			isLandscape = false;
			layoutPortrait();
		}
	}
	@Override
	public void setVisibility(int visibility) {
		// Each visibility change re-runs setMathBt, which resets nextView to the completion key
		// while mathBt exists.
		super.setVisibility(visibility);
		setMathBt();
	}
	/**
	 * Portrait build: a category column sits in tag_lay beside a grid; a normal-tag column, a
	 * 3-column number frame and an action column sit in num_lay. Only one of the two containers is
	 * shown at a time.
	 */
	private void layoutPortrait() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Log.v("Noah--tt",dm.widthPixels+"---"+dm.heightPixels);
		int lr_width = 15,c_width = 10,l_num = 5,h_num = 4,lmt_height = 20,c_height = 8;
		// Five equal columns across the screen, less 15px side margins and four 10px gaps. For
		// example, at a width of 1080: 1080-30-40 = 1010, so show_width = 202.
		int l_width = maxw - lr_width*2-(l_num-1)*c_width;
		show_width = l_width / l_num;
		// Usable height for four rows, after removing the click strip, 20px top and bottom margins
		// and three 8px gaps; each row gets a quarter of it.
		int h_height  = Constant.KeyBoardHeight - Constant.KeyBoardClickHeight - lmt_height*2 - (h_num-1)*c_height;
		int show_height = h_height / 4;
		ScrollView scrollView = new ScrollView(getContext());
		LinearLayout linearLayout = new LinearLayout(getContext());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(linearLayout);
		num_lay.addView(scrollView);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
		layoutParams.topMargin = lmt_height;
		layoutParams.bottomMargin = lmt_height;
		layoutParams.width = show_width;
		scrollView.setBackgroundResource(R.drawable.normaltag_bg1);
		// Leftmost column in num_lay; each label's tag is its model.Tag string, which the click
		// handler passes to PressKeyCode while the label shows ShowTag when present.
		ArrayList<KeyModel.KeyCodeData> normalList = NormalKeyModel.GetNormalTag();
		for (int i = 0; i < normalList.size(); i++) {
			final KeyModel.KeyCodeData model = normalList.get(i);
			TextView textView = new TextView(getContext());
			textView.setTextSize(KeyCode.density() * 21f);
            ColorStateList colorStateList = getContext().getResources().getColorStateList(R.color.digital_text_color);
            textView.setTextColor(colorStateList);
			if (model.ShowTag != null) {
				textView.setText(model.ShowTag);
			} else {
				textView.setText(model.Tag);
			}
			textView.getPaint().setFakeBoldText(true);
			textView.setGravity(Gravity.CENTER);
			textView.setTag(model.Tag);
			linearLayout.addView(textView);
			LinearLayout.LayoutParams keyParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
			keyParams.height = show_height;
			keyParams.width = show_width;
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					String tag = (String) view.getTag();
					if (mKeyBoarHandler != null) {
						mKeyBoarHandler.PressKeyCode(tag);
					}
				}
			});
			// Adds a divider after every row except the last, 80% of the column width and inset by
			// 10%. For example, with a width of 202 the divider is 161 wide and starts 20px in.
			if(i!=normalList.size()-1){
				FrameLayout vline = new FrameLayout(getContext());
				vline.setBackgroundColor(Color.parseColor("#B8BFC9"));
				linearLayout.addView(vline);
				LinearLayout.LayoutParams vlinepar = (LinearLayout.LayoutParams) vline.getLayoutParams();
				vlinepar.width = (int) (show_width*0.8f);
				vlinepar.height = 1;
				vlinepar.leftMargin = (int) (show_width*0.1f);
			}
		}
		
		ScrollView morescrollView = new ScrollView(getContext());
		LinearLayout morelinearLayout = new LinearLayout(getContext());
		morelinearLayout.setOrientation(LinearLayout.VERTICAL);
		morescrollView.addView(morelinearLayout);
		tag_lay.addView(morescrollView);
		FrameLayout.LayoutParams morelayoutParams = (FrameLayout.LayoutParams) morescrollView.getLayoutParams();
		morelayoutParams.topMargin = lmt_height;
		morelayoutParams.bottomMargin = lmt_height;
		morelayoutParams.width = show_width;
		morescrollView.setBackgroundResource(R.drawable.normaltag_bg);
		// Category column in tag_lay; its labels are also added to typeTextView, so each label's
		// position matches its category index.
		ArrayList<KeyModel.KeyCodeData> tagList = NormalKeyModel.GetClassifyList();
		for (int i = 0; i < tagList.size(); i++) {
			final KeyModel.KeyCodeData model = tagList.get(i);
			TextView textView = new TextView(getContext());
			textView.setTextSize(KeyCode.density() * 21f);
			textView.setTextColor(Color.parseColor("#333333"));
			textView.setText(model.Tag);
			// Tag is the Integer index, not a string; the click handler casts it back and passes
			// it to load.
			textView.setTag(i);
			textView.getPaint().setFakeBoldText(true);
			 typeTextView.add(textView);
			textView.setGravity(Gravity.CENTER);
			 morelinearLayout.addView(textView);
			LinearLayout.LayoutParams keyParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
			keyParams.height = show_height;
			keyParams.width = show_width;
			textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					int index = (Integer) view.getTag();
					load(index);
				}
			});
			if(i!=tagList.size()-1){
				FrameLayout vline = new FrameLayout(getContext());
				vline.setBackgroundColor(Color.parseColor("#B8BFC9"));
				morelinearLayout.addView(vline);
				LinearLayout.LayoutParams vlinepar = (LinearLayout.LayoutParams) vline.getLayoutParams();
				vlinepar.width = (int) (show_width*0.8f);
				vlinepar.height = 1;
				vlinepar.leftMargin = (int) (show_width*0.1f);
			}
		}
		
		
		// The grid starts one column plus one gap from the left (202+10 = 212) and spans the full
		// usable height with no row gaps.
		horizontalScrollView = new ScrollView(getContext());
		tag_lay.addView(horizontalScrollView);
		tagFrameLay = new FrameLayout(getContext());
		horizontalScrollView.addView(tagFrameLay);
		lay_cwidth = show_width*3+c_width*2;
		FrameLayout.LayoutParams tagfl = (FrameLayout.LayoutParams) horizontalScrollView.getLayoutParams();
		tagfl.width = lay_cwidth;
		tagfl.height = Constant.KeyBoardHeight - Constant.KeyBoardClickHeight-lmt_height*2;
		tagfl.leftMargin = show_width+c_width;
		tagfl.topMargin = lmt_height;
		horizontalScrollView.setBackgroundResource(R.drawable.normal_moretag_bg);
		
		// Number frame aligned with the grid's left edge, so each number key can be placed with
		// its own margins.
		FrameLayout numFrame = new FrameLayout(getContext());
		num_lay.addView(numFrame);
		FrameLayout.LayoutParams numLayoutParams = (FrameLayout.LayoutParams) numFrame.getLayoutParams();
		numLayoutParams.leftMargin = show_width+c_width;
		numLayoutParams.topMargin = lmt_height;
		
		ArrayList<KeyModel.KeyCodeData> numlList = NormalKeyModel.GetNormalTagNum();
		for (int i = 0; i < numlList.size(); i++) {
			final KeyModel.KeyCodeData keyCodeData = numlList.get(i);
			KeyVied keyVied = new KeyVied(getContext());
			keyVied.setText(keyCodeData.Tag,Constant.KeyBoarNumber);
			if (keyCodeData.ShowTag != null) {
				keyVied.setText(keyCodeData.ShowTag,Constant.KeyBoarNumber);
			} else {
				keyVied.setText(keyCodeData.Tag,Constant.KeyBoarNumber);
			}
			// Three keys per row. For example, i = 4 gives row 1, column 1: leftMargin 202+10 =
			// 212 and topMargin show_height+8.
			int t = i/3;
			int d = i % 3;
			numFrame.addView(keyVied);
			FrameLayout.LayoutParams numParams = (FrameLayout.LayoutParams) keyVied.getLayoutParams();
			numParams.height = show_height;
			numParams.width = show_width;
			numParams.leftMargin = show_width*d+d*c_width;
			numParams.topMargin = show_height*t+t*c_height;
			keyVied.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					String tag = (String) view.getTag();
					// The more key opens the category panel by hiding num_lay; every other key's
					// tag goes to the handler.
					if(tag.equals(KeyCode.NormalSymbol.TagMore)){
						tag_lay.setVisibility(View.VISIBLE);
						num_lay.setVisibility(View.GONE);
					}else{
						if (mKeyBoarHandler != null) {
							mKeyBoarHandler.PressKeyCode(tag);
						}
					}
				}
			});
		}
		
		
		// Action column to the right of the three number columns. For example, 212 + 3*202 + 3*10
		// = 848, which ends at 1050 on a 1080 screen.
		LinearLayout btLayout = new LinearLayout(getContext());
		btLayout.setOrientation(LinearLayout.VERTICAL);
		num_lay.addView(btLayout);
		FrameLayout.LayoutParams btParams = (FrameLayout.LayoutParams) btLayout.getLayoutParams();
		btParams.leftMargin = numLayoutParams.leftMargin+show_width*3+c_width*3;
		btParams.topMargin = numLayoutParams.topMargin;
		btParams.width = show_width;
		
		// Action keys use three rows with two gaps instead of four rows, so each one is taller
		// than a number key.
		int bt_height  = Constant.KeyBoardHeight - Constant.KeyBoardClickHeight - lmt_height*2 - (h_num-2)*c_height;
		int show_height1 = bt_height / (h_num-1);
		ArrayList<KeyModel.KeyCodeData> list = NormalKeyModel.GetNormalTagbt();
		for (int i = 0; i < list.size(); i++) {
			final KeyModel.KeyCodeData keyCodeData = list.get(i);
			KeyVied keyVied = new KeyVied(getContext());
			keyVied.setText(keyCodeData.Tag,Constant.KeyBoarNumber);
			// Records the completion key so the methods below can relabel it.
			if(keyCodeData.Tag.equals(KeyCode.TagComp)){
				nextView = keyVied;
			}
			btLayout.addView(keyVied);
			LinearLayout.LayoutParams numParams = (LinearLayout.LayoutParams) keyVied.getLayoutParams();
			numParams.height = show_height1;
			numParams.width = show_width;
			if(i!=0){
				numParams.topMargin = c_height;
			}
			keyVied.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					String tag = (String) view.getTag();
					if(tag.equals(KeyCode.NormalSymbol.TagMore)){
						tag_lay.setVisibility(View.VISIBLE);
						num_lay.setVisibility(View.GONE);
					}else{
						if (mKeyBoarHandler != null) {
							mKeyBoarHandler.PressKeyCode(tag);
						}
					}
				}
			});
		}
		
		// Action column for tag_lay with delete, completion and back keys; back returns to
		// num_lay, and the other two go to the handler.
		LinearLayout morebtLayout = new LinearLayout(getContext());
		morebtLayout.setOrientation(LinearLayout.VERTICAL);
		tag_lay.addView(morebtLayout);
		FrameLayout.LayoutParams moreParams = (FrameLayout.LayoutParams) morebtLayout.getLayoutParams();
		moreParams.leftMargin = numLayoutParams.leftMargin+show_width*3+c_width*3;
		moreParams.topMargin = numLayoutParams.topMargin;
		moreParams.width = show_width;
		
		ArrayList<KeyModel.KeyCodeData> morebtList = new ArrayList<KeyModel.KeyCodeData>();
		morebtList.add(new KeyModel.KeyCodeData(KeyCode.TagDel));
		morebtList.add(new KeyModel.KeyCodeData(KeyCode.TagComp));
		morebtList.add(new KeyModel.KeyCodeData(KeyCode.TagBack));
		for (int i = 0; i < morebtList.size(); i++) {
			final KeyModel.KeyCodeData keyCodeData = morebtList.get(i);
			KeyVied keyVied = new KeyVied(getContext());
			keyVied.setText(keyCodeData.Tag,Constant.KeyBoarNumber);
			morebtLayout.addView(keyVied);
			LinearLayout.LayoutParams numParams = (LinearLayout.LayoutParams) keyVied.getLayoutParams();
			numParams.height = show_height1;
			numParams.width = show_width;
			if(i!=0){
				numParams.topMargin = c_height;
			}
			keyVied.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					String tag = (String) view.getTag();
					if(tag.equals(KeyCode.TagBack)){
						tag_lay.setVisibility(View.GONE);
						num_lay.setVisibility(View.VISIBLE);
					}else{
						if (mKeyBoarHandler != null) {
							mKeyBoarHandler.PressKeyCode(tag);
						}
					}
				}
			});
		}
		
		// taghieght is assigned here, before load(0), because load sizes every grid cell from it.
		int tagAllheight  = Constant.KeyBoardHeight - Constant.KeyBoardClickHeight - lmt_height*2 ;
		taghieght = tagAllheight/4;
		load(0);
	}

	/**
	 * Landscape build: the screen is split into 25% for the category panel, about 40% for the grid
	 * and 35% for the key pad, all inside num_lay.
	 */
	private void layoutLandscape() {
		int lr_width = 60;
		float c_lw = 0.25f,c_rw = 0.35f,c_cw = 1.0f-c_lw-c_rw;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Log.v("Noah--tt",dm.widthPixels+"---"+dm.heightPixels);
		// On these two exact screen sizes the left margin grows from 60 to 143, matching the
		// compact layout chosen in init.
		if((dm.widthPixels==1280&&dm.heightPixels==752)||
				(dm.widthPixels==800&&dm.heightPixels==1232)){
			lr_width = 143;
		}
		int c_width = 10,l_num = 4,h_num = 4,lmt_height = 20,c_height = 8;
		ArrayList<KeyModel.KeyCodeData> tagList = NormalKeyModel.GetClassifyList();
		int tagAllheight  = Constant.KeyBoardHeight - Constant.KeyBoardClickHeight - lmt_height*2 ;
		FrameLayout Lay = new FrameLayout(getContext());
		num_lay.addView(Lay);
		Lay.setBackgroundResource(R.drawable.normaltag_bg);
		int hnum = 2;
		int vnum = 3;
		// Category panel width. For example, on a 1920-wide screen: 480-60 = 420, split into two
		// columns of 210 and three rows of taghieght.
		int ll_width = (int) (maxw*c_lw)-lr_width;
		FrameLayout.LayoutParams tagLaypar = (FrameLayout.LayoutParams) Lay.getLayoutParams();
		tagLaypar.width = ll_width;
		tagLaypar.height = tagAllheight;
		tagLaypar.leftMargin = lr_width;
		 taghieght  = tagAllheight/vnum;
		String color = "#CDD0D6";
		int maxwidth = ll_width / hnum;
		for (int j = 0; j < tagList.size(); j++) {
			final KeyModel.KeyCodeData model = tagList.get(j);
			TextView textView = new TextView(getContext());
			textView.setTextSize(21f*KeyCode.density());
			textView.setTextColor(Color.parseColor("#333333"));
			textView.setText(model.Tag);
			if(KeyCode.ClassifySymbol.Tag6.equals(model.Tag)){
				mathBt = textView;
			}
			textView.getPaint().setFakeBoldText(true);
			textView.setTag(j);
			typeTextView.add(textView);
			textView.setGravity(Gravity.CENTER);
			Lay.addView(textView);
			// Two categories per row. For example, j = 3 gives row 1, column 1: leftMargin 210 and
			// topMargin taghieght.
			int t = j/hnum;
			int d = j%hnum;
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textView
					.getLayoutParams();
			layoutParams.width = maxwidth;
			layoutParams.height = taghieght;
			layoutParams.leftMargin = d*maxwidth;
			layoutParams.topMargin = taghieght*t;
			// Horizontal line under each cell that is not in the third row, and a vertical line on
			// the left edge of each second-column cell.
			if(t!=vnum-1){
				FrameLayout line = new FrameLayout(getContext());
				line.setBackgroundColor(Color.parseColor(color));
				Lay.addView(line);
				FrameLayout.LayoutParams  linepar = (FrameLayout.LayoutParams) line.getLayoutParams();
				linepar.width = maxwidth;
				linepar.height = 1;
				linepar.topMargin = (t+1)*taghieght;
				linepar.leftMargin = d*maxwidth;
			}
			if(d!=0){
				FrameLayout vline = new FrameLayout(getContext());
				vline.setBackgroundColor(Color.parseColor(color));
				Lay.addView(vline);
				FrameLayout.LayoutParams  vlinepar = (FrameLayout.LayoutParams) vline.getLayoutParams();
				vlinepar.width = 1;
				vlinepar.height = taghieght;
				vlinepar.topMargin = taghieght*t;
				vlinepar.leftMargin = d*maxwidth;
			}
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					int index = (Integer) view.getTag();
					load(index);
				}
			});
		}
		
		// Runs while nextView is still null, because the completion key is created later in this
		// method, so at this point it only sets mathBt's visibility.
		setMathBt();
		
		int tagc = 15;
		
		// Grid width is the middle share of the screen less a 15px gap on each side, roughly
		// 1920*0.4-30 on a 1920-wide screen.
		lay_cwidth = (int) (maxw*c_cw-tagc*2);
		horizontalScrollView = new ScrollView(getContext());
		num_lay.addView(horizontalScrollView);
		tagFrameLay = new FrameLayout(getContext());
		horizontalScrollView.addView(tagFrameLay);
		FrameLayout.LayoutParams tagfl = (FrameLayout.LayoutParams) horizontalScrollView.getLayoutParams();
		tagfl.width = lay_cwidth;
		tagfl.height = tagAllheight;
		// Grid starts right after the category panel plus the 15px gap.
		tagfl.leftMargin = tagLaypar.leftMargin+tagLaypar.width+tagc;
		horizontalScrollView.setBackgroundResource(R.drawable.normal_moretag_bg);
		// Four pad columns in the right 35% less the left margin and three gaps. For example, on a
		// 1920-wide screen with the 60px margin: 672-60-30 = 582, then 582/4 gives 145 per key.
		int l_width = (int) (maxw*c_rw-lr_width-(l_num-1)*c_width);
		show_width = l_width / l_num;
		int h_height  = Constant.KeyBoardHeight - Constant.KeyBoardClickHeight - lmt_height*2 - (h_num-1)*c_height;
		int show_height = h_height / h_num;
		ArrayList<KeyModel.KeyCodeData> normalList = NormalKeyModel.GetNormalList();
		for (int i = 0; i < normalList.size(); i++) {
			final KeyModel.KeyCodeData keyCodeData = normalList.get(i);
			KeyVied keyVied = new KeyVied(getContext());
			if (keyCodeData.ShowTag != null) {
				keyVied.setText(keyCodeData.Tag, keyCodeData.ShowTag,Constant.KeyBoarNumber);
			} else {
				keyVied.setText(keyCodeData.Tag,Constant.KeyBoarNumber);
			}
			if(keyCodeData.Tag.equals(KeyCode.TagComp)){
				nextView = keyVied;
			}
			int t = i/l_num;
			int d = i%l_num;
			num_lay.addView(keyVied);
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) keyVied.getLayoutParams();
			layoutParams.height = show_height;
			layoutParams.width = show_width;
			// Pad columns start at the 65% mark (about 1248 on a 1920-wide screen) and step by key
			// width plus gap.
			layoutParams.leftMargin = (int)(maxw*(1-c_rw))+show_width*d+d*c_width;
			// First-row keys keep the default top margin of 0, which the formula would also give.
			if(t!=0){
				layoutParams.topMargin = show_height*t+t*c_height;
			}
			keyVied.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					String tag = (String) view.getTag();
					if(tag.equals(KeyCode.NormalSymbol.TagMore)){
						tag_lay.setVisibility(View.VISIBLE);
						num_lay.setVisibility(View.GONE);
					}else{
						if (mKeyBoarHandler != null) {
							mKeyBoarHandler.PressKeyCode(tag);
						}
					}
				}
			});
		}
		
		load(0);
	}

	
	/**
	 * Rebuilds the grid for one category; index must be a valid position in GetClassifyList, which
	 * the label tags guarantee because they come from the same list order.
	 */
	private void load(int index) {
		ArrayList<KeyModel.KeyCodeData> tagList = NormalKeyModel.GetClassifyList();
		ArrayList<KeyModel.KeyCodeData> ary =tagList.get(index).tagAry;
		
		// The selected category label turns white and all others dark grey, in both orientations.
		for(int i=0;i<typeTextView.size();i++){
			TextView textView1 = typeTextView.get(i);
			if(i==index){
				if(isLandscape){
					 textView1.setTextColor(Color.parseColor("#ffffff"));
				}else{
					textView1.setTextColor(Color.parseColor("#ffffff"));
				}
			}else{
				 if(isLandscape){
						textView1.setTextColor(Color.parseColor("#333333"));
					}else{
						textView1.setTextColor(Color.parseColor("#333333"));
					}
			}
		}
		// Grid column count: four in portrait and five in landscape. For example, 626/4 gives
		// cells 156 wide in portrait.
		int vnum = 5;
		String color1 = "#f5f5f5";
		if(!isLandscape){
			vnum = 4;
			color1 = "#f5f5f5";
		} else {
			vnum = 5;
			color1 = "#f5f5f5";
		}
		// Clearing first stops keys from the previous category piling up, and scrolling to the top
		// shows the new list from its start.
		tagFrameLay.removeAllViews();
		horizontalScrollView.scrollTo(0, 0);
		int show_width = lay_cwidth/vnum;
		for (int i=0;i<ary.size();i++) {
			final KeyModel.KeyCodeData model = ary.get(i); 
			View textView;
			// View type follows the model: a positive Lay value gives a MathKeyView, a positive
			// Ico value an IcoKeyView, and otherwise a bold text label showing ShowTag or Tag.
			if(model.Lay>0){
				textView = new MathKeyView(getContext(),model.Lay);
				MathKeyView tView = (MathKeyView) textView;
				tView.setTextSize(KeyCode.density()*44);
			}else if(model.Ico>0){
				textView = new IcoKeyView(getContext(),model.Ico);
			}else{
				textView = new TextView(getContext());
				TextView ttView = (TextView) textView;
				ttView.setTextSize(KeyCode.density()*22f);
				ttView.setTextColor(Color.parseColor("#000000"));
	            ColorStateList colorStateList = getContext().getResources().getColorStateList(R.color.digital_text_color);
	            ttView.setTextColor(colorStateList);
				if (model.ShowTag != null) {
					ttView.setText(model.ShowTag);
				} else {
					ttView.setText(model.Tag);
				}
				ttView.getPaint().setFakeBoldText(true);
				ttView.setGravity(Gravity.CENTER);
			}
			textView.setTag(model.Tag);
			tagFrameLay.addView(textView);
			// t is the column and d is the row. For example, in portrait i = 6 gives column 2 of
			// row 1, so leftMargin is 2*156 and topMargin is taghieght.
			int t = i%vnum;
			int d = i/vnum;
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
			layoutParams.width = show_width;
			layoutParams.height = taghieght;
			layoutParams.leftMargin = t*show_width;
			layoutParams.topMargin = taghieght*d;
			// Horizontal divider under each cell unless its row index equals vnum-1, and a
			// vertical divider on the right edge of each cell except those in the last column.
			if(d!=vnum-1){
				FrameLayout line = new FrameLayout(getContext());
				line.setBackgroundColor(Color.parseColor(color1));
				tagFrameLay.addView(line);
				FrameLayout.LayoutParams  linepar = (FrameLayout.LayoutParams) line.getLayoutParams();
				linepar.width = show_width;
				linepar.height = 1;
				linepar.topMargin = taghieght*(d+1);
				linepar.leftMargin = t*show_width;
			}
			if(!(t==-1||t==vnum-1)){
				FrameLayout vline = new FrameLayout(getContext());
				vline.setBackgroundColor(Color.parseColor(color1));
				tagFrameLay.addView(vline);
				FrameLayout.LayoutParams  vlinepar = (FrameLayout.LayoutParams) vline.getLayoutParams();
				vlinepar.width = 1;
				vlinepar.height = taghieght;
				vlinepar.topMargin = taghieght*d;
				vlinepar.leftMargin = (t+1)*show_width;
			}
			// For Lay or Ico keys, the handler is first asked to show the math edit text and
			// nextView is reset to completion; the key's tag is then sent. Nothing happens while
			// no handler is attached.
			textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
						if (mKeyBoarHandler != null) {
							if(model.Lay>0||model.Ico>0){
								mKeyBoarHandler.ShowMathEditText();
								nextView.setText(KeyCode.TagComp);
								nextView.setTag(KeyCode.TagComp);
							}
							String tag = (String) view.getTag();
							mKeyBoarHandler.PressKeyCode(tag);
						}
					
				}
			});
		}
	}

	/**
	 * act is an EditorInfo action code. While NoahKeyBoarView.showMathBoard is set, the key always
	 * shows completion; otherwise IME_ACTION_DONE shows the end key and any other action shows
	 * completion.
	 */
	public void updateShowTag(int act){
		if(nextView!=null){
			if(NoahKeyBoarView.showMathBoard){
				nextView.setText(KeyCode.TagComp);
				nextView.setTag(KeyCode.TagComp);
			}else{
				if(act==EditorInfo.IME_ACTION_DONE){
					nextView.setText(KeyCode.TagEnd);
					nextView.setTag(KeyCode.TagEnd);
				}else{
					nextView.setText(KeyCode.TagComp);
					nextView.setTag(KeyCode.TagComp);
				}
			}
			
		}
	}
	
	/**
	 * Acts only when mathBt exists (landscape): it shows mathBt and resets nextView, when present,
	 * to the completion key.
	 */
	private void setMathBt(){
		if(mathBt!=null){
			if(DortevioKeyboard.isMathKey){
				mathBt.setVisibility(View.VISIBLE);
			}else{
				mathBt.setVisibility(View.VISIBLE);
			}
			if(nextView!=null){
				nextView.setText(KeyCode.TagComp);
				nextView.setTag(KeyCode.TagComp);
			}
		}
	}
	
	/**
	 * Follows the same rule as updateShowTag, except that isShow true switches the key to next
	 * instead of end.
	 */
	public void isShowNext(boolean isShow){ 
		if(nextView!=null){
			if(NoahKeyBoarView.showMathBoard){
				nextView.setText(KeyCode.TagComp);
				nextView.setTag(KeyCode.TagComp);
			}else{
				if(isShow){
					nextView.setTag(KeyCode.TagNext);
					nextView.setText(KeyCode.TagNext);
				}else{
					nextView.setText(KeyCode.TagComp);
					nextView.setTag(KeyCode.TagComp);
				}
			}
			
		}
	}
	
	/**
	 * Stores a single handler and replaces any earlier one; every click path checks for null, so
	 * key presses are dropped until a handler is set.
	 */
	public void addKeyBoarHandler(IkeyBoarHandler eve) {
		mKeyBoarHandler = eve;
	}

}
