/*
 * Binds consignee parcel records to list-view rows, copying five text fields of each MyConsignee
 * straight into matching TextViews with no formatting. Data arrives through setMyConsignees, and
 * getCount treats a missing list as empty. Rows are recycled through a ViewHolder kept in each
 * view's tag, so the lookups by id happen only when a row is first inflated.
 */
package com.jalrera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrera.bean.MyConsignee;
import com.fenrevio.xiaoshigr.R;

import java.util.ArrayList;

public class MyConsigneeAdapter extends BaseAdapter {
    LayoutInflater layoutInflater;
    private ArrayList<MyConsignee> myConsignees ;
    private Context mContext;
   
    public MyConsigneeAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
        mContext = context;
    }
    public ArrayList<MyConsignee> getMyConsignees() {
        return myConsignees;
    }

    public void setMyConsignees(ArrayList<MyConsignee> myConsignees) {
        this.myConsignees = myConsignees;
    }
    @Override
    public int getCount() {
        return myConsignees==null?0:myConsignees.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView==null){
            viewHolder = new ViewHolder();
            convertView =  layoutInflater.inflate(R.layout.item_my_consignee,null);
            viewHolder.textViewpksk_content = (TextView)convertView.findViewById(R.id.tv_pksk_content);
            viewHolder.textViewpkc_name = (TextView)convertView.findViewById(R.id.tv_pkc_name);
            viewHolder.textViewpksk_noid = (TextView)convertView.findViewById(R.id.tv_pksk_noid);
            viewHolder.textViewpkre_logisticsinfo = (TextView)convertView.findViewById(R.id.tv_pkre_logisticsinfo);
            viewHolder.textViewpkre_refreshtime = (TextView)convertView.findViewById(R.id.tv_pkre_refreshtime);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // The holder's record is replaced on each bind, so it refers to the item now shown, even
        // after the row is reused for another position.
        viewHolder.myConsignee = myConsignees.get(position);
        // Each of the five fields is set on every bind, so a recycled row keeps none of the
        // previous record's text. A null getter result makes the TextView show nothing.
        viewHolder.textViewpksk_content.setText(viewHolder.myConsignee.getPksk_content());
        viewHolder.textViewpkc_name.setText(viewHolder.myConsignee.getPkc_name());
        viewHolder.textViewpksk_noid.setText(viewHolder.myConsignee.getPksk_noid());
        viewHolder.textViewpkre_logisticsinfo.setText(viewHolder.myConsignee.getPkre_logisticsinfo());
        viewHolder.textViewpkre_refreshtime.setText(viewHolder.myConsignee.getPkre_refreshtime());
        
        return convertView;
    }

    /**
     * Holds a row's views so getView can rebind without new lookups, together with the record last
     * bound to that row.
     */
    public static class ViewHolder{
        public TextView textViewpksk_content,textViewpksk_noid,textViewpksk_weight;
        public TextView textViewpkre_logisticsinfo,textViewpkre_refreshtime,textViewpkre_kdstate;
        public TextView textViewpkc_ref_uiid,textViewpkc_name;
        public MyConsignee myConsignee;
    }
}
