/*
 * Provides a shared base for the app's screens. Each instance adds itself to a static list on
 * create and removes itself on destroy, which lets exit close them all. UI work goes through one
 * Handler per activity: helpers such as showToastText, showProgressDialog, cancelLoadingDialog,
 * showProgressNoData and runCallFunctionInHandler only post messages, and the handler then runs
 * the matching toast, overlay change or subclass call on the activity's thread. The loading and
 * no-data overlays and the title TextView are looked up by id in the subclass's layout, so those
 * helpers change nothing visible when the layout lacks those ids.
 */
package com.jalrera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevio.xiaoshigr.R;

import java.util.ArrayList;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    private LinearLayout viewBack;
    private LinearLayout linearShowLoading;
    private LinearLayout linearShowNoData;
    private TextView textViewNoData;
    private ImageView spaceshipImage;
    private DisplayMetrics metrics = new DisplayMetrics();
    /**
     * Screen density, cached only by getWidthPixels; it stays 0 until that method has run once in
     * some activity.
     */
    public static float density = 0;
    /**
     * One bitmap shared by all activities through the static getter and setter below.
     */
    private static Bitmap DefaultBitmap;
    private TextView tvTitle;
    /**
     * Registry of live activities, created lazily by the first onCreate; exit needs it to be
     * non-null, so at least one activity must have been created first.
     */
    static ArrayList<BaseActivity> activities;

    /**
     * Bound to the looper of the thread that constructs the activity, which is the main thread, so
     * every branch below runs there and may touch views.
     */
    protected Handler handler = new Handler() {
        private boolean runInGroupFlag;

        @Override
        public void handleMessage(Message msg) {
            // A null obj means there are no parameters; otherwise obj must be the Object[] built
            // by runCallFunctionInHandler, and arg1 carries the call id.
            if (msg.what == Global.CALL_FUNCTION) {
                if (msg.obj == null)
                    call(msg.arg1);
                else
                    call(msg.arg1, (Object[]) msg.obj);
            } else if (msg.what == Global.WHAT_CLOSE_ACTIVITY) {
                finish();
            } else if (msg.what == Global.SHOW_TOAST_TEXT) {
                String info_toast_text = (String) msg.obj;
                Toast.makeText(BaseActivity.this, info_toast_text,
                        Toast.LENGTH_SHORT).show();
            } else if (msg.what == Global.WHAT_SHOW_PROGRESS_DIALOG) {
                showLoadConfirm();
            } else if (msg.what == Global.WHAT_SHOW_PROGRESS_NODATA) {
                showNoData((String) msg.obj);
            } else if (msg.what == Global.WHAT_CANCEL_DIALOG) {
                cancelLoadingConfirm();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activities == null)
            activities = new ArrayList<BaseActivity>();
        activities.add(this);
    }

    public abstract void findViews();

    public abstract void addAction();

    /**
     * Receives the call ids posted through runCallFunctionInHandler and always runs on the
     * handler's thread.
     */
    public abstract void call(int callId, Object... params);

    @Override
    public abstract void onClick(View v);

    /**
     * Must be called after the content view is set, because the back view is looked up in that
     * layout; if the layout has no viewBack, nothing is attached.
     */
    public void addBackAction() {
        View viewBack = findViewById(R.id.viewBack);
        if (viewBack != null) {
            viewBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    BaseActivity.this.finish();
                }
            });
        }
    }

    /**
     * Caches the title TextView, then sends the current title through the overridden setTitle so
     * the header in the layout shows it; if this runs before setContentView, tvTitle stays null.
     */
    public void initHead() {
        this.tvTitle = (TextView) findViewById(R.id.textViewTitle);
        this.setTitle(getTitle());
    }

    public void showToastText(String text) {
        sendMessageToHandler(Global.SHOW_TOAST_TEXT, text);
    }

    /**
     * Any exception, for instance when no app can handle the URI, is printed and swallowed, so
     * callers get no failure signal.
     */
    public void openUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the window title and the header TextView in step; before initHead runs, only the
     * window title changes.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (this.tvTitle != null)
            this.tvTitle.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        this.setTitle(getText(titleId));
    }

    /**
     * Posts a close message to each registered activity, newest first. finish runs later on each
     * handler, so the list is not changed while this loop walks it. The context argument is not
     * read.
     */
    public static void exit(Context context) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            BaseActivity activity = activities.get(i);
            activity.handler.sendEmptyMessage(Global.WHAT_CLOSE_ACTIVITY);
        }
    }

    /**
     * All three getters refresh the one shared metrics object; only this one also updates the
     * static density.
     */
    public int getWidthPixels() {
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;
        return metrics.widthPixels;
    }

    public int getHeightPixels() {
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public float getDensity() {
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.density;
    }

    /**
     * A recycled bitmap is dropped and null is returned, so callers must handle null and set a
     * fresh bitmap.
     */
    public static Bitmap getDefaultBitmap() {
        if (DefaultBitmap == null || DefaultBitmap.isRecycled()) {
            DefaultBitmap = null;
        }
        return DefaultBitmap;
    }

    public static void setDefaultBitmap(Bitmap defaultBitmap) {
        DefaultBitmap = defaultBitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activities.remove(this);
    }

    /**
     * With no extra arguments, params is an empty array rather than null, so the handler takes its
     * second branch and calls call(callID) with zero parameters.
     */
    public void runCallFunctionInHandler(int callID, Object... params) {
        sendMessageToHandler(Global.CALL_FUNCTION, params, callID);
    }

    /**
     * Each overload takes a pooled Message and queues it on this activity's handler; it can be
     * called from any thread, and the work happens later on the handler's thread.
     */
    public void sendMessageToHandler(int what, int arg1) {
        Message message = this.handler.obtainMessage();
        message.what = what;
        message.arg1 = arg1;
        message.sendToTarget();
    }

    public void sendMessageToHandler(int what) {
        Message message = this.handler.obtainMessage();
        message.what = what;
        message.sendToTarget();
    }

    public void sendMessageToHandler(int what, Object obj) {
        Message message = this.handler.obtainMessage();
        message.what = what;
        message.obj = obj;
        message.sendToTarget();
    }

    public void sendMessageToHandler(int what, Object obj, int arg1) {
        Message message = this.handler.obtainMessage();
        message.what = what;
        message.obj = obj;
        message.arg1 = arg1;
        message.sendToTarget();
    }

    /**
     * Back is consumed on key-down: the loading overlay is dismissed, the activity finishes, and
     * returning true stops the default back handling; other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                cancelLoadingDialog();
                this.finish();
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Looks up the four overlay views again on each call; any of them may be null when the layout
     * lacks its id.
     */
    public void confirmFindView() {
        linearShowLoading = (LinearLayout) findViewById(R.id.linearShowLoading);
        spaceshipImage = (ImageView) findViewById(R.id.spaceshipImage);
        linearShowNoData = (LinearLayout) findViewById(R.id.linearShowNoData);
        textViewNoData = (TextView) findViewById(R.id.textViewNoData);
    }

    public void showProgressNoData(String strData) {
        sendMessageToHandler(Global.WHAT_SHOW_PROGRESS_NODATA, strData);
    }

    private void showNoData(String text) {
        confirmFindView();
        // All four views must exist; otherwise the request is ignored without notice.
        if (linearShowLoading != null && spaceshipImage != null
                && linearShowNoData != null && textViewNoData != null) {
            linearShowNoData.setVisibility(View.VISIBLE);
            linearShowLoading.setVisibility(View.GONE);
            textViewNoData.setText(text);
        }
    }

    private void showLoadConfirm() {
        confirmFindView();
        if (linearShowLoading != null && spaceshipImage != null
                && linearShowNoData != null && textViewNoData != null) {
            linearShowNoData.setVisibility(View.GONE);
            Animation hyperspaceJumpAnimation = AnimationUtils
                    .loadAnimation(this, com.google.tts.R.xml.prefs);
            linearShowLoading.setVisibility(View.VISIBLE);
            spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        }
    }

    /**
     * 显示数据加载的进度
     */
    public void showProgressDialog() {
        // The flag is set before posting, so a cancelLoadingDialog called right after still sees
        // true; the message queue keeps order, so the cancel runs after the show.
        isShowDialog = true;
        sendMessageToHandler(Global.WHAT_SHOW_PROGRESS_DIALOG);
    }

    /**
     * 加载完数据后,取消进度条
     */
    public void cancelLoadingDialog() {
        // Posts only when a show is outstanding, so the sequence show, cancel, cancel produces one
        // cancel message.
        if(isShowDialog){
            isShowDialog = false;
            sendMessageToHandler(Global.WHAT_CANCEL_DIALOG);
        }
    }

    /**
     * Does not look up the views again; it relies on fields filled by an earlier show or no-data
     * call, so if neither has run it does nothing.
     */
    private void cancelLoadingConfirm() {
        if (linearShowLoading != null && spaceshipImage != null && linearShowNoData != null) {
            linearShowLoading.setVisibility(View.GONE);
            linearShowNoData.setVisibility(View.GONE);
            spaceshipImage.clearAnimation();
        }
    }

    /**
     * Set by showProgressDialog and cleared by cancelLoadingDialog; it reflects the requests that
     * were posted, not what is already on screen.
     */
    public boolean isShowDialog = false;
}
