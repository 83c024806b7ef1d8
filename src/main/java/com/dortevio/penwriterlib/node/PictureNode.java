/*
 * Implements a canvas node that draws a bitmap through a Matrix mapping bitmap-local coordinates
 * to canvas coordinates. Creator builds a node either from a bitmap centered and scaled to a
 * requested size, or from a saved stream. Every transform is post-concatenated onto the matrix,
 * then refreshRects recomputes the bounds and the inverse matrix that the hit tests use. save
 * writes the id, the image entry name, the size and nine matrix floats, then hands the image bytes
 * to a write-entry runnable; load reads the same fields in the same order and decodes the image in
 * a read-entry runnable.
 */
package com.dortevio.penwriterlib.node;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.dortevio.penwriterlib.node.common.AbsNode;
import com.dortevio.penwriterlib.utils.Lists;
import com.dortevio.penwriterlib.utils.ZipDataInputStream;
import com.dortevio.penwriterlib.utils.ZipDataInputStream.ReadEntryRunnable;
import com.dortevio.penwriterlib.utils.ZipDataOutputStream;
import com.dortevio.penwriterlib.utils.ZipDataOutputStream.WriteEntryRunnable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class PictureNode extends AbsNode {

	private static final String TAG = PictureNode.class.getSimpleName();

	private static final String PIC_ENTRY_DIR = "img/";
	private static final String PIC_SUFFIX = ".jpg";
	/**
	 * Longest possible entry name: 4 chars for "img/", 11 for "-2147483648" and 4 for ".jpg", so
	 * 19; load rejects any larger name length.
	 */
	private static final int MAX_PIC_NAME_LENGTH = PIC_ENTRY_DIR.length()
			+ String.valueOf(Integer.MIN_VALUE).length() + PIC_SUFFIX.length();

	private Bitmap mBitmap;
	private float mWidth;
	private float mHeight;
	private Matrix mMatrix = new Matrix();
	private Matrix mInverseMatrix = new Matrix();
	private RectF mRectF = new RectF();
	private Rect mRect = new Rect();

	/**
	 * Holds the untransformed bitmap bounds (0, 0, width, height), so hit tests compare in
	 * bitmap-local space.
	 */
	private RectF mToCompareRectF = new RectF();
	private Rect mCompareRect = new Rect();

	private boolean mSelected = false;
	private boolean mVisible = true;

	public static class Creator {

		/**
		 * Returns null for a null bitmap. For example, a 200x100 bitmap with center (500,300) and
		 * expected size 400x200 is first translated to (400,250)-(600,350), then scaled by 2 about
		 * the center to (300,200)-(700,400).
		 */
		public static PictureNode create(int id, Bitmap bitmap, int centerX,
				int centerY, int expWidth, int expHeight) {
			if (bitmap == null) {
				return null;
			}

			PictureNode p = new PictureNode(id);
			p.mBitmap = bitmap;

			p.mWidth = bitmap.getWidth();
			p.mHeight = bitmap.getHeight();

			float xScale = (float) expWidth / p.mWidth;
			float yScale = (float) expHeight / p.mHeight;

			p.mMatrix.setTranslate(centerX - p.mWidth / 2, centerY - p.mHeight
					/ 2);
			p.mMatrix.postScale(xScale, yScale, centerX, centerY);
			p.refreshRects();
			return p;
		}

		/**
		 * The id -1 is a placeholder that load replaces; null is returned when load fails, throws,
		 * or runs out of memory.
		 */
		public static PictureNode create(float edition, ZipDataInputStream in) {
			PictureNode p = new PictureNode(-1);
			try {
				if (false == p.load(edition, in)) {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} catch (OutOfMemoryError err) {
				err.printStackTrace();
				return null;
			}
			return p;
		}
	}

	private PictureNode(int id) {
		super(id);
	}

	@Override
	public int getType() {
		return RootNode.NODE_PICTURE;
	}

	@Override
	public void setVisible(boolean visible) {
		mVisible = visible;
	}

	@Override
	public boolean isVisible() {
		return mVisible;
	}

	@Override
	public void draw(Canvas canvas) {
		if (null == mBitmap) {
			return;
		}

		canvas.drawBitmap(mBitmap, mMatrix, null);
	}

	@Override
	public Rect getRect() {
		return mRect;
	}

	@Override
	public RectF getRectF() {
		return mRectF;
	}

	@Override
	public boolean isIntersects(Rect absRect, float[] outPoint) {
		// The query rect is sorted so a rect dragged up or left still works, mapped into bitmap
		// space with the inverse matrix, and tested against the untransformed bounds; under
		// rotation mapRect yields the bounding box of the mapped rect.
		RectF rectF = new RectF(absRect);
		rectF.sort();
		mInverseMatrix.mapRect(rectF);
		return RectF.intersects(rectF, mToCompareRectF);
	}

	@Override
	public boolean isIntersectsMuch(Rect absRect) {

		// True only when the sorted query rect contains the center of this node's integer bounds.
		mCompareRect.set(absRect);
		mCompareRect.sort();

		return mCompareRect.contains(mRect.centerX(), mRect.centerY());

	}

	@Override
	public void setSelected(boolean selected) {
		mSelected = selected;
	}

	@Override
	public boolean isSelected() {
		return mSelected;
	}

	@Override
	public void setTranslate(float dx, float dy) {
		// Post-concatenation applies the move after all earlier transforms, in canvas coordinates;
		// refreshRects keeps the bounds and inverse in step.
		mMatrix.postTranslate(dx, dy);
		refreshRects();
	}

	@Override
	public void setRotate(float degrees, float px, float py) {
		mMatrix.postRotate(degrees, px, py);
		refreshRects();
	}

	@Override
	public void setScale(float sx, float sy, float px, float py) {
		mMatrix.postScale(sx, sy, px, py);
		refreshRects();
	}

	@Override
	public boolean save(ZipDataOutputStream out) throws Exception {
		// Needs a live bitmap and a real id; otherwise only -1 is written as the id, which makes
		// load stop reading this node right after the id.
		if (null != mBitmap && !mBitmap.isRecycled() && getId() != -1) {
			// For example, id 42 gives "img/42.jpg"; the entry's bytes are PNG-compressed by
			// createSavePicRunnable.
			String picName = PIC_ENTRY_DIR + getId() + PIC_SUFFIX;
			byte[] picNameBytes = picName.getBytes();
			if (picNameBytes.length == 0) {
				Log.e(TAG, "[save] Fail! picNameBytes.length == 0!");
				return false;
			}

			// The nine values of the 3x3 matrix; load reads exactly nine floats back in the same
			// order.
			float[] values = new float[9];
			mMatrix.getValues(values);

			out.writeInt(getId());
			out.writeInt(picNameBytes.length);
			out.write(picNameBytes);
			out.writeFloat(mWidth);
			out.writeFloat(mHeight);

			for (float val : values) {
				out.writeFloat(val);
			}

			// 保存图片
			WriteEntryRunnable writeRunnable = createSavePicRunnable(picName);
			// The bitmap is read only when the runnable runs, and it is written under picName.
			out.writeEntry(writeRunnable);

			return true;
		}
		Log.e(TAG, "[save] Fail!");
		out.writeInt(-1);
		return false;
	}

	@Override
	public boolean load(float edition, ZipDataInputStream in) throws Exception {
		// Read order mirrors save: id, name length, name bytes, width, height, then nine matrix
		// floats.
		setId(in.readInt());
		if (getId() == -1) {
			return false;
		}

		String picName = null;
		byte[] picNameBytes = null;
		int size = in.readInt();
		// The bound check keeps a corrupt length from causing a huge allocation; a length of 0
		// leaves picName null, so the rest of the header is read and load returns false.
		if (size < 0 || size > MAX_PIC_NAME_LENGTH) {
			Log.e(TAG, "[load] Fail! invalid picName length: " + size);
			return false;
		}
		if (size != 0) {
			picNameBytes = new byte[size];
			in.read(picNameBytes);
			picName = new String(picNameBytes);
		}
		mWidth = in.readFloat();
		mHeight = in.readFloat();

		float[] values = new float[9];
		for (int i = 0; i < values.length; i++) {
			values[i] = in.readFloat();
		}
		mMatrix.setValues(values);

		// 读取图片
		if (null != picName && !picName.isEmpty()) {
			ReadEntryRunnable readEntryRunnable = createLoadPicRunnable(
					edition, picName);
			in.readEntry(readEntryRunnable);
			return true;
		}
		return false;
	}

	private void refreshRects() {
		// If the matrix is not invertible, Matrix.invert returns false and leaves mInverseMatrix
		// unchanged.
		mMatrix.invert(mInverseMatrix);
		mRectF.set(0, 0, mWidth, mHeight);
		mToCompareRectF.set(mRectF);
		mMatrix.mapRect(mRectF);
		// Each edge is floored, so 10.7 becomes 10 and -0.5 becomes -1.
		mRect.set((int) Math.floor(mRectF.left), (int) Math.floor(mRectF.top),
				(int) Math.floor(mRectF.right),
				(int) Math.floor(mRectF.bottom));
	}

	private WriteEntryRunnable createSavePicRunnable(String entryName) {
		WriteEntryRunnable writeEntryRunnable = new WriteEntryRunnable(
				entryName) {

			@Override
			public void run(ZipDataOutputStream out) {
				try {
					if (null == PictureNode.this.mBitmap || PictureNode.this.mBitmap.isRecycled()) {
						Log.e(TAG, "[createSavePicRunnable] Bitmap is empty!");
						return;
					}
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// PNG is lossless, so the quality value has no effect.
					PictureNode.this.mBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
					byte[] picBytes = baos.toByteArray();
					out.write(picBytes);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		return writeEntryRunnable;
	}

	private ReadEntryRunnable createLoadPicRunnable(final float edition,
			final String entryName) {
		ReadEntryRunnable readEntryRunnable = new ReadEntryRunnable(entryName) {

			@Override
			public void run(ZipDataInputStream in) {
				byte[] buffer;
				// The entry is read in 2046-byte chunks; a full chunk is kept as is, a short read
				// is copied to its exact length, a read of 0 loops again, and a negative result
				// ends the loop.
				int readSize = 2046;
				try {
					int cnt = 0;
					List<byte[]> list = Lists.newArrayList();
					while (true) {
						buffer = new byte[readSize];
						int read = in.read(buffer);
						if (read == readSize) {
							list.add(buffer);
							cnt += read;
						} else if (read > 0) {
							list.add(Arrays.copyOf(buffer, read));
							cnt += read;
						} else if (read < 0) {
							break;
						}
					}

					// For example, 5000 bytes read as 2046, 2046 and 908 give a 5000-byte array
					// filled at offsets 0, 2046 and 4092.
					byte[] dest = new byte[cnt];

					cnt = 0;
					for (byte[] ba : list) {
						for (int i = 0; i < ba.length; i++) {
							dest[i + cnt] = ba[i];
						}
						cnt += ba.length;
					}

					// decodeByteArray returns null for undecodable data; refreshRects then uses
					// the stored mWidth and mHeight, not the decoded bitmap's size.
					PictureNode.this.mBitmap = BitmapFactory.decodeByteArray(dest, 0, dest.length);

					refreshRects();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ArrayIndexOutOfBoundsException e) {
					e.printStackTrace();
				}

			}
		};
		return readEntryRunnable;
	}

}
