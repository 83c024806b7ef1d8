/*
 * Holds the document's drawable nodes in a list that is drawn first to last, so later nodes paint
 * over earlier ones. Structural changes lock on SYNC, set the modified flag, and tell the listener
 * when the list turns empty or non-empty. save writes everything into one "Home" zip entry:
 * edition, size, node count, then each node's type tag followed by that node's own data. load
 * finds that entry, picks a creator by type tag, and drops nodes whose creator returns null.
 */
package com.dortevio.penwriterlib.node;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.dortevio.penwriterlib.PenWriterView;
import com.dortevio.penwriterlib.node.common.AbsNode;
import com.dortevio.penwriterlib.node.common.IBridgeNode;
import com.dortevio.penwriterlib.node.common.IGraphicsNode;
import com.dortevio.penwriterlib.utils.Lists;
import com.dortevio.penwriterlib.utils.ZipDataInputStream;
import com.dortevio.penwriterlib.utils.ZipDataOutputStream;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;

public class RootNode implements IGraphicsNode, IBridgeNode {

	private static final String TAG = RootNode.class.getSimpleName();
	/**
	 * new String yields an object distinct from the interned literal, so no other code locking on
	 * that literal shares this lock; being static, it is shared by every RootNode.
	 */
	private static final String SYNC = new String("SYNC");

	public static final float EDITION_1 = 1.0f;
	public static final float EDITION_2 = 2.0f;

	public static interface OnRootNoteListener {
		void onSetEmpty();
		void onNotEmpty();
	}

	public static final int NODE_STROKE = 1;
	public static final int NODE_PICTURE = 2;
	public static final int NODE_TEXTBOX = 3;

	private static final String ENTRY_HOME = "Home";

	private List<AbsNode> mNodeList = Lists.newArrayList();
	private Rect mRect = new Rect();
	private RectF mRectF = new RectF();

	private Random mRandom = new Random();

	private OnRootNoteListener mRootNodeListener;

	private boolean mModified;

	private int mSaveWidth;
	private int mSaveHeight;

	private boolean isVisible = true;

	/**
	 * Draws random ids until one is not in use, up to a fixed try limit; Math.abs leaves
	 * Integer.MIN_VALUE negative, so that one draw yields a negative id.
	 */
	public int createUniqueId() {
		int id;
		int cnt = 0;
		int MAX_COUNT = 10000;
		do {
			id = Math.abs(mRandom.nextInt());
			cnt++;
		} while (isContainsId(id) && cnt <= MAX_COUNT);
		if (cnt == MAX_COUNT) {
			Log.e(TAG, "[createUniqueId] cannote create node id!");
			return -1;
		}
		return id;
	}

	/**
	 * Linear scan of the list, done without taking SYNC.
	 */
	public boolean isContainsId(int id) {
		for (AbsNode n : mNodeList) {
			if (n.getId() == id) {
				return true;
			}
		}
		return false;
	}

	/**
	 * onNotEmpty fires only on the change from empty to non-empty, and it is called while SYNC is
	 * held.
	 */
	public void addNode(AbsNode node) {
		synchronized (SYNC) {
			boolean wasEmpty = mNodeList.isEmpty();
			mNodeList.add(node);
			setModified(true);

			if (wasEmpty && mRootNodeListener != null) {
				mRootNodeListener.onNotEmpty();
			}
		}
	}

	public void addNode(int position, AbsNode node) {
		synchronized (SYNC) {
			boolean wasEmpty = mNodeList.isEmpty();
			// A position past the end is clamped, so position 10 with 3 nodes appends at index 3.
			int pos = Math.min(position, getChildCount());
			mNodeList.add(pos, node);
			setModified(true);

			if (wasEmpty && mRootNodeListener != null) {
				mRootNodeListener.onNotEmpty();
			}
		}
	}

	/**
	 * On a size mismatch nothing is added; a position below 0 or above the current count appends
	 * the node instead, so position 5 with 3 nodes appends.
	 */
	public void addNodeList(List<AbsNode> list, List<Integer> positionList) {
		if (list.size() != positionList.size()) {
			Log.e(TAG, "[addNodeList] Two List is not same size!");
			return;
		} else {
			Lists.sortIncrease(list, positionList);
		}
		synchronized (SYNC) {
			boolean wasEmpty = mNodeList.isEmpty();
			for (int i = 0, len = list.size(); i < len; i++) {
				if (positionList.get(i) < 0 || positionList.get(i) > mNodeList.size()) {
					Log.w(TAG, "[addNodeList] the index is not illegal!");
					mNodeList.add(list.get(i));
					continue;
				}
				mNodeList.add(positionList.get(i), list.get(i));
			}
			setModified(true);

			if (wasEmpty && mRootNodeListener != null) {
				mRootNodeListener.onNotEmpty();
			}
		}
	}

	public AbsNode removeNode(int index) {
		synchronized (SYNC) {
			AbsNode node = mNodeList.remove(index);
			if (null == node) {
				return null;
			}
			// The modified flag is set only when a node was actually removed; onSetEmpty fires
			// when the removal leaves the list empty.
			setModified(true);

			if (mNodeList.isEmpty() && mRootNodeListener != null) {
				mRootNodeListener.onSetEmpty();
			}
			return node;
		}
	}

	public boolean removeNode(AbsNode node) {
		synchronized (SYNC) {
			boolean result = mNodeList.remove(node);
			if (result) {
				setModified(true);

				if (mNodeList.isEmpty() && mRootNodeListener != null) {
					mRootNodeListener.onSetEmpty();
				}
				return true;
			} else {
				return false;
			}
		}
	}

	public boolean removeAllNodes() {
		synchronized (SYNC) {
			// Always returns true; the modified flag and onSetEmpty apply only if there were nodes
			// to clear.
			boolean isEmpty = mNodeList.isEmpty();
			mNodeList.clear();
			if (!isEmpty) {
				setModified(true);
			}

			if (!isEmpty && mNodeList.isEmpty() && mRootNodeListener != null) {
				mRootNodeListener.onSetEmpty();
			}
			return true;
		}
	}

	public AbsNode getNode(int index) {
		return mNodeList.get(index);
	}

	public int getIndex(AbsNode node) {
		return mNodeList.indexOf(node);
	}

	public boolean isContains(AbsNode node) {
		return mNodeList.contains(node);
	}

	/**
	 * The iterator walks the live list without SYNC; it is not a snapshot.
	 */
	public Iterator<AbsNode> getChilds() {
		return mNodeList.iterator();
	}

	/**
	 * Copies the list under SYNC so callers can iterate while other threads add or remove; if
	 * copying throws, an empty array is returned.
	 */
	public AbsNode[] getChildArr() {
		synchronized (SYNC) {
			AbsNode[] rt;
			int size = mNodeList.size();
			rt = new AbsNode[size];
			try {
				for (int i = 0; i < size; i++) {
					rt[i] = mNodeList.get(i);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return new AbsNode[0];
			}
			return rt;
		}
	}

	public int getChildCount() {
		return mNodeList.size();
	}

	public List<AbsNode> getSelectedNodeList() {
		List<AbsNode> rtList = Lists.newArrayList();
		for (AbsNode node : mNodeList) {
			if (node.isSelected()) {
				rtList.add(node);
			}
		}
		return rtList;
	}

	public List<AbsNode> getUnselectedNodeList() {
		List<AbsNode> rtList = Lists.newArrayList();
		for (AbsNode node : mNodeList) {
			if (!node.isSelected()) {
				rtList.add(node);
			}
		}
		return rtList;
	}

	/**
	 * Also makes every node visible again, not just unselected.
	 */
	public void clearSelected() {
		for (AbsNode node : mNodeList) {
			node.setSelected(false);
			node.setVisible(true);
		}
	}

	public void setModified(boolean modified) {
		mModified = modified;
	}

	public boolean isModified() {
		return mModified;
	}

	/**
	 * Sets both the root bounds and the size that save writes.
	 */
	public void setWidthHeight(int width, int height) {
		mRect.set(0, 0, width, height);
		mRectF.set(0, 0, width, height);

		mSaveWidth = width;
		mSaveHeight = height;
	}

	/**
	 * A node not in this list gets -1 at its position.
	 */
	public List<Integer> getNodeIndexList(List<AbsNode> absNodeList) {
		List<Integer> rtList = Lists.newArrayList();
		for (AbsNode node : absNodeList) {
			int index = mNodeList.indexOf(node);
			rtList.add(index);
		}
		return rtList;
	}

	public void setOnRootNodeListener(OnRootNoteListener listener) {
		mRootNodeListener = listener;
	}

	public int getSaveWidth() {
		return mSaveWidth;
	}

	public int getSaveHeight() {
		return mSaveHeight;
	}

	/**
	 * 返回所有结点绘制的矩形范围
	 */
	public Rect getRanderedRect() {
		// Rect.union ignores empty rects, so the result bounds all non-empty node rects and is
		// empty when there are none.
		Rect rect = new Rect();
		for (AbsNode node : mNodeList) {
			rect.union(node.getRect());
		}
		return rect;
	}

	@Override
	public void setVisible(boolean visible) {
		isVisible = visible;
	}

	@Override
	public boolean isVisible() {
		return isVisible;
	}

	@Override
	public void draw(Canvas canvas) {
		try {
			// Hiding the root skips every node; visible nodes are drawn in list order under SYNC,
			// and exceptions are caught and logged.
			if (!isVisible) {
				return;
			}
			synchronized (SYNC) {

				for (IGraphicsNode node : mNodeList) {
					if (node.isVisible()) {
						node.draw(canvas);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Rect getRect() {
		return mRect;
	}

	@Override
	public RectF getRectF() {
		return mRectF;
	}

	/**
	 * The root never reports a hit for either hit test.
	 */
	@Override
	public boolean isIntersects(Rect absRect, float[] outPoint) {
		return false;
	}

	@Override
	public boolean isIntersectsMuch(Rect absRect) {
		return false;
	}

	@Override
	public boolean save(ZipDataOutputStream out) {
		// Always writes EDITION_2; each node is prefixed with its type so load can pick the
		// creator. node.save's result is ignored, and PictureNode writes -1 on failure so the
		// reader stays aligned.
		synchronized (SYNC) {
			if (null == out) {
				return false;
			}
			try {
				out.putNextEntry(new ZipEntry(ENTRY_HOME));
				out.writeFloat(EDITION_2);
				out.writeInt(mSaveWidth);
				out.writeInt(mSaveHeight);
				out.writeInt(mNodeList.size());
				for (AbsNode node : mNodeList) {
					out.writeInt(node.getType());
					node.save(out);
				}
				out.closeEntry();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				try {
					out.flush();
					out.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return true;
		}
	}

	@Override
	public boolean load(float edition, ZipDataInputStream in) {
		synchronized (SYNC) {
			// Existing nodes are discarded first, so a failed load leaves only the nodes read
			// before the failure.
			mNodeList.clear();
			try {
				ZipEntry zipEntry = null;
				// Skips entries until the one named "Home"; none found means failure.
				while ((zipEntry = in.getNextEntry()) != null) {
					if (zipEntry.getName().equals(ENTRY_HOME)) {
						break;
					}
				}
				if (zipEntry == null) {
					Log.e(TAG, "[load] Zip entry not found");
					return false;
				}
				// The edition passed in is replaced by the stored one before any node is read.
				edition = in.readFloat();
				mSaveWidth = in.readInt();
				mSaveHeight = in.readInt();
				int nodeSize = in.readInt();
				for (int i = 0; i < nodeSize; i++) {
					AbsNode node = null;
					int nodeType = in.readInt();
					switch (nodeType) {
						case NODE_STROKE: {
							node = StrokeNode.Creator.create(edition, in);
							break;
						}
						case NODE_PICTURE: {
							node = PictureNode.Creator.create(edition, in);
							break;
						}
						case NODE_TEXTBOX: {
							node = TextBoxNode.Creator.create(PenWriterView.getContextStatic(), edition, in);
							break;
						}
						default:
							break;
					}
					// A node whose creator returns null, such as a PictureNode saved with id -1,
					// is dropped after its data has been read.
					if (null != node) {
						mNodeList.add(node);
					}
				}

				// Cleared only on full success, so a freshly loaded document counts as unmodified.
				setModified(false);
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					in.closeEntry();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return false;
		}
	}

}
