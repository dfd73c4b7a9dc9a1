/*
 * Stand-in for Google sign-in's client (see GoogleSignIn): silent sign-in gives the last account
 * or fails, and sign-out forgets it.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        // Only the remembered account counts here; unlike Play services, no server is asked.
        if (GoogleSignIn.lastAccount == null) {
            return Tasks.forException(new ApiException("Sign-in required"));
        }
        return Tasks.forResult(GoogleSignIn.lastAccount);
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastAccount = null;
        return Tasks.forResult(null);
    }
}
