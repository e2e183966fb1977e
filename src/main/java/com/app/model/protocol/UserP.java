/*
 * User profile reply holding an int id plus nickname, small avatar address, location and mobile,
 * all strings.
 */
package com.app.model.protocol;

/**
 * 用户信息
 */
public class UserP extends GeneralResultP {
    /**
     * Defaults to 0 before setId runs, so 0 cannot tell an unset id from a real one.
     */
    private int id;
    private String nickname;
    private String avatar_small_url;
    private String location;
    private String mobile;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
