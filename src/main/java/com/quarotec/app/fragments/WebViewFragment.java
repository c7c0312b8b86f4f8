/*
 * Shows a single web page: newInstance stores the url under the "url" argument key, and
 * onCreateView loads that url into the layout's WebView.
 */
package com.quarotec.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quarotec.app.ManraFragment;
import com.quarotec.app.R;

public class WebViewFragment extends ManraFragment {

    public static final String TAG = "WebViewFragment";

    WebView web_view;

    public static WebViewFragment newInstance(String url) {

        Bundle args = new Bundle();
        args.putString("url", url);

        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);

        web_view = view.findViewById(R.id.web_view);
        // With a plain WebViewClient set, link navigation stays inside this WebView instead of
        // being handed to another app.
        web_view.setWebViewClient(new WebViewClient());
        web_view.loadUrl(getArguments().getString("url"));

        return view;
    }
}
