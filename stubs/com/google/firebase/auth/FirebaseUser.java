// Stand-in for Firebase Auth's user, which no registry serves; the stand-in signs no one in, so no
// user exists.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public abstract class FirebaseUser {
    public abstract String getEmail();

    public abstract boolean isAnonymous();

    public abstract Task<GetTokenResult> getIdToken(boolean forceRefresh);

    public abstract Task<Void> delete();
}
