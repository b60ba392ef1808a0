/*
 * Mutable bean of the signed-in account's profile and credentials, read and written through plain
 * getters and setters with no validation. The two maps start empty and have no setters, and their
 * getters hand out the live maps, so callers fill or clear them in place.
 */
package com.galbelix.account.export.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The logged-in user, saved as JSON in AccountPrefs ("user_json"). An empty userId means logged
 * out. cookieMap holds the account cookies written into the web views.
 */
public class User {
    /**
     * Nothing here checks this value; deciding whether it is empty is left to whoever reads it.
     */
    private String userId;
    private String token;
    private String nickName;
    private String avatarImgUrl;
    private int userVerified;
    private String verifiedContent;
    // 0 male, 1 female
    private int gender;
    private String province;
    private String city;
    private boolean newUser;
    private int userStatus;
    /**
     * Starts empty and has no setter; entries are added or removed through getBindItemInfoMap().
     */
    private Map<String, BindItemInfo> bindItemInfoMap = new HashMap<>();
    /**
     * getCookieMap() returns this same map, so entries put there become part of the user that gets
     * saved.
     */
    private Map<String, String> cookieMap = new HashMap<>();

    /**
     * Leaves every field at its default: null strings, zero ints, false newUser, and the two empty
     * maps.
     */
    public User() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarImgUrl() {
        return avatarImgUrl;
    }

    public void setAvatarImgUrl(String avatarImgUrl) {
        this.avatarImgUrl = avatarImgUrl;
    }

    public void setUserVerified(int userVerified) {
        this.userVerified = userVerified;
    }

    public void setVerifiedContent(String verifiedContent) {
        this.verifiedContent = verifiedContent;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public Map<String, BindItemInfo> getBindItemInfoMap() {
        return bindItemInfoMap;
    }

    public Map<String, String> getCookieMap() {
        return cookieMap;
    }
}
