/*
 * Binds a list of YuYueTiXing records to list rows, each showing pkre_noid, pkre_mobile and a
 * button set by pkre_state. setYuYueTiXings supplies the list, and the list view then calls
 * getCount and getView. getView reuses rows through a ViewHolder kept in each view's tag. In state
 * "1" the button passes the record's pkre_uiid to the hosting BaseActivity under
 * Global.CALL_CLOSE_YUYUETIXING.
 */
package com.jalrera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jalrera.BaseActivity;
import com.jalrera.Global;
import com.jalrera.bean.YuYueTiXing;
import com.fenrevio.xiaoshigr.R;

import java.util.ArrayList;

public class YuYueTiXingAdapter extends BaseAdapter {
    /**
     * Holds a row's child views and the record bound to it, so a reused row skips findViewById.
     */
    public static class ViewHolder {
        public TextView tvState;
        public TextView tvNoid;
        public TextView tvMobile;
        public Button btnUpdataState;

        public YuYueTiXing yuYueTiXing;
    }

    LayoutInflater layoutInflater;
    private ArrayList<YuYueTiXing> yuYueTiXings;
    private Context mContext;

    public YuYueTiXingAdapter(Context context) {
        this.layoutInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is drawn before setYuYueTiXings runs.
        return yuYueTiXings == null ? 0 : yuYueTiXings.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ArrayList<YuYueTiXing> getYuYueTiXings() {
        return yuYueTiXings;
    }

    public void setYuYueTiXings(ArrayList<YuYueTiXing> yuYueTiXings) {
        // Stores the reference as is and does not call notifyDataSetChanged.
        this.yuYueTiXings = yuYueTiXings;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.view_yuyuetixing_itme, null);
            holder.tvState = (TextView) convertView.findViewById(R.id.tv_yuyuetixing_state);
            holder.tvNoid = (TextView) convertView.findViewById(R.id.tv_yuyuetixing_noid);
            holder.tvMobile = (TextView) convertView.findViewById(R.id.tv_yuyuetixing_mobile);
            holder.btnUpdataState = (Button) convertView.findViewById(R.id.btn_updata_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.yuYueTiXing = this.yuYueTiXings.get(position);
        holder.tvNoid.setText(holder.yuYueTiXing.getPkre_noid());
        holder.tvMobile.setText(holder.yuYueTiXing.getPkre_mobile());
        // Only state "1" marks the reminder as active and sets the button to close it by
        // pkre_uiid; any other state puts back the layout's text and drops the listener.
        if ("1".equals(holder.yuYueTiXing.getPkre_state())) {
            holder.tvState.setText("提醒中");
            holder.btnUpdataState.setText("关闭预约提醒");
            // The listener reads holder.yuYueTiXing at click time, so a recycled row acts on the
            // record it now shows. It throws ClassCastException if mContext is not a BaseActivity.
            holder.btnUpdataState.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((BaseActivity) mContext).runCallFunctionInHandler(Global.CALL_CLOSE_YUYUETIXING, holder.yuYueTiXing.getPkre_uiid());
                }
            });
        } else {
            holder.tvState.setText("");
            holder.btnUpdataState.setText("预约提醒");
            // Clearing the listener stops a recycled row from keeping the close listener of an
            // earlier state "1" record.
            holder.btnUpdataState.setOnClickListener(null);
        }

        return convertView;
    }

}
