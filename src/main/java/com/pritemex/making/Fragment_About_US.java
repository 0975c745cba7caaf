/*
 * Reads the about-us HTML kept in shared preferences and renders it in a web view, and sets the
 * host activity's title text. Nothing is fetched from the network here.
 */
package com.pritemex.making;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.pritemex.R;
import com.pritemex.utils.SharedPreferencesGlobal;

/**
 * Shows the about-us HTML that the home page stored in shared preferences.
 */
public class Fragment_About_US extends Fragment {

    View rootview;
    WebView webViewAboutUs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_about_us, container, false);

        // tv_logo is looked up in the host activity's layout, not in this fragment's view, so the
        // host must contain it or the next line throws.
        TextView tv_logo = (TextView) getActivity().findViewById(R.id.tv_logo);
        tv_logo.setVisibility(View.VISIBLE);
        tv_logo.setText("ABOUT US");

        webViewAboutUs = (WebView) rootview.findViewById(R.id.webview);
        WebSettings webSettings = webViewAboutUs.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // getDimension returns pixels, and dividing by density gives the dp-sized value the web
        // view expects; for example 32 px at density 2.0 gives a default font size of 16.
        webSettings.setDefaultFontSize((int) (getResources().getDimension(R.dimen.webview_text_size) / getResources().getDisplayMetrics().density));

        String strAboutUs = SharedPreferencesGlobal.getInstance(getActivity()).getAboutUsData();
        // With no stored HTML, or an empty string, nothing is loaded and the web view stays blank.
        if (strAboutUs != null && !strAboutUs.isEmpty())
            webViewAboutUs.loadDataWithBaseURL(null, strAboutUs, "text/html", "utf-8", null);
        return rootview;
    }
}
