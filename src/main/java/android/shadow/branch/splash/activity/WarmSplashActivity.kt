/*
 * Shows a full-screen splash whose whole content view comes from a SplashPresenter, forwards the
 * activity lifecycle to that presenter, and closes itself when the presenter reports the splash is
 * done. onCreate must build and start the presenter before the other callbacks can reach it; every
 * later call goes through a null-safe reference.
 */
package android.shadow.branch.splash.activity

import android.os.Bundle
import android.os.Looper
import android.shadow.branch.splash.presenter.SplashPresenter
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.renrefen.baselib.base.activity_fragment.BaseActivity
import com.renrefen.baselib.base.activity_fragment.PresenterWrapper
import com.renrefen.clean.R

class WarmSplashActivity : BaseActivity<PresenterWrapper<*>>(), SplashPresenter.SplashView {
    private var presenter: SplashPresenter? = null

    override fun getLayoutId() = 0

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initListener() {

    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is added, so the no-title and
        // fullscreen setup runs ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
        // The activity is passed both as the context and as the SplashView that receives
        // onSplashFinish.
        presenter = SplashPresenter(this, this, 1)
        val presenterView = presenter!!.getView()
        // The presenter's view is the entire screen, so the splash background is set on it
        // directly rather than through a layout resource.
        presenterView.setBackgroundResource(R.drawable.splash_bg)
        setContentView(presenterView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))
        presenter?.start()
    }

    /**
     * Resume is forwarded before super, while pause and destroy are forwarded after super.
     */
    override fun onResume() {
        presenter?.onResume()
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    override fun finish() {
        super.finish()
        // This runs after super.finish, so the splash's own enter and exit animations replace the
        // default closing transition.
        overridePendingTransition(R.anim.anim_splash_alpha_in, R.anim.anim_splash_alpha_out)
    }

    override fun onSplashShow() {

    }

    override fun onSplashFinish() {
        // A late callback after destruction is ignored, so finish is never called on a dead
        // activity.
        if (isActivityDestroyed()) return
        // The presenter may report completion from any thread; finish is called directly on the
        // main looper and posted to the UI thread otherwise.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            finish()
        } else {
            runOnUiThread { finish() }
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true before the base onKeyUp swallows back, so the user cannot close the
        // splash early.
        if (keyCode == KeyEvent.KEYCODE_BACK) return true
        return super.onKeyUp(keyCode, event)
    }
}
