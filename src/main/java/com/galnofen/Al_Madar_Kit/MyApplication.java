/*
 * Holds the app's shared helpers as static methods, plus one Application-wide instance. Screens
 * call the dial helpers, which fill a USSD format string from the resources and start a phone
 * call. BalanceService stores the parsed balance under BALANCE and BALANCE_TIME, then calls
 * refreshWidget and StartNotification, which read it back through getValue and getTimeBalance.
 * Hint flags live in the same default preferences, as booleans keyed by the caller's string.
 * StartNotification depends on onCreate having set instance.
 */
package com.galnofen.Al_Madar_Kit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.ShowcaseDrawer;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.Date;

/**
 * The app's shared helpers: fonts, toasts and dialogs, the once-only hint flags, the USSD codes
 * each screen dials, the balance that BalanceService stores, and the widget and notification that
 * show it.
 */
public class MyApplication extends Application {

    /** Preference keys of the balance read by BalanceService and the time it was read. */
    static final String BALANCE = "balance";
    /**
     * Shared with BalanceService, which writes both keys in one apply, so the value and its time
     * change together.
     */
    static final String BALANCE_TIME = "balance_time";

    /**
     * Channel id, registered on API 26 and above; the builder receives the same id on older
     * versions, where NotificationCompat ignores it.
     */
    private static final String CHANNEL_BALANCE = "balance";
    /**
     * A fixed id, so each StartNotification call replaces the same notification rather than adding
     * another.
     */
    private static final int NOTIFICATION_BALANCE = 1;

    /** Set in onCreate, so StartNotification can be called without a context. */
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity or service of the app starts, so they can
        // rely on instance being set.
        instance = this;
    }

    /**
     * Sets one typeface from the assets on every TextView (buttons and fields included) under a
     * view tree.
     */
    public static class FontChangeCrawler {
        /**
         * Loaded once per crawler and shared by every TextView it touches.
         */
        private final Typeface typeface;

        public FontChangeCrawler(AssetManager assets, String assetsFontFileName) {
            typeface = Typeface.createFromAsset(assets, assetsFontFileName);
        }

        public void replaceFonts(ViewGroup viewTree) {
            // Recurses into every ViewGroup child, so nested layouts at any depth are reached;
            // views that are neither a group nor a TextView are left alone.
            for (int i = 0; i < viewTree.getChildCount(); i++) {
                View child = viewTree.getChildAt(i);
                if (child instanceof ViewGroup) {
                    replaceFonts((ViewGroup) child);
                } else if (child instanceof TextView) {
                    ((TextView) child).setTypeface(typeface);
                }
            }
        }
    }

    public static void hideKeyboard(Activity activity) {
        // ALWAYS_HIDDEN keeps the soft keyboard closed when the window gains focus, for screens
        // that take input from their own keypad.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** Tells the user that the app may not make calls, so nothing was dialled. */
    public static void deni(Context context) {
        toast(context, context.getString(R.string.deni));
    }

    public static void dialog(Context context, String title, String message) {
        // A null listener on the OK button still lets AlertDialog close itself when the button is
        // tapped.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    private static SharedPreferences preferences(Context context) {
        // This is the default preferences file shared with BalanceService, UpdateRunnable and the
        // hint flags, so keys must not clash.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Whether the hint under this key has been shown already. */
    public static boolean isShow(Context context, String key) {
        // An unknown key reads as false, so each hint shows until saveShow stores true for it.
        return preferences(context).getBoolean(key, false);
    }

    public static void saveShow(Context context, String key) {
        // apply writes to disk in the background, but the in-memory value changes at once, so an
        // isShow call right after already sees true.
        preferences(context).edit().putBoolean(key, true).apply();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when there is no active network, or when there is one that is not yet
        // connected.
        return mgr.getActiveNetworkInfo() != null && mgr.getActiveNetworkInfo().isConnected();
    }

    /** True only when accessibility is on and BalanceService is among the enabled services. */
    public static boolean isAccessibilitySettingsOn(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // A missing setting reads as 0, which counts as off.
        if (Settings.Secure.getInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 0) != 1) {
            return false;
        }
        // A colon-separated list of flattened component names, for example
        // "other.app/.Reader:com.galnofen.Al_Madar_Kit/.BalanceService".
        String enabled = Settings.Secure.getString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabled == null) {
            return false;
        }
        ComponentName service = new ComponentName(context, BalanceService.class);
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(enabled);
        for (String name : splitter) {
            // unflattenFromString expands the short ".BalanceService" form to the full class name,
            // and equals compares package and class, so either spelling matches. An entry without
            // a slash yields null and simply does not match.
            if (service.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }

    /** The last balance BalanceService read, as the operator wrote it. */
    public static String getValue(Context context) {
        // "0.0" is what shows before BalanceService has stored any reading; the stored value is
        // the operator's digits as text and is never parsed here.
        return preferences(context).getString(BALANCE, "0.0");
    }

    /** How long ago the balance was read, in Formatter's words. */
    public static String getTimeBalance(Context context) {
        long time = preferences(context).getLong(BALANCE_TIME, 0);
        // A stored 0 means the balance has never been read, and Formatter then receives null
        // rather than a date at the epoch.
        return Formatter.FormatDates(time == 0 ? null : new Date(time));
    }

    /** Redraws every placed widget. */
    public static void refreshWidget(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Ids of every placed MyWidget instance; the array is empty when none is placed.
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, MyWidget.class));
        // Calls onUpdate directly on a new MyWidget rather than sending a broadcast, so the redraw
        // starts on this thread.
        new MyWidget().onUpdate(context, manager, ids);
    }

    /** Posts, or brings up to date, the ongoing notification with the balance. */
    public static void StartNotification() {
        // Needs onCreate to have run, because instance is null before that.
        Context context = instance;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an id that already exists does not add a second channel, so
            // this can run on every balance reading.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_BALANCE,
                    context.getString(R.string.my_balance), NotificationManager.IMPORTANCE_LOW));
        }
        // Tapping the notification opens Splash.
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, Splash.class), 0);
        // The title is the balance followed by a space and the currency word, for example "12.5"
        // and then the dinar string; the text says how long ago the balance was read.
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_BALANCE)
                .setSmallIcon(R.drawable.checked)
                .setContentTitle(getValue(context) + " " + context.getString(R.string.dinar))
                .setContentText(context.getString(R.string.last_check) + " : " + getTimeBalance(context))
                .setContentIntent(open)
                .setOngoing(true)
                .build();
        // Uses the same id every time, so the posted notification is updated in place.
        manager.notify(NOTIFICATION_BALANCE, notification);
    }

    /** Calls the USSD code of a strings.xml format, filled with the given values. */
    private static void dial(Activity activity, int code, Object... values) {
        // getString fills the format's placeholders from values. The order each format expects is
        // set in strings.xml: TransfareMoney passes number then amount, and Pay passes number then
        // card.
        String ussd = activity.getString(code, values);
        // Uri.encode escapes '#' as %23, since a raw '#' would start the URI fragment and cut the
        // code short. ACTION_CALL needs CALL_PHONE, which ActivityTopUp checks before calling
        // TopUp.
        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(ussd))));
    }

    public static void MyBalance(Activity activity) {
        dial(activity, R.string.ussd_balance);
    }

    public static void PrayerTime(Activity activity) {
        dial(activity, R.string.ussd_prayer_time);
    }

    public static void Dinar(Activity activity) {
        dial(activity, R.string.ussd_dinar);
    }

    public static void MissedCallActive(Activity activity) {
        dial(activity, R.string.ussd_missed_call_on);
    }

    public static void MissedCallStop(Activity activity) {
        dial(activity, R.string.ussd_missed_call_off);
    }

    /**
     * The format receives number as its first argument and amount as its second, the reverse of
     * this method's parameters.
     */
    public static void TransfareMoney(Activity activity, String amount, String number) {
        dial(activity, R.string.ussd_transfare, number, amount);
    }

    public static void Pay(Activity activity, String number, String card) {
        dial(activity, R.string.ussd_pay, number, card);
    }

    public static void TopUp(Activity activity, String card) {
        dial(activity, R.string.ussd_topup, card);
    }

    public static void Hawlly(Activity activity, String number) {
        dial(activity, R.string.ussd_hawlly, number);
    }

    public static void CallMe(Activity activity, String number) {
        dial(activity, R.string.ussd_call_me, number);
    }

    /**
     * Puts the picked phone row into the field: the contact's name as its tag, then its number in
     * the local form (+218 or 00218 becomes 0; spaces, dashes and brackets go).
     */
    public static void contactPicked(Intent data, Activity activity, MaterialEditText editText) {
        // The picked URI addresses one phone row; only its number and display name are read.
        Cursor cursor = activity.getContentResolver().query(data.getData(), new String[]{
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME}, null, null, null);
        // query may return null, for example when the provider is unavailable, and the field is
        // then left unchanged.
        if (cursor == null) {
            return;
        }
        try {
            // An empty result also leaves the field unchanged.
            if (cursor.moveToFirst()) {
                // Removes whitespace, brackets and dashes, so "+218 (91) 123-4567" becomes
                // "+218911234567".
                String number = cursor.getString(0).replaceAll("[\\s()-]", "");
                // Converts the country prefix to the local form: "+218911234567" becomes
                // "0911234567", because substring(4) drops the four characters of "+218".
                if (number.startsWith("+218")) {
                    number = "0" + number.substring(4);
                } else if (number.startsWith("00218")) {
                    // The five characters of "00218" are dropped, so "00218911234567" also gives
                    // "0911234567"; other numbers are kept as they are.
                    number = "0" + number.substring(5);
                }
                // The name rides on the tag, so the caller can read it later without another
                // query.
                editText.setTag(cursor.getString(1));
                editText.setText(number);
            }
        } finally {
            // finally closes the cursor even if reading a column throws.
            cursor.close();
        }
    }

    public static void Share(Activity activity) {
        // The share text format receives the store page address built from this package's name.
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text,
                        "https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share)));
    }

    public static void Rate(Activity activity) {
        // Opens this package's store page through the market: scheme; UpdateRunnable's update
        // button also lands here.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    /** Hint over a view; type 0 is the balance button, 1 the contact button. */
    public static void showCase(Activity activity, int viewId, int type) {
        // The row index is the type, column 0 holds the title and column 1 the text; a type other
        // than 0 or 1 throws ArrayIndexOutOfBoundsException.
        int[][] texts = {{R.string.hint_balance_title, R.string.hint_balance},
                {R.string.hint_contact_title, R.string.hint_contact}};
        // hideOnTouchOutside closes the hint when the user taps anywhere outside it.
        new ShowcaseView.Builder(activity)
                .setTarget(new ViewTarget(viewId, activity))
                .setContentTitle(texts[type][0])
                .setContentText(texts[type][1])
                .hideOnTouchOutside()
                .build();
    }

    /** Hint over the accessibility line, drawn without the circle. */
    public static void showCaseNoCircle(Activity activity, int viewId) {
        new ShowcaseView.Builder(activity)
                .setTarget(new ViewTarget(viewId, activity))
                .setShowcaseDrawer(new NoCircleDrawer())
                .setContentTitle(R.string.setup_accessbility)
                .setContentText(R.string.hint_access)
                .hideOnTouchOutside()
                .build();
    }

    /** Darkens the screen behind a hint and cuts no circle out of it. */
    private static class NoCircleDrawer implements ShowcaseDrawer {
        /**
         * The colour set by ShowcaseView, used to fill the whole buffer on each erase.
         */
        private int backgroundColour;

        /**
         * Ignored, because no highlight is drawn that would use a showcase colour.
         */
        @Override
        public void setShowcaseColour(int colour) {
        }

        /**
         * Leaves the buffer as erase filled it, so no hole is cut around the target.
         */
        @Override
        public void drawShowcase(Bitmap buffer, float x, float y, float scaleMultiplier) {
        }

        /**
         * Zero size and zero radius mean that nothing around the target is highlighted or kept
         * clear.
         */
        @Override
        public int getShowcaseWidth() {
            return 0;
        }

        @Override
        public int getShowcaseHeight() {
            return 0;
        }

        @Override
        public float getBlockedRadius() {
            return 0;
        }

        @Override
        public void setBackgroundColour(int colour) {
            backgroundColour = colour;
        }

        @Override
        public void erase(Bitmap buffer) {
            // Fills every pixel with the background colour, which gives the dimmed layer.
            buffer.eraseColor(backgroundColour);
        }

        @Override
        public void drawToCanvas(Canvas canvas, Bitmap buffer) {
            // Draws the filled buffer over the screen from its top-left corner, with no Paint.
            canvas.drawBitmap(buffer, 0, 0, null);
        }
    }
}
