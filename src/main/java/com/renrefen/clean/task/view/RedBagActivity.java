/*
 * Screen that shows an unclaimed reward total and a pulsing withdraw button. initView binds the
 * views and starts the button's scale animation, which onDestroy stops again. initData asks
 * RedBagPresenter for the unclaimed bonus and reads an optional Task from the launching intent;
 * updateRewardText later adds that task's reward to a given amount. A tap on the withdraw button,
 * routed through RedBagClickListener, and the back key both open the wallet page and then close
 * this screen.
 */
package com.renrefen.clean.task.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.renrefen.baselib.base.activity_fragment.BaseActivity;
import com.renrefen.baselib.util.AppUtils;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.R;
import com.renrefen.clean.common.bean.Task;
import com.renrefen.clean.common.navigation.ActivityNavigator;
import com.renrefen.clean.config.ApiUrls;
import com.renrefen.clean.task.presenter.RedBagPresenter;
import com.renrefen.clean.widget.ScaleTextView;

@RequiresPresenter(RedBagPresenter.class)
public class RedBagActivity extends BaseActivity<RedBagPresenter> {

    private TextView newRewardView;
    private ScaleTextView withdrawView;

    private Task task;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_redbag;
    }

    @Override
    protected void initView(Bundle bundle) {
        newRewardView = (TextView) findViewById(R.id.tv_new_reward);
        withdrawView = (ScaleTextView) findViewById(R.id.tv_withdraw);
        withdrawView.startScaleAnimation();
    }

    @Override
    protected void initData(Bundle bundle) {
        getPresenter().getUnClaimedBouns();
        Intent intent = getIntent();
        if (!ObjectUtils.isNull(intent)) {
            // Without the "redbag_task" extra, task stays null and updateRewardText adds 0 for it.
            if (intent.hasExtra("redbag_task")) {
                task = intent.getParcelableExtra("redbag_task");
            }
        }
    }

    @Override
    protected void initListener() {
        withdrawView.setOnClickListener(new RedBagClickListener(this));
    }

    /**
     * Package-private so RedBagClickListener in the same package can call it. The wallet page is
     * opened first, so it starts while this screen finishes.
     */
    final void onWithdrawClick(View v) {
        reportExit();
        finish();
    }

    // Opens the web page given by ApiUrls.walletIndexUrl.
    private void reportExit() {
        ActivityNavigator.openWebPage(RedBagActivity.this, "", ApiUrls.walletIndexUrl);
    }

    /**
     * Shows the new reward together with the reward of the passed task.
     */
    public void updateRewardText(String newReward) {
        // Returns with no change if called before initView has bound the view.
        if (ObjectUtils.isNull(newRewardView)) {
            return;
        }
        long num = AppUtils.parseLong(newReward);

        // Example: newReward "30" with a task reward of "20" gives 50, and with no task it gives
        // 30.
        long finalNum = num + (ObjectUtils.isNull(task) ? 0 : AppUtils.parseLong(task.getRewardNum()));
        String finalReward = String.valueOf(finalNum);
        finalReward = ObjectUtils.format(finalReward, null);
        newRewardView.setText(finalReward);
    }

    @Override
    public void setStatusBarColor(Integer iconDark, boolean transparent, boolean replaceOther) {
        super.setStatusBarColor(Color.parseColor(""), true, false);
    }

    @Override
    protected void onDestroy() {
        // Stops the animation started in initView before the base class tears the screen down.
        withdrawView.stopScaleAnimation();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed: it opens the wallet page, finishes and returns true.
        // Every other key returns false without calling super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            reportExit();
        } else {
            return false;
        }
        finish();
        return true;
    }
}
