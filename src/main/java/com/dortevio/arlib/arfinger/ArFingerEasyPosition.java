/*
 * Runs a finger-pointing capture mode: camera preview frames go to a finger-recognition service
 * until it reports a finger position, which is then locked so that frame feeding stops. Once
 * locked, a single-thread pool converts that frame, cuts a full picture and a character-check
 * picture around the position, and reports the result either through a word count or directly as a
 * recognized word. A separate path, onGetOneFrame, cuts a calibrated question picture at the
 * locked position on another pool and stores it in currentFunData for the getters to read.
 * resetRecognize clears that result and unlocks, so feeding resumes.
 */
package com.dortevio.arlib.arfinger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import com.dortevio.aifinger.service.callback.OnRecognizeListener;
import com.dortevio.arlib.ArConstants;
import com.dortevio.arlib.arfinger.callback.IWordDetectCallback;
import com.dortevio.arlib.camfinger.func.AbsCFFunc;
import com.dortevio.arlib.camfinger.func.CFFuncCheckCharacters;
import com.dortevio.arlib.camfinger.func.CFFuncMistakeQuestion;
import com.dortevio.arlib.camfinger.processor.CFCam2;
import com.dortevio.arlib.utils.ThreadPool;
import com.dortevio.constants.CameraConstants;
import com.dortevio.util.MachineUtils;

class ArFingerEasyPosition extends BaseArFinger {

	/**
	 * Finger position as a fraction of the frame size, set when a position locks; a 1280-wide
	 * frame with currentX 0.5 is cut at pixel x 640.
	 */
	private float currentX, currentY;

	/**
	 * While true, feedData drops frames and onPosition ignores new positions; only resetRecognize
	 * clears it.
	 */
	private boolean lockPosition = false;

	/**
	 * Each pool is created lazily with one thread: this one serves onGetOneFrame, and the next one
	 * serves the cut that runs after a finger lock.
	 */
	private ThreadPool mTheadPool;
	private ThreadPool mPicCutTheadPool;

	private boolean takeOnePic = false;

	/**
	 * Counts feedData calls so that only one call in 20 is logged; it goes back to 0 each time, so
	 * it never grows without bound.
	 */
	private int index = 0;

	/**
	 * Latest cut from onGetOneFrame, written on a pool thread; it is null until the first cut and
	 * after resetRecognize.
	 */
	private AbsCFFunc.CFFuncData currentFunData;

	ArFingerEasyPosition(Context activity) {
		this(activity, false);
	}

	ArFingerEasyPosition(Context activity, boolean isExternCamera) {
		// Keeps the application context rather than the caller's context.
		this.mActivity = activity.getApplicationContext();
		this.isExternCamera = isExternCamera;
		init();
	}

	@Override
	protected void feedData(byte[] data, int width, int hight) {
		index++;
		if (index % 20 == 0) {
			index = 0;
			Log.v("LEM", "feedData lockPosition="+lockPosition +"---takeOnePic="+takeOnePic);
		}
		if (lockPosition) {
			return;
		}
		// frameIndex from the base class is passed as the string tag for the frame.
		if (data != null && fingerServiceInstants!=null) {
			fingerServiceInstants.feedData(data, width, hight, "" + frameIndex);
		}
	}

	/**
	 * final yuv 数据
	 */
	@Override
	public void onGetOneFrame(final byte[] currentRecognizeFrame, final int mSourcePicWidth, final int mSourcePicHeight) {
		Log.v("LEM", "TIMETEST onGetOneFrame");
		// The pool is made on the first call and reused, so later frames queue on the same single
		// thread.
		if (mTheadPool == null) {
			mTheadPool = new ThreadPool(1);
		}
		mTheadPool.start(new Runnable() {

			@Override
			public void run() {
				Log.v("LEM", "TIMETEST onGetOneFrame000000000000");
				YuvData yuvData = ArlibUtils.changeSourcePic(currentRecognizeFrame, mSourcePicWidth,
						mSourcePicHeight);
				Log.v("LEM", "TIMETEST onGetOneFrame11111111111111111");
				// Calibrated cut at the stored currentX/currentY, so it depends on a position
				// having been locked first.
				AbsCFFunc.CFFuncData funData = cutPic(yuvData, true,false);
				currentFunData = funData;
				Log.v("LEM", "TIMETEST onGetOneFrame22222222222222222 currentFunData="+funData);
				// Codes 2001 and 2002 are reported as the "off centre" error; any other code is
				// treated as a ready question picture.
				if (funData.getErrorCode() ==2001 || funData.getErrorCode() ==2002) {
					if (mArFingerCallBack != null) {
						mArFingerCallBack.onError(funData.getErrorCode(), false,-1, "偏离中心位置");
					}
				} else {
					if (mArFingerCallBack != null) {
						mArFingerCallBack.onArQuestionPicReady(funData.getJpgPath(),
								funData.getFullJpgPath(), funData.getFingerX(), funData.getFingerY(),
								funData.getFingerRawX(), funData.getFingerRawY(),null);
					}
				}
			}
		});
	}

	@Override
	public Bitmap getArQuestionBmp() {
		// This getter and the ones below return null, or -1 for sizes, until currentFunData holds
		// a result.
		if (currentFunData != null) {
			return currentFunData.getJpgBitmap();
		}
		return null;
	}

	@Override
	public Rect getCutPicRect() {
		if (currentFunData != null) {
			return currentFunData.getCutPicRect();
		}
		return null;
	}

	@Override
	public int getCutPicWidth() {
		if (currentFunData != null) {
			return currentFunData.getCutPicWidth();
		}
		return -1;
	}

	@Override
	public int getCutPicHeight() {
		if (currentFunData != null) {
			return currentFunData.getCutPicHeight();
		}
		return -1;
	}

	@Override
	public int getSourcePicWidth() {
		if (currentFunData != null) {
			return currentFunData.getSourcePicWidth();
		}
		return -1;
	}

	@Override
	public int getSourcePicHeight() {
		if (currentFunData != null) {
			return currentFunData.getSourcePicHeight();
		}
		return -1;
	}

	@Override
	public byte[] getPicYuvData() {
		if (currentFunData != null) {
			return currentFunData.getYuvData();
		}
		return null;
	}

	@Override
	public byte[] getCutPicYuvData() {
		if (currentFunData != null) {
			return currentFunData.getCutYuvData();
		}
		return null;
	}

	@Override
	public void resetRecognize() {
		Log.v("LEM", "restartRecognize!!!!!!!!!!!!!!!!! feedData");
		currentFunData = null;
		// Unlocking lets feedData pass frames again and lets onPosition accept the next finger.
		lockPosition = false;
		resetExtraPosition();
	}

	@Override
	public void takeOneFrame() {
		Log.v("LEM", "TIME TEST takeOneFrame!!!!!!!!!!!!!!!!!!!!");
		takeOnePic = true;
	}

	@Override
	protected synchronized void start() {
		// Without the service there is nothing to feed, so the camera is not opened.
		if (fingerServiceInstants == null) {
			return;
		}
		if (fingerServiceInstants != null) {
			// The service's callback is cleared before this listener is registered.
			fingerServiceInstants.removeCallback();
			fingerServiceInstants.addCallback(fingerRecognizeLitener);
		}
		if (!isExternCamera) {
			// Builds a new camera on every start, even though init already built one.
			initCamera();

			if (mCamera != null) {
				mCamera.addPictureCallback(cameraPictureCallback);
				// Height is passed before width, matching the order used in initCamera.
				mCamera.setPreviewPictureSize(getPreviewHeight(), getPreviewWidth());
				mCamera.setNeedPreViewData(true);
				mCamera.setCustomCameraParams(false);
				mCamera.setFpsRanges(ArConstants.FINGER_CAMERA_FRAME_RANGE);
				if (ArConstants.ENABLE_SYSTEM_CAMERA_MIRROR) {
					mCamera.openCamera(mActivity, CFCam2.MIRROR_EXTEND);
				} else {
					mCamera.openCamera(mActivity);
				}
			}
		}
	}

	private void initCamera() {
		CFCam2.Builder builder = new CFCam2.Builder().setNeedPreViewData(true).resetCameraId()
				.setFpsRanges(ArConstants.FINGER_CAMERA_FRAME_RANGE);
		// Width and height are swapped on portrait-screen machines; the flag is set on the builder
		// and again on the built camera.
		if (MachineUtils.isPorScreenMachine(mActivity)) {
			builder.setExchangeHeightAndWidth(true);
		} else {
			builder.setExchangeHeightAndWidth(false);
		}
		builder.setPreviewPictureSize(getPreviewHeight(), getPreviewWidth());
		mCamera = builder.build();
		mCamera.setCaptureImageFormat(CameraConstants.CAMERA_DEFAULT_FORMAT);
		mCamera.setPreviewImageFormat(CameraConstants.CAMERA_DEFAULT_FORMAT);
		if (MachineUtils.isPorScreenMachine(mActivity)) {
			mCamera.setExchangeHeightAndWidth(true);
		} else {
			mCamera.setExchangeHeightAndWidth(false);
		}
	}

	protected void init() {
		if (!isExternCamera) {
			initCamera();
		}
		// Passes 25000 to the base class's stop-time limit; setLastStopTime is later given
		// System.currentTimeMillis values.
		setMaxStopTime(25000);
		fingerServiceInstants = FingerServiceInstants.getInstants(mActivity);
	}

	/**
	 * Receives finger positions from the finger library, locks the first one and cuts the pictures for it
	 */
	private OnRecognizeListener fingerRecognizeLitener = new OnRecognizeListener() {

		@Override
		public void onStart() {

		}

		@Override
		public void onPosition(final float fingerPosX, final float fingerPosY, final byte[] i420, String tag,
				boolean tooclose) {
			// Too-close positions are dropped without any callback.
			if (tooclose) {
				return;
			}
			// Start is signalled for every accepted position, including ones that come in after
			// the lock.
			if (mArFingerCallBack != null) {
				mArFingerCallBack.onStartDetected();
			}
			if (lockPosition) {
				return;
			}
			
			if (mArFingerCallBack != null) {
				mArFingerCallBack.onStopDetected();
			}
			if (mArFingerCallBack != null ) {
				mArFingerCallBack.onFingerPosition(null, fingerPosX, fingerPosY, false);
			}
			Log.v("LEM", "TIMETEST previewCallback onFinger lockPosition="+lockPosition);
			if (!lockPosition) {
				// Records when the lock happened and stores the position that every later cut
				// uses.
				setLastStopTime(System.currentTimeMillis());
				lockPosition = true;
				currentX = fingerPosX;
				currentY = fingerPosY;
				// Positions from setCurrentPosition set isExtraPosition and carry a null frame, so
				// they skip the cut that needs i420.
				if (!isExtraPosition) {
					isExtraPosition = false;
					if (mPicCutTheadPool == null) {
						mPicCutTheadPool = new ThreadPool(1);
					}
					// A queued cut is cancelled so that only the newest locked frame is processed.
					mPicCutTheadPool.cancel();
					mPicCutTheadPool.start(new Runnable() {
						
						@Override
						public void run() {
							// Converts using the base class's sourceWidth and sourceHeigh rather
							// than sizes sent with the frame.
							YuvData yuvData = ArlibUtils.changeSourcePic(i420, sourceWidth, sourceHeigh);
							// isFinger makes the cut full-picture only; that bitmap goes to the
							// position callback.
							AbsCFFunc.CFFuncData temp = cutPic(yuvData,false,true);
							if (arFingerToPositionCallBack != null) {
								arFingerToPositionCallBack.onArFingerPicReady(temp.getFullBitmap());
							}
							// The character-check cut feeds the word count that follows.
							AbsCFFunc.CFFuncData question = cutFingerPic(yuvData);
							Log.v("LEM", "onFinger mArFingerCallBack="+mArFingerCallBack +"---temp.getJpgPath()="+temp.getJpgPath());
							getWordCount(question);
						
						}
					});
				}
			}

		}
	};

	private AbsCFFunc.CFFuncData cutFingerPic(YuvData yuvData) {
		// For a 640x480 frame and position (0.25, 0.5), this gives (160, 240) before any
		// adjustment.
		int pointX = (int) (yuvData.width * currentX);
		int pointY = (int) (yuvData.height * currentY);
		CFFuncCheckCharacters funcQuestion = new CFFuncCheckCharacters(mActivity);
		CFFuncCheckCharacters.setClearFlag(false);
		funcQuestion.setGetFullPathNow(false);
		if (funcQuestion.needAdjustXY()) {
			Point result = funcQuestion.adjustXY(yuvData.width, yuvData.height, pointX, pointY);
			pointX = result.x;
			pointY = result.y;
		}
		// The second buffer is null here, while cutPic passes the same YUV array twice.
		return funcQuestion.handle(yuvData.yuv, null, yuvData.width, yuvData.height, pointX, pointY);
	}
	

	private AbsCFFunc.CFFuncData cutPic(YuvData yuvData,boolean iscalibrate,boolean isFinger) {
		// Locks on this, the same monitor as start, so cuts from the two pools run one at a time
		// and never while start runs.
		synchronized (this) {
			Log.v("LEM", "cutPic!!!!!!!!!!!!!!!!!!!!!!!!!!! start");
			int pointX = (int) (yuvData.width * currentX);
			int pointY = (int) (yuvData.height * currentY);
			CFFuncMistakeQuestion funcQuestion = new CFFuncMistakeQuestion(mActivity);
			CFFuncMistakeQuestion.setClearFlag(false);
			// Calibration is only turned on for the onGetOneFrame path; the finger path sets
			// full-picture-only instead.
			if (iscalibrate) {
				funcQuestion.setCalibrate(true);
			}
			if (isFinger) {
				funcQuestion.setJustFullPic(true);
			}
			if (funcQuestion.needAdjustXY()) {
				Point result = funcQuestion.adjustXY(yuvData.width, yuvData.height, pointX, pointY);
				pointX = result.x;
				pointY = result.y;
			}
			AbsCFFunc.CFFuncData tempFunData = funcQuestion.handle(yuvData.yuv, yuvData.yuv, yuvData.width, yuvData.height,
					pointX, pointY);
			Log.v("LEM", "cutPic!!!!!!!!!!!!!!!!!!!!!!!!!!! end");
			return tempFunData;
		}
	}

	@Override
	public void setCurrentPosition(float x, float y,String fingerpicpath) {
		Log.v("LEM", "setCurrentPosition");
	    if (fingerRecognizeLitener != null) {
	    	// Marks the position as external so that onPosition locks it and sends callbacks but
	    	// cuts nothing.
	    	isExtraPosition = true;
	    	fingerRecognizeLitener.onPosition(x, y, null, null, false);
		}
	    // The finger picture is loaded from the given path only when the path is not empty.
	    if (arFingerToPositionCallBack != null && !TextUtils.isEmpty(fingerpicpath)) {
	    	Log.v("LEM", "setCurrentPosition fingerpicpath="+fingerpicpath);
    		arFingerToPositionCallBack.onArFingerPicReady(ArlibUtils.getLoacalBitmap(fingerpicpath));
    	}
	}
	
	protected void getWordCount(final AbsCFFunc.CFFuncData funcData) {
		Log.v("LEM",
				"TIMETEST getWordCount funcData.getCutYuvData()="+funcData.getCutYuvData() +"--funcData.getCutPicWidth()="+funcData.getCutPicWidth()+"---funcData.getCutPicHeight()="+funcData.getCutPicHeight());
		// When checkWord is off, the picture is taken as containing words and no detection runs.
		if (checkWord) {
			checkWord(funcData.getCutYuvData(), funcData.getCutPicWidth(), funcData.getCutPicHeight(),
					new IWordDetectCallback() {

						@Override
						public void onWord(int wordCount) {
							// A count of 0 is reported as error 5; any other count is reported as
							// a recognized word. Both results reset the external-position flag.
							if (wordCount == 0) {
								resetExtraPosition();
								if (mArFingerCallBack != null) {
									Log.v("LEM","getWordCount no word!!!!!!!");
									mArFingerCallBack.onError(5, false,-1, "No word !!!!!!");
								}
							} else {
								resetExtraPosition();
								Log.v("LEM","getWordCount get words!!!!!!!");
								if (arFingerToPositionCallBack != null) {
									arFingerToPositionCallBack.onRecognizeWord();
								}
							}
						}
					});
		} else {
			resetExtraPosition();
			Log.v("LEM","getWordCount get words!!!!!!!");
			if (arFingerToPositionCallBack != null) {
				arFingerToPositionCallBack.onRecognizeWord();
			}
		}
	}
}
