/*
 * Shows the logged-in seller's own products in a grid with pull-to-refresh. onCreateView builds
 * the views and, when online, calls loadProducts. That call POSTs the seller id, parses the JSON
 * array reply into parallel string lists and wraps them in a new ProductAdapter. While the
 * fragment is resumed, a local "TAG_REFRESH" broadcast reaches RefreshReceiver, which calls
 * scheduleReload, which in turn runs fetchProducts. The pull gesture goes through onRefresh back
 * to loadProducts. Both loaders share the lists, productCount and one lazily created request
 * queue, and they touch views built in onCreateView, so neither may run before it.
 */
package fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import application.ApplicationClass;

import app.seller.products.ProductAdapter;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.zenteren.seller.sellerapp.AppUtils;
import com.zenteren.seller.sellerapp.ConnectivityChecker;
import com.zenteren.seller.sellerapp.ConnectivityReceiver;
import com.zenteren.seller.sellerapp.ItemSpaceDecoration;
import com.zenteren.seller.sellerapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xyz.danoz.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;

/**
 * Implements SwipeRefreshLayout.OnRefreshListener so that onCreateView can register the fragment
 * itself, and the pull gesture then lands in onRefresh.
 */
public class ProductFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
  
    RecyclerView recyclerView;
    ProgressBar progressBar;
    RelativeLayout emptyView;
    
    ProductAdapter adapter;
    ConnectivityChecker networkChecker;
    RequestQueue requestQueue;
    int sellerId;
    
    /**
     * These lists run in parallel: index i in each describes the same product. Both response
     * handlers append to them in the same order, and the first six are passed together to
     * ProductAdapter, so their sizes must stay equal.
     */
    List<String> codes = new ArrayList<>();
    List<String> names = new ArrayList<>();
    List<String> images = new ArrayList<>();
    List<String> quantities = new ArrayList<>();
    List<String> amounts = new ArrayList<>();
    List<String> orgAmounts = new ArrayList<>();
    List<Integer> ids = new ArrayList<>();
    float density;
    
    ItemSpaceDecoration itemDecoration;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Holds the length of the last JSON array parsed by either loader. onRefresh treats a non-zero
     * value as the sign that the adapter has items to redraw.
     */
    int productCount;
    /**
     * Replaced by a new instance in every onResume and removed in onPause.
     */
    RefreshReceiver refreshReceiver;
    GridLayoutManager gridLayoutManager;
    private RecyclerView.LayoutManager listLayoutManager;
    VerticalRecyclerViewFastScroller fastScroller;
    public View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      
    }
    
    /**
     * Writes nothing to the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        rootView = inflater.inflate(R.layout.fragment_product,container,false);
        // The screen density picks the item spacing below. For example, 2.75 is at most 3 and gets
        // item_space, while 3.5 gets item_spacetab on a tablet and item_spacing on a phone.
        density = getActivity().getResources().getDisplayMetrics().density;
        progressBar = rootView.findViewById(co.welvito.welvito.R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        networkChecker = new ConnectivityChecker(ApplicationClass.appContext);
        // The isTablet boolean resource sets the grid to 4 columns on tablets and 2 on phones.
        boolean isTab = getResources().getBoolean(R.bool.isTablet);
        if(isTab){
          gridLayoutManager = new GridLayoutManager(getActivity(),4);
        }else{
          gridLayoutManager = new GridLayoutManager(getActivity(),2);
        }
        listLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView = rootView.findViewById(R.id.recycler1);
        emptyView = rootView.findViewById(R.id.empty);
        fastScroller = rootView.findViewById(R.id.fast_scroller);
        // The fast scroller needs both the RecyclerView link and its scroll listener added to the
        // list, so that its handle follows manual scrolling.
        fastScroller.setRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(fastScroller.getOnScrollListener());
        if(density <=3){
          itemDecoration = new ItemSpaceDecoration(getContext(),R.dimen.item_space);
        }else{
          if(isTab){
            itemDecoration = new ItemSpaceDecoration(getContext(),R.dimen.item_spacetab);
          }else{
            itemDecoration = new ItemSpaceDecoration(getContext(),R.dimen.item_spacing);
          }
        }
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setNestedScrollingEnabled(false);
        
        swipeRefresh = rootView.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary,android.R.color.holo_green_dark,
           android.R.color.holo_orange_dark,
           android.R.color.holo_blue_dark);
        // Read once per view creation. getParams sends this value with every request, so it must
        // be set before loadProducts is called just below.
        sellerId = AppUtils.getSellerId(ApplicationClass.appContext);
        
        // When offline, no request is queued. The empty view replaces the list, spinner and
        // refresh container, and a toast explains why.
        if(networkChecker.isConnected()){
         loadProducts();
        }else{
         swipeRefresh.setRefreshing(false);
         emptyView.setVisibility(View.VISIBLE);
         recyclerView.setVisibility(View.GONE);
         progressBar.setVisibility(View.GONE);
         swipeRefresh.setVisibility(View.GONE);
         Toast.makeText(ApplicationClass.appContext,"No Internet connection!",Toast.LENGTH_LONG).show();
       }
       
        return rootView;
    }
    
    @Override
    public void onDetach(){
      super.onDetach();
    }
    
    /**
     * Waits 100 ms on a Handler tied to the calling thread's looper and then runs fetchProducts.
     * Because RefreshReceiver calls it from a local broadcast, that thread is the main thread.
     */
    public void scheduleReload(){
      Handler handle = new Handler();
      handle.postDelayed(new Runnable() {
        @Override
        public void run(){
          fetchProducts();
        }
      },100);
    }
    
    @Override
    public void onPause(){
      super.onPause();
      // Removes the receiver registered in onResume(). Each onResume() creates a new instance, so these two
      // calls have to stay paired.
      LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
    }
    
    /**
     * Registers a fresh RefreshReceiver for the "TAG_REFRESH" action. Broadcasts are heard only
     * between onResume and onPause.
     */
    @Override
    public void onResume(){
      super.onResume();
      refreshReceiver = new RefreshReceiver();
      LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver, new IntentFilter("TAG_REFRESH"));
    }
    
    /**
     * Any local broadcast with the "TAG_REFRESH" action triggers a delayed reload through
     * scheduleReload. The intent's extras are ignored.
     */
    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            scheduleReload();
        }
    }
    
    @Override
    public void setUserVisibleHint(boolean visibility) {
        super.setUserVisibleHint(visibility);
    }
    
   /**
    * After 300 ms, switches to the spinner, hides the refresh container and reloads. The guard
    * skips redrawing the adapter when the last parsed array was empty. No connectivity check is
    * made here; a failed request ends in loadProducts' error listener.
    */
   @Override
    public void onRefresh() {
        Handler handle = new Handler();
        handle.postDelayed(new Runnable() {
          @Override
          public void run(){
            swipeRefresh.setRefreshing(true);
            progressBar.setVisibility(View.VISIBLE);
            swipeRefresh.setVisibility(View.GONE);
            if(productCount!=0){
              adapter.notifyDataSetChanged();
            }
            loadProducts();
          }
        },300);
    }
    
    /**
     * Empties the product lists, shows the spinner and queues a POST for this seller's products.
     * The reply is handled asynchronously on the main thread by the listeners below.
     */
    public void loadProducts(){
      
      codes.clear();
      images.clear();
      names.clear();
      quantities.clear();
      amounts.clear();
      orgAmounts.clear();
      progressBar.setVisibility(View.VISIBLE);

      StringRequest request = new StringRequest(Request.Method.POST,"https://backend.example/vegetable/myproducts.php", 
              
        new Response.Listener<String>()
        {
          @Override public void onResponse (String response) 
          {
            // A trimmed reply of exactly "false" means the server has no products to return. Any
            // other body is parsed as a JSON array.
            if(!response.trim().equals("false")){  
            try {
              JSONArray jsonArray = new JSONArray(response);
              // Set before the loop, so a JSONException partway through still leaves the full
              // array length here.
              productCount = jsonArray.length();
              for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                
                // A missing key makes getInt or getString throw JSONException. The catch then
                // keeps the rows already appended, builds no adapter, and leaves the spinner and
                // views as they were; only setRefreshing(false) below still runs.
                int id = obj.getInt("id");
                String code = obj.getString("code");
                String title = obj.getString("product");
                String imagePath = obj.getString("images_path");
                String quantity = obj.getString("quantity");
                String price = obj.getString("amount");
                String orgAmount = obj.getString("orgamount");
                codes.add(code);
                names.add(title);
                images.add(imagePath);
                quantities.add(quantity);
                amounts.add(price);
                orgAmounts.add(orgAmount);
                ids.add(id);
                
              }
              // An empty array such as "[]" is treated like the "false" reply: the empty view
              // replaces everything else.
              if(productCount == 0){
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setVisibility(View.GONE);
              }else{
              // The adapter is attached straight away, but the list and refresh container only
              // appear after 1.5 s. The spinner stays visible until then.
              recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                  progressBar.setVisibility(View.GONE);
                  recyclerView.setVisibility(View.VISIBLE);
                  swipeRefresh.setVisibility(View.VISIBLE);
                }
               }, 1500);
                
              // A new adapter is built on every load over the same list objects, which were
              // cleared and refilled above.
              adapter = new ProductAdapter(codes, names, images, quantities, amounts, orgAmounts, getActivity());
              recyclerView.setAdapter(adapter);
              adapter.notifyDataSetChanged();
              emptyView.setVisibility(View.GONE);
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
          // Handles the "false" reply (trimmed, as above), for which the JSON branch was skipped.
          if(response.trim().equals("false")){
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.GONE);
          }
          // Runs for every successful reply, including parse failures, so the pull indicator
          // always stops.
          swipeRefresh.setRefreshing(false);
              
         }

        },new Response.ErrorListener() 
          { 
           @Override public void onErrorResponse (VolleyError exception) 
         {
             swipeRefresh.setRefreshing(false);
             // The list comes back in place of the progress bar, so it can be refreshed again.
             progressBar.setVisibility(View.GONE);
             swipeRefresh.setVisibility(View.VISIBLE);
             try{
           // Only these two error types show the network-timeout message, register a
           // ConnectivityReceiver for connectivity changes and report "MyProductsError".
           if(exception instanceof TimeoutError || exception instanceof NoConnectionError){
            Toast.makeText(ApplicationClass.appContext,R.string.volley_error_network_timeout, Toast.LENGTH_LONG).show();
            swipeRefresh.setRefreshing(false);
            
            ConnectivityReceiver networkReceiver = new ConnectivityReceiver();
            IntentFilter netSetFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            getContext().registerReceiver(networkReceiver, netSetFilter);
            AppUtils.reportError(getContext(), "MyProductsError");
           }
          
         }catch(Exception e){
           e.printStackTrace();
         }
           
          }
        }) 
        { 

          // The request body is a single form field. For example, sellerId 42 is sent as
          // sellerid=42.
          @Override
          protected Map<String, String> getParams ()
          {
            Map<String, String> params = new HashMap<>();
             params.put("sellerid",String.valueOf(sellerId));
             return params;
          }

        };
        // The queue is created on the first load and then reused by both loadProducts and
        // fetchProducts.
        if(requestQueue == null){
          requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(getContext());
        }
        requestQueue.add(request);
    }
    
    /**
     * Sends the same request as loadProducts, with three differences. It does not show the
     * progress bar first, it shows the list right away instead of after 1.5 s, and it applies
     * DefaultRetryPolicy(5000, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT) to the request before queuing.
     */
    public void fetchProducts(){
      
      codes.clear();
      images.clear();
      names.clear();
      quantities.clear();
      amounts.clear();
      orgAmounts.clear();

      StringRequest request = new StringRequest(Request.Method.POST,"https://backend.example/vegetable/myproducts.php", 
              
        new Response.Listener<String>()
        {
          @Override public void onResponse (String response) 
          {
            if(!response.trim().equals("false")){  
            try {
              JSONArray jsonArray = new JSONArray(response);
              productCount = jsonArray.length();
              
              for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                
                int id = obj.getInt("id");
                String code = obj.getString("code");
                String title = obj.getString("product");
                String imagePath = obj.getString("images_path");
                String quantity = obj.getString("quantity");
                String price = obj.getString("amount");
                String orgAmount = obj.getString("orgamount");
                codes.add(code);
                names.add(title);
                images.add(imagePath);
                quantities.add(quantity);
                amounts.add(price);
                orgAmounts.add(orgAmount);
                ids.add(id);
              }
              // Unlike loadProducts, this empty case leaves swipeRefresh visible.
              if(productCount == 0){
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
              }else{  
              adapter = new ProductAdapter(codes, names, images, quantities, amounts, orgAmounts, getActivity());
              recyclerView.setAdapter(adapter);
              progressBar.setVisibility(View.GONE);
              recyclerView.setVisibility(View.VISIBLE);
              emptyView.setVisibility(View.GONE);
              swipeRefresh.setVisibility(View.VISIBLE);
              adapter.notifyDataSetChanged();
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
          if(response.trim().equals("false")){
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.GONE);
          }
          swipeRefresh.setRefreshing(false);
         }

        },new Response.ErrorListener() 
          { 
           @Override public void onErrorResponse (VolleyError exception) 
         {
             // This path never shows the spinner, so the error listener has no progress bar to
             // hide.
             swipeRefresh.setRefreshing(false);
             
             if(exception instanceof TimeoutError || exception instanceof NoConnectionError){
              Toast.makeText(ApplicationClass.appContext,R.string.volley_error_network_timeout, Toast.LENGTH_LONG).show();
              swipeRefresh.setRefreshing(false);  
              
              ConnectivityReceiver networkReceiver = new ConnectivityReceiver();
              IntentFilter netSetFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
              // Registered on the application context here, whereas loadProducts registers on getContext().
              ApplicationClass.appContext.registerReceiver(networkReceiver, netSetFilter);
              AppUtils.reportError(getContext(), "MyProductsError");
          }
          
         }
        }) 
        { 

          @Override
          protected Map<String, String> getParams ()
          {
            Map<String, String> params = new HashMap<>();
             params.put("sellerid",String.valueOf(sellerId));
             return params;
          }

        };
        // The first attempt times out after 5000 ms. With Volley's default backoff multiplier of
        // 1, the single default retry waits 10000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)); 
        if(requestQueue == null){
          requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(getContext());
        }
        requestQueue.add(request);
    }
}
