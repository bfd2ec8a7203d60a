/*
 * Builds its layout in code, with no layout resource: the application label in large text above
 * "Version " and the package's versionName, centred in one column.
 */
package com.zenteren.seller.sellerapp;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's name and version.
 */
public class AboutPage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("About");
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // This does not normally happen for the app's own package; if it does, the screen
            // shows "Version " with nothing after it.
            version = "";
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView name = new TextView(this);
        name.setText(getApplicationInfo().loadLabel(getPackageManager()));
        // 24 is in sp, the unit setTextSize(float) uses.
        name.setTextSize(24);
        TextView versionView = new TextView(this);
        versionView.setText("Version " + version);
        layout.addView(name);
        layout.addView(versionView);
        setContentView(layout);
    }
}
