/*
 * Holds the display state of one item in the permission repair list: a type code that picks its
 * icon, title and description resources, two bit flags for repaired and reward-received, and a
 * progress value. The flags are only ever set, never cleared, and the state title and icon read
 * them as three stages: not repaired, repaired but not received, and received. needsAction and the
 * badge visibility are derived from the same bits on each call.
 */
package com.renrefen.clean.permission.model;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;

import com.renrefen.clean.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 权限修复ItemBean
 */
public class PermissionListBean {
    /**
     * 权限类型；
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PermissionType {
    }

    /**
     * 201~207：悬浮窗、使用情况、存储、自启动、快捷方式、通知、通知监听
     */
    public final int type;

    /**
     * 权限标记
     * bit0：是否修复；
     * bit1：是否领取奖励；
     */
    private int stateFlags;

    /**
     * 修复进度，初始200
     */
    private int progress;

    /**
     * Passing isRepaired as true sets bit0 at once, so the item starts in the receive stage; the
     * reward bit always starts cleared.
     */
    public PermissionListBean(@PermissionType int type, boolean isRepaired) {
        this.type = type;
        //标记为已修复
        if (isRepaired) {
            markRepaired();
        }
        //初始进度
        progress = 200;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * No range check is done; any int is stored as given.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    @DrawableRes
    public int getIconRes() {
        // Unknown type codes fall back to the self-start icon.
        switch (type) {
            case 201:
                return R.drawable.permission_float;
            case 202:
                return R.drawable.permission_usage;
            case 203:
                return R.drawable.permission_storage;
            case 204:
                return R.drawable.permission_self_start;
            case 205:
                return R.drawable.permission_short_cut;
            case 206:
                return R.drawable.permission_notify;
            case 207:
                return R.drawable.permission_notification_listener;
            default:
                return R.drawable.permission_self_start;
        }
    }

    @StringRes
    public int getTitleRes() {
        // Unknown type codes fall back to the float title.
        switch (type) {
            case 201:
                return R.string.permission_repair_title_float;
            case 202:
                return R.string.permission_repair_title_usage;
            case 203:
                return R.string.permission_repair_title_storage;
            case 204:
                return R.string.permission_repair_title_start;
            case 205:
                return R.string.permission_repair_title_shortcut;
            case 206:
                return R.string.permission_repair_title_notify;
            case 207:
                return R.string.permission_repair_title_notification_listener;
            default:
                return R.string.permission_repair_title_float;
        }
    }

    @StringRes
    public int getDescRes() {
        // Unknown type codes fall back to the storage description.
        switch (type) {
            case 201:
                return R.string.permission_repair_desc_float;
            case 202:
                return R.string.permission_repair_desc_usage;
            case 203:
                return R.string.permission_repair_desc_storage;
            case 204:
                return R.string.permission_repair_desc_start;
            case 205:
                return R.string.permission_repair_desc_shortcut;
            case 206:
                return R.string.permission_repair_desc_notify;
            case 207:
                return R.string.permission_repair_desc_notification_listener;
            default:
                return R.string.permission_repair_desc_storage;
        }
    }

    public void markRepaired() {
        // OR sets bit0 and leaves bit1 untouched; for example, flags 0b10 become 0b11.
        stateFlags |= 0b1;
    }

    public void markReceived() {
        // Sets bit1 only and does not mark the item repaired, so flags 0b00 become 0b10 and
        // isRepaired stays false.
        stateFlags |= 0b10;
    }

    public boolean isRepaired() {
        return (stateFlags & 0b1) != 0;
    }

    public boolean isReceived() {
        return (stateFlags & 0b10) != 0;
    }

    @StringRes
    public int getStateTitleRes() {
        // A received flag without the repaired flag, as in 0b10, still yields the repair title.
        if (!isRepaired()) {
            return R.string.permission_repair_state_repair;
        } else if (isRepaired() && !isReceived()) {
            return R.string.permission_repair_state_receive;
        } else {
            return R.string.permission_repair_state_reward;
        }
    }

    @DrawableRes
    public int getStateIconRes() {
        if (!isRepaired()) {
            return R.drawable.permission_repair_state_repair;
        } else if (isRepaired() && !isReceived()) {
            return R.drawable.permission_repair_state_receive;
        } else {
            return R.drawable.permission_repair_state_reward;
        }
    }

    public boolean needsAction() {
        // False only when both bits are set, as in 0b11; 0b01 and 0b10 both return true.
        return !isReceived() || !isRepaired();
    }

    /**
     * 已领取奖励时隐藏badge，否则显示
     */
    public int getBadgeVisibility() {
        // Depends on bit1 alone, so 0b10 hides the badge even though isRepaired is false.
        return isReceived() ? View.GONE : View.VISIBLE;
    }
}
