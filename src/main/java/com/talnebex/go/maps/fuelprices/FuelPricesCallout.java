/*
 * Builds the popup view shown for a fuel-price graphic on the map, filling it from the numbered
 * attributes that FuelPricesLayer stores on each graphic (AirportId, Name1, PriceList1 and so on).
 * setupCalloutView inflates the layout, looks up the views, wires the close and "more" buttons and
 * then calls createAttributedString for the body text. createAttributedString may hide moreButton,
 * so it depends on setupCalloutView having assigned the view fields first.
 */
package com.talnebex.go.maps.fuelprices;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.esri.arcgisruntime.mapping.view.Graphic;
import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.maps.MapLayout;

public class FuelPricesCallout extends RelativeLayout {

    private RelativeLayout moreButton;
    private TextView airportId, mainText;
    private ImageButton closeButton;
    private Root root;

    public FuelPricesCallout(Root root) {
        super(root);
        this.root = root;
    }

    /**
     * Returns a newly inflated view each call and reassigns the view fields to it, so the button
     * listeners and the text always refer to the most recent callout. The layout is inflated with
     * a null parent, so it has no layout parameters until the caller attaches it.
     */
    public View setupCalloutView(Graphic calloutGraphic) {
        View view = root.getLayoutInflater().inflate(R.layout.item_fuelprices_callout,
                null);
        airportId = (TextView) view.findViewById(R.id.airportIdText);
        mainText = (TextView) view.findViewById(R.id.fpallText);
        closeButton = (ImageButton) view.findViewById(R.id.fpCloseButton);
        moreButton = (RelativeLayout) view.findViewById(R.id.moreButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MapLayout) Root.currentfragment[1]).dismissCallout();
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls down one visible page, clamped so the last line stays at the bottom. For
                // example, height 300, layout height 800 and padding 20 give maxY 520; from
                // scrollY 300 the target min(600, 520) is 520. When the text fits, maxY is 0 and
                // the click leaves the text at the top.
                int height = mainText.getHeight();
                int maxY = Math.max(0, mainText.getLayout().getHeight() + mainText.getTotalPaddingTop()
                        + mainText.getTotalPaddingBottom() - height);
                int y = Math.min(mainText.getScrollY() + height, maxY);
                mainText.scrollTo(0, y);
            }
        });
        moreButton.setAlpha(0.6f);
        airportId.setText((String) calloutGraphic.getAttributes().get("AirportId"));
        // ScrollingMovementMethod lets the text scroll by touch as well as by the more button's
        // scrollTo.
        mainText.setMovementMethod(new ScrollingMovementMethod());
        mainText.setText(createAttributedString(calloutGraphic));
        return view;
    }

    /**
     * Appends one styled block per operator, reading Name1, Name2 and so on up to Name9 and
     * stopping at the first missing name. Each block lists name, header, Full and Self prices,
     * availability and two notes, with bold labels. If Name1 is absent, the result is empty and
     * the more button is hidden.
     */
    private SpannableStringBuilder createAttributedString(Graphic calloutGraphic) {
        Integer i = 1;
        int orange = Color.parseColor("#FF4E00");
        int blue = Color.parseColor("#00006F");
        SpannableStringBuilder attString = new SpannableStringBuilder();
        while (i < 10) {
            String name = (String) calloutGraphic.getAttributes().get("Name" + i);
            if (name==null) {
                break;
            }
            String s = "Name:\t" + name + System.getProperty("line.separator");
            s = s.concat("Type:\t\tJet\t\t100LL" + System.getProperty("line.separator"));
            String pricelist = (String) calloutGraphic.getAttributes().get("PriceList" + i);
            // The price list is comma-separated. Full shows entries 0 and 1 and Self shows entries
            // 4 and 5, and any entry beyond the list's length becomes an empty string. For
            // example, "5.10,6.20" gives Full 5.10 and 6.20 and an empty Self row.
            String[] prices = pricelist.split("\\,");
            String fullPrice, fullPrice2, selfPrice, selfPrice2;
            if (prices.length > 0) {
                fullPrice = prices[0];
            } else {
                fullPrice = "";
            }
            if (prices.length >= 2) {
                fullPrice2 = prices[1];
            } else {
                fullPrice2 = "";
            }
            s = s.concat("Full:\t\t\t" + fullPrice + "\t\t" + fullPrice2 + System.getProperty("line.separator"));
            if (prices.length >= 5) {
                selfPrice = prices[4];
            } else {
                selfPrice = "";
            }
            if (prices.length >= 6) {
                selfPrice2 = prices[5];
            } else {
                selfPrice2 = "";
            }
            s = s.concat("Self:\t\t\t" + selfPrice + "\t\t" + selfPrice2 + System.getProperty("line.separator"));
            String fuelavail = (String) calloutGraphic.getAttributes().get("FuelAvail" + i);
            s = s.concat("Avail:\t\t" + fuelavail + System.getProperty("line.separator"));
            String notea = (String) calloutGraphic.getAttributes().get("NoteA" + i);
            s = s.concat("Note 1: " + notea + System.getProperty("line.separator"));
            String noteb = (String) calloutGraphic.getAttributes().get("NoteB" + i);
            s = s.concat("Note 2: " + noteb + System.getProperty("line.separator"));
            s = s.concat(System.getProperty("line.separator"));
            SpannableString ss = new SpannableString(s);
            // Label positions are found by searching the block's own text, so each span covers the
            // first occurrence of that label within the block.
            Integer index = ss.toString().indexOf("Name:");
            ss.setSpan(new StyleSpan(Typeface.BOLD), index, index + 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            index = ss.toString().indexOf("Type:\t\tJet\t\t100LL");
            ss.setSpan(new StyleSpan(Typeface.BOLD), index, index + 21, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            index = ss.toString().indexOf("Full:");
            ss.setSpan(new StyleSpan(Typeface.BOLD), index, index + 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            index = ss.toString().indexOf("Self:");
            ss.setSpan(new StyleSpan(Typeface.BOLD), index, index + 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            index = ss.toString().indexOf("Avail:");
            ss.setSpan(new StyleSpan(Typeface.BOLD), index, index + 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            index = ss.toString().indexOf("Note 1:");
            ss.setSpan(new StyleSpan(Typeface.BOLD), index, index + 7, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            index = ss.toString().indexOf("Note 2:");
            ss.setSpan(new StyleSpan(Typeface.BOLD), index, index + 7, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // Colours four characters where each price text occurs in the group: orange for the
            // first Full price, blue for the second, searched after the first.
            if (fullPrice.length()>0) {
                index = ss.toString().indexOf(fullPrice);
                ss.setSpan(new ForegroundColorSpan(orange), index, index + 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                ss.setSpan(new StyleSpan(Typeface.BOLD), index, index + 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            if (fullPrice2.length()>0) {
                // The search for the second price starts past "Full:\t\t\t" (8 characters) plus
                // the first price's length, so an equal second price is not matched on the first
                // one. With the label at 40 and "5.10", the search starts at 52.
                index = ss.toString().indexOf(fullPrice2, ss.toString().indexOf("Full:\t\t\t") + 8 + fullPrice.length());
                ss.setSpan(new ForegroundColorSpan(blue), index, index + 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                ss.setSpan(new StyleSpan(Typeface.BOLD), index, index + 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            i++;
            attString.append(ss);
        }
        // Under 200 characters of text is taken to fit without scrolling, so the more button is
        // hidden; the length counts all blocks together.
        if (attString.toString().length() < 200) {
            moreButton.setVisibility(INVISIBLE);
        } //else keep "more" button
        return attString;
    }

}
