/*
 * Lets the user enter a ten-digit number through an on-screen digit pad or the contact picker,
 * check it, and pass it to MyApplication.Hawlly or MyApplication.CallMe. The segmented control
 * writes the service field, and the call button reads it to pick hawlly() or callme(). Both
 * require exactly ten characters starting with 091 and, from API 23, a granted CALL_PHONE
 * permission. The system keyboard is hidden on focus and on touch, leaving the pad's setText calls
 * and contactPicked to fill the field, and each change runs the TextWatcher that colors it. An
 * options-menu item shows a help dialog, and the layout is forced right-to-left.
 */
package com.galnofen.Al_Madar_Kit;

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
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.rengwuxian.materialedittext.MaterialEditText;

import info.hoang8f.android.segmented.SegmentedGroup;

public class HelpActivity extends AppCompatActivity {

    FloatingActionButton floatingActionButton;
    FloatingActionButton floatingActionButton_contact;
    MaterialEditText editText;
    Context mContext;
    /**
     * Selects the call button's action: 1 runs hawlly() and 2 runs callme(). It starts at 2, so
     * callme() is used until the user checks the other segment, since the listener fires only on a
     * change.
     */
    int service = 2;

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setLayoutDirection exists from API 17, so older devices keep the default direction; it
        // is applied before setContentView inflates the layout.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        setContentView(R.layout.activity_help);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow takes the same path as the device back key.
                onBackPressed(); // toolbar back arrow
            }
        });

        MyApplication.hideKeyboard(this);
        // The crawler is handed the content ViewGroup, which holds the inflated layout only after
        // setContentView, so this must stay below it.
        MyApplication.FontChangeCrawler fontChanger = new
                                MyApplication.FontChangeCrawler(getAssets(), "fonts/nat.ttf");
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

        // Kept for the anonymous listeners below, where this refers to the listener object rather
        // than the activity.
        mContext = this;

        SegmentedGroup segmented2 = findViewById(R.id.segmented2);
        segmented2.setTintColor(getResources().getColor(R.color.orange));
        segmented2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Two separate checks; a checked id that matches neither segment leaves service
                // unchanged.
                if (checkedId == R.id.radio_hawlly) {

                    service = 1;

                }
                if (checkedId == R.id.radio_call_me) {

                    service = 2;

                }

            }
        });


        // The ads SDK is initialized before the banner's request is built and loaded.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        floatingActionButton = findViewById(R.id.fab_call);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A value other than 1 or 2 makes the button do nothing; the segment listener
                // assigns only those two.
                if (service == 1){

                    hawlly();

                } else if (service == 2) {

                    callme();

                }

            }
        });


        floatingActionButton_contact = findViewById(R.id.fab_contact);
        floatingActionButton_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Picks from phone-number rows. Request code 1 must match the case in
                // onActivityResult, or the result is ignored.
                Intent contactPickerIntent = new Intent(
                        Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(contactPickerIntent, 1);

            }
        });


        // editText is assigned here, after the button listeners that read it; those run only on a
        // click, so it is set by then.
        editText = findViewById(R.id.editText_number);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Hides the soft keyboard whenever focus changes, in either direction, because the
                // digit pad stands in for it.
                InputMethodManager imm = (InputMethodManager)
                        mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            }

        });

        editText.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)

            {
                InputMethodManager imm = (InputMethodManager)
                        mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Returning true consumes every touch, so the field's own touch handling, such as
                // placing the cursor or raising the keyboard, never runs.
                return true;
            }
        });

        // The limit of 10 matches the length that the TextWatcher and the send methods test.
        editText.setMaxCharacters(10); //max length from library
        editText.setHighlightColor(mContext.getResources().getColor(R.color.white));
        editText.setBaseColor(mContext.getResources().getColor(R.color.withe));
        editText.setFloatingLabelTextColor(mContext.getResources().getColor(R.color.withe));
        editText.setLinkTextColor(mContext.getResources().getColor(R.color.white));
        editText.setTextColor(mContext.getResources().getColor(R.color.withe));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each change first resets the color and helper text, so an earlier red warning
                // clears once the length moves away from 10.
                editText.setPrimaryColor(getResources().getColor(R.color.white));
                editText.setHelperText("");
                editText.setHelperTextColor(getResources().getColor(R.color.white));
                // Only a trimmed length of exactly 10 is judged: 0911234567 turns orange, while
                // 0921234567 turns red with the is_no_number_madar helper text. Shorter or longer
                // text stays white.
                if (editText.getText().toString().trim().length()==10){

                    if (editText.getText().toString().trim().startsWith("091")){

                        editText.setPrimaryColor(getResources().getColor(R.color.orange));

                    }else{
                        editText.setPrimaryColor(getResources().getColor(R.color.red));
                        editText.setHelperText(getResources().getText(R.string.is_no_number_madar));
                        editText.setHelperTextColor(getResources().getColor(R.color.red));

                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // The digit pad is wired last, after editText is found, because its handlers write to it.
        Keyboard_LinearLayout();


    }

    //My Keyboard
    private void Keyboard_LinearLayout(){

        // Each digit button vibrates for 50 ms and replaces the text with the trimmed current text
        // plus its digit. That setText fires the TextWatcher. Appending does not check length, but
        // the send methods reject anything not exactly 10 long.
        LinearLayout b1 = findViewById(R.id.button1_h);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibe.vibrate(50); // 50 is time in ms

                // Trimming drops any leading or trailing whitespace already in the field once a
                // digit is added.
                String text = editText.getText().toString().trim();
                editText.setText(text+"1");

            }
        });

        LinearLayout b2 = findViewById(R.id.button2_h);
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibe.vibrate(50); // 50 is time in ms

                String text = editText.getText().toString().trim();
                editText.setText(text+"2");

            }
        });

        LinearLayout b3 = findViewById(R.id.button3_h);
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibe.vibrate(50); // 50 is time in ms

                String text = editText.getText().toString().trim();
                editText.setText(text+"3");

            }
        });

        LinearLayout b4 = findViewById(R.id.button4_h);
        b4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibe.vibrate(50); // 50 is time in ms

                String text = editText.getText().toString().trim();
                editText.setText(text+"4");

            }
        });

        LinearLayout b5 = findViewById(R.id.button5_h);
        b5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibe.vibrate(50); // 50 is time in ms

                String text = editText.getText().toString().trim();
                editText.setText(text+"5");

            }
        });

        LinearLayout b6 = findViewById(R.id.button6_h);
        b6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibe.vibrate(50); // 50 is time in ms

                String text = editText.getText().toString().trim();
                editText.setText(text+"6");

            }
        });

        LinearLayout b7 = findViewById(R.id.button7_h);
        b7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibe.vibrate(50); // 50 is time in ms

                String text = editText.getText().toString().trim();
                editText.setText(text+"7");

            }
        });

        LinearLayout b8 = findViewById(R.id.button8_h);
        b8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibe.vibrate(50); // 50 is time in ms

                String text = editText.getText().toString().trim();
                editText.setText(text+"8");

            }
        });

        LinearLayout b9 = findViewById(R.id.button9_h);
        b9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibe.vibrate(50); // 50 is time in ms

                String text = editText.getText().toString().trim();
                editText.setText(text+"9");

            }
        });

        LinearLayout b0 = findViewById(R.id.button0_h);
        b0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibe.vibrate(50); // 50 is time in ms

                String text = editText.getText().toString().trim();
                editText.setText(text+"0");

            }
        });


        //Click deletes last digit, long click clears all
        ImageView b_delete = findViewById(R.id.b_delete);
        b_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibe.vibrate(50); // 50 is time in ms

                String s = editText.getText().toString().trim();
                // The empty check keeps substring from getting an end index of -1; for example,
                // 0912 becomes 091.
                if(s.length() > 0) {

                    String sn = s.substring(0, s.length()-1);
                    editText.setText(sn);

                }
            }
        });
        b_delete.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Clearing also resets the field's tag. Returning true marks the long press as
                // handled, so the single-click delete does not also run on release.
                editText.setText("");
                editText.setTag(null);

                return true;
            }
        });
    }


    //Contact Picker
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 1 reaches contactPicked, which receives the field to
        // fill. Other codes are ignored, and a cancelled pick is only logged.
        if (resultCode == Activity.RESULT_OK) {
            switch (reqCode) {
                case (1) :
                    MyApplication.contactPicked(data, this , editText);
                    break;
            }
        } else {
            Log.d("MainActivity", "Failed to pick contact");
        }
    }



    //Hawlly
    @TargetApi(Build.VERSION_CODES.M)
    private void hawlly(){

        // The length != 0 test is already implied by length == 10; the number must start with 091.
        if (editText.length() == 10 && editText.length() != 0 && editText.getText().toString().startsWith("091")) {

            try {
                // Runtime permissions begin at API 23, so below it the number is sent straight
                // away.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){

                    MyApplication.Hawlly(this, editText.getText().toString());
                    MyApplication.toast(mContext, getResources().getString(R.string.n_loading));

                } else {

                    // On API 23 and up, a missing CALL_PHONE grant goes to MyApplication.deni and
                    // nothing is sent; no permission request is made here.
                    if (checkSelfPermission(android.Manifest.permission.CALL_PHONE) !=
                            PackageManager.PERMISSION_GRANTED) {

                        MyApplication.deni(mContext);

                    }else{

                        MyApplication.Hawlly(this, editText.getText().toString());
                        MyApplication.toast(mContext, getResources().getString(R.string.n_loading));

                    }
                }
            } catch (NoSuchMethodError e ) {

                // If checkSelfPermission is missing at run time, the number is sent without the
                // check. The exceptions caught below are only logged, so the user sees no message.
                MyApplication.Hawlly(this, editText.getText().toString());
                MyApplication.toast(mContext, getResources().getString(R.string.n_loading));

            } catch (NullPointerException e) {

                Log.d("error", "" + e.getMessage());

            }catch (IllegalStateException e) {

                Log.d("error ", "" + e.getMessage());

            }catch (Exception e) {

                Log.d("error ", "" + e.getMessage());

            }
        }else {

            // This check uses the untrimmed length, unlike the TextWatcher; anything failing it
            // gets an error mark on the field instead of being sent.
            editText.setError(mContext.getResources().getText(R.string.is_no_number_madar));
        }
    }


    //call me
    @TargetApi(Build.VERSION_CODES.M)
    private void callme(){

        // Same number, permission and fallback rules as hawlly(), but sends through CallMe.
        if (editText.length() == 10 && editText.length() != 0 && editText.getText().toString().startsWith("091")) {

            try {
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){

                    MyApplication.CallMe(this, editText.getText().toString());
                    MyApplication.toast(mContext, getResources().getString(R.string.n_loading));

                } else{

                    if (checkSelfPermission(android.Manifest.permission.CALL_PHONE) !=
                            PackageManager.PERMISSION_GRANTED) {

                        MyApplication.deni(mContext);

                    }else{

                        MyApplication.CallMe(this, editText.getText().toString());
                        MyApplication.toast(mContext, getResources().getString(R.string.n_loading));

                    }
                }

            } catch (NoSuchMethodError e ) {

                MyApplication.CallMe(this, editText.getText().toString());
                MyApplication.toast(mContext, getResources().getString(R.string.n_loading));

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


    //Menu i-icon
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity, menu);
        // Returning true lets the inflated menu be shown.
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean success;

        // action_info opens MyApplication.dialog with an empty first text argument and the help
        // string. Every other item is left to the superclass, whose result is returned.
        switch (item.getItemId()){

            case R.id.action_info:
                
                MyApplication.dialog(mContext, "", mContext.getResources().getString(R.string.tab_help_info));
                success = true;
                break;

            default:

                success = super.onOptionsItemSelected(item);
                break;

        }

        return success;
    }

}
