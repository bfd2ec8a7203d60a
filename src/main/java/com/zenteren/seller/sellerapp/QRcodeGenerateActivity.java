/*
 * Shows the stored seller id as a QR code and lets the seller share it. On creation it requests
 * storage-write permission on API 23 and later, encodes the id with a fixed suffix, saves the
 * bitmap to a private app directory and displays it. The share icon reopens that saved file by its
 * fixed name, copies it into the shared media store and hands the resulting content URI to a share
 * chooser. qrPath links the two steps: saveQrBitmap sets it and shareQrCode reads it.
 */
package com.zenteren.seller.sellerapp;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import qrcode.QRCodeEncoder;

public class QRcodeGenerateActivity extends AppCompatActivity {
    ImageView qrImageView, shareImageView;
    Toolbar toolbar;
    TextView doneView, qrPathView;
    String qrPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_generator);
        toolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        qrImageView = findViewById(R.id.qrcode_gen_streamer_code);
        qrPathView = findViewById(R.id.qrpath);
        doneView = findViewById(R.id.txtdone);
        shareImageView = findViewById(R.id.imgshare);
        // The permission request does not block, and the code is generated straight away either
        // way. The private file written below needs no permission; the storage-access messages in
        // shareQrCode cover the media store step.
        if (Build.VERSION.SDK_INT >= 23) {
            int writeStoragePermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
        generateQrCode(String.valueOf(AppUtils.getSellerId(getApplicationContext())));

        shareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareQrCode(qrPath);
            }
        });

    }

    public void generateQrCode(String id) {

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int screenWidth = point.x;
        int screenHeight = point.y;
        // The square code is three quarters of the shorter screen side: on a 1080 x 1920 display,
        // 1080 * 3 / 4 = 810 pixels. Integer division truncates, so 1081 also gives 810.
        int smallerDimension = screenWidth < screenHeight ? screenWidth : screenHeight;
        smallerDimension = smallerDimension * 3 / 4;
        // The encoded text is the id followed by a fixed suffix that starts with "~". For example,
        // seller id 42 is encoded as "42~" plus the rest of that suffix.
        String qrText = id + "~G-STORE-Seller";
        String textType = "TEXT_TYPE";
        QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(qrText, null, textType, BarcodeFormat.QR_CODE.toString(), smallerDimension);
        try {
            // The bitmap is saved before it is displayed. A WriterException from encoding leaves
            // the image view unset and nothing saved.
            Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
            saveQrBitmap(bitmap);

            qrImageView.setImageBitmap(bitmap);

        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * getDir returns a directory inside the app's private storage, creating it if needed. qrPath
     * is set to that directory before the write, so shareQrCode looks in the same place under the
     * same file name "AppQRcode.jpg".
     */
    private String saveQrBitmap(Bitmap bitmap) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // path to /data/data/<package>/app_imageDir
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File mypath = new File(directory, "AppQRcode.jpg");
        qrPath = directory.toString();
        System.out.println("QR PATH:" + mypath + "\tString:" + qrPath + "Directory:" + directory);
        FileOutputStream fos = null;
        try {
            // FileOutputStream replaces any earlier file of that name. The bitmap is written in
            // PNG format whatever the file name says; PNG is lossless, so the quality value of 100
            // has no effect.
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return directory.getAbsolutePath();
    }

    /**
     * Decodes the saved file again instead of reusing the displayed bitmap, so sharing relies on
     * saveQrBitmap having written it into the directory held in qrPath.
     */
    private void shareQrCode(String path) {
        Bitmap bm;
        try {
            File filePath = new File(path, "AppQRcode.jpg");
            FileInputStream qrStream = new FileInputStream(filePath);
            bm = BitmapFactory.decodeStream(qrStream);
            qrStream.close();
            // The bitmap is copied into the shared media store, and the returned content URI is
            // what gets shared. Each tap inserts another copy. A refused insert (storage access
            // denied) returns null or throws, and nothing is shared.
            String bitmapPath = MediaStore.Images.Media.insertImage(getContentResolver(), bm, "QRImage", null);
            if (bitmapPath == null) {
                Toast.makeText(this, "Please allow storage access to share the QR code", Toast.LENGTH_LONG).show();
                return;
            }
            Uri bitmapUri = Uri.parse(bitmapPath);
            PackageManager pm = getPackageManager();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "G-Store");
            /* Fetch Play Store link for app */
            final String BASE_URL = "https://play.google.com/store/apps/details?id=";
            final String appPackageName = getPackageName(); //package name of the app
            String appPlayStoreLink = "<a href=\\\"https://play.google.com/store/apps/details?id/" + getPackageName() + "\\\">https://play.google.com/store/apps/details?id=com.example.vegetablesapp</a>";
            String appPlayLink = BASE_URL + appPackageName;
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Scan G-Store QRCode to find your shop using G-Store Buyer App\n");
            shareIntent.putExtra(Intent.EXTRA_STREAM, bitmapUri);
            shareIntent.setType("*/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "Share Via"));
        } catch (IOException f) {
            // A missing or unreadable file ends here with only a stack trace; no toast is shown.
            f.printStackTrace();
        } catch (SecurityException f) {
            // A SecurityException from the media store insert shows the same message as a null
            // result.
            Toast.makeText(this, "Please allow storage access to share the QR code", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the back button.
        onBackPressed();
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 matches the one passed to requestPermissions in onCreate. The result does
        // not regenerate or re-save the code.
        switch (requestCode) {
            case 1: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                return;
            }
        }
    }
}
