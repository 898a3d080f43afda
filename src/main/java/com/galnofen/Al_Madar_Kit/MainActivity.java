/*
 * Main screen of the app. On creation it forces a right-to-left layout and points the toolbar at a
 * menu dialog. It then starts the notification, runs a silent update check, refreshes the widget
 * and loads a banner and a rewarded-video ad. Finally it binds buttons that either open other
 * activities or run MyApplication actions behind a CALL_PHONE permission check. A background
 * thread posts updateBalance to the UI thread every second, and onResume calls it too, so the
 * balance views follow the accessibility setting and the values MyApplication returns. The
 * rewarded ad mAd is shared by the activity's lifecycle callbacks and the donate option in
 * DialogIndex, whose reward opens the thank-you dialog.
 */
package com.galnofen.Al_Madar_Kit;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.markushi.ui.CircleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.galnofen.Al_Madar_Kit.update.UpdateRunnable;
import com.galnofen.Al_Madar_Kit.update.UpdateRunnableHide;

/**
 * Implements RewardedVideoAdListener so that the activity itself receives every callback from mAd,
 * including onRewarded, which opens the thank-you dialog.
 */
public class MainActivity extends AppCompatActivity implements RewardedVideoAdListener {
    NestedScrollView nestedScrollView;
    /**
     * These three views are bound in onCreate before the refresh thread starts, and updateBalance
     * writes to them on every call, so they must be assigned before its first run from onResume or
     * the thread.
     */
    TextView text_my_current_balance;
    TextView text_time_balance;
    TextView last_check_texxt;

    /** The one-second refresh thread started in onCreate; onDestroy interrupts it. */
    Thread t;

    /**
     * Set to this in onCreate and used by listeners for toasts, permission messages, preferences
     * and resources.
     */
    Context mContext;

    /**
     * One rewarded-video instance per activity: created in onCreate, loaded there and again after
     * each ad closes, and resumed, paused and destroyed alongside the activity.
     */
    private RewardedVideoAd mAd;

    /**
     * checkSelfPermission belongs to API 23, so the annotation allows it here while each caller
     * checks SDK_INT first.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setLayoutDirection only exists from API 17, so older devices keep the default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        setContentView(R.layout.activity_main2);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The toolbar's navigation icon opens the menu dialog built in dialog().
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog();
            }
        });


        MyApplication.hideKeyboard(MainActivity.this);

        // Must be assigned before refreshWidget below and before any listener runs, because they
        // all read mContext.
        mContext = this;

        MyApplication.StartNotification();

        // Runs a forced update check in the background only when a network is connected; without
        // one, nothing happens and no message is shown.
        checkUpdateHide();

        MyApplication.refreshWidget(mContext);

        // The SDK is initialised before the rewarded instance is requested on the next line.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        mAd = MobileAds.getRewardedVideoAdInstance(this);
        // The listener is attached before loadRewardedVideoAd runs, so load and failure callbacks
        // reach this activity.
        mAd.setRewardedVideoAdListener(this);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The banner listener only logs each ad event under the tag "Ads" and changes no state.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                Log.i("Ads", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Log.i("Ads", "onAdFailedToLoad");
            }

            @Override
            public void onAdOpened() {
                Log.i("Ads", "onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                Log.i("Ads", "onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                Log.i("Ads", "onAdClosed");
            }
        });

        // Preloads the rewarded video so that the donate option in DialogIndex finds
        // mAd.isLoaded() true when the user chooses it.
        loadRewardedVideoAd();

        // The font is swapped only on views already in the content tree, so this must follow
        // setContentView; dialogs run their own crawler in their onCreate.
        MyApplication.FontChangeCrawler fontChanger = new MyApplication.FontChangeCrawler(getAssets(), "fonts/nat.ttf");
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

        nestedScrollView = findViewById(R.id.nets);
        text_my_current_balance = findViewById(R.id.text_my_current_balance);
        text_time_balance = findViewById(R.id.text_time_balance);
        last_check_texxt = findViewById(R.id.last_check_texxt);

        // Refresh the balance display every second
        t = new Thread() {
            @Override
            public void run() {
                try {
                    // The loop only ends through interruption; an InterruptedException from sleep
                    // leaves the loop through the empty catch, and the thread finishes.
                    while (!isInterrupted()) {
                        Thread.sleep(1000);
                        // View updates must run on the main thread, so each tick hands
                        // updateBalance to runOnUiThread instead of calling it from this thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateBalance();
                            }
                        });
                    }
                } catch (InterruptedException e) {

                }
            }
        };

        t.start();

        // Balance check: below API 23 the permission is granted at install, so MyBalance runs
        // directly; from API 23 it runs only if CALL_PHONE is granted, otherwise
        // MyApplication.deni is shown. The same pattern guards prayer time, Dinar and the
        // missed-call actions below.
        CircleButton btn_check_my_balance = findViewById(R.id.btn_check_my_balance);
        btn_check_my_balance.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        MyApplication.MyBalance(MainActivity.this);
                        MyApplication.toast(mContext, getResources().getString(R.string.n_loading));
                    } else {
                        if (checkSelfPermission(Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {
                            MyApplication.deni(mContext);
                        } else {
                            MyApplication.MyBalance(MainActivity.this);
                            MyApplication.toast(mContext,  getResources().getString(R.string.n_loading));
                        }
                    }

                } catch (NoSuchMethodError ignore) {
                    // If checkSelfPermission is missing at runtime, the action runs anyway, as on
                    // the pre-23 path.
                    MyApplication.MyBalance(MainActivity.this);
                    MyApplication.toast(mContext,  getResources().getString(R.string.n_loading));
                } catch (NullPointerException e) {
                    // Concatenating with "" turns a null message into the text "null", so Log.d
                    // never receives a null string.
                    Log.d("error", "" + e.getMessage());
                } catch (IllegalStateException e) {
                    Log.d("error ", "" + e.getMessage());
                } catch (Exception e) {
                    Log.d("error ", "" + e.getMessage());
                }
            }
        });

        LinearLayout btn_transfare = findViewById(R.id.btn_trasfare_money);
        btn_transfare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(MainActivity.this, ActivityTransfare.class);
                startActivity(intent);
            }
        });

        // Recharge opens ActivityTopUp. The Dinar action itself sits behind btn_dinar further
        // down.
        LinearLayout btn_recharge = findViewById(R.id.btn_recharge);
        btn_recharge.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ActivityTopUp.class);
                startActivity(intent);
            }
        });

        LinearLayout btn_help = findViewById(R.id.btn_help);
        btn_help.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, HelpActivity.class);
                startActivity(intent);
            }
        });



        // Pay opens ActivityPay.
        LinearLayout btn_pay = findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ActivityPay.class);
                startActivity(intent);

            }
        });

        // Same permission flow as the balance button, but it runs MyApplication.PrayerTime.
        CircleButton btn_prayer_time = findViewById(R.id.btn_prayer_time);
        btn_prayer_time.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        MyApplication.PrayerTime(MainActivity.this);
                        MyApplication.toast(mContext,  getResources().getString(R.string.n_loading));
                    } else {
                        if (checkSelfPermission(Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {
                            MyApplication.deni(mContext);
                        } else {
                            MyApplication.PrayerTime(MainActivity.this);
                            MyApplication.toast(mContext, getResources().getString(R.string.n_loading));
                        }
                    }
                } catch (NoSuchMethodError e) {
                    MyApplication.PrayerTime(MainActivity.this);
                    MyApplication.toast(mContext,  getResources().getString(R.string.n_loading));
                } catch (NullPointerException e) {
                    Log.d("error", "" + e.getMessage());
                } catch (IllegalStateException e) {
                    Log.d("error ", "" + e.getMessage());
                } catch (Exception e) {
                    Log.d("error ", "" + e.getMessage());
                }
            }
        });

        // Asks for confirmation first. Only the positive button runs MyApplication.Dinar; the
        // negative one just closes the dialog.
        CircleButton btn_dinar = findViewById(R.id.btn_dinar);
        btn_dinar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                final iOSDialog iosDialog = new iOSDialog(MainActivity.this);
                iosDialog.setTitle(getResources().getString(R.string.tab_dinar));
                iosDialog.setSubtitle(getResources().getString(R.string.text_dinar));

                iosDialog.setNegativeLabel(getResources().getString(R.string.cancel));
                iosDialog.setPositiveLabel(getResources().getString(R.string.ok));
                iosDialog.setBoldPositiveLabel(true);

                // Every path, denied included, ends at the dismiss call at the end of this listener.
                iosDialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                MyApplication.Dinar(MainActivity.this);
                                MyApplication.toast(mContext,  getResources().getString(R.string.n_loading));
                            } else {
                                if (checkSelfPermission(Manifest.permission.CALL_PHONE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    MyApplication.deni(mContext);
                                } else {
                                    MyApplication.Dinar(MainActivity.this);
                                    MyApplication.toast(mContext,  getResources().getString(R.string.n_loading));
                                }
                            }
                        } catch (NoSuchMethodError e) {
                            MyApplication.Dinar(MainActivity.this);
                            MyApplication.toast(mContext,  getResources().getString(R.string.n_loading));
                        } catch (NullPointerException e) {
                            Log.d("error", "" + e.getMessage());
                        } catch (IllegalStateException e) {
                            Log.d("error ", "" + e.getMessage());
                        } catch (Exception e) {
                            Log.d("error ", "" + e.getMessage());
                        }
                        iosDialog.dismiss();
                    }
                });
                iosDialog.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iosDialog.dismiss();
                    }
                });
                iosDialog.show();
            }
        });

        // The negative button here is labelled turn_off and runs MissedCallStop, and the positive
        // button, turn_on, runs MissedCallActive. Both buttons perform an action rather than
        // merely closing.
        CircleButton btn_missed_calls = findViewById(R.id.btn_missed_calls);
        btn_missed_calls.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                final iOSDialog iosDialog = new iOSDialog(MainActivity.this);
                iosDialog.setTitle(getResources().getString(R.string.service_missed_calls_title));
                iosDialog.setSubtitle(getResources().getString(R.string.service_missed_calls));

                iosDialog.setNegativeLabel(getResources().getString(R.string.turn_off));
                iosDialog.setPositiveLabel(getResources().getString(R.string.turn_on));
                iosDialog.setBoldPositiveLabel(true);
                // Same permission flow as the other actions. Every path ends at the dismiss at the
                // end.
                iosDialog.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                MyApplication.MissedCallStop(MainActivity.this);

                                MyApplication.toast(mContext, getResources().getString(R.string.n_loading));
                            } else {
                                if (checkSelfPermission(Manifest.permission.CALL_PHONE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    MyApplication.deni(mContext);
                                } else {
                                    MyApplication.MissedCallStop(MainActivity.this);
                                    MyApplication.toast(mContext, getResources().getString(R.string.n_loading));

                                }
                            }
                        } catch (NoSuchMethodError e) {
                            MyApplication.MissedCallStop(MainActivity.this);
                            MyApplication.toast(mContext, getResources().getString(R.string.n_loading));
                        } catch (NullPointerException e) {
                            Log.d("error", "" + e.getMessage());
                        } catch (IllegalStateException e) {
                            Log.d("error ", "" + e.getMessage());
                        } catch (Exception e) {
                            Log.d("error ", "" + e.getMessage());
                        }
                        iosDialog.dismiss();
                    }
                });
                iosDialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                MyApplication.MissedCallActive(MainActivity.this);
                                MyApplication.toast(mContext, getResources().getString(R.string.n_loading));
                            } else {
                                if (checkSelfPermission(Manifest.permission.CALL_PHONE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    MyApplication.deni(mContext);
                                } else {
                                    MyApplication.MissedCallActive(MainActivity.this);
                                    MyApplication.toast(mContext,  getResources().getString(R.string.n_loading));
                                }
                            }
                        } catch (NoSuchMethodError e) {
                            MyApplication.MissedCallActive(MainActivity.this);
                            MyApplication.toast(mContext,  getResources().getString(R.string.n_loading));
                        } catch (NullPointerException e) {
                            Log.d("error", "" + e.getMessage());
                        } catch (IllegalStateException e) {
                            Log.d("error ", "" + e.getMessage());
                        } catch (Exception e) {
                            Log.d("error ", "" + e.getMessage());
                        }
                        iosDialog.dismiss();
                    }
                });

                iosDialog.show();
            }
        });

        // First-run hints, at most one per launch because of the else-if. On the first launch the
        // balance button is highlighted and "balance_button" is saved. On a later launch with
        // accessibility off, text_time_balance is highlighted once and "accessibilty_" is saved.
        // After that, no hint appears.
        if (!MyApplication.isShow(mContext, "balance_button")) {
            MyApplication.showCase(this, R.id.btn_check_my_balance, 0);
            MyApplication.saveShow(mContext, "balance_button");
        } else if (!MyApplication.isAccessibilitySettingsOn(mContext) && !MyApplication.isShow(mContext, "accessibilty_")) {
            MyApplication.showCaseNoCircle(MainActivity.this, R.id.text_time_balance);
            MyApplication.saveShow(mContext, "accessibilty_");
        }


    }

    /**
     * Redraws the balance area in one of two states, chosen by whether MyApplication reports the
     * accessibility setting as on. It is called from onResume and once a second from the refresh
     * thread.
     */
    private void updateBalance() {

        if (!MyApplication.isAccessibilitySettingsOn(mContext)) {

            // With accessibility off, the last-check line is hidden, the balance shows "0.0", and
            // the time line becomes a coloured prompt that opens active_access when tapped.
            last_check_texxt.setVisibility(View.GONE);
            text_my_current_balance.setText("0.0");
            text_time_balance.setText(getApplicationContext().getText(R.string.setup_accessbility));
            text_time_balance.setBackgroundColor(mContext.getResources().getColor(R.color.not_active_acc));

            int dps = 5;
            // Converts 5 dp to pixels for the current screen. For example, density 2.0 gives 10.0,
            // which becomes 10 px; density 1.5 gives 7.5, which the int cast truncates to 7 px.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, getResources().getDisplayMetrics());

            text_time_balance.setPadding(padding, padding, padding, padding);

            // setOnClickListener replaces any earlier listener, so setting it on every tick does
            // not stack handlers.
            text_time_balance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    active_access();
                }
            });

        } else {

            // With accessibility on, the stored check time and value from MyApplication are shown,
            // and the background is cleared by passing resource 0.
            last_check_texxt.setVisibility(View.VISIBLE);
            text_time_balance.setText(MyApplication.getTimeBalance(getApplicationContext()));
            text_time_balance.setBackgroundResource(0);
            // The widget is refreshed on every call, which means once a second while the refresh
            // thread runs.
            MyApplication.refreshWidget(mContext);

            text_my_current_balance.setText(MyApplication.getValue(getApplicationContext()));

        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Silent variant of the update check, started once from onCreate. The Handler is created on
     * the main thread, so it posts to the main looper.
     */
    private void checkUpdateHide() {

        // update
        if (isNetworkAvailable(this)) {
            new UpdateRunnableHide(this, new Handler())
                    .force(true)
                    .start();
        }
    }

    /**
     * Returns false when there is no active network, and otherwise reports whether that network is
     * connected. getActiveNetworkInfo is queried twice, once for the null test and once for
     * isConnected.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager mgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return mgr.getActiveNetworkInfo() != null
                && mgr.getActiveNetworkInfo().isConnected();
    }

    /**
     * Menu dialog opened from the toolbar. It is an inner class, so the donate option can reach
     * the activity's mAd. dialog() sets its content view before show, and onCreate runs on that
     * first show, so the findViewById calls here depend on that order.
     */
    public class DialogIndex extends Dialog {
        /**
         * Holds the activity and hides the outer mContext. Intents, resources and toasts inside
         * the dialog go through this field.
         */
        public Activity mContext;


        public DialogIndex(Activity activity) {
            super(activity);
            this.mContext = activity;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Fonts are swapped here because the content set by dialog() is not part of the
            // activity tree that onCreate crawled.
            MyApplication.FontChangeCrawler fontChanger = new MyApplication.FontChangeCrawler(mContext.getAssets(), "fonts/nat.ttf");
            fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));



            // Home only closes the menu.
            LinearLayout linearLayouthome = findViewById(R.id.v_home);
            linearLayouthome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });


            LinearLayout linearLayoutabout = findViewById(R.id.v_about);
            linearLayoutabout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ActivityAbout.class);
                    mContext.startActivity(intent);
                }
            });

            LinearLayout linearLayoutshare = findViewById(R.id.v_share);
            linearLayoutshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.Share(mContext);
                }
            });

            LinearLayout linearLayoutrate = findViewById(R.id.v_rate);
            linearLayoutrate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.Rate(mContext);
                }
            });

            // Donate closes the menu first, then asks whether to watch a rewarded ad.
            LinearLayout linearLayoutdonat = findViewById(R.id.v_donat);
            linearLayoutdonat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();

                    final iOSDialog iosDialog = new iOSDialog(mContext);
                    iosDialog.setTitle(mContext.getResources().getString(R.string.donat_title));
                    iosDialog.setSubtitle(mContext.getResources().getString(R.string.donat_note));
                    iosDialog.setPositiveLabel(mContext.getResources().getString(R.string.ok_show_ads));
                    iosDialog.setNegativeLabel(mContext.getResources().getString(R.string.no_show_ads));
                    iosDialog.setBoldPositiveLabel(true);
                    iosDialog.setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The no-internet toast does not return, so an ad already loaded is
                            // still shown. If none is loaded, nothing appears beyond that toast.
                            if (!MyApplication.isNetworkAvailable(mContext)) {
                                MyApplication.toast(mContext, mContext.getResources().getString(R.string.no_internet));
                            }
                            if (mAd.isLoaded()) {
                                // When the user earns the reward, onRewarded opens the thank-you
                                // dialog.
                                mAd.show();
                            }
                            iosDialog.dismiss();
                        }
                    });
                    iosDialog.setNegativeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            iosDialog.dismiss();
                        }
                    });
                    iosDialog.show();

                }
            });

            // A user-requested update check. Unlike checkUpdateHide, it reports the lack of a
            // network with a toast.
            LinearLayout linearLayoutupdate = findViewById(R.id.v_update);
            linearLayoutupdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    checkUpdate();
                }
            });

        }

        /**
         * Uses UpdateRunnable, forced, with a Handler on the main thread, because this runs from a
         * click.
         */
        private void checkUpdate() {
            // update
            if (isNetworkAvailable(mContext)) {
                new UpdateRunnable(mContext, new Handler())
                        .force(true)
                        .start();
            } else {
                MyApplication.toast(mContext, mContext.getString(R.string.no_internet));
            }
        }

        /**
         * Same connection test as the activity's isNetworkAvailable, repeated inside the dialog.
         */
        public boolean isNetworkAvailable(Context context) {
            ConnectivityManager mgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            return mgr.getActiveNetworkInfo() != null
                    && mgr.getActiveNetworkInfo().isConnected();
        }
    }

    /**
     * Thank-you dialog shown after a reward. Its only setup is the font swap on its content.
     */
    public class DialogThank extends Dialog {
        public Activity mContext;


        public DialogThank(Activity activity) {
            super(activity);
            this.mContext = activity;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            MyApplication.FontChangeCrawler fontChanger = new MyApplication.FontChangeCrawler(mContext.getAssets(), "fonts/nat.ttf");
            fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        }
    }

    /**
     * Builds and shows the menu dialog. The content is R.layout.layout_dialog, inflated here with
     * its fade-in and set before show, so DialogIndex.onCreate can find its rows.
     */
    private void dialog() {

        DialogIndex dialog = new DialogIndex(this);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.layout_dialog,
                (ViewGroup) findViewById(R.id.toast_layout_root));

        Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fadein);
        layout.startAnimation(fadeIn);
        dialog.setContentView(layout);
        // The window size is set after the content so that the dialog spans the screen width and
        // wraps its height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Called from onCreate and after each ad closes. The ad is requested with a fresh, empty
     * AdRequest.
     */
    public void loadRewardedVideoAd() {
        mAd.loadAd("ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build());
    }

    /**
     * Opens the thank-you dialog, then logs the reward amount.
     */
    @Override
    public void onRewarded(RewardItem reward) {
        dialogThank();
        Log.d("you are reward : ", "" + reward.getAmount());
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Log.d("onRewardedLeftApp", "left app");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.d("onRewardedVideoAdClosed", "closed");
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // Only logs the error code; the ad is not requested again here.
        Log.d("onRewardedFaild: ", "" + errorCode);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.d("onRewardedVideoAdLoaded", "loaded");
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.d("onRewardedVideoAdOpened", "open");
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.d("onRewardedVideoStarted", "start");
    }

    /**
     * Resumes the ad and redraws the balance at once, so returning from the accessibility settings
     * shows the new state without waiting for the next tick.
     */
    @Override
    public void onResume() {

        super.onResume();
        mAd.resume(this);
        updateBalance();

    }

    /**
     * The ad is paused before the activity's own pause runs.
     */
    @Override
    public void onPause() {
        mAd.pause(this);
        super.onPause();
    }

    /**
     * Stops the refresh thread and releases the rewarded ad before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        t.interrupt();
        mAd.destroy(this);
        super.onDestroy();
    }
    /**
     * Built like dialog() but with R.layout.thank_you, and marked cancelable so back or an outside
     * tap closes it.
     */
    private void dialogThank() {

        DialogThank dialog = new DialogThank(this);
        dialog.setCancelable(true);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.thank_you,
                (ViewGroup) findViewById(R.id.toast_layout_root));

        Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fadein);
        layout.startAnimation(fadeIn);
        dialog.setContentView(layout);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Prompt opened by tapping the inactive balance line. The positive button opens the system
     * accessibility settings; the negative button only closes.
     */
    private void active_access() {
        final iOSDialog iosDialog = new iOSDialog(mContext);
        iosDialog.setTitle(getResources().getString(R.string.setup_accessbility));
        iosDialog.setSubtitle(getResources().getString(R.string.setup_accessbility_active));

        iosDialog.setNegativeLabel(getResources().getString(R.string.turn_off));
        iosDialog.setPositiveLabel(getResources().getString(R.string.turn_on));
        iosDialog.setBoldPositiveLabel(true);

        iosDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If no activity handles this action, the resulting runtime exception is
                    // caught and logged, and the dialog is still dismissed below.
                    Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    startActivity(intent);
                } catch (NoSuchMethodError e) {
                    Log.d("error", "" + e.getMessage());
                } catch (NullPointerException e) {
                    Log.d("error", "" + e.getMessage());
                } catch (IllegalStateException e) {
                    Log.d("error ", "" + e.getMessage());
                } catch (Exception e) {
                    Log.d("error ", "" + e.getMessage());
                }
                iosDialog.dismiss();
            }
        });
        iosDialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iosDialog.dismiss();
            }
        });
        iosDialog.show();
    }
}
