/*
 * Hosts the chat-clean flow and switches between three fragments in one container. It reads the
 * clean type from the intent and builds a ChatCleanRepository from it. The list, work and detail
 * fragments all reach that repository through getRepository, and onDestroy clears it. The list
 * page is added only after the storage permission is granted, and it never goes on the back stack.
 * The cleaning and detail pages are pushed on top of it, and returnToList tears them down again.
 * Back presses first ask any BackHandler fragment and finish the activity if none of them takes
 * the press.
 */
package com.renrefen.clean.clean.chatclean.view;

import com.renrefen.baselib.base.activity_fragment.PresenterWrapper;
import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.renrefen.baselib.base.activity_fragment.BaseActivity;
import com.renrefen.baselib.permission.PermissionCallback;
import com.renrefen.baselib.permission.PermissionManager;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.R;
import com.renrefen.clean.clean.ActivityHelper;
import com.renrefen.clean.clean.chatclean.b.ChatCleanView;
import com.renrefen.clean.clean.chatclean.c.ChatCleanRepository;
import com.renrefen.clean.clean.garbage.optimize.CleanCmpActivity;
import com.renrefen.clean.common.navigation.ActivityNavigator;
import com.tellelix.tracker.TrackMethodHook;

import java.util.List;

/**
 * 微信清理页面
 */
public class ChatCleanActivity extends BaseActivity<PresenterWrapper> implements PermissionCallback, ChatCleanView, ChatCleanView.ItemListener {

    /**
     * The top-bar title; setTitleText replaces it when a fragment becomes visible.
     */
    private TextView leftText;

    /**
     * Clean type taken from the intent. It is given to the repository and to the list and work
     * fragments.
     */
    private int cleanType;

    private ChatCleanRepository repository;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wechat_clean;
    }

    @Override
    protected void initView(Bundle bundle) {
        if (getIntent() != null) {
            // A missing extra gives 10001; with no intent at all the field stays 0.
            cleanType = getIntent().getIntExtra("clean_type", 10001);
        }
        leftText = findView(R.id.tv_left);
        // The list page only appears from onGranted, so until the permission is granted the
        // container stays empty.
        PermissionManager.getInstance().requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, this);
    }

    @Override
    public void setStatusBarColor(Integer color, boolean shouldTint, boolean fullScreen) {
        // The arguments are ignored: the colour is always _1F80EC, with tinting on and full screen
        // off.
        super.setStatusBarColor(getResources().getColor(R.color._1F80EC), true, false);
    }

    @Override
    public void setTitleText(String title) {
        // Empty titles are skipped, so the previous title stays on screen.
        if (ObjectUtils.isEmptyString(title)) {
            return;
        }
        leftText.setText(title);
    }

    @Override
    public void onGranted() {
        showChatList();
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onDenied() {

    }

    @Override
    protected void initData(Bundle bundle) {
        ActivityHelper.bindTopBar(this, getResources().getString(R.string.chat_clean_label), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackMethodHook.onClick(v);
                handleBack();
            }
        });
        // The repository uses cleanType, so it gets the intent's value only if initView has
        // already run.
        repository = new ChatCleanRepository(cleanType);
    }

    /**
     * 显示聊天文件列表页面
     */
    private void showChatList() {
        // Added without a back stack entry, so it is the base page; pressing back while only this
        // page is shown finishes the activity.
        showFragment(ChatListFragment.newInstance(cleanType), "ChatListFragment", false);
    }

    @Override
    protected void initTitleBar() {
        super.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark), true, false);
    }

    /**
     * 处理返回键点击逻辑
     */
    private void handleBack() {
        // No back stack entries means only the list is showing. Otherwise each fragment that is a
        // BackHandler gets the press, and the first one returning true stops the search. For
        // example, with the detail page open, ChatDetailFragment returns true after calling
        // returnToList.
        if (getSupportFragmentManager().getBackStackEntryCount() < 1) {
            finish();
            return;
        }
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (ObjectUtils.isEmpty(fragments)) {
            finish();
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment instanceof ChatCleanView.BackHandler) {
                ChatCleanView.BackHandler backHandler = (ChatCleanView.BackHandler) fragment;
                if (backHandler.handleBack()) return;
            }
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public ChatCleanRepository getRepository() {
        return this.repository;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("ChatCleanActivity", "onDestroy");
        // Runs after super.onDestroy and frees the data that the fragments shared.
        repository.clear();
    }

    /**
     * Shortcut that always adds to the back stack; it is used for the work and detail pages.
     */
    private void showFragment(Fragment fragment, String tag) {
        showFragment(fragment, tag, true);
    }

    private void showFragment(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentManager manager = getSupportFragmentManager();
        // Does nothing if this instance or another fragment with the same tag is already added. A
        // second startCleaning call finds "ChatWorkFragment" and returns, unless returnToList has
        // removed it in the meantime.
        if (fragment.isAdded()) return;
        Fragment existFragment = manager.findFragmentByTag(tag);
        if (existFragment != null) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.frame_container, fragment, tag);
        if (addToBackStack) transaction.addToBackStack(null);
        // Hides every fragment that is already present, so only the new one is visible. The new
        // fragment is not in this list yet because the transaction is still uncommitted.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (!ObjectUtils.isEmpty(fragments)) {
            for (Fragment fragment1 : fragments) {
                if (fragment1 != null) transaction.hide(fragment1);
            }
        }
        // Lets the commit go through even after the state has been saved; the change may then be
        // lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void showCleanResult(String cacheSize) {
        // Opens the result page with the formatted cleaned size in its title, then finishes so
        // that back does not return to this flow.
        ActivityNavigator.openCleanCmp(this, new CleanCmpActivity.CmpTopTipsBean(getString(R.string.chat_clean_result_title, cacheSize),
                getString(R.string.chat_clean_result_desc), R.drawable.chat_clean_trash, getString(R.string.clear_cmp_title),
                getString(R.string.chat_clean_result_more_func), 105, 102));
        finish();
    }

    @Override
    protected boolean shouldTintStatusBar() {
        return true;
    }

    @Override
    public void exitClean() {
        finish();
    }

    @Override
    public void startCleaning() {
        showFragment(ChatWorkFragment.newInstance(cleanType), "ChatWorkFragment");
    }

    @Override
    public void returnToList() {
        // popBackStack is queued rather than run at once, so getFragments may still hold the work
        // or detail pages. The transaction below shows the list fragment and removes every other
        // fragment.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (ObjectUtils.isEmpty(fragments)) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment instanceof ChatListFragment) {
                transaction.show(fragment);
            } else if (fragment != null) {
                transaction.remove(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void showDetail(int index) {
        // The index comes from the tapped list item and becomes the detail page's "file_type"
        // argument.
        showFragment(ChatDetailFragment.newInstance(index), "ChatDetailFragment");
    }
}
