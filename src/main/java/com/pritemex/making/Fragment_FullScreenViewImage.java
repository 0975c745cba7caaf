/*
 * Shows one image full screen, loaded from the server. It reads the "imagePath" argument and
 * replaces spaces with %20. It then prefixes Class_Global.IMAGE_URL and loads the result with
 * Picasso. An empty path, or a load that fails, shows the noimage placeholder instead.
 */
package com.pritemex.making;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pritemex.Class_Global;
import com.pritemex.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class Fragment_FullScreenViewImage extends Fragment {
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.xml_fullscreen_view, container, false);
        init();
        return rootView;
    }

    private void init() {
        ImageView imgDisplay = (ImageView) rootView.findViewById(R.id.imgDisplay);
        String imagePath = "";
        if(getArguments()!=null)
        {
             imagePath = getArguments().getString("imagePath","");

        }
        // Only spaces are encoded; any other character in the path is passed through unchanged.
        imagePath = imagePath.replaceAll(" ", "%20");
        if(imagePath.trim().length() > 0) {
            String strImagPath = Class_Global.IMAGE_URL+imagePath;
            try {
                imgDisplay.setVisibility(View.VISIBLE);
                Picasso.with(getActivity())
                        .load(strImagPath)
                        .into(imgDisplay, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                // Picasso calls this when the download or decode fails, so a
                                // broken link still shows the placeholder.
                                imgDisplay.setImageResource(R.mipmap.noimage);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else
        {
            imgDisplay.setVisibility(View.VISIBLE);
            imgDisplay.setImageResource(R.mipmap.noimage);
        }
    }
}
