/*
 * Shows a seller's orders in a list that can be pulled down to refresh. Three POST endpoints fill
 * it: the seller's order list, a search by order id from the floating button's dialog, and a
 * lookup by an id passed in the launching intent. Each reply is a JSON array whose rows are split
 * into nine parallel lists. A new OrderListAdapter is then built over those lists and set on the
 * RecyclerView. A local "TAG_REF" broadcast, a pull to refresh, or a launch whose "intentfrom" is
 * "orderdate" reloads the list through loadOrders. All three requests share one Volley queue,
 * created on first use and stopped in onDestroy.
 */
package fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.seller.products.OrderListAdapter;

import application.ApplicationClass;

import co.welvito.adbanner.BannerAdContainer;
import co.welvito.init.WelviTo;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.RequestQueue;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.github.clans.fab.FloatingActionButton;
import com.zenteren.seller.sellerapp.AppUtils;
import com.zenteren.seller.sellerapp.ConnectivityReceiver;
import com.zenteren.seller.sellerapp.R;
import com.zenteren.seller.sellerapp.SpacingItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xyz.danoz.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;

public class MyOrder extends AppCompatActivity implements
SwipeRefreshLayout.OnRefreshListener
{
    /**
     * orderCount is the row count of the last reply parsed by any of the three requests. onRefresh
     * reads it to decide whether to notify the adapter.
     */
    int sellerId,orderCount;
    /**
     * orderDate is read from the intent only when searchTitle is "date". searchTitle picks the
     * startup action, and sourceFrom decides whether the list loads on its own.
     */
    String orderDate,searchTitle,sourceFrom;
    Dialog searchDialog;
    FloatingActionButton floatingButton;
    RequestQueue requestQueue;
    RecyclerView recyclerView;
    RelativeLayout emptyView;
    ProgressBar progressBar;
    BannerAdContainer adContainer;
    /**
     * This single instance is removed and re-added by each loadOrders call. The two search paths
     * add new SpacingItemDecoration objects of their own instead.
     */
    SpacingItemDecoration spacingDecoration;
    private RecyclerView.LayoutManager layoutManager;
    SwipeRefreshLayout swipeRefresh;
    /**
     * adapter is replaced by searchById and loadOrders, and it is the only one onRefresh notifies.
     * searchAdapter is set only by searchByFcmOrderId.
     */
    OrderListAdapter adapter,searchAdapter;
    RefreshReceiver refreshReceiver;
    /**
     * The nine lists from buyerIds to orderIds are parallel. Each response row appends one value
     * to every list, so index n in each list belongs to the same order. All nine are cleared
     * together when a reply that parses arrives (before the request in searchByFcmOrderId), and
     * OrderListAdapter receives them as a set.
     */
    List<Integer>buyerIds = new ArrayList<>();
    List<String>buyerNames = new ArrayList<>();
    List<String>buyerPhones = new ArrayList<>();
    List<String>buyerImages = new ArrayList<>();
    List<String>orderDates = new ArrayList<>();
    List<String>orderTimes = new ArrayList<>();
    List<Double>orderTotals = new ArrayList<>();
    List<String>orderStatuses = new ArrayList<>();
    List<Integer>orderIds = new ArrayList<>();
    /**
     * Every order id seen by loadOrders, without duplicates. No method in this class clears it, so
     * ids from earlier loads stay. It feeds the search dialog's suggestions.
     */
    List<Integer>distinctOrderIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_myorder1);

        Toolbar toolbar = findViewById(R.id.toolbar1);
        toolbar.setNavigationIcon(R.drawable.ic_a1);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Back navigation from the toolbar does the same as onBackPressed: it empties the
                // cache directory, opens OrderFragment and closes this screen.
                clearAppCache(getApplicationContext());

                Intent i=new Intent(MyOrder.this,OrderFragment.class);
                startActivity(i);

                finish();
            }
        });

        String appId = "YOUR_WELVITO_APP_ID";
        String placementId = "YOUR_WELVITO_PLACEMENT_ID";

        // The two ids are joined with a colon into one key for the ad SDK.
        WelviTo.initializeSDK(this, appId + ":" + placementId, 36);

        adContainer = findViewById(R.id.welvito_banner);
        // The banner is set up before the list, so an ad loads even if no order request is ever
        // made.
        refreshBannerAd();

        spacingDecoration = new SpacingItemDecoration(10);
        layoutManager = new LinearLayoutManager(getApplicationContext());

        floatingButton = findViewById(R.id.floating_button);
        recyclerView = findViewById(R.id.recycler1);
        progressBar = findViewById(R.id.progressBar);
        emptyView = findViewById(R.id.empty);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen item views, so scrolling back to them skips rebinding.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(spacingDecoration);
        VerticalRecyclerViewFastScroller fastScroller = findViewById(R.id.fast_scroller);

        // Connect the recycler to the scroller (to let the scroller scroll the list)
        fastScroller.setRecyclerView(recyclerView);

        // Connect the scroller to the recycler (to let the recycler scroll the scroller's handle)
        recyclerView.addOnScrollListener(fastScroller.getOnScrollListener());

        swipeRefresh = findViewById(R.id.swipe_container3);
        swipeRefresh.setOnRefreshListener(this);

        swipeRefresh.setColorSchemeResources(
                R.color.colorPrimary,android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);

        Intent intent = getIntent();
        sourceFrom = intent.getStringExtra("intentfrom");
        searchTitle = intent.getStringExtra("intenttitle");

        // With title "date", only orderDate is kept and nothing is fetched here. With "id", the
        // "orderidfcm" extra must parse as an int, and that order is fetched at once. Any other
        // title leaves orderDate null.
        if(searchTitle.equals("date")){
            orderDate = intent.getStringExtra("orderdate");
        }else if(searchTitle.equals("id")){
            String orderId = intent.getStringExtra("orderidfcm");
            int orderid = Integer.parseInt(orderId);
            searchByFcmOrderId(orderid);
        }

        // On the "id" path orderDate is still null when it is saved here.
        AppUtils.saveOrderDate(ApplicationClass.appContext,orderDate);
        sellerId = AppUtils.getSellerId(ApplicationClass.appContext);


        final Handler handler = new Handler();

        // The list loads on its own only when "intentfrom" is "orderdate", one second after
        // creation. Otherwise it fills only through a search, a refresh or a "TAG_REF" broadcast.
        if(sourceFrom.equals("orderdate")){
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run() {
                loadOrders();
            }
        }, 1000);
        }

        refreshReceiver = new RefreshReceiver();
        // From here on, any local broadcast with action "TAG_REF" triggers reloadOrders.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(refreshReceiver, new IntentFilter("TAG_REF"));

        floatingButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                showSearchDialog();
            }
        });

    }

    /**
     * Asks the banner to refresh every 60 (the SDK's unit) and loads the next ad. Any exception
     * from the ad container is printed and otherwise ignored.
     */
    public void refreshBannerAd(){
        try{
            adContainer.setRefreshInterval(60);
            adContainer.loadNextAd();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh dialog on every tap of the floating button. Only the submit path starts a
     * request; cancel just closes the dialog.
     */
    public void showSearchDialog()
    {
        searchDialog = new Dialog(this);
        searchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        searchDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        searchDialog.setContentView(R.layout.searchid_layout);
        // Touching outside does not close the dialog. It closes through the cancel button, or
        // through searchById when a reply arrives.
        searchDialog.setCanceledOnTouchOutside(false);
        searchDialog.show();

        final AutoCompleteTextView autoComplete = searchDialog.findViewById(R.id.txt_id);
        // This local ArrayAdapter hides the adapter field inside this method. Its items are
        // distinctOrderIds, so suggestions exist only after loadOrders has parsed a reply.
        ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(getApplicationContext(),R.layout.spiiner_item_bg,distinctOrderIds);
        // Suggestions appear after a single typed character.
        autoComplete.setThreshold(1);
        autoComplete.setAdapter(adapter);

        Button btnCancel = searchDialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                searchDialog.dismiss();

                // The dialog swaps the registered receiver for a new one, using the same
                // unregister-then-register order as onResume, so only one stays registered.
                LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(refreshReceiver);
                refreshReceiver = new RefreshReceiver();
                LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(refreshReceiver, new IntentFilter("TAG_REF"));
            }
        });

        Button btnSubmit = searchDialog.findViewById(R.id.btn_search);
        btnSubmit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // The text must be digits only; empty or non-numeric input is refused with a message.
                String orderid=autoComplete.getText().toString();
                // At most nine digits keep parseInt in range. Nine nines is 999,999,999, which is
                // below 2,147,483,647, while a ten-digit id like 9999999999 is refused here
                // instead.
                if (!orderid.matches("\\d{1,9}")) {
                    Toast.makeText(getApplicationContext(), "Please enter an order id", Toast.LENGTH_LONG).show();
                    return;
                }
                int id =Integer.parseInt (orderid);
                searchById(id);
            }
        });
    }

    /**
     * Posts the seller id and the typed order id. A reply containing "no order" hides the list and
     * shows the empty view. A JSON array reply replaces the rows and the adapter.
     */
    public void searchById(final int id)
    {

        StringRequest postRequest = new StringRequest(Request.Method.POST,
        "https://orders.example/vegetable/searchid.php",new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                // The text check comes before any JSON parsing, so any body containing "no order"
                // counts as not found.
                if(response.contains("no order"))
                {
                    Toast.makeText(getApplicationContext(), "Sorry,No order found in orderid " + id,
                            Toast.LENGTH_LONG).show();

                    searchDialog.dismiss();

                    recyclerView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);

                }else{
                try
                {
                    JSONArray array = new JSONArray(response);
                    // Rows from this endpoint use the keys "phno" and "total". loadOrders reads
                    // "phone" and "total_amount" instead.
                    orderCount = array.length();
                    // As in loadOrders, the shown lists are emptied only once the reply is here.
                    buyerIds.clear();
                    buyerNames.clear();
                    buyerPhones.clear();
                    buyerImages.clear();
                    orderIds.clear();
                    orderDates.clear();
                    orderTimes.clear();
                    orderTotals.clear();
                    orderStatuses.clear();

                    for (int i = 0; i < array.length(); i++)
                    {
                        JSONObject orderobj = array.getJSONObject(i);

                        int buyerid = orderobj.getInt("buyer_id");
                        String buyername = orderobj.getString("name");
                        String buyerphone = orderobj.getString("phno");
                        String bimage = orderobj.getString("uimg");
                        String date = orderobj.getString("date");
                        String time = orderobj.getString("time");
                        Double tot = orderobj.getDouble("total");
                        String status = orderobj.getString("status");
                        int orderid = orderobj.getInt("order_id");

                        buyerIds.add(buyerid);
                        buyerNames.add(buyername);
                        buyerPhones.add(buyerphone);
                        buyerImages.add(bimage);
                        orderDates.add(date);
                        orderTimes.add(time);
                        orderTotals.add(tot);
                        orderStatuses.add(status);
                        orderIds.add(orderid);

                        recyclerView.postDelayed(new Runnable()
                        {
                            @Override
                            public void run() {
                            }
                        },1500);
                    }

                    recyclerView.setVisibility(View.VISIBLE);
                    swipeRefresh.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);

                    // Replacing the adapter field makes this result the one onRefresh notifies.
                    adapter = new OrderListAdapter(buyerIds, buyerNames,buyerPhones,
                            buyerImages,orderDates,orderTimes,orderTotals,orderStatuses,
                            orderIds,getApplicationContext());

                    recyclerView.setAdapter(adapter);
                    recyclerView.addItemDecoration(new SpacingItemDecoration(10));

                    adapter.notifyDataSetChanged();
                    // The dialog closes only on a parsed reply or a "no order" reply. A
                    // JSONException or a network error leaves it open.
                    searchDialog.dismiss();

                } catch (JSONException ex)
                {
                    ex.printStackTrace();
                }
            }
        }

    },new Response.ErrorListener()
    {
        @Override
        public void onErrorResponse(VolleyError error)
        {
            // Only timeouts and lost connections show a message. Other Volley errors leave the
            // screen unchanged.
            if (error instanceof TimeoutError || error instanceof com.android.volley.NoConnectionError)
            {
                Toast.makeText(ApplicationClass.appContext, R.string.volley_error_network_timeout,
                        Toast.LENGTH_LONG).show();
            }
        }

    }){
    @Override
    protected Map<String, String> getParams()
    {
        Map<String, String> params = new HashMap<>();
        params.put("sellerid", String.valueOf(sellerId));
        params.put("orderid", String.valueOf(id));
        return params;
    }};

        // requestQueue is created on the first search or load and reused by the later ones.
        if (requestQueue == null)
        {
            requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(postRequest);
    }

    /**
     * Used at startup when the intent carries an order id. Unlike searchById, it clears the lists
     * before sending and posts only the order id, with no seller id.
     */
    public void searchByFcmOrderId(final int id)
    {
        // The progress bar stays visible until a response comes; one that does not parse as a
        // JSON array, or a failure, shows the empty view.
        progressBar.setVisibility(View.VISIBLE);
        buyerIds.clear();
        buyerNames.clear();
        buyerPhones.clear();
        buyerImages.clear();
        orderIds.clear();
        orderDates.clear();
        orderTimes.clear();
        orderTotals.clear();
        orderStatuses.clear();

        StringRequest postRequest = new StringRequest(Request.Method.POST,
        "https://orders.example/vegetable/fcm_search.php",new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                try
                {
                    JSONArray array = new JSONArray(response);

                    // The lists were emptied before the request, so after a parse failure they
                    // stay empty.
                    orderCount = array.length();

                    for (int i = 0; i < array.length(); i++)
                    {
                        JSONObject orderobj = array.getJSONObject(i);

                        int buyerid = orderobj.getInt("buyer_id");
                        String buyername = orderobj.getString("name");
                        String buyerphone = orderobj.getString("phno");
                        String bimage = orderobj.getString("uimg");
                        String date = orderobj.getString("date");
                        String time = orderobj.getString("time");
                        Double tot = orderobj.getDouble("total");
                        String status = orderobj.getString("status");
                        int orderid = orderobj.getInt("order_id");

                        buyerIds.add(buyerid);
                        buyerNames.add(buyername);
                        buyerPhones.add(buyerphone);
                        buyerImages.add(bimage);
                        orderDates.add(date);
                        orderTimes.add(time);
                        orderTotals.add(tot);
                        orderStatuses.add(status);
                        orderIds.add(orderid);

                        recyclerView.postDelayed(new Runnable()
                        {
                            @Override
                            public void run() {
                            }
                        },1000);
                    }

                    // The result goes into searchAdapter, not adapter. After only this lookup,
                    // adapter is still null, so the first refresh skips its notify and just calls
                    // loadOrders.
                    searchAdapter = new OrderListAdapter(buyerIds, buyerNames, buyerPhones, buyerImages,
                            orderDates, orderTimes, orderTotals, orderStatuses, orderIds, getApplicationContext());

                    recyclerView.setAdapter(searchAdapter);
                    recyclerView.addItemDecoration(new SpacingItemDecoration(10));
                    searchAdapter.notifyDataSetChanged();

                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setVisibility(View.VISIBLE);

                } catch (JSONException ex)
                {
                    ex.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

    },new Response.ErrorListener()
    {
        @Override
        public void onErrorResponse(VolleyError error) {
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            // The empty view is shown for every error; the toast is added only for a timeout or a
            // lost connection.
            if (error instanceof TimeoutError || error instanceof com.android.volley.NoConnectionError) {
                Toast.makeText(ApplicationClass.appContext, R.string.volley_error_network_timeout,
                        Toast.LENGTH_LONG).show();
            }
        }

    }){
    @Override
    protected Map<String, String> getParams()
    {
        Map<String, String> params = new HashMap<>();
        // Only the order id is posted. sellerId is not needed here, which is why onCreate can call
        // this before reading it.
        params.put("orderid", String.valueOf(id));
        return params;
    }};

        if (requestQueue == null)
        {
            requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(postRequest);
    }

    @Override
    public void onRefresh() {
        // After 300 ms the swipe layout is hidden. It becomes visible again when loadOrders gets
        // its reply or fails.
        new Handler().postDelayed(new Runnable()
        {
                @Override
            public void run()
                {
                    swipeRefresh.setRefreshing(true);
                    swipeRefresh.setVisibility(View.GONE);

                    // Example: if the last parsed reply was an empty array, orderCount is 0 and no
                    // notify happens. If no adapter exists yet, loadOrders still runs.
                    if (orderCount != 0 && adapter != null)
                    {
                        adapter.notifyDataSetChanged();
                    }
                    loadOrders();
                }
            }, 300);
    }

    /**
     * Called by RefreshReceiver. The list reloads 100 ms after each broadcast.
     */
    public void reloadOrders()
    {
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                loadOrders();
            }
        },100);
    }

    @Override
    protected void onDestroy()
    {
        // Ad resources and the broadcast receiver are released before super.onDestroy.
        adContainer.destroy();
        WelviTo.onDestroy(this);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(refreshReceiver);
        // The queue stays null if this screen never sent a request. Stopping it halts its dispatch
        // threads, so no queued request runs after the screen is gone.
        if (requestQueue != null)
        {
            requestQueue.stop();
        }

        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        WelviTo.onPause(this);
        adContainer.pause();
        // The receiver registered in onCreate, the dialog or onResume is dropped before the
        // replacement comes, so no two are registered at once.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(refreshReceiver);
        // A paused screen still reloads when MyOrderDet reports a new status, through a receiver
        // of its own that onResume replaces.
        refreshReceiver = new RefreshReceiver();
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(refreshReceiver, new IntentFilter("TAG_REF"));
    }

    @Override
    public void onResume()
    {
        super.onResume();
        WelviTo.onResume(this);
        adContainer.resume();

        // The field always points at the one receiver registered, so each broadcast reloads
        // once: the receiver of onCreate or onPause goes before the new one comes.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(refreshReceiver);
        refreshReceiver =new RefreshReceiver();
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(refreshReceiver,new IntentFilter("TAG_REF"));
    }

    /**
     * Ignores the intent contents. Any "TAG_REF" broadcast leads to one delayed reload.
     */
    private class RefreshReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            reloadOrders();
        }
    }

    /**
     * Posts the seller id and createdAt, both read from AppUtils on each call. It rebuilds the
     * nine lists from the reply and sets a new adapter. With the retry policy below, Volley grows
     * the timeout by itself times the multiplier, so the first attempt waits 5000 ms, the retry
     * waits 10000 ms, and failure is reported after about 15 s.
     */
    public void loadOrders()
    {
        // Removing first means the single spacingDecoration is attached at most once after the
        // re-add below. If parsing fails, it stays removed until a later reply parses.
        recyclerView.removeItemDecoration(spacingDecoration);
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        // The seller id is read again here, so a later change saved by AppUtils is used on the
        // next load.
        sellerId = AppUtils.getSellerId(ApplicationClass.appContext);
        // Final so the request's getParams can read it when Volley builds the body.
        final String createdAt = AppUtils.getCreatedAt(ApplicationClass.appContext);

        StringRequest postRequest = new StringRequest(Request.Method.POST,"https://orders.example/vegetable/myOrderDetails.php",
        new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                try
                {
                    JSONArray array = new JSONArray(response);
                    orderCount = array.length();
                    // The lists that the shown adapter reads are emptied only now that their new
                    // rows are here.
                    buyerIds.clear();
                    buyerNames.clear();
                    buyerPhones.clear();
                    buyerImages.clear();
                    orderIds.clear();
                    orderDates.clear();
                    orderTimes.clear();
                    orderTotals.clear();
                    orderStatuses.clear();

                    for (int i = 0; i < array.length(); i++)
                    {
                        JSONObject orderobj = array.getJSONObject(i);

                        int buyerid = orderobj.getInt("buyer_id");
                        String buyername = orderobj.getString("name");
                        String buyerphone = orderobj.getString("phone");
                        String bimage = orderobj.getString("uimg");
                        String date = orderobj.getString("date");
                        String time = orderobj.getString("time");
                        Double tot = orderobj.getDouble("total_amount");
                        String status = orderobj.getString("status");
                        int orderid = orderobj.getInt("order_id");

                        buyerIds.add(buyerid);
                        buyerNames.add(buyername);
                        buyerPhones.add(buyerphone);
                        buyerImages.add(bimage);
                        orderDates.add(date);
                        orderTimes.add(time);
                        orderTotals.add(tot);
                        orderStatuses.add(status);
                        orderIds.add(orderid);

                        // The contains check keeps each id once. For example, ids 7, 7 and 9
                        // across rows or loads leave [7, 9] for the suggestions.
                        if(!distinctOrderIds.contains(orderid)){
                            distinctOrderIds.add(orderid);
                        }

                        recyclerView.postDelayed(new Runnable()
                        {
                            @Override
                            public void run() {
                            }
                        },2500);
                    }

                    adapter = new OrderListAdapter(buyerIds, buyerNames,buyerPhones,
                            buyerImages,orderDates,orderTimes,orderTotals,orderStatuses,orderIds,
                            getApplicationContext());

                    // The new adapter replaces any shown one, including searchAdapter, so a
                    // refresh after a search shows the full list again.
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    recyclerView.addItemDecoration(spacingDecoration);

                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setVisibility(View.VISIBLE);

                } catch (JSONException ex)
                {
                    ex.printStackTrace();
                }

                // This runs after both a parsed response and a JSONException, so the refresh
                // indicator stops and the list can be refreshed again either way.
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }

        ,new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Any failure stops the spinners and shows the list again, so it can be refreshed.
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                if (error instanceof TimeoutError || error instanceof com.android.volley.NoConnectionError)
                {
                    Toast.makeText(ApplicationClass.appContext, R.string.volley_error_network_timeout, Toast.LENGTH_LONG).show();
                    swipeRefresh.setRefreshing(false);

                    // A new connectivity receiver is registered on the application context for
                    // each timeout or lost connection.
                    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
                    IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                    ApplicationClass.appContext.registerReceiver(connectivityReceiver, intentFilter);

                    // The failure is reported under the tag "OrderDateSubError".
                    AppUtils.reportError(getApplicationContext(), "OrderDateSubError");
                }
            }
        }

        )
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("sellerid", String.valueOf(sellerId));
                // createdAt is sent as-is, and it is the value read when loadOrders was called.
                params.put("created_at", createdAt);

                return params;
            }
        };

        // timeout 5000 ms, 1 retry, backoff multiplier 1
        postRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The queue is created here if no search has made it yet.
        if (requestQueue == null)
        {
            requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(postRequest);
    }

    /**
     * Like the toolbar's back arrow, it opens OrderFragment as a new activity and finishes this
     * one instead of just popping the stack.
     */
    @Override
    public void onBackPressed()
    {
        clearAppCache(getApplicationContext());

        Intent i=new Intent(MyOrder.this,OrderFragment.class);
        startActivity(i);

        finish();
    }
    /**
     * Deletes the app's cache directory and everything under it. Any exception thrown while
     * deleting is swallowed.
     */
    public static void clearAppCache(Context context){
        try{
            deleteRecursive(context.getCacheDir());

        } catch (Exception ignored) {
        }
    }
    /**
     * Deletes depth-first, since a directory can be deleted only once its children are gone. The
     * first child that fails stops the walk and returns false, leaving the remaining siblings in
     * place. A null or nonexistent path returns false.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory!=null && fileOrDirectory.isDirectory()) {
            for (String child : fileOrDirectory.list()) {
                if(!deleteRecursive(new File(fileOrDirectory, child))){
                    return false;
                }
            }
            // The cache directory itself is removed here too, not only its contents.
            return fileOrDirectory.delete();
        } else if(fileOrDirectory!=null && fileOrDirectory.isFile()){
            return fileOrDirectory.delete();
        } else {
            return false;
        }
    }
}
