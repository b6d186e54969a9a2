package com.ellefen.android.api.strategy.listener;

import com.fenvenex.shadow.base.ShadowTask;

/**
 * A strategy config request: started by onStrategyChanged, which names who gets the outcome.
 */
public interface StrategyListener extends ShadowTask {
    void onStrategyChanged(Logger callback);
}
