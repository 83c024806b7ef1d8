/*
 * Leaves each of its methods empty except two setters, which record the destination size and the
 * source image size for subclasses. FingerRecognizeResultHandle divides detector points by the
 * destination size and scales normalised points back up by the source size.
 */
package com.dortevio.aifinger.service.result;

import com.dortevio.aifinger.data.Recognition;
import com.dortevio.aifinger.image.ImageDataEntity;
import com.dortevio.aifinger.service.BaseService;
import com.dortevio.aifinger.service.callback.IDetectCallBack;
import com.dortevio.aifinger.service.callback.OnRecognizeListener;

public class BaseResultHandle implements IDetectCallBack, IParamas {
	
	/**
	 * Volatile so that sizes set on one thread are seen by the thread handling results; all four
	 * stay 0 until their setters run.
	 */
	protected volatile int sourceImgWidth;
	protected volatile int sourceImgHeight;
	protected volatile int destImgWidth;
	protected volatile int destImgHeight;

	@Override
	public void setMode(int sensitivityMode) {
	}

	@Override
	public void setGestrueCallback(OnRecognizeListener gestrueCallback) {
		
	}

	@Override
	public void reset() {
		
	}

	@Override
	public void  onSuccess(BaseService service, Recognition recognition, ImageDataEntity image) {
		
	}
	
	@Override
	public void onFail(int type, String errorStr, String iamgeTag) {
		
	}
	@Override
	public void reflash(Recognition recognition) {
		
	}
	@Override
	public void onOneFrameDone(String savePath) {
	}

	@Override
	public void setDestImageSize(int destImgWidth, int destImgHeight) {
		this.destImgWidth = destImgWidth;
		this.destImgHeight = destImgHeight;
		
	}
	
	@Override
	public void setGapTime(long gapTime) {
		
	}
	
	@Override
	public void setSourceImage(ImageDataEntity simg) {
		// simg must not be null, since its dimensions are read at once.
		this.sourceImgHeight = simg.getHeight();
		this.sourceImgWidth = simg.getWidth();
	}
}
