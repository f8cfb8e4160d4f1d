package com.altevik.common.util;

public interface VideoEventListener {
    /**
     * Called with the reward type and amount; closing is reported separately.
     */
    void onRewardedEvent(String type, int amount);
    void onRewardedVideoAdClosedEvent();
}
