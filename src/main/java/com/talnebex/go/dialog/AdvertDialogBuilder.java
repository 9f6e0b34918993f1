package com.talnebex.go.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talnebex.go.R;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.adverts.Ad;
import com.talnebex.go.analytics.Analytics;

// Extension of alertDialog builder to show an advertisement when a dialog is used.
public class AdvertDialogBuilder extends CommonDialogBuilder
{
    /**
     * The view last passed to setView; hideAdOnSmall resizes the ad inside it.
     */
    private View contentView;

    /**
     * Builders constructor
     */
    public AdvertDialogBuilder(Context context)
    {
        super(context);
        // Called from the constructor, so every builder starts with the ad layout as its view
        // until a caller sets another.
        setLayout();
    }

    private void setLayout()
    {
        // Inflated with Static.root, not the constructor's context.
        this.contentView = LayoutInflater.from(Static.root).inflate(R.layout.dlg_common, null);
        activateAdd(this.contentView);
        // Goes through the overridden setView, which records contentView and, if the layout has an
        // insertAdd group, adds a second ad there.
        setView(contentView);
    }

    /**
     * Hide the add on normal sized or landscape displays.
     */
    public void hideAdOnSmall()
    {
        // Shrinks the ad on normal-size screens in any orientation and on every screen in
        // landscape.
        final int screenSize = Static.root.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;

        if(screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL
                || Static.root.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            if(this.contentView != null)
            {
                ImageView imageAdvert = (ImageView)contentView.findViewById(R.id.imageAdvert);
                if (imageAdvert != null)
                {
                    ViewGroup.LayoutParams params = imageAdvert.getLayoutParams();

                    // Changes the height to the specified *pixels*
                    params.height = 1;
                    // INVISIBLE still reserves the view's space, so the height is cut to 1 px
                    // first.
                    imageAdvert.setLayoutParams(params);
                    imageAdvert.setVisibility(View.INVISIBLE);
                }
            }
        }
    }


    /**
     * Sets a custom view for the dialog, insert add on top of the view.
     */
    @Override
    public AlertDialog.Builder setView(View view)
    {
        // Recorded so hideAdOnSmall acts on this view instead of the default layout.
        this.contentView = view;
        ViewGroup group = (ViewGroup)view.findViewById(R.id.insertAdd);
        if(group != null){
            // Index 0 puts the new ad before any existing children of the insertAdd group.
            View adviewBasic = LayoutInflater.from(Static.root).inflate(R.layout.dlg_common, null);
            activateAdd(adviewBasic);
            group.addView(adviewBasic, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return super.setView(view);
    }

    /**
     * Add the add & set a click listener
     */
    public static void activateAdd(View adView)
    {
        activateAdd(adView, R.id.imageAdvert);
    }


    /**
     * Add the add & set a click listener
     */
    private static void activateAdd(View adView, int RID)
    {
        // AdView must contain a view with this ID; every later call uses advert without a null
        // check.
        final ImageView advert = (ImageView)adView.findViewById(RID);

        // Get random ad.
        final Ad ad = (new Ad()).getRandomAd();

        // Display dummy or real Ad.
        Bitmap img;
        // The $default ad takes its image from resources, not from the ad directory.
        if(ad.getTitle().equalsIgnoreCase("$default")){
            img = BitmapFactory.decodeResource(Static.root.getResources(), R.drawable.tacair_ad);
        }
        else{
            // Path of ad resource.
            String path = Source.Dirs.ad_res + ad.getImageReg();

            // Get ad image.
            img = BitmapFactory.decodeFile(path);
        }

        // DecodeFile returns null for a missing or undecodable file; the built-in image is shown
        // meanwhile.
        if(img == null){
            // Reset add and try again on next load.
            Static.root.setter.putLong(Source.Pref.ADVERTS_TIMESTAMP, 0);
            Static.root.setter.commit();
            img = BitmapFactory.decodeResource(Static.root.getResources(), R.drawable.tacair_ad);
        }

        // Set ad image.
        advert.setImageBitmap(img);

        advert.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Darkens the ad while pressed. Returning false leaves the event unconsumed, so
                // the click listener still fires.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    // ARGB 0x33000000 is black at 0x33 of 0xFF alpha, about 20%.
                    advert.setColorFilter(0x33000000);
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    advert.setColorFilter(null);
                }
                return false;
            }
        });

        advert.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();

                // Open the ad link.
                intent.setAction(Intent.ACTION_VIEW);
                // Analytics is recorded before the ad's link is opened.
                intent.setData(Uri.parse(ad.getHRefReg()));
                Analytics.dataReceived("Ad");
                Static.root.startActivity(intent);
            }
        });

    }

    /**
     * Hide add if display is small or medium and checks the orientation to determine if
     * add should be displayed. (Landscape, small or medium)
     * @param adView parent view
     */
    public void hideAddIfSmallLandscape(View adView)
    {
        hideAddIfSmallLandscape(adView, R.id.imageAdvert);
    }


    /**
     * Hide add if display is small or medium and checks the orientation to determine if
     * add should be displayed. (Landscape, small or medium)
     * @param adView parent view
     * @param RID resource id
     */
    private void hideAddIfSmallLandscape(View adView, int RID)
    {
        // Get current orientation
        final int orientation = Static.root.getResources().getConfiguration().orientation;
        // Get current size screen.
        final int screenSize = Static.root.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;

        // Only small and normal screens are changed; on larger ones visibility is left as it is.
        if(screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL
                || screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL)
        {
            final ImageView adview = (ImageView)adView.findViewById(RID);
            if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // GONE frees the ad's space, unlike the INVISIBLE used by hideAdOnSmall.
                adview.setVisibility(View.GONE);
            } else {
                adview.setVisibility(View.VISIBLE);
            }
        }
    }
}
