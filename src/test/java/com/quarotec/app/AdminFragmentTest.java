/*
 * Robolectric tests of the admin flow, run end to end: a helper signs a user in, names them, flags
 * them as admin in the database and opens the admin screen. The tests check that saved settings
 * land in the config record and change both the click button label and the home page. They check
 * that a shared notification goes out through FCM, becomes a system notification and opens on the
 * notifications tab. They also check that the FCM server key header is not sent to another host,
 * and that a message without a data entry posts nothing. Each test starts from reset().
 */
package com.quarotec.app;

import static com.quarotec.app.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.webkit.WebView;

import com.android.volley.Request;
import com.google.firebase.messaging.RemoteMessage;
import com.quarotec.app.classes.Config;
import com.quarotec.app.fragments.AdminFragment;
import com.quarotec.app.fragments.NotifactionsFragment;
import com.quarotec.app.fragments.WebViewFragment;
import com.quarotec.app.helper.AppHelper;
import com.quarotec.app.helper.FBMessagingService;
import com.quarotec.app.helper.GsonRequest;
import com.quarotec.app.helper.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.FcmServer;

@RunWith(RobolectricTestRunner.class)
public class AdminFragmentTest {

    @Before
    public void setUp() {
        reset();
    }

    /** An admin (the database's owner sets the flag) opening the admin screen. */
    private static MainActivity admin(String email, String userName) {
        named(email, userName);
        db("user/" + Session.getUser().getUid() + "/admin").setValue(true);
        // The cached user is cleared so that the fresh start reads the record again, now with the
        // admin flag set.
        AppHelper.setUser(null);
        MainActivity activity = start();
        tap(activity, R.id.admin);
        assertTrue(shown(activity) instanceof AdminFragment);
        return activity;
    }

    /**
     * Lists what the app has posted through NotificationManager, as recorded by Robolectric's
     * shadow.
     */
    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void savedSettingsReachConfigAndOpenScreens() {
        MainActivity activity = admin("settings@example.com", "settings");
        type(activity, R.id.click_amount, "lots");
        tap(activity, R.id.save);
        // "lots" is not a number, so a toast refuses it and the stored config still reads
        // clickAmount 1.
        assertEquals("Girilen değerler sayısal olmalı", ShadowToast.getTextOfLatestToast());
        assertEquals(1, read("config", Config.class).getClickAmount());

        type(activity, R.id.click_amount, "5");
        type(activity, R.id.main_url, "https://home.example/");
        type(activity, R.id.code_url, "https://shop.example/");
        ((CheckBox) activity.findViewById(R.id.ad_show)).setChecked(false);
        tap(activity, R.id.save);
        Config config = read("config", Config.class);
        assertEquals(5, config.getClickAmount());
        assertFalse(config.isAdShow());
        assertEquals("https://shop.example/", config.getCodeUrl());

        tap(activity, R.id.navigation_dashboard);
        // The dashboard's click button label is built from the saved amount, here 5.
        assertEquals(activity.getString(R.string.click, "5"), ((Button) activity.findViewById(R.id.click)).getText().toString());
        tap(activity, R.id.navigation_home);
        assertTrue(shown(activity) instanceof WebViewFragment);
        assertEquals("https://home.example/", shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void sharedNotificationIsListedPushedAndOpensNotificationsTab() throws Exception {
        MainActivity activity = admin("sender@example.com", "sender");
        type(activity, R.id.notifaction_title, "Yeni kodlar");
        type(activity, R.id.notifaction_message, "Bugün çift puan");
        ((CheckBox) activity.findViewById(R.id.send_notication)).setChecked(true);
        tap(activity, R.id.share);
        // Polls because the push goes out on Volley's network threads; the wait ends once
        // FcmServer's last data field contains the title.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FcmServer.lastData() != null && FcmServer.lastData().get("data").contains("Yeni kodlar");
            }
        });

        FBMessagingService service = Robolectric.buildService(FBMessagingService.class).create().get();
        // Feeds the message FcmServer captured straight into the app's messaging service.
        service.onMessageReceived(new RemoteMessage(FcmServer.lastMessageId(), FcmServer.lastData()));
        Notification notification = notifications().get(0);
        assertEquals("Yeni kodlar", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Bugün çift puan", notification.extras.getString(Notification.EXTRA_TEXT));

        // The notification's content intent carries where=notifaction, and starting MainActivity
        // with that intent shows the notifications tab.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("notifaction", open.getStringExtra("where"));
        MainActivity opened = start(open);
        assertTrue(shown(opened) instanceof NotifactionsFragment);
        // The first row's title is the shared notification, read back through the list's database
        // listener.
        assertEquals("Yeni kodlar", ((TextView) rows(opened, R.id.notifaction_list).getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void serverKeyGoesToFcmAlone() throws Exception {
        MainActivity activity = start();
        // The FCM send URL gets Authorization set to key= plus the fcm_server_key resource, while
        // the other host gets no Authorization header.
        assertEquals("key=" + activity.getString(R.string.fcm_server_key), new GsonRequest<>(Request.Method.POST,
                "https://fcm.googleapis.com/fcm/send", Object.class, null, null).getHeaders().get("Authorization"));
        assertNull(new GsonRequest<>(Request.Method.GET, "https://www.codeshop.example/bonus.php?watson=x",
                Object.class, null, null).getHeaders().get("Authorization"));
    }

    @Test
    public void messageWithoutDataPostsNothing() {
        FBMessagingService service = Robolectric.buildService(FBMessagingService.class).create().get();
        Map<String, String> data = Collections.singletonMap("title", "Başlık");
        // A message holding only a title and no data entry must not produce a notification.
        service.onMessageReceived(new RemoteMessage("1", data));
        assertTrue(notifications().isEmpty());
    }
}
