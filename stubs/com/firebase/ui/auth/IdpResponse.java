// Stand-in for FirebaseUI Auth's sign-in response (its firebase-auth is not served): present when the local sign-in
// finished, absent (null) when the user backed out.
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {
    static final String EXTRA_IDP_RESPONSE = "extra_idp_response";

    public static IdpResponse fromResultIntent(Intent resultIntent) {
        if (resultIntent == null || !resultIntent.hasExtra(EXTRA_IDP_RESPONSE))
            return null;
        return new IdpResponse();
    }

    /** The local sign-in has no failure that reaches the caller. */
    public Exception getError() {
        return null;
    }
}
