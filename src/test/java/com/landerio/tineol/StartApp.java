/*
 * Runs the whole start-up against the server with shipped data and waits for the device token to
 * be posted as a sign that start-up finished. It prints every request the server saw, then dumps
 * and draws the screen before and after opening the menu. show prints visible text through print
 * and writes the PNG only when the root has a size.
 */
package com.landerio.tineol;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landerio.tineol.activity.RouterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * The README's start command: the app under Robolectric as its host, with the stand-in server
 * of stubs/ on the shipped data. Prints what the screen shows (the quiz intro, then the
 * menu that the home button opens) and writes target/screen.png and target/menu.png.
 * Not a test (surefire does not pick this name up by default).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        // Must come before start so that the app's settings point at this server.
        StandInServer server = Host.serverWithShippedData();
        System.out.println("stand-in server at " + server.domain());
        RouterActivity activity = Host.start().get();
        // The result is ignored: after 15 seconds without the POST, the run continues and shows
        // whatever is on screen.
        Host.idleUntil(() -> !server.calls("POST", "/api/v1/users/add-token/").isEmpty(), 15000);
        // Gives delayed posts a second of looper time.
        Host.idleFor(1000);

        for (StandInServer.Call call : server.calls()) {
            System.out.println("server received: " + call.method + " " + call.host + call.path);
        }
        View root = activity.getWindow().getDecorView();
        show(root, "the quiz intro", "target/screen.png");

        // As a user would: the action bar's home button opens the sliding menu.
        View home = activity.findViewById(android.R.id.home);
        // Climbs from the icon to the first clickable view, which is the one that takes the click.
        while (!home.isClickable()) {
            home = (View) home.getParent();
        }
        home.performClick();
        Host.idleFor(1000);
        show(root, "the menu", "target/menu.png");
    }

    private static void show(View root, String what, String png) throws Exception {
        System.out.println("---- screen: " + what + " ----");
        print(root, "");
        System.out.println("----------------");
        // A root that is not yet laid out has zero size, and the PNG step is skipped then.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen written to " + png);
        }
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": "
                    + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each group level adds one space, except under a group that is itself a TextView.
                print(group.getChildAt(i), indent + (view instanceof TextView ? "" : " "));
            }
        }
    }
}
