package com.talnebex.go.util;

import android.text.TextUtils;

import com.talnebex.go.Source;
import com.talnebex.go.Static;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a weather report line into HTML in which cloud ceilings and visibilities are coloured by
 * flight category (VFR green, MVFR blue, IFR red, LIFR magenta). With the "colour code messages"
 * setting off, the text is only escaped.
 */
public class ColorCoding {

    static final String VFR = "#008000";
    static final String MVFR = "#0000FF";
    static final String IFR = "#FF0000";
    static final String LIFR = "#FF00FF";

    /** Broken/overcast layers and vertical visibility: hundreds of feet. */
    private static final Pattern CEILING = Pattern.compile("\\b(BKN|OVC|VV)(\\d{3})\\b");
    /** Statute miles: whole, fraction or mixed ("1 1/2SM"), optional "P"/"M" prefix. */
    private static final Pattern VISIBILITY = Pattern.compile("\\b([PM]?(?:\\d+ )?\\d+(?:/\\d+)?)SM\\b");

    public static String format(String text) {
        if (text == null) {
            return "";
        }
        String html = TextUtils.htmlEncode(text).replace("\n", "<br>");
        boolean enabled = true;
        try {
            enabled = Static.root.getter.getBoolean(Source.Pref.COLOR_CODE_MSGS, true);
        } catch (NullPointerException e) {
            // no activity yet: colour by default
        }
        if (!enabled) {
            return html;
        }
        html = colour(html, CEILING, true);
        return colour(html, VISIBILITY, false);
    }

    private static String colour(String html, Pattern pattern, boolean ceiling) {
        Matcher m = pattern.matcher(html);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String colour = ceiling
                    ? ceilingColour(Integer.parseInt(m.group(2)) * 100)
                    : visibilityColour(m.group(1));
            m.appendReplacement(out, Matcher.quoteReplacement(
                    "<font color=\"" + colour + "\">" + m.group() + "</font>"));
        }
        m.appendTail(out);
        return out.toString();
    }

    static String ceilingColour(int feet) {
        if (feet < 500) return LIFR;
        if (feet < 1000) return IFR;
        if (feet <= 3000) return MVFR;
        return VFR;
    }

    static String visibilityColour(String value) {
        String v = value.replace("P", "").replace("M", "").trim();
        double miles = 0;
        for (String part : v.split(" ")) {
            if (part.contains("/")) {
                String[] f = part.split("/");
                miles += Double.parseDouble(f[0]) / Double.parseDouble(f[1]);
            } else {
                miles += Double.parseDouble(part);
            }
        }
        if (value.startsWith("M") || miles < 1) return LIFR;
        if (miles < 3) return IFR;
        if (miles <= 5) return MVFR;
        return VFR;
    }
}
