/*
 * Binds the search log to rows showing the searched number, the company name and the time, and
 * forwards row taps to the hosting activity. setHistoryItems supplies the list. getView reuses
 * rows through a ViewHolder kept as the tag, and the holder also carries the row's current
 * HistoryItem. So onClick passes the whole item, comId included, even though comId is not shown.
 */
package com.jalrera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrera.BaseActivity;
import com.jalrera.Global;
import com.jalrera.bean.HistoryItem;
import com.fenrevio.xiaoshigr.R;

import java.util.ArrayList;

/**
 * The user's tracking search log. A row tap goes to the hosting activity as
 * CALL_HISTORY_ITEM_ONCLICK with the row's item, so the Context must be a BaseActivity.
 */
public class HistoryKdAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater layoutInflater;
    private ArrayList<HistoryItem> historyItems;
    private Context context;

    public HistoryKdAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // There are zero rows until setHistoryItems gives a list, and a null list passed later
        // also gives zero.
        return historyItems == null ? 0 : historyItems.size();
    }

    @Override
    public Object getItem(int position) {
        return historyItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_history_kd, null);
            viewHolder.textViewValue = (TextView) convertView.findViewById(R.id.textViewHistoryValue);
            viewHolder.textViewComName = (TextView) convertView.findViewById(R.id.textViewHistoryComName);
            viewHolder.textViewTime = (TextView) convertView.findViewById(R.id.textViewHistoryTime);
            convertView.setTag(viewHolder);
            // Attached once per inflated row. onClick reads the item from the tag's holder, which
            // every bind refreshes, so a recycled row reports its current item.
            convertView.setOnClickListener(this);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HistoryItem historyItem = historyItems.get(position);
        viewHolder.historyItem = historyItem;
        viewHolder.textViewValue.setText(historyItem.getValue());
        viewHolder.textViewComName.setText(historyItem.getComName());
        viewHolder.textViewTime.setText(historyItem.getTime());
        return convertView;
    }

    /**
     * Keeps the caller's list rather than a copy and does not refresh the view. Call
     * notifyDataSetChanged after changing it.
     */
    public void setHistoryItems(ArrayList<HistoryItem> historyItems) {
        this.historyItems = historyItems;
    }

    public static class ViewHolder {
        public TextView textViewValue;
        public TextView textViewComName;
        public TextView textViewTime;
        public HistoryItem historyItem;
    }

    @Override
    public void onClick(View v) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        ((BaseActivity) context).runCallFunctionInHandler(Global.CALL_HISTORY_ITEM_ONCLICK, viewHolder.historyItem);
    }
}
