// Stand-in for Firebase Authentication's user (firebase-auth is not served): a local user with a name and an e-mail.
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {
    private final String displayName;
    private final String email;

    public FirebaseUser(String displayName, String email) {
        this.displayName = displayName;
        this.email = email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    /** Local users have no photo. */
    public Uri getPhotoUrl() {
        return null;
    }
}
