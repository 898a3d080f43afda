/*
 * Runs a screen for sending money to one phone number. The number goes into a field that the
 * system keyboard never opens for, and it is filled from the on-screen digit pad or from a picked
 * contact. A text watcher checks each change: ten characters beginning with "091" reveals the
 * amount range bar, the amount label and the recipient line, and any other input hides them. The
 * call button checks the same rule, and on Android M and later it also needs the CALL_PHONE
 * permission before it hands the range bar's right pin value and the number to
 * MyApplication.TransfareMoney.
 */
package com.galnofen.Al_Madar_Kit;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appyvet.rangebar.RangeBar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.rengwuxian.materialedittext.MaterialEditText;

public class ActivityTransfare extends AppCompatActivity {

    /**
     * Number field. When its tag is non-null, the watcher shows the tag's text in the recipient
     * line instead of the typed digits. Refresh and a long press on delete reset the tag to null.
     */
    MaterialEditText editText;
    FloatingActionButton floatingActionButton, floatingActionButton_contact, floatingActionButton_refresh;
    Context mContext;
    RangeBar rangeBar;
    TextView text_money, text_transfare_to;

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout direction is forced right-to-left on API 17 and later, where the call exists.
        // Older devices keep the default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        setContentView(R.layout.activity_transfare_money);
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
        // Listeners below read mContext, so it must be set before any of them can fire.
        mContext = this;

        MobileAds.initialize(this,"ca-app-pub-0000000000000000~0000000000");
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        text_transfare_to = findViewById(R.id.text_transfare_to);
        text_money = findViewById(R.id.text_money);
        rangeBar = findViewById(R.id.rangebar);
        //Range bar
        rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex,
                                              int rightPinIndex, String leftPinValue, String rightPinValue) {
                text_money.setText(rightPinValue + "  " + getResources().getString(R.string.dinar));
            }
        });

        floatingActionButton_refresh = findViewById(R.id.fab_refresh);
        // This listener uses editText, which is assigned further down. That works because clicks
        // arrive only after onCreate has finished. Clearing the text runs the watcher, and with
        // length 0 the watcher hides the amount panels again.
        floatingActionButton_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
                editText.setTag(null);
                text_transfare_to.setText("");
                text_transfare_to.setTag("");
            }
        });

        floatingActionButton_contact = findViewById(R.id.fab_contact);
        floatingActionButton_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is the value onActivityResult matches to pass the picked phone
                // row to MyApplication.contactPicked.
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(contactPickerIntent, 1);
            }
        });

        // The contact-button hint runs only while MyApplication.isShow returns false for the key
        // "contact_button". The same key is then recorded with saveShow.
        if(!MyApplication.isShow(mContext,"contact_button")){
            MyApplication.showCase(this, R.id.fab_contact,1);
            MyApplication.saveShow(mContext,"contact_button");
        }

        editText = findViewById(R.id.editText_number);
        // Gaining or losing focus always hides the soft keyboard, so input comes only from the
        // on-screen pad.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        // Returning true consumes every touch, so the field's own touch handling never runs and
        // cannot bring up the keyboard or move the cursor.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return true;
            }
        });
        editText.setMaxCharacters(10);
        editText.setHighlightColor(mContext.getResources().getColor(R.color.white));
        editText.setBaseColor(mContext.getResources().getColor(R.color.withe));
        editText.setFloatingLabelTextColor(mContext.getResources().getColor(R.color.withe));
        editText.setLinkTextColor(mContext.getResources().getColor(R.color.white));
        editText.setTextColor(mContext.getResources().getColor(R.color.withe));

        // The watcher is not registered yet, so the starting state for an empty field is set here
        // by hand. The panels are hidden and the contact button is shown.
        if (editText.getText().toString().length() == 0) {
            floatingActionButton_refresh.hide();
            slideToTop(rangeBar);
            slideToTop(text_money);
            slideToTop(text_transfare_to);
            floatingActionButton_contact.show();

        }
        // The watcher also fires on programmatic setText. That covers the keypad, delete, refresh
        // and contact results, so all of them go through the checks below.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any earlier red error look is reset on every change before the rules run again.
                editText.setPrimaryColor(getResources().getColor(R.color.white));
                editText.setHelperText("");
                editText.setHelperTextColor(getResources().getColor(R.color.white));
                // The check uses the trimmed text. "0912345678" is 10 characters and starts with
                // "091", so the panels open. "0921234567" has the right length but takes the
                // red-error branch. "091" or an 11-digit string takes the final branch and hides
                // the panels.
                if (editText.getText().toString().trim().length() == 10) {
                    if (editText.getText().toString().trim().startsWith("091")) {
                        slideToTop(findViewById(R.id.vie2wA));
                        floatingActionButton_refresh.show();
                        slideToBottom(text_money);
                        slideToBottom(text_transfare_to);
                        slideToBottom(rangeBar);

                        // A null tag means the number itself is shown. Otherwise the tag's text
                        // replaces it in the "transfer to" line.
                        if (editText.getTag() == null) {
                            text_transfare_to.setText(getResources().getString(R.string.transfare_to) + " : " + editText.getText().toString());
                        } else {
                            text_transfare_to.setText(getResources().getString(R.string.transfare_to) + " : " + editText.getTag().toString());
                        }
                        // The amount label is refreshed from the current right pin, so it is
                        // correct even if the bar was not moved since the panels were hidden.
                        text_money.setText(rangeBar.getRightPinValue().toString() + "  " + getResources().getString(R.string.dinar));


                        floatingActionButton_contact.hide();
                    } else {
                        // Ten characters with the wrong prefix: the panels hide, vie2wA shows, and
                        // the field turns red with the "not a Madar number" helper text.
                        slideToTop(rangeBar);
                        slideToTop(text_money);
                        slideToTop(text_transfare_to);
                        floatingActionButton_refresh.hide();
                        floatingActionButton_contact.show();
                        slideToBottom(findViewById(R.id.vie2wA));
                        editText.setPrimaryColor(getResources().getColor(R.color.red));
                        editText.setHelperText(getResources().getText(R.string.is_no_number_madar));
                        editText.setHelperTextColor(getResources().getColor(R.color.red));
                    }
                } else {
                    // For any length other than 10 the panels stay hidden and the contact button
                    // is offered again.
                    floatingActionButton_contact.show();
                    slideToBottom(findViewById(R.id.vie2wA));
                    slideToTop(rangeBar);
                    slideToTop(text_money);
                    slideToTop(text_transfare_to);
                    floatingActionButton_refresh.hide();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Sends the transfer only when the field passes the same rule the watcher uses. Otherwise
        // the field shows an inline error.
        floatingActionButton = findViewById(R.id.fab_call);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                // The same rule as the watcher: ten digits starting with "091". The second
                // condition never changes the result once the first holds.
                if (editText.length() == 10 && editText.length() != 0 && editText.getText().toString().startsWith("091")) {
                    try {
                        // Below Android M no runtime permission exists, so the transfer starts at
                        // once.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            MyApplication.TransfareMoney(ActivityTransfare.this, rangeBar.getRightPinValue().toString(), editText.getText().toString());
                            MyApplication.toast(mContext, getResources().getString(R.string.n_loading));
                        } else {
                            // Without CALL_PHONE nothing is sent, and MyApplication.deni handles
                            // the refusal.
                            if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                MyApplication.deni(mContext);
                            } else {
                                MyApplication.TransfareMoney(ActivityTransfare.this, rangeBar.getRightPinValue().toString(), editText.getText().toString());
                                MyApplication.toast(mContext, getResources().getString(R.string.n_loading));

                            }
                        }
                    } catch (NoSuchMethodError e) {
                        // If a NoSuchMethodError escapes the block, the transfer is still tried
                        // here and the error is logged. Every other exception is only logged, so
                        // no transfer happens.
                        MyApplication.TransfareMoney(ActivityTransfare.this, rangeBar.getRightPinValue().toString(), editText.getText().toString());
                        MyApplication.toast(mContext, getResources().getString(R.string.n_loading));
                        Log.d("error", "" + e.getMessage());
                    } catch (NullPointerException e) {
                        Log.d("error", "" + e.getMessage());
                    } catch (IllegalStateException e) {
                        Log.d("error ", "" + e.getMessage());
                    } catch (Exception e) {
                        Log.d("error ", "" + e.getMessage());
                    }
                } else {
                    editText.setError(mContext.getResources().getText(R.string.is_no_number_madar));
                }
            }
        });
        Keyboard_LinearLayout();
    }

    /**
     * Despite the name, this only makes the view VISIBLE, with no animation.
     */
    public void slideToBottom(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Despite the name, this only sets the view to GONE, so it takes up no layout space.
     */
    public void slideToTop(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Wires the on-screen digit pad and delete key to the number field. Each key vibrates for 50
     * ms. Because every edit replaces the whole text, each press runs the watcher.
     */
    private void Keyboard_LinearLayout() {
        LinearLayout b1 = findViewById(R.id.button1_h);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // vibrator b1
                Vibrator vib1 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vib1.vibrate(50);

                // The trimmed current text gets the digit appended. The pad does not stop at 10
                // digits; an eleventh press gives length 11, and the watcher hides the panels.
                String text = editText.getText().toString().trim();
                editText.setText(text + "1");
            }
        });
        LinearLayout b2 = findViewById(R.id.button2_h);
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // vibrator b2

                Vibrator vib2 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vib2.vibrate(50);

                String text = editText.getText().toString().trim();
                editText.setText(text + "2");
            }
        });

        LinearLayout b3 = findViewById(R.id.button3_h);
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // vibrator b3
                Vibrator vib2 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vib2.vibrate(50);

                String text = editText.getText().toString().trim();
                editText.setText(text + "3");
            }
        });

        LinearLayout b4 = findViewById(R.id.button4_h);
        b4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // vibrator b4
                Vibrator vib2 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vib2.vibrate(50);

                String text = editText.getText().toString().trim();
                editText.setText(text + "4");
            }
        });

        LinearLayout b5 = findViewById(R.id.button5_h);
        b5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // vibrator b5
                Vibrator vib2 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vib2.vibrate(50);

                String text = editText.getText().toString().trim();
                editText.setText(text + "5");
            }
        });

        LinearLayout b6 = findViewById(R.id.button6_h);
        b6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // vibrator b6
                Vibrator vib2 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vib2.vibrate(50);

                String text = editText.getText().toString().trim();
                editText.setText(text + "6");
            }
        });

        LinearLayout b7 = findViewById(R.id.button7_h);
        b7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // vibrator b7
                Vibrator vib2 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vib2.vibrate(50);

                String text = editText.getText().toString().trim();
                editText.setText(text + "7");
            }
        });

        LinearLayout b8 = findViewById(R.id.button8_h);
        b8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // vibrator b8
                Vibrator vib2 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vib2.vibrate(50);

                String text = editText.getText().toString().trim();
                editText.setText(text + "8");
            }
        });

        LinearLayout b9 = findViewById(R.id.button9_h);
        b9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // vibrator b9
                Vibrator vib2 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vib2.vibrate(50);

                String text = editText.getText().toString().trim();
                editText.setText(text + "9");
            }
        });

        LinearLayout b0 = findViewById(R.id.button0_h);
        b0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // vibrator b0
                Vibrator vib2 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vib2.vibrate(50);

                String text = editText.getText().toString().trim();
                editText.setText(text + "0");
            }
        });


        ImageView b_delete = findViewById(R.id.b_delete);
        b_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Vibrator vib1 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vib1.vibrate(50);
                // Removes the last character of the trimmed text, so "0912" becomes "091". An
                // empty field is left unchanged.
                String s = editText.getText().toString().trim();
                if (s.length() > 0) {
                    String sn = s.substring(0, s.length() - 1);
                    editText.setText(sn);
                }
            }
        });
        // A long press clears both the number and its tag. Returning true stops the short-click
        // handler from also firing.
        b_delete.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                editText.setText("");
                editText.setTag(null);
                return true;
            }
        });
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 1 is handled. Other request codes are ignored, and a
        // cancelled pick is only logged.
        if (resultCode == Activity.RESULT_OK) {
            switch (reqCode) {
                case 1:
                    MyApplication.contactPicked(data, ActivityTransfare.this,editText);
                    break;
            }
        } else {
            Log.d("MainActivity", "Failed to pick contact");
        }
    }

    @Override
    public void onBackPressed() {
        // finish() runs after the default back handling, so the toolbar's navigation button also
        // ends this screen.
        super.onBackPressed();
        finish();
    }
}
