/*
 * Feeds express-company entries into a list view. Each row shows the company's name, with a
 * divider under every row but the last. The one row whose position equals selectItem gets a
 * different background. Callers set the data with setKdCompanyItems and the highlight with
 * setSelectItem, but neither setter redraws the list, so changes appear only when rows are next
 * rebuilt.
 */
package com.jalrera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrera.bean.KdCompanyItem;
import com.fenrevio.xiaoshigr.R;

import java.util.ArrayList;

public class KdCompanyAdapter extends BaseAdapter {
    LayoutInflater layoutInflater;
    private ArrayList<KdCompanyItem> kdCompanyItems;
    private Context context;
    /**
     * Position of the highlighted row. Its start value of -1 matches no position, so no row is
     * highlighted until a caller sets one.
     */
    private int selectItem = -1;
    
    public int getSelectItem() {
		return selectItem;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	public KdCompanyAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
        this.context =context;
    }
    @Override
    public int getCount() {
        return kdCompanyItems==null?0:kdCompanyItems.size();
    }

    @Override
    public Object getItem(int position) {
        return kdCompanyItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    private ViewHolder viewHolderColor;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView==null){
            viewHolder = new ViewHolder();
           convertView =  layoutInflater.inflate(R.layout.item_kd_company,null);
            viewHolder.textViewCompany = (TextView) convertView.findViewById(R.id.textViewCompany);
            viewHolder.viewLine = convertView.findViewById(R.id.viewLine);
           
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        final KdCompanyItem kdCompanyItem = kdCompanyItems.get(position);
        viewHolder.kdCompanyItem = kdCompanyItem;
        viewHolder.textViewCompany.setText(kdCompanyItem.getKdComName());
        // the last item shows no divider line
        if(kdCompanyItems.size()>0){
        	// With three companies, positions 0 and 1 show the divider and position 2 hides it.
        	// Both branches set visibility because a recycled row may carry either state.
        	if(position==kdCompanyItems.size()-1){
            	viewHolder.viewLine.setVisibility(View.GONE);
            }else{
            	viewHolder.viewLine.setVisibility(View.VISIBLE);
            }
        }
        // Both branches run on every bind, so a row that was highlighted loses that background
        // when it is reused for another position.
        if (position == selectItem) {
			viewHolder.textViewCompany.setBackgroundResource(com.baidu.navisdk.R.string.nsdk_string_rg_minute);
		} else {
			viewHolder.textViewCompany.setBackgroundResource(com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_over);
		}
       
        return convertView;
    }

    public ArrayList<KdCompanyItem> getKdCompanyItems() {
        return kdCompanyItems;
    }

    public void setKdCompanyItems(ArrayList<KdCompanyItem> kdCompanyItems) {
        this.kdCompanyItems = kdCompanyItems;
    }

    public static class ViewHolder{
        public TextView textViewCompany;
        public View viewLine;
        public KdCompanyItem kdCompanyItem;
    }

}
