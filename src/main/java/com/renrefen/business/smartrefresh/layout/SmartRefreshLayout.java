package com.renrefen.business.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.renrefen.business.smartrefresh.layout.a.RefreshLayout;
import com.renrefen.business.smartrefresh.layout.d.OnRefreshLoadMoreListener;
import com.renrefen.business.smartrefresh.load.MusicRefreshHeader;

/**
 * 下拉刷新、上拉加载更多的布局。第一个子视图为头部（在内容之上，拉下时露出），最后一个为内容。
 * 单字母的方法名沿用调用方所写的，各自的含义见注释。
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_DURATION = 300;

    private View header;
    private View content;
    private OnRefreshLoadMoreListener listener;
    private Interpolator reboundInterpolator;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private boolean enableOverScrollDrag = true;

    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean dragging;
    /**
     * 内容的位移：正为下拉，负为上拉
     */
    private int offset;
    private boolean refreshing;
    private boolean loading;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 设置回弹动画的插值器
     */
    public SmartRefreshLayout setReboundInterpolator(Interpolator interpolator) {
        this.reboundInterpolator = interpolator;
        return this;
    }

    /**
     * 设置刷新与加载更多的监听
     */
    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 是否允许上拉加载更多
     */
    public SmartRefreshLayout setEnableLoadMore(boolean enable) {
        this.enableLoadMore = enable;
        return this;
    }

    /**
     * 是否允许下拉刷新
     */
    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        this.enableRefresh = enable;
        return this;
    }

    /**
     * 是否在列表滚到底时自动加载更多
     */
    public SmartRefreshLayout setEnableAutoLoadMore(boolean enable) {
        this.enableAutoLoadMore = enable;
        return this;
    }

    /**
     * 内容到边后是否还能越界拖动（不触发刷新或加载时）
     */
    public SmartRefreshLayout setEnableOverScrollDrag(boolean enable) {
        this.enableOverScrollDrag = enable;
        return this;
    }

    /**
     * 结束刷新，头部收回
     */
    @Override
    public void finishRefresh() {
        if (refreshing) {
            refreshing = false;
            animateTo(0);
        }
    }

    /**
     * 结束加载更多，内容回位
     */
    @Override
    public void finishLoadMore() {
        if (loading) {
            loading = false;
            animateTo(0);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findParts();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        findParts();
    }

    private void findParts() {
        int count = getChildCount();
        header = count > 1 ? getChildAt(0) : null;
        content = count > 0 ? getChildAt(count - 1) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        if (header != null) {
            header.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, innerHeight), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (content != null) {
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        if (header != null) {
            header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        }
        applyOffset();
    }

    private int headerHeight() {
        return header == null ? 0 : header.getMeasuredHeight();
    }

    private int triggerDistance() {
        int height = headerHeight();
        return height > 0 ? height : (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (content == null || refreshing || loading) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop && canDrag(dy)) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                // 手指离开时内容已滚到底：自动加载更多
                if (enableLoadMore && enableAutoLoadMore && !content.canScrollVertically(1)
                        && content.canScrollVertically(-1) && listener != null) {
                    loading = true;
                    listener.onLoadMore(this);
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    /**
     * 下拉须内容已在顶部，上拉须内容已在底部，且对应的功能打开（或允许越界拖动）
     */
    private boolean canDrag(float dy) {
        if (dy > 0) {
            return !content.canScrollVertically(-1) && (enableRefresh || enableOverScrollDrag);
        }
        return !content.canScrollVertically(1) && (enableLoadMore || enableOverScrollDrag);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                offset += (int) ((event.getY() - lastY) * DRAG_RATE);
                lastY = event.getY();
                if (offset > 0 && !enableRefresh && !enableOverScrollDrag) offset = 0;
                if (offset < 0 && !enableLoadMore && !enableOverScrollDrag) offset = 0;
                applyOffset();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                release();
                return true;
            default:
                return true;
        }
    }

    private void release() {
        if (offset >= triggerDistance() && enableRefresh) {
            refreshing = true;
            animateTo(headerHeight());
            notifyHeader(MusicRefreshHeader.STATE_REFRESHING);
            if (listener != null) {
                listener.onRefresh(this);
            }
        } else if (-offset >= triggerDistance() && enableLoadMore) {
            loading = true;
            animateTo(-triggerDistance());
            if (listener != null) {
                listener.onLoadMore(this);
            }
        } else {
            animateTo(0);
        }
    }

    private void animateTo(int target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(ANIMATION_DURATION);
        if (reboundInterpolator != null) {
            animator.setInterpolator(reboundInterpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Integer) animation.getAnimatedValue();
                applyOffset();
            }
        });
        animator.start();
    }

    private void applyOffset() {
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (header != null) {
            header.setTranslationY(Math.max(0, offset));
            if (!refreshing) {
                notifyHeader(offset >= triggerDistance() ? MusicRefreshHeader.STATE_RELEASE : MusicRefreshHeader.STATE_PULL);
            }
        }
    }

    private void notifyHeader(int state) {
        if (header instanceof MusicRefreshHeader) {
            ((MusicRefreshHeader) header).onStateChanged(state);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
