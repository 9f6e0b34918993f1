/*
 * Feeds a grid of aircraft profiles, drawing each cell as a category icon above the registration
 * and a status line. All sixteen icons are built once in the constructor, two per category, and
 * getView only chooses among them: a downloaded profile gets the downloaded set, while a
 * downloading or not-downloaded one gets the disabled set. Cells are recycled through a ViewHolder
 * kept in the view's tag, so each call must reset every child it may have changed for an earlier
 * row. The profile list is held by reference and can be swapped with setProfiles.
 */
package com.talnebex.go.tools.wandb.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.tools.wandb.profile.Profile;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<Profile> profiles;
    private Root root;

    /**
     * Icons for profiles that are not downloaded, one for each category code handled in
     * setImageNotDownloaded.
     */
    private Drawable
            image_sep_disabled, image_mep_disabled, image_heli_disabled, image_jet_disabled,
            image_tprop_disabled, image_sprop_disabled, image_exp_disabled, image_glider_disabled;

    /**
     * Icons for downloaded profiles, matching the disabled set category for category.
     */
    private Drawable
            image_sep_downloaded, image_mep_downloaded, image_heli_downloaded, image_jet_downloaded,
            image_tprop_downloaded, image_sprop_downloaded, image_exp_downloaded, image_glider_downloaded;

    public GridAdapter(Root root, ArrayList<Profile> pr)
    {
        inflater = LayoutInflater.from(root);

        // Disabled images
        image_sep_disabled = root.getResources().getDrawable(R.drawable.wandb_singleengine_disabled);
        image_mep_disabled = root.getResources().getDrawable(R.drawable.wandb_multiengine_disabled);
        image_heli_disabled = root.getResources().getDrawable(R.drawable.wandb_helicopter_disabled);
        image_jet_disabled = root.getResources().getDrawable(R.drawable.wandb_jet_disabled);
        image_tprop_disabled = root.getResources().getDrawable(R.drawable.wandb_turboprop_disabled);
        image_sprop_disabled = root.getResources().getDrawable(R.drawable.wandb_singletubroprop_diasabled);
        image_exp_disabled = root.getResources().getDrawable(R.drawable.wandb_exp_disabled);

        // The glider icons are decoded bitmaps rescaled with filtering to 100 by 100 pixels, while
        // the other categories use their drawables as they are.
        Bitmap image = BitmapFactory.decodeResource(root.getResources(), R.drawable.glider_gray);
        Bitmap scaled = Bitmap.createScaledBitmap(image, 100, 100, true);

        image_glider_disabled = new BitmapDrawable(root.getResources(), scaled);

        // Downloaded images
        image_sep_downloaded = root.getResources().getDrawable(R.drawable.wandb_singleengine_downloaded);
        image_mep_downloaded = root.getResources().getDrawable(R.drawable.wandb_multiengine_downloaded);
        image_heli_downloaded = root.getResources().getDrawable(R.drawable.wandb_helicopter_downloaded);
        image_jet_downloaded = root.getResources().getDrawable(R.drawable.wandb_jet_downloaded);
        image_tprop_downloaded = root.getResources().getDrawable(R.drawable.wandb_turboprop_downloaded);
        image_sprop_downloaded = root.getResources().getDrawable(R.drawable.wandb_singletubroprop_downloaded);
        image_exp_downloaded = root.getResources().getDrawable(R.drawable.wandb_exp_downloaded);

        Bitmap image2 = BitmapFactory.decodeResource(root.getResources(), R.drawable.glider_blue);
        Bitmap scaled2 = Bitmap.createScaledBitmap(image2, 100, 100, true);

        image_glider_downloaded = new BitmapDrawable(root.getResources(), scaled2);

        // The list is kept by reference, so later changes the caller makes to it show in the grid
        // once the adapter is notified.
        profiles = pr;
    }

    /**
     * Caches the three child views of a cell so that recycled cells skip the findViewById lookups.
     */
    private class ViewHolder
    {
        ImageView image;
        TextView title;
        RelativeLayout loading;
    }

    public ArrayList<Profile> getProfiles()
    {
        return profiles;
    }

    public void setProfiles(ArrayList<Profile> profiles)
    {
        // Replacing the list does not redraw the grid by itself; the grid picks up the new list
        // after notifyDataSetChanged is called on this adapter.
        this.profiles = profiles;
    }

    public int getCount()
    {
        return profiles.size();
    }

    public Object getItem(int position)
    {
        return profiles.get(position);
    }

    public long getItemId(int position)
    {
        // The id is the profile's hashCode, so whether ids are stable and distinct depends on how
        // Profile defines hashCode.
        return profiles.get(position).hashCode();
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A non-null convertView is a recycled cell created in the branch below, so its tag
        // already holds a ViewHolder.
        if(convertView != null)
        {
            holder = (ViewHolder)convertView.getTag();
        }
        else
        {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.view_wandb, null);
            holder.image = (ImageView)convertView.findViewById(R.id.imageWBProfile);
            holder.title = (TextView)convertView.findViewById(R.id.textWBName);
            holder.loading = (RelativeLayout)convertView.findViewById(R.id.layoutDownloading);
            convertView.setTag(holder);
        }

        // Hidden first because a recycled cell may still show the spinner from a row that was
        // downloading; only the downloading branch turns it back on.
        holder.loading.setVisibility(View.GONE);

        // Downloaded takes priority over downloading when both flags are set. The downloading
        // branch shows the grey icon.
        if(profiles.get(position).isDownloaded())
        {
            holder.title.setText(profiles.get(position).getAircraftReg());
            holder.title.setTextColor(Color.BLACK);
            setImageDownloaded(holder, profiles.get(position).getCategory());
        }
        else if(profiles.get(position).isDownloading())
        {
            holder.title.setText(profiles.get(position).getAircraftReg() + "\nDownloading ...");
            holder.title.setTextColor(Color.BLACK);
            holder.loading.setVisibility(View.VISIBLE);
            setImageNotDownloaded(holder, profiles.get(position).getCategory());
        }
        else
        {
            // Neither flag is set: grey icon, dark grey text and a not-downloaded note under the
            // registration.
            holder.title.setText(profiles.get(position).getAircraftReg() + "\n(not downloaded)");
            holder.title.setTextColor(Color.DKGRAY);
            setImageNotDownloaded(holder, profiles.get(position).getCategory());
        }



        return convertView;
    }

    /**
     * Maps a category code to its disabled icon: SEP single engine, MEP multi engine, TP
     * turboprop, JB jet, HP helicopter, STP single turboprop, GL glider and EXP the exp icon.
     * Calling equals on the literal lets a null category fall through to the default icon instead
     * of throwing.
     */
    private void setImageNotDownloaded(ViewHolder holder, String cat) {
        if("SEP".equals(cat)) {holder.image.setImageDrawable(image_sep_disabled);}
        else if("MEP".equals(cat)) {holder.image.setImageDrawable(image_mep_disabled);}
        else if("TP".equals(cat)) {holder.image.setImageDrawable(image_tprop_disabled);}
        else if("JB".equals(cat)) {holder.image.setImageDrawable(image_jet_disabled);}
        else if("HP".equals(cat)) {holder.image.setImageDrawable(image_heli_disabled);}
        else if("STP".equals(cat)) {holder.image.setImageDrawable(image_sprop_disabled);}
        else if("GL".equals(cat)) {holder.image.setImageDrawable(image_glider_disabled);}
        else if("EXP".equals(cat)) {holder.image.setImageDrawable(image_exp_disabled);}
        else {holder.image.setImageDrawable(image_sep_disabled);} //default image if w&b category cannot be found
    }

    /**
     * Same mapping as setImageNotDownloaded but with the downloaded icons, so a new category code
     * has to be added to both methods.
     */
    private void setImageDownloaded(ViewHolder holder, String cat) {
        if("SEP".equals(cat)) {holder.image.setImageDrawable(image_sep_downloaded);}
        else if("MEP".equals(cat)) {holder.image.setImageDrawable(image_mep_downloaded);}
        else if("TP".equals(cat)) {holder.image.setImageDrawable(image_tprop_downloaded);}
        else if("JB".equals(cat)) {holder.image.setImageDrawable(image_jet_downloaded);}
        else if("HP".equals(cat)) {holder.image.setImageDrawable(image_heli_downloaded);}
        else if("STP".equals(cat)) {holder.image.setImageDrawable(image_sprop_downloaded);}
        else if("GL".equals(cat)) {holder.image.setImageDrawable(image_glider_downloaded);}
        else if("EXP".equals(cat)) {holder.image.setImageDrawable(image_exp_downloaded);}
        else {holder.image.setImageDrawable(image_sep_downloaded);} //default image if w&b category cannot be found
    }
}
