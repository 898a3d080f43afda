/*
 * Runs a local VersionServer that answers with a chosen version code, and points the app's
 * update_url preference at it. A code of 2 or 3 is treated as newer and offers an update dialog
 * whose positive button opens the store page. A code of 1 or an unreachable server stays silent at
 * start; from the menu row, they give an up-to-date toast or a failed toast instead. Results are
 * not there right after launch or click, so await polls with sleeps and idle(). With no active
 * network, the row shows the no-internet toast at once.
 */
package com.galnofen.Al_Madar_Kit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import versionserver.VersionServer;

/** The update check, silent at start and on request from the menu. */
public class UpdateTest extends AppTest {
    /**
     * The current server, or null before the first publish; stopServer stops it after each test.
     */
    private VersionServer server;

    /** Publishes a version code on this machine and points the app's update setting at it. */
    private void publish(int versionCode) throws IOException {
        // Any earlier server is stopped first, so a second publish in one test leaves no old
        // server answering.
        stopServer();
        // start() returns the port that is then written into the URL.
        server = new VersionServer(0, versionCode);
        pointAt(server.start());
    }

    private void pointAt(int port) {
        // apply() writes to disk later, but the in-memory preference is visible to readers at
        // once.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("update_url", "http://localhost:" + port + "/version").apply();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 polls of 25 ms, about five seconds, after which the final assert fails if
        // the condition still does not hold.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static boolean offered() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing iOSDialog whose title is the update title counts, so other iOSDialogs are
        // ignored.
        return dialog instanceof iOSDialog && dialog.isShowing() && dialog.getContext().getString(R.string.update_title)
                .equals(((TextView) dialog.findViewById(R.id.title)).getText().toString());
    }

    private static void awaitToast(Context context, int text) throws InterruptedException {
        await(() -> context.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void startOffersANewerVersion() throws Exception {
        publish(2);
        MainActivity main = launch(MainActivity.class);
        await(UpdateTest::offered);
        answer(R.id.positive);
        assertEquals("market://details?id=com.galnofen.Al_Madar_Kit", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void startIsSilentWhenUpToDateOrUnreachable() throws Exception {
        publish(1);
        MainActivity main = launch(MainActivity.class);
        // The test takes the orientation's return to unspecified as the sign that the start check
        // has finished; with an equal version, no dialog or toast may follow.
        await(() -> main.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // With the server stopped, the second launch's check cannot connect, and that failure must
        // be silent at start too.
        stopServer();
        MainActivity again = launch(MainActivity.class);
        await(() -> again.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        assertFalse(ShadowDialog.getLatestDialog() instanceof iOSDialog);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void menuRowAnswersEveryCase() throws Exception {
        publish(1);
        MainActivity main = launch(MainActivity.class);
        openMenu(main).findViewById(R.id.v_update).performClick();
        awaitToast(main, R.string.up_to_date);

        publish(3);
        openMenu(main).findViewById(R.id.v_update).performClick();
        await(UpdateTest::offered);

        int closed;
        // Binding port 0 and then closing the socket yields a free port with nothing listening, so
        // the menu check gets a connection failure.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        pointAt(closed);
        openMenu(main).findViewById(R.id.v_update).performClick();
        awaitToast(main, R.string.update_failed);

        // With no active network the row answers synchronously, so the toast is asserted without
        // await.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        openMenu(main).findViewById(R.id.v_update).performClick();
        assertEquals(main.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }
}
