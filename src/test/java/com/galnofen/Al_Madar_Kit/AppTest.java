package com.galnofen.Al_Madar_Kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the tests: the user's taps and the state Android would hold. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final Application app = RuntimeEnvironment.getApplication();

    /** MainActivity's refresh thread runs until the screen is destroyed: end the ones this test left. */
    @After
    public void stopRefreshThreads() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith(MainActivity.class.getName())) {
                thread.interrupt();
            }
        }
    }

    protected void grantCalls() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
    }

    protected void enableService() {
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "other.app/.Reader:" + new ComponentName(app, BalanceService.class).flattenToShortString());
    }

    protected static <T extends Activity> T launch(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Opens the screen that the activity started, as Android would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    protected static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the main screen's toolbar icon, which opens the menu dialog. */
    protected static Dialog openMenu(MainActivity main) {
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof MainActivity.DialogIndex && menu.isShowing());
        return menu;
    }

    /** Types digits on the screen's keypad. */
    protected static void type(Activity activity, String digits) {
        int[] keys = {R.id.button0_h, R.id.button1_h, R.id.button2_h, R.id.button3_h, R.id.button4_h,
                R.id.button5_h, R.id.button6_h, R.id.button7_h, R.id.button8_h, R.id.button9_h};
        for (char digit : digits.toCharArray()) {
            tap(activity, keys[digit - '0']);
        }
    }

    /** Taps a button of the dialog showing now (an iOSDialog: R.id.positive or R.id.negative). */
    protected static void answer(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        View view = dialog.findViewById(button);
        view.performClick();
        idle();
    }

    /** The USSD code of the call the activity started last, or null when none. */
    protected static String dialled(Activity activity) {
        String code = null;
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_CALL.equals(next.getAction())) {
                assertEquals("tel", next.getData().getScheme());
                assertEquals(-1, next.getData().toString().indexOf('#'));
                code = next.getData().getSchemeSpecificPart();
            }
        }
        return code;
    }
}
