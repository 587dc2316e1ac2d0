package com.ixdadex.triad.asmomron.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ixdadex.triad.asmomron.R;

/**
 * Asks where a photo comes from. The caller sets the listeners of camera and phone (gallery)
 * after show(), once onCreate has bound them.
 */
public class PhotoGalleryDailog extends Dialog {

    public View camera;
    public View phone;

    public PhotoGalleryDailog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gallery_camera);
        camera = findViewById(R.id.camera);
        phone = findViewById(R.id.phone);
    }
}
