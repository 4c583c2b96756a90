/*
 * Carries one line entry: id, name, icon and delay kept as strings exactly as set, plus a check
 * flag. The setters store values without parsing or checks, and toString prints every field.
 */
package com.valderel.android.data;

public class LineBean implements Cloneable {
    private String server_id;//线路ID
    private String server_name;//线路区域
    private String area_ico;//线路图标
    /**
     * Kept as a String, so sorting or comparing by delay needs parsing by the caller, and a
     * non-numeric value is stored unchanged.
     */
    private String yanshi_num;//线路延迟
    /**
     * A Boolean wrapper rather than boolean, so it is null until set; unboxing getIscheck() in an
     * if or into a boolean then throws NullPointerException.
     */
    private Boolean ischeck;

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getArea_ico() {
        return area_ico;
    }

    public void setArea_ico(String area_ico) {
        this.area_ico = area_ico;
    }

    public Boolean getIscheck() {
        return ischeck;
    }

    public void setIscheck(Boolean ischeck) {
        this.ischeck = ischeck;
    }

    public String getYanshi_num() {
        return yanshi_num;
    }

    public void setYanshi_num(String yanshi_num) {
        this.yanshi_num = yanshi_num;
    }

    @Override
    public String toString() {
        // String values are wrapped in single quotes while ischeck is not, so a fresh entry prints
        // as server_id='null' and ischeck=null.
        return "LineBean{" +
                "server_id='" + server_id + '\'' +
                ", server_name='" + server_name + '\'' +
                ", area_ico='" + area_ico + '\'' +
                ", yanshi_num='" + yanshi_num + '\'' +
                ", ischeck=" + ischeck +
                '}';
    }
}
