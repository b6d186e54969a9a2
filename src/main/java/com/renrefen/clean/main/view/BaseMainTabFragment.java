/*
 * Base for fragments shown as MainActivity tabs. Each instance listens to EventManager from
 * onCreate to onDestroy and passes every notification to the onNotify hook. Subclasses override
 * onNotify and onTabReClick. The tabVisible flag decides the status bar font that MainActivity
 * applies.
 */
package com.renrefen.clean.main.view;

import android.content.Context;
import android.os.Bundle;

import com.renrefen.baselib.base.activity_fragment.BaseFragment;
import com.renrefen.baselib.base.activity_fragment.PresenterWrapper;
import com.renrefen.baselib.manager.EventManager;
import com.renrefen.baselib.manager.bean.NotifyMsgEntity;

import java.util.Observable;
import java.util.Observer;

/**
 * @param <P> presenter
 */
public abstract class BaseMainTabFragment<P extends PresenterWrapper> extends BaseFragment<MainActivity, P> implements Observer {

    /**
     * Starts true, so a tab asks for dark status font until setTabVisible changes it.
     */
    private boolean tabVisible = true;

    /**
     * Receives every argument EventManager posts, not only NotifyMsgEntity, so overrides must
     * check the type.
     */
    protected void onNotify(Observable o, Object arg) {

    }

    /**
     * 点击了当前 Tab
     *
     * @param type
     */
    public void onTabReClick(int type) {
    }



    public void setTabVisible(boolean tabVisible) {
        this.tabVisible = tabVisible;
    }

    /**
     * MainActivity.isDarkStatusFont returns this value for the open tab.
     */
    public boolean isDarkStatusFont() {
        return tabVisible;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        EventManager.getInstance().addObserver(this);
    }


    @Override
    public void onDestroy() {
        EventManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public final void update(Observable o, Object arg) {
        onNotify(o, arg);
        if (arg instanceof NotifyMsgEntity) {

        }
    }
}
