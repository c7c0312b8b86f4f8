/*
 * Lets a user pick a username once and then name a referring user once, and keeps the form in step
 * with the stored user. A save tap runs a chain. saveControl() records whether the user had no
 * name yet. userNameControl() then checks and reserves a new name, or passes to
 * referanceControl(), which checks the referrer; either path ends in save(), which hands this
 * fragment to saveUser(). refreshUser() subscribes to user updates, and each onUser() replaces the
 * global user and calls set(). set() redraws the form, decides which fields and the button are
 * enabled, and may restart the app or show navigation.
 */
package com.quarotec.app.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quarotec.app.ManraFragment;
import com.quarotec.app.R;
import com.quarotec.app.classes.User;
import com.quarotec.app.helper.AppConfig;
import com.quarotec.app.helper.AppHelper;
import com.quarotec.app.helper.FirebaseController;
import com.quarotec.app.interfaces.SuccessListener;
import com.quarotec.app.interfaces.UserListener;

public class ProfileFragment extends ManraFragment implements UserListener {

    public static final String TAG = "ProfileFragment";

    EditText user_name;
    EditText ref_user;
    Button save;

    TextView referance_info;

    public static ProfileFragment newInstance() {

        Bundle args = new Bundle();

        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        user_name = view.findViewById(R.id.user_name);
        ref_user = view.findViewById(R.id.ref_user);
        save = view.findViewById(R.id.save);

        referance_info = view.findViewById(R.id.referance_info);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveControl();

            }
        });

        set();
        setReferanceInfo();
        refreshUser();

        return view;
    }

    public void setReferanceInfo() {
        // Told by MainActivity also while not shown; onCreateView sets it then.
        if (!isAdded()) return;

        referance_info.setText(getString(R.string.referance_info, String.valueOf(AppConfig.getReferanceAmount()), String.valueOf(AppConfig.getReferanceAmount())));

    }

    private void saveControl() {

        save.setEnabled(false);

        // Captured before the chain runs, since userNameControl() may set the username; true means
        // this tap gives a nameless user their first name.
        restart = (AppHelper.getUser().getUserName() == null);

        userNameControl();

    }

    private void showToast(int stringId) {

        // Every rejection path goes through here, so the button is re-enabled whenever a check
        // fails.
        save.setEnabled(true);

        Toast.makeText(getContext(), getString(stringId), Toast.LENGTH_SHORT).show();

    }

    private void userNameControl() {

        Log.d(TAG, "userNameControl: 1");
        // A user who already has a name never reaches the name check. Only one step is handled per
        // tap, so a new user's referrer is entered in a later tap.
        if (AppHelper.getUser().getUserName() == null) {

            Log.d(TAG, "userNameControl: 2");
            // Names need at least 4 characters: "abc" is rejected, while "abcd" goes on to the
            // existence check.
            if (user_name.getText().toString().length() < 4) {

                Log.d(TAG, "userNameControl: 3");
                showToast(R.string.user_name_error_1);
                return;

            } else {

                Log.d(TAG, "userNameControl: 4");
                FirebaseController firebaseController = new FirebaseController();
                // The callback's isThere result decides the outcome; onSuccess is only logged.
                firebaseController.isThereUserName(user_name.getText().toString(), false, new SuccessListener() {

                    @Override
                    public void onSuccess(boolean status) {

                        Log.d(TAG, "onSuccess: " + status);

                    }

                    @Override
                    public void isThere(boolean isThere) {

                        if (isThere) {

                            showToast(R.string.user_name_error_2);

                        } else {

                            // Set on the global user before save() so the write carries it.
                            AppHelper.getUser().setUserName(user_name.getText().toString());

                            save();

                        }

                        Log.d(TAG, "isThere: " + isThere);

                    }
                });

            }

        } else referanceControl();


    }

    private void referanceControl() {

        Log.d(TAG, "referanceControl: ");

        if (AppHelper.getUser().getReference() == null) {

            // Referrer names follow the same 4-character minimum as usernames.
            if (ref_user.getText().toString().length() < 4) {

                showToast(R.string.reference_error_1);
                return;

            } else {

                // The user already has a name here, so equals() has a non-null receiver; naming
                // yourself as referrer is rejected.
                if (!AppHelper.getUser().getUserName().equals(ref_user.getText().toString())) {

                    FirebaseController firebaseController = new FirebaseController();
                    firebaseController.isThereUserName(ref_user.getText().toString(), true, new SuccessListener() {

                        @Override
                        public void onSuccess(boolean status) {
                            Log.d(TAG, "onSuccess: " + status);
                        }

                        @Override
                        public void isThere(boolean isThere) {

                            // Unlike the name check, the referrer must already exist.
                            if (isThere) {

                                AppHelper.getUser().setReference(ref_user.getText().toString());

                                save();

                            } else {

                                showToast(R.string.reference_error_2);

                            }

                            Log.d(TAG, "isThere: " + isThere);

                        }
                    });

                } else {

                    showToast(R.string.reference_error_3);

                }

            }

        } else save();

    }

    public void refreshUser() {

        FirebaseController firebaseController = new FirebaseController();
        firebaseController.userListener(this);

    }

    private void save() {
        Log.d(TAG, "save: ");
        FirebaseController firebaseController = new FirebaseController();
        firebaseController.saveUser(this);
    }

    /**
     * Only set in saveControl(); read by set() when the saved user comes back.
     */
    boolean restart = false;

    private void set() {

        if (AppHelper.getUser() != null) {

            user_name.setText(AppHelper.getUser().getUserName());
            ref_user.setText(AppHelper.getUser().getReference());

            // The name is editable only while unset; the referrer field is editable only once a
            // name exists and no referrer is stored yet.
            user_name.setEnabled(AppHelper.getUser().getUserName() == null);

            if (AppHelper.getUser().getUserName() == null)
                ref_user.setEnabled(false);
            else
                ref_user.setEnabled(AppHelper.getUser().getReference() == null);

            // For example, a new user with hidden navigation saves "alice": restart is true, and
            // once onUser brings a user with that name, the app restarts.
            if (restart && AppHelper.getUser().getUserName() != null && AppHelper.getMainActivity().getNavigationVisibility() == View.GONE)
                AppHelper.restart();

            if (AppHelper.getUser().getUserName() != null && AppHelper.getMainActivity().getNavigationVisibility() == View.GONE)
                AppHelper.getMainActivity().setNavigationVisibility(View.VISIBLE);

            // The button stays usable while either the name or the referrer is still missing.
            save.setEnabled(AppHelper.getUser().getUserName() == null || AppHelper.getUser().getReference() == null);

        }

    }

    @Override
    public void onUser(User user) {

        // Replaces the shared user, so later checks in this fragment read the fresh data.
        AppHelper.setUser(user);
        set();

    }

}
