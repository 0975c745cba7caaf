/*
 * Shows the stored contact-us HTML in a WebView with JavaScript on and a default font size taken
 * from a dimension resource, and sets the host activity's header to "CONTACT US". The HTML is read
 * from SharedPreferencesGlobal; this fragment makes no request of its own.
 */
package com.pritemex.making;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritemex.R;
import com.pritemex.utils.Class_ConnectionDetector;
import com.pritemex.utils.SharedPreferencesGlobal;

public class Fragment_Contact_Us extends Fragment {

    View rootview;
    WebView webViewContactUs;
    ImageView imgShare;
    float fontSize;
    Class_ConnectionDetector cd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_about_us, container, false);
        cd = new Class_ConnectionDetector(getActivity());
        init();
        return rootview;
    }

    private void init() {

        // tv_logo belongs to the host activity's layout, not to rootview.
        TextView tv_logo = (TextView) getActivity().findViewById(R.id.tv_logo);
        tv_logo.setVisibility(View.VISIBLE);
        tv_logo.setText("CONTACT US");

        webViewContactUs = (WebView) rootview.findViewById(R.id.webview);


        WebSettings webSettings = webViewContactUs.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // getDimension returns pixels; divided by the density they give the CSS pixels that the
        // WebView's default font size takes, and the cast truncates.
        fontSize = getResources().getDimension(R.dimen.webview_text_size) / getResources().getDisplayMetrics().density;
        webSettings.setDefaultFontSize((int) fontSize);

       String strContactUs = SharedPreferencesGlobal.getInstance(getActivity()).getContactUsData();

        // With null or empty data the WebView stays blank; the null base URL means relative links
        // in the HTML have nothing to resolve against.
        if(strContactUs != null && !strContactUs.isEmpty() )
            webViewContactUs.loadDataWithBaseURL(null, strContactUs, "text/html", "utf-8", null);

    }
}
