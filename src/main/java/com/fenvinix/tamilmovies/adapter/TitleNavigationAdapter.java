/*
 * Feeds a spinner with the titles from a list of SpinnerNavItem objects, using the
 * list_item_title_navigation layout for both the closed view and the drop-down rows. The list is
 * kept as passed in, so its current contents decide the count and the titles.
 */
package com.fenvinix.tamilmovies.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvinix.tamilmovies.R;
import com.fenvinix.tamilmovies.model.SpinnerNavItem;

import java.util.ArrayList;

public class TitleNavigationAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<SpinnerNavItem> spinnerNavItem;
    private TextView txtTitle;

    public TitleNavigationAdapter(Context context,
                                  ArrayList<SpinnerNavItem> spinnerNavItem){
        this.spinnerNavItem = spinnerNavItem;
        this.context = context;
    }


    @Override
    public int getCount() {
        return spinnerNavItem.size();
    }

    @Override
    public Object getItem(int index) {
        return spinnerNavItem.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The position serves as the id, so an id matches an item only while the list order stays
        // unchanged.
        return index;
    }

    @Override
    public View getView(int index,View convertView,ViewGroup parent){
        // A recycled convertView is reused and only its text is reset, which avoids inflating a
        // new view for each row.
        if(convertView == null){
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = mInflater.inflate(R.layout.list_item_title_navigation,null);
        }

        // txtTitle is shared by both view methods and rebound on every call, so it refers only to
        // the row drawn last.
        txtTitle = convertView.findViewById(R.id.txtTitle);
        txtTitle.setText(spinnerNavItem.get(index).getTitle());

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView,ViewGroup parent) {
        // Drop-down rows are built exactly like getView, so they look the same as the closed view.
        if(convertView == null){
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = mInflater.inflate(R.layout.list_item_title_navigation,null);
        }

        txtTitle = convertView.findViewById(R.id.txtTitle);
        txtTitle.setText(spinnerNavItem.get(position).getTitle());

        return convertView;

    }
}
