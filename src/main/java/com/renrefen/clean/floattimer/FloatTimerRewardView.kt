/*
 * Renders a floating coin-reward badge that sits against one screen edge, shows login or coin
 * text, and slides in or out horizontally. initView must run first: it inflates the layout, binds
 * the lateinit views and sets the flag that playSlideAnimation checks. onMeasure derives a margin
 * and a slide ratio from the measured sizes. animateSlide records which side the badge is on and
 * uses the ratio to build its translation, and every dispatchDraw then reapplies that side's mask,
 * background and margins. Slide progress reaches callers through AnimationStateListener, via an
 * adapter that tags each event with the from and to flags.
 */
package com.renrefen.clean.floattimer

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.TextView

import com.renrefen.baselib.base.view.FrameLayoutWrapper
import com.renrefen.business.clicks.DensityUtils
import com.renrefen.clean.R
import com.renrefen.clean.floattimer.presenter.FloatTimerRewardPresenter
import kotlin.math.max

class FloatTimerRewardView(context: Context, attrs: AttributeSet?) : FrameLayoutWrapper<FloatTimerRewardPresenter>(context, attrs) {
    /**
     * Set only at the end of initView. Until then the lateinit views are unassigned, and
     * playSlideAnimation returns without animating.
     */
    private var initialized = false
    private lateinit var makeGoldAnimContainer: View
    private lateinit var leftMaskView: View
    private lateinit var rightMaskView: View
    private lateinit var loginMakeGoldText: TextView
    private lateinit var goldText: TextView
    private lateinit var backgroundContainer: View
    /**
     * Horizontal margin for the gold container on the side of the visible mask. onMeasure computes
     * it, and it stays 0 until the first measure.
     */
    private var maskMargin = 0
    private var maskRatio = 0f
    private val viewCache = hashMapOf<Int, View>()
    /**
     * True when the badge is on the left edge. animateSlide writes it, and updateMaskLayout reads
     * it on every draw.
     */
    private var leftSide = true
    private var makeGoldContainer: View? = null

    /**
     * Runs from dispatchDraw, so each frame reflects leftSide: only the mask on the badge's own
     * side is shown, and the background switches to the drawable for that side.
     */
    private fun updateMaskLayout() {
        if (leftSide) {
            leftMaskView.visibility = View.VISIBLE
            rightMaskView.visibility = View.GONE
            backgroundContainer.setBackgroundResource(R.drawable.shape_rectangle_black_right_28)
        } else {
            leftMaskView.visibility = View.GONE
            rightMaskView.visibility = View.VISIBLE
            backgroundContainer.setBackgroundResource(R.drawable.shape_rectangle_black_left_28)
        }
        makeGoldContainer?.let { safeMakeGoldContainer ->
            safeMakeGoldContainer.layoutParams?.let { p ->
                if (p is FrameLayout.LayoutParams) {
                    val newLeftMargin = if (leftSide) maskMargin else 0
                    val newRightMargin = if (leftSide) 0 else maskMargin
                    // Reassigns layoutParams only when a margin actually changes, because setting
                    // them requests a new layout; doing that on every draw would request layout on
                    // every frame.
                    if (p.leftMargin != newLeftMargin || p.rightMargin != newRightMargin) {
                        p.leftMargin = newLeftMargin
                        p.rightMargin = newRightMargin
                        safeMakeGoldContainer.layoutParams = p
                    }
                }
            }
        }
    }

    /**
     * A logged-in user sees the credited amount on the first and last round of a group, and the
     * next-round amount in between. For example, with groupNum 5, rounds 1 and 5 show the credited
     * text and rounds 2 to 4 show the next-round text. A logged-out user sees a login prompt with
     * currentToAccountGold.
     */
    fun updateGoldText(haveLogged: Boolean, currentToAccountGold: Int, currentCycleGold : Int, realCurrentNum: Int, groupNum: Int) {
        if (haveLogged) {
            loginMakeGoldText.visibility = View.GONE
            if (realCurrentNum == 1 || realCurrentNum == groupNum) {
                goldText.visibility = View.VISIBLE
                goldText.text = "${currentToAccountGold}金币已到账"
            } else {
                loginMakeGoldText.visibility = View.VISIBLE
                goldText.visibility = View.VISIBLE
                loginMakeGoldText.text = "下一圈可得"
                goldText.text = "${currentCycleGold}金币"
            }
        } else {
            loginMakeGoldText.visibility = View.VISIBLE
            goldText.visibility = View.VISIBLE
            loginMakeGoldText.text = "登录即送"
            goldText.text = "${currentToAccountGold}金币"
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Centres an 18dp band vertically. For example, a view 60px tall at density 2 gives (60 -
        // 36) / 2 = 12px.
        maskMargin = (measuredHeight - DensityUtils.dp2px(18)) / 2
        val maskWidth = leftMaskView.measuredWidth
        val maxMaskWidth = max(maskWidth, findCachedView(R.id.view_right_mask).measuredWidth)
        // 遮罩宽度占整个控件宽度的比例，用作滑动动画的偏移
        maskRatio = maxMaskWidth * 1f / measuredWidth
    }

    /**
     * Slides the badge out from its current side with zero duration (to = false), leaving the mask
     * strip on screen. Does nothing before initView.
     */
    fun playSlideAnimation(listener: AnimationStateListener?) {
        if (!initialized) {
            return
        }

        animateSlide(leftSide, false, listener, 0L)
    }

    /**
     * Looks each id up once and then reuses the view, which matters because onMeasure calls this
     * on every measure pass.
     */
    fun findCachedView(id: Int): View {
        return viewCache[id] ?: findViewById<View>(id).also { viewCache[id] = it }
    }

    @JvmOverloads
    fun animateSlide(from: Boolean, to: Boolean, listener: AnimationStateListener? = null, animTime: Long = 1000) {
        leftSide = from
        val fromX: Float
        val toX: Float
        if (from && to) {
            fromX = -1f + maskRatio
            toX = 0f
        } else if (from && !to) {
            fromX = 0f
            toX = -1f + maskRatio
        } else if (!from && to) {
            fromX = 1f - maskRatio
            toX = 0f
        } else {
            fromX = 0f
            toX = 1f - maskRatio
        }
        val animation = TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
                Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f)
        animation.duration = animTime
        animation.interpolator = DecelerateInterpolator()
        animation.setAnimationListener(AnimationCallbackAdapter(listener, from, to))

        // Cancels any slide still running, so the new one starts from its own fromX.
        makeGoldAnimContainer.clearAnimation()

        makeGoldAnimContainer.startAnimation(animation)
    }

    override fun dispatchDraw(canvas: Canvas) {
        updateMaskLayout()

        super.dispatchDraw(canvas)
    }

    override fun initData() {

    }

    override fun initView() {
        inflater.inflate(R.layout.view_float_timer_reward, this, true)
        makeGoldContainer = findViewById(R.id.make_gold_container)
        loginMakeGoldText = findViewById(R.id.tv_login_make_gold)
        goldText = findViewById(R.id.tv_gold)
        makeGoldAnimContainer = findViewById(R.id.fl_make_gold_anim)
        leftMaskView = findViewById(R.id.view_left_mask)
        rightMaskView = findViewById(R.id.view_right_mask)
        backgroundContainer = findViewById(R.id.background_container)
        initialized = true
    }

    override fun initListener() {
    }

    interface AnimationStateListener {
        fun onSlideStart(animation: Animation?, from: Boolean, to: Boolean)
        fun onSlideEnd(animation: Animation?, from: Boolean, to: Boolean)
        fun onSlideRepeat(animation: Animation?, from: Boolean, to: Boolean)
    }

    /**
     * Captures from and to when created, so each forwarded event tells the listener which slide
     * fired. A null listener turns every callback into a no-op.
     */
    internal class AnimationCallbackAdapter(private val callback: AnimationStateListener?,
                                            private val from: Boolean, private val to: Boolean) : Animation.AnimationListener {

        override fun onAnimationEnd(p0: Animation?) {
            callback?.onSlideEnd(p0, from, to)
        }

        override fun onAnimationRepeat(p0: Animation?) {
            callback?.onSlideRepeat(p0, from, to)
        }

        override fun onAnimationStart(p0: Animation?) {
            callback?.onSlideStart(p0, from, to)
        }
    }
}
