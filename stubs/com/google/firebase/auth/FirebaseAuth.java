// Stand-in for Firebase Authentication (firebase-auth is not served): keeps the signed-in user of this process in
// memory; the sign-in screen of the com.firebase.ui.auth stand-in sets it. Nothing goes to any server.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<Void> updateCurrentUser(FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult(null);
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
