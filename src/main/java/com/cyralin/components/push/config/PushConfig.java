/*
 * Process-wide singleton holding push display settings (notification on/off and icons) and the
 * token, alias and account that the business layer reads back. Setters return the same instance so
 * calls can be chained. Alias and account are never handed out blank: a blank value is replaced by
 * a hash, and getAlias/getAccount fill a blank field the first time it is read. That hash is of
 * the package name once setContext has run, so it is stable for the app. Without a context it
 * hashes a random UUID plus the current time, which gives a different value on each call.
 */
package com.cyralin.components.push.config;

import android.content.Context;

import com.my.sdk.stpush.support.utils.Utils;
import com.cyralin.components.push.R;
import com.cyralin.components.push.util.HashUtils;

import java.util.UUID;

public class PushConfig {

    private Context context;
    private boolean showNotification = true;
    private int smallIcon = R.drawable.components_ic_push;
    private boolean debugMode = false;

    private static PushConfig instance;
    private int largeIcon = R.drawable.components_ic_push;

    private String token;
    private boolean sound = true;
    private boolean vibrate = false;
    private String tag = "components_push_tag";
    private String alias;
    private String account;
    private String extra;
    private boolean silent = false;
    private boolean smallIconEnabled = true;
    private boolean messageSmallIconEnabled = true;

    private PushConfig() {
    }

    public static PushConfig getInstance() {
        if (instance == null) {
            synchronized (PushConfig.class) {
                if (instance == null) {
                    instance = new PushConfig();
                }
            }
        }
        return instance;
    }


    public PushConfig setContext(Context context) {
        this.context = context;
        return this;
    }

    public PushConfig setShowNotification(boolean isShow) {
        this.showNotification = isShow;
        return this;
    }

    public PushConfig setSmallIcon(Integer icon) {
        // null and -1 both mean use the default. For example, setSmallIcon(-1) stores
        // R.drawable.components_ic_push.
        if(icon == null || icon == -1){
            icon = R.drawable.components_ic_push;
        }
        this.smallIcon = icon;
        return this;
    }

    public PushConfig setLargeIcon(Integer icon) {
        if(icon == null || icon == -1){
            icon = R.drawable.components_ic_push;
        }
        this.largeIcon = icon;
        return this;
    }
    public PushConfig setAlias(String alias) {
        // Seed for a generated alias. The package name needs a context, so call setContext first.
        // Otherwise a random UUID with the millisecond clock appended is used.
        String temp = Utils.isEmpty(context)? UUID.randomUUID().toString()+System.currentTimeMillis():context.getPackageName();
        // A non-blank alias from the caller is stored as given and is not hashed.
        this.alias =  Utils.trimToEmptyNull(alias)? HashUtils.hash(temp):alias;
        return this;
    }

    public PushConfig setAccount(String account) {
        String temp = Utils.isEmpty(context)? UUID.randomUUID().toString()+System.currentTimeMillis():context.getPackageName();
        this.account = Utils.trimToEmptyNull(account)? HashUtils.hash(temp):account;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public int getLargeIcon() {
        return largeIcon;
    }

    public boolean isSound() {
        return sound;
    }

    public String getToken() {
        return token;
    }

    /**
     * The push business keeps the client id here once the push service has handed it back.
     */
    public PushConfig setToken(String token) {
        this.token = token;
        return this;
    }

    public boolean isSmallIconEnabled() {
        return smallIconEnabled;
    }

    public boolean isMessageSmallIconEnabled() {
        return messageSmallIconEnabled;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public String getAlias() {
        // A blank alias triggers setAlias(null), which stores a generated hash before it is
        // returned.
        if(Utils.trimToEmptyNull(alias)){
            setAlias(null);
        }
        return alias;
    }

    public String getAccount() {
        // Same lazy fill as getAlias. Before setContext, each fill hashes a fresh random seed.
        if(Utils.trimToEmptyNull(account)){
            setAccount(null);
        }
        return account;
    }

    public String getExtra() {
        return extra;
    }
}
