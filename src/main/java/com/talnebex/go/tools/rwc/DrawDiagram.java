/*
 * Custom View that draws a runway wind diagram. It shows a vertical runway with its number at the
 * bottom and the opposite end's number upside down at the top. Around it is a compass ring of
 * letters and ten-degree ticks, turned so the runway heading points up, and a wind arrow that
 * points in toward the centre from the direction the wind blows from. The constructor fixes the
 * centre and radius from the width and height it is given, and setDirections and setArrowColor
 * store the state that onDraw reads. onDraw maps each heading h to the canvas angle h minus
 * runway*10 minus 90 degrees.
 */
package com.talnebex.go.tools.rwc;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.View;

public class DrawDiagram extends View{
	private Paint paint;
	private Path path;
    private final float cx;
    private final float cy;
    /**
     * Ring radius comes from the width alone and leaves dp(10) on each side; the ticks reach dp(5)
     * either side of it.
     */
    private final float radius;
	private int width, height, runway, windfrom;
	/**
	 * Degrees-to-radians factor for the Math.cos and Math.sin calls in onDraw.
	 */
	private float RADIANS = (float) (Math.PI/180);
	/**
	 * Dashes 25 px long with 12.5 px gaps, used for the runway centre-line.
	 */
	private DashPathEffect dpeffect = new DashPathEffect(new float[] {25,12.5f}, 0);
	private int arrowcolor = Color.parseColor("#156f99");

	public DrawDiagram(Context context, int width, int height) {
		super(context);
        this.width = width;
        this.height = height;
        this.cx = this.width / 2f;
        this.cy = this.height / 2f;
        this.radius = (this.width - dp(20)) / 2f;
	}
	
	/**
	 * runway is a runway number in tens of degrees (onDraw multiplies it by 10), while windfrom is
	 * in whole degrees; nothing here calls invalidate(), so the new values show on the view's next
	 * draw.
	 */
	public void setDirections(int runway, int windfrom){
		this.runway = runway;
		this.windfrom = windfrom;
	}
	
	public void setArrowColor(int arrowcolor){
		this.arrowcolor = arrowcolor;
	}
	@Override
	protected void onDraw (Canvas canvas){
		super.onDraw(canvas);
		// Runway heading in degrees; for example, runway 9 gives 90.
		float off = runway*10;
		
		// Canvas angles run clockwise from the positive x axis, so subtracting 90 puts heading 0
		// at the top, and subtracting off turns the runway heading to the top: for runway 9, n =
		// 180 (left) and e = -90 (top).
		float 	n = 360-off-90;
		float 	e = 90-off-90;
		float 	s = 180-off-90;
		float 	w = 270-off-90;

		paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(40);   
		paint.setAntiAlias(true); 
		canvas.drawLine(this.cx, dp(20), this.cx, this.height - dp(20), paint);
		
		//RUNWAY CENTER-LINE
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.LTGRAY); 
		paint.setStrokeWidth(1);
		paint.setPathEffect(dpeffect);
		canvas.drawLine(this.cx, dp(45), this.cx, this.height - dp(45), paint);
		//RUNWAY HEADINGS ON THE CENTER-LINE
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE); 
		paint.setTextSize(dp(15));
		//String text is the number of the runway , and text1 is the opposite end (+18 to string)
		String text  = Integer.toString(runway);
        int rw = this.runway;
        // The opposite end is 18 runway numbers away: 9 gives 27, 27 gives 9, and 18 gives 36.
        String text1 = rw <= 18 ? Integer.toString(rw+18) : Integer.toString(rw-18);
		//THE RUNWAY NUMBER AT THE BOTTOM
		canvas.drawText(text, this.cx - paint.measureText(text)/2, this.height - dp(25), paint);
		//THE OPPOSITE RUNWAY NUMBER AT THE TOP, DRAWN UPSIDE DOWN
		path  = new Path();
		// The path runs right to left, so text drawn along it comes out turned 180 degrees,
		// centred on cx.
		path.moveTo(this.cx + paint.measureText(text1)/2, dp(25));
		path.lineTo(this.cx - paint.measureText(text1)/2, dp(25));
		path.close();
		canvas.drawTextOnPath(text1, path, 0, 0, paint);
		
		//COMPASS DIRECTIONS AROUND THE COMPASS
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(dp(15));
		paint.setFakeBoldText(true);
		
		float nWidth = paint.measureText("N");
		//FOR THE N
        float nStartX = (float) (this.cx + (this.radius-dp(5))*Math.cos(RADIANS*(n - dp(1.5f))));
        float nStartY = (float) (this.cy + (this.radius-dp(5))*Math.sin(RADIANS*(n - dp(1.5f))));
		float nEndX   = (float) (this.cx + (this.radius-dp(5))*Math.cos(RADIANS*(n - dp(1.5f)+ (nWidth-dp(5)))));
		float nEndY   = (float) (this.cy + (this.radius-dp(5))*Math.sin(RADIANS*(n - dp(1.5f)+ (nWidth-dp(5)))));
		path  = new Path();
		path.moveTo(nStartX, nStartY);
		path.lineTo(nEndX, nEndY);
        // Only N is red; the setColor(BLACK) before E carries over to S and W.
        paint.setColor(Color.rgb(208, 0, 0));
		canvas.drawTextOnPath("N", path, 0, 0, paint);
		

		float eWidth = paint.measureText("E");
		//FOR THE E
        float eStartX = (float) (this.cx + (this.radius-dp(5))*Math.cos(RADIANS*(e - dp(1.5f))));
        float eStartY = (float) (this.cy + (this.radius-dp(5))*Math.sin(RADIANS*(e - dp(1.5f))));
		float eEndX   = (float) (this.cx + (this.radius-dp(5))*Math.cos(RADIANS*(e - dp(1.5f)+ (eWidth-dp(5)))));
		float eEndY   = (float) (this.cy + (this.radius-dp(5))*Math.sin(RADIANS*(e - dp(1.5f)+ (eWidth-dp(5)))));
		path  = new Path();
		path.moveTo(eStartX, eStartY);
		path.lineTo(eEndX, eEndY);
		paint.setColor(Color.BLACK);
		canvas.drawTextOnPath("E", path, 0, 0, paint);


		float sWidth = paint.measureText("S");
		//FOR THE S
        float sStartX = (float) (this.cx + (this.radius-dp(5))*Math.cos(RADIANS*(s - dp(1.5f))));
        float sStartY = (float) (this.cy + (this.radius-dp(5))*Math.sin(RADIANS*(s - dp(1.5f))));
		float sEndX   = (float) (this.cx + (this.radius-dp(5))*Math.cos(RADIANS*(s - dp(1.5f) + (sWidth-dp(5)))));
		float sEndY   = (float) (this.cy + (this.radius-dp(5))*Math.sin(RADIANS*(s - dp(1.5f) + (sWidth-dp(5)))));
		path  = new Path();
		path.moveTo(sStartX, sStartY);
		path.lineTo(sEndX, sEndY);
		canvas.drawTextOnPath("S", path, 0, 0, paint);

		
		float wWidth = paint.measureText("W");
		//FOR THE W
        float wStartX = (float) (this.cx + (this.radius-dp(5))*Math.cos(RADIANS*(w - dp(2))));
        float wStartY = (float) (this.cy + (this.radius-dp(5))*Math.sin(RADIANS*(w - dp(2))));
		float wEndX   = (float) (this.cx + (this.radius-dp(5))*Math.cos(RADIANS*(w - dp(2)+ (wWidth-dp(5)))));
		float wEndY   = (float) (this.cy + (this.radius-dp(5))*Math.sin(RADIANS*(w - dp(2)+ (wWidth-dp(5)))));
		path  = new Path();
		path.moveTo(wStartX, wStartY);
		path.lineTo(wEndX, wEndY);
		canvas.drawTextOnPath("W", path, 0, 0, paint);
		
		//COMPASS TICKS
		paint.setFakeBoldText(false);
		paint.setStrokeWidth(2f); 
		//THE THINNER TICKS, EVERY 10 DEGREES EXCEPT THE CARDINAL DIRECTIONS
		float[] angles = new float[]{
				10-off-90, 20-off-90, 30-off-90, 40-off-90,
				50-off-90, 60-off-90, 70-off-90, 80-off-90,
				100-off-90, 110-off-90, 120-off-90, 130-off-90,
				140-off-90, 150-off-90, 160-off-90, 170-off-90,
				190-off-90, 200-off-90, 210-off-90, 220-off-90,
				230-off-90, 240-off-90, 250-off-90, 260-off-90,
				280-off-90, 290-off-90, 300-off-90, 310-off-90,
				320-off-90, 330-off-90, 340-off-90, 350-off-90};
		// Each tick is a radial line from radius plus dp(5) to radius minus dp(5); the array
		// leaves out the four cardinal angles, which get letters instead.
		for(float f: angles)
		{
			canvas.drawLine(
                    (float)(cx + (radius + dp(5)) * Math.cos(RADIANS*f)),
                    (float) (cy + (radius + dp(5)) * Math.sin(RADIANS * f)),
					(float) (cx + (radius - dp(5)) * Math.cos(RADIANS*f)),
                    (float) (cy + (radius - dp(5)) * Math.sin(RADIANS * f)),
					paint);
		}

		
		//ARROW DRAWING AND PLACEMENT

        //POINTS TO WORK WITH
		float x2 = (float) (this.cx + (this.width - dp(40))/2f * Math.cos((windfrom+n)*RADIANS));
		float y2 = (float) (this.cy + (this.width - dp(40))/2f * Math.sin((windfrom+n)*RADIANS));
		 
		float x3 = (float) (this.cx + dp(45) * Math.cos((windfrom+n)*RADIANS));
		float y3 = (float) (this.cy + dp(45) * Math.sin((windfrom+n)*RADIANS));
		
		float x4 = (float) (this.cx + dp(65) * Math.cos((windfrom+n-dp(5))*RADIANS));
		float y4 = (float) (this.cy + dp(65) * Math.sin((windfrom+n-dp(5))*RADIANS));

		float x5 = (float) (this.cx + dp(65) * Math.cos((windfrom+n+dp(5))*RADIANS));
		float y5 = (float) (this.cy + dp(65) * Math.sin((windfrom+n+dp(5))*RADIANS));
		
		float x6 = (float) (this.cx + dp(65) * Math.cos((windfrom+n)*RADIANS));
		float y6 = (float) (this.cy + dp(65) * Math.sin((windfrom+n)*RADIANS));
		
		paint = new Paint();
		path  = new Path();
		paint.setAntiAlias(true);  
		paint.setStyle(Paint.Style.FILL);  
		paint.setColor(Color.TRANSPARENT);  
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setStrokeJoin(Paint.Join.MITER);
		canvas.drawPaint(paint);
		// Shaft from tail to head base, then the head outline x6, x4, x3, x5 and back to x6; it is
		// stroked below in arrowcolor, so the head shows as an outline.
		path.moveTo(x2, y2);
		path.lineTo(x6, y6);
		path.moveTo(x6, y6);
		path.lineTo(x4, y4);
		path.moveTo(x4, y4);
		path.lineTo(x3, y3);
		path.moveTo(x3, y3);
		path.lineTo(x5, y5);
		path.moveTo(x5, y5);
		path.lineTo(x6, y6);
		path.close();

		paint.setStrokeWidth(dp(2));
		paint.setPathEffect(null);
		paint.setColor(arrowcolor);
		paint.setStyle(Paint.Style.STROKE);  
		canvas.drawPath(path, paint);
	}

    /**
     * Converts a dip value to whole pixels using the system display metrics, rounded to the
     * nearest integer; onDraw also adds these pixel counts to angles as offsets.
     */
    private int dp(float dp)
    {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,Resources.getSystem().getDisplayMetrics()));
    }
}
