/*
 * Shows a short custom toast that announces a reward. It maps an integer reward type to a Chinese
 * title, inflates the toast layout and fills in the title and the amount line, then shows the
 * toast near the screen centre. The int overload turns the count into a string and always labels
 * it as gold coins. Any type not matched by a case, including GENERIC_REWARD, gets the plain
 * reward title.
 */
package com.braranor.commontools.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.braranor.commontools.R;

/**
 * 用来显示奖励提示的 Toast
 */
public class RewardToast {
    /**
     * Reward type codes accepted by showRewardToast. Several codes share one title; for example,
     * every READ_REWARD_* code produces the reading-reward title.
     */
    public static final int RED_PACKET = 10;
    public static final int READ_REWARD_40 = 40;
    public static final int READ_REWARD_41 = 41;
    public static final int READ_REWARD_42 = 42;
    public static final int READ_REWARD_43 = 43;
    public static final int SHARE_REWARD = 44;
    public static final int SEARCH_REWARD = 45;
    public static final int FAMOUS_SITE_REWARD_46 = 46;
    public static final int FAMOUS_SITE_REWARD_47 = 47;
    public static final int READ_REWARD_49 = 49;
    public static final int READ_REWARD_51 = 51;
    public static final int READ_REWARD_52 = 52;
    public static final int READ_REWARD_53 = 53;
    public static final int READ_REWARD_54 = 54;
    public static final int DISCOVERY_REWARD = 55;
    public static final int FAMOUS_SITE_REWARD_56 = 56;
    public static final int READ_REWARD_57 = 57;
    public static final int READ_REWARD_58 = 58;

    public static final int APP_TRIAL_80 = 80;
    public static final int APP_TRIAL_81 = 81;
    public static final int APP_TRIAL_82 = 82;

    /**
     * Negative codes sit outside the positive reward ranges. GENERIC_REWARD is grouped with
     * default in the switch, so it behaves exactly like an unknown code.
     */
    public static final int GENERIC_REWARD = -1;
    public static final int NOT_LOGGED_IN = -2;

    public static void showRewardToast(Context context, int rewardType, int rewardCount) {
        // String concatenation turns, for example, 30 into "30". With isGoldCoin fixed to true,
        // the amount line reads "金币+30".
        showRewardToast(context, rewardType, "" + rewardCount, true);
    }

    public static void showRewardToast(Context context, int rewardType, String rewardCount, boolean isGoldCoin) {
        String title;
        // An unlisted code such as 48 or 50 falls through to default and gets "奖励". The
        // NOT_LOGGED_IN title uses "\r\n" to break the text into two lines.
        switch (rewardType) {
            case NOT_LOGGED_IN:
                title = "未登录\r\n错过阅读奖励";
                break;
            case RED_PACKET:
                title = "幸运红包";
                break;
            case SHARE_REWARD:
                title = "分享奖励";
                break;
            case SEARCH_REWARD:
                title = "搜索奖励";
                break;
            case DISCOVERY_REWARD:
                title = "发现奖励";
                break;
            case READ_REWARD_40:
            case READ_REWARD_41:
            case READ_REWARD_42:
            case READ_REWARD_43:
            case READ_REWARD_49:
            case READ_REWARD_51:
            case READ_REWARD_52:
            case READ_REWARD_53:
            case READ_REWARD_54:
            case READ_REWARD_57:
            case READ_REWARD_58:
                title = "阅读奖励 ";
                break;
            case FAMOUS_SITE_REWARD_46:
            case FAMOUS_SITE_REWARD_47:
            case FAMOUS_SITE_REWARD_56:
                title = "名站奖励";
                break;

            case APP_TRIAL_80:
            case APP_TRIAL_81:
            case APP_TRIAL_82:
                title = "应用试玩";
                break;
            case GENERIC_REWARD:
            default:
                title = "奖励";
                break;
        }
        // The layout is inflated with a null parent because the toast, not a view hierarchy, owns
        // it. It uses the caller's context, so the view's styling comes from that context.
        View layout = LayoutInflater.from(context).inflate(R.layout.ume_custom_toast, null);
        TextView rewardMessag = (TextView) layout.findViewById(R.id.tv_reward_message);
        rewardMessag.setText(title);
        TextView rewardGoldCoinCount = (TextView) layout.findViewById(R.id.tv_reward_gold_coin_count);
        // The prefix depends on isGoldCoin. For example, isGoldCoin false with rewardCount "0.50"
        // produces "零钱+0.50".
        String reward = isGoldCoin ? "金币+" : "零钱+";
        rewardGoldCoinCount.setText(reward + rewardCount);
        // Only the Toast object is built on the application context. The custom view set below
        // still carries the caller's context.
        Toast toast = new Toast(context.getApplicationContext());
        // With CENTER gravity, a y offset of -100 moves the toast 100 pixels up from the exact
        // centre.
        toast.setGravity(Gravity.CENTER, 0, -100);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
}
