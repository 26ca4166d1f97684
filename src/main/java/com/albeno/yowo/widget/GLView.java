/*
 * Connects camera preview frames to a native tracking and rendering layer and, on request, records
 * what it draws to video while writing per-frame track data to a file. Each preview frame is
 * handed to native code, and trackRunnable is posted to the activity's handler, where it runs the
 * tracker under trackLock and appends one CSV line while recording. The GL thread draws each frame
 * twice when recording: once to the screen and once into the VideoRecorder surface. recordedMs
 * holds time from earlier segments and segmentElapsedMs the live segment, and getProgress folds
 * the second into the first. initRenderer must run before the surface is used.
 */
package com.albeno.yowo.widget;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.AttributeSet;

import com.albeno.common.util.DensityUtil;
import com.albeno.yowo.activity.TakeVideoActivity;
import com.albeno.yowo.util.EglSnapshot;
import com.albeno.yowo.util.StoragePaths;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLView extends GLSurfaceView implements Camera.PreviewCallback, GLSurfaceView.Renderer
{
	/**
	 * Taken with tryLock in onDrawFrame, so a frame that finds it held is skipped, not queued.
	 */
	private Lock 					drawLock 			= new ReentrantLock();
	protected int					cameraWidth;
	protected int					cameraHeight;
	protected int					displayWidth;
	protected int					displayHeight;
	/**
	 * Guards native tracking, the recording flag and the recorder, so release, stop and the
	 * recorder pass of onDrawFrame cannot interleave with doTrack.
	 */
	Object							trackLock 			= new Object();
	protected boolean				surfaceChanged 		= false;
	private boolean					trackPending 		= false;
	boolean							recordingActive 	= false;
	boolean							trackSuccess 		= false;
	private boolean					snapPending 		= false;
	private boolean					rectPending 		= false;
	private int						cameraRotation 		= 0;
	/**
	 * Wall-clock time when the current recorder segment started; onDrawFrame subtracts it to get
	 * segmentElapsedMs.
	 */
	long							recordStartMs 		= 0;
	long							segmentElapsedMs	= 0;
	/**
	 * Total length of finished segments; getCurrentProgress adds the live segment to it without
	 * changing either field.
	 */
	long							recordedMs 			= 0;
	private int						markerSize;
	boolean							trackLogEnabled 	= true;
	RandomAccessFile				recordFile;
	/**
	 * An exact Build.MODEL match makes switchCamera report the camera as not front-facing, even
	 * for id 1.
	 */
	private String[]				unsupportedModels 	= {"Nexus 6", "MI NOTE Pro", "no more"};
	EglSnapshot						segmentTimer 		= new EglSnapshot();
	TakeVideoActivity				activity;

	private Runnable trackRunnable = new Runnable()
	{
		@Override
		public void run() 
		{
			// run track process
			synchronized(trackLock)
			{
				doTrack();
				requestRender();
			}
			
			// Each line is "elapsedMs,v0,...,v6". On a failed track the seven values are written
			// as zeros, so every line has the same column count.
			if (recordingActive && trackLogEnabled && recordFile != null) 
			{
				float[] track = null;
				
				if (trackSuccess)
				{
					track = getTrackRect();
				}
				else
				{
					track = new float[7];
					for (int i=0; i<7; i++)
					{
						track[i] = 0;
					}
				}
				
				StringBuffer sb = new StringBuffer();
				
				sb.append(recordedMs + segmentElapsedMs+","+track[0]+","+track[1]+","+track[2]+","+track[3]);
				
				sb.append(","+track[4]+","+track[5]+","+track[6]+"\n");
				
				try 
				{
					recordFile.write(sb.toString().getBytes());
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
		}
	};

	private native void 	destory();
	final native void		doTrack();
	final native int[] 		getDrawRect();
	final native float[] 	getTrackRect();
	private native void 	onDrawFrame(boolean preview, boolean record);
	private native void 	onSurfaceCreated();
	private native void 	onSurfaceChanged();
	private native void 	updateData(byte []frame);
	private native void 	setCameraId(int id, boolean front);
	public native void 		updateBeautyLevel(int level);

	/**
	 * Only the constructor that takes attributes sets activity; with this one, callbacks that use
	 * activity fail.
	 */
	public GLView(Context context) 
	{
		super(context);
		if (isInEditMode()) return;
		displayWidth = context.getResources().getDisplayMetrics().widthPixels;
		displayHeight = context.getResources().getDisplayMetrics().heightPixels;
	}
	
	public GLView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		if (isInEditMode()) return;
		
		if(context instanceof TakeVideoActivity)
		{
			activity = (TakeVideoActivity)context;
		}
		displayWidth = context.getResources().getDisplayMetrics().widthPixels;
		displayHeight = context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * GLSurfaceView needs the context factory, config chooser and client version set before
	 * setRenderer, so this order must stay. The track file is cut to zero length, so each call
	 * starts an empty log.
	 */
	public void initRenderer() 
	{
		setEGLContextFactory(new ContextFactory());
		setEGLConfigChooser(new MultisampleConfigChooser());
		setEGLContextClientVersion(2);

		setRenderer(this);

		markerSize = DensityUtil.dpToPx(30.0F);

		try 
		{
			recordFile = new RandomAccessFile(StoragePaths.trackFile, "rw");
			recordFile.setLength(0);
		}
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	public void setCameraSize(int width, int height, int rotation)
	{
		cameraRotation = rotation;
		cameraWidth = width;
		cameraHeight = height;
	}
	
	/**
	 * Cuts or extends the track file to length bytes.
	 */
	public void setRecordLength(long length)
	{
		try
		{
			if (recordFile != null) recordFile.setLength(length);
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Id 0 and any id other than 1 report false. Id 1 reports true unless the model is listed; for
	 * example "Nexus 6" with id 1 returns false. The native side gets the same flag that is
	 * returned.
	 */
	public boolean switchCamera(int id)
	{
		boolean isFrontCamera = false;
		
		switch (id) 
		{
		case 0:
			break;
		case 1:
			String phoneModel = Build.MODEL;
			
			for (String s : unsupportedModels) 
			{
				if (s.equals(phoneModel)) 
				{
					setCameraId(id, isFrontCamera);
					requestRender();
					return isFrontCamera;
				}
			}
			
			isFrontCamera = true;	
		}

		setCameraId(id, isFrontCamera);
		requestRender();
		return isFrontCamera;
	}

	/**
	 * Work is queued to the GL thread because prepare, start and makeCurrent touch the render
	 * context. The recorder is made current between save() and restore(), so drawing returns to
	 * the screen surface afterwards. recordStartMs is stamped only after start succeeds.
	 */
	private void startRecorder()
	{
		if (!VideoRecorder.getInstance().isPrepared())
		{
			synchronized (trackLock) 
			{
				queueEvent(new Runnable() 
				{
					@Override
					public void run() 
					{
						VideoRecorder.getInstance().prepare(activity);
						String outputPath = VideoRecorder.getInstance().getOutputPath();
						activity.addVideoPath(outputPath);
						
						if(VideoRecorder.getInstance().isPrepared())
						{
							recordingActive = true;
							segmentTimer.save();
							VideoRecorder.getInstance().start();
							VideoRecorder.getInstance().makeCurrent();
							segmentTimer.clearScreen();
							segmentTimer.restore();
							segmentTimer.resetCounter();
							recordStartMs = System.currentTimeMillis();
						}
					}
				});
			}
		}
	}
	
	public String startRecord()
	{
		startRecorder();
		return "";
	}
	
	/**
	 * Locks trackLock and then re-enters it in stopRecorder; Java monitors are reentrant, so this
	 * does not block.
	 */
	public void stopRecord()
	{
		synchronized (trackLock)
		{
			stopRecorder();
		}
	}
	
	private void stopRecorder()
	{
		synchronized (trackLock) 
		{
			// Clearing recordingActive first means the next onDrawFrame and trackRunnable stop
			// writing even before stop() returns.
			if (recordingActive && VideoRecorder.getInstance().isPrepared()) 
			{
				recordingActive = false;
				VideoRecorder.getInstance().stop();
			}
		}
	}
	
	public void release()
	{
		synchronized (trackLock) 
		{
			destory();
			if (recordFile != null)
			{
				try
				{
					recordFile.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	public boolean isSurfaceReady()
	{
		return surfaceChanged;
	}
	
	public boolean isRecordingReady()
	{
		return (isSurfaceReady() && recordingActive && VideoRecorder.getInstance().isRecording());
	}
	
	public long getCurrentProgress()
	{
		return recordedMs + segmentElapsedMs;
	}
	
	/**
	 * Example: recordedMs 3000 and segmentElapsedMs 1500 return 4500, leaving recordedMs 4500 and
	 * segmentElapsedMs 0.
	 */
	public long getProgress()
	{
		recordedMs += segmentElapsedMs;
		segmentElapsedMs = 0;
		return recordedMs;
	}
	
	public long getTrackSize()
	{
		long size = 0;
		
		try 
		{
			if (recordFile != null) size = recordFile.length();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		return size;
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		if (isInEditMode())
		{
			return;
		}
		if (drawLock.tryLock())
		{
			// A snap request is consumed by the first frame that takes the lock. getDrawRect gives
			// x, y, width and height: {10, 20, 100, 50} becomes Rect(10, 20, 110, 70).
			if (snapPending)
			{
				snapPending = false;
				if (trackSuccess)
				{
					int[] rect = getDrawRect();
					activity.addTagInfo(new Rect(rect[0], rect[1], rect[0] + rect[2], rect[1] + rect[3]));
				}
				if (!recordingActive)
				{
					activity.onRecordStart();
				}
			}
			// Screen pass. The recorder pass below runs only when shouldRenderFrame(60) allows it,
			// and it updates progress from the wall clock.
			onDrawFrame(true, false);
			synchronized (trackLock)
			{
				if (recordingActive && VideoRecorder.getInstance().isPrepared())
				{
					if (segmentTimer.shouldRenderFrame(60))
					{
						segmentTimer.save();
						VideoRecorder.getInstance().makeCurrent();
						VideoRecorder.getInstance().setTransformMatrix(segmentTimer.matrix);
						VideoRecorder.getInstance().beginFrame();
						onDrawFrame(false, true);
						VideoRecorder.getInstance().endFrame(0L);
						segmentTimer.restore();
						segmentElapsedMs = System.currentTimeMillis() - recordStartMs;
						activity.onRecordProgress(recordedMs + segmentElapsedMs);
					}
				}
			}

			drawLock.unlock();
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera)
	{
		if (isInEditMode()) return;
		// Hands the buffer back to the camera queue for reuse. This is done even when the surface
		// is not ready, so buffers are never held back.
		camera.addCallbackBuffer(data);
		if (surfaceChanged)
		{
			updateData(data);
			
			if(!activity.isUseClicked())
			{
				activity.getHandler().post(trackRunnable);
			}
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		if (isInEditMode()) return;
		// Preview frames skip native updates while this flag is false.
		surfaceChanged = false;
		onSurfaceChanged();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		if (isInEditMode()) return;
		onSurfaceCreated();
	}
	
	protected void onTrackFaild() 
	{
		trackSuccess = false;
		activity.onVideoReady();
	}
	
	/**
	 * The rect is read on the UI thread, because addTagInfo works with views.
	 */
	protected void onTrackSuccess() 
	{
		
		if (rectPending)
		{
			rectPending = false;
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					int[] rect = getDrawRect();
					activity.addTagInfo(new Rect(rect[0], rect[1], rect[0] + rect[2], rect[1] + rect[3]));
				}
			});
		}
		
		trackSuccess = true;
		activity.onRecordStop();
	}

	public void setNeedSnap(boolean needSnap) 
	{
		this.snapPending = needSnap;
	}

	public void setRecordedMs(long recordedMs) 
	{
		this.recordedMs = recordedMs;
	}
	
}
