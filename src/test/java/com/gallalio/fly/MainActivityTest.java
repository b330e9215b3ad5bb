/*
 * Robolectric tests drive MainActivity from the package's launcher intent and reach the game
 * through the first callback on the screen surface's holder. Each test taps buttons with
 * performClick, which runs on the test thread, and then checks fields of MainSurfaceView. Those
 * fields change on the game's draw thread, so waiting goes through await, which sleeps and idles
 * the main looper until a condition holds. Static fields of MainActivity and MainSurfaceView
 * outlive each test, so setUp resets them before every launch.
 */
package com.gallalio.fly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.gallalio.fly.device.ShadowScreenSurface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Every test uses a landscape 800x480 hdpi screen unless the method names its own qualifiers, as
 * the 1280 test does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land-hdpi-800x480")
public class MainActivityTest {
    /**
     * The controller is kept so that tearDown, and the drawing test, can drive the rest of the
     * lifecycle.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private MainSurfaceView game;

    @Before
    public void setUp() {
        // A fresh process starts with these statics at their first values.
        MainActivity.size = 0;
        MainSurfaceView.sendScoreFlag = true;
        MainSurfaceView.finishFlag = false;
        // Launching from the launcher intent checks that the manifest's launcher entry is
        // MainActivity before anything else runs.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.gallalio.fly");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start and resume and makes the activity visible, so the view gets
        // attached and ShadowScreenSurface calls surfaceCreated on each callback.
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
        ShadowScreenSurface surface = Shadow.extract(activity.findViewById(R.id.SurfaceViewMain));
        // This relies on the game adding the first callback to the holder; any other callback here
        // makes the cast fail.
        game = (MainSurfaceView) surface.getCallbacks().get(0);
    }

    @After
    public void tearDown() {
        // One test destroys the activity itself, and this check keeps the lifecycle calls from
        // running a second time.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void startShowsTheTitleScreenWithAnIcon() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.title).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rank).getVisibility());
        ImageView icon = activity.findViewById(R.id.icon1);
        assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());
        // main: 120 dp buttons at hdpi, and the game's non-1280 values.
        assertEquals(180, activity.findViewById(R.id.dash).getLayoutParams().width);
        assertEquals(0, MainActivity.size);
        assertEquals(4000, game.meterSet1);
        // A delta of 0 makes the double comparison exact.
        assertEquals(4150, game.gake, 0);
    }

    @Test
    @Config(qualifiers = "land-xxhdpi-1280x800")
    public void startOnA1280ScreenTakesMain1280() {
        // main1280: 160 dp buttons at xxhdpi; the cliff is scaled once by 480 / 320, like meterSet1.
        assertEquals(480, activity.findViewById(R.id.dash).getLayoutParams().width);
        assertEquals(1280, MainActivity.size);
        assertEquals(6430, game.meterSet1);
        assertEquals(1.5, game.DpiRitu, 0);
        // 6670 * 1.5 is 10005, so the cliff in screen units must equal that product.
        assertEquals(6670 * 1.5, game.gake * game.DpiRitu, 0);
    }

    @Test
    public void tapOnStartHidesTheTitleScreen() {
        activity.findViewById(R.id.start).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.title).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.start).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rank).getVisibility());
    }

    @Test
    public void dashTapsRunAndMoveTheDistance() {
        activity.findViewById(R.id.start).performClick();
        int runSpeed = game.runSpeed;
        // Ten taps leave runCount at 10 and runSpeed lower by 2, as asserted below.
        tap(R.id.dash, 10);
        assertEquals(10, game.runCount);
        assertTrue(game.runFlag);
        assertEquals(runSpeed - 2, game.runSpeed);
        // meter2 only grows on the draw thread, so this polls instead of checking once.
        await(() -> game.meter2 > 0);
    }

    @Test
    public void shortJumpLandsOnTheGround() {
        activity.findViewById(R.id.start).performClick();
        runAndJump(10);
        // In these tests state 0 marks a landing on the ground and 1 a landing in the water.
        assertEquals(0, game.state);
        assertTrue(game.landed);
        assertFalse(game.jumpFlag);
    }

    @Test
    public void jumpAfterTheRunCountHasRunDownStillTakesOff() {
        activity.findViewById(R.id.start).performClick();
        tap(R.id.dash, 1);
        // This waits until runCount has dropped back to 0 while x is already past 40, and only
        // then jumps.
        await(() -> game.runCount == 0 && game.x > 40);
        tap(R.id.jump, 1);
        awaitRank();
        assertEquals(0, game.state);
    }

    @Test
    public void longJumpPastTheCliffEndsInTheWater() {
        activity.findViewById(R.id.start).performClick();
        runAndJump(150);
        assertEquals(1, game.state);
        // The distance is compared with the cliff position scaled by DpiRitu, which is the same
        // scaling the 1280 test checks.
        assertTrue(game.meter2 > game.gake * game.DpiRitu);
        // A run that drops off the edge without jumping ends with vy at -30 (see the next test),
        // so a larger value shows a jump.
        assertTrue("the character flew", game.vy > -30);
        // The scroll slows to a stop in the water.
        await(() -> game.nextPosition == 0);
    }

    @Test
    public void runningPastTheCliffFallsIntoTheWater() {
        activity.findViewById(R.id.start).performClick();
        // 300 dashes and no jump carry the runner past the cliff edge.
        tap(R.id.dash, 300);
        awaitRank();
        assertEquals(1, game.state);
        assertTrue(game.landed);
        assertEquals(-30, game.vy, 0);
    }

    @Test
    public void retryResetsTheRunAndASecondRunEndsAgain() {
        activity.findViewById(R.id.start).performClick();
        runAndJump(10);
        tap(R.id.retry, 1);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rank).getVisibility());
        assertFalse(game.landed || game.jumpFlag || game.runFlag || game.jumpOn);
        assertEquals(0, game.runCount);
        // After a retry runSpeed starts again at 14, whatever it was before.
        assertEquals(14, game.runSpeed);
        assertEquals(0, game.meter2);
        assertTrue(MainSurfaceView.sendScoreFlag);
        runAndJump(10);
        // A retry during the run-up before take-off leaves the next run counting distance.
        tap(R.id.retry, 1);
        tap(R.id.dash, 10);
        await(() -> game.x > 100);
        tap(R.id.jump, 1);
        await(() -> game.jumpMove);
        tap(R.id.retry, 1);
        tap(R.id.dash, 10);
        await(() -> game.meter2 > 0);
    }

    @Test
    public void closingEndsTheDrawThreadBeforeTheSurfaceGoes() {
        activity.findViewById(R.id.start).performClick();
        tap(R.id.dash, 10);
        await(() -> game.meter2 > 0);
        // The result sits in a one-element array because the anonymous callback cannot assign a
        // local variable.
        boolean[] drawing = new boolean[1];
        // Added after the game's callback, so it runs as soon as the game's surfaceDestroyed returns.
        ((SurfaceView) activity.findViewById(R.id.SurfaceViewMain)).getHolder().addCallback(new SurfaceHolder.Callback() {
            public void surfaceCreated(SurfaceHolder holder) {
            }

            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            public void surfaceDestroyed(SurfaceHolder holder) {
                // This scans the stack of every live thread for MainSurfaceView.run; a match means
                // the draw loop outlived the game's surfaceDestroyed.
                drawing[0] = Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                        .anyMatch(frame -> frame.getClassName().equals(MainSurfaceView.class.getName())
                                && frame.getMethodName().equals("run"));
            }
        });
        // Detaching the view calls surfaceDestroyed on the callbacks in the order they were added,
        // the game first and this probe second.
        controller.pause().stop().destroy();
        assertFalse("draw thread still running", drawing[0]);
    }

    @Test
    public void menuItemOpensTheAboutDialog() {
        // RoboMenu stands in for the menu that the system would normally pass to
        // onCreateOptionsMenu.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        MenuItem item = menu.getItem(0);
        assertEquals("その他", item.getTitle().toString());
        activity.onOptionsItemSelected(item);
        // The dialog is looked up as the most recent AlertDialog that was created.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("飛び込みダイブ", shadowOf(dialog).getTitle().toString());
        assertEquals("バージョン 1.1.0\n\nCopyright (C) 2012 サンプル工房 All Rights Reserved.",
                shadowOf(dialog).getMessage().toString());
    }

    /**
     * Each click runs its listener at once on the test thread, so a burst of taps needs no waiting
     * in between.
     */
    private void tap(int id, int times) {
        for (int n = 0; n < times; n++) {
            activity.findViewById(id).performClick();
        }
    }

    /**
     * The rank view becoming visible marks the end of a run, so this returns only once the run has
     * finished.
     */
    private void runAndJump(int dashes) {
        tap(R.id.dash, dashes);
        tap(R.id.jump, 1);
        awaitRank();
    }

    private void awaitRank() {
        View rank = activity.findViewById(R.id.rank);
        await(() -> rank.getVisibility() == View.VISIBLE);
    }

    /** Waits for the draw thread, letting the main thread handle what it posts. */
    private static void await(BooleanSupplier condition) {
        // Each failing check gets 30 seconds before the test fails.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Robolectric's main looper only runs work posted to it when idled here, so without
            // this call views that the draw thread updates through the main thread would never
            // change.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
