package com.alvodex.carmap.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;

/**
 * Map marker icons carrying a courier's name.
 */
public class TagDrawable {

    /**
     * Draws text across the middle of a copy of bg (bg itself is left as it is) and returns it as a
     * marker icon. A null bg (a resource that is not a bitmap) gives a plain 40dp orange square.
     */
    public static BitmapDescriptor createDrawable(Bitmap bg, String text, Context ctx) {
        float density = ctx.getResources().getDisplayMetrics().density;
        Bitmap result;
        if (bg != null) {
            result = bg.copy(Bitmap.Config.ARGB_8888, true);
        } else {
            int size = (int) (40 * density);
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            result.eraseColor(0xFFF26B1D);
        }
        if (text != null) {
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(12 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            float y = result.getHeight() / 2f - (paint.ascent() + paint.descent()) / 2f;
            canvas.drawText(text, result.getWidth() / 2f, y, paint);
        }
        return BitmapDescriptorFactory.fromBitmap(result);
    }
}
