/*
 * Robolectric tests of MainActivity's navigation and gating. They cover the login screen with the
 * bottom bar hidden when nobody is signed in, the empty-password toast, and a first sign-in that
 * creates a user record without a name. They also cover tab switching with the banner and
 * interstitial counter, the menu's profile and share entries, and an admin button shown only once
 * the user's record has the admin flag. One test writes a non-numeric clickTime and checks that
 * starting the app leaves it stored as it was.
 */
package com.quarotec.app;

import static com.quarotec.app.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.quarotec.app.classes.User;
import com.quarotec.app.fragments.AdminFragment;
import com.quarotec.app.fragments.LoginFragment;
import com.quarotec.app.fragments.NotifactionsFragment;
import com.quarotec.app.fragments.ProfileFragment;
import com.quarotec.app.fragments.StatFragment;
import com.quarotec.app.helper.AppHelper;
import com.quarotec.app.helper.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        reset();
    }

    @Test
    public void startsOnLoginWhenNobodySignedIn() {
        MainActivity activity = start();
        assertTrue(shown(activity) instanceof LoginFragment);
        assertEquals(View.GONE, activity.getNavigationVisibility());
    }

    @Test
    public void configThatFailsToLoadIsLeftAsItIs() {
        // A string is stored where a number is expected; starting the app must not fail or
        // overwrite it.
        db("config/clickTime").setValue("fast");
        start();
        assertEquals("fast", read("config/clickTime", String.class));
    }

    @Test
    public void emptyPasswordGivesToast() {
        MainActivity activity = start();
        type(activity, R.id.email, "empty@example.com");
        tap(activity, R.id.login);
        assertEquals(activity.getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());
        // No sign-in is attempted, so Session has no user and the login screen stays.
        assertNull(Session.getUser());
        assertTrue(shown(activity) instanceof LoginFragment);
    }

    @Test
    public void signInCreatesUserAndOpensProfile() {
        MainActivity activity = signIn("new@example.com");
        assertTrue(shown(activity) instanceof ProfileFragment);
        User user = read("user/" + Session.getUser().getUid(), User.class);
        assertEquals(Session.getUser().getUid(), user.getUid());
        // The record holds the uid and a null user name; the name is picked on the profile screen
        // that opens.
        assertNull(user.getUserName());
    }

    @Test
    public void bottomBarSwitchesTabsWithBannerAndInterstitial() {
        MainActivity activity = named("tabs@example.com", "tabber");
        assertEquals(View.VISIBLE, activity.getNavigationVisibility());
        assertTrue(shown(activity) instanceof StatFragment);
        assertTrue(((LinearLayout) activity.findViewById(R.id.ad_view)).getChildAt(0) instanceof AdView);

        // Starting from 3, the notifications tap counts to 4, and the home tap counts to 5 even
        // though the screen stays; the assert after it sees the counter reset to 1.
        AppHelper.interstitial_ad = 3;
        tap(activity, R.id.navigation_notifications);
        assertTrue(shown(activity) instanceof NotifactionsFragment);
        assertEquals(4, AppHelper.interstitial_ad);
        // no mainUrl yet: home leaves the screen as it is
        tap(activity, R.id.navigation_home);
        assertTrue(shown(activity) instanceof NotifactionsFragment);
        // the fifth change opens an interstitial
        assertEquals(1, AppHelper.interstitial_ad);
        tap(activity, R.id.navigation_dashboard);
        assertTrue(shown(activity) instanceof StatFragment);
    }

    @Test
    public void menuOpensProfileAndSharesStoreLink() {
        MainActivity activity = named("menu@example.com", "menuuser");
        shadowOf(activity).clickMenuItem(R.id.profile);
        assertTrue(shown(activity) instanceof ProfileFragment);

        shadowOf(activity).clickMenuItem(R.id.share);
        // With no app registered for ACTION_SEND, the share item starts nothing.
        assertNull("no app takes ACTION_SEND yet", nextStarted());
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "other.app";
        info.activityInfo.name = "other.app.Share";
        // Registers an app that accepts a text/plain ACTION_SEND, so the share item can launch its
        // chooser.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the app's store page link.
        assertEquals("https://play.google.com/store/apps/details?id=com.quarotec.app", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void adminButtonOnlyForAdmins() {
        MainActivity activity = named("admin@example.com", "boss");
        // A freshly named user has no admin flag, so the button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.admin).getVisibility());

        db("user/" + Session.getUser().getUid() + "/admin").setValue(true);
        // Clearing the cached user makes the restart load the record again, now with admin set to
        // true.
        AppHelper.setUser(null);
        activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.admin).getVisibility());
        tap(activity, R.id.admin);
        assertTrue(shown(activity) instanceof AdminFragment);
    }
}
