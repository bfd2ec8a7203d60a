/*
 * Shows products as rows with a name and an image, and lets the seller filter them by product code
 * and tap one to add it. The adapter's static products list is what both binding and each holder's
 * tap handler read; the filter and updateProducts replace that list. A tap sends a category-check
 * request. If the product has sub-products, they appear in a grid dialog. Otherwise a status
 * request decides between an "already added" toast and a quantity dialog whose add button posts an
 * insert request. A per-holder clicked flag and a "TAG_REFRESHEDSUB" local broadcast keep at most
 * one lookup or dialog per row and close them together.
 */
package app.seller.products;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import application.ApplicationClass;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenteren.seller.sellerapp.AppUtils;
import com.zenteren.seller.sellerapp.Product;
import com.zenteren.seller.sellerapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Filterable so a search field can call getFilter().filter(text), which narrows the
 * displayed products by code.
 */
public class ProductAdapter2 extends RecyclerView.Adapter<ProductAdapter2.ProductViewHolder> implements
        Filterable {
    /**
     * Static, so the static ProductViewHolder can index it with its adapter position in onClick.
     * Constructing another adapter, filtering or calling updateProducts replaces it for every
     * holder.
     */
    private static List<Product> products;
    private static List<String> names = new ArrayList<String>();
    private static List<String> codes = new ArrayList<String>();
    private static List<String> prices = new ArrayList<String>();
    private static List<String> units = new ArrayList<String>();
    public int position;
    /**
     * Must stay index-aligned with sourceProducts: the code at index i belongs to the product at
     * index i, because publishResults pairs them by index.
     */
    private List<String> sourceCodes = null;
    /**
     * Holds the most recent filter result; publishResults keeps each source product whose code is
     * in it.
     */
    private List<String> filteredCodes = null;
    /**
     * The unfiltered list from the constructor; every filter run rebuilds products from it, so
     * narrowing never loses items.
     */
    private List<Product> sourceProducts = null;
    /**
     * One filter instance is created per adapter and returned on every getFilter call.
     */
    private ProductFilter productFilter = new ProductFilter();
    Context context;


    /**
     * The codes and products lists are stored by reference as both the shown lists and the filter
     * sources. The caller must pass them in the same order, since the filter matches codes to
     * products by index.
     */
    public ProductAdapter2(List<String> names, List<String> codes, List<String> prices,
                           List<String> units, Context context, List<Product> products) {
        this.names = names;
        this.codes = codes;
        this.prices = prices;
        this.units = units;
        this.context = context;
        this.products = products;
        this.sourceCodes = codes;
        this.sourceProducts = products;
        // Stable ids must be set before the adapter is attached to a RecyclerView; RecyclerView
        // throws IllegalStateException if this is changed once observers are registered.
        this.setHasStableIds(true);

    }


    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Each row is inflated from sub_addproduct with no parent, and the holder wires its own
        // click handling and broadcast receiver.
        View viewToLoad = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.sub_addproduct, null);
        ProductViewHolder viewHolder = new ProductViewHolder(viewToLoad);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ProductViewHolder viewHolder, int i) {
        // Keeps the index most recently bound, which is not necessarily the row that is tapped
        // later; onClick uses getAdapterPosition instead.
        this.position = i;


        // Reads the static list, which after filtering holds only matching products, so i indexes
        // the filtered view and not the constructor's list.
        Product product = products.get(i);

        viewHolder.name.setText(product.getName());

        String imagePath = product.getImagePath();

        // Glide ties the load to the adapter's context and replaces any earlier request on the
        // same ImageView, so a recycled row does not keep the previous image.
        Glide
                .with(context)
                .asBitmap()
                .load(imagePath)
                .into(viewHolder.image);

    }

    @Override
    public int getItemCount() {
        // Follows whichever list is current, so the row count changes after filtering or
        // updateProducts.
        return products.size();
    }


    @Override
    public long getItemId(int position) {
        // The id is simply the position, so a row's id changes when filtering moves it to a
        // different index.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type, so RecyclerView only reuses a holder for the
        // same index.
        return position;
    }


    //Get Filter
    @Override
    public Filter getFilter() {
        return productFilter;
    }

    //Filter Class
    private class ProductFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence query) {
            query = query.toString().toLowerCase();
            FilterResults filterResults = new FilterResults();
            // This local shadows the field so the loop reads the constructor's full code list,
            // never the previous result.
            List<String> sourceCodes = ProductAdapter2.this.sourceCodes;
            int sourceCount = sourceCodes.size();
            // Sized to the source count, since at most every code can match.
            ArrayList<String> filteredCodes = new ArrayList<>(sourceCount);
            for (int i = 0; i < sourceCount; i++) {
                String sourceCode = sourceCodes.get(i);
                // Duplicate codes in the source are each kept, and publishResults then keeps every
                // product carrying that code.
                if (sourceCode.toLowerCase().contains(query)) {
                    filteredCodes.add(sourceCode);
                }
            }
            filterResults.values = filteredCodes;
            filterResults.count = filteredCodes.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            // The shown products become those of the constructor's list whose code matched, so
            // getItemCount and onBindViewHolder read the filtered list.
            ProductAdapter2.this.filteredCodes = (ArrayList<String>) filterResults.values;
            // Walks the source lists in their original order, so filtered rows keep the
            // constructor's order and do not follow the order of the matches.
            products = new ArrayList<>();
            for (int i = 0; i < sourceCodes.size(); i++)
                if (filteredCodes.contains(sourceCodes.get(i))) products.add(sourceProducts.get(i));
            // The whole list is refreshed because the matching rows can be any subset of the
            // source.
            ProductAdapter2.this.notifyDataSetChanged();
        }
    }


    //Replace the product list and refresh
    public void updateProducts(List<Product> products) {
        // Copies the argument into a new list, so later changes to the caller's list do not reach
        // the adapter. sourceCodes and sourceProducts are left as they were, so a later filter
        // rebuilds from the constructor's lists and not from this one.
        this.products = new ArrayList<>();
        this.products.addAll(products);
        notifyDataSetChanged();
    }


    /**
     * Each row owns its own dialogs, flags and Volley requests for the product tapped on it. Its
     * fields hold the state of one add flow at a time.
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView image;
        TextView name;
        View itemView;
        /**
         * Filled from the category-check reply and handed to CartAdapter; it is cleared before
         * each reply is parsed, so sub-products never pile up across taps.
         */
        List<Product> subProducts;
        String productName, code, category;
        /**
         * Lookup controls in the add dialog; they are rebound each time a new add dialog is built.
         */
        Button minusButton, plusButton, kgButton, gmButton;
        TextView weightText, amountText, weightInput, totalWeightText, addText, cancelText,
                vegName;
        LinearLayout unitLayout, unitHintLayout;
        RelativeLayout countRow, bundleRow, ltrRow;
        /**
         * Both start as empty dialogs, so refreshReceiver can dismiss them before any tap has
         * replaced them with real ones.
         */
        Dialog subDialog, addDialog;
        /**
         * Starts as a blank Toast so refreshReceiver's cancel has an object to call before any
         * message has been shown.
         */
        Toast toast;
        /**
         * unit is the part of the product price after "/"; selectedUnit is "kg" or "gm" and stays
         * null until one of those buttons is pressed.
         */
        String quantity, unit, amount, selectedUnit;
        ImageView vegImage;
        private Context context;
        RecyclerView subRecycler;
        CartAdapter subAdapter;
        GridLayoutManager gridManager;
        /**
         * Read from AppUtils on each tap and sent with all three requests.
         */
        int sellerId;
        ProgressBar progressBar;
        int adapterPosition;
        /**
         * Tells plus, minus and the hint row whether kg or gm was chosen. It is only needed when
         * the product's unit is kg or gm, and the add and cancel buttons set it back to false.
         */
        Boolean unitSelected = false;
        Boolean clicked = false;
        AppCompatActivity activity;

        //BroadCastReceiver
        BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                intent.getIntExtra("POSITION", 0);
                subDialog.dismiss();
                addDialog.dismiss();
                toast.cancel();
                clicked = false;
            }
        };


        public ProductViewHolder(View v) {
            super(v);
            itemView = v;
            // Kept so dialogs, Glide loads and request queues are tied to the row's activity
            // rather than the application.
            context = v.getContext();
            // The item view's context must be an AppCompatActivity, otherwise this cast
            // throws ClassCastException when the holder is created.
            activity = (AppCompatActivity) v.getContext();

            // Views from sub_addproduct; the progress bar is shown while a tap's lookup is
            // running.
            image = v.findViewById(R.id.imagepic);
            name = v.findViewById(R.id.textname);
            subProducts = new ArrayList<>();
            // The application context is used for toasts so they can outlive a dismissed dialog.
            addDialog = new Dialog(context);
            subDialog = new Dialog(context);
            toast = new Toast(ApplicationClass.appContext);

            // The receiver is registered while the row is attached and released when it is
            // detached, so a closed list's holders are not kept.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    LocalBroadcastManager.getInstance(context)
                            .registerReceiver(refreshReceiver, new IntentFilter("TAG_REFRESHEDSUB"));
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(refreshReceiver);
                }
            });

            progressBar = v.findViewById(R.id.progressBar1);
            // The holder is its own click listener, so onClick below runs for a tap anywhere on
            // the row.
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // Taken at tap time so later list changes cannot shift which product is used; it is
            // also the POSITION value that the cancel button broadcasts.
            adapterPosition = getAdapterPosition();
            // Fixed to "vegetable" and used in the category-check URL, in CartAdapter and in the
            // insert request's category parameter.
            category = "vegetable";
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder is unbound
            // or a layout is pending, and products.get(-1) would throw, so such a tap is ignored.
            if (adapterPosition == RecyclerView.NO_POSITION) return;
            Product product = products.get(adapterPosition);
            // The spinner is shown before the clicked check, so a tap made while a lookup is
            // running briefly shows it and the else branch at the end hides it again.
            progressBar.setVisibility(View.VISIBLE);
            // code, productName and sellerId are fields, because the request's getParams reads
            // them when Volley builds the body after this method has returned.
            code = product.getCode();
            productName = product.getName();
            sellerId = AppUtils.getSellerId(ApplicationClass.appContext);
            // clicked lets only one lookup run per holder at a time. It goes back to false on
            // sub-dialog cancel, on "already added", on any request error, on the add and cancel buttons, and in
            // refreshReceiver. A reply that takes none of those paths leaves it true, and later
            // taps only hide the spinner.
            if (clicked == false) {
                clicked = true;
                // The category-check request posts code, product name and seller id. A trimmed
                // reply of "false" means the product has no sub-products; any other reply is read
                // as a JSON array of them.
                String categoryCheckUrl = "https://shop-api.example/" + category + "/category_check.php";
                StringRequest sr = new StringRequest(Request.Method.POST, categoryCheckUrl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.trim().equals("false")) {
                            // The isTablet boolean resource picks 4 grid columns on tablets and 3
                            // otherwise.
                            boolean isTablet = context.getResources().getBoolean(R.bool.isTablet);
                            if (isTablet) {
                                gridManager = new GridLayoutManager(context, 4);
                            } else
                                gridManager = new GridLayoutManager(context, 3);

                            subProducts.clear();
                            // A fresh dialog is built for each reply, so the field always refers
                            // to the dialog currently shown, which refreshReceiver and the cancel
                            // listener dismiss.
                            subDialog = new Dialog(context);
                            subDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            subDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            subDialog.setContentView(R.layout.fragment_subproduct);
                            // A tap outside cancels the dialog and triggers the cancel listener
                            // below, which resets clicked so the row can be tapped again.
                            subDialog.setCanceledOnTouchOutside(true);

                            subDialog.show();
                            progressBar.setVisibility(View.GONE);

                            subDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    subDialog.dismiss();
                                    subDialog.setCanceledOnTouchOutside(true);
                                    clicked = false;
                                }
                            });

                            // The grid view comes from fragment_subproduct and has to be looked up
                            // after setContentView, otherwise findViewById returns null.
                            subRecycler = subDialog.findViewById(R.id.recyclersub);
                            subRecycler.setHasFixedSize(true);
                            subRecycler.setItemViewCacheSize(20);
                            subRecycler.setDrawingCacheEnabled(true);
                            subRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);


                            try {

                                // Each element must have the string keys sub_code, sub_name,
                                // images_path and price. A missing key or a non-array reply throws
                                // JSONException, which is printed, and the dialog stays open with
                                // no adapter.
                                JSONArray jsonArray = new JSONArray(response);
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    Product subItem;
                                    subItem = new Product();
                                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                                    String subCode = jsonObject.getString("sub_code");
                                    String subName = jsonObject.getString("sub_name");
                                    String imagePath = jsonObject.getString("images_path");
                                    String price = jsonObject.getString("price");
                                    subItem.setCode(subCode);
                                    subItem.setName(subName);
                                    subItem.setImagePath(imagePath);
                                    subItem.setPrice(price);
                                    subProducts.add(subItem);
                                }
                                // CartAdapter gets the same sub-product list that was filled
                                // above. The layout manager is set after the adapter, and both are
                                // in place before the next layout pass.
                                subAdapter = new CartAdapter(context, subProducts, category);
                                subRecycler.setAdapter(subAdapter);
                                subRecycler.setLayoutManager(gridManager);
                                subAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if (response.trim().equals("false")) {
                            // A second request with the same code, product name and seller id asks
                            // whether this product is already added. Its reply decides between a
                            // toast and the add dialog.
                            String statusUrl = "https://shop-api.example/vegetable/product_status.php";
                            StringRequest sr1 = new StringRequest(Request.Method.POST, statusUrl, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // On "already added" the flow ends here, and clicked is
                                    // cleared so the row can be tapped again.
                                    if (response.trim().equals("already added")) {
                                        progressBar.setVisibility(View.GONE);
                                        toast = Toast.makeText(ApplicationClass.appContext, productName + " is already added to cart", Toast.LENGTH_LONG);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                        clicked = false;
                                    }
                                    if (response.trim().equals("not added")) {
                                        // On "not added" a new add dialog replaces the previous
                                        // one in the field. It ignores outside taps, so it is
                                        // closed through its add and cancel buttons, a successful
                                        // insert or the broadcast.
                                        addDialog = new Dialog(context);
                                        addDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        addDialog.getWindow().setBackgroundDrawable(
                                                new ColorDrawable(Color.TRANSPARENT));
                                        addDialog.setContentView(R.layout.addproduct_dialog);
                                        addDialog.setCanceledOnTouchOutside(false);
                                        addDialog.show();
                                        progressBar.setVisibility(View.GONE);


                                        vegImage = addDialog.findViewById(R.id.veg_images);
                                        vegName = addDialog.findViewById(R.id.veg_name);
                                        minusButton = addDialog.findViewById(R.id.button_minus);
                                        plusButton = addDialog.findViewById(R.id.button_plus);
                                        weightText = addDialog.findViewById(R.id.text_weight);
                                        weightInput = addDialog.findViewById(R.id.txt_weightamt);
                                        totalWeightText = addDialog.findViewById(R.id.total_weight);
                                        amountText = addDialog.findViewById(R.id.text_amount);
                                        kgButton = addDialog.findViewById(R.id.btnKg);
                                        gmButton = addDialog.findViewById(R.id.btnGm);
                                        unitLayout = addDialog.findViewById(R.id.linearLayout3);
                                        unitHintLayout = addDialog.findViewById(R.id.linearLayout2);
                                        countRow = addDialog.findViewById(R.id.relative4);
                                        bundleRow = addDialog.findViewById(R.id.relative5);
                                        ltrRow = addDialog.findViewById(R.id.relative6);
                                        addText = addDialog.findViewById(R.id.text_add);
                                        cancelText = addDialog.findViewById(R.id.text_cancel);

                                        // Clears the amount field as soon as its text begins with
                                        // "0", so "05" is wiped. The setText("") call fires the
                                        // watchers again with empty text, which does not start
                                        // with "0", so the clearing does not repeat.
                                        weightInput.addTextChangedListener(new TextWatcher() {
                                            @Override
                                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                            }

                                            @Override
                                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                String value = s.toString();
                                                if (value.startsWith("0") || value.startsWith("\\s")) {
                                                    weightInput.setText("");
                                                }
                                            }

                                            @Override
                                            public void afterTextChanged(Editable s) {
                                            }
                                        });

                                        // product is the local from onClick, so this dialog keeps
                                        // showing the tapped product even if the adapter's list
                                        // changes while it is open.
                                        vegName.setText(product.getName());
                                        String path = product.getImagePath();

                                        Glide
                                                .with(context)
                                                .asBitmap()
                                                .load(path)
                                                .into(vegImage);

                                        // The price must look like "value/unit", for example
                                        // "40/kg", which gives unit "kg". A price with no "/"
                                        // makes priceParts[1] throw
                                        // ArrayIndexOutOfBoundsException.
                                        String[] priceParts = product.getPrice().split("/");
                                        unit = priceParts[1];

                                        // kg and gm show the unit chooser and start at "0.0". nos
                                        // and bundle start at "0" and show their own rows. Any
                                        // other unit, such as ltr, shows the ltr row and also
                                        // starts at "0".
                                        if (unit.equals("kg")) {
                                            unitLayout.setVisibility(View.VISIBLE);
                                            totalWeightText.setText("0.0" + " " + unit);
                                            weightText.setText("0.0");
                                            amountText.setText("0.00" + "/" + unit);
                                            countRow.setVisibility(View.GONE);
                                            bundleRow.setVisibility(View.GONE);
                                            ltrRow.setVisibility(View.GONE);
                                        } else if (unit.equals("gm")) {
                                            unitLayout.setVisibility(View.VISIBLE);
                                            totalWeightText.setText("0.0" + " " + unit);
                                            weightText.setText("0.0");
                                            amountText.setText("0.00" + "/" + unit);
                                            countRow.setVisibility(View.GONE);
                                            bundleRow.setVisibility(View.GONE);
                                            ltrRow.setVisibility(View.GONE);
                                        } else if (unit.equals("nos")) {
                                            unitLayout.setVisibility(View.GONE);
                                            totalWeightText.setText("0" + " " + unit);
                                            weightText.setText("0");
                                            amountText.setText("0.00" + "/" + unit);
                                            countRow.setVisibility(View.VISIBLE);
                                            bundleRow.setVisibility(View.GONE);
                                            ltrRow.setVisibility(View.GONE);
                                        } else if (unit.equals("bundle")) {
                                            unitLayout.setVisibility(View.GONE);
                                            totalWeightText.setText("0" + " " + unit);
                                            weightText.setText("0");
                                            amountText.setText("0.00" + "/" + unit);
                                            bundleRow.setVisibility(View.VISIBLE);
                                            countRow.setVisibility(View.GONE);
                                            ltrRow.setVisibility(View.GONE);

                                        } else {
                                            unitLayout.setVisibility(View.GONE);
                                            totalWeightText.setText("0" + " " + unit);
                                            weightText.setText("0");
                                            amountText.setText("0.00" + "/" + unit);
                                            bundleRow.setVisibility(View.GONE);
                                            countRow.setVisibility(View.GONE);
                                            ltrRow.setVisibility(View.VISIBLE);
                                        }

                                        // Picks the 1.0 step for kg and gm products and marks kg
                                        // as chosen. The two buttons set each other's background,
                                        // so only one looks selected.
                                        kgButton.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View view) {
                                                selectedUnit = "kg";
                                                unitSelected = true;
                                                kgButton.setBackgroundColor(0xfff9f7f7);
                                                gmButton.setBackgroundColor(Color.WHITE);
                                            }
                                        });


                                        // Picks the 0.05 step for kg and gm products.
                                        gmButton.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View view) {
                                                selectedUnit = "gm";
                                                unitSelected = true;
                                                gmButton.setBackgroundColor(0xfff9f7f7);
                                                kgButton.setBackgroundColor(Color.WHITE);
                                            }
                                        });

                                        // Mirrors the typed amount into the amount label as a
                                        // whole number with ".00" and the unit. For example "45"
                                        // with unit kg shows "45.00/kg", and empty input shows
                                        // "0.00/kg".
                                        weightInput.addTextChangedListener(new TextWatcher() {

                                            @Override
                                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                                            }

                                            @Override
                                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                            }

                                            @Override
                                            public void afterTextChanged(Editable s) {
                                                String amount = s.toString();
                                                if (amount.equals("")) {
                                                    amount = "0";
                                                }
                                                amountText.setText(amount + ".00" + "/" + unit);

                                            }
                                        });

                                        // Tapping the hint row only reminds the user to pick kg or
                                        // gm when the product's unit needs that choice. Otherwise
                                        // it does nothing.
                                        unitHintLayout.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (!unitSelected && unit.equals("kg")) {
                                                    toast = Toast.makeText(ApplicationClass.appContext, "Please select kg or gm", Toast.LENGTH_LONG);
                                                    toast.show();
                                                } else if (!unitSelected && unit.equals("gm")) {
                                                    toast = Toast.makeText(ApplicationClass.appContext, "Please select kg or gm", Toast.LENGTH_LONG);
                                                    toast.show();
                                                }
                                            }

                                        });

                                        // Adds one step to the quantity shown in weightText: 1.0
                                        // or 0.05 for kg and gm depending on the chosen button, 1
                                        // for nos and bundle, 0.5 for ltr. round keeps two
                                        // decimals, so 0.1 + 0.05, which is 0.15000000000000002 as
                                        // a double, is shown as 0.15. A unit outside these five
                                        // leaves the quantity unchanged.
                                        plusButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                quantity = weightText.getText().toString();

                                                if (!unitSelected && unit.equals("kg")) {
                                                    toast = Toast.makeText(ApplicationClass.appContext, "Please select kg or gm", Toast.LENGTH_LONG);
                                                    toast.show();
                                                } else if (!unitSelected && unit.equals("gm")) {
                                                    toast = Toast.makeText(ApplicationClass.appContext, "Please select kg or gm", Toast.LENGTH_LONG);
                                                    toast.show();
                                                } else {
                                                    if (unit.equals("kg")) {
                                                        if (selectedUnit.equals("kg")) {
                                                            // weightText holds a value such as "0.0" or "1.05"
                                                            // written by this dialog, so parseDouble accepts it.
                                                            double current = Double.parseDouble(quantity);
                                                            String stepText = "1.0";
                                                            double step = Double.parseDouble(stepText);
                                                            Double unrounded = current + step;
                                                            Double weight = round(unrounded, 2);
                                                            weightText.setText("" + weight);
                                                            totalWeightText.setText(weight + " " + unit);
                                                        }
                                                        if (selectedUnit.equals("gm")) {
                                                            double current = Double.parseDouble(quantity);
                                                            String stepText = "0.05";
                                                            double step = Double.parseDouble(stepText);
                                                            Double unrounded = current + step;
                                                            Double weight = round(unrounded, 2);
                                                            weightText.setText("" + weight);
                                                            totalWeightText.setText(weight + " " + unit);
                                                        }
                                                    }
                                                    if (unit.equals("gm")) {
                                                        if (selectedUnit.equals("kg")) {
                                                            double current = Double.parseDouble(quantity);
                                                            String stepText = "1.0";
                                                            double step = Double.parseDouble(stepText);
                                                            Double unrounded = current + step;
                                                            Double weight = round(unrounded, 2);
                                                            weightText.setText("" + weight);
                                                            totalWeightText.setText(weight + " " + unit);
                                                        }
                                                        if (selectedUnit.equals("gm")) {
                                                            double current = Double.parseDouble(quantity);
                                                            String stepText = "0.05";
                                                            double step = Double.parseDouble(stepText);
                                                            Double unrounded = current + step;
                                                            Double weight = round(unrounded, 2);
                                                            weightText.setText("" + weight);
                                                            totalWeightText.setText(weight + " " + unit);

                                                        }
                                                    }
                                                    if (unit.equals("nos")) {
                                                        // For nos and bundle the text starts at "0" and only
                                                        // ever receives integers, so parseInt succeeds.
                                                        int current = Integer.parseInt(quantity);
                                                        int step = 1;
                                                        int nos = current + step;
                                                        weightText.setText("" + nos);
                                                        totalWeightText.setText(nos + " " + unit);
                                                    }
                                                    if (unit.equals("bundle")) {
                                                        int current = Integer.parseInt(quantity);
                                                        int step = 1;
                                                        int bundle = current + step;
                                                        weightText.setText("" + bundle);
                                                        totalWeightText.setText(bundle + " " + unit);

                                                    }
                                                    if (unit.equals("ltr")) {
                                                        double current = Double.parseDouble(quantity);
                                                        String stepText = "0.5";
                                                        double step = Double.parseDouble(stepText);
                                                        Double unrounded = current + step;
                                                        Double weight = round(unrounded, 2);
                                                        weightText.setText("" + weight);
                                                        totalWeightText.setText(weight + " " + unit);
                                                    }
                                                }

                                            }
                                        });

                                        // Subtracts the same steps as plus and writes the result
                                        // only when it is not negative. For example 0.05 minus
                                        // 0.05 gives 0.0 and is shown, while 0.0 minus 1.0 gives
                                        // -1.0 and leaves the value unchanged.
                                        minusButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                quantity = weightText.getText().toString();

                                                if (!unitSelected && unit.equals("kg")) {
                                                    toast = Toast.makeText(ApplicationClass.appContext, "Please select kg or gm", Toast.LENGTH_LONG);
                                                    toast.show();
                                                } else if (!unitSelected && unit.equals("gm")) {
                                                    toast = Toast.makeText(ApplicationClass.appContext, "Please select kg or gm", Toast.LENGTH_LONG);
                                                    toast.show();
                                                } else {
                                                    if (unit.equals("kg")) {
                                                        if (selectedUnit.equals("kg")) {
                                                            Double current = Double.parseDouble(quantity);
                                                            String stepText = "1.0";
                                                            double step = Double.parseDouble(stepText);
                                                            Double unrounded = current - step;
                                                            Double weight = round(unrounded, 2);
                                                            // Rounding happens before the sign test, so a
                                                            // difference such as 0.1 - 0.05 - 0.05, which can
                                                            // come out a tiny bit off zero, is first rounded to
                                                            // 0.0 and then accepted.
                                                            if (weight >= 0) {
                                                                weightText.setText("" + weight);
                                                                totalWeightText.setText(weight + " " + unit);
                                                            }
                                                        }
                                                        if (selectedUnit.equals("gm")) {
                                                            double current = Double.parseDouble(quantity);
                                                            String stepText = "0.05";
                                                            double step = Double.parseDouble(stepText);
                                                            double unrounded = current - step;
                                                            Double weight = round(unrounded, 2);
                                                            if (weight >= 0) {
                                                                weightText.setText("" + weight);
                                                                totalWeightText.setText(weight + " " + unit);
                                                            }
                                                        }
                                                    }
                                                    if (unit.equals("gm")) {
                                                        if (selectedUnit.equals("kg")) {
                                                            double current = Double.parseDouble(quantity);
                                                            String stepText = "1.0";
                                                            double step = Double.parseDouble(stepText);
                                                            Double unrounded = current - step;
                                                            Double weight = round(unrounded, 2);
                                                            if (weight >= 0) {
                                                                weightText.setText("" + weight);
                                                                totalWeightText.setText(weight + " " + unit);
                                                            }
                                                        }
                                                        if (selectedUnit.equals("gm")) {
                                                            double current = Double.parseDouble(quantity);
                                                            String stepText = "0.05";
                                                            double step = Double.parseDouble(stepText);
                                                            Double unrounded = current - step;
                                                            Double weight = round(unrounded, 2);
                                                            if (weight >= 0) {
                                                                weightText.setText("" + weight);
                                                                totalWeightText.setText(weight + " " + unit);
                                                            }
                                                        }
                                                    }
                                                    if (unit.equals("nos")) {
                                                        int current = Integer.parseInt(quantity);
                                                        int step = 1;
                                                        int nos = current - step;
                                                        if (nos >= 0) {
                                                            weightText.setText("" + nos);
                                                            totalWeightText.setText(nos + " " + unit);
                                                        }
                                                    }
                                                    if (unit.equals("bundle")) {
                                                        int current = Integer.parseInt(quantity);
                                                        int step = 1;
                                                        int bundle = current - step;
                                                        if (bundle >= 0) {
                                                            weightText.setText("" + bundle);
                                                            totalWeightText.setText(bundle + " " + unit);
                                                        }
                                                    }
                                                    if (unit.equals("ltr")) {
                                                        Double current = Double.parseDouble(quantity);
                                                        String stepText = "0.5";
                                                        double step = Double.parseDouble(stepText);
                                                        Double unrounded = current - step;
                                                        Double weight = round(unrounded, 2);
                                                        if (weight >= 0) {
                                                            weightText.setText("" + weight);
                                                            totalWeightText.setText(weight + " " + unit);
                                                        }
                                                    }
                                                }

                                            }
                                        });

                                        // addProduct checks the input and queues the insert.
                                        // clicked and unitSelected are reset right after, whether
                                        // or not the insert goes through. The dialog itself only
                                        // closes on a success reply.
                                        addText.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View view) {
                                                addProduct(code, productName, unit);
                                                clicked = false;
                                                unitSelected = false;
                                            }
                                        });

                                        cancelText.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View view) {
                                                // The broadcast reaches every attached row, this one
                                                // included, so each row closes its dialogs and
                                                // clears its clicked flag.
                                                LocalBroadcastManager.getInstance(context)
                                                        .sendBroadcast(new Intent("TAG_REFRESHEDSUB")
                                                                .putExtra("POSITION", adapterPosition));

                                                // Dismissed here as well as in the receiver, so this
                                                // dialog also closes if the broadcast is delivered
                                                // later.
                                                addDialog.dismiss();
                                                clicked = false;
                                                unitSelected = false;
                                            }
                                        });
                                    }

                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Every error hides the spinner and resets clicked. Only TimeoutError or
                                    // NoConnectionError also shows the timeout toast.
                                    progressBar.setVisibility(View.GONE);
                                    clicked = false;
                                    // The extra toast is cancelled after 8000 ms through a Handler
                                    // on the thread that delivers the response, which Volley does
                                    // on the main thread.
                                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                                        final Toast toast = Toast.makeText(ApplicationClass.appContext, "Network Timeout Error, Please try again.",
                                                Toast.LENGTH_LONG);
                                        toast.show();
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                toast.cancel();
                                            }
                                        }, 8000);
                                    }
                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> map = new HashMap<>();
                                    // The status request carries the same three fields as the
                                    // category check. They are read from the holder at send time.
                                    map.put("code", code);
                                    map.put("product", productName);
                                    map.put("sellerid", String.valueOf(sellerId));
                                    return map;
                                }
                            };
                            // Each try waits up to 5000 ms and uses Volley's default retry count
                            // and backoff multiplier.
                            int socketTimeout = 5000;// 5 seconds
                            DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                            sr1.setRetryPolicy(policy);
                            // Each request creates its own Volley queue from the row's context
                            // instead of sharing one.
                            Volley.newRequestQueue(context).add(sr1);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Shared with the status request's error path: every category-check error
                        // hides the spinner and frees the row for another tap.
                        progressBar.setVisibility(View.GONE);
                        clicked = false;
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            final Toast toast = Toast.makeText(ApplicationClass.appContext, "Network Timeout Error, Please try again.",
                                    Toast.LENGTH_LONG);
                            toast.show();
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    toast.cancel();
                                }
                            }, 8000);
                        }
                    }
                }) {
                    // Volley calls getParams when it encodes the POST body, so these are the field
                    // values at send time, which are those set by this tap.
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> map = new HashMap<>();
                        map.put("code", code);
                        map.put("product", productName);
                        map.put("sellerid", String.valueOf(sellerId));
                        return map;
                    }
                };
                int socketTimeout = 5000;// 5 seconds
                DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                sr.setRetryPolicy(policy);

                // The request runs asynchronously; both listeners run later on the main thread,
                // where they may touch this holder's views.
                Volley.newRequestQueue(context).add(sr);
            } else {
                // Reached while a previous lookup or dialog is still open; it only undoes the
                // spinner shown at the start of onClick.
                progressBar.setVisibility(View.GONE);
            }
        }

        /**
         * Scales by 10^places, rounds half up to a long and scales back. For example round(1.005,
         * 2) scales to 100.49999999999999 because 1.005 has no exact double form, rounds to 100
         * and returns 1.0. A negative places value throws IllegalArgumentException. Values whose
         * scaled form passes the long range are clamped by Math.round.
         */
        public static double round(double value, int places) {
            if (places < 0) throw new IllegalArgumentException();

            long factor = (long) Math.pow(10, places);
            value = value * factor;
            long tmp = Math.round(value);
            return (double) tmp / factor;
        }

        /**
         * Reads the three inputs from the add dialog's current views, so it must only run while
         * that dialog is built. The weight parameter receives the product's unit string, which is
         * sent as the "weight" field.
         */
        public void addProduct(String code, String productName, String weight) {
            // amount keeps the label's full text, for example "45.00/kg", and that whole string is
            // sent as the amount.
            amount = amountText.getText().toString();
            String quantity = weightText.getText().toString();
            String weightAmount = weightInput.getText().toString();
            // Checks run in this order: empty amount, zero quantity, then amount not above zero.
            // Each failure shows a toast, and the dialog stays open for correction.
            if (weightAmount.equals("")) {
                Toast.makeText(context, "Specify product amount", Toast.LENGTH_LONG)
                        .show();
            } else if (quantity.equals("0.0") || quantity.equals("0")) {
                Toast.makeText(context, "Specify product quantity", Toast.LENGTH_LONG)
                        .show();
            } else if (Integer.parseInt(weightAmount) <= 0) {
                Toast.makeText(context, "Amount should be greater than 1", Toast.LENGTH_LONG)
                        .show();
            } else {
                String insertUrl = "https://shop-api.example/vegetable/insert_sellerproducts.php";
                StringRequest request = new StringRequest(Request.Method.POST, insertUrl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply must be a JSON object with a string "result". Anything
                            // else throws JSONException, which is only printed, so the dialog
                            // stays open with no message.
                            JSONObject jsonObject = new JSONObject(response);

                            String result = jsonObject.getString("result");
                            if (result.trim().equals("success")) {

                                // Only a "success" result closes the dialog and records an "ADD"
                                // product action through AppUtils for other screens to read.
                                addDialog.dismiss();

                                AppUtils.setProductAction(ApplicationClass.appContext, "ADD");
                                Toast.makeText(context, "Successfully added to my products",
                                        Toast.LENGTH_LONG).show();

                            } else {
                                // For any other result the raw reply text is shown to the user as
                                // it is.
                                Toast.makeText(context, response, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only timeout and no-connection errors produce a toast. Other errors
                        // leave the dialog open with no message.
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            Toast.makeText(ApplicationClass.appContext, "Network Timeout Error, Please try again.", Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                }) {


                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> map = new HashMap<>();
                        map.put("code", code);
                        map.put("product", productName);
                        map.put("sellerid", String.valueOf(sellerId));
                        map.put("quantity", quantity);
                        map.put("amount", amount);
                        // orgamount is always sent as "0", and category carries the holder's
                        // field, which onClick sets to "vegetable".
                        map.put("orgamount", "0");
                        map.put("category", category);
                        map.put("weight", weight);

                        return map;
                    }
                };

                // Same retry setup as the lookups: 5000 ms per try with Volley's default retry
                // count and backoff.
                DefaultRetryPolicy policy = new DefaultRetryPolicy(5000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                request.setRetryPolicy(policy);

                Volley.newRequestQueue(context).add(request);
            }

        }
    }

}
