/*
 * Tests that PritaRioActivity becomes the current activity seen by Unity and forwards its
 * lifecycle to plugins added to it. A Recorder plugin notes each callback after calling the base
 * class, so the order of the list is the order of forwarding. A second test checks that
 * unitySendMessage is logged in the form Host.unity reads.
 */
package com.draderel.unityutilities;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PritaRioActivityTest {

    /**
     * Each override calls super first, so BasePritaRio's own handling runs before the call is
     * recorded.
     */
    static class Recorder extends BasePritaRio {
        final List<String> calls = new ArrayList<String>();

        @Override public void onStart() { super.onStart(); calls.add("start"); }
        @Override public void onResume() { super.onResume(); calls.add("resume"); }
        @Override public void onPause() { super.onPause(); calls.add("pause"); }
        @Override public void onStop() { super.onStop(); calls.add("stop"); }
        @Override public void onDestroy() { super.onDestroy(); calls.add("destroy"); }
    }

    @Test
    public void launchedActivityIsCurrentAndForwardsItsLifecycleToAddedPlugins() {
        ActivityController<PritaRioActivity> controller = Robolectric.buildActivity(PritaRioActivity.class).setup();
        PritaRioActivity activity = controller.get();
        // After setup the activity is both PritaRioActivity's current one and
        // UnityPlayer.currentActivity, and the application counts as active.
        assertSame(activity, PritaRioActivity.getCurrent());
        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(Utility.isApplicationActive());

        Recorder plugin = new Recorder();
        Recorder removed = new Recorder();
        activity.addPlugin(plugin);
        activity.addPlugin(removed);
        // A plugin removed before any lifecycle change receives no callbacks.
        activity.removePlugin(removed);
        // The plugins are added after setup, so create, start and resume are already past and the
        // first recorded call is "pause". restart reaches the plugins only as "start".
        controller.pause().stop().restart().resume().pause();
        assertFalse(Utility.isApplicationActive(activity));
        controller.stop().destroy();

        assertEquals(Arrays.asList("pause", "stop", "start", "resume", "pause", "stop", "destroy"), plugin.calls);
        assertTrue(removed.calls.isEmpty());
        // Destroying the activity clears the current one.
        assertNull(PritaRioActivity.getCurrent());
    }

    @Test
    public void unitySendMessageReachesUnity() {
        Host.launch();
        PritaRioActivity.unitySendMessage("Receiver", "method", "message");
        // The message appears in the "Unity" log wrapped in UnitySendMessage(...); Host.unity
        // strips that wrapper.
        assertEquals(Arrays.asList("Receiver, method, message"), Host.unity());
    }
}
