/*
 * Stand-in for Google sign-in's account: the email and display name chosen on the sign-in screen;
 * there is no photo.
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    private final String email;
    private final String displayName;

    GoogleSignInAccount(String email, String displayName) {
        this.email = email;
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Always null in this stub; Play services gives the profile photo when there is one.
     */
    public Uri getPhotoUrl() {
        return null;
    }
}
