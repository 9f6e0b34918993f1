/*
 * Draws a map label as a rounded pill holding text, with an optional colored dot at the anchor,
 * and uses separate day and night paints. The pill and text paints are static and shared by every
 * marker, and each constructor rescales their text size by its density, so the density of the most
 * recently built marker applies to all markers. draw sizes the pill from text metrics relative to
 * the anchor, widens it when a dot is present, and rotates the canvas around the anchor. It then
 * draws the pill, the text and the dot, and puts back the shared paint state it changed.
 */
package com.dalnetec.pilot.map;

import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.dalnetec.map.DpiMapMarker;
import com.dalnetec.map.SurfacePainter;

/**
 * Map marker that displays its text in a pill with ovular ends, optionally
 * with a colored dot at its anchor. Nothing is drawn when it has no text.
 */
public class PillMarker extends DpiMapMarker {
   private static final float CENTER_CIRCLE_RADIUS = 2.0f;

   /**
    * Padding in density-independent units; the constructors scale it by density into mPadding.
    */
   protected static final float PADDING = 2.0f;
   
   private static final int DEFAULT_TEXT_SIZE = 18;
   
   private static final Paint PILL_PAINT = new Paint();
   
   protected static final TextPaint TEXT_PAINT = new TextPaint();
   
   private static final Paint PILL_PAINT_NIGHT = new Paint();
   
   private static final TextPaint TEXT_PAINT_NIGHT = new TextPaint();
   
   private static final Paint CENTER_CIRCLE_PAINT = new Paint();
    
   private static final Paint BORDER_L = new Paint();
   
   private static final Paint TEMP_PAINT = new Paint();
   
   protected String mText;
   
   private boolean mHidden = false;
   
   private final RectF mPillRect = new RectF();
   
   private Paint mDotPaint = new Paint();
   
   /**
    * When set, the pill keeps room for a dot on its left even if no dot paint is present.
    */
   protected boolean overridesDot = false;
   
   boolean isNightMode = false;
  
   private PointF tmpPointF = new PointF(); 
   
   private RectF tmpRectF = new RectF();
   
   protected final float mPadding;
   
   /**
    * Extra pixels added on every side of the pill; unlike the padding, this value is not scaled by
    * density.
    */
   int extraPad = 4;
   
   private float density;
   
   
   static { 
      // TEMP_PAINT is a template: CENTER_CIRCLE_PAINT and BORDER_L copy it with set() and then
      // change color, alignment or stroke width.
      TEMP_PAINT.setStrokeWidth(1.0f);
      TEMP_PAINT.setStyle(Style.FILL_AND_STROKE);
      TEMP_PAINT.setAntiAlias(true);
      TEMP_PAINT.setTextAlign(Align.CENTER);
      TEMP_PAINT.setTypeface(Typeface.SANS_SERIF);
      TEMP_PAINT.setTextAlign(Align.RIGHT);
      TEMP_PAINT.setColor(0xffffdddd);
      
      CENTER_CIRCLE_PAINT.set(TEMP_PAINT);
      CENTER_CIRCLE_PAINT.setTextAlign(Align.LEFT);
      CENTER_CIRCLE_PAINT.setColor(0xffddffff);     
      
      BORDER_L.set(TEMP_PAINT);
      BORDER_L.setColor(0xff000000);
      BORDER_L.setStrokeWidth(5.0f);
      
      PILL_PAINT.setColor(0xff000000);         
      PILL_PAINT.setStyle(Style.FILL_AND_STROKE);
      PILL_PAINT.setFlags(Paint.ANTI_ALIAS_FLAG);
      TEXT_PAINT.setColor(0xffffffff);
      TEXT_PAINT.setTextSize(DEFAULT_TEXT_SIZE);
      TEXT_PAINT.setFlags(Paint.ANTI_ALIAS_FLAG);
      
      PILL_PAINT_NIGHT.setColor(0xffe5e5e5);         
      PILL_PAINT_NIGHT.setStyle(Style.FILL_AND_STROKE);
      PILL_PAINT_NIGHT.setFlags(Paint.ANTI_ALIAS_FLAG);
      TEXT_PAINT_NIGHT.setColor(0xff000000);
      TEXT_PAINT_NIGHT.setTextSize(DEFAULT_TEXT_SIZE);
      TEXT_PAINT_NIGHT.setTypeface(Typeface.DEFAULT_BOLD);
      TEXT_PAINT_NIGHT.setFlags(Paint.ANTI_ALIAS_FLAG);
   }
   
   
   public PillMarker(float x, float y , float density) {
      this(x, y, density, false);
   }
   
   public PillMarker(float x, float y, float density, boolean asNightMode) {
      super(x, y);
      isNightMode = asNightMode;
      this.density = density;
      // These paints are static, so this changes the text size for every existing marker, not just
      // this one.
      TEXT_PAINT.setTextSize(DEFAULT_TEXT_SIZE * density);
      TEXT_PAINT_NIGHT.setTextSize(DEFAULT_TEXT_SIZE * density);
      this.mPadding = PADDING * density;
   }
   
   public PillMarker(float x, float y, String text, Integer color, float density, boolean asNightMode) {
      super(x, y);
      isNightMode = asNightMode;
      this.density = density;
      TEXT_PAINT.setTextSize(DEFAULT_TEXT_SIZE * density);
      TEXT_PAINT_NIGHT.setTextSize(DEFAULT_TEXT_SIZE * density);
      updateData(text, color);
      this.mPadding = PADDING * density;
   }
   
   /**
    * A null color removes the dot. Otherwise each call builds a new Paint, so the alpha that draw
    * sets on it affects only this marker.
    */
   public void updateData(String text, Integer color)
   {
      mText = text;
      
      if(color != null) {
         mDotPaint = new Paint();
         mDotPaint.reset();
         mDotPaint.setColor(color);
         mDotPaint.setStyle(Style.FILL_AND_STROKE);
         mDotPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
      }
      else {
         mDotPaint = null;
      }      
   }
   
   public boolean isNightMode() {
      return isNightMode;
   }
   

   public void setNightMode(boolean isNightMode) {
      this.isNightMode = isNightMode;
   }
   
   public void setHidden(boolean hidden) {
      this.mHidden = hidden;
   }
   
   public boolean isHidden( ) {
      return this.mHidden;
   }
   
   @Override
   public void draw(SurfacePainter canvas, int alpha, float drawx, float drawy, float rotation) 
   {
      if(this.mHidden) {
         return;
      }
      
      if(mText == null || mText.length() == 0) {
         return;
      }
      
      float text_height = canvas.getTextHeight(this.isNightMode ? TEXT_PAINT_NIGHT : TEXT_PAINT);
      String name = mText == null ? "---" : mText;
      float text_w = canvas.getTextWidth(name, this.isNightMode ? TEXT_PAINT_NIGHT : TEXT_PAINT);
      // Half the text height plus padding gives the radius of the pill's rounded ends. For
      // example, with a text height of 20 and density 1, mPadding is 2 and the radius is 12.
      float radius =  (text_height / 2f) + mPadding;
      
      // The rect is relative to the anchor. With the numbers above and a text width of 50, it
      // spans left -6, top -16, right 58, bottom 16.
      mPillRect.set(-mPadding-extraPad, -radius-extraPad, (mPadding*2.0f) + text_w+extraPad, radius+extraPad);
      
      boolean hasDot = this.mDotPaint != null || overridesDot;
      // make room for the dot on the left side of the pill
      if(hasDot) {
         // With the numbers above, the left edge moves by 10 to -16 and the right edge by 14 to
         // 72.
         mPillRect.left -= (radius - mPadding);
         mPillRect.right += (mPadding + radius);
      }
      
      Paint pillPaint = this.isNightMode ? PILL_PAINT_NIGHT : PILL_PAINT;
      TextPaint textPaint = this.isNightMode ? TEXT_PAINT_NIGHT : TEXT_PAINT;
      
      canvas.save();
      // Rotating around the anchor turns the pill and text together; canvas.restore at the end
      // undoes the rotation.
      canvas.rotate(rotation, drawx, drawy);
      
      PointF point = tmpPointF;
      point.set(drawx, drawy);
      
      
      
      canvas.drawPill(point, this.mPillRect, radius, radius, pillPaint, alpha);
      
      // The shared static paint's color and alignment are saved here because draw changes its
      // alpha and alignment.
      int color = textPaint.getColor();
      Align align = textPaint.getTextAlign();
      if(this.mText != null) {
        
         textPaint.setAlpha(alpha);
         
         textPaint.setTextAlign(Align.CENTER);
         String s = this.mText;
         float xcenter = (radius  * (hasDot ? 1 : 0));
         
         // The text is centered on the rect, shifted right by one radius when there is a dot. With
         // the numbers above, that is 28 + 12 = anchor x + 40.
         float x = (point.x + this.mPillRect.centerX()) + xcenter; 
         // With extraPad 4, integer division raises the baseline by 2 pixels from the rect's
         // center.
         float y = point.y + this.mPillRect.centerY() - extraPad/2;
         canvas.drawText(s, x, y, textPaint, true);
         textPaint.setColor(color);
      }
      
      if(this.mDotPaint != null) {
         this.mDotPaint.setAlpha(alpha);
         // The dot is drawn last, centered on the anchor with the same radius as the pill's ends,
         // so it sits over the pill's left end.
         canvas.drawCircle(drawx, drawy, radius, this.mDotPaint);
      }
      
      // setColor restores the alpha as well, because a Paint's alpha is part of its color, so the
      // next marker sharing this paint draws fully opaque.
      textPaint.setColor(color);
      textPaint.setTextAlign(align);
      
      canvas.restore();   
  }
   
}
