/*
 * Lets a seller view and edit their store profile: onCreate wires the views, then fills them from
 * the server when a connection is reported, or otherwise from values stored earlier through
 * AppUtils. Choosing a district fetches that district's localities from the places endpoint and
 * feeds them to the location autocomplete. The find button opens a place picker, and its result
 * replaces the coordinates that will be saved. Saving checks the fields, then posts them with the
 * shown picture as Base64 JPEG and writes the same values back to AppUtils. latitude and longitude
 * are set only by loadProfile, so the picker can build its bounds only after that load has
 * succeeded.
 */
package com.zenteren.seller.sellerapp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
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
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import widget.ProgressWheel;

/**
 * Acts as the ImagePickerDialog listener: the chosen mode comes back through onPicModeSelected,
 * which starts the crop activity, and the cropped file path returns through onActivityResult.
 */
public class ProfileEdit extends AppCompatActivity implements ImagePickerDialog.ImagePickerListener {

    EditText nameEdit;
    EditText phoneEdit;
    EditText addressEdit;

    TextView saveView, reviewsView, linkView, storeTimeView;
    RelativeLayout storeTimeLayout;
    RatingBar ratingBar;
    AutoCompleteTextView locationInput;
    ImageView profileImageView;
    /**
     * Static, so it belongs to the class rather than to one screen. setProfileImage fills it after
     * a crop, and save refills it from whatever the image view shows just before posting;
     * getParams then encodes it.
     */
    public static Bitmap profileImageBitmap;
    /**
     * Copied from the inputs when save is tapped and read later in getParams, when Volley builds
     * the request body. Each must be assigned before the request is queued, and the save handler
     * does this.
     */
    public String name = "";
    public String phone = "";
    public String address = "";
    public String locality = "";
    public String stateName = "";
    public String selectedCity = "";
    /**
     * Filled only from loadProfile's response and null until then. These are the centre of the
     * place picker bounds and the fallback coordinates on save.
     */
    Double latitude;
    Double longitude;

    ConnectivityChecker connectivityChecker;
    ImageView aboutView;
    ImageView qrCodeView;
    /**
     * Static flag set to true once a newly cropped picture has been decoded in setProfileImage.
     */
    public static boolean imageChanged = false;



    private final int maxImageSize = 400;
    public Bitmap selectedBitmap;
    /**
     * Static, so a single reference is shared across instances, and each onCreate replaces it with
     * the wheel of the newest screen.
     */
    public static ProgressWheel progressWheel;
    /**
     * Spinner positions match this array's indexes. indexOf turns a stored city name into a
     * selection, and DISTRICTS[i] turns a selection back into a name; for example "Kollam" is
     * index 5.
     */
    private static final String[] DISTRICTS = new String[]{
            "Alappuzha", "Ernakulam", "Idukki", "Kannur", "Kasaragod", "Kollam", "Kottayam",
            "Kozhikode", "Malappuram", "Palakkad", "Pathanamthitta", "Thiruvananthapuram",
            "Thrissur", "Wayanad"
    };
    Spinner districtSpinner;
    /**
     * Coordinates sent on save. They are set by the place picker result (request code 6), or, if
     * both are still null when save runs, copied from latitude and longitude.
     */
    Double savedLatitude = null;
    Double savedLongitude = null;

    Button storeButton;
    Button findButton;

    Toolbar toolbar;


    /////////Defining Constants/////////////////////
    String UPDATE_PROFILE = "https://seller-api.example/vegetable/updateprofile.php";
    /**
     * GET_PLACES takes a "district" parameter and replies with a JSON array of objects carrying
     * "locality". ATTEMPT_FETCH_PROFILE takes "sellerid" and replies with a JSON array of profile
     * objects.
     */
    String GET_PLACES = "https://seller-api.example/vegetable/places.php";
    String ATTEMPT_FETCH_PROFILE = "https://seller-api.example/vegetable/edit_profile.php";

    ///////Defining JSON Tags///////////////////////
    private static final String IMAGE = "uimg";
    /**
     * These keys serve both as POST parameter names on save and as keys read from the profile
     * response. IMAGE is only read; the picture is uploaded under "profilepic" instead.
     */
    private static final String NAME = "name";
    private static final String PHONE = "phone";
    private static final String ADDRESS = "address";
    private static final String CITY = "city";
    private static final String LOCATION = "location";
    private static final String STATE = "state";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String SELLERID = "sellerid";
    private static final String REVIEW = "reviews";
    private static final String STORETIME = "storetime";
    private static final String RATING = "rating";

    /**
     * Each localities reply builds a new adapter over the same list. That list is cleared and
     * refilled in place rather than replaced.
     */
    ArrayAdapter<String> locationAdapter;
    List<String> localities = new ArrayList<>();
    public String location, state, city;
    /**
     * Static reference to the most recently created instance, set in onCreate and used by reload.
     */
    static Activity activity;
    private boolean pending = false;
    private int maxRetries = 2;
    private int retryLimit = 3;
    /**
     * Read from AppUtils in onCreate and sent as "sellerid" both when fetching and when saving.
     */
    int sellerId;
    LocationHelper locationHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_profile_edit);

        toolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        // setSupportActionBar just above installs the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("G-Store");
        sellerId = AppUtils.getSellerId(ApplicationClass.appContext);
        // Must be assigned before anything can call reload, which dereferences it.
        activity = this;
        progressWheel = findViewById(R.id.register_pgbrdownload);

        nameEdit = findViewById(R.id.txtna);
        nameEdit.setCursorVisible(true);
        phoneEdit = findViewById(R.id.txtphn);
        addressEdit = findViewById(R.id.txtad);
        saveView = findViewById(R.id.txtsave);
        reviewsView = findViewById(R.id.txtreviews);
        ratingBar = findViewById(R.id.ratingBar1);
        locationInput = findViewById(R.id.txt_dloc);
        findButton = findViewById(R.id.btnfind);
        storeButton = findViewById(R.id.btnstore);
        profileImageView = findViewById(R.id.iv_profileEdit);
        connectivityChecker = new ConnectivityChecker(getApplicationContext());
        linkView = findViewById(R.id.txtlink);
        storeTimeLayout = findViewById(R.id.relttym);
        storeTimeView = findViewById(R.id.storetym);
        // The link is built as HTML, then its URLSpan is swapped by removeUnderline.
        // LinkMovementMethod makes the remaining span respond to taps.
        Spannable html = (Spannable) Html.fromHtml("<a " + " style='text-decoration:none'" + " href='" + "https://play.google.com/store/apps/details?id=com.example.farming" + "'>" + "Learn about farming" + "</a>");

        linkView.setMovementMethod(LinkMovementMethod.getInstance());
        Spannable span = removeUnderline(html);
        linkView.setText(span);
        districtSpinner = findViewById(R.id.spinnerdst);
        ArrayAdapter<String> districtAdapter = new ArrayAdapter<>(this, R.layout.spinner_item_bg, DISTRICTS);
        districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        districtSpinner.setAdapter(districtAdapter);

        aboutView = findViewById(R.id.about);
        aboutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AboutPage.class);
                startActivity(intent);

            }
        });
        qrCodeView = findViewById(R.id.qrcode);
        qrCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), QRcodeGenerateActivity.class);
                startActivity(intent);

            }
        });
        // Fires on every selection, including those made through setSelection in loadProfile and
        // loadSavedProfile. Offline, it only restores the stored locality text and fetches
        // nothing. Online, it clears the locality when the district differs from the profile's
        // city, because the old locality belongs elsewhere, and restores the fetched one when they
        // match. Either way it then loads that district's localities. Example: with profile city
        // Kollam, picking Idukki clears the field and loads Idukki's list; picking Kollam again
        // puts the fetched locality back.
        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // loadProfile stores this before it moves the spinner, so the comparison uses the
                // city of the profile just fetched.
                String profileCity = AppUtils.getProfileCity(getApplicationContext());


                // i indexes DISTRICTS because the adapter was built from that array.
                String city = DISTRICTS[i];
                if (!connectivityChecker.isConnected()) {
                    String oldLocation = AppUtils.getLocation(getApplicationContext());
                    locationInput.setText(oldLocation);
                } else {
                    if (!city.equals(profileCity)) {
                        locationInput.setText("");
                    }
                    if (city.equals(profileCity)) {
                        locationInput.setText(location);
                        // Puts the cursor after the restored text so typing continues from its
                        // end.
                        locationInput.setSelection(locationInput.getText().length());
                    }
                    loadLocalities(city);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Both location permissions are requested together when either one is missing, under code 1.
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getApplicationContext(),
                        android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // Code 1 is also the crop request code. Permission results arrive in
            // onRequestPermissionsResult and activity results in onActivityResult, so the two do
            // not collide.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }
        // Offline, the stored values fill the form at once. Online, the form stays as laid out
        // until the fetch reply arrives asynchronously.
        if (!connectivityChecker.isConnected()) {
            showNoInternetDialog();
            loadSavedProfile();

        } else {
            loadProfile(sellerId);
        }
        profileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPicModeSelector();

            }
        });

        // Opens the store-time screen tagged as coming from the profile and finishes this one, so
        // it is no longer in the back stack.
        storeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent store = new Intent(ProfileEdit.this, StoreTime.class);
                store.putExtra("intentfrom", "profile");
                startActivity(store);
                finish();
            }
        });


        findButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new LocationHelper is made on each tap, and only its gpsEnabled value decides
                // the branch. With GPS off, it shows its settings alert instead.
                locationHelper = new LocationHelper(ProfileEdit.this);
                boolean gpsEnabled = locationHelper.gpsEnabled;

                if (gpsEnabled) {
                    try {
                        // Bounds span 0.005 degrees each way around the loaded coordinates. For
                        // example, 10.000, 76.300 gives south-west 9.995, 76.295 and north-east
                        // 10.005, 76.305, about 0.55 km each way in latitude. If latitude or
                        // longitude is still null, unboxing throws here, the outer catch takes it,
                        // and no picker opens.
                        LatLng southWest = new LatLng(latitude - 0.005, longitude - 0.005);
                        LatLng northEast = new LatLng(latitude + 0.005, longitude + 0.005);
                        LatLngBounds bounds = new LatLngBounds(southWest, northEast);
                        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                        builder.setLatLngBounds(bounds);
                        // Shown before launching; onActivityResult hides it when any result comes
                        // back.
                        progressWheel.setVisibility(View.VISIBLE);
                        try {
                            Intent placePickerIntent = builder.build(ProfileEdit.this);
                            // Request code 6 routes the picked place to the case 6 branch of
                            // onActivityResult.
                            startActivityForResult(placePickerIntent, 6);
                        } catch (GooglePlayServicesRepairableException e) {
                            e.printStackTrace();
                        } catch (GooglePlayServicesNotAvailableException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    locationHelper.showSettingsAlert();
                }
            }


        });
        // Offline, tapping save only shows the dialog. Online, the wheel is shown and later hidden
        // by the response or error listener, or by the empty-fields dialog's OK button.
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!connectivityChecker.isConnected()) {
                    showNoInternetDialog();
                } else {
                    progressWheel.setVisibility(View.VISIBLE);
                    name = nameEdit.getText().toString();
                    address = addressEdit.getText().toString();
                    // The state is always "Kerala", matching the district list.
                    stateName = "Kerala";
                    selectedCity = districtSpinner.getSelectedItem().toString();
                    locality = locationInput.getText().toString();
                    phone = phoneEdit.getText().toString();
                    // Sends whatever the image view currently shows, whether that is the loaded
                    // picture or a newly cropped one.
                    profileImageBitmap = ((BitmapDrawable) profileImageView.getDrawable()).getBitmap();
                    // Falls back only when both are null, so coordinates chosen in the picker
                    // survive further saves. Example: loaded 10.0/76.3 with no pick sends
                    // 10.0/76.3; after picking 10.01/76.31 those are sent instead.
                    if ((savedLatitude == null) && (savedLongitude == null)) {

                        savedLatitude = latitude;
                        savedLongitude = longitude;
                    }

                    // Trimmed name, phone, address and locality must be non-empty, and so must the
                    // spinner value held in selectedCity, which is the city sent.
                    if (name.trim().length() > 0 && phone.trim().length() > 0
                            && address.trim().length() > 0 && locality.trim().length() > 0 && selectedCity.trim().length() > 0) {

                        // The length checks use the untrimmed text, so only exactly 10 characters
                        // pass. "98765" counts as too short and 11 characters as too long, and in
                        // both cases the field is cleared.
                        if (phone.length() < 10 && phone.length() != 0) {
                            Toast.makeText(ProfileEdit.this, "Phone Number is too short", Toast.LENGTH_SHORT).show();


                            phoneEdit.setText("");
                        } else if (phone.length() > 10) {
                            Toast.makeText(ProfileEdit.this, "Phone Number is too long", Toast.LENGTH_SHORT).show();


                            phoneEdit.setText("");
                        } else {
                            StringRequest req = new StringRequest(Request.Method.POST, UPDATE_PROFILE,
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {

                                            // The server answers in plain text, and only "success"
                                            // (after trimming) counts as saved; the screen is then
                                            // left through onBackPressed. Any other body is shown
                                            // to the user word for word.
                                            if (response.trim().equals("success")) {
                                                ProfileEdit.this.onBackPressed();

                                                progressWheel.setVisibility(View.GONE);

                                                Toast.makeText(ProfileEdit.this, "Profile Updated...", Toast.LENGTH_LONG).show();

                                            } else {
                                                progressWheel.setVisibility(View.GONE);
                                                Toast.makeText(ProfileEdit.this, response, Toast.LENGTH_LONG).show();


                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Timeouts and lost connections are reported as such, other
                                    // Volley errors as a failed update; the wheel is hidden.
                                    progressWheel.setVisibility(View.GONE);
                                    if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
                                        Toast.makeText(ApplicationClass.appContext, "Network Timeout Error, Please try again.", Toast.LENGTH_LONG).show();

                                    } else {
                                        Toast.makeText(ApplicationClass.appContext, "Profile not updated, Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }) {
                                // Volley calls this while building the request body, not when the
                                // request is created. The AppUtils writes happen at that point
                                // too, so the stored profile is updated before the server's answer
                                // is known, whatever that answer is. The picture is encoded twice,
                                // once for the post and once for storage.
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> map = new HashMap<>();
                                    map.put(SELLERID, String.valueOf(sellerId));
                                    map.put(NAME, name);
                                    AppUtils.setName(getApplicationContext(), name);
                                    map.put(PHONE, phone);
                                    AppUtils.setPhone(getApplicationContext(), phone);
                                    map.put(ADDRESS, address);
                                    AppUtils.setAddress(getApplicationContext(), address);
                                    map.put(CITY, selectedCity);
                                    AppUtils.setCity(getApplicationContext(), selectedCity);
                                    map.put(LOCATION, locality);
                                    AppUtils.setLocation(getApplicationContext(), locality);
                                    map.put(STATE, stateName);
                                    AppUtils.setState(getApplicationContext(), stateName);
                                    // String.valueOf on a null Double yields "null", which is what
                                    // gets sent and stored when no coordinates exist.
                                    map.put(LATITUDE, String.valueOf(savedLatitude));
                                    AppUtils.setLatitude(getApplicationContext(), String.valueOf(savedLatitude));
                                    map.put(LONGITUDE, String.valueOf(savedLongitude));
                                    AppUtils.setLongitude(getApplicationContext(), String.valueOf(savedLongitude));
                                    map.put("profilepic", encodeBitmap(profileImageBitmap));
                                    AppUtils.setImage(getApplicationContext(), encodeBitmap(profileImageBitmap));
                                    return map;
                                }
                            };


                            // 5000 ms initial timeout, with Volley's default retry count and
                            // backoff multiplier.
                            req.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                            // A fresh request queue is created for each request.
                            Volley.newRequestQueue(getApplicationContext()).add(req);
                        }
                    } else {
                        showEmptyFieldsDialog();

                    }
                }
            }
        });
        // Prefills the locality from storage straight away; an online load overwrites it when its
        // reply arrives.
        String location = AppUtils.getLocation(getApplicationContext());
        locationInput.setText(location);

    }

    /**
     * Replaces each URLSpan with a URLSpanNoUnderline over the same range and URL. It changes the
     * given Spannable and returns that same object.
     */
    public static Spannable removeUnderline(Spannable s) {
        for (URLSpan u : s.getSpans(0, s.length(), URLSpan.class)) {
            int start = s.getSpanStart(u);
            int end = s.getSpanEnd(u);
            s.removeSpan(u);
            s.setSpan(new URLSpanNoUnderline(u.getURL()), start, end, 0);
        }
        return s;
    }

    /**
     * Clears the list, then posts the district name. Each element's "locality" is appended in
     * order. A JSON error stops parsing at the first bad element but keeps those already added,
     * and the adapter is still built. Threshold 1 makes suggestions appear after one typed
     * character.
     */
    public void loadLocalities(final String district) {
        localities.clear();
        StringRequest req = new StringRequest(Request.Method.POST, GET_PLACES,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Another district's reply may have filled the list since it was emptied.
                        localities.clear();
                        try {
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                String locality = object.getString("locality");


                                localities.add(locality);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        locationAdapter = new ArrayAdapter<>(ProfileEdit.this, R.layout.spinneritem_bg_1, localities);
                        locationInput.setThreshold(1);
                        locationInput.setAdapter(locationAdapter);
                        locationAdapter.notifyDataSetChanged();


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only timeouts and lost connections get handled: a toast, a connectivity receiver
                // registered on the application context, and an error log. Other errors leave the
                // list as it is.
                if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
                    Toast.makeText(ApplicationClass.appContext, R.string.volley_error_network_timeout, Toast.LENGTH_LONG).show();

                    ConnectivityReceiver receiver = new ConnectivityReceiver();
                    IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
                    ApplicationClass.appContext.registerReceiver(receiver, intentFilter);
                    AppUtils.logError(getApplicationContext(), "getLocatalityError1");

                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("district", district);
                return map;
            }
        };
        req.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        Volley.newRequestQueue(getApplicationContext()).add(req);
    }

    /**
     * The reply is an array, and each element overwrites the fields and views in turn, so the last
     * element wins. getString and getDouble throw on a missing key. That skips the rest of the
     * element, although the profile city and spinner, set first, have already changed. The values
     * are also written to AppUtils, which loadSavedProfile reads on later offline visits.
     */
    public void loadProfile(final int id) {
        StringRequest req = new StringRequest(Request.Method.POST, ATTEMPT_FETCH_PROFILE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("RES PR:" + response);
                        try {
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json = array.getJSONObject(i);
                                String name = json.getString(NAME);
                                String phone = json.getString(PHONE);
                                String address = json.getString(ADDRESS);
                                city = json.getString(CITY);
                                AppUtils.setProfileCity(getApplicationContext(), city);
                                // indexOf gives -1 for a city that is not in DISTRICTS.
                                districtSpinner.setSelection(Arrays.asList(DISTRICTS).indexOf(city));
                                String rating = json.getString(RATING);
                                location = json.getString(LOCATION);
                                state = json.getString(STATE);
                                latitude = json.getDouble(LATITUDE);
                                longitude = json.getDouble(LONGITUDE);
                                String reviews = json.getString(REVIEW);
                                // Timestamp query defeats image caching; "NULL" (no picture) stays as it is
                                String image = json.getString(IMAGE).equals("NULL") ? "NULL" : json.getString(IMAGE) + "?" + new Date().getTime();
                                String storetime = json.getString(STORETIME);
                                // "NO" means no store time, and the layout then keeps its laid-out
                                // visibility. Otherwise commas become line breaks: "9-12,16-20"
                                // shows as two lines.
                                if (!storetime.equals("NO")) {
                                    String store = storetime.replaceAll(",", "\n");
                                    storeTimeView.setText(store);
                                    storeTimeLayout.setVisibility(View.VISIBLE);
                                }

                                nameEdit.setText(name);
                                nameEdit.setSelection(nameEdit.getText().length());
                                phoneEdit.setText(phone);
                                addressEdit.setText(address);
                                locationInput.setText(location);
                                reviewsView.setText(reviews + " Reviews");
                                // The literal text "null" leaves the bar untouched. Otherwise the
                                // value is parsed as a float, so "4.35" shows as 4.35 stars out of
                                // 5, and step 0.01 keeps the fraction.
                                if (!rating.equals("null")) {
                                    ratingBar.setEnabled(true);
                                    ratingBar.setMax(5);
                                    ratingBar.setStepSize((float) 0.01);
                                    ratingBar.setRating(Float.parseFloat(rating));
                                    ratingBar.invalidate();
                                }

                                // Without a placeholder the shown picture, which save reads, stays until
                                // the default one is loaded.
                                if (image.equals("NULL")) {

                                    Picasso.with(getApplicationContext()).load(R.drawable.profile).noFade().noPlaceholder().into(profileImageView);

                                } else {
                                    Picasso.with(getApplicationContext()).load(image).noFade().placeholder(R.drawable.profile).into(profileImageView);

                                }

                                AppUtils.setReviews(getApplicationContext(), reviews);
                                AppUtils.setRating(getApplicationContext(), rating);
                                AppUtils.setPhone(ApplicationClass.appContext, phone);
                                AppUtils.setLatitude(ApplicationClass.appContext, String.valueOf(latitude));
                                AppUtils.setLongitude(ApplicationClass.appContext, String.valueOf(longitude));
                                AppUtils.setAddress(ApplicationClass.appContext, address);
                                AppUtils.setName(ApplicationClass.appContext, name);
                                // What gets stored is the timestamped URL or "NULL", not image
                                // data.
                                AppUtils.setImage(ApplicationClass.appContext, image);
                                AppUtils.setStoreTime(getApplicationContext(), storetime);
                                AppUtils.setLocation(getApplicationContext(), location);
                                AppUtils.setState(getApplicationContext(), state);
                                AppUtils.setCity(getApplicationContext(), city);


                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
                    Toast.makeText(ApplicationClass.appContext, R.string.volley_error_network_timeout, Toast.LENGTH_LONG).show();

                    ConnectivityReceiver receiver = new ConnectivityReceiver();
                    IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
                    ApplicationClass.appContext.registerReceiver(receiver, intentFilter);
                    AppUtils.logError(getApplicationContext(), "ProfileEditError");

                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put(SELLERID, String.valueOf(id));
                System.out.println("RES PR:" + id);

                return map;
            }
        };
        req.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        Volley.newRequestQueue(getApplicationContext()).add(req);
    }

    /**
     * Mirrors loadProfile's view updates from stored values, without a request. It sets neither
     * latitude and longitude nor the location field, so the find button cannot build its bounds on
     * this path.
     */
    private void loadSavedProfile() {
        nameEdit.setText(AppUtils.getName(getApplicationContext()));
        nameEdit.setSelection(nameEdit.getText().length());
        phoneEdit.setText(AppUtils.getPhone(getApplicationContext()));
        addressEdit.setText(AppUtils.getAddress(getApplicationContext()));
        // Moving the spinner here triggers its listener, which offline only restores the stored
        // locality.
        districtSpinner.setSelection(Arrays.asList(DISTRICTS).indexOf(AppUtils.getCity(getApplicationContext())));
        reviewsView.setText(AppUtils.getReviews(getApplicationContext()) + " Reviews");
        String rating = AppUtils.getRating(getApplicationContext());
        if (!rating.equals("null")) {
            ratingBar.setEnabled(true);
            ratingBar.setMax(5);
            ratingBar.setStepSize((float) 0.01);
            ratingBar.setRating(Float.parseFloat(rating));
            ratingBar.invalidate();
        }
        String storetime = AppUtils.getStoreTime(getApplicationContext());
        if (!storetime.equals("NO")) {
            String store = storetime.replaceAll(",", "\n");
            storeTimeView.setText(store);
            storeTimeLayout.setVisibility(View.VISIBLE);
        }
        String image = AppUtils.getImage(getApplicationContext());
        // "NULL" selects the bundled default picture; any other stored value is handed to Picasso
        // to load.
        if (image.equals("NULL")) {

            Picasso.with(getApplicationContext()).load(R.drawable.profile).noFade().noPlaceholder().into(profileImageView);

        } else {
            Picasso.with(getApplicationContext()).load(image).noFade().placeholder(R.drawable.profile).into(profileImageView);

        }
        String location = AppUtils.getLocation(getApplicationContext());
        locationInput.setText(location);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the back button.
        onBackPressed();
        return true;
    }

    private void showNoInternetDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setMessage("No Internet Connection, Please connect to internet");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * This method opens a {@link com.zenteren.seller.sellerapp.ImagePickerDialog} used to select mode of picture selection.
     */
    private void showPicModeSelector() {
        // Registers this activity as the listener, so the chosen mode arrives in
        // onPicModeSelected.
        ImagePickerDialog picModeSelectorDialog = new ImagePickerDialog();
        picModeSelectorDialog.setImagePickerListener(this);
        picModeSelectorDialog.show(getFragmentManager(), "picModeSelector");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hidden for every result, which covers the wheel shown before the place picker launched.
        progressWheel.setVisibility(View.GONE);
        switch (requestCode) {


            case 1:
                if (resultCode == RESULT_OK) {
                    // The crop screen returns the file path under "image-path". A result that is
                    // neither OK nor cancelled carries a message under "error_msg"; cancelling
                    // shows nothing.
                    setProfileImage(data.getStringExtra("image-path"));


                } else if (resultCode != RESULT_CANCELED) {
                    Toast.makeText(this, data.getStringExtra("error_msg"), Toast.LENGTH_LONG).show();
                }
                break;
            case 6:
                if (resultCode == RESULT_OK) {
                    Place place = PlacePicker.getPlace(getApplicationContext(), data);
                    // Only stored for the next save, not shown anywhere. Case 6 has no break and
                    // runs on into default, which only breaks.
                    savedLatitude = place.getLatLng().latitude;
                    savedLongitude = place.getLatLng().longitude;
                    progressWheel.setVisibility(View.GONE);

                } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                    Status status = PlaceAutocomplete.getStatus(this, data);
                    Log.e("Tag", status.getStatusMessage());

                } else if (resultCode == RESULT_CANCELED) {
                    // The user canceled the operation.
                    progressWheel.setVisibility(View.GONE);

                }
            default:
                break;
        }

    }

    /**
     * A null path is ignored. Otherwise the file is decoded at full size, shown, read back from
     * the view into the static bitmap, and marked as changed.
     */
    private void setProfileImage(String filePath) {

        if (filePath != null) {
            selectedBitmap = BitmapFactory.decodeFile(filePath);
            profileImageView.setImageBitmap(selectedBitmap);
            profileImageBitmap = ((BitmapDrawable) profileImageView.getDrawable()).getBitmap();
            imageChanged = true;
        }
    }

    /**
     * JPEG at quality 70, then Base64 with the DEFAULT flag, which wraps the output into lines.
     * Save uses it for both the upload and the stored copy.
     */
    public static String encodeBitmap(Bitmap bitmap) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    @Override
    public void onPicModeSelected(String mode) {
        // Compares without regard to case, so "camera" also selects the camera; any other mode
        // means the gallery.
        startImageCrop(mode.equalsIgnoreCase("Camera") ? "action-camera" : "action-gallery");
    }

    private void startImageCrop(String action) {
        Intent cropIntent = new Intent(this, ImageCropActivity.class);
        cropIntent.putExtra("ACTION", action);

        // Request code 1 sends the cropped result to the case 1 branch of onActivityResult.
        startActivityForResult(cropIntent, 1);
    }

    private void showEmptyFieldsDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setMessage(R.string.emptycheckdialog);
        builder.setPositiveButton(R.string.materialDialogok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Hides the wheel that save showed before the field check failed.
                progressWheel.setVisibility(View.GONE);

            }
        });
        builder.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
            }
        }
    }

    /**
     * Restarts the screen through the static activity: it starts a new instance, then finishes the
     * old one. It needs onCreate to have run at least once, because activity is null until then.
     */
    public static void reload() {
        Intent intent = new Intent(activity.getApplicationContext(), ProfileEdit.class);
        activity.startActivity(intent);
        activity.finish();

    }
}
