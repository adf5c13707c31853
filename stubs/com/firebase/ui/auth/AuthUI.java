// Stand-in for FirebaseUI Auth (its firebase-auth is not served): the sign-in intent opens the stand-in
// KickoffActivity, which signs in a local user; sign-out clears the stand-in FirebaseAuth.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;

import java.util.List;

public class AuthUI {
    private static final AuthUI instance = new AuthUI();

    public static AuthUI getInstance() {
        return instance;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public Task<Void> signOut(Context context) {
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    public static class IdpConfig {
        public static class EmailBuilder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }

        public static class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }

        public static class FacebookBuilder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }
    }

    /** Only a local e-mail account is offered, whatever the providers; the logo shows on the sign-in screen. */
    public class SignInIntentBuilder {
        private int logo = -1;

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> idpConfigs) {
            return this;
        }

        public SignInIntentBuilder setLogo(int logo) {
            this.logo = logo;
            return this;
        }

        public SignInIntentBuilder setTosAndPrivacyPolicyUrls(String tosUrl, String privacyPolicyUrl) {
            return this;
        }

        public Intent build() {
            // FirebaseAuthUIActivityResultContract points it at KickoffActivity in the caller's package.
            Intent intent = new Intent();
            intent.putExtra(KickoffActivity.EXTRA_LOGO, logo);
            return intent;
        }
    }
}
