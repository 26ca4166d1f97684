/*
 * A ListView with a header row that starts a refresh when pulled down far enough and released, or
 * when tapped. The list registers itself as its own scroll listener and passes every callback on
 * to the listener given to setOnScrollListener. mRefreshState moves from idle (TAP_TO_REFRESH)
 * through pull and release to REFRESHING. onScroll chooses between pull and release from the
 * header's position, and onTouchEvent or a header click enters REFRESHING. Once refreshing, only a
 * call to setIdleState from outside returns the list to idle. Selecting position 1 keeps the
 * header scrolled out of view after attach, after setAdapter and during flings.
 */
package com.albeno.yowo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeno.yowo.R;

/**下拉刷新的ListView*/
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
    protected static final String TAG = "PullToRefreshListView";
    /** 刷新状态*/
    private static final int TAP_TO_REFRESH = 1;
    private static final int PULL_TO_REFRESH = 2;
    private static final int RELEASE_TO_REFRESH = 3;
    /**
     * Protected so PullAndLoadListView can skip loading while a refresh runs.
     */
    protected static final int REFRESHING = 4;

    /**
     * Read by the subclass; every state change in this class goes through this field.
     */
    protected int mRefreshState;
    
    // header
    private RelativeLayout headerLayout;
    private TextView pullText;
    private TextView updatedText;
    private ImageView arrowImage;
    private ProgressBar progressBar;
    
    private RotateAnimation flipUpAnim;		// 反转动画
    private RotateAnimation flipDownAnim;	// 占转动画
    
    /**
     * The header's top padding as inflated, restored by resetPadding after the header has been
     * stretched.
     */
    private int headerPaddingTop;
    
    private OnScrollListener scrollListener;
    private OnRefreshListener refreshListener;
    
    /**
     * Measured once in init, before layout; every pull threshold is based on it.
     */
    private int headerHeight;		// 头部高度
    /**
     * View-local Y of the last ACTION_DOWN, used as the origin of the pull distance.
     */
    private int touchStartY;
    private boolean pullEnabled = true;
    protected int mCurrentScrollState;
    /**
     * Protected so the subclass can inflate its footer with it.
     */
    protected LayoutInflater mInflater;
    /**
     * Set when a fling reaches the top. It keeps re-selecting position 1 until scrolling goes idle
     * or a new touch arrives.
     */
    private boolean selectionPinned;
    
    /** 下拉刷新 */
    public interface OnRefreshListener {
        public void onRefresh();
    }
    
    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }
    
    // 顶部复位
    private void resetPadding(){
    	// Puts the header back at its original top padding, undoing the stretch from
    	// adjustHeaderOnMove.
    	headerLayout.setPadding(headerLayout.getPaddingLeft(), headerPaddingTop,
    			headerLayout.getPaddingRight(), headerLayout.getPaddingBottom());
    }
    
    // Move header , make view's padding to right animate
    private void adjustHeaderOnMove(MotionEvent ev){
    	
    	// Only the batched historical samples are used, and only in RELEASE_TO_REFRESH. The
    	// padding is (distance - headerHeight) / 1.7, so a 200 px pull with a 100 px header gives
    	// 100/1.7, truncated to 58.
    	int hisSize = ev.getHistorySize();

        // 遍历历史状态
        for (int i = 0; i < hisSize; i++) {
            if (mRefreshState == RELEASE_TO_REFRESH) {
                // Scrollbars are hidden while the header stretches; ACTION_UP turns them back on.
                if (isVerticalFadingEdgeEnabled()) {
                    setVerticalScrollBarEnabled(false);
                }
                // 历史坐标
                int historicalY = (int) ev.getHistoricalY(i);
                int topPadding = (int)((( historicalY - touchStartY) - headerHeight) / 1.7);
                headerLayout.setPadding(headerLayout.getPaddingLeft(), topPadding, headerLayout.getPaddingRight(), headerLayout.getPaddingBottom());

            }
        }
    }
    
    // 测量视图大小
    private void measureView(View child) {

        // Needed because the header hasn't been laid out when init runs. A missing LayoutParams
        // defaults to match-parent width and wrap-content height.
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A positive fixed height is measured exactly; otherwise the height is left unspecified so
        // the child reports its natural height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        child.measure(childWidthSpec, childHeightSpec);
    }
    
    /** 刷新状态的变更,和画面效果*/
    public void setIdleState(){
    	// Does nothing when the list is already idle.
    	if(mRefreshState != TAP_TO_REFRESH){
    		mRefreshState = TAP_TO_REFRESH;
    		this.resetPadding();
    		this.pullText.setText(R.string.pull_to_refresh_tap_label);
    		this.arrowImage.setImageResource(R.drawable.ic_pulltorefresh_arrow);
    		this.arrowImage.clearAnimation();
    		this.arrowImage.setVisibility(View.GONE);
    		this.progressBar.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Has no state guard; callers check REFRESHING before calling it.
     */
    public void setRefreshingState(){
    	this.resetPadding();
    	this.arrowImage.setVisibility(View.GONE);
    	this.arrowImage.setImageDrawable(null);
    	this.progressBar.setVisibility(View.VISIBLE);
    	this.pullText.setText(R.string.pull_to_refresh_refreshing_label);
    	mRefreshState = REFRESHING;
    }
    
    /** 正式开始刷新*/
    public void notifyRefresh(){
    	Log.d(TAG, "onRefresh");
    	if(this.refreshListener != null){
    		this.refreshListener.onRefresh();
    	}
    }
    
    // Initizalize function
    protected void init(Context context){
    	// 箭头旋转动画
    	this.flipUpAnim = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
    	// The arrow turns around its own centre from 0 to -180 degrees, and back with
    	// flipDownAnim, over 250 ms; fillAfter keeps the final angle.
    	flipUpAnim.setInterpolator(new LinearInterpolator());
    	flipUpAnim.setDuration(250);
    	flipUpAnim.setFillAfter(true);
    	
    	this.flipDownAnim = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
    	flipDownAnim.setInterpolator(new LinearInterpolator());
    	flipDownAnim.setDuration(250);
    	flipDownAnim.setFillAfter(true);
    	
    	//--------------------数据初始化-----------------------------
    	// 获取布局构造器
    	mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	// Inflated without attaching, then added below as header position 0.
    	headerLayout = (RelativeLayout) mInflater.inflate(R.layout.pull_to_refresh_header, this, false);
    	pullText = (TextView)headerLayout.findViewById(R.id.pull_to_refresh_text);
        arrowImage = (ImageView)headerLayout.findViewById(R.id.pull_to_refresh_image);
        progressBar = (ProgressBar)headerLayout.findViewById(R.id.pull_to_refresh_progress);
        updatedText = (TextView)headerLayout.findViewById(R.id.pull_to_refresh_updated_at);
        
        arrowImage.setMinimumHeight(50);
        // A tap on the header starts a refresh directly unless one is already running.
        headerLayout.setOnClickListener(new OnClickRefreshListener(this));	
        // Captured before any padding change, so resetPadding can restore it.
        headerPaddingTop = headerLayout.getPaddingTop();
        
        mRefreshState = TAP_TO_REFRESH;
        
        // 调用ListView的addHeaderView, 和顶部的粘连上
        this.addHeaderView(headerLayout);
        
        // super's setOnScrollListener is needed here because this class's own override only stores
        // the outer listener.
        super.setOnScrollListener(this);
        measureView(headerLayout);
        this.headerHeight = headerLayout.getMeasuredHeight();
        
        //--------------------结束-----------------------------

    }
    
    /**
     * The header is position 0, so selecting 1 scrolls it out of view.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 把Header滚出可视区域
        setSelection(1);
    }
    
    /**
     * 列表滚动时调用.
     *
     * @param view 当前的 {@link AbsListView} 实例.
     * @param firstVisibleItem 第一个可见项的位置.
     * @param visibleItemCount 当前显示的项目数.
     * @param totalItemCount 项目总数.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    	
        // 触摸滚动
        if (pullEnabled && mCurrentScrollState == SCROLL_STATE_TOUCH_SCROLL && mRefreshState != REFRESHING) {
            if (firstVisibleItem == 0) {
                arrowImage.setVisibility(View.VISIBLE);
                // The release state triggers at 20 px beyond the header height, or when the header
                // top is at or below 0. With a 100 px header, a bottom of 125 gives release, while
                // a bottom of 110 with a negative top gives pull.
                if ((headerLayout.getBottom() >= (headerHeight + 20) || headerLayout.getTop() >= 0) && mRefreshState != RELEASE_TO_REFRESH) {
                    pullText.setText(R.string.pull_to_refresh_release_label);
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(flipUpAnim);
                    mRefreshState = RELEASE_TO_REFRESH;
                } else if (headerLayout.getBottom() < (headerHeight + 20) && mRefreshState != PULL_TO_REFRESH) {
                    pullText.setText(R.string.pull_to_refresh_pull_label);
                    // The arrow flips back only when the list comes from the release state, not
                    // from idle.
                    if (mRefreshState != TAP_TO_REFRESH) {
                        arrowImage.clearAnimation();
                        arrowImage.startAnimation(flipDownAnim);
                    }
                    mRefreshState = PULL_TO_REFRESH;
                }
                
            } else {
                // Once the header scrolls out during a touch scroll, the pull is abandoned.
                arrowImage.setVisibility(View.GONE);
                setIdleState();
            }
        // 惯性滚动到顶部
        } else if (mCurrentScrollState == SCROLL_STATE_FLING && firstVisibleItem == 0 && mRefreshState != REFRESHING) {
            // A fling that reaches the top snaps back to position 1 without refreshing.
            setSelection(1);
            selectionPinned = true;
        // 惯性滚动中保持固定
        } else if (selectionPinned && mCurrentScrollState == SCROLL_STATE_FLING) {
            setSelection(1);
        }
        
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
    
    // 滚动状态哦变化的监听
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Read by onScroll and by the subclass to tell touch scrolls from flings.
        mCurrentScrollState = scrollState;

        // 当idle的时候, 可以一次性改变selectionPinned
        if (mCurrentScrollState == SCROLL_STATE_IDLE) {
            selectionPinned = false;
        }

        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }

    }

    // 点击的事件处理
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        final int y = (int) event.getY();
        // Any touch ends the fling pinning.
        selectionPinned = false;

        switch (event.getAction()) {
        	// 按下
            case MotionEvent.ACTION_DOWN:
                    touchStartY = y;
                break;
           // 放手了
            case MotionEvent.ACTION_UP:
                // Restores the scrollbars hidden by adjustHeaderOnMove.
                if (!isVerticalScrollBarEnabled()) {
                    setVerticalScrollBarEnabled(true);
                }
                // 第一项选项
                if (getFirstVisiblePosition() == 0 && mRefreshState != REFRESHING) {
                    // A refresh starts only from the release state with the header still pulled
                    // out; otherwise the header is hidden again.
                    if (pullEnabled && (headerLayout.getBottom() >= headerHeight || headerLayout.getTop() >= 0) && mRefreshState == RELEASE_TO_REFRESH) {
                        mRefreshState = REFRESHING;
                        // 进入刷新状态
                        this.setRefreshingState();
                        // 刷新回调
                        this.notifyRefresh();
                    } else if (headerLayout.getBottom() < headerHeight || headerLayout.getTop() <= 0) {
                        setIdleState();
                        setSelection(1);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
            	// 移动的时候, ..
            	adjustHeaderOnMove(event);
                break;
        }
        // Every event still reaches ListView, so normal scrolling continues.
        return super.onTouchEvent(event);
    }

    // 设置适配器
    @Override
    public void setAdapter(ListAdapter adapter) {
        // A new adapter resets the position, so the header is scrolled out again.
        super.setAdapter(adapter);
        // 衔接上Header
        setSelection(1);
    }
    
    /**
     * Passing null hides the updated-at text instead of showing an empty string.
     */
    public void setLastUpdated(CharSequence lastUpdated) {
        if (lastUpdated != null) {
            updatedText.setVisibility(View.VISIBLE);
            updatedText.setText(lastUpdated);
        } else {
            updatedText.setVisibility(View.GONE);
        }
    }
    
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        refreshListener = onRefreshListener;
    }
    
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // Only stored; this view stays the ListView's actual listener and forwards every call to
        // it.
        scrollListener = l;
    }
    
    /**
     * Only the header's visibility changes; it remains in the list as position 0.
     */
    public void setPullRefreshEnable(boolean enable) {
        pullEnabled = enable;
        if (!pullEnabled) {
        	headerLayout.setVisibility(View.GONE);
        } else {
        	headerLayout.setVisibility(View.VISIBLE);
        }
    } 
    
    /**
     * Holds an explicit reference to the list, so it can read mRefreshState and start a refresh.
     */
    static class OnClickRefreshListener implements OnClickListener{
    	final PullToRefreshListView listView;
    	OnClickRefreshListener(PullToRefreshListView view){
    		listView = view;
    	}
		@Override
		public void onClick(View v) {
			if(listView.mRefreshState != REFRESHING){
				listView.setRefreshingState();
				listView.notifyRefresh();
			}
		}
    }
}
