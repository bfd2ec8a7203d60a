/*
 * Shows the vegetable category catalogue in a grid, with pull-to-refresh and name search.
 * onCreateView builds the views and, when online, calls loadVegetables. That call POSTs
 * category=vegetable and parses each JSON object into both parallel string lists and a Product in
 * items, then passes all of them to a new ProductAdapter2. Typing in the menu's SearchView filters
 * items by name and pushes the matches to that adapter, so searching depends on a load having
 * filled items and set adapter. A local "TAG_REFRESHED" broadcast received while resumed reloads
 * after 100 ms.
 */
package fragment;

import android.app.Activity;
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
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import application.ApplicationClass;

import app.seller.products.ProductAdapter2;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.RequestQueue;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.zenteren.seller.sellerapp.AppUtils;
import com.zenteren.seller.sellerapp.ConnectivityChecker;
import com.zenteren.seller.sellerapp.ConnectivityReceiver;
import com.zenteren.seller.sellerapp.Product;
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
 * Also listens to the options menu's SearchView; the listener is attached in onPrepareOptionsMenu.
 */
public class VegetableFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener{
    
    RecyclerView recyclerView;
    ProgressBar progressBar;
    VerticalRecyclerViewFastScroller fastScroller;
    ProductAdapter2 adapter;
    RelativeLayout emptyView;
    SwipeRefreshLayout swipeRefresh;
    ConnectivityChecker networkChecker;
    
    List<String> codes = new ArrayList<>();
    List<String> names = new ArrayList<>();
    List<String> images = new ArrayList<>();
    List<String> prices = new ArrayList<>();
    /**
     * Created in onCreateView and refilled on each load. filterItems reads it, so search results
     * always come from the last reply.
     */
    List<Product> items;
    
    int productCount, sellerId;
    GridLayoutManager gridLayoutManager;
    /**
     * Static, so every instance shares it, and it holds whichever activity last created this
     * fragment's view.
     */
    static Activity hostActivity;
    ReloadReceiver receiver;
    
    @Override
    public void onDetach() {
        super.onDetach();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        
        View rootView = inflater.inflate(R.layout.fragment_vegetable, container, false);
        // Throws ClassCastException if the inflated view's context is not an
        // android.support.v7.app.AppCompatActivity.
        hostActivity = (android.support.v7.app.AppCompatActivity)rootView.getContext();
        // Uses 6 grid columns on tablets and 4 on phones.
        boolean isTab = getResources().getBoolean(R.bool.isTablet);
        if(isTab){
          gridLayoutManager = new GridLayoutManager(getActivity(),6);
        }else{
          gridLayoutManager = new GridLayoutManager(getActivity(),4);
        }
        networkChecker = new ConnectivityChecker(ApplicationClass.appContext);
        emptyView = rootView.findViewById(R.id.empty);
        items = new ArrayList<>();
  
        sellerId = AppUtils.getSellerId(ApplicationClass.appContext);
     
        progressBar = rootView.findViewById(co.welvito.welvito.R.id.progressBar);
        recyclerView = rootView.findViewById(R.id.recycler2);
        fastScroller = rootView.findViewById(R.id.fast_scroller);
        fastScroller.setRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(fastScroller.getOnScrollListener());
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setLayoutManager(gridLayoutManager);
        
        swipeRefresh = rootView.findViewById(R.id.swipe_container1);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary,android.R.color.holo_green_dark,
           android.R.color.holo_orange_dark,
           android.R.color.holo_blue_dark);
        // The same offline handling as onRefresh: the empty view, a toast and no request.
        if(networkChecker.isConnected()){
         loadVegetables();
        }else{
         swipeRefresh.setRefreshing(false);
         emptyView.setVisibility(View.VISIBLE);
         progressBar.setVisibility(View.GONE);
         swipeRefresh.setVisibility(View.GONE);
         recyclerView.setVisibility(View.GONE);
         Toast.makeText(ApplicationClass.appContext,"No Internet connection!",Toast.LENGTH_LONG).show();
       }
         
        // Without this call the fragment gets no onPrepareOptionsMenu, so search would never be
        // connected.
        setHasOptionsMenu(true);
         
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
          @Override
          public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Uses the top edge of the first attached child. For example, a top of -40 px means
            // the list is scrolled down, so the pull is disabled; an empty list counts as 0 and
            // keeps it enabled.
            int topRowVerticalPosition =
            (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
            swipeRefresh.setEnabled(topRowVerticalPosition >= 0);//only enable swiperefreshlayout when scroll is at the top
          }
        });
      return rootView;
     }
     
     /**
      * After 300 ms, hides the refresh container and reloads if online. Otherwise it shows the
      * offline state. The spinner is not shown again here.
      */
     @Override
     public void onRefresh(){
       Handler handler = new Handler();
       handler.postDelayed(new Runnable(){
         @Override
         public void run(){
           swipeRefresh.setRefreshing(true);
           swipeRefresh.setVisibility(View.GONE);
           if(productCount!=0){
             adapter.notifyDataSetChanged();
           }
            if(networkChecker.isConnected()){
             loadVegetables();
            }else{
             swipeRefresh.setRefreshing(false);
             emptyView.setVisibility(View.VISIBLE);
             recyclerView.setVisibility(View.GONE);
             progressBar.setVisibility(View.GONE);
             swipeRefresh.setVisibility(View.GONE);
             Toast.makeText(ApplicationClass.appContext,"No Internet connection!",Toast.LENGTH_LONG).show();
           }
         }
       },300);     
     }
     
     /**
      * Unlike the pull path, this runs loadVegetables without a connectivity check.
      */
     public void scheduleReload(){
      Handler handle = new Handler();
      handle.postDelayed(new Runnable() {
        @Override
        public void run(){
         loadVegetables();
        }
      },100);
    }
     
     @Override
    public void onPause(){
      super.onPause();
      LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        receiver = new ReloadReceiver();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, new IntentFilter("TAG_REFRESHED")); 
    }
     
     /**
      * Reacts to the "TAG_REFRESHED" action, which differs from the action ProductFragment's
      * receiver listens for.
      */
     private class ReloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            scheduleReload();
        }
    }
     
     /**
      * Shows the list, clears all product lists and queues the category request. A queue is
      * obtained from Volley.newRequestQueue(getContext()) on every call.
      */
     public void loadVegetables(){
       emptyView.setVisibility(View.GONE);
       recyclerView.setVisibility(View.VISIBLE);
       prices.clear();
       names.clear();
       codes.clear();
       images.clear();
       items.clear();
       RequestQueue requestQueue = Volley.newRequestQueue(getContext());
       StringRequest productRequest = new StringRequest(Request.Method.POST,"https://backend.example/vegetable/displayImages.php",
           new Response.Listener<String>()
           {
            @Override public void onResponse (String response) 
            { 
             // There is no "false" check here. Any body that is not a JSON array ends in the
             // catch, where the spinners stop.
             try {
              JSONArray jsonArray = new JSONArray(response);
              // Set before the loop, so a parse failure partway through still leaves the full
              // array length here.
              productCount = jsonArray.length();
              
              for (int i = 0; i < jsonArray.length(); i++) {
                // Each Product repeats the four values pushed to the parallel lists, so items and
                // the lists stay in the same order.
                Product item = new Product();//our product model for recyclerview
                JSONObject obj = jsonArray.getJSONObject(i);
                String code = obj.getString("code");
                String title = obj.getString("product");
                String imagePath = obj.getString("images_path");
                String price = obj.getString("price");
                codes.add(code);
                names.add(title);
                images.add(imagePath);
                prices.add(price);
                item.setCode(code);
                item.setName(title);
                item.setImagePath(imagePath);
                item.setPrice(price);
                items.add(item);
              }
              // An empty array replaces the list with the empty view and stops both indicators.
              if(productCount == 0){
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);          
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setVisibility(View.GONE);
              }else{
                recyclerView.setVisibility(View.VISIBLE);
                swipeRefresh.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                
                //set recycler adapter and notify of changes
                adapter = new ProductAdapter2(codes, names, images, prices, getActivity(), items);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
              } 
            } catch (JSONException e) {
              e.printStackTrace();
              // On a parse failure, only the spinner is hidden. The list keeps whatever rows were
              // appended and no new adapter is attached.
              progressBar.setVisibility(View.GONE);
            }
            // Runs after both success and parse failure, so the pull indicator always stops on a
            // reply.
            swipeRefresh.setRefreshing(false);
            } 
          },new Response.ErrorListener() 
            { 
             @Override public void onErrorResponse (VolleyError exception) 
           {
            swipeRefresh.setRefreshing(false);
             try{
               // The name is fully qualified because NoConnectionError is not imported in this file.
               // Only these two types lead to the timeout message and the "AddProductsError"
               // report.
               if(exception instanceof TimeoutError || exception instanceof com.android.volley.NoConnectionError){
                Toast.makeText(ApplicationClass.appContext,R.string.volley_error_network_timeout, Toast.LENGTH_LONG).show();
                swipeRefresh.setRefreshing(false);
                ConnectivityReceiver networkReceiver = new ConnectivityReceiver();
                IntentFilter netSetFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                getContext().registerReceiver(networkReceiver, netSetFilter);
                AppUtils.reportError(getContext(), "AddProductsError");  
              }
            }catch(Exception e){
              e.printStackTrace();
            }
         }
        })
        { 

          // The body carries only category=vegetable and no seller id, so every seller receives
          // the same catalogue.
          @Override
          protected Map<String, String> getParams ()
          {
            Map<String, String> params = new HashMap<>();
             params.put("category","vegetable");
             return params;
          }

        };
        // Sets a 5000 ms initial timeout with Volley's default retry count and backoff.
        productRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(productRequest);
      }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
  
  // If the menu has no action_search item, or its action view is not a SearchView, the exception
  // is caught and printed and no query listener is attached.
  MenuItem menuItem = menu.findItem(R.id.action_search);
    try{
      SearchView searchView = (SearchView) menuItem.getActionView();
      searchView.setOnQueryTextListener(this);
     }catch(Exception e){
      e.printStackTrace();
    }
  }
    
  /**
   * Filters on every keystroke. Before a non-empty load, adapter is still null and the resulting
   * exception is caught. Returning false lets the SearchView keep its default behaviour.
   */
  @Override
    public boolean onQueryTextChange(String query) {
      try{
        final List<Product> filteredProductList = filterItems(items, query);
        adapter.updateProducts(filteredProductList);
      }catch(Exception e){
        e.printStackTrace();
      }
        return false;
    }
    
    /**
     * Filtering already happens as the text changes, so submitting adds nothing. Returning false
     * leaves the default submit handling in place.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }
    
    @Override
  public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    
  }
  
  /**
   * Matches case-insensitively by substring on the name, using the default locale. For example,
   * "tom" keeps "Tomato" and drops "Onion". An empty query keeps every item, because every string
   * contains "". The result is a new list and items is not changed.
   */
  private List<Product> filterItems(List<Product> items, String query) {
    
    query = query.toLowerCase();

    final List<Product> filteredItemList = new ArrayList<>();
    for (Product item : items) {
        final String text = item.getName().toLowerCase();
        if (text.contains(query)) {
            filteredItemList.add(item);
        }
    }
    return filteredItemList;
}

}
