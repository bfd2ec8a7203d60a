/*
 * Shows one order's details for a seller. Buyer name, phone, picture, date, time, total, status
 * and id come from the launching Intent's extras, while the product lines are fetched by POST and
 * drawn as table rows. onCreate binds the views, fills them, adds a header row to mainTable and
 * starts loadSubOrders. That reply fills four index-aligned lists and then childTable. While the
 * status is Pending, tapping the mark-delivered text calls updateOrderStatus, which posts the new
 * status and, on success, updates the status label and broadcasts TAG_REF. A floating button opens
 * the dialer with the buyer's number.
 */
package fragment;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import application.ApplicationClass;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.github.clans.fab.FloatingActionButton;
import com.zenteren.seller.sellerapp.ConnectivityReceiver;
import com.zenteren.seller.sellerapp.PrefsHelper;
import com.zenteren.seller.sellerapp.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderDet extends AppCompatActivity 
{

    TextView buyerNameText, orderDateText, orderTimeText, buyerPhoneText, amountText, statusText,orderIdText,markDeliveredText;
    ImageView buyerImage;TableLayout mainTable,childTable;
  LinearLayout statusContainer;
    /**
     * sellerId comes from preferences and the other ids from the extras. subOrderCount is the
     * length of the last parsed sub-order array and bounds the row-building loop.
     */
    int buyerId,orderId,sellerId,subOrderCount;
    /**
     * updatedStatus holds the status sent by the last mark-delivered tap, while orderStatus keeps
     * the value read from the extras.
     */
    String buyerName,buyerPhone,buyerPicUrl,orderDate,orderTime,orderStatus,updatedStatus;

    /**
     * Parallel lists filled in response order by loadSubOrders. Entry j of each list describes the
     * same product line, and the row loop reads all four by that shared index.
     */
    List<String> productCodes = new ArrayList<>();
    List<String> productNames = new ArrayList<>();
    List<String> productQuantities = new ArrayList<>();
    List<Double> productPrices = new ArrayList<>();
    FloatingActionButton callButton;
    Double grandAmount;
    /**
     * Display density factor from DisplayMetrics, e.g. 2.0 or 3.0. addTableHeader picks its
     * padding set by comparing it with 3.0.
     */
    float screenDensity;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_myorder);

        Toolbar toolbar = findViewById(R.id.toolbar1);
        toolbar.setNavigationIcon(R.drawable.ic_a1);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });
        screenDensity = getApplicationContext().getResources().getDisplayMetrics().density;
        callButton = findViewById(R.id.floating_button);
        // Read before any request is built; both loadSubOrders and updateOrderStatus post it as
        // sellerid.
        sellerId = PrefsHelper.getSellerId(ApplicationClass.appContext);
        statusContainer = findViewById(R.id.l);
        buyerImage=findViewById(R.id.iv_profileEdit);
        markDeliveredText=findViewById(R.id.text_del);
        buyerNameText = findViewById(R.id.name);
        orderDateText=findViewById(R.id.dates);
        orderTimeText=findViewById(R.id.times);
        buyerPhoneText=findViewById(R.id.phno);
        amountText=findViewById(R.id.amt);
        statusText=findViewById(R.id.sts);
        orderIdText=findViewById(R.id.orderid);
        mainTable = findViewById(R.id.maintable);
        childTable = findViewById(R.id.childtable);

        // Asks for CALL_PHONE with request code 1 only when it is not yet granted; the answer
        // arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CALL_PHONE},1);

        }
        // Extras are read by fixed keys. A missing int key yields 0 and a missing double yields
        // 0.0 from Bundle, so a missing order id would display as 0.
        Bundle extras = getIntent().getExtras();

        buyerId = extras.getInt("BuyerId");
        orderId = extras.getInt("OrderId");
        buyerName = extras.getString("BuyerName");
        buyerPhone = extras.getString("BuyerPhone");
        // Appending the current time in milliseconds gives each opening a distinct URL, so
        // Picasso's URL-keyed cache is not reused for the buyer picture. A stored picture value of
        // NULL becomes NULL?<time>, which the check below matches.
        buyerPicUrl = extras.getString("BuyerPic")+"?"+ new Date().getTime();
        orderDate = extras.getString("OrderDate");
        orderTime = extras.getString("OrderTime");
        grandAmount = extras.getDouble("GAmount");
        orderStatus = extras.getString("OrderStatus");

        // statusContainer holds the mark-delivered control and shows only for Pending; Delivered
        // or any other status hides it.
        if(orderStatus.equals("Pending")){
            statusContainer.setVisibility(View.VISIBLE);
        }else{
            statusContainer.setVisibility(View.GONE);
        }

        // the picture URL already carries the "?<time>" suffix added above
        if(buyerPicUrl.startsWith("NULL?"))
        Picasso.with(getApplicationContext()).load(R.drawable.profileimageshadow).noFade().into( buyerImage);
        else
            Picasso.with(getApplicationContext()).load(buyerPicUrl).noFade().into( buyerImage);

        buyerNameText.setText(buyerName);
        orderDateText.setText(orderDate);
        orderTimeText.setText(orderTime);
        buyerPhoneText.setText(buyerPhone);
        // String concatenation of the Double, so a total of 250 shows as 250.0.
        amountText.setText(""+grandAmount);
        // Only Delivered gets the primary colour here; other statuses keep the colour set in the
        // layout.
        if(orderStatus.equals("Delivered"))
        statusText.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimary));
        statusText.setText(orderStatus);
        orderIdText.setText(""+orderId);

        // The header goes into mainTable at once, and the data rows land in childTable later, when
        // the sub-order reply arrives.
        addTableHeader();
        loadSubOrders();



        //ORDER STATUS UPDATE
        markDeliveredText.setOnClickListener(new View.OnClickListener() 
        {
                             @Override
                             public void onClick(View view)
                             {
                                 // The only transition offered is Pending to Delivered. The
                                 // container is hidden before the request goes out (and shown
                                 // again if it fails), and orderStatus itself is not changed here.
                                 if(orderStatus.equals("Pending")) {
                                     updatedStatus = "Delivered";
                                     statusContainer.setVisibility(View.GONE);
                                     updateOrderStatus(updatedStatus);
                                 }
                                 else{
                                     Toast.makeText(getApplicationContext(),"Plz Double Check the Order Status",Toast.LENGTH_LONG).show();
                                 }

                             }
        });

        //CALL FAB BUTTON
        callButton.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View view)
            {
                // Dashes are stripped from the displayed number, e.g. 98-765-43210 becomes
                // tel:9876543210.
                String phone = buyerPhoneText.getText().toString().replaceAll("-", "");
                // ACTION_DIAL opens the dialer with the number filled in; the user still places
                // the call there.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + phone));
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(callIntent);
            }
        });

    }//END CREATE

    //PERMISSION
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request code 1 is the one used for the CALL_PHONE request in onCreate.
            case 1:  {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                break;
            }
        }
    }

    //RESUME
    @Override
    public void onResume() {
        super.onResume();
    }//END RESUME

    //----------------------------------------------------------------------------------------------------------------------

    //ORDER STATUS UPDATE
    public void updateOrderStatus(final String status)
    {
        // Posts buyerid, orderid, orderdate, sellerid and the given status as form fields. A reply
        // that trims to success shows the status in the primary colour and broadcasts TAG_REF
        // through LocalBroadcastManager, so in-process receivers registered for that action can
        // react. Any other reply is shown as a toast. Both that case and a Volley error make the
        // mark-delivered container visible again, undoing the hide done by the click handler.
        StringRequest updateOrderRequest = new StringRequest(Request.Method.POST, "https://shop-api.example/vegetable/order_status.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response)
                    {
                        // trim drops surrounding whitespace, so "success\n" counts as success, but
                        // "Success" does not, since equals is case-sensitive.
                        if (response.trim().equals("success"))
                        {
                            statusText.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimary));
                            statusText.setText(status);
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("TAG_REF"));

                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(), response, Toast.LENGTH_LONG).show();
                            statusContainer.setVisibility(View.VISIBLE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();
                        statusContainer.setVisibility(View.VISIBLE);
                    }
                })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                params.put("buyerid", String.valueOf(buyerId));
                params.put("orderid", String.valueOf(orderId));
                params.put("orderdate", orderDate);
                params.put("sellerid", String.valueOf(sellerId));
                params.put("orderstatus", status);
                return params;
            }
        };
        // A new request queue is created for each call rather than shared.
        Volley.newRequestQueue(getApplicationContext()).add(updateOrderRequest);

    }//END UPDATE STATUS

    //ADD TABLE HEADER
    public void addTableHeader()
    {

        // Builds one header row of seven children: four grey labels with three light grey dividers
        // between them. The row is added to mainTable. setPadding takes pixels, so two padding
        // sets exist. A density up to 3.0 (e.g. 2.0 or 3.0) takes the first set. Anything above
        // (e.g. 3.5) takes the second, which pads the first three labels more and the right of
        // Amount less. Header and data rows sit in different TableLayouts, so their column widths
        // are measured separately.
        final TableRow tableRow = new TableRow(getApplicationContext());
        TableRow.LayoutParams myTableLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        tableRow.setLayoutParams(myTableLayoutParams);

        if(screenDensity<=3.0){

            TextView productNo = new TextView(getApplicationContext());
            productNo.setText("No: ");
            productNo.setTextColor(Color.GRAY);
            productNo.setGravity(Gravity.CENTER);
            productNo.setPadding(10, 0, 10, 10);
            tableRow.addView(productNo);

            View v = new View(getApplicationContext());
            // A width of 1 pixel and a MATCH_PARENT height make a thin vertical rule as tall as
            // the row.
            v.setLayoutParams(new TableRow.LayoutParams(1, TableRow.LayoutParams.MATCH_PARENT));
            v.setBackgroundColor(Color.LTGRAY);
            tableRow.addView(v);

            TextView productName = new TextView(getApplicationContext());
            productName.setText("Product");
            productName.setGravity(Gravity.CENTER);
            productName.setTextColor(Color.GRAY);
            productName.setPadding(40, 0, 40, 10);
            tableRow.addView(productName);

            View v2 = new View(getApplicationContext());
            v2.setLayoutParams(new TableRow.LayoutParams(1, TableRow.LayoutParams.MATCH_PARENT));
            v2.setBackgroundColor(Color.LTGRAY);
            tableRow.addView(v2);

            TextView productQuantity = new TextView(getApplicationContext());
            productQuantity.setText("Quantity");
            productQuantity.setGravity(Gravity.CENTER);
            productQuantity.setTextColor(Color.GRAY);
            productQuantity.setPadding(5, 0, 5, 10);
            tableRow.addView(productQuantity);

            View v3 = new View(getApplicationContext());
            v3.setLayoutParams(new TableRow.LayoutParams(1, TableRow.LayoutParams.MATCH_PARENT));
            v3.setBackgroundColor(Color.LTGRAY);
            tableRow.addView(v3);

            TextView productTotal = new TextView(getApplicationContext());
            productTotal.setText("Amount");
            productTotal.setGravity(Gravity.CENTER);
            productTotal.setTextColor(Color.GRAY);
            productTotal.setPadding(5, 0, 20, 10);
            tableRow.addView(productTotal);

        }else {

            TextView productNo = new TextView(getApplicationContext());
            productNo.setText("No: ");
            productNo.setTextColor(Color.GRAY);
            productNo.setGravity(Gravity.CENTER);
            productNo.setPadding(20, 10, 10, 10);
            tableRow.addView(productNo);

            View v = new View(getApplicationContext());
            v.setLayoutParams(new TableRow.LayoutParams(1, TableRow.LayoutParams.MATCH_PARENT));
            v.setBackgroundColor(Color.LTGRAY);
            tableRow.addView(v);

            TextView productName = new TextView(getApplicationContext());
            productName.setText("Product");
            productName.setGravity(Gravity.CENTER);
            productName.setTextColor(Color.GRAY);
            productName.setPadding(45, 0, 45, 10);
            tableRow.addView(productName);

            View v2 = new View(getApplicationContext());
            v2.setLayoutParams(new TableRow.LayoutParams(1, TableRow.LayoutParams.MATCH_PARENT));
            v2.setBackgroundColor(Color.LTGRAY);
            tableRow.addView(v2);

            TextView productQuantity = new TextView(getApplicationContext());
            productQuantity.setText("Quantity");
            productQuantity.setGravity(Gravity.CENTER);
            productQuantity.setTextColor(Color.GRAY);
            productQuantity.setPadding(10, 0, 10, 10);
            tableRow.addView(productQuantity);

            View v3 = new View(getApplicationContext());
            v3.setLayoutParams(new TableRow.LayoutParams(1, TableRow.LayoutParams.MATCH_PARENT));
            v3.setBackgroundColor(Color.LTGRAY);
            tableRow.addView(v3);

            TextView productTotal = new TextView(getApplicationContext());
            productTotal.setText("Amount");
            productTotal.setGravity(Gravity.CENTER);
            productTotal.setTextColor(Color.GRAY);
            productTotal.setPadding(5, 0, 10, 10);
            tableRow.addView(productTotal);

        }
        mainTable.addView(tableRow,new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    }//END TABLE HEADER

    //LOAD CHILD ORDERS
    public void loadSubOrders()
    {
        // Fetches this order's product lines with POST fields buyerid, orderdate, orderid and
        // sellerid, then builds one childTable row per line. prodParams is a single LayoutParams
        // instance shared by every product-name view, fixing that column at 150 pixels wide.
        final  TableRow.LayoutParams prodParams = new TableRow.LayoutParams(150, ViewGroup.LayoutParams.WRAP_CONTENT);

        StringRequest loadSubOrderRequest = new StringRequest(Request.Method.POST,"https://shop-api.example/vegetable/mySubOrder.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response)
                    {
                        try
                        {
                            // The reply must be a JSON array of objects with code, product,
                            // quantity and price keys. A non-array reply or a missing key throws
                            // JSONException, which is only printed. Rows are drawn in a second
                            // pass, so no row is added for that reply.
                            JSONArray jsonResult = new JSONArray(response);

                            // The lists start empty and onCreate calls this once, so after the
                            // first loop their size equals subOrderCount and index j reads the
                            // j-th array entry.
                            subOrderCount = jsonResult.length();
                            for (int i = 0; i < jsonResult.length(); i++)
                            {
                                JSONObject orderItem = jsonResult.getJSONObject(i);
                                final String pdtCode = orderItem.getString("code");
                                System.out.println(" PDT CODE:" + pdtCode);
                               final String pdtName = orderItem.getString("product");
                                System.out.println("PDT NAME:" + pdtName);
                               final String pdtQty = orderItem.getString("quantity");
                                System.out.println(" PDT QTY:" + pdtQty);
                                // Price is kept as a Double, so a value of 40 is shown as 40.0 in
                                // its row.
                                final Double pdtPrice = orderItem.getDouble("price");
                                System.out.println("PDT PRICE:" + pdtPrice);

                                productCodes.add(pdtCode);
                                productNames.add(pdtName);
                                productQuantities.add(pdtQty);
                                productPrices.add(pdtPrice);
                            }
                            for (int j = 0; j < subOrderCount; j++) {


                                TableRow tableRow = new TableRow(ApplicationClass.appContext);
                                // Row ids run from 0 to the count minus 1, e.g. three lines give
                                // ids 0, 1 and 2.
                                tableRow.setId(j);
                                TableLayout.LayoutParams myTableLayoutParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                // A 15-pixel bottom margin separates rows; the same params object
                                // is passed again to addView below.
                                myTableLayoutParams.setMargins(0, 0, 0, 15);
                                tableRow.setLayoutParams(myTableLayoutParams);

                                TextView id = new TextView(getApplicationContext());
                                // Displayed numbering is one-based, so the first line shows 1.
                                id.setText((j + 1) + "");
                                id.setTextColor(Color.parseColor("#707070"));
                                id.setGravity(Gravity.CENTER);
                                id.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                id.setPadding(20,10,10,10);
                                tableRow.addView(id);

                                TextView name = new TextView(getApplicationContext());
                                name.setText(productNames.get(j)+"");
                                name.setTextColor(Color.parseColor("#707070"));
                                name.setGravity(Gravity.CENTER);
                                name.setLayoutParams(prodParams);
                                name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                name.setPadding(30,0,0,10);
                                tableRow.addView(name);

                                TextView quantity = new TextView(getApplicationContext());
                                quantity.setText(productQuantities.get(j)+"");
                                quantity.setTextColor(Color.parseColor("#707070"));
                                quantity.setGravity(Gravity.CENTER);
                                quantity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                quantity.setPadding(30,0,20,10);
                                tableRow.addView(quantity);

                                TextView amount = new TextView(getApplicationContext());
                                // Currency prefix from the Rs string resource followed by
                                // String.valueOf of the price, e.g. 45.5 shows the prefix then
                                // 45.5.
                                amount.setText(getResources().getString(R.string.Rs)+String.valueOf(productPrices.get(j)));
                                amount.setTextColor(Color.parseColor("#707070"));
                                amount.setGravity(Gravity.CENTER);
                                amount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                amount.setPadding(15,0,30,10);
                                tableRow.addView(amount);

                                childTable.addView(tableRow, myTableLayoutParams);
                            }
                        }
                        catch (JSONException ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Only timeouts and missing connections get a response: a toast, a newly
                // registered ConnectivityReceiver for connectivity changes, and an error logged
                // through PrefsHelper. Other errors leave the table empty with no message.
                if (error instanceof TimeoutError || error instanceof com.android.volley.NoConnectionError) {
                    Toast.makeText(ApplicationClass.appContext, R.string.volley_error_network_timeout, Toast.LENGTH_LONG).show();
                    ConnectivityReceiver receiver = new ConnectivityReceiver();
                    IntentFilter intentFilter = new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
                    ApplicationClass.appContext.registerReceiver(receiver, intentFilter);
                    PrefsHelper.logError(getApplicationContext(),"OrderDateSubDetError");
                }

            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                params.put("buyerid", String.valueOf(buyerId));
                params.put("orderdate", orderDate);
                params.put("orderid", String.valueOf(orderId));
                params.put("sellerid", String.valueOf(sellerId));
                return params;
            }
        };

        // The first attempt times out after 5000 ms; the retry count and backoff multiplier are
        // Volley's defaults.
        loadSubOrderRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Volley.newRequestQueue(getApplicationContext()).add(loadSubOrderRequest);

    }//END LOAD ORDERS


}//END BUYER DETAIL CLASS
