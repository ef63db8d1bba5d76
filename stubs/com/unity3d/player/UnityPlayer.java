// Stand-in for Unity's UnityPlayer: the engine can't run here. It prints each message sent to
// the game and keeps it, in order.
package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {

    /** The game's activity, set by the host. */
    public static Activity currentActivity;
    /**
     * Not part of Unity's UnityPlayer; the tests read and clear it.
     */
    public static final List<String> messages = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println(gameObject + "." + method + ": " + message);
        messages.add(message);
    }
}
