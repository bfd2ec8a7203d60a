package com.zenteren.seller.sellerapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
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

/** The shop's QR code: drawn from the seller id, saved, shared. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRcodeGenerateActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static String qrText(Bitmap image) throws Exception {
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
    }

    @Test
    public void drawsSavesAndSharesTheSellersCode() throws Exception {
        AppUtils.saveSellerId(context, 7);
        QRcodeGenerateActivity screen = Robolectric.buildActivity(QRcodeGenerateActivity.class).setup().get();
        File saved = new File(context.getDir("imageDir", Context.MODE_PRIVATE), "AppQRcode.jpg");
        assertEquals("7~G-STORE-Seller", qrText(BitmapFactory.decodeStream(new FileInputStream(saved))));

        // the device's media store takes the copy that is shared
        Uri copy = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        ByteArrayOutputStream copied = new ByteArrayOutputStream();
        shadowOf(context.getContentResolver()).registerOutputStream(copy, copied);
        screen.findViewById(R.id.imgshare).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(copy, share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("7~G-STORE-Seller", qrText(BitmapFactory.decodeByteArray(copied.toByteArray(), 0, copied.size())));
    }
}
