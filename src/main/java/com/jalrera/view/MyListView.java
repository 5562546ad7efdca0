package com.jalrera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh and load-more. It adds one header of its own (so adapter rows
 * start at position 1, after any headers the caller adds) and a footer. Pulling down from the top
 * past the header height and releasing calls onRefresh; tapping the footer, or scrolling a list
 * longer than the screen to its end, calls onLoadMore. The caller ends each with
 * onRefreshComplete / onLoadMoreComplete.
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

    public static interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    private OnRefreshListener onRefreshListener;
    private TextView headerText;
    private TextView footerText;
    private int refreshHeight;
    // y where the pull started, or -1 while the list is not at its top
    private float startY = -1;
    private boolean pulling;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean downRefreshFlag = true;

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) (50 * getResources().getDisplayMetrics().density);

        LinearLayout header = new LinearLayout(context);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        header.addView(headerText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setMinHeight(refreshHeight);
        footerText.setOnClickListener(this);
        footer.addView(footerText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);
        updateFooterText();

        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * true shows the load-more footer (the default); false hides it and turns load-more off.
     */
    public void setDownRefreshFlag(boolean downRefreshFlag) {
        this.downRefreshFlag = downRefreshFlag;
        footerText.setVisibility(downRefreshFlag ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the footer text for the current load-more state.
     */
    public void updateFooterText() {
        footerText.setText(loadingMore ? "正在加载..." : "点击加载更多");
    }

    public void onRefreshComplete() {
        refreshing = false;
        setHeaderHeight(0);
    }

    public void onLoadMoreComplete() {
        loadingMore = false;
        updateFooterText();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            startY = isAtTop() ? ev.getY() : -1;
            break;
        case MotionEvent.ACTION_MOVE:
            if (refreshing) {
                break;
            }
            if (startY < 0) {
                if (isAtTop()) {
                    startY = ev.getY();
                }
                break;
            }
            int height = (int) ((ev.getY() - startY) / 2);
            if (height > 0) {
                pulling = true;
                setHeaderHeight(height);
                headerText.setText(height >= refreshHeight ? "松开刷新" : "下拉刷新");
            } else {
                if (pulling) {
                    pulling = false;
                    setHeaderHeight(0);
                }
                if (!isAtTop()) {
                    startY = -1;
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (pulling) {
                pulling = false;
                if (headerText.getLayoutParams().height >= refreshHeight && onRefreshListener != null) {
                    refreshing = true;
                    setHeaderHeight(refreshHeight);
                    headerText.setText("正在刷新...");
                    onRefreshListener.onRefresh();
                } else {
                    setHeaderHeight(0);
                }
            }
            startY = -1;
            break;
        default:
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        loadMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // only a list longer than the screen loads more by scrolling; a short one by the footer
        if (scrollState == SCROLL_STATE_IDLE && getFirstVisiblePosition() > 0
                && getLastVisiblePosition() == getCount() - 1) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private void loadMore() {
        if (!downRefreshFlag || loadingMore || refreshing || onRefreshListener == null) {
            return;
        }
        loadingMore = true;
        updateFooterText();
        onRefreshListener.onLoadMore();
    }

    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private void setHeaderHeight(int height) {
        headerText.getLayoutParams().height = height;
        headerText.requestLayout();
    }
}
