// Stand-in for Google Play services' Games: the player is the account signed in on the stand-in
// device.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {

    public static final Object API = new Object();
    public static final Object SCOPE_GAMES = new Object();

    public static final class Players {

        public static String getCurrentPlayerId(GoogleApiClient client) {
            if (!client.hasConnectedApi(API)) {
                throw new IllegalStateException("Games API not connected");
            }
            return GoogleApiClient.signedInAccount.getId();
        }
    }
}
