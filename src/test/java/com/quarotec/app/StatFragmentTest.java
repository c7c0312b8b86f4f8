/*
 * Robolectric tests of the dashboard. A click adds one point and disables the button for the click
 * time, and a rewarded video adds the configured ad amount. Codes cost 2000 points each until a
 * limit stops further buys. The codes list copies a code and opens the code url, and an addition
 * question appears every five minutes. Amounts are checked in the database at stat/<userName>
 * after each action.
 */
package com.quarotec.app;

import static com.quarotec.app.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.quarotec.app.classes.Code;
import com.quarotec.app.classes.Stat;
import com.quarotec.app.fragments.CodesFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class StatFragmentTest {

    @Before
    public void setUp() {
        reset();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads stat/<userName> through AppRun.read, so the value comes from the database, not from
     * the screen.
     */
    private static int amount(String userName) {
        return read("stat/" + userName, Stat.class).getAmount();
    }

    @Test
    public void clickAddsPointsAndWaitsClickTime() {
        // 1998 puts the user two clicks away from 2000, the amount at which get_code becomes
        // enabled.
        db("stat/clicker/amount").setValue(1998);
        MainActivity activity = named("click@example.com", "clicker");
        Button click = activity.findViewById(R.id.click);
        assertEquals(activity.getString(R.string.click, "1"), click.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(click.isEnabled());

        click.performClick();
        // Disabled as soon as the click is handled, before any looper work runs.
        assertFalse(click.isEnabled());
        // the coin and money-box animations run on the main looper's clock, past clickTime
        idle();
        assertTrue(click.isEnabled());
        assertEquals(1999, amount("clicker"));
        assertEquals(activity.getString(R.string.stat_amount, "1999"), text(activity, R.id.stat_amount));
        // At 1999, amount_info_1 is filled with 1 and get_code stays off; one more click reaches
        // 2000.
        assertEquals(activity.getString(R.string.amount_info_1, "1"), text(activity, R.id.stat_amount_info));
        assertFalse(activity.findViewById(R.id.get_code).isEnabled());

        tap(activity, R.id.click);
        assertEquals(2000, amount("clicker"));
        assertEquals(activity.getString(R.string.amount_info_2), text(activity, R.id.stat_amount_info));
        assertTrue(activity.findViewById(R.id.get_code).isEnabled());
    }

    @Test
    public void rewardedVideoAddsAdAmount() {
        // An adAmount of 7 on 500 points gives 507 after one watch.
        db("config/adAmount").setValue(7);
        db("stat/watcher/amount").setValue(500);
        MainActivity activity = named("watch@example.com", "watcher");
        Button watch = activity.findViewById(R.id.watch);
        assertEquals(View.VISIBLE, watch.getVisibility());
        assertTrue(watch.isEnabled());

        tap(activity, R.id.watch);
        assertEquals(507, amount("watcher"));
        assertEquals(activity.getString(R.string.stat_amount, "507"), text(activity, R.id.stat_amount));
    }

    /** Volley's network threads alive now. */
    private static int networkThreads() {
        int threads = 0;
        // Scans every live thread in the JVM and counts only NetworkDispatcher instances, the
        // workers a Volley queue starts.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof NetworkDispatcher) threads++;
        }
        return threads;
    }

    @Test
    public void codeBoughtEndToEndThenLimit() throws Exception {
        db("stat/buyer/amount").setValue(8000);
        final MainActivity activity = named("buyer@example.com", "buyer");
        int threads = 0;
        // Three purchases starting from 8000: each waits until the button is back and the amount
        // equals 8000 minus 2000 per code, so 6000, 4000 and then 2000.
        for (int bought = 1; bought <= 3; bought++) {
            final int codes = bought;
            tap(activity, R.id.get_code);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return activity.findViewById(R.id.get_code).isEnabled() && amount("buyer") == 8000 - 2000 * codes;
                }
            });
            // The thread count is sampled after the first buy, once the queue has started its
            // dispatchers.
            if (bought == 1) threads = networkThreads();
        }
        // every request goes through one queue: no new threads after the first
        assertEquals(threads, networkThreads());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.show_codes).getVisibility());
        tap(activity, R.id.show_codes);
        assertTrue(shown(activity) instanceof CodesFragment);
        assertEquals(3, rows(activity, R.id.code_list).getChildCount());

        tap(activity, R.id.navigation_dashboard);
        // A fourth buy with 2000 points left is refused with limit_buy_code, and the amount stays
        // at 2000.
        tap(activity, R.id.get_code);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getString(R.string.limit_buy_code).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(2000, amount("buyer"));
    }

    @Test
    public void codesListCopiesAndOpensCodeUrl() {
        db("config/codeUrl").setValue("https://shop.example/use");
        MainActivity activity = named("codes@example.com", "coder");
        // With no codes, show_codes is invisible; pushing two codes under code/coder makes it
        // visible.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.show_codes).getVisibility());
        db("code/coder").push().setValue(new Code("FIRST-1"));
        db("code/coder").push().setValue(new Code("SECOND-2"));
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.show_codes).getVisibility());

        tap(activity, R.id.show_codes);
        assertTrue(shown(activity) instanceof CodesFragment);
        assertEquals(2, rows(activity, R.id.code_list).getChildCount());
        // Rows follow push order, so the second row is SECOND-2; tapping it copies its text to the
        // clipboard.
        View row = rows(activity, R.id.code_list).getChildAt(1);
        assertEquals("SECOND-2", ((TextView) row.findViewById(R.id.content)).getText().toString());
        row.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SECOND-2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.copy_ok), ShadowToast.getTextOfLatestToast());

        tap(activity, R.id.use_code);
        // use_code opens the configured codeUrl with an ACTION_VIEW intent.
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://shop.example/use", view.getDataString());
    }

    @Test
    public void areYouHumanEveryFiveMinutes() {
        MainActivity activity = named("human@example.com", "human");
        // Five minutes on the looper clock bring up a dialog that asks for the sum of two numbers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        Matcher sum = Pattern.compile("(\\d+)\\+(\\d+) = \\?").matcher(shadowOf(dialog).getMessage());
        assertTrue(sum.find());
        EditText answer = find(dialog.getWindow().getDecorView(), EditText.class);
        // A wrong answer leaves the dialog open, and the correct sum closes it as soon as it is
        // typed, without pressing a button.
        answer.setText("0");
        assertTrue(dialog.isShowing());
        answer.setText(String.valueOf(Integer.parseInt(sum.group(1)) + Integer.parseInt(sum.group(2))));
        assertFalse(dialog.isShowing());

        // Another five minutes bring up a new dialog rather than showing the old one again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
