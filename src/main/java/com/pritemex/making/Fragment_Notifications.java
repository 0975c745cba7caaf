/*
 * Shows the logged-in user's notifications. init reads user_id and is_login from the "PRITEMEX"
 * preferences written at login, shows the empty-state text, and, when online, posts those two
 * values to getNotificationList. parseResponse turns the JSON array into Notifications objects in
 * notificationsArrayList. It swaps in the RecyclerView only when at least one item arrived. The
 * inner NotificationsAdapter reads that same outer list directly, so the list must be filled
 * before the adapter is attached.
 */
package com.pritemex.making;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.pritemex.model.Notifications;
import com.pritemex.utils.Class_ConnectionDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Notifications extends Fragment {

    View rootview;
    Class_ConnectionDetector cd;
    String userId;
    boolean isLogin;
    RecyclerView recyclerView;
    TextView tvNoRecords;
    ImageView imgShare;
    /**
     * Shared by parseResponse, which fills it, and NotificationsAdapter, which reads it by
     * position; it is never copied.
     */
    ArrayList<Notifications> notificationsArrayList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_notifications, container, false);
        init();
        return rootview;
    }

    public void init() {
        cd = new Class_ConnectionDetector(getActivity());

        SharedPreferences pref = getActivity().getSharedPreferences("PRITEMEX", Context.MODE_PRIVATE);
        userId = pref.getString("user_id", "");
        // Login stores "yes", and the case-insensitive match makes that true; a missing key gives
        // "" and therefore false.
        isLogin = pref.getString("is_login", "").equalsIgnoreCase("Yes");

        TextView tv_heading = (TextView) getActivity().findViewById(R.id.tv_logo);
        tv_heading.setVisibility(View.VISIBLE);
        tv_heading.setText("NOTIFICATIONS");

        recyclerView = (RecyclerView) rootview.findViewById(R.id.recyclerView);
        tvNoRecords = (TextView) rootview.findViewById(R.id.tvNoRecords);
        // The empty-state text is the default; only a successful parse with items hides it.
        tvNoRecords.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        // When offline no request is made, and the screen stays on the empty-state text with no
        // message.
        if (cd.isConnectingToInternet()) {
            getNotificationList();
        }
    }

    private void getNotificationList() {

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage("Loading Notifications...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "getNotificationList", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dropped when the user has left the screen and the fragment is detached.
                if (getActivity() == null) return;
                progressDialog.dismiss();

                parseResponse(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Internal server error..\nPlease try again..", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();
                param.put("userId", userId);
                // Sent as the text "true" or "false".
                param.put("isLogin", String.valueOf(isLogin));
                return param;
            }
        };

        // Same policy as login: 25 s, then one retry at 50 s, so up to about 75 s before the error
        // listener runs.
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1f));
        RequestQueue requestQueue = Class_Global.getRequestQueue(getActivity());
        requestQueue.add(strReq);
    }

    private void parseResponse(String response) {
        try {

            // Cleared first so that a repeated load replaces the items rather than adding to them.
            notificationsArrayList.clear();

            // The body must be a top-level JSON array; an object or an error text throws and goes
            // to the catch below.
            JSONArray jsonArray = new JSONArray(response);

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Notifications notifications = new Notifications();
                notifications.setFld_notification_id(jsonObject.getString("fld_notification_id"));
                notifications.setFld_title(jsonObject.getString("fld_title"));
                notifications.setFld_attach(jsonObject.getString("fld_attach"));
                notifications.setFld_message(jsonObject.getString("fld_message"));
                notifications.setNotificationDate(jsonObject.getString("notificationDate"));
                notifications.setNotificationTime(jsonObject.getString("notificationTime"));
                notificationsArrayList.add(notifications);
            }

            if (notificationsArrayList.size() > 0) {

                tvNoRecords.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                // A new adapter is built on each successful load; since it reads the outer list,
                // it shows whatever the list holds at bind time.
                NotificationsAdapter mAdapter = new NotificationsAdapter(getActivity());
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();

            } else {
                Toast.makeText(getActivity(), "No notifications found..!", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception er) {
            // A missing key partway through leaves a partly filled list, but the view swap above
            // never runs, so only this message is shown.
            Toast.makeText(getActivity(), "Internal Server Error.!\nPlease Try Later.!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Holds the four text views of one row, found once when the row is inflated.
     */
    class RecyclerViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView tv_sr_no, tv_noti, tv_noti_date, tv_noti_title;

        RecyclerViewHolder(View view) {
            super(view);
            tv_sr_no = (TextView) view.findViewById(R.id.tv_sr_no);
            tv_noti_date = (TextView) view.findViewById(R.id.tv_noti_date);
            tv_noti_title = (TextView) view.findViewById(R.id.tv_noti_title);
            tv_noti = (TextView) view.findViewById(R.id.tv_noti);
            this.view = view;
        }
    }

    public class NotificationsAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
        private Context context;

        public NotificationsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // The list is set when the field is declared, so the null branch returning 0 is only a
            // guard.
            return (null != notificationsArrayList ? notificationsArrayList.size() : 0);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder vh, final int position) {

            // Numbering starts at 1, so position 0 shows "1".
            vh.tv_sr_no.setText(String.valueOf(position + 1));

            // Date and time come from the server as separate strings and are shown joined by one
            // space.
            vh.tv_noti_date.setText(notificationsArrayList.get(position).getNotificationDate() + " " + notificationsArrayList.get(position).getNotificationTime());

            vh.tv_noti_title.setText(notificationsArrayList.get(position).getFld_title());

            vh.tv_noti.setText(notificationsArrayList.get(position).getFld_message());

        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_notifications, parent, false);
            return new RecyclerViewHolder(v);
        }

        @Override
        public int getItemViewType(int position) {
            // Each position gets its own view type, so RecyclerView reuses a row view only for the
            // same position; onCreateViewHolder ignores the type and inflates the same layout each
            // time.
            return position;
        }
    }

}
