/*
 * Fetches the product list as a JSON array with a Volley GET and replaces the locally stored
 * products with it, once for each intent this service handles. Each entry's code, name, image path
 * and price go into four parallel lists. After the whole array is read, one store is cleared and
 * the other saves the lists. If the request times out or finds no connection, it shows toasts,
 * registers a connectivity receiver on the application context and records an error marker through
 * AppUtils.
 */
package service;

import database.ProductStore;

import android.app.IntentService;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.widget.Toast;

import application.ApplicationClass;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenteren.seller.sellerapp.AppUtils;
import com.zenteren.seller.sellerapp.ConnectivityReceiver;
import com.zenteren.seller.sellerapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundTask extends IntentService {
    /**
     * Two separate ProductStore objects, both built in onHandleIntent: the reply handler clears
     * through productStore and saves through productList.
     */
    public ProductStore productList;
    public ProductStore productStore;
    /**
     * Parallel lists: index i in each holds one field of the i-th array entry, and they stay the
     * same length because each loop pass adds to all four.
     */
    List<String> productCodes = new ArrayList<>();
    List<String> productNames = new ArrayList<>();
    List<String> imagePaths = new ArrayList<>();
    List<Double> prices = new ArrayList<>();

    public BackgroundTask() {
        super("BackgroundTask");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        productList = new ProductStore(this);
        productStore = new ProductStore(this);
        // Volley runs the GET on its own threads and calls the listeners back later, so
        // onHandleIntent returns as soon as the request is queued.
        StringRequest imageRequest = new StringRequest(Request.Method.GET, "https://backend.example/vegetable/displayImages.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray imageArray = new JSONArray(response);
                            // Each reply fills the lists anew, so an earlier intent's products
                            // are not saved twice.
                            productCodes.clear();
                            productNames.clear();
                            imagePaths.clear();
                            prices.clear();

                            // One entry without "code", "product", "images_path" or a numeric
                            // "price" throws and ends the loop, so nothing is saved and the stored
                            // copy stays.
                            for (int i = 0; i < imageArray.length(); i++) {
                                JSONObject jsonObject = imageArray.getJSONObject(i);
                                String productCode = jsonObject.getString("code");
                                String productName = jsonObject.getString("product");
                                String imagePath = jsonObject.getString("images_path");
                                Double price = jsonObject.getDouble("price");

                                productCodes.add(productCode);
                                productNames.add(productName);
                                imagePaths.add(imagePath);
                                prices.add(price);

                            }
                            // The stored copy is replaced only once the whole reply has been read.
                            productStore.clearProducts();
                            productList.saveProducts(productCodes,productNames,imagePaths,prices);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every error first shows its own text; only timeouts and lost connections get the
                // second toast and the follow-up steps below.
                Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(ApplicationClass.appContext, R.string.volley_error_network_timeout, Toast.LENGTH_LONG).show();
                    // A new receiver is registered on each such failure, on the application
                    // context rather than on this service.
                    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
                    IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                    ApplicationClass.appContext.registerReceiver(connectivityReceiver, intentFilter);
                    AppUtils.saveLastError(getApplicationContext(),"AddProductError");
                }
            }
        });
        // A new request queue is built for each intent rather than shared between them.
        Volley.newRequestQueue(getApplicationContext()).add(imageRequest);
    }
}
