/*
 * Walks the setup screen, which has two rows and a button. One row is for the call permission and
 * one for the accessibility service, and each takes its colour and icon from its state. The button
 * goes on to the main screen only once the permission is granted. assertRow checks a row's
 * background colour and the resource its icon was created from. The full test then opens each of
 * the main screen's four service screens in turn.
 */
package com.galnofen.Al_Madar_Kit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.widget.ImageView;

import org.junit.Test;

/** The setup screen, and the way on to the main screen and the screens it opens. */
public class StartTest extends AppTest {

    /**
     * The row's background must be a ColorDrawable; the icon's resource id is read from
     * Robolectric's drawable shadow.
     */
    private static void assertRow(Splash splash, int row, int image, int colour, int drawable) {
        assertEquals(splash.getResources().getColor(colour),
                ((ColorDrawable) splash.findViewById(row).getBackground()).getColor());
        assertEquals(drawable, shadowOf(((ImageView) splash.findViewById(image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void setupThenMainScreenAndItsScreens() {
        Splash splash = launch(Splash.class);
        assertFalse(splash.isFinishing());
        // On a fresh start both rows show the update icon, each on its own inactive colour.
        assertRow(splash, R.id.contact, R.id.img_contact, R.color.not_active, R.drawable.update);
        assertRow(splash, R.id.access, R.id.img_access, R.color.not_active_acc, R.drawable.update);

        tap(splash, R.id.contact);
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(splash).getLastRequestedPermission().requestedPermissions);

        tap(splash, R.id.access);
        answer(R.id.positive);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());

        // The permission is granted, and then the result callback is delivered by hand with
        // request code 123, after which the contact row turns active and checked.
        grantCalls();
        splash.onRequestPermissionsResult(123, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertRow(splash, R.id.contact, R.id.img_contact, R.color.active, R.drawable.checked);

        // With the permission granted, the button finishes Splash and opens MainActivity even
        // though the accessibility row is still inactive.
        tap(splash, R.id.button);
        assertTrue(splash.isFinishing());
        MainActivity main = follow(splash, MainActivity.class);
        int[] rows = {R.id.btn_trasfare_money, R.id.btn_recharge, R.id.btn_pay, R.id.btn_help};
        Class<?>[] screens = {ActivityTransfare.class, ActivityTopUp.class, ActivityPay.class, HelpActivity.class};
        // Each row opens the screen at the same index, and that screen must not finish at once.
        for (int i = 0; i < rows.length; i++) {
            tap(main, rows[i]);
            assertFalse(follow(main, screens[i].asSubclass(android.app.Activity.class)).isFinishing());
        }
    }

    @Test
    public void buttonAsksForThePermissionWhileDenied() {
        Splash splash = launch(Splash.class);
        // While the permission is denied, the button asks for it and stays on this screen; a
        // denied result leaves the row inactive.
        tap(splash, R.id.button);
        assertNotNull(shadowOf(splash).getLastRequestedPermission());
        assertFalse(splash.isFinishing());

        splash.onRequestPermissionsResult(123, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertRow(splash, R.id.contact, R.id.img_contact, R.color.not_active, R.drawable.update);
    }

    @Test
    public void grantedAndServiceOnGoesStraightToMainScreen() {
        // With both conditions met, Splash finishes during launch, yet its accessibility row is
        // still set to active.
        grantCalls();
        enableService();
        Splash splash = launch(Splash.class);
        assertTrue(splash.isFinishing());
        assertRow(splash, R.id.access, R.id.img_access, R.color.active, R.drawable.checked);
        follow(splash, MainActivity.class);
    }
}
