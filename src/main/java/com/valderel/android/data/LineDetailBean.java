/*
 * Holds the connection details for one line as five strings that are set and read as is, with no
 * validation. Its toString prints them all in declaration order.
 */
package com.valderel.android.data;

/**
 * Cloneable lets the protected Object.clone make a shallow copy; since every field is an immutable
 * String, such a copy shares no mutable state with the source.
 */
public class LineDetailBean implements Cloneable {
    private String server_ip;
    private String ipsec;
    private String rad_user;
    private String rad_pass;
    /**
     * area_ico also appears in LineBean, but the two are unrelated types and nothing here keeps
     * their values in step.
     */
    private String area_ico;//线路图标


    public String getServer_ip() {
        return server_ip;
    }

    public void setServer_ip(String server_ip) {
        this.server_ip = server_ip;
    }

    public String getIpsec() {
        return ipsec;
    }

    public void setIpsec(String ipsec) {
        this.ipsec = ipsec;
    }

    public String getRad_user() {
        return rad_user;
    }

    public void setRad_user(String rad_user) {
        this.rad_user = rad_user;
    }

    public String getRad_pass() {
        return rad_pass;
    }

    public void setRad_pass(String rad_pass) {
        this.rad_pass = rad_pass;
    }

    public String getArea_ico() {
        return area_ico;
    }

    public void setArea_ico(String area_ico) {
        this.area_ico = area_ico;
    }

    @Override
    public String toString() {
        return "LineDetailBean{" +
                "server_ip='" + server_ip + '\'' +
                ", ipsec='" + ipsec + '\'' +
                ", rad_user='" + rad_user + '\'' +
                ", rad_pass='" + rad_pass + '\'' +
                ", area_ico='" + area_ico + '\'' +
                '}';
    }
}
