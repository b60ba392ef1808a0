/*
 * Read-only holder of a login reply. It declares no setters and no constructor, so its fields get
 * their values only from whatever builds the object by field access, and each getter returns its
 * field unchanged.
 */
package com.galbelix.account.model;

/**
 * The login reply of /api/oauth and /api/oauth/login; UserAccountManager copies it into the User
 * and its cookies.
 */
public class LoginInfo {
    private String userId;
    private String nickName;
    private String icon;
    private int userVerified;
    private String verifiedContent;
    private int gender;
    private String province;
    private String city;
    private boolean newUser;
    private int userStatus;
    /**
     * The underscore names carry into the getters, getBusiness_token and getBusiness_type, unlike
     * the camel-case fields above.
     */
    private String business_token;
    private String business_type;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getIcon() {
        return icon;
    }

    public int getUserVerified() {
        return userVerified;
    }

    public String getVerifiedContent() {
        return verifiedContent;
    }

    public int getGender() {
        return gender;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public String getBusiness_token() {
        return business_token;
    }

    public String getBusiness_type() {
        return business_type;
    }
}
