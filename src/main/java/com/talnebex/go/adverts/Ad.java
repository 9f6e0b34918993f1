/*
 * Models one advert with a title, a weight and a regular and a small image/link pair, and picks
 * one at random from the ads JSON on disk. getRandomAd reads the "Ads" array saved at
 * Source.Dirs.ad_src, builds an Ad for each entry and draws one uniformly. A built-in default ad
 * stands in when the resource folder or the JSON file is missing, or when nothing could be parsed.
 */
package com.talnebex.go.adverts;

import com.talnebex.go.Source;
import com.talnebex.go.util.Libs;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class Ad {

    private String title;
    private int weight;
    private String image_reg;
    private String href_reg;
    private String image_sm;
    private String href_sm;

    public Ad() {
    }

    /**
     * Fills the regular and small variants with the same link and image and fixes the weight at 1,
     * so ads built here never differ by size or weight.
     */
    public Ad(String t, String h, String i) {

        setWeight(1);
        setTitle(t);
        setImageReg(i);
        setHRefReg(h);
        setImageSm(i);
        setHRefSm(h);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getImageReg() {
        return image_reg;
    }

    public void setImageReg(String image_reg) {
        this.image_reg = image_reg;
    }

    public String getHRefReg() {
        return href_reg;
    }

    public void setHRefReg(String href_reg) {
        this.href_reg = href_reg;
    }

    public String getImageSm() {
        return image_sm;
    }

    public void setImageSm(String image_sm) {
        this.image_sm = image_sm;
    }

    public String getHRefSm() {
        return href_sm;


    }

    public void setHRefSm(String href_sm) {
        this.href_sm = href_sm;
    }

    /**
     * The file is reread on every call, so a fresh download shows up at once; no field of the
     * object it is called on is used. The draw ignores weight: with three parsed entries each has
     * a one-in-three chance.
     */
    public Ad getRandomAd() {

        if (!new File(Source.Dirs.ad_res).exists()) {
            return new Ad("$default", "http://www.adpartner.example", "tacair_ad.png");
        }

        ArrayList<Ad> set = new ArrayList<>();
        try {
            if (!new File(Source.Dirs.ad_src).exists()) {
                return new Ad("$default", "http://www.adpartner.example", "tacair_ad.png");
            }

            String json = Libs.readStringFile(new File(Source.Dirs.ad_src));
            JSONObject jObject = new JSONObject(json);
            JSONArray aJArray = jObject.getJSONArray("Ads");

            Ad newAd;
            if (aJArray != null) {
                for (int i = 0; i < aJArray.length(); i++) {
                    JSONObject obj_ad = aJArray.getJSONObject(i);
                    String t = obj_ad.getString("ad");
                    String h = obj_ad.getString("href");
                    String s = obj_ad.getString("name");
                    // Image names use the same name + "_ipad.png" pattern the downloader saves
                    // under, e.g. name "alpha" gives "alpha_ipad.png".
                    String img = s + "_ipad" + ".png";

                    newAd = new Ad(t, h, img);
                    set.add(newAd);
                }
            }
        } catch (Exception e) {
            // Entries added before a failing one stay in the set and can still be drawn.
            e.printStackTrace();
        }

        // Reached when the array was empty or its first entry already failed.
        if (set.size() == 0)
            return new Ad("$default", "http://www.adpartner.example", "tacair_ad.png");

        Ad ad = set.get((new Random()).nextInt(set.size()));

        return ad;

    }
}
