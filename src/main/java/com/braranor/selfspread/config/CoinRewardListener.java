/*
 * Adds a coin reward callback, with a status flag and amount, to the money reward callback.
 */
package com.braranor.selfspread.config;

public interface CoinRewardListener extends MoneyRewardListener {
    void onCoinReward(boolean rewardStatus, double reward);
}
