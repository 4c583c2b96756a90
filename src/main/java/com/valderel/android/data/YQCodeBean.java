/*
 * Read-only holder of the account's invite code, the number of people it invited and the number of
 * rewards already claimed; toString lists all three for logging.
 */
package com.valderel.android.data;

public class YQCodeBean {
    private String invite_code;//我的邀请码
    private int invite_count;//邀请人数
    private int reward_count;//已领奖励数

    public String getInvite_code() {
        return invite_code;
    }

    public int getInvite_count() {
        return invite_count;
    }

    public int getReward_count() {
        return reward_count;
    }

    @Override
    public String toString() {
        return "YQCodeBean{" +
                "invite_code='" + invite_code + '\'' +
                ", invite_count=" + invite_count +
                ", reward_count=" + reward_count +
                '}';
    }
}
