// Stand-in for SmartRefreshLayout 1.x (the library is not served for android.support): wraps one content view,
// pull down at the top = refresh, pull up at the end = load more; header/footer shown only while refreshing/loading, no animations.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Lays out a content child with an optional header above and footer below, each made by a static
 * creator and shown only while the state is Refreshing or Loading. Unlike the library, nothing
 * follows the finger or animates. A pull starts a refresh or load-more only when the finger is
 * released at least 60 dp past the point where it went down.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private RefreshHeader mRefreshHeader;
    private RefreshFooter mRefreshFooter;
    private int[] mPrimaryColors;
    private boolean mPartsReady;
    private RefreshState mState = RefreshState.None;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private OnRefreshListener mOnRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;

    private final int mTouchSlop;
    private final int mTriggerDistance;
    private float mDownY;
    /** 1 = pulling down (refresh), -1 = pulling up (load more), 0 = no pull tracked. */
    private int mPulling;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupParts();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setupParts();
    }

    /** Creates header and footer from the default creators (once), hidden, above and below the content. */
    private void setupParts() {
        // The header and footer come only from the static creators, read once when the view first
        // finishes inflating or attaches, so a creator set after that is not used. A header or
        // footer declared in XML counts as content here, because only creator-made views are
        // treated as header or footer. With no creator set, this layout has no header or footer,
        // where the library falls back to its own defaults.
        if (mPartsReady) return;
        mPartsReady = true;
        if (sHeaderCreator != null) {
            mRefreshHeader = sHeaderCreator.createRefreshHeader(getContext(), this);
        }
        if (sFooterCreator != null) {
            mRefreshFooter = sFooterCreator.createRefreshFooter(getContext(), this);
        }
        if (mRefreshHeader != null) {
            View header = mRefreshHeader.getView();
            header.setVisibility(GONE);
            addView(header, 0, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (mRefreshFooter != null) {
            View footer = mRefreshFooter.getView();
            footer.setVisibility(GONE);
            addView(footer, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        applyPrimaryColors();
    }

    private void applyPrimaryColors() {
        if (mPrimaryColors == null) return;
        if (mRefreshHeader != null) mRefreshHeader.setPrimaryColors(mPrimaryColors);
        if (mRefreshFooter != null) mRefreshFooter.setPrimaryColors(mPrimaryColors);
    }

    private boolean isHeaderOrFooter(View child) {
        return (mRefreshHeader != null && child == mRefreshHeader.getView())
                || (mRefreshFooter != null && child == mRefreshFooter.getView());
    }

    // ---------------------------------------- RefreshLayout ----------------------------------------

    @Override
    public RefreshLayout setPrimaryColorsId(int... primaryColorId) {
        int[] colors = new int[primaryColorId.length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), primaryColorId[i]);
        }
        mPrimaryColors = colors;
        applyPrimaryColors();
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshState getState() {
        return mState;
    }

    /** Starts a refresh at once (no animation): state Refreshing, header shown, onRefresh called. */
    @Override
    public boolean autoRefresh() {
        if (mState != RefreshState.None || !mEnableRefresh) return false;
        startRefresh();
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // The state goes back to None and the header is hidden at once, where the library first
        // animates the header closed.
        if (mState == RefreshState.Refreshing) setState(RefreshState.None);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        // The footer is hidden as soon as this returns, with no closing animation.
        if (mState == RefreshState.Loading) setState(RefreshState.None);
        return this;
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        if (mOnRefreshListener != null) mOnRefreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        if (mOnLoadMoreListener != null) mOnLoadMoreListener.onLoadMore(this);
    }

    private void setState(RefreshState state) {
        setupParts();
        RefreshState old = mState;
        mState = state;
        if (mRefreshHeader != null) {
            mRefreshHeader.getView().setVisibility(state == RefreshState.Refreshing ? VISIBLE : GONE);
            mRefreshHeader.onStateChanged(this, old, state);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.getView().setVisibility(state == RefreshState.Loading ? VISIBLE : GONE);
            mRefreshFooter.onStateChanged(this, old, state);
        }
    }

    // ---------------------------------------- touch ----------------------------------------

    /** Whether view (or, for a ViewGroup, any visible child, recursively) can scroll in direction (-1 up, 1 down). */
    private static boolean canScroll(View view, int direction) {
        if (view.canScrollVertically(direction)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScroll(child, direction)) return true;
            }
        }
        return false;
    }

    private boolean contentCanScroll(int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isHeaderOrFooter(child) && child.getVisibility() == VISIBLE && canScroll(child, direction)) {
                return true;
            }
        }
        return false;
    }

    /** Decides from the distance moved whether a pull starts; returns true once one is tracked. */
    private boolean checkPull(float y) {
        if (mPulling == 0 && mState == RefreshState.None) {
            float dy = y - mDownY;
            if (dy > mTouchSlop && mEnableRefresh && !contentCanScroll(-1)) {
                mPulling = 1;
            } else if (dy < -mTouchSlop && mEnableLoadMore && !contentCanScroll(1)) {
                mPulling = -1;
            }
        }
        return mPulling != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkPull(ev.getY());
            default:
                return mPulling != 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch: follow it so a pull on such content works too.
                mDownY = ev.getY();
                mPulling = 0;
                return mState == RefreshState.None && (mEnableRefresh || mEnableLoadMore);
            case MotionEvent.ACTION_MOVE:
                checkPull(ev.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int pulling = mPulling;
                mPulling = 0;
                if (pulling == 0) return false;
                float dy = ev.getY() - mDownY;
                if (mState == RefreshState.None) {
                    // The pull counts only on release. At density 2, mTriggerDistance is (int)(60
                    // * 2 + 0.5) = 120 px, so a 100 px pull does nothing. The library would have
                    // moved the content with the finger and sprung it back.
                    if (pulling == 1 && dy >= mTriggerDistance) {
                        startRefresh();
                    } else if (pulling == -1 && -dy >= mTriggerDistance) {
                        startLoadMore();
                    }
                }
                return true;
            default:
                return mPulling != 0;
        }
    }

    // ---------------------------------------- measure / layout ----------------------------------------

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int barsHeight = 0;
        int maxWidth = 0;
        // header and footer first: the content gets what is left
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE || !isHeaderOrFooter(child)) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childHeightSpec = getChildMeasureSpec(heightMode == MeasureSpec.UNSPECIFIED ? heightMeasureSpec
                            : MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST),
                    verticalPadding + lp.topMargin + lp.bottomMargin, lp.height);
            child.measure(getChildMeasureSpec(widthMeasureSpec, horizontalPadding + lp.leftMargin + lp.rightMargin, lp.width),
                    childHeightSpec);
            barsHeight += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
        }
        int contentHeight = 0;
        int remaining = Math.max(0, heightSize - verticalPadding - barsHeight);
        int contentSpec = heightMode == MeasureSpec.UNSPECIFIED ? heightMeasureSpec
                : MeasureSpec.makeMeasureSpec(remaining, heightMode);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE || isHeaderOrFooter(child)) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            child.measure(getChildMeasureSpec(widthMeasureSpec, horizontalPadding + lp.leftMargin + lp.rightMargin, lp.width),
                    getChildMeasureSpec(contentSpec, lp.topMargin + lp.bottomMargin, lp.height));
            contentHeight = Math.max(contentHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
        }
        setMeasuredDimension(resolveSize(Math.max(maxWidth + horizontalPadding, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(barsHeight + contentHeight + verticalPadding, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        View header = mRefreshHeader != null ? mRefreshHeader.getView() : null;
        View footer = mRefreshFooter != null ? mRefreshFooter.getView() : null;
        if (header != null && header.getVisibility() != GONE) {
            top = layoutChild(header, left, top);
        }
        int contentBottom = top;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE || isHeaderOrFooter(child)) continue;
            contentBottom = Math.max(contentBottom, layoutChild(child, left, top));
        }
        if (footer != null && footer.getVisibility() != GONE) {
            layoutChild(footer, left, contentBottom);
        }
    }

    /** Lays the child out at (left, top) plus its margins; returns the bottom edge including its bottom margin. */
    private static int layoutChild(View child, int left, int top) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        int childTop = top + lp.topMargin;
        int childLeft = left + lp.leftMargin;
        child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        return childTop + child.getMeasuredHeight() + lp.bottomMargin;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
