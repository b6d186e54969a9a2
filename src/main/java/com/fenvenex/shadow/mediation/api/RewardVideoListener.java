package com.fenvenex.shadow.mediation.api;

import com.fenvenex.shadow.mediation.source.RewardVideoError;
import com.fenvenex.shadow.mediation.source.RewardVideoResult;

/**
 * Outcome of one reward video: onComplete once it is closed (rewarded or not), onError when none
 * could be shown.
 */
public interface RewardVideoListener {
    void onComplete(RewardVideoResult result);

    void onError(RewardVideoError error);
}
