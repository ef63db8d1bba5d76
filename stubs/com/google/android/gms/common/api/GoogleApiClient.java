// Stand-in for Google Play services' GoogleApiClient. Its public static fields are the stand-in
// device's state: the account signed in (null for none) and the error that connecting gives.
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;

import java.util.concurrent.TimeUnit;

public class GoogleApiClient {

    public static volatile GoogleSignInAccount signedInAccount;
    public static volatile int connectionErrorCode = ConnectionResult.SUCCESS;

    private final boolean gamesApi;
    private boolean connected;

    GoogleApiClient(boolean gamesApi) {
        this.gamesApi = gamesApi;
    }

    /**
     * Answers at once, ignoring timeout and unit; the real call blocks until it connects or times
     * out.
     */
    public ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
        if (connectionErrorCode != ConnectionResult.SUCCESS) {
            return new ConnectionResult(connectionErrorCode, null);
        }
        if (gamesApi && signedInAccount == null) {
            return new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, Auth.GoogleSignInApi.getSignInIntent(this));
        }
        connected = true;
        return new ConnectionResult(ConnectionResult.SUCCESS, null);
    }

    public void disconnect() {
        connected = false;
    }

    public boolean hasConnectedApi(Object api) {
        return connected && gamesApi == (api == Games.API);
    }

    public static class Builder {

        private boolean gamesApi;

        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            gamesApi |= api == Games.API;
            return this;
        }

        /**
         * Ignores both arguments, so Games.API added with options would not mark a games client.
         */
        public Builder addApi(Object api, Object options) {
            return this;
        }

        public Builder addScope(Object scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(gamesApi);
        }
    }
}
