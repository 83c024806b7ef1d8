/*
 * Drives a camera preview through CFCam2 and sends each preview frame to an optional
 * ICameraDataCatcher and to a CameraGLSurfaceView for drawing. The constructor builds the camera
 * and registers for surface events on the GL view. The camera is opened when a surface appears or
 * 400 ms after onResume, and closed on pause, on destroy or when the surface is lost. The isResume
 * flag and the single START_PREVIEW message link the lifecycle methods to the handler, so a
 * delayed start still pending at pause does nothing. Whether a SurfaceTexture or only a
 * SurfaceHolder is present decides how startPreview feeds the camera.
 */
package com.dortevio.aifinger.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;

import com.dortevio.aifinger.camera.widget.CameraGLSurfaceView;
import com.dortevio.aifinger.camera.widget.GLUtil;
import com.dortevio.aifinger.image.ImageDataSource;
import com.dortevio.aifinger.image.ImageRotation;
import com.dortevio.aifinger.service.ICameraDataCatcher;
import com.dortevio.arlib.camfinger.processor.CFCam2;
import com.dortevio.arlib.camfinger.processor.CameraException;
import com.dortevio.arlib.camfinger.processor.CameraPictureCallback;

public class CameraHandler implements ILife {

    private int previewW;
    private int previewH;
    private CFCam2 cam2;
    private CameraGLSurfaceView surfaceView;
    /**
     * The constructor always overwrites this default.
     */
    private int cameraId = 1;
    private Context mContext;
    private ICameraDataCatcher cameraDataCatcher;


    private static final int START_PREVIEW = 13;
    /**
     * Set by onResume and cleared by onPause; the handler checks it so a delayed start that fires
     * after a pause is ignored.
     */
    private boolean isResume = false;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Only surfaceTextureListener assigns this; when non-null it takes precedence over the holder
     * in startPreview.
     */
    private SurfaceTexture mSurfaceTexture;

    public CameraHandler(Context context, CameraGLSurfaceView camera2View, int cameraid, int preview_w, int preview_h) {
        this.mContext = context;
        this.cameraId = cameraid;
        this.previewH = preview_h;
        this.previewW = preview_w;
        this.surfaceView = camera2View;
        // Field initializers have already run here, so surfaceHolderListener exists when
        // initCamera registers it.
        initCamera();
    }

    public void setCameraDataCatcher(ICameraDataCatcher cameraDataCatcher) {
        this.cameraDataCatcher = cameraDataCatcher;
    }

    @Override
    public void onResume() {
        isResume = true;
        // Clearing first keeps at most one START_PREVIEW pending, so repeated resumes restart the
        // 400 ms delay instead of queuing several opens.
        mHandler.removeMessages(START_PREVIEW);
        mHandler.sendEmptyMessageDelayed(START_PREVIEW, 400);
    }

    @Override
    public void onPause() {
        isResume = false;
        // Dropping the pending message means a start scheduled by a recent onResume cannot reopen
        // the camera after this pause.
        mHandler.removeMessages(START_PREVIEW);
        releaseCamera();
    }

    @Override
    public void onDestroy() {
        releaseCamera();
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs this
     * object, so messages are handled there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_PREVIEW:
                    if (isResume) {
                        startPreview();
                    }
                    break;
            }
        }

    };

    private SurfaceHolder.Callback surfaceHolderListener = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            Log.d("zhu", "surfaceCreated3");
            mSurfaceHolder = surfaceHolder;
            // Opens the camera as soon as the surface exists; this path does not consult isResume.
            startPreview();
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            Log.d("zhu", "surfaceDestroyed3");
            mSurfaceHolder = null;
            releaseCamera();
        }
    };

    private TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            mSurfaceTexture = surfaceTexture;
            startPreview();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            mSurfaceTexture = null;
            releaseCamera();
            // Returning false means the TextureView does not release the SurfaceTexture itself;
            // releasing it is left to the application.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    };


    /**
     * Preview and capture share the previewW x previewH size, and the GL view is initialised with
     * the same dimensions. Preview data delivery is turned on so onCameraPreview receives frames.
     */
    private void initCamera() {
        cam2 = new CFCam2.Builder()
                .setNeedPreViewData(true)
                .setCameraId(cameraId)
                .setPreviewPictureSize(previewW, previewH)
                .setCapturePictureSize(previewW, previewH).build();
        cam2.setCaptureImageFormat(ImageFormat.JPEG);
        surfaceView.setVisibility(View.VISIBLE);
        // mSurfaceHolder is non-null from construction on, so a delayed start from onResume takes
        // the holder branch even before surfaceCreated.
        mSurfaceHolder = surfaceView.getHolder();
        mSurfaceHolder.addCallback(surfaceHolderListener);
        surfaceView.setFragmentShaderCode(GLUtil.FRAG_SHADER_NORMAL);
        surfaceView.init(true, 0, previewW, previewH);
    }


    private void configureTransform(int viewWidth, int viewHeight) {
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getRotation();
        Matrix matrix = new Matrix();
        //App rect
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        //Preview rect
        RectF bufferRect = new RectF(0, 0, previewH, previewW);


        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        bufferRect.offset(centerX - bufferRect.centerX(), centerY
                - bufferRect.centerY());
        matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);


        float scale = Math.max(
                (float) viewHeight / previewH,
                (float) viewWidth / viewHeight);
        matrix.postScale(scale, scale, centerX, centerY);
        matrix.postRotate(90, centerX, centerY);
    }


    /**
     * With a SurfaceTexture, the camera gets an output Surface built from it. With only a holder
     * no surface is set, and display relies on refreshFrameNV21 in onCameraPreview. With neither,
     * nothing is opened.
     */
    private void startPreview() {
        if (mSurfaceTexture != null) {
            Surface surface = new Surface(mSurfaceTexture);
            cam2.setSurface(surface);
            cam2.addPictureCallback(cameraPictureCallback);
            cam2.openCamera(mContext);
        } else if (mSurfaceHolder != null) {
            cam2.addPictureCallback(cameraPictureCallback);
            cam2.openCamera(mContext);
        }
    }

    private void releaseCamera() {
        // Called from onPause, onDestroy and both surface-destroyed callbacks; the camera is
        // closed before its surface is detached.
        cam2.closeCamera();
        cam2.removeSurface();
    }

    private void stopPreview() {
        if (cam2 != null) {
            cam2.stopPreview();
        }
    }


    private CameraPictureCallback cameraPictureCallback = new CameraPictureCallback() {

        @Override
        public void onCameraPictureTaken(byte[] data, int w, int h) {

        }

        @Override
        public void onCameraPreview(byte[] data, int w, int h, int format, int framecount, int iso) {
            // Each frame is wrapped as NV21 data marked flipped, unrotated and continuous, with
            // the camera's width and height; with no catcher set, frames are only drawn.
            if (cameraDataCatcher != null) {
                ImageDataSource image = new ImageDataSource();
                image.setFormat(ImageFormat.NV21);
                image.setNv21(true);
                image.setData(data);
                image.setFlip(true);
                image.setContinue(true);
                image.setRoation(ImageRotation.ROTATION_0);
                image.setWidth(w);
                image.setHeight(h);
                cameraDataCatcher.feed(image);
            }
            // Drawing happens whether or not a catcher is set, with the same data argument passed
            // to the catcher.
            surfaceView.refreshFrameNV21(data);
        }

        @Override
        public void onCameraPictureError(int errortype, CameraException e) {

        }

        @Override
        public void onCameraDisconnect() {

        }

        @Override
        public int getCaptureFormat() {
            return 0;
        }
    };

}
