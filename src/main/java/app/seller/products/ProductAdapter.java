/*
 * Shows a list of seller products in a RecyclerView and opens an edit dialog when a row is tapped,
 * where the seller can change the quantity and price and then save or delete the product through
 * Volley POST requests. The adapter's constructor fills static, index-aligned string lists, and
 * the static nested holder reads them by adapter position. Control runs from onCreateViewHolder to
 * inflateViewHolder to the holder constructor, from onBindViewHolder to bindItem, and from a row
 * tap to onClick, the dialog, and then addProduct or deleteProduct. Each holder keeps at most one
 * open dialog, guarded by dialogOpen. Local broadcasts on "TAG_REFRESHEP" close dialogs, and
 * "TAG_REFRESH" is sent after a server success, though nothing in this adapter listens for it.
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
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductAdapter extends RecyclerView.Adapter {

    /**
     * These lists are static, so ProductViewHolder, a static nested class with no adapter
     * reference, can read them directly. Every adapter instance and every holder shares the same
     * lists, and each new constructor call replaces them for all of them.
     */
    private static List<String> codes = new ArrayList<>();
    private static List<String> names = new ArrayList<>();
    private static List<String> images = new ArrayList<>();
    private static List<String> weights = new ArrayList<>();
    private static List<String> amounts = new ArrayList<>();
    /**
     * Used only by bindItem as the Glide context for row images.
     */
    Context context;

    /**
     * Stores the given list references without copying, so later changes to the caller's lists
     * show up here. Index i of every list must describe the same product, because getItemCount
     * counts only codes while bindItem and onClick read all lists at the same index. Turning on
     * stable ids pairs with getItemId returning the position itself.
     */
    public ProductAdapter(List<String> codes, List<String> names, List<String> images, List<String> weights, List<String> amounts, List<String> extra, Context context) {
        this.names = names;
        this.codes = codes;
        this.images = images;
        this.weights = weights;
        this.amounts = amounts;
        this.extras = extra;
        this.context = context;
        setHasStableIds(true);
    }


    private static List<String> extras = new ArrayList<>();
    /**
     * Overwritten on every bind with the last bound position, so it does not identify any
     * particular row.
     */
    public int position;

    @Override
    public int getItemCount() {
        // Only codes sets the row count; a shorter names, images, weights or amounts list makes
        // get throw IndexOutOfBoundsException during binding.
        return codes.size();
    }

    /**
     * Fills one row from the shared lists at the given index. Amounts are shown as stored, for
     * example "40/kg", and weights as stored, for example "2.5 kg".
     */
    public void bindItem(ProductViewHolder viewHolder, int position) {

        this.position = position;
        System.out.println("Enter time" + SystemClock.currentThreadTimeMillis());
        System.out.println("Pdt size1" + this.position);

        viewHolder.nameView.setText(names.get(position));
        String url = images.get(position);
        // Glide loads the bitmap asynchronously; loading into the same ImageView again replaces
        // that view's earlier request, so a recycled row does not keep an old image.
        Glide.with(context).asBitmap().load(url).into(viewHolder.image);
        viewHolder.weightView.setText(weights.get(position));
        viewHolder.amountView.setText(amounts.get(position)+"");
    }

    /**
     * The viewType argument is ignored, and every row uses the same layout. With a null root, the
     * inflated root's layout attributes are not applied against the parent.
     */
    public ProductViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sub_myproduct, null);
        return new ProductViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // With stable ids on, a row's id is just its index, so moving an item changes its id.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so the recycled pool only gives a holder back to
        // the same position and never shares it between rows.
        return position;
    }

    /**
     * Holds one row's views plus all state for that row's edit dialog. Being static, it reaches
     * the adapter's static lists directly and does not read the adapter's position or context
     * fields.
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View itemView;
        private Context context;
        ImageView image;
        TextView nameView;
        TextView weightView;
        TextView amountView;
        Dialog dialog;
        TextView quantityView;
        TextView deleteText;
        TextView doneText;
        TextView totalWeightView;
        TextView amountLabelView;
        Button minusButton;
        Button plusButton;
        Button decrementButton;
        Button incrementButton;
        TextView dialogNameView;
        TextView weightValueView;
        ImageView dialogImage;
        /**
         * Set from getAdapterPosition on each tap and used to index the shared lists while the
         * dialog is built.
         */
        int position;
        /**
         * Read again on each tap and passed to both the add and delete requests.
         */
        int sellerId;
        Button kgButton, gmButton;
        String productName, productCode;
        LinearLayout kgLayout, unitWarningLayout;
        RelativeLayout nosLayout;
        RelativeLayout bundleLayout;
        RelativeLayout ltrLayout;
        /**
         * Unit part of the amount string, such as "kg", "gm", "nos", "bundle" or anything else,
         * which is treated as litres. It chooses which dialog section shows and how plus and minus
         * step.
         */
        public String unit;
        String weightText;
        String amountText;
        /**
         * Must be true before plus or minus act on a "kg" or "gm" product. It is set by the kg and
         * gm buttons and cleared by cancel, done and delete, but refreshReceiver does not clear
         * it.
         */
        Boolean unitSelected = false;
        /**
         * Null until the first kg or gm tap, and set to "" on cancel. The plus and minus branches
         * that read it run only for kg and gm products after unitSelected is true, so they always
         * see "kg" or "gm".
         */
        String selectedUnit;
        public String quantity;
        /**
         * While true, row taps are ignored. Cancel, done, delete and refreshReceiver set it back
         * to false.
         */
        Boolean dialogOpen = false;

        public ProductViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            context = itemView.getContext();
            image = itemView.findViewById(R.id.veg_images);
            nameView = itemView.findViewById(R.id.veg_name);
            weightView = itemView.findViewById(R.id.total_weight);
            amountView = itemView.findViewById(R.id.text_amount);
            dialog = new Dialog(itemView.getContext());
            // Every holder registers for "TAG_REFRESHEP", and the cancel listener below sends that
            // same action. Cancelling one dialog therefore dismisses the dialog of every
            // registered holder and clears its dialogOpen flag. The dialog built above means
            // onReceive never calls dismiss on null before the first tap. The receiver is
            // registered while the row is attached and released when it is detached.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver, new IntentFilter("TAG_REFRESHEP"));
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(refreshReceiver);
                }
            });
            // The whole row is the tap target, and onClick below handles it.
            this.itemView.setOnClickListener(this);
        }

        /**
         * Holds the quantity text read by plus or minus just before it is parsed.
         */
        String quantityText;

        @Override
        public void onClick(View v) {
            position = getAdapterPosition();
            productCode = codes.get(position);
            productName = names.get(position);
            // Read on every tap rather than once, so the requests always use the current stored
            // seller id.
            sellerId = AppUtils.getSellerId(ApplicationClass.appContext);

            // A second tap while this holder's dialog is open does nothing, so a row never stacks
            // two dialogs.
            if (!dialogOpen) {
                dialogOpen = true;
                // Replaces the placeholder dialog from the constructor; refreshReceiver and the
                // done and delete handlers all act on whichever dialog this field holds at that
                // moment.
                dialog = new Dialog(v.getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.layout_pdtedit_dialog);
                minusButton = dialog.findViewById(R.id.button_minus);
                decrementButton = dialog.findViewById(R.id.btn_minus);
                plusButton = dialog.findViewById(R.id.button_plus);
                incrementButton = dialog.findViewById(R.id.btn_plus);
                quantityView = dialog.findViewById(R.id.text_weight);
                weightValueView = dialog.findViewById(R.id.txt_weight);
                totalWeightView = dialog.findViewById(R.id.total_weight);
                amountLabelView = dialog.findViewById(R.id.text_amount);
                doneText = dialog.findViewById(R.id.text_done);
                dialogNameView = dialog.findViewById(R.id.veg_name);
                dialogImage = dialog.findViewById(R.id.veg_images);
                deleteText = dialog.findViewById(R.id.text_delete);
                kgButton = dialog.findViewById(R.id.btnKg);
                gmButton = dialog.findViewById(R.id.btnGm);
                kgLayout = dialog.findViewById(R.id.linearLayout3);
                unitWarningLayout = dialog.findViewById(R.id.linearLayout2);
                nosLayout = dialog.findViewById(R.id.relative4);
                bundleLayout = dialog.findViewById(R.id.relative5);
                ltrLayout = dialog.findViewById(R.id.relative6);

                // Touching outside the dialog, like the back key, counts as cancel and runs the
                // cancel listener below, not the done or delete logic.
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Resetting the unit choice here means the next dialog for this row starts
                        // with neither kg nor gm chosen.
                        dialogOpen = false;
                        unitSelected = false;
                        selectedUnit = "";
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("TAG_REFRESHEP"));
                    }
                });

                // The dialog header repeats the row's name and image. The price label starts from
                // the stored amount, for example "40/kg".
                dialogNameView.setText(names.get(position));
                String dialogImageUrl = images.get(position);
                Glide.with(context).asBitmap().load(dialogImageUrl).into(dialogImage);
                String totalAmount = amounts.get(position);
                amountLabelView.setText(totalAmount);

                // Format is "<value>/<unit>"
                String[] amountParts = amounts.get(position).split("/");
                // For "40/kg", quantity is "40" and unit is "kg". An amount with no "/" makes
                // amountParts[1] throw ArrayIndexOutOfBoundsException, so the dialog is not filled
                // in.
                quantity = amountParts[0];
                weightValueView.setText(quantity);
                unit = amountParts[1];
                // "kg" and "gm" share the weight section with its kg/gm toggle, "nos" and "bundle"
                // each have their own section, and any other unit falls through to the litre
                // section.
                if (unit.equals("kg")) {
                    kgLayout.setVisibility(View.VISIBLE);
                    nosLayout.setVisibility(View.GONE);
                    bundleLayout.setVisibility(View.GONE);
                    ltrLayout.setVisibility(View.GONE);

                } else if (unit.equals("gm")) {
                    kgLayout.setVisibility(View.VISIBLE);
                    nosLayout.setVisibility(View.GONE);
                    bundleLayout.setVisibility(View.GONE);
                    ltrLayout.setVisibility(View.GONE);
                } else if (unit.equals("nos")) {
                    kgLayout.setVisibility(View.GONE);
                    nosLayout.setVisibility(View.VISIBLE);
                    bundleLayout.setVisibility(View.GONE);
                    ltrLayout.setVisibility(View.GONE);
                } else if (unit.equals("bundle")) {
                    kgLayout.setVisibility(View.GONE);
                    bundleLayout.setVisibility(View.VISIBLE);
                    nosLayout.setVisibility(View.GONE);
                    ltrLayout.setVisibility(View.GONE);
                } else {
                    kgLayout.setVisibility(View.GONE);
                    bundleLayout.setVisibility(View.GONE);
                    nosLayout.setVisibility(View.GONE);
                    ltrLayout.setVisibility(View.VISIBLE);
                }

                // The two buttons act as a toggle: the tapped one gets the highlight color and the
                // other is set back to white. Only selectedUnit and unitSelected affect the
                // quantity logic.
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

                // Weights must look like "<value> <unit>", for example "2.5 kg", which gives "2.5"
                // in the quantity field. A weight with no space throws at the [1] index.
                String weightText = weights.get(position);
                String weightValue = weightText.split(" ")[0];
                String weightString = weightText.split(" ")[1];
                totalWeightView.setText("" + weightText);
                quantityView.setText("" + weightValue);

                // Because && binds tighter than ||, the test reads as not selected and kg, or not
                // selected and gm. Tapping this area only warns and changes no state.
                unitWarningLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((!unitSelected) && unit.equals("kg") || (!unitSelected)
                                && unit.equals("gm")) {
                            Toast.makeText(ApplicationClass.appContext, "Please select kg or gm", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                // The step size comes from the toggle for "kg" and "gm" products (kg adds 1, gm
                // adds 0.05), while "nos" and "bundle" add 1 as integers and litres add 0.5. The
                // total label always uses the product's own unit. For example, "2.5" on a kg
                // product with gm chosen becomes 2.55 and "2.55 kg".
                plusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        quantityText = quantityView.getText().toString();
                        if ((!unitSelected) && unit.equals("kg") || (!unitSelected)
                                && unit.equals("gm")) {
                            Toast.makeText(ApplicationClass.appContext, "Please select kg or gm", Toast.LENGTH_LONG).show();
                        } else {
                            if (unit.equals("kg")) {
                                if (selectedUnit.equals("kg")) {
                                    double currentValue = Double.parseDouble(quantityText);
                                    double newWeightDouble = currentValue + Double.parseDouble("1");
                                    // Rounding removes binary floating-point noise: 0.1 plus 0.05
                                    // gives 0.15000000000000002, which roundDecimal turns into
                                    // 0.15.
                                    newWeightDouble = roundDecimal(newWeightDouble, 2);
                                    quantityView.setText(newWeightDouble + "");
                                    totalWeightView.setText(newWeightDouble + " " + unit);
                                }
                                if (selectedUnit.equals("gm")) {
                                    double currentValue = Double.parseDouble(quantityText);
                                    double newWeightDouble = currentValue + Double.parseDouble("0.05");
                                    newWeightDouble = roundDecimal(newWeightDouble, 2);
                                    quantityView.setText(newWeightDouble + "");
                                    totalWeightView.setText(newWeightDouble + " " + unit);
                                }
                            }
                            if (unit.equals("gm")) {
                                if (selectedUnit.equals("kg")) {
                                    double currentValue = Double.parseDouble(quantityText);
                                    double newWeightDouble = currentValue + Double.parseDouble("1");
                                    newWeightDouble = roundDecimal(newWeightDouble, 2);
                                    quantityView.setText(newWeightDouble + "");
                                    totalWeightView.setText(newWeightDouble + " " + unit);
                                }
                                if (selectedUnit.equals("gm")) {
                                    double currentValue = Double.parseDouble(quantityText);
                                    double newWeightDouble = currentValue + Double.parseDouble("0.05");
                                    newWeightDouble = roundDecimal(newWeightDouble, 2);
                                    quantityView.setText(newWeightDouble + "");
                                    totalWeightView.setText(newWeightDouble + " " + unit);
                                }
                            }

                            if (unit.equals("nos")) {
                                // Integer parsing means a "nos" or "bundle" quantity must be
                                // written as a whole number. "3" works, but "3.0" throws
                                // NumberFormatException.
                                int currentValue = Integer.parseInt(quantityText);
                                int newWeightDouble = currentValue + 1;
                                quantityView.setText(newWeightDouble + "");
                                totalWeightView.setText(newWeightDouble + " " + unit);
                            }
                            if (unit.equals("bundle")) {
                                int currentValue = Integer.parseInt(quantityText);
                                int newWeightDouble = currentValue + 1;
                                quantityView.setText(newWeightDouble + "");
                                totalWeightView.setText(newWeightDouble + " " + unit);
                            }
                            if (unit.equals("ltr")) {
                                double currentValue = Double.parseDouble(quantityText);
                                double newWeightDouble = currentValue + Double.parseDouble("0.5");
                                newWeightDouble = roundDecimal(newWeightDouble, 2);
                                quantityView.setText(newWeightDouble + "");
                                totalWeightView.setText(newWeightDouble + " " + unit);
                            }
                        }

                    }
                });

                // Uses the same step sizes as plus, subtracted. A result below zero is dropped and
                // the text stays unchanged, so 0.03 minus 0.05 leaves "0.03", while exactly 0 is
                // allowed.
                minusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        quantityText = quantityView.getText().toString();

                        if ((!unitSelected) && unit.equals("kg") || (!unitSelected)
                                && unit.equals("gm")) {
                            Toast.makeText(ApplicationClass.appContext, "Please select kg or gm", Toast.LENGTH_LONG).show();
                        } else {

                            if (unit.equals("kg")) {
                                if (selectedUnit.equals("kg")) {
                                    double currentValue = Double.parseDouble(quantityText);
                                    double newWeightDouble = currentValue - Double.parseDouble("1");
                                    newWeightDouble = roundDecimal(newWeightDouble, 2);
                                    if (newWeightDouble >= 0) {
                                        quantityView.setText(newWeightDouble + "");
                                        totalWeightView.setText(newWeightDouble + " " + unit);
                                    }
                                }
                                if (selectedUnit.equals("gm")) {
                                    double currentValue = Double.parseDouble(quantityText);
                                    double newWeightDouble = currentValue - Double.parseDouble("0.05");
                                    newWeightDouble = roundDecimal(newWeightDouble, 2);
                                    if (newWeightDouble >= 0) {
                                        quantityView.setText(newWeightDouble + "");
                                        totalWeightView.setText(newWeightDouble + " " + unit);
                                    }
                                }
                            }

                            if (unit.equals("gm")) {
                                if (selectedUnit.equals("kg")) {
                                    double currentValue = Double.parseDouble(quantityText);
                                    double newWeightDouble = currentValue - Double.parseDouble("1");
                                    newWeightDouble = roundDecimal(newWeightDouble, 2);
                                    if (newWeightDouble >= 0) {
                                        quantityView.setText(newWeightDouble + "");
                                        totalWeightView.setText(newWeightDouble + " " + unit);
                                    }
                                }
                                if (selectedUnit.equals("gm")) {
                                    double currentValue = Double.parseDouble(quantityText);
                                    double newWeightDouble = currentValue - Double.parseDouble("0.05");
                                    newWeightDouble = roundDecimal(newWeightDouble, 2);
                                    if (newWeightDouble >= 0) {
                                        quantityView.setText(newWeightDouble + "");
                                        totalWeightView.setText(newWeightDouble + " " + unit);
                                    }
                                }
                            }

                            if (unit.equals("nos")) {
                                int currentValue = Integer.parseInt(quantityText);
                                int newWeightDouble = currentValue - 1;
                                if (newWeightDouble >= 0) {
                                    quantityView.setText(newWeightDouble + "");
                                    totalWeightView.setText(newWeightDouble + " " + unit);
                                }
                            }

                            if (unit.equals("bundle")) {
                                int currentValue = Integer.parseInt(quantityText);
                                int newWeightDouble = currentValue - 1;
                                if (newWeightDouble >= 0) {
                                    quantityView.setText(newWeightDouble + "");
                                    totalWeightView.setText(newWeightDouble + " " + unit);
                                }
                            }
                            if (unit.equals("ltr")) {
                                double currentValue = Double.parseDouble(quantityText);
                                double newWeightDouble = currentValue - Double.parseDouble("0.5");
                                newWeightDouble = roundDecimal(newWeightDouble, 2);
                                if (newWeightDouble >= 0) {
                                    quantityView.setText(newWeightDouble + "");
                                    totalWeightView.setText(newWeightDouble + " " + unit);
                                }
                            }
                        }
                    }
                });

                // Steps the price value, not the quantity, by 1, with 1 as its floor. A starting
                // "40" becomes 39.0, and the label "39.0/kg" because a Double prints with ".0".
                // The next tap parses "39.0" without trouble.
                decrementButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String value = weightValueView.getText().toString();
                        Double value1 = Double.parseDouble(value);
                        Double value2 = value1 - 1;
                        if (value2 >= 1) {
                            weightValueView.setText("" + value2);
                            amountLabelView.setText(value2 + "/" + unit);
                        }
                    }
                });
                // Has no upper bound; "40" becomes "41.0" and the label "41.0/kg".
                incrementButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String value = weightValueView.getText().toString();
                        Double value1 = Double.parseDouble(value);
                        Double value2 = value1 + 1;
                        weightValueView.setText("" + value2);
                        amountLabelView.setText(value2 + "/" + unit);
                    }
                });
                doneText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // If addProduct throws, the dialog stays open and dialogOpen stays
                            // true. Row taps then open nothing new until a cancel or refresh
                            // broadcast.
                            addProduct(productCode, productName, sellerId);
                            // The dialog closes as soon as the request is queued. The row's amount
                            // changes only later, in addProduct's success callback.
                            dialog.dismiss();
                            unitSelected = false;
                            dialogOpen = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                deleteText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteProduct(productCode, sellerId);
                        dialog.dismiss();
                        // This action differs from "TAG_REFRESHEP", so refreshReceiver does not
                        // react to it. The dismiss and flag resets run right after the request is
                        // queued, before any reply.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("TAG_REFRESHED"));
                        unitSelected = false;
                        dialogOpen = false;
                    }
                });
            }
        }

        // Rounds the value to the given number of decimal places
        public static double roundDecimal(double value, final int decimalPlace) {
            if (decimalPlace < 0) {
                throw new IllegalArgumentException();
            }
            long factor = (long) Math.pow(10.0, decimalPlace);
            return (double) Math.round(factor * value) / factor;
        }

        /**
         * Posts the product code and seller id as form fields. Only a trimmed plain-text reply of
         * "success" counts as deleted; any other reply is shown as a toast. A new request queue is
         * built for each call.
         */
        public void deleteProduct(final String productCode, final int sellerId) {

            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    "https://seller-backend.example/vegetable/delete_sellerproducts.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (response.trim().equals("success")) {
                                Toast.makeText(context, "Deleted..", Toast.LENGTH_LONG).show();
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("TAG_REFRESH"));
                            } else {
                                Toast.makeText(context, response, Toast.LENGTH_LONG).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // These two error types show the timeout message; other failures show
                            // the error itself.
                            if (error instanceof TimeoutError ||
                                    error instanceof NoConnectionError) {
                                Toast.makeText(ApplicationClass.appContext, "Network Timeout Error, Please try again.", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(ApplicationClass.appContext, error.toString(), Toast.LENGTH_LONG).show();
                            }
                        }

                    }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("code", productCode);
                    map.put("sellerid", String.valueOf(sellerId));
                    return map;
                }

            };
            Volley.newRequestQueue(context).add(stringRequest);
        }


        /**
         * Copies the current quantity and price texts into fields first, because getParams reads
         * them only later, when Volley builds the body. For a kg product stepped to 3.0 with price
         * 39.0, it sends quantity "3.0" and amount "39.0/kg".
         */
        public void addProduct(final String productCode, final String productName, final int sellerId) {
            weightText = quantityView.getText().toString();
            amountText = amountLabelView.getText().toString();
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    "https://seller-backend.example/vegetable/add_sellerproducts.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            System.out.println("RES ADD:" + response);
                            try {
                                // The add reply must be JSON with a "result" key, unlike the
                                // plain-text delete reply. A non-JSON body or a missing key lands
                                // in the catch, which shows the raw reply as the delete path does.
                                JSONObject responseObj = new JSONObject(response);
                                String res = responseObj.getString("result");
                                System.out.println("RES ADD res:" + res);
                                if (res.trim().equals("success")) {
                                    // On success only the row's visible amount changes; the shared
                                    // amounts list does not, so the next bind of this row shows
                                    // the stored amount again.
                                    amountView.setText(amountText);
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("TAG_REFRESH"));
                                } else {
                                    Toast.makeText(context, res, Toast.LENGTH_LONG).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(context, response, Toast.LENGTH_LONG).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (error instanceof TimeoutError ||
                                    error instanceof NoConnectionError) {
                                Toast.makeText(ApplicationClass.appContext, "Network Timeout Error, Please try again.", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(ApplicationClass.appContext, error.toString(), Toast.LENGTH_LONG).show();
                            }
                        }

                    }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<>();
                    map.put("code", productCode);
                    map.put("product", productName);
                    map.put("sellerid", String.valueOf(sellerId));
                    map.put("quantity", weightText);
                    map.put("amount", amountText);
                    return map;
                }
            };
            // The first timeout is 5000 ms, and retry count and backoff use Volley's defaults, so
            // a slow reply can send the same add more than once.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Volley.newRequestQueue(context).add(stringRequest);
        }

        /**
         * Dismisses whichever dialog the holder holds right now and clears dialogOpen, which lets
         * the next row tap open a new dialog. Dismissing a dialog that is already closed, or the
         * unshown placeholder, has no visible effect.
         */
        BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dialog.dismiss();
                dialogOpen = false;
            }
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast works because onCreateViewHolder only ever returns ProductViewHolder instances.
        ProductViewHolder itemHolder = (ProductViewHolder) holder;
        bindItem(itemHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType, which here equals the position, is passed through but does not change the
        // layout.
        return inflateViewHolder(parent, viewType);
    }
}
