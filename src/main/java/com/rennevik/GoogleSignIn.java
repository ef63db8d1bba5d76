/*
 * Signs the player in with Google and reports the outcome to Unity as a JSON string. Each entry
 * point builds or reuses one shared static GoogleApiClient, set up for either the Games API or
 * plain account sign-in. It then connects with a five-second timeout, or launches a sign-in or
 * resolution activity. Outcomes are sent to a Unity GameObject on the UI thread. The client and
 * its mode flags are shared state, guarded by the class lock. Results of launched activities come
 * back through onActivityResult, keyed by request code.
 */
package com.rennevik;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class GoogleSignIn {

    /**
     * Request codes tell onActivityResult which flow a returned activity result belongs to.
     */
    static final String TAG = "GoogleSignIn";
    static final String UNITY_GAME_OBJECT_NAME = "GoogleSignInListener";
    static final String UNITY_METHOD_NAME = "onSignInResult";
    static final int REQUEST_CODE_SIGN_IN = 1354;
    static final int REQUEST_CODE_GAMES = 1355;

    static final String JSON_FIELD_RESULT = "resultCode";
    static final String JSON_FIELD_STATUS = "status";
    static final String JSON_FIELD_USERID = "userId";
    static final String JSON_FIELD_EMAIL = "email";

    /**
     * Result codes written to the JSON resultCode field; platform outcomes are mapped into these
     * before reaching Unity.
     */
    static final int STATUS_OK = 0;
    static final int STATUS_CANCELED = 16;
    static final int STATUS_DEVELOPER_ERROR = 10;
    static final int STATUS_SIGN_IN_REQUIRED = 4;
    /**
     * Seconds, used both for blockingConnect and for awaiting the silent sign-in result.
     */
    static final int TIME_OUT = 5;

    /**
     * Records which API the current client was built for; CheckClientCreated compares it with the
     * requested mode to decide whether to rebuild.
     */
    static boolean gamesApi;

    static final GoogleSignInOptions SIGN_IN_OPTIONS = new GoogleSignInOptions.Builder()
            .requestId()
            .requestEmail()
            .build();
    static GoogleApiClient googleApiClient;
    static boolean clientCreated;

    /**
     * Runs on a new thread because blockingConnect blocks and is not allowed on the main thread.
     */
    public static void SignInGames() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Serialises client rebuilds and the connect and disconnect calls.
                synchronized (GoogleSignIn.class) {
                    CheckClientCreated(true);
                    SignInGamesAsync();
                }
            }
        }).start();
    }

    public static void SignInSilent() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                synchronized (GoogleSignIn.class) {
                    CheckClientCreated(false);
                    SignInSilentAsync();
                }
            }
        }).start();
    }

    /**
     * A static synchronized method takes the same GoogleSignIn.class lock as the worker threads,
     * so it cannot rebuild the client while they use it. If the last client was built for Games,
     * CheckClientCreated(false) replaces it first.
     */
    public static synchronized void SignInUX() {
        CheckClientCreated(false);
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        GetUnityActivity().startActivityForResult(signInIntent, REQUEST_CODE_SIGN_IN);
    }


    private static void SignInSilentAsync() {

        // Stays null when the connection fails, which handleSignInResult reports as an unknown
        // error.
        GoogleSignInResult result = null;
        ConnectionResult connectionResult = googleApiClient.blockingConnect(TIME_OUT, TimeUnit.SECONDS);
        if (connectionResult.isSuccess()) {
            OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(googleApiClient);
            result = opr.await(TIME_OUT, TimeUnit.SECONDS);
            googleApiClient.disconnect();
        }
        handleSignInResult(result);
    }

    /**
     * On success Unity gets the player id with an empty email, since the Games client requests no
     * email.
     */
    private static void SignInGamesAsync() {

        ConnectionResult connectionResult = googleApiClient.blockingConnect(TIME_OUT, TimeUnit.SECONDS);

        if (connectionResult.isSuccess()) {
            String playerId = Games.Players.getCurrentPlayerId(googleApiClient);
            sendSuccessToUnity(playerId, "");
        } else if (connectionResult.hasResolution()) {
            // There’s a resolution that the user can perform to connect
            // to Google Play services successfully. Display this resolution
            // to the user.
            try {
                // The result of the resolution activity arrives in onActivityResult under
                // REQUEST_CODE_GAMES.
                connectionResult.startResolutionForResult(GetUnityActivity(), REQUEST_CODE_GAMES);
            } catch (IntentSender.SendIntentException e) {
                String msg = "SendIntentException " + e.getMessage();
                Log.d(TAG, msg);
                sendFailToUnity(STATUS_DEVELOPER_ERROR, msg);
            }

        } else {
            int statusCode = connectionResult.getErrorCode();
            // Example: an error code of ConnectionResult.CANCELED becomes 16 and SIGN_IN_REQUIRED
            // becomes 4; any other error falls back to 10.
            int resultCode = STATUS_DEVELOPER_ERROR;

            if (statusCode == ConnectionResult.CANCELED) {
                resultCode = STATUS_CANCELED;
            } else if (statusCode == ConnectionResult.SIGN_IN_REQUIRED) {
                resultCode = STATUS_SIGN_IN_REQUIRED;
            }

            sendFailToUnity(resultCode, connectionResult.getErrorMessage());
        }
    }


    /**
     * Example: a first call builds the client. SignInGames after SignInSilent sees gamesApi false
     * against true, so it disconnects the old client and builds a Games one. Repeating the same
     * mode reuses the existing client.
     */
    private static void CheckClientCreated(boolean createGamesApi) {

        if (!clientCreated || gamesApi != createGamesApi) {
            gamesApi = createGamesApi;
            if (googleApiClient != null) {
                googleApiClient.disconnect();
            }

            // Set before the build, so a later call in the same mode never rebuilds.
            clientCreated = true;

            if (gamesApi) {
                googleApiClient = new GoogleApiClient.Builder(GetUnityActivity())
                        .addApi(Games.API)
                        .addScope(Games.SCOPE_GAMES)
                        .build();
            } else {
                googleApiClient = new GoogleApiClient.Builder(GetUnityActivity())
                        .addApi(Auth.GOOGLE_SIGN_IN_API, SIGN_IN_OPTIONS)
                        .build();
            }
        }
    }

    private static Activity GetUnityActivity() {
        return UnityPlayer.currentActivity;
    }

    /**
     * Sends one of three replies: account id and email on success, the platform status code and
     * message on failure, or a developer error when no result exists.
     */
    private static void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result);

        if (result != null && result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            sendSuccessToUnity(acct.getId(), acct.getEmail());
        } else if (result != null) {
            Status status = result.getStatus();

            Log.d(TAG, "status:" + status.toString());
            sendFailToUnity(status.getStatusCode(), status.getStatusMessage());
        } else {
            sendFailToUnity(STATUS_DEVELOPER_ERROR, "Unknown error");
        }
    }

    /**
     * Produces {"resultCode":n,"status":text}. A failure while building or sending the JSON is
     * only printed, so Unity gets no reply.
     */
    private static void sendFailToUnity(int result, String status) {
        try {
            JSONObject obj = new JSONObject();
            obj.put(JSON_FIELD_RESULT, result);
            obj.put(JSON_FIELD_STATUS, status);

            sendMessageToUnity(obj.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void sendSuccessToUnity(String id, String email) {
        try {
            // A null email becomes empty so the email key is still written, because org.json drops
            // a key whose value is null.
            String emailOut = email != null ? email : "";

            JSONObject obj = new JSONObject();
            obj.put(JSON_FIELD_RESULT, STATUS_OK);
            obj.put(JSON_FIELD_USERID, id);
            obj.put(JSON_FIELD_EMAIL, emailOut);

            sendMessageToUnity(obj.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * UnitySendMessage is posted to the UI thread, so callers on worker threads can use this
     * directly.
     */
    private static void sendMessageToUnity(final String message) {
        GetUnityActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT_NAME, UNITY_METHOD_NAME, message);
            }
        });
    }
    /**
     * Request codes other than the two defined ones are ignored.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else if (requestCode == REQUEST_CODE_GAMES) {
            // A successful resolution is reported as SIGN_IN_REQUIRED with an empty status, not as
            // a success, and no player id is fetched here.
            if(resultCode == Activity.RESULT_OK) {
                sendFailToUnity(STATUS_SIGN_IN_REQUIRED, "");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                sendFailToUnity(STATUS_CANCELED, "");
            } else {
                sendFailToUnity(STATUS_DEVELOPER_ERROR, "resultCode:" + resultCode);
            }
        }
    }
}
