/*
 * A two-thumb range selector for trimming a video. The left and right thumbs mark a segment of a
 * track that spans the display width, and half-transparent masks above the track cover what lies
 * outside that segment. Down and move events move one thumb to the touch's screen X. They also
 * recompute the selected length in whole seconds from TakeVideoActivity.getVideoTime(), which is
 * drawn as a label under the right thumb. Any other action turns the thumbs into thumbnail indices
 * and the range into start and end seconds, and hands both to the OnTailorSeekListener. onDraw
 * clamps each thumb into the track before it draws.
 */
package com.albeno.yowo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.albeno.common.util.DensityUtil;
import com.albeno.common.util.Logger;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.PreMakeActivity;
import com.albeno.yowo.activity.TakeVideoActivity;

/**剪切视频的进度条*/
public class PreTailorSeekBar extends View {
	private int imageCount;			// 缩略图的数字
	private int stepWidth;			// 一个步进, 屏幕宽度的十分之一
	/**
	 * A field initializer runs after the super constructor returns, so getResources is already
	 * usable here, even in edit mode.
	 */
	private int screenWidth = getResources().getDisplayMetrics().widthPixels;
	/**
	 * Set by onTouchEvent to mark which thumb the last down or move changed; onDraw skips its
	 * first selectRect draw while either flag is true.
	 */
	private boolean leftDragging=false;
	private boolean rightDragging=false;
	
	private Paint trackPaint;		// 轨道
	private Paint thumbPaint;		// 滑动反馈圆
	private Paint rangePaint;		// 整条轨道
	/**
	 * Black at alpha 128, so the masked parts show through at half strength.
	 */
	private Paint maskPaint;		// 遮罩
	private Paint textPaint;
	
	private OnTailorSeekListener tailorListener;
	private PreMakeActivity activity;
	
	private Rect barRect;			// 底条
	/**
	 * The whole track, drawn in the range colour under everything else.
	 */
	private Rect fullRect;	
	private Rect selectRect;		// 当前选择的底条
	private Rect leftMaskRect;		// 当前选择之前的底条遮盖
	private Rect rightMaskRect;		// 当前选择之后的底条遮盖
		
    private int leftBound;			// 轨道左边界
    private int rightBound;			// 轨道右侧边界
    private int centerY;
    
    private int leftX;				// 手指当前点击左侧滑块的坐标
    private int rightX;				// 手指当前点击右侧滑块的坐标
    
    private int barHalfHeight;
    private int dotRadius;
    
    /**
     * Shown as the label under the right thumb; it stays 3 until the first down or move event
     * replaces it.
     */
    private int seconds=3;//选择的时间
    /**
     * In the unit of getVideoTime(); they are divided by 1000 wherever whole seconds are needed.
     */
    private int startTime=0;
    private int endTime=0;
    private String label="";
    /**
     * Pixel width of 3 seconds of video. It is also the starting X of the right thumb, and the
     * touch tolerance in onTouchEvent.
     */
    private int minDistance=0;
    
  	// 接口的回调
  	public interface OnTailorSeekListener{
  		void onPositionChange(int index, int leftIndex, int rightIndex);
  		void onRangeChange(int leftTime, int rightTime);
  	}
    
    // 初始化
	public PreTailorSeekBar(Context context) {
		super(context);
		if(!isInEditMode()){
			if(context instanceof PreMakeActivity){
				this.activity = (PreMakeActivity)getContext();
				
			}
			this.initView();
		}
	}

	public PreTailorSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(!isInEditMode()){
			if(context instanceof PreMakeActivity){
				this.activity = (PreMakeActivity)getContext();
				
			}
			this.initView();
		}
	}

	public PreTailorSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if(!isInEditMode()){
			if(context instanceof PreMakeActivity){
				this.activity = (PreMakeActivity)getContext();
				
			}
			this.initView();
		}
	}
	
	/**计算选择的时间*/
	private int calcSeconds(int lx,int rx){
		// Maps each pixel X to a time proportional to screenWidth and stores it in startTime and
		// endTime as a side effect. With video time 10000, width 1080, lx 108 and rx 540, this
		// gives 1000 and 5000, so the result is (5000-1000)/1000 = 4.
		this.startTime = (int)((double)lx*1.0*TakeVideoActivity.getVideoTime()/(double)screenWidth);
		this.endTime =(int)((double)rx*1.0*TakeVideoActivity.getVideoTime()/(double)screenWidth);
		Logger.logDebug("PreTailorSeek lastX = "+lx+", lastRightX = "+rx+
				", startTime = "+startTime+",  endTime = "+endTime);
		// The thumbs are clamped 10dp in from each edge and can never reach 0 or the full width. A
		// thumb within 14dp of an edge therefore snaps to the start or the end of the video.
		if(lx<=DensityUtil.dpToPx(14)){//离左边界多远
			startTime=0;
		}
		if(rx>=(screenWidth-DensityUtil.dpToPx(14))){
			endTime=TakeVideoActivity.getVideoTime();
		}
		// Integer division truncates, so 4999 units give 4.
		return (endTime-startTime)/1000;
		
	}
	// 初始化View
	private void initView() {
		this.stepWidth = getResources().getDisplayMetrics().widthPixels/10;
		this.imageCount = 10;

		this.trackPaint = new Paint();
		this.trackPaint.setAntiAlias(true);
		this.trackPaint.setColor(this.getResources().getColor(R.color.color_make_seek_bar));
		
		this.dotRadius = DensityUtil.dpToPx(6);
		
		this.rangePaint =new Paint();
		this.rangePaint.setAntiAlias(true);
		this.rangePaint.setColor(getResources().getColor(R.color.color_make_seek_gray));
				
		this.thumbPaint = new Paint();
		this.thumbPaint.setAntiAlias(true);
		this.thumbPaint.setColor(Color.WHITE);
		
		this.maskPaint =new Paint();
		this.maskPaint.setAntiAlias(true);
		this.maskPaint.setColor(Color.BLACK);
		this.maskPaint.setAlpha(128);
		
		this.textPaint=new Paint();
		this.textPaint.setAntiAlias(true);
		this.textPaint.setColor(Color.WHITE);
		this.textPaint.setTextSize(22);
		
		// Guards the division below when the video time is under 1000. With width 1080 and 15
		// seconds, minDistance is 1080*3/15 = 216.
		if(TakeVideoActivity.getVideoTime()/1000!=0){
			minDistance=screenWidth*3/(TakeVideoActivity.getVideoTime()/1000);//3秒的长度
		}else{
			minDistance=0;
		}
		this.barHalfHeight = DensityUtil.dpToPx(2);
		this.leftBound = DensityUtil.dpToPx(10);
		this.rightBound = getResources().getDisplayMetrics().widthPixels - leftBound;
		this.centerY = DensityUtil.dpToPx(46);
		this.barRect = new Rect();
		this.barRect.left = leftBound;
		this.barRect.top = this.centerY - this.barHalfHeight;
		this.barRect.right = rightBound;
		this.barRect.bottom = this.centerY + this.barHalfHeight;
		
		this.leftMaskRect =new Rect();
		// The left mask runs from the top of the view to 4dp above the bar. Its right edge is set
		// to leftX in onDraw.
		this.leftMaskRect.left =barHalfHeight;
		this.leftMaskRect.top =0;
		this.leftMaskRect.right = 0;
		this.leftMaskRect.bottom = this.barRect.top - DensityUtil.dpToPx(4);
		
		this.rightMaskRect=new Rect();
		// The right mask starts at the right thumb; onDraw moves its left edge to rightX each
		// frame.
		this.rightMaskRect.left =minDistance;
		this.rightMaskRect.top =0;
		this.rightMaskRect.right =rightBound+leftBound-barHalfHeight;
		this.rightMaskRect.bottom =this.barRect.top - DensityUtil.dpToPx(4);
		
		this.selectRect = new Rect();
		this.selectRect.left = leftBound;
		this.selectRect.top = this.centerY - this.barHalfHeight;
		this.selectRect.right = minDistance;
		this.selectRect.bottom = this.centerY + this.barHalfHeight;
		
		this.fullRect =new Rect();
		this.fullRect.left=barHalfHeight;
		this.fullRect.top =centerY-barHalfHeight;
		// Reaches 4*barHalfHeight past rightBound, slightly beyond the end of the bar.
		this.fullRect.right =rightBound+barHalfHeight*4;
		this.fullRect.bottom =centerY+barHalfHeight;
		
		// The initial selection runs from the left bound to minDistance, about the first 3
		// seconds.
		this.leftX=barRect.left;
		this.rightX=minDistance;
		
	}
	
	// get
	public int getImageCount(){
		return imageCount;
	}
	/**
	 * Returns the left thumb position clamped into the track; the clamped value is also stored in
	 * leftX.
	 */
	public int getLastX(){
		// 得到最后的X坐标, 有可能就是不对的, 这里要做一个限定
		Logger.logDebug("getLastX");
		if(this.leftX < this.leftBound){
			this.leftX = this.leftBound;
		}else if(this.leftX > this.rightBound){
			this.leftX = this.rightBound;
		}
		return this.leftX;
	}
	// 渲染一下
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(!this.isInEditMode()){
			// 现在render滚动条的内容
			if(this.leftX<=this.barRect.left){
				// Each thumb is clamped to the bar on its own.
				this.leftX=this.barRect.left;
			}else if(this.leftX>this.barRect.right){
				this.leftX=this.barRect.right;
			}
			if(this.rightX<this.barRect.left){
				this.rightX=this.barRect.left;
			}else if(this.rightX>=this.barRect.right){
				this.rightX=this.barRect.right;
			}			
			canvas.drawRect(fullRect, rangePaint);
			// While neither thumb is flagged as dragging, selectRect is first painted at its
			// previous bounds. It is painted again below after being moved to leftX..rightX.
			if(!leftDragging&&!rightDragging){
				canvas.drawRect(selectRect, trackPaint);
			}
			// Both masks and the selection rectangle are re-fitted to the current thumbs on every
			// frame.
			this.leftMaskRect.right =this.leftX;
			canvas.drawRect(leftMaskRect, maskPaint);
			this.rightMaskRect.left =this.rightX;
			canvas.drawRect(rightMaskRect, maskPaint);
			this.selectRect.left =this.leftX;
			this.selectRect.right =this.rightX;
			canvas.drawRect(selectRect, trackPaint);
			
	
			// 渲染滑块
			canvas.drawCircle(leftX, centerY, DensityUtil.dpToPx(10), trackPaint);
			canvas.drawCircle(leftX, centerY, dotRadius, thumbPaint);
			canvas.drawCircle(leftX, centerY, DensityUtil.dpToPx(3), trackPaint);
			
			canvas.drawCircle(rightX, centerY, DensityUtil.dpToPx(10), trackPaint);
			canvas.drawCircle(rightX, centerY, dotRadius, thumbPaint);
			canvas.drawCircle(rightX, centerY, DensityUtil.dpToPx(3), trackPaint);
			label=Integer.toString(seconds)+"s";
			// The label is placed 4dp left of the right thumb and 22dp below the bar.
			canvas.drawText(label, rightX-DensityUtil.dpToPx(4),barRect.bottom+DensityUtil.dpToPx(22), textPaint);
		}
	}
	
	// 处理事件 
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = true;
		// Outside the span a touch moves the outer thumb. Between the thumbs the nearer thumb
		// moves, but only if the touch is more than minDistance from at least one of them. With
		// leftX 100, rightX 400, minDistance 216 and rawX 350, the gap 250 exceeds 216, and the
		// right thumb is nearer, so it moves to 350.
		if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE){
			int rawX = (int)event.getRawX();		
			if(rawX<leftX){
				this.leftX=rawX;
				leftDragging=true;
				rightDragging=false;
			}else if(rawX>rightX){
				this.rightX=rawX;
				leftDragging=false;
				rightDragging=true;
			}else if(Math.abs(rawX-leftX)>minDistance||Math.abs(rawX-rightX)>minDistance){
				if(Math.abs(rawX-leftX)<Math.abs(rawX-rightX)){
					leftX=rawX;
					leftDragging=true;
					rightDragging=false;
				}else{
					rightX=rawX;
					leftDragging=false;
					rightDragging=true;
				}
			}
			// Recomputed even when neither thumb moved.
			this.seconds=calcSeconds(leftX, rightX);
			this.invalidate();
		}else{
			// Every other action, such as up or cancel, reports the current thumbs to the
			// listener.
			int rawX = (int)event.getRawX();
			int pos = rawX / this.stepWidth;
			if(pos < 0){
				pos = 0;
			}else if(pos >= this.imageCount){
				pos = this.imageCount - 1;
			}
			
			if(this.tailorListener != null){
				// Thumb X becomes a thumbnail index: leftX 540 on a 1080 px screen gives
				// 540*10/1080-1 = 4. The left index is kept at 0 or above and the right index at 9
				// or below.
				int leftIndex=leftX*10/screenWidth-1;
				int rightIndex=rightX*10/screenWidth-1;
				if(leftIndex < 0){
					leftIndex = 0;
				}
				if(rightIndex > 9){
					rightIndex = 9;
				}
				this.tailorListener.onPositionChange(pos, leftIndex, rightIndex);
			}
			
			this.invalidate();
			
			if(this.tailorListener != null){
				// Called again only to refresh startTime and endTime; its return value is not used
				// here, and the callback gets whole seconds.
				calcSeconds(leftX, rightX);
				this.tailorListener.onRangeChange(startTime/1000,endTime/1000);
			}
			// Only these actions reach View's default handling; down and move always return true.
			ret = super.onTouchEvent(event);
		}
		return ret;
	}
	
	// 设置监听
	public void setOnSeekListener(OnTailorSeekListener listener){
		this.tailorListener = listener;
	}
}
