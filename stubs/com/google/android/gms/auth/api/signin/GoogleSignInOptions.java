// Stand-in for Google Play services' GoogleSignInOptions: the stand-in sign-in always gives the
// id and the email.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static class Builder {

        public Builder requestId() {
            return this;
        }

        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
