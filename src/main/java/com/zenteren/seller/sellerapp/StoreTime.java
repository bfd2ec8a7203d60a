/*
 * Lets the user pick up to two daily time ranges, each a start and an end, and posts them as one
 * string to a remote endpoint. On creation it binds four slots, each made of a prompt view and a
 * value view, and asks the server for saved ranges to fill them. A tap on a prompt opens
 * openTimePicker for that slot index (0 first start, 1 first end, 2 second start, 3 second end). A
 * tap on a shown value opens editIntervalTime. Both check the pick against neighbouring slots,
 * then show it or refuse it. The OK button joins the complete ranges and hands them to
 * saveStoreTime, whose success reply, like the skip and back buttons, opens the screen named by
 * the "intentfrom" extra.
 */
package com.zenteren.seller.sellerapp;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import application.ApplicationClass;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import widget.ProgressWheel;

/**
 * Each slot is shown through its prompt view or its value view. The handlers below swap the pair
 * with setVisibility as a pick starts, is accepted, is refused or is cancelled.
 */
public class StoreTime extends AppCompatActivity {

    /**
     * The value views' text is the shown state of each pick. The OK button, editIntervalTime and
     * the later checks read it from there.
     */
    TextView firstStartPrompt,firstStartView,secondStartPrompt,secondStartView,
            firstEndPrompt,firstEndView,secondEndPrompt,secondEndView,skipButton,okButton;

    /**
     * The *Time fields hold each pick as a 24-hour hour with an AM/PM suffix, such as "14:05 PM".
     * They are set only inside the picker callbacks, never by fetchStoreTime. sourceActivity holds
     * the "intentfrom" extra.
     */
    String firstStartTime,firstEndTime,secondStartTime,secondEndTime,sourceActivity;
    /**
     * Filled only from the server reply in fetchStoreTime, holding the split parts before any
     * trimming.
     */
    String firstStartText,firstEndText,secondStartText,secondEndText;
    /**
     * storeTime is the joined string that getParams sends. The two range fields start empty and
     * are overwritten by fetchStoreTime.
     */
    String storeTime,storeTimeFirstRange="",storeTimeSecondRange="";
    int sellerId;
    /**
     * Created on the first save and reused by later saves. fetchStoreTime builds its own queue.
     */
    RequestQueue requestQueue;
    /**
     * Static and reassigned in every onCreate, so it refers to the wheel of the most recently
     * created instance.
     */
    public static ProgressWheel progressWheel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_storetime);
        firstStartPrompt = findViewById(R.id.txt1);
        firstStartView = findViewById(R.id.txtfirst);
        firstEndPrompt = findViewById(R.id.txt2);
        firstEndView = findViewById(R.id.txtsecnd);


        secondStartPrompt = findViewById(R.id.txt3);
        secondStartView = findViewById(R.id.txtthird);
        secondEndPrompt = findViewById(R.id.txt4);
        secondEndView = findViewById(R.id.txtfourth);

        skipButton = findViewById(R.id.txtskip);
        okButton = findViewById(R.id.btnok);
        progressWheel = findViewById(R.id.time_pgbrdownload);
        // Read once here and sent as sellerid by both the fetch and the save request.
        sellerId = PrefsHelper.getSellerId(ApplicationClass.appContext);

        // The skip, back and save-success paths call equals on this value against "login" and
        // "profile", so the extra is expected to be present. Any other value leaves those paths
        // without navigation.
        sourceActivity = getIntent().getStringExtra("intentfrom");

        // The reply arrives later. When ranges are saved, it overwrites whatever the value views
        // show at that moment.
        fetchStoreTime(sellerId);

        // The value view is shown before the dialog opens, so a cancel has to swap it back. The
        // cancel listener in openTimePicker does that for each index.
        firstStartPrompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstStartView.setVisibility(View.VISIBLE);
                firstStartPrompt.setVisibility(View.GONE);
                openTimePicker(0);
            }
        });

        // Tapping a shown value edits it in place. Its current text seeds the dialog and is put
        // back on cancel.
        firstStartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String repText = firstStartView.getText().toString();
                editIntervalTime(0, repText);
            }
        });

        // The end check in openTimePicker reads firstStartTime, which only a start pick in this
        // screen sets. A start must therefore be picked before this prompt is used.
        firstEndPrompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstEndView.setVisibility(View.VISIBLE);
                firstEndPrompt.setVisibility(View.GONE);
                openTimePicker(1);

            }
        });

        firstEndView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String repText = firstEndView.getText().toString();
                editIntervalTime(1, repText);
            }
        });

        // Here the dialog is opened before the views swap. The order does not matter, because
        // onTimeSet and onCancel run only after the user acts on the dialog, after this handler
        // has returned.
        secondStartPrompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTimePicker(2);
                secondStartView.setVisibility(View.VISIBLE);
                secondStartPrompt.setVisibility(View.GONE);
            }
        });

        secondStartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String repText = secondStartView.getText().toString();
                editIntervalTime(2, repText);
            }
        });

        // As with the first end, the index 3 check reads secondStartTime, which only a second
        // start pick sets.
        secondEndPrompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTimePicker(3);
                secondEndView.setVisibility(View.VISIBLE);
                secondEndPrompt.setVisibility(View.GONE);
            }
        });

        secondEndView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String repText = secondEndView.getText().toString();
                editIntervalTime(3, repText);
            }
        });

        // Skipping marks the time step done in preferences without sending anything, then leaves
        // for the screen that opened this one.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsHelper.setTimeStatus(getApplicationContext(), "timesuccess");
                // With "login" the next screen is HomeActivity; with "profile" it is ProfileEdit.
                if(sourceActivity.equals("login"))
                {
                    Intent i = new Intent(StoreTime.this, HomeActivity.class);
                    startActivity(i);
                    finish();
                }

                if(sourceActivity.equals("profile"))
                {
                    Intent i = new Intent(StoreTime.this, ProfileEdit.class);
                    startActivity(i);
                    finish();
                }
            }
        });


        // The checks read the shown texts, not the *Time fields, so values loaded by
        // fetchStoreTime count as picks.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String firstStart = firstStartView.getText().toString();
                String firstEnd = firstEndView.getText().toString();
                String secondStart = secondStartView.getText().toString();
                String secondEnd = secondEndView.getText().toString();

                // No slot has a value at all.
                if(firstStart.equals("") && firstEnd.equals("") && secondStart.equals("") && secondEnd.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please select time interval", Toast.LENGTH_LONG).show();
                }
                else if(!firstStart.equals("") && !firstEnd.equals("")) {
                    // Ranges are joined with two spaces on each side of "to". The loader's split
                    // on " to " with single spaces still matches this.
                    String firstRange = firstStart + "  to  " + firstEnd;

                    if (!secondStart.equals("") && !secondEnd.equals("")) {
                        String secondRange = secondStart + "  to  " + secondEnd;

                        saveStoreTime(firstRange, secondRange);
                    } else {
                        saveStoreTime(firstRange, "");
                    }
                }
                else if(!secondStart.equals("") && !secondEnd.equals("")){
                    String secondRange=secondStart+"  to  "+secondEnd;
                    if(firstStart.equals("") && firstEnd.equals("")){
                        saveStoreTime("",secondRange);
                    }
                    else{
                        saveStoreTime("", secondRange);
                    }
                }
                else{
                    Toast.makeText(getApplicationContext(), "Please select valid time", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Opens a 12-hour time dialog, seeded with the current time, for a slot that has no value yet.
     * On a pick it checks the time against earlier slots before showing it. Accepted index 0 and 2
     * picks enable the end prompt that follows. A refused pick shows a toast and returns the slot
     * to its prompt.
     */
    public void openTimePicker(final int index)
    {
        Calendar cal = Calendar.getInstance();
        System.out.println("Hour Time" + cal.getTime());
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        System.out.println("Hour:" + hour + "\t" + "Sec:" + minute);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                int formattedHour;
                System.out.println("hour selected:"+hourOfDay+"\t"+minute);
                String annotationStatus;
                // A 24-hour hour of 12 or more is PM, so noon gives PM and midnight gives AM.
                if(hourOfDay>=12){
                    annotationStatus = "PM";
                }
                else{
                    annotationStatus = "AM";
                }

                // Converts to a 12-hour display hour: 13 gives 1, 0 gives 12, and 12 stays 12.
                if(hourOfDay > 12){
                    formattedHour = hourOfDay - 12;
                }
                else if(hourOfDay==0){
                    formattedHour=12;
                }
                else{
                    formattedHour = hourOfDay;
                }
                if(index==0) {
                    firstEndPrompt.setEnabled(true);
                    // The view gets the 12-hour form while the field keeps the 24-hour hour with
                    // the same suffix. So 14:05 shows as "02:05 PM" and is stored as "14:05 PM".
                    firstStartView.setText(String.format("%02d:%02d", formattedHour,minute)+" "+annotationStatus);
                    firstStartTime = String.format("%02d:%02d", hourOfDay,minute)+" "+annotationStatus;
                    System.out.println("hour restime1:"+firstStartTime);
                }
                else if(index==1){
                    firstEndTime = String.format("%02d:%02d", hourOfDay,minute)+" "+annotationStatus;
                    System.out.println("hour restime2:"+firstEndTime);
                    // Both parts come from the stored start, whose hour is already 24-hour, so
                    // they compare directly with hourOfDay.
                    String subStatus = firstStartTime.split(" ")[1];
                    String anHr = firstStartTime.split(":")[0];
                    System.out.println("hour sub status:"+subStatus+"\t"+anHr);
                    int extractedHr = Integer.parseInt(anHr);
                    // Within the same half of the day only hours are compared, and minutes play no
                    // part. After a 09:00 AM start, 11:30 passes, 09:45 is refused as the same
                    // hour, and 08:00 is refused as earlier.
                    if(annotationStatus.equals(subStatus)){
                        if(hourOfDay > extractedHr){
                            firstEndView.setText(String.format("%02d:%02d", formattedHour,minute)+" "+annotationStatus);
                        }
                        else if(hourOfDay < extractedHr){
                            // An end at hour 0 after a later AM start lands here with its own
                            // message.
                            if(hourOfDay==0){
                                Toast.makeText(getApplicationContext(), "Time should set within 24 hr", Toast.LENGTH_LONG).show();
                                firstEndPrompt.setVisibility(View.VISIBLE);
                                firstEndView.setVisibility(View.GONE);
                            }
                            else {
                                Toast.makeText(getApplicationContext(), "End time should be greater of start time, specify time within 24 hr", Toast.LENGTH_LONG).show();
                                firstEndPrompt.setVisibility(View.VISIBLE);
                                firstEndView.setVisibility(View.GONE);
                            }
                        }
                        else if(hourOfDay==extractedHr){
                            Toast.makeText(getApplicationContext(), "End time should be one hour difference, specify time within 24 hr", Toast.LENGTH_LONG).show();
                            firstEndPrompt.setVisibility(View.VISIBLE);
                            firstEndView.setVisibility(View.GONE);
                        }
                    }
                    else{
                        firstEndView.setText(String.format("%02d:%02d", formattedHour,minute)+" "+annotationStatus);
                    }
                }
                else if(index==2){
                    String fts = firstEndView.getText().toString().trim();
                    secondStartTime = String.format("%02d:%02d", hourOfDay,minute)+" "+annotationStatus;
                    System.out.println("hour restime3:"+secondStartTime);
                    // With no first end shown, the second start is accepted as is. Otherwise the
                    // displayed first end is converted back to 24 hours (12 PM stays 12, 12 AM gives
                    // 0), so "02:00 PM" gives 14. The second start's 24-hour hour must exceed it: 15
                    // passes, 14 fails.
                    if(!fts.equals("")){
                        String subStatus = secondStartTime.split(" ")[1];
                        String anHr = secondStartTime.split(":")[0];
                        String annStatus = fts.split(" ")[1];
                        System.out.println("hour secnd anotn:"+annStatus);
                        String hour = fts.split(":")[0];
                        System.out.println("hour secnd hour:"+hour);
                        int intHour=0;
                        if(annStatus.equals("PM")){
                            intHour = Integer.parseInt(hour)%12+12;
                        }
                        else if(annStatus.equals("AM")){
                            intHour = Integer.parseInt(hour)%12;
                        }
                        // A refused second start is cleared as well as hidden, so the OK button
                        // does not see it.
                        if(Integer.parseInt(anHr)<=intHour){
                            Toast.makeText(getApplicationContext(), "Time should be greater from first interval", Toast.LENGTH_LONG).show();
                            secondStartView.setText("");
                            secondStartView.setVisibility(View.GONE);
                            secondStartPrompt.setVisibility(View.VISIBLE);
                        }
                        else if(Integer.parseInt(anHr)>intHour){
                            // Only an accepted second start enables the second end prompt.
                            secondEndPrompt.setEnabled(true);
                            secondStartView.setText(String.format("%02d:%02d", formattedHour,minute)+" "+annotationStatus);
                        }

                    }
                    else{
                        secondEndPrompt.setEnabled(true);
                        secondStartView.setText(String.format("%02d:%02d", formattedHour,minute)+" "+annotationStatus);
                    }
                }
                else if(index==3){
                    secondEndTime = String.format("%02d:%02d", hourOfDay,minute)+" "+annotationStatus;
                    System.out.println("hour restime4:"+secondEndTime);
                    String subStatus = secondStartTime.split(" ")[1];
                    String anHr = secondStartTime.split(":")[0];
                    System.out.println("hour sub status:"+subStatus+"\t"+anHr);
                    int extractedHr = Integer.parseInt(anHr);
                    if(annotationStatus.equals(subStatus)){
                        if(hourOfDay > extractedHr){
                            secondEndView.setText(String.format("%02d:%02d", formattedHour,minute)+" "+annotationStatus);
                        }
                        else if(hourOfDay < extractedHr){
                            if(hourOfDay==0){
                                Toast.makeText(getApplicationContext(), "Time should set within 24 hr", Toast.LENGTH_LONG).show();
                                secondEndPrompt.setVisibility(View.VISIBLE);
                                secondEndView.setVisibility(View.GONE);
                            }
                            else {
                                Toast.makeText(getApplicationContext(), "End time should be greater of start time, specify time within 24 hr", Toast.LENGTH_LONG).show();
                                secondEndPrompt.setVisibility(View.VISIBLE);
                                secondEndView.setVisibility(View.GONE);
                            }
                        }
                        else if(hourOfDay==extractedHr){
                            Toast.makeText(getApplicationContext(), "End time should be one hour difference, specify time within 24 hr", Toast.LENGTH_LONG).show();
                            secondEndPrompt.setVisibility(View.VISIBLE);
                            secondEndView.setVisibility(View.GONE);
                        }
                    }
                    else{
                        secondEndView.setText(String.format("%02d:%02d", formattedHour,minute)+" "+annotationStatus);
                    }
                }

            }
        }, hour, minute, false);
        // Cancelling a new pick undoes the swap made by the prompt's click handler, hiding the
        // value view and showing its prompt again.
        timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(index==0){
                    firstStartView.setVisibility(View.GONE);
                    firstStartPrompt.setVisibility(View.VISIBLE);
                }
                else if(index==1){
                    firstEndView.setVisibility(View.GONE);
                    firstEndPrompt.setVisibility(View.VISIBLE);
                }
                else if(index==2){
                    secondStartView.setVisibility(View.GONE);
                    secondStartPrompt.setVisibility(View.VISIBLE);
                }
                else if(index==3){
                    secondEndView.setVisibility(View.GONE);
                    secondEndPrompt.setVisibility(View.VISIBLE);
                }

            }
        });
        timePickerDialog.setTitle("");
        timePickerDialog.show();

    }

    /**
     * Reopens the dialog for a slot that already shows a value, seeded from that value. On a pick
     * it checks the time against neighbouring slots and clears slots that were checked against the
     * old value. Unlike openTimePicker, it reads start and end times back from the views, so
     * values loaded by fetchStoreTime are covered too.
     */
    public void editIntervalTime(final int index, String text){
        final String trimmed = text.trim();
        System.out.println(" Hour Selected time:"+trimmed);
        // If the suffix is neither AM nor PM, hour and minute stay 0 and the dialog opens at
        // midnight.
        int hour=0,minute=0;
        // text is "hh:mm AM" or "hh:mm PM"
        String[] timeArray = trimmed.split(" +");
        // Splitting on runs of spaces tolerates extra spaces between time and suffix, so "06:45
        // PM" gives "06:45" and "PM".
        String time = timeArray[0];
        String annoStatus = timeArray[1];
        String[] chunk = time.split(":");
        String hourStr = chunk[0];
        String minuteStr = chunk[1];
        // For PM, 12 is added to the displayed hour below 12 to seed the 24-hour dialog, so
        // "06:45 PM" opens at 18:45; "12:10 AM" opens at 00:10.
        if(annoStatus.equals("PM")){
            hour = Integer.parseInt(hourStr)%12+12;
            minute = Integer.parseInt(minuteStr);
        }
        else if(annoStatus.equals("AM")){
            hour = Integer.parseInt(hourStr)%12;
            minute = Integer.parseInt(minuteStr);
        }
        System.out.println("Hour:"+hour+"\t"+"Sec:"+minute);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                System.out.println("hour selected...........:" + hourOfDay + "\t" + minute);
                String annotationStatus;
                if (hourOfDay >= 12) {
                    annotationStatus = "PM";
                } else {
                    annotationStatus = "AM";
                }

                int formattedHour;
                if (hourOfDay > 12) {
                    formattedHour = hourOfDay - 12;
                } else if (hourOfDay == 0) {
                    formattedHour = 12;
                } else {
                    formattedHour = hourOfDay;
                }
                // Starts with no check, since the first start has no earlier slot.
                if (index == 0) {
                    firstEndPrompt.setEnabled(true);
                    firstStartTime = String.format("%02d:%02d", hourOfDay, minute)+" "+annotationStatus;
                    firstStartView.setText(String.format("%02d:%02d", formattedHour,minute)+" "+annotationStatus);
                    String fts = firstStartView.getText().toString().trim();
                    // A changed start clears the first end and the whole second range. The end was
                    // checked against the old start, and the second start against that end.
                    // Picking the same time again, such as "09:00 AM", keeps everything.
                    if(!trimmed.equals(fts)){
                        firstEndView.setText("");
                        firstEndView.setVisibility(View.GONE);
                        firstEndPrompt.setVisibility(View.VISIBLE);
                        secondStartView.setVisibility(View.GONE);
                        secondEndView.setVisibility(View.GONE);
                        secondStartPrompt.setVisibility(View.VISIBLE);
                        secondEndPrompt.setVisibility(View.VISIBLE);
                        secondStartView.setText("");
                        secondEndView.setText("");
                    }
                } else if (index == 1) {
                    int extractedHr3=0;
                    firstEndTime = String.format("%02d:%02d", hourOfDay,minute)+" "+annotationStatus;
                    String sts = secondStartView.getText().toString().trim();
                    String fts = firstStartView.getText().toString().trim();

                    String subStatus1 = fts.split(" ")[1];
                    String anHr11 = fts.split(":")[0];
                    System.out.println("hour sub status txt1:" + subStatus1 + "\t" + anHr11);
                    // Here extractedHr comes from the displayed start, converted back to 24 hours
                    // like hourOfDay. For example, "01:00 PM" gives 13, so an end of 12:30 is
                    // refused and 15:00 passes.
                    int extractedHr = Integer.parseInt(anHr11) % 12 + (subStatus1.equals("PM") ? 12 : 0);
                    if (sts.equals("")) {
                        if (annotationStatus.equals(subStatus1)) {
                            if (hourOfDay > extractedHr) {
                                firstEndView.setText(String.format("%02d:%02d", formattedHour,minute)+" "+annotationStatus);
                            } else if (hourOfDay < extractedHr) {
                                if (hourOfDay == 0) {
                                    Toast.makeText(getApplicationContext(), "Time should set within 24 hr", Toast.LENGTH_LONG).show();
                                    firstEndPrompt.setVisibility(View.VISIBLE);
                                    firstEndView.setVisibility(View.GONE);
                                } else {
                                    Toast.makeText(getApplicationContext(), "End time should be greater of start time, specify time within 24 hr", Toast.LENGTH_LONG).show();
                                    firstEndPrompt.setVisibility(View.VISIBLE);
                                    firstEndView.setVisibility(View.GONE);
                                }
                            } else if (hourOfDay == extractedHr) {
                                Toast.makeText(getApplicationContext(), "End time should be one hour difference, specify time within 24 hr", Toast.LENGTH_LONG).show();
                                firstEndPrompt.setVisibility(View.VISIBLE);
                                firstEndView.setVisibility(View.GONE);
                            }
                        } else {
                            firstEndView.setText(String.format("%02d:%02d", formattedHour,minute)+" "+annotationStatus);
                        }
                    } else {
                        // The stored firstEndTime gives the new end as a 24-hour hour, and the
                        // shown second start is converted the same way into extractedHr3. With a
                        // "03:00 PM" second start (15), an end of 15:00 or later is refused, and
                        // 14:00 goes on to the start check.
                        String subStatus3 = firstEndTime.split(" ")[1];
                        String anHr31 = firstEndTime.split(":")[0];
                        System.out.println("hour sub status txt1:" + subStatus3 + "\t" + anHr31 + "\t THIRD:" + sts);
                        String annStatus = sts.split(" ")[1];
                        System.out.println("hour third anotn:" + annStatus);
                        String hour = sts.split(":")[0];
                        System.out.println("hour secnd hour:" + hour);
                        if (annStatus.equals("PM")) {
                            extractedHr3 = Integer.parseInt(hour) % 12 + 12;
                        } else if (annStatus.equals("AM")) {
                            extractedHr3 = Integer.parseInt(hour) % 12;
                        }
                        if (Integer.parseInt(anHr31) >= extractedHr3) {
                            // This refusal only shows a toast. The view keeps its old text and
                            // stays visible.
                            Toast.makeText(getApplicationContext(), "Time should be less than second interval interval", Toast.LENGTH_LONG).show();

                        } else if (Integer.parseInt(anHr31) < extractedHr3) {
                            if (annotationStatus.equals(subStatus1)) {
                                if (hourOfDay > extractedHr) {
                                    firstEndView.setText(String.format("%02d:%02d", formattedHour,minute)+" "+annotationStatus);
                                } else if (hourOfDay < extractedHr) {
                                    if (hourOfDay == 0) {
                                        Toast.makeText(getApplicationContext(), "Time should set within 24 hr", Toast.LENGTH_LONG).show();
                                        firstEndPrompt.setVisibility(View.VISIBLE);
                                        firstEndView.setVisibility(View.GONE);
                                    } else {
                                        Toast.makeText(getApplicationContext(), "End time should be greater of start time, specify time within 24 hr", Toast.LENGTH_LONG).show();
                                        firstEndPrompt.setVisibility(View.VISIBLE);
                                        firstEndView.setVisibility(View.GONE);
                                    }
                                } else if (hourOfDay == extractedHr) {
                                    Toast.makeText(getApplicationContext(), "End time should be one hour difference, specify time within 24 hr", Toast.LENGTH_LONG).show();
                                    firstEndPrompt.setVisibility(View.VISIBLE);
                                    firstEndView.setVisibility(View.GONE);
                                }
                            } else {
                                firstEndView.setText(String.format("%02d:%02d", formattedHour,minute)+" "+annotationStatus);
                            }
                        }
                    }

                } else if (index == 2) {
                    int extractedHr2 = 0;
                    String fets = firstEndView.getText().toString().trim();
                    secondStartTime = String.format("%02d:%02d", hourOfDay,minute)+" "+annotationStatus;

                    if (!fets.equals("")) {
                        String subStatus2 = secondStartTime.split(" ")[1];
                        String anHr2 = secondStartTime.split(":")[0];
                        String annStatus = fets.split(" ")[1];
                        String hour = fets.split(":")[0];
                        if (annStatus.equals("PM")) {
                            extractedHr2 = Integer.parseInt(hour) % 12 + 12;
                        } else if (annStatus.equals("AM")) {
                            extractedHr2 = Integer.parseInt(hour) % 12;
                        }
                        // Here a refused start leaves the previous second start shown, unlike
                        // openTimePicker, which clears the slot.
                        if (Integer.parseInt(anHr2) <= extractedHr2) {
                            Toast.makeText(getApplicationContext(), "Time should be greater than first interval", Toast.LENGTH_LONG).show();
                        } else if (Integer.parseInt(anHr2) > extractedHr2) {
                            secondEndPrompt.setEnabled(true);
                            secondStartView.setText(String.format("%02d:%02d", formattedHour,minute)+" "+annotationStatus);
                            String aftrSelTime = secondStartView.getText().toString();
                            // A changed second start clears the second end, which was checked
                            // against the old start. Re-picking the same time keeps it.
                            if(!trimmed.equals(aftrSelTime)){
                                secondEndView.setText("");
                                secondEndView.setVisibility(View.GONE);
                                secondEndPrompt.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        secondEndPrompt.setEnabled(true);
                        secondStartView.setText(String.format("%02d:%02d", formattedHour,minute)+" "+annotationStatus);
                        String newSecondStart = secondStartView.getText().toString();
                        if(!trimmed.equals(newSecondStart)){
                            secondEndView.setText("");
                            secondEndView.setVisibility(View.GONE);
                            secondEndPrompt.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (index == 3) {
                    secondEndTime = String.format("%02d:%02d", hourOfDay, minute)+" "+annotationStatus;
                    // The start is read from the displayed text and converted back to 24 hours, as
                    // openTimePicker's stored value already is.
                    String shownSecondStart = secondStartView.getText().toString().trim();
                    String subStatus = shownSecondStart.split(" ")[1];
                    String anHr = shownSecondStart.split(":")[0];
                    System.out.println("hour sub status txt1:" + subStatus + "\t" + anHr);
                    int extractedHr = Integer.parseInt(anHr) % 12 + (subStatus.equals("PM") ? 12 : 0);
                    // The same rules as the first end apply. After "01:00 PM" (13), a pick of
                    // 13:40 is refused as the same hour and 15:00 passes; a pick in the other half
                    // passes unchecked.
                    if (annotationStatus.equals(subStatus)) {
                        if (hourOfDay > extractedHr) {
                            secondEndView.setText(String.format("%02d:%02d", formattedHour,minute)+" "+annotationStatus);
                        } else if (hourOfDay < extractedHr) {
                            if (hourOfDay == 0) {
                                Toast.makeText(getApplicationContext(), "Time should set within 24 hr ", Toast.LENGTH_LONG).show();
                                secondEndPrompt.setVisibility(View.VISIBLE);
                                secondEndView.setVisibility(View.GONE);
                            } else {
                                Toast.makeText(getApplicationContext(), "End time should be greater of start time, specify time  within 24 hr", Toast.LENGTH_LONG).show();
                                secondEndPrompt.setVisibility(View.VISIBLE);
                                secondEndView.setVisibility(View.GONE);
                            }
                        } else if (hourOfDay == extractedHr) {
                            Toast.makeText(getApplicationContext(), "End time should be one hour difference, specify time within 24 hr", Toast.LENGTH_LONG).show();
                            secondEndPrompt.setVisibility(View.VISIBLE);
                            secondEndView.setVisibility(View.GONE);
                        }
                    } else {
                        secondEndView.setText(String.format("%02d:%02d", formattedHour,minute)+" "+annotationStatus);
                    }
                }


            }
        }, hour, minute, false);
        // Cancelling puts the text the edit began with back into that slot's view.
        timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(index==0){
                    firstStartView.setText(trimmed);
                }
                else if(index==1){
                    firstEndView.setText(trimmed);
                }
                else if(index==2){
                    secondStartView.setText(trimmed);
                }
                else if(index==3){
                    secondEndView.setText(trimmed);
                }

            }
        });
        timePickerDialog.setTitle("");
        timePickerDialog.show();
    }

    /**
     * Shows the progress wheel, joins the non-empty ranges into storeTime, and posts it with the
     * seller id. With "09:00 AM  to  01:00 PM" and "04:00 PM  to  08:00 PM", the value sent is
     * "09:00 AM  to  01:00 PM,04:00 PM  to  08:00 PM". When one range is empty, only the other is
     * sent.
     */
    public void saveStoreTime(String first, String second){
        progressWheel.setVisibility(View.VISIBLE);
        // When both are empty, none of these branches runs and storeTime keeps its earlier value.
        // The OK button always passes at least one non-empty range.
        if(first.equals("") && !second.equals("")){
            storeTime = second;

        }
        else if(!first.equals("") && second.equals("")){
            storeTime = first;

        }
        else if(!first.equals("") && !second.equals("")){
            storeTime = first+","+second;
        }
        System.out.println("hour res final:"+storeTime);

        // The POST body comes from getParams below, which reads storeTime when the request is
        // sent.
        StringRequest request = new StringRequest(Request.Method.POST, "https://store-api.example/vegetable/storetime.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("RES TIME:"+response);
                // Only the exact body "success" moves on, with the same navigation as the skip
                // button; any other body hides the wheel and asks to try again.
                if(response.equals("success")){
                    // As with skip, the status flag is set before leaving.
                    PrefsHelper.setTimeStatus(getApplicationContext(),"timesuccess");
                    if(sourceActivity.equals("login"))
                    {
                        Intent i = new Intent(StoreTime.this, HomeActivity.class);
                        startActivity(i);
                        finish();
                    }
                    if(sourceActivity.equals("profile"))
                    {
                        Intent i = new Intent(StoreTime.this, ProfileEdit.class);
                        startActivity(i);
                        finish();
                    }
                    progressWheel.setVisibility(View.GONE);
                }
                else{
                    progressWheel.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Store time not saved, Please try again.", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any error hides the wheel, but only a timeout or a lost connection shows a
                // message. Other failures end with no message.
                progressWheel.setVisibility(View.GONE);
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(ApplicationClass.appContext, R.string.volley_error_network_timeout, Toast.LENGTH_LONG).show();
                }
            }
        }) {

            // POST parameters
            @Override
            protected Map<String, String> getParams() {
                // Besides building the form fields, this copies storeTime into preferences when
                // Volley builds the body. That happens before any reply, whether or not the server
                // then answers "success".
                Map<String, String> params = new HashMap<String, String>();
                params.put("sellerid", String.valueOf(sellerId));
                params.put("storetime", storeTime);
                PrefsHelper.setStoreTime(getApplicationContext(),storeTime);
                return params;
            }

        };

        // Created lazily and kept, so repeated OK taps share one queue.
        if(requestQueue==null){
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(request);

    }

    /**
     * The superclass is not called, so with a source other than "profile" or "login" a back press
     * does nothing. Otherwise it opens that screen and finishes this one.
     */
    @Override
    public void onBackPressed() {
        if(sourceActivity.equals("profile")) {
            startActivity(new Intent(StoreTime.this, ProfileEdit.class));
            finish();
        }

        if(sourceActivity.equals("login")) {
            startActivity(new Intent(StoreTime.this, HomeActivity.class));
            finish();
        }
    }

    /**
     * Posts the seller id and, on a JSON reply, fills the value views with the saved ranges and
     * hides their prompts. Values filled here land only in the views; the *Time fields stay unset.
     */
    public void fetchStoreTime(final int sellerid){

        StringRequest request = new StringRequest(Request.Method.POST, "https://store-api.example/vegetable/get_storetime.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                System.out.println("RES STORE TIME 1 :"+response);
                try {
                    JSONObject reply = new JSONObject(response);
                    // "NO" when unset, else one or two "start to end" ranges separated by a comma
                    String apiStoreTime = reply.getString("storetime");
                    System.out.println("RES STORE TIME"+apiStoreTime);
                    // With "NO" nothing is changed, and the slots stay as they were.
                    if(!apiStoreTime.equals("NO")){
                        // A comma means two ranges, and only the first two parts are used.
                        if(apiStoreTime.contains(",")){
                            String[] rangeArray = apiStoreTime.split(",");
                            storeTimeFirstRange = rangeArray[0];
                            storeTimeSecondRange = rangeArray[1];

                            // Saved ranges have two spaces around "to", so splitting on " to "
                            // leaves one space on each part, as in "09:00 AM " and " 01:00 PM".
                            // Trimming removes that space before display.
                            String[] firstRangeTime = storeTimeFirstRange.split(" to ");
                            firstStartText = firstRangeTime[0];
                            firstEndText = firstRangeTime[1];
                            firstStartView.setText(firstStartText.trim());
                            firstEndView.setText(firstEndText.trim());

                            String[] secondRangeTime = storeTimeSecondRange.split(" to ");
                            secondStartText = secondRangeTime[0];
                            secondEndText = secondRangeTime[1];
                            secondStartView.setText(secondStartText.trim());
                            secondEndView.setText(secondEndText.trim());


                            firstStartView.setVisibility(View.VISIBLE);
                            firstEndView.setVisibility(View.VISIBLE);
                            firstStartPrompt.setVisibility(View.GONE);
                            firstEndPrompt.setVisibility(View.GONE);
                            secondStartView.setVisibility(View.VISIBLE);
                            secondEndView.setVisibility(View.VISIBLE);
                            secondStartPrompt.setVisibility(View.GONE);
                            secondEndPrompt.setVisibility(View.GONE);

                        }
                        else{
                            // A single range fills only the first slot pair. The second slots keep
                            // whatever they showed before.
                            storeTimeFirstRange = apiStoreTime;
                            storeTimeSecondRange = "";
                            String[] firstRangeTime = storeTimeFirstRange.split(" to ");
                            firstStartText = firstRangeTime[0];
                            firstEndText = firstRangeTime[1];
                            firstStartView.setText(firstStartText);
                            firstEndView.setText(firstEndText);

                            firstStartView.setVisibility(View.VISIBLE);
                            firstEndView.setVisibility(View.VISIBLE);
                            firstStartPrompt.setVisibility(View.GONE);
                            firstEndPrompt.setVisibility(View.GONE);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only timeouts and lost connections are reported. Other errors leave the slots
                // untouched with no message.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(ApplicationClass.appContext, "Network Timeout Error, Please try again.", Toast.LENGTH_LONG).show();
                }
            }
        }) {

            // POST parameters
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("sellerid", String.valueOf(sellerid));
                return params;
            }

        };

        // Each try waits up to 5000 ms, with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new queue is made for this request instead of reusing requestQueue.
        Volley.newRequestQueue(getApplicationContext()).add(request);

    }

}
