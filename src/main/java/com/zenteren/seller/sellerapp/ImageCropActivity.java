/*
 * Runs one picture request per launch. onCreate chooses the camera or the gallery from the
 * "ACTION" extra, asking for the camera permission first when needed. onActivityResult decodes
 * what comes back, cuts the largest centred square out of it and writes it to a fixed file in the
 * cache directory. Every outcome ends the activity: RESULT_OK with the path, RESULT_CANCELED when
 * the user backs out, or RESULT_FIRST_USER with a message from fail.
 */
package com.zenteren.seller.sellerapp;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Takes a picture with the device's camera ("ACTION" = "action-camera") or picks one from its
 * gallery ("action-gallery"), crops it to the centre square and saves it as a JPEG. The result
 * carries the file's path as "image-path"; a failure returns RESULT_FIRST_USER with "error_msg".
 */
public class ImageCropActivity extends AppCompatActivity {

    private static final int REQUEST_PICTURE = 1;
    private static final int REQUEST_CAMERA_PERMISSION = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the request already started is still pending, so starting another would
        // open a second picker.
        if (savedInstanceState != null) {
            return;
        }
        String action = getIntent().getStringExtra("ACTION");
        if ("action-camera".equals(action)) {
            // With CAMERA in the manifest, the camera intent needs the permission granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                startPicture(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            }
        } else if ("action-gallery".equals(action)) {
            startPicture(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"));
        } else {
            fail("Unknown action: " + action);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the request is interrupted, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startPicture(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        } else {
            fail("Camera permission denied");
        }
    }

    private void startPicture(Intent intent) {
        try {
            startActivityForResult(intent, REQUEST_PICTURE);
        } catch (ActivityNotFoundException e) {
            fail("No app found to get a picture");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of the picker, or a result with no data, is reported as a cancel and not as
        // an error.
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            // The camera, given no output file, returns its picture as "data"; the gallery a Uri.
            Bitmap picture;
            if (data.getData() != null) {
                InputStream in = getContentResolver().openInputStream(data.getData());
                try {
                    picture = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } else {
                // Without an output file the camera app returns only a thumbnail here, so a camera
                // crop is no larger than that thumbnail.
                picture = data.getParcelableExtra("data");
            }
            if (picture == null) {
                fail("The picture could not be read");
                return;
            }
            // Example: a 4000x3000 picture gives a side of 3000 and a crop starting at x 500, y 0.
            int side = Math.min(picture.getWidth(), picture.getHeight());
            Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2,
                    (picture.getHeight() - side) / 2, side, side);
            // The name is fixed, so each run overwrites the previous crop; the caller must read
            // the file before launching this again.
            File file = new File(getCacheDir(), "cropped_image.jpg");
            FileOutputStream out = new FileOutputStream(file);
            try {
                square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            setResult(RESULT_OK, new Intent().putExtra("image-path", file.getAbsolutePath()));
            finish();
        } catch (IOException e) {
            // Covers a stream that cannot be opened or written; the message may be null.
            fail(e.getMessage());
        }
    }

    private void fail(String message) {
        setResult(RESULT_FIRST_USER, new Intent().putExtra("error_msg", message));
        finish();
    }
}
