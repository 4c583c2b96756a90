/*
 * Holds one account's profile as fourteen string fields, each with a plain getter and setter, and
 * a toString that prints all of them. Flags, dates and amounts are kept as text exactly as set, so
 * callers compare a value such as status as a string. No field is checked or given a default, so
 * any field never set stays null.
 */
package com.valderel.android.data;

/**
 * Cloneable lets Object.clone copy all fourteen references; as they are Strings, the copy and
 * source can then be changed independently through the setters.
 */
public class UserBean implements Cloneable {
    private String account_name;//账户邮箱
    private String reg_time;//注册日期
    private String expiration;//到期日期
    /**
     * Stored as a String, so a check must compare with "1" using equals, not with the int 1 or
     * with ==; an unset status is null, and calling "1".equals(getStatus()) avoids a
     * NullPointerException in that case.
     */
    private String status;//是否有效0-无效1-有效
    private String last_login_time;//上次登录时间
    private String app_version;//绑定APP版本
    /**
     * The amount is text, so summing or comparing it needs parsing; compared as strings, "12.50"
     * sorts below "9.00".
     */
    private String total_amount;//累计充值金额
    private String is_iap;//是否绑定APP
    private String uuid;
    private String platform;
    private String is_register;//是否启用邀请码
    private String invite_code;//我的邀请码

    /**
     * access_token and account_id sit apart from the commented fields but are handled the same
     * way: plain strings with no checks, null until set.
     */
    private String access_token;
    private String account_id;

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getReg_time() {
        return reg_time;
    }

    public void setReg_time(String reg_time) {
        this.reg_time = reg_time;
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLast_login_time() {
        return last_login_time;
    }

    public void setLast_login_time(String last_login_time) {
        this.last_login_time = last_login_time;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getIs_iap() {
        return is_iap;
    }

    public void setIs_iap(String is_iap) {
        this.is_iap = is_iap;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getIs_register() {
        return is_register;
    }

    public void setIs_register(String is_register) {
        this.is_register = is_register;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    @Override
    public String toString() {
        // Fields print in declaration order, each single-quoted, so unset ones appear as 'null' in
        // the text.
        return "UserBean{" +
                "account_name='" + account_name + '\'' +
                ", reg_time='" + reg_time + '\'' +
                ", expiration='" + expiration + '\'' +
                ", status='" + status + '\'' +
                ", last_login_time='" + last_login_time + '\'' +
                ", app_version='" + app_version + '\'' +
                ", total_amount='" + total_amount + '\'' +
                ", is_iap='" + is_iap + '\'' +
                ", uuid='" + uuid + '\'' +
                ", platform='" + platform + '\'' +
                ", is_register='" + is_register + '\'' +
                ", invite_code='" + invite_code + '\'' +
                ", access_token='" + access_token + '\'' +
                ", account_id='" + account_id + '\'' +
                '}';
    }
}
