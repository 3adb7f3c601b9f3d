/*
 * Test support made only of static members, which share one server field across the JVM. The usual
 * order is server(...) with the test's data, then networkOff if needed, then start(). Next come
 * idleUntil or idleFor, which let the app's posted work and network replies run. Last, fragment,
 * text or belowActionBar read the result.
 */
package com.landerio.tineol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.facebook.Session;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landerio.tineol.activity.RouterActivity;
import com.landerio.tineol.service.GsonSpringAndroidSpiceService;
import com.nineoldandroids.animation.ValueAnimator;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Does the host's part that Android itself would do, for the launcher and the tests: the
 * stand-in server with the settings pointing at it, the bind of the RoboSpice service that the
 * manifest declares, the launch of RouterActivity, the running of the main looper and the
 * device's network; and it reads the pages on the screen.
 */
public final class Host {

    private static StandInServer server;

    private Host() {
    }

    /** The one server of this JVM (Endpoint reads tineol.domain once), given new data. */
    public static synchronized StandInServer server(JsonObject data) throws IOException {
        // Only the first call builds the server and points the settings at it; later calls keep
        // the same server and domain.
        if (server == null) {
            server = new StandInServer(data);
            server.pointSettingsHere();
        }
        // Runs on every call, the first included, so each test starts from exactly the data it
        // passes.
        server.reset(data);
        return server;
    }

    public static StandInServer server(String json) throws IOException {
        return server(new JsonParser().parse(json).getAsJsonObject());
    }

    /** The server with the data file that the launcher uses. */
    public static StandInServer serverWithShippedData() throws IOException {
        // The path is relative to the working directory the tests run in.
        return server(StandInServer.readData(new File("stubs/data/data.json")));
    }

    /** Registers the spice service for binding, then launches RouterActivity. */
    public static ActivityController<RouterActivity> start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, GsonSpringAndroidSpiceService.class);
        // Each start creates one service instance, and its binder is handed to every bind of that
        // component.
        IBinder binder = Robolectric.setupService(GsonSpringAndroidSpiceService.class).onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, GsonSpringAndroidSpiceService.class), binder);
        // Android does not call onServiceDisconnected on unbind; Robolectric does unless told.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // NineOldAndroids keeps running animators per thread; a JVM runs many starts in a row.
        ValueAnimator.clearAllAnimations();
        // The Facebook stand-in keeps its active session and resumed pages in statics as well.
        Session.clearForNewProcess();
        // The host's media player: sounds the app plays (cowbell, message) last 300 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // setup() drives the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(RouterActivity.class).setup();
    }

    /** Runs the main looper until the condition holds; false after timeoutMs of real time. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        // The deadline is wall-clock time, not the looper's clock, because work on other threads,
        // such as the server's replies, runs in real time.
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked after each idle, so a condition that is already true
            // returns after a single pass.
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > deadline) return false;
            try {
                // Short sleeps let other threads make progress between passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller and reports failure.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Runs the main looper's tasks due within ms of its clock (timers, delayed posts). */
    public static void idleFor(long ms) {
        // Advances the looper's own clock; unlike idleUntil, no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The device has no network: no active network, none at all. */
    public static void networkOff() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).clearAllNetworks();
        // Both are cleared, so a check of either the network list or the active network finds
        // none.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** The page (fragment) shown under tag, after pending page changes. */
    public static Fragment fragment(FragmentActivity activity, String tag) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // Commits that have not yet executed would otherwise leave the tag unfound.
        fm.executePendingTransactions();
        return fm.findFragmentByTag(tag);
    }

    /** The text of the page's TextView id. */
    public static String text(Fragment page, int id) {
        // Throws if the page has no view or the id is not a TextView.
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    /** Whether the view's top, laid out on the screen, is at or below the action bar's bottom. */
    public static boolean belowActionBar(SherlockFragmentActivity activity, View view) {
        // Lets layout run so that height and position are set.
        idleFor(100);
        int bar = activity.getSupportActionBar().getHeight();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // bar > 0 stops an action bar that is not yet laid out, against which any top would pass,
        // from counting.
        return bar > 0 && view.isShown() && at[1] >= bar;
    }
}
