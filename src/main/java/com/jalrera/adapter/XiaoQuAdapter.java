/*
 * Binds a list of XiaoQuItem entries to rows that show a title, an address and the value from
 * getD. Each row's background and text colors are chosen by the item's state. A ViewHolder stored
 * in the row tag caches the views, so lookups happen only for newly inflated rows. The caller sets
 * the list through setXiaoQuItems, and a null list gives zero rows.
 */
package com.jalrera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrera.bean.XiaoQuItem;
import com.fenrevio.xiaoshigr.R;

import java.util.ArrayList;

public class XiaoQuAdapter extends BaseAdapter {

    private ArrayList<XiaoQuItem> xiaoQuItems;

    /**
     * @return the xiaoQuItems
     */
    public ArrayList<XiaoQuItem> getXiaoQuItems() {
        return xiaoQuItems;
    }

    /**
     * @param xiaoQuItems the xiaoQuItems to set
     */
    public void setXiaoQuItems(ArrayList<XiaoQuItem> xiaoQuItems) {
        this.xiaoQuItems = xiaoQuItems;
    }

    /**
     * The context is kept for inflating rows and for resolving the color and background resources
     * used in getView.
     */
    public XiaoQuAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getCount() {
        return xiaoQuItems == null ? 0 : xiaoQuItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the XiaoQuItem at the position, while getItemId returns only the position.
        return xiaoQuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    LayoutInflater layoutInflater;
    private Context mContext;// 用于创建 LayoutInflater 和读取资源

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            // Inflating with the parent and attachToRoot false applies the layout_ attributes of
            // the XML root without adding the row to the list, which the list does itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_xiaoqu_list, parent, false);
            viewHolder.textViewName = (TextView) convertView.findViewById(R.id.textViewName);
            viewHolder.textViewAdd = (TextView) convertView.findViewById(R.id.textViewAdd);
            viewHolder.textViewD = (TextView) convertView.findViewById(R.id.textViewD);
            viewHolder.textViewM = (TextView) convertView.findViewById(R.id.textViewM);
            viewHolder.linearXiaoQu = (LinearLayout) convertView.findViewById(R.id.linearXiaoQu);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        XiaoQuItem xiaoQuItem = xiaoQuItems.get(position);
        viewHolder.xiaoQuItem = xiaoQuItem;

        // A null item, a null or empty state, or state "0" takes the first style; any other state,
        // for example "1", takes the second. In the first style the name has its own color and the
        // other three text views share one; in the second all four share one color.
        if (xiaoQuItem == null || xiaoQuItem.getState() == null || "".equals(xiaoQuItem.getState())
                || "0".equals(xiaoQuItem.getState())) {

            viewHolder.linearXiaoQu.setBackgroundResource(com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_over);
            viewHolder.textViewName.setTextColor(mContext.getResources().getColorStateList(com.baidu.navisdk.R.string.nsdk_string_rg_tts_stop_when_music));
            viewHolder.textViewAdd.setTextColor(mContext.getResources().getColorStateList(com.baidu.navisdk.R.string.nsdk_string_rg_ar_route_detail_format));
            viewHolder.textViewD.setTextColor(mContext.getResources().getColorStateList(com.baidu.navisdk.R.string.nsdk_string_rg_ar_route_detail_format));
            viewHolder.textViewM.setTextColor(mContext.getResources().getColorStateList(com.baidu.navisdk.R.string.nsdk_string_rg_ar_route_detail_format));

        } else {

            viewHolder.linearXiaoQu.setBackgroundResource(com.baidu.navisdk.R.string.nsdk_string_rg_kilometer);
            viewHolder.textViewName.setTextColor(mContext.getResources().getColorStateList(com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_over));
            viewHolder.textViewAdd.setTextColor(mContext.getResources().getColorStateList(com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_over));
            viewHolder.textViewD.setTextColor(mContext.getResources().getColorStateList(com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_over));
            viewHolder.textViewM.setTextColor(mContext.getResources().getColorStateList(com.baidu.navisdk.R.string.nsdk_string_rg_nav_gps_demo_over));
        }

        // Text is written after the styling on every bind, so a recycled row shows both the style
        // and the text of the item it now holds.
        viewHolder.textViewName.setText(xiaoQuItem.getPkr_title());
        viewHolder.textViewAdd.setText(xiaoQuItem.getPkr_address());
        viewHolder.textViewD.setText(xiaoQuItem.getD());

        return convertView;
    }

    /**
     * Set as the row's tag; xiaoQuItem holds the item the row was last bound to and is replaced on
     * every bind.
     */
    public static class ViewHolder {
        public LinearLayout linearXiaoQu;
        public TextView textViewName;// 标题
        public TextView textViewAdd;// 地址
        public TextView textViewD;// 距离
        public TextView textViewM;
        public XiaoQuItem xiaoQuItem;
    }

}
