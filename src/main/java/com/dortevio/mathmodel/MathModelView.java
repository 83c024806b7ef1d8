/*
 * Hosts one interactive math model chosen from a resource file. setFilePath opens the file, reads
 * a type byte from its header, closes the file, and then adds the child view that matches that
 * type, handing it the same path. The file handle lives only for that header read. Only the
 * ZhuijiView child is kept in a field, so pausing on hide, screen-off or detach reaches that child
 * alone.
 */
package com.dortevio.mathmodel;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dortevio.mathmodel.addsub.AddSubView;
import com.dortevio.mathmodel.clock.clockview;
import com.dortevio.mathmodel.count.countview;
import com.dortevio.mathmodel.countpic.CountPicView;
import com.dortevio.mathmodel.fraction.FractionMain;
import com.dortevio.mathmodel.inoutwater.water;
import com.dortevio.mathmodel.match.collview;
import com.dortevio.mathmodel.multiplication.MultView;
import com.dortevio.mathmodel.perimeter.PerimeterView;
import com.dortevio.mathmodel.shortline.ShortLineView;
import com.dortevio.mathmodel.slove.sloveview;
import com.dortevio.mathmodel.view.ZhuijiView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class MathModelView extends FrameLayout {

	private String filePath;
	private Utils.LibType libType;
	/**
	 * HEADERSIZE and INDEXCOUNTSIZE together set how many leading bytes getResourceType reads in a
	 * single call.
	 */
	private static final int HEADERSIZE = 144;
	private static final int INDEXCOUNTSIZE = 2;

	private RandomAccessFile mFileHandle;
	private Context mContext;
	
	/**
	 * Kept so that pause can reach it; the other model views are added without a stored reference.
	 */
	private ZhuijiView zhuijiView;

	public MathModelView(Context context) {
		super(context);
		mContext = context;
	}

	public MathModelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Each successful call adds another child without removing earlier ones. filePath is updated
	 * even when the file is missing and the method returns early.
	 */
	public void setFilePath(final String fName) {
		filePath = fName;
		boolean exists = Utils.isFileExists(filePath);
		if (!exists)
			return;

		try {
			// If opening fails, mFileHandle stays null; getResourceType then throws on length(),
			// catches the exception and returns null, so no child is added.
			mFileHandle = new RandomAccessFile(filePath, "r");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		libType = getResourceType();
		// The handle is closed before any child is created, so this view holds no open file after
		// setFilePath returns.
		try {
			if (mFileHandle != null) {
				mFileHandle.close();
				mFileHandle = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (libType == null) {
			return;
		}
		// A recognised type with no case here, such as DUOBIANXING, adds no child.
		switch (libType) {
		case ZHUIJI:
			zhuijiView = new ZhuijiView(mContext);
			zhuijiView.setFilePath(filePath);
			addView(zhuijiView);
			break;
		case JISHU:
			countview countView = new countview(mContext);
			countView.setPath(filePath);
			addView(countView);
			break;
		case SHIZHONG:
			clockview clockView = new clockview(mContext);
			clockView.setPath(filePath);
			addView(clockView);
			break;
		case ZHOUCHANG:
			PerimeterView perimeterView = new PerimeterView(mContext);
			perimeterView.setPath(filePath);
			addView(perimeterView);
			break;
		case FENSHU:
			FractionMain fractionMain = new FractionMain(mContext);
			fractionMain.setPath(filePath);
			addView(fractionMain);
			break;
		case GONGCHENG:
			water waterView = new water(mContext);
			waterView.setPath(filePath);
			addView(waterView);
			break;
		case DAPEI:
			collview collView = new collview(mContext);
			collView.setPath(filePath);
			addView(collView);
			break;
		case NONGDU:
			sloveview sloveView = new sloveview(mContext);
			sloveView.setPath(filePath);
			addView(sloveView);
			break;
		case JIEJING:
			ShortLineView shortLineView = new ShortLineView(mContext);
			shortLineView.setPath(filePath);
			addView(shortLineView);
			break;
		case MULTIPLY:
			MultView multView = new MultView(mContext);
			multView.setPath(filePath);
			addView(multView);
			break;
		case ADDSUB:
			AddSubView addSubView = new AddSubView(mContext);
			addSubView.setPath(filePath);
			addView(addSubView);
			break;
		case COUNTPIC:
			CountPicView countPicView = new CountPicView(mContext);
			countPicView.setPath(filePath);
			addView(countPicView);
			break;
		}

	}
	
	// The resource type is stored in a single byte of the file header.
	private Utils.LibType getResourceType()
	{
		try {
			// A file shorter than 146 bytes returns null.
			if (mFileHandle.length() < HEADERSIZE + INDEXCOUNTSIZE) {
				return null;
			}
			mFileHandle.seek(0);
			byte[] data = new byte[HEADERSIZE + INDEXCOUNTSIZE];
			int readRet = mFileHandle.read(data, 0, data.length);
			if (readRet != data.length) {
				return null;
			}
			// Offset 117 lies inside the bytes just read. The byte is sign-extended, so stored
			// values above 127 arrive negative, and getType returns null for them.
			int type = data[117];
			return Utils.getType(type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public Utils.LibType getType() {
		return libType;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int width = MeasureSpec.getMode(widthMeasureSpec);
		int height = MeasureSpec.getMode(heightMeasureSpec);
		
		final int count = getChildCount();
		// Every child is measured with this view's own width and height specs unchanged, so each
		// child is offered the full space.
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			child.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	public void pause(){
		if (zhuijiView != null) {
			zhuijiView.pause();
		}
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Any state other than VISIBLE, whether INVISIBLE or GONE, pauses the model.
		switch (visibility) {
		case VISIBLE:
			break;
		default:
			pause();
			break;
		}
		
	}

	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		switch (screenState) {
		case SCREEN_STATE_ON:
			break;
		case SCREEN_STATE_OFF:
			pause();
			break;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Detaching pauses too, so removal from the window also reaches the ZhuijiView's pause.
		pause();
	}
	
	

}
