/*
 * Provides an admin screen that does two things: it publishes a notification and it edits the
 * shared app config. share() builds a Notifaction from the form and writes it through
 * FirebaseController. Only after a successful write, and only with the checkbox ticked,
 * pushUsers() posts it to the FCM send endpoint. save() copies the numeric and URL fields into the
 * object from AppHelper.getConfig() and then calls syncConfig(), while onConfig() fills the same
 * fields back from the config. onCreateView wires both buttons, sends non-admins away, then fills
 * the form.
 */
package com.quarotec.app.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.quarotec.app.ManraFragment;
import com.quarotec.app.R;
import com.quarotec.app.classes.FireBaseField;
import com.quarotec.app.classes.Notifaction;
import com.quarotec.app.helper.AppConfig;
import com.quarotec.app.helper.AppHelper;
import com.quarotec.app.helper.FirebaseController;
import com.quarotec.app.helper.GsonRequest;

public class AdminFragment extends ManraFragment {

    public static final String TAG = "AdminFragment";

    EditText notifaction_title, notifaction_message, notifaction_url;
    Button share;
    CheckBox send_notication;

    /**
     * Config form fields; each numeric one must parse as an int, or save() stops with a toast.
     */
    EditText
            main_url,
            code_url,
            ad_amount,
            ad_show_amount,
            buy_amount_limit,
            click_amount,
            click_time,
            ref_amount;

    CheckBox ad_show;

    Button save;

    public static AdminFragment newInstance() {

        Bundle args = new Bundle();

        AdminFragment fragment = new AdminFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_admin, container, false);

        notifaction_title = view.findViewById(R.id.notifaction_title);
        notifaction_message = view.findViewById(R.id.notifaction_message);
        notifaction_url = view.findViewById(R.id.notifaction_url);
        share = view.findViewById(R.id.share);

        send_notication = view.findViewById(R.id.send_notication);

        main_url = view.findViewById(R.id.main_url);
        code_url = view.findViewById(R.id.code_url);

        ad_show = view.findViewById(R.id.ad_show);

        ad_amount = view.findViewById(R.id.ad_amount);
        ad_show_amount = view.findViewById(R.id.ad_show_amount);
        buy_amount_limit = view.findViewById(R.id.buy_amount_limit);
        click_amount = view.findViewById(R.id.click_amount);
        click_time = view.findViewById(R.id.click_time);
        ref_amount = view.findViewById(R.id.ref_amount);

        save = view.findViewById(R.id.save);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                share();

            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                save();

            }
        });

        // Non-admin users are logged out and the app is restarted
        if (!AppHelper.getUser().isAdmin()) {

            AppHelper.setUser(null);
            AppHelper.restart();

        }

        // Prefills the scheme; share() and save() treat a field holding exactly this text as no
        // URL.
        notifaction_url.setText("http://");

        // Fills the config fields now that the views exist; onConfig() does nothing while ad_show
        // is still null.
        onConfig();

        return view;
    }

    private void share() {

        // The button stays disabled until the Firebase write reports back, so one tap makes one
        // write.
        share.setEnabled(false);

        final Notifaction not = new Notifaction(AppHelper.getUser().getUserName());

        not.setTitle(notifaction_title.getText().toString());
        not.setMessage(notifaction_message.getText().toString());

        if (notifaction_url.getText().length() > 7 && URLUtil.isValidUrl(notifaction_url.getText().toString().trim()))
            not.setUrl(notifaction_url.getText().toString().trim());

        // The form is cleared before the write completes; the text now lives only in `not`, which
        // the callback reuses for the push.
        notifaction_title.setText("");
        notifaction_message.setText("");
        notifaction_url.setText("http://");

        FirebaseController firebaseController = new FirebaseController();

        firebaseController.newNotifaction(not, new DatabaseReference.CompletionListener() {

            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                share.setEnabled(true);

                if (databaseError != null) {
                    Toast.makeText(getContext(), "Bildirim kaydedilemedi", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The push goes out only after the record is saved and when the checkbox is
                // ticked.
                if (send_notication.isChecked()) pushUsers(not);

            }
        });

    }

    private void pushUsers(Notifaction not) {

        Log.d(TAG, "pushUsers: ");

        // This is the Firebase Cloud Messaging HTTP send endpoint; FireBaseField builds the
        // request body from the notification.
        String url = "https://fcm.googleapis.com/fcm/send";

        // The response is typed as Object, so any JSON reply is accepted; both outcomes are only
        // logged and nothing is shown to the user.
        GsonRequest<Object> request = new GsonRequest<>(Request.Method.POST, url, new FireBaseField(not),
                Object.class, new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {

                Log.d(TAG, "onResponse: " + AppHelper.gson().toJson(response));

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d(TAG, "onErrorResponse: " + AppHelper.gson().toJson(error));
                Log.d(TAG, "onErrorResponse: " + error.getMessage());

            }
        });

        request.init();

    }

    private void save() {

        // Without a loaded config nothing is saved and no message is shown.
        if (AppHelper.getConfig() != null) {

            try {

                // The setters run in order, so if a later field fails to parse, the earlier ones
                // are already set on the in-memory config but syncConfig() is not reached. For
                // example, a blank click_time leaves ad_amount through click_amount updated
                // locally only.
                AppHelper.getConfig().setAdAmount(Integer.parseInt(ad_amount.getText().toString()));
                AppHelper.getConfig().setAdShowAmount(Integer.parseInt(ad_show_amount.getText().toString()));
                AppHelper.getConfig().setBuyAmount(Integer.parseInt(buy_amount_limit.getText().toString()));
                AppHelper.getConfig().setClickAmount(Integer.parseInt(click_amount.getText().toString()));
                AppHelper.getConfig().setClickTime(Integer.parseInt(click_time.getText().toString()));
                AppHelper.getConfig().setReferanceAmount(Integer.parseInt(ref_amount.getText().toString()));

                AppHelper.getConfig().setAdShow(ad_show.isChecked());

                if (main_url.getText().length() > 7 && URLUtil.isValidUrl(main_url.getText().toString().trim()))
                    AppHelper.getConfig().setMainUrl(main_url.getText().toString().trim());

                if (code_url.getText().length() > 7 && URLUtil.isValidUrl(code_url.getText().toString().trim()))
                    AppHelper.getConfig().setCodeUrl(code_url.getText().toString().trim());

                // Pushes the updated config to Firebase only after every parse has succeeded.
                new FirebaseController().syncConfig();

            } catch (NumberFormatException e) {

                Toast.makeText(getContext(), "Girilen değerler sayısal olmalı", Toast.LENGTH_SHORT).show();
                e.printStackTrace();

            }

        }

    }

    /**
     * Public and guarded, so it can be called at any time; it writes to the form only once both a
     * config and the inflated views exist. The numbers come from AppConfig's static getters and
     * the URLs from the config object.
     */
    public void onConfig() {

        if (AppHelper.getConfig() != null && ad_show != null) {

            ad_show.setChecked(AppConfig.isAdShow());

            ad_amount.setText(String.valueOf(AppConfig.getAdAmount()));
            ad_show_amount.setText(String.valueOf(AppConfig.getAdShowAmount()));
            buy_amount_limit.setText(String.valueOf(AppConfig.getBuyAmount(false)));
            click_amount.setText(String.valueOf(AppConfig.getClickAmount()));
            click_time.setText(String.valueOf(AppConfig.getClickTime()));
            ref_amount.setText(String.valueOf(AppConfig.getReferanceAmount()));

            main_url.setText(String.valueOf(AppHelper.getConfig().getMainUrl()));
            code_url.setText(String.valueOf(AppHelper.getConfig().getCodeUrl()));

        }

    }

}
