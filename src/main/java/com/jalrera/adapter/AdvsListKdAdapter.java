/*
 * Binds a list of AdvsListItem to rows showing a picture and a line of text, and turns row taps
 * into calls on the hosting activity. setAdvsListItems hands in the list. getView reuses rows
 * through a ViewHolder kept as the row's tag. That same holder carries the item the row currently
 * shows, which is what onClick reads back.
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
import com.jalrera.bean.AdvsListItem;
import com.jalrera.utils.BitmapHelp;
import com.fenrevio.xiaoshigr.R;

import java.util.ArrayList;

/**
 * Picture-and-text adverts of the home list. A row tap goes to the hosting activity as
 * CALL_ADVS_LIST_ITEM_ONCLICK with the row's item, so the Context must be a BaseActivity.
 */
public class AdvsListKdAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater layoutInflater;
    private ArrayList<AdvsListItem> advsListItems;
    private Context context;

    public AdvsListKdAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // Before setAdvsListItems is called the list is null and the view shows zero rows. getItem
        // and getView rely on being asked only for positions below this count.
        return advsListItems == null ? 0 : advsListItems.size();
    }

    @Override
    public Object getItem(int position) {
        return advsListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_advs_list, null);
            viewHolder.imageViewPic = (ImageView) convertView.findViewById(R.id.imageViewAdvsPic);
            viewHolder.textViewMsg = (TextView) convertView.findViewById(R.id.textViewAdvsMsg);
            convertView.setTag(viewHolder);
            // The listener is set once per inflated row. Because every bind replaces the holder's
            // item, a recycled row still reports the item it now shows.
            convertView.setOnClickListener(this);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AdvsListItem advsListItem = advsListItems.get(position);
        viewHolder.advsListItem = advsListItem;
        viewHolder.textViewMsg.setText(advsListItem.getMsg());
        BitmapHelp.getBitmapUtils(context).display(viewHolder.imageViewPic, advsListItem.getPicUrl());
        return convertView;
    }

    /**
     * Only swaps the reference. The rows change only after the caller calls notifyDataSetChanged
     * or sets the adapter again.
     */
    public void setAdvsListItems(ArrayList<AdvsListItem> advsListItems) {
        this.advsListItems = advsListItems;
    }

    public static class ViewHolder {
        public ImageView imageViewPic;
        public TextView textViewMsg;
        public AdvsListItem advsListItem;
    }

    @Override
    public void onClick(View v) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        ((BaseActivity) context).runCallFunctionInHandler(Global.CALL_ADVS_LIST_ITEM_ONCLICK, viewHolder.advsListItem);
    }
}
