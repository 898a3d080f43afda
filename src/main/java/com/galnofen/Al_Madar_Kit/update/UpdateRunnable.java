/*
 * Runs an update check in three steps across two threads. start, on the caller's thread, applies
 * the once-a-day limit, records the check time and locks an activity's orientation. run, on a new
 * thread, fetches and parses the first line from the update address. answer, posted to the
 * Handler, unlocks the orientation and shows the result, so the Handler should be the main
 * thread's, since answer builds dialogs and toasts. Calls chain as force, then start.
 */
package com.galnofen.Al_Madar_Kit.update;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.galnofen.Al_Madar_Kit.MyApplication;
import com.galnofen.Al_Madar_Kit.R;
import com.galnofen.Al_Madar_Kit.iOSDialog;
import com.galnofen.Al_Madar_Kit.update.utils.orientation.OrientationUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the update address (the string update_url, or the preference of that name when set) for
 * the latest published version code, off the main thread, and answers on the Handler: a newer one
 * is offered in a dialog whose positive button opens the app's store page; otherwise a toast says
 * the app is up to date, or that the check failed. Without force, a check made within the last
 * day is not repeated.
 */
public class UpdateRunnable implements Runnable {
    /**
     * Preference key for the time, in milliseconds since the epoch, when the last check was
     * started.
     */
    private static final String LAST_CHECK = "update_last_check";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, computed as a long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final Context mContext;
    private final Handler mHandler;
    /**
     * False by default, so start keeps to the daily limit unless force(true) was called.
     */
    private boolean mForce;
    /** Set by UpdateRunnableHide: only a newer version is shown. */
    boolean silent;

    public UpdateRunnable(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    /**
     * Returns this, so a call can read new UpdateRunnable(context, handler).force(true).start().
     */
    public UpdateRunnable force(boolean force) {
        mForce = force;
        return this;
    }

    public void start() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        long now = System.currentTimeMillis();
        // Example: a check stored 23 hours ago leaves now minus it below DAY, so nothing happens,
        // while at 25 hours the check runs. A time never stored reads as 0, so the first check
        // runs.
        if (!mForce && now - preferences.getLong(LAST_CHECK, 0) < DAY) {
            return;
        }
        // Saved before the request, so a check that fails still blocks the next unforced one for a
        // day.
        preferences.edit().putLong(LAST_CHECK, now).apply();
        if (mContext instanceof Activity) {
            // Locked while the request is out; answer unlocks it on the Handler.
            OrientationUtils.lockOrientation((Activity) mContext);
        }
        // Runs run() on a new thread, keeping the network call off the caller's thread.
        new Thread(this).start();
    }

    @Override
    public void run() {
        // Stays null when the request or the parse fails, and answer reads null as a failed check.
        Integer published = null;
        try {
            published = publishedVersion();
        } catch (IOException | NumberFormatException e) {
            Log.d("update", "" + e.getMessage());
        }
        // A final copy for the posted Runnable to capture.
        final Integer version = published;
        // Posted so that answer runs on the Handler's thread, where views may be touched.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                answer(version);
            }
        });
    }

    private int publishedVersion() throws IOException {
        // A stored update_url preference overrides the string resource of the same name.
        String address = PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString("update_url", mContext.getString(R.string.update_url));
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // Allows ten seconds each to connect and to read; a timeout is an IOException and ends as
        // a failed check.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
            String line = reader.readLine();
            // Only the first line counts: " 57 " gives 57. An empty body gives "", which throws
            // NumberFormatException, as "abc" does, and run catches both.
            return Integer.parseInt(line == null ? "" : line.trim());
        } finally {
            // Disconnects after the reader has closed, whether the parse succeeded or not.
            connection.disconnect();
        }
    }

    private void answer(Integer published) {
        if (mContext instanceof Activity) {
            // Unlocked first, on every outcome, to pair with the lock in start.
            OrientationUtils.unlockOrientation((Activity) mContext);
        }
        if (published == null) {
            if (!silent) {
                MyApplication.toast(mContext, mContext.getString(R.string.update_failed));
            }
        } else if (published > installedVersion()) {
            offerUpdate();
        } else if (!silent) {
            MyApplication.toast(mContext, mContext.getString(R.string.up_to_date));
        }
    }

    private int installedVersion() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns 0 when the package lookup fails, so any published version above 0 is
            // offered.
            return 0;
        }
    }

    private void offerUpdate() {
        final iOSDialog iosDialog = new iOSDialog(mContext);
        iosDialog.setTitle(mContext.getString(R.string.update_title));
        iosDialog.setSubtitle(mContext.getString(R.string.update_note));
        iosDialog.setPositiveLabel(mContext.getString(R.string.update_now));
        iosDialog.setNegativeLabel(mContext.getString(R.string.later));
        iosDialog.setBoldPositiveLabel(true);
        iosDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this package's store page, then closes the dialog.
                MyApplication.Rate((Activity) mContext);
                iosDialog.dismiss();
            }
        });
        iosDialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // iOSDialog buttons only run their listener, so both listeners dismiss the dialog
                // themselves.
                iosDialog.dismiss();
            }
        });
        iosDialog.show();
    }
}
