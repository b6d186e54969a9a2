/*
 * Binds each BoostAppProfile to an item_clean_ranking row, setting the app name and an icon looked
 * up by package name. With usage-stats permission, the size text shows getLastUsedTime formatted
 * by StorageUtils.formatSize and the lock icon is hidden. Without it, the row shows a prompt
 * string and the lock icon.
 */
package com.renrefen.clean.common.ranking;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrefen.baselib.AppContext;
import com.renrefen.clean.R;
import com.renrefen.clean.cleaner.boost.BoostAppProfile;
import com.renrefen.clean.clean.garbage.GarbageUtils;
import com.renrefen.clean.util.StorageUtils;

import java.util.List;

public class CleanRankingAdapter extends BaseQuickAdapter<BoostAppProfile, BaseViewHolder> {

    /**
     * Application context from AppContext, used for the permission check and for the string
     * lookup.
     */
    private Context context;

    public CleanRankingAdapter(@Nullable List<BoostAppProfile> data) {
        super(R.layout.item_clean_ranking, data);
        context = AppContext.getContext();
    }

    @Override
    protected void convert(BaseViewHolder helper, BoostAppProfile item) {
        helper.setText(R.id.tv_clean_ranking_app_name, item.getAppName());
        helper.setImageDrawable(R.id.iv_app_icon, GarbageUtils.getAppIcon(AppContext.getContext(), item.getPackageName()));
        // Checked on every row bind, so a newly granted permission shows up the next time rows are
        // rebound.
        boolean hasPermission = GarbageUtils.hasUsageStatsPermission(context);
        //判断权限
        helper.setText(R.id.tv_app_size, hasPermission?StorageUtils.formatSize(item.getLastUsedTime()): context.getString(R.string.clean_ranking_see_Junk_size));
        helper.getView(R.id.iv_permission_lock).setVisibility(hasPermission ? View.GONE : View.VISIBLE);
    }
}
