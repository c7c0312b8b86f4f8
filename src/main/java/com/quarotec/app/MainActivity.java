/*
 * Runs the app's main screen: it signs the user in, sends them to the right screen and fills the
 * bottom navigation with fragments. onCreate hides the navigation and shows login when the session
 * has no user. Firebase user and config callbacks (onUser, onConfig) store their data in AppHelper
 * and call go(). go() picks login refresh, profile completion or the tab screens. Then navigation
 * becomes visible, the banner ad is added once and a tab is selected. The fragment getters create
 * each fragment lazily and cache it, so config updates reach the same instances the tabs show.
 */
package com.quarotec.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.quarotec.app.classes.Config;
import com.quarotec.app.classes.User;
import com.quarotec.app.fragments.AdminFragment;
import com.quarotec.app.fragments.NotifactionsFragment;
import com.quarotec.app.fragments.StatFragment;
import com.quarotec.app.fragments.WebViewFragment;
import com.quarotec.app.helper.AppHelper;
import com.quarotec.app.helper.FirebaseController;
import com.quarotec.app.helper.Session;
import com.quarotec.app.interfaces.ConfigListener;
import com.quarotec.app.interfaces.UserListener;

public class MainActivity extends ManraActivity implements UserListener , ConfigListener {
    private String TAG = "MainActivity";

    /**
     * Created on first use by the getters below and then reused, so onConfig and the tabs always
     * act on one instance per screen.
     */
    StatFragment statFragment=null;
    AdminFragment adminFragment=null;
    NotifactionsFragment notifactionsFragment=null;

    ImageView  admin;
    BottomNavigationView navigation;

    public NotifactionsFragment getNotifactionsFragment() {
        if(notifactionsFragment==null){
            notifactionsFragment=NotifactionsFragment.newInstance();
        }

        return notifactionsFragment;
    }

    public AdminFragment getAdminFragment() {
        if(adminFragment==null){
            adminFragment=AdminFragment.newInstance();
        }
        return adminFragment;
    }

    public StatFragment getStatFragment() {
        if(statFragment==null){
            statFragment=StatFragment.newInstance();
        }

        return statFragment;
    }

    /**
     * Lets fragments read and toggle the bottom bar; it stays GONE until go() reaches the
     * named-user branch.
     */
    public int getNavigationVisibility(){
        return navigation.getVisibility();
    }
    public void setNavigationVisibility(int visibility){
        navigation.setVisibility(visibility);
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
           // The interstitial is requested on every tab tap, before the id is checked, so even an
           // unknown id triggers it.
           AppHelper.showInterstitial();
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    showHome();
                    return true;
                case R.id.navigation_dashboard:
                    showMain();
                    return true;
                case R.id.navigation_notifications:
                    showNotifaction();
                    return true;
            }
            // Returning false for an unknown id tells BottomNavigationView not to mark that item
            // as selected.
            return false;
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must come before any fragment call, because ManraActivity.setFragment ignores requests
        // while the frame id is 0; showLogin below depends on this.
        setFrameLayoutId(R.id.main_frame);

        // Passes this activity to AppHelper in four roles; the base class calls AppHelper.clear on
        // pause, stop and destroy, so onResume repeats this.
        sync();

        admin=findViewById(R.id.admin);

        admin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdminFragment();
            }
        });

        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Hidden until go() confirms a user with a user name, so a signed-out or incomplete user
        // never sees the tabs.
        navigation.setVisibility(View.GONE);
        //
        //Check Login
        //
        if(Session.getUser()==null){
            showLogin();
        }

    }

    public void sync(){
        AppHelper.setMainActivity(this);
        AppHelper.sync(this,this,this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sync();
    }

    /**
     * Starts the Firebase user listener, whose onUser callback drives go(), and replaces the
     * config listener. The old one is removed before the new one is stored, so only one config
     * listener stays registered per call.
     */
    public void refreshUser(){
        // Nobody is signed in yet: the login screen shows, and LoginFragment calls this after sign-in.
        if(Session.getUser()==null){
            return;
        }

        new FirebaseController().userListener(this);
        AppHelper.getConfigListener().removeListener();
        AppHelper.setConfigListener(new FirebaseController().configListener(this));

    }
    /**
     * Set on the first go() call, so onConfig does not rerun the routing on every config update.
     */
    private boolean go=false;

    /**
     * Routes on the AppHelper user: no user yet means start the listeners, a null user name sends
     * the user to the profile form, and otherwise the tabs are shown. For example, a fresh account
     * with no user name lands on ProfileFragment, not the dashboard.
     */
    public void go(){
        go=true;
        if(AppHelper.getUser()==null) {
            Log.d(TAG, "go: 1");
            refreshUser();
        }else if(AppHelper.getUser().getUserName()==null){
            Log.d(TAG, "go: 2");
            showProfile();
        }else{
            Log.d(TAG, "go: 3");

            navigation.setVisibility(View.VISIBLE);
            bannerSync();
            int select=R.id.navigation_dashboard;
            // An intent extra "where" equal to "notifaction" opens the notifications tab; a
            // missing or different value keeps the dashboard. setSelectedItemId fires the listener
            // above, which shows the fragment.
            if(getIntent().getStringExtra("where")!=null){
                if(getIntent().getStringExtra("where").equals("notifaction")){
                    select=R.id.navigation_notifications;

                }
            }
            navigation.setSelectedItemId(select);
        }

    }
    @Override
    public void onUser(User data) {
        AppHelper.setUser(data);
        Log.d(TAG, "go: 6");
        Log.d(TAG, "onUser: "+AppHelper.gson().toJson(data));
        Log.d(TAG, "onUser: "+data.isAdmin());
        // The admin button follows the stored flag on every user update, so it hides again if the
        // flag turns false.
        admin.setVisibility(data.isAdmin()?View.VISIBLE:View.GONE);
        // Exceptions from routing are printed instead of being passed back into the Firebase
        // callback.
        try{
        go();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onConfig(Config data) {
        AppHelper.setConfig(data);

        // A config that arrives before go() has run starts the routing; with no user yet, go()
        // falls through to refreshUser.
        if(!go){
            Log.d(TAG, "go: 4");

            go();
        }
        Log.d(TAG, "go: 5");

        // Each fragment update has its own try, so a failure in one still lets the others get the
        // new config; the getters create fragments that were never shown.
        try{
            getStatFragment().onConfig();
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            getAdminFragment().onConfig();
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            getProfileFragment().setReferanceInfo();
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    private void showMain() {
        setOneShotFragment(getStatFragment());
    }

    private void showNotifaction() {
        setOneShotFragment(getNotifactionsFragment());

    }
    private void showAdminFragment(){
        if(AppHelper.getUser().isAdmin()){
            setOneShotFragment(getAdminFragment());
        }
    }
    private void showHome(){
        // Home needs both a loaded config and a main URL; without them the tap does nothing,
        // although the listener still returns true.
        if(AppHelper.getConfig()!=null&&AppHelper.getConfig().getMainUrl()!=null){
            setOneShotFragment(WebViewFragment.newInstance(AppHelper.getConfig().getMainUrl()));
        }

    }

    /**
     * Becomes true only after the ad view has been added to the layout, which keeps a second
     * banner from being stacked.
     */
    boolean bannerSync=false;

    private void bannerSync(){
        if(bannerSync){
            return;
        }
        try{
        AdView adView = new AdView(this);

        adView.setAdSize(AdSize.BANNER);

        adView.setAdUnitId(getString(R.string.banner_ad));

        LinearLayout ad=findViewById(R.id.ad_view);

        ad.addView(adView);

        // A failed ad load still marks the banner as done below, so a retry never adds a second
        // view.
        try{
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
        }catch (Exception e){
            e.printStackTrace();
        }
        bannerSync=true;
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id){
            case R.id.profile:
                // The profile opens only with a signed-in session user; otherwise the tap is
                // consumed silently.
                if(Session.getUser()!=null){
                    showProfile();
                }
                break;

            case R.id.share:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the store listing link for this app's package name.
                sendIntent.putExtra(Intent.EXTRA_TEXT,"https://play.google.com/store/apps/details?id="+this.getPackageName());
                sendIntent.setType("text/plain");

                String title = getString(R.string.share_and_referance);

                Intent shareIntent = Intent.createChooser(sendIntent, title);

                // The chooser starts only if some app handles a plain-text ACTION_SEND; otherwise
                // nothing happens.
                if (sendIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(shareIntent);
                }
                break;
           // Any other id goes to the default handling.
           default:return super.onOptionsItemSelected(item);

        }
        return true;

    }

}
