/*
 * Draws the auto-center icon tinted green when value is true and gray when false. It decodes the
 * drawable on every draw, then draws it at full size on tablets or scaled to 125 by 125 pixels on
 * phones.
 */
package com.talnebex.go.maps.onscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;

import com.talnebex.go.R;
import com.talnebex.go.Static;
import com.talnebex.go.util.DeviceUtils;

/**
 * Implements the Auto Center icon
 */
public class AutoCenter extends View {

    /**
     * Read only in onDraw, so a change shows only after the view is invalidated.
     */
    public boolean value = true;
    private Paint paint;
    private Bitmap bitmap;

    public AutoCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.auto_center_icon);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 125, 125, false);
        if (value) {
            // SRC_IN keeps the icon's alpha shape and replaces its colours with the tint colour.
            PorterDuffColorFilter mSrcInFilter =
                    new PorterDuffColorFilter(getResources().getColor(R.color.gpsGreen), PorterDuff.Mode.SRC_IN);
            paint.setColorFilter(mSrcInFilter);
        } else {
            PorterDuffColorFilter mSrcInFilter =
                    new PorterDuffColorFilter(getResources().getColor(R.color.grayA5), PorterDuff.Mode.SRC_IN);
            paint.setColorFilter(mSrcInFilter);
        }
        // Tablets draw the full-size icon, phones the scaled one
        if (DeviceUtils.isTablet(Static.root)){
            // Positioned with the view's own transform matrix from getMatrix.
            canvas.drawBitmap(bitmap, getMatrix(), paint);
        } else {
            canvas.drawBitmap(scaledBitmap, getMatrix(), paint);
        }
    }
}
