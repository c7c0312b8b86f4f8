/*
 * Turns incoming Firebase Cloud Messaging data messages into system notifications: the JSON string
 * under the data key is parsed with AppHelper's Gson into a Notifaction, whose title and message
 * are shown in a notification that opens MainActivity when tapped. The other listed keys are only
 * logged. A missing data key leaves an empty string, which Gson parses to null, so nothing is
 * shown.
 */
package com.quarotec.app.helper;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quarotec.app.MainActivity;
import com.quarotec.app.R;
import com.quarotec.app.classes.Notifaction;

import java.util.Map;
import java.util.Random;

public class FBMessagingService extends FirebaseMessagingService {


    private static final String TAG = "FBMessagingService";
    Context context;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String data = "";
        // Set on every message because showNotifaction reads this field for the intent, icon and
        // notification service.
        context = getBaseContext();

        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                Log.d(TAG, "key, " + key + " value " + value);
                if (key.equals("type")) {

                } else if (key.equals("extra")) {

                } else if (key.equals("data_id")) {

                } else if (key.equals("last_id")) {

                } else if (key.equals("title")) {

                } else if (key.equals("message")) {

                } else if (key.equals("data")) {
                    data = value;
                }
            }


        }

        Log.d(TAG, "onMessageReceived: data " + data);
        // Malformed JSON throws here and is only logged, so a bad payload never reaches
        // showNotifaction.
        try {
            if (data != null) {
                Notifaction notifaction = AppHelper.gson().fromJson(data, Notifaction.class);
                if (notifaction != null) {
                    showNotifaction(notifaction);
                } else {
                    Log.d(TAG, "onMessageReceived: null 1");
                }
            } else {
                Log.d(TAG, "onMessageReceived: null 2");
            }
        } catch (Exception ex) {
            Log.d(TAG, "onMessageReceived: " + ex.toString());
            ex.printStackTrace();
        }
    }

    private void showNotifaction(Notifaction notifaction) {
        Log.d(TAG, "showNotifaction: " + notifaction.getTitle());
        // The random number serves as both the PendingIntent request code and the notification id,
        // so each message gets its own notification and intent instead of replacing the previous
        // one, unless two draws collide.
        int rand = new Random().nextInt();
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("where", "notifaction");
        // CLEAR_TOP brings an existing MainActivity forward by closing activities above it;
        // FLAG_ONE_SHOT below lets the PendingIntent fire only once.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, rand, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(notifaction.getTitle())
                .setContentText(notifaction.getMessage())
                .setSound(defaultSoundUri)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // decodeResource returns null when the resource can't be decoded as a bitmap, in which
        // case the notification keeps only the small icon.
        if (icon != null) {
            notificationBuilder.setLargeIcon(icon);
        }

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(rand, notificationBuilder.build());
    }
}
