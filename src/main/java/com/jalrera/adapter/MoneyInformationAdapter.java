/*
 * Shows withdrawal records in a list view, one row per MoneyInformation entry set through
 * setMoneyInformations. Each bind writes the amount after a currency sign and the time reformatted
 * by Utils.changeDate. It also writes a destination label chosen from the modifyTo code and a
 * status label chosen from the modifystate code. Codes are compared as strings, so a null or
 * unlisted code matches no branch.
 */
package com.jalrera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrera.bean.MoneyInformation;
import com.jalrera.utils.Utils;
import com.fenrevio.xiaoshigr.R;

import java.text.ParseException;
import java.util.ArrayList;

public class MoneyInformationAdapter extends BaseAdapter {

	private ArrayList<MoneyInformation> moneyInformations;
	private Context mContext;
	LayoutInflater layoutInflater;
	public MoneyInformationAdapter(Context context) {
		mContext = context;
		layoutInflater = LayoutInflater.from(context);
	}

	public ArrayList<MoneyInformation> getMoneyInformations() {
		return moneyInformations;
	}

	public void setMoneyInformations(
			ArrayList<MoneyInformation> moneyInformations) {
		this.moneyInformations = moneyInformations;
	}

	@Override
	public int getCount() {
		// A null list reports no rows, which keeps getView from reading a list that was never set.
		return moneyInformations == null ? 0 : moneyInformations.size();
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
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.view_kd_money_list_item, null);
			viewHolder.tvModifyMoney = (TextView) convertView
					.findViewById(R.id.sbaf_changgeamount);
			viewHolder.tvModifyTime = (TextView) convertView
					.findViewById(R.id.sbaf_changgetime);
			viewHolder.tvModifystate = (TextView) convertView
					.findViewById(R.id.sbaf_changgeremark);
			viewHolder.tvModifyTo = (TextView) convertView
					.findViewById(R.id.sbaf_changgeto);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.moneyInformation = moneyInformations.get(position);
		viewHolder.tvModifyMoney.setText("￥"+viewHolder.moneyInformation.getModifyMoney());
		// Utils.changeDate can throw ParseException. It is caught here, so a bad timestamp leaves
		// only that field unchanged instead of failing the row.
		try {
			viewHolder.tvModifyTime.setText(Utils.changeDate(viewHolder.moneyInformation.getModifyTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Destination code "1" picks the Alipay withdrawal label and "2" the WeChat one; any other
		// value leaves the field as it was.
		if("1".equals(viewHolder.moneyInformation.getModifyTo())){
			viewHolder.tvModifyTo.setText("支付宝提现");
		}
		if("2".equals(viewHolder.moneyInformation.getModifyTo())){
			viewHolder.tvModifyTo.setText("微信提现");
		}
		// Status codes "0" to "3" each map to one review-stage label; for example "3" gives the
		// returned-after-review text. The chain stops at the first match.
		if("0".equals(viewHolder.moneyInformation.getModifystate())){
			viewHolder.tvModifystate.setText("待审核");
		}else if("1".equals(viewHolder.moneyInformation.getModifystate())){
			viewHolder.tvModifystate.setText("已办理");
		}else if("2".equals(viewHolder.moneyInformation.getModifystate())){
			viewHolder.tvModifystate.setText("待办理");
		}else if("3".equals(viewHolder.moneyInformation.getModifystate())){
			viewHolder.tvModifystate.setText("审核退回");
		}
		return convertView;
	}

	public static class ViewHolder {
		public TextView tvModifyMoney;
		public TextView tvModifyTime;
		public TextView tvModifystate;
		public TextView tvModifyTo;
		MoneyInformation moneyInformation ;
	}

}
