// Stand-in for eu.erikw.PullToRefreshListView (library not served by any registry): a ListView that calls onRefresh when pulled down at its top.
package eu.erikw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * Only the top padding follows the pull. The library's list also shows a header with pull, release
 * and refreshing states.
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener onRefreshListener;
	private boolean refreshing;
	private float downY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		setPadding(getPaddingLeft(), 0, getPaddingRight(), getPaddingBottom());
	}

	private boolean atTop() {
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float pull = downY < 0 ? 0 : (ev.getY() - downY) / 2;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = atTop() && !refreshing ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY < 0 && atTop() && !refreshing) downY = ev.getY();
			if (pull > 0) setPadding(getPaddingLeft(), (int) pull, getPaddingRight(), getPaddingBottom());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			setPadding(getPaddingLeft(), 0, getPaddingRight(), getPaddingBottom());
			if (ev.getAction() == MotionEvent.ACTION_UP && pull > 60 * getResources().getDisplayMetrics().density && onRefreshListener != null) {
				refreshing = true;
				onRefreshListener.onRefresh();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
