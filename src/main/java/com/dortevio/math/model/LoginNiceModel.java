package com.dortevio.math.model;

import java.io.Serializable;

/**
 * Login reply: the access token and the kind of user (1 student, 2 teacher).
 */
public class LoginNiceModel implements Serializable {
    private String token;
    private int userType;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
