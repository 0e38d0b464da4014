/*
 * Feeds a two-level expandable list in which each group is a country and its children are cities.
 * Group i takes its title from the "groupName" entry of countryNames at i and its children from
 * citiesGroups at i. The two lists must therefore line up index for index, and citiesGroups needs
 * at least as many entries as countryNames. Group rows and child rows use the same item layout,
 * and only group rows set the icon.
 */
package com.evrotro.hotels.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotro.hotels.R;

import java.util.ArrayList;
import java.util.Map;

public class NewBindAdapter extends BaseExpandableListAdapter {

    Context context;
    ArrayList<Map<String, String>> countryNames;
    ArrayList<ArrayList<Map<String, String>>> citiesGroups;
    ArrayList<Map<String, String>> citiesGroup;

    public NewBindAdapter(Context context,
                          ArrayList<Map<String, String>> countryNames,
                          ArrayList<ArrayList<Map<String, String>>> citiesGroups,
                          ArrayList<Map<String, String>> citiesGroup) {
        this.context = context;
        this.countryNames = countryNames;
        this.citiesGroups = citiesGroups;
        this.citiesGroup = citiesGroup;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the city's whole map of fields, not just its name.
        return citiesGroups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, and hasStableIds reports that they are not stable.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View cv, ViewGroup parent) {
        if (cv == null) {
            LayoutInflater li = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            cv = li.inflate(R.layout.standart_listview_item, parent, false);
        }

        TextView textView = (TextView) cv.findViewById(R.id.standart_listview_item_text);
        // Reads the "cityName" key. A missing key gives null, which a TextView displays as empty
        // text.
        String cityName = citiesGroups.get(groupPosition).get(childPosition).get("cityName");
        textView.setText(cityName);

        return cv;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return citiesGroups.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the group's list of cities, not the country entry.
        return citiesGroups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return countryNames.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group id is the position itself; this matches getChildId.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View cv,
                             ViewGroup parent) {
        if (cv == null) {
            LayoutInflater li = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            cv = li.inflate(R.layout.standart_listview_item, parent, false);
        }

        TextView textView = (TextView) cv.findViewById(R.id.standart_listview_item_text);
        String country = countryNames.get(groupPosition).get("groupName");
        textView.setText(country);

        // The icon is made visible here because child rows share this layout and never change the
        // icon.
        ImageView icon = (ImageView) cv.findViewById(R.id.standart_listview_item_icon);
        icon.setVisibility(View.VISIBLE);
        // Which chevron is shown depends only on isExpanded, so the icon is updated whenever the
        // group is redrawn after expanding or collapsing.
        int resourceId = isExpanded ?
                R.drawable.ic_chevron_right_black_24dp : R.drawable.ic_expand_more_black_24dp;
        icon.setImageResource(resourceId);

        return cv;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every city row can be selected, so child clicks reach the list's child click listener.
        return true;
    }

}
