/*
 * Shows a full-screen reward dialog that can only be closed from its countdown close view. The
 * constructor sets up the views, attaches click handlers, then starts the countdown, and each step
 * depends on the one before it. The reward type decides the main button's text and icon, the coin
 * line and whether the give-up button is shown. Button presses go to the optional listener, and
 * only the close view also dismisses the dialog.
 */
package com.renrefen.clean.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.renrefen.clean.R
import com.renrefen.clean.widget.CountCloseView
import com.tellelix.tracker.TrackMethodHook
import com.tellelix.tracker.TrackerAgent

class RewardDialog(
    private val context: Context,
    /**
     * 弹窗类型
     * 1 知道了 无倍数金币
     * 2 有倍数金币
     * 3 无金币
     */
    private val rewardType: Int,
    /**
     * 关闭按钮倒计时时间
     */
    private val countTime: Int,
    /**
     * 奖励金币数
     */
    private val rewardCoin: Int
) : Dialog(context, R.style.RewardDialog) {

    interface OnRewardActionListener {
        /**
         * 双倍领取按钮点击回调
         */
        fun onDoubleClicked()

        /**
         * 放弃领取按钮点击回调
         */
        fun onGiveUpClicked()

        /**
         * 关闭按钮点击回调
         */
        fun onCloseClicked()
    }

    /**
     * Nullable; while unset, the two text buttons do nothing when tapped, and the close view still
     * dismisses the dialog.
     */
    var listener: OnRewardActionListener? = null

    private lateinit var ivLight: ImageView
    private lateinit var tvRewardCoin: TextView
    private lateinit var tvCoinDouble: TextView
    private lateinit var tvGiveUp: TextView
    private lateinit var closeView: CountCloseView


    init {
        // Must run first, because it assigns the lateinit views that bindListeners and
        // startCountdown read; reading them earlier throws UninitializedPropertyAccessException.
        setupViews()
        bindListeners()
        // Started after its click listener is set, which would make the view clickable again.
        closeView.startCountdown()
    }

    private fun setupViews() {
        val rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_reward, null)
        setContentView(rootView)
        ivLight = rootView.findViewById(R.id.iv_bg)
        tvRewardCoin = rootView.findViewById(R.id.tv_reward_coin)
        tvCoinDouble = rootView.findViewById(R.id.tv_coin_double)
        tvGiveUp = rootView.findViewById(R.id.tv_give_up)
        closeView = rootView.findViewById(R.id.close_view)

        // Set before the countdown starts in init, so the countdown uses this value.
        closeView.setCountTime(countTime)

        // Any value other than 1, 2 or 3 matches no branch, so the layout's default texts and
        // visibility stay as they are.
        when (rewardType) {
            1 -> {//知道了 无倍数金币
                tvCoinDouble.text = "我知道了"
                // Removes the button's icon, so type 1 shows plain text without the video icon
                // used by types 2 and 3.
                tvCoinDouble.setCompoundDrawables(null, null, null, null)
                // For example, a rewardCoin of 50 gives "+50金币".
                tvRewardCoin.text = "+$rewardCoin" + "金币"
                tvGiveUp.visibility = View.INVISIBLE
            }
            2 -> {//有倍数金币
                tvCoinDouble.text = "金币翻倍200%"
                // Context.getDrawable(int) needs API 21, so on older devices the button shows no
                // icon.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tvCoinDouble.setCompoundDrawablesWithIntrinsicBounds(
                        context.getDrawable(R.drawable.icon_video_subscript),
                        null,
                        null,
                        null
                    );
                }
                tvRewardCoin.text = "+$rewardCoin" + "金币"
                tvGiveUp.visibility = View.VISIBLE
                tvGiveUp.text = "放弃翻倍"
            }
            // tvRewardCoin is not set here, so it keeps the text from the layout.
            3 -> {//无金币
                tvCoinDouble.text = "看视频领金币"
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tvCoinDouble.setCompoundDrawablesWithIntrinsicBounds(
                        context.getDrawable(R.drawable.icon_video_subscript),
                        null,
                        null,
                        null
                    );
                }
                tvGiveUp.visibility = View.VISIBLE
                tvGiveUp.text = "放弃金币"
            }
        }
        // Applied after setContentView so the window fills the screen in both directions.
        val params = window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = params
        setCanceledOnTouchOutside(false)
        // Back presses and touches outside the dialog do not close it, so the close view is the
        // only built-in way out.
        setCancelable(false)

        // Posted to the view's queue, so the animation starts after the constructor has finished.
        ivLight.post(::rotateLight)
    }

    private fun bindListeners() {
        tvCoinDouble.setOnClickListener { view ->
            TrackMethodHook.onClick(view)
            listener?.onDoubleClicked()
        }

        tvGiveUp.setOnClickListener { view ->
            TrackMethodHook.onClick(view)
            listener?.onGiveUpClicked()
        }

        closeView.setOnClickListener { view ->
            TrackMethodHook.onClick(view)
            listener?.onCloseClicked()
            // Only this handler dismisses the dialog; whoever handles onDoubleClicked or
            // onGiveUpClicked must dismiss it if needed.
            dismiss()
        }
    }


    private fun rotateLight() {
        // Spins the view around its own centre, one full turn every 7 seconds at constant speed,
        // and never stops.
        val rotateAnimation = RotateAnimation(
            0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = 7000L
            interpolator = LinearInterpolator()
            repeatCount = Animation.INFINITE
        }
        ivLight.startAnimation(rotateAnimation)
    }

    override fun show() {
        super.show()
        // Reported only after super.show() returns.
        TrackerAgent.trackShow(this)
    }
}
