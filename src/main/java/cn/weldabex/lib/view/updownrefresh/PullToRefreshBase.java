/*
 * Stacks a pull-down header, the subclass's content view and a pull-up footer in a vertical
 * LinearLayout, and drives both ends from touch. The header and footer start at zero height. A
 * drag past the touch slop at the top or bottom of the content is intercepted and grows the
 * matching end by the finger distance divided by the drag resistance. A release beyond the trigger
 * height starts refreshing or loading and calls the listener, after which the caller must call the
 * matching complete method to collapse that end. headerState and footerState choose the hint text
 * and spinner.
 */
package cn.weldabex.lib.view.updownrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.weldabex.lib.StringIds;

/**
 * 上下拉刷新的基类：上面是下拉刷新的头，中间是可刷新的控件，下面是上拉加载的尾。
 * 头、尾的高度跟着手指变化，超过触发高度松开即开始刷新/加载，完成后由调用者通知收起。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * 刷新的监听器
	 */
	public interface OnRefreshListener {
		/** 下拉刷新 */
		void onPullDownToRefresh(PullToRefreshBase refreshView);

		/** 上拉加载更多 */
		void onPullUpToRefresh(PullToRefreshBase refreshView);
	}

	/**
	 * These states are shared by header and footer; only the footer is ever set to STATE_NO_MORE.
	 */
	static final int STATE_RESET = 0;
	static final int STATE_PULL = 1;
	static final int STATE_RELEASE = 2;
	static final int STATE_REFRESHING = 3;
	static final int STATE_NO_MORE = 4;

	/** 拉动的阻力，手指移动的距离除以它是头、尾伸出的高度 */
	private static final float OFFSET_RADIO = 2.5f;

	/**
	 * Which end the current gesture drives; checkPullMode fixes it once per gesture, and down, up
	 * and cancel clear it.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	T refreshableView;
	private LinearLayout headerLayout;
	private ProgressBar headerProgress;
	private TextView headerHintView;
	private TextView headerTimeView;
	private LinearLayout footerLayout;
	private ProgressBar footerProgress;
	private TextView footerHintView;

	int headerState = STATE_RESET;
	int footerState = STATE_RESET;
	private boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled = false;
	private boolean scrollLoadEnabled = false;
	/**
	 * While false, startLoading does nothing, and dragging the footer changes its height but not
	 * its state.
	 */
	boolean hasMoreData = true;
	private OnRefreshListener refreshListener;

	private final int touchSlop;
	/**
	 * 60 dp in pixels. A header or footer taller than this on release starts refreshing or
	 * loading, and it is held at this height for the whole run.
	 */
	private final int triggerHeight;
	/**
	 * Y of the previous touch event; each move step is measured from it.
	 */
	private float lastMotionY = -1;
	private int pullMode = PULL_NONE;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		triggerHeight = (int) (60 * getResources().getDisplayMetrics().density);

		headerLayout = new LinearLayout(context);
		headerLayout.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerLayout.addView(headerProgress);
		LinearLayout headerTexts = new LinearLayout(context);
		headerTexts.setOrientation(VERTICAL);
		headerTexts.setGravity(Gravity.CENTER_HORIZONTAL);
		headerHintView = new TextView(context);
		headerTimeView = new TextView(context);
		headerTimeView.setVisibility(View.GONE);
		headerTexts.addView(headerHintView);
		headerTexts.addView(headerTimeView);
		headerLayout.addView(headerTexts);

		footerLayout = new LinearLayout(context);
		footerLayout.setGravity(Gravity.CENTER);
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerHintView = new TextView(context);
		footerLayout.addView(footerProgress);
		footerLayout.addView(footerHintView);

		// The content view is created during the base constructor, so subclass fields are not yet
		// initialised when createRefreshableView runs.
		refreshableView = createRefreshableView(context, attrs);
		// The header and footer start at zero height and the content has weight 1, so the content
		// fills whatever height the two ends leave.
		addView(headerLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(refreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footerLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		updateHeader();
		updateFooter();
	}

	/** 创建可刷新的控件 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新的控件是否已到顶部 */
	protected abstract boolean isReadyForPullDown();

	/** 可刷新的控件是否已到底部 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		this.pullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		this.pullLoadEnabled = pullLoadEnabled;
	}

	/** 滚动到底部时自动加载更多 */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		this.scrollLoadEnabled = scrollLoadEnabled;
	}

	public boolean isScrollLoadEnabled() {
		return scrollLoadEnabled;
	}

	/** false 时上拉只提示没有更多数据，不再加载；下拉刷新后恢复 */
	public void setHasMoreData(boolean hasMoreData) {
		this.hasMoreData = hasMoreData;
		// While loading, only the flag changes; onPullUpRefreshComplete reads the flag later to
		// settle the footer state.
		if (footerState != STATE_REFRESHING) {
			footerState = hasMoreData ? STATE_RESET : STATE_NO_MORE;
			updateFooter();
		}
	}

	/** 头部显示的最后更新时间 */
	public void setLastUpdatedLabel(CharSequence label) {
		if (label == null || label.length() == 0) {
			headerTimeView.setVisibility(View.GONE);
		} else {
			headerTimeView.setText(getResources().getString(StringIds.ptr_last_updated) + label);
			headerTimeView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 延时 delayMillis 后显示刷新头并回调 onPullDownToRefresh
	 */
	public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
		// startRefreshing runs on the UI thread after the delay; if a refresh is already running
		// it only reopens the header and does not call the listener again.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing();
			}
		}, delayMillis);
	}

	/** 下拉刷新完成，收起头部 */
	public void onPullDownRefreshComplete() {
		// Also runs when a drag is released below the trigger height, which simply collapses the
		// header.
		headerState = STATE_RESET;
		setHeight(headerLayout, 0);
		updateHeader();
	}

	/** 上拉加载完成，收起尾部 */
	public void onPullUpRefreshComplete() {
		// If setHasMoreData(false) was called during the load, the footer now shows the no-more
		// hint.
		footerState = hasMoreData ? STATE_RESET : STATE_NO_MORE;
		setHeight(footerLayout, 0);
		updateFooter();
	}

	void startRefreshing() {
		// A repeated request only re-expands the header, so the listener is called once per
		// refresh.
		if (headerState == STATE_REFRESHING) {
			setHeight(headerLayout, triggerHeight);
			return;
		}
		headerState = STATE_REFRESHING;
		// 下拉刷新从头开始，可以再加载更多
		setHasMoreData(true);
		setHeight(headerLayout, triggerHeight);
		updateHeader();
		if (refreshListener != null) {
			refreshListener.onPullDownToRefresh(this);
		}
	}

	void startLoading() {
		// During a load, or when there is no more data, this returns at once, so neither a drag
		// release nor a scroll to the bottom calls the listener twice.
		if (footerState == STATE_REFRESHING || !hasMoreData) {
			return;
		}
		footerState = STATE_REFRESHING;
		setHeight(footerLayout, triggerHeight);
		updateFooter();
		if (refreshListener != null) {
			refreshListener.onPullUpToRefresh(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only down and move are examined here. Once a pull mode is chosen, returning true takes
		// the rest of the gesture from the content view, which then receives a cancel.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionY = ev.getY();
			pullMode = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (pullMode == PULL_NONE) {
				checkPullMode(ev.getY());
			}
			break;
		default:
			break;
		}
		return pullMode != PULL_NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		// A down event reaches here only when no child consumed it, such as over an empty area;
		// returning true keeps the rest of the gesture coming here.
		case MotionEvent.ACTION_DOWN:
			lastMotionY = ev.getY();
			pullMode = PULL_NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pullMode == PULL_NONE) {
				checkPullMode(ev.getY());
				return true;
			}
			// Example: a 50 px finger move changes the header or footer height by 50 / 2.5 = 20
			// px.
			float deltaY = (ev.getY() - lastMotionY) / OFFSET_RADIO;
			lastMotionY = ev.getY();
			if (pullMode == PULL_DOWN) {
				// The height is clamped at 0, so dragging back past the start just closes the
				// header.
				int height = Math.max(0, (int) (headerLayout.getLayoutParams().height + deltaY));
				setHeight(headerLayout, height);
				headerState = height > triggerHeight ? STATE_RELEASE : STATE_PULL;
				updateHeader();
			} else {
				// A finger moving up gives a negative delta, so subtracting it grows the footer.
				int height = Math.max(0, (int) (footerLayout.getLayoutParams().height - deltaY));
				setHeight(footerLayout, height);
				// Without more data the footer keeps its no-more hint, and its state never reaches
				// STATE_RELEASE, so a release only collapses it.
				if (hasMoreData) {
					footerState = height > triggerHeight ? STATE_RELEASE : STATE_PULL;
					updateFooter();
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pullMode == PULL_DOWN) {
				// A pull past the trigger height starts refreshing; a shorter one collapses
				// through the complete method.
				if (headerState == STATE_RELEASE) {
					startRefreshing();
				} else {
					onPullDownRefreshComplete();
				}
			} else if (pullMode == PULL_UP) {
				if (footerState == STATE_RELEASE) {
					startLoading();
				} else {
					onPullUpRefreshComplete();
				}
			}
			pullMode = PULL_NONE;
			return true;
		default:
			// Other actions, such as second-finger events, are not consumed.
			return false;
		}
	}

	/**
	 * 手指移动超过 touchSlop 后定下拉的方向：到顶部往下拉是刷新，到底部往上拉是加载
	 */
	private void checkPullMode(float y) {
		// Until a mode is chosen lastMotionY is not updated, so the distance is measured from the
		// down position.
		float deltaY = y - lastMotionY;
		if (Math.abs(deltaY) <= touchSlop) {
			return;
		}
		// If the direction fails its conditions, the mode stays PULL_NONE and later moves keep
		// checking.
		if (deltaY > 0 && pullRefreshEnabled && headerState != STATE_REFRESHING && isReadyForPullDown()) {
			pullMode = PULL_DOWN;
		} else if (deltaY < 0 && pullLoadEnabled && footerState != STATE_REFRESHING && isReadyForPullUp()) {
			pullMode = PULL_UP;
		}
		if (pullMode != PULL_NONE) {
			// Measuring later moves from this point, not from the down position, keeps the slop
			// distance out of the header or footer height.
			lastMotionY = y;
		}
	}

	private static void setHeight(View view, int height) {
		// Relies on the view having LinearLayout.LayoutParams, as the constructor gives it;
		// setLayoutParams is skipped when the height is unchanged, which avoids a needless layout
		// pass.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		if (params.height != height) {
			params.height = height;
			view.setLayoutParams(params);
		}
	}

	private void updateHeader() {
		// The spinner shows only while refreshing; RESET and PULL share the pull-down hint.
		headerProgress.setVisibility(headerState == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		switch (headerState) {
		case STATE_RELEASE:
			headerHintView.setText(StringIds.ptr_release_refresh);
			break;
		case STATE_REFRESHING:
			headerHintView.setText(StringIds.ptr_refreshing);
			break;
		default:
			headerHintView.setText(StringIds.ptr_pull_down);
			break;
		}
	}

	private void updateFooter() {
		footerProgress.setVisibility(footerState == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		switch (footerState) {
		case STATE_RELEASE:
			footerHintView.setText(StringIds.ptr_release_load);
			break;
		case STATE_REFRESHING:
			footerHintView.setText(StringIds.ptr_loading);
			break;
		case STATE_NO_MORE:
			footerHintView.setText(StringIds.ptr_no_more);
			break;
		default:
			footerHintView.setText(StringIds.ptr_pull_up);
			break;
		}
	}
}
