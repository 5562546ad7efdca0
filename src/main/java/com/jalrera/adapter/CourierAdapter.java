/*
 * Binds a list of courier entries to list-view rows and passes taps back to the hosting activity.
 * Each row shows the courier's name, company and phone number. A tap on the row sends the whole
 * entry through BaseActivity.runCallFunctionInHandler, and a tap on the call icon sends only the
 * phone number, each with its own Global code. The data comes from setCourierLists, and the
 * Context given to the constructor must be a BaseActivity, or either click fails on the cast.
 */
package com.jalrera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrera.BaseActivity;
import com.jalrera.Global;
import com.jalrera.bean.CourierList;
import com.fenrevio.xiaoshigr.R;

import java.util.ArrayList;

public class CourierAdapter extends BaseAdapter implements android.view.View.OnClickListener {
    LayoutInflater layoutInflater;
    private ArrayList<CourierList> courierLists ;
    private Context context;
    public CourierAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
        this.context =context;
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks getView for no rows until
        // setCourierLists has supplied data.
        return courierLists==null?0:courierLists.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView==null){
            viewHolder = new ViewHolder();
           convertView =  layoutInflater.inflate(R.layout.item_courier,null);
            viewHolder.textViewKdyName = (TextView) convertView.findViewById(R.id.textViewKdyName);
            viewHolder.textViewComName = (TextView) convertView.findViewById(R.id.textViewComName);
            viewHolder.textViewKdyMbl = (TextView) convertView.findViewById(R.id.textViewKdyMbl);
            viewHolder.imageCallMbl = (ImageView) convertView.findViewById(R.id.imageCallMbl);
            convertView.setTag(viewHolder);
            // The row listener is attached only when the row is first inflated. It stays correct
            // after recycling because onClick reads the courier from the holder, and the holder is
            // refreshed on every bind.
            convertView.setOnClickListener(this);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        final CourierList courierList = courierLists.get(position);
        viewHolder.courierList = courierList;
        viewHolder.textViewComName.setText("所属公司："+courierList.getComName());
        viewHolder.textViewKdyMbl.setText("联系电话："+courierList.getKdyMbl());
        viewHolder.textViewKdyName.setText(courierList.getKdyName());
        // A new listener is made on each bind so that it captures this row's phone number; keeping
        // the first one would call the courier the recycled row showed first.
        viewHolder.imageCallMbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)context).runCallFunctionInHandler(Global.CALL_COURIER_CALL_MLBL_ONCLICK,courierList.getKdyMbl());
            }
        });
        return convertView;
    }

    public ArrayList<CourierList> getCourierLists() {
        return courierLists;
    }

    public void setCourierLists(ArrayList<CourierList> courierLists) {
        this.courierLists = courierLists;
    }

    public static class ViewHolder{
        public TextView textViewKdyName;
        public TextView textViewComName;
        public TextView textViewKdyMbl;
        public ImageView imageCallMbl;
        public CourierList courierList;
    }

    @Override
    public void onClick(View v) {
        ViewHolder viewHolder = (ViewHolder)v.getTag();
        ((BaseActivity)context).runCallFunctionInHandler(Global.CALL_COURIER_ITEM_ONCLICK,viewHolder.courierList);
    }
}
