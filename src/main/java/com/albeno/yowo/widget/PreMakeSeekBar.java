/*
 * Draws a track that spans the display width. Each tag in the hosting activity's tag list gets a
 * coloured marker and a vertical line on it, the part from the touch point to the right end is
 * greyed, and a ring thumb sits at the touch point. Down and move events store the raw screen X as
 * touchX and turn it into a step index of one tenth of the display width. They then report that
 * index to the OnSeekListener and request a redraw. onDraw and getLastX both clamp touchX into the
 * track and write the result back, so the stored value can lie outside the track only until one of
 * them runs.
 */
package com.albeno.yowo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.albeno.common.util.DensityUtil;
import com.albeno.yowo.R;
import com.albeno.yowo.activity.PreMakeActivity;
import com.albeno.yowo.model.TagInfo;

import java.util.List;

/**带标记的进度条*/
public class PreMakeSeekBar extends View {
	/**
	 * Set to 10 in initView; the index sent to onSeek is clamped to 0..imageCount-1, so it stays
	 * in 0..9.
	 */
	private int imageCount;			// 缩略图的数字
	/**
	 * Derived from the display width, not the view width; a 1080 px wide display gives 108.
	 */
	private int stepWidth;			// 一个步进, 屏幕宽度的十分之一
	
	private Paint trackPaint;		// 轨道
	private Paint posPaint;			// 位置指示
	private Paint dotPaint;			// 指示小圈
	
	private Paint curPaint;			// 当前选择的指示
	private Paint grayPaint;		// 拖动过的轨道
	private Paint whitePaint;		// 最中间的白色
	
	private Rect trackRect;			// 轨道的区域
	private Rect selectRect;		// 拖动过的轨道区域
	
	private OnSeekListener seekListener;
	/**
	 * Set only when the context is a PreMakeActivity; onDraw reads the tag list from it.
	 */
	private PreMakeActivity activity;
    
    /**
     * Track span: leftBound is 10dp and rightBound is the display width minus 10dp, so both ends
     * sit 10dp in from the screen edges.
     */
    private int leftBound;			// 轨道左边界
    private int rightBound;			// 轨道右侧边界
    private int thumbY;				// 标记圆点的Y坐标
    /**
     * Radius of each tag's coloured dot, half of the pre_make_seek_circle_width dimension,
     * truncated to whole pixels.
     */
    private int halfCircleWidth;
    /**
     * The tag lines run from lineStartY (16dp) to lineStopY (50dp), so they cross the track
     * centred at barY (46dp).
     */
    private int lineStartY;
	private int lineStopY;
    
    /**
     * barY is the vertical centre of the track; barHalfHeight is half its thickness and also the
     * radius of its rounded end caps.
     */
    private int barY;
    private int barHalfHeight;
    
    private int touchX;				// 手指当前点击的坐标
    private int dotRadius;
    
  	// 接口的回调
  	public interface OnSeekListener{
  		public void onSeek(int index);
  	}
    
    // 初始化
	public PreMakeSeekBar(Context context) {
		super(context);
		// In the layout editor neither the activity nor the paints are set up; onDraw repeats this
		// check so it never touches them there.
		if(!isInEditMode()){
			if(context instanceof PreMakeActivity){
				this.activity = (PreMakeActivity)getContext();
				
			}
			this.initView();
		}
	}

	public PreMakeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(!isInEditMode()){
			if(context instanceof PreMakeActivity){
				this.activity = (PreMakeActivity)getContext();
				
			}
			this.initView();
		}
	}

	public PreMakeSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if(!isInEditMode()){
			if(context instanceof PreMakeActivity){
				this.activity = (PreMakeActivity)getContext();
				
			}
			this.initView();
		}
	}
	
	// 初始化View
	private void initView() {
		// stepWidth and rightBound come from the display width, which matches getRawX values only
		// when the view starts at the screen's left edge.
		this.stepWidth = getResources().getDisplayMetrics().widthPixels/10;
		this.imageCount = 10;
				
		this.trackPaint = new Paint();
		this.trackPaint.setAntiAlias(true);
		this.trackPaint.setColor(this.getResources().getColor(R.color.color_make_seek_bar));
		
		this.posPaint = new Paint();
		this.posPaint.setAntiAlias(true);
		this.posPaint.setColor(this.getResources().getColor(R.color.color_make_seek_pos));
		this.posPaint.setStrokeWidth(DensityUtil.dpToPx(1));
		this.lineStartY = DensityUtil.dpToPx(16);
		this.lineStopY = DensityUtil.dpToPx(50);

		this.curPaint = new Paint();
		this.curPaint.setAntiAlias(true);
		this.curPaint.setColor(this.getResources().getColor(R.color.color_make_seek_cur));
		this.dotRadius = DensityUtil.dpToPx(6);
		
		this.dotPaint = new Paint();
		this.dotPaint.setAntiAlias(true);
		
		this.grayPaint = new Paint();
		this.grayPaint.setAntiAlias(true);
		this.grayPaint.setColor(this.getResources().getColor(R.color.color_make_seek_gray));
		
		this.whitePaint = new Paint();
		this.whitePaint.setAntiAlias(true);
		this.whitePaint.setColor(Color.WHITE);
		this.halfCircleWidth = (int)(this.getResources().getDimension(R.dimen.pre_make_seek_circle_width)/2);
		
		this.thumbY = DensityUtil.dpToPx(60);
		this.barHalfHeight = DensityUtil.dpToPx(2);
		this.leftBound = DensityUtil.dpToPx(10);
		this.rightBound = getResources().getDisplayMetrics().widthPixels - leftBound;
		this.barY = DensityUtil.dpToPx(46);
		this.trackRect = new Rect();
		this.trackRect.left = leftBound;
		this.trackRect.top = this.barY - this.barHalfHeight;
		this.trackRect.right = rightBound;
		this.trackRect.bottom = this.barY + this.barHalfHeight;
		
		// Starts equal to trackRect; only its left edge is moved later, in onDraw, to follow the
		// thumb.
		this.selectRect = new Rect();
		this.selectRect.left = leftBound;
		this.selectRect.top = this.barY - this.barHalfHeight;
		this.selectRect.right = rightBound;
		this.selectRect.bottom = this.barY + this.barHalfHeight;
	}
	
	// get
	public int getImageCount(){
		return imageCount;
	}
	/**
	 * Clamps touchX into leftBound..rightBound and stores the clamped value, so later reads and
	 * draws see it too.
	 */
	public int getLastX(){
		// 得到最后的X坐标, 有可能就是不对的, 这里要做一个限定
		if(this.touchX < this.leftBound){
			this.touchX = this.leftBound;
		}else if(this.touchX > this.rightBound){
			this.touchX = this.rightBound;
		}
		return this.touchX;
	}
	// 渲染一下
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(!this.isInEditMode()){
			// 现在render滚动条的内容
			// 渲染底部的长条形(划过的哪些)
			canvas.drawCircle(leftBound, barY, barHalfHeight, trackPaint);
			// The track is a rectangle with a round cap of radius barHalfHeight at each end, which
			// gives a pill shape.
			canvas.drawRect(trackRect, trackPaint);
			canvas.drawCircle(rightBound, trackRect.bottom - barHalfHeight, barHalfHeight, trackPaint);
			
			// 渲染自定义缩图占用的位置占位条
			if(activity.getTagList().size() > 0){
				// Each tag's x is clamped into the track and written back into the TagInfo object
				// itself, so the clamp persists in the shared tag list.
				for(TagInfo tagInfo : (List<TagInfo>) activity.getTagList()){
					// 渲染位置
					dotPaint.setColor(tagInfo.color);
					
					if(tagInfo.x < trackRect.left){
						tagInfo.x = trackRect.left;
					}else if(tagInfo.x > trackRect.right){
						tagInfo.x = trackRect.right;
					}
					
					// The dot sits at thumbY, 60dp, below the track; the line is drawn at the same
					// x.
					canvas.drawCircle(tagInfo.x, thumbY, halfCircleWidth, dotPaint);			
					canvas.drawLine(tagInfo.x, lineStartY, tagInfo.x, lineStopY, posPaint);
				}
			}
			
			// 渲染点击选中的轨道
			if(touchX < trackRect.left){
				touchX = trackRect.left;
			}else if(touchX > trackRect.right){
				touchX = trackRect.right;
			}
			
			// The grey overlay covers from the thumb to the right end; with touchX 300 and
			// rightBound 1052 it spans 300..1052. The right cap is repainted grey so the end
			// matches.
			selectRect.left = touchX;
			canvas.drawRect(selectRect, grayPaint);
			canvas.drawCircle(rightBound, trackRect.bottom - barHalfHeight, barHalfHeight, grayPaint);
	
			// 渲染滑动图标样式
			canvas.drawCircle(touchX, barY, DensityUtil.dpToPx(10), trackPaint);
			// Over the 10dp track-coloured disc, a white disc of dotRadius and a 3dp
			// track-coloured centre give the thumb its ring look.
			canvas.drawCircle(touchX, barY, dotRadius, whitePaint);
			canvas.drawCircle(touchX, barY, DensityUtil.dpToPx(3), trackPaint);
		}
	}

	// 处理事件 
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for ACTION_DOWN keeps the following move events coming to this view.
		boolean ret = true;
		if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE){
			int rawX = (int)event.getRawX();
			// getRawX is in screen coordinates. With stepWidth 108, rawX 530 gives pos 4, and rawX
			// 1080 gives 10, which is clamped to 9 below.
			int pos = rawX / this.stepWidth;
			if(pos < 0){
				pos = 0;
			}else if(pos >= this.imageCount){
				pos = this.imageCount - 1;
			}
			// Stored unclamped; the clamp happens in onDraw or getLastX.
			this.touchX = rawX;
			
			if(this.seekListener != null){
				this.seekListener.onSeek(pos);
			}
			
			this.invalidate();
		}else{
			ret = super.onTouchEvent(event);
		}
		return ret;
	}
	
	// 设置监听
	public void setOnSeekListener(OnSeekListener listener){
		this.seekListener = listener;
	}
	
	
}
