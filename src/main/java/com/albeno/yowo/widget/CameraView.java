/*
 * Shows a live camera preview on a SurfaceView and hands each preview frame to a GLView renderer.
 * The surface callbacks drive the lifecycle: surfaceCreated stores the holder, then opens and
 * configures the camera, and surfaceDestroyed stops and releases it. setRenderer must be called
 * before the surface is created, because startPreview gives mRenderer the frames and the preview
 * size. Flash and focus act only while a camera is open.
 */
package com.albeno.yowo.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.albeno.common.util.Logger;

import java.io.IOException;
import java.util.List;

public class CameraView extends SurfaceView implements SurfaceHolder.Callback {
	private Camera.AutoFocusCallback mFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
		}
	};
	
    //mSurfaceHolder 成员
    private SurfaceHolder mSurfaceHolder;
    
    //camera成员对象
    private Camera mCamera;

    //预览帧
    private byte[] mPreviewBuffer = null;

    //默认是id = 0, 后摄
    private int DEFAULT_CAMERA_ID = 0;
    private int mCurrentCameraId = DEFAULT_CAMERA_ID;
    private int mDesiredWidth = 640;
    private int mDesiredHeight = 480;
    
    private int mPreviewWidth;
    private int mPreviewHeight;
    
    private GLView mRenderer;

	//构造函数中默认写法
	{
		// The initializer runs in every constructor right after the superclass one, so each way of
		// building the view registers the surface callback; the layout editor skips it.
		if (!isInEditMode()) {
			setupHolder(getContext());
		}
	}
    /**
     * 代码中创建
     * @param context
     */
    public CameraView(Context context) {
        super(context);
    }
    /**
     * 构造中创建(被默认调用)
     * @param context
     * @param attributeSet
     */
    public CameraView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
    /**
     * 构造中创建(被默认调用)
     * @param context
     * @param attributeSet
     * @param styleId
     */
    public CameraView(Context context, AttributeSet attributeSet, int styleId) {
        super(context, attributeSet, styleId);
        
    }
    /**
     * 创建之后的初始化操作
     */
    private void setupHolder(Context context) {
    	//holder相关
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * 开启相机设备
     */
    private void openCamera() {
    	try {
			// On failure the error is logged and mCamera is not set; it is null on first open and
			// after stopCamera, so startPreview then returns false.
			mCamera = Camera.open(mCurrentCameraId);
    	} catch (RuntimeException e) {
    		Logger.logError("open camera faild");
    	}
    }

    /**
     * 开始预览
     *
     * @return 是否成功开始预览
     */
    private boolean startPreview() {
    	if(mCamera == null) {
    		return false;
    	}
        //旋转90度
        mCamera.setDisplayOrientation(90);
        //设置参数
        Camera.Parameters parameters = mCamera.getParameters();
        /**
         * 预览设置
         */

        //Choose optimal camera resolution
        final List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        boolean hasSuchSize = false;
        // 640x480 is used only if the camera lists it; otherwise the preview keeps the camera's
        // current size, which the next lines read back.
        for(int i = 0; i < sizes.size(); i++) {
        	if(sizes.get(i).width == mDesiredWidth && sizes.get(i).height == mDesiredHeight) {
        		hasSuchSize = true;
        	}
        }
        if(hasSuchSize) {
        	parameters.setPreviewSize(mDesiredWidth, mDesiredHeight);
        }
        mPreviewWidth = parameters.getPreviewSize().width;
        mPreviewHeight = parameters.getPreviewSize().height;
        //设置相机一些参数:场景模式，白平衡
        parameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
        parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        mCamera.setParameters(parameters);
        //设置预览的buffer
        mPreviewBuffer = new byte[mPreviewWidth * mPreviewHeight * 3 / 2];
        mCamera.addCallbackBuffer(mPreviewBuffer);
        mCamera.setPreviewCallbackWithBuffer(mRenderer);
        //设置Surface大小
        mRenderer.setCameraSize(mPreviewWidth, mPreviewHeight, parameters.getPreviewFormat());
        //设置Preview
        try {
        	// The holder must already have been stored by surfaceCreated. An IOException is
        	// printed and a RuntimeException is ignored; both end in a false return.
        	mCamera.setPreviewDisplay(mSurfaceHolder);
        	mCamera.startPreview();
        	return true;
        } catch (IOException e) {
        	e.printStackTrace();
        } catch (RuntimeException e) {

        }
        return false;
    }

    /**
     * 启动camera
     */
    public boolean startCamera() {
    	openCamera();
    	return startPreview();
    }

    /**
     * 重新聚焦
     */
    public void focusCamera() {
		if (!isInEditMode()) {
			if (mCamera != null) {
                // Any focus run in progress is cancelled before a new one starts; the callback
                // ignores the result.
                mCamera.cancelAutoFocus();
				mCamera.autoFocus(mFocusCallback);
			}
		}
    }

    /**
     * 打开闪光灯
     * @return 返回闪光灯是否打开
     */
    public boolean toggleFlash() {
    	boolean flashOn = false;
    	if(mCamera != null) {
			Camera.Parameters parameters = mCamera.getParameters();
			Logger.logDebug("flashmode:" + parameters.getFlashMode());
			// OFF or AUTO switches to the torch and returns true; any other mode, torch included,
			// switches to OFF and returns false, as does a released camera.
			if(Camera.Parameters.FLASH_MODE_OFF.equals(parameters.getFlashMode()) ||
                    Camera.Parameters.FLASH_MODE_AUTO.equals(parameters.getFlashMode())) {
				flashOn = true;
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			} else {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			}
			mCamera.setParameters(parameters);
		}
    	return flashOn;
    }

    /**
     * 切换前后摄像头
     * @return 返回当前摄像头的id
     */
    public int switchCamera() {
		stopCamera();
		// Only ids 0 and 1 are swapped; any other id is reopened unchanged. The returned id is the
		// new one even if startCamera could not open it.
		if (mCurrentCameraId == 0) {
			mCurrentCameraId = 1;
		} else if (mCurrentCameraId == 1) {
			mCurrentCameraId = 0;
		}
		startCamera();
		return mCurrentCameraId;
    }

    /**
     * 停止相机
     */
    public void stopCamera() {
    	if (mCamera != null) {
			// The preview stops and the frame callback is cleared before release. mCamera is then
			// nulled, so isOpened and the null checks treat the camera as closed.
			mCamera.stopPreview();
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
    }

    /**
     * 取得照片的高度
     * @return
     */
    public int getCameraHeight() {
    	return mPreviewHeight;
    }
    
    /**
     * 取得照片的宽度
     * @return
     */
    public int getCameraWidth() {
    	return mPreviewWidth;
    }
    
    public boolean isOpened() {
    	return mCamera != null;
    }

    /**
     * 当前使用的相机id
     * @return
     */
    public int getCurrentCameraId() {
    	return mCurrentCameraId;
    }

    /**
     * camera预览的视图，对应GLSurfaceView
     * @param renderer
     */
    public void setRenderer(GLView renderer) {
		if (!isInEditMode()) {
			mRenderer = renderer;
		}
    }

    /**
     * surface改变时回调
     * @param surfaceHolder
     * @param format
     * @param width
     * @param height
     */
	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	/**
	 * surface创建时回调
	 * @param surfaceHolder
	 */
	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		if (!isInEditMode()) {
			Logger.logError("CameraView->surfaceCreated");
			// The holder is stored before startCamera because startPreview attaches the preview to
			// it.
			mSurfaceHolder = surfaceHolder;
			startCamera();
		}
	}
    /**
     * surface销毁时回调
     * @param surfaceHolder
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		Logger.logError("CameraView->surfaceDestroyed");
		if (!isInEditMode()) {
			stopCamera();
		}
    }
}
