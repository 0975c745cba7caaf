/*
 * Shows the product catalogue: init reads the isGetProduct flag from "PRITEMEX" preferences and
 * either posts a request through getCategoryProduct or parses the JSON saved by an earlier call.
 * Both paths end in ParseJSON_category_product. It fills MyArrList_category_details, then opens
 * Fragment_ProductDetails or binds CategoryAdapter to the two-column grid. Tapping a grid cell
 * passes that category's product list, id and name to Fragment_ProductDetails. rootview must be
 * inflated before init runs, because init looks up rv_category in it.
 */
package com.pritemex.making;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pritemex.Class_Global;
import com.pritemex.R;
import com.pritemex.model.ProductCategory;
import com.pritemex.model.ProductDetails;
import com.pritemex.utils.Class_ConnectionDetector;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists product categories in a two-column grid, or opens the product list directly when there is
 * only one category. Data comes from the server on first use and from the cached JSON in
 * "PRITEMEX" preferences afterwards.
 */
public class Fragment_Category_Product extends Fragment {

    View rootview;
    ProgressDialog dialog;
    RecyclerView rv_category;
    /**
     * Each ParseJSON_category_product call creates a new CategoryAdapter over this same list
     * object, so clearing and refilling it changes what the grid shows.
     */
    ArrayList<ProductCategory> MyArrList_category_details;
    Class_ConnectionDetector cd;
    String products; CategoryAdapter categoryArrayAdapter; ImageView imgShare;
    /**
     * True until a response has parsed and been cached; the key defaults to true when absent, so
     * the first visit always asks the server.
     */
    boolean isGetProduct;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_category_crop, container, false);
        init();

        return rootview;

    }


    public void init() {

        // These header views are looked up in the host activity's layout, not in rootview, so the
        // activity must contain tv_logo, ll_logo and ll_menu.
        TextView tv_logo = (TextView) getActivity().findViewById(R.id.tv_logo);
        tv_logo.setVisibility(View.VISIBLE);
        tv_logo.setText("Categories");

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("PRITEMEX", Context.MODE_PRIVATE);
        isGetProduct = sharedPreferences.getBoolean("isGetProduct", true);



        LinearLayout ll_logo = (LinearLayout) getActivity().findViewById(R.id.ll_logo);
        LinearLayout ll_menu = (LinearLayout) getActivity().findViewById(R.id.ll_menu);

        ll_menu.setVisibility(View.VISIBLE);
        ll_logo.setVisibility(View.VISIBLE);

        MyArrList_category_details = new ArrayList<>();

        rv_category = (RecyclerView) rootview.findViewById(R.id.rv_category);

        cd = new Class_ConnectionDetector(getActivity());


        // With the flag set and no connection, no request is made and nothing is parsed, so the
        // grid stays empty.
        if (isGetProduct) {

            if (cd.isConnectingToInternet()) {
                getCategoryProduct();
            }

        } else {

            // The flag is cleared only after a response parsed without error, so this string has
            // already parsed once.
            products = sharedPreferences.getString("products","");
            ParseJSON_category_product(products);
        }


    }


    private void getCategoryProduct() {

        // This local dialog is not cancelable, so it stays on screen until one of the two
        // listeners dismisses it.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading please wait..");
        dialog.setCancelable(false);
        dialog.show();

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, Class_Global.Base_Url + "get_category_product_details",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        // getActivity() returns null if the fragment was detached before the
                        // response arrived; the answer is then dropped.
                        if (getActivity() == null) return;
                        dialog.dismiss();
                        // Only a response that parses whole is cached, with isGetProduct set to
                        // false; a bad one is asked for again on the next visit.
                        if (!ParseJSON_category_product(response)) return;

                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("PRITEMEX", Context.MODE_PRIVATE);
                        SharedPreferences.Editor mEditor = sharedPreferences.edit();
                        mEditor.putString("products", response);
                        mEditor.putBoolean("isGetProduct", false);
                        // commit writes the prefs synchronously on the main thread, so the flag
                        // and string are stored before the callback returns.
                        mEditor.commit();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                // Nothing is written to prefs here, so the flag stays true and the next visit
                // tries again.
                dialog.dismiss();

                Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The POST body carries no parameters; the endpoint returns the full catalogue.
                Map<String, String> params = new HashMap<>();
                return params;
            }

        };
        // Volley waits 25 000 ms, then retries once with the timeout grown by 25 000 × 1.0 to 50
        // 000 ms, so an error can take about 75 s to show.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25 * 1000, 1, 1.0f));
        RequestQueue requestQueue = Class_Global.getRequestQueue(getActivity());
        requestQueue.add(stringRequest);

    }


    /**
     * Binds one ProductCategory to each grid cell and opens its products on tap; it reads the list
     * it was given and does not copy it.
     */
    private class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {

        ArrayList<ProductCategory> MyArrList_category_details;
        Context mContext;
        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv_category_name;
            ImageView iv_product;
            LinearLayout llCategory;
            ProgressBar progressView;

            MyViewHolder(View view) {
                super(view);
                tv_category_name = (TextView) view.findViewById(R.id.tv_category_name);
                iv_product = (ImageView) view.findViewById(R.id.iv_product);
                llCategory = (LinearLayout) view.findViewById(R.id.llCategory);
                progressView = (ProgressBar) view.findViewById(R.id.progressView);
            }
        }
        public CategoryAdapter(Context mContext, ArrayList<ProductCategory> inputData) {
            this.MyArrList_category_details = inputData;
            this.mContext = mContext;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_category, parent, false);
            return new MyViewHolder(itemView);
        }


        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
            final String fld_category_name = MyArrList_category_details.get(position).getFld_category_name();
            final String fld_category_id = MyArrList_category_details.get(position).getFld_category_id();
            final String fld_category_path = MyArrList_category_details.get(position).getFld_category_path();

            // The product list is captured here so the click listener hands over this category's
            // products, not whatever the holder shows after recycling.
            final ArrayList<ProductDetails> productDetailsArrayList = MyArrList_category_details.get(position).getProduct();


            // Only spaces are escaped, so a path such as "red seed.png" becomes "red%20seed.png";
            // other URL-unsafe characters pass unchanged.
            final String stringImagePath = fld_category_path.replaceAll(" ", "%20");



            // A blank or whitespace-only path skips loading and shows the noimage placeholder; the
            // check trims, but the URL uses the untrimmed path.
            if (fld_category_path.trim().length() > 0) {
                final String IMAGE_PATH = Class_Global.IMAGE_URL + "category/" + stringImagePath;

                try {
                    // Both branches set visibility on the progress bar and the image, because a
                    // recycled holder may still carry the state from its last row.
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.iv_product.setVisibility(View.VISIBLE);
                    Picasso.with(mContext)
                            .load(IMAGE_PATH)
                            .into(holder.iv_product, new Callback() {
                                @Override
                                public void onSuccess() {
                                    holder.progressView.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {

                                    // On a failed download the spinner is hidden and the
                                    // placeholder replaces the empty image.
                                    holder.progressView.setVisibility(View.GONE);
                                    holder.iv_product.setImageResource(R.mipmap.noimage);


                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                holder.iv_product.setVisibility(View.VISIBLE);
                holder.progressView.setVisibility(View.GONE);
                holder.iv_product.setImageResource(R.mipmap.noimage);
            }
            holder.tv_category_name.setText(fld_category_name);

            holder.llCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Bundle args = new Bundle();
                    args.putString("crop_id", fld_category_id);
                    args.putString("crop_name", fld_category_name);

                    Fragment_ProductDetails fragment_productDetails = new Fragment_ProductDetails();
                    fragment_productDetails.setMyArrList_product_details(productDetailsArrayList);
                    fragment_productDetails.setArguments(args);
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

                    // add, not replace, leaves this fragment's view beneath the new one; back
                    // returns to the grid.
                    fragmentTransaction.add(R.id.content_frame, fragment_productDetails);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows instead of throwing.
            if (MyArrList_category_details != null)
                return MyArrList_category_details.size();
            else
                return 0;
        }

    }


    /**
     * Fills the category list from a JSON array of categories, each with a nested "product" array.
     * Any missing key throws, and the catch keeps whatever was added before the failure. Returns
     * whether the whole response parsed.
     */
    private boolean ParseJSON_category_product(String inputData) {
        // Stays false unless the try block runs to its end without an exception.
        boolean parsed = false;
        try {
            JSONArray jsonArray = new JSONArray(inputData);
            // An empty array leaves the list untouched and still counts as parsed, so onResponse
            // caches it and clears the flag.
            if (jsonArray.length() > 0) {
                // Clearing only for a non-empty array keeps earlier rows when the array is empty.
                MyArrList_category_details.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // getJSONArray throws if "product" is missing or not an array, which ends
                    // parsing at this category.
                    JSONArray jsonArray_product = jsonObject.getJSONArray("product");
                    ArrayList<ProductDetails> myArrList_productDetails = new ArrayList<>();
                    for (int j = 0; j < jsonArray_product.length(); j++) {
                        myArrList_productDetails.add(new ProductDetails(
                                jsonArray_product.getJSONObject(j).getString("fld_product_id"),
                                jsonArray_product.getJSONObject(j).getString("fld_product_name"),
                                jsonArray_product.getJSONObject(j).getString("fld_product_path"),
                                jsonArray_product.getJSONObject(j).getString("fld_product_contents"),
                                jsonArray_product.getJSONObject(j).getString("fld_product_dosage"),
                                jsonArray_product.getJSONObject(j).getString("fld_product_short_details"),
                                jsonArray_product.getJSONObject(j).getString("fld_product_content_hindi"),
                                jsonArray_product.getJSONObject(j).getString("fld_product_content_marathi"),
                                jsonArray_product.getJSONObject(j).getString("fld_product_name_marathi"),
                                jsonArray_product.getJSONObject(j).getString("fld_product_name_hindi")));
                    }
                    // The category is appended only after all its products parsed, so a failure
                    // never leaves a half-built category.
                    MyArrList_category_details.add(new ProductCategory(
                            jsonObject.getString("fld_category_id"),
                            jsonObject.getString("fld_category_name"),
                            jsonObject.getString("fld_category_path"),
                            myArrList_productDetails));
                }
            }
            parsed = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This block runs even after a failed parse, so the categories parsed before the error
        // still drive the UI.
        if (MyArrList_category_details.size() > 0) {
            // With one category the grid is skipped: its products open at once under the
            // back-stack name "Products".
            if (MyArrList_category_details.size() == 1) {
                final String fld_category_id = MyArrList_category_details.get(0).getFld_category_id();
                final String fld_category_name = MyArrList_category_details.get(0).getFld_category_name();
                final ArrayList<ProductDetails> productDetailsArrayList = MyArrList_category_details.get(0).getProduct();
                Bundle args = new Bundle();
                args.putString("crop_id", fld_category_id);
                args.putString("crop_name", fld_category_name);

                Fragment_ProductDetails fragment_productDetails = new Fragment_ProductDetails();
                fragment_productDetails.setMyArrList_product_details(productDetailsArrayList);
                fragment_productDetails.setArguments(args);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.content_frame, fragment_productDetails);
                fragmentTransaction.addToBackStack("Products");
                fragmentTransaction.commit();


            } else {
                // Two columns: for example, five categories fill three rows, the last with one
                // cell.
                rv_category.setHasFixedSize(true);
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
                categoryArrayAdapter = new CategoryAdapter(getActivity(), MyArrList_category_details);
                rv_category.setLayoutManager(layoutManager);
                rv_category.setItemAnimator(new DefaultItemAnimator());
                rv_category.setAdapter(categoryArrayAdapter);
            }
        } else {

            // With no categories a toast is shown and the latest back-stack entry is popped.
            Toast.makeText(getActivity(), "No Match Record Found", Toast.LENGTH_SHORT).show();
            getActivity().getSupportFragmentManager().popBackStack();
        }
        // onResponse caches the response only when this is true.
        return parsed;
    }


}
