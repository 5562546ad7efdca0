/*
 * Binds a list of parcel orders to list rows. Each row shows the order's state, item name, order
 * and tracking numbers, recipient, phone and time, plus two action buttons and a courier-details
 * button. The caller supplies the list through setMyKDListItems. getView reads the row's item by
 * position, writes the common fields, and then lets the state code "2", "4", "6" or "8" choose
 * labels, colors and click actions. Taps go out as call codes with item values, some to the
 * hosting BaseActivity and some to the fragment given at construction, while the courier button
 * opens a dialog built by kdyXiangQingDialog.
 */
package com.jalrera.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jalrera.BaseActivity;
import com.jalrera.Global;
import com.jalrera.activity.BaseFragment;
import com.jalrera.activity.SearchKdActivity;
import com.jalrera.bean.MyKDListItem;
import com.jalrera.utils.Utils;
import com.fenrevio.xiaoshigr.R;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * 我的快递列表适配器
 *
 */
public class MyKDInformationAdapter extends BaseAdapter {
    /**
     * Used to start activities and dialogs, and cast to BaseActivity when the first button is
     * tapped, so it has to be a BaseActivity for those taps to work.
     */
    private Context mContext;//上下文
    /**
     * Stays null until setMyKDListItems runs; getCount then reports zero rows, so getView never
     * has to read a null list.
     */
    private ArrayList<MyKDListItem> myKDListItems;//Bean数据集合
    /**
     * Receives the cancel, release and reminder call codes; every listener checks it for null
     * first, so a null fragment turns those taps into no-ops.
     */
    private BaseFragment fragment;

    /**
     * The inflater is built once from the context here and reused for every newly created row in
     * getView.
     */
    public MyKDInformationAdapter(Context context, BaseFragment fragment) {
        layoutInflater = LayoutInflater.from(context);
        mContext = context;
        this.fragment = fragment;
    }

    /*
     * 获取集合大小
     */
    @Override
    public int getCount() {
        return myKDListItems == null ? 0 : myKDListItems.size();
    }

    /*
     * 返回位置本身
     */
    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the item; callers that need the item read
        // it from getMyKDListItems.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Hands back the same list object the adapter reads, so edits to it show on the next bind.
     */
    public ArrayList<MyKDListItem> getMyKDListItems() {
        return myKDListItems;
    }

    /**
     * 对Bean存储数据集合的get/set方法
     *
     * @param myKDListItems
     */
    public void setMyKDListItems(ArrayList<MyKDListItem> myKDListItems) {
        // The list is stored as given, without copying; after replacing or changing it the caller
        // has to notify the adapter, through BaseAdapter, for visible rows to redraw.
        this.myKDListItems = myKDListItems;
    }

    /**
     * Set in the constructor and read only by getView when no recycled row is offered.
     */
    LayoutInflater layoutInflater;

    /*
     * 根据快递状态设置条目的文本、颜色和按钮事件
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its views looked up once, then cached in a ViewHolder stored
        // as the row's tag; a recycled row gets its holder back from the tag, so findViewById runs
        // only for new rows.
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            /*Inflate就把一个xml资源文件变成一View对象*/
            convertView = layoutInflater.inflate(R.layout.item_mykd_list, null);
            // The row was inflated with a null parent, so the layout_ attributes on its XML root
            // are not applied.
            viewHolder.textViewState = (TextView) convertView.findViewById(R.id.tv_mykd_state);//设置状态
            viewHolder.textViewName = (TextView) convertView.findViewById(R.id.tv_mykd_name);//设置物品名称
            viewHolder.textViewOrderNo = (TextView) convertView.findViewById(R.id.tv_order_number);//设置“订单号”
            viewHolder.textViewKDNo = (TextView) convertView.findViewById(R.id.tv_kd_number);//设置“快递单号”
            viewHolder.textViewAddressee = (TextView) convertView.findViewById(R.id.tv_addressee);//设置收件人
            viewHolder.textViewTime = (TextView) convertView.findViewById(R.id.tv_mykd_time);//设置时间
            viewHolder.btnSmit = (Button) convertView.findViewById(R.id.btn_mykd_smit);//设置提交
            viewHolder.btnDelete = (Button) convertView.findViewById(R.id.btn_mykd_delete);//设置删除
            viewHolder.btnKDYXiangQing = (Button) convertView.findViewById(R.id.btn_kdy_xiangqing);//设置快递员详情
            viewHolder.textViewPhoneNo = (TextView) convertView.findViewById(R.id.tv_phone_number);
            convertView.setTag(viewHolder);//装载布局数据

        } else {
            viewHolder = (ViewHolder) convertView.getTag();//获取布局数据

        }

        // This final copy lets the listeners below capture the holder. They read
        // holder.myKDListItem at click time, and each bind overwrites that field, so a recycled
        // row's buttons act on the item it now shows. Each bind first writes the raw state code
        // and the placeholder number, which opens nothing when tapped. The branches below replace
        // these for states 2, 4, 6 and 8, and only 6 and 8 show the real tracking number.
        final ViewHolder holder = viewHolder;
        /*捕获position位置的数据*/
        holder.myKDListItem = myKDListItems.get(position);
        /*设置状态标识*/
        holder.textViewState.setText(holder.myKDListItem.getMyKDState());
        /*设置快递名*/
        holder.textViewName.setText(holder.myKDListItem.getMyKDName());
        /*设置订单号*/
        holder.textViewOrderNo.setText(holder.myKDListItem.getMyKDOrderNo());
        //先设置为暂无快递单号，再根据状态更改该值
        /*设置快递单号*/
        holder.textViewKDNo.setText("暂无快递运单号");
        holder.textViewKDNo.setOnClickListener(null);
        /*设置电话号码*/
        holder.textViewPhoneNo.setText(holder.myKDListItem.getPksk_consignee_mobile());
        /*设置收件人名称*/
        holder.textViewAddressee.setText(holder.myKDListItem.getPksk_consignee_name());
        // A time that fails to parse is logged and leaves the time view empty.
        try {
            /*设置时间*/
            holder.textViewTime.setText(Utils.changeDate(holder.myKDListItem.getMyKDTime()));
        } catch (ParseException e) {
            holder.textViewTime.setText("");
            e.printStackTrace();
        }
        /*设置”发单中“状态*/
        if ("2".equals(holder.myKDListItem.getMyKDState())) {
            /*设置快递单号的颜色*/
            holder.textViewKDNo.setTextColor(Color.parseColor("#333333"));
            /*设置“快递员详情”按钮的可视状态*/
            holder.btnKDYXiangQing.setVisibility(View.GONE);
            /*设置“状态”位置的文本内容*/
            holder.textViewState.setText("发单中");
            /*设置“状态”文本的颜色*/
            holder.textViewState.setTextColor(Color.parseColor("#20bb2f"));
            /*设置“确认”按钮的内容和颜色*/
            holder.btnSmit.setText("重新编辑");
            // State "2" (still being offered): the courier button is hidden, the first button
            // reopens the order for editing and the second cancels it.
            holder.btnSmit.setBackgroundColor(Color.parseColor("#e95493"));
            /*设置”确认“按钮的可点击状态*/
            holder.btnSmit.setEnabled(true);
            // Sends, as positional arguments after the call code, the order number, consignee
            // address, mobile, name, remark, addressee, weight, size and item name, in that order.
            holder.btnSmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseActivity) mContext).runCallFunctionInHandler(Global.CALL_RE_EDIT_SEND_KD_INFORMATION,
                            holder.myKDListItem.getMyKDOrderNo(),
                            holder.myKDListItem.getPksk_consignee_address(),
                            holder.myKDListItem.getPksk_consignee_mobile(),
                            holder.myKDListItem.getPksk_consignee_name(),
                            holder.myKDListItem.getPksk_remark(),
                            holder.myKDListItem.getMyKDAddressee(),
                            holder.myKDListItem.getPksk_weight(),
                            holder.myKDListItem.getPksk_size(),
                            holder.myKDListItem.getMyKDName());
                }
            });
            // Cancelling passes only the order number to the fragment.
            holder.btnDelete.setText("取消发单");
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fragment != null) {
                        fragment.runCallFunctionInHandler(Global.CALL_SEND_KD_CANCAL,
                                holder.myKDListItem.getMyKDOrderNo());//该参数用于取消发单时候使用
                    }
                }
            });
        }

        /*设置”单已接“状态*/
        if ("4".equals(holder.myKDListItem.getMyKDState())) {
            // State "4" (taken by a courier): the courier button appears, the first button
            // confirms the send and the second releases the courier.
            holder.textViewKDNo.setTextColor(Color.parseColor("#333333"));
            /*设置“快递员详情”按钮的可视状态*/
            holder.btnKDYXiangQing.setVisibility(View.VISIBLE);
            /*设置“状态”位置的文本内容*/
            holder.textViewState.setText("单已接");
            /*设置“状态”文本的颜色*/
            holder.textViewState.setTextColor(Color.parseColor("#2469e7"));
            /*设置“确认”按钮的内容和颜色*/
            holder.btnSmit.setText("确认发单");
            holder.btnSmit.setBackgroundColor(Color.parseColor("#20bb2f"));
            /*设置”确认“按钮的可点击状态*/
            holder.btnSmit.setEnabled(true);
            // The order number fills both the first and the third argument, with the courier id,
            // name and mobile around it.
            holder.btnSmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseActivity) mContext).runCallFunctionInHandler(Global.CALL_SEND_KD_ENTER,
                            holder.myKDListItem.getMyKDOrderNo(),//订单号
                            holder.myKDListItem.getPksk_kduserid(),//快递员身份标识
                            holder.myKDListItem.getMyKDOrderNo(),//订单号
                            holder.myKDListItem.getKdyName(),//快递员
                            holder.myKDListItem.getKdyMobile());//快递员电话
                }
            });
            // Releasing passes only the order number to the fragment.
            holder.btnDelete.setText("解除");
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fragment != null) {
                        fragment.runCallFunctionInHandler(Global.CALL_JIE_QU_QIANG_ZHAN_KD,
                                holder.myKDListItem.getMyKDOrderNo());
                    }
                }
            });
            // Passes the courier's name, mobile and company to the dialog, where the mobile can be
            // tapped to place a call.
            holder.btnKDYXiangQing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    kdyXiangQingDialog(holder.myKDListItem.getKdyName(),
                            holder.myKDListItem.getKdyMobile(),
                            holder.myKDListItem.getPkc_name());
                }
            });
        }

        /*设置”已发出“状态*/
        if ("6".equals(holder.myKDListItem.getMyKDState())) {
            /*设置“快递员详情”按钮的可视状态*/
            holder.btnKDYXiangQing.setVisibility(View.VISIBLE);
            // State "6" (sent): the real tracking number turns blue to mark it as a link, and the
            // first button becomes the rating action.
            holder.textViewKDNo.setTextColor(Color.BLUE);//改变字体颜色
            holder.textViewState.setTextColor(Color.parseColor("#333333"));//改变颜色字体
            holder.btnSmit.setText("评价");
            holder.btnSmit.setEnabled(true);//设置“评价”按钮为可用状态
            holder.btnSmit.setBackgroundColor(Color.parseColor("#e95493"));
            holder.textViewKDNo.setText(holder.myKDListItem.getMyKDNo());


            // Rating sends the courier id first, then the order number, tracking number, courier
            // name and mobile. This order differs from the confirm call in state "4".
            holder.btnSmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //向BaseActivity传递评价相关得信息
                    ((BaseActivity) mContext).runCallFunctionInHandler(Global.CALL_PING_JIA,
                            holder.myKDListItem.getPksk_kduserid(),//快递员身份标识
                            holder.myKDListItem.getMyKDOrderNo(),//订单号
                            holder.myKDListItem.getMyKDNo(),//快递单号
                            holder.myKDListItem.getKdyName(),//快递员
                            holder.myKDListItem.getKdyMobile()//快递员电话
                    );
                }
            });
            holder.btnKDYXiangQing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    kdyXiangQingDialog(holder.myKDListItem.getKdyName(),
                            holder.myKDListItem.getKdyMobile(),
                            holder.myKDListItem.getPkc_name());
                }
            });

            /*点击单号，跳转到显示该快递物流状态*/
            holder.textViewKDNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens SearchKdActivity with the company reference under "kdComId" and the
                    // tracking number under "kdValue"; state "8" uses the same extras.
                    Intent intent = new Intent(mContext, SearchKdActivity.class);
                    intent.putExtra("kdComId", holder.myKDListItem.getPkc_ref_uiid());
                    intent.putExtra("kdValue", holder.myKDListItem.getMyKDNo());
                    mContext.startActivity(intent);
                }
            });
            // A reminder state of "1" makes the second button close that reminder by its id. Any
            // other value, null included, makes it set a reminder from the tracking number and
            // company reference.
            if ("1".equals(holder.myKDListItem.getPkre_state())) {
                holder.btnDelete.setText("关闭提醒");
                holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fragment != null)
                            fragment.runCallFunctionInHandler(Global.CALL_TI_XING_SHOU_JIAN_CLOSE,
                                    holder.myKDListItem.getPkre_uiid());
                    }
                });
            } else {
                holder.btnDelete.setText("物流提醒");
                holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fragment != null)
                            fragment.runCallFunctionInHandler(Global.CALL_TI_XING_SHOU_JIAN_REN,
                                    holder.myKDListItem.getMyKDNo(),
                                    holder.myKDListItem.getPkc_ref_uiid());
                    }
                });
            }
            holder.textViewState.setText("已发出");
        }
        /*设置”已评价“状态*/
        if ("8".equals(holder.myKDListItem.getMyKDState())) {
            // State "8" (rated): the row looks like state "6", with the same "已发出" label, tracking
            // link, courier button and reminder toggle, but the first button reads as rated.
            holder.btnKDYXiangQing.setVisibility(View.VISIBLE);//显示“快递员详情”这个按钮
            holder.textViewKDNo.setText(holder.myKDListItem.getMyKDNo());//显示快递单号
            holder.textViewState.setTextColor(Color.parseColor("#333333"));
            holder.textViewState.setText("已发出");//显示"已发出"
            holder.btnSmit.setText("已评价");
            // A disabled button ignores taps, so no rating call can be sent for an order in this
            // state.
            holder.btnSmit.setEnabled(false);//改变按钮状态为不可用状态
            holder.btnSmit.setBackgroundColor(Color.parseColor("#e95493"));

            holder.btnKDYXiangQing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    kdyXiangQingDialog(holder.myKDListItem.getKdyName(),
                            holder.myKDListItem.getKdyMobile(),
                            holder.myKDListItem.getPkc_name());
                }
            });
            holder.textViewKDNo.setTextColor(Color.BLUE);
            /*点击单号，跳转到显示该快递物流状态*/
            holder.textViewKDNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SearchKdActivity.class);
                    intent.putExtra("kdComId", holder.myKDListItem.getPkc_ref_uiid());
                    intent.putExtra("kdValue", holder.myKDListItem.getMyKDNo());
                    mContext.startActivity(intent);
                }
            });

            // Same reminder toggle as in state "6", keyed on the same "1" value.
            if ("1".equals(holder.myKDListItem.getPkre_state())) {
                holder.btnDelete.setText("关闭提醒");
                holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fragment != null)
                            fragment.runCallFunctionInHandler(Global.CALL_TI_XING_SHOU_JIAN_CLOSE,
                                    holder.myKDListItem.getPkre_uiid());
                    }
                });
            } else {
                holder.btnDelete.setText("物流提醒");
                holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fragment != null)
                            fragment.runCallFunctionInHandler(Global.CALL_TI_XING_SHOU_JIAN_REN,
                                    holder.myKDListItem.getMyKDNo(),
                                    holder.myKDListItem.getPkc_ref_uiid());
                    }
                });
            }
        }
        return convertView;
    }

    /*
    * 快递员详情Dialog
    * */
    private void kdyXiangQingDialog(String name, final String phone, String company){
        // show() comes before setContentView because AlertDialog installs its own layout when it
        // is first shown, which would replace content set earlier on the window.
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_kdy_xiangqing);
        TextView tvTitle = (TextView) window.findViewById(R.id.tv_dialog_title);
        TextView tvKDYNameContent = (TextView) window.findViewById(R.id.tv_kdy_name_content);
        TextView tvKDYPhoneContent = (TextView) window.findViewById(R.id.tv_kdy_phone_content);
        TextView tvKDCompanyContent = (TextView) window.findViewById(R.id.tv_kd_company_content);
        tvTitle.setText("快递员详情");
        tvKDYNameContent.setText(name);
        tvKDYPhoneContent.setText(phone);
        // Tapping the number starts ACTION_CALL with a tel: URI, so a phone value of 123 becomes
        // tel:123. This dials directly rather than opening the dialer, which requires the
        // CALL_PHONE permission, and then closes the dialog.
        tvKDYPhoneContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:"+phone));
                mContext.startActivity(intent);
                alertDialog.dismiss();
            }
        });
        tvKDCompanyContent.setText(company);
        // The confirm button only closes the dialog.
        Button btnEnter = (Button)window.findViewById(R.id.btn_dialog_enter);
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 本类中的控件所在对象，内置静态
     */
    public static class ViewHolder {
        public TextView textViewState;//状态的布局
        /**
         * The first action button; its label, background, enabled flag and listener are all
         * rewritten per state in getView.
         */
        public Button btnSmit;//提交按钮
        public TextView textViewKDNo;//快递单号的布局
        public TextView textViewAddressee;//收件人的布局
        public TextView textViewTime;//日期的布局
        public TextView textViewName;// KD为快递  Name为名称
        public TextView textViewOrderNo;// order为订单  No为名编号
        public MyKDListItem myKDListItem;
        /**
         * The second button's label and listener change with the state, and the courier button is
         * shown or hidden by it.
         */
        public Button btnDelete, btnKDYXiangQing;// KDYXiangQing为快递员详情
        public TextView textViewPhoneNo;//收件人的电话布局
    }

}
