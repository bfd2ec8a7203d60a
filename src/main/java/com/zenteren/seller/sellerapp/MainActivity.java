/*
 * Shows a language list that works as an entry router: picking any entry opens Home, Login or
 * RegistrationSeller, depending on the register and login statuses that AppUtils held when this
 * screen was created.
 */
package com.zenteren.seller.sellerapp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class MainActivity extends AppCompatActivity {
    ListView languageList;
    Toolbar toolbar;
    String loginStatus, registerStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        languageList = findViewById(R.id.listview);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setTitle("Languages");
        // The statuses are read once here, so a change while this screen stays in the back stack
        // is not seen until the activity is recreated.
        loginStatus = AppUtils.getLoginStatus(getApplicationContext());
        registerStatus = AppUtils.getRegisterStatus(getApplicationContext());
        String[] langList = {"ENGLISH", "മലയാളം"};
        ArrayAdapter<String> langAdap = new ArrayAdapter<String>(this, R.layout.sub_main, android.R.id.text1, langList);
        languageList.setAdapter(langAdap);
        languageList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String lang = (String) languageList.getItemAtPosition(position);
                // The four conditions cover every combination, so exactly one screen opens. A
                // "loginsuccess" login status goes to Home whatever the register status,
                // "registersuccess" without it goes to Login, and neither goes to
                // RegistrationSeller. MainActivity does not finish itself after starting the next
                // screen.
                if (registerStatus.equals("registersuccess") && loginStatus.equals("loginsuccess")) {
                    Intent i = new Intent(MainActivity.this, HomeActivity.class);
                    startActivity(i);
                } else if (registerStatus.equals("registersuccess") && !loginStatus.equals("loginsuccess")) {
                    Intent i = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(i);
                } else if (!registerStatus.equals("registersuccess") && loginStatus.equals("loginsuccess")) {
                    Intent i = new Intent(MainActivity.this, HomeActivity.class);
                    startActivity(i);
                } else if (!registerStatus.equals("registersuccess") && !loginStatus.equals("loginsuccess")) {
                    Intent i = new Intent(MainActivity.this, RegistrationSeller.class);
                    startActivity(i);
                }
            }


        });

    }


}
