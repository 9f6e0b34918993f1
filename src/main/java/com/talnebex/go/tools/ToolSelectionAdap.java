/*
 * Supplies a list view with ten fixed tool titles, each shown as one text row inflated from the
 * tool item layout. The titles are held in an array built once in the constructor, and the count,
 * item, id and row text all index into it by position, so a position must fall between 0 and 9.
 */
package com.talnebex.go.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnebex.go.R;

public class ToolSelectionAdap extends BaseAdapter {

    private String text[];
    private LayoutInflater inflater;

    public ToolSelectionAdap(Context context){
        this.inflater = LayoutInflater.from(context);
        this.text = new String[]{
                "Cloud Tops",
                "PDC Service",
                "Weight & Balance",
                "Runway Wind Calculator",
                "Runway Wind Calculator w/ Airport",
                "Fuel Conversion",
                "Temperature Conversion",
                "Density Altitude Calculator",
                "ISA Temp. Calculator",
                "Equal Time Point Calculator"
        };
    }

    @Override
    public int getCount() {
        return text.length;
    }

    @Override
    public Object getItem(int position) {
        return text[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is the title's hash code, so it follows the title rather than its place in the
        // array.
        return text[position].hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder as its tag (set below), so the text view
        // lookup runs only when a row is first inflated.
        if (convertView != null) {
            // YAY, reuse
            holder = (ViewHolder) convertView.getTag();
        } else {
            // INFLATE ONCE
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_tool, null);
            holder.text = (TextView) convertView.findViewById(R.id.textToolTitle);
            convertView.setTag(holder);
        }
        holder.text.setText(text[position]);
        return convertView;

    }

    private static class ViewHolder{
        TextView text;
    }
}
