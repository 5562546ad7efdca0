/*
 * Binds the user's notices to rows with title, content and time text views. The adapter reads
 * straight from the list set by setMyMessages. It reuses rows through a ViewHolder kept as each
 * row's tag. There is no click handling, and a row is inflated only when the ListView offers no
 * view to recycle.
 */
package com.jalrera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrera.bean.MyMessage;
import com.fenrevio.xiaoshigr.R;

import java.util.ArrayList;

/**
 * The user's notices. setMyMessages keeps the caller's list itself, so rows the caller adds to
 * it show after notifyDataSetChanged.
 */
public class MyMessageAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private ArrayList<MyMessage> myMessages;

    public MyMessageAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Zero rows until a list is set. After that the count follows the shared list's current
        // size.
        return myMessages == null ? 0 : myMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return myMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id names a place in the list, not a particular notice.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_my_message, null);
            viewHolder.textViewTitle = (TextView) convertView.findViewById(R.id.textViewMessageTitle);
            viewHolder.textViewContent = (TextView) convertView.findViewById(R.id.textViewMessageContent);
            viewHolder.textViewTime = (TextView) convertView.findViewById(R.id.textViewMessageTime);
            convertView.setTag(viewHolder);
        } else {
            // Every row this adapter made has a ViewHolder tag, since the tag is set right after
            // inflation.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MyMessage myMessage = myMessages.get(position);
        viewHolder.textViewTitle.setText(myMessage.getTitle());
        viewHolder.textViewContent.setText(myMessage.getContent());
        viewHolder.textViewTime.setText(myMessage.getTime());
        return convertView;
    }

    public void setMyMessages(ArrayList<MyMessage> myMessages) {
        this.myMessages = myMessages;
    }

    public static class ViewHolder {
        public TextView textViewTitle;
        public TextView textViewContent;
        public TextView textViewTime;
    }
}
