/*
 * Registers a new seller: the form collects name, phone, address, district, locality, a map
 * location and a profile picture, then posts them to the server in one request. Picking a district
 * fetches its localities into the autocomplete field. The location button opens the place picker,
 * whose result under request code 6 sets latitude and longitude, while the picture comes from
 * ImagePickerDialog and ImageCropActivity under request code 1. The register button requires a
 * connection, a picked location, no blank field and a ten-character phone before sending. A
 * success reply is saved through AppUtils and the screen moves on to LoginActivity.
 */
package com.zenteren.seller.sellerapp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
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
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.location.places.ui.PlacePicker;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import widget.ProgressWheel;

public class RegistrationSeller extends AppCompatActivity implements ImagePickerDialog.ImagePickerListener{

    /**
     * Form values copied from the inputs on each register tap and read again by the request's
     * getParams. selectedCity starts null and is set only by the spinner listener: "" for the hint
     * row and a district name otherwise.
     */
    public String sellerName= "", sellerPhone= "", sellerAddress= "",sellerLocation="", sellerState="", selectedCity, reservedText ="", spareText="";
    EditText  nameInput, phoneInput,  addressInput;
    Button registerButton, locationButton;
    TextView loginLink;
    /**
     * Last bitmap decoded from a crop result by loadImage.
     */
    public Bitmap decodedImage;
    ImageView profileImageView;
    /**
     * Static so encodeBitmapToBase64 and code outside this instance can reach it. It is refreshed
     * from the image view on every register tap, so it holds whatever the view shows at that
     * moment.
     */
    public static Bitmap pickedBitmap;
    /**
     * Set true by loadImage once a cropped image is shown; no code here sets it back to false.
     */
    public static boolean imageSelected = false;
    /**
     * Static so code outside this instance can reach it. It is shown while the register request is
     * in flight and hidden on every outcome of that request.
     */
    public static ProgressWheel loadingWheel;
    ConnectivityChecker connectionChecker;
    ProgressBar progressBar ;
    LocationHelper locationHelper;
    /**
     * Set to the latest instance in onCreate; restartActivity depends on it.
     */
    public static Activity currentActivity;
    /**
     * Backing list for the locality autocomplete. loadLocalities clears and refills it, and each
     * adapter built there wraps this same list.
     */
    List<String> localities = new ArrayList<String>();
    AutoCompleteTextView localityInput;
    Intent placePickerIntent;
    Context appContext;
    /**
     * Null until the place picker returns RESULT_OK; registration refuses to send while either one
     * is null.
     */
    Double latitude, longitude;


    /**
     * Position 0 is the spinner's hint row and is disabled by the adapter, so a selected position
     * p maps to DISTRICTS[p]. For example, position 2 selects "Ernakulam".
     */
    private static final String[] DISTRICTS = new String[] {
            "Select", "Alappuzha", "Ernakulam", "Idukki", "Kannur", "Kasaragod", "Kollam", "Kottayam", "Kozhikode", "Malappuram", "Palakkad", "Pathanamthitta",
            "Thiruvananthapuram", "Thrissur", "Wayanad"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_seller);

        appContext = getApplicationContext();
        connectionChecker = new ConnectivityChecker(getApplicationContext());
        // Being offline at launch only triggers a warning; the form still loads, and the register
        // button checks connectivity again.
        if(!connectionChecker.isConnected()){
            showNoInternetDialog();
        }

        // Recorded before the views are bound, so restartActivity can reach this instance from a
        // static call.
        currentActivity = this;
        locationHelper  = new LocationHelper(RegistrationSeller.this);

        //Input Elements Identified
        nameInput = findViewById(R.id.txtname);
        phoneInput = findViewById(R.id.txtphno);
        addressInput = findViewById(R.id.txtadd);
        localityInput = findViewById(R.id.txt_dloc);
        locationButton  = findViewById(R.id.button1);
        registerButton = findViewById(R.id.btn_register);
        loginLink = findViewById(R.id.textreg);
        profileImageView = findViewById(R.id.iv_profileEdit);
        loadingWheel = findViewById(R.id.register_pgbrdownload);
        progressBar = findViewById(R.id.progressBar);

        //Set Editext hint in small font
        phoneInput.setHint(Html.fromHtml("<small>" + getString(R.string.phone_number) + "</small>"));
        // These hints, like the phone hint above, are wrapped in small tags through Html.fromHtml
        // so they render smaller than typed text.
        addressInput.setHint(Html.fromHtml("<small>" + getString(R.string.addr) + "</small>"));
        nameInput.setHint(Html.fromHtml("<small>" + getString(R.string.pro_name) + "</small>"));
        localityInput.setHint(Html.fromHtml("<small>" + getString(R.string.location) + "</small>"));


        // The district spinner's adapter below disables row 0 and colors it differently in the
        // drop-down, so "Select" acts as a placeholder that cannot be chosen from the list.
        Spinner spinner = findViewById(R.id.spinnerdst);
// Initializing an ArrayAdapter
        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter<String>(RegistrationSeller.this, R.layout.spinner_item_bg,DISTRICTS){
            @Override
            public boolean isEnabled(int position){
                // Only row 0 is disabled; every district row stays selectable.
                if(position == 0)
                {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                }
                else
                {
                    return true;
                }
            }
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                // The color is set on every call because super.getDropDownView may hand back a
                // recycled row that last showed the other color.
                if(position == 0){
                    // Set the hint text color gray
                    tv.setTextColor(Color.parseColor("#F1ABA7A7"));
                }
                else {
                    tv.setTextColor(Color.parseColor("#454545"));
                }
                return view;
            }
        };

        // Drop-down rows use the platform layout, while the closed spinner uses spinner_item_bg.
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setVerticalScrollBarEnabled(false);
        spinner.setAdapter(spinnerArrayAdapter);


        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Any selection, including the hint row, empties the locality field, so a locality
                // from the previous district is not submitted with the new one.
                localityInput.setText("");
                TextView selectedText = (TextView) selectedItemView;
                // If user change the default selection
                // First item is disable and it is used for hint
                if(position == 0){
                    // Set the hint text color gray
                    try {
                        ((TextView) selectedItemView).setTextColor(Color.parseColor("#F1ABA7A7"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // An empty city fails the blank-field check at register time, so a real
                    // district must be picked.
                    selectedCity = "";
                }
                else{
                    selectedCity = DISTRICTS[position];
                    // Localities are fetched only when online; offline, the suggestions from the
                    // last fetch remain while the field itself was cleared above.
                    if(connectionChecker.isConnected()){
                        loadLocalities(selectedCity);
                    }


                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        if (Build.VERSION.SDK_INT >= 23) {
            boolean hasPermission = hasLocationPermission();
        }

        // Going to login finishes this screen, so back does not return to the form.
        loginLink.setOnClickListener(new View.OnClickListener(){
                                         @Override
                                         public void onClick(View v) {
                                             AppUtils.logEvent(ApplicationClass.appContext,"AlreadyReg");
                                             Intent intent = new Intent(RegistrationSeller.this, LoginActivity.class);
                                             startActivity(intent);
                                             finish();
                                         }
                                     }
        );

        // Tapping the picture starts the chain showPicModeSelector, then onPicModeSelected, then
        // launchImageCrop, and ends in onActivityResult with request code 1.
        profileImageView.setOnClickListener(new View.OnClickListener(){
                                                @Override
                                                public void onClick(View v) {
                                                    showPicModeSelector();
                                                }
                                            }

        );




        // Runs when either location permission is missing, and asks for fine and coarse location
        // in two separate requests with codes 1 and 2.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(RegistrationSeller.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            ActivityCompat.requestPermissions(RegistrationSeller.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
        }

        locationButton.setOnClickListener(new View.OnClickListener()

                                          {
                                              @Override
                                              public void onClick(View v) {
                                                  // A new LocationHelper is built on each tap, and its
                                                  // locationEnabled decides between opening the picker
                                                  // and showing the settings prompt.
                                                  LocationHelper locationHelper = new LocationHelper(RegistrationSeller.this);
                                                  if (locationHelper.locationEnabled) {
                                                      PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                                                      // The bar is shown before the picker starts and
                                                      // hidden in onActivityResult, which hides it for
                                                      // every result code.
                                                      progressBar.setVisibility(View.VISIBLE);
                                                      try {
                                                          placePickerIntent = builder.build(RegistrationSeller.this);
                                                          // Request code 6 routes the chosen place to the
                                                          // location branch of onActivityResult.
                                                          startActivityForResult(placePickerIntent, 6);
                                                      } catch (GooglePlayServicesRepairableException e) {
                                                          e.printStackTrace();
                                                      } catch (GooglePlayServicesNotAvailableException e) {
                                                          e.printStackTrace();
                                                      }
                                                  } else {
                                                      locationHelper.showSettingsAlert();
                                                  }


                                              }

                                          }

        );

        registerButton.setOnClickListener(new View.OnClickListener()

                                          {
                                              // Holds the last reply's result field; it belongs to
                                              // this listener, so every request the button sends
                                              // shares it.
                                              String result;

                                              @Override
                                              public void onClick(View v) {

                                                  // Connectivity is checked again at tap time because
                                                  // it may have changed since onCreate.
                                                  if (!connectionChecker.isConnected()) {
                                                      showNoInternetDialog();
                                                  } else {

                                                      sellerName = nameInput.getText().toString();
                                                      sellerPhone = phoneInput.getText().toString();
                                                      sellerAddress = addressInput.getText().toString();
                                                      // The state is fixed here rather than entered by the
                                                      // user.
                                                      sellerState = "Kerala";
                                                      sellerLocation = localityInput.getText().toString();

                                                      // Reads back whatever the image view shows, so
                                                      // without a cropped picture the view's initial
                                                      // drawable is sent. The cast needs that drawable to
                                                      // be a BitmapDrawable.
                                                      pickedBitmap = ((BitmapDrawable) profileImageView.getDrawable()).getBitmap();


                                                      // Latitude and longitude are set only by a
                                                      // successful place pick, so this check forces the
                                                      // location step before any field validation.
                                                      if (latitude == null || longitude == null) {
                                                          showLocationRequiredDialog();
                                                      } else {

                                                      /* Input fields not empty check..........*/
                                                          if (sellerName.trim().length() > 0 && sellerAddress.trim().length() > 0
                                                                  && sellerLocation.trim().length() > 0 && sellerState.trim().length() > 0
                                                                  && selectedCity.trim().length() > 0 && sellerPhone.trim().length() > 0) {

                                                              // Reached only when every trimmed field is
                                                              // non-empty. The length checks use the untrimmed
                                                              // phone: 9 characters is too short, 11 is too long,
                                                              // and exactly 10 sends. A rejected number is cleared
                                                              // from the field.
                                                              if (sellerPhone.length() < 10 && sellerPhone.length() != 0) {
                                                                  Toast.makeText(RegistrationSeller.this, "Phone Number is too short", Toast.LENGTH_SHORT).show();
                                                                  phoneInput.setText("");
                                                              } else if (sellerPhone.length() > 10) {
                                                                  Toast.makeText(RegistrationSeller.this, "Phone Number is too long", Toast.LENGTH_SHORT).show();
                                                                  phoneInput.setText("");
                                                              } else {
                                                                  // The wheel covers the request, and every listener
                                                                  // path below hides it again.
                                                                  loadingWheel.setVisibility(View.VISIBLE);
                                                                  // Form POST. Volley reads getParams when it sends
                                                                  // the body, not at this point.
                                                                  StringRequest sendDataRequest = new StringRequest(Request.Method.POST, "https://seller-api.example/vegetable/registering.php",
                                                                          new Response.Listener<String>() {

                                                                              @Override
                                                                              public void onResponse(String response) {
                                                                                  System.out.println("RES REG:" + response);
                                                                                  try {
                                                                                      JSONObject jsonObject = new JSONObject(response);
                                                                                      // getString throws JSONException when the key is
                                                                                      // absent; that lands in the catch below, which only
                                                                                      // hides the wheel.
                                                                                      result = jsonObject.getString("result");
                                                                                      // The result is trimmed before the comparison, so a
                                                                                      // reply of " success\n" still counts.
                                                                                      if (result.trim().equals("success")) {
                                                                                          // Read before anything is saved, so a success reply
                                                                                          // that lacks imgpath stores nothing and stays on
                                                                                          // this screen.
                                                                                          String latestImagePath = jsonObject.getString("imgpath");


                                                                                          //Saving registration details
                                                                                          AppUtils.saveRegistrationStatus(getApplicationContext(), "registersuccess");

                                                                                          // SplashScreen compares the registration status it
                                                                                          // reads through AppUtils with this same
                                                                                          // "registersuccess" value.
                                                                                          AppUtils.logEvent(ApplicationClass.appContext,"NewReg");
                                                                                          AppUtils.savePhone(ApplicationClass.appContext,sellerPhone);
                                                                                          // Latitude and longitude are stored as text through
                                                                                          // String.valueOf, the same form that is posted to
                                                                                          // the server.
                                                                                          AppUtils.saveLatitude(ApplicationClass.appContext,String.valueOf(latitude));
                                                                                          AppUtils.saveLongitude(ApplicationClass.appContext,String.valueOf(longitude));
                                                                                          AppUtils.saveAddress(ApplicationClass.appContext,sellerAddress);
                                                                                          AppUtils.saveName(ApplicationClass.appContext,sellerName);
                                                                                          // The server's image path is stored, not the local
                                                                                          // bitmap.
                                                                                          AppUtils.saveImagePath(ApplicationClass.appContext,latestImagePath);
                                                                                          AppUtils.saveLocation(getApplicationContext(),sellerLocation);
                                                                                          AppUtils.saveState(getApplicationContext(),sellerState);
                                                                                          AppUtils.saveCity(getApplicationContext(),selectedCity);

                                                                                          //Toast for successful registration

                                                                                          Toast.makeText(RegistrationSeller.this, "Successfully registered to G-Store Seller", Toast.LENGTH_LONG).show();
                                                                                          loadingWheel.setVisibility(View.GONE);
                                                                                          //After successful registration redirecting to LoginActivity
                                                                                          Intent intent = new Intent(
                                                                                                  RegistrationSeller.this,
                                                                                                  LoginActivity.class);
                                                                                          // No login status is saved here, so the seller still
                                                                                          // has to log in after registering.
                                                                                          startActivity(intent);
                                                                                          // Close the registration screen
                                                                                          finish();
                                                                                      } else {
                                                                                          // Any result other than success is expected to carry
                                                                                          // a message, which is shown as is; if the message is
                                                                                          // missing, the JSONException path only hides the
                                                                                          // wheel.
                                                                                          String errorMsg = jsonObject.getString("message");
                                                                                          Toast.makeText(RegistrationSeller.this, errorMsg, Toast.LENGTH_LONG).show();
                                                                                          loadingWheel.setVisibility(View.GONE);
                                                                                      }

                                                                                  } catch (JSONException e) {
                                                                                      // A malformed reply is only logged; the user sees no
                                                                                      // message, only the wheel disappearing.
                                                                                      e.printStackTrace();
                                                                                      loadingWheel.setVisibility(View.GONE);
                                                                                  }

                                                                              }
                                                                          }, new Response.ErrorListener() {

                                                                      @Override
                                                                      public void onErrorResponse(VolleyError error) {
                                                                          // Only timeouts and missing connections get a toast.
                                                                          // Other Volley errors, such as server error codes,
                                                                          // only hide the wheel.
                                                                          if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                                                                              Toast.makeText(ApplicationClass.appContext, "Network Timeout Error, Please try again.", Toast.LENGTH_LONG).show();
                                                                          }
                                                                          loadingWheel.setVisibility(View.GONE);
                                                                      }
                                                                  }) {
                                                                      @Override
                                                                      protected Map<String, String> getParams() {
                                                                          // Parameter names must match what the server reads.
                                                                          // Latitude and longitude are non-null here because
                                                                          // the register check required them.
                                                                          Map<String, String> params = new HashMap<String, String>();
                                                                          // Posting params to register url
                                                                          params.put("name", sellerName);
                                                                          params.put("phone", sellerPhone);
                                                                          params.put("address", sellerAddress);
                                                                          params.put("location", sellerLocation);
                                                                          params.put("state", sellerState);
                                                                          params.put("city", selectedCity);
                                                                          params.put("latitude", String.valueOf(latitude));
                                                                          params.put("longitude", String.valueOf(longitude));
                                                                          // The bitmap is sent inline as Base64 JPEG text
                                                                          // inside the form body.
                                                                          params.put("profilepic", encodeBitmapToBase64(pickedBitmap));
                                                                          return params;
                                                                      }
                                                                  };
                                                                  // A 5000 ms initial timeout, with Volley's default
                                                                  // retry count and backoff multiplier.
                                                                  sendDataRequest.setRetryPolicy(new DefaultRetryPolicy(
                                                                          5000,
                                                                          DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                                                          DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                                                                  // A new request queue is created for each send
                                                                  // rather than shared.
                                                                  Volley.newRequestQueue(getApplicationContext()).add(sendDataRequest);

                                                              }
                                                          } else {
                                                              //Prompt user to the field is empty..........
                                                              showEmptyFieldsDialog();

                                                          }
                                                      }

                                                  }

                                              }
                                          }

        );
    }

    /**
     * Fetches the localities of one district and installs them as suggestions for the locality
     * field. Clearing the list here also empties the adapter built from the previous reply, since
     * each adapter wraps this same list.
     */
    public void loadLocalities(final String district){

        localities.clear();
        StringRequest sendDataRequest = new StringRequest(Request.Method.POST, "https://seller-api.example/vegetable/places.php",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        // Another district's reply may have filled the list since it was cleared.
                        localities.clear();
                        try {
                            // The reply must be a JSON array of objects, each with a locality key;
                            // for example, [{"locality":"X"}] adds X.
                            JSONArray resJsonArray = new JSONArray(response);

                            // If an entry fails to parse, the loop stops there and the names read
                            // before it are still offered.
                            for(int i=0;i<resJsonArray.length();i++){
                                JSONObject localityJson = resJsonArray.getJSONObject(i);
                                String location = localityJson.getString("locality");
                                localities.add(location);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // A new adapter is set on every reply; threshold 1 makes suggestions
                        // appear after the first typed character.
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(RegistrationSeller.this, R.layout.spinneritem_bg_1, localities);
                        localityInput.setThreshold(1);
                        localityInput.setAdapter(adapter);

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a timeout or missing connection, a ConnectivityReceiver is registered on the
                // application context for connectivity-change broadcasts and the error is logged.
                // Other errors are ignored.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(ApplicationClass.appContext, R.string.volley_error_network_timeout, Toast.LENGTH_LONG).show();
                    ConnectivityReceiver receiver = new ConnectivityReceiver();
                    IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
                    ApplicationClass.appContext.registerReceiver(receiver, intentFilter);
                    AppUtils.logError(getApplicationContext(), "getLocalityError");
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The district name from DISTRICTS is posted as is, for example "Kollam".
                params.put("district",district);
                return params;
            }
        };
        // Same 5000 ms timeout and default retries as the registration request.
        sendDataRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(getApplicationContext()).add(sendDataRequest);

    }

    /**
     * Relaunches the registration screen from static code: it starts a new instance through the
     * last-created one and finishes the old one. currentActivity must have been set by onCreate
     * first.
     */
    public static void restartActivity(){
        Intent i = new Intent(currentActivity.getApplicationContext(), RegistrationSeller.class);
        currentActivity.startActivity(i);
        currentActivity.finish();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:{
                if (grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                }
            }
        }
    }

    /**
     * Checks fine location only and returns true only when it is granted; the coarse permission
     * requested in onCreate is not consulted.
     */
    public boolean hasLocationPermission(){

        int res = this.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);


        if (res==PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        else {
            return false;
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hidden first for every request and result code, which also covers a picker closed
        // without a choice.
        progressBar.setVisibility(View.GONE);
        // Request code 1 is the crop activity started by launchImageCrop.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The crop activity returns a file path in the "image-path" extra.
                String imagePath = data.getStringExtra("image-path");
                loadImage(imagePath);
            } else if (resultCode != RESULT_CANCELED) {
                String errorMsg = data.getStringExtra("error_msg");
                Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
            }
        }

        if(requestCode == 6){
            if (resultCode == RESULT_OK) {
                // The user has selected a location. Extract its coordinates.
                Place place = PlacePicker.getPlace(ApplicationClass.appContext, data);
                // Storing the picked coordinates unlocks the register step.
                latitude = place.getLatLng().latitude;
                longitude = place.getLatLng().longitude;
                progressBar.setVisibility(View.GONE);
                loadingWheel.setVisibility(View.GONE);

            } else if (resultCode == PlacePicker.RESULT_ERROR) {
                // Picker errors are only logged; latitude and longitude keep their previous
                // values.
                Log.e("Tag", PlaceAutocomplete.getStatus(this, data).getStatusMessage());
            } else if (resultCode == RESULT_CANCELED) {
                progressBar.setVisibility(View.GONE);
                loadingWheel.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Decodes the cropped file, shows it, then reads the same bitmap back into the static
     * pickedBitmap. A null path is ignored.
     */
    private void loadImage(String imagePath) {

        if (imagePath != null) {
            decodedImage = BitmapFactory.decodeFile(imagePath);
            profileImageView.setImageBitmap(decodedImage);
            pickedBitmap = ((BitmapDrawable) profileImageView.getDrawable()).getBitmap();
            imageSelected = true;
        }
    }

    /**
     * Compresses at JPEG quality 70 and Base64-encodes with the DEFAULT flags, which wrap the
     * output into lines. The image must be non-null.
     */
    public static String encodeBitmapToBase64(Bitmap image) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        byte[] byteArray = stream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * Shows the camera-or-gallery chooser through the framework fragment manager, with this
     * activity as its ImagePickerListener.
     */
    private void showPicModeSelector() {
        ImagePickerDialog picModeSelectDialog = new ImagePickerDialog();
        picModeSelectDialog.setListener(this);
        picModeSelectDialog.show(getFragmentManager(), "picModeSelector");
    }

    @Override
    public void onPicModeSelected(String mode) {
        // Only "Camera", in any letter case, opens the camera; any other mode falls back to the
        // gallery.
        if (mode.equalsIgnoreCase("Camera"))
            launchImageCrop("action-camera");
        else
            launchImageCrop("action-gallery");
    }

    /**
     * Starts ImageCropActivity with the chosen source in the ACTION extra; request code 1 brings
     * its result back to onActivityResult.
     */
    private void launchImageCrop(String action) {
        Intent cropIntent = new Intent(this, ImageCropActivity.class);
        cropIntent.putExtra("ACTION", action);
        startActivityForResult(cropIntent, 1);
    }

    /**
     * Informational dialog; OK only dismisses it, so the user has to retry the action.
     */
    private void showNoInternetDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                RegistrationSeller.this, R.style.AlertDialogStyle);
        alertDialogBuilder
                .setMessage("No Internet Connection, Please connect to internet")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Shown when any required field, including the district, is blank after trimming.
     */
    private void showEmptyFieldsDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                RegistrationSeller.this, R.style.AlertDialogStyle);
        alertDialogBuilder
                .setMessage(R.string.emptycheckdialog)
                .setPositiveButton(R.string.materialDialogok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Shown when register is tapped before a place has been picked.
     */
    private void showLocationRequiredDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                RegistrationSeller.this, R.style.AlertDialogStyle);
        alertDialogBuilder
                .setMessage("Please store your location")
                .setPositiveButton(R.string.materialDialogok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }



    @Override
    public void onBackPressed() {
        // Closes the form directly, hiding the progress bar first because a place pick may have
        // left it visible.
        progressBar.setVisibility(View.GONE);
        finish();
    }
}
