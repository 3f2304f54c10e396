// Stand-in for FirebaseUI Auth's sign-in response, which no registry serves; the stand-in sign-in
// never completes, so no result carries one.
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {
    private IdpResponse() {
    }

    public static IdpResponse fromResultIntent(Intent resultIntent) {
        // Null for every intent, where FirebaseUI gives null only when the intent carries no
        // response.
        return null;
    }

    public String getEmail() {
        return null;
    }

    public boolean isNewUser() {
        return false;
    }

    public Exception getError() {
        return null;
    }
}
