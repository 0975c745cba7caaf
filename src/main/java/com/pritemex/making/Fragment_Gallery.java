/*
 * Shows a gallery screen whose tab buttons pick which list the shared RecyclerView displays:
 * images, videos or certificates. A tab click sets galleryTypeSelection, recolours the tabs and
 * calls getGallerySelections. That method either parses the stored JSON or calls getGallery, which
 * POSTs the tab's type to the server and then parses and stores the reply. ParseJSON_Gallery
 * refills galleryArrayList, which GalleryAdapter reads directly to bind image rows (via Picasso)
 * and video rows (YouTube thumbnail and play intent). Separately, inflateAlertDialog opens an
 * audio dialog with a fresh static MediaPlayer. PlayAudioTask prepares the player off the main
 * thread, then starts it and wires the controls, and the UpdateSongTime runnable refreshes the
 * time label and seek bar every 100 ms.
 */
package com.pritemex.making;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pritemex.Class_Global;
import com.pritemex.R;
import com.pritemex.model.Gallery;
import com.pritemex.utils.Class_ConnectionDetector;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen with three tabs (images, videos, certificates) that share one RecyclerView. Each tab's
 * server response is cached in SharedPreferences "PRITEMEX" and reused until its isGet* flag asks
 * for a fresh fetch.
 */
public class Fragment_Gallery extends Fragment {
    RecyclerView rvGallery;
    /**
     * Current tab. It is read by getGallerySelections to pick the cache key, by the response
     * handler in getGallery to pick where to store the reply, and by onBindViewHolder to decide
     * whether descriptions show.
     */
    GalleryTypeSelection galleryTypeSelection = GalleryTypeSelection.GALLERY;
    TextView tvImages, tvVideo, tvCertificate, tv_time;
    View viewImages, viewVideo, viewCertificate;
    LinearLayout llTabview;
    View rootview;
    GalleryAdapter galleryArrayAdapter;
    /**
     * The adapter keeps no list of its own and reads this field on every bind and count, so
     * whatever ParseJSON_Gallery leaves here is what the RecyclerView shows.
     */
    ArrayList<Gallery> galleryArrayList = new ArrayList<>();
    Class_ConnectionDetector cd;
    /**
     * Last JSON text for each tab, either read back from preferences or set from a fresh server
     * reply.
     */
    String gallery, certificate, video;
    /**
     * Refreshed from preferences on every getGallerySelections call; true means the tab must be
     * fetched from the server rather than parsed from the stored text.
     */
    Boolean isGetCertificates, isGetVideo, isGetGallery;

    ProgressDialog dialog;
    /**
     * Audio dialog controls, bound by inflateAlertDialog. PlayAudioTask and UpdateSongTime use
     * them, so both rely on inflateAlertDialog having run first.
     */
    SeekBar seekBar_audio;
    ImageView iv_play, iv_pause, iv_close;
    /**
     * Static, so the player outlives this fragment instance. inflateAlertDialog releases it and
     * replaces it with a new MediaPlayer each time the dialog opens.
     */
    public static MediaPlayer mediaplayer;
    /**
     * Built with the looper of the thread that constructs the fragment, so UpdateSongTime runs
     * there and can touch the dialog's views.
     */
    private final Handler handler = new Handler();
    /**
     * Milliseconds: finalTime is the track duration and startTime the latest playback position
     * shown in tv_time.
     */
    private int startTime, finalTime;

    /**
     * Kept in a field so the back-key and close-button listeners can dismiss the same dialog they
     * were attached to.
     */
    AlertDialog alertDialog = null;
    /**
     * Path of the audio file relative to the server's gallery folder, read by
     * PlayAudioTask.doInBackground to build the stream URL.
     */
    String gallery_path;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootview must be assigned before init runs, because init looks up every tab and list
        // view through it.
        rootview = inflater.inflate(R.layout.xml_gallery, container, false);
        init();
        return rootview;
    }

    /**
     * Sets up the host activity's app bar, binds the tab views, installs an empty adapter, loads
     * the images tab, and then attaches the tab click listeners.
     */
    public void init() {
        // These views live in the host activity's layout rather than in rootview, so this fragment
        // needs an activity that contains tv_logo, ll_logo and ll_menu.
        TextView appbar_logo = (TextView) getActivity().findViewById(R.id.tv_logo);
        appbar_logo.setVisibility(View.VISIBLE);
        appbar_logo.setText("GALLERY");
        LinearLayout ll_logo = (LinearLayout) getActivity().findViewById(R.id.ll_logo);
        LinearLayout ll_menu = (LinearLayout) getActivity().findViewById(R.id.ll_menu);
        ll_menu.setVisibility(View.VISIBLE);
        ll_logo.setVisibility(View.VISIBLE);
        galleryArrayList = new ArrayList<>();
        tvImages = (TextView) rootview.findViewById(R.id.tvImages);
        tvVideo = (TextView) rootview.findViewById(R.id.tvVideo);
        tvCertificate = (TextView) rootview.findViewById(R.id.tvCertificate);

        viewImages = rootview.findViewById(R.id.viewImages);
        viewVideo = rootview.findViewById(R.id.viewVideo);
        viewCertificate = rootview.findViewById(R.id.viewCertificate);

        llTabview = (LinearLayout) rootview.findViewById(R.id.llTabview);
        rvGallery = (RecyclerView) rootview.findViewById(R.id.rvGallery);
        cd = new Class_ConnectionDetector(getActivity());
        // Every new view starts on the images tab, which matches the load issued just below.
        galleryTypeSelection = GalleryTypeSelection.GALLERY;
        RecyclerView.LayoutManager galleryLayoutManager = new LinearLayoutManager(getActivity());
        galleryArrayAdapter = new GalleryAdapter(getActivity());
        rvGallery.setLayoutManager(galleryLayoutManager);
        // The adapter is attached before any data exists, so the list stays empty until
        // ParseJSON_Gallery fills galleryArrayList.
        rvGallery.setAdapter(galleryArrayAdapter);

        getGallerySelections();

        // All three tab listeners follow the same order: set the selection, recolour, then load.
        // The selection must change first because getGallerySelections and the later response
        // handler both read it.
        tvCertificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryTypeSelection = GalleryTypeSelection.CERTIFICATE;
                setGallerySelectionColors();
                getGallerySelections();
            }
        });

        tvVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryTypeSelection = GalleryTypeSelection.VIDEO;
                setGallerySelectionColors();
                getGallerySelections();
            }
        });

        tvImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryTypeSelection = GalleryTypeSelection.GALLERY;
                setGallerySelectionColors();
                getGallerySelections();
            }
        });

    }

    private void getGallerySelections() {
        // The flags default to true when their key is absent. On the first visit, for example,
        // isGetGallery is true, so getGallery("gallery") runs. After a successful reply the flag
        // is stored as false with the JSON, and the next visit parses the stored text without any
        // network call.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("PRITEMEX", Context.MODE_PRIVATE);
        isGetCertificates = sharedPreferences.getBoolean("isGetCertificates", true);
        isGetVideo = sharedPreferences.getBoolean("isGetVideo", true);
        isGetGallery = sharedPreferences.getBoolean("isGetGallery", true);

        if (galleryTypeSelection == GalleryTypeSelection.CERTIFICATE) {
            certificate = sharedPreferences.getString("certificate", "");
            if (certificate == null || certificate.equals("") || isGetCertificates) {
                // The type string sent to the server is the same word used as this tab's
                // preference key.
                getGallery("certificate");
            } else {
                ParseJSON_Gallery(certificate);
            }
        } else if (galleryTypeSelection == GalleryTypeSelection.VIDEO) {
            video = sharedPreferences.getString("video", "");
            if (video == null || video.equals("") || isGetVideo) {
                getGallery("video");
            } else {
                ParseJSON_Gallery(video);
            }
        } else if (galleryTypeSelection == GalleryTypeSelection.GALLERY) {
            gallery = sharedPreferences.getString("gallery", "");
            if (gallery == null || gallery.equals("") || isGetGallery) {
                getGallery("gallery");
            } else {
                ParseJSON_Gallery(gallery);
            }
        }
    }

    /**
     * The selected tab gets white text and a white underline view. The other two get tabTextColor
     * text and tabColor underlines.
     */
    private void setGallerySelectionColors() {
        int whiteColor = ContextCompat.getColor(getActivity(), R.color.white);
        int greyColor = ContextCompat.getColor(getActivity(), R.color.tabTextColor);
        int greyLightColor = ContextCompat.getColor(getActivity(), R.color.tabColor);
        switch (galleryTypeSelection) {
            case GALLERY:
                tvImages.setTextColor(whiteColor);
                tvVideo.setTextColor(greyColor);
                tvCertificate.setTextColor(greyColor);

                viewImages.setBackgroundColor(whiteColor);
                viewVideo.setBackgroundColor(greyLightColor);
                viewCertificate.setBackgroundColor(greyLightColor);
                break;
            case VIDEO:
                tvImages.setTextColor(greyColor);
                tvVideo.setTextColor(whiteColor);
                tvCertificate.setTextColor(greyColor);

                viewImages.setBackgroundColor(greyLightColor);
                viewVideo.setBackgroundColor(whiteColor);
                viewCertificate.setBackgroundColor(greyLightColor);
                break;
            case CERTIFICATE:
                tvImages.setTextColor(greyColor);
                tvVideo.setTextColor(greyColor);
                tvCertificate.setTextColor(whiteColor);

                viewImages.setBackgroundColor(greyLightColor);
                viewVideo.setBackgroundColor(greyLightColor);
                viewCertificate.setBackgroundColor(whiteColor);
                break;
        }
    }

    /**
     * Tab state only; the server's fld_gallery_type values that onBindViewHolder compares against
     * are the strings "GALLERY", "VIDEO" and "CERTIFICATES".
     */
    enum GalleryTypeSelection {
        GALLERY, VIDEO, CERTIFICATE;
    }

    /**
     * Shows a blocking progress dialog and POSTs the form field type=Type to Base_Url +
     * "getGalleryDetails". On success it parses the reply and stores it under the current tab's
     * key; on failure it toasts the error.
     */
    private void getGallery(final String Type) {

        // This local dialog is captured by both listeners, which are the only places it is
        // dismissed.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading please wait..");
        // Non-cancelable, so it stays up until a listener dismisses it. While it covers the screen
        // the tabs cannot be tapped, which keeps galleryTypeSelection unchanged until the reply
        // arrives.
        dialog.setCancelable(false);
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "getGalleryDetails", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley can deliver after the fragment has left its activity. getActivity() is
                // then null and the preference and view work below would fail, so the handler
                // returns early.
                if (getActivity() == null) return;
                dialog.dismiss();
                // Only a response that parses whole is cached.
                if (!ParseJSON_Gallery(response)) return;
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("PRITEMEX", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The storage key comes from the current tab rather than from Type; the blocking
                // dialog keeps the two in step.
                if (galleryTypeSelection == GalleryTypeSelection.CERTIFICATE) {
                    certificate = response;
                    editor.putString("certificate", response);
                    // Clearing the flag is what makes later visits to this tab parse the stored
                    // text instead of fetching again.
                    editor.putBoolean("isGetCertificates", false);
                } else if (galleryTypeSelection == GalleryTypeSelection.VIDEO) {
                    video = response;
                    editor.putString("video", response);
                    editor.putBoolean("isGetVideo", false);
                } else if (galleryTypeSelection == GalleryTypeSelection.GALLERY) {
                    gallery = response;
                    editor.putString("gallery", response);
                    editor.putBoolean("isGetGallery", false);
                }
                // commit() writes synchronously on this thread before returning.
                editor.commit();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                dialog.dismiss();
                // Preferences are left untouched, so the next visit to this tab makes the same
                // cache-or-fetch choice again.
                Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // For a POST, Volley sends this map as a form-encoded body.
                Map<String, String> params = new HashMap<>();
                params.put("type", Type);
                return params;
            }
        };
        // 25000 ms initial timeout, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Class_Global.getRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }

    /**
     * Replaces galleryArrayList with the entries of a JSON array. Each element needs all five
     * fld_gallery_* fields. Returns whether the whole response parsed.
     */
    private boolean ParseJSON_Gallery(String response) {
        TextView tvNoRecordsFound = (TextView) rootview.findViewById(R.id.tvNoRecordsFound);
        boolean parsed = false;
        try {
            // The list is cleared first, so unparseable input shows no entries. An element that
            // lacks a field stops the loop, keeping the items read before it.
            galleryArrayList.clear();
            // Throws for text that is not a JSON array, such as an object or an empty string,
            // leaving the list empty and parsed false. The text "[]" parses with zero items, so it
            // returns true and is stored, yet the screen shows no records.
            JSONArray jArray = new JSONArray(response);
            if (jArray.length() > 0) {
                for (int i = 0; i < jArray.length(); i++) {
                    // getJSONObject throws if an element is not an object, and getString throws if
                    // a key is missing. Either way control jumps to the catch with the earlier
                    // items kept.
                    JSONObject json_data = jArray.getJSONObject(i);
                    Gallery gallery = new Gallery();
                    gallery.setFld_gallery_id(json_data.getString("fld_gallery_id"));
                    gallery.setFld_gallery_path(json_data.getString("fld_gallery_path"));
                    gallery.setFld_gallery_title(json_data.getString("fld_gallery_title"));
                    gallery.setFld_gallery_description(json_data.getString("fld_gallery_description"));
                    gallery.setFld_gallery_type(json_data.getString("fld_gallery_type"));
                    galleryArrayList.add(gallery);
                }
            }
            // Reached only when every element was read.
            parsed = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new layout manager and adapter are built on each successful fill. Because the adapter
        // reads galleryArrayList itself, the new adapter shows the new items at once.
        if (galleryArrayList.size() > 0) {
            tvNoRecordsFound.setVisibility(View.GONE);
            rvGallery.setVisibility(View.VISIBLE);
            // Tells RecyclerView that its own size does not depend on the adapter's contents.
            rvGallery.setHasFixedSize(true);
            // use a linear layout manager
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            // specify an adapter
            galleryArrayAdapter = new GalleryAdapter(getActivity());
            rvGallery.setLayoutManager(mLayoutManager);
            rvGallery.setAdapter(galleryArrayAdapter);
            galleryArrayAdapter.notifyDataSetChanged();
        } else {
            // Also taken when a fetched reply fails to parse at its first element, since the list
            // was cleared before parsing.
            tvNoRecordsFound.setVisibility(View.VISIBLE);
            rvGallery.setVisibility(View.GONE);
            Toast.makeText(getActivity(), "No Match Record Found", Toast.LENGTH_SHORT).show();
        }
        return parsed;
    }

    /**
     * Holds only a context; all row data comes from the fragment's galleryArrayList and
     * galleryTypeSelection, and clicks use the fragment's getActivity() and startActivity.
     */
    private class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MyViewHolder> {
        Context mContext;

        public GalleryAdapter(Context context) {
            mContext = context;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with the parent for layout params but not attached; RecyclerView attaches
            // the row itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_gallery, parent, false);
            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
            String gallery_path = galleryArrayList.get(position).getFld_gallery_path();
            String gallery_title = galleryArrayList.get(position).getFld_gallery_title();
            String gallery_description = galleryArrayList.get(position).getFld_gallery_description();
            String gallery_type = galleryArrayList.get(position).getFld_gallery_type();
            final ProgressBar progress = holder.progressView;
            // Only spaces are escaped. For example, "my pic.jpg" becomes "my%20pic.jpg"; other
            // characters pass through unchanged.
            String encodedPath = gallery_path.replaceAll(" ", "%20");
            // Image rows need a non-blank path and a type of CERTIFICATES or GALLERY. All other
            // rows, VIDEO ones included, fall to the else branch and show the noimage picture.
            if ((gallery_path.trim().length() > 0) && (gallery_type.equals("CERTIFICATES") || gallery_type.equals("GALLERY"))) {
                holder.tr_audio.setVisibility(View.GONE);
                holder.ll_video.setVisibility(View.GONE);
                final String imagePath = Class_Global.IMAGE_URL + "gallery/" + encodedPath;
                try {
                    progress.setVisibility(View.VISIBLE);
                    // The launcher icon and a visible progress bar stand in until Picasso's
                    // callback reports success (progress hidden) or failure (noimage shown).
                    holder.ivGalleryImage.setImageResource(R.mipmap.ic_launcher);
                    holder.ivGalleryImage.setVisibility(View.VISIBLE);
                    Picasso.with(mContext).load(imagePath).into(holder.ivGalleryImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            progress.setVisibility(View.GONE);
                            holder.ivGalleryImage.setImageResource(R.mipmap.noimage);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                progress.setVisibility(View.GONE);
                holder.ivGalleryImage.setImageResource(R.mipmap.noimage);
            }

            // Set for every row type. It passes "gallery/" plus the raw path, without the %20
            // escaping used for the displayed image.
            holder.ivGalleryImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    String imagepath = "gallery/" + galleryArrayList.get(position).getFld_gallery_path();
                    args.putString("imagePath", imagepath);
                    Fragment_FullScreenViewImage fragment_fullScreenViewImage = new Fragment_FullScreenViewImage();
                    fragment_fullScreenViewImage.setArguments(args);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    // add() rather than replace() keeps this fragment underneath. With
                    // addToBackStack, the back key removes the full-screen view and shows this
                    // list again.
                    fragmentTransaction.add(R.id.content_frame, fragment_fullScreenViewImage);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            });

            // Video rows hide the audio row and the certificate block, show the stored title, and
            // load a thumbnail built from the YouTube id in the stored link.
            if (gallery_type.equals("VIDEO")) {
                holder.tr_audio.setVisibility(View.GONE);
                holder.ll_certificate.setVisibility(View.GONE);
                String video_link = galleryArrayList.get(position).getFld_gallery_path();
                String video_title = galleryArrayList.get(position).getFld_gallery_title();
                holder.tvVideoTitle.setText(video_title);

                try {
                    // extractYoutubeId returns null when the URL has no "v" parameter. The
                    // thumbnail URL then contains "null". A URL with no query at all throws, and
                    // the row is left without a thumbnail.
                    String thumbnailUrl = "http://img.youtube.com/vi/" + extractYoutubeId(video_link) + "/0.jpg";
                    Picasso.with(mContext).load(thumbnailUrl).into(holder.img_thumnail);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // First tries an intent limited to the package "com.youtube.android". If no
                // activity matches, startActivity throws ActivityNotFoundException and a plain
                // ACTION_VIEW of the youtu.be URL is used instead. Any other failure, such as
                // extractYoutubeId throwing, ends in a toast.
                holder.iv_play_video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String video_path = galleryArrayList.get(position).getFld_gallery_path();
                            String videoId = extractYoutubeId(video_path);
                            Intent videoIntent = new Intent(Intent.ACTION_VIEW);
                            videoIntent.setType("text/plain");
                            videoIntent.setPackage("com.youtube.android");
                            videoIntent.putExtra(Intent.EXTRA_TEXT, "https://youtu.be/" + videoId);
                            try {
                                startActivity(videoIntent);
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/" + videoId)));
                            }
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), " Unable To Open Link.....!", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }

            // Descriptions follow the current tab rather than the row's own type, and show only on
            // the certificates tab when the text is non-empty.
            if ((galleryTypeSelection == GalleryTypeSelection.CERTIFICATE) && (!gallery_description.equals(""))) {
                holder.tvDescription.setVisibility(View.VISIBLE);
                holder.tvDescription.setText(gallery_description);
            } else {
                holder.tvDescription.setVisibility(View.GONE);
            }
            holder.tvTitle.setText(gallery_title);
        }

        @Override
        public int getItemCount() {
            // Returns 0 instead of throwing if the list reference is null.
            return galleryArrayList != null ? galleryArrayList.size() : 0;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            TextView tvTitle, tvDescription;
            TextView tvAudioTitle;
            View border;
            ImageView ivGalleryImage;
            LinearLayout ll_gallery, ll_certificate, ll_video, ll_audio;
            ProgressBar progressView;
            TableRow tr_description, tr_audio;
            TextView tvVideoTitle, tvAudio;
            ImageView iv_play_video, img_thumnail, iv_play;

            /**
             * Views are looked up once per holder and reused each time the holder is rebound to
             * another position.
             */
            public MyViewHolder(View itemView) {
                super(itemView);
                tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
                tvDescription = (TextView) itemView.findViewById(R.id.tvDescription);
                tvAudio = (TextView) itemView.findViewById(R.id.tvAudio);
                tvVideoTitle = (TextView) itemView.findViewById(R.id.tvVideoTitle);
                ivGalleryImage = (ImageView) itemView.findViewById(R.id.ivGalleryImage);
                iv_play = (ImageView) itemView.findViewById(R.id.iv_play);
                img_thumnail = (ImageView) itemView.findViewById(R.id.img_thumnail);
                iv_play_video = (ImageView) itemView.findViewById(R.id.iv_play_video);

                ll_gallery = (LinearLayout) itemView.findViewById(R.id.ll_gallery);
                progressView = (ProgressBar) itemView.findViewById(R.id.progressView);
                ll_certificate = (LinearLayout) itemView.findViewById(R.id.ll_certificate);
                ll_video = (LinearLayout) itemView.findViewById(R.id.ll_video);
                tr_audio = (TableRow) itemView.findViewById(R.id.tr_audio);
            }
        }
    }

    public String extractYoutubeId(String url) throws MalformedURLException {
        String query = new URL(url).getQuery();
        String[] param = query.split("&");
        String id = null;
        for (String row : param) {
            String[] param1 = row.split("=");
            if (param1[0].equals("v")) {
                id = param1[1];
            }
        }
        return id;
    }

    /**
     * Binds the audio dialog's controls into the fields, replaces the player, shows the dialog,
     * starts PlayAudioTask, and attaches the back-key and close handlers.
     */
    public void inflateAlertDialog() {
        LayoutInflater factory = LayoutInflater.from(getActivity());
        // Inflated with a null root because the dialog window becomes the parent once setView is
        // applied.
        final View view = factory.inflate(R.layout.xml_dailogue, null);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        seekBar_audio = (SeekBar) view.findViewById(R.id.seekBar_audio);
        iv_play = (ImageView) view.findViewById(R.id.iv_play);
        iv_pause = (ImageView) view.findViewById(R.id.iv_pause);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        // Frees the previous player's native resources before the static field is overwritten.
        if (mediaplayer != null) mediaplayer.release();
        mediaplayer = new MediaPlayer();

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(view);
        alertDialog = alertDialogBuilder.create();
        // The transparent window background lets the layout's own shape show. Clearing both focus
        // flags lets the dialog window take focus and input.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        alertDialog.show();
        // Touches outside and the default back action no longer close the dialog, so the key
        // listener and the close button are the ways out.
        alertDialog.setCancelable(false);
        try {
            // The player was created a few lines above and is idle, so isPlaying() is false and
            // the task starts.
            if (mediaplayer.isPlaying()) {
                return;
            } else {
                new PlayAudioTask(getActivity()).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // reset() is allowed in every state, also after a failed prepare.
                    mediaplayer.reset();
                    alertDialog.dismiss();
                }
                // Returning false leaves the key event to the dialog's default handling.
                return false;
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reset() returns the player to idle and stops sound; the object itself is
                // released only by the next inflateAlertDialog. UpdateSongTime then sees
                // isPlaying() false and stops reposting.
                mediaplayer.reset();
                alertDialog.dismiss();
            }
        });
    }

    /**
     * onPreExecute shows a progress dialog on the main thread, and doInBackground sets the data
     * source and prepares the player off it. onPostExecute then starts playback and wires the
     * controls back on the main thread.
     */
    public class PlayAudioTask extends AsyncTask<String, Void, String> {
        /**
         * Set by doInBackground on failure; onPostExecute checks it together with the result
         * string.
         */
        private Exception exception;
        Activity mContext;
        ProgressDialog downloadDialog;

        public PlayAudioTask(Activity context) {
            mContext = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog while the audio is prepared
            downloadDialog = new ProgressDialog(mContext);
            downloadDialog.setIndeterminate(false);
            downloadDialog.setCancelable(false);
            downloadDialog.setMessage("Preparing Audio...");
            downloadDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String res="";
            try {
                // The stream type has to be set before prepare() for it to apply.
                mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // The escaping is written back into the field, so a later run finds the path
                // already encoded.
                if (gallery_path.contains(" ")) {
                    gallery_path = gallery_path.replaceAll(" ", "%20");
                }
                String audio_path = Class_Global.IMAGE_URL + "gallery/"+gallery_path;
                mediaplayer.setDataSource(audio_path);
                // prepare() blocks until the stream is ready to play, which is why it runs in the
                // background. Any failure is caught, and its text becomes the result.
                mediaplayer.prepare();

                res = "success";
            } catch (Exception e) {
                e.printStackTrace();
                this.exception = e;
                res = e.toString();
            }

            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                if ((this.exception == null) && (result.equals("success"))) {
                    try {
                        // The bar's maximum is the duration in milliseconds, so every progress
                        // value is a position that seekTo can take directly.
                        seekBar_audio.setMax(mediaplayer.getDuration());
                        finalTime = mediaplayer.getDuration();
                        startTime = mediaplayer.getCurrentPosition();
                        // The poll is queued on the same thread and runs only after this method
                        // returns, by which point start() below has made isPlaying() true.
                        handler.postDelayed(UpdateSongTime, 100);

                        // Minutes plus leftover seconds, without zero padding. For example, 125000
                        // ms gives toMinutes 2 and 125 − 120 = 5 seconds, shown as "2:5".
                        String stop = String.format("%d:%d", TimeUnit.MILLISECONDS.toMinutes(finalTime), TimeUnit.MILLISECONDS.toSeconds(finalTime) - TimeUnit.MINUTES.
                                toSeconds(TimeUnit.MILLISECONDS.toMinutes(finalTime)));

                        String start = String.format("%d:%d", TimeUnit.MILLISECONDS.toMinutes(startTime), TimeUnit.MILLISECONDS.toSeconds(startTime) - TimeUnit.MINUTES.
                                toSeconds(TimeUnit.MILLISECONDS.toMinutes(startTime)));


                        tv_time.setText(start + " / " + stop);
                        mediaplayer.start();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    iv_play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Restarting the poll is needed because UpdateSongTime stops reposting
                            // while paused.
                            mediaplayer.start();
                            handler.postDelayed(UpdateSongTime, 100);
                            iv_pause.setVisibility(View.VISIBLE);
                            iv_play.setVisibility(View.GONE);

                        }
                    });

                    iv_pause.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The running UpdateSongTime sees isPlaying() false on its next tick
                            // and stops.
                            mediaplayer.pause();
                            iv_pause.setVisibility(View.GONE);
                            iv_play.setVisibility(View.VISIBLE);
                        }
                    });

                    seekBar_audio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // The programmatic setProgress calls from UpdateSongTime arrive with
                            // fromUser false, so they never trigger a seek. A drag made while
                            // paused moves the bar without seeking.
                            if ((mediaplayer.isPlaying()) && (fromUser)) {
                                iv_pause.setVisibility(View.VISIBLE);
                                iv_play.setVisibility(View.GONE);
                                mediaplayer.seekTo(progress);
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            // The completion listener is attached on each release of the seek bar.
                            // When playback ends it rewinds the bar to 0, shows the play button,
                            // and shows "0:0 / total".
                            mediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                public void onCompletion(MediaPlayer mp) {
                                    seekBar_audio.setProgress(0);
                                    iv_play.setVisibility(View.VISIBLE);
                                    iv_pause.setVisibility(View.GONE);
                                    String stop = String.format("%d:%d", TimeUnit.MILLISECONDS.toMinutes(finalTime), TimeUnit.MILLISECONDS.toSeconds(finalTime) - TimeUnit.MINUTES.
                                            toSeconds(TimeUnit.MILLISECONDS.toMinutes(finalTime)));
                                    tv_time.setText("0:0" + " / " + stop);
                                }
                            });
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Runnable UpdateSongTime = new Runnable() {
        // Runs on the handler's thread. While playing, it updates the time label and the bar
        // position from the player and reposts itself 100 ms later. Once not playing it returns
        // without reposting, so each resume must post it again.
        public void run() {
            if (mediaplayer.isPlaying()) {
                startTime = mediaplayer.getCurrentPosition();
                String stop = String.format("%d:%d", TimeUnit.MILLISECONDS.toMinutes(finalTime)
                        , TimeUnit.MILLISECONDS.toSeconds(finalTime) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.
                                toMinutes(finalTime))
                );
                String start = String.format("%d:%d", TimeUnit.MILLISECONDS.toMinutes(startTime)
                        , TimeUnit.MILLISECONDS.toSeconds(startTime) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.
                                toMinutes(startTime))
                );
                tv_time.setText(start + " / " + stop);
                seekBar_audio.setProgress(startTime);
                // The self-repost keeps the loop alive only while playback continues.
                handler.postDelayed(this, 100);
            }
        }
    };
}
