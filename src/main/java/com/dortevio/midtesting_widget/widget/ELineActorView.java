/*
 * Shows columns of options side by side and lets the user link options in neighbouring columns by
 * tapping one option and then another, drawing each link as a straight line. The constructor
 * places each column at a fixed x and stacks its options downwards, and one shared click listener
 * keeps the first tapped view in mLastChooseView until a second tap either toggles a link or moves
 * the selection. Links are stored only on the left-hand view, as ids of options in the next
 * column. dispatchDraw, the answer checks and the save and restore methods all read that same
 * per-view list. getAllPathOfNode turns those links into full paths across the columns by
 * collecting link records and tracing them back from the deepest column.
 */
package com.dortevio.midtesting_widget.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.knowledge.R;
import com.dortevio.midtesting_widget.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

//连线控件，点击选项连线
public class ELineActorView extends AbsoluteLayout {
	protected static final String TAG = "ELineActorView";
	
	/**
	 * Vertical gap in pixels left below each option before the next one in the same column.
	 */
	private static final int OPTION_SPACE = 20;
	/**
	 * Horizontal gap between neighbouring columns; it is taken out of the total width before the
	 * columns share what is left.
	 */
	private static final int GROUP_SPACE = 85;
	private static final int OPTION_VIEW_MINWIDTH = 100;
	private static final int OPTION_VIEW_MINHEIGHT = 40;
	
	private static final int PADDING_BOTTOM = 15;
	
	private Context mContext;
	/**
	 * One list per column, indexed by group id. Each list keeps options in input order, so a
	 * view's position in its list equals its view id, which is what stored link ids refer to.
	 * Stays null when fewer than two columns are given.
	 */
	private ArrayList<OptionView>[] mOptionComViews;
	/**
	 * First view tapped and still waiting for a partner; null when nothing is selected.
	 */
	private OptionView mLastChooseView;
	private int mWidth;
	private Paint mPaint;
	/**
	 * When false, taps are ignored but existing lines still draw.
	 */
	private boolean mEditAble = true;
	/**
	 * When true, dispatchDraw colours each line by whether setRightConnectState marked it.
	 */
	private boolean mMarkRight = false;
	/**
	 * When true, dealLineConnect keeps links one-to-one between two columns.
	 */
	private boolean mSingeConnect = false;
	
	/**
	 * One tappable option: a line image on top and the content view below, stacked vertically and
	 * centred. It also carries its column and position ids, its outgoing links to the next column,
	 * the subset marked right, and its top-left position in the parent.
	 */
	private class OptionView extends LinearLayout {
		public CustomFillComView customView;
		public final static int PAPDING_LEFT = 10;
		public final static int PAPDING_RIGHT = 10;
		public final static int PAPDING_TOP = 5;
		public final static int PAPDING_DOWN = 5;
		private int minWidth = 0;
		private int minHeight = 0;
		/**
		 * Used only to pick artwork: 0 is left, 1 is centre, anything higher is right.
		 */
		public int mLineIndex = 0;
		private int mViewId = -1;
		private int mGroupId = -1;
		/**
		 * Ids of options in the next column; created lazily, so null until the first link is
		 * added.
		 */
		private List<Integer> mConnectIds;
		private List<Integer> mRightConnectIds;
		/**
		 * Top-left corner given to the parent layout, used as the origin for line end points.
		 */
		private Point mStartPos;
		
		public OptionView(Context context, CustomFillComView v, int minW, int minH, int lineIndex) {
			super(context);
			customView =v;
			minWidth = minW;
			// The extra 35 plus padding always exceeds the padding alone, so minHeight is above
			// content height plus 10 and getTotalHeight always returns minHeight. Example: content
			// height 30 with minH 40 gives max(75, 85) = 85.
			minHeight = Math.max(customView.mheight + PAPDING_TOP + PAPDING_DOWN
								+ 35, minH + PAPDING_TOP + PAPDING_DOWN + 35);
			mLineIndex = lineIndex;
			
			this.setMinimumWidth(minWidth);
			this.setMinimumHeight(minHeight);
			this.setOrientation(LinearLayout.VERTICAL);
			this.setGravity(Gravity.CENTER);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.width = customView.mwidth;
			params.height = customView.mheight;
			params.gravity = Gravity.CENTER;
			params.leftMargin = PAPDING_LEFT;
			params.rightMargin = PAPDING_RIGHT;
			params.bottomMargin = PAPDING_DOWN;
			ImageView lineImageView = new ImageView(context);
			LinearLayout.LayoutParams lineImageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Fixed 42-pixel strip above the content that holds the line image.
			lineImageParams.height = 42;
			// The content view starts with the _d background for its artwork; the click handler
			// swaps it for the _h one while the view is selected.
			if (lineIndex == 0) {
				lineImageParams.gravity = Gravity.LEFT;
				lineImageParams.leftMargin = PAPDING_LEFT;
				lineImageView.setImageResource(R.drawable.line_left);
				v.setBackgroundResource(R.drawable.left_d);
			} else if (lineIndex == 1) {
				lineImageParams.gravity = Gravity.CENTER_HORIZONTAL;
				lineImageView.setImageResource(R.drawable.line_center);
				v.setBackgroundResource(R.drawable.center_d);
			} else {
				lineImageParams.gravity = Gravity.RIGHT;
				lineImageParams.rightMargin = PAPDING_RIGHT;
				lineImageView.setImageResource(R.drawable.line_right);
				v.setBackgroundResource(R.drawable.right_d);
			}
			this.addView(lineImageView, lineImageParams);
			this.addView(v, params);
		}
		
		public int getTotalWidth() {
			// Content width plus side padding, but never below minWidth; for example, content
			// width 60 gives max(80, 100) = 100.
			return ((customView.mwidth + PAPDING_LEFT + PAPDING_RIGHT < minWidth) ? minWidth : customView.mwidth + PAPDING_LEFT + PAPDING_RIGHT);
		}
		
		public int getTotalHeight() {
			return ((customView.mheight + PAPDING_TOP + PAPDING_DOWN < minHeight) ? minHeight : customView.mheight + PAPDING_TOP + PAPDING_DOWN);
		}
		
		public void setViewId(int id) {
			mViewId = id;
		}
		
		public int getViewId() {
			return mViewId;
		}
		
		public void setGroupId(int id) {
			mGroupId = id;
		}
		
		public int getGroupId() {
			return mGroupId;
		}
		
		/**
		 * 将一个View的id加到该View连接的队列
		 * @param id 要连接的id
		 */
		public void addConnectViewId(Integer id) {
			if (mConnectIds == null)
				mConnectIds = new ArrayList<Integer>();
			// Duplicates are not checked here; the click path tests checkConnectId before adding.
			mConnectIds.add(id);
		}
		
		/**
		 * 按指定位置插入一个连接
		 * @param pos
		 * @param id
		 */
		public void addConnectViewId(int pos, Integer id) {
			if (mConnectIds == null)
				mConnectIds = new ArrayList<Integer>();
			// Single-connect mode calls this with position 0 after the list has been emptied.
			mConnectIds.add(pos, id);
		}
		
		/**
		 * 移除全部连线关系
		 */
		public void removeAllConnect() {
			if (mConnectIds == null)
				return;
			// Empties the list but keeps it non-null, so getConnectIds afterwards returns an empty
			// list rather than null.
			mConnectIds.removeAll(mConnectIds);
		}
		
		/**
		 * 获取该View连接的队列Id
		 * @return 该View连接的队列Id
		 */
		public List<Integer> getConnectIds() {
			// Returns the field itself, or null if no link was ever added.
			return mConnectIds;
		}
		
		/**
		 * 检查该View是否连接了id为viewId的View
		 * @param id 要检查的id
		 * @return true。id对应的View已经连接，已false
		 */
		public boolean checkConnectId(Integer id) {
			if (mConnectIds == null)
				return false;
			return mConnectIds.contains(id);
		}
		
		/**
		 * 移除对应id的连接
		 * @param id
		 */
		public void removeConnect(Integer id) {
			if (mConnectIds == null)
				return;
			// The argument is an Integer, so List.remove drops the first equal value rather than
			// removing by index.
			mConnectIds.remove(id);
		}
		
		public void addRightConnectViewId(Integer id) {
			if (mRightConnectIds == null) {
				mRightConnectIds = new ArrayList<Integer>();
			}
			mRightConnectIds.add(id);
		}
		
		public boolean checkRightConnectId(Integer id) {
			if (mRightConnectIds == null) {
				return false;
			}
			
			return mRightConnectIds.contains(id);
		}
		
		public void setStartPos(Point pos) {
			mStartPos = pos;
		}
		
		public Point getStartPos() {
			return mStartPos;
		}
	}

	/**
	 * 
	 * @param context 
	 * @param options 选项
	 * @param width 控件显示区域宽度
	 */
	public ELineActorView(Context context, List<List<String>> options, int width) {
		super(context);
		mContext = context;
		mWidth = width;
		// With fewer than two columns nothing is built. mOptionComViews and mPaint stay null, and
		// the methods that read the columns return early or draw nothing.
		if (options == null || options.size() < 2) {
			return;
		}
		mOptionComViews = (ArrayList<OptionView>[]) new ArrayList[options.size()];
		// All columns share one width. For example, width 800 with 3 columns gives (800 - 170) / 3
		// = 210, so the columns start at x = 0, 295 and 590.
		int optionViewW = (mWidth - GROUP_SPACE * (options.size() - 1)) / options.size();
		for (int i = 0, startX = 0; i < options.size(); ++i, startX += optionViewW + GROUP_SPACE) {
			int startY = 0;
			mOptionComViews[i] = new ArrayList<OptionView>();
			for (int j = 0; j < options.get(i).size(); ++j) {
				CustomFillComView v = new CustomFillComView(mContext);
		    	v.setViewPadding(5, 0, 0, 0);
		    	// Options containing MathML markup are flagged as having a fraction before their
		    	// content is drawn.
		    	if (options.get(i).get(j).indexOf("mathml=<math>") != -1) {
		    		v.setHasFraction(true);
		    	}
		    	// Content is laid out 10 pixels narrower than the column.
		    	v.reDrawComView(options.get(i).get(j), optionViewW - 10);
		    	OptionView optionView = new OptionView(mContext, v, 100, 40, i);
		    	AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(optionView.getTotalWidth(), optionView.getTotalHeight(), startX, startY);
		    	this.addView(optionView, params);
		    	
		    	// Stores the same x and y given to the layout params, so dispatchDraw can find
		    	// line ends without querying the view.
		    	optionView.setStartPos(new Point(startX, startY));
		    	
		    	optionView.setGroupId(i);
		    	optionView.setViewId(j);
		    	// The first tap highlights a view. The second tap either links it with the stored
		    	// view or, if the pair is not in adjacent columns, moves the highlight to the new
		    	// view.
		    	optionView.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (!mEditAble)
							return;
						
						if (!(v instanceof OptionView))
							return;
						
						OptionView current = (OptionView)v;
						
						if (mLastChooseView == null) {
							if (current.mLineIndex == 0)
								current.customView.setBackgroundResource(R.drawable.left_h);
							else if (current.mLineIndex == 1)
								current.customView.setBackgroundResource(R.drawable.center_h);
							else
								current.customView.setBackgroundResource(R.drawable.right_h);
							mLastChooseView = current;
						} else {
							//检查是否能连接 1：同一组的不能连接 2：跨越2个以上组的不能连接
							if (current.getGroupId() == mLastChooseView.getGroupId() ||
								Math.abs(current.getGroupId() - mLastChooseView.getGroupId()) > 1) {
								// Invalid pair: the old view gets its plain artwork back and the
								// new one becomes the highlighted selection. Tapping the already
								// selected view again also takes this path, so it simply stays
								// selected.
								if (mLastChooseView.mLineIndex == 0)
									mLastChooseView.customView.setBackgroundResource(R.drawable.left_d);
								else if (mLastChooseView.mLineIndex == 1)
									mLastChooseView.customView.setBackgroundResource(R.drawable.center_d);
								else
									mLastChooseView.customView.setBackgroundResource(R.drawable.right_d);
								
								if (current.mLineIndex == 0)
									current.customView.setBackgroundResource(R.drawable.left_h);
								else if (current.mLineIndex == 1)
									current.customView.setBackgroundResource(R.drawable.center_h);
								else
									current.customView.setBackgroundResource(R.drawable.right_h);
								mLastChooseView = current;
								return;
							}
								
							// The link is always stored on the view in the lower-numbered column,
							// whichever view was tapped first.
							if (current.getGroupId() < mLastChooseView.getGroupId()) {
								dealLineConnect(current, mLastChooseView);
							} else {
								dealLineConnect(mLastChooseView, current);
							}
							
							if (mLastChooseView.mLineIndex == 0)
								mLastChooseView.customView.setBackgroundResource(R.drawable.left_d);
							else if (mLastChooseView.mLineIndex == 1)
								mLastChooseView.customView.setBackgroundResource(R.drawable.center_d);
							else
								mLastChooseView.customView.setBackgroundResource(R.drawable.right_d);
							
							if (current.mLineIndex == 0)
								current.customView.setBackgroundResource(R.drawable.left_d);
							else if (current.mLineIndex == 1)
								current.customView.setBackgroundResource(R.drawable.center_d);
							else
								current.customView.setBackgroundResource(R.drawable.right_d);
							
							// Clearing the selection lets the next tap start a new pair, and
							// invalidate redraws the lines.
							mLastChooseView = null;
							ELineActorView.this.invalidate();
						}
					}
		    	});
		    	
		    	// The next option goes below this one's full height plus OPTION_SPACE.
		    	startY += optionView.getTotalHeight() + OPTION_SPACE;
		    	mOptionComViews[i].add(optionView);
			}
		}
    	
    	mPaint = new Paint();
    	mPaint.setColor(Color.rgb(255, 127, 0));
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStrokeWidth(3);
		
		// Keeps the current side and top padding and only sets the bottom.
		this.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), PADDING_BOTTOM);
	}
	
	/**
	 * Toggles the link from startView to endView in the next column: an existing link is removed,
	 * otherwise one is added.
	 */
	private void dealLineConnect(OptionView startView, OptionView endView) {
		if (startView.checkConnectId(endView.getViewId())) {
			startView.removeConnect(endView.getViewId());
		} else {
			// Single mode: endView loses every incoming link from startView's column, and
			// startView drops its other links. For example, if option 0 links to 2 and option 1 is
			// then linked to 2, option 0 loses its link.
			if (mSingeConnect) {
				int group = startView.getGroupId();
				if (group < mOptionComViews.length) {
					for (int i = 0; i < mOptionComViews[group].size(); ++i) {
						OptionView view = mOptionComViews[group].get(i);
						view.removeConnect(endView.getViewId());
					}
				}
				
				startView.removeAllConnect();
				startView.addConnectViewId(0, endView.getViewId());
			} else {
				// Multi mode appends, so one option may link to several in the next column.
				startView.addConnectViewId(endView.getViewId());
			}
		}
	}
	
	//连线绘制
	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (mOptionComViews != null) {
			// The last column is skipped because links are only read from a column into the next
			// one.
			for (int i = 0; i < mOptionComViews.length - 1; ++i) {
				int startViewCount = mOptionComViews[i].size();
				for (int j = 0; j < startViewCount; ++j) {
					OptionView startOptionView = mOptionComViews[i].get(j);
					List<Integer> connectViews = startOptionView.getConnectIds();
					if (connectViews == null)
						continue;
					
					for (int k = 0; k < connectViews.size(); ++k) {
						// Ids beyond the next column's size are not drawn.
						if (connectViews.get(k) >= mOptionComViews[i + 1].size())
							continue;
						
						// Without mMarkRight the paint keeps whatever colour it last had, which is
						// orange until marking has run.
						if (mMarkRight) {
							if (startOptionView.checkRightConnectId(connectViews.get(k))) {
								mPaint.setColor(Color.rgb(255, 127, 0));
							} else {
								mPaint.setColor(Color.rgb(77, 200, 192));
							}
						}
						
						OptionView endOptionView = mOptionComViews[i + 1].get(connectViews.get(k));
						// Each line runs from the start view's right edge to the end view's left
						// edge, at top plus 22 plus half the total height. For example, a view at
						// y 0 with height 85 gives 0 + 22 + 42 = 64.
						canvas.drawLine(startOptionView.getStartPos().x + startOptionView.getTotalWidth(), 
								startOptionView.getStartPos().y + 22 + startOptionView.getTotalHeight() / 2, 
								endOptionView.getStartPos().x, 
								endOptionView.getStartPos().y + 22 + endOptionView.getTotalHeight() / 2, mPaint);
					}
				}
			}
		}
		// Lines are drawn before the children, so the option views paint over the line ends.
		super.dispatchDraw(canvas);
	}
	
	/**
	 * 设置是否可以编辑操作
	 * @param bEdit
	 */
	public void setCando(boolean bEdit) {
		mEditAble = bEdit;
	}
	
	public void setSingleConnect(boolean bSingle) {
		mSingeConnect = bSingle;
	}
	
	public void setMarkRight(boolean bMark) {
		mMarkRight = bMark;
	}
	
	/**
	 * 答案是否正确
	 * @param standarAnswers 标准答案，比如有多种，就加用string 加到List里
	 * @param split 分隔符号
	 * @return 学生答案是标准答案中的哪个
	 */
	public List<String> getAnswerState(List<String> standarAnswers, char split) {
		if (mOptionComViews == null)
			return null;
		
		if (standarAnswers == null || standarAnswers.isEmpty())
			return null;
		
		List<String> connectList = new ArrayList<String>();
		for (int m = 0; m < standarAnswers.size(); ++m) {
			// Each answer lists one 1-based option number per column. For example, "2-1-3" with
			// split '-' means column 0 option 2 links to column 1 option 1, which links to column
			// 2 option 3.
			List<String> standarChar = Util.splitStringByChar(standarAnswers.get(m), split);
			
			if (standarChar == null || standarChar.isEmpty())
				continue;
			
			boolean bContain = true;
			// Every adjacent pair must be a stored link for the answer to count; j is both the
			// pair index and the column of the left option.
			for (int j = 0; j < standarChar.size() - 1; ++j) {
				try {
				int m_a = Integer.parseInt(standarChar.get(j));
				int m_b = Integer.parseInt(standarChar.get(j + 1));
				// Only values below 1 are rejected; other values are used directly as 1-based
				// indices.
				if (m_a < 1) {
					bContain = false;
					break;
				}
				OptionView fromView = mOptionComViews[j].get(m_a - 1);//答案和id +1
				if (!fromView.checkConnectId(m_b - 1)) {
					bContain = false;
					break;
				}
				} catch (NumberFormatException e) {
					// A pair that fails to parse is skipped rather than failing the whole answer.
					continue;
				}
			}
			if (bContain) 
				connectList.add(standarAnswers.get(m));
		}
		// Holds the matching answers in input order, and may be empty.
		return connectList;
	}
	
	/**
	 * Marks which current links appear in any right-answer path, using getAnswerState's 1-based
	 * format, for dispatchDraw to colour. Links the user did not draw are never marked, and no
	 * redraw is requested here.
	 */
	public void setRightConnectState(List<String> rightAns, char split) {
		if (rightAns == null || rightAns.isEmpty() || mOptionComViews == null)
			return;
		
		for (int m = 0; m < rightAns.size(); ++m) {
			List<String> rightPathArray = Util.splitStringByChar(rightAns.get(m), split);
			if (rightPathArray == null || rightPathArray.isEmpty())
				continue;
			
			for (int i = 0; i < rightPathArray.size() - 1; ++i) {
				try {
				int start = Integer.parseInt(rightPathArray.get(i));
				int end = Integer.parseInt(rightPathArray.get(i + 1));
				// Pairs past the last column, or with a start below 1, are skipped.
				if (i >= mOptionComViews.length || start < 1)
					continue;
				
				OptionView option = mOptionComViews[i].get(start - 1);
				if (option.checkConnectId(end - 1)) {
					option.addRightConnectViewId(end - 1);
				}
				} catch (NumberFormatException e) {
					
				}
			}
		}
	}
	
	/**
	 * 获取连线成功的对应关系
	 * @return当前连线的选项对应关系
	 */
	public List<String> getConnectState() {
		if (mOptionComViews == null)
			return null;
		// Each entry is "i,j,k": 0-based column, option, and linked option in column i+1. The last
		// column is skipped because the click path never stores links on it.
		List<String> ppList = new ArrayList<String>();
		for (int i = 0; i < mOptionComViews.length - 1; ++i) {
			int startViewCount = mOptionComViews[i].size();
			for (int j = 0; j < startViewCount; ++j) {
				List<Integer> connectViews = mOptionComViews[i].get(j).getConnectIds();
				if (connectViews == null)
					continue;
				
				for (int k = 0; k < connectViews.size(); ++k) {
					String ppConnect = i + "," + j + "," + connectViews.get(k);
					ppList.add(ppConnect);
				}
			}
		}
		return ppList;
	}
	
	/**
	 * 根据传入的字符串进行连线
	 * @param ppState 格式 从左到右，从0开始
	 * 				"0,2,3" -> 左边的第一组第2个选项连接右边的第一组第3个选项，从0开始
	 */
	public void setConnectState(List<String> ppState) {
		if (ppState == null || mOptionComViews == null)
			return;
		// Holds the views already reset in this call. A view's first entry clears its old links
		// and later entries add to them; views not named keep their links.
		List<OptionView> connectFist = new ArrayList<OptionView>();
		for (int i = 0; i < ppState.size(); ++i) {
			String[] list = Util.splitStringByCharV2(ppState.get(i), ',');
			// Entries need at least three parts; any extra parts are ignored.
			if (list == null || list.length <= 2) {
				continue;
			}
			try {
				int group_i = Integer.parseInt(list[0]);
				int startId_j = Integer.parseInt(list[1]);
				int endId_k = Integer.parseInt(list[2]);
				// The column and start option are range-checked, but the end id is stored as
				// given.
				if (group_i < mOptionComViews.length) {
					if (mOptionComViews[group_i] != null &&
						startId_j < mOptionComViews[group_i].size()) {
						OptionView view = mOptionComViews[group_i].get(startId_j);
						if (!connectFist.contains(view)) {
							view.removeAllConnect();
							connectFist.add(view);
						}
						view.addConnectViewId(endId_k);
					}
				}
			} catch (NumberFormatException e) {
				continue;
			}
		}
		invalidate();
	}
	
	/**
	 * One link seen during path search: option selfId in column group links to child in column
	 * group+1. parent is the option in column group-1 that led here, or -1 for the start. visited
	 * marks links already used in a reported path.
	 */
	private class NodeLink {
		public NodeLink(int p, int c, int g, int s) {
			parent = p;
			child = c;
			group = g;
			selfId = s;
		}
		public int parent = -1;
		public int child = -1;
		public int group = -1;
		public int selfId = -1;
		public boolean visited = false;
	}
	
	/**
	 * 获取mOptionComViews[0][startNode]连接的所有路径,也就是从第0级到最后一级，用于数字塔排序等
	 * @param startNode
	 * @return
	 */
	public List<String> getAllPathOfNode(int startNode, char split) {
		List<String> pathList = new ArrayList<String>();
		if (mOptionComViews == null || mOptionComViews.length < 1)
			return null;
		
		if (startNode < 0 || startNode >= mOptionComViews[0].size())
			return null;
		
		List<NodeLink> nodeList = new ArrayList<NodeLink>();
		// Collects every link reachable from the start option, then buckets the links by column.
		getNodeLink(mOptionComViews[0].get(startNode), -1, nodeList);
		// One bucket per column that can hold outgoing links, that is, all columns but the last.
		List<NodeLink>[] roadMap = new List[mOptionComViews.length - 1];
		for (int i = 0; i < nodeList.size(); ++i) {
			NodeLink node_i = nodeList.get(i);
			if (node_i.group < 0 ||
				node_i.group >= roadMap.length)
				continue;
			
			if (roadMap[node_i.group] == null) {
				roadMap[node_i.group] = new ArrayList<NodeLink>();
			}
			roadMap[node_i.group].add(node_i);
		}
		
		Stack<Integer> connects = new Stack<Integer>();
		// Walking from the deepest column down means each path is first found at its deepest link
		// and traced back. The links it uses become visited and so never start a shorter path of
		// their own.
		for (int i = roadMap.length; --i >= 0;) {
			if (roadMap[i] == null || roadMap[i].isEmpty())
				continue;
			
			for (int j = 0; j < roadMap[i].size(); ++j) {
				NodeLink node = roadMap[i].get(j);
				if (node.visited)
					continue;
				
				// The stack is filled from the end of the path backwards, so popping yields the
				// first column first.
				connects.push(node.child);
				connects.push(node.selfId);
				int parent_id = node.parent;
				node.visited = true;
				boolean bPathOK = true;
				for (int group_index = i - 1;
					 parent_id >= 0 && group_index >= 0;
					 --group_index) {
					// Finds the earlier link that points at this node's option and belongs to the
					// parent. visited is not checked here, so paths sharing a prefix each include
					// it.
					node = getNodeInList(roadMap[group_index], node.selfId, parent_id);
					if (node == null) {
						bPathOK = false;
						break;
					}
					connects.push(node.selfId);
					parent_id = node.parent;
					node.visited = true;
				}
				
				// Example with three columns: column 0 option 0 to column 1 option 2 to column 2
				// option 1 pushes 1, 2, 0 and pops to "1-3-2" with split '-'. A link that leads no
				// further gives a shorter path, such as "1-2".
				if (bPathOK) {
					String path = "";
					while(!connects.empty()) {
						int id = connects.pop() + 1;
						path += id;
						if (!connects.empty()) {
							path += split;
						}
					}
					
					pathList.add(path);
				}
				
				// Drops whatever a failed trace left on the stack.
				connects.clear();
			}
		}
		
		return pathList;
	}
	
	/**
	 * Linear search for the link whose child and selfId both match; returns null for an empty or
	 * null bucket.
	 */
	public NodeLink getNodeInList(List<NodeLink> list, int child, int selfId) {
		if (list == null || list.isEmpty())
			return null;
		
		for (int k = 0; k < list.size(); ++k) {
			NodeLink node = list.get(k);
			if (node.child == child &&
				node.selfId == selfId) {
				return node;
			}
		}
		
		return null;
	}
	
	/**
	 * 递归构建路径网
	 * @param curView
	 * @param parent
	 * @param nodeList
	 */
	private void getNodeLink(OptionView curView, int parent, List<NodeLink> nodeList) {
		// Depth-first: records one link per connection of curView under the given parent, then
		// recurses into each linked option in the next column with curView's id as its parent.
		if (curView == null)
			return;
		
		List<Integer> allConnect = curView.getConnectIds();
		if (allConnect == null || allConnect.isEmpty())
			return;
		
		int groupId = curView.getGroupId();
		//保存已有的连接
		for (int j = 0; j < allConnect.size(); ++j) {
			nodeList.add(new NodeLink(parent, allConnect.get(j), groupId, curView.getViewId()));
		}
		//子节点所在组之后还有组时，继续遍历所有子节点
		if (groupId + 2 < mOptionComViews.length) {
			OptionView[] childList = new OptionView[allConnect.size()];
			for (int j = 0; j < allConnect.size(); ++j) {
				childList[j] = mOptionComViews[groupId + 1].get(allConnect.get(j));
			}
			
			for (int i = 0; i < childList.length; ++i) {
				getNodeLink(childList[i], curView.getViewId(), nodeList);
			}
		}
	}
	
	/**
	 * Forwards to PrintLog with this class's tag; the one-argument form uses level 1.
	 */
	protected void log(int nLel, String log) {
		PrintLog.printLog(TAG, log, nLel);
	}
	protected void log(String log) {
		log(1, log);
	}
}
