/*
 * Produces the look of the one-tap phone-number authorization screens for three SDK model types.
 * One is an AuthViewConfig made with its builder; the other two are a CmccAuthThemeConfigModel and
 * a UnicomAuthThemeConfigModel filled through setters. Every method is static and keeps no state,
 * so each call returns a new configuration. The builder method converts its positions from dp to
 * pixels with dpToPx and takes its privacy wording from buildPrivacyAgreementConfig. The two model
 * methods pass raw numbers and link their clause texts to ApiUrls.serviceUrl and
 * ApiUrls.policyUrl.
 */
package com.renrefen.clean.login.ui;

import android.content.Context;
import android.graphics.Color;

import cn.com.chinatelecom.account.sdk.AuthViewConfig;
import cn.com.chinatelecom.account.sdk.PrivacyAgreementConfig;

import com.renrefen.clean.R;
import com.renrefen.clean.config.ApiUrls;
import com.sh.sdk.shareinstall.autologin.bean.CmccAuthThemeConfigModel;
import com.sh.sdk.shareinstall.autologin.bean.UnicomAuthThemeConfigModel;

/**
 * 说明：授权界面配置
 */
public class AuthThemeConfigs {

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; for example 80 dp at density
     * 2.75 gives 220.0 + 0.5 = 220.5, which becomes 220.
     */
    public static int dpToPx(Context context, float dp) {
        final float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }


    public static AuthViewConfig buildTelecomAuthViewConfig(Context context) {
        // The last dp argument of each positioned view grows down the screen (logo 105, number
        // 200, brand 281, login button 308, other-login 376), converted for this context's
        // density; text sizes 20, 16 and 14 stay plain numbers.
        return new AuthViewConfig.Builder()
                //设置导航栏控件
                .setNavParentView(R.id.ct_account_nav_layout, Color.WHITE)//设置导航栏父控件
                .setNavGoBackView(R.id.ct_account_nav_goback, R.drawable.ct_account_auth_goback_selector)//设置导航栏返回按钮
                .setNavTitleView(R.id.ct_account_nav_title, "免密登录", Color.BLACK, 20)//设置导航栏标题

                //设置Logo控件
                .setLogoView(R.id.ct_account_app_logo, R.drawable.ic_default_head, dpToPx(context, 80), dpToPx(context, 80), false, dpToPx(context, 105))

                //设置号码显示控件
                .setDesinNumberView(R.id.ct_account_desensphone, Color.BLACK, 20, dpToPx(context, 200))

                //设置品牌标识控件
                .setBrandView(R.id.ct_account_brand_view, dpToPx(context, 281))

                //设置登录按钮控件
                .setLoginParentView(R.id.ct_account_login_btn, 0, R.drawable.ct_account_auth_loginbtn_selector, 0, 0, dpToPx(context, 308))//生成登录按钮的父View
                .setLoginBtnView(R.id.ct_account_login_text, "手机号一键登录", Color.WHITE, 16)//生成登录按钮
                .setLoginLoadingView(R.id.ct_account_login_loading, R.drawable.ct_account_login_loading_icon)//生成登录加载图片

                //设置其他登录方式控件
                .setOtherLoginView(R.id.ct_account_other_login_way, dpToPx(context, 376), "其他方式登录", R.color.ct_account_other_text_selector, 14, false)

                //设置隐私条款控件
                .setPrivacyParentView(R.id.ct_auth_privacy_layout, dpToPx(context, 20))//设置隐私条款的父控件
                .setPrivacyCheckBox(R.id.ct_auth_privacy_checkbox, R.drawable.ct_account_auth_privacy_checkbox, 0)//设置CheckBox
                .setDialogView(R.id.ct_account_dialog_layout, R.drawable.ct_account_dialog_conner_bg, 0xFF0090FF, 16)//设置协议层弹框
                .setPrivacyTextViewConfig(R.id.ct_auth_privacy_text_dynamic, R.id.ct_account_dialog_privacy_dynamic, buildPrivacyAgreementConfig())

                //设置隐私条款网页
                .setPrivacyWebviewActivity(R.id.ct_account_webview_nav_layout, R.id.ct_account_webview_nav_title)//设置隐私条款网页

                //完成构建
                .build();
    }


    private static PrivacyAgreementConfig buildPrivacyAgreementConfig() {
        PrivacyAgreementConfig config = new PrivacyAgreementConfig();

        // The $-prefixed markers stay in the text as written; the title colors and the custom
        // title and link set below belong to the agreement titles.
        config.privacyText = "登录即同意$OAT与$CAT并授权[好爸爸清理]获取本机号码";
        config.privacyTextColor = Color.BLACK;
        config.privacyTextSize = 12;
        config.operatorAgreementTitleColor = 0xFF0090FF;
        config.customAgreementTitle = "《隐私协议》";
        // The custom agreement opens ApiUrls.policyUrl, the same link used as the second clause in
        // both model methods.
        config.customAgreementLink = ApiUrls.policyUrl;
        config.customAgreementTitleColor = 0xFF0090FF;
        // The dialog wording keeps the same markers but drops the phone-number authorization
        // clause, and it is drawn larger (16 against 12).
        config.dialogPrivacyText = "登录即同意$OAT与$CAT";
        config.dialogPrivacyTextColor = Color.BLACK;
        config.dialogPrivacyTextSize = 16;
        config.dialogOperatorAgreementTitleColor = 0xFF0090FF;
        config.dialogCustomAgreementTitleColor = 0xFF0090FF;

        return config;
    }


    /**
     * CMCC 主题配置
     */
    public static CmccAuthThemeConfigModel buildCmccThemeConfig() {
        // Resources are named here by string ("ic_black_back", "ic_default_head"), not by R ids as
        // in the builder method.
        CmccAuthThemeConfigModel model = new CmccAuthThemeConfigModel();
        //导航栏布局参数
        model.setAuthNavTransparent(false);//是否透明导航栏
        model.setNavColor(0xffffffff);    //导航栏背景颜色
        model.setNavText("");             //导航栏标题内容
        model.setNavTextColor(Color.WHITE);//导航栏标题颜色
        model.setNavGoBackImgPName("ic_black_back");//返回按钮样式
        //logo布局参数
        model.setLogoHidden(false);      //true:隐藏, false: 显示
        model.setLogoWidth(70);
        model.setLogoHeight(70);
        // Every element from the logo down is given a top offset (100, 170, 230, 270, 330) with a
        // bottom offset of 0, stacking them in that order.
        model.setLogoOffsetY(100);       //距离导航栏底部偏移量
        model.setLogoOffsetY_B(0);       //距离授权页底部偏移量
        model.setLogoImgPName("ic_default_head"); //默认app图标

        //手机号码布局参数
        model.setNumberColor(0xff333333);//手机号码文字颜色
        model.setNumberSize(18);
        model.setNumFieldOffsetY(170);    //距离导航栏底部偏移量
        model.setNumFieldOffsetY_B(0); //距离授权页底部偏移量

        //slogan布局参数
        model.setSloganTextColor(0xff999999);
        model.setSloganOffsetY(230);
        model.setSloganOffsetY_B(0);

        //登录按钮布局参数
        model.setLogBtnText("手机号一键登录");
        model.setLogBtnTextColor(Color.WHITE);//登录按钮文字颜色
        model.setLogBtnOffsetY(270);     //距离导航栏底部偏移量
        model.setLogBtnOffsetY_B(0); //距离授权页底部偏移量
        //切换按钮布局参数
        model.setSwitchAccTextColor(0xff999999);
        model.setSwitchOffsetY(330);       //距离导航栏底部偏移量
        model.setSwitchOffsetY_B(0);  //距离授权页底部偏移量
        //隐私栏布局参数
        model.setPrivacyState(true);     //条款勾选框默认状态
        // The privacy bar reverses the pattern, with top offset 0 and bottom offset 30, placing it
        // from the bottom of the page by the setter comments.
        model.setPrivacyOffsetY(0);      //距离导航栏底部偏移量
        // 距离授权页底部偏移量
        model.setPrivacyOffsetY_B(30);
        // The first color is the base text, the second the clause links, per the inline note.
        model.setClauseColor(0xff666666, 0xff0085d0);//基准色，协议文字颜色
        model.setClauseOneParams("服务条款", ApiUrls.serviceUrl);
        model.setClauseTwoParams("隐私协议", ApiUrls.policyUrl);

        return model;
    }

    /**
     * UNICOM 配置
     */
    public static UnicomAuthThemeConfigModel buildUnicomThemeConfig() {
        // Unlike the Cmcc model, image setters here take both a resource name and its type,
        // "drawable".
        UnicomAuthThemeConfigModel model = new UnicomAuthThemeConfigModel();
        //导航栏布局参数
        model.setAuthNavTransparent(false);//是否透明导航栏
        model.setNavColor(0xffffffff);    //导航栏背景颜色
        model.setNavText("");             //导航栏标题内容
        model.setNavTextColor(Color.WHITE);//导航栏标题颜色
        model.setNavTextSize(15);          //字体大小，单位sp
        model.setNavGoBackImg("ic_black_back", "drawable");//返回按钮样式
        //logo布局参数
        model.setLogoHidden(false);      //true:隐藏, false: 显示
        model.setLogoWidth(70);
        model.setLogoHeight(70);
        // Top offsets stack as logo 60, number 160, slogan 200, button 250 and other text 320;
        // only the privacy bar is set from the bottom, at 20.
        model.setLogoOffsetY(60);       //距离导航栏底部偏移量
        model.setLogoImg("ic_default_head", "drawable"); //默认app图标
        //手机号码布局参数
        model.setNumberColor(0xff333333);//手机号码文字颜色
        model.setNumberSize(18);
        model.setNumFieldOffsetY(160);    //距离导航栏底部偏移量
        //slogan布局参数
        model.setSloganTextColor(0xff999999);
        model.setSloganTextSize(13);
        model.setSloganOffsetY(200);
        //登录按钮布局参数
        model.setLogBtnText("手机号一键登录");
        model.setLogBtnTextColor(Color.WHITE);//登录按钮文字颜色
        model.setLogBtnTextSize(18);//字体大小，单位sp
        model.setLogBtnOffsetY(250);     //距离导航栏底部偏移量
        //切换按钮布局参数
        model.setOtherText("其他方式登录");
        model.setOtherTextColor(0xff999999);
        model.setOtherTextSize(14);    //字体大小，单位sp
        model.setOtherTextOffsetY(320);       //距离导航栏底部偏移量
        //隐私栏布局参数
        model.setPrivacyTextView("登录即同意《中国联通认证服务条款》和《服务条款》和《隐私协议》并授权好爸爸清理获取本机号码", 12, 0xff666666, 0xff0085d0);
        // The index pairs mark character spans of the text above; 5, 18 and 25 are the positions
        // of the opening bracket of the first, second and third title.
        model.setBasePrivacy(5, 17);
        model.setCustomPrivacy(18, 23, ApiUrls.serviceUrl);
        model.setCustomPrivacyTwo(25, 30, ApiUrls.policyUrl);
        model.setPrivacyState(true);     //条款勾选框默认状态
        model.setPrivacyOffsetY_B(20);
        return model;
    }
}
