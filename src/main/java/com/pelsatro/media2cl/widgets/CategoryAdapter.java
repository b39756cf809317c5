package com.pelsatro.media2cl.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Shows the title of each category in a list; the item layout is a TextView.
 */
public class CategoryAdapter extends ArrayAdapter<CategoryItem> {

    /**
     * The layout's root view must be a TextView; getView casts it.
     */
    public CategoryAdapter(Context context, int layoutId, CategoryItem[] items) {
        super(context, layoutId, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView reuses convertView or inflates layoutId; a root that is not a TextView
        // throws ClassCastException.
        TextView view = (TextView) super.getView(position, convertView, parent);
        // Shows the title rather than the item's toString, which ArrayAdapter would show by
        // default.
        view.setText(getItem(position).title);
        return view;
    }
}
