/*
 * Checks every screen that dials a USSD code. The code is built from typed digits, a chosen amount
 * or a dialog answer, and the tests also cover the rules that stop a dial. Tests grant the call
 * permission first, except the one about its absence; dialled(activity) is asserted null wherever
 * a rule blocks the call. Input reaches the screens through type(), taps and long clicks, and the
 * transfer amount through a real touch on the RangeBar, which must have a laid-out width first. A
 * contacts provider registered in one test answers the picker with a single row.
 */
package com.galnofen.Al_Madar_Kit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.appyvet.rangebar.RangeBar;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Every action that dials a USSD code, and the checks made before it. */
public class DialTest extends AppTest {

    /**
     * Cast so tests can read helper text, its colour and errors; an id of another view type fails
     * with ClassCastException.
     */
    private MaterialEditText field(Activity activity, int id) {
        return (MaterialEditText) activity.findViewById(id);
    }

    @Test
    public void mainScreenServicesDial() {
        grantCalls();
        MainActivity main = launch(MainActivity.class);
        tap(main, R.id.btn_check_my_balance);
        // The balance button dials *124# at once and shows the loading toast.
        assertEquals("*124#", dialled(main));
        assertEquals(main.getString(R.string.n_loading), ShadowToast.getTextOfLatestToast());

        tap(main, R.id.btn_prayer_time);
        assertEquals("*177#", dialled(main));

        // The dinar button dials nothing until its dialog is confirmed; the assertNull checks that
        // the tap alone started no call.
        tap(main, R.id.btn_dinar);
        assertNull(dialled(main));
        answer(R.id.positive);
        assertEquals("*155#", dialled(main));

        // The missed-calls button asks on every tap. Both answers dial: positive gives *160*1# and
        // negative gives *160*0#.
        tap(main, R.id.btn_missed_calls);
        answer(R.id.positive);
        assertEquals("*160*1#", dialled(main));
        tap(main, R.id.btn_missed_calls);
        answer(R.id.negative);
        assertEquals("*160*0#", dialled(main));
    }

    @Test
    public void withoutCallPermissionNothingIsDialled() {
        MainActivity main = launch(MainActivity.class);
        // Without the permission, no call starts and the denial toast appears, on the main screen
        // and the top-up screen alike. Thirteen digits is the card length that the top-up test
        // accepts.
        tap(main, R.id.btn_check_my_balance);
        assertNull(dialled(main));
        assertEquals(main.getString(R.string.deni), ShadowToast.getTextOfLatestToast());

        ActivityTopUp topUp = launch(ActivityTopUp.class);
        type(topUp, "1234567890123");
        tap(topUp, R.id.fab_call);
        assertNull(dialled(topUp));
        assertEquals(main.getString(R.string.deni), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void transferChosenAmountToTypedNumber() {
        grantCalls();
        ActivityTransfare transfer = launch(ActivityTransfare.class);
        RangeBar bar = (RangeBar) transfer.findViewById(R.id.rangebar);
        // The amount bar stays hidden until a number is typed. After 0912345678 it shows, and the
        // vie2wA view hides.
        assertEquals(View.GONE, bar.getVisibility());
        type(transfer, "0912345678");
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, transfer.findViewById(R.id.vie2wA).getVisibility());
        // Advancing the looper 100 ms lets layout give the bar a width; the stub's onTouchEvent
        // ignores touches while that width is 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        long now = SystemClock.uptimeMillis();
        // A touch at half the width sets the right pin to tick round(0.5 × (ticks − 1)). With the
        // bar's configured range, that tick's value is 26, shown with two spaces before the
        // currency word.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 10, 0));
        String amount = bar.getRightPinValue();
        assertEquals("26", amount);
        assertEquals("26  " + transfer.getString(R.string.dinar),
                ((TextView) transfer.findViewById(R.id.text_money)).getText().toString());

        // The transfer code is *122*, then the number, *, the amount and #.
        tap(transfer, R.id.fab_call);
        assertEquals("*122*0912345678*26#", dialled(transfer));
    }

    @Test
    public void numberRulesOnTheTransferScreen() {
        grantCalls();
        ActivityTransfare transfer = launch(ActivityTransfare.class);
        // A number starting 092 at once gets the red helper warning, hides the amount bar and
        // shows vie2wA, and the call button dials nothing.
        type(transfer, "0921234567");
        MaterialEditText number = field(transfer, R.id.editText_number);
        assertEquals(transfer.getString(R.string.is_no_number_madar), number.getHelperText());
        assertEquals(transfer.getResources().getColor(R.color.red), number.getHelperTextColor());
        assertEquals(View.GONE, transfer.findViewById(R.id.rangebar).getVisibility());
        assertEquals(View.VISIBLE, transfer.findViewById(R.id.vie2wA).getVisibility());
        tap(transfer, R.id.fab_call);
        assertNull(dialled(transfer));

        // Deleting a digit clears the helper text, but the call button still refuses: the warning
        // becomes an error on the field, and nothing is dialled.
        tap(transfer, R.id.b_delete);
        assertEquals("", number.getHelperText());
        tap(transfer, R.id.fab_call);
        assertEquals(transfer.getString(R.string.is_no_number_madar), number.getError().toString());
        assertNull(dialled(transfer));
    }

    @Test
    public void payForAnotherNumberWithACard() {
        grantCalls();
        ActivityPay pay = launch(ActivityPay.class);
        // Once a valid number is typed, the number field hides and the card field appears. Six
        // card digits are too few and give the error_topup error.
        type(pay, "0912345678");
        assertEquals(View.GONE, pay.findViewById(R.id.editText_number).getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.editText_number_card).getVisibility());

        type(pay, "123456");
        tap(pay, R.id.fab_call);
        assertEquals(pay.getString(R.string.error_topup), field(pay, R.id.editText_number_card).getError().toString());
        assertNull(dialled(pay));

        // Refresh brings back the number field. One delete and a typed 9 change the number to
        // 0912345679. The card field is not cleared, so 1234567 is appended to the earlier 123456
        // and the code carries all 13 digits.
        tap(pay, R.id.fab_refresh);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.editText_number).getVisibility());
        tap(pay, R.id.b_delete);
        type(pay, "9");
        assertEquals(View.VISIBLE, pay.findViewById(R.id.editText_number_card).getVisibility());
        type(pay, "1234567");
        tap(pay, R.id.fab_call);
        assertEquals("*112*0912345679*1234561234567#", dialled(pay));

        // A long press on delete clears the whole number. A new 092 number then gets an error on
        // the number field, and nothing is dialled.
        tap(pay, R.id.fab_refresh);
        pay.findViewById(R.id.b_delete).performLongClick();
        type(pay, "0921234567");
        tap(pay, R.id.fab_call);
        assertEquals(pay.getString(R.string.is_no_number_madar), field(pay, R.id.editText_number).getError().toString());
        assertNull(dialled(pay));
    }

    @Test
    public void topUpOwnLineWithACard() {
        grantCalls();
        ActivityTopUp topUp = launch(ActivityTopUp.class);
        // Twelve card digits are rejected with error_topup. One more digit is appended to the same
        // field, making 13, and this dials *112*, the card and #, with no phone number in the
        // code.
        type(topUp, "123456789012");
        tap(topUp, R.id.fab_call);
        assertEquals(topUp.getString(R.string.error_topup), field(topUp, R.id.editText_number_card).getError().toString());
        assertNull(dialled(topUp));

        type(topUp, "3");
        tap(topUp, R.id.fab_call);
        assertEquals("*112*1234567890123#", dialled(topUp));
    }

    @Test
    public void helpRequestsToTypedNumber() {
        grantCalls();
        HelpActivity help = launch(HelpActivity.class);
        // Five digits do not dial; five more make a full number. The default radio choice dials
        // *144*, and radio_hawlly switches the prefix to *133* for the same number.
        type(help, "09123");
        tap(help, R.id.fab_call);
        assertNull(dialled(help));

        type(help, "45678");
        tap(help, R.id.fab_call);
        assertEquals("*144*0912345678#", dialled(help));
        tap(help, R.id.radio_hawlly);
        tap(help, R.id.fab_call);
        assertEquals("*133*0912345678#", dialled(help));
        // After a long-press clear, a 092 number is refused on this screen too.
        help.findViewById(R.id.b_delete).performLongClick();
        type(help, "0921234567");
        tap(help, R.id.fab_call);
        assertNull(dialled(help));

        // The info menu item opens an alert dialog whose message is the help text.
        shadowOf(help).clickMenuItem(R.id.action_info);
        assertEquals(help.getString(R.string.tab_help_info),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** The contacts provider: one phone row, in the international form. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers any query with one row laid out by the caller's projection. The phone-number
            // column gets the international number, and every other column, the name among them,
            // gets the same name string.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = projection[i].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? "+218 91-234 5678" : "Salem";
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickedContactFillsTheNumber() {
        // Registered under the contacts authority, so the screen's query on the picked data URI
        // reaches this provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ActivityTransfare transfer = launch(ActivityTransfare.class);
        tap(transfer, R.id.fab_contact);
        Intent pick = shadowOf(transfer).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The row id 7 in the URI is ignored by the provider. Its number +218 91-234 5678 must
        // come out as 0912345678: the country code is dropped, a leading 0 is added, and the
        // spaces and dashes are removed.
        Intent picked = new Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "7"));
        shadowOf(transfer).receiveResult(pick, Activity.RESULT_OK, picked);
        MaterialEditText number = field(transfer, R.id.editText_number);
        assertEquals("0912345678", number.getText().toString());
        assertEquals(transfer.getString(R.string.transfare_to) + " : Salem",
                ((TextView) transfer.findViewById(R.id.text_transfare_to)).getText().toString());
    }
}
