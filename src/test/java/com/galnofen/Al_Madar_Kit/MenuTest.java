/*
 * Opens the main screen's menu dialog through openMenu and clicks its rows, checking where each
 * one leads: closing the dialog, the about screen, a share chooser, the store page, and a donation
 * flow that ends in a thanks dialog. First-run hints are counted as ShowcaseView instances
 * anywhere in the window's view tree. Each launch records the hint it showed, so the next launch
 * shows the next hint or none.
 */
package com.galnofen.Al_Madar_Kit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The menu dialog and its rows, the rewarded ad, the first-run hints. */
public class MenuTest extends AppTest {

    /**
     * idle() lets the row's action finish before the caller asserts.
     */
    private static void choose(Dialog menu, int row) {
        menu.findViewById(row).performClick();
        idle();
    }

    @Test
    public void menuRows() {
        MainActivity main = launch(MainActivity.class);
        Dialog menu = openMenu(main);
        choose(menu, R.id.v_home);
        assertFalse(menu.isShowing());

        choose(openMenu(main), R.id.v_about);
        // The about screen shows the version string formatted with 1.0.
        ActivityAbout about = follow(main, ActivityAbout.class);
        assertEquals(about.getString(R.string.version, "1.0"),
                ((TextView) about.findViewById(R.id.text_version)).getText().toString());

        choose(openMenu(main), R.id.v_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent sits inside the chooser as EXTRA_INTENT; its text ends with this
        // package's store link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.galnofen.Al_Madar_Kit"));

        choose(openMenu(main), R.id.v_rate);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.galnofen.Al_Madar_Kit", rate.getDataString());
    }

    @Test
    public void donateShowsTheRewardedAdThenThanks() {
        MainActivity main = launch(MainActivity.class);
        Dialog menu = openMenu(main);
        choose(menu, R.id.v_donat);
        assertFalse(menu.isShowing());
        // Confirming the donation dialog plays the rewarded ad. The stub ad reports the reward and
        // the close synchronously inside show(), so the thanks dialog is already showing here.
        answer(R.id.positive);
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(thanks instanceof MainActivity.DialogThank && thanks.isShowing());
    }

    private static int hints(Activity activity) {
        return hints((ViewGroup) activity.getWindow().getDecorView());
    }

    /**
     * The count is depth-first; the children of a ShowcaseView are not searched, so each hint
     * counts once.
     */
    private static int hints(ViewGroup group) {
        int count = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ShowcaseView) {
                count++;
            } else if (child instanceof ViewGroup) {
                count += hints((ViewGroup) child);
            }
        }
        return count;
    }

    @Test
    public void eachHintShowsOnce() {
        // The first launch shows the balance-button hint and stores it as shown, the second shows
        // the accessibility hint, and the third shows none. The transfer screen has its own single
        // hint.
        assertEquals(1, hints(launch(MainActivity.class)));
        assertTrue(MyApplication.isShow(app, "balance_button"));
        assertEquals(1, hints(launch(MainActivity.class)));
        assertTrue(MyApplication.isShow(app, "accessibilty_"));
        assertEquals(0, hints(launch(MainActivity.class)));

        assertEquals(1, hints(launch(ActivityTransfare.class)));
        assertEquals(0, hints(launch(ActivityTransfare.class)));
    }

    @Test
    public void noAccessibilityHintWhileTheServiceIsOn() {
        // With the first hint already marked and the service on, no hint appears, and the
        // accessibility hint is not recorded as shown.
        MyApplication.saveShow(app, "balance_button");
        enableService();
        assertEquals(0, hints(launch(MainActivity.class)));
        assertFalse(MyApplication.isShow(app, "accessibilty_"));
    }
}
