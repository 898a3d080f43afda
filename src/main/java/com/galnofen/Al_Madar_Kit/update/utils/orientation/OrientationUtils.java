/*
 * Static helpers that pin an activity's screen orientation, either to fixed portrait or landscape
 * or to whatever the display shows right now. The pin is undone by restoring the orientation
 * declared for the activity in its manifest entry. lockOrientation combines the configuration's
 * portrait or landscape flag with the display rotation to choose between normal and reverse
 * variants.
 */
package com.galnofen.Al_Madar_Kit.update.utils.orientation;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.Surface;
import android.view.WindowManager;

// لقفل الشاشة ومنع الدوران
public class OrientationUtils {

    /**
     * The private constructor keeps the class to static use.
     */
    private OrientationUtils() {
        super();
    }

    public static void lockOrientationLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public static void lockOrientationPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void lockOrientation(Activity activity) {
        // The configuration gives only portrait or landscape, while the rotation tells whether the
        // device is turned the other way round; both are needed to pick a reverse variant.
        int orientation = activity.getResources().getConfiguration().orientation;
        int rotation = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getRotation();
        // Rotation 0 or 90 keeps the normal variant and 180 or 270 picks the reverse one: for
        // example, portrait at ROTATION_180 becomes REVERSE_PORTRAIT, and landscape at ROTATION_90
        // stays LANDSCAPE. A configuration that is neither portrait nor landscape requests
        // nothing.
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {

            //portrait

            if (orientation == Configuration.ORIENTATION_PORTRAIT)
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                //landscape

            else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270) {

            //portrait

            if (orientation == Configuration.ORIENTATION_PORTRAIT)
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                //landscape
            else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }

    }

    public static void unlockOrientation(Activity activity) {
        // Undoes either kind of lock by requesting the manifest value, or the unspecified value if
        // that lookup fails.
        activity.setRequestedOrientation(getManifestOrientation(activity));
    }

    private static int getManifestOrientation(Activity activity) {
        try {
            // Reads screenOrientation from this activity's own ActivityInfo; a lookup failure is
            // ignored and falls through to the return below.
            return activity.getPackageManager()
                    .getActivityInfo(activity.getComponentName(),
                            PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES).screenOrientation;
        } catch (PackageManager.NameNotFoundException e) {

        }


        // Reached only when the component cannot be found; the system then chooses the
        // orientation.
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }
}
