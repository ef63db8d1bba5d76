/*
 * Hosts the plug-in the way a game would. startGame publishes a GameActivity as
 * UnityPlayer.currentActivity, and that activity hands every activity result to
 * GoogleSignIn.onActivityResult. awaitMessages lets callers wait for answers that workers post
 * back. play runs the silent, games and UX sign-ins in order with one account signed in, waiting
 * for each answer before making the next call.
 */
package com.rennevik;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.GoogleApiClient;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the game's part: Unity's activity forwards onActivityResult, and the game's scripts call
 * the sign-in methods. Run it with: mvn -B -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    /** The game's activity, which forwards results to the plug-in. */
    public static class GameActivity extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Every request code is passed on unchanged, so GoogleSignIn itself must ignore the
            // codes that are not its own.
            GoogleSignIn.onActivityResult(requestCode, resultCode, data);
        }
    }

    static GameActivity startGame() {
        // setup() takes the activity through create, start and resume, so it can start screens for
        // result.
        UnityPlayer.currentActivity = Robolectric.buildActivity(GameActivity.class).setup().get();
        return (GameActivity) UnityPlayer.currentActivity;
    }

    /** Runs the main looper, for at most five seconds, until Unity has had count messages. */
    static void awaitMessages(int count) throws InterruptedException {
        // Sleeping gives worker threads time to run, and idling the main looper runs what they
        // posted to it. On timeout this returns without error, so callers must check the count
        // themselves.
        for (int i = 0; i < 500 && UnityPlayer.messages.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void play() throws InterruptedException {
        GameActivity activity = startGame();
        GoogleApiClient.signedInAccount = new GoogleSignInAccount("player-1", "player@example.com");

        GoogleSignIn.SignInSilent();
        // The targets 1, 2 and 3 count all messages so far, so each wait means exactly one answer
        // per call.
        awaitMessages(1);
        GoogleSignIn.SignInGames();
        awaitMessages(2);
        GoogleSignIn.SignInUX();
        // An empty but non-null Intent with RESULT_OK counts as a completed sign-in; only null
        // data is treated as backing out.
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, new Intent());
        awaitMessages(3);
    }
}
