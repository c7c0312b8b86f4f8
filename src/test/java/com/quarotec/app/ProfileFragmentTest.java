/*
 * Robolectric tests of the profile screen's rules. For the user name, a short name and an already
 * taken name are refused before a free one is saved and the activity restarts into the main
 * screen. For the referrer, bad references are refused, and a valid one credits the referrer and
 * locks the field.
 */
package com.quarotec.app;

import static com.quarotec.app.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.quarotec.app.classes.Stat;
import com.quarotec.app.classes.User;
import com.quarotec.app.fragments.ProfileFragment;
import com.quarotec.app.fragments.StatFragment;
import com.quarotec.app.helper.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    @Before
    public void setUp() {
        reset();
    }

    @Test
    public void userNameRulesThenRestartIntoMainScreen() {
        // Another user's record already holds the name "taken", which sets up the duplicate check.
        db("user/other").setValue(new User("taken", "other"));
        MainActivity activity = signIn("profile@example.com");

        // "abc" gets user_name_error_1 and "taken" gets user_name_error_2, and neither refusal
        // finishes the activity.
        type(activity, R.id.user_name, "abc");
        tap(activity, R.id.save);
        assertEquals(activity.getString(R.string.user_name_error_1), ShadowToast.getTextOfLatestToast());

        type(activity, R.id.user_name, "taken");
        tap(activity, R.id.save);
        assertEquals(activity.getString(R.string.user_name_error_2), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        type(activity, R.id.user_name, "freename");
        tap(activity, R.id.save);
        User saved = read("user/" + Session.getUser().getUid(), User.class);
        assertEquals("freename", saved.getUserName());
        assertNotNull(saved.getPushCode());
        // Saving a free name stores it along with a push code and finishes the activity; the next
        // started intent is the restart.
        assertTrue(activity.isFinishing());

        MainActivity main = start(nextStarted());
        assertEquals(View.VISIBLE, main.getNavigationVisibility());
        assertTrue(shown(main) instanceof StatFragment);
    }

    @Test
    public void referrerRulesThenCreditsTheReferrer() {
        db("user/ref").setValue(new User("referrer", "ref"));
        db("stat/referrer/amount").setValue(50);
        MainActivity activity = named("referred@example.com", "newbie");
        shadowOf(activity).clickMenuItem(R.id.profile);
        assertTrue(shown(activity) instanceof ProfileFragment);

        // The refusals in order are ref, which is a record key rather than a user name, the user's
        // own name newbie, and a name nobody holds; each has its own error string.
        String[][] refusals = {
                {"ref", activity.getString(R.string.reference_error_1)},
                {"newbie", activity.getString(R.string.reference_error_3)},
                {"nobody", activity.getString(R.string.reference_error_2)}};
        for (String[] refusal : refusals) {
            type(activity, R.id.ref_user, refusal[0]);
            tap(activity, R.id.save);
            assertEquals(refusal[1], ShadowToast.getTextOfLatestToast());
        }
        // The refusals leave the referrer's 50 points untouched.
        assertEquals(50, read("stat/referrer", Stat.class).getAmount());

        type(activity, R.id.ref_user, "referrer");
        tap(activity, R.id.save);
        // A valid reference adds 100 points (50 becomes 150), stores the referrer's name on the
        // user and disables the field.
        assertEquals(150, read("stat/referrer", Stat.class).getAmount());
        assertEquals("referrer", read("user/" + Session.getUser().getUid(), User.class).getReference());
        assertFalse(activity.findViewById(R.id.ref_user).isEnabled());
    }
}
