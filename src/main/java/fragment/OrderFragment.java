/*
 * Lists the seller's order dates in a swipe-refreshable RecyclerView and shows banner and
 * interstitial ads around it. onCreate starts the ad SDK, sets up the list and, when a connection
 * is detected, calls loadOrderDates. That method posts sellerId, replaces orderDates from the JSON
 * reply and installs a new OrderDateAdapter; onRefresh reruns it after a 300 ms delay. Leaving
 * through the toolbar or the back button opens HomeActivity and passes the current time and the
 * last saved interstitial close time to showInterstitialIfDue before finishing. The interstitial
 * listener writes that close time to preferences.
 */
package fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.seller.products.OrderDateAdapter;

import application.ApplicationClass;

import co.welvito.adbanner.BannerAdContainer;
import co.welvito.init.WelviTo;
import co.welvito.interstitialads.DefaultInterstitialListener;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.zenteren.seller.sellerapp.ConnectivityChecker;
import com.zenteren.seller.sellerapp.ConnectivityReceiver;
import com.zenteren.seller.sellerapp.HomeActivity;
import com.zenteren.seller.sellerapp.PrefsHelper;
import com.zenteren.seller.sellerapp.R;
import com.zenteren.seller.sellerapp.SpacingItemDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xyz.danoz.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;

public class OrderFragment extends AppCompatActivity
        implements  SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView.LayoutManager layoutManager;
    SpacingItemDecoration itemDecoration;
    OrderDateAdapter orderDateAdapter;
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    ConnectivityChecker connectionChecker;
    ProgressBar progressBar;
    RelativeLayout emptyLayout;
    public  int sellerId;
    public  int refreshCount=0;
    /**
     * Length of the last parsed order-date array; onRefresh checks it before touching the adapter.
     */
    public  int orderCount = 0;
    /**
     * Backing list handed to every OrderDateAdapter built here; it is cleared and refilled in
     * place on each parsed reply.
     */
    List<String> orderDates = new ArrayList<>();
    BannerAdContainer bannerAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_myorder);

        Toolbar toolbar = findViewById(R.id.toolbar1);
        toolbar.setNavigationIcon(R.drawable.ic_a1);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exit path as onBackPressed: HomeActivity starts first, then the
                // interstitial check runs, then this activity finishes.
                Intent intent = new Intent(OrderFragment.this, HomeActivity.class);
                startActivity(intent);

                Date currentTime = new Date();
                // kk is the hour from 1 to 24, followed by an AM or PM marker, e.g. 14:05 PM. The
                // saved close time uses the same pattern, so both split the same way.
                SimpleDateFormat dateFormat = new SimpleDateFormat("kk:mm a");
                String currentLocalTime = dateFormat.format(currentTime);
                String closeTime = PrefsHelper.getCloseTime(getApplicationContext());
                showInterstitialIfDue(currentLocalTime,closeTime);
                finish();
            }
        });


        // The SDK is initialized and its interstitial listener set before any banner load or
        // interstitial show from this screen.
        WelviTo.initializeSDK(OrderFragment.this, "YOUR_WELVITO_APP_KEY",36);
        WelviTo.setInterstitialListener(new DefaultInterstitialListener() {
            @Override
            public void onFirstInterstitialLoad(String placementId, String adapterName) {
                //Interstitial Ad is ready to call

            }

            // Saving the close time here is what lets showInterstitialIfDue hold back the next
            // interstitial.
            @Override public void onInterstitialClosed(String placementId, String adapterName) {
                //Interstitial Ad has been closed

                Date saveTime = new Date();
                SimpleDateFormat minuteFormat = new SimpleDateFormat("kk:mm a");
                String closeTime = minuteFormat.format(saveTime);
                PrefsHelper.saveCloseTime(getApplicationContext(),closeTime);
            }

            @Override public void onInterstitialFailLoad(String placementId, String adapterName) {
                // No Interstitial Ad has been loaded
            }

            @Override public void onInterstitialStarted(String placementId, String adapterName) {
                // Called when the Interstitial starts showing

            }

            @Override public void onInterstitialClicked(String placementId, String adapterName) {
                // Interstitial Ad has been clicked by user

            }

            @Override public boolean onInterstitialFailedToShow(String adapterName) {
                // Interstitial Ad fail to show
                return false;
            }

        });

        bannerAd = findViewById(R.id.welvito_banner);
        refreshBannerAd();

        // Spacing decoration of 10. It is removed at the start of each load and added back
        // together with a new adapter, so it is never applied twice.
        itemDecoration = new SpacingItemDecoration(10);
        layoutManager = new LinearLayoutManager(getApplicationContext());

        recyclerView = findViewById(R.id.recycler);
        progressBar = findViewById(co.welvito.welvito.R.id.progressBar);
        emptyLayout = findViewById(R.id.empty);

        connectionChecker = new ConnectivityChecker(ApplicationClass.appContext);

        VerticalRecyclerViewFastScroller fastScroller = findViewById(R.id.fast_scroller);
        fastScroller.setRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(fastScroller.getOnScrollListener());
        // Keeps up to 20 off-screen item views cached; setHasFixedSize tells the RecyclerView that
        // adapter changes do not alter its own size.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);

        refreshLayout = findViewById(R.id.swipe_container2);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);

        sellerId = PrefsHelper.getSellerId(ApplicationClass.appContext);

        // Only the first load is gated on connectivity. Offline, the empty layout replaces the
        // list and the swipe container is hidden as well, so pull-to-refresh cannot be reached in
        // that state.
        if (connectionChecker.isConnected())
        {
            loadOrderDates();
        }
        else
        {
            refreshLayout.setRefreshing(false);
            emptyLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            Toast.makeText(ApplicationClass.appContext, "No Internet connection!", Toast.LENGTH_LONG).show();
        }

    }//END CREATE

    /**
     * Sets the banner's refresh interval to 60 and requests the next ad; called from onCreate and
     * again on each onResume.
     */
    public void refreshBannerAd() {

        bannerAd.setRefreshInterval(60);
        bannerAd.loadNextAd();
    }

    /**
     * Decides from two kk:mm a strings whether to show an interstitial. An empty close time shows
     * it at once. Otherwise the hour parts are compared as text: a different hour shows the ad,
     * while the same hour shows it only when the current minute is at least 5 past the saved one.
     * E.g. with close 10:12 AM, 10:18 AM gives a difference of 6 and shows, 10:15 AM gives 3 and
     * does not, and 11:02 AM shows.
     */
    public void showInterstitialIfDue(String currentTime,String oldCloseTime)
    {
        System.out.println("Ads time: Close:"+oldCloseTime+"\t Current:"+currentTime);

        if(oldCloseTime.equals("")){
            WelviTo.showInterstitialAd();
        }else{

            // Each value splits on the space into time and marker, then on the colon into hour and
            // minute text. A string lacking either separator throws
            // ArrayIndexOutOfBoundsException.
            String[] firstSplit = currentTime.split(" ");
            String currentHourMinute = firstSplit[0];
            String amPm = firstSplit[1];
            String[] secondSplit = currentHourMinute.split(":");
            String currentHrs = secondSplit[0];
            String currentMnts = secondSplit[1];
            String[] oldFirstSplit = oldCloseTime.split(" ");
            String oldHourMinute = oldFirstSplit[0];
            String oldAmPm = oldFirstSplit[1];
            String[] oldSecondSplit = oldHourMinute.split(":");
            String oldHrs = oldSecondSplit[0];
            String oldMnts = oldSecondSplit[1];

            if(currentHrs.equals(oldHrs)){

                // Equal or earlier minutes within the same hour show nothing.
                if(Integer.parseInt(currentMnts)>Integer.parseInt(oldMnts)){
                    int diff = Integer.parseInt(currentMnts)-Integer.parseInt(oldMnts);
                    if(diff>=5){
                        WelviTo.showInterstitialAd();
                    }

                }
            }else {
                WelviTo.showInterstitialAd();
            }
        }
    }


    //REFRESH MASTERDATE
    @Override
    public void onRefresh()
    {
        // The reload starts 300 ms after the swipe. The list and swipe container stay hidden
        // behind the progress bar until the response or a failure restores them.
        new Handler().postDelayed(() -> {
            refreshLayout.setRefreshing(true);
            recyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            // The adapter is created only by a reply with at least one date, so a zero count skips
            // the notify.
            if (orderCount != 0)
            {
                orderDateAdapter.notifyDataSetChanged();
            }
            loadOrderDates();
        }, 300);
    }

    //LOAD ORDER DATES
    public void loadOrderDates()
    {
        // Removed before the request; only a reply with at least one date adds it back, so
        // repeated loads never stack the decoration.
        recyclerView.removeItemDecoration(itemDecoration);

        StringRequest loadOrderDateRequest=new StringRequest(Request.Method.POST, "https://shop-api.example/vegetable/myOrderdates.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response)
                    {
                        try
                        {
                            // The reply must be a JSON array of objects with a date key. Anything
                            // else throws JSONException, and the catch below shows the previous
                            // list again.
                            JSONArray jsonArray=new JSONArray(response);
                            orderCount = jsonArray.length();
                            // Cleared only once a reply parses, so a reload replaces the dates
                            // instead of appending to them, and a failed one keeps them.
                            orderDates.clear();

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String date = jsonObject.getString("date");
                                orderDates.add(date);

                                // One reveal is posted per date, each 1500 ms later, and all do
                                // the same thing. With zero dates none is posted, so the empty
                                // branch below keeps the list hidden.
                                recyclerView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        recyclerView.setVisibility(View.VISIBLE);
                                        refreshLayout.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                    }
                                }, 1500);
                            }
                            if (orderCount == 0)
                            {
                                recyclerView.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                refreshLayout.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);

                            }
                            else
                            {
                                emptyLayout.setVisibility(View.GONE);
                                // A fresh adapter wraps the same orderDates list on each nonempty
                                // reply. Stable ids are switched on before the adapter is
                                // attached, which RecyclerView requires.
                                orderDateAdapter = new OrderDateAdapter(orderDates, getApplicationContext());
                                orderDateAdapter.setHasStableIds(true);
                                recyclerView.setAdapter(orderDateAdapter);
                                recyclerView.addItemDecoration(itemDecoration);
                                orderDateAdapter.notifyDataSetChanged();
                            }
                        }
                        catch (JSONException ex)
                        {
                            ex.printStackTrace();
                            recyclerView.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }
                        // Runs after both a parsed reply and a parse failure, stopping the refresh
                        // spinner.
                        refreshLayout.setRefreshing(false);
                    }},new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Any failure stops the spinner and shows the dates again, so they can be
                        // refreshed. Only these two error types show the toast, register a new
                        // ConnectivityReceiver and log "OrderDateError".
                        refreshLayout.setRefreshing(false);
                        recyclerView.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        if (error instanceof TimeoutError || error instanceof com.android.volley.NoConnectionError)
                        {
                            Toast.makeText(ApplicationClass.appContext, R.string.volley_error_network_timeout, Toast.LENGTH_LONG).show();
                            refreshLayout.setRefreshing(false);
                            ConnectivityReceiver receiver = new ConnectivityReceiver();
                            IntentFilter intentFilter = new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
                            ApplicationClass.appContext.registerReceiver(receiver, intentFilter);
                            PrefsHelper.logError(getApplicationContext(),"OrderDateError");
                        }
                    }
                })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();

                // Only sellerid is posted; sellerId is read from preferences in onCreate before
                // the first load.
                params.put("sellerid",String.valueOf(sellerId));
                return params;
            }
        };
        // The first attempt times out after 5000 ms, with Volley's default retry count and
        // backoff.
        loadOrderDateRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Volley.newRequestQueue(getApplicationContext()).add(loadOrderDateRequest);
    }//END ORDERDATES

    /**
     * Pause, resume and destroy are forwarded to both the banner and the SDK, and onResume also
     * restarts banner loading through refreshBannerAd.
     */
    @Override
    public void onPause() {
        super.onPause();
        bannerAd.pause();
        WelviTo.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Ad cleanup runs before super.onDestroy.
        bannerAd.destroy();
        WelviTo.onDestroy(this);
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        WelviTo.onResume(this);
        bannerAd.resume();
        refreshBannerAd();
    }

    /**
     * Does not call super, so the default back handling is replaced. HomeActivity is started, the
     * interstitial rule is applied with the saved close time, and this activity is finished.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(OrderFragment.this, HomeActivity.class);
        startActivity(intent);

        Date currentTime = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("kk:mm a");
        String currentLocalTime = dateFormat.format(currentTime);
        String closeTime = PrefsHelper.getCloseTime(getApplicationContext());
        showInterstitialIfDue(currentLocalTime,closeTime);
        finish();
    }
}//END FRAGMENT CLASS
