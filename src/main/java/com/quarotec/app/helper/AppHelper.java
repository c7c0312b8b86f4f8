/*
 * Keeps app-wide static state: the current activity and context, MainActivity, fragment helper,
 * loaded Config and User, a shared Gson, and the FirebaseController watching remote config. sync
 * must run before code that uses getContext or getActivity; it stores them, subscribes to the all
 * topic, starts Firebase analytics and the database connection, and attaches the config listener
 * when one is given. clear reverses the listener and connection, and restart relies on it before
 * relaunching MainActivity. showInterstitial uses a shared counter to load an interstitial ad on
 * only some calls.
 */
package com.quarotec.app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quarotec.app.MainActivity;
import com.quarotec.app.R;
import com.quarotec.app.classes.Config;
import com.quarotec.app.classes.User;
import com.quarotec.app.interfaces.ConfigListener;
import com.quarotec.app.interfaces.FragmentHelper;

public class AppHelper {
    private static final String TAG = "AppHelper";
    private static Activity activity;
    private static Context context;
    private static Config config;
    private static MainActivity mainActivity;
    private static User user;
    private static Gson gson = null;
    /**
     * Public as well as reachable through its accessors; clear detaches its config listener and
     * then nulls it.
     */
    public static FirebaseController configListener = null;

    private static FragmentHelper fragmentHelper;

    public static MainActivity getMainActivity() {
        return mainActivity;
    }

    public static void setMainActivity(MainActivity mainActivity) {
        AppHelper.mainActivity = mainActivity;
    }

    public static FirebaseController getConfigListener() {
        return configListener;
    }

    public static void setConfigListener(FirebaseController configListener) {
        AppHelper.configListener = configListener;
    }

    public static FragmentHelper getFragmentHelper() {
        return fragmentHelper;
    }

    public static void setFragmentHelper(FragmentHelper fragmentHelper) {
        AppHelper.fragmentHelper = fragmentHelper;
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AppHelper.context = context;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity activity) {
        AppHelper.activity = activity;
    }

    /**
     * Finishes the stored activity, detaches the config listener and takes the database offline,
     * then relaunches MainActivity; FLAG_ACTIVITY_NEW_TASK is needed because the start goes
     * through the stored Context, which need not be an Activity.
     */
    public static void restart() {
        getActivity().finish();
        clear();
        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /**
     * When configListener is null no config watch is started and any controller already stored
     * stays in place.
     */
    public static void sync(Activity activity, Context context, FragmentHelper fragmentHelper, ConfigListener configListener) {
        setContext(context);
        setActivity(activity);
        Log.d(TAG, "sync: " + FirebaseInstanceId.getInstance().getToken());
        FirebaseMessaging.getInstance().subscribeToTopic("all");
        FirebaseApp.initializeApp(getContext());
        FirebaseAnalytics.getInstance(getContext());
        setFragmentHelper(fragmentHelper);
        FirebaseDatabase.getInstance().goOnline();
        if (configListener != null) {
            AppHelper.setConfigListener(new FirebaseController().configListener(configListener));
        }
    }

    public static void clear() {

        // Resetting to -1 makes the very next showInterstitial call reach 0 and request an ad, and
        // lifts the -4 block set after a failed load.
        interstitial_ad = -1;
        if (getConfigListener() != null) {
            configListener.removeListener();
            configListener = null;
        }
        FirebaseDatabase.getInstance().goOffline();
    }


    public static Long getTime() {
        return System.currentTimeMillis();
    }

    public static void setConfig(Config config) {
        AppHelper.config = config;
    }

    public static Config getConfig() {
        return config;
    }

    public static User getUser() {
        return user;
    }

    public static void setUser(User user) {
        AppHelper.user = user;
    }

    /**
     * Built once on first use and then shared; the date format applies to Date fields in
     * everything parsed through it, including push payloads in FBMessagingService.
     */
    public static Gson gson() {
        if (gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setDateFormat("M/d/yy hh:mm a");
            gson = gsonBuilder.create();
        }

        return gson;
    }

    /**
     * Counter for showInterstitial: each call adds one and an ad is requested when the result is a
     * multiple of 5, while -4 stops all requests. Starting at -3, the third call reaches 0 and
     * requests the first ad.
     */
    public static int interstitial_ad = -3;

    public static void showInterstitial() {
        Log.d(TAG, "showInterstitial: ");
        if (interstitial_ad != -4) {
            interstitial_ad++;
            if (interstitial_ad % 5 == 0) {
                final InterstitialAd adView = new InterstitialAd(getContext());
                adView.setAdUnitId(getContext().getString(R.string.interstitial_ad));
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                adView.loadAd(adRequest);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Log.d(TAG, "onAdClosed: ");
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        interstitial_ad = -4;
                        Log.d(TAG, "onAdFailedToLoad: ");
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                        Log.d(TAG, "onAdLeftApplication: ");
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        // After an ad opens the count restarts at 1, so the next request comes
                        // four calls later, at 5.
                        interstitial_ad = 1;
                        Log.d(TAG, "onAdOpened: ");
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.d(TAG, "onAdLoaded: ");
                        // The ad is shown as soon as it finishes loading, not at a later
                        // showInterstitial call.
                        adView.show();
                    }
                });
            }
        }
    }
}
