/*
 * Drives the balance-reading accessibility service with made-up window texts and checks that the
 * captured amount and its age reach three places: the main screen, a home-screen widget placed
 * before each test, and an ongoing notification. Each reply is sent as a window-state event to a
 * newly set-up BalanceService, and idle() is then called so the assertions see the result. The
 * default time zone is swapped in setup and restored after each test, so later tests keep the
 * machine's zone. Other tests cover the empty state, replies with no amount, the end of the main
 * screen's threads and the service-enabled check.
 */
package com.galnofen.Al_Madar_Kit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Set;
import java.util.TimeZone;

/** The balance read from the operator's reply, and where it is shown. */
public class BalanceTest extends AppTest {
    /**
     * Captured when the test object is built, before placeWidget changes the default, so
     * restoreZone can put the original zone back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Root view of the widget created in placeWidget; tests read the widget's texts and
     * visibilities from it.
     */
    private View widget;

    @Before
    public void placeWidget() {
        // Formatter counts from the operator's clock, two hours ahead of UTC, as the phones are.
        TimeZone.setDefault(TimeZone.getTimeZone("Africa/Tripoli"));
        // Robolectric's AppWidgetManager shadow creates a MyWidget widget with the widget layout
        // and returns its id, which the next line uses to get the inflated views.
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(MyWidget.class, R.layout.widget_layout);
        widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Works under any root, such as the activity's decor view or the widget; a view that is not a
     * TextView fails with ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The event's only text is the given string. A new service instance is set up for every call,
     * and idle() then runs so the caller's assertions see the outcome.
     */
    private void reply(String text) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.getText().add(text);
        Robolectric.setupService(BalanceService.class).onAccessibilityEvent(event);
        idle();
    }

    /**
     * Asserts that notification id 1 is ongoing and that its tap opens Splash, then returns its
     * title and text joined by " | " so one comparison covers both.
     */
    private String notificationText() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(Splash.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        return notification.extras.getString(Notification.EXTRA_TITLE) + " | "
                + notification.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void serviceOffShowsTheSetupPrompt() {
        // With the service off and nothing captured, the balance reads 0.0, the last-check label
        // is hidden, and the time field holds the setup prompt on the inactive colour.
        MainActivity main = launch(MainActivity.class);
        assertEquals("0.0", text(main.getWindow().getDecorView(), R.id.text_my_current_balance));
        assertEquals(View.GONE, main.findViewById(R.id.last_check_texxt).getVisibility());
        assertEquals(main.getString(R.string.setup_accessbility), text(main.getWindow().getDecorView(), R.id.text_time_balance));
        assertEquals(main.getResources().getColor(R.color.not_active_acc),
                ((ColorDrawable) main.findViewById(R.id.text_time_balance).getBackground()).getColor());

        // Tapping the prompt and confirming the dialog must open the system accessibility
        // settings.
        tap(main, R.id.text_time_balance);
        answer(R.id.positive);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // The widget mirrors the prompt: its amount view is hidden, and a click on it opens
        // Splash.
        assertEquals(main.getString(R.string.setup_accessbility), text(widget, R.id.update1));
        assertEquals(View.GONE, widget.findViewById(R.id.update).getVisibility());
        widget.performClick();
        assertEquals(Splash.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Only the leading zero amount and the space after it are checked in the notification
        // title.
        assertTrue(notificationText().startsWith("0.0 "));
    }

    @Test
    public void capturedBalanceIsShownEverywhere() throws InterruptedException {
        // The service is enabled before the reply; the amount 12.5 must be picked out of the
        // surrounding Arabic text, which also holds other digits.
        enableService();
        reply("رصيدك الحالي 12.5 دينار صالح حتى 2027/01/31");
        MainActivity main = launch(MainActivity.class);
        assertEquals("12.5", text(main.getWindow().getDecorView(), R.id.text_my_current_balance));
        assertEquals(View.VISIBLE, main.findViewById(R.id.last_check_texxt).getVisibility());
        // Just after a capture, the age shows the seconds-ago wording. The notification joins the
        // amount and currency word as its title, and the last-check label and age as its text.
        assertEquals("قبل ثوانٍ", text(main.getWindow().getDecorView(), R.id.text_time_balance));
        assertEquals("12.5", text(widget, R.id.update));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.update).getVisibility());
        assertEquals("12.5 دينار | " + main.getString(R.string.last_check) + " : قبل ثوانٍ", notificationText());

        // A second reply, in English, replaces the amount everywhere. The expected 3.750 keeps its
        // trailing zero, which a round trip through a double would drop.
        reply("Your balance is 3.750 LYD.");
        assertEquals("3.750", text(widget, R.id.update));
        assertTrue(notificationText().startsWith("3.750 "));
        // The main screen is already open and is not relaunched; after a 1.3 second sleep and an
        // idle, it must show the new amount.
        Thread.sleep(1300);
        idle();
        assertEquals("3.750", text(main.getWindow().getDecorView(), R.id.text_my_current_balance));
    }

    @Test
    public void refreshStopsWhenTheScreenCloses() throws InterruptedException {
        // Threads that existed before the full lifecycle runs are ignored. Any new thread whose
        // class name starts with MainActivity's name, such as an inner or anonymous class, must
        // end within two seconds of destroy.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getClass().getName().startsWith(MainActivity.class.getName())) {
                thread.join(2000);
                assertFalse(thread.isAlive());
            }
        }
    }

    @Test
    public void replyWithoutABalanceStoresNothing() {
        // Neither reply holds an amount, so the stored value keeps its default of 0.0 and the
        // stored time keeps its default of not available.
        enableService();
        reply("رصيدك غير متاح حالياً");
        reply("Dial 124 for help");
        assertEquals("0.0", MyApplication.getValue(app));
        assertEquals("غير متوفر", MyApplication.getTimeBalance(app));
    }

    @Test
    public void serviceCountsOnlyWhenAccessibilityIsOnAndItIsEnabled() {
        // The check is true only while both conditions hold: the global accessibility switch is 1,
        // and the enabled-services list names this app's service. Turning the switch off gives
        // false, and so does listing only another package's service.
        enableService();
        assertTrue(MyApplication.isAccessibilitySettingsOn(app));
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        assertFalse(MyApplication.isAccessibilitySettingsOn(app));
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "other.app/.Reader");
        assertFalse(MyApplication.isAccessibilitySettingsOn(app));
    }
}
