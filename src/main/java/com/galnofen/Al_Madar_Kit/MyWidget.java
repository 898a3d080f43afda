/*
 * Refreshes every placed instance of this widget on each update, building fresh RemoteViews for
 * each. When MyApplication.isAccessibilitySettingsOn is false, it hides the value and logo views
 * and shows the setup_accessbility prompt. Otherwise it shows them with the my_balance label. In
 * both cases the update view gets MyApplication.getValue, and tapping the layout opens Splash.
 */
package com.galnofen.Al_Madar_Kit;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

public class MyWidget extends AppWidgetProvider {


        private static final String ACTION_CLICK = "ACTION_CLICK";

        @Override
        public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

            ComponentName thisWidget = new ComponentName(context, MyWidget.class);
            // Ids are looked up again for this provider, so the loop covers all of its instances,
            // not only those listed in appWidgetIds.
            int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

            for (int widgetId : allWidgetIds) {

                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds,widgetId);

                RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                        R.layout.widget_layout);

                if (!MyApplication.isAccessibilitySettingsOn(context)){

                    remoteViews.setViewVisibility(R.id.update, View.GONE);
                    remoteViews.setViewVisibility(R.id.update3, View.GONE);
                    remoteViews.setViewVisibility(R.id.logo_madar, View.GONE);
                    remoteViews.setTextViewText(R.id.update1,
                            context.getResources().getText(R.string.setup_accessbility));

                } else {
                    // A placed widget keeps its views between updates, so they are shown again.
                    remoteViews.setViewVisibility(R.id.update, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.update3, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.logo_madar, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.update1, context.getResources().getText(R.string.my_balance));
                }

                // The value is written even while its view is hidden, so it is already current
                // when the views reappear.
                remoteViews.setTextViewText(R.id.update, MyApplication.getValue(context));

                // Register an onClickListener
                Intent iSetting = new Intent(context, Splash.class);
                // Request code 0 and flags 0 give every instance the same PendingIntent, which
                // opens Splash.
                PendingIntent piSetting = PendingIntent.getActivity(context, 0, iSetting, 0);
                remoteViews.setOnClickPendingIntent(R.id.layout, piSetting);

                Intent intent = new Intent(context, MyWidget.class);
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                // Each id receives a complete RemoteViews set, replacing whatever it showed
                // before.
                appWidgetManager.updateAppWidget(widgetId, remoteViews);

            }
        }

}
