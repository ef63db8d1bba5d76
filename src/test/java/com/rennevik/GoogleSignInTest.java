/*
 * Drives GoogleSignIn's three sign-in calls under Robolectric and checks the exact JSON each one
 * sends to Unity. Before each call, the device state is set through GoogleApiClient's static
 * fields. Every test gets a fresh game activity. Because the device state and the message list are
 * static, the @After method puts them back, or they would carry into the next test. SignInSilent
 * and SignInGames are awaited by message count through send. SignInUX is expected to answer as
 * soon as its screen result is delivered, so answerSignInScreen reads the last message at once.
 * Strings are compared whole, so key order, missing keys and empty emails are all part of what is
 * checked.
 */
package com.rennevik;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInTest {

    /**
     * Has both an id and an email; the tests expect SignInSilent and SignInUX to report the email
     * but SignInGames to send it as an empty string.
     */
    static final GoogleSignInAccount ACCOUNT = new GoogleSignInAccount("id-1", "one@example.com");

    UnityHostExample.GameActivity activity;

    @Before
    public void startGame() {
        // The screens the tests look for are recorded on this activity's shadow, so it must be in
        // place before any sign-in call.
        activity = UnityHostExample.startGame();
    }

    @After
    public void resetDevice() {
        // These statics outlive a single test in the same JVM, so each goes back to the default
        // device: no account, connecting succeeds, no messages.
        GoogleApiClient.signedInAccount = null;
        GoogleApiClient.connectionErrorCode = ConnectionResult.SUCCESS;
        UnityPlayer.messages.clear();
    }

    /** Runs a call that answers from a worker and returns what Unity got. */
    static String send(Runnable call) throws InterruptedException {
        // Reading get(count), not the last entry, checks this call's own answer; if none arrives
        // within awaitMessages' limit, get throws IndexOutOfBoundsException and the test fails
        // there.
        int count = UnityPlayer.messages.size();
        call.run();
        UnityHostExample.awaitMessages(count + 1);
        return UnityPlayer.messages.get(count);
    }

    /** Starts SignInUX and answers its screen through the game activity. */
    String answerSignInScreen(int resultCode, Intent data) {
        GoogleSignIn.SignInUX();
        // getNext removes the recorded start, so each use of this helper takes exactly the screen
        // its own SignInUX opened, and the request code proves which handler the answer will
        // reach.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleSignIn.REQUEST_CODE_SIGN_IN, screen.requestCode);
        // receiveResult calls the activity's onActivityResult on this thread; GameActivity
        // forwards it to GoogleSignIn, so the message is expected to be there already.
        shadowOf(activity).receiveResult(screen.intent, resultCode, data);
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }

    @Test
    public void signInSilent() throws InterruptedException {
        GoogleApiClient.signedInAccount = ACCOUNT;
        assertEquals("{\"resultCode\":0,\"userId\":\"id-1\",\"email\":\"one@example.com\"}", send(GoogleSignIn::SignInSilent));
        GoogleApiClient.signedInAccount = null;
        // With no account, the silent result fails with code 4; a connect error of 8 is then
        // expected to give code 10 with "Unknown error" as status.
        assertEquals("{\"resultCode\":4}", send(GoogleSignIn::SignInSilent));
        GoogleApiClient.connectionErrorCode = 8;
        assertEquals("{\"resultCode\":10,\"status\":\"Unknown error\"}", send(GoogleSignIn::SignInSilent));
    }

    @Test
    public void signInGames() throws InterruptedException {
        GoogleApiClient.signedInAccount = ACCOUNT;
        assertEquals("{\"resultCode\":0,\"userId\":\"id-1\",\"email\":\"\"}", send(GoogleSignIn::SignInGames));
        // Silent sign-ins during games workers leave each worker its client.
        for (int i = 0; i < 4; i++) {
            // These calls are fired without waiting, so workers may overlap; nine messages (one
            // from above plus eight) shows each call answered exactly once.
            GoogleSignIn.SignInGames();
            GoogleSignIn.SignInSilent();
        }
        UnityHostExample.awaitMessages(9);
        assertEquals(9, UnityPlayer.messages.size());

        GoogleApiClient.signedInAccount = null;
        GoogleSignIn.SignInGames();
        // When no account is signed in, the games connect fails with a resolution, so the worker
        // is expected to start the sign-in screen instead of messaging Unity; this polls for up to
        // 500 × 10 ms for that start.
        for (int i = 0; i < 500 && shadowOf(activity).peekNextStartedActivityForResult() == null; i++) {
            Thread.sleep(10);
        }
        assertEquals(GoogleSignIn.REQUEST_CODE_GAMES, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // Waits for the worker to finish.
        synchronized (GoogleSignIn.class) {
            // Idling runs anything the worker posted to the main looper; the count staying at nine
            // shows that opening the screen sent nothing to Unity.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(9, UnityPlayer.messages.size());

        // Connect errors with no resolution are mapped, with no status key: CANCELED (13) is
        // expected as 16, SIGN_IN_REQUIRED as 4, and 8 as 10.
        GoogleApiClient.connectionErrorCode = ConnectionResult.CANCELED;
        assertEquals("{\"resultCode\":16}", send(GoogleSignIn::SignInGames));
        GoogleApiClient.connectionErrorCode = ConnectionResult.SIGN_IN_REQUIRED;
        assertEquals("{\"resultCode\":4}", send(GoogleSignIn::SignInGames));
        GoogleApiClient.connectionErrorCode = 8;
        assertEquals("{\"resultCode\":10}", send(GoogleSignIn::SignInGames));
    }

    @Test
    public void signInUX() {
        GoogleApiClient.signedInAccount = ACCOUNT;
        assertEquals("{\"resultCode\":0,\"userId\":\"id-1\",\"email\":\"one@example.com\"}",
                answerSignInScreen(Activity.RESULT_OK, new Intent()));
        // A null email is expected to be sent as "", not as null or as a missing key.
        GoogleApiClient.signedInAccount = new GoogleSignInAccount("id-2", null);
        assertEquals("{\"resultCode\":0,\"userId\":\"id-2\",\"email\":\"\"}", answerSignInScreen(Activity.RESULT_OK, new Intent()));
        // Null data makes the sign-in result fail with 12501, which is expected to be passed on
        // unchanged.
        assertEquals("{\"resultCode\":12501}", answerSignInScreen(Activity.RESULT_CANCELED, null));
    }

    @Test
    public void gamesScreenResult() {
        // Called directly, with no screen started: for the games request code, RESULT_OK is
        // expected to give 4, RESULT_CANCELED 16, and any other code (7 here) 10 with
        // "resultCode:7" as status; request code 99 should send nothing.
        activity.onActivityResult(GoogleSignIn.REQUEST_CODE_GAMES, Activity.RESULT_OK, null);
        activity.onActivityResult(GoogleSignIn.REQUEST_CODE_GAMES, Activity.RESULT_CANCELED, null);
        activity.onActivityResult(GoogleSignIn.REQUEST_CODE_GAMES, 7, null);
        activity.onActivityResult(99, Activity.RESULT_OK, null);
        // The list's toString joins entries with ", " inside brackets, so this one check covers
        // count, order and content.
        assertEquals("[{\"resultCode\":4,\"status\":\"\"}, {\"resultCode\":16,\"status\":\"\"}, "
                + "{\"resultCode\":10,\"status\":\"resultCode:7\"}]", UnityPlayer.messages.toString());
    }
}
