/*
 * Extends ListView with a pull-down header for refresh and a footer for loading more. Touch events
 * go to handleTouchDown, handleTouchMove and handleTouchUp, which move pullStatus between
 * PULL_To_REFRESH, RELEASE_To_REFRESH, REFRESHING and DONE. setPullStatus updates the header views
 * and the header's top padding. firstVisibleItem, from onScroll, lets a pull begin only when the
 * list is at the top. A footer click moves the status to LOADING, and both triggers call the
 * listener, whose presence also enables touch handling.
 */
package com.albeno.yowo.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albeno.yowo.R;

public class MyPullRefreshListView extends ListView implements View.OnClickListener, AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * While the status is REFRESHING or LOADING, move events are ignored and release events change
     * nothing.
     */
    enum PullStatus {
        RELEASE_To_REFRESH,
        PULL_To_REFRESH,
        REFRESHING,
        DONE,
        LOADING
    }

    enum RefreshType {
        Refresh,
        LoadMore
    }

    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    /**
     * Set only by setOnRefreshListener; until then onTouchEvent skips the pull logic and behaves
     * like a plain list.
     */
    private boolean refreshEnabled;
    /**
     * True from the moment a gesture is seen with the first item at the top until the finger
     * lifts.
     */
    private boolean isPulling;
    /**
     * Marks a move from RELEASE back to PULL, so the arrow plays rotateDown only in that case.
     */
    private boolean arrowFlipped;

    private View headerView;
    private TextView headerTipText;
    private TextView headerTimeText;
    private ImageView arrowImage;
    private ProgressBar headerProgress;
    /**
     * The header is hidden by a negative top padding of this size and shown gradually by adding
     * the pull distance.
     */
    private int headerHeight;

    private View footerView;
    private TextView footerText;
    private ProgressBar footerProgress;

    private int startY;
    private int firstVisibleItem;
    /**
     * Raw downward distance in pixels needed to leave DONE; it defaults to 0, so any downward move
     * starts a pull.
     */
    private int minPullOffset;

    private OnRefreshListener refreshListener;

    private PullStatus pullStatus;
    private RefreshType refreshType;

    private Animation rotateUp;
    private Animation rotateDown;

    protected MyPullRefreshListView() {
        super(null);
    }

    /**
     * Does nothing without a listener, so the status stays as setPullStatus last left it.
     */
    private void triggerRefresh() {
        if (this.refreshListener != null) {
            this.refreshType = RefreshType.Refresh;
            this.pullStatus = PullStatus.REFRESHING;
            this.refreshListener.onRefresh();
        }
    }

    private void handleTouchDown(MotionEvent event) {
        if (this.firstVisibleItem == 0 && !this.isPulling) {
            this.startY = (int) event.getY();
            this.isPulling = true;
        }
    }

    /**
     * Updates the header views for the new status and then stores it. REFRESHING pins the header
     * at padding 30, and DONE hides it with -headerHeight. Other statuses such as LOADING are only
     * stored.
     */
    private void setPullStatus(PullStatus status) {
        switch (status) {
            case RELEASE_To_REFRESH:
                this.arrowImage.setVisibility(VISIBLE);
                this.headerTipText.setVisibility(VISIBLE);
                this.headerTimeText.setVisibility(VISIBLE);
                this.headerProgress.setVisibility(GONE);
                this.arrowImage.clearAnimation();
                this.arrowImage.startAnimation(this.rotateUp);
                this.headerTipText.setText(R.string.release_to_refresh);
                break;
            case PULL_To_REFRESH:
                this.headerProgress.setVisibility(GONE);
                this.headerTipText.setVisibility(VISIBLE);
                this.headerTimeText.setVisibility(VISIBLE);
                this.arrowImage.clearAnimation();
                this.arrowImage.setVisibility(VISIBLE);
                if (this.arrowFlipped) {
                    this.arrowImage.clearAnimation();
                    this.arrowImage.startAnimation(this.rotateDown);

                    this.arrowFlipped = false;
                }
                this.headerTipText.setText(R.string.pull_to_refresh);
                break;
            case REFRESHING:
                this.headerView.setPadding(0, 30, 0, 0);
                this.headerProgress.setVisibility(VISIBLE);
                this.headerTipText.setVisibility(GONE);
                this.headerTimeText.setVisibility(VISIBLE);
                this.arrowImage.clearAnimation();
                this.arrowImage.setVisibility(GONE);
                break;
            case DONE:
                this.headerView.setPadding(0, -this.headerHeight, 0, 0);
                this.headerProgress.setVisibility(GONE);
                this.arrowImage.clearAnimation();
                this.headerTipText.setText(R.string.pull_to_refresh);
                this.headerTimeText.setVisibility(VISIBLE);
                break;
        }
        this.pullStatus = status;
    }

    private void triggerLoadMore() {
        if (this.refreshListener != null) {
            this.refreshType = RefreshType.LoadMore;
            this.footerText.setVisibility(GONE);
            this.footerProgress.setVisibility(VISIBLE);
            this.pullStatus = PullStatus.LOADING;
            this.refreshListener.onLoadMore();
        }
    }

    /**
     * Only PULL or RELEASE statuses react. RELEASE with the finger below its start point begins a
     * refresh. PULL, or RELEASE dragged back above the start, collapses to DONE.
     */
    private void handleTouchUp(MotionEvent event) {
        int deltaHeight = ((int) event.getY()) - this.startY;
        if (!(this.pullStatus == PullStatus.REFRESHING || this.pullStatus == PullStatus.LOADING || this.pullStatus == PullStatus.DONE)) {
            if (this.pullStatus == PullStatus.PULL_To_REFRESH || (this.pullStatus == PullStatus.RELEASE_To_REFRESH && deltaHeight <= 0)) {
                setPullStatus(PullStatus.DONE);
            } else if (this.pullStatus == PullStatus.RELEASE_To_REFRESH) {
                setPullStatus(PullStatus.REFRESHING);
                triggerRefresh();
            }
        }
        this.isPulling = false;
        this.arrowFlipped = false;
    }

    /**
     * Only half the finger's travel counts, and 100 is the threshold between PULL and RELEASE.
     * From startY 300 to 520, distance is 110, so PULL becomes RELEASE and padding becomes
     * -headerHeight + 110. Dragging back to 480 gives 90, which returns to PULL with the arrow
     * flipped back. setSelection(0) keeps the list at its top during the pull.
     */
    private void handleTouchMove(MotionEvent event) {
        int currentY = (int) event.getY();
        if (!this.isPulling && this.firstVisibleItem == 0) {
            this.isPulling = true;
            this.startY = currentY;
        }
        int deltaHeight = currentY - this.startY;
        int distance = deltaHeight / 2;
        if (!(this.pullStatus == PullStatus.REFRESHING || this.pullStatus == PullStatus.LOADING || !this.pullRefreshEnabled || !this.isPulling || deltaHeight <= 0)) {
            if (this.pullStatus == PullStatus.RELEASE_To_REFRESH) {
                setSelection(0);
                if (distance < 100) {
                    this.arrowFlipped = true;
                    setPullStatus(PullStatus.PULL_To_REFRESH);
                }
            } else if (this.pullStatus == PullStatus.PULL_To_REFRESH) {
                setSelection(0);
                if (distance > 100) {
                    this.arrowFlipped = false;
                    setPullStatus(PullStatus.RELEASE_To_REFRESH);
                }
            } else if (this.pullStatus == PullStatus.DONE && deltaHeight > this.minPullOffset) {
                setPullStatus(PullStatus.PULL_To_REFRESH);
            }
            if (this.pullStatus == PullStatus.PULL_To_REFRESH || this.pullStatus == PullStatus.RELEASE_To_REFRESH) {
                this.headerView.setPadding(0, -this.headerHeight + distance, 0, 0);
            }
        }
    }

    /**
     * Only the footer's "more" view starts loading; other ids are ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.listview_footer_more:
                triggerLoadMore();
                return;
            default:
                return;
        }
    }

    /**
     * Stored for the top-of-list test that gates the start of a pull.
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Always passes the event on to ListView, so normal scrolling still happens and the return
     * value is ListView's.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (this.refreshEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    handleTouchDown(event);
                    break;
                case MotionEvent.ACTION_UP:
                    handleTouchUp(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    handleTouchMove(event);
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        this.refreshEnabled = true;
    }

    /**
     * GONE removes the footer from layout entirely.
     */
    public void setPullLoadEnable(boolean enable) {
        this.pullLoadEnabled = enable;
        if (this.pullLoadEnabled) {
            this.footerView.setVisibility(VISIBLE);
        } else {
            this.footerView.setVisibility(GONE);
        }
    }

    /**
     * INVISIBLE keeps the header's layout space. handleTouchMove also checks the flag, so pulls
     * are ignored while it is off.
     */
    public void setPullRefreshEnable(boolean enable) {
        this.pullRefreshEnabled = enable;
        if (this.pullRefreshEnabled) {
            this.headerView.setVisibility(VISIBLE);
        } else {
            this.headerView.setVisibility(INVISIBLE);
        }
    }
}
