/*
 * Shows each Contact in a list row by putting its name, or its number when the name is empty, into
 * the given TextView of the row layout. Rows passed in as convertView are reused rather than
 * inflated again.
 */
package com.samsung.android.fc.framework.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.samsung.android.fc.framework.model.Contact;

import java.util.ArrayList;

public class ContactArrayAdapter extends ArrayAdapter<Contact> {
    private Context mContext;
    private int mResId;
    private int mTextViewId;
    private ArrayList<Contact> mList;

    public ContactArrayAdapter(Context context, int resource, int textViewResourceId, ArrayList<Contact> objects) {
        super(context, resource, textViewResourceId, objects);

        mContext = context;
        mList = objects;
        mResId = resource;
        mTextViewId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        Contact contact = null;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent, layout params declared on the row's root element are not
            // applied.
            view = inflater.inflate(mResId, null);
        }
        contact = mList.get(position);

        // For a null entry the row is returned untouched, so a reused row keeps the text it showed
        // before.
        if (contact != null) {
            TextView tvName = (TextView) view.findViewById(mTextViewId);
            // getName must not be null here. An empty name falls back to the phone number.
            String name = contact.getName().equals("") ? contact.getNumber() : contact.getName();
            tvName.setText(name);
        }
        return view;
    }
}
