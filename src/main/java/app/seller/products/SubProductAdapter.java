/*
 * Shows a grid of products, each row a name and an image, and takes the seller from a tap on a row
 * to adding that product, or one of its sub-products, on the server. A tap runs a chain of Volley
 * POST requests from the view holder. The first is a category check. A JSON reply fills a
 * sub-product dialog backed by CartAdapter, and the reply "false" leads to a status check. The
 * status check either reports that the product is already present or opens an add dialog with
 * unit-based steppers and an amount field, and Add posts the insert through addToCart. Per-holder
 * flags stop overlapping taps, a local broadcast lets Cancel close the dialogs of every attached
 * holder, and the filter narrows rows by matching product codes.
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
import com.zenteren.seller.sellerapp.R;
import com.zenteren.seller.sellerapp.Product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter holds the row data and the filter. All click, network and dialog handling lives in
 * the inner holder, which reaches back into this adapter's products list to find the tapped
 * product.
 */
public class SubProductAdapter extends RecyclerView.Adapter<SubProductAdapter.SubProductViewHolder> implements Filterable {

    /**
     * Each adapter keeps its own lists. Its SubProductViewHolder reads this adapter's products,
     * so a click resolves against the list set by this adapter's constructor or setProducts call.
     */
    private List<String> names = new ArrayList<>();
    private List<String> codes = new ArrayList<>();
    private List<String> images = new ArrayList<>();
    private List<String> prices = new ArrayList<>();
    /**
     * Rows bind from this list and clicks read from it. It starts as the constructor's list.
     * setProducts and publishResults each replace it with a new list, so a caller still holding
     * the original list does not see later replacements.
     */
    private List<Product> products;

    /**
     * sourceList and sourceProducts keep the constructor's codes and products for the filter, and
     * publishResults pairs them by index. For a matching code at index 3 it takes the product at
     * index 3, so the two lists must have the same length and the same order.
     */
    private List<String> sourceList = null;
    /**
     * Holds the codes from the last published filter result. It is null until the filter has
     * published once.
     */
    private List<String> filteredList = null;
    private List<Product> sourceProducts = null;
    /**
     * One filter instance is created with the adapter and returned by every getFilter call.
     */
    private SubProductFilter filter = new SubProductFilter();

    /**
     * Set to the position most recently bound in onBindViewHolder. It follows binding order, not
     * which row was tapped.
     */
    public int position;
    /**
     * Glide uses this context in onBindViewHolder. Each holder keeps its own context, taken from
     * its row view.
     */
    Context context;

    /**
     * The four string lists are stored as given. codes and products also become the filter's
     * source, and rows are drawn from products alone.
     */
    public SubProductAdapter(List<String> names, List<String> codes, List<String> images, List<String> prices, Context context, List<Product> products) {
        this.names = names;
        this.codes = codes;
        this.images = images;
        this.prices = prices;
        this.context = context;
        this.products = products;
        this.sourceList = codes;
        this.sourceProducts = products;
        // Declares ids as stable. Because getItemId returns the position, a row's id is its index,
        // so after setProducts or filtering the same id can stand for a different product.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every position gets its own view type, and RecyclerView reuses a holder only for its own
     * type. A holder, with its receiver and dialog state, therefore stays with one position, and
     * onCreateViewHolder receives this value as its second argument.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * One holder exists per row. It owns the state of a tap in progress: the fetched sub-products,
     * both dialogs, the chosen unit and the re-entry flag. It runs every request and dialog for
     * its row.
     */
    public  class SubProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView thumbnail;
        TextView nameText;
        View itemView;

        public SubProductViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // This assigns the holder's own context field, which shadows the adapter's. All of
            // this holder's dialogs, Glide loads and request queues use it.
            context = itemView.getContext();
            // The same list is reused. Each sub-product reply clears and refills it, and the
            // CartAdapter built from it is given this list itself.
            subProducts = new ArrayList<>();

            thumbnail = itemView.findViewById(R.id.imagepic);
            nameText = itemView.findViewById(R.id.textname);

            // These placeholder dialogs, and the toast below, keep subDialog, addDialog and toast
            // non-null. refreshReceiver can then dismiss and cancel them even before any tap has
            // opened a real dialog or shown a toast.
            subDialog = new Dialog(context);
            addDialog = new Dialog(context);

            toast = new Toast(ApplicationClass.appContext);


            // Each holder registers its own receiver while its row is attached, so one
            // TAG_REFRESHEDSUB broadcast reaches every holder shown; it is released on detach.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver, new IntentFilter(
                            "TAG_REFRESHEDSUB"));
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(refreshReceiver);
                }
            });
            // The spinner is shown when a tap starts. It is hidden when a dialog opens, when the
            // status reply reports the product as present, when a request fails, or when a tap is
            // refused by the guard.
            progressBar = itemView.findViewById(R.id.progressBar1);

            // The whole row is the click target, and onClick below starts the request chain.
            this.itemView.setOnClickListener(this);

        }

        /**
         * productCode and productName come from the tapped product and feed both check requests.
         * category is set to "fruit" on every tap and is sent with the insert.
         */
        String productCode, productName, category;
        private Context context;

        List<Product> subProducts;

        GridLayoutManager gridManager;

        ProgressBar progressBar;

        RecyclerView subRecycler;
        /**
         * Holds the grid adapter built from subProducts after a sub-product reply. A new one
         * replaces it on each such reply.
         */
        CartAdapter subAdapter;

        Dialog subDialog, addDialog;

        Toast toast;

        ImageView productImage;
        TextView productNameView;
        /**
         * These views are looked up from each new add dialog, so they always refer to the dialog
         * opened most recently.
         */
        TextView weightInput, quantityText, priceText, totalText, addText, cancelText;
        Button kgButton, gmButton, minusButton, plusButton;

        LinearLayout selectionLayout, weightLayout;
        RelativeLayout nosLayout, bundleLayout, ltrLayout;

        /**
         * unit is the part of the tapped product's price after the slash, and it picks the layout
         * and stepping rules of the add dialog. selectedUnit is set only by the kg and gm buttons,
         * and it picks the step size when unit is a weight.
         */
        public String unit = "";
        String selectedUnit = "";

        /**
         * quantity is reread from quantityText on each plus or minus press. amount is read from
         * priceText in addToCart and sent as the amount field.
         */
        String quantity;
        public String amount;

        /**
         * sellerId is refreshed on each tap. adapterPosition is the tapped row, and it goes into
         * the Cancel broadcast as POSITION.
         */
        int sellerId, adapterPosition;

        Boolean isAdding = false;
        /**
         * unitSelected gates the kg and gm steppers. Only Add and Cancel reset it, so the refresh
         * receiver leaves it as it was.
         */
        Boolean unitSelected = false;

        /**
         * Starts the request chain for the tapped row, unless one is already running in this
         * holder.
         */
        @Override
        public void onClick(View v) {

            // Read at tap time. It indexes the adapter's current products list, which after
            // filtering or setProducts is that new list rather than the constructor's.
            adapterPosition = getAdapterPosition();
            // Reset on every tap. addToCart sends this value as the category of the insert.
            category = "fruit";

            // The spinner is shown before the guard. A tap made while a request is in flight
            // therefore reaches the else branch at the end, which hides the spinner again,
            // including the one for the request still running.
            progressBar.setVisibility(View.VISIBLE);
            // This local shadows the adapter's products list. Its product is the one captured by the
            // add-dialog code below for the name, image and price.
            Product products = SubProductAdapter.this.products.get(adapterPosition);
            productCode = products.getCode();
            productName = products.getName();
            // Read through AppUtils on every tap and sent, as a decimal string, with all three
            // requests.
            sellerId = AppUtils.getSellerId(ApplicationClass.appContext);

            // isAdding is the re-entry guard for one holder. It stays true until the sub-dialog is
            // cancelled, "already added" or a request error arrives, Add or Cancel is pressed, or
            // the refresh broadcast is received.
            if (isAdding == false){
                // Set before the request is queued, so a second tap during the request falls to
                // the else branch.
                isAdding = true;

                // First request: posts the code, name and seller id. A reply other than "false" is
                // read as a JSON array of sub-products, and "false" leads to the status request
                // further down.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://seller-api.example/vegetable/category_check.php",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // Any answer other than "false" is the list of sub-products of this category
                                if (!response.trim().equals("false")) {

                                    // Cleared first, so a repeated tap replaces the earlier
                                    // sub-products instead of appending to them.
                                    subProducts.clear();

                                    // The grid has four columns when the isTablet boolean resource
                                    // is true and three otherwise.
                                    if (context.getResources().getBoolean(R.bool.isTablet)){
                                        gridManager = new GridLayoutManager(context, 4);
                                    } else {
                                        gridManager = new GridLayoutManager(context, 3);
                                    }

                                    // A new dialog is built for each reply, replacing the
                                    // placeholder or the earlier dialog. refreshReceiver dismisses
                                    // whichever dialog this field holds at that moment.
                                    subDialog = new Dialog(context);
                                    subDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    subDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    subDialog.setContentView(R.layout.fragment_subproduct);
                                    // A touch outside cancels the dialog, which runs the cancel
                                    // listener below.
                                    subDialog.setCanceledOnTouchOutside(true);
                                    subDialog.show();

                                    // The spinner is hidden only once the dialog is showing.
                                    progressBar.setVisibility(View.GONE);

                                    // Cancelling, by a touch outside or by the back key, closes
                                    // the dialog and allows the next tap. While this dialog stays
                                    // open, isAdding stays true.
                                    subDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            subDialog.dismiss();
                                            isAdding = false;
                                        }
                                    });


                                    // The grid lives in the dialog's layout, so it can be found
                                    // only after setContentView.
                                    subRecycler = subDialog.findViewById(R.id.recyclersub);
                                    subRecycler.setHasFixedSize(true);
                                    subRecycler.setItemViewCacheSize(20);
                                    subRecycler.setDrawingCacheEnabled(true);
                                    subRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

                                    try {
                                        // Each element needs the keys sub_code, sub_name,
                                        // images_path and price. A missing key or a reply that is
                                        // not an array throws JSONException and skips the adapter
                                        // setup, so the dialog stays shown without a grid adapter.
                                        JSONArray jsonArrays = new JSONArray(response);
                                        for (int x = 0; x < jsonArrays.length(); x++) {
                                            Product product = new Product();

                                            JSONObject jsonObjects = jsonArrays.getJSONObject(x);
                                            String subCode = jsonObjects.getString("sub_code");
                                            String subName = jsonObjects.getString("sub_name");

                                            String image = jsonObjects.getString("images_path");
                                            String price = jsonObjects.getString("price");

                                            product.setCode(subCode);
                                            product.setName(subName);
                                            product.setImage(image);
                                            product.setPrice(price);
                                            subProducts.add(product);
                                        }
                                        // CartAdapter receives this holder's subProducts list and
                                        // the fixed category.
                                        subAdapter = new CartAdapter(context, subProducts, category);
                                        subRecycler.setAdapter(subAdapter);
                                        subRecycler.setLayoutManager(gridManager);
                                        subAdapter.notifyDataSetChanged();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // This is a separate check rather than an else, but it is the
                                // exact opposite of the first one, so exactly one branch runs for
                                // each reply.
                                if (response.trim().equals("false")) {

                                    // Second request, with the same three parameters and the same
                                    // retry policy as the first. Only the replies "already added"
                                    // and "not added" are handled. Any other text leaves the
                                    // spinner showing and isAdding set.
                                    StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://seller-api.example/vegetable/product_status.php",
                                            new Response.Listener<String>() {
                                                @Override
                                                public void onResponse(final String response) {

                                                    // On this answer the spinner is hidden, the toast is
                                                    // shown and isAdding is cleared.
                                                    if (response.trim().equals("already added")) {
                                                        progressBar.setVisibility(View.GONE);
                                                        toast = Toast.makeText(ApplicationClass.appContext,
                                                                productName + " is already added to cart", Toast.LENGTH_LONG);
                                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                                        toast.show();
                                                        isAdding = false;
                                                    }

                                                    // Builds the add dialog. Touching outside does not
                                                    // close it, so it closes through Cancel, a success
                                                    // reply to Add, or the refresh broadcast.
                                                    if (response.trim().equals("not added")) {

                                                        addDialog = new Dialog(context);
                                                        addDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                        addDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                        addDialog.setContentView(R.layout.addproduct_dialog);
                                                        addDialog.setCanceledOnTouchOutside(false);
                                                        addDialog.show();
                                                        progressBar.setVisibility(View.GONE);


                                                        // Every control is looked up in this new addDialog,
                                                        // so each field points at the latest dialog's views.
                                                        productImage = addDialog.findViewById(R.id.veg_images);
                                                        productNameView = addDialog.findViewById(R.id.veg_name);
                                                        minusButton = addDialog.findViewById(R.id.button_minus);
                                                        plusButton = addDialog.findViewById(R.id.button_plus);
                                                        quantityText = addDialog.findViewById(R.id.text_weight);
                                                        weightInput = addDialog.findViewById(R.id.txt_weightamt);
                                                        totalText = addDialog.findViewById(R.id.total_weight);
                                                        priceText = addDialog.findViewById(R.id.text_amount);
                                                        kgButton = addDialog.findViewById(R.id.btnKg);
                                                        gmButton = addDialog.findViewById(R.id.btnGm);
                                                        weightLayout = addDialog.findViewById(R.id.linearLayout3);
                                                        selectionLayout = addDialog.findViewById(R.id.linearLayout2);
                                                        nosLayout = addDialog.findViewById(R.id.relative4);
                                                        bundleLayout = addDialog.findViewById(R.id.relative5);
                                                        ltrLayout = addDialog.findViewById(R.id.relative6);
                                                        addText = addDialog.findViewById(R.id.text_add);
                                                        cancelText = addDialog.findViewById(R.id.text_cancel);


                                                        // Runs on each edit. Text that starts with "0" is
                                                        // replaced by an empty string, so typing "0" leaves
                                                        // the field empty while "10" stays. Setting the
                                                        // empty text runs the watchers again, and that pass
                                                        // changes nothing here.
                                                        weightInput.addTextChangedListener(new TextWatcher() {
                                                            @Override
                                                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                                String startString = s.toString();

                                                                if (startString.startsWith("0") || startString.startsWith("\\s")) {
                                                                    weightInput.setText("");
                                                                }
                                                            }

                                                            @Override
                                                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                            }

                                                            @Override
                                                            public void afterTextChanged(Editable s) {

                                                            }
                                                        });

                                                        // This uses the captured local product, so it
                                                        // matches the row that was clicked even if the
                                                        // adapter's list changes later.
                                                        productNameView.setText(products.getName());
                                                        // The captured product also supplies the dialog
                                                        // image, which Glide loads as a bitmap.
                                                        String imageUrl = products.getImage();
                                                        Glide.with(context)
                                                                .asBitmap().load(imageUrl)
                                                                .into(productImage);


                                                        // The price must have the form value/unit, so
                                                        // "40/kg" gives unit "kg". A price with no slash has
                                                        // no element 1, and this line throws
                                                        // ArrayIndexOutOfBoundsException.
                                                        String[] units = products.getPrice().split("/");
                                                        unit = units[1];

                                                        // kg and gm show the weight layout with decimal
                                                        // quantities, and nos and bundle show integer
                                                        // quantities. Any other unit falls through to the
                                                        // last branch, which shows ltrLayout with an
                                                        // integer-looking "0".
                                                        if (unit.equals("kg")) {
                                                            weightLayout.setVisibility(View.VISIBLE);
                                                            totalText.setText("0.0 " + unit);
                                                            quantityText.setText("0.0");
                                                            priceText.setText("0.00" + "/" + unit);
                                                            nosLayout.setVisibility(View.GONE);
                                                            bundleLayout.setVisibility(View.GONE);
                                                            ltrLayout.setVisibility(View.GONE);
                                                        }

                                                        else if (unit.equals("gm")) {
                                                            weightLayout.setVisibility(View.VISIBLE);
                                                            totalText.setText("0.0 " + unit);
                                                            quantityText.setText("0.0");
                                                            priceText.setText("0.00" + "/" + unit);
                                                            nosLayout.setVisibility(View.GONE);
                                                            bundleLayout.setVisibility(View.GONE);
                                                            ltrLayout.setVisibility(View.GONE);
                                                        }

                                                        else if (unit.equals("nos"))
                                                        {
                                                            weightLayout.setVisibility(View.GONE);
                                                            // Integer units start at "0" because the steppers
                                                            // parse them with Integer.parseInt, which would
                                                            // reject "0.0".
                                                            totalText.setText("0" + " " +unit);
                                                            quantityText.setText("0");
                                                            priceText.setText("0.00" + "/" + unit);
                                                            nosLayout.setVisibility(View.VISIBLE);
                                                            bundleLayout.setVisibility(View.GONE);
                                                            ltrLayout.setVisibility(View.GONE);
                                                        } else if (unit.equals("bundle")) {
                                                            weightLayout.setVisibility(View.GONE);
                                                            totalText.setText("0" + " " + unit);
                                                            quantityText.setText("0");
                                                            priceText.setText("0.00" + "/" + unit);
                                                            bundleLayout.setVisibility(View.VISIBLE);
                                                            nosLayout.setVisibility(View.GONE);
                                                            ltrLayout.setVisibility(View.GONE);
                                                        } else {
                                                            weightLayout.setVisibility(View.GONE);
                                                            totalText.setText("0" + " " + unit);
                                                            quantityText.setText("0");
                                                            priceText.setText("0.00" + "/" + unit);
                                                            bundleLayout.setVisibility(View.GONE);
                                                            nosLayout.setVisibility(View.GONE);
                                                            ltrLayout.setVisibility(View.VISIBLE);
                                                        }


                                                        // These two buttons set selectedUnit and
                                                        // unitSelected and shade the chosen button. They
                                                        // affect stepping only when unit is kg or gm.
                                                        kgButton.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {

                                                                selectedUnit = "kg";
                                                                unitSelected = true;
                                                                kgButton.setBackgroundColor(0xFFF9F7F7);
                                                                gmButton.setBackgroundColor(0xFFFFFFFF);
                                                            }
                                                        });

                                                        gmButton.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {

                                                                selectedUnit = "gm";
                                                                unitSelected = true;
                                                                gmButton.setBackgroundColor(0xFFF9F7F7);
                                                                kgButton.setBackgroundColor(0xFFFFFFFF);
                                                            }
                                                        });


                                                        // A second watcher on the same field copies the
                                                        // typed amount into priceText. "25" gives "25.00/kg"
                                                        // for unit kg, and an empty field gives "0.00/kg".
                                                        // addToCart later sends this text as the amount.
                                                        weightInput.addTextChangedListener(new TextWatcher() {
                                                            @Override
                                                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                            }

                                                            @Override
                                                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                                                            }

                                                            @Override
                                                            public void afterTextChanged(Editable s) {
                                                                String stringwt = s.toString();

                                                                if (stringwt.equals(""))
                                                                {
                                                                    stringwt = "0";
                                                                }
                                                                priceText.setText(stringwt + ".00/" + unit);
                                                            }
                                                        });

                                                        // Tapping the weight area before kg or gm is chosen
                                                        // only shows a prompt. It changes no value.
                                                        selectionLayout.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                // && binds tighter than ||, so this reads: no unit
                                                                // chosen and unit is kg, or no unit chosen and unit
                                                                // is gm.
                                                                if (!unitSelected && unit.equals("kg") || !unitSelected && unit.equals("gm"))
                                                                {
                                                                    toast = Toast.makeText(ApplicationClass.appContext, "Please select kg or gm", Toast.LENGTH_LONG);
                                                                    toast.show();
                                                                }
                                                            }
                                                        });

                                                        // Adds one step to the shown quantity. With unit kg
                                                        // or gm, choosing kg adds 1.0 and choosing gm adds
                                                        // 0.05. nos and bundle add 1, and ltr adds 0.5.
                                                        // Units outside these five leave the quantity
                                                        // unchanged. Decimal sums are rounded to two places:
                                                        // 0.1 + 0.05 is 0.15000000000000002 in double
                                                        // arithmetic, and roundTo turns it into 0.15.
                                                        plusButton.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                quantity = quantityText.getText().toString();
                                                                if (!unitSelected && unit.equals("kg") ||
                                                                        !unitSelected && unit.equals("gm"))
                                                                {
                                                                    toast = Toast.makeText(ApplicationClass.appContext, "Please select kg or gm", Toast.LENGTH_LONG);
                                                                    toast.show();

                                                                }
                                                                else {

                                                                    // The kg and gm units use the same steps.
                                                                    // selectedUnit, not unit, decides between 1.0 and
                                                                    // 0.05.
                                                                    if (unit.equals("kg")) {
                                                                        if (selectedUnit.equals("kg")) {

                                                                            // For weight units quantityText holds a decimal
                                                                            // string, starting at "0.0", so parseDouble accepts
                                                                            // it.
                                                                            double doublequantity = Double.parseDouble(quantity);
                                                                            String weight = "1.0";
                                                                            double addvalue = Double.parseDouble(weight);

                                                                            addvalue = doublequantity + addvalue;
                                                                            Double roundoffint = roundTo(addvalue, 2);
                                                                            quantityText.setText("" + roundoffint);
                                                                            totalText.setText(roundoffint + " " + unit);
                                                                        }

                                                                        if (selectedUnit.equals("gm")) {
                                                                            double doublequantity = Double.parseDouble(quantity);
                                                                            String weight = "0.05";
                                                                            double addvalue = Double.parseDouble(weight);
                                                                            addvalue = doublequantity + addvalue;
                                                                            Double roundoffint = roundTo(addvalue, 2);

                                                                            quantityText.setText("" + roundoffint);
                                                                            totalText.setText(roundoffint + " " + unit);
                                                                        }

                                                                    }
                                                                    if (unit.equals("gm")) {
                                                                        if (selectedUnit.equals("kg")) {
                                                                            double doublequantity = Double.parseDouble(quantity);
                                                                            String weight = "1.0";
                                                                            double addvalue = Double.parseDouble(weight);
                                                                            addvalue = doublequantity + addvalue;
                                                                            Double roundoffint = roundTo(addvalue, 2);

                                                                            quantityText.setText("" + roundoffint);
                                                                            totalText.setText(roundoffint + " " + unit);
                                                                        }

                                                                        if (selectedUnit.equals("gm")) {
                                                                            double doublequantity = Double.parseDouble(quantity);
                                                                            String weight = "0.05";
                                                                            double addvalue = Double.parseDouble(weight);
                                                                            addvalue = doublequantity + addvalue;
                                                                            Double roundoffint = roundTo(addvalue, 2);
                                                                            quantityText.setText("" + roundoffint);
                                                                            totalText.setText(roundoffint + " " + unit);
                                                                        }

                                                                    }
                                                                    if (unit.equals("nos")) {

                                                                        // For nos and bundle, quantityText holds an integer
                                                                        // string from "0" upward, so Integer.parseInt
                                                                        // accepts it.
                                                                        int quantityPlus = Integer.parseInt(quantity) + 1;
                                                                        quantityText.setText("" + quantityPlus);
                                                                        totalText.setText(quantityPlus + " " + unit);
                                                                    }
                                                                    if (unit.equals("bundle")) {

                                                                        int quantityPlus = Integer.parseInt(quantity) + 1;
                                                                        quantityText.setText("" + quantityPlus);
                                                                        totalText.setText(quantityPlus + " " + unit);
                                                                    }
                                                                    // Litres step by 0.5, so 0.0 becomes 0.5 and then
                                                                    // 1.0.
                                                                    if (unit.equals("ltr")) {

                                                                        double doublequantity = Double.parseDouble(quantity);
                                                                        String weight = "0.5";
                                                                        double addvalue = Double.parseDouble(weight);
                                                                        addvalue = doublequantity + addvalue;
                                                                        Double roundoffint = roundTo(addvalue, 2);
                                                                        quantityText.setText("" + roundoffint);
                                                                        totalText.setText(roundoffint + " " + unit);
                                                                    }

                                                                }
                                                            }
                                                        });

                                                        // Subtracts the same steps that plus adds, but a
                                                        // result below zero is dropped and the shown value
                                                        // stays. With 0.5 shown and kg chosen, 0.5 - 1.0 is
                                                        // -0.5 and nothing changes. With gm chosen, 0.05 -
                                                        // 0.05 gives 0.0, which is shown.
                                                        minusButton.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                quantity = quantityText.getText().toString();
                                                                if (!unitSelected && unit.equals("kg") ||
                                                                        !unitSelected && unit.equals("gm"))
                                                                {
                                                                    toast = Toast.makeText(ApplicationClass.appContext, "Please select kg or gm", Toast.LENGTH_LONG);
                                                                    toast.show();

                                                                }
                                                                else {

                                                                    if (unit.equals("kg")) {
                                                                        if (selectedUnit.equals("kg")) {

                                                                            double doublequantity = Double.parseDouble(quantity);
                                                                            double subtract = Double.parseDouble("1.0");
                                                                            subtract = doublequantity - subtract;
                                                                            Double roundoffint = roundTo(subtract, 2);
                                                                            if (roundoffint < 0) {

                                                                            } else {
                                                                                quantityText.setText("" + roundoffint);
                                                                                totalText.setText(roundoffint + " " + unit);

                                                                            }
                                                                        }

                                                                        if (selectedUnit.equals("gm")) {
                                                                            double doublequantity = Double.parseDouble(quantity);
                                                                            double subtract = Double.parseDouble("0.05");
                                                                            subtract = doublequantity - subtract;
                                                                            Double roundoffint = roundTo(subtract, 2);
                                                                            if (roundoffint < 0) {

                                                                            } else {
                                                                                quantityText.setText("" + roundoffint);
                                                                                totalText.setText(roundoffint + " " + unit);

                                                                            }
                                                                        }

                                                                    }
                                                                    if (unit.equals("gm")) {
                                                                        if (selectedUnit.equals("kg")) {

                                                                            double doublequantity = Double.parseDouble(quantity);
                                                                            String weight = "1.0";
                                                                            double subtract = Double.parseDouble(weight);
                                                                            subtract = doublequantity - subtract;
                                                                            Double roundoffint = roundTo(subtract, 2);

                                                                            if (roundoffint < 0) {

                                                                            } else {
                                                                                quantityText.setText("" + roundoffint);
                                                                                totalText.setText(roundoffint + " " + unit);

                                                                            }
                                                                        }

                                                                        if (selectedUnit.equals("gm")) {
                                                                            double doublequantity = Double.parseDouble(quantity);
                                                                            double subtract = Double.parseDouble("0.05");
                                                                            subtract = doublequantity - subtract;
                                                                            Double roundoffint = roundTo(subtract, 2);
                                                                            if (roundoffint < 0) {

                                                                            } else {
                                                                                quantityText.setText("" + roundoffint);
                                                                                totalText.setText(roundoffint + " " + unit);
                                                                            }
                                                                        }
                                                                    }

                                                                    if (unit.equals("nos")) {

                                                                        int quantity1 = Integer.parseInt(quantity);

                                                                        int quantityMinus = quantity1 - 1;
                                                                        // Integer units stop at zero: at "0", minus computes
                                                                        // -1 and sets nothing.
                                                                        if (quantityMinus < 0) {

                                                                        } else {
                                                                            quantityText.setText("" + quantityMinus);
                                                                            totalText.setText(quantityMinus + " " + unit);
                                                                        }
                                                                    }
                                                                    if (unit.equals("bundle")) {

                                                                        int quantity1 = Integer.parseInt(quantity);

                                                                        int quantityMinus = quantity1 - 1;
                                                                        if (quantityMinus < 0) {

                                                                        } else {
                                                                            quantityText.setText("" + quantityMinus);
                                                                            totalText.setText(quantityMinus + " " + unit);
                                                                        }
                                                                    }
                                                                    if (unit.equals("ltr")) {

                                                                        double doublequantity = Double.parseDouble(quantity);
                                                                        String weight = "0.5";
                                                                        double subtract = Double.parseDouble(weight);
                                                                        subtract = doublequantity - subtract;
                                                                        Double roundoffint = roundTo(subtract, 2);

                                                                        if (roundoffint < 0) {

                                                                        } else {
                                                                            quantityText.setText("" + roundoffint);
                                                                            totalText.setText(roundoffint + " " + unit);
                                                                        }
                                                                    }

                                                                }
                                                            }
                                                        });

                                                        // Add runs validation and the insert through
                                                        // addToCart, then clears both flags whether or not a
                                                        // request was sent. The dialog itself closes only
                                                        // when the insert reply is "success".
                                                        addText.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {


                                                                // The dialog's unit is passed as addToCart's weight
                                                                // argument.
                                                                addToCart(productCode, productName, unit);
                                                                isAdding = false;
                                                                unitSelected = false;
                                                            }
                                                        });

                                                        // Cancel broadcasts the tapped position. The
                                                        // receiver of every attached holder, this one
                                                        // included, then dismisses its dialogs, cancels its
                                                        // toast and clears isAdding.
                                                        cancelText.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {

                                                                // LocalBroadcastManager.sendBroadcast delivers later
                                                                // on the main thread, so the dismiss and the flag
                                                                // resets below run before any receiver does.
                                                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("TAG_REFRESHEDSUB").putExtra("POSITION", adapterPosition));
                                                                addDialog.dismiss();
                                                                isAdding = false;
                                                                unitSelected = false;
                                                            }
                                                        });
                                                    }
                                                }
                                            }, new Response.ErrorListener() {



                                                // Every error hides the spinner and clears isAdding.
                                                // Only these two error types show the toast.
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    progressBar.setVisibility(View.GONE);
                                                    isAdding = false;
                                                    // Other error types, such as server errors, end with
                                                    // no message to the user.
                                                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                                                        final Toast toast = Toast.makeText(ApplicationClass.appContext, "Network Timeout Error, Please try again.", Toast.LENGTH_LONG);
                                                        toast.show();

                                                        // Volley delivers errors on the main thread, so this
                                                        // Handler uses the main looper. The cancel comes
                                                        // 8000 ms later, after a long toast would normally
                                                        // have gone.
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                toast.cancel();
                                                            }
                                                        }, 8000);
                                                    }
                                                }
                                            }

                                    ) {
                                        // These are the form fields of the status POST, read when
                                        // Volley builds the request body.
                                        @Override
                                        protected Map<String, String> getParams() {
                                            Map<String, String> params = new HashMap<>();
                                            params.put("code", productCode);
                                            params.put("product", productName);
                                            params.put("sellerid", String.valueOf(sellerId));
                                            return params;
                                        }
                                    };


                                    // The first attempt times out after 5000 ms, and retries and
                                    // backoff use Volley's defaults. Each request goes to a newly
                                    // created request queue.
                                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                    Volley.newRequestQueue(context).add(stringRequest);
                                }
                            }
                        }, new Response.ErrorListener() {

                    // This handler follows the same rule as the inner one. Every error hides the
                    // spinner and clears isAdding; only these two error types show the toast.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        isAdding = false;
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            final Toast toast = Toast.makeText(ApplicationClass.appContext, "Network Timeout Error, Please try again.", Toast.LENGTH_LONG);
                            toast.show();

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    toast.cancel();
                                }
                            }, 8000);
                        }
                    }
                }) {
                    // Form fields of the category check, the same three values as the status
                    // request.
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("code", productCode);
                        params.put("product", productName);
                        params.put("sellerid", String.valueOf(sellerId));
                        return params;
                    }
                };

                // Adding request to request queue

                stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // The first request uses the same timeout and a fresh queue of its own.
                Volley.newRequestQueue(context).add(stringRequest);
            } else {
                // A tap made while isAdding is set starts nothing, and this line hides the spinner
                // that was shown above.
                progressBar.setVisibility(View.GONE);
            }
        }


        /**
         * Registered only while the row is attached. It closes both of this holder's dialogs,
         * cancels its last toast and allows a new tap. unitSelected keeps its value.
         */
        BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                intent.getIntExtra("POSITION", 0);
                // These are whichever dialogs were opened last, or the constructor's placeholders
                // if none has been opened yet.
                subDialog.dismiss();
                addDialog.dismiss();
                toast.cancel();
                isAdding = false;
            }
        };


        /**
         * Rounds by scaling, rounding to a long and scaling back. In roundTo(0.15000000000000002,
         * 2) the factor is 100, the scaled value is about 15.000000000000002, Math.round gives 15,
         * and the result is 0.15. Math.round sends halves upward, and a negative places value
         * throws IllegalArgumentException.
         */
        public double roundTo(double d, int places) {

            // Check for non-negative argument
            if (places < 0)
                throw new IllegalArgumentException();

            // Every call in this holder passes 2, which gives a factor of 100.
            long factor = (long) Math.pow(10, places);

            // Shift decimal point of d to the right
            d *= factor;

            // Remove fractional part from d
            long tmp = Math.round(d);

            // Shift decimal point back to original location
            // and return as double
            return (double) tmp / factor;
        }
        /**
         * code and product are the tapped product's code and name, and weight receives the
         * dialog's unit string rather than a number. The checks run in order: an empty amount,
         * then a zero quantity, then an amount that is not positive. Each failed check stops with
         * a toast, and only after all three pass is the insert posted.
         */
        public void addToCart(final String code, final String product, final String weight) {

                    // priceText holds the amount in the form built by the watcher, such as
                    // "40.00/kg", and this is the string sent as amount.
                    amount = priceText.getText().toString();
                    final String quantityValue = quantityText.getText().toString();
                    // weightInput holds the typed amount, and the checks below test it.
                    final String unitText = weightInput.getText().toString();

                    if (unitText.equals(""))
                    {
                        Toast.makeText(context, "Specify product amount", Toast.LENGTH_LONG).show();
                    } else {
                        // A zero quantity reads "0.0" for decimal units and "0" for integer units,
                        // the two strings checked here.
                        if (quantityValue.equals("0.0") || quantityValue.equals("0")) {

                            Toast.makeText(context, "Specify product quantity", Toast.LENGTH_LONG).show();
                        } else {

                            // The amount must parse as an int. Text such as "2.5" makes
                            // Integer.parseInt throw NumberFormatException here.
                            if (Integer.parseInt(unitText) <= 0) {
                                Toast.makeText(context, "Amount should be greater than 1", Toast.LENGTH_LONG).show();
                            } else {

                                // Posts eight form fields. No retry policy is set on this request,
                                // so Volley's default timeout applies.
                                StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://seller-api.example/vegetable/insert_sellerproducts.php",
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(final String response) {

                                                // Writes the raw reply to standard output.
                                                System.out.println("RES INSERT:"+response);
                                                JSONObject obj = null;
                                                try {
                                                    // The reply must be a JSON object with a "result"
                                                    // key. Anything else prints the JSONException and
                                                    // shows no toast, so the add dialog stays open.
                                                    obj = new JSONObject(response);
                                                    String result = obj.getString("result");
                                                    if (result.trim().equals("success")) {

                                                        // Only a success reply closes the add dialog and
                                                        // records the ADD action through AppUtils.
                                                        addDialog.dismiss();

                                                        AppUtils.saveProductAction(ApplicationClass.appContext, "ADD");

                                                        Toast.makeText(context, "Successfully added to "+"my products".toLowerCase(), Toast.LENGTH_LONG).show();

                                                    } else {

                                                        // Any other result shows the whole raw reply text in
                                                        // the toast.
                                                        Toast.makeText(context, response, Toast.LENGTH_LONG).show();

                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                // Unlike the check requests' handlers, this one
                                                // changes no flags. Its toast is cancelled after
                                                // 3000 ms, which is shorter than LENGTH_LONG, so the
                                                // toast ends early.
                                                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                                                    final Toast toast = Toast.makeText(ApplicationClass.appContext, "Network Timeout Error, Please try again.", Toast.LENGTH_LONG);
                                                    toast.show();

                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            toast.cancel();
                                                        }
                                                    }, 3000);

                                                }
                                            }
                                        }

                                ) {
                                    @Override
                                    protected Map<String, String> getParams() {
                                        Map<String, String> params = new HashMap<>();

                                        params.put("code", code);
                                        params.put("product", product);
                                        params.put("sellerid", String.valueOf(sellerId));
                                        // quantity is the stepper text captured when Add was
                                        // pressed, such as "1.5". amount is the priceText value,
                                        // such as "40.00/kg".
                                        params.put("quantity", quantityValue);
                                        params.put("amount", amount);
                                        // orgamount is the literal "0". weight carries the unit
                                        // string, such as "kg", and category carries the value set
                                        // on the tap.
                                        params.put("orgamount", "0");
                                        params.put("category", category);
                                        params.put("weight", weight);

                                        return params;
                                    }
                                };

                                // Adding request to request queue
                                Volley.newRequestQueue(context).add(stringRequest);
                            }
                        }

                    }
                }

    }



    @Override
    public void onBindViewHolder(SubProductViewHolder holder, int position) {

        this.position = position;
        // Rows bind from the adapter's list, so the same product list backs binding and clicks.
        final Product product = products.get(position);
        // The row binds only the name and the image, and no price is shown.
        holder.nameText.setText(product.getName());

        String imageUrl = product.getImage();
        // Glide loads the image as a bitmap into the row thumbnail, and the load is tied to the
        // adapter's context.
        Glide.with(context)
                .asBitmap().load(imageUrl)
                .into(holder.thumbnail);

    }

    @Override
    public int getItemCount() {
        // The row count comes from this adapter's list.
        return products.size();
    }



    @Override
    public Filter getFilter() {
        // Every call returns the same filter instance, created with the adapter.
        return filter;
    }

    /**
     * This builds a fresh copy and then swaps it into this adapter's list. Its holders read the
     * copy from then on, and later changes to the argument are not seen.
     */
    public void setProducts(List<Product> products){
        // The filter's sources are left untouched, so a later filter again picks from the
        // constructor's products.
        this.products = new ArrayList<>();
        this.products.addAll(products);

        // Every row is redrawn. With ids equal to positions, each row is rebound from the new
        // list.
        notifyDataSetChanged();
    }

    /**
     * The filter matches the code strings, and publishResults shows the products at the matching
     * places.
     */
    private class SubProductFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Lowercasing both sides makes the match ignore case, and contains makes it a
            // substring match. "AB" matches the codes "xab1" and "AB", and an empty constraint
            // matches every code.
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();

            // This runs on the filter's worker thread and reads only sourceList, which nothing in
            // this class reassigns after the constructor.
            List<String> list = sourceList;
            int count = list.size();
            // A code that appears twice in the source is added twice to the matches.
            ArrayList<String> nlist = new ArrayList<String>(count);
            String filterableString;
            for (int i = 0; i < count; i++) {
                filterableString = list.get(i);
                if (filterableString.toLowerCase().contains(constraint)) {
                    nlist.add(filterableString);
                }
            }
            result.values = nlist;
            result.count = nlist.size();
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // The filtered codes are stored in filteredList, and the constructor's products whose
            // code matched become the shown list.
            filteredList = (ArrayList<String>) results.values;
            // Shown rows keep source order. With codes [a1, b2, a3] and the constraint "a", the
            // products at indexes 0 and 2 are shown.
            products = new ArrayList<>();
            for (int i = 0; i < sourceList.size(); i++)
                if (filteredList.contains(sourceList.get(i))) products.add(sourceProducts.get(i));
            // Notifies a full change, so every visible row is rebound from the new list.
            notifyDataSetChanged();
        }

    }

    /**
     * The position parameter is the view type from getItemViewType, which equals the row position,
     * and it is not used when inflating.
     */
    @Override
    public SubProductAdapter.SubProductViewHolder onCreateViewHolder(final ViewGroup parent, final int position) {

        // The row is inflated with a null parent, so the layout parameters on its root in XML are
        // not applied. RecyclerView supplies default ones when it attaches the view.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sub_addproduct, null);

        // Each new holder registers its receiver only once its view is attached to a window.
        return new SubProductAdapter.SubProductViewHolder(v);

    }
}
