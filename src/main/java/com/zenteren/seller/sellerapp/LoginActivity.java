/*
 * Runs a two-step phone login for a seller. The first tap checks that a 10-digit number is
 * registered and, if so, switches the screen into OTP mode; the second tap posts the number with a
 * 6-digit OTP. The click handler picks its step from the button's label ("SEND" or "SUBMIT"),
 * which is the only record of which step is active. A successful login stores the seller id, shop
 * status and coordinates through AppUtils and sends the FCM id when one is stored. It then opens
 * Home at once or first asks the server about store times, with every request sharing one lazily
 * created Volley queue and a 5-second timeout.
 */
package com.zenteren.seller.sellerapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import application.ApplicationClass;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import widget.ProgressWheel;

/**
 * The inputs and the values being sent are kept in fields so that the anonymous Volley callbacks
 * and getParams overrides can read them.
 */
public class LoginActivity extends AppCompatActivity {

    EditText phoneInput, otpInput;
    Button submitButton;
    private int sellerId;
    ProgressWheel progressWheel;
    TextInputLayout otpLayout;
    /**
     * These are read once in onCreate from AppUtils; registrationStatus decides how the phone
     * field is prepared.
     */
    String registrationStatus, savedPhone, savedLoginStatus;
    ConnectivityChecker connectionDetector;
    /**
     * The queue is created by whichever of the four request builders runs first and reused by the
     * rest, each of which checks it for null.
     */
    RequestQueue requestQueue;
    /**
     * phoneNumber and otp are written by the click handler and read by the getParams overrides
     * when Volley builds the POST body. A later tap that rewrites them before a queued request is
     * sent therefore changes what that request carries.
     */
    public String phoneNumber, otp, buttonLabel, fcmId;
    private final String packageName = "com.zenteren.seller.sellerapp";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        phoneInput = findViewById(R.id.txtname);
        otpInput = findViewById(R.id.txtpwd);
        progressWheel = findViewById(R.id.login_pgbrdownload);
        connectionDetector = new ConnectivityChecker(getApplicationContext());
        otpInput.setHint(Html.fromHtml("<small>" + getString(R.string.Enter_otp) + "</small>"));
        phoneInput.setHint(Html.fromHtml("<small>" + getString(R.string.phone_number) + "</small>"));
        otpLayout = findViewById(R.id.input_layout_name);
        // OTP Layout Visibility
        submitButton = findViewById(R.id.btn_otp_login);
        // The OTP field stays hidden until the SEND reply says the number is registered, and the
        // success branch of that request is what shows it.
        otpLayout.setVisibility(View.GONE);
        registrationStatus = AppUtils.getRegistrationEvent(ApplicationClass.appContext);
        savedPhone = AppUtils.getSavedPhone(ApplicationClass.appContext);
        savedLoginStatus = AppUtils.getSavedLoginStatus(ApplicationClass.appContext);


        /*****************************CHECK SAVED REGISTRATION STATUS ****************************************/

        if (registrationStatus.equals("NewReg")) {
            // "NewReg" makes the phone field editable and focused and fills it with the phone
            // saved at registration, so the seller only has to tap SEND.
            phoneInput.setFocusableInTouchMode(true);
            phoneInput.setFocusable(true);
            phoneInput.setCursorVisible(true);
            phoneInput.setEnabled(true);
            phoneInput.requestFocus();
            phoneInput.requestFocusFromTouch();
            phoneInput.setText(savedPhone);
        }
        // "AlreadyReg" gives the same editable, focused field but clears both inputs. Any other
        // status runs neither branch and leaves the fields as the layout defines them.
        if (registrationStatus.equals("AlreadyReg")) {
            phoneInput.setText("");
            otpInput.setText("");
            phoneInput.setFocusableInTouchMode(true);
            phoneInput.setFocusable(true);
            phoneInput.setCursorVisible(true);
            phoneInput.setEnabled(true);
            phoneInput.requestFocus();
            phoneInput.requestFocusFromTouch();
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection only a dialog appears. No request is queued and the label
                // does not change.
                if (!connectionDetector.isConnected()) {
                    showNoInternetDialog();
                } else {
                    // Get Label of submit button
                    buttonLabel = submitButton.getText().toString();
                    // In the SEND step the lengths are checked on the untrimmed text. For example,
                    // "98765" (5 characters) shows "too short" and clears the field, 11 digits
                    // show "too long", and only exactly 10 characters reach the network. Input
                    // made only of spaces fails the trim test and opens the empty-field dialog
                    // instead.
                    if (buttonLabel.equals("SEND")) {
                        phoneNumber = phoneInput.getText().toString();
                        if (phoneNumber.trim().length() > 0) {
                            if ((phoneNumber.length() < 10) && (phoneNumber.length() != 0)) {
                                Toast.makeText(LoginActivity.this, "Phone number is too short", Toast.LENGTH_SHORT).show();
                                phoneInput.setText("");
                            } else if (phoneNumber.length() > 10) {
                                Toast.makeText(LoginActivity.this, "Phone number is too long", Toast.LENGTH_SHORT).show();
                                phoneInput.setText("");
                            } else {
                                progressWheel.setVisibility(View.VISIBLE);
                                // The queue is created on first use and reused for later requests.
                                // Nothing here cancels earlier requests, so repeated clicks can
                                // have several requests in flight.
                                if (requestQueue == null) {
                                    requestQueue = Volley.newRequestQueue(getApplicationContext());
                                }
                                String urlOTP = "https://backend.example/vegetable/login_already.php";

                                // Posts the number as the form field "number". The reply is
                                // expected to be JSON with a "RegistrationStatus" string.
                                StringRequest otpReq = new StringRequest(Request.Method.POST, urlOTP,
                                        new com.android.volley.Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                progressWheel.setVisibility(View.GONE);
                                                System.out.println("RES LOG:" + response);
                                                try {
                                                    JSONObject login = new JSONObject(response);
                                                    String regStatus = login.getString("RegistrationStatus");
                                                    // "Registered" (after trimming) moves to the OTP
                                                    // step. The label becomes SUBMIT so the next tap
                                                    // takes the second branch, the phone field is
                                                    // disabled, and the OTP field is shown and focused.
                                                    if (regStatus.trim().equals("Registered")) {
                                                        submitButton.setText("SUBMIT");
                                                        phoneInput.setEnabled(false);
                                                        otpLayout.setVisibility(View.VISIBLE);
                                                        otpInput.setFocusableInTouchMode(true);
                                                        otpInput.setCursorVisible(true);
                                                        otpInput.setEnabled(true);
                                                        otpInput.setFocusable(true);
                                                        otpInput.requestFocus();
                                                        progressWheel.setVisibility(View.GONE);
                                                    } else if (regStatus.trim().equals("Not Registered")) {
                                                        phoneInput.setText("");
                                                        Toast.makeText(getApplicationContext(), "Phone number is not registered with G-Store Seller", Toast.LENGTH_LONG).show();

                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        },
                                        new com.android.volley.Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                // Only timeouts and missing connections get a toast.
                                                // Other Volley errors, such as an error status from
                                                // the server, just hide the wheel.
                                                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                                                    Toast.makeText(ApplicationClass.appContext, "Network Timeout Error, Please try again.", Toast.LENGTH_LONG).show();
                                                }
                                                progressWheel.setVisibility(View.GONE);
                                            }
                                        }) {
                                    @Override
                                    protected Map<String, String> getParams() {
                                        // Called by Volley when it builds the request body, so the
                                        // field's value at that moment is what gets posted.
                                        Map<String, String> params = new HashMap<String, String>();
                                        params.put("number", phoneNumber);
                                        return params;
                                    }
                                };

                                // Sets a 5000 ms initial timeout with Volley's default retry count
                                // and backoff multiplier. With a multiplier of 1, each retry
                                // doubles the previous timeout: 5000 ms, then 10000 ms.
                                int socketTimeout = 5000;
                                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                                otpReq.setRetryPolicy(policy);
                                requestQueue.add(otpReq);
                            }
                        } else {
                            showEmptyPhoneDialog();
                        }
                    }

                    // buttonLabel was read before either branch ran, so a tap that passes the SEND
                    // branch never also runs this one. The label only changes later, in the
                    // network callback.
                    if (buttonLabel.equals("SUBMIT")) {
                        phoneNumber = phoneInput.getText().toString();
                        otp = otpInput.getText().toString();
                        // In the SUBMIT step both fields must be non-blank, or the same
                        // empty-field dialog as the SEND step appears. The phone must again be
                        // exactly 10 characters and the OTP exactly 6: "1234" and "1234567" both
                        // clear the OTP field, while "123456" is sent.
                        if ((phoneNumber.trim().length() > 0) && (otp.trim().length() > 0)) {
                            if ((phoneNumber.length() < 10) && (phoneNumber.length() != 0)) {
                                Toast.makeText(LoginActivity.this, "Phone number is too short", Toast.LENGTH_SHORT).show();
                                phoneInput.setText("");
                            } else if (phoneNumber.length() > 10) {
                                Toast.makeText(LoginActivity.this, "Phone number is too long", Toast.LENGTH_SHORT).show();
                                phoneInput.setText("");
                            } else if ((otp.length() < 6) && (otp.length() != 0)) {
                                Toast.makeText(LoginActivity.this, "Please check your OTP", Toast.LENGTH_SHORT).show();
                                otpInput.setText("");
                            } else if (otp.length() > 6) {
                                Toast.makeText(LoginActivity.this, "Please check Your OTP", Toast.LENGTH_SHORT).show();
                                otpInput.setText("");
                            } else {
                                progressWheel.setVisibility(View.VISIBLE);
                                // The phone field is enabled again before the request goes out, so
                                // after this tap the number can be edited whatever the server
                                // answers.
                                phoneInput.setEnabled(true);
                                if (requestQueue == null) {
                                    requestQueue = Volley.newRequestQueue(getApplicationContext());
                                }
                                String loginOtpUrl = "https://backend.example/vegetable/login_otp1.php";
                                // Posts "number" and "otp". The integer "id" in the JSON reply
                                // decides the outcome.
                                StringRequest loginRequest = new StringRequest(Request.Method.POST, loginOtpUrl,
                                        new com.android.volley.Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                System.out.println("RES SID" + response);
                                                JSONObject obj;
                                                try {
                                                    obj = new JSONObject(response);
                                                    // An "id" of 0 means the server rejected the
                                                    // number/OTP pair, and any other value is a
                                                    // logged-in seller. If "id" is missing, getInt
                                                    // throws and the catch hides the wheel and asks
                                                    // to try again.
                                                    sellerId = obj.getInt("id");
                                                    System.out.println("SELLER ID:" + sellerId);
                                                    if (sellerId != 0) {
                                                        // For a logged-in seller, the shop status, the
                                                        // seller id and the application-level id are stored
                                                        // before anything else, so the FCM registration and
                                                        // later screens can use the id.
                                                        String shopStatus = obj.getString("shopstatus");
                                                        AppUtils.saveShopStatus(getApplicationContext(), shopStatus);
                                                        AppUtils.saveSellerId(getApplicationContext(), sellerId);
                                                        ((ApplicationClass) getApplicationContext()).setApplicationId(sellerId);
                                                        // The FCM id is sent only when the stored value is
                                                        // not the literal string "null". The login goes on
                                                        // without waiting for that request's answer.
                                                        fcmId = AppUtils.getFcmId(getApplicationContext());
                                                        if (!fcmId.equals("null")) {
                                                            registerFcmId(sellerId, fcmId);
                                                        }
                                                        // getDouble throws if either coordinate is missing.
                                                        // In that case the login status below is never saved,
                                                        // the screen does not move on and the catch says so.
                                                        Double latitude = obj.getDouble("latitude");
                                                        Double longitude = obj.getDouble("longitude");
                                                        AppUtils.saveLatitude(getApplicationContext(), String.valueOf(latitude));
                                                        AppUtils.saveLongitude(getApplicationContext(), String.valueOf(longitude));
                                                        progressWheel.setVisibility(View.GONE);
                                                        AppUtils.saveLoginStatus(getApplicationContext(), "loginsuccess");
                                                        // A "timesuccess" value cached by an earlier
                                                        // store-time check goes straight to Home. Otherwise
                                                        // checkStoreTimeStatus asks the server and decides
                                                        // where to go. The wheel is already hidden at this
                                                        // point, so nothing spins during that extra request.
                                                        if (AppUtils.getStoreTimeStatus(getApplicationContext()).equals("timesuccess")) {
                                                            Intent homeIntent = new Intent(LoginActivity.this, HomeActivity.class);
                                                            startActivity(homeIntent);
                                                            finish();
                                                        } else {
                                                            checkStoreTimeStatus(sellerId);
                                                        }


                                                    }
                                                    if (sellerId == 0) {
                                                        progressWheel.setVisibility(View.GONE);
                                                        Toast.makeText(getApplicationContext(), "Please check your enterd mobile number & OTP", Toast.LENGTH_LONG).show();

                                                    }
                                                } catch (JSONException e) {
                                                    // The label is still SUBMIT here, so the next tap
                                                    // retries the same step with whatever number and OTP
                                                    // are then in the fields.
                                                    e.printStackTrace();
                                                    progressWheel.setVisibility(View.GONE);
                                                    Toast.makeText(getApplicationContext(), "Login failed, Please try again.", Toast.LENGTH_LONG).show();
                                                }

                                            }
                                        },
                                        new com.android.volley.Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                // As in the SEND step, every error hides the wheel,
                                                // but only timeouts and lost connections show a
                                                // toast.
                                                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                                                    Toast.makeText(ApplicationClass.appContext, "Network Timeout Error, Please try again.", Toast.LENGTH_LONG).show();
                                                }
                                                progressWheel.setVisibility(View.GONE);
                                            }
                                        }) {
                                    @Override
                                    protected Map<String, String> getParams() {
                                        Map<String, String> params = new HashMap<String, String>();
                                        params.put("number", phoneNumber);
                                        params.put("otp", otp);
                                        return params;
                                    }
                                };
                                // Uses the same timeout and retry settings as the SEND request.
                                int socketTimeout = 5000;
                                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                                loginRequest.setRetryPolicy(policy);
                                requestQueue.add(loginRequest);
                            }
                        } else {
                            // Reached when either the phone or the OTP is blank, so one dialog
                            // covers both cases.
                            showEmptyPhoneDialog();
                        }
                    }

                }

            }
        });


    }

    /**
     * Asks the server whether store times are set for this seller. "timesuccess" is saved and opens
     * Home, and any other value opens StoreTime marked as coming from login. Both paths finish this
     * activity. On a network error or a malformed reply only a toast appears and the screen stays
     * here.
     */
    public void checkStoreTimeStatus(int sellerId) {


        StringRequest timeStatusReq = new StringRequest(Request.Method.POST,

                "https://backend.example/vegetable/storetimestatus.php",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        System.out.println("RES TIME LOGIN:" + response);

                        JSONObject statusJson;
                        try {
                            statusJson = new JSONObject(response);
                            String storeStatus = statusJson.getString("storestatus");
                            // Only "timesuccess" is cached through saveStoreTimeStatus, which lets
                            // the login handler skip this request next time.
                            if (storeStatus.equals("timesuccess")) {
                                AppUtils.saveStoreTimeStatus(getApplicationContext(), storeStatus);
                                Intent i = new Intent(LoginActivity.this, HomeActivity.class);
                                startActivity(i);
                                finish();
                            } else {
                                Intent intent = new Intent(LoginActivity.this, StoreTime.class);
                                intent.putExtra("intentfrom", "login");
                                startActivity(intent);
                                finish();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Could not check store time, Please open the app again.", Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // There is no toast for other errors and no retry from here. The seller
                        // stays on this screen, with the login status already saved by the caller.
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            Toast.makeText(ApplicationClass.appContext, "Network Timeout Error, Please try again.", Toast.LENGTH_LONG).show();
                        }

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // sellerId here is the method parameter, which hides the field of the same name,
                // so the caller decides which id is checked.
                params.put("sellerid", String.valueOf(sellerId));

                return params;
            }
        };

        int socketTimeout = 5000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        timeStatusReq.setRetryPolicy(policy);
        // The null check lets this method work even if no other request has created the queue yet.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(timeStatusReq);


    }


    /**
     * Sends the seller id and FCM id with a fixed category of "0", and only logs the reply.
     * getParams reads the final method arguments captured by the anonymous request, not the fields
     * with the same names.
     */
    private void registerFcmId(final int sellerId, final String fcmId) {
        String fcmUrl = "https://backend.example/vegetable/fcm_id_new.php";

        StringRequest fcmRequest = new StringRequest(Request.Method.POST, fcmUrl,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("RES FCM:" + response);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The login flow may already have finished this activity when this error
                        // arrives. The toast uses the application context, which stays valid after
                        // the activity is gone.
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            Toast.makeText(ApplicationClass.appContext, "Network Timeout Error, Please try again.", Toast.LENGTH_LONG).show();
                        }

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("sellerid", String.valueOf(sellerId));
                params.put("fcmid", fcmId);
                params.put("category", "0");
                return params;
            }
        };

        int socketTimeout = 5000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        fcmRequest.setRetryPolicy(policy);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(fcmRequest);
    }


    @Override
    public void onBackPressed() {
        // Back always leaves login for RegistrationSeller in a new task and finishes this
        // activity, instead of returning to whatever screen opened it.
        Intent i = new Intent(LoginActivity.this, RegistrationSeller.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The dialog only informs. The tap that triggered it is dropped, so the seller must tap again
     * after reconnecting.
     */
    private void showNoInternetDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(LoginActivity.this, R.style.AlertDialogStyle);
        builder.setMessage("No Internet Connection, Please connect to internet");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Both steps use this dialog for blank input. Its message and button text come from string
     * resources.
     */
    private void showEmptyPhoneDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(LoginActivity.this, R.style.AlertDialogStyle);
        builder.setMessage(R.string.emptycheckdialog).setPositiveButton(R.string.materialDialogok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
