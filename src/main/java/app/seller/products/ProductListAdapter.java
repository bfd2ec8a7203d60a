/*
 * Shows a grid of the seller's known products and lets a tapped product be added to the seller's
 * own products through a chain of server calls. The adapter binds each Product's name and image
 * into a ProductViewHolder. It keeps its lists in static fields, so the static holder class reads
 * the same product list when a row is tapped. A tap posts a category check: any reply other than
 * "false" opens a grid dialog of sub products, while "false" leads to a status check and, on "not
 * added", to a quantity dialog whose Add button posts the entry. A per-holder isBusy flag and a
 * local broadcast coordinate these dialogs, and ProductFilter narrows the list by product code.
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

/*
 adapter for choosing known vegetables in seller products
 */

public class ProductListAdapter extends RecyclerView.Adapter implements Filterable{

    /**
     * Used by Glide when binding thumbnails; the holders take their own context from their item
     * view instead.
     */
    Context context;
    /**
     * Overwritten on every bind, so it holds the position of the most recent bind and not the
     * position of a tapped row, which the holder reads for itself.
     */
    public int position;
    /**
     * These four lists are static, so each constructor call replaces them for every adapter
     * instance, and only the last constructed adapter's lists remain.
     */
    private static List<String> productNames = new ArrayList<>();
    private static List<String> productCodes = new ArrayList<>();
    private static List<String> productImages = new ArrayList<>();
    private static List<String> productPrices = new ArrayList<>();
    /**
     * Static so that the static ProductViewHolder can read it in onClick. Binding, item count and
     * tap handling all index this list, and setProducts and publishResults replace it with a new
     * one.
     */
    private static List<Product> products;
    /**
     * Set to the constructor's ids list, so the filter matches product codes, not names. Index i
     * here must line up with index i of sourceProducts.
     */
    private List<String> originalNames = null;
    private List<String> filteredNames = null;
    /**
     * The constructor's full product list. Each filter pass rebuilds products from this list, not
     * from a list that an earlier pass already narrowed.
     */
    private List<Product> sourceProducts = null;
    /**
     * One filter instance, created with the adapter and returned by every getFilter call.
     */
    private ProductFilter filter = new ProductFilter();

    /**
     * The ids and products lists are expected to have the same length and order, because the
     * filter pairs them by index. Binding reads the name and image from the Product objects.
     */
    public ProductListAdapter(List<String> names, List<String> ids, List<String> images, List<String> prices, Context context, List<Product> products)
    {
        this.productNames = names;
        this.productCodes = ids;
        this.productImages = images;
        this.productPrices = prices;
        this.context = context;
        this.products = products;
        originalNames = ids;
        sourceProducts = products;
        // Ids are declared stable, and getItemId supplies the position as each item's id.
        setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ProductViewHolder instances.
        ProductListAdapter.ProductViewHolder productViewHolder = (ProductListAdapter.ProductViewHolder) holder;
        bindProductViewHolder(productViewHolder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createProductViewHolder(parent, viewType);
    }

    public ProductViewHolder createProductViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, LayoutInflater does not apply the layout_ attributes on the inflated
        // root as layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_addproduct, null);
        return new ProductViewHolder(itemView);
    }

    public void bindProductViewHolder(ProductViewHolder holder, int position) {
        // Records only the last bound position; the tap handler does not read this value.
        this.position = position;

        // The position must be below getItemCount, which is the size of this same list.
        Product product = products.get(position);
        holder.nameLabel.setText(product.getName());
        String url = product.getImagePath();
        // Glide loads the image path asynchronously as a bitmap into the row's thumbnail.
        Glide.with(context).asBitmap().load(url).into(holder.thumbnail);

    }


    @Override
    public int getItemCount() {
        // The count follows whichever list is current, so it changes after setProducts or a filter
        // pass.
        return products.size();

    }

    @Override
    public Filter getFilter() {

        return filter;
    }


    /**
     * Copies the items into a new list, so later adds or removals on the caller's list do not
     * reach the adapter, then redraws every row. sourceProducts and originalNames stay as the
     * constructor set them, so the next filter pass rebuilds the list from the constructor's
     * products and drops the list set here.
     */
    public void setProducts(List<Product> products){
        this.products = new ArrayList<>();
        this.products.addAll(products);
        notifyDataSetChanged();
    }

    /**
     * Binds one row and runs the whole add flow for that row when it is tapped. Dialogs, the
     * chosen unit and the busy flag live in this holder's fields, so each row keeps its own flow
     * state between taps.
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        /**
         * Copied from the tapped Product at the start of onClick and read later by the request
         * parameters and addProduct. isBusy stops another tap from changing them while a request
         * is in flight.
         */
        public String productCode;
        public String productName;
        TextView nameLabel;
        ImageView thumbnail;
        Dialog subDialog;
        Button kgButton;
        Button gmButton;
        Button minusButton;
        Button plusButton;
        TextView nameText;
        TextView weightText;
        TextView amountText;
        TextView addText;
        TextView cancelText;
        TextView weightAmountText;
        TextView totalWeightText;
        LinearLayout addLayout;
        LinearLayout weightLayout;
        ImageView productImage;
        private Context context;
        /**
         * Set to "other" on every tap; it is sent with the add request and passed to the sub
         * product adapter.
         */
        String category;
        /**
         * Taken from getAdapterPosition on tap and sent as the POSITION extra of the refresh
         * broadcast.
         */
        int position;
        /**
         * Text of amountText captured by addProduct, for example "25.00/kg", and sent as the
         * amount parameter.
         */
        String amount;
        /**
         * "kg" or "gm", chosen with the unit buttons; for kg and gm products it decides the step
         * size of plus and minus.
         */
        public String unit;
        /**
         * The part of the product price after "/"; it selects the dialog layout and the quantity
         * step, and it is sent as the weight parameter.
         */
        public String unitType;
        /**
         * Read again from AppUtils on each tap, so the latest stored seller id is sent.
         */
        int sellerId;
        /**
         * The quantity text as it stood before the latest plus or minus tap.
         */
        String currentValue;
        Dialog addDialog;
        ProgressBar progressBar;
        Toast toast;
        RecyclerView subList;
        CartAdapter subAdapter;
        RelativeLayout countLayout;
        RelativeLayout otherLayout;
        RelativeLayout bundleLayout;
        /**
         * Starts false; the tap handler sets it, and the dialogs, the error listeners and the
         * refresh receiver clear it.
         */
        Boolean isBusy = false;
        /**
         * Becomes true when kg or gm is tapped, and returns to false after Add or Cancel. For kg
         * and gm products, plus, minus and the add area refuse to act until it is true.
         */
        Boolean unitSelected = false;
        View view;
        /**
         * Reused across taps and cleared before each sub product reply is parsed, so earlier
         * entries do not pile up.
         */
        List<Product> subProducts;
        GridLayoutManager gridManager;

        public ProductViewHolder(View v){
            super(v);
            view = v;
            context = v.getContext();
            thumbnail = v.findViewById(R.id.imagepic);
            nameLabel = v.findViewById(R.id.textname);
            subProducts = new ArrayList<>();
            // Both dialogs and the toast are created here, before any tap, so the refresh receiver
            // can dismiss or cancel them even if this row never opened a flow. The tap handlers
            // later replace them with new instances.
            subDialog = new Dialog(context);
            addDialog = new Dialog(context);
            toast = new Toast(ApplicationClass.appContext);
            // Each holder listens for TAG_REFRESHEDSUB, which the Cancel button of the add dialog
            // sends, while its row is attached; the receiver is released when it is detached.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    // refreshReceiver is set by a field initializer, which runs before this
                    // constructor body, so it is non-null when the row attaches.
                    LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver,
                            new IntentFilter("TAG_REFRESHEDSUB"));
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(refreshReceiver);
                }
            });
            // The spinner is shown while a tap's requests run and is hidden once a dialog opens,
            // on an error, or on "already added".
            progressBar = v.findViewById(R.id.progressBar1);
            // The whole row is the tap target, and onClick below handles it.
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Reads the position at tap time rather than at bind time, because the row may have
            // moved since it was bound.
            position = getAdapterPosition();
            category = "other";
            // The spinner is shown before the busy check; if a flow is already running, the else
            // branch at the end hides it again.
            progressBar.setVisibility(View.VISIBLE);
            // Reads the adapter's static product list, which a filter pass or setProducts may have
            // replaced since binding.
            Product product = products.get(position);
            productCode=product.getCode();
            productName=product.getName();
            sellerId=AppUtils.getSellerId(ApplicationClass.appContext);

            // isBusy stops a second tap from starting another request while a flow is open. It is
            // cleared by the sub dialog's cancel listener, by Add and Cancel in the add dialog, on
            // "already added", on any request error and when the refresh broadcast arrives.
            if (!isBusy){
                // Set before the request is queued, so taps that arrive before the reply do not
                // start another request.
                isBusy = true;

                //check whether the product has sub products
                StringRequest categoryCheckRequest = new StringRequest(Request.Method.POST, "https://shop.example/vegetable/category_check.php", new Response.Listener<String>(){

                    @Override
                    public void onResponse(String response) {

                        //show subproducts adapter if product category is in subproducts
                        if(!response.trim().equals("false")) {
                            // Entries from a previous reply are removed before this reply's
                            // entries are added.
                            subProducts.clear();

                            // The grid has 4 columns when the isTablet resource is true and 3
                            // columns otherwise.
                            if(context.getResources().getBoolean(R.bool.isTablet)) {
                                gridManager = new GridLayoutManager(context, 4);
                            }else {
                                gridManager = new GridLayoutManager(context, 3);
                            }

                            // A fresh dialog is built for each reply, replacing the one from the
                            // constructor or from an earlier tap.
                            subDialog = new Dialog(context);
                            subDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            subDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            subDialog.setContentView(R.layout.fragment_subproduct);
                            // An outside touch cancels the dialog, which fires the cancel listener
                            // below and clears isBusy. A plain dismiss, as the refresh receiver
                            // does, does not fire that listener, so the receiver clears isBusy
                            // itself.
                            subDialog.setCanceledOnTouchOutside(true);
                            subDialog.show();
                            progressBar.setVisibility(View.GONE);

                            subDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {

                                    subDialog.dismiss();
                                    isBusy = false;

                                }
                            });
                            subList = subDialog.findViewById(R.id.recyclersub);
                            subList.setHasFixedSize(true);
                            // Keeps up to 20 offscreen item views ready, so scrolling back does
                            // not rebind them.
                            subList.setItemViewCacheSize(20);
                            subList.setDrawingCacheEnabled(true);
                            subList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

                            try{
                                // Each element must carry sub_code, sub_name, images_path and
                                // price as strings. A missing key, or a reply that is not a JSON
                                // array, throws JSONException, which is only printed; the dialog
                                // then stays open with no adapter set.
                                JSONArray jsonarray = new JSONArray(response);
                                for(int i=0; i<jsonarray.length(); i++){
                                    Product product = new Product();
                                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                                    String subcode = jsonobject.getString("sub_code");
                                    String subname = jsonobject.getString("sub_name");
                                    String subimage = jsonobject.getString("images_path");
                                    String subprice = jsonobject.getString("price");

                                    product.setCode(subcode);
                                    product.setName(subname);
                                    product.setImagePath(subimage);
                                    product.setPrice(subprice);
                                    subProducts.add(product);
                                }
                                // Every sub product is shown through CartAdapter with the category
                                // "other" set at the start of the tap.
                                subAdapter = new CartAdapter(context, subProducts, category);
                                subAdapter.setHasStableIds(true);
                                subList.setAdapter(subAdapter);
                                subList.setLayoutManager(gridManager);
                                subAdapter.notifyDataSetChanged();

                            }catch(JSONException e){
                                e.printStackTrace();
                            }

                        }

                        //Product added to cart dialog when product found not in subproducts
                        if(response.trim().equals("false")){
                            // Runs only when the category reply is exactly "false", the reverse of
                            // the check above, so exactly one of the two branches runs for each
                            // reply. The status reply "already added" shows a toast, and "not
                            // added" opens the quantity dialog. Any other reply matches neither,
                            // which leaves the spinner visible and isBusy set until a refresh
                            // broadcast arrives.
                            StringRequest productStatus = new StringRequest(Request.Method.POST, "https://shop.example/vegetable/product_status.php",
                                    new Response.Listener<String>(){

                                        @Override
                                        public void onResponse(String response) {
                                            if(response.trim().equals("already added")){
                                                progressBar.setVisibility(View.GONE);
                                                //if seller had already added product to cart
                                                toast = Toast.makeText(ApplicationClass.appContext, productName+" is already added to cart", Toast.LENGTH_LONG);
                                                toast.setGravity(Gravity.CENTER,0,0);
                                                toast.show();
                                                // No dialog opens in this case, so the flag is
                                                // cleared here to allow the next tap.
                                                isBusy = false;
                                            }
                                            if(response.trim().equals("not added")){
                                                //if seller had not added product already to cart then show dailog
                                                addDialog = new Dialog(context);
                                                // A new add dialog is built for every "not added"
                                                // reply. Outside touches do not close it, so its Add
                                                // and Cancel texts are its own exits, and all view
                                                // fields below are looked up again in it.
                                                addDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                addDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                addDialog.setContentView(R.layout.addproduct_dialog);
                                                addDialog.setCanceledOnTouchOutside(false);
                                                addDialog.show();
                                                progressBar.setVisibility(View.GONE);
                                                productImage = addDialog.findViewById(R.id.veg_images);
                                                nameText = addDialog.findViewById(R.id.veg_name);
                                                minusButton = addDialog.findViewById(R.id.button_minus);
                                                plusButton = addDialog.findViewById(R.id.button_plus);
                                                weightText = addDialog.findViewById(R.id.text_weight);
                                                weightAmountText = addDialog.findViewById(R.id.txt_weightamt);
                                                totalWeightText = addDialog.findViewById(R.id.total_weight);
                                                amountText = addDialog.findViewById(R.id.text_amount);
                                                kgButton = addDialog.findViewById(R.id.btnKg);
                                                gmButton = addDialog.findViewById(R.id.btnGm);
                                                weightLayout = addDialog.findViewById(R.id.linearLayout3);
                                                addLayout = addDialog.findViewById(R.id.linearLayout2);
                                                countLayout = addDialog.findViewById(R.id.relative4);
                                                bundleLayout = addDialog.findViewById(R.id.relative5);
                                                otherLayout = addDialog.findViewById(R.id.relative6);
                                                addText = addDialog.findViewById(R.id.text_add);
                                                cancelText = addDialog.findViewById(R.id.text_cancel);

                                                //text watcher for avoiding leading 0 in weight amount edittext
                                                TextWatcher weightListener = new TextWatcher() {
                                                    @Override
                                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                                    }

                                                    @Override
                                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                        String entry = s.toString();
                                                        // Clears the field whenever its text starts with
                                                        // "0"; for example, typing "05" empties it. Clearing
                                                        // calls this watcher again with an empty string,
                                                        // which does not match, so the loop stops there.
                                                        if (entry.startsWith("0") || entry.startsWith("\\s"))
                                                            weightAmountText.setText("");
                                                    }

                                                    @Override
                                                    public void afterTextChanged(Editable s) {
                                                    }
                                                };
                                                // Two watchers end up on this field, this one and
                                                // the amount watcher added below. TextView calls
                                                // watchers in the order they were added, so the
                                                // leading-zero check runs first.
                                                weightAmountText.addTextChangedListener(weightListener);

                                                // product is the tapped Product captured from
                                                // onClick, not one of the sub products.
                                                nameText.setText(product.getName());
                                                String url = product.getImagePath();
                                                Glide.with(context).asBitmap().
                                                        load(url).into(productImage);

                                                //product dailog layout source based on unit of product
                                                String newUnit = product.getPrice();
                                                // The price must contain "/", and unitType is the
                                                // part after the first "/"; a price such as "40/kg"
                                                // gives "kg". With no "/", values[1] does not exist
                                                // and the index throws.
                                                String[] values = newUnit.split("/");
                                                unitType = values[1];
                                                // kg and gm show the weight layout and start the
                                                // quantity at "0.0". nos and bundle start at "0"
                                                // with their own layouts. Any other unit, ltr
                                                // included, shows otherLayout and also starts at
                                                // "0". Integer units must start at "0", because
                                                // Integer.parseInt in the plus and minus handlers
                                                // would reject "0.0".
                                                if (unitType.equals("kg")){
                                                    weightLayout.setVisibility(View.VISIBLE);
                                                    totalWeightText.setText("0.0 "+unitType);
                                                    weightText.setText("0.0");
                                                    amountText.setText("0.00"+"/"+unitType);
                                                    countLayout.setVisibility(View.GONE);
                                                    bundleLayout.setVisibility(View.GONE);
                                                    otherLayout.setVisibility(View.GONE);
                                                }
                                                else if (unitType.equals("gm")){
                                                    // Same setup as kg, so gm products also require
                                                    // choosing kg or gm before the quantity can change.
                                                    weightLayout.setVisibility(View.VISIBLE);
                                                    totalWeightText.setText("0.0 "+unitType);
                                                    weightText.setText("0.0");
                                                    amountText.setText("0.00"+"/"+unitType);
                                                    countLayout.setVisibility(View.GONE);
                                                    bundleLayout.setVisibility(View.GONE);
                                                    otherLayout.setVisibility(View.GONE);
                                                }
                                                else if (unitType.equals("nos"))
                                                {
                                                    // Count-based units show countLayout and keep whole
                                                    // numbers.
                                                    weightLayout.setVisibility(View.GONE);
                                                    totalWeightText.setText("0 "+unitType);
                                                    weightText.setText("0");
                                                    amountText.setText("0.00"+"/"+unitType);
                                                    countLayout.setVisibility(View.VISIBLE);
                                                    bundleLayout.setVisibility(View.GONE);
                                                    otherLayout.setVisibility(View.GONE);
                                                }
                                                else if (unitType.equals("bundle"))
                                                {
                                                    // Bundles are counted in whole numbers like nos, but
                                                    // with their own layout.
                                                    weightLayout.setVisibility(View.GONE);
                                                    totalWeightText.setText("0 "+unitType);
                                                    weightText.setText("0");
                                                    amountText.setText("0.00"+"/"+unitType);
                                                    bundleLayout.setVisibility(View.VISIBLE);
                                                    countLayout.setVisibility(View.GONE);
                                                    otherLayout.setVisibility(View.GONE);
                                                }
                                                else{
                                                    // The fallback for any other unit, ltr included,
                                                    // which steps by 0.5 in the plus and minus handlers.
                                                    weightLayout.setVisibility(View.GONE);
                                                    totalWeightText.setText("0 "+unitType);
                                                    weightText.setText("0");
                                                    amountText.setText("0.00"+"/"+unitType);
                                                    bundleLayout.setVisibility(View.GONE);
                                                    countLayout.setVisibility(View.GONE);
                                                    otherLayout.setVisibility(View.VISIBLE);
                                                }

                                                // Choosing kg sets a step of 1.0 for plus and minus,
                                                // and highlights this button while resetting the
                                                // other one to white.
                                                kgButton.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        unit = "kg";
                                                        unitSelected = true;
                                                        kgButton.setBackgroundColor(Color.parseColor("#f9f7f7"));
                                                        gmButton.setBackgroundColor(Color.WHITE);
                                                    }
                                                });

                                                // Choosing gm sets a step of 0.05 for plus and
                                                // minus, with the highlight moved to this button.
                                                gmButton.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        unit = "gm";
                                                        unitSelected = true;
                                                        gmButton.setBackgroundColor(Color.parseColor("#f9f7f7"));
                                                        kgButton.setBackgroundColor(Color.WHITE);
                                                    }
                                                });

                                                // Mirrors the typed amount into amountText after
                                                // each change; for example, "25" with unit kg shows
                                                // "25.00/kg".
                                                weightAmountText.addTextChangedListener(new TextWatcher() {
                                                    @Override
                                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                                    }

                                                    @Override
                                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                    }

                                                    @Override
                                                    public void afterTextChanged(Editable s) {
                                                        String editTextValue = s.toString();

                                                        // An emptied field shows as "0.00/" followed by the
                                                        // unit, instead of a bare ".00".
                                                        if (editTextValue.equals("")){
                                                            editTextValue = "0";
                                                        }
                                                        amountText.setText(editTextValue+".00"+"/"+unitType);
                                                    }
                                                });

                                                addLayout.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // && binds tighter than ||, so this reads as (no
                                                        // unit chosen and kg) or (no unit chosen and gm).
                                                        // Tapping the add area only warns; adding itself is
                                                        // handled by addText below.
                                                        if (unitSelected == false && unitType.equals("kg") || unitSelected == false && unitType.equals("gm")){
                                                            toast = Toast.makeText(ApplicationClass.appContext, "Please select kg or gm", Toast.LENGTH_LONG);
                                                            toast.show();
                                                        }
                                                    }
                                                });

                                                // Raises the quantity in weightText and
                                                // totalWeightText by one step of the current unit.
                                                plusButton.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        currentValue = weightText.getText().toString();

                                                        // For kg and gm products, nothing changes until a
                                                        // unit button has been tapped.
                                                        if (unitSelected == false && unitType.equals("kg") || unitSelected == false && unitType.equals("gm")){
                                                            toast = Toast.makeText(ApplicationClass.appContext, "Please select kg or gm", Toast.LENGTH_LONG);
                                                            toast.show();
                                                        }else {
                                                            // For kg and gm products, the step depends on the
                                                            // chosen unit, not on unitType: kg adds 1.0 and gm
                                                            // adds 0.05. Starting from "0.0" with gm gives 0.05,
                                                            // then 0.1. roundTo trims float error, for example
                                                            // 0.1 + 0.05 = 0.15000000000000002 becomes 0.15.
                                                            if (unitType.equals("kg")) {
                                                                if (unit.equals("kg")) {
                                                                    double current = Double.parseDouble(currentValue);
                                                                    double step = Double.parseDouble("1.0");
                                                                    Double result = roundTo(current + step, 2);
                                                                    weightText.setText("" + result);
                                                                    totalWeightText.setText(result+" "+ unitType);
                                                                }
                                                                if (unit.equals("gm")) {
                                                                    double current = Double.parseDouble(currentValue);
                                                                    double step = Double.parseDouble("0.05");
                                                                    Double result = roundTo(current + step, 2);
                                                                    weightText.setText("" + result);
                                                                    totalWeightText.setText(result+" "+ unitType);
                                                                }
                                                            }
                                                            // Same steps as for kg products; the unit type only
                                                            // changes the label shown after the number.
                                                            if (unitType.equals("gm")) {
                                                                if (unit.equals("kg")) {
                                                                    double current = Double.parseDouble(currentValue);
                                                                    double step = Double.parseDouble("1.0");
                                                                    Double result = roundTo(current + step, 2);
                                                                    weightText.setText("" + result);
                                                                    totalWeightText.setText(result+" "+ unitType);
                                                                }
                                                                if (unit.equals("gm")) {
                                                                    double current = Double.parseDouble(currentValue);
                                                                    double step = Double.parseDouble("0.05");
                                                                    Double result = roundTo(current + step, 2);
                                                                    weightText.setText("" + result);
                                                                    totalWeightText.setText(result+" "+ unitType);
                                                                }
                                                            }

                                                            // Whole-number units add 1; for example, "0" becomes
                                                            // 1 and then 2.
                                                            if (unitType.equals("nos")) {
                                                                int current = Integer.parseInt(currentValue);
                                                                int step = 1;
                                                                int result = current + step;
                                                                weightText.setText("" + result);
                                                                totalWeightText.setText(result+" "+ unitType);
                                                            }
                                                            if (unitType.equals("bundle")) {
                                                                int current = Integer.parseInt(currentValue);
                                                                int step = 1;
                                                                int result = current + step;
                                                                weightText.setText("" + result);
                                                                totalWeightText.setText(result+" "+ unitType);
                                                            }
                                                            // Litres step by 0.5, so "0" becomes 0.5. Any unit
                                                            // type matched by none of these branches leaves the
                                                            // quantity unchanged.
                                                            if (unitType.equals("ltr")) {
                                                                double current = Double.parseDouble(currentValue);
                                                                double step = Double.parseDouble("0.5");
                                                                Double result = roundTo(current + step, 2);
                                                                weightText.setText("" + result);
                                                                totalWeightText.setText(result+" "+ unitType);
                                                            }
                                                        }

                                                    }
                                                });
                                                // Mirrors the plus handler with the same steps, but
                                                // writes a result only when it is zero or more. For
                                                // example, "0.0" minus the kg step gives -1.0, which
                                                // is dropped, while "0.05" minus the gm step gives
                                                // 0.0, which is kept.
                                                minusButton.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        currentValue = weightText.getText().toString();

                                                        if (unitSelected == false && unitType.equals("kg") || unitSelected == false && unitType.equals("gm")){
                                                            toast = Toast.makeText(ApplicationClass.appContext, "Please select kg or gm", Toast.LENGTH_LONG);
                                                            toast.show();
                                                        }else {

                                                            if (unitType.equals("kg")) {
                                                                if (unit.equals("kg")) {
                                                                    // Subtracts and then rounds to two places, so
                                                                    // repeated 0.05 steps land exactly back on 0.0
                                                                    // instead of a tiny negative value that would be
                                                                    // dropped.
                                                                    Double result = roundTo(Double.parseDouble(currentValue) - Double.parseDouble("1.0"), 2);
                                                                    if (result >= 0) {
                                                                        weightText.setText("" + result);
                                                                        totalWeightText.setText(result+" "+ unitType);
                                                                    }
                                                                }
                                                                if (unit.equals("gm")) {
                                                                    Double result = roundTo(Double.parseDouble(currentValue) - Double.parseDouble("0.05"), 2);
                                                                    if (result >= 0) {
                                                                        weightText.setText("" + result);
                                                                        totalWeightText.setText(result+" "+ unitType);
                                                                    }
                                                                }
                                                            }
                                                            if (unitType.equals("gm")) {
                                                                if (unit.equals("kg")) {
                                                                    Double result = roundTo(Double.parseDouble(currentValue) - Double.parseDouble("1.0"), 2);
                                                                    if (result >= 0) {
                                                                        weightText.setText("" + result);
                                                                        totalWeightText.setText(result+" "+ unitType);
                                                                    }
                                                                }
                                                                if (unit.equals("gm")) {
                                                                    Double result = roundTo(Double.parseDouble(currentValue) - Double.parseDouble("0.05"), 2);
                                                                    if (result >= 0) {
                                                                        weightText.setText("" + result);
                                                                        totalWeightText.setText(result+" "+ unitType);
                                                                    }
                                                                }
                                                            }

                                                            if (unitType.equals("nos")) {
                                                                // Whole-number units stop at 0; "0" minus 1 gives
                                                                // -1, which is not written.
                                                                int result = Integer.parseInt(currentValue) - 1;
                                                                if (result >= 0) {
                                                                    weightText.setText("" + result);
                                                                    totalWeightText.setText(result+" "+ unitType);
                                                                }
                                                            }
                                                            if (unitType.equals("bundle")) {
                                                                int result = Integer.parseInt(currentValue) - 1;
                                                                if (result >= 0) {
                                                                    weightText.setText("" + result);
                                                                    totalWeightText.setText(result+" "+ unitType);
                                                                }
                                                            }
                                                            if (unitType.equals("ltr")) {
                                                                // Litres step down by 0.5 and stop at 0.0.
                                                                Double result = roundTo(Double.parseDouble(currentValue) - Double.parseDouble("0.5"), 2);
                                                                if (result >= 0) {
                                                                    weightText.setText("" + result);
                                                                    totalWeightText.setText(result+" "+ unitType);
                                                                }
                                                            }
                                                        }

                                                    }
                                                });

                                                // addProduct validates the entry and posts it,
                                                // passing unitType as the weight. isBusy and
                                                // unitSelected are cleared at once, whether or not
                                                // validation passes. The dialog stays open after a
                                                // failed check or while the request runs, and only a
                                                // success reply dismisses it.
                                                addText.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                        addProduct(productCode,productName,unitType);
                                                        isBusy = false;
                                                        unitSelected = false;
                                                    }
                                                });

                                                // Closes the add flow without adding anything.
                                                cancelText.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                        //broadcast the position so open dialogs get closed
                                                        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
                                                        // Every holder that is attached has refreshReceiver
                                                        // registered, so this single broadcast makes each of
                                                        // them dismiss its dialogs, cancel its toast and
                                                        // clear isBusy, this holder included.
                                                        Intent resultIntent = new Intent("TAG_REFRESHEDSUB");
                                                        resultIntent.putExtra("POSITION", position);
                                                        manager.sendBroadcast(resultIntent);

                                                        // Dismissed directly as well, because
                                                        // LocalBroadcastManager delivers sendBroadcast
                                                        // asynchronously on the main looper.
                                                        addDialog.dismiss();
                                                        isBusy = false;
                                                        unitSelected = false;

                                                    }
                                                });

                                            }

                                        }
                                    }, new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {

                                    // Every error clears isBusy here. Only TimeoutError and NoConnectionError errors are reported.
                                    progressBar.setVisibility(View.GONE);
                                    // Clearing the flag lets the seller tap again to retry after
                                    // any error.
                                    isBusy = false;
                                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                                        // The toast is shown and then cancelled by a Handler 8000
                                        // ms later. Volley delivers errors on the main thread, so
                                        // the Handler uses the main looper.
                                        final Toast toast = Toast.makeText(ApplicationClass.appContext,
                                                "Network Timeout Error, Please try again.", Toast.LENGTH_LONG);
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

                            })
                            {
                                @Override
                                protected Map<String, String> getParams(){
                                    // The same three parameters as the category check; Volley
                                    // reads them when the request is sent.
                                    Map<String, String> user =new HashMap<>();
                                    user.put("code", productCode);
                                    user.put("product", productName);
                                    user.put("sellerid", String.valueOf(sellerId));

                                    return user;
                                }

                            };
                            // 5000 ms initial timeout, with Volley's default retry count and
                            // backoff multiplier.
                            productStatus.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                            // Each request is added to its own newly created queue.
                            Volley.newRequestQueue(context).add(productStatus);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // A failed category check ends the flow with no dialog, so the spinner is
                        // hidden and taps are allowed again.
                        progressBar.setVisibility(View.GONE);
                        isBusy = false;
                        // Only timeout and no-connection errors get a toast; other errors end the
                        // flow silently.
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            final Toast toast = Toast.makeText(ApplicationClass.appContext,
                                    "Network Timeout Error, Please try again.", Toast.LENGTH_LONG);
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

                })
                {
                    @Override
                    protected Map<String, String> getParams(){
                        // Built when the request is sent, from the fields set at the start of this
                        // tap.
                        Map<String, String> user =new HashMap<>();
                        user.put("code", productCode);
                        user.put("product", productName);
                        user.put("sellerid", String.valueOf(sellerId));

                        return user;
                    }

                };
                // Same timeout and retry settings as the status request.
                categoryCheckRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                Volley.newRequestQueue(context).add(categoryCheckRequest);
            }else{
                // A tap during a running flow undoes the spinner that was shown at the top of
                // onClick.
                progressBar.setVisibility(View.GONE);
            }
        }


        /**
         * Registered and unregistered with the row's attach state. It resets this holder whenever
         * any holder's Cancel sends TAG_REFRESHEDSUB.
         */
        BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                intent.getIntExtra("POSITION", 0);

                // Both dialogs exist from the constructor onward, so these calls have targets even
                // if this row never opened a dialog.
                subDialog.dismiss();
                addDialog.dismiss();
                toast.cancel();
                // Cleared here because the plain dismiss above does not fire the sub dialog's
                // cancel listener.
                isBusy = false;

            }
        };

        // rounds the value to the given number of decimal places
        public static double roundTo(double value, int decimals) {
            // Negative decimal counts are rejected, so the factor below is always a whole power of
            // ten.
            if (decimals < 0) throw new IllegalArgumentException();

            // The factor is 10 to the power decimals; with 2, 1.2345 becomes 123.45, Math.round
            // gives 123, and dividing by 100 returns 1.23.
            long factor = (long) Math.pow(10, decimals);
            value = value * factor;
            // Math.round rounds halves upward, so 2.5 becomes 3 and -2.5 becomes -2, and large
            // values saturate at the long range.
            long tmp = Math.round(value);
            return (double) tmp / factor;
        }

        /**
         * Reads the three dialog fields and checks them in order: the amount must be non-empty,
         * the quantity must not be "0.0" or "0", and the amount must parse to an integer above
         * zero. The first failing check shows a toast and nothing is posted. The caller has
         * already cleared isBusy either way.
         */
        public void addProduct(final String code, final String product, final String weight){
            // Kept in a field so that getParams reads the value as it stood at this tap.
            amount=amountText.getText().toString();
            final String quantity = weightText.getText().toString();
            final String weightamount = weightAmountText.getText().toString();

            // An empty amount is rejected first, before Integer.parseInt below could see it.
            if(weightamount.equals("")){
                Toast.makeText(context, "Specify product amount",
                        Toast.LENGTH_LONG).show();
            }else if(quantity.equals("0.0")|| quantity.equals("0")){
                // Both zero forms are checked, "0.0" for decimal units and "0" for whole-number
                // units and the initial ltr value, since the minus handler can bring either back.
                Toast.makeText(context, "Specify product quantity",
                        Toast.LENGTH_LONG).show();
            }else if(Integer.parseInt(weightamount) <= 0){
                // Integer.parseInt needs plain digits; an amount with a decimal point throws
                // NumberFormatException at this check.
                Toast.makeText(context, "Amount should be greater than 1",
                        Toast.LENGTH_LONG).show();
            }else {
                // Posts the entry as described in getParams below.
                StringRequest addProduct = new StringRequest(Request.Method.POST, "https://shop.example/vegetable/insert_sellerproducts.php",
                        new Response.Listener<String>(){

                            @Override
                            public void onResponse(String response) {

                                try {
                                    // The reply must be a JSON object with a "result" string.
                                    // "success" stores the product status "ADD", shows a toast and
                                    // closes the dialog. Any other result shows the raw reply, and
                                    // a reply that is not JSON is only printed, leaving the dialog
                                    // open.
                                    JSONObject jsonObject = new JSONObject(response);
                                    String result=jsonObject.getString("result");

                                    if(result.trim().equals("success")){
                                        AppUtils.setProductStatus(ApplicationClass.appContext, "ADD");
                                        Toast.makeText(context, "Successfully added to my products",
                                                Toast.LENGTH_LONG).show();
                                        addDialog.dismiss();
                                    }else{
                                        Toast.makeText(context, response,
                                                Toast.LENGTH_LONG).show();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Only timeout and no-connection errors are reported; isBusy was already
                        // cleared by the Add handler.
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            Toast.makeText(ApplicationClass.appContext,
                                    "Network Timeout Error, Please try again.", Toast.LENGTH_LONG).show();

                        }

                    }

                })
                {
                    @Override
                    protected Map<String, String> getParams(){
                        // Sends, for example, quantity "2.0", amount "25.00/kg", a fixed orgamount
                        // of "0", category "other", and the unit type as weight.
                        Map<String, String> user =new HashMap<>();

                        user.put("code", code);
                        user.put("product", product);
                        user.put("sellerid", String.valueOf(sellerId));
                        user.put("quantity",quantity);
                        user.put("amount",amount);
                        user.put("orgamount","0");
                        user.put("category", category);
                        user.put("weight", weight);

                        return user;
                    }

                };
                // Same timeout and retry settings as the other requests, with its own new queue.
                addProduct.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                Volley.newRequestQueue(context).add(addProduct);


            }
        }


    }

    @Override
    public long getItemId(int position) {
        // With stable ids enabled, each item's id is its position, so after a filter pass the same
        // id can refer to a different product.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Giving every position its own view type means RecyclerView reuses a holder only for the
        // same position, so a row's holder and its dialog state stay tied to that position.
        return position;
    }

    private class ProductFilter extends Filter {

        /**
         * Filter runs this on a background thread and passes the result to publishResults on the
         * UI thread, so this method only builds a new list and leaves the adapter's state alone.
         */
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            // Matching is a case-insensitive substring test on codes; for example, the prefix "ab"
            // matches a code "XAB1".
            String filterString = prefix.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // Always filters the constructor's full code list, so each pass starts from all codes
            // and not from the previous result.
            final List<String> list = originalNames;

            // An empty prefix matches every code, because every string contains "".
            int count = list.size();
            final ArrayList<String> nsList = new ArrayList<String>(count);

            String filterableString ;

            // Matches are kept in their original order.
            for (int i = 0; i < count; i++) {
                filterableString = list.get(i);
                if (filterableString.toLowerCase().contains(filterString)) {
                    nsList.add(filterableString);
                }
            }

            results.values = nsList;
            results.count = nsList.size();
            return results;
        }

        /**
         * Runs on the UI thread, where it can replace the adapter's list and notify the
         * RecyclerView.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Stores the matches in filteredNames, shows the constructor's products whose code
            // matched, and redraws the list.
            filteredNames = (ArrayList<String>) results.values;
            // Pairs each code with the product at the same index. contains() is used, so a code
            // that appears twice keeps both of its products, in the original order.
            products = new ArrayList<>();
            for (int i = 0; i < originalNames.size(); i++)
                if (filteredNames.contains(originalNames.get(i))) products.add(sourceProducts.get(i));
            // Every row is redrawn, since positions, and with them ids and view types, may now
            // refer to different products.
            notifyDataSetChanged();
        }

    }

}
