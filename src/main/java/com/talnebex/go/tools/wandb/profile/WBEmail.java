/*
 * Builds GET URLs for a weight-and-balance web service. emailQuery needs only the active username.
 * buildEmailUrl reads everything held in WBData's static state and writes it as query parameters,
 * so WBData must be fully filled first. Several reads assume non-null values and enough list
 * entries; a null string or a short list there throws during building. Both URLs end with END=END.
 */
package com.talnebex.go.tools.wandb.profile;

import android.widget.EditText;

import com.dalnetec.net.HttpRequestHelper;
import com.talnebex.go.Static;

import java.util.ArrayList;

import org.achartengine.model.XYSeries;

public class WBEmail {

	/**
	 * Turns any value, including null, into text with String.valueOf before passing it to
	 * HttpRequestHelper.encode, so a null pilot name is sent as the encoded text "null".
	 */
	private static String encode(Object value) {
		return HttpRequestHelper.encode(String.valueOf(value));
	}

	public static String emailQuery() { 
		StringBuilder query_string = new StringBuilder();
		query_string.append("https://mobile.wandb.example/WeightAndBalance/WBEmailQuery.aspx?");
		// The username is added without encoding.
		query_string.append("EU="+Static.active_username()+"&");
		query_string.append("END=END");
		return query_string.toString(); 
	}

    public static String buildEmailUrl() {
        StringBuilder email_string = new StringBuilder();
        ArrayList<XYSeries> fbplots;
        XYSeries plot,
                 fplot;

        email_string.append("https://mobile.wandb.example/WeightAndBalance/WBEmailMobile.aspx?");
        email_string.append("USERNAME="+Static.active_username()+"&");
        email_string.append("ACREG="+WBData.getAcreg()+"&");
        String description = WBData.getDescript();
        // A missing description is sent as "+", while a present one is encoded.
        if(description == null) {description = "+";} else {description = encode(description);}
        email_string.append("DESCRIPTION="+description+"&");
        String pax_num = WBData.getTotalPax();
        if(pax_num == null) { pax_num = "+"; }
        email_string.append("PAXNUM="+pax_num+"&");
        // Strips the unit suffix, so "2550 lb" becomes 2550; getBew must not return null here.
        String bew = WBData.getBew().replace(" lb", "");
        email_string.append("BOW="+bew+"&");
        email_string.append("SEATNUM="+WBData.getSeatnum()+"&");

        // Numbering starts at 1 and blank fields become 0: seat fields "170" and "" give
        // SEATWEIGHT1=170&SEATWEIGHT2=0&.
        int seat_num = 1;
        for(EditText et_seatweight : WBData.getSeatweights()) {
            String weight_value = et_seatweight.getText().toString();
            if(weight_value.equals("")) {
                weight_value = "0";
            }
            email_string.append("SEATWEIGHT"+seat_num+"="+weight_value+"&");
            seat_num++;
        }
        email_string.append("BAGGAGENUM="+WBData.getBagnum()+"&");

        int bag_num = 1;
        for(EditText et_bagweight : WBData.getBagweights()) {
            String weight_value = et_bagweight.getText().toString();
            if(weight_value.equals("")) {
                weight_value = "0";
            }
            email_string.append("BAGGAGEWEIGHT"+bag_num+"="+weight_value+"&");
            bag_num++;
        }

        // Any unit other than LBS, in any letter case, is sent as GAL.
        if(WBData.getFbunit().equalsIgnoreCase("LBS")) {
            email_string.append("FBUNITS=LBS&");
        } else {
            email_string.append("FBUNITS=GAL&");
        }

        email_string.append("FUELNUM="+WBData.getFuelnum()+"&");

        int fuel_num = 1;
        for(EditText et_fuelweight : WBData.getFuelweights()) {
            String weight_value = et_fuelweight.getText().toString();
            if(weight_value.equals("")) {
                weight_value = "0";
            }
            email_string.append("FUELWEIGHT"+fuel_num+"="+weight_value+"&");
            fuel_num++;
        }

        email_string.append("FUELBURN="+WBData.getFuelburn()+"&");
        email_string.append("FUELTYPE="+WBData.getFueltype()+"&");

        fbplots = WBData.getFbplots();

        // Takes the first point of series 0 and of series 9, so each of those needs at least one
        // point.
        plot = fbplots.get(0);
        fplot = fbplots.get(9);

        email_string.append("PLOT="+plot.getX(0)+","+plot.getY(0)+"&");
        email_string.append("FPLOT="+fplot.getX(0)+","+fplot.getY(0)+"&");

        //envelope
        email_string.append("EPNUM="+WBData.getPlotnum()+"&");

        // After the loop, p is one past the last number used, so the repeated point below
        // continues the numbering.
        int p = 1;
        for(Point point : WBData.getEnvelope()) {
            email_string.append("P"+p+"="+point.getX()+","+point.getY()+"&");
            p++;
        }

        //plot one more time
        Point point = WBData.getEnvelope().get(1);
        double x_origin = WBData.getXmin(),
               x_endpoint = WBData.getXmax(),
               y_origin = WBData.getYmin(),
               y_endpoint = WBData.getYmax();

        // Appends the envelope point at index 1 once more under the next number. With four
        // envelope points this sends P1 to P4, then P5 with the coordinates of P2. The envelope
        // needs at least two points.
        email_string.append("P"+p+"="+point.getX()+","+point.getY()+"&");
        email_string.append("XO="+x_origin+"&");
        email_string.append("XE="+x_endpoint+"&");
        email_string.append("YO="+y_origin+"&");
        email_string.append("YE="+y_endpoint+"&");

        //end of ploting

        //fuel burn plot
        email_string.append("NNUM="+WBData.getAcreg()+"&");
        // FBP1 comes from series 0 and FBP2 to FBP10 from series 2 to 10, so series 1 is not sent.
        email_string.append("FBP1="+fbplots.get(0).getX(0)+","+fbplots.get(0).getY(0)+"&");
        email_string.append("FBP2="+fbplots.get(2).getX(0)+","+fbplots.get(2).getY(0)+"&");
        email_string.append("FBP3="+fbplots.get(3).getX(0)+","+fbplots.get(3).getY(0)+"&");
        email_string.append("FBP4="+fbplots.get(4).getX(0)+","+fbplots.get(4).getY(0)+"&");
        email_string.append("FBP5="+fbplots.get(5).getX(0)+","+fbplots.get(5).getY(0)+"&");
        email_string.append("FBP6="+fbplots.get(6).getX(0)+","+fbplots.get(6).getY(0)+"&");
        email_string.append("FBP7="+fbplots.get(7).getX(0)+","+fbplots.get(7).getY(0)+"&");
        email_string.append("FBP8="+fbplots.get(8).getX(0)+","+fbplots.get(8).getY(0)+"&");
        email_string.append("FBP9="+fbplots.get(9).getX(0)+","+fbplots.get(9).getY(0)+"&");
        email_string.append("FBP10="+fbplots.get(10).getX(0)+","+fbplots.get(10).getY(0)+"&");

        // Only these three results lose a " lb" suffix; the takeoff and landing values go as
        // stored.
        String max_weight = WBData.getMaxweight().replace(" lb", "");
        email_string.append("MGW="+max_weight+"&");
        String over_under_weight = WBData.getUnderoverweight().replace(" lb", "");
        email_string.append("UOMGW="+over_under_weight+"&");
        String zero_fuel_weight = WBData.getZerofuelweight().replace(" lb", "");
        email_string.append("ZFW="+zero_fuel_weight+"&");
        email_string.append("TOW="+WBData.getTakeoffweight()+"&");
        email_string.append("TOCG="+WBData.getTakeoffcg()+"&");
        email_string.append("LW="+WBData.getLandingweight()+"&");
        // No trailing ampersand here, because the next append starts with one.
        email_string.append("LCG="+WBData.getLandingcg());

        //pilots and route
        email_string.append("&PILOTNAME=");
        email_string.append(encode(WBData.pilotName));
        email_string.append("&PIC=");
        email_string.append(encode(WBData.pic));
        email_string.append("&SIC=");
        email_string.append(encode(WBData.sic));
        email_string.append("&DEPT=");
        // Departure and arrival are appended without encoding, unlike the three names above.
        email_string.append(WBData.dept);
        email_string.append("&ARR=");
        email_string.append(WBData.arrv);
        email_string.append("&");


        //min/max
        if(WBData.getMa()) {
            email_string.append("MA=Y&");
            email_string.append("ML="+WBData.getMl()+"&");
            email_string.append("MW="+WBData.getMw()+"&");
        }

        email_string.append("END=END");

        String email_url = email_string.toString();
        // This converts every remaining space in the whole URL to '+'.
        email_url = email_url.replace(" ", "+");
        // The finished URL is printed to standard output before it is returned.
        System.out.print(email_url);

        return email_url;
    }
}
