/*
 * Feeds an ExpandableListView with navigation groups, each a header string whose child strings are
 * looked up in a map keyed by that header. Group rows show an up or down arrow and bold or normal
 * text depending on whether they are expanded. A single highlighted child is tracked as a group
 * and child position pair set through setPosItem. Child rows compare their own positions against
 * that pair each time they are drawn.
 */
package com.velvovia.vod.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvovia.vod.R;

import java.util.HashMap;
import java.util.List;

public class NavAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private List<String> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<String, List<String>> _listDataChild;
    public LayoutInflater minflater;
    public Activity activity;

    /**
     * Keeps references to the given list and map without copying them, so later changes by the
     * caller show up on the next redraw.
     */
    public NavAdapter(Context context, List<String> listDataHeader,
                      HashMap<String, List<String>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;



    }

    public void setInflater(LayoutInflater minflater, Activity activity) {
        this.minflater = minflater;
        this.activity = activity;

    }

    /**
     * A value of -1 in either field means no child is highlighted yet.
     */
    private int curentPosGroup = -1;
    private int curentPosItem = -1;


    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Children are found by header title, so two groups with the same title share one child
        // list, and a title missing from the map throws NullPointerException here.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);




        // Reuses a recycled row when one is given and inflates list_item only otherwise; inflating
        // with a null parent means the layout params of the XML root are not applied.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_item, null);
        }

        TextView txtListChild = convertView
                .findViewById(R.id.lblListItem);
        LinearLayout layout_list_item = convertView
                .findViewById(R.id.layout_list_item);



        // Styling is applied only once a selection exists; before setPosItem is first called, rows
        // keep whatever background and color their layout or earlier use left them.
        if (curentPosItem != -1 && curentPosGroup != -1) {
            // Only the row whose group and child positions both match is highlighted; for example
            // with selection (1,2), child 2 of group 0 gets the normal selector.
            if (curentPosItem == childPosition && curentPosGroup == groupPosition) {
                layout_list_item.setBackgroundResource(R.color.list_child_selected);
                txtListChild.setTextColor(Color.parseColor("#19B5FE"));
            }else {
                layout_list_item.setBackgroundResource(R.drawable.list_selector_child);
                txtListChild.setTextColor(Color.parseColor("#fafafa"));

            }
        }




        txtListChild.setText(childText);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

        super.onGroupCollapsed(groupPosition);

    }

    @Override
    public void onGroupExpanded(int groupPosition) {

        super.onGroupExpanded(groupPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group, null);
        }

        TextView lblListHeader = convertView
                .findViewById(R.id.lblListHeader);
        ImageView list_drop = convertView
                .findViewById(R.id.list_drop);
        LinearLayout layout_list_group = convertView
                .findViewById(R.id.layout_list_group);

        lblListHeader.setText(headerTitle);


        // Expanded groups show an up arrow, the selected group color and bold text; collapsed
        // groups show the down arrow, the list selector and normal text.
        if (isExpanded) {

            list_drop.setImageResource(R.drawable.arrow_up);
            layout_list_group.setBackgroundResource(R.color.list_group_selected);
            lblListHeader.setTextColor(Color.parseColor("#ffffff"));
            lblListHeader.setTypeface(null, Typeface.BOLD);
        } else {
            list_drop.setImageResource(R.drawable.arrow_down);
            layout_list_group.setBackgroundResource(R.drawable.list_selector);
            lblListHeader.setTypeface(null, Typeface.NORMAL);
            lblListHeader.setTextColor(Color.parseColor("#FFFFFF"));


        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Multiplies by the display density and adds 0.5 before truncating, which rounds to nearest;
     * at density 1.5, an input of 15 gives 22.5 + 0.5 = 23.
     */
    public int getPixelsFromDips(float dips) {
        // Get the screen's density scale
        final float scale = _context.getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (dips * scale + 0.5f);
    }

    /**
     * Only stores the pair; this method does not notify the adapter, so the new highlight appears
     * once the caller refreshes the list.
     */
    public void setPosItem(int groupPosition, int childPosition) {
        curentPosItem = childPosition;
        curentPosGroup = groupPosition;

    }

    public void cleargroupPos() {


    }


}
