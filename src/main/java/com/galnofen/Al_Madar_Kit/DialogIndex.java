/*
 * Shows a menu dialog over an activity, with entries for home, about, share, rate, donate and
 * update. Home closes the dialog. About starts ActivityAbout through the stored activity. Share
 * and rate go to MyApplication helpers. Donate swaps this dialog for a two-button iOSDialog.
 * Update starts a forced UpdateRunnable, but only when a connected network is found, and otherwise
 * shows a no-internet toast.
 */
package com.galnofen.Al_Madar_Kit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galnofen.Al_Madar_Kit.update.UpdateRunnable;

public class DialogIndex extends Dialog {
    /**
     * The host activity, used for assets, resources, starting activities and the helper calls,
     * since those need an Activity and not just the dialog's own context.
     */
    public Activity mContext;

    public DialogIndex(Activity activity) {
        super(activity);
        this.mContext = activity;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        MyApplication.FontChangeCrawler fontChanger = new MyApplication.FontChangeCrawler(mContext.getAssets(), "fonts/nat.ttf");
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        final LinearLayout linearLayouthome = findViewById(R.id.v_home);
        linearLayouthome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        final LinearLayout linearLayoutabout = findViewById(R.id.v_about);
        linearLayoutabout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,ActivityAbout.class);
                mContext.startActivity(intent);

            }
        });

        final LinearLayout linearLayoutshare = findViewById(R.id.v_share);
        linearLayoutshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.Share(mContext);
            }
        });

        final LinearLayout linearLayoutrate = findViewById(R.id.v_rate);
        linearLayoutrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.Rate(mContext);
            }
        });

        final LinearLayout linearLayoutdonat = findViewById(R.id.v_donat);
        linearLayoutdonat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This menu is dismissed before the donation dialog appears, so only one of the
                // two is on screen.
                dismiss();
                final iOSDialog iOSDialog= new iOSDialog(mContext);
                iOSDialog.setTitle(mContext.getResources().getString(R.string.donat_title));
                iOSDialog.setSubtitle(mContext.getResources().getString(R.string.donat_note));
                iOSDialog.setPositiveLabel(mContext.getResources().getString(R.string.ok_show_ads));
                iOSDialog.setNegativeLabel(mContext.getResources().getString(R.string.no_show_ads));
                iOSDialog.setBoldPositiveLabel(true);
                // Both the positive and the negative label only close the donation dialog. Neither
                // one starts any other action.
                iOSDialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        iOSDialog.dismiss();
                    }
                });
                iOSDialog.setNegativeListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        iOSDialog.dismiss();
                    }
                });
                iOSDialog.show();
            }
        });

        final LinearLayout linearLayoutupdate = findViewById(R.id.v_update);
        linearLayoutupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkUpdate();

            }
        });


    }
    /**
     * Without a connection only a toast is shown. Otherwise the update check runs with
     * force(true).
     */
    private void checkUpdate() {
        if (isNetworkAvailable(mContext)) {
            // new Handler() binds to the calling thread's Looper, here the main thread that
            // delivered the click.
            new UpdateRunnable(mContext, new Handler()).force(true).start();
        } else MyApplication.toast(mContext, mContext.getString(R.string.no_internet));
    }
    /**
     * Returns true only when an active network exists and reports connected. A missing active
     * network gives false.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isConnected();
    }
}
