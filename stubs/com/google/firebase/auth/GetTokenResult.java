// Stand-in for Firebase Auth's ID token result, which no registry serves.
package com.google.firebase.auth;

public class GetTokenResult {
    private final long expirationTimestamp;

    public GetTokenResult(long expirationTimestamp) {
        this.expirationTimestamp = expirationTimestamp;
    }

    public long getExpirationTimestamp() {
        return expirationTimestamp;
    }
}
