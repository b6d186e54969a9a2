/*
 * Loads server-configured banners for a set of screen locations, maps each location to its banner,
 * and shows them in a BannerControlView with a click handler. fetchBanners posts the location
 * codes, and BannerListCallback converts the server list or reports it as a failure.
 * LocationCallback then hands the listener a map with one key per requested location, with null
 * values when loading failed. reportBannerClick independently posts a clicked banner's type and
 * location.
 */
package com.renrefen.clean.global

import android.content.Context
import com.gx.easttv.core.common.utils.convert.ConvertUtils
import com.renrefen.baselib.http.HttpClientManager
import com.renrefen.baselib.http.TypedCallback
import com.renrefen.business.app.account.manager.AccountManager
import com.renrefen.business.app.callback.AchievementCallback
import com.renrefen.clean.banner.convertBanners
import com.renrefen.clean.banner.isSuccess
import com.renrefen.clean.common.bean.BannerConfig
import com.renrefen.clean.common.bean.Response
import com.renrefen.clean.common.navigation.ActivityNavigator
import com.renrefen.clean.common.serverbean.ServerBannerConfig
import com.renrefen.clean.config.ApiUrls
import com.renrefen.clean.widget.BannerControlView

object BannerControl {

    /**
     * These codes are joined with commas for the request and matched against each banner's
     * location string after integer conversion.
     */
    enum class Location private constructor(val location: Int) {
        RING_MIDDLE_LEFT(1),
        MUSIC_TOP_RIGHT(2),
        VIDEO_MIDDLE_LEFT(3),
        RING_TOP_LEFT(4),
        VIDEO_TOP_LEFT(5)
    }

    /**
     * This is the default handler showBanner uses when no listener is given. Logged-out users are
     * sent to login. Logged-in users get the url in a simple web page when the banner is an inner
     * chain, otherwise in a page without a title.
     */
    class BannerClickListener(private val mContext: Context?) : BannerControlView.BannerClickCallback {
        override fun onBannerClick(banner: BannerConfig?) {
            banner?.let {
                if (AccountManager.getInstance(mContext).isLogin) {
                    if (it.isInnerChain()) {
                        ActivityNavigator.openWebPageSimple(mContext, it.url)
                    } else {
                        ActivityNavigator.openWebPageNoTitle(mContext, it.url, true, true)
                    }
                } else {
                    ActivityNavigator.openLoginNewTask(mContext)
                }
            }
        }
    }

    private fun createClickListener(context: Context?): BannerClickListener {
        return BannerClickListener(context)
    }

    // Pairs every requested location with the first banner configured for it; all null when nothing was loaded
    private fun buildLocationMap(vararg locations: Location, banners: List<BannerConfig>? = null): Map<Location, BannerConfig?> {
        // LinkedHashMap keeps the keys in the order the locations were requested.
        val map = LinkedHashMap<Location, BannerConfig?>()
        if (banners.isNullOrEmpty()) {
            locations.forEach { map[it] = null }
        } else {
            locations.forEach { location ->
                map[location] = banners.find { ConvertUtils.toInt(it.location) == location.location }
            }
        }
        return map
    }

    @JvmOverloads
    fun showBanner(context: Context?, bannerControlView: BannerControlView?, location: Location,
                   bannerMap: Map<Location, BannerConfig?>?, listener: BannerControlView.BannerClickCallback? = null) {
        val banner = bannerMap?.get(location)
        bannerControlView?.setBanner(banner, listener ?: createClickListener(context))
    }

    /**
     * A null banner or missing fields are sent as empty strings, and the result reaches callback
     * through ReportCallback.
     */
    fun reportBannerClick(banner: BannerConfig?, callback: AchievementCallback<Any?>? = null) {
        val type = banner?.type ?: ""
        val location = banner?.location ?: ""
        val params = mutableMapOf<String, String>()
        params["type"] = type
        params["location"] = location
        HttpClientManager.getInstance().service.post(ApiUrls.clickBannerUrl, params, ReportCallback(callback))
    }

    private fun loadBanners(vararg locations: Location, callback: AchievementCallback<List<BannerConfig>>?) {
        // For example, RING_MIDDLE_LEFT and VIDEO_TOP_LEFT give "1,5".
        val locationParam = locations.map { it.location }.joinToString(",")
        val params = mutableMapOf<String, String>()
        params["location"] = locationParam
        HttpClientManager.getInstance().service.post(ApiUrls.bannerConfigUrl, params, BannerListCallback(callback))
    }

    fun fetchBanners(listener: BannerListener?, vararg locations: Location)  {
        loadBanners(*locations, callback = LocationCallback(listener, *locations))
    }

    class BannerListCallback(private val callback: AchievementCallback<List<BannerConfig>>?) : TypedCallback<Response<List<ServerBannerConfig>>>() {
        override fun onSuccess(data: Response<List<ServerBannerConfig>>?) {
            // An empty banner list counts as a failure
            if (data.isSuccess && data?.data?.size != 0) {
                callback?.onSuccess(data?.data?.convertBanners())
            } else {
                callback?.onFailure(ConvertUtils.toInt(data?.code), "")
            }
        }

        override fun onError(error: String?) {
            // Network errors are reported with the fixed code -1000 and the error text.
            callback?.onFailure(-1000, error)
        }
    }

    class LocationCallback(private val listener: BannerListener?,
                           private vararg val locations: Location) : AchievementCallback<List<BannerConfig>> {
        override fun onSuccess(banners: List<BannerConfig>?) {
            listener?.onBannersLoaded(buildLocationMap(*locations, banners = banners))
        }

        /**
         * The code and message are dropped, and the listener still receives every requested
         * location, mapped to null.
         */
        override fun onFailure(code: Int, msg: String?) {
            listener?.onBannersLoaded(buildLocationMap(*locations))
        }
    }

    class ReportCallback(private val callback: AchievementCallback<Any?>?) : TypedCallback<Response<Any>>() {
        override fun onSuccess(data: Response<Any>?) {
            if (data.isSuccess) {
                callback?.onSuccess(data?.data)
            } else {
                callback?.onFailure(ConvertUtils.toInt(data?.code), "")
            }
        }

        override fun onError(error: String?) {
            callback?.onFailure(-1000, error)
        }
    }

    interface BannerListener {
        fun onBannersLoaded(locationMap: Map<Location, BannerConfig?>)
    }
}
