/*
 * Shows a right-to-left setup screen with two status rows: one for the CALL_PHONE runtime
 * permission and one for the accessibility check in MyApplication. Each row is colored and given
 * an icon for its active or inactive state. Once the permission is held, the screen moves on to
 * MainActivity. onCreate finds the views and wires the click handlers, onResume refreshes both
 * rows whenever the screen comes back, and onRequestPermissionsResult updates the contact row from
 * the user's answer. The view fields are filled only in onCreate, so the later callbacks depend on
 * it having run first.
 */
package com.galnofen.Al_Madar_Kit;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class Splash extends AppCompatActivity {

    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; any other request
     * code is handed to the superclass there.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    LinearLayout linearLayoutcontact,linearLayoutaccess;
    /**
     * Set to this activity in onCreate and used for every resource lookup and permission check,
     * and cast back to Splash in requestPermission.
     */
    Context mContext;
    private ImageView img_contact,img_access;

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set RTL View
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Guarded because setLayoutDirection is only available from API 17 on.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        setContentView(R.layout.activity_splash);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // hide Key Board
        MyApplication.hideKeyboard(this);
        // Runs after setContentView so the content view it is given already holds the inflated
        // layout.
        MyApplication.FontChangeCrawler fontChanger = new MyApplication.FontChangeCrawler(getAssets(), "fonts/nat.ttf");
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

        // permission for call phone
        mContext = this;
        // handling run time permission for android M
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Without the permission the screen stays open and waits for the button or the contact
            // row to ask for it.
            Log.d("not allow", "not run");
        } else {
            // With the permission already granted the user goes straight to MainActivity; finish()
            // does not return, so the rest of onCreate still runs and sets up the views of this
            // closing activity.
            Intent main_intent = new Intent(mContext, MainActivity.class);
            startActivity(main_intent);
            finish();
        }

        // Looked up before the status blocks below, which set drawables on these views.
        img_contact = findViewById(R.id.img_contact);
        img_access = findViewById(R.id.img_access);

        Button button = findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again at click time because the grant may have changed since onCreate;
                // if granted it opens MainActivity, otherwise it shows the system prompt, whose
                // answer arrives in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermission();
                } else {
                    Intent main_intent = new Intent(mContext, MainActivity.class);
                    startActivity(main_intent);
                    finish();

                }

            }
        });


        linearLayoutaccess = findViewById(R.id.access);
        // Off gives the not_active_acc color and update icon, on gives the active color and
        // checked icon; onResume repeats this check.
        if (!MyApplication.isAccessibilitySettingsOn(mContext)){
            linearLayoutaccess.setBackgroundColor(mContext.getResources().getColor(R.color.not_active_acc));
            img_access.setImageDrawable(mContext.getResources().getDrawable(R.drawable.update));

        }else {
            img_access.setImageDrawable(mContext.getResources().getDrawable(R.drawable.checked));
            linearLayoutaccess.setBackgroundColor(mContext.getResources().getColor(R.color.active));

        }
        linearLayoutaccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dialog only while the check reports off, so taps do nothing once it is
                // on.
                if (!MyApplication.isAccessibilitySettingsOn(mContext)){
                    active_access();
                }

            }
        });


        linearLayoutcontact = findViewById(R.id.contact);
        // Same pattern as the accessibility row but with the not_active color for the missing
        // permission.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            linearLayoutcontact.setBackgroundColor(mContext.getResources().getColor(R.color.not_active));
            img_contact.setImageDrawable(mContext.getResources().getDrawable(R.drawable.update));


        }else {
            img_contact.setImageDrawable(mContext.getResources().getDrawable(R.drawable.checked));
            linearLayoutcontact.setBackgroundColor(mContext.getResources().getColor(R.color.active));

        }

        linearLayoutcontact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Redraws the row from the current state first; when already granted, it only
                // shows the active state and stays on this screen.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    linearLayoutcontact.setBackgroundColor(mContext.getResources().getColor(R.color.not_active));
                    img_contact.setImageDrawable(mContext.getResources().getDrawable(R.drawable.update));
                    requestPermission();
                } else {
                    linearLayoutcontact.setBackgroundColor(mContext.getResources().getColor(R.color.active));
                    img_contact.setImageDrawable(mContext.getResources().getDrawable(R.drawable.checked));

                }

            }
        });

    }

    /**
     * Builds a two-button dialog: the positive button opens the system accessibility settings, and
     * the negative button only closes the dialog.
     */
    private  void active_access(){

        final iOSDialog iOSDialog = new iOSDialog(mContext);
        iOSDialog.setTitle(getResources().getString(R.string.setup_accessbility));
        iOSDialog.setSubtitle(getResources().getString(R.string.setup_accessbility_active));
        iOSDialog.setNegativeLabel(getResources().getString(R.string.turn_off));
        iOSDialog.setPositiveLabel(getResources().getString(R.string.turn_on));
        iOSDialog.setBoldPositiveLabel(true);
        iOSDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any failure to open the settings screen is logged, so the dialog is still
                    // dismissed below.
                    startActivity(new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS));
                }
                catch (NoSuchMethodError e)
                {Log.d("error",""+e.getMessage());
                }
                catch (NullPointerException e)
                {Log.d("error",""+e.getMessage());
                }
                catch (IllegalStateException e)
                {Log.d("error ",""+e.getMessage());
                }
                catch (Exception e)
                {Log.d("error ",""+e.getMessage());
                }

                iOSDialog.dismiss();
            }
        });
        iOSDialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iOSDialog.dismiss();
            }
        });
        iOSDialog.show();
    }
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onResume() {
        // Runs on every return to the screen, such as coming back from accessibility settings, so
        // both rows show the current state; it relies on the fields set in onCreate.
        super.onResume();
        if (!MyApplication.isAccessibilitySettingsOn(mContext)){
            linearLayoutaccess.setBackgroundColor(mContext.getResources().getColor(R.color.not_active_acc));
            img_access.setImageDrawable(mContext.getResources().getDrawable(R.drawable.update));

        }else {
            linearLayoutaccess.setBackgroundColor(mContext.getResources().getColor(R.color.active));
            img_access.setImageDrawable(mContext.getResources().getDrawable(R.drawable.checked));

        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            linearLayoutcontact.setBackgroundColor(mContext.getResources().getColor(R.color.not_active));
            img_contact.setImageDrawable(mContext.getResources().getDrawable(R.drawable.update));


        }else {
            linearLayoutcontact.setBackgroundColor(mContext.getResources().getColor(R.color.active));
            img_contact.setImageDrawable(mContext.getResources().getDrawable(R.drawable.checked));

        }
    }

    /**
     * Asks only when the permission is not yet granted; the cast holds because mContext is this
     * Splash instance.
     */
    private void requestPermission() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // show popup for permission
            ActivityCompat.requestPermissions((Splash) mContext,
                    new String[]{Manifest.permission.CALL_PHONE},
                    REQUEST_CODE_ASK_PERMISSIONS);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // Only the first result is read because a single permission is requested; an empty
                // array, which the platform delivers for a cancelled request, counts as denied. A
                // grant here only updates the row, and the button must still be pressed to leave.
                if (grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    linearLayoutcontact.setBackgroundColor(mContext.getResources().getColor(R.color.active));
                    img_contact.setImageDrawable(mContext.getResources().getDrawable(R.drawable.checked));
                }else {
                    linearLayoutcontact.setBackgroundColor(mContext.getResources().getColor(R.color.not_active));
                    img_contact.setImageDrawable(mContext.getResources().getDrawable(R.drawable.update));

                }
                break;
            default:
                // Other request codes are left to the superclass's default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
