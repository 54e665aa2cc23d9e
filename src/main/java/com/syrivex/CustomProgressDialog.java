/*
 * A plain Dialog whose whole content is one ImageView showing the drawable given to the
 * constructor.
 */
package com.syrivex;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

/**
 * Shows the given drawable while a request runs.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, int drawable) {
        super(context);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(drawable);
        // Replaces the dialog's layout with the image alone.
        setContentView(imageView);
    }
}
