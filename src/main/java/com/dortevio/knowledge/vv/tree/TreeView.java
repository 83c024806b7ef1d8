/*
 * A custom view that draws a Node tree and animates expanding and collapsing on tap. setData
 * flattens the tree into all and binds each node to the view. onMeasure sums the heights of the
 * top-level nodes, onLayout assigns their frames, and onDraw draws each top node, which recurses
 * through its children. Releasing a tap on a leaf shows a message. On a collapsed parent it
 * expands the parent, relayouts and posts a bounce animation; on an expanded parent it slides and
 * fades the children out, then collapses and relayouts. flagEnd is shared with every node: while
 * it is false, nodes draw with their animated offsets and touches are refused.
 */
package com.dortevio.knowledge.vv.tree;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.CycleInterpolator;

import com.dortevio.knowledge.vv.MessageBox;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@Deprecated
public class TreeView extends View implements AnimatorUpdateListener {

	private List<Node> mtopNodelist;
	private Handler mhander;

	private float endx;
	private float endY;
	private Random mRan;

	private AnimatorSet allSet;

	/**
	 * Pre-order list of every node, with each parent before its children; findTouchNode scans it.
	 */
	private ArrayList<Node> all;

	/**
	 * Static and shared with Node.drawSelf; each constructor replaces it.
	 */
	public static NodeUtil nu;

	protected boolean flag;

	/**
	 * True when no animation is running; it starts true and is toggled by the allSet listeners.
	 */
	protected boolean flagEnd;

	/**
	 * Must be called before measure, layout or draw, since those iterate mtopNodelist and nodes
	 * read mtv.
	 */
	public void setData(List<Node> list) {
		mtopNodelist = list;
		all = new ArrayList<Node>();

		for (int i = 0; i < mtopNodelist.size(); i++) {
			Node no = mtopNodelist.get(i);
			getAAll(no);
		}
		for (Node node : all) {
			node.setTargetV(this);
		}
	}

	private void getAAll(Node node) {
		all.add(node);

		if (node.hasChild()) {
			for (int i = 0; i < node.getChild().size(); i++) {
				getAAll(node.getChild().get(i));
			}
		}
	}

	public TreeView(Context context) {
		super(context);
		nu = NodeUtil.getIns(context);
		mhander = new Handler();
		flagEnd = true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int meaWidDef = getMeasuredWidth();
		int height_Min = 600;int height_New = 0;

		int heigh2 = MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED);
		int width22 = MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED);

		for (int i = 0; i < mtopNodelist.size(); i++) {
			Node node = mtopNodelist.get(i);
			node.measure(width22, heigh2);
			height_New += node.getMeasureH();
		}
		int hh = Math.max(height_Min, height_New);
		setMeasuredDimension(meaWidDef, hh);

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Log.d("trr_xx", "left===" + left + "--" + top);
		Log.d("trr_xx", "right===" + right + "--" + bottom);
		setDemain();
	}

	/**
	 * 这个函数需要在layout 方法之后调用， 而且位置根据 ViewGroup的宽度来确定
	 */
	private void setDemain() {
		int h = 0;

		for (int i = 0; i < mtopNodelist.size(); i++) {
			Node node = mtopNodelist.get(i);
			Rect r = new Rect(0, 0, getMeasuredWidth(), 0);
			r.top += h;
			r.bottom += r.top + node.getMeasureH();

			h += node.getMeasureH();

			node.setChildFrame(r);

		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Log.d("trr_xx", "===onDraw===");
		canvas.drawColor(Color.YELLOW);

		for (int i = 0; i < mtopNodelist.size(); i++) {
			Node no = mtopNodelist.get(i);
			no.draw(canvas);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false during an animation leaves the gesture unconsumed.
		if (!isAnimEnd()) {
			Log.d("trr_touch", "=treetouch= anim runing====");
			return false;
		}
		int action = event.getActionMasked();
		Log.d("trr_touch", "tree action====" + action);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			event.getX();
			event.getY();
			break;
		case MotionEvent.ACTION_MOVE:

			break;
		case MotionEvent.ACTION_UP:

			// Selection happens only on release, at the release point.
			endx = event.getX();
			endY = event.getY();

			findTouchNode(endx, endY);
			break;
		case MotionEvent.ACTION_CANCEL:
			endx = 0;
			endY = 0;
			break;

		default:
			Log.w("know_error", "=tree====action====");
			break;
		}
		super.onTouchEvent(event);
		return true;
	}

	/**
	 * A node is skipped when its parent is collapsed. Because collapse(true) recurses, every
	 * hidden node has a collapsed parent. The first match in pre-order wins.
	 */
	private void findTouchNode(float endx, float endY) {

		Node nod = null;
		for (int i = 0; i < all.size(); i++) {
			Node tn = all.get(i);
			if (tn.getParent() != null && tn.getParent() != null && tn.getParent().iscollapse()) {
				continue;
			}
			if (tn.getNodeRect().contains((int) endx, (int) endY)) {
				nod = tn;
				break;
			}
		}

		if (nod == null) {
			return;
		}

		if (!nod.hasChild()) {
			onEnterKnow(nod);
		} else {
			boolean ff = nod.iscollapse();
			// Sets the flag, requests layout so the children get frames, and defers the animation
			// through the handler; getK reads the node rects that layout produces.
			if (ff) {
				nod.collapse(!ff);
				requestLayout();
				final Node fnod = nod;
				mhander.post(new Runnable() {
					@Override
					public void run() {
						handExpand222(fnod);
					}
				});

			} else {
				// Animates first; the collapse happens in the end listener.
				handBack2(nod);
			}

		}

	}

	private void onEnterKnow(Node nod) {
		MessageBox.shortShow(getContext(), "toknow" + nod.getname());
	}

	public void handExpand() {

	}

	/**
	 * For each child, k is the slope from the parent to the child, and yt = xt * k keeps the
	 * offset on that line. xt is 150, 200 or 250, so time2 always ends at 400. Each child moves
	 * out in 200 ms, returns in time2 ms, then wobbles in x for 500 ms.
	 */
	public void handExpand222(Node father) {
		if (!isAnimEnd()) {
			return;
		}
		List<Animator> animlist = new ArrayList<Animator>();

		if (father != null && father.hasChild()) {
			List<Node> tlsit = father.getChild();
			for (int i = 0; i < tlsit.size(); i++) {
				Node anode = tlsit.get(i);

				float k = getK(father, anode);
				int xt = Math.max(getRandomX(130), 100);
				int yt = (int) (xt * k);

				int time2 = Math.max(getRandom(400), 300);
				if (xt >= 100 && xt < 130) {
					time2 = 200;
				} else if (xt < 150 && xt >= 130) {
					time2 = 300;
				} else {
					time2 = 400;
				}

				Log.d("kkkk", k + "===node==" + xt + "====" + yt);

				ObjectAnimator animX = ObjectAnimator.ofFloat(anode, "x", 0, xt).setDuration(200);
				// Only the x animators invalidate; y values change on the same frames.
				animX.addUpdateListener(this);
				ObjectAnimator animY = ObjectAnimator.ofFloat(anode, "y", 0, yt).setDuration(200);

				AnimatorSet anione = new AnimatorSet();
				anione.playTogether(animX, animY);

				AnimatorSet anim22 = new AnimatorSet();

				ObjectAnimator animLeft2 = ObjectAnimator.ofFloat(anode, "x", xt, 0f).setDuration(time2);
				animLeft2.addUpdateListener(this);
				ObjectAnimator animDown2 = ObjectAnimator.ofFloat(anode, "y", yt, 0f).setDuration(time2);

				anim22.playTogether(animLeft2, animDown2);

				ObjectAnimator animUp = ObjectAnimator.ofFloat(anode, "x", 0f, 8).setDuration(500);
				animUp.addUpdateListener(this);
				animUp.setInterpolator(new CycleInterpolator(1.0f));

				AnimatorSet as = new AnimatorSet();
				as.playSequentially(anione, anim22, animUp);
				animlist.add(as);
			}
		}

		allSet = new AnimatorSet();
		allSet.playTogether(animlist);
		// Marks an animation as running from start to end, so nodes use their offsets and touches
		// are refused.
		allSet.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				Log.d("kkkk", "==onAnimationStart==");
				flagEnd = false;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				flagEnd = true;
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		allSet.start();
	}

	/**
	 * Each child slides 210 in x with an anticipating start, moves -(210 * k) in y, and fades
	 * alpha from 255 to 17, all over 500 ms together.
	 */
	public void handBack2(Node father) {
		if (!isAnimEnd()) {
			return;
		}
		List<Animator> animlist = new ArrayList<Animator>();

		if (father != null && father.hasChild()) {
			List<Node> tlsit = father.getChild();
			for (int i = 0; i < tlsit.size(); i++) {
				Node anode = tlsit.get(i);

				float k = getK(father, anode);
				int xt = Math.max(getRandomX(130), 100);
				xt = 210;
				int yt = (int) (xt * k);
				yt = -yt;

				int time2 = Math.max(getRandom(400), 300);

				Log.d("kkkk", k + "===node==" + xt + "====" + yt);

				ObjectAnimator animX = ObjectAnimator.ofFloat(anode, "x", 0, -xt).setDuration(500);
				animX.addUpdateListener(this);
				animX.setInterpolator(new AnticipateInterpolator());
				ObjectAnimator animY = ObjectAnimator.ofFloat(anode, "y", 0, yt).setDuration(500);

				ObjectAnimator animAlp = ObjectAnimator.ofInt(anode, "mrValue", 0, -238).setDuration(500);

				AnimatorSet anione = new AnimatorSet();
				anione.playTogether(animX, animY, animAlp);
				animlist.add(anione);
			}
		}

		allSet = new AnimatorSet();
		allSet.playTogether(animlist);
		final Node fcopy = father;
		allSet.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				Log.d("kkkk", "==onAnimationStart==");
				flagEnd = false;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			// Restores opacity, collapses the subtree and relayouts; the leftover x and y offsets
			// are ignored once flagEnd is true.
			@Override
			public void onAnimationEnd(Animator animation) {
				flagEnd = true;

				for (int i = 0; i < fcopy.getChild().size(); i++) {
					fcopy.getChild().get(i).resetAp();
				}
				fcopy.collapse(true);
				requestLayout();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

		});
		allSet.start();
	}

	/**
	 * Slope dy/dx between the top-left corners. Example: a parent at (0, 30) and a child at (290,
	 * 0) give -30 / 290, about -0.103.
	 */
	private float getK(Node father, Node anode) {
		Rect fr = father.getNodeRect();
		Rect r2 = anode.getNodeRect();

		float k = (float) ((r2.top - fr.top) * 1.0 / (r2.left - fr.left));

		return k;
	}

	public boolean isAnimEnd() {
		return flagEnd;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		invalidate();
	}

	public int getRandom(int x) {
		if (mRan == null) {
			mRan = new Random();
		}
		return mRan.nextInt(x);
	}

	/**
	 * Returns base + 20, + 70 or + 120 with probabilities 0.3, 0.3 and 0.4. Example: f = 0.45 with
	 * base 130 gives 200.
	 */
	public int getRandomX(int base) {
		if (mRan == null) {
			mRan = new Random();
		}
		float f = mRan.nextFloat();
		int bb = 20;
		if (f >= 0 && f < 0.3) {
			bb = 20;
		} else if (f >= 0.3 && f < 0.6) {
			bb = 70;
		} else {
			bb = 120;
		}
		return base + bb;
	}
}
