// Stand-in for Google Play services' Auth: answers from the account signed in on the stand-in
// device, GoogleApiClient.signedInAccount.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.Status;

public final class Auth {

    public static final Object GOOGLE_SIGN_IN_API = new Object();

    public static final class GoogleSignInApi {

        static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
        static final int SIGN_IN_REQUIRED = 4;
        static final int SIGN_IN_CANCELLED = 12501;

        /** The sign-in screen. */
        public static Intent getSignInIntent(GoogleApiClient client) {
            return new Intent(ACTION_SIGN_IN);
        }

        public static OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
            return new OptionalPendingResult<>(result(GoogleApiClient.signedInAccount, SIGN_IN_REQUIRED));
        }

        /** The screen's answer; null data means it was backed out of. */
        public static GoogleSignInResult getSignInResultFromIntent(Intent data) {
            // Here only null versus non-null data matters; Google Play services reads the sign-in
            // result out of the returned Intent.
            return result(data != null ? GoogleApiClient.signedInAccount : null, SIGN_IN_CANCELLED);
        }

        private static GoogleSignInResult result(GoogleSignInAccount account, int failedCode) {
            return new GoogleSignInResult(account, new Status(account != null ? 0 : failedCode));
        }
    }
}
