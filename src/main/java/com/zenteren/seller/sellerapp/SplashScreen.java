/*
 * Shows the splash layout for two seconds, then routes by three statuses read through AppUtils:
 * registration, login and store time. A non-zero seller id combined with a connection also starts
 * a background request, which stores the store time status when the server reports "timesuccess".
 * The statuses are read right after that request is queued, so its answer does not change the
 * route of this launch, only later ones.
 */
package com.zenteren.seller.sellerapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import application.ApplicationClass;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity  {

    /**
     * Delay in milliseconds before routing.
     */
    private static int splashDelay = 2000;
    String loginStatus, storeTimeStatus, registrationStatus;
    ConnectivityChecker connectionChecker;
    /**
     * A value of 0 skips the store time request.
     */
    int sellerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        connectionChecker = new ConnectivityChecker(getApplicationContext());

        sellerId= AppUtils.getSellerId(getApplicationContext());

        if(sellerId!=0 && connectionChecker.isConnected()){
            loadStoreTimeStatus(sellerId);
        }

        loginStatus = AppUtils.getLoginStatus(getApplicationContext());
        registrationStatus = AppUtils.getRegistrationStatus(getApplicationContext());
        storeTimeStatus = AppUtils.getStoreTimeStatus(getApplicationContext());


        // The Handler is created on the main thread, so run executes there after splashDelay and
        // can start activities.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {

                // Branches are tried in order and the first match wins. A seller whose login status
                // is "loginsuccess" goes to HomeActivity once the store time is "timesuccess", and
                // to StoreTime, as from login, before that.
                if (registrationStatus.equals("registersuccess") && loginStatus.equals("loginsuccess") && storeTimeStatus.equals("timesuccess")) {

                    // After splash close the SplashScreen Display with the Home  Screen
                    Intent mainIntent = new Intent(SplashScreen.this, HomeActivity.class);
                    SplashScreen.this.startActivity(mainIntent);
                    SplashScreen.this.finish();

                }else if (registrationStatus.equals("registersuccess") && !loginStatus.equals("loginsuccess")){

                    // After splash close the SplashScreen Display with the LoginActivity
                    Intent mainIntent = new Intent(SplashScreen.this, LoginActivity.class);
                    // A registered seller who is not logged in goes to login, whatever the store
                    // time status.
                    SplashScreen.this.startActivity(mainIntent);
                    SplashScreen.this.finish();

                }
                else if (!registrationStatus.equals("registersuccess") && loginStatus.equals("loginsuccess") && storeTimeStatus.equals("timesuccess")){

                    // After splash close the SplashScreen Display with the Home Screen
                    Intent mainIntent = new Intent(SplashScreen.this, HomeActivity.class);
                    SplashScreen.this.startActivity(mainIntent);
                    SplashScreen.this.finish();

                }
                else if (!registrationStatus.equals("registersuccess") && loginStatus.equals("loginsuccess")&& !storeTimeStatus.equals("timesuccess")){

                    // After splash close the SplashScreen Display with Store Timings Screen
                    Intent mainIntent = new Intent(SplashScreen.this, StoreTime.class);
                    // StoreTime receives the same "login" origin it gets after a login.
                    mainIntent.putExtra("intentfrom", "login");
                    SplashScreen.this.startActivity(mainIntent);
                    SplashScreen.this.finish();
                }

                else if (loginStatus.equals("loginsuccess")&& !storeTimeStatus.equals("timesuccess")){

                    // After splash close the SplashScreen Display with Store Timimgs Screen
                    Intent mainIntent = new Intent(SplashScreen.this, StoreTime.class);
                    // Reached by registered sellers who are logged in but have no store time, the
                    // case the branches above leave open.
                    mainIntent.putExtra("intentfrom", "login");
                    SplashScreen.this.startActivity(mainIntent);
                    SplashScreen.this.finish();
                }
                else if (!registrationStatus.equals("registersuccess") && !loginStatus.equals("loginsuccess")){

                    // After splash close the SplashScreen Display with the RegistrationSeller Activity
                    Intent mainIntent = new Intent(SplashScreen.this, RegistrationSeller.class);
                    // Only sellers with neither registration nor login status land on the
                    // registration form. Together with the branches above, every combination of
                    // the three statuses starts some screen.
                    SplashScreen.this.startActivity(mainIntent);
                    SplashScreen.this.finish();
                }

            }
        }, splashDelay);
    }

    /**
     * Posts the seller id and saves the reply's storestatus only when it equals "timesuccess"; any
     * other value leaves the stored status untouched.
     */
    public void loadStoreTimeStatus(final int sellerId) {

        StringRequest sendDataRequest = new StringRequest(Request.Method.POST, "https://seller-api.example/vegetable/storetimestatus.php",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        System.out.println ("RES TIME SPLASH:" +response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing storestatus key throws into the catch and saves nothing.
                            String timeStatus = jsonObject.getString("storestatus");
                            if(timeStatus.equals("timesuccess")) {
                                //saving store time status
                                AppUtils.saveStoreTimeStatus(getApplicationContext(),timeStatus);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only timeouts and lost connections are reported; routing goes ahead either way,
                // since it does not wait for this request.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(ApplicationClass.appContext, "Network Timeout Error, Please try again.", Toast.LENGTH_LONG).show();
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Posting params to store time status url
                params.put("sellerid", String.valueOf(sellerId));

                return params;
            }
        };
        // A 5000 ms timeout, with Volley's default retry count and backoff.
        sendDataRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        Volley.newRequestQueue(getApplicationContext()).add(sendDataRequest);

    }


}
