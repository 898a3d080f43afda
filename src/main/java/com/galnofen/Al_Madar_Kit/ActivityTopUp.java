/*
 * Collects a top-up card number from a ten-digit on-screen keypad into a field that cannot be
 * typed into directly, then dials the top-up code for it when the call button is pressed. The
 * field's text is the only state: digit keys append, the delete key drops the last character, and
 * a long press clears it. topUp then checks that there are exactly 13 characters and that calling
 * is allowed before handing the number to MyApplication.TopUp. The screen is right to left, uses
 * the app's font and loads a banner ad.
 */
package com.galnofen.Al_Madar_Kit;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * Tops up the user's own line with a 13-digit recharge card typed on the on-screen keypad.
 */
public class ActivityTopUp extends AppCompatActivity {
    /**
     * Holds the digits typed so far; written by the keypad handlers and read by topUp.
     */
    MaterialEditText editText_card;
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        setContentView(R.layout.activity_top_up);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        MyApplication.hideKeyboard(this);
        MyApplication.FontChangeCrawler fontChanger = new MyApplication.FontChangeCrawler(getAssets(), "fonts/nat.ttf");
        fontChanger.replaceFonts((ViewGroup) findViewById(android.R.id.content));
        // Kept so the anonymous listeners and topUp can pass this activity to the toast and
        // message helpers.
        mContext = this;

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        AdView adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        editText_card = findViewById(R.id.editText_number_card);
        // Digits come from the keypad only, so a touch is consumed before the keyboard opens.
        editText_card.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true marks the touch handled, so the EditText's own touch handling
                // does not run.
                return true;
            }
        });
        // The keypad handlers themselves do not stop at 13 digits, so topUp's length check is what
        // enforces the rule.
        editText_card.setMaxCharacters(13);
        editText_card.setBaseColor(getResources().getColor(R.color.withe));
        editText_card.setFloatingLabelTextColor(getResources().getColor(R.color.withe));
        editText_card.setTextColor(getResources().getColor(R.color.withe));

        FloatingActionButton floatingActionButton = findViewById(R.id.fab_call);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topUp();
            }
        });

        // The array index equals the digit, so keys[3] is button3_h and its listener appends "3".
        int[] keys = {R.id.button0_h, R.id.button1_h, R.id.button2_h, R.id.button3_h, R.id.button4_h,
                R.id.button5_h, R.id.button6_h, R.id.button7_h, R.id.button8_h, R.id.button9_h};
        for (int digit = 0; digit < keys.length; digit++) {
            // A final copy is made for each iteration, because the anonymous listener cannot
            // capture the changing loop variable.
            final String key = String.valueOf(digit);
            findViewById(keys[digit]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    vibrate();
                    // Trims, then appends, so the text "12" becomes "123" after key 3 is tapped.
                    editText_card.setText(editText_card.getText().toString().trim() + key);
                }
            });
        }
        View b_delete = findViewById(R.id.b_delete);
        b_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrate();
                String card = editText_card.getText().toString().trim();
                // Guards the empty field, where substring(0, -1) would throw.
                if (card.length() > 0) {
                    editText_card.setText(card.substring(0, card.length() - 1));
                }
            }
        });
        b_delete.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Clears the field in one step, without the vibration that a short tap gives.
                editText_card.setText("");
                // Returning true consumes the long press, so the short-click handler does not also
                // fire on release.
                return true;
            }
        });
    }

    /**
     * Gives each key press a 50 ms buzz through the system vibrator service.
     */
    private void vibrate() {
        ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
    }

    /**
     * The annotation only lets checkSelfPermission compile against API 23. The SDK_INT check in
     * the second branch keeps older devices from calling it, since there the permission is granted
     * at install.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void topUp() {
        // length() counts the field's characters, so 12 or 14 digits show the error on the field
        // and nothing is dialled.
        if (editText_card.length() != 13) {
            editText_card.setError(getResources().getText(R.string.error_topup));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Without CALL_PHONE on API 23 and above, the user is only told; no permission request
            // is made here.
            MyApplication.deni(mContext);
        } else {
            MyApplication.TopUp(this, editText_card.getText().toString());
            // The toast is shown right after the call intent is started; nothing here waits for
            // the operator's reply.
            MyApplication.toast(mContext, getResources().getString(R.string.n_loading));
        }
    }
}
