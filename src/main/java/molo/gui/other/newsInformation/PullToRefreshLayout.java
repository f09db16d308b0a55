/*
 * Lays out three children (a header, the pullable content and a footer) and shifts them together
 * by pullDownOffset plus pullUpOffset, so the header slides in from above or the footer from
 * below. dispatchTouchEvent tracks the drag and steps state through the values listed in the state
 * comment. On release it calls the listener's onRefresh or onLoadMore, then starts SettleAnimator,
 * which eases the offsets back through RefreshHandler. The activity calls hideHeader and
 * hideFooter after replies or a network failure. onLayout must run once before setState(0), (2) or
 * (4), which touch the progress bars.
 */
package molo.gui.other.newsInformation;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import molo.appc.R;

public class PullToRefreshLayout extends RelativeLayout {

	int state = 0;//0正常 1下拉到下限 2刷新  3上拉值下限 4加载更多5回到原位

	/**
	 * Positive while the content is pulled down; pullUpOffset is negative while it is pulled up.
	 */
	public float pullDownOffset = 0;
	
	float pullUpOffset = 0;
	/**
	 * These are only defaults; onLayout replaces both with the measured height of the first child
	 * of the header and of the footer.
	 */
	float headerThreshold = 200;
	float footerThreshold = 200;

	public float scrollSpeed = 8;
	
	private float touchDownY;
	private boolean initialized = false;

    /**
     * Pointer changes set this to -1 so that the next move only updates lastY, which avoids a jump
     * when the tracked finger changes.
     */
    private int touchState;//多点触控时置为-1，跳过下一次移动
	boolean hasTriggered = false;

	private View headerView;
	private View contentView;
	private View footerView;
	private ProgressBar headerProgress;
	private ProgressBar footerProgress;

    private float lastY;
    /**
     * Finger movement is divided by this before it is added to an offset; it is recomputed after
     * every move.
     */
    private float dampingFactor = 2;

    /**
     * Cleared when a drag in one direction crosses back past zero, so the rest of that gesture can
     * go the other way; ACTION_DOWN sets both again.
     */
    private boolean canPullDown = true;
    private boolean canPullUp = true;
	private Context context;

	/**
	 * 执行自动回滚的handler
	 */
	Handler animHandler = new RefreshHandler(this);

	// 下拉刷新和加载更多的监听器
	private PullListener listener;
	SettleAnimator animator;
	
	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		animator = new SettleAnimator(this, animHandler);
	}
	
	void setState(int state){
		this.state = state;
		switch(this.state){
		case 0:
			headerProgress.setVisibility(View.INVISIBLE);
			footerProgress.setVisibility(View.INVISIBLE);
			break;
			
		case 1:
			break;
			
		case 2:
			headerProgress.setVisibility(View.VISIBLE);
			break;
		
		case 3:
			
			break;
			
		case 4:
			footerProgress.setVisibility(View.VISIBLE);
			break;
		}
	}

    private void resetCanPull(){
        canPullDown = true;
        canPullUp = true;
    }

    public final void hideHeader() {
        if(pullDownOffset > 0){
            // An open header is closed through CloseUpHandler; otherwise state 5 is set and the
            // settle animation starts.
            CloseUpHandler closeUpHandler = new CloseUpHandler(this);
            closeUpHandler.sendEmptyMessageDelayed(0, 0);
        }else {
            setState(5);
            animator.start();
        }
    }

    public final void setPullListener(PullListener listener){
        this.listener = listener;
    }

    public final void hideFooter() {
        if(pullUpOffset < 0){
            CloseDownHandler closeDownHandler = new CloseDownHandler(this);
            closeDownHandler.sendEmptyMessageDelayed(0, 0);
        }else {
            setState(5);
            animator.start();
        }
    }

	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchDownY = ev.getY();
            lastY = touchDownY;
			// A new touch stops any running settle animation, so the finger takes over from the
			// current offsets.
			animator.stop();
			touchState = 0;
			resetCanPull();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			touchState = -1;
			break;
        case MotionEvent.ACTION_MOVE:
            if (touchState != 0) {
                touchState = 0;
            } else {

                // A pull-down starts only at the top of the content and not while loading more,
                // but once the offset is positive it continues regardless of either.
                if (pullDownOffset > 0
                    || (((Pullable) contentView).isAtTop()
                    && canPullDown && state != 4)) {
                    pullDownOffset += (ev.getY() - lastY)
                        / dampingFactor;

                    // Dragging back above the start ends the pull-down for this gesture and lets
                    // later moves continue as a pull-up.
                    if (pullDownOffset < 0) {
                        pullDownOffset = 0;
                        canPullDown = false;
                        canPullUp = true;
                    }
                    if (pullDownOffset > getMeasuredHeight())
                        pullDownOffset = getMeasuredHeight();
                    if (state == 2) {
                        // 正在刷新的时候触摸移动
                        hasTriggered = true;
                    }
                }else if (pullUpOffset < 0
                        || (((Pullable) contentView).isAtBottom()
                        && canPullUp && state != 2))
                {
                    pullUpOffset += (ev.getY() - lastY)
                            / dampingFactor;

                    if (pullUpOffset > 0) {
                        pullUpOffset = 0;
                        canPullDown = true;
                        canPullUp = false;
                    }
                    if (pullUpOffset < -getMeasuredHeight())
                        pullUpOffset = -getMeasuredHeight();
                    if (state == 4) {
                        // 正在加载的时候触摸移动
                        hasTriggered = true;
                    }
                } else
                    resetCanPull();
            }
            lastY = ev.getY();
            // 根据下拉距离改变比例
            dampingFactor = (float) (2
                    + 2 * Math.tan(Math.PI / 2 / getMeasuredHeight()
                    * (pullDownOffset + Math.abs(pullUpOffset))));
            if (pullDownOffset > 0 || pullUpOffset < 0)
                requestLayout();

            if(pullDownOffset > 0) {
                // State 5 is included so that a drag interrupting a settle drops back to 0 and can
                // then cross the threshold again.
                if(pullDownOffset <= headerThreshold
                    && (state == 1 || state == 5)) {
                    // 如果下拉距离没达到刷新的距离且当前状态是释放刷新，改变状态为下拉刷新
                    setState(0);
                }
                if(pullDownOffset >= headerThreshold
                    && state == 0) {
                    // 如果下拉距离达到刷新的距离且当前状态是原始状态，改变状态为释放刷新
                    setState(1);
                }
            } else if(pullUpOffset < 0) {
                if(-pullUpOffset <= footerThreshold
                    && (state == 3 || state == 5)) {
                    // 如果上拉距离没达到加载的距离且当前状态是释放加载，改变状态为上拉加载
                    setState(0);
                }
                if(-pullUpOffset >= footerThreshold
                    && state == 0) {
                    // 如果上拉距离达到加载的距离且当前状态是原始状态，改变状态为释放加载
                    setState(3);
                }
            }

            // Past 8 px of travel, the event handed to the children becomes ACTION_CANCEL, so list
            // rows do not register a click or long press.
            if (pullDownOffset + Math.abs(pullUpOffset) > 8) {
                // 防止下拉过程中误触发长按事件和点击事件
                ev.setAction(MotionEvent.ACTION_CANCEL);
            }

            break;
		case MotionEvent.ACTION_UP:
			// hasTriggered is set by moving during a refresh or load. It is cleared on a release
			// past the threshold, so RefreshHandler again holds the panel at the threshold.
			if (pullDownOffset > headerThreshold
                        || -pullUpOffset > footerThreshold)
                hasTriggered = false;
            // Only a release in state 1 or 3 fires the listener, and the state moves to 2 or 4
            // first, so later pulls see that a request is running.
            if(state == 1){
                setState(2);
                if (listener != null) {
                    listener.onRefresh();
                }
            } else if(state == 3){
                setState(4);
                if (listener != null) {
                    listener.onLoadMore();
                }
            }
            animator.start();
			break;

		case MotionEvent.ACTION_POINTER_UP:
			touchState = -1;
			break;
		}
		// 事件分发交给父类
		super.dispatchTouchEvent(ev);
		// Returns true for every event, so this layout always consumes the gesture while the
		// children still receive it through super.
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Log.d("Test", "Test");
		// Children are fetched only once. The order must be header, then content implementing
		// Pullable, then footer, and header and footer must each be a ViewGroup holding a
		// ProgressBar with id progressBar.
		if (!initialized) {
			// 获得子view
			headerView = getChildAt(0);
			contentView = getChildAt(1);
			footerView = getChildAt(2);
			initialized = true;
			headerProgress = (ProgressBar) headerView
					.findViewById(R.id.progressBar);
			footerProgress = (ProgressBar) footerView
            .findViewById(R.id.progressBar);
			headerThreshold = ((ViewGroup) headerView).getChildAt(0).getMeasuredHeight();
			footerThreshold = ((ViewGroup) footerView).getChildAt(0).getMeasuredHeight();
		}
		
		// 改变子控件的布局，这里直接用(pullDownOffset + pullUpOffset)作为偏移量，这样就可以不对当前状态作区分
		headerView.layout(0,
				(int) (pullDownOffset + pullUpOffset) - headerView.getMeasuredHeight(),
				headerView.getMeasuredWidth(),
				(int) (pullDownOffset + pullUpOffset));	
		
		// With pullDownOffset 150, the content top is at 150 and the header laid out just above it
		// ends there; the footer starts at the content's bottom.
		contentView.layout(0,
				(int) (pullDownOffset + pullUpOffset),
				contentView.getMeasuredWidth(),
				(int) (pullDownOffset + pullUpOffset) + contentView.getMeasuredHeight());	

		footerView.layout(0,
				(int) (pullDownOffset + pullUpOffset) + contentView.getMeasuredHeight(),
				footerView.getMeasuredWidth(),
				(int) (pullDownOffset + pullUpOffset) + contentView.getMeasuredHeight() +  footerView.getMeasuredHeight());
	}
}
