/*
 * Keeps one auth token in memory and copies it to and from an Android Bundle under the key
 * "USER_TOKEN".
 */
package com.hp.linkreadersdk.auth;

import android.os.Bundle;

import com.hp.linkreadersdk.AuthTokenObject;

/**
 * Storage facility to hold the auth token.
 */
public class AuthTokenStore {

    private AuthTokenObject token;

    public void setToken(AuthTokenObject token) {
        this.token = token;
    }

    public boolean hasToken(){
        return this.token != null;
    }

    public void saveToBundle(Bundle bundle){
        bundle.putParcelable("USER_TOKEN", token);
    }

    public void restoreFromBundle(Bundle bundle) {
        // An absent entry leaves any current token in place rather than clearing it.
        if(bundle.getParcelable("USER_TOKEN") != null){
            this.token = bundle.getParcelable("USER_TOKEN");
        }
    }
}
