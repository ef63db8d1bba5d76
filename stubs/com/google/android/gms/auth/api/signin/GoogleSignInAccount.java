// Stand-in for Google Play services' GoogleSignInAccount.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String id;
    private final String email;

    public GoogleSignInAccount(String id, String email) {
        this.id = id;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the stored email, unlike Play services, which gives null unless sign-in requested
     * email.
     */
    public String getEmail() {
        return email;
    }
}
