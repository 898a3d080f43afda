/*
 * Collects a 10-character phone number and a 13-character card number through an on-screen digit
 * keypad, then passes both to MyApplication.Pay. The two fields share one slot on the screen. The
 * number field shows first, and once it holds 10 characters starting with 091, showCard hides it
 * and reveals the card field; the refresh button calls reNumber to go back. The shared type_remove
 * flag tells every keypad key and the delete key which field to edit, and the system keyboard is
 * suppressed on both fields, so text arrives only from the keypad or a picked contact. pay checks
 * both fields again, and the CALL_PHONE permission, before anything is paid.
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * The activity keeps its whole screen state in the fields below, and the listeners set up in
 * onCreate read or change them.
 */
public class ActivityPay extends AppCompatActivity {
    /**
     * editText holds the phone number and editText_card the card number; showCard and reNumber
     * keep just one of them visible at a time.
     */
    MaterialEditText editText, editText_card;
    /**
     * Set to this activity in onCreate before any listener can run; the focus, touch and text
     * listeners use it to reach system services and resources.
     */
    Context mContext;
    /**
     * The contact and refresh buttons are shown in opposite states: the contact picker fills only
     * the number field, so it is hidden while the card field shows, and refresh takes its place.
     */
    FloatingActionButton floatingActionButton, floatingActionButton_refresh, floatingActionButton_contact;
    /**
     * Routes keypad input: 0 sends digits and deletions to editText, 1 to editText_card. Only
     * showCard sets 1 and only reNumber sets 0; any other value would make every keypad key and
     * the delete key do nothing.
     */
    int type_remove = 0; // 0 = editText 1 = editText_card;

    /**
     * Builds the screen in one pass: direction and layout, toolbar, fonts, ad banner, buttons,
     * both fields, then the keypad. TargetApi only tells lint about the API 23 calls; it adds no
     * runtime check.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setLayoutDirection exists from API 17 on, so older devices skip it and keep their
        // default direction; on newer ones the whole window is forced right-to-left.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        setContentView(R.layout.activity_pay);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's navigation icon behaves exactly like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        MyApplication.hideKeyboard(this);  // Hide keyboard
		//Font changing feature 
        MyApplication.FontChangeCrawler fontChanger = new MyApplication.FontChangeCrawler(this.getAssets(), "fonts/nat.ttf");         // changing font
        // Font replacement walks the views under the content root, so it has to run after
        // setContentView has inflated them.
        final View rootView = findViewById(android.R.id.content);
        fontChanger.replaceFonts((ViewGroup) rootView);

        mContext = this;

        // The Mobile Ads SDK is initialized with the app id before the banner below requests its
        // first ad.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        AdView adView = findViewById(R.id.adView); // Google Ad
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        // Fab icon button when pressed perform the pay operation
        floatingActionButton = findViewById(R.id.fab_call);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });

        // fab_icon when pressed it will open contact list
        floatingActionButton_contact = findViewById(R.id.fab_contact);
        floatingActionButton_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the phone-number picker. The result comes back to onActivityResult with
                // request code 1, the only code that method handles.
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(contactPickerIntent, 1);
            }
        });

        floatingActionButton_refresh = findViewById(R.id.fab_refresh);
        // Hidden at start because the screen opens on the number field; showCard makes it visible.
        floatingActionButton_refresh.setVisibility(View.GONE);
        floatingActionButton_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reNumber();
            }
        });

        editText_card = findViewById(R.id.editText_number_card);
        editText_card.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

        // Returning true consumes the touch, so the field never handles it and the soft keyboard
        // stays hidden; together with the focus listener above, the text changes only through
        // setText from the keypad.
        editText_card.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return true;
            }
        });
        // The keypad handlers append digits without checking length, so the field can grow past
        // 13; the length check in onTextChanged is what reacts to a complete card number.
        editText_card.setMaxCharacters(13);
        editText_card.setHighlightColor(mContext.getResources().getColor(R.color.white));
        editText_card.setBaseColor(mContext.getResources().getColor(R.color.withe));
        editText_card.setFloatingLabelTextColor(mContext.getResources().getColor(R.color.withe));
        editText_card.setLinkTextColor(mContext.getResources().getColor(R.color.white));
        editText_card.setTextColor(mContext.getResources().getColor(R.color.withe));
        editText_card.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change first resets the colour and clears the helper text so no earlier
                // state lingers, and the check below sets the final colour. For example, 12
                // characters stay white, 13 turn orange, and a 14th character turns it white
                // again.
                editText_card.setPrimaryColor(getResources().getColor(R.color.white));
                editText_card.setHelperText("");
                editText_card.setHelperTextColor(getResources().getColor(R.color.white));
                if (editText_card.getText().toString().trim().length() == 13) // A complete 13-digit card number is highlighted in orange.
                {
                    editText_card.setPrimaryColor(getResources().getColor(R.color.orange));
                } else {
                    editText_card.setPrimaryColor(getResources().getColor(R.color.white));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //Main EditText
        editText = findViewById(R.id.editText_number);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The touch listener below returns true, so focus and touch together keep the
                // system keyboard from appearing on this field.
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);     // hide the native keyboard; digits come from the on-screen keypad
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return true;
            }
        });
        // Like the card field, this one may still receive digits past 10 from the keypad, since
        // the handlers append without a length check.
        editText.setMaxCharacters(10);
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
                // Resetting first means a red error from an earlier 10-character number disappears
                // as soon as a character is added or deleted.
                editText.setPrimaryColor(getResources().getColor(R.color.white));
                editText.setHelperText("");
                editText.setHelperTextColor(getResources().getColor(R.color.white));
                if (editText.getText().toString().trim().length() == 10) // At 10 digits, a number starting with 091 moves on to the card field; any other number is flagged in red.
                {
                    // Example: 0912345678 has 10 characters and starts with 091, so showCard
                    // switches to the card field. 0921234567 also has 10 characters but a
                    // different prefix, so the field turns red with the helper message. Any other
                    // length leaves the field white.
                    if (editText.getText().toString().trim().startsWith("091")) {
                        showCard();
                    } else {
                        editText.setPrimaryColor(getResources().getColor(R.color.red));
                        editText.setHelperText(getResources().getText(R.string.is_no_number_madar));
                        editText.setHelperTextColor(getResources().getColor(R.color.red));
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The keypad handlers read editText and editText_card, so they are wired only after both
        // lookups above.
        Keyboard_LinearLayout();
    }
//this is the keybord layout
    private void Keyboard_LinearLayout() {
        // Each digit key vibrates for 50 ms, reads the active field's text with surrounding spaces
        // trimmed, and sets it back with its digit appended. Because setText fires that field's
        // TextWatcher, the 10- and 13-character checks run after every key press. Keys 2 to 0
        // below repeat this pattern with their own digit.
        LinearLayout b1 = findViewById(R.id.button1_h);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(50);
                // When type_remove is 0 the digit goes to the number field, when it is 1 to the
                // card field; no other value changes either field.
                if (type_remove == 0) {
                    String nt = editText.getText().toString().trim();
                    editText.setText(nt + "1");
                } else if (type_remove == 1) {
                    String nt = editText_card.getText().toString().trim();
                    editText_card.setText(nt + "1");
                }
            }
        });

        LinearLayout b2 = findViewById(R.id.button2_h);
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(50);
                if (type_remove == 0) {
                    String nt = editText.getText().toString().trim();
                    editText.setText(nt + "2");
                } else if (type_remove == 1) {
                    String nt = editText_card.getText().toString().trim();
                    editText_card.setText(nt + "2");
                }
            }
        });

        LinearLayout b3 = findViewById(R.id.button3_h);
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(50);
                if (type_remove == 0) {
                    String nt = editText.getText().toString().trim();
                    editText.setText(nt + "3");
                } else if (type_remove == 1) {
                    String nt = editText_card.getText().toString().trim();
                    editText_card.setText(nt + "3");
                }
            }
        });
        LinearLayout b4 = findViewById(R.id.button4_h);
        b4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(50);
                if (type_remove == 0) {
                    String nt = editText.getText().toString().trim();
                    editText.setText(nt + "4");
                } else if (type_remove == 1) {
                    String nt = editText_card.getText().toString().trim();
                    editText_card.setText(nt + "4");
                }
            }
        });
        LinearLayout b5 = findViewById(R.id.button5_h);
        b5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(50);
                if (type_remove == 0) {
                    String nt = editText.getText().toString().trim();
                    editText.setText(nt + "5");
                } else if (type_remove == 1) {
                    String nt = editText_card.getText().toString().trim();
                    editText_card.setText(nt + "5");
                }

            }
        });
        LinearLayout b6 = findViewById(R.id.button6_h);
        b6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(50);
                if (type_remove == 0) {
                    String nt = editText.getText().toString().trim();
                    editText.setText(nt + "6");
                } else if (type_remove == 1) {
                    String nt = editText_card.getText().toString().trim();
                    editText_card.setText(nt + "6");
                }

            }
        });
        LinearLayout b7 = findViewById(R.id.button7_h);
        b7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(50);
                if (type_remove == 0) {
                    String nt = editText.getText().toString().trim();
                    editText.setText(nt + "7");
                } else if (type_remove == 1) {
                    String nt = editText_card.getText().toString().trim();
                    editText_card.setText(nt + "7");
                }
            }
        });
        LinearLayout b8 = findViewById(R.id.button8_h);
        b8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(50);
                if (type_remove == 0) {
                    String nt = editText.getText().toString().trim();
                    editText.setText(nt + "8");
                } else if (type_remove == 1) {
                    String nt = editText_card.getText().toString().trim();
                    editText_card.setText(nt + "8");
                }
            }
        });
        LinearLayout b9 = findViewById(R.id.button9_h);
        b9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(50);
                if (type_remove == 0) {
                    String nt = editText.getText().toString().trim();
                    editText.setText(nt + "9");
                } else if (type_remove == 1) {
                    String nt = editText_card.getText().toString().trim();
                    editText_card.setText(nt + "9");
                }
            }
        });
        // The zero key works like the others, so a number can begin with it, as the 091 prefix
        // needs.
        LinearLayout b0 = findViewById(R.id.button0_h);
        b0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(50);
                if (type_remove == 0) {
                    String nt = editText.getText().toString().trim();
                    editText.setText(nt + "0");
                } else if (type_remove == 1) {
                    String nt = editText_card.getText().toString().trim();
                    editText_card.setText(nt + "0");
                }

            }
        });
        ImageView b_delete = findViewById(R.id.b_delete);
        b_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(50);
                if (type_remove == 0) {
                    String nt = editText.getText().toString().trim();
                    // On an empty field the length check skips the substring, which would
                    // otherwise throw for an end index of -1. For example, 0912 becomes 091, and
                    // an empty field stays empty.
                    if (nt.length() > 0) {
                        String nn = nt.substring(0, nt.length() - 1);
                        editText.setText(nn);
                    }
                } else if (type_remove == 1) {
                    String nt = editText_card.getText().toString().trim();
                    if (nt.length() > 0) {
                        String nn = nt.substring(0, nt.length() - 1);
                        editText_card.setText(nn);
                    }
                }
            }
        });

        // A long press clears the active field and its tag at once, with no vibration. Returning
        // true marks the long press as handled, so Android does not also deliver the ordinary
        // click that deletes one character.
        b_delete.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (type_remove == 0) {
                    editText.setText("");
                    editText.setTag(null);
                } else if (type_remove == 1) {
                    editText_card.setText("");
                    editText_card.setTag(null);
                }
                return true;
            }
        });
    }
//To pick contact from the contact list
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Only a successful pick is used. A cancelled picker only writes a log line, and a request
        // code other than 1 with RESULT_OK falls through the switch and does nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (reqCode) {
                case 1:
                    // The number field is passed whatever type_remove is, which matches the
                    // contact button being hidden while the card field shows.
                    MyApplication.contactPicked(data, this, editText);
                    break;
            }
        } else {
            Log.d("MainActivity", "Failed to pick contact");
        }
    }
//Pays the entered card for the entered number once both are complete and the call permission is granted
    @TargetApi(Build.VERSION_CODES.M)
    private void pay()
    {
        // Both checks must pass before anything is attempted. A number that is not 10 characters
        // starting with 091 puts the error on the number field; a card that is not exactly 13 puts
        // it on the card field.
        if (editText.length() == 10 && editText.length() != 0 && editText.getText().toString().startsWith("091")) {
            // This branch is reached only with a valid number. For example, a 12-character card
            // goes straight to the card-field error without reaching the permission check.
            if (editText_card.length() == 13 && editText.length() != 0) {
                try {
                    // Below API 23 permissions are granted at install, so Pay runs at once. From
                    // API 23 on, the runtime CALL_PHONE grant is checked first, and when it is
                    // missing MyApplication.deni runs instead of paying; no permission request is
                    // made here.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        MyApplication.Pay(ActivityPay.this, editText.getText().toString(), editText_card.getText().toString());
                        // In each of the three paths that pay, the loading toast is shown right
                        // after the Pay call.
                        MyApplication.toast(mContext, getResources().getString(R.string.n_loading));
                    } else if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        MyApplication.deni(mContext);
                    } else {
                        MyApplication.Pay(ActivityPay.this, editText.getText().toString(), editText_card.getText().toString());
                        MyApplication.toast(mContext, getResources().getString(R.string.n_loading));
                    }

                } catch (NoSuchMethodError err) {
                    // If checkSelfPermission cannot be found at run time, the NoSuchMethodError
                    // lands here and Pay is called without the permission check.
                    MyApplication.Pay(ActivityPay.this, editText.getText().toString(), editText_card.getText().toString());
                    MyApplication.toast(mContext, getResources().getString(R.string.n_loading));

                } catch (NullPointerException err) {
                    // Every other failure is only logged. Prefixing the message with an empty
                    // string means a null message is logged as the text null instead of failing.
                    Log.d("error", "" + err.getMessage());

                } catch (IllegalStateException ill) {
                    Log.d("error ", "" + ill.getMessage());
                } catch (Exception e) {
                    Log.d("error ", "" + e.getMessage());
                }
            } else {
                // Shown on the card field whenever its length is not exactly 13, for example 12 or
                // 14 characters.
                editText_card.setError(mContext.getResources().getText(R.string.error_topup));
            }
        } else {
            // Covers a number that is not exactly 10 characters or does not start with 091. This
            // check reads the raw text without trimming, unlike the keypad handlers.
            editText.setError(mContext.getResources().getText(R.string.is_no_number_madar));
        }
    }
//Switches the input from the phone number to the card number
    private void showCard() {
        // type_remove is set first, so the next keypad press goes to the card field. The number
        // field keeps its text while hidden, so reNumber can show it unchanged.
        type_remove = 1;
        editText.setVisibility(View.GONE);
        editText_card.requestFocus();
        editText_card.setVisibility(View.VISIBLE);
        floatingActionButton_refresh.setVisibility(View.VISIBLE);
        floatingActionButton_contact.setVisibility(View.GONE);

    }

    /**
     * Goes back to the number field and keeps any card digits already typed. The number text is
     * untouched, so it still has 10 characters, and the prefix check does not run again until a
     * digit is deleted or added.
     */
    private void reNumber() {
        type_remove = 0;
        editText.setVisibility(View.VISIBLE);
        editText_card.setVisibility(View.GONE);
        floatingActionButton_refresh.setVisibility(View.GONE);
        floatingActionButton_contact.setVisibility(View.VISIBLE);
    }


}
