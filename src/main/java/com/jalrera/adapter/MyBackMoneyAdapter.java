/*
 * Lists refund records from MyBackMoneyInformation entries supplied through
 * setMyBackMoneyInformations. For each row, getView fills in the amount after a currency sign, the
 * record id, the time reformatted by Utils.changeDate, and a state. The state field is written
 * twice: first with the raw state code, then with the label of the matching review step when the
 * code is "0" to "4".
 */
package com.jalrera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrera.bean.MyBackMoneyInformation;
import com.jalrera.utils.Utils;
import com.fenrevio.xiaoshigr.R;

import java.text.ParseException;
import java.util.ArrayList;

public class MyBackMoneyAdapter extends BaseAdapter{
    
    private ArrayList<MyBackMoneyInformation> myBackMoneyInformations;
    private Context mContext;
    LayoutInflater layoutInflater;
    public MyBackMoneyAdapter(Context context) {
    	mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    
    public ArrayList<MyBackMoneyInformation> getMyBackMoneyInformations() {
		return myBackMoneyInformations;
	}


	public void setMyBackMoneyInformations(
			ArrayList<MyBackMoneyInformation> myBackMoneyInformations) {
		this.myBackMoneyInformations = myBackMoneyInformations;
	}


	@Override
    public int getCount() {
        // Null means no data yet and yields zero rows, so getView runs only after a list has been
        // set.
        return myBackMoneyInformations==null?0:myBackMoneyInformations.size();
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
        // Views are looked up once per inflated row and kept in the holder stored as its tag, so
        // recycled rows skip the lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.view_my_back_money_item, null);
            viewHolder.tvBackmoneyModify = (TextView) convertView
                    .findViewById(R.id.tv_back_money_modify);
            viewHolder.tvBackMoneyId = (TextView) convertView
                    .findViewById(R.id.tv_back_money_id);
            viewHolder.tvBackmoneyState = (TextView) convertView
                    .findViewById(R.id.tv_back_money_state);
            viewHolder.tvBackMoneyTime = (TextView) convertView
                    .findViewById(R.id.tv_back_money_time);
           
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.myBackMoneyInformation = myBackMoneyInformations.get(position);
        viewHolder.tvBackmoneyModify.setText("￥"+viewHolder.myBackMoneyInformation.getBackMoneyModify());
        viewHolder.tvBackMoneyId.setText(viewHolder.myBackMoneyInformation.getBackMoneyId());
        // This raw code is the fallback. A state of "7" stays on screen as "7", while "2" is
        // replaced below by the first-review-returned label.
        viewHolder.tvBackmoneyState.setText(viewHolder.myBackMoneyInformation.getBackMoneyState());
		// A ParseException from the date conversion is only printed, so the time text keeps
		// whatever the view showed before.
		try {
			viewHolder.tvBackMoneyTime.setText(Utils.changeDate(viewHolder.myBackMoneyInformation.getBackMoneyTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
        // The codes cover two review stages. "1" and "2" are the pass and return outcomes of the
        // first review, "3" and "4" those of the second, and "0" is awaiting review.
        if("0".equals(viewHolder.myBackMoneyInformation.getBackMoneyState())){
        	viewHolder.tvBackmoneyState.setText("待审核");
			
		}else if("1".equals(viewHolder.myBackMoneyInformation.getBackMoneyState())){
			viewHolder.tvBackmoneyState.setText("初核通过");
			
		}else if("2".equals(viewHolder.myBackMoneyInformation.getBackMoneyState())){
			viewHolder.tvBackmoneyState.setText("初核退回");
			
		}else if("3".equals(viewHolder.myBackMoneyInformation.getBackMoneyState())){
			viewHolder.tvBackmoneyState.setText("复核通过");
			
		}else if("4".equals(viewHolder.myBackMoneyInformation.getBackMoneyState())){
			viewHolder.tvBackmoneyState.setText("复核退回");
			
		}
        return convertView;
    }

    public static class ViewHolder {
        public TextView tvBackmoneyModify;
        public TextView tvBackMoneyId;
        public TextView tvBackmoneyState;
        public TextView tvBackMoneyTime;
        MyBackMoneyInformation myBackMoneyInformation;
    }
    
}
