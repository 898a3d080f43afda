package com.galnofen.Al_Madar_Kit;

import android.accessibilityservice.AccessibilityService;
import android.preference.PreferenceManager;
import android.view.accessibility.AccessibilityEvent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the operator's USSD reply that the phone shows after the balance code is dialled: the
 * first number after the word for balance is stored with the time it was read, and the widget and
 * the notification are redrawn. A reply without it stores nothing.
 */
public class BalanceService extends AccessibilityService {
    private static final Pattern BALANCE = Pattern.compile("(?:رصيد|balance)\\D*?(\\d+(?:\\.\\d+)?)",
            Pattern.CASE_INSENSITIVE);

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        StringBuilder reply = new StringBuilder();
        for (CharSequence part : event.getText()) {
            reply.append(part).append(' ');
        }
        Matcher matcher = BALANCE.matcher(reply);
        if (!matcher.find()) {
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString(MyApplication.BALANCE, matcher.group(1))
                .putLong(MyApplication.BALANCE_TIME, System.currentTimeMillis())
                .apply();
        MyApplication.refreshWidget(this);
        MyApplication.StartNotification();
    }

    @Override
    public void onInterrupt() {
    }
}
