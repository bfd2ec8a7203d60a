/*
 * Reacts to a refreshed Firebase messaging token by storing it through AppUtils and, when a seller
 * id is stored, posting the token with that id to the backend as a form request. With no seller
 * id, the token is only kept locally. The reply is printed; timeouts and lost connections show a
 * toast, and other errors are dropped.
 */
package service;

import android.util.Log;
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
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.zenteren.seller.sellerapp.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class FirebaseIDService extends FirebaseInstanceIdService {

    /**
     * Overwritten on each refresh; the request itself uses its own final sellerId parameter.
     */
    int sellerId;
    @Override
    public void onTokenRefresh() {

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("FirebaseIDService", "Refreshed token received");

        AppUtils.saveFcmToken(ApplicationClass.appContext,refreshedToken);
        sellerId = AppUtils.getSellerId(getApplicationContext());
        // A seller id of 0 means none is stored, so nothing is posted.
        if(sellerId!= 0){
            sendFcmIdToServer(refreshedToken,sellerId);
        }
    }

    private void sendFcmIdToServer(final String fcmId,final int sellerId){

        StringRequest fcmRequest = new StringRequest(Request.Method.POST, "https://backend.example/vegetable/fcm_id_new.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("RES FCM:"+response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(ApplicationClass.appContext, "Network Timeout Error, Please try again.", Toast.LENGTH_LONG).show();
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> stringMap = new HashMap<>();
                stringMap.put("sellerid",String.valueOf(sellerId));
                stringMap.put("fcmid",fcmId);
                stringMap.put("category",String.valueOf(0));
                return stringMap;
            }
        };


        // Sets a 5000 ms initial timeout, keeping Volley's default retry count and backoff
        // multiplier.
        fcmRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(getApplicationContext()).add(fcmRequest);
    }
}
