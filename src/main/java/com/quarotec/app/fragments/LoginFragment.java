/*
 * Login screen: it reads the email and password fields, signs in with Firebase Authentication by
 * email and password, and on success asks the main activity to refresh its user. Failures and
 * empty fields only show a toast. The login button is disabled while a sign-in request is in
 * flight and is re-enabled in the completion callback, whichever way the request ends.
 */
package com.quarotec.app.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.quarotec.app.ManraFragment;
import com.quarotec.app.R;
import com.quarotec.app.helper.AppHelper;

public class LoginFragment extends ManraFragment {

    public static final String TAG = "LoginFragment";

    EditText email, password;
    Button login;

    /**
     * Attaches an empty arguments bundle, so no state is passed in.
     */
    public static LoginFragment newInstance() {

        Bundle args = new Bundle();

        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        email = view.findViewById(R.id.email);
        password = view.findViewById(R.id.password);
        login = view.findViewById(R.id.login);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                login();

            }
        });

        return view;
    }

    /**
     * The email is trimmed for both the emptiness check and the sign-in call, but the password is
     * not, so a password of only spaces passes the check and is sent as typed.
     */
    private void login() {
        Log.d(TAG, "login: ");
        if (email.getText().toString().trim().isEmpty() || password.getText().toString().isEmpty()) {
            Toast.makeText(getContext(), getString(R.string.login_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabling the button here stops a second tap from starting a parallel sign-in until
        // onComplete runs.
        login.setEnabled(false);
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email.getText().toString().trim(), password.getText().toString())
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        login.setEnabled(true);
                        if (task.isSuccessful()) {
                            AppHelper.getMainActivity().refreshUser();
                        } else {
                            Toast.makeText(getContext(), getString(R.string.login_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
