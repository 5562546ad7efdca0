/*
 * Binds a list of points records to rows showing an amount, a time and a remark. Each row caches
 * its views in a ViewHolder kept as the row's tag. The caller sets the list through
 * setMyVantagesRecords, and a null list yields zero rows.
 */
package com.jalrera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrera.bean.MyVantagesRecord;
import com.jalrera.utils.Utils;
import com.fenrevio.xiaoshigr.R;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * 我的积分记录适配器
 */
public class MyVantagesAdapter extends BaseAdapter {

    private ArrayList<MyVantagesRecord> myVantagesRecords;

    private Context mContext;

    /**
     * The context is stored and used to build the inflater that getView reuses for new rows.
     */
    public MyVantagesAdapter(Context context) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }


    public ArrayList<MyVantagesRecord> getMyVantagesRecords() {
        return myVantagesRecords;
    }

    public void setMyVantagesRecords(ArrayList<MyVantagesRecord> myVantagesRecords) {
        this.myVantagesRecords = myVantagesRecords;
    }

    @Override
    public int getCount() {
        return myVantagesRecords == null ? 0 : myVantagesRecords.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    LayoutInflater layoutInflater;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.view_my_vantages_item, null);

            viewHolder.tvModifyMoney = (TextView) convertView.findViewById(R.id.tv_vantages_modify);
            viewHolder.tvModifyTime = (TextView) convertView.findViewById(R.id.tv_vantages_modify_time);
            viewHolder.tvModifyRemark = (TextView) convertView.findViewById(R.id.tv_vantages_modify_remark);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.myVantagesRecord = myVantagesRecords.get(position);
        // The amount gets a "￥" prefix, so a modify money of 5 displays as "￥5".
        viewHolder.tvModifyMoney.setText("￥" + viewHolder.myVantagesRecord.getModifyMoney());
        viewHolder.tvModifyRemark.setText(viewHolder.myVantagesRecord.getModifyremark());
        // A time that Utils.changeDate cannot parse is only logged, and the time view keeps
        // whatever text it had before.
        try {
            viewHolder.tvModifyTime.setText(Utils.changeDate(viewHolder.myVantagesRecord.getModifyTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return convertView;
    }


    /**
     * Stored as the row's tag so recycled rows skip findViewById; myVantagesRecord is overwritten
     * with the current record on every bind.
     */
    public static class ViewHolder {
        //当前条目对应的积分记录
        MyVantagesRecord myVantagesRecord;
        public TextView tvModifyMoney;
        public TextView tvModifyTime;
        public TextView tvModifyRemark;
    }

}
