/*
 * Builds and shows two map customization dialogs and stores the user's choices in the app
 * preferences held by Static.root. The first dialog selects the aircraft icon, icon colour, icon
 * size, route colour and route opacity. The second dialog selects the airport icon colour. Every
 * click first saves the chosen value with a commit and then tells the relevant map layer manager
 * to redraw. getShip reads the stored icon, colour and size back from preferences and builds a
 * tinted, scaled bitmap. The same path feeds the dialog's preview image.
 */
package com.talnebex.go.maps;

import static com.talnebex.go.Static.root;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Source.Pref;
import com.talnebex.go.Static;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.maps.overlays.OverlayManager;
import com.talnebex.go.maps.overlays.airplane.AirplaneLayerManager;
import com.talnebex.go.maps.overlays.rangecircle.RangeCircleManager;
import com.talnebex.go.routes.RouteLayerManager;
import com.talnebex.go.routes.RouteManager;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.DeviceUtils;

public class CustomizeDialog implements View.OnClickListener
{
	private ImageView selectedIcon;
	private Button jetButton, propButton, heliButton, smallButton, mediumButton, largeButton;

	/**
	 * Decodes a drawable resource so that its width ends up at sizeInPixels. First it subsamples
	 * by a power of two, then it scales the result exactly. Example: width 512 and size 100 give
	 * scale 4 and width 128, so scaleFactor is 100/128 = 0.78125. A request larger than the source
	 * is clamped to the source width. In that case the factor is 1 and only a copy is made.
	 */
	private static Bitmap loadSizedImage(int resource, int sizeInPixels) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(root.getResources(), resource, options);

		int width = options.outWidth;
		// outWidth is -1 when the bounds decode fails. The requested size then stands in for the
		// width, which gives a scale of 1 and a factor of 1.
		if (width == -1) {
			width = sizeInPixels;
		}
		if (sizeInPixels > width) {
			sizeInPixels = width;
		}

		// Find the correct scale value. It should be the power of 2.
		int scale = 1;
		// The loop stops while the halved width is still at least the target. This keeps the
		// subsampled width no smaller than sizeInPixels, so the matrix step below only ever
		// shrinks the image.
		while (width / 2 > sizeInPixels) {
			width /= 2;
			scale *= 2;
		}

		float scaleFactor = (float) sizeInPixels / (float) width;

		options.inJustDecodeBounds = false;
		options.inDither = false;
		options.inSampleSize = scale;
		options.inScaled = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		Bitmap bitmap = BitmapFactory.decodeResource(root.getResources(), resource, options);
		Matrix matrix = new Matrix();
		matrix.postScale(scaleFactor, scaleFactor);

		// Both branches end with a bitmap the caller may draw into. The copy is requested as
		// mutable because getShip wraps the result in a Canvas.
		if (scaleFactor != 1f)
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		else
			bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);


		return bitmap;
	}

	/**
	 * Combines the three stored ship preferences, each read with a default of -1, into the
	 * drawable used for the aircraft icon.
	 */
	public static BitmapDrawable getShip() {
		ValueIds currentShip, currentColor, currentSize;

		currentShip = ValueIds.shipFromValue(root.getter.getInt(Pref.SHIP_ICON, -1));
		currentColor = ValueIds.colorFromValue(root.getter.getInt(Pref.SHIP_COLOR, -1));
		currentSize = ValueIds.sizeFromValue(root.getter.getInt(Pref.SHIP_SIZE, -1));

		return getShip(currentShip.getIcon(), currentColor.getColor(), currentSize.getSize());
	}

	/*
	 * Given a ship icon, color, and size, returns an
	 * appropriately scaled, colorized ship bitmap.
	 *
	 * @param resID	resource ID of the ship icon
	 * @param color	color to use when colorizing the icon
	 * @param dp	width to scale the icon to
	 */
	private static BitmapDrawable getShip(int resID, int color, int dp) {
		Bitmap icon;
		BitmapFactory.Options opts;

		opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;

		// The bitmap is drawn back onto itself through a LightingColorFilter. This multiplies each
		// pixel's RGB by the chosen colour and adds 1, which tints the icon in place.
		icon = CustomizeDialog.loadSizedImage(resID, dp);

		Paint paint = new Paint();
		ColorFilter filter = new LightingColorFilter(color, 1);
		paint.setColorFilter(filter);


		Canvas mCanvas = new Canvas(icon);
		mCanvas.drawBitmap(icon, 0, 0, paint);

		return new BitmapDrawable(Static.root.getResources(), icon);
	}

	/**
	 * Wires every button in the layout to this listener before the dialog is shown. onClick then
	 * routes each press by view id.
	 */
	public void displayOptions()
	{
		View v = View.inflate(root, R.layout.dlg_customize_map, null);

		CommonDialogBuilder bld = new CommonDialogBuilder(root);
		bld.setView(v);
		bld.setCancelable(true);
		bld.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				dialog.dismiss();
			}
		});

		bld.setNegativeButton("Close", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int arg1)
			{
				dialog.dismiss();
			}
		});

		selectedIcon = (ImageView) v.findViewById(R.id.selectedIcon);

		jetButton = (Button) v.findViewById(R.id.jet);
		jetButton.setOnClickListener(this);
		propButton = (Button) v.findViewById(R.id.prop);
		propButton.setOnClickListener(this);
		heliButton = (Button) v.findViewById(R.id.helicopter);
		heliButton.setOnClickListener(this);

		smallButton = (Button) v.findViewById(R.id.small);
		smallButton.setOnClickListener(this);
		mediumButton = (Button) v.findViewById(R.id.medium);
		mediumButton.setOnClickListener(this);
		largeButton = (Button) v.findViewById(R.id.large);
		largeButton.setOnClickListener(this);


		v.findViewById(R.id.blue).setOnClickListener(this);
		v.findViewById(R.id.brightBlue).setOnClickListener(this);
		v.findViewById(R.id.flatGreen).setOnClickListener(this);
		v.findViewById(R.id.yellow).setOnClickListener(this);
		v.findViewById(R.id.black).setOnClickListener(this);
		v.findViewById(R.id.orange).setOnClickListener(this);
		v.findViewById(R.id.red).setOnClickListener(this);
		v.findViewById(R.id.green).setOnClickListener(this);

		v.findViewById(R.id.routeBlue).setOnClickListener(this);
		v.findViewById(R.id.routeBrightBlue).setOnClickListener(this);
		v.findViewById(R.id.routeFlatGreen).setOnClickListener(this);
		v.findViewById(R.id.routeYellow).setOnClickListener(this);
		v.findViewById(R.id.routeBlack).setOnClickListener(this);
		v.findViewById(R.id.routeOrange).setOnClickListener(this);
		v.findViewById(R.id.routeRed).setOnClickListener(this);
		v.findViewById(R.id.routeGreen).setOnClickListener(this);

		drawOptionIcon();
		assignRouteColorListener(v);

		// The dialog is not created or shown once the activity is finishing. The views and
		// listeners built above are simply dropped.
		if(root.isFinishing())
			return;
		AlertDialog ad = bld.create();
		// The width and x offset are set after show(), so the values are applied to the window
		// that show() created. The width is 450 dp on tablets and 360 dp elsewhere. The offset
		// shifts the dialog horizontally by Static.getXOffset().
		ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		ad.setCanceledOnTouchOutside(true);
		ad.show();

		float numDp = 360;
		if (DeviceUtils.isTablet(root)) {
			numDp = 450;
		}

		// Set the dialog final size to 450 on tablet or 360 otherwise
		int width = Static.dp(numDp);

		ad.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

		WindowManager.LayoutParams p = ad.getWindow().getAttributes();
		p.x += Static.getXOffset();
		ad.getWindow().setAttributes(p);
	}

	/**
	 * Works like displayOptions but for airport icon colours. Each colour button passes a fixed
	 * six-digit hex string, without a leading #, to selectAirportIcon.
	 */
	public void displayAirportIcons() {
		View layout = View.inflate(root, R.layout.dlg_customize_airport_icon, null);

		CommonDialogBuilder builder = new CommonDialogBuilder(root);
		builder.setView(layout);
		builder.setCancelable(true);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				dialogInterface.dismiss();
			}
		});

		builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});

		Button white = (Button) layout.findViewById(R.id.buttonWhite);
		Button darkBlue = (Button) layout.findViewById(R.id.buttonDarkBlue);
		Button blue = (Button) layout.findViewById(R.id.buttonBlue);
		Button purple = (Button) layout.findViewById(R.id.buttonPurple);
		Button red = (Button) layout.findViewById(R.id.buttonRed);
		Button orange = (Button) layout.findViewById(R.id.buttonOrange);
		Button yellow = (Button) layout.findViewById(R.id.buttonYellow);
		Button green = (Button) layout.findViewById(R.id.buttonGreen);

		white.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectAirportIcon("ffffff", view);
			}
		});
		darkBlue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectAirportIcon("156f99", view);
			}
		});
		blue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectAirportIcon("3599db", view);
			}
		});
		purple.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectAirportIcon("9b59b6", view);
			}
		});
		red.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectAirportIcon("e84e3c", view);
			}
		});
		orange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectAirportIcon("ff5a00", view);
			}
		});
		yellow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectAirportIcon("ffcd03", view);
			}
		});
		green.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectAirportIcon("2fcc70", view);
			}
		});

		if (root.isFinishing()) {
			return;
		}

		AlertDialog dialog = builder.create();
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		// Tablets get 420 dp here, against 450 dp in displayOptions. Other devices get 360 dp in
		// both dialogs.
		float numDp = 360;
		if (DeviceUtils.isTablet(root)) {
			numDp = 420;
		}
		int widthInDp = Static.dp(numDp);

		dialog.getWindow().setLayout(widthInDp, WindowManager.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.x += Static.getXOffset();
		dialog.getWindow().setAttributes(p);
	}

	/**
	 * The colour is committed even when the airports overlay is off. The layer is re-rendered only
	 * if the overlay checkbox preference is on, and the stored value is picked up the next time it
	 * is drawn.
	 */
	private void selectAirportIcon(String iconColorHex, View v) {
		v.startAnimation(AnimationUtils.loadAnimation(root, R.anim.shake));
		root.setter.putString(Pref.AIRPORT_ICON_COLOR, iconColorHex);
		root.setter.commit();
		boolean isEnabled = root.getter.getBoolean(Pref.OVERLAY_CHECKBOX_AIRPORTS, false);
		if (isEnabled) {
			OverlayManager.getInstance().renderAirportsLayer(true);
		}
	}

	/**
	 * Refreshes the preview image and the highlighted buttons from the stored preferences, so what
	 * is shown always matches what was saved. The preview passes twice the size value as the
	 * target width.
	 */
	private void drawOptionIcon()
	{
		ValueIds currentShip, currentColor, currentSize;

		currentShip = ValueIds.shipFromValue(root.getter.getInt(Pref.SHIP_ICON, -1));
		currentColor = ValueIds.colorFromValue(root.getter.getInt(Pref.SHIP_COLOR, -1));
		currentSize = ValueIds.sizeFromValue(root.getter.getInt(Pref.SHIP_SIZE, -1));

		int resID = currentShip.getIcon();
		int color = currentColor.getColor();
		int dp = currentSize.getSize() * 2;
		selectedIcon.setImageDrawable(getShip(resID, color, dp));

		// Every type and size button is reset first, then at most one of each group is
		// highlighted. Colour buttons have no highlight state.
		offButton(jetButton);
		offButton(propButton);
		offButton(heliButton);
		offButton(smallButton);
		offButton(mediumButton);
		offButton(largeButton);

		if(currentShip == ValueIds.JET)
			onButton(jetButton);
		else if(currentShip == ValueIds.PROP)
			onButton(propButton);
		else if(currentShip == ValueIds.HELI)
			onButton(heliButton);

		if(currentSize == ValueIds.SMALL)
			onButton(smallButton);
		else if(currentSize == ValueIds.MEDIUM)
			onButton(mediumButton);
		else if(currentSize == ValueIds.LARGE)
			onButton(largeButton);
	}

	private void onButton(Button b)
	{
		b.setBackgroundColor(root.getResources().getColor(R.color.shipIconBlue));
		b.setTextColor(Color.WHITE);
	}
	private void offButton(Button b)
	{
		b.setBackgroundColor(root.getResources().getColor(R.color.shipIconBackground));
		b.setTextColor(Color.BLACK);
	}

	@Override
	public void onClick(View v)
	{
		// Each branch only saves a choice. The drawOptionIcon call after the switch redraws the
		// preview for any clicked id, including ids that no case handles.
		switch(v.getId())
		{
		case R.id.red:
			selectColor(ValueIds.RED, v);
			break;
		case R.id.blue:
			selectColor(ValueIds.BLUE, v);
			break;
		case R.id.brightBlue:
			selectColor(ValueIds.BRIGHT_BLUE, v);
			break;
		case R.id.flatGreen:
			selectColor(ValueIds.FLAT_GREEN, v);
			break;
		case R.id.yellow:
			selectColor(ValueIds.YELLOW, v);
			break;
		case R.id.black:
			selectColor(ValueIds.BLACK, v);
			break;
		case R.id.orange:
			selectColor(ValueIds.ORANGE, v);
			break;
		case R.id.green:
			selectColor(ValueIds.GREEN, v);
			break;

		case R.id.jet:
			selectShip(ValueIds.JET);
			break;
		case R.id.prop:
			selectShip(ValueIds.PROP);
			break;
		case R.id.helicopter:
			selectShip(ValueIds.HELI);
			break;

		case R.id.small:
			selectSize(ValueIds.SMALL);
			break;
		case R.id.medium:
			selectSize(ValueIds.MEDIUM);
			break;
		case R.id.large:
			selectSize(ValueIds.LARGE);
			break;
		case R.id.routeRed:
			selectRouteColor(ValueIds.RED, v);
			break;
		case R.id.routeBlue:
			selectRouteColor(ValueIds.BLUE, v);
			break;
		case R.id.routeBrightBlue:
			selectRouteColor(ValueIds.BRIGHT_BLUE, v);
			break;
		case R.id.routeFlatGreen:
			selectRouteColor(ValueIds.FLAT_GREEN, v);
			break;
		case R.id.routeYellow:
			selectRouteColor(ValueIds.YELLOW, v);
			break;
		case R.id.routeBlack:
			selectRouteColor(ValueIds.BLACK, v);
			break;
		case R.id.routeOrange:
			selectRouteColor(ValueIds.ORANGE, v);
			break;
		case R.id.routeGreen:
			selectRouteColor(ValueIds.GREEN, v);
			break;
		}

		drawOptionIcon();
	}

	private void selectShip(ValueIds ship)
	{
		// The preference is committed before the layout check, so the choice is kept even when the
		// map is not the current layout. The live icon is refreshed only on the map.
		root.setter.putInt(Pref.SHIP_ICON, ship.getValue());
		root.setter.commit();

		if(!Root.isCorrectLayout(MapLayout.class)) return;

		AirplaneLayerManager.getInstance().updateIcon();
	}

	private void selectColor(ValueIds color, View v)
	{
		root.setter.putInt(Pref.SHIP_COLOR, color.getValue());
		root.setter.commit();

		v.startAnimation(AnimationUtils.loadAnimation(root, R.anim.shake));

		// The colour is saved and the shake plays regardless. Only the live map icon update
		// depends on the current layout.
		if(!Root.isCorrectLayout(MapLayout.class)) return;

		AirplaneLayerManager.getInstance().updateIcon();
	}

	private void selectRouteColor(ValueIds color, View v) {
		v.startAnimation(AnimationUtils.loadAnimation(root, R.anim.shake));

		// Unlike the ship setters, this checks Root.currentfragment[1] directly. It returns before
		// saving, so a route colour chosen away from the map is not stored.
		if(!(Root.currentfragment[1] instanceof MapLayout))
			return;

		// The colour is stored only while a route is selected. Otherwise the user is told and the
		// preference is left unchanged.
		if(RouteManager.getInstance().getCurrentRoute() == null) {
			CTToast.showStatusMessage(root, "There is no Route selected.");
			return;
		}

		root.setter.putInt(Pref.ROUTE_COLOR, color.getValue());
		root.setter.commit();

		RouteLayerManager.getInstance().redrawRoute(RouteManager.getInstance().getCurrentRoute(), false);
	}

	private void selectSize(ValueIds size)
	{
		root.setter.putInt(Pref.SHIP_SIZE, size.getValue());
		root.setter.commit();

		if(!Root.isCorrectLayout(MapLayout.class)) return;

		AirplaneLayerManager.getInstance().updateIcon();
	}

	private void assignRouteColorListener (View v) {
		SeekBar slider = (SeekBar)v.findViewById(R.id.routeOpacity_slider);

		// Off the map layout the slider is left unconfigured and has no listener, so moving it has
		// no effect.
		if(!Root.isCorrectLayout(MapLayout.class)) return;

		float opacityFloat = root.getter.getFloat(Pref.ROUTE_OPACITY, 1.0f);
		// Converts the stored 0–1 opacity to the slider's 0–100 range. For example, 0.75 becomes
		// progress 75, and the fraction is truncated, not rounded.
		int opacityInt = (int)(Float.parseFloat(String.valueOf(opacityFloat)) * 100);

		slider.setMax(100);
		// setProgress is called before the listener is attached, so loading the stored value does
		// not write it back or redraw the layers.
		slider.setProgress(opacityInt);
		slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Every progress change, including each step of a drag, updates both the range
				// circle and the route opacity and commits the value. For example, progress 40
				// gives 0.4.
				float multiplier = (float)progress/100.0f;

				RangeCircleManager.getInstance().updateOpacity(multiplier);
				RouteLayerManager.getInstance().updateOpacity(multiplier);

				root.setter.putFloat(Pref.ROUTE_OPACITY, multiplier);
				root.setter.commit();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// The message is only informational. The opacity still changes and is saved even
				// when no route is selected.
				if (RouteManager.getInstance().getCurrentRoute() == null) {
					CTToast.showStatusMessage(root, "There is no Route selected.");
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
	}
}
