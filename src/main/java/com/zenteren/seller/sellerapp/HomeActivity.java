/*
 * Runs the seller's home screen: a two-tab pager ("MY PRODUCTS" and "ADD PRODUCTS"), a shop
 * open/closed switch, a toolbar basket badge for new orders, and banner and interstitial ads. On
 * creation it reads the saved coordinates, shop status and seller id through AppUtils and starts
 * two services. When both saved coordinates are 0.0, it asks for location permission and leads the
 * user through a place picker, whose result is saved locally and posted to the backend. Shop
 * status, order count and coordinates go to the backend as Volley POST requests that share one
 * lazily created queue and all carry the seller id. Interstitials are shown on tab selection and
 * on closing the shop, gated by comparing the current time with the last ad close time that the
 * interstitial listener stores.
 */
package com.zenteren.seller.sellerapp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import application.ApplicationClass;

import co.welvito.adbanner.BannerAdContainer;
import co.welvito.init.WelviTo;
import co.welvito.interstitialads.DefaultInterstitialListener;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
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
import com.matrixxun.starry.badgetextview.MenuItemBadge;

import fragment.VegetableFragment;
import fragment.OrderFragment;
import fragment.ProductFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeActivity extends AppCompatActivity {

    /**
     * Created in onCreate and checked in onCreateOptionsMenu, so the order-count request is only
     * sent while connected.
     */
    ConnectivityChecker connectivityChecker;
    /**
     * orderCount is the last count parsed from the server and stays 0 until a count response
     * arrives; previousOrderCount is read from AppUtils just before each count request.
     */
    public int previousOrderCount, orderCount;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    RelativeLayout relativeLayout;
    /**
     * currentTab is the tab last chosen through the tab listener (or 1 on first launch) and
     * decides what back does.
     */
    int sellerId, currentTab;
    /**
     * savedShopStatus only sets the switch's starting state; shopStatusValue is the value that
     * updateShopStatus sends as the "shopstatus" parameter.
     */
    String savedShopStatus, shopStatusValue;
    Menu optionsMenu;
    Toolbar toolbar;
    SwitchCompat shopStatusSwitch;
    ImageView settingsButton;
    /**
     * Start from the stored coordinates; 0.0 for both means no location has been picked yet. The
     * place picker result replaces them.
     */
    Double latitude, longitude;
    Intent placePickerIntent;
    private GestureDetector gestureDetector;
    private com.facebook.ads.AdView adView;
    BannerAdContainer bannerAd;
    TabPagerAdapter pagerAdapter;
    /**
     * Shared by updateShopStatus, onCreateOptionsMenu and updateLatLng; whichever of them runs
     * first creates it.
     */
    RequestQueue requestQueue;
    /**
     * Set in onCreate so the static restartActivity can reach the running instance.
     */
    static Activity currentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);

        connectivityChecker = new ConnectivityChecker(getApplicationContext());
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        setTitle(null);
        currentActivity = this;

        // The ad SDK is initialised before the listener is set and before the banner loads below.
        WelviTo.initializeSDK(this, "YOUR_WELVITO_APP_KEY", 36);
        WelviTo.setLogging(true);

        // Only the close callback does anything: it records when an interstitial was dismissed so
        // that showAdByTime can space out later ads.
        WelviTo.setInterstitialListener(new DefaultInterstitialListener() {
            @Override
            public void onInterstitialStarted(String adType, String provider) {
            }

            @Override
            public void onInterstitialClosed(String adType, String provider) {
                Date dtInters = new Date();
                // The "kk:mm a" pattern gives 1–24 hours, minutes and an AM/PM marker, for example
                // "14:07 PM"; showAdByTime splits this exact layout on the space and the colon.
                String currentAdTime = new SimpleDateFormat("kk:mm a").format(dtInters);
                AppUtils.saveAdCloseTime(getApplicationContext(), currentAdTime);

            }

            @Override
            public void onInterstitialClicked(String adType, String provider) {
            }

            @Override
            public void onFirstInterstitialLoad(String adType, String provider) {
            }

            @Override
            public void onInterstitialFailLoad(String adType, String message) {
            }

            @Override
            public boolean onInterstitialFailedToShow(String adType) {
                return false;
            }
        });


        // The banner view must be found before loadBannerAd, which uses the field.
        bannerAd = findViewById(R.id.welvito_banner);
        loadBannerAd();
        // Double.parseDouble needs a numeric string from AppUtils; the parsed values decide below
        // whether the location dialog is shown.
        latitude = Double.parseDouble(AppUtils.getLatitude(getApplicationContext()));
        longitude = Double.parseDouble(AppUtils.getLongitude(getApplicationContext()));
        shopStatusSwitch = findViewById(R.id.switchbtn);

        //Get the shop status from AppUtils
        savedShopStatus = AppUtils.getShopStatus(getApplicationContext());
        // Only the exact value "on" starts the switch checked; any other stored value leaves it
        // off.
        if (savedShopStatus.equals("on")) {
            shopStatusSwitch.setChecked(true);
        } else {
            shopStatusSwitch.setChecked(false);
        }

        relativeLayout = findViewById(R.id.rel);

        settingsButton = findViewById(R.id.settings);
        viewPager = findViewById(R.id.viewpager);
        // Both services are started on every creation of this activity.
        startService(new Intent(getApplicationContext(), TaskRemove.class));
        startService(new Intent(getApplicationContext(), service.BackgroundTask.class));

        // Read before setupViewPager and before any request, because every POST sends it as
        // "sellerid".
        sellerId = AppUtils.getSellerId(ApplicationClass.appContext);

        tabLayout = findViewById(R.id.tabs);
        // The adapter must be attached before setupWithViewPager so the tabs take their titles
        // from getPageTitle.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);


        // An exact 0.0 for both coordinates means no location was saved, so the user must pick
        // one.
        if (latitude == 0.0 && longitude == 0.0)
        {
            // Permission is requested when either fine or coarse location is missing; the request
            // code 1 matches onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            }
            // The dialog is shown whether or not permission was just requested; its OK button
            // opens the place picker.
            showLocationDialog();
        }

        // A private preference flag marks whether the app has opened before, so only the very
        // first launch opens on the second tab.
        SharedPreferences prefs = getSharedPreferences("TABFLAGPREF", MODE_PRIVATE);
        Boolean launchedBefore = prefs.getBoolean("Tabflag", false);
        // First launch: open "ADD PRODUCTS" (index 1) and store the flag at once, so later
        // launches take the else branch.
        if (!launchedBefore) {

            viewPager.setCurrentItem(1, true);
            // The tab listener is not registered yet, so the tab is noted here for back.
            currentTab = 1;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("Tabflag", true);
            editor.commit();
        } else {
            // Later launches start on "MY PRODUCTS", the only tab that shows the shop switch.
            viewPager.setCurrentItem(0, true);
            shopStatusSwitch.setVisibility(View.VISIBLE);
        }

        // Set number of pages which will be kept offscreen in either directions
        viewPager.setOffscreenPageLimit(2);

        // Returns false so the pager still handles its own touches and swipes.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // Builds a detector around SwipeListener, whose flings move the pager one page.
        gestureDetector = new GestureDetector(this, new HomeActivity.SwipeListener());

        // Keeps the shop switch visible only on page 0 and refreshes product data after a product
        // was added elsewhere.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    shopStatusSwitch.setVisibility(View.VISIBLE);
                    // A pending action of "ADD" is reset to "NOTADD" before the "TAG_REFRESH"
                    // broadcast, so the broadcast is sent once per added product rather than on
                    // every return to page 0.
                    if (AppUtils.getPendingAction(ApplicationClass.appContext).equals("ADD")) {
                        AppUtils.setPendingAction(ApplicationClass.appContext, "NOTADD");
                        LocalBroadcastManager
                                .getInstance(getApplicationContext())
                                .sendBroadcast(new Intent("TAG_REFRESH"));
                    }
                }
                if (position == 1) {
                    shopStatusSwitch.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // Selecting a tab moves the pager, records the tab for back handling, and may show an
        // interstitial.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            Fragment currentFragment;

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Kept in sync here because onBackPressed uses currentTab rather than asking the
                // pager.
                currentTab = (tab.getPosition());

                // Time is formatted with the same "kk:mm a" pattern as the stored close time so
                // that showAdByTime can compare the two.
                Date dt = new Date();
                String currentAdTime = new SimpleDateFormat("kk:mm a").format(dt);
                String adLastClosedTime = AppUtils.getAdCloseTime(getApplicationContext());
                showAdByTime(currentAdTime, adLastClosedTime);


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomeActivity.this, ProfileEdit.class);
                startActivity(i);
            }
        });

        // Unchecking sends "off" and may show an ad; checking sends "on" with no ad.
        shopStatusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    updateShopStatus("off");
                    Date dt = new Date();
                    String currentAdTime = new SimpleDateFormat("kk:mm a").format(dt);
                    String adLastClosedTime = AppUtils.getAdCloseTime(getApplicationContext());
                    showAdByTime(currentAdTime, adLastClosedTime);
                }
                if (isChecked) {
                    updateShopStatus("on");
                }
            }
        });


    }


    /**
     * Decides whether to show an interstitial from two "kk:mm a" strings by comparing only hour
     * and minute text. An empty close time shows the ad at once. If the hours differ the ad is
     * shown; if they match, it is shown only when the current minute is at least 5 past the close
     * minute. Example: current "14:07 PM", closed "14:01 PM": same hour, 7 > 1, 7 − 1 = 6 ≥ 5, so
     * it shows. Closed "14:05 PM": 7 − 5 = 2, so none. Current "15:02 PM", closed "14:59 PM":
     * hours differ, so it shows.
     */
    public void showAdByTime(String currentAdTime, String adLastClosedTime) {
        System.out.println("Ads time: Close:" + adLastClosedTime + "\t Current:" + currentAdTime);
        if (adLastClosedTime.equals("")) {
            WelviTo.showInterstitialAd();
        } else {
            // Both strings must contain a space and a colon, or the array indexing below throws.
            String crtMilTim[] = currentAdTime.split(" ");
            String crtTim = crtMilTim[0];
            String crtMil = crtMilTim[1];
            String crtHrMin[] = crtTim.split(":");
            String crthr = crtHrMin[0];
            String crtcmin = crtHrMin[1];

            String closeMilTim[] = adLastClosedTime.split(" ");
            String closeTim = closeMilTim[0];
            String closeMil = closeMilTim[1];
            String closeHrMin[] = closeTim.split(":");
            String closeHr = closeHrMin[0];
            String closeMin = closeHrMin[1];


            // The hour is compared as text, so "09" and "9" would count as different hours.
            if (crthr.equals(closeHr)) {

                // When the current minute is equal to or earlier than the close minute within the
                // same hour, no ad is shown.
                if ((Integer.parseInt(crtcmin) > Integer.parseInt(closeMin))) {

                    if ((Integer.parseInt(crtcmin) - Integer.parseInt(closeMin)) >= 5) {

                        WelviTo.showInterstitialAd();
                    }

                }
            } else {

                // A different hour shows the ad whatever the minutes are, even if only a few
                // minutes have passed across an hour boundary.
                WelviTo.showInterstitialAd();

            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Called from both onCreate and onResume, so the banner is asked for a new ad each time the
     * screen comes back.
     */
    public void loadBannerAd() {
            // set banner refresh interval
            bannerAd.setRefreshInterval(60);

            bannerAd.loadNextAd();
    }

    /**
     * Posts the seller id and the new status; the response, not the switch, decides what status is
     * saved locally.
     */
    public void updateShopStatus(final String updateStatus) {
        // An argument other than "on" or "off" leaves the value empty, and the empty string is
        // sent.
        shopStatusValue = "";
        if (updateStatus.equals("off"))
            shopStatusValue = "off";
        if (updateStatus.equals("on"))
            shopStatusValue = "on";
        // getParams reads the shopStatusValue field when Volley builds the request body, not the
        // argument passed to this method.
        StringRequest updateShopStatusRequest = new StringRequest(Request.Method.POST,
                "https://backend.example/vegetable/shopstatus.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String message) {
                        // The response is matched by substring; "off" does not contain "on", so an
                        // "off" reply takes only the first branch.
                        if (message.contains("off")) {
                            AppUtils.saveShopStatus(getApplicationContext(), "off");
                            Toast.makeText(getApplicationContext(), "Shop closed", Toast.LENGTH_LONG).show();
                            // setChecked with the value the switch already has does not fire the
                            // change listener, so confirming the user's own change sends no second
                            // request.
                            shopStatusSwitch.setChecked(false);
                        }
                        if (message.contains("on")) {
                            AppUtils.saveShopStatus(getApplicationContext(), "on");
                            Toast.makeText(getApplicationContext(), "Shop opened", Toast.LENGTH_LONG).show();
                            shopStatusSwitch.setChecked(true);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only timeouts and lost connections show a toast; other errors are dropped and
                // the switch keeps the user's choice.
                if ((error instanceof TimeoutError || error instanceof NoConnectionError)) {
                    Toast.makeText(ApplicationClass.appContext, R.string.volley_error_network_timeout, Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("sellerid", String.valueOf(sellerId));
                params.put("shopstatus", shopStatusValue);
                return params;
            }
        };
        // The queue is created on first use and reused for later requests.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        // Volley sends the request off the main thread and calls the listeners back on it.
        requestQueue.add(updateShopStatusRequest);


    }

    /**
     * Turns horizontal flings into page changes; larger vertical movement is ignored.
     */
    private class SwipeListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Returning true from onDown is needed for the detector to report the later fling.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        /**
         * Example: start x=500, end x=300, vertical drift 40, velocityX −900: the drift is not
         * over 250, the leftward distance 200 is over 120 and |−900| is over 200, so the next page
         * opens.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                float diffAbs = Math.abs(e1.getY() - e2.getY());
                float diff = e1.getX() - e2.getX();

                // A vertical travel over 250 px is taken as a vertical swipe and does nothing,
                // even if it is also far horizontally.
                if (diffAbs > 250.0f) {
                    // Vertical Swipe
                } else if (diff > 120.0f && Math.abs(velocityX) > 200.0f) {
                    goToNextPage();
                } else if (e2.getX() - e1.getX() > 120.0f && Math.abs(velocityX) > 200.0f) {
                    goToPreviousPage();
                }
            } catch (Exception e) {
                // A null start event makes getY throw; the catch keeps that from crashing and the
                // fling is simply ignored.
                e.printStackTrace();
            }

            return false;
        }
    }

    /**
     * ViewPager clamps the index, so on the last page this stays put.
     */
    private void goToNextPage() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    private void goToPreviousPage() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
    }

    /**
     * Fixes the page order: index 0 is the product list and index 1 the add screen, which the tab,
     * switch and back logic rely on.
     */
    private void setupViewPager(ViewPager viewPager) {
        pagerAdapter = new HomeActivity.TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new ProductFragment(), "MY PRODUCTS");
        pagerAdapter.addFragment(new VegetableFragment(), "ADD PRODUCTS");
        viewPager.setAdapter(pagerAdapter);
        // With getItemPosition returning POSITION_NONE, this makes the pager rebuild its pages
        // from the list.
        pagerAdapter.notifyDataSetChanged();


    }

    /**
     * Backs the pager with two parallel lists filled by addFragment, so titles and fragments line
     * up by index.
     */
    class TabPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> titleList = new ArrayList<String>();

        public TabPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * Returns the stored instance, not a new one, so each page keeps the fragment object
         * created in setupViewPager.
         */
        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        /**
         * POSITION_NONE tells the pager that every existing page is stale, so all of them are
         * recreated on each notifyDataSetChanged.
         */
        @Override
        public int getItemPosition(Object object)
        {
            return PagerAdapter.POSITION_NONE;
        }

        /**
         * Returning null and ignoring restoreState means the pager keeps no fragment state across
         * recreation.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        /**
         * Titles and fragments must be added together to keep the two lists the same length.
         */
        public void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            titleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }

    }

    /**
     * Starts a fresh HomeActivity and finishes the one stored in currentActivity, which onCreate
     * must already have set.
     */
    public static void restartActivity() {
        Intent intent = new Intent(currentActivity.getApplicationContext(), HomeActivity.class);
        currentActivity.startActivity(intent);
        currentActivity.finish();
    }


    /**
     * Pops a fragment back stack entry first; with an empty stack, back from tab 1 goes to tab 0,
     * and from any other tab the activity closes.
     */
    @Override
    public void onBackPressed() {

        //if the current fragment is first in navigation,the back button exit the activity
        if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
            // One entry is popped per press, so nested fragments are left one step at a time
            // before tab handling applies.
            getSupportFragmentManager().popBackStack();
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            // currentTab is set by the tab selection listener and by the first launch. On tab 1,
            // back returns to MY PRODUCTS instead of leaving.
            if (currentTab == 1) {
                viewPager.setCurrentItem(0);
            } else {
                finish();
            }

        }
    }


    /**
     * Resumes the ad SDK and the banner before asking for a new banner ad.
     */
    @Override
    public void onResume() {
        super.onResume();


        WelviTo.onResume(this);
        bannerAd.resume();
        loadBannerAd();
    }

    @Override
    protected void onPause() {
        // Banner and WelviTo pauses here pair with the resumes in onResume.
        bannerAd.pause();
        WelviTo.onPause(this);
        super.onPause();
    }

    /**
     * Releases the banner, the optional Facebook AdView and the ad SDK before the activity is torn
     * down.
     */
    @Override
    protected void onDestroy() {
        bannerAd.destroy();
        if (adView != null) {
            adView.destroy();
        }
        WelviTo.onDestroy(this);
        super.onDestroy();
    }

    //for toolbar button icon
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The toolbar's existing items are cleared before inflating so that repeated calls do not
        // stack duplicate items.
        toolbar.getMenu().clear();
        getMenuInflater().inflate(R.menu.cart_menu, menu);

        // The basket item carries the badge; it is kept final so the response callback below can
        // update it.
        final MenuItem cartMenuItem = menu.findItem(R.id.cart_notification_menu);
        this.optionsMenu = menu;
        MenuItemBadge.update(this, cartMenuItem, new MenuItemBadge.Builder().iconDrawable(ContextCompat.getDrawable(this, R.drawable.ic_basket)).iconTintColor(Color.WHITE).textBackgroundColor(Color.parseColor("#f44336")).textColor(Color.WHITE));

        // Hidden when the menu is built while the add screen (index 1) is showing.
        if (viewPager.getCurrentItem() == 1)
            cartMenuItem.setVisible(false);

        // The badge starts hidden and shows only if the server count is above the previous count.
        MenuItemBadge.getBadgeTextView(cartMenuItem).setVisibility(View.GONE);


        // Without a connection no request is sent and the badge stays hidden.
        if (connectivityChecker.isConnected()) {
            previousOrderCount = AppUtils.getPreviousOrderCount(ApplicationClass.appContext);

            // Asks for this seller's order count; the reply body must be a bare integer.
            StringRequest cartCountRequest = new StringRequest(Request.Method.POST, "https://backend.example/vegetable/sellerorder_count.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                //Get the order count from server
                                orderCount = Integer.parseInt(response);

                                //Save the order count in local prefs
                                AppUtils.saveOrderCount(ApplicationClass.appContext, orderCount);
                                // Example: previous count 3 and server count 5 give a badge of
                                // "2"; a server count of 3 or less hides the badge.
                                if (orderCount > previousOrderCount) {

                                    int newCount = orderCount - previousOrderCount;
                                    MenuItemBadge.getBadgeTextView(cartMenuItem).setVisibility(View.VISIBLE);
                                    MenuItemBadge.getBadgeTextView(cartMenuItem).setBadgeCount("" + newCount);

                                } else {
                                    MenuItemBadge.getBadgeTextView(cartMenuItem).setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                // A non-numeric reply makes parseInt throw, which is caught here;
                                // the badge then stays hidden and orderCount keeps its old value.
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("sellerid", String.valueOf(sellerId));
                    return params;
                }
            };

            // Reuses the queue that the other requests may already have created.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(getApplicationContext());
            }
            requestQueue.add(cartCountRequest);
        }

        return true;
    }


    /**
     * The basket opens the order screen and closes this one only when the last parsed count is
     * above 0; otherwise a centered toast says there are no orders.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        if (item.getItemId() == R.id.cart_notification_menu) {

            // orderCount is 0 until a count response has arrived, so a tap before that shows the
            // "no orders" toast.
            if (orderCount > 0) {
                Intent intent = new Intent(HomeActivity.this, OrderFragment.class);
                startActivity(intent);
                finish();
            } else {
                Toast toast = Toast.makeText(ApplicationClass.appContext, "Sorry, you have no orders", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

            }

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the place picker when LocationHelper reports location is available, otherwise asks
     * LocationHelper to enable location instead.
     */
    private void startPlacePicker() {
        LocationHelper locationHelper = new LocationHelper(HomeActivity.this);
        if (locationHelper.canGetLocation) {
            PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
            try {
                // Request code 6 is what onActivityResult checks to recognise the picker's result.
                placePickerIntent = builder.build(HomeActivity.this);
                startActivityForResult(placePickerIntent, 6);
            } catch (GooglePlayServicesRepairableException e) {
                // If Play Services is missing or needs repair, the picker does not open and only a
                // stack trace is printed.
                e.printStackTrace();
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            }
        } else {
            locationHelper.enableLocation();
        }
    }

    /**
     * Handles the reply to the request made in onCreate with code 1; the place picker is started
     * only from the dialog, not from here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only picker results are handled here; other request codes are ignored.
        if (requestCode == 6) {

            if (resultCode == RESULT_OK) {

                // The chosen place's coordinates replace the fields, are stored as strings through
                // AppUtils, and are then posted to the server.
                Place place = PlacePicker.getPlace(ApplicationClass.appContext, data);
                latitude = place.getLatLng().latitude;
                longitude = place.getLatLng().longitude;

                //Update the latlng in Appprefs
                AppUtils.setLatitude(getApplicationContext(), String.valueOf(latitude));
                AppUtils.setLongitude(getApplicationContext(), String.valueOf(longitude));

                //Update the latlng in server
                updateLatLng(latitude, longitude);

            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {

                // Only the picker's status message is logged; no dialog is shown again.
                Log.e("Tag", PlaceAutocomplete.getStatus(this, data).getStatusMessage());

            } else if (resultCode == RESULT_CANCELED) {
                // Cancelling the picker shows the dialog again, so the user is asked until a place
                // is chosen.
                showLocationDialog();
            }


        }
    }

    /**
     * Posts the seller id and the coordinates; a reply of exactly "success" only prints a line,
     * and other replies are ignored.
     */
    private void updateLatLng(final Double latitude, final Double longitude) {
        StringRequest updateLatLngRequest = new StringRequest(Request.Method.POST,
                "https://backend.example/vegetable/updatelatlng.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String message) {
                        if (message.equals("success")) {
                            System.out.println("Successfully set latitude and longitude");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if ((error instanceof TimeoutError || error instanceof NoConnectionError)) {
                    Toast.makeText(ApplicationClass.appContext, R.string.volley_error_network_timeout, Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("sellerid", String.valueOf(sellerId));
                params.put("latitude", String.valueOf(latitude));
                params.put("longitude", String.valueOf(longitude));
                return params;
            }
        };
        // The first attempt waits 5000 ms, with Volley's default number of retries and backoff
        // multiplier.
        updateLatLngRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(updateLatLngRequest);
    }

    /**
     * Shows an untitled dialog with a transparent background whose OK button opens the place
     * picker.
     */
    private void showLocationDialog() {
        final Dialog dialog = new Dialog(HomeActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_alertdialog);


        TextView okButton = dialog.findViewById(R.id.btnalrtok);

        // A touch outside the dialog does not close it, so OK is the only button that leads on to
        // the picker.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker is started before the dialog is dismissed; the dialog reappears if
                // the picker is cancelled.
                startPlacePicker();
                dialog.dismiss();
            }
        });
    }

}
