/*
 * Shows one FBO of an airport as a fragment. onCreateView inflates the layout and fills the name,
 * logo, service icons, a fuel-type icon, blurb, phone and frequency from the FBO struct and from
 * image files under the Rebirth fltdeckguide directory. It also wires a radio group that swaps the
 * icon panel for the blurb. It then calls populateFuelPrices, which is public and reads the pager
 * adapter's two parallel price lists to fill the eight full- and self-service price cells. That
 * method relies on the text views bound in onCreateView.
 */
package com.talnebex.go.airports.fbos;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.airports.AirportLayout;
import com.talnebex.go.airports.PagerAdapter;
import com.talnebex.go.airports.fuelprices.FuelItem;
import com.talnebex.go.airports.fuelprices.FuelItem.FuelServ;
import com.talnebex.go.airports.fuelprices.FuelItem.FuelType;
import com.talnebex.go.airports.structs.FBO;

import java.io.File;
import java.text.DecimalFormat;

public class Layout extends Fragment {

    public Root root;

    private PagerAdapter pageradap;
    private FBO fbo;
    private String airportid;

    private View view;

    private TextView fboName;

    private TextView fulljet;
    private TextView full100ll, full8087, fullmogas;

    private TextView selfjet,self100ll,self8087,selfmogas;

    private TextView fuelavail;
    private TextView misc;

    private RadioGroup radioGroup;
    private RadioButton rbServ, rbText;

    private double height;
    private static final String SEP = File.separator;

    /**
     * Leaves root, the adapter, fbo and airportid null, while onCreateView and populateFuelPrices
     * read them.
     */
    public Layout(){}

    public Layout(Root parent, PagerAdapter pag, FBO fbo, String airportid) {
        root = parent;
        this.pageradap = pag;
        this.fbo = fbo;
        this.airportid  = airportid;
    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup vg, Bundle bun) {

        view = inf.inflate(R.layout.fragment__airports__fbo,vg,false);

        fboName  = (TextView)view.findViewById(R.id.fboNameTextView);

        fulljet = (TextView)view.findViewById(R.id.textFullJet);
        full100ll = (TextView)view.findViewById(R.id.textFull100LL);
        full8087 = (TextView)view.findViewById(R.id.textFull8087);
        fullmogas = (TextView)view.findViewById(R.id.textFullMoGas);

        selfjet = (TextView)view.findViewById(R.id.textSelfJet);
        self100ll = (TextView)view.findViewById(R.id.textSelf100LL);
        self8087 = (TextView)view.findViewById(R.id.textSelf8087);
        selfmogas = (TextView)view.findViewById(R.id.textSelfMoGas);

        fuelavail = (TextView)view.findViewById(R.id.textFuelAvail);
        misc      = (TextView)view.findViewById(R.id.textMisc);

        final ImageView logo = (ImageView)view.findViewById(R.id.imageFBOLogo);
        final TextView copy = (TextView)view.findViewById(R.id.textCopy);

        final LinearLayout servs = (LinearLayout)view.findViewById(R.id.layoutServs);

        TextView phone = (TextView)view.findViewById(R.id.textPhone);
        TextView freq  = (TextView)view.findViewById(R.id.textFreq);

        radioGroup = (RadioGroup) view.findViewById(R.id.rgTextServ);

        // Checking the services button shows the icon panel and hides the blurb. Any other checked
        // id does the reverse.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId ==  R.id.rbServ) {
                    servs.setVisibility(View.VISIBLE);
                    copy.setVisibility(View.GONE);
                } else {
                    servs.setVisibility(View.GONE);
                    copy.setVisibility(View.VISIBLE);
                }
            }
        });

        // displays name/logo/copy/icons/gastype

        fboName.setText(fbo.name);

        // logo
        if (fbo.logo_name != null) {
            // The logo is looked up under the FBO folder. A missing file leaves the view
            // untouched, while a file that fails to decode hides the view but keeps its space.
            File logofile = new File(Source.Dirs.Rebirth.fltdeckguide + SEP + "FBO" + SEP + fbo.logo_name);
            if (logofile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(logofile.getAbsolutePath());
                logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (bitmap != null) {
                    logo.setImageBitmap(bitmap);
                } else {
                    logo.setVisibility(View.INVISIBLE);
                }
            }
        }

        // services icons, three per row
        ImageView icon;
        // Starting at -1 makes the first increment yield 0. The count rises for every icon name,
        // even when its file is missing or fails to decode, so rows split by list position rather
        // than by icons shown. With names a, b, c, d and b missing, a and c share the first row
        // and d opens a second.
        int count = -1;
        LinearLayout ll = null;

        for (String iconName : fbo.icon_names) {

            count++;

            File iconFile = new File(Source.Dirs.Rebirth.fltdeckguide + SEP +"services" + SEP +
                iconName + ".jpg");

            if (iconFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(iconFile.getAbsolutePath());
                if (bitmap != null) {

                    // The null test covers a list whose first shown icon is not at position 0,
                    // such as when the first file is missing.
                    if (ll == null || count == 0 || count % 3 == 0) {
                        ll = new LinearLayout(root);
                        ll.setOrientation(LinearLayout.HORIZONTAL);
                        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        ll.setPadding(0, toPixels(10), 0 ,0);
                    }

                    icon = new ImageView(root);
                    icon.setScaleType(ImageView.ScaleType.FIT_CENTER);

                    // Bitmap pixel sizes are treated as dp and converted, plus 20 dp of width for
                    // spacing. A bitmap 40 pixels wide at density 2.0 gets 80 + 40 = 120 pixels.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(toPixels(bitmap.getWidth()) + toPixels(20), toPixels(bitmap.getHeight()));
                    icon.setImageBitmap(bitmap);
                    icon.setLayoutParams(params);

                    ll.addView(icon);

                    // A row is attached to the panel when its first icon is added. Later icons
                    // join it because it is already attached.
                    if (ll.getParent() == null) { servs.addView(ll); }
                }
            }
        }

        // gas type
        File gasType = new File(Source.Dirs.Rebirth.fltdeckguide + SEP + "fuel" + SEP + fbo.gas);

        // The fuel icon goes in a fresh row after the service rows, and that row is attached only
        // if the bitmap decodes.
        if (gasType.exists()) {

            ll = new LinearLayout(root);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            ll.setPadding(0, toPixels(10), 0 ,0);

            Bitmap bitmap = BitmapFactory.decodeFile(gasType.getAbsolutePath());
            if (bitmap != null) {
                icon = new ImageView(root);
                icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(toPixels(bitmap.getWidth())+ toPixels(20), toPixels(bitmap.getHeight()));
                icon.setImageBitmap(bitmap);
                icon.setLayoutParams(params);

                ll.addView(icon);

                servs.addView(ll);
            }
        }

        // copy
        if (fbo.blurb.equals("")) {
            // INVISIBLE keeps the blurb's space. The radio listener can still make it visible
            // again, showing empty text.
            copy.setVisibility(View.INVISIBLE);
        } else {
            // The blurb is parsed as HTML after a font tag that sets black text, so markup inside
            // the blurb is rendered rather than shown.
            copy.setText(Html.fromHtml("<font color='#000000' face='Helvetica' size='3'>" + fbo.blurb));
        }

        phone.setText("Phone:  " + fbo.phone);
        // Linkify scans the whole text and turns the number after the label into a tappable phone
        // link.
        Linkify.addLinks(phone, Linkify.PHONE_NUMBERS);

        freq.setText("Freq:  " + String.valueOf(fbo.frequency));

        // Prices are filled last, after every view they write to has been bound above.
        populateFuelPrices();

        return view;
    }

    public void populateFuelPrices() {

        // Nothing is filled unless slot 1 of Root.currentfragment holds an AirportLayout.
        if (!(Root.currentfragment[1] instanceof AirportLayout)) { return; }

        if (pageradap.getList0() == null || pageradap.getList1() == null) { return; }

        // The second list runs parallel to the first. The key airportid|name is found in list0,
        // and the same index in list1 holds the rest of the record. For example, a match at index
        // 4 builds a FuelItem from list0[4] + | + list1[4].
        int i = pageradap.getList0().indexOf(airportid + "|" + fbo.name);

        FuelItem f = null;

        // A key that is not found gives index -1, so get throws IndexOutOfBoundsException, and so
        // does a list1 shorter than list0. The catch leaves f null, and the method returns with
        // the cells unchanged.
        try {
            f = new FuelItem(pageradap.getList0().get(i) + "|" + pageradap.getList1().get(i));
        } catch (IndexOutOfBoundsException e) { }

        if (f == null) { return; }

        // Two fixed decimals, so a price of 5.5 is shown as 5.50.
        DecimalFormat df = new DecimalFormat("0.00");

        String price;

        Spanned avail;

        // The two-argument fromHtml exists from API 24, and older versions use the single-argument
        // form. Concatenating the Spanned with a string keeps only its plain text and drops any
        // styling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            avail = Html.fromHtml(f.getAvail(), 0);
        } else {
            avail = Html.fromHtml(f.getAvail());
        }

        fuelavail.setText("Fuel avail:  " + avail);
        misc.setText("Misc info:  " + f.getMiscInfo());

        // show full serv?
        if (!f.getPrice(FuelItem.FuelServ.FULL,FuelType.JET).equals("-1")) {

            fulljet.setTypeface(Typeface.DEFAULT_BOLD);
            fulljet.setTextColor(Color.parseColor("#156f99"));
            price = f.getPrice(FuelServ.FULL,FuelType.JET);
            try {
                double p = Float.parseFloat(price);
                fulljet.setText(df.format(p));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                fulljet.setText(price);
            }
        }

        if (!f.getPrice(FuelServ.FULL,FuelType.$100LL).equals("-1")) {

            full100ll.setTypeface(Typeface.DEFAULT_BOLD);
            full100ll.setTextColor(Color.parseColor("#156f99"));
            price = f.getPrice(FuelServ.FULL,FuelType.$100LL);
            try {
                double p2 = Float.parseFloat(price);
                full100ll.setText(df.format(p2));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                full100ll.setText(price);
            }
        }

        if (!f.getPrice(FuelServ.FULL,FuelType.$8087).equals("-1")) {

            full8087.setTextColor(Color.parseColor("#156f99"));
            full8087.setTypeface(Typeface.DEFAULT_BOLD);
            price = f.getPrice(FuelServ.FULL,FuelType.$8087);
            try {
                double p3 = Float.parseFloat(price);
                full8087.setText(df.format(p3));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                full8087.setText(price);
            }
        }

        if (!f.getPrice(FuelServ.FULL,FuelType.MOGAS).equals("-1")) {

            fullmogas.setTextColor(Color.parseColor("#156f99"));
            fullmogas.setTypeface(Typeface.DEFAULT_BOLD);

            price = f.getPrice(FuelServ.FULL, FuelType.MOGAS);
            try {
                double p4 = Float.parseFloat(price);
                fullmogas.setText(df.format(p4));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                fullmogas.setText(price);
            }
        }

        // show self serv?

        if (!f.getPrice(FuelServ.SELF,FuelType.JET).equals("-1")) {

            selfjet.setTextColor(Color.parseColor("#156f99"));
            selfjet.setTypeface(Typeface.DEFAULT_BOLD);
            price = f.getPrice(FuelServ.SELF,FuelType.JET);
            try {
                double d = Float.parseFloat(price);
                selfjet.setText(df.format(d));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                selfjet.setText(price);
            }

        }

        if (!f.getPrice(FuelServ.SELF,FuelType.$100LL).equals("-1")) {

            self100ll.setTextColor(Color.parseColor("#156f99"));
            self100ll.setTypeface(Typeface.DEFAULT_BOLD);

            price = f.getPrice(FuelServ.SELF,FuelType.$100LL);
            try {
                double d = Float.parseFloat(price);
                self100ll.setText(df.format(d));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                self100ll.setText(price);
            }

        }

        if (!f.getPrice(FuelServ.SELF,FuelType.$8087).equals("-1")) {

            self8087.setTextColor(Color.parseColor("#156f99"));
            self8087.setTypeface(Typeface.DEFAULT_BOLD);

                    price = f.getPrice(FuelServ.SELF, FuelType.$8087);
            try {
                double d = Float.parseFloat(price);
                self8087.setText(df.format(d));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                self8087.setText(price);
            }

        }

        if (!f.getPrice(FuelServ.SELF,FuelType.MOGAS).equals("-1")) {

            selfmogas.setTextColor(Color.parseColor("#156f99"));
            selfmogas.setTypeface(Typeface.DEFAULT_BOLD);

            price = f.getPrice(FuelServ.SELF, FuelType.MOGAS);
            try {
                double d = Float.parseFloat(price);
                selfmogas.setText(df.format(d));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                selfmogas.setText(price);
            }
        }
    }

    /**
     * Converts dp to pixels with the system display metrics and rounds the result. 10 dp at
     * density 2.75 is 27.5, which rounds to 28.
     */
    private int toPixels(float f) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, Resources.getSystem().getDisplayMetrics()));
    }
}
