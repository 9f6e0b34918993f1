/*
 * Shows the phone's numbers in a list. On every resume, onResume reads them if READ_CONTACTS is
 * granted, and otherwise shows a hint and asks for the permission once per fragment instance.
 * show() rebuilds the contacts list and the adapter together in the same order, so a clicked
 * position indexes straight into contacts to get the number to dial. readContacts is static and
 * reads only through the resolver passed to it.
 */
package com.talnebex.go.tools.contacts;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.talnebex.go.BaseFragment;
import com.talnebex.go.R;
import com.talnebex.go.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts with a number, by name; tapping one dials it.
 */
public class ContactsLayout extends BaseFragment {
    /**
     * Request code passed with the permission request, so its result can be told apart from other
     * requests.
     */
    static final int PERMISSION_CONTACTS = 5;

    private final List<String[]> contacts = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView empty;
    /**
     * Limits the permission prompt to the first resume; later resumes without access only show the
     * hint.
     */
    private boolean askedContacts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment__tools_contacts, container, false);
        ListView list = view.findViewById(R.id.listContacts);
        empty = view.findViewById(R.id.textContactsEmpty);
        adapter = new ArrayAdapter<>(root, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, v, position, id) -> {
            // Uri.encode escapes characters such as spaces or '#' in a stored number so they stay
            // part of the tel: URI. ACTION_DIAL only opens the dialer with the number filled in.
            Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(contacts.get(position)[1])));
            startActivity(dial);
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on each resume, so access granted while away fills the list on return.
        if (DeviceUtils.hasPermissions(root, Manifest.permission.READ_CONTACTS)) {
            show(readContacts(root.getContentResolver()));
        } else {
            empty.setText("Allow access to your contacts to list them here.");
            if (!askedContacts) {
                askedContacts = true;
                ActivityCompat.requestPermissions(root, new String[]{Manifest.permission.READ_CONTACTS}, PERMISSION_CONTACTS);
            }
        }
    }

    private void show(List<String[]> read) {
        contacts.clear();
        // contacts and the adapter are refilled in step; row i of the list is always contacts[i].
        contacts.addAll(read);
        adapter.clear();
        for (String[] c : contacts) {
            adapter.add(c[0] + "\n" + c[1]);
        }
        adapter.notifyDataSetChanged();
        // The hint is cleared as soon as one row exists.
        empty.setText(contacts.isEmpty() ? "No contacts with a phone number" : "");
    }

    /** {name, number} of each phone number, ordered by name. */
    static List<String[]> readContacts(ContentResolver resolver) {
        // One entry per phone row, so a contact with two numbers appears twice. Rows whose number
        // is null or blank are skipped, and a null name is replaced by the number, so {null,
        // "12345"} becomes {"12345", "12345"}. The query sorts names without regard to case, the
        // cursor is closed when done, and a null cursor gives an empty list.
        List<String[]> result = new ArrayList<>();
        String[] columns = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        try (Cursor c = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, columns,
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE NOCASE ASC")) {
            if (c != null) {
                while (c.moveToNext()) {
                    String name = c.getString(0);
                    String number = c.getString(1);
                    if (number != null && !number.trim().isEmpty()) {
                        result.add(new String[]{name == null ? number : name, number});
                    }
                }
            }
        }
        return result;
    }
}
