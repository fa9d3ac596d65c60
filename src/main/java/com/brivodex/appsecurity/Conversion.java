/*
 * Converts between drawables and PNG byte arrays so that icons can be stored as bytes and rebuilt
 * later. Any drawable comes back as a bitmap drawn at its intrinsic size.
 */
package com.brivodex.appsecurity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

/**
 * Turns app icons into PNG bytes for DBStore and back into drawables.
 */
public class Conversion {

    /**
     * Draws the drawable on a bitmap of its intrinsic size (1 px where it has none) and returns
     * the PNG bytes.
     */
    public static byte[] convertToByteArray(Drawable drawable) {
        // Drawables with no intrinsic size, such as plain colours, report -1. Clamping to 1 keeps
        // createBitmap from rejecting a zero or negative dimension.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1),
                Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    public static Drawable convertToDrawable(Context context, byte[] bytes) {
        // Bytes that do not decode give a null bitmap here, and that null is wrapped as it is.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
