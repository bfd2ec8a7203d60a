package com.zenteren.seller.sellerapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Asks where the picture comes from, "Camera" or "Gallery", and hands the choice to the listener.
 */
public class ImagePickerDialog extends DialogFragment {

    private static final String[] MODES = {"Camera", "Gallery"};
    private ImagePickerListener listener;

    public interface ImagePickerListener {
        void onPicModeSelected(String mode);
    }

    public void setListener(ImagePickerListener listener) {
        this.listener = listener;
    }

    public void setImagePickerListener(ImagePickerListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("Profile picture")
                .setItems(MODES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A dialog recreated by the system has lost its listener: the host is it.
                        ImagePickerListener target = listener != null ? listener : (ImagePickerListener) getActivity();
                        target.onPicModeSelected(MODES[which]);
                    }
                })
                .create();
    }
}
