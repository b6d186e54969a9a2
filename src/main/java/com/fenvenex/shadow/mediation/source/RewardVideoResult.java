package com.fenvenex.shadow.mediation.source;

public class RewardVideoResult {
    private final boolean rewarded;

    public RewardVideoResult(boolean rewarded) {
        this.rewarded = rewarded;
    }

    /**
     * Whether the user earned the reward before closing the video.
     */
    public boolean isRewarded() {
        return rewarded;
    }
}
