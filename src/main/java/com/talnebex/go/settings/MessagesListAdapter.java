/*
 * Keeps its own copy of the messages, sorted in the reverse of Message's natural order, and serves
 * it to a list. setData replaces the copy and tells the list to redraw, while getCount, getItem
 * and getView all index that same sorted copy, so a position means the same message in each. Rows
 * are built in code as a vertical pair of text views and are reused when the list hands one back.
 */
package com.talnebex.go.settings;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnebex.go.Static;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Rows of the messages dialog, newest first: the date over the text (which may hold links).
 */
public class MessagesListAdapter extends BaseAdapter {
    private final ArrayList<Message> messages = new ArrayList<>();

    /**
     * Copies the entries, so later changes to the caller's list don't reach the rows until setData
     * runs again; null just empties the rows.
     */
    public void setData(ArrayList<Message> data) {
        messages.clear();
        if (data != null) {
            messages.addAll(data);
            Collections.sort(messages, Collections.reverseOrder());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it can point at another message after the next re-sort.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        TextView date;
        TextView text;
        // Reuse expects the shape built below, with the date at child 0 and the text at child 1;
        // any other recycled view is dropped and a new row is built.
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
            date = (TextView) row.getChildAt(0);
            text = (TextView) row.getChildAt(1);
        } else {
            row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            int pad = Static.dp(10);
            row.setPadding(pad, pad, pad, pad);
            date = new TextView(parent.getContext());
            date.setTypeface(Typeface.DEFAULT_BOLD);
            date.setTextColor(Color.DKGRAY);
            text = new TextView(parent.getContext());
            text.setTextColor(Color.BLACK);
            text.setMovementMethod(LinkMovementMethod.getInstance());
            row.addView(date);
            row.addView(text);
        }
        Message message = messages.get(position);
        date.setText(message.dateStr);
        // Null text gives an empty body; otherwise the tags are rendered and links become tappable
        // through the movement method set when the row was built.
        text.setText(message.text == null ? "" : Html.fromHtml(message.text));
        return row;
    }
}
