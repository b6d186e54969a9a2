/*
 * Banner widget built from an inflated image view and a text view, sized in the constructor from
 * styled attributes. setBanner shows or hides the whole view from a BannerConfig, loads the image,
 * and shows either the title or a countdown. Countdown ticks run on a Handler stored as a tag on
 * the text view, so a new countdown, static text or detaching from the window cancels the pending
 * ticks. Clicks pass the config to the caller's callback and report the click. onMeasure wraps to
 * the largest child when the parent gives an AT_MOST limit.
 */
package com.renrefen.clean.widget

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.gx.easttv.core.common.utils.DensityUtils
import com.gx.easttv.core.common.utils.StringUtils2
import com.renrefen.baselib.util.ClickUtil
import com.renrefen.business.image.ImageLoader
import com.renrefen.clean.R
import com.renrefen.clean.common.bean.BannerConfig
import com.renrefen.clean.global.BannerControl
import com.renrefen.clean.report.pio.ActiveEvent
import com.renrefen.clean.report.pio.ActiveEventReporter
import com.tellelix.tracker.TrackMethodHook
import kotlin.math.max

class BannerControlView : FrameLayout {

    private val bannerImage: ImageView
    private val contentText: TextView

    /**
     * Tick length setBanner passes to startCountdown, so the countdown text updates once per
     * second.
     */
    private val minTickInterval = 1000L
    /**
     * Lower bound on the tick length: startCountdown uses the larger of this and its argument, so
     * a tick is never shorter than 16 ms.
     */
    private val stepInterval = 16L

    private var imageWidth = 0f //图片宽度
    private var imageHeight = 0f //图片高度

    private var textSize = 0f   //字体大小
    private var textWidth = 0f  //字体子控件宽度
    private var textHeight = 0f //字体子控件高度

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val contentView = LayoutInflater.from(context)
                .inflate(R.layout.view_banner_control, this)
        bannerImage = contentView.findViewById(R.id.iv_banner_image)
        contentText = contentView.findViewById(R.id.tv_banner_content)

        // attribute indices within R.styleable.BannerControlView
        val values = context.obtainStyledAttributes(attrs, R.styleable.BannerControlView, defStyleAttr, 0)
        // An unset image attribute yields 0, and setImageSize then applies 0 px as the layout
        // width or height.
        imageWidth = values.getDimension(1, 0f)
        imageHeight = values.getDimension(0, 0f)

        // The default is 11 converted by DensityUtils.toPx, and setTextSize applies it as raw
        // pixels.
        textSize = values.getDimension(2, DensityUtils.toPx(11f))
        textWidth = values.getDimension(4, 0f)
        textHeight = values.getDimension(3, 0f)

        setImageSize(imageWidth, imageHeight)
        setTextSize(textSize)
        // Width and height are applied only when positive, so when they are unset the text view
        // keeps the size given by the inflated layout.
        if (textWidth > 0) {
            setTextViewWidth(textWidth)
        }
        if (textHeight > 0) {
            setTextViewHeight(textHeight)
        }
        values.recycle()
    }

    /**
     * Builds "mm:ss", or "hh:mm:ss" when at least one hour remains, and drops the leftover
     * milliseconds. For example, 3,725,000 ms is 3725 s, which is 1 h, 2 min and 5 s, so the
     * result is "01:02:05"; 65,000 ms gives "01:05".
     */
    private fun formatTime(millis: Long): CharSequence {
        val builder = StringBuffer()
        val seconds = millis / 1000
        val hours = seconds / (60 * 60)
        if (hours > 0) {
            builder.append(String.format("%1\$02d:", hours))
        }
        val minutes: Long = (seconds % (60 * 60)) / 60
        builder.append(String.format("%1\$02d:", minutes))
        builder.append(String.format("%1\$02d", seconds % 60))
        return builder
    }

    /**
     * Float sizes are truncated to whole pixels before they are written back to the image's layout
     * params.
     */
    private fun setImageSize(width: Float, height: Float) {
        val params = bannerImage.layoutParams
        params.width = width.toInt()
        params.height = height.toInt()
        bannerImage.layoutParams = params
    }

    private fun setTextSize(size: Float) {
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    private fun setTextViewWidth(width: Float) {
        contentText.width = width.toInt()
    }

    private fun setTextViewHeight(height: Float) {
        contentText.height = height.toInt()
    }

    /**
     * Cancels any running countdown, then counts down from the given milliseconds on the Handler
     * stored in the text view's tag. The runnable subtracts one step from the captured countdown
     * and then redraws. For 5000 ms with 1000 ms steps, the text shows 00:05 at once, 00:04 a
     * second later, and so on; from the tick where the count reaches zero, it shows the fallback
     * text.
     */
    private fun startCountdown(countdown: Long, stepInterval: Long, text: String?) {
        stopCountdown(contentText)
        var countdown = countdown
        var handler = contentText.getTag(R.id.tv_countdown) as? Handler
        // When the tag holds no usable Handler, a new one is created and stored, so the stop
        // methods can find it later.
        if (StringUtils2.isEmpty(handler)) {
            handler = Handler()
            contentText.setTag(R.id.tv_countdown, handler)
        }
        val newHandler = handler ?: return
        // Because of this, asking for a step below 16 ms still ticks every 16 ms.
        val step = max(this.stepInterval, stepInterval)
        val runnable = object : Runnable {
            override fun run() {
                // Removing this runnable before posting it again keeps at most one pending copy in
                // the queue.
                newHandler.removeCallbacks(this)
                countdown -= step
                updateText()
                newHandler.postDelayed(this, step)
            }

            fun updateText() {
                contentText.text = if (countdown > 0) formatTime(countdown) else text
            }
        }
        // Shows the starting time immediately, so the first second is not blank or stale.
        runnable.updateText()
        newHandler.postDelayed(runnable, step)
    }

    /**
     * Cancels the ticks but leaves whatever text is showing.
     */
    private fun stopCountdown(view: View) {
        stopCountdown(view, null)
    }

    private fun stopCountdown(view: View?, replaceText: CharSequence?) {
        val newView = view ?: return
        val handler = newView.getTag(R.id.tv_countdown) as? Handler
        // Clears every pending callback and message on that Handler, not just the countdown
        // runnable.
        handler?.removeCallbacksAndMessages(null)
        if (replaceText != null) {
            (newView as? TextView)?.text = replaceText
        }
    }

    /**
     * Reads measured sizes, so it is meaningful only after measureChildren has run, as it does in
     * onMeasure.
     */
    private fun getMaxHeight(): Int {
        var maxHeight = 0
        for (i in 0 until childCount) {
            val height = getChildAt(i).measuredHeight
            if (maxHeight < height) {
                maxHeight = height
            }
        }
        return maxHeight
    }

    private fun getMaxWidth(): Int {
        var maxWidth = 0
        for (i in 0 until childCount) {
            val width = getChildAt(i).measuredWidth
            if (maxWidth < width) {
                maxWidth = width
            }
        }
        return maxWidth
    }

    /**
     * A null config, or one whose isShow() is false, hides the whole view.
     */
    fun setBanner(bannerConfig: BannerConfig?, bannerClickCallback: BannerClickCallback?) {
        if (bannerConfig?.isShow() == true) {
            visibility = View.VISIBLE
            val imgUrl = bannerConfig.imgUrl
            if (imgUrl.isNullOrEmpty()) {
                bannerImage.visibility = View.GONE
            } else {
                // The extension check is case-sensitive: only a lowercase ".gif" takes the GIF
                // loader.
                if (imgUrl.endsWith(".gif")) {
                    ImageLoader.loadGif(context, bannerImage, imgUrl)
                } else {
                    ImageLoader.loadImage(context, bannerImage, imgUrl)
                }
                bannerImage.visibility = View.VISIBLE
            }
            if (bannerConfig.showContent()) {
                if (bannerConfig.countdown() > 0) {
                    startCountdown(bannerConfig.countdown(), minTickInterval, bannerConfig.title)
                } else {
                    // Stops any countdown left from an earlier config, so its ticks cannot
                    // overwrite the new title.
                    stopCountdown(contentText)
                    contentText.text = bannerConfig.title
                }
                contentText.visibility = View.VISIBLE
            } else {
                contentText.visibility = View.GONE
            }
            if (bannerClickCallback != null) {
                // The config is stored as the view tag, and the click handler reads it back from
                // there.
                tag = bannerConfig
                setOnClickListener {
                    TrackMethodHook.onClick(it)
                    if (!ClickUtil.isAllowClick()) {
                        return@setOnClickListener
                    }
                    // If the tag is not a BannerConfig, the callback and the active-event report
                    // receive null. BannerControl.reportBannerClick uses the captured bannerConfig
                    // instead.
                    val config = it.tag as? BannerConfig
                    bannerClickCallback.onBannerClick(config)
                    BannerControl.reportBannerClick(bannerConfig)
                    // banner点击坑位上报
                    ActiveEventReporter.report(ActiveEvent.BANNER_CONTROL_CLICK, config?.formatActiveEventType(), config?.type ?: "", it)
                }
            }
        } else {
            visibility = View.GONE
        }
    }

    /**
     * Under an AT_MOST limit, each dimension wraps to the largest measured child, with no padding
     * added. Under EXACTLY or UNSPECIFIED, it takes the spec's size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        setMeasuredDimension(
                if (widthMode == MeasureSpec.AT_MOST) getMaxWidth() else widthSize,
                if (heightMode == MeasureSpec.AT_MOST) getMaxHeight() else heightSize
        )
    }

    override fun onDetachedFromWindow() {
        // Cancelling here stops ticks from updating the text after the view leaves the window.
        stopCountdown(contentText)
        super.onDetachedFromWindow()
    }

    interface BannerClickCallback {
        fun onBannerClick(bannerConfig: BannerConfig?)
    }
}
