package com.renrefen.clean.main;

import android.support.v4.app.Fragment;

import com.renrefen.clean.main.view.BaseMainTabFragment;
import com.renrefen.clean.main.view.MainActivity;

/** What the tests of the main screen look at: the tab shown. */
final class MainScreen {

    private MainScreen() {
    }

    /** The tab fragment that the user sees. */
    static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f instanceof BaseMainTabFragment) {
                return f;
            }
        }
        return null;
    }
}
