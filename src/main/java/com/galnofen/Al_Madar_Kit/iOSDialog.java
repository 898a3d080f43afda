package com.galnofen.Al_Madar_Kit;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

/**
 * A confirm dialog: a bold title, a subtitle, and a negative and a positive button, each with its
 * own label and click listener. The buttons do nothing, not even close, unless given a listener.
 */
public class iOSDialog extends Dialog {
    private final TextView title, subtitle, negative, positive;

    public iOSDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ios_dialog);
        title = findViewById(R.id.title);
        subtitle = findViewById(R.id.subtitle);
        negative = findViewById(R.id.negative);
        positive = findViewById(R.id.positive);
        MyApplication.FontChangeCrawler fontChanger = new MyApplication.FontChangeCrawler(context.getAssets(), "fonts/nat.ttf");
        fontChanger.replaceFonts((ViewGroup) findViewById(android.R.id.content));
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setSubtitle(String text) {
        subtitle.setText(text);
    }

    public void setNegativeLabel(String text) {
        negative.setText(text);
    }

    public void setPositiveLabel(String text) {
        positive.setText(text);
    }

    public void setBoldPositiveLabel(boolean bold) {
        positive.setTypeface(positive.getTypeface(), bold ? Typeface.BOLD : Typeface.NORMAL);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        negative.setOnClickListener(listener);
    }

    public void setPositiveListener(View.OnClickListener listener) {
        positive.setOnClickListener(listener);
    }
}
