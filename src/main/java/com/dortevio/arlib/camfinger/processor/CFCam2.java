/*
 * Drives one Android camera2 device, or one logical multi-camera: it opens it, streams preview
 * frames to listeners as packed YUV byte arrays, and takes still pictures on demand. openCamera
 * works out the camera id and the output sizes, creates the ImageReaders and the background
 * thread, and asks CameraManager to open the device. mStateCallback.onOpened then calls
 * startPreview, which builds the preview request and the capture session.
 * stateCallback.onConfigured applies the 3A and fps settings, starts the repeating request and
 * moves cameraState to PREVIEW. takePicture runs captureStillPicture, and CaptureCallback restores
 * preview once the capture completes. The volatile cameraState gates every step, SYNC_SAM_CAM
 * serialises open, close, configure and capture, and callSync guards the listener list.
 */
package com.dortevio.arlib.camfinger.processor;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.SessionConfiguration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import com.libyuv.util.YuvUtil;
import com.dortevio.arlib.utils.CFLog;
import com.dortevio.arlib.utils.CameraUtil;
import com.dortevio.constants.CameraConstants;
import com.dortevio.extendablecamera.Util;
import com.dortevio.util.MachineCompatUtils;

import com.dortevio.aifinger.utils.ImageUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Builder.build returns one shared instance stored in instance. buildNewInstance gives a separate
 * object, but it still shares the static lock and the static default sizes.
 */
public class CFCam2 implements IFingerCamera {
    /**
     * A size of 0 means "not chosen yet". Setters and openCamera treat a 0x0 pair as a request to
     * fill in the camera's largest YUV size.
     */
    public static final int DEFAULT_SIZE = 0;
    /**
     * volatile so the double-checked locking in getInstance never sees a half-built object.
     */
    private static volatile CFCam2 instance;
	/**
	 * A single static lock for all instances. It is held while opening, closing, configuring the
	 * session and starting a still capture, so these never interleave.
	 */
	private static final Integer SYNC_SAM_CAM = 129309;
	public static int MIRROR_EXTEND = CameraConstants.MULTI_FUNC_CAMERA ? 2 : 1;
	/**
	 * These four defaults are static and are written only by openCamera from the largest YUV
	 * output size. A 0x0 size request made before any camera has been opened therefore keeps 0
	 * until openCamera fills it.
	 */
	private static int defaultPicWidth = DEFAULT_SIZE;
	private static int defaultPicHight = DEFAULT_SIZE;
	private static int defaultPreviewWidth = DEFAULT_SIZE;
	private static int defaultPreviewHight = DEFAULT_SIZE;

	// 相机状态
	private static final int STATE_INITIALED = 0;
	/**
	 * Normal flow: INITIALED → OPEN in openCamera, → PREVIEW in onConfigured, → TAKING_PICTURE in
	 * captureStillPicture, and back to PREVIEW in onCaptureCompleted. CLOSE is a short-lived state
	 * during release or disconnect, before the state returns to INITIALED.
	 */
	private static final int STATE_OPEN = 1;
	private static final int STATE_PREVIEW = 2;
	private static final int STATE_TAKING_PICTURE = 3;
	private static final int STATE_CLOSE = 4;

	/**
	 * In preview mode the per-CameraData listeners drop this many frames after each take request
	 * before delivering one.
	 */
	private static final int THROW_AWAY_COUNT = 6;
	/**
	 * Reset to 0 by takePicture and takePicture2. It is shared by every generated listener, so
	 * with several readers the six drops are split between them.
	 */
	private int throwAwayCount = 0;

	// 请求状态
	private volatile int cameraState;

	/**
	 * Fetched lazily from the application context. getCameraId needs it set before it runs, which
	 * openCamera ensures.
	 */
	private CameraManager manager;

	private Camera2ZoomUtil camera2ZoomUtil;
	private ICameraStartPreviewCallback cameraStartPreviewCallback;
	private CameraDevice mCameraDevice;
	private CameraCharacteristics mCameraCharacteristics;
	private CameraCaptureSession mCaptureSession;
	private Context mContext;
	private boolean mFlashSupported;
	// ImageReaders 指客户端定义的输出目的地，用户从相机接收图片
	private ImageReader mPreviewImageReader;
	/**
	 * Target of still captures only. Its format is JPEG when captureFormat is JPEG, otherwise
	 * YUV_420_888.
	 */
	private ImageReader mCaptureImageReader;
	/**
	 * Optional extra preview output, built from extraCameraData and added to both the preview
	 * request and the session.
	 */
	private ImageReader mPreviewImageReaderExtra;
    /**
     * One reader per CameraData in multi-camera mode, in the same order as mCameraDataList and the
     * physical camera ids.
     */
    private List<ImageReader> mPreviewImageReaderList = new ArrayList<>();
	// CaptureRequest 指从相机获取图片的请求
	private CaptureRequest mPreviewRequest;
	/**
	 * Kept after startPreview so that setAutoFlash, stopPreview and removeSurface can rebuild
	 * mPreviewRequest from it.
	 */
	private CaptureRequest.Builder mPreviewRequestBuilder;

	/**
	 * Preview and picture sizes in pixels. A value of 0 lets openCamera pick the largest supported
	 * size. They must be set before openCamera, because the readers are created there.
	 */
	private int previewWidth;
	private int previewHight;
	private int picWidth;
	private int picHight;
	/**
	 * Output buffer for preview conversion, sized width*height*1.5. The same array is handed to
	 * callbacks on every frame, so the next frame overwrites it.
	 */
	private byte[] picBuffer;
	/**
	 * Same reuse rule as picBuffer, for YUV still captures.
	 */
	private byte[] captureBuffer;
	// 相机尚未进入预览时，预览开始后再拍照
	private boolean needTakePictureWhenAvailable = false;

	/**
	 * Supplied by the Builder. Entry i receives physical camera i's id in startPreview.
	 */
	private List<CameraData> mCameraDataList = new ArrayList<>();

	/**
	 * -1 means no explicit id. A positive value also overrides the front-camera search in
	 * single-camera mode.
	 */
	private int mCameraId = -1;
	/**
	 * A value above 1 switches to the logical multi-camera path everywhere: id lookup, readers,
	 * outputs and open call.
	 */
	private int mCameraNum = 1;
	/**
	 * LENS_FACING of the opened camera. LENS_FACING_EXTERNAL selects the fixed three-surface
	 * session in startPreview.
	 */
	private int mLensFacing = -1;
	/**
	 * Off-screen placeholder target. mSurface starts out wrapping it, so preview has a display
	 * output even if setSurface is never called, and removeSurface switches back to a new surface
	 * on it.
	 */
	private SurfaceTexture surfaceTexture = new SurfaceTexture(100);
	// 拍照进行中
	private volatile boolean mWaitCapture;
	private Surface mVideoRecordSurface;
	private Surface mSurface = new Surface(surfaceTexture);
	/**
	 * In practice holds at most one callback, because addPictureCallback clears the list before
	 * adding.
	 */
	private volatile ArrayList<CameraPictureCallback> pictureCallbacks = new ArrayList<>();
	/**
	 * When false, preview frames are acquired and closed without conversion, except the single
	 * frame let through by a take request in preview mode.
	 */
	private boolean needPreViewData = true;
	/**
	 * Controls whether onCaptureCompleted restarts the repeating preview after a still capture.
	 */
	private boolean needPreviewAfterTP = true;
	/**
	 * Set by a take request in ENABLE_PREVIEW_MODE and cleared by the listener that delivers the
	 * next frame.
	 */
	private boolean takeOneFrame = false;
	/**
	 * Added to the sensor orientation when computing JPEG_ORIENTATION in captureStillPicture.
	 */
	private int mDisplayOrientation = 90;
	private HandlerThread mBackgroundThread;
	private Handler mBackgroundHandler;
	private Range<Integer>[] fpsRanges;
	/**
	 * null lets onConfigured choose a range from CameraConstants.CAMERA_FRAME. Changes take effect
	 * at the next session configuration.
	 */
	private Range<Integer> mFpsRange;
	/**
	 * Created by getCameraId only when a front logical camera has enough physical ids. Every
	 * mCameraNum > 1 branch reads it.
	 */
	private MultiCamera multiCamera;
	/**
	 * Selects the Util.Camera2 and CameraUtil AR open helpers instead of the plain or mirror ones.
	 */
	private boolean isInArFunc = CameraConstants.MULTI_FUNC_CAMERA;
	/**
	 * Frame timestamps, newest first, capped at 45 entries. calculateFps counts the entries from
	 * the last second.
	 */
	private List<Long> mFrameTimes;
	/**
	 * Last fps computed by the main generated listener. Secondary listeners report this value.
	 */
	private int mRealFps = 1;

	/**
	 * Rebuilt in startPreview for multi-camera mode. Each entry binds one surface to one physical
	 * camera id.
	 */
	private List<OutputConfiguration> mOutputConfigurationList = new ArrayList<>();
	/**
	 * Remembered so that openCamera can re-create the extra reader once the background handler
	 * exists.
	 */
	private CameraData extraCameraData;

	private CaptureResultCallback captureResultCallback;

	/**
	 * Only JPEG changes the capture reader format. Any other value still yields a YUV reader and
	 * is passed to getYuvData to pick the conversion.
	 */
	private int captureFormat = ImageFormat.YUV_420_888;
	/**
	 * Passed to getYuvData to pick the conversion, and reported to preview callbacks.
	 */
	private int previewFormat = ImageFormat.NV21;

	// 是否开启高级参数
	private boolean customCameraParams = false;
	/**
	 * Rebuilt on every still capture. setAutoFlash(true) writes to it, so it needs at least one
	 * prior capture.
	 */
	private CaptureRequest.Builder captureBuilder;
	/**
	 * Sensor sensitivity from the latest preview result, or -1 when the result does not report it.
	 */
	private int mISO = -1;
	/**
	 * Last seen AE, AF and AWB states. -1 stands both for "none yet" and for "not reported".
	 */
	private int mLast_AE_STATE = -1;
	private int mLast_AF_STATE = -1;
	private int mLast_AWB_STATE = -1;
	/**
	 * Frame counter used for throttled logging. -1 means no frame yet, which triggers the one-time
	 * latency log.
	 */
	private int previewTest = -1;    //预览图片计数
	private long cameraTime; //记录开启相机到预览回调耗时
	/**
	 * When true, a landscape default size is stored portrait, for example 1920x1080 becomes
	 * 1080x1920.
	 */
	private boolean exchangeHeightAndWidth = false;

	/**
	 * true: getCameraId searches for a front camera. false: mCameraId is used as given.
	 */
	private boolean isDefaultCameraId = true;

	/**
	 * Per-instance lock, so releaseCameraimpl never runs twice at once on the same object.
	 */
	private Object SYNC_CLOSE = new Object();

	/**
	 * Master switch. setAutoFlash(boolean) does nothing unless this is true.
	 */
	private boolean isFlashEnable = false;

	/**
	 * init runs first so that mFrameTimes and the zoom helper exist before the builder settings
	 * are applied.
	 */
	private CFCam2(Builder builder){
		init();
		setBuilder(builder);

	}

	/**
	 * Double-checked creation. An existing instance is reconfigured with every new builder, so
	 * each build() call changes settings on the one shared camera object.
	 */
	private static final CFCam2 getInstance(Builder builder){
		if(instance == null){
			synchronized (CFCam2.class){
				if(instance == null){
					instance = new CFCam2(builder);
				}else{
					instance.setBuilder(builder);
				}
			}
		}else{
			instance.setBuilder(builder);
		}
		return instance;
	}



    /**
     * Replaces the current maximum only when a size is at least as large in both dimensions, so
     * the result depends on order. [1920x1080, 1440x1440] gives 1920x1080, while [1440x1440,
     * 1920x1080] gives 1440x1440. Returns null for a null or empty array.
     */
    private static Size getMaxCaptureSize(Size[] capturesize) {
	    Size max = null;
        if (capturesize != null) {
            for (int i = 0; i < capturesize.length; i++) {
                if(max == null){
                    max = capturesize[i];
                }else{
                    if(capturesize[i].getWidth()>=max.getWidth()
                            && capturesize[i].getHeight()>=max.getHeight()){
                        max = capturesize[i];
                    }
                }

            }
        }
        return max;
    }

    /**
     * Takes the newest image and drops older queued ones, then checks its layout and converts it
     * into the caller's buffer. It returns that same buffer, not a copy. If the image size differs
     * from the expected size, it returns null. If there is no image yet, it returns null without
     * any conversion.
     */
    private static byte[] getYuvData(ImageReader reader, int previewWidth, int previewHeight, byte[] picBuffer, int imageFormat) {
        Image image;
        image = reader.acquireLatestImage();
        if (image == null) {
            return null;
        }

        // Any layout other than three planes, unpadded Y rows, chroma rows of width or width/2, Y
        // pixel stride 1 and equal U/V pixel strides makes this method throw a RuntimeException.
        Image.Plane[] planes = image.getPlanes();
        // Check preview format
        if (planes == null || planes.length != 3) {
            throw new RuntimeException("Camera preview frame planes are invalid!");
        }
        int width = image.getWidth();
        int yRowStride = planes[0].getRowStride();
        int uRowStride = planes[1].getRowStride();
        int vRowStride = planes[2].getRowStride();
        if (yRowStride != width) {
            throw new RuntimeException("Camera preview image format is unsupported!");
        }
        if (uRowStride != width && uRowStride != width/2) {
            throw new RuntimeException("Camera preview image format is unsupported!");
        }
        if (vRowStride != width && vRowStride != width/2) {
            throw new RuntimeException("Camera preview image format is unsupported!");
        }

        // Check pixel stride
        int yPixelStride = planes[0].getPixelStride();
        int uPixelStride = planes[1].getPixelStride();
        int vPixelStride = planes[2].getPixelStride();
        if (yPixelStride != 1) {
            throw new RuntimeException("Came preview image y plane pixel stride should be 1.");
        }
        if (uPixelStride != vPixelStride) {
            throw new RuntimeException("Came preview image u and v pixel stride are not equal.");
        }

        // Get plane buffer
        ByteBuffer yPlane = planes[0].getBuffer();
        ByteBuffer uPlane = planes[1].getBuffer();
        ByteBuffer vPlane = planes[2].getBuffer();

        // Logs a size mismatch only. The branch below discards such frames.
        if(image.getWidth()!=previewWidth
                ||image.getHeight()!=previewHeight){
            Log.v("LEM", "data image.getWidth()="+image.getWidth()+"---previewWidth="+previewWidth+"---image.getHeight()="+image.getHeight()+"---previewHeight="+previewHeight);
        }

        if(image.getWidth()==previewWidth
                &&image.getHeight()==previewHeight) {
                // The two numeric format codes select YuvUtil I420 conversions. For any other
                // format, a chroma pixel stride of 1 means separate U and V planes, and anything
                // else is handled as interleaved chroma by ImageUtils.
                if(imageFormat==268435457) {
					YuvUtil.convertPlanes2I420(image.getWidth(), image.getHeight(), yPlane,vPlane,picBuffer);
				}else if(imageFormat==268435458) {
					YuvUtil.convertPlanesYV12ToI420(image.getWidth(), image.getHeight(), yPlane,uPlane,vPlane,picBuffer);
				}else if(uPixelStride == 1) {
					convertPlanarToNV21(image.getWidth(), image.getHeight(), yPlane, uPlane, vPlane, uRowStride, vRowStride, picBuffer);
				}else{
                	ImageUtils.convertPlanes2NV21(image.getWidth(), image.getHeight(), yPlane, vPlane, picBuffer);
				}

            // The image is closed on both paths, so the reader (maxImages 2) never runs out of
            // buffers.
            image.close();
            return picBuffer;
        }else{
            image.close();
            return null;
        }

    }



    /**
     * Copies the Y plane, then writes V and U alternately for each chroma sample. For 4x2: Y fills
     * out[0..7], and chroma row 0 writes V0,U0,V1,U1 into out[8..11], 12 bytes in total (4*2*1.5).
     * Chroma is read by absolute index, row*rowStride+col, so it needs a pixel stride of 1.
     */
    private static void convertPlanarToNV21(int width, int height, ByteBuffer yPlane, ByteBuffer uPlane, ByteBuffer vPlane, int uRowStride, int vRowStride, byte[] out) {
        int ySize = width * height;
        yPlane.get(out, 0, ySize);
        int index = ySize;
        for (int row = 0; row < height / 2; row++) {
            for (int col = 0; col < width / 2; col++) {
                out[index++] = vPlane.get(row * vRowStride + col);
                out[index++] = uPlane.get(row * uRowStride + col);
            }
        }
    }

    /**
     * Runs on the background handler thread while holding callSync, so a slow callback also blocks
     * addPictureCallback and removePictureCallback.
     */
    private void doPreviewCallback(byte[] data, int width, int height, int format,int framecount,int iso) {
        synchronized (callSync) {
            // The size is checked again inside the loop, as in the three methods below.
            for(int i=0;i<pictureCallbacks.size();i++) {
                if (pictureCallbacks != null && i<pictureCallbacks.size()) {
                    CameraPictureCallback pictureCallback = pictureCallbacks.get(i);
                    if (pictureCallback != null) {
                        pictureCallback.onCameraPreview(data, width, height, format,framecount,iso);
                    }
                }
            }
        }
    }


    /**
     * Delivers still-capture data. data can be null when the capture reader had no image or the
     * size did not match.
     */
    private void doTakenCallback(byte[] data, int width, int height) {
        synchronized (callSync) {
            for(int i=0;i<pictureCallbacks.size();i++) {
                if (pictureCallbacks != null && i<pictureCallbacks.size()) {
                    CameraPictureCallback pictureCallback = pictureCallbacks.get(i);
                    if (pictureCallback != null) {
                        pictureCallback.onCameraPictureTaken(data, width, height);
                    }
                }
            }
        }
    }

    /**
     * The errortype values used here are 0 for an open failure, 1 for a device onError and 2 for
     * an access failure while starting a still capture.
     */
    private void doErrorCallback(int errortype,CameraException e) {
        synchronized (callSync) {
            if (pictureCallbacks != null) {
                for (int i=0;i<pictureCallbacks.size();i++) {
                    if (pictureCallbacks != null && i<pictureCallbacks.size()) {
                        CameraPictureCallback pictureCallback = pictureCallbacks.get(i);
                        if (pictureCallback != null) {
                            pictureCallback.onCameraPictureError(errortype,e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Called from onDisconnected after the camera has already been closed.
     */
    private void doDisconnectCallback() {
        synchronized (callSync) {
            if (pictureCallbacks != null) {
                for (int i=0;i<pictureCallbacks.size();i++) {
                    if (pictureCallbacks != null && i<pictureCallbacks.size()) {
                        CameraPictureCallback pictureCallback = pictureCallbacks.get(i);
                        if (pictureCallback != null) {
                            pictureCallback.onCameraDisconnect();
                        }
                    }
                }
            }
        }
    }

    // interface list start
    public void setCameraStartPreviewCallback(ICameraStartPreviewCallback cameraStartPreviewCallback) {
        // Invoked from onConfigured just before cameraState becomes PREVIEW.
        this.cameraStartPreviewCallback = cameraStartPreviewCallback;
    }

    /**
     * Read only by startPreview: a non-null surface selects TEMPLATE_RECORD and is added to both
     * the request and the session, so set it before the preview starts.
     */
    public void setVideoRecordSurface(Surface surface) {
        this.mVideoRecordSurface = surface;
    }

    public void setInArFunc(boolean isInArFunc) {
        this.isInArFunc = isInArFunc;
    }

    /**
     * Closes any previous extra reader and builds a 2-image YUV reader at the CameraData's preview
     * size. Its listener is created with bMain false, so it neither advances the log counter nor
     * recomputes fps. Before openCamera, mBackgroundHandler may still be null, which is why
     * openCamera calls this again.
     */
    public void setExtraCameraData(CameraData cameraData) {
        this.extraCameraData = cameraData;
        if (mPreviewImageReaderExtra != null) {
            mPreviewImageReaderExtra.close();
        }
        if (cameraData != null) {
            mPreviewImageReaderExtra = ImageReader.newInstance(cameraData.getPreviewWidth(), cameraData.getPreviewHeight(), ImageFormat.YUV_420_888, /*maxImages*/2);
            ImageReader.OnImageAvailableListener listener = generatePreviewImageAvailableListener(cameraData,false);
            mPreviewImageReaderExtra.setOnImageAvailableListener(listener, mBackgroundHandler);
        } else {
            mPreviewImageReaderExtra = null;
        }

    }

    @Override
    public void setCustomCameraParams(boolean customCameraParams) {
		// Read by captureStillPicture. When true, extra request parameters come from
		// Camera2RequestUtil.
		this.customCameraParams = customCameraParams;
	}

    @Override
    public void setNeedPreViewData(boolean needPreViewData) {
        this.needPreViewData = needPreViewData;
    }

	@Override
	public void setFpsRanges(Range<Integer> fpsRanges) {
		// Used at the next onConfigured. The running session keeps its current range.
		this.mFpsRange = fpsRanges;
	}

	@Override
	public void setPreviewPictureSize(int width,int hight){
		this.previewWidth = width;
		this.previewHight = hight;
		this.picWidth = width;
		this.picHight = hight;
		if(width==0&&hight==0) {
			if (CFCam2.defaultPicWidth != DEFAULT_SIZE && CFCam2.defaultPicHight != DEFAULT_SIZE) {
				if(exchangeHeightAndWidth
						&&CFCam2.defaultPicWidth>CFCam2.defaultPicHight) {
					this.picWidth = CFCam2.defaultPicHight;
					this.picHight =CFCam2.defaultPicWidth;
				}else {
					this.picWidth = CFCam2.defaultPicWidth;
					this.picHight = CFCam2.defaultPicHight;
				}
			}
			if (CFCam2.defaultPreviewWidth != DEFAULT_SIZE&&CFCam2.defaultPreviewHight != DEFAULT_SIZE) {
				if(exchangeHeightAndWidth
						&&CFCam2.defaultPreviewWidth>CFCam2.defaultPreviewHight) {
					this.previewWidth = CFCam2.defaultPreviewHight;
					this.previewHight = CFCam2.defaultPreviewWidth;
				}else {
					this.previewWidth = CFCam2.defaultPreviewWidth;
					this.previewHight = CFCam2.defaultPreviewHight;
				}
			}
		}
		Log.v("LEM","setPreviewPictureSize 11111 picWidth ="+picWidth);
		if(previewWidth>0&&previewHight>0){
			picBuffer = new byte[(int)(previewWidth * previewHight * 1.5F)];
		}
		if(picWidth>0&&picHight>0){
			captureBuffer = new byte[(int)(picWidth * picHight * 1.5F)];
		}
	}

	@Override
	public void setCapturePictureSize(int width,int hight){
		this.picWidth = width;
		this.picHight = hight;
		if(width==0&&hight==0) {
			if (CFCam2.defaultPicWidth != DEFAULT_SIZE&&CFCam2.defaultPicHight != DEFAULT_SIZE) {
				if(exchangeHeightAndWidth
						&&CFCam2.defaultPicWidth>CFCam2.defaultPicHight) {
					this.picWidth = CFCam2.defaultPicHight;
					this.picHight =CFCam2.defaultPicWidth;
				}else {
					this.picWidth = CFCam2.defaultPicWidth;
					this.picHight = CFCam2.defaultPicHight;
				}
			}
		}

		Log.v("LEM","setCapturePictureSize 11111 picWidth ="+picWidth);
		if(picWidth>0&&picHight>0){
			captureBuffer = new byte[(int)(picWidth * picHight * 1.5F)];
		}
	}


	@Override
	public void setCaptureImageFormat(int format){
		this.captureFormat = format;
	}


	@Override
	public void setPreviewImageFormat(int format){
		this.previewFormat = format;
	}

	@Override
	public void setSurface(Surface surface) {
		mSurface = surface;

	}

    /**
     * Throws if index is outside mCameraDataList. It takes effect when startPreview next builds
     * the outputs.
     */
    public void setSurfaces(int index, Surface surface) {
        CameraData cameraData = mCameraDataList.get(index);
        cameraData.setSurface(surface);
    }

	@Override
	public void removeSurface() {
		if(mPreviewRequestBuilder != null){
			Surface surface = new Surface(surfaceTexture);
			mPreviewRequestBuilder.addTarget(surface);
			mPreviewRequestBuilder.removeTarget(mSurface);
			mSurface = surface;
		}
	}

	@Override
	public void addPictureCallback(CameraPictureCallback pictureCallback) {
		synchronized (callSync) {
			this.pictureCallbacks.clear();
			this.pictureCallbacks.add(pictureCallback);
		}

	}

	@Override
	public void removePictureCallback(CameraPictureCallback pictureCallback) {
		synchronized (callSync) {
			this.pictureCallbacks.clear();
		}

	}

    public void setCaptureResultCallback(CaptureResultCallback captureResultCallback) {
        this.captureResultCallback = captureResultCallback;
    }

	@Override
	public void takePicture2(boolean nextround) {
		Log.v("LEM", "takePicture!!!!!!!!!!!state=" + cameraState + "--nextround=" + nextround + "--ENABLE_PREVIEW_MODE" + CameraConstants.ENABLE_PREVIEW_MODE);
		if (!CameraConstants.ENABLE_PREVIEW_MODE) {
			if (nextround) {
				cameraState = cameraState == STATE_TAKING_PICTURE ? STATE_PREVIEW
						: cameraState;
				if (cameraState == STATE_OPEN) {
					needTakePictureWhenAvailable = true;
				} else if (cameraState == STATE_PREVIEW) {
					actTakePicture(false);
				}
			} else {
				if (cameraState == STATE_OPEN) {
					needTakePictureWhenAvailable = true;
				} else if (cameraState == STATE_PREVIEW) {
					actTakePicture(false);
				}
			}
		} else {
			if (cameraState == STATE_OPEN || cameraState == STATE_PREVIEW) {
				throwAwayCount = 0;
				takeOneFrame = true;
			}
		}
	}

    @Override
    public void takePicture(boolean nextround) {
		Log.v("LEM", "takePicture!!!!!!!!!!!state=" + cameraState + "--nextround=" + nextround + "--ENABLE_PREVIEW_MODE" + CameraConstants.ENABLE_PREVIEW_MODE);
        if (!CameraConstants.ENABLE_PREVIEW_MODE) {
            if (nextround) {
                cameraState = cameraState == STATE_TAKING_PICTURE ? STATE_PREVIEW
                        : cameraState;
                if (cameraState == STATE_OPEN) {
                    needTakePictureWhenAvailable = true;
                } else if (cameraState == STATE_PREVIEW) {
                    actTakePicture(true);
                }
            } else {
                if (cameraState == STATE_OPEN) {
                    needTakePictureWhenAvailable = true;
                } else if (cameraState == STATE_PREVIEW) {
                    actTakePicture(true);
                }
            }
        } else {
            // Reset throwAwayCount so the per-camera listeners skip six frames before delivering
            // the requested one.
            if (cameraState == STATE_OPEN || cameraState == STATE_PREVIEW) {
                throwAwayCount = 0;
                takeOneFrame = true;
            }
        }
    }

    // interface list end
    public String[] getCameraIdList(Context context){
		// Returns null when CameraManager is unavailable or the id query throws.
		Log.v("LEM","checkCameraState manager="+manager);

		if(manager==null){
			manager = (CameraManager) context.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
		}

		String[] cameraIds = null;
		if(manager!=null){
			try{
				cameraIds = manager.getCameraIdList();
			}catch(Exception e){
				Log.v("LEM","checkCameraState Exception!!!!!!");
				e.printStackTrace();
			}
		}

		return cameraIds;
	}

    /**
     * With the default id, it picks the first front-facing camera. In multi-camera mode, that
     * camera must also be a logical multi-camera with at least mCameraNum physical ids, and a
     * MultiCamera is built for it. Any exception is swallowed and gives null, which openCamera
     * reports as "no camera found".
     */
    private String getCameraId(Context context) {
        String frontCameraId = null;
		try {
			Log.v("LEM", "MainActivity onAngleChange openCamera isDefaultCameraId="+isDefaultCameraId);
			if(isDefaultCameraId) {
				String[] cameraIds = manager.getCameraIdList();
				Log.v("LEM", "MainActivity onAngleChange getCameraId cameraIds=" + cameraIds);
				if (cameraIds != null) {
					Log.v("LEM", "MainActivity onAngleChange getCameraId cameraIds.length=" + cameraIds.length);
				}
				for (String cameraId : cameraIds) {
					Log.v("LEM", "MainActivity onAngleChange getCameraId cameraId=" + cameraId);
					CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
					// LENS_FACING is unboxed here, so a camera that does not report it throws and
					// ends the search through the catch below.
					int f = characteristics.get(CameraCharacteristics.LENS_FACING);
					if (f == CameraCharacteristics.LENS_FACING_FRONT) {
						if (mCameraNum > 1) {
							Set<String> physicsCameraIds = characteristics.getPhysicalCameraIds();
							int[] capabilities = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
							Log.d("LEM", "逻辑ID：" + cameraId + " 下的物理ID: " + Arrays.toString(physicsCameraIds.toArray()));

							boolean isSupportLogicCamera = false;
							for (int capability : capabilities) {
								if (capability == CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_LOGICAL_MULTI_CAMERA) {
									isSupportLogicCamera = true;
									break;
								}
							}

							if (physicsCameraIds != null && physicsCameraIds.size() >= mCameraNum && isSupportLogicCamera) {
								frontCameraId = cameraId;
								multiCamera = new MultiCamera(mCameraNum);
								multiCamera.setLogicCameraId(frontCameraId);
								multiCamera.setPhysicsCameraIds(physicsCameraIds);
								break;
							}
						} else {
							Boolean available = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
							// Flash support is recorded only on this single front-camera path. An
							// explicit id leaves mFlashSupported unchanged.
							mFlashSupported = available == null ? false : available;

							frontCameraId = cameraId;
							if(MachineCompatUtils.isFlipCamera()) {
                                frontCameraId = "" + MachineCompatUtils.getARCameraId(context);
                            }
							Log.v("LEM", "MainActivity onAngleChange getCameraId frontCameraId=" + frontCameraId);
							break;
						}
					}
				}

				Log.v("LEM", "CFCam2 mCameraNum=" + mCameraNum+"----mCameraId="+mCameraId+"---frontCameraId="+frontCameraId);
				// mCameraNum 1 with mCameraId 2 yields "2" even if the front camera is "1".
				// mCameraId 0 never overrides, because the test is > 0.
				if (mCameraNum <= 1 && mCameraId > 0) {
					frontCameraId = String.valueOf(mCameraId);
				}
			}else{
				frontCameraId = String.valueOf(mCameraId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        return frontCameraId;
    }

	/**
	 * Turns off the front-camera search. The id is used at the next openCamera.
	 */
	public void setCameraId(int cameraId){
		this.mCameraId = cameraId;
		Log.v("LEM","resetCameraId setCameraId isDefaultCameraId=false");
		isDefaultCameraId=false;
	}

	public void setExchangeHeightAndWidth(boolean isExchange){
		this.exchangeHeightAndWidth = isExchange;
	}

	/**
	 * Requires mContext, which openCamera sets. Returns true for front or external cameras, and
	 * also when the id is not listed or the query fails.
	 */
	public boolean isFrontCamera(String cameraId){
			boolean isFront = true;
			try {
				CameraManager manager = (CameraManager) mContext.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
				String[] cameraIds = manager.getCameraIdList();
				if(cameraIds!=null){
					for(String id:cameraIds){
						if(id.equals(cameraId)){
							CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
							int f = characteristics.get(CameraCharacteristics.LENS_FACING);
							if(f==CameraCharacteristics.LENS_FACING_FRONT||f==CameraCharacteristics.LENS_FACING_EXTERNAL){
								isFront = true;
							}else{
								isFront = false;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return isFront;
		}

	/**
	 * Returns the first back-facing id, or "0" when none is found or the query fails.
	 */
	public String getBackCameraId(){
		String backCameraId = "0";
		try {
			CameraManager manager = (CameraManager) mContext.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
			String[] cameraIds = manager.getCameraIdList();
			if(cameraIds!=null){
				for(String cameraId:cameraIds){
					CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
					int f = characteristics.get(CameraCharacteristics.LENS_FACING);
					if(f==CameraCharacteristics.LENS_FACING_BACK){
						backCameraId = cameraId;
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		return backCameraId;
	}

    @Override
	public boolean openCamera(Context context,int flip) {
        Log.v("LEM", "MainActivity onAngleChange openCamera cameraState=" + cameraState);
        mContext = context;
        if (cameraState != STATE_INITIALED) {
            CFLog.d("已经打开摄像头或正在打开state=" + cameraState);
            return true;
        }
        cameraState = STATE_OPEN;
        CFLog.d("打开摄像头");
        Log.v("aispeech_capture_lt","MainActivity onAngleChange 尝试打开相机");

        synchronized (SYNC_SAM_CAM) {
            if (null == mCameraDevice) {
				Log.v("LEM", "MainActivity onAngleChange openCamera camera time check start!!!!!!!!!!!!!!!!!!!!");
                if(manager==null){
                    manager = (CameraManager) context.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
                }
                Log.d("LEM", "MainActivity onAngleChange openCamera 2222222");
                // The thread must exist before any reader listener or open callback is bound to
                // mBackgroundHandler.
                startBackgroundThread();
                // Re-creates the extra reader so that its listener uses the handler that now
                // exists.
                if (extraCameraData != null) {
                    setExtraCameraData(extraCameraData);
                }
				try {
					//获取前置相机
					String frontCameraId = getCameraId(mContext);
					Log.v("LEM","CFCam2 frontCameraId="+frontCameraId);
					if (frontCameraId != null) {
						mCameraCharacteristics = manager
								.getCameraCharacteristics(frontCameraId);
						StreamConfigurationMap configurationMap = mCameraCharacteristics.get(
								CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

						mLensFacing = mCameraCharacteristics.get(CameraCharacteristics.LENS_FACING);

						fpsRanges = mCameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);

						Size[] capturesize = configurationMap.getOutputSizes(ImageFormat.YUV_420_888);
						CFLog.d("capturesize====" + capturesize);
						CFLog.d("capturesize.length====" + capturesize.length);
						for (int i = 0;i < fpsRanges.length;i ++) {
							Log.v("LEM","fpsRanges[i]="+fpsRanges[i]);
						}

						if (capturesize != null) {
							for (int i = 0; i < capturesize.length; i++) {
								Log.v("LEM", "capture size capturesize[i].getWidth()===="
										+ capturesize[i].getWidth()
										+ "capturesize[i].getHeight()="
										+ capturesize[i].getHeight());
							}
						}

						Log.v("LEM", "capture size previewWidth====" + previewWidth
								+ "---previewHight=" + previewHight+"--exchangeHeightAndWidth="+exchangeHeightAndWidth);

						// The largest YUV size becomes the static default for later 0x0 size
						// requests, and it also fills any size still at 0x0 below.
						Size size = getMaxCaptureSize(capturesize);
                        if(size!=null){
                            defaultPreviewWidth = size.getWidth();
                            defaultPreviewHight = size.getHeight();
                            defaultPicWidth = defaultPreviewWidth;
                            defaultPicHight = defaultPreviewHight;
                        }
						if (size != null && previewWidth == 0 && previewHight == 0) {
							if(exchangeHeightAndWidth
									&&size.getWidth()>size.getHeight()) {
								previewWidth = size.getHeight();
								previewHight = size.getWidth();
							}else {
								previewWidth = size.getWidth();
								previewHight = size.getHeight();
							}
							picBuffer = new byte[(int) (previewWidth * previewHight
									* 1.5F)];
						}
						if (size != null && picWidth == 0 && picHight == 0) {
							if(exchangeHeightAndWidth
									&&size.getWidth()>size.getHeight()) {
								picWidth = size.getHeight();
								picHight = size.getWidth();
							}else {
								picWidth = size.getWidth();
								picHight = size.getHeight();
							}
							captureBuffer = new byte[(int) (picWidth * picHight
									* 1.5F)];
						}
						Log.v("LEM", "capture size 2222222 previewWidth====" + previewWidth
								+ "---previewHight=" + previewHight+"--picWidth="
								+ picWidth	+ "---picHight=" + picHight+"---defaultPreviewWidth="+defaultPreviewWidth
								+ "---defaultPreviewHight=" + defaultPreviewHight+"--exchangeHeightAndWidth="+exchangeHeightAndWidth);

						// One reader per CameraData. Only index 0 is created with bMain true, so
						// only it drives the log counter and the fps window.
						int imageCount = 2;
						if (mCameraNum > 1) {
							for (int i = 0;i < mCameraNum;i++) {
								CameraData cameraData = mCameraDataList.get(i);
								ImageReader previewImageReader = ImageReader.newInstance(cameraData.getPreviewWidth(), cameraData.getPreviewHeight(), ImageFormat.YUV_420_888, imageCount);
								ImageReader.OnImageAvailableListener listener = generatePreviewImageAvailableListener(cameraData, i == 0);
								previewImageReader.setOnImageAvailableListener(listener, mBackgroundHandler);
								mPreviewImageReaderList.add(previewImageReader);
							}

						}

						Log.v("LEM", "open camera previewWidth="+previewWidth+"---previewHight="+previewHight);
						// Always created, even in multi-camera mode, because startPreview refuses
						// to run without it.
						mPreviewImageReader = ImageReader.newInstance(previewWidth, previewHight, ImageFormat.YUV_420_888, /*maxImages*/2);
						mPreviewImageReader.setOnImageAvailableListener(
								mOnPreviewImageAvailableListener, mBackgroundHandler);
						// 拍照输出只使用YUV_420_888或JPEG
						int format = ImageFormat.YUV_420_888;
						if(captureFormat == ImageFormat.JPEG){
							format = ImageFormat.JPEG;
						}
						mCaptureImageReader = ImageReader.newInstance(picWidth, picHight, format,
								/*maxImages*/ 2);
						mCaptureImageReader.setOnImageAvailableListener(
								mOnCaptureImageAvailableListener, mBackgroundHandler);


						// Start time for the open-to-first-frame latency that the first preview
						// frame logs.
						cameraTime = System.currentTimeMillis();

							Log.v("LEM", "openCamera before!!!!!!!!!!!!!!!!!!!! speed test mirror=" + flip + "---mCameraNum="+mCameraNum+"--isInArFunc="+isInArFunc);
						// Multi-camera opens the logical id with the serial executor;
						// single-camera opens frontCameraId with the background handler. The AR or
						// plain helper and the mirror variant are chosen by isInArFunc and flip.
						if(isInArFunc) {
								if (flip == -1) {
									if (mCameraNum > 1) {
										Log.v("LEM", "openCamera before!!!!!!!!!!!!!!!!!!!! 1speed test multiCamera.getLogicCameraId()=" + multiCamera.getLogicCameraId());
										Util.Camera2.openArCamera(manager, multiCamera.getLogicCameraId(), AsyncTask.SERIAL_EXECUTOR, mStateCallback);
									} else {
										Log.v("LEM", "openCamera before!!!!!!!!!!!!!!!!!!!! 2speed test frontCameraId=" + frontCameraId);
										Util.Camera2.openArCamera(manager, frontCameraId, mStateCallback, mBackgroundHandler);
									}
								} else {
									if (mCameraNum > 1) {
										Log.v("LEM", "openCamera before!!!!!!!!!!!!!!!!!!!! 3speed test multiCamera.getLogicCameraId()=" + multiCamera.getLogicCameraId());
										CameraUtil.openArMirrorCamera(manager, multiCamera.getLogicCameraId(), AsyncTask.SERIAL_EXECUTOR, mStateCallback, flip);
									} else {
										Log.v("LEM", "openCamera before!!!!!!!!!!!!!!!!!!!! 4speed test frontCameraId=" + frontCameraId);
										CameraUtil.openArMirrorCamera(manager, frontCameraId, mStateCallback, mBackgroundHandler, flip);
									}
								}
						}else{
							if (flip == -1) {
								if (mCameraNum > 1) {
									Log.v("LEM", "openCamera before!!!!!!!!!!!!!!!!!!!! 5speed test frontCameraId=" + frontCameraId);
									manager.openCamera(multiCamera.getLogicCameraId(), AsyncTask.SERIAL_EXECUTOR, mStateCallback);
								} else {
									Log.v("LEM", "openCamera before!!!!!!!!!!!!!!!!!!!! 6speed test frontCameraId=" + frontCameraId+"---mStateCallback="+mStateCallback+"--mBackgroundHandler="+mBackgroundHandler);
									manager.openCamera(frontCameraId, mStateCallback, mBackgroundHandler);
								}
							} else {
								if (mCameraNum > 1) {
									Log.v("LEM", "openCamera before!!!!!!!!!!!!!!!!!!!! 7speed test frontCameraId=" + frontCameraId);
									CameraUtil.openMirrorCamera(manager, multiCamera.getLogicCameraId(), AsyncTask.SERIAL_EXECUTOR, mStateCallback, flip);
								} else {
									Log.v("LEM", "openCamera before!!!!!!!!!!!!!!!!!!!! 8speed test frontCameraId=" + frontCameraId);
									CameraUtil.openMirrorCamera(manager, frontCameraId, mStateCallback, mBackgroundHandler, flip);
								}
							}
						}

						Log.v("LEM", "openCamera camera time check end!!!!!!!!!!!!!!!!!!!!speed test");

						return true;
					}
                    new CameraException("MainActivity onAngleChange No camera facing font was found.").printStackTrace();

					CFLog.e("No camera facing font was found.");
					// No usable id was found. Resetting to INITIALED allows a later openCamera to
					// try again.
					cameraState = STATE_INITIALED;
					return false;

				} catch (Exception e) {
					e.printStackTrace();
                    Log.e("LEM", "MainActivity onAngleChange CameraAccessException. mCameraId=" + mCameraId);
                    cameraState = STATE_INITIALED;
                    closeImageReaders();
                    releaseBt();
                    doErrorCallback(0,
                            new CameraException("Camera canot open"));
                    return false;
				}
			} else {
				CFLog.d("已经打开摄像头");
			}

        }

        return true;
    }

	/**
	 * Only from OPEN, for example after stopPreview, does this build a fresh session through
	 * startPreview.
	 */
	public void restartPreview(){
		if(cameraState==STATE_OPEN){
			startPreview();
		}
	}

	/**
	 * Busy-waits until a pending still capture clears mWaitCapture, which happens on completion,
	 * failure or release. The repeating request then stops and the state returns to OPEN, while
	 * the session is kept.
	 */
	public void stopPreview(){

		while(mWaitCapture){
			SystemClock.sleep(1);
		}
		if(cameraState==STATE_PREVIEW){
			mPreviewRequest = mPreviewRequestBuilder.build();
			try {
				mCaptureSession.stopRepeating();
				cameraState = STATE_OPEN;
			} catch (CameraAccessException e) {
				e.printStackTrace();
			}
		}
	}

    public int getCameraState() {
        Log.v("LEM", "getCameraState() cameraState=" + cameraState);
        return cameraState;
    }

    @Override
    public boolean openCamera(Context context) {
		return openCamera(context,-1);
	}

    @Override
    public void closeCamera() {
        Log.v("LEM", "closeCamera");
        synchronized (SYNC_SAM_CAM) {
			deInit();
		}
    }

    @Override
    public void closeCameraFake() {
        synchronized (SYNC_SAM_CAM) {
			deInitFake();
		}
    }

	/**
	 * Restores the front-camera search for the next openCamera.
	 */
	public void resetCameraId(){
		Log.v("LEM","resetCameraId isDefaultCameraId=true");
		mCameraId = -1;
		isDefaultCameraId=true;
	}

    //region Generate Request

    /**
     * 预览监听
     */
    private ImageReader.OnImageAvailableListener mOnPreviewImageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
			if(previewTest==-1){
				long conumse =System.currentTimeMillis()-cameraTime;
				Log.v("LEM","开启相机到预览数据回调耗时="+conumse+"ms");
			}
			previewTest++;
			if(previewTest>=60){
				previewTest = 0;
			}
			if(previewTest==0){
				Log.v("LEM","get frame!!!!!!!!!!!!!!!!!!!!!mOnPreviewImageAvailableListener pictureCallbacks.size()="+pictureCallbacks.size());
			}
			// In preview mode a frame passes if a take request is pending or preview data is
			// wanted, and it consumes takeOneFrame. Unlike the generated listeners, this one skips
			// no throw-away frames.
			if(CameraConstants.ENABLE_PREVIEW_MODE){
				if(!takeOneFrame&&!needPreViewData){
					Image image = reader.acquireNextImage();
					if(image==null){
						return;
					}
					image.close();
					return;
				}else{
					takeOneFrame = false;
				}
			}else{
				if(!needPreViewData||CameraConstants.ENABLE_PREVIEW_MODE){
					Image image = reader.acquireNextImage();
					if(image==null){
						return;
					}
					image.close();
					return;
				}
			}
			
			// No conversion while the camera is closing or closed.
			if(cameraState!=STATE_CLOSE&&cameraState!=STATE_INITIALED){
				byte[] data = getYuvData(reader,previewWidth,previewHight,picBuffer,previewFormat);
				if (data != null) {
					if(CameraConstants.DEBUG_PIC) {
						long currentTime = System.currentTimeMillis();
						// The window holds the newest 45 timestamps. At a steady 30 fps, 30 of
						// them fall within the last 1000 ms, so 30 is reported.
						if (mFrameTimes.size() >= 45) {
							mFrameTimes.remove(mFrameTimes.size() - 1);
						}
						mFrameTimes.add(0, currentTime);
						int fps = calculateFps(currentTime);
						doPreviewCallback(data, previewWidth, previewHight, previewFormat,fps,mISO);
					}else{
						// When DEBUG_PIC is off, the fps argument is always 1.
						doPreviewCallback(data, previewWidth, previewHight, previewFormat,1,mISO);
					}
				}
			}

        }
    };
	
	@Override
	public void setEnableOldYuvFunc(boolean enable){

	}
    private void setAutoFlash(CaptureRequest.Builder requestBuilder) {

        if (mFlashSupported) {
            requestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                    CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
        }
    }

	/**
	 * Must be true for setAutoFlash(boolean) to touch any request.
	 */
	public void setFlashEnable(boolean isEnable){
		isFlashEnable = isEnable;
	}

	/**
	 * true turns on the torch in preview and in the last still request, unlocks AE and sets
	 * exposure compensation to -3 on that still request. Both branches resubmit the repeating
	 * preview without mCaptureCallback, so mISO and 3A updates pause until onCaptureCompleted
	 * restores that callback. Needs an active session, and needs captureBuilder when turning the
	 * torch on.
	 */
	public void setAutoFlash(boolean useAutoFlash) {
		Log.v("LEM","setAutoFlash isFlashEnable="+isFlashEnable+"---mFlashSupported="+mFlashSupported+"---light="+useAutoFlash);
		if(isFlashEnable) {
			if (mFlashSupported) {
				if (useAutoFlash) {
					mPreviewRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
					mPreviewRequest = mPreviewRequestBuilder.build();
					captureBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
					captureBuilder.set(CaptureRequest.CONTROL_AE_LOCK, false);
					captureBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, -3);

					try {
						mCaptureSession.setRepeatingRequest(mPreviewRequest, null,
								mBackgroundHandler);
					} catch (CameraAccessException e) {
						e.printStackTrace();
					}
				} else {
					mPreviewRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
					mPreviewRequest = mPreviewRequestBuilder.build();

					try {
						mCaptureSession.setRepeatingRequest(mPreviewRequest, null,
								mBackgroundHandler);
					} catch (CameraAccessException e) {
						e.printStackTrace();
					}
				}

			}
		}
	}

    /**
     * Clears the Camera2RequestUtil flag on the still request. The frame is read and delivered
     * whatever cameraState is; the check below only logs. JPEG yields a new byte copy, and YUV
     * yields captureBuffer, or null when the size does not match.
     */
    private ImageReader.OnImageAvailableListener mOnCaptureImageAvailableListener = new ImageReader.OnImageAvailableListener() {

        @Override
        public void onImageAvailable(ImageReader reader) {
			Log.d("LEM", "mOnCaptureImageAvailableListener onImageAvailable");
			Log.v("LEM aispeech_capture_lt","开始从照相机ImageReader中读取YUV数据");
			if (captureBuilder != null) {
				Camera2RequestUtil.setNoahUdmEnable(mCameraCharacteristics, captureBuilder, false);
			}
            if (cameraState != STATE_TAKING_PICTURE) {
                Log.d("LEM", "mOnCaptureImageAvailableListener state != STATE_TAKING_PICTURE, so return");
            }
            byte[] data;
            Log.v("LEM", "mOnCaptureImageAvailableListener captureFormat="+captureFormat+"--picWidth="+picWidth+"---picHight="+picHight);
            if(ImageFormat.JPEG == captureFormat) {
                data = getJPEGData(reader);
                doTakenCallback(data, picWidth, picHight);
            } else {
				Log.v("LEM aispeech_capture_lt","结束从照相机ImageReader中读取YUV数据");
                data = getYuvData(reader, picWidth, picHight, captureBuffer,captureFormat);
                doTakenCallback(data, picWidth, picHight);
            }
        }
    };
	
	
	
    /**
     * Builds a new still request each time. It targets only the capture reader, and custom
     * parameters are added when enabled. Preview repeating is stopped and in-flight requests are
     * aborted so the still capture is not queued behind preview frames. Afterwards cameraState
     * becomes TAKING_PICTURE and mWaitCapture holds stopPreview until CaptureCallback finishes.
     */
    private void captureStillPicture() {
        Log.i("LEM", "captureStillPicture");
        try {

            if (null == mCameraDevice) {
                Log.i("LEM", "captureStillPicture null == mCameraDevice and return");
                return;
            }

			captureBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
			if (customCameraParams) {
				Camera2RequestUtil.setCustomParams(mCameraCharacteristics,captureBuilder);
				Camera2RequestUtil.setNoahUdmEnable(mCameraCharacteristics,captureBuilder,true);
			}
			captureBuilder.addTarget(mCaptureImageReader.getSurface());

            Log.v("LEM aispeech_capture_lt","开始进行拍照222222222222222333");
            // 自动适应方向
			int sensorOrientation = mCameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            Log.e("LEM","sqw captureStillPicture: sensorOrientation = " + sensorOrientation);
			// (90 + sensor + 360) % 360: sensor 270 gives 0, sensor 90 gives 180.
			captureBuilder.set(CaptureRequest.JPEG_ORIENTATION,
					(mDisplayOrientation * 1 + sensorOrientation + 360) % 360);
			
			  mCaptureSession.stopRepeating();
			  mCaptureSession.abortCaptures();
			  Log.v("LEM aispeech_capture_lt","开始进行拍照33333333333");
			  // A null handler delivers CaptureCallback on the calling thread's looper, which is
			  // the background thread when the call was posted by actTakePicture(true).
			  mCaptureSession.capture(captureBuilder.build(), CaptureCallback,
					  null);
			  Log.v("LEM aispeech_capture_lt","开始进行拍照444444444444");
			  
            cameraState = STATE_TAKING_PICTURE;
            mWaitCapture = true;

        } catch (CameraAccessException e) {
            Log.v("LEM", "captureStillPicture CameraAccessException");
            doErrorCallback(2, new CameraException("Camera canot open"));
            e.printStackTrace();
        }
    }
	/**
	 * 预览结果回调
	 */
	private CameraCaptureSession.CaptureCallback mCaptureCallback = new CameraCaptureSession.CaptureCallback() {

		@Override
		public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
			super.onCaptureCompleted(session, request, result);
			mISO = result.get(CaptureResult.SENSOR_SENSITIVITY) == null ?  -1: result.get(CaptureResult.SENSOR_SENSITIVITY);
			if (captureResultCallback != null) {

				int aeState = result.get(CaptureResult.CONTROL_AE_STATE) == null ? -1 : result.get(CaptureResult.CONTROL_AE_STATE);
				int afState = result.get(CaptureResult.CONTROL_AF_STATE) == null ? -1 : result.get(CaptureResult.CONTROL_AF_STATE);
				int awbState = result.get(CaptureResult.CONTROL_AWB_STATE) == null ? -1 : result.get(CaptureResult.CONTROL_AWB_STATE);
				if (mLast_AE_STATE != aeState ||
						mLast_AF_STATE != afState ||
						mLast_AWB_STATE != awbState) {
					mLast_AE_STATE = aeState;
					mLast_AF_STATE = afState;
					mLast_AWB_STATE = awbState;
					captureResultCallback.onCaptureResultStable3A();
				}
			}
		}
	};
	/**
	 * Still-capture callback. The torch is turned off when the capture starts or fails. Completion
	 * returns the state to PREVIEW unless a release has already reset it to INITIALED, and clears
	 * mWaitCapture in finally so stopPreview can continue.
	 */
	private CameraCaptureSession.CaptureCallback CaptureCallback = new CameraCaptureSession.CaptureCallback() {
		@Override
		public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
			setAutoFlash(false);
			super.onCaptureStarted(session, request, timestamp, frameNumber);
		}

		@Override
	public void onCaptureFailed(CameraCaptureSession session,
			CaptureRequest request, CaptureFailure failure) {
			setAutoFlash(false);
		super.onCaptureFailed(session, request, failure);
        mWaitCapture = false;
	}

	@Override
	public void onCaptureCompleted(CameraCaptureSession session,
			CaptureRequest request, TotalCaptureResult result) {
			Log.v("LEM","takePicture camera time check end!!!!!!!!!!!!!!!!!!!!");

			try {
				if (null == mCaptureSession) {
                    Log.d("LEM", "unlockFocus but mCaptureSession == null");
                    cameraState = STATE_INITIALED;
                    return;
                }

                try {
                    cameraState = cameraState != STATE_INITIALED ? STATE_PREVIEW
                            : STATE_INITIALED;
                    Log.d("LEM", "onCaptureCompleted set state=" + cameraState+"---needPreviewAfterTP="+needPreviewAfterTP);
                    // When needPreviewAfterTP is false, preview stays stopped after the shot while
                    // the state still reads PREVIEW.
                    if (needPreviewAfterTP) {
                        // After this, the camera will go back to the normal state of preview.
                        mCaptureSession.setRepeatingRequest(mPreviewRequest, mCaptureCallback,
                                mBackgroundHandler);
                    }
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
			} finally {
				mWaitCapture = false;
			}    
		}
	};

    /**
     * Runs under SYNC_SAM_CAM so that a concurrent close cannot free the device mid-setup. A null
     * device means it was closed while the session was being created. After the repeating request
     * starts, the state becomes PREVIEW and any deferred take request is posted to the background
     * thread.
     */
    private CameraCaptureSession.StateCallback stateCallback =
				new CameraCaptureSession.StateCallback() {

					@Override
					public void onConfigured(CameraCaptureSession session) {
						synchronized (SYNC_SAM_CAM) {

                    // The camera is already closed
                    if (null == mCameraDevice) {
                        return;
                    }

                    Log.d("LEM", "mCaptureSession got");
									mCaptureSession = session;
									// CAMERA_FRAME 15, 20 or 30 fixes fps at that value; any other
									// value allows 5 to 30.
									if (mFpsRange == null) {
										if (CameraConstants.CAMERA_FRAME == 15) {
											mFpsRange = new Range<>(15,15);
										} else if (CameraConstants.CAMERA_FRAME == 20) {
											mFpsRange = new Range<>(20,20);
										} else if (CameraConstants.CAMERA_FRAME == 30) {
											mFpsRange = new Range<>(30,30);
										} else {
											mFpsRange = new Range<>(5,30);
										}
									}
				                    mPreviewRequestBuilder.set(
				                            CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE,
				                            mFpsRange);
				                    Log.e("LEM", "CONTROL_AE_TARGET_FPS_RANGE : " + String.valueOf(mFpsRange));
				                    mPreviewRequestBuilder.set(
				                            CaptureRequest.CONTROL_AF_MODE,
				                            CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
				                    mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
				                            CaptureRequest.CONTROL_AE_MODE_ON);
				                    mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AWB_MODE,
				                    		CaptureRequest.CONTROL_AWB_MODE_AUTO);
				                    if (CameraConstants.CAMERA_ZOOM_ENABLE) {
							camera2ZoomUtil.setCameraCharacteristics(mCameraCharacteristics);
				                    	camera2ZoomUtil.setPreviewRequestBuilder(mPreviewRequestBuilder);
				                    	camera2ZoomUtil.initParams();
				                    	camera2ZoomUtil.setZoom();
				                    }

									Camera2RequestUtil.setNoahUdmEnable(mCameraCharacteristics,mPreviewRequestBuilder,true);

                    mPreviewRequest = mPreviewRequestBuilder.build();

                    try {
                        mCaptureSession.setRepeatingRequest(mPreviewRequest,
                                mCaptureCallback, mBackgroundHandler);
												if(cameraStartPreviewCallback != null){
													cameraStartPreviewCallback.onStartPreview();
												}
												cameraState = STATE_PREVIEW;
												
												if (needTakePictureWhenAvailable) {
                                                    needTakePictureWhenAvailable = false;
                                                    actTakePicture(true);
												}

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
								}

							}

							@Override
							public void onConfigureFailed(
									CameraCaptureSession session) {
								Log.d("LEM", "onConfigureFailed");
								Camera2RequestUtil.setNoahUdmEnable(mCameraCharacteristics,mPreviewRequestBuilder,false);

							}
						};
	
	/**
	 * Guards pictureCallbacks. It is held during add, remove and each dispatch.
	 */
	private Object callSync = new Object();
	
	// 相机设备状态回调
	private final CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {

		// If the state is still OPEN, the device is kept and preview starts. If closeCamera ran
		// while the open was pending, the device is adopted only so releaseCamera can close it at
		// once. In PREVIEW or TAKING_PICTURE the call is ignored.
		@Override
		public void onOpened(CameraDevice cameraDevice) {
			Log.v("LEM","camera onOpened mStateCallback state="+cameraState+"---cameraDevice="+cameraDevice);
			
			synchronized (SYNC_SAM_CAM) {
				if (cameraState == STATE_OPEN) {
					mCameraDevice = cameraDevice;
					startPreview();
				} else if(cameraState == STATE_INITIALED||cameraState==STATE_CLOSE){
					mCameraDevice = cameraDevice;
					releaseCamera();
				}
			}

		}
		@Override
		public void onDisconnected(CameraDevice cameraDevice) {
			Log.v("LEM", "CameraDevice onDisconnected");
			cameraState = STATE_CLOSE;
			if (mCameraDevice == null) {
				mCameraDevice = cameraDevice;
			}
			closeCamera();
			doDisconnectCallback();
			cameraState = STATE_INITIALED;
		}

		@Override
		public void onError(CameraDevice cameraDevice, int error) {
			Log.e("LEM", "onError error=" + error);
			cameraState = STATE_INITIALED;
			if (mCameraDevice == null) {
				mCameraDevice = cameraDevice;
			}
			closeCamera();
			CFLog.e("camera state onError");
			CFLog.e("pictureCallbacks="+pictureCallbacks);
			doErrorCallback(1,new CameraException("Camera canot open"));
		}

        @Override
        public void onClosed(CameraDevice camera) {
            Log.v("LEM", "CameraDevice onClosed");
            cameraState = STATE_CLOSE;
            super.onClosed(camera);
            closeCamera();
            cameraState = STATE_INITIALED;
        }
    };
	
	/**
	 * Does nothing without a background handler, that is, before openCamera or after release. true
	 * posts the capture to the camera thread; false runs it on the caller's thread. Both paths
	 * skip the capture when there is no device and hold SYNC_SAM_CAM during it.
	 */
	private void actTakePicture(final boolean inBackgoundTask){
		if(mBackgroundHandler!=null){
			Log.v("LEM","takePicture camera time check start!!!!!!!!!!!!!!!!!!!!");
			Log.v("LEM aispeech_capture_lt","开始进行拍照");
        if(inBackgoundTask){
        	mBackgroundHandler.post(new Runnable() {

				@Override
				public void run() {
					if (null == mCameraDevice) {
						Log.i("LEM", "takePicture mCameraDevice == null");
						return;
					}

					Log.i("LEM", "takePicture");
					synchronized (SYNC_SAM_CAM) {
						Log.v("LEM aispeech_capture_lt","开始进行拍照11111111111");

						captureStillPicture();

					}

				}
			});
        	
        }else{
            if (null == mCameraDevice) {
                Log.i("LEM", "takePicture mCameraDevice == null");
                return;
            }

            Log.i("LEM", "takePicture");
            synchronized (SYNC_SAM_CAM) {
				Log.v("LEM aispeech_capture_lt","开始进行拍照11111111111");
                captureStillPicture();
            }
        }
        
    }
	}

    //endregion

    //region Relative to HandlerThread

    private void startBackgroundThread() {
        // A quit HandlerThread cannot be restarted, so releaseBt nulls it and this method creates
        // a new one. Priority -20 is the most favourable Android thread priority. The handler is
        // recreated on every call.
        if (mBackgroundThread == null) {
            mBackgroundThread = new HandlerThread("CameraBackground", -20);
        }
        if (!mBackgroundThread.isAlive() || mBackgroundThread.isInterrupted()) {
            mBackgroundThread.start();
        }
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
    }

    //endregion

    private void startPreview() {
	
		// Requires a device, the main preview reader and state OPEN, so only onOpened and
		// restartPreview can start a session.
		if (mCameraDevice == null || mPreviewImageReader == null || cameraState != STATE_OPEN) {
            Log.e("LEM", "startPreview  mCameraDevice == null || mPreviewImageReader == null");
            return;
        }

        Log.i("LEM", "startPreview cameraState=" + cameraState);
	
        try {
           if (mVideoRecordSurface == null) {
                // A video surface switches to TEMPLATE_RECORD.
                mPreviewRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            } else {
                mPreviewRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            }

            if (mCameraNum > 1) {
                List<String> physicsCameraIdList = this.multiCamera.getPhysicsCameraIdList();
                // Each CameraData gets physical id i parsed as an int, and both its display
                // surface and its reader surface are bound to that id. With fewer physical ids
                // than mCameraNum, no outputs are added.
                if (physicsCameraIdList != null && physicsCameraIdList.size() >= mCameraNum) {
                    mOutputConfigurationList.clear();
                    for (int i = 0;i < mCameraNum;i++) {
                        String cameraId = physicsCameraIdList.get(i);
                        mCameraDataList.get(i).setCameraId(Integer.parseInt(cameraId));
                        Surface surface = mCameraDataList.get(i).getSurface();
                        Surface previewImageReaderSurface = mPreviewImageReaderList.get(i).getSurface();
                        if (surface != null) {
                            OutputConfiguration configuration = new OutputConfiguration(surface);
                            configuration.setPhysicalCameraId(cameraId);
                            mOutputConfigurationList.add(configuration);
                            mPreviewRequestBuilder.addTarget(configuration.getSurface());
                        }

                        // ImageReader 也需要设置为支持多输出流
                        if (previewImageReaderSurface != null) {
                            OutputConfiguration configuration = new OutputConfiguration(previewImageReaderSurface);
                            configuration.setPhysicalCameraId(cameraId);
                            mOutputConfigurationList.add(configuration);
                            mPreviewRequestBuilder.addTarget(configuration.getSurface());
                        }
                    }
                }

            } else {
                // Single-camera targets are the display surface and the main preview reader. The
                // capture reader is added only to the session, for later still requests.
                mPreviewRequestBuilder.addTarget(mSurface);
                mPreviewRequestBuilder.addTarget(mPreviewImageReader.getSurface());
            }

			Log.v("LEM","videorecorder mVideoRecordSurface="+mVideoRecordSurface);
            if (mVideoRecordSurface != null) {
                mPreviewRequestBuilder.addTarget(mVideoRecordSurface);
            }

            if (mPreviewImageReaderExtra != null) {
                mPreviewRequestBuilder.addTarget(mPreviewImageReaderExtra.getSurface());
            }

            // 创建CameraCaptureSession,该对象负责管理处理预览请求和拍照请求

            final CameraCaptureSession.StateCallback listener = this.stateCallback;

            // This is the output Surface we need to start preview.
            if (mLensFacing == CameraCharacteristics.LENS_FACING_EXTERNAL) {
                // USB Camera
                mCameraDevice.createCaptureSession(Arrays.asList(mSurface,
                        mPreviewImageReader.getSurface(), mCaptureImageReader.getSurface()), listener, null);
            } else if (mCameraNum > 1) {
                // Multi-camera sessions use the per-physical-camera output configurations and the
                // serial executor. Other sessions list every surface explicitly, and a request may
                // target only surfaces from that list.
                SessionConfiguration sessionConfig = new SessionConfiguration(SessionConfiguration.SESSION_REGULAR,
                        this.mOutputConfigurationList, AsyncTask.SERIAL_EXECUTOR, listener);
                mCameraDevice.createCaptureSession(sessionConfig);
            } else {
                // The surface list must match the targets added above, plus the capture reader.
                // Video and extra surfaces are included only when set.
                if (mPreviewImageReaderExtra != null) {
                    if (mVideoRecordSurface != null) {
                        mCameraDevice.createCaptureSession(Arrays.asList(mSurface,
                                mPreviewImageReader.getSurface(), mVideoRecordSurface, mPreviewImageReaderExtra.getSurface(), mCaptureImageReader.getSurface()),
                                listener, null);
                    } else {
                        mCameraDevice.createCaptureSession(Arrays.asList(mSurface,
                                mPreviewImageReader.getSurface(), mPreviewImageReaderExtra.getSurface(), mCaptureImageReader.getSurface()),
                                listener, null);
                    }
                } else {
                    if (mVideoRecordSurface != null) {
                        mCameraDevice.createCaptureSession(Arrays.asList(mSurface, mVideoRecordSurface,
                                mPreviewImageReader.getSurface(), mCaptureImageReader.getSurface()),
                                listener,
                                null);
                    } else {
                        mCameraDevice.createCaptureSession(Arrays.asList(mSurface,
                                mPreviewImageReader.getSurface(), mCaptureImageReader.getSurface()),
                                listener,
                                null);
                    }
                }
            }

        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions from the flag reset or the release are only printed, so a close never throws to
     * the caller.
     */
    private void deInit() {
        try {
            Log.v("LEM", "MainActivity onAngleChange deInit");
            Camera2RequestUtil.setNoahUdmEnable(mCameraCharacteristics, mPreviewRequestBuilder, false);

            releaseCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

	private void deInitFake(){ 
        try {
            releaseCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the background-thread status, then releases through releaseCameraimpl in every case.
     */
    private void releaseCamera() {
        Log.v("LEM", "releaseCamera mBackgroundHandler="+mBackgroundHandler);
        if(mBackgroundHandler!=null) {
            Log.v("LEM", "releaseCamera mBackgroundThread.isAlive()="+mBackgroundThread.isAlive());
            Log.v("LEM", "releaseCamera mBackgroundThread.isInterrupted()="+mBackgroundThread.isInterrupted());
            if (mBackgroundThread.isAlive()) {
                releaseCameraimpl();
            } else {
                releaseCameraimpl();
            }
        }else{
            releaseCameraimpl();
        }
    }

    /**
     * Pending posts, such as a queued still capture, are removed before the thread quits, so they
     * cannot run against a closed device.
     */
    private void releaseBt(){
        if(mBackgroundHandler!=null){
            mBackgroundHandler.removeCallbacksAndMessages(null);
            mBackgroundHandler = null;
        }
        Log.v("LEM","MainActivity onAngleChange releaseBt");
        if (mBackgroundThread != null) {
            mBackgroundThread.quit();
            mBackgroundThread = null;
        }
    }

    /**
     * Closes in dependency order: pending flags cleared, state set to CLOSE so listeners stop
     * converting, session, device, readers, then the thread. Without a device only the state is
     * reset, and onOpened later calls back in to close a device whose open was still pending.
     */
    private void releaseCameraimpl(){
		Log.v("LEM","releaseCameraimpl mCameraDevice="+mCameraDevice);
        synchronized (SYNC_CLOSE) {
            Log.d("LEM", "MainActivity onAngleChange release cameraState=" + cameraState+"---mCameraDevice="+mCameraDevice);
            if (null != mCameraDevice) {
                needTakePictureWhenAvailable = false;
                mWaitCapture = false;
                cameraState = STATE_CLOSE;
                if (mCaptureSession != null) {
                    mCaptureSession.close();
                    mCaptureSession = null;
                }
                Log.d("LEM", "MainActivity onAngleChange release mCameraDevice=" + mCameraDevice);
                if (mCameraDevice != null) {
                    mCameraDevice.close();
                    mCameraDevice = null;
                }

                closeImageReaders();
                cameraState = STATE_INITIALED;
                previewTest = -1 ;
                releaseBt();
            }else{
                cameraState = STATE_INITIALED;
            }

        }
    }

    /**
     * Closes the preview, capture and extra readers and empties the reader list.
     */
    private void closeImageReaders() {
        Log.d("LEM", "MainActivity onAngleChange release mPreviewImageReader=" + mPreviewImageReader);
        if (null != mPreviewImageReader) {
            mPreviewImageReader.close();
            mPreviewImageReader = null;
        }

        if (mPreviewImageReaderList != null && !mPreviewImageReaderList.isEmpty()) {
            for (ImageReader reader : mPreviewImageReaderList) {
                if (reader == null) continue;
                reader.close();
            }

            mPreviewImageReaderList.clear();
        }

        Log.d("LEM", "MainActivity onAngleChange release mCaptureImageReader=" + mCaptureImageReader);
        if (null != mCaptureImageReader) {
            mCaptureImageReader.close();
            mCaptureImageReader = null;
        }
        // The extra reader is closed too, so openCamera must rebuild it from extraCameraData.
        if (null != mPreviewImageReaderExtra) {
            mPreviewImageReaderExtra.close();
            mPreviewImageReaderExtra = null;
        }
    }

    /**
     * Sizes and their buffers are taken only when both dimensions are non-zero, so a builder
     * without sizes keeps the previous ones. Fps range, camera count and camera list are always
     * replaced, and the list becomes the builder's own list object.
     */
    private void setBuilder(Builder builder) {
        Log.v("LEM", "resetCameraId setBuilder isDefaultCameraId="+isDefaultCameraId);
        this.mCameraId = builder.mCameraId;
        this.isDefaultCameraId = builder.isDefaultCameraId;
        this.needPreViewData = builder.needPreViewData;
        this.needPreviewAfterTP = builder.needPreviewAfterTP;
		this.exchangeHeightAndWidth = builder.exchangeHeightAndWidth;
        if(builder.previewWidth!=0&&builder.previewHight!=0) {
            this.previewWidth = builder.previewWidth;
            this.previewHight = builder.previewHight;
            this.picBuffer = builder.picBuffer;
        }
        if(builder.picWidth!=0&&builder.picHight!=0) {
            Log.v("LEM", "setBuilder picWidth ="+builder.picWidth);
            this.picWidth = builder.picWidth;
            this.picHight = builder.picHight;
            this.captureBuffer = builder.captureBuffer;
        }

        this.mFpsRange = builder.mFpsRange;
        this.mCameraNum = builder.mCameraNum;
        this.mCameraDataList = builder.mCameraDataList;
    }


    private void init() {
        // Capacity 45 matches the cap the preview listeners apply to the fps window.
        this.mFrameTimes = new ArrayList<>(45);
        if (CameraConstants.CAMERA_ZOOM_ENABLE) {
        	camera2ZoomUtil = new Camera2ZoomUtil();
        }
    }

	/**
	 * Counts the timestamps newer than currentTime-1000. With frames at 0, 400 and 900 ms and
	 * currentTime 1200, only 400 and 900 count, giving 2.
	 */
	private int calculateFps(long currentTime) {
		int realFps = 0;
		for (long time : mFrameTimes) {
			if (time > (currentTime - 1000)) {
				realFps++;
			}
		}

		return realFps;
	}

    /**
     * Creates the listener for one CameraData's reader. Only the bMain listener cycles the shared
     * previewTest counter (0..19) and recomputes mRealFps. Every listener converts into its own
     * CameraData buffer and calls its own callback without callSync.
     */
    private ImageReader.OnImageAvailableListener generatePreviewImageAvailableListener(final CameraData cameraData, final boolean bMain) {
        ImageReader.OnImageAvailableListener mOnPreviewImageAvailableListener = new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
			if(bMain) {
				if (previewTest == -1) {
					long conumse = System.currentTimeMillis() - cameraTime;
					Log.v("LEM", "开启相机到预览数据回调耗时=" + conumse + "ms");
				}
				previewTest++;
				if (previewTest >= 20) {
					previewTest = 0;
				}
				if (previewTest == 0) {
					Log.v("LEM", "获取预览数据!!!!!!!!!!!!!!!!!!!!!");
				}
			}
				if (CameraConstants.ENABLE_PREVIEW_MODE) {
                // After a take request resets the count, frames 1–6 are dropped, the 7th is
                // delivered and takeOneFrame is cleared. Once six drops have passed, frames still
                // flow when needPreViewData is true.
                if (throwAwayCount < THROW_AWAY_COUNT||(!takeOneFrame&&!needPreViewData)) {
                    throwAwayCount++;

                    Image image = reader.acquireNextImage();
                    if (image == null) {
                        return;
                    }

                    image.close();
				
				return;
			}else{
				takeOneFrame = false;
			
			 }
                } else {
                    if (!needPreViewData) {
                        Image image = reader.acquireNextImage();
                        if (image == null) {
                            return;
                        }

                        image.close();
                        return;
                    }
                }

                // Uses the CameraData's size and buffer. A frame whose size differs gives null and
                // is not delivered.
                byte[] data = getYuvData(reader, cameraData.getPreviewWidth(), cameraData.getPreviewHeight(), cameraData.getPicBuffer(), previewFormat);
					if (data != null) {
                        CameraPictureCallback cameraPictureCallback = cameraData.getCameraPictureCallback();
                        int width = cameraData.getPreviewWidth();
                        int height = cameraData.getPreviewHeight();

                        if (CameraConstants.DEBUG_PIC) {
						if(bMain) {
							long currentTime = System.currentTimeMillis();
							if (mFrameTimes.size() >= 45) {
								mFrameTimes.remove(mFrameTimes.size() - 1);
							}
							mFrameTimes.add(0, currentTime);
							mRealFps = calculateFps(currentTime);
						}

						if(cameraPictureCallback!=null) {
							cameraPictureCallback.onCameraPreview(data, width, height, previewFormat,mRealFps , mISO);
						}
                    } else {
						if(cameraPictureCallback!=null) {
							cameraPictureCallback.onCameraPreview(data, width, height, previewFormat,1 , mISO);
						}
					}
				}
            }
        };

        return mOnPreviewImageAvailableListener;
    }

    /**
     * Copies the remaining bytes of the single JPEG plane into a new array before closing the
     * image. Returns null when no image is queued.
     */
    private byte[] getJPEGData(ImageReader reader) {
        byte[] data;
        Image mImage = reader.acquireLatestImage();
        if(mImage == null){
            Log.d("LEM", "mOnCaptureImageAvailableListener mImage == null");
            return null;
        }

        ByteBuffer buffer = mImage.getPlanes()[0].getBuffer();
        data = new byte[buffer.remaining()];
        buffer.get(data);
        Log.v("LEM","mOnCaptureImageAvailableListener data===="+data.length+"---buffer.remaining()="+buffer.remaining());
        mImage.close();
        return data;
    }

    /**
     * Collects settings for setBuilder. The size setters read CFCam2's static defaults at the
     * moment they are called.
     */
    public static final class Builder {

        private int previewWidth;
        private int previewHight;

        private int picWidth;
        private int picHight;

        private byte[] picBuffer;
        private byte[] captureBuffer;

        private Range<Integer> mFpsRange;

        private boolean needPreViewData = true;
        private boolean needPreviewAfterTP = true;

        private int mCameraId = -1;
        private boolean isDefaultCameraId = true;
        // 采集的相机列表
        private List<CameraData> mCameraDataList = new ArrayList<>();
        private int mCameraNum = 1;	// 默认为1
		private boolean exchangeHeightAndWidth = false;
        /**
         * Appends the non-null entries, and repeated calls keep appending. The camera count
         * becomes the list size, and the first entry with an fps range supplies mFpsRange when
         * none was set. A null array changes nothing.
         */
        public Builder setCameraDataList(CameraData... cameraDatas) {
            if (cameraDatas != null) {
                for (CameraData cameraData: cameraDatas) {
                    if (cameraData != null) {
                        mCameraDataList.add(cameraData);

                        if (mFpsRange == null && cameraData.getFpsRange() != null) {
                            mFpsRange = cameraData.getFpsRange();  // 如果没有指定 fpsRange，则使用第一个相机的
                        }
                    }
                }

                mCameraNum = mCameraDataList.size();
            }

            return this;
        }

        public Builder setFpsRanges(Range<Integer> fpsRanges) {
            this.mFpsRange = fpsRanges;
            return this;
        }

        /**
         * Also turns off the front-camera search once the builder is applied.
         */
        public Builder setCameraId(int cameraId) {
            this.mCameraId = cameraId;
            Log.v("LEM", "setCameraId setBuilder setCameraId isDefaultCameraId=false");
            isDefaultCameraId=false;
            return this;
        }

        public Builder resetCameraId() {
            Log.v("LEM", "resetCameraId setBuilder setCameraId isDefaultCameraId=true ");
            mCameraId = -1;
            isDefaultCameraId = true;
            return this;
        }

		public Builder setExchangeHeightAndWidth(boolean isExchange){
			this.exchangeHeightAndWidth = isExchange;
			return this;
		}

        public Builder setNeedPreViewData(boolean need) {
            this.needPreViewData = need;
            return this;
        }

        public Builder setNeedPreviewAfterTP(boolean needPreviewAfterTP) {
            this.needPreviewAfterTP = needPreviewAfterTP;
            return this;
        }

        // 预览分辨率的设置 默认是自适应
        public Builder setPreviewPictureSize(int width,int hight){
            this.previewWidth = width;
            this.previewHight = hight;
            this.picWidth = width;
            this.picHight = hight;
            Log.v("LEM", "setPreviewPictureSize picWidth ="+picWidth+"---defaultPicWidth="+defaultPicWidth+"---defaultPreviewWidth="+defaultPreviewWidth);
            if(width==0&&hight==0) {
                if (defaultPicWidth != DEFAULT_SIZE&&defaultPicHight != DEFAULT_SIZE) {
                    if(exchangeHeightAndWidth
                            &&defaultPicWidth>defaultPicHight) {
                        this.picWidth = defaultPicHight;
                        this.picHight = defaultPicWidth;
                    }else {
                        this.picWidth = defaultPicWidth;
                        this.picHight = defaultPicHight;
                    }
                }
                if (defaultPreviewWidth != DEFAULT_SIZE&&defaultPreviewHight != DEFAULT_SIZE) {
                    if(exchangeHeightAndWidth
                            &&defaultPreviewWidth>defaultPreviewHight) {
                        this.previewWidth = defaultPreviewHight;
                        this.previewHight = defaultPreviewWidth;
                    }else {
                        this.previewWidth = defaultPreviewWidth;
                        this.previewHight = defaultPreviewHight;
                    }
                }
            }
            if(previewWidth>0&&previewHight>0){
                picBuffer = new byte[(int)(previewWidth * previewHight * 1.5F)];
            }
            if(picWidth>0&&picHight>0){
                captureBuffer = new byte[(int)(picWidth * picHight * 1.5F)];
            }
            return this;
        }

        // 拍照 分辨率的确定是自适应的结果
        public Builder setCapturePictureSize(int width,int hight){
            this.picWidth = width;
            this.picHight = hight;
            Log.v("LEM", "setCapturePictureSize picWidth ="+picWidth+"--defaultPicWidth="+defaultPicWidth);
            if(width==0&&hight==0) {
                if (defaultPicWidth != DEFAULT_SIZE&&defaultPicHight != DEFAULT_SIZE) {
										if(exchangeHeightAndWidth
                                &&defaultPicWidth>defaultPicHight) {
												this.picWidth = defaultPicHight;
												this.picHight = defaultPicWidth;
										}else {
												this.picWidth = defaultPicWidth;
												this.picHight = defaultPicHight;
										}
                }
            }
            if(picWidth>0&&picHight>0){
                captureBuffer = new byte[(int)(picWidth * picHight * 1.5F)];
            }
            return this;
        }

        /**
         * Reconfigures and returns the shared instance.
         */
        public CFCam2 build() {
            Log.v("LEM","cfcam2 build");
            return CFCam2.getInstance(this);
        }

        /**
         * A separate object, though it shares SYNC_SAM_CAM and the static default sizes with the
         * shared instance.
         */
        public CFCam2 buildNewInstance(){
            return new CFCam2(this);
        }
    }

}
