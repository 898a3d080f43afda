/*
 * Shows the about screen right to left in the app's font, with a toolbar whose navigation icon
 * goes back, and fills the version line from the package manager's record of the installed
 * package.
 */
package com.galnofen.Al_Madar_Kit;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * About screen: the app's name, its installed version and what it does.
 */
public class ActivityAbout extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setLayoutDirection exists only from API 17 (JELLY_BEAN_MR1), so older devices keep the
        // layout's own direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        setContentView(R.layout.activity_about);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Runs after setContentView, since the crawler only reaches views already in the content
        // tree.
        MyApplication.FontChangeCrawler fontChanger = new MyApplication.FontChangeCrawler(getAssets(), "fonts/nat.ttf");
        fontChanger.replaceFonts((ViewGroup) findViewById(android.R.id.content));

        TextView version = findViewById(R.id.text_version);
        try {
            // versionName is the installed build's name, filled into the version format string; if
            // the lookup fails, the line keeps its layout text and the error is only logged.
            String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            version.setText(getString(R.string.version, name));
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("error", "" + e.getMessage());
        }
    }
}
