/*
 * Shows a scrolling carousel of products and, below it, the name, HTML description and image of
 * the selected product in English, Marathi or Hindi. The caller passes the product list through
 * setMyArrList_product_details before the view is built. onCreateView then calls init, which wires
 * the views, the adapter and the listeners. A scroll that settles, a tap on a card, or a tap on
 * the English or Marathi tab updates selectedAdapterPosition or SELECTED_LANGUAGE and then calls
 * setProductInformationData, which reads both and redraws the detail pane. Tapping the detail
 * image opens a full-screen viewer fragment on top.
 */
package com.pritemex.making;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pritemex.Class_Global;
import com.pritemex.R;
import com.pritemex.model.ProductDetails;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;

public class Fragment_ProductDetails extends Fragment implements DiscreteScrollView.ScrollStateChangeListener<Fragment_ProductDetails.ProductsAdapter.MyViewHolder>,
        DiscreteScrollView.OnItemChangedListener<Fragment_ProductDetails.ProductsAdapter.MyViewHolder> {
    Context context;
    View rootView;
    /**
     * Starts empty, so init takes the no-records branch when no list was supplied. The setter
     * replaces it with the caller's list object rather than copying it.
     */
    ArrayList<ProductDetails> MyArrList_product_details = new ArrayList<>();
    DiscreteScrollView recyclerViewProducts;
    ProductsAdapter productsArrayAdapter;
    TextView tvProductName;
    WebView webProductDescription;
    View viewEnglish;
    View viewMarathi;
    ImageView imgProduct;
    TextView tvEnglish;
    TextView tvMarathi;
    TextView tvHindi;
    View viewHindi;

    /**
     * Index into MyArrList_product_details of the product shown in the detail pane. It must stay
     * below the list size, because setProductInformationData calls get with it.
     */
    int selectedAdapterPosition;
    /**
     * Static, so the language last picked persists across instances of this fragment in the same
     * process, and a reopened screen starts in that language rather than English.
     */
    static Language SELECTED_LANGUAGE = Language.ENGLISH;

    /**
     * Must run before onCreateView, since init reads the list once to choose between showing
     * products and popping the back stack. The adapter later holds a reference to this same list.
     */
    public void setMyArrList_product_details(ArrayList<ProductDetails> arrList_product_details) {
        MyArrList_product_details = arrList_product_details;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.xml_new_products, container, false);
        context = getActivity();
        init();
        return rootView;
    }

    private void init() {
        // With no arguments at all, the title set on the activity's tv_logo stays an empty string.
        Bundle Arg_data = getArguments();
        String crop_name = "";
        if (Arg_data != null) {
            crop_name = Arg_data.getString("crop_name");
        }
        TextView tv_logo = (TextView) getActivity().findViewById(R.id.tv_logo);
        tv_logo.setVisibility(View.VISIBLE);
        tv_logo.setText(crop_name);

        recyclerViewProducts = rootView.findViewById(R.id.recyclerViewProducts);
        tvProductName = rootView.findViewById(R.id.tvProductName);
        webProductDescription = rootView.findViewById(R.id.webProductDescription);
        viewEnglish = rootView.findViewById(R.id.viewEnglish);
        viewMarathi = rootView.findViewById(R.id.viewMarathi);
        imgProduct = rootView.findViewById(R.id.imgProduct);
        tvEnglish = rootView.findViewById(R.id.tvEnglish);
        tvMarathi = rootView.findViewById(R.id.tvMarathi);
        tvHindi = rootView.findViewById(R.id.tvHindi);
        viewHindi = rootView.findViewById(R.id.viewHindi);

        if (MyArrList_product_details.size() > 0) {
            // Reset before the first render, because setProductInformationData reads it.
            selectedAdapterPosition = 0;
            setProductInformationData();
            productsArrayAdapter = new ProductsAdapter(getActivity(), MyArrList_product_details);
            recyclerViewProducts.setAdapter(productsArrayAdapter);

            //Custom Scrollview parameters
            customScrollviewParameters();
        } else {
            // With no products, the fragment removes itself and shows a toast.
            // setProductInformationData is skipped here because get(0) on an empty list would
            // throw.
            getActivity().getSupportFragmentManager().popBackStack();
            Toast.makeText(getActivity(), "No Match Record Found", Toast.LENGTH_SHORT).show();
        }

        // A language tap only changes the shared language and re-renders; the selected product
        // stays the same.
        tvEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SELECTED_LANGUAGE = Language.ENGLISH;
                setProductInformationData();
            }
        });

        tvMarathi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SELECTED_LANGUAGE = Language.MARATHI;
                setProductInformationData();
            }
        });
    }

    //Customizing the parameters of recyclerview
    private void customScrollviewParameters() {
        // This fragment is registered for both item changes and scroll states, but only
        // onScrollEnd acts on them.
        recyclerViewProducts.addOnItemChangedListener(this);
        recyclerViewProducts.addScrollStateChangeListener(this);
        recyclerViewProducts.scrollToPosition(0);
        // Items away from the centre shrink to as little as 70% of full size, so the centred card
        // stands out.
        recyclerViewProducts.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(0.7f)
                .build());
        // A fling faster than the 1000 threshold may slide past several items instead of stopping
        // at the next one.
        recyclerViewProducts.setSlideOnFling(true);
        recyclerViewProducts.setSlideOnFlingThreshold(1000);
    }

    /**
     * Holds the encoded image path of the product last rendered. The image click listener reads
     * this field when the click happens, not when the listener is created.
     */
    String productImage;

    /**
     * Any language value other than MARATHI or HINDI falls through to English. Only the English
     * and Marathi branches recolour the tabs and switch their underline views.
     */
    public void setProductInformationData() {

        String productName = "";
        String description = "";

        if (SELECTED_LANGUAGE == Language.MARATHI) {
            tvMarathi.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            tvEnglish.setTextColor(ContextCompat.getColor(getActivity(), R.color.tabTextColor));
            viewEnglish.setVisibility(View.GONE);
            viewMarathi.setVisibility(View.VISIBLE);
            productName = MyArrList_product_details.get(selectedAdapterPosition).getFld_product_name_marathi();
            description = MyArrList_product_details.get(selectedAdapterPosition).getFld_product_content_marathi();
        } else if (SELECTED_LANGUAGE == Language.HINDI) {
            productName = MyArrList_product_details.get(selectedAdapterPosition).getFld_product_name_hindi();
            description = MyArrList_product_details.get(selectedAdapterPosition).getFld_product_content_hindi();
        } else {
            tvEnglish.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            tvMarathi.setTextColor(ContextCompat.getColor(getActivity(), R.color.tabTextColor));
            viewEnglish.setVisibility(View.VISIBLE);
            viewMarathi.setVisibility(View.GONE);
            productName = MyArrList_product_details.get(selectedAdapterPosition).getFld_product_name();
            description = MyArrList_product_details.get(selectedAdapterPosition).getFld_product_contents();
        }

        tvProductName.setText(productName);
        // Loaded as inline HTML with a null base URL, so the description's markup is rendered
        // rather than shown as plain text.
        webProductDescription.loadDataWithBaseURL(null, description, "text/html", "UTF-8", null);


        productImage = MyArrList_product_details.get(selectedAdapterPosition).getFld_product_path();
        // Spaces are percent-encoded for the URL, e.g. "seed pack 1.jpg" becomes
        // "seed%20pack%201.jpg". The result is then appended to Class_Global.IMAGE_URL plus
        // "products/".
        productImage = productImage.replaceAll(" ", "%20");
        // Cleared first, so a product without an image opens no viewer.
        imgProduct.setOnClickListener(null);
        // A whitespace-only path counts as empty and gets the placeholder image, with the click
        // action left cleared.
        if (productImage.trim().length() > 0) {
            try {
                String product_path = Class_Global.IMAGE_URL + "products/" + productImage;
                Picasso.with(getActivity()).load(product_path).into(imgProduct, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        // A failed download falls back to the bundled placeholder image.
                        imgProduct.setImageResource(R.mipmap.noimage);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }


            imgProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle args = new Bundle();
                    // The viewer receives the path relative to the image base, not the full URL.
                    args.putString("imagePath", "products/" + productImage);
                    Fragment fragment = new Fragment_FullScreenViewImage();
                    fragment.setArguments(args);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    // Using add rather than replace keeps this fragment alive underneath, and the
                    // back-stack entry lets Back close only the viewer.
                    transaction.add(R.id.content_frame, fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });
        } else
            imgProduct.setImageResource(R.mipmap.noimage);
    }


    @Override
    public void onCurrentItemChanged(@Nullable ProductsAdapter.MyViewHolder viewHolder, int adapterPosition) {

    }

    @Override
    public void onScrollStart(@NonNull ProductsAdapter.MyViewHolder currentItemHolder, int adapterPosition) {
    }

    @Override
    public void onScrollEnd(@NonNull ProductsAdapter.MyViewHolder currentItemHolder, int adapterPosition) {
        // Selection follows the item the carousel settles on, so swiping changes the details
        // shown.
        selectedAdapterPosition = adapterPosition;
        setProductInformationData();
    }

    @Override
    public void onScroll(float scrollPosition, int currentPosition, int newPosition, @Nullable ProductsAdapter.MyViewHolder currentHolder, @Nullable ProductsAdapter.MyViewHolder newHolder) {

    }


    enum Language {
        MARATHI,
        HINDI,
        ENGLISH
    }

    /**
     * Inner rather than static, so its click handler can reach the fragment's carousel, selection
     * index and setProductInformationData.
     */
    public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.MyViewHolder> {
        ArrayList<ProductDetails> MyArrList_product_details;
        Context mContext;

        ProductsAdapter(Context mContext, ArrayList<ProductDetails> MyArrList_product_details) {
            this.MyArrList_product_details = MyArrList_product_details;
            this.mContext = mContext;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_product, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
            final String fld_product_name = MyArrList_product_details.get(position).getFld_product_name();
            String fld_product_path = MyArrList_product_details.get(position).getFld_product_path();
            fld_product_path = fld_product_path.replaceAll(" ", "%20");

            holder.tv_product_name.setText(fld_product_name);

            if (fld_product_path.trim().length() > 0) {
                String product_path = Class_Global.IMAGE_URL + "products/" + fld_product_path;

                try {
                    // The spinner shows while Picasso loads and is hidden on both success and
                    // error. The final local copy is what lets the anonymous callback reach it.
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.iv_product.setVisibility(View.VISIBLE);
                    final ProgressBar progress = holder.progressView;
                    Picasso.with(mContext).load(product_path).into(holder.iv_product, new Callback() {
                        @Override
                        public void onSuccess() {
                            progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            progress.setVisibility(View.GONE);
                            holder.iv_product.setImageResource(R.mipmap.noimage);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                // A blank path shows the placeholder at once, with no spinner.
                holder.iv_product.setVisibility(View.VISIBLE);
                holder.progressView.setVisibility(View.GONE);

                holder.iv_product.setImageResource(R.mipmap.noimage);
            }



            // Tapping a card scrolls it to the centre and updates the details immediately, without
            // waiting for the scroll to end.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    recyclerViewProducts.smoothScrollToPosition(position);
                    selectedAdapterPosition = position;

                    setProductInformationData();
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list yields zero items instead of throwing.
            return MyArrList_product_details != null ? MyArrList_product_details.size() : 0;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            int position;
            TextView tv_product_name;
            ImageView iv_product;
            ProgressBar progressView;
            View view;

            private MyViewHolder(View view) {
                super(view);
                this.view = view;
                iv_product = view.findViewById(R.id.iv_product);
                tv_product_name = view.findViewById(R.id.tv_product_name);
                progressView = view.findViewById(R.id.progressView);
            }
        }
    }
}
