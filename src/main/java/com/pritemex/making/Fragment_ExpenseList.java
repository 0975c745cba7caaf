/*
 * Shows the logged-in user's expenses in a RecyclerView. When the view is made and the connection
 * detector reports internet access, it posts the user id from the "PRITEMEX" preferences to
 * get_expense_list behind a progress dialog. The Gson-parsed list replaces expensesArrayList and a
 * new ExpenseAdapter is set; the adapter reads that field on each bind and count. Without a
 * connection no request is made.
 */
package com.pritemex.making;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritemex.Class_Global;
import com.pritemex.R;
import com.pritemex.model.Expenses;
import com.pritemex.model.GlobalRetroResponse;
import com.pritemex.utils.Class_ConnectionDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists the logged-in user's expenses as the server keeps them, one row each.
 */
public class Fragment_ExpenseList extends Fragment {

    View rootview;
    RecyclerView recyclerView;
    TextView tvNoRecords;
    String user_id;
    /**
     * Starts empty so the size check in the response works even when parsing fails.
     */
    ArrayList<Expenses> expensesArrayList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout inflated is xml_notifications, which must hold recyclerView and tvNoRecords
        // for the lookups below.
        rootview = inflater.inflate(R.layout.xml_notifications, container, false);
        user_id = getActivity().getSharedPreferences("PRITEMEX", Context.MODE_PRIVATE).getString("user_id", "");

        TextView tv_logo = (TextView) getActivity().findViewById(R.id.tv_logo);
        tv_logo.setVisibility(View.VISIBLE);
        tv_logo.setText("EXPENSE LIST");

        recyclerView = (RecyclerView) rootview.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        tvNoRecords = (TextView) rootview.findViewById(R.id.tvNoRecords);

        // Without internet access nothing is requested and no message is shown.
        if (new Class_ConnectionDetector(getActivity()).isConnectingToInternet()) {
            getExpenseList();
        }
        return rootview;
    }

    private void getExpenseList() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading please wait..");
        dialog.setCancelable(false);
        dialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "get_expense_list", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;
                dialog.dismiss();
                try {
                    GlobalRetroResponse<Expenses> expenses = new Gson().fromJson(response, new TypeToken<GlobalRetroResponse<Expenses>>() {
                    }.getType());
                    // A response with no list keeps the current list instead of setting it to
                    // null, so the size check below can't hit null.
                    if (expenses.getModelArrayList() != null) {
                        expensesArrayList = expenses.getModelArrayList();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty result leaves tvNoRecords as it is and only toasts; a non-empty one
                // hides it and attaches a new adapter.
                if (expensesArrayList.size() > 0) {
                    tvNoRecords.setVisibility(View.GONE);
                    recyclerView.setAdapter(new ExpenseAdapter());
                } else {
                    Toast.makeText(getActivity(), "No Match Record Found", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                dialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Only user_id is sent in the body.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                return params;
            }
        };
        // 25-second timeout with one retry at 50 s, since the multiplier of 1 doubles it.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1f));
        Class_Global.getRequestQueue(getActivity()).add(stringRequest);
    }

    /**
     * Holds the five text views of one list_item_expense row, looked up once when the row is
     * created.
     */
    class ExpenseViewHolder extends RecyclerView.ViewHolder {
        TextView tv_expense_date, tv_status, tv_travelling_mode, tv_visited_place, tv_amounts;

        ExpenseViewHolder(View view) {
            super(view);
            tv_expense_date = (TextView) view.findViewById(R.id.tv_expense_date);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            tv_travelling_mode = (TextView) view.findViewById(R.id.tv_travelling_mode);
            tv_visited_place = (TextView) view.findViewById(R.id.tv_visited_place);
            tv_amounts = (TextView) view.findViewById(R.id.tv_amounts);
        }
    }

    class ExpenseAdapter extends RecyclerView.Adapter<ExpenseViewHolder> {

        @Override
        public ExpenseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ExpenseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_expense, parent, false));
        }

        @Override
        public void onBindViewHolder(ExpenseViewHolder vh, int position) {
            // position indexes the same expensesArrayList whose size getItemCount returns.
            Expenses expenses = expensesArrayList.get(position);
            vh.tv_expense_date.setText(expenses.getFld_expense_date());
            vh.tv_status.setText(expenses.getFld_status());
            vh.tv_travelling_mode.setText(expenses.getFld_travelling_mode());
            vh.tv_visited_place.setText(expenses.getFld_visited_place());
            // The three amounts share one line, for example "Total: 500  Approved: 400  Paid:
            // 400", each concatenated as the model's getter returns it.
            vh.tv_amounts.setText("Total: " + expenses.getFld_daily_tot() + "  Approved: " + expenses.getFld_approve_amount()
                    + "  Paid: " + expenses.getFld_daily_tot_paid());
        }

        @Override
        public int getItemCount() {
            return expensesArrayList.size();
        }
    }
}
