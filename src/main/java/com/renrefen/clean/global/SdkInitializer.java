/*
 * Initialises third-party SDKs on the calling thread: init only calls initImageAndGlide, which
 * sets up ShareInstall, then Shumei anti-fraud, then Glide's view tag id, then Fresco, each with
 * the application context.
 */
package com.renrefen.clean.global;

import android.app.Application;
import android.content.Context;

import com.bumptech.glide.request.target.ViewTarget;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.ishumei.smantifraud.SmAntiFraud;
import com.renrefen.business.clicks.QidManager;
import com.renrefen.business.image.config.FrescoConfigFactory;
import com.renrefen.clean.R;
import com.sh.sdk.shareinstall.ShareInstall;

/*
 * 第三方SDK初始化
 */
public class SdkInitializer {

    public static void init(Application application) {
        initImageAndGlide(application);
    }

    /**
     * 初始化ShareInstall SDK
     */
    private static void initShareInstall(Context appContext) {
        ShareInstall.getInstance().init(appContext);
    }

    /**
     * 初始化第三方SDK及图片加载
     */
    private static void initImageAndGlide(Application application) {
        Context appContext = application.getApplicationContext();

        initShareInstall(appContext);

        initShumeiAntiFraud(appContext);

        // If setting Glide's tag id throws, the stack trace is only printed, so Fresco is still
        // initialised afterwards.
        try {
            // 设置Glide使用的View tag id
            ViewTarget.setTagId(R.id.glide_tag);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Fresco.initialize(appContext, FrescoConfigFactory.create(appContext));
    }

    /**
     * 初始化数美反欺诈SDK
     */
    private static void initShumeiAntiFraud(Context context) {
        SmAntiFraud.SmOption option = new SmAntiFraud.SmOption();
        //设置产品组织
        option.setOrganization(context.getString(R.string.shumei_organization));
        // 设置此次初始化的渠道信息
        option.setChannel(QidManager.getCleanQid());
        SmAntiFraud.create(context, option);
    }

}
