/*
 * Builds the product list rows for a seller and lets the seller add a product from a row to their
 * own products through a popup dialog. Binding fills each row with a name and image. A tap first
 * posts to a status endpoint. On "not added" it opens a dialog where the seller sets a quantity
 * with plus and minus buttons and types an amount, then posts the product to an insert endpoint.
 * The holders share the product list, store name and category through static fields. Local
 * broadcasts ("TAG_REFSUB" in, "TAG_REFRESHEDSUB" out) tie the dialogs and the hosting screen
 * together.
 */
package app.seller.products;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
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

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-row state of its own; the product list and store name it receives in the
 * constructor are written to static fields, which the static ItemHolder class reads.
 */
public class CartAdapter extends RecyclerView.Adapter {


    /**
     * Static so the static ItemHolder can index it in onClick; each new adapter replaces the list
     * that every existing holder reads.
     */
    private static List<Product> products;
    /**
     * Copied into category on every bind, so addProduct sends the store name of the adapter built
     * most recently.
     */
    public static String storeName;
    /**
     * Used by bindItemHolder to give Glide a context for the row images.
     */
    Context context;
    /**
     * Sent as the "category" parameter by addProduct; it stays null until bindItemHolder first
     * runs.
     */
    public static String category;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder is the only source of holders for this adapter.
        bindItemHolder((ItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is passed through but ignored, so every row uses the same layout.
        return createItemHolder(parent, viewType);
    }

    /**
     * Assigns the static fields through the instance, so constructing a second adapter changes
     * what holders of the first one read.
     */
    public CartAdapter(Context context, List<Product> products, String storeName) {
        this.context = context;
        this.products = products;
        this.storeName = storeName;
        // With stable ids on, getItemId must return the same id for a row across changes; here the
        // id is simply the position.
        setHasStableIds(true);

    }

    /**
     * Owns the row views and one add-product dialog at a time. It keeps the dialog's widgets and
     * the entry state (selected unit, current weight, requesting flag) in fields that the nested
     * listeners read and write.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private Context context;
        /**
         * Refreshed from getAdapterPosition on each tap and reused later by the broadcasts and the
         * add request, so they carry the position of the last tapped row.
         */
        int position;

        View itemView;

        ImageView productImage;
        TextView nameText;
        ProgressBar progressBar;
        Button minusButton,plusButton, kgButton,gmButton;
        TextView weightText, weightInput, vegNameText, totalWeightText, amountText;
        TextView addText, cancelText;
        /**
         * Set only by the kg and gm buttons; the plus and minus handlers read it only after
         * unitSelected is true, so it is never read while still null.
         */
        String selectedUnit;
        /**
         * The text after the first "/" in the product's unit string, e.g. "40/kg" gives "kg"; it
         * picks the dialog layout and the step size.
         */
        public String unitType;
        ImageView vegImage;
        LinearLayout unitLayout, weightLayout;
        String productName,productCode, currentWeight, amount;
        int sellerId;
        /**
         * Gates the plus and minus buttons for kg and gm products until a unit button has been
         * pressed; reset after add or cancel.
         */
        Boolean unitSelected = false;
        RelativeLayout pieceLayout, bundleLayout, otherLayout;
        Dialog productDialog;
        Toast toast;
        /**
         * Blocks a second status request while one is in flight or a dialog is open; cleared on
         * errors, on "already added", on add and cancel, and by the refresh receiver.
         */
        Boolean requesting = false;

        /**
         * Builds the views once per holder. The Dialog and Toast created here exist so that
         * refreshReceiver can dismiss and cancel them even before the first tap.
         */
        public ItemHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            context = itemView.getContext();
            productImage = itemView.findViewById(R.id.imagepic);
            nameText = itemView.findViewById(R.id.textname);
            // Read once per holder, so the seller id sent by both requests is the one saved when
            // the row was created.
            sellerId = AppUtils.getSellerId(ApplicationClass.appContext);

            progressBar = itemView.findViewById(R.id.progressBar1);
            productDialog = new Dialog(context);
            toast = new Toast(ApplicationClass.appContext);

            // Each holder registers its own receiver while its row is attached, so a TAG_REFSUB
            // broadcast reaches every holder shown, and releases it when the row is detached.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver, new IntentFilter("TAG_REFSUB"));
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(refreshReceiver);
                }
            });


            // The whole row is the tap target; onClick below starts the status check.
            itemView.setOnClickListener(this);


        }


        /**
         * A field initializer runs before the constructor body, so this receiver already exists
         * when the attach listener registers it.
         */
        BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {

                // Dismisses whichever dialog this holder opened last, cancels its toast and clears
                // the request guard, so every attached row is reset when one cancel sends
                // TAG_REFSUB.
                productDialog.dismiss();
                toast.cancel();
                requesting = false;

            }
        };

        @Override
        public void onClick(View v) {

            // The row's current index in the adapter, used to fetch the product and later sent
            // with the refresh broadcasts.
            position = getAdapterPosition();
            final Product product = products.get(position);
            // Shown before the guard check; the else branch at the end hides it again when a
            // request is already active.
            progressBar.setVisibility(View.VISIBLE);
            productCode = product.getCode();
            productName = product.getName();

            // First tap sets the guard; later taps fall through to the else branch until a
            // response, error or broadcast clears it.
            if (!requesting) {
                requesting = true;
            // Posts code, product and sellerid (see getParams) and expects a plain-text reply,
            // trimmed before comparison.
            String url = "https://seller-api.example/vegetable/product_status.php";

            StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    // "already added" only shows a centred toast and clears the guard; no dialog
                    // opens.
                    if (response.trim().equals("already added")){
                        progressBar.setVisibility(View.GONE);
                        toast = Toast.makeText(ApplicationClass.appContext, productName+" is already added to cart", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        requesting = false;
                    }
                    // Only "not added" builds the dialog. Any other reply leaves the progress bar
                    // visible and the guard set until a TAG_REFSUB broadcast clears it.
                    if (response.trim().equals("not added")) {
                        // A new Dialog replaces the one from the constructor or the previous tap,
                        // so refreshReceiver always dismisses the latest one.
                        productDialog = new Dialog(context);
                        productDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        productDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        productDialog.setContentView(R.layout.addproduct_dialog);
                        // Touching outside does not close the dialog, so it ends only through add,
                        // cancel or the refresh broadcast.
                        productDialog.setCanceledOnTouchOutside(false);
                        productDialog.show();

                        progressBar.setVisibility(View.GONE);


                        vegImage = productDialog.findViewById(R.id.veg_images);
                        vegNameText = productDialog.findViewById(R.id.veg_name);

                        minusButton = productDialog.findViewById(R.id.button_minus);
                        plusButton = productDialog.findViewById(R.id.button_plus);
                        weightText = productDialog.findViewById(R.id.text_weight);
                        weightInput = productDialog.findViewById(R.id.txt_weightamt);
                        totalWeightText = productDialog.findViewById(R.id.total_weight);
                        amountText = productDialog.findViewById(R.id.text_amount);
                        kgButton = productDialog.findViewById(R.id.btnKg);
                        gmButton = productDialog.findViewById(R.id.btnGm);
                        weightLayout = productDialog.findViewById(R.id.linearLayout3);
                        unitLayout = productDialog.findViewById(R.id.linearLayout2);
                        pieceLayout = productDialog.findViewById(R.id.relative4);
                        bundleLayout = productDialog.findViewById(R.id.relative5);
                        otherLayout = productDialog.findViewById(R.id.relative6);
                        addText = productDialog.findViewById(R.id.text_add);
                        cancelText = productDialog.findViewById(R.id.text_cancel);

                        // Clears the amount field whenever its text starts with "0", so a typed
                        // amount cannot begin with a zero.
                        weightInput.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                                String entry = s.toString();
                                if (entry.startsWith("0") || entry.startsWith("\\s")) {
                                    weightInput.setText("");
                                }

                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });

                        vegNameText.setText(product.getName());

                        String unit = product.getUnit();

                        // The unit string must contain "/", otherwise index 1 below is out of
                        // range and the tap throws.
                        String[] unitSplit = unit.split("/");

                        unitType = unitSplit[1];

                        String imageUrl = product.getImageUrl();
                        // Loads the same image URL without the timestamp suffix used in
                        // bindItemHolder.
                        Glide.with(context).asBitmap().load(imageUrl).into(vegImage);

                        // Tells the hosting screen which row's dialog has opened, using the
                        // position captured at the start of the tap.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("TAG_REFRESHEDSUB").putExtra("POSITION", position));

                        // kg and gm start at "0.0" and show the weight layout with the kg/gm
                        // buttons; nos, bundle and other units start at "0". The decimal point
                        // matters: the nos and bundle steps parse the text as an integer, and
                        // addProduct treats both "0.0" and "0" as empty.
                        if (unitType.equals("kg")) {

                            weightLayout.setVisibility(View.VISIBLE);
                            totalWeightText.setText("0.0" + " " + unitType);
                            weightText.setText("0.0");
                            amountText.setText("0.00" + "" + "/" + unitType);
                            pieceLayout.setVisibility(View.GONE);
                            bundleLayout.setVisibility(View.GONE);
                            otherLayout.setVisibility(View.GONE);

                        } else if (unitType.equals("gm")) {

                            weightLayout.setVisibility(View.VISIBLE);
                            totalWeightText.setText("0.0" + " " + unitType);
                            weightText.setText("0.0");
                            amountText.setText("0.00" + "" + "/" + unitType);
                            pieceLayout.setVisibility(View.GONE);
                            bundleLayout.setVisibility(View.GONE);
                            otherLayout.setVisibility(View.GONE);
                        }

                        else if (unitType.equals("nos")) {

                            weightLayout.setVisibility(View.GONE);
                            totalWeightText.setText("0 " + unitType);
                            weightText.setText("0");
                            amountText.setText("0.00" + "" + "/" + unitType);
                            pieceLayout.setVisibility(View.VISIBLE);
                            bundleLayout.setVisibility(View.GONE);
                            otherLayout.setVisibility(View.GONE);
                        }

                        else if (unitType.equals("bundle")) {

                            weightLayout.setVisibility(View.GONE);
                            totalWeightText.setText("0 " + unitType);
                            weightText.setText("0");
                            amountText.setText("0.00" + "" + "/" + unitType);
                            bundleLayout.setVisibility(View.VISIBLE);
                            pieceLayout.setVisibility(View.GONE);
                            otherLayout.setVisibility(View.GONE);
                        }
                        else {

                            // Any unit other than kg, gm, nos or bundle (ltr included) shows the
                            // "other" layout.
                            weightLayout.setVisibility(View.GONE);
                            totalWeightText.setText("0 " + unitType);
                            weightText.setText("0");
                            amountText.setText("0.00" + "" + "/" + unitType);
                            bundleLayout.setVisibility(View.GONE);
                            pieceLayout.setVisibility(View.GONE);
                            otherLayout.setVisibility(View.VISIBLE);

                        }

                        // Records kg as the step unit and highlights this button with 0xfff9f7f7
                        // while resetting gm to white; the gm button below does the reverse.
                        kgButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                selectedUnit = "kg";
                                unitSelected = true;
                                kgButton.setBackgroundColor(0xfff9f7f7);
                                gmButton.setBackgroundColor(0xffffffff);

                            }
                        });


                        gmButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                selectedUnit = "gm";
                                unitSelected = true;
                                gmButton.setBackgroundColor(0xfff9f7f7);
                                kgButton.setBackgroundColor(0xffffffff);

                            }
                        });


                        // A second watcher on the same field mirrors the typed amount into
                        // amountText with ".00" and the unit, e.g. "40" gives "40.00/kg", and an
                        // empty field gives "0.00/kg". addProduct sends that text as "amount".
                        weightInput.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                                String inputText = s.toString();

                                String amountTxt = "";
                                if (inputText.equals("")) {

                                    amountTxt = "0";
                                } else {

                                    amountTxt = inputText;
                                }

                                amountText.setText(amountTxt + ".00" + "/" + unitType);

                            }
                        });

                        // Tapping the unit area only warns, and only for kg or gm products while
                        // no unit button has been pressed.
                        unitLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (unitSelected == false && unitType.equals("kg")) {

                                    toast = Toast.makeText(ApplicationClass.appContext, "Please select kg or gm", Toast.LENGTH_LONG);
                                    toast.show();

                                }
                                else if (unitSelected == false && unitType.equals("gm")) {

                                    toast = Toast.makeText(ApplicationClass.appContext, "Please select kg or gm", Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            }
                        });


                        // Increments the shown quantity by a step that depends on unitType and
                        // selectedUnit: 1.0 when kg is chosen, 0.05 when gm is chosen, 1 for nos
                        // and bundle, and 0.5 for ltr. Other units do not change.
                        plusButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The TextView text is the running total; each press parses it,
                                // adds the step and writes it back.
                                currentWeight = weightText.getText().toString();

                                // kg and gm products need a unit choice first; for every other
                                // unit the else branch runs directly.
                                if (unitSelected == false && unitType.equals("kg")) {

                                    toast = Toast.makeText(ApplicationClass.appContext, "Please select kg or gm", Toast.LENGTH_LONG);

                                    toast.show();

                                } else if (unitSelected == false && unitType.equals("gm")) {

                                    toast = Toast.makeText(ApplicationClass.appContext, "Please select kg or gm", Toast.LENGTH_LONG);

                                    toast.show();
                                } else {

                                    if (unitType.equals("kg")) {

                                        // Example: "0.0" plus 1.0 gives 1.0, shown as "1.0" and
                                        // "1.0 kg".
                                        if (selectedUnit.equals("kg")) {

                                            double curr = Double.parseDouble(currentWeight);

                                            double add = Double.parseDouble("1.0");

                                            Double result = curr + add;

                                            result = round(result, 2);

                                            weightText.setText("" + result);

                                            totalWeightText.setText("" + result + " " + unitType);


                                        }

                                        // Example: 0.1 + 0.05 is 0.15000000000000002 in double
                                        // arithmetic; round(…, 2) brings it back to 0.15 before it
                                        // is displayed.
                                        if (selectedUnit.equals("gm")) {

                                            double curr = Double.parseDouble(currentWeight);

                                            double add = Double.parseDouble("0.05");

                                            Double result = curr + add;

                                            result = round(result, 2);

                                            weightText.setText("" + result);

                                            totalWeightText.setText("" + result + " " + unitType);
                                        }
                                    }


                                    if (unitType.equals("gm")) {

                                        if (selectedUnit.equals("kg")) {

                                            double curr = Double.parseDouble(currentWeight);

                                            double add = Double.parseDouble("1.0");

                                            Double result = curr + add;

                                            result = round(result, 2);

                                            weightText.setText("" + result);

                                            totalWeightText.setText("" + result + " " + unitType);


                                        }

                                        if (selectedUnit.equals("gm")) {

                                            double curr = Double.parseDouble(currentWeight);

                                            double add = Double.parseDouble("0.05");

                                            Double result = curr + add;

                                            result = round(result, 2);

                                            weightText.setText("" + result);

                                            totalWeightText.setText("" + result + " " + unitType);
                                        }
                                    }

                                    // Integer parse works because nos rows start at "0" and only
                                    // whole steps are ever written.
                                    if (unitType.equals("nos")) {

                                        int curr = Integer.parseInt(currentWeight);

                                        int add = curr + 1;

                                        weightText.setText("" + add);

                                        totalWeightText.setText("" + add + " " + unitType);


                                    }

                                    if (unitType.equals("bundle")) {

                                        int curr = Integer.parseInt(currentWeight);

                                        int add = curr + 1;

                                        weightText.setText("" + add);

                                        totalWeightText.setText("" + add + " " + unitType);


                                    }

                                    // ltr reaches this only through the "other" layout; its "0"
                                    // start text parses as a double, e.g. 0 + 0.5 gives "0.5".
                                    if (unitType.equals("ltr")) {

                                        double curr = Double.parseDouble(currentWeight);

                                        double add = Double.parseDouble("0.5");

                                        Double result = curr + add;

                                        result = round(result, 2);

                                        weightText.setText("" + result);

                                        totalWeightText.setText("" + result + " " + unitType);
                                    }
                                }
                            }
                        });


                        // Mirrors the plus handler with the same steps subtracted. A result below
                        // zero is dropped and the text stays as it was, so the quantity never goes
                        // negative.
                        minusButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                currentWeight = weightText.getText().toString();

                                if (unitSelected == false && unitType.equals("kg")) {

                                    toast = Toast.makeText(ApplicationClass.appContext, "Please select kg or gm", Toast.LENGTH_LONG);
                                    toast.show();

                                } else if (unitSelected == false && unitType.equals("gm")) {


                                    toast = Toast.makeText(ApplicationClass.appContext, "Please select kg or gm", Toast.LENGTH_LONG);
                                    toast.show();
                                } else {

                                    if (unitType.equals("kg")) {

                                        if (selectedUnit.equals("kg")) {

                                            Double subtract = round((Double.parseDouble(currentWeight) - Double.parseDouble("1.0")), 2);

                                            // Example with gm steps: 0.05 − 0.05 rounds to 0.0 and
                                            // is shown, while 0.0 − 0.05 gives −0.05 and is
                                            // ignored.
                                            if (subtract >= 0.0) {

                                                weightText.setText("" + subtract);

                                                totalWeightText.setText("" + subtract + " " + unitType);
                                            }
                                        }

                                        if (selectedUnit.equals("gm")) {

                                            Double subtract = round((Double.parseDouble(currentWeight) - Double.parseDouble("0.05")), 2);

                                            if (subtract >= 0.0) {

                                                weightText.setText("" + subtract);

                                                totalWeightText.setText("" + subtract + " " + unitType);
                                            }
                                        }
                                    }


                                    if (unitType.equals("gm")) {

                                        if (selectedUnit.equals("kg")) {

                                            Double subtract = round((Double.parseDouble(currentWeight) - Double.parseDouble("1.0")), 2);

                                            if (subtract >= 0.0) {

                                                weightText.setText("" + subtract);

                                                totalWeightText.setText("" + subtract + " " + unitType);
                                            }
                                        }

                                        if (selectedUnit.equals("gm")) {

                                            Double subtract = round((Double.parseDouble(currentWeight) - Double.parseDouble("0.05")), 2);

                                            if (subtract >= 0.0) {

                                                weightText.setText("" + subtract);

                                                totalWeightText.setText("" + subtract + " " + unitType);
                                            }
                                        }
                                    }

                                    if (unitType.equals("nos")) {

                                        int curr = Integer.parseInt(currentWeight);

                                        int subtract = curr - 1;

                                        // For whole-number units the count stops at 0; pressing
                                        // minus at 0 changes nothing.
                                        if (subtract >= 0) {

                                            weightText.setText("" + subtract);

                                            totalWeightText.setText("" + subtract + " " + unitType);
                                        }

                                    }

                                    if (unitType.equals("bundle")) {

                                        int curr = Integer.parseInt(currentWeight);

                                        int subtract = curr - 1;

                                        if (subtract >= 0) {

                                            weightText.setText("" + subtract);

                                            totalWeightText.setText("" + subtract + " " + unitType);
                                        }

                                    }

                                    if (unitType.equals("ltr")) {

                                        Double subtract = round((Double.parseDouble(currentWeight) - Double.parseDouble("0.5")), 2);

                                        if (subtract >= 0) {

                                            weightText.setText("" + subtract);

                                            totalWeightText.setText("" + subtract + " " + unitType);
                                        }
                                    }
                                }
                            }
                        });


                        // The guard and unit flags are cleared right after addProduct starts. On a
                        // validation toast the dialog stays open, so the seller can correct the
                        // input and press add again.
                        addText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                // Passes the holder's current code, name and unit; addProduct
                                // reads the remaining values from the dialog views.
                                addProduct(productCode, productName, unitType);
                                requesting = false;
                                unitSelected = false;
                            }
                        });

                        // Sends the row position for the hosting screen, then TAG_REFSUB, which
                        // resets every attached holder including this one before the explicit
                        // dismiss.
                        cancelText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("TAG_REFRESHEDSUB").putExtra("POSITION", position));

                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("TAG_REFSUB"));
                                productDialog.dismiss();
                                requesting = false;
                                unitSelected = false;
                            }
                        });

                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Every error hides the progress bar and clears requesting. Only these two
                    // error types show a toast, which is cancelled after 8 seconds.
                    progressBar.setVisibility(View.GONE);
                    requesting = false;
                    // Only timeouts and missing connections get a message; the Handler cancels
                    // that toast 8 seconds after it is shown.
                    if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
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

            }

            ) {
                // Volley calls this when it builds the request body, so it reads productCode and
                // productName as they stand at send time.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("code", productCode);
                    params.put("product", productName);
                    params.put("sellerid", String.valueOf(sellerId));

                    return params;
                }
            };

              // The first attempt times out after 5000 ms; retries and backoff use Volley's
              // defaults.
              sr.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // A new request queue is created for each tap rather than shared.
            Volley.newRequestQueue(context).add(sr);
        }//if
        else {

            // Reached when a request or dialog is already active; it undoes the progress bar shown
            // at the top of onClick.
            progressBar.setVisibility(View.GONE);
        }
        }

        /*function to reround weight 2 decimals after adding weight with previous weight*/
        public static double round(double value, int places) {
            // Scales by 10^places, rounds half up with Math.round to a long, and scales back; e.g.
            // 1.005 with places 2 gives 100.49999… × … → 100 → 1.0, since the double is just below
            // 1.005. Negative places throw.
            if (places < 0) throw new IllegalArgumentException();

            long factor = (long) Math.pow(10, places);
            value = value * factor;
            long tmp = Math.round(value);
            return (double) tmp / factor;
        }//function to round weight

        /**
         * Checks the dialog input and, only if all checks pass, posts the product to the insert
         * endpoint. The quantity string goes as "quantity", the unit as "weight" and the
         * amountText string as "amount".
         */
        public void addProduct(final String productCode, final String productName, final String unitType){

            // The quantity shown by the plus/minus buttons, e.g. "1.5".
            final String weight = weightText.getText().toString();
            amount = amountText.getText().toString();
            String quantity = weightInput.getText().toString();

            // The checks run in order and stop at the first failure: empty amount field, then zero
            // quantity, then a non-positive amount.
            if(quantity.equals("")){

                Toast.makeText(context, "Specify product amount", Toast.LENGTH_LONG).show();
            }
            else if(weight.equals("0.0") || weight.equals("0")){

                Toast.makeText(context, "Specify product quantity", Toast.LENGTH_LONG).show();
            }
            else if (Integer.parseInt(quantity) <= 0){

                // Parsed as an int; the first watcher already clears text starting with "0", so a
                // typed amount such as "0" does not survive to this point.
                Toast.makeText(context, "Amount should be greater than 1", Toast.LENGTH_LONG).show();
            }
            else {

                // Expects JSON with a "result" field, which the next lines trim and compare.
                String url = "https://seller-api.example/vegetable/insert_sellerproducts.php";

                StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            String result = jsonObject.getString("result").trim();

                            if (result.equals("success")) { //response will be success or failure
                                // On "success" it records an ADD action, notifies the host with
                                // the row position and closes the dialog.
                                AppUtils.saveProductAction(ApplicationClass.appContext, "ADD");
                                Toast.makeText(context, "Successfully added to my products", Toast.LENGTH_LONG).show();
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("TAG_REFRESHEDSUB").putExtra("POSITION", position));

                                productDialog.dismiss();
                            }
                            else{

                                // Any other result shows the raw response text to the seller and
                                // leaves the dialog open.
                                Toast.makeText(context, response, Toast.LENGTH_LONG).show();

                            }


                        } catch (JSONException e) {
                            // A reply that is not valid JSON, or has no "result" key, is only
                            // logged; the dialog stays open.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Other error types fail without any message.
                        if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
                            Toast.makeText(ApplicationClass.appContext, "Network Timeout Error, Please try again.", Toast.LENGTH_LONG).show();

                        }
                    }

                }

                ) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();

                        params.put("code", productCode);
                        params.put("product", productName);
                        params.put("sellerid", String.valueOf(sellerId));
                        // amount is the amountText string, e.g. "40.00/kg", captured when
                        // addProduct ran.
                        params.put("amount", amount);
                        params.put("orgamount", "0");
                        // The static category, last set from storeName in bindItemHolder.
                        params.put("category", category);
                        params.put("quantity", String.valueOf(weight));
                        params.put("weight", unitType);


                        return params;
                    }
                };

                // Same 5000 ms timeout and default retry settings as the status request.
                sr.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                Volley.newRequestQueue(context).add(sr);
            }//else
        }

    }

    /**
     * Ids equal positions, matching the stable-ids flag set in the constructor.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the position as the view type, so each row has a distinct type; createItemHolder
     * ignores it and inflates the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Reads the static list, which the latest adapter's constructor set.
     */
    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Each holder registers its own broadcast receiver and creates its own dialog; see ItemHolder.
     */
    public  ItemHolder createItemHolder(ViewGroup parent, int viewType) {

        // Inflated without a parent view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_addproduct,null );
        ItemHolder holder = new ItemHolder(view);
        return holder;
    }

    /**
     * Sets the row's name and image, and copies storeName into the static category used by
     * addProduct.
     */
    public void bindItemHolder(ItemHolder holder, int position) {

        Product product = products.get(position);
        holder.nameText.setText(product.getName());
        CartAdapter.category = CartAdapter.storeName;

        // Appending the current time in milliseconds, e.g. "veg.png?1234", gives Glide a different
        // URL on every bind, so the image is fetched again rather than taken from its cache for
        // the same URL.
        String imageUrl = product.getImageUrl()+ "?" + new Date().getTime();

        Glide.with(context).asBitmap().load(imageUrl).into(holder.productImage);



    }
}
