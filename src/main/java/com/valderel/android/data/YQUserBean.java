/*
 * Holds one entry of an invitee list: four strings and an int status, each set and read without
 * checks. Its toString prints every field in declaration order.
 */
package com.valderel.android.data;

public class YQUserBean implements Cloneable {
    private String id;
    private String invitee_name;//邮箱
    private String invitee_create;//下载时间
    private String reward_time;//发放时间
    /**
     * As an int it is 0 on a new bean, which the existing comment's mapping reads as not passed
     * until set; the setter also accepts values other than 0 and 1.
     */
    private int do_status;//发放状态 0未通过1已通过

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInvitee_name() {
        return invitee_name;
    }

    public void setInvitee_name(String invitee_name) {
        this.invitee_name = invitee_name;
    }

    public String getInvitee_create() {
        return invitee_create;
    }

    public void setInvitee_create(String invitee_create) {
        this.invitee_create = invitee_create;
    }

    public String getReward_time() {
        return reward_time;
    }

    public void setReward_time(String reward_time) {
        this.reward_time = reward_time;
    }

    public int getDo_status() {
        return do_status;
    }

    public void setDo_status(int do_status) {
        this.do_status = do_status;
    }

    @Override
    public String toString() {
        // do_status is quoted in the output like the strings, so a status of 1 prints as
        // do_status='1'.
        return "YQUserBean{" +
                "id='" + id + '\'' +
                ", invitee_name='" + invitee_name + '\'' +
                ", invitee_create='" + invitee_create + '\'' +
                ", reward_time='" + reward_time + '\'' +
                ", do_status='" + do_status + '\'' +
                '}';
    }
}
