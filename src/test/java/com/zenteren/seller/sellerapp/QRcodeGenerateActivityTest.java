/*
 * Tests QRcodeGenerateActivity's code for seller id 7. The class runs in NATIVE graphics mode, so
 * its bitmaps hold real pixels that ZXing can decode. qrText turns a bitmap into its ARGB pixel
 * array and decodes it. The code is checked twice: once in the file saved in the app's private
 * "imageDir", and once in the bytes written to the media store when sharing. A second test puts in
 * a media store that refuses every insert, and checks that sharing then starts nothing and shows a
 * toast.
 */
package com.zenteren.seller.sellerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The shop's QR code: drawn from the seller id, saved, shared. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRcodeGenerateActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static String qrText(Bitmap image) throws Exception {
        // Holds one ARGB int for each pixel, so its length is width times height; for a 100x100
        // image that is 10000.
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        // Uses a stride equal to the width, so row y starts at index y times width.
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        // HybridBinarizer turns the luminance into black and white before QRCodeReader decodes it.
        // decode throws if no code is found, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
    }

    @Test
    public void drawsSavesAndSharesTheSellersCode() throws Exception {
        AppUtils.saveSellerId(context, 7);
        QRcodeGenerateActivity screen = Robolectric.buildActivity(QRcodeGenerateActivity.class).setup().get();
        File saved = new File(context.getDir("imageDir", Context.MODE_PRIVATE), "AppQRcode.jpg");
        // Seller id 7 encodes as "7~G-STORE-Seller", and the file already exists once setup has
        // returned.
        assertEquals("7~G-STORE-Seller", qrText(BitmapFactory.decodeStream(new FileInputStream(saved))));

        // the device's media store takes the copy that is shared
        Uri copy = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        ByteArrayOutputStream copied = new ByteArrayOutputStream();
        // Whatever the activity writes to the media item with id 1 is captured in this stream, so
        // the shared copy can be decoded afterwards.
        shadowOf(context.getContentResolver()).registerOutputStream(copy, copied);
        screen.findViewById(R.id.imgshare).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared stream is the media-store URI, not the file in the private directory.
        assertEquals(copy, share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("7~G-STORE-Seller", qrText(BitmapFactory.decodeByteArray(copied.toByteArray(), 0, copied.size())));
    }

    @Test
    public void sharingWithoutStorageAccessSaysSo() {
        AppUtils.saveSellerId(context, 7);
        QRcodeGenerateActivity screen = Robolectric.buildActivity(QRcodeGenerateActivity.class).setup().get();
        // Puts in a provider under the "media" authority only after the screen is built, so the
        // screen opens normally and only the later share meets the refusal.
        Robolectric.buildContentProvider(RefusingMediaStore.class).create("media");
        // Opening the screen asks for WRITE_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(screen).getNextStartedActivity(); // the permission request, left unanswered
        screen.findViewById(R.id.imgshare).performClick();
        // When the insert fails, sharing starts no activity, not even the chooser.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("Please allow storage access to share the QR code", ShadowToast.getTextOfLatestToast());
    }

    /** The media store of a device that refuses the app storage access. */
    public static class RefusingMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Every insert fails with a SecurityException, the same way a media store refuses an app
         * without storage access.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            throw new SecurityException("no storage access");
        }

        /**
         * The other operations do nothing, returning null or zero, since only insert is reached in
         * this test.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
