/*
 * The device's part of the README's start command, not a test: starts the manifest's launcher
 * activity under Robolectric on an 800x480 hdpi landscape screen (-Dscreen=1280 gives 1280x800
 * at xhdpi), taps the views named in -Dtaps in order ("dash*40" taps dash 40 times, "menu:その他"
 * presses the menu key and picks that item), lets the game run until the rank view shows or a few
 * seconds pass, writes the surface's last frame to target/screen.png and prints what shows.
 */
package com.gallalio.fly.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.gallalio.fly.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
    private static final int[] VIEWS = {R.id.title, R.id.icon1, R.id.start, R.id.rank, R.id.dash, R.id.jump, R.id.retry};

    @Test
    public void play() throws Exception {
        RuntimeEnvironment.setQualifiers(
                "1280".equals(System.getProperty("screen")) ? "land-xhdpi-1280x800" : "land-hdpi-800x480");
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<? extends Activity> controller = Robolectric
                .buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup();
        Activity activity = controller.get();
        for (String tap : System.getProperty("taps", "").trim().split("\\s+")) {
            if (tap.startsWith("menu:")) {
                pickMenuItem(activity, tap.substring("menu:".length()));
            } else if (!tap.isEmpty()) {
                String[] nameAndCount = tap.split("\\*");
                View view = activity.findViewById(context.getResources().getIdentifier(nameAndCount[0], "id", context.getPackageName()));
                for (int n = nameAndCount.length > 1 ? Integer.parseInt(nameAndCount[1]) : 1; n > 0; n--) {
                    view.performClick();
                    pause(100);
                }
            }
        }
        View rank = activity.findViewById(R.id.rank);
        for (long end = System.currentTimeMillis() + 8000; rank.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end; ) {
            pause(50);
        }
        Bitmap frame = ((ShadowScreenSurface) Shadow.extract(activity.findViewById(R.id.SurfaceViewMain))).getFrame();
        if (frame != null) {
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("frame written to target/screen.png");
        }
        for (int id : VIEWS) {
            View view = activity.findViewById(id);
            System.out.println(context.getResources().getResourceEntryName(id) + ": "
                    + (view.getVisibility() == View.VISIBLE ? "shows" : "hidden"));
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog title: " + shadowOf(dialog).getTitle());
            System.out.println("dialog message: " + shadowOf(dialog).getMessage());
        }
        controller.pause().stop().destroy();
    }

    /** Presses the menu key: the activity fills its options menu, and the item with this title is picked. */
    private static void pickMenuItem(Activity activity, String title) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        for (int n = 0; n < menu.size(); n++) {
            MenuItem item = menu.getItem(n);
            if (title.contentEquals(item.getTitle())) {
                activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
            }
        }
        pause(100);
    }

    /** A player's pause: the draw thread runs on, and the main thread handles what it posted. */
    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
