/*
 * A ListView with a pull-to-refresh header and a pull-to-load-more footer. While the finger moves,
 * onTouchEvent grows the header at the top, or the footer's bottom margin at the last row, by the
 * finger travel divided by 1.8. On release it starts a refresh or a load if the pull passed its
 * threshold. A Scroller then animates the header or footer back, stepped in computeScroll. Callers
 * end these states with stopRefresh and stopLoadMore. The header and footer get state 1 past the
 * threshold, 2 while refreshing or loading, and 0 otherwise.
 */
package com.aldarex.smartlife.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.aldarex.smartlife.R;

public class XListView extends ListView implements AbsListView.OnScrollListener {
    public XListViewListener refreshListener;
    /**
     * The header height a pull must exceed to refresh, and the height the header rests at while
     * refreshing. It is 0 until it is assigned.
     */
    public int refreshHeight;
    RelativeLayout headerContent;
    private Scroller scroller;
    private TextView headerTime;
    /**
     * Tells computeScroll what the Scroller animates: 0 means the header height and 1 means the
     * footer margin.
     */
    private int scrollState;
    private boolean footerAdded = false;
    private XListViewFooter footerView;
    private boolean pullLoadEnabled;
    private boolean pullRefreshEnabled = true;
    private boolean loading;
    /**
     * The caller's listener. The list registers itself with super and forwards both scroll
     * callbacks to this listener.
     */
    private AbsListView.OnScrollListener scrollListener;
    /**
     * Total row count from the last onScroll, used to tell whether the final row is visible.
     */
    private int totalItemCount;
    private XListViewHeader headerView;

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public XListView(Context context) {
        super(context);
        initView(context);
    }

    private void updateHeaderHeight(float amount) {
        // A negative amount shrinks the header. When not refreshing, the state becomes 1 once the
        // height exceeds refreshHeight, and 0 otherwise. setSelection(0) keeps the list on its
        // first row while the header changes.
        getmHeaderView().setVisiableHeight(
                (int) amount + getmHeaderView().getVisiableHeight());

        if (pullRefreshEnabled && !refreshing) {
            if (getmHeaderView().getVisiableHeight() > refreshHeight) {
                getmHeaderView().setState(1);
            } else {
                getmHeaderView().setState(0);
            }
        }
        setSelection(0);
    }

    private void initView(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        super.setOnScrollListener(this);
        setmHeaderView(new XListViewHeader(context));
        headerContent = (RelativeLayout) getmHeaderView()
                .findViewById(R.id.xlistview_header_content);
        headerTime = (TextView) getmHeaderView().findViewById(
                R.id.xlistview_header_time);
        addHeaderView(getmHeaderView());
        footerView = new XListViewFooter(context);

        getmHeaderView().getViewTreeObserver().addOnGlobalLayoutListener(
                new HeaderLayoutListener(this));
    }

    private void updateFooterHeight(float amount) {
        int height = footerView.getBottomMargin() + (int) amount;
        if (pullLoadEnabled && !loading) {
            // The footer threshold is a bottom margin above 50, the same value onTouchEvent checks
            // before it starts a load.
            if (height > 50) {
                footerView.setState(1);
            } else {
                footerView.setState(0);
            }
        }
        footerView.setBottomMargin(height);
    }

    private void resetHeaderHeight() {
        int height = getmHeaderView().getVisiableHeight();
        if (height == 0)
            return;
        if (refreshing && height <= refreshHeight) {
            return;
        }
        // Example: while refreshing with refreshHeight 100, a height of 160 scrolls by -60 over
        // 400 ms to rest at 100, and a height of 80 is left as it is. When not refreshing, the
        // header always returns to 0.
        int finalHeight = 0;
        if (refreshing && height > refreshHeight) {
            finalHeight = refreshHeight;
        }
        scrollState = 0;
        scroller.startScroll(0, height, 0, finalHeight - height, 400);
        invalidate();
    }

    private void resetFooterHeight() {
        int bottomMargin = footerView.getBottomMargin();
        if (bottomMargin > 0) {
            scrollState = 1;
            // Shrinks the margin to 0 over 400 ms. A margin of zero or less starts no animation.
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
            invalidate();
        }
    }

    final void startLoadMore() {
        // Set before the callback, so a later release cannot start a second load until
        // stopLoadMore clears it.
        loading = true;
        footerView.setState(2);
        if (refreshListener != null)
            refreshListener.onLoadMore();
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            // Now that refreshing is false, the header collapses all the way to 0.
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
            footerView.setState(0);
        }
    }

    public void invokeOnScrolling() {
        if (scrollListener instanceof XListViewScrollListener) {
            XListViewScrollListener l = (XListViewScrollListener) scrollListener;
            l.onViewScrolled(this);
        }
    }

    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            if (scrollState == 0) {
                getmHeaderView().setVisiableHeight(scroller.getCurrY());
            } else {
                footerView.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
            invokeOnScrolling();
        }
        super.computeScroll();
    }

    public XListViewHeader getmHeaderView() {
        return headerView;
    }

    private float lastY = -1;
    public boolean refreshing = false;

    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.totalItemCount = totalItemCount;

        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // lastY is -1 after each release, so the first event of a gesture sets it even when that
        // event is not a down.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            // Handles up, cancel and any other action. At the top, a header pulled past
            // refreshHeight starts a refresh, and the header then collapses. At the last row, a
            // footer margin above 50 starts a load, and the footer collapses.
            default:
                lastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    if (pullRefreshEnabled && !refreshing
                            && getmHeaderView().getVisiableHeight() > refreshHeight) {
                        refreshing = true;
                        getmHeaderView().setState(2);
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                } else if (getLastVisiblePosition() == totalItemCount - 1) {
                    if (pullLoadEnabled && footerView.getBottomMargin() > 50 && !loading) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (refreshListener != null) {
                    refreshListener.onScrollStop();
                }
                // Dividing by 1.8 damps the pull: a 90 px move down at the top adds 50 px to the
                // header.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // An open header keeps taking moves, so an upward drag shrinks it and a downward
                // drag grows it.
                if (getFirstVisiblePosition() == 0
                        && (getmHeaderView().getVisiableHeight() > 0 || deltaY > 0.0F)) {
                    updateHeaderHeight(deltaY / 1.8F);
                    invokeOnScrolling();
                } else if (getLastVisiblePosition() == totalItemCount - 1
                        && (footerView.getBottomMargin() > 0 || deltaY < 0.0F))
                    updateFooterHeight(-deltaY / 1.8F);
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setAdapter(ListAdapter adapter) {
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView);
        }
        super.setAdapter(adapter);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        scrollListener = l;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        // Disabling hides the footer content and removes its click. Enabling clears loading, shows
        // state 0 and routes footer clicks to a FooterClickListener.
        if (!pullLoadEnabled) {
            footerView.hideContent();
            footerView.setOnClickListener(null);
        } else {
            loading = false;
            footerView.showContent();
            footerView.setState(0);
            footerView.setOnClickListener(new FooterClickListener(this));
        }
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        // INVISIBLE keeps the header content's space in the layout, unlike GONE.
        if (!pullRefreshEnabled)
            headerContent.setVisibility(INVISIBLE);
        else
            headerContent.setVisibility(VISIBLE);
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    public void setXListViewListener(XListViewListener l) {
        refreshListener = l;
    }

    public void setmHeaderView(XListViewHeader headerView) {
        this.headerView = headerView;
    }
}
