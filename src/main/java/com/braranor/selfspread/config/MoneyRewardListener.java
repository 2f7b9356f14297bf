/*
 * Receives a reward outcome: a status flag and the amount, which DailyTaskManager sets to 0 on
 * failure.
 */
package com.braranor.selfspread.config;

public interface MoneyRewardListener {
    void onMoneyReward(boolean rewardStatus, double reward);
}
