/*
 * Draws a page indicator as five bars that rise and fall like a music equalizer, in place of a
 * plain line. Each bar's height comes from its own repeating animator, and a self-reposting task
 * redraws the view about every 16 ms while attached. onPageScrolled sets the span and the baseline
 * the bars stand on, and drawBars lays the five bars across that span. Attaching starts the
 * animators and the redraw loop, and detaching pauses them and cancels pending starts.
 */
package com.renrefen.business.magicindicator.buildins.commonnavigator.indicators

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import com.gx.easttv.core.common.utils.log.Logger
import com.renrefen.baselib.util.ObjectUtils
import com.renrefen.business.clicks.dp2px
import java.util.Random

class MusicPageIndicator(context: Context) : LinePagerIndicator(context) {
    private var indicatorRect = RectF()
    private var indicatorWidth = dp2px(3)
    private var indicatorHeight = dp2px(6)
    /**
     * Holds the delayed start tasks still pending, so pauseAnim can cancel those that have not run
     * yet.
     */
    private val mStartTasks = ArrayList<Runnable>()

    private val mInvalidateTask by lazy {
        object : Runnable {
            override fun run() {
                // Removing itself before reposting keeps at most one copy of the redraw loop
                // queued.
                removeCallbacks(this)
                invalidate()
                postDelayed(this, 16)
            }
        }
    }

    /**
     * One progress value per bar; its size sets the bar count, and drawBars reads indices 0 to 4.
     */
    private val mAnimProgressList: FloatArray by lazy {
        floatArrayOf(0f, 0f, 0f, 0f, 0f)
    }

    private val mAnimList: List<ValueAnimator> by lazy {
        val result = ArrayList<ValueAnimator>()
        mAnimProgressList.forEachIndexed { i, _ ->
            val valueAnimator = ValueAnimator.ofFloat(0.1f, 1.0f)
            valueAnimator.repeatCount = ValueAnimator.INFINITE
            valueAnimator.repeatMode = ValueAnimator.REVERSE
            valueAnimator.duration = 800
            valueAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    mAnimProgressList[i] = animation.animatedValue as Float
                }
            })
            result.add(valueAnimator)
        }
        result
    }

    /**
     * Bars are anchored at indicatorRect.bottom, set in onPageScrolled. Each top is bottom minus
     * indicatorHeight times that bar's progress; the last four bars truncate that height to a
     * whole pixel.
     */
    private fun drawBars(canvas: Canvas) {
        if (ObjectUtils.isEmpty(mAnimProgressList)) {
            return
        }
        val rect = getLineRect() ?: return

        // Worked example with rect from 0 to 100 and a bar width of 3: bar 0 spans 3 to 6, bar 1
        // spans 25.75 to 28.75, bar 2 spans 48.5 to 51.5, bar 3 spans 71.25 to 74.25 and bar 4
        // spans 94 to 97. That gives centers of 4.5, 27.25, 50, 72.75 and 95.5.
        indicatorRect.left = rect.left + indicatorWidth
        indicatorRect.top = indicatorRect.bottom - indicatorHeight * mAnimProgressList[0]
        indicatorRect.right = indicatorRect.left + indicatorWidth
        drawBar(canvas, indicatorRect)

        val leftLine = rect.centerX() - (rect.centerX() - indicatorRect.left) / 2f
        indicatorRect.left = leftLine + indicatorWidth / 4.0f - indicatorWidth / 2f
        indicatorRect.top = indicatorRect.bottom - (indicatorHeight * mAnimProgressList[1]).toInt()
        indicatorRect.right = leftLine + indicatorWidth / 4.0f + indicatorWidth / 2f
        drawBar(canvas, indicatorRect)


        val line = rect.centerX()
        indicatorRect.left = line - indicatorWidth / 2f
        indicatorRect.top = indicatorRect.bottom - (indicatorHeight * mAnimProgressList[2]).toInt()
        indicatorRect.right = line + indicatorWidth / 2f
        drawBar(canvas, indicatorRect)

        val rightLine = rect.centerX() + (rect.centerX() - rect.left - indicatorWidth) / 2f - indicatorWidth / 4.0f
        indicatorRect.right = rightLine + indicatorWidth / 2f
        indicatorRect.left = rightLine - indicatorWidth / 2f
        indicatorRect.top = indicatorRect.bottom - (indicatorHeight * mAnimProgressList[3]).toInt()

        drawBar(canvas, indicatorRect)

        indicatorRect.right = rect.right - indicatorWidth
        indicatorRect.left = indicatorRect.right - indicatorWidth
        indicatorRect.top = indicatorRect.bottom - (indicatorHeight * mAnimProgressList[4]).toInt()
        drawBar(canvas, indicatorRect)
    }

    /**
     * The circle centered on the top edge with half the bar's width as radius gives each bar a
     * rounded cap.
     */
    private fun drawBar(canvas: Canvas, rectF: RectF) {
        canvas.drawRect(rectF, paint)
        canvas.drawCircle(rectF.centerX(), rectF.top, rectF.width() / 2.0f, paint)
    }

    /**
     * Besides pausing running animators, it cancels the redraw loop and any start tasks not yet
     * run, so a later startAnim begins with nothing left queued.
     */
    private fun pauseAnim() {
        Logger.log("pauseAnim")
        mAnimList.forEach {
            if (it.isRunning) {
                it.pause()
            }
        }
        removeCallbacks(mInvalidateTask)
        mStartTasks.forEach { removeCallbacks(it) }
        mStartTasks.clear()
    }

    fun startAnim() {
        Logger.log("startAnim")
        // Pausing first keeps repeated calls from stacking extra start tasks or redraw loops.
        pauseAnim()
        val random = Random()
        mAnimList.forEach {
            val task = Runnable { it.start() }
            mStartTasks.add(task)
            // Random delays from 0 to 599 ms put the five bars out of step so they do not move in
            // unison.
            postDelayed(task, random.nextInt(600).toLong())
        }
        post(mInvalidateTask)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels)
        val rect = getLineRect() ?: return
        // The span is widened to at least the larger of minimumWidth and the current item's width,
        // growing equally on both sides. A 40 px rect with a 60 px target moves left by 10 and
        // right by 10.
        val width = Math.max(minimumWidth, getPositionData(position)?.width ?: 0)
        if (rect.width() < width) {
            val r = (width - rect.width()) / 2f
            rect.left -= r
            rect.right += r
        }
        // This baseline feeds every bar's top in drawBars; until the first scroll event it keeps
        // RectF's initial value.
        indicatorRect.bottom = rect.bottom
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAnim()
    }

    override fun onDetachedFromWindow() {
        // Pausing before super.onDetachedFromWindow stops the redraw loop and pending starts once
        // the view leaves the window.
        pauseAnim()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas?) {
        // Only the bars are drawn here; super.onDraw is not called.
        canvas?:return
        drawBars(canvas)
    }
}
