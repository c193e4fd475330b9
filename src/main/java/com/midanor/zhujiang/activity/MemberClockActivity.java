/*
 * Lets a logged-in member pick a daily start and end time with two 24-hour time pickers and send
 * them to the server. init looks up the views and applies the day or night palette from the
 * "model" preferences. It then restores the last saved pair from the "ClockTime" preferences, or
 * sets the comparison fields to 08:30 and 22:30 when no pair is saved. The pickers write both the
 * int fields used for validation and the "HH时MM分" text that is actually sent. setClockTime runs
 * the request on a worker thread, and a handler saves the pair locally and closes the screen only
 * when the server reports error 0.
 */
package com.midanor.zhujiang.activity;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.midanor.zhujiang.BaseActivity;
import com.midanor.zhujiang.MyApplication;
import com.midanor.zhujiang.R;
import com.midanor.zhujiang.entity.BaseObj;
import com.midanor.zhujiang.service.Watcher;
import com.midanor.zhujiang.util.JsonUtil;

import java.util.Calendar;

public class MemberClockActivity extends BaseActivity implements Watcher {
    // 顶部
    TextView memclock_topCenter;
    ImageView memclock_topLeft;
    TextView memclock_topRight;
    // 中部
    TextView clock_startBtn;
    TextView clock_endBtn;
    TextView clock_startText;
    TextView clock_endText;
    TextView clock_btn;
    /**
     * Captured once when the activity is built and never refreshed, so both pickers open at the
     * time the screen was created, not the current time or the chosen time.
     */
    Calendar calendar = Calendar.getInstance();

    // 夜间模式
    LinearLayout memcenter_bg;
    RelativeLayout memcenter_top;
    RelativeLayout memclock_bg1;
    RelativeLayout memclock_bg2;
    TextView memclock_text1;
    TextView memclock_text2;
    TextView clock_center2;
    TextView clock_center;
    View memPaper_line;
    // 其他
    ProgressDialog progressDialog;
    SharedPreferences sp;
    /**
     * Style key read in init; "moon" selects the dark palette in upDateNotify.
     */
    String which;
    /**
     * Holds the start as "HH:MM" once it is picked, and both start and end are overwritten with
     * that form after a successful save.
     */
    String start;
    String end;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memclock);
        init();
    }

    @SuppressWarnings("deprecation")
    private void init() {
        // 顶部相关
        memclock_topCenter = (TextView) findViewById(R.id.memclock_topCenter);
        memclock_topLeft = (ImageView) findViewById(R.id.memclock_topLeft);
        memclock_topRight = (TextView) findViewById(R.id.memclock_topRight);
        // 中部相关
        clock_startBtn = (TextView) findViewById(R.id.clock_startBtn);
        clock_endBtn = (TextView) findViewById(R.id.clock_endBtn);
        clock_startText = (TextView) findViewById(R.id.clock_startText);
        clock_endText = (TextView) findViewById(R.id.clock_endText);
        clock_btn = (TextView) findViewById(R.id.clock_btn);

        // 夜间模式
        memcenter_bg = (LinearLayout) findViewById(R.id.memcenter_bg);
        memclock_text1 = (TextView) findViewById(R.id.memclock_text1);
        memclock_text2 = (TextView) findViewById(R.id.memclock_text2);
        clock_btn = (TextView) findViewById(R.id.clock_btn);
        clock_center = (TextView) findViewById(R.id.clock_center);
        memclock_bg1 = (RelativeLayout) findViewById(R.id.memclock_bg1);
        memclock_bg2 = (RelativeLayout) findViewById(R.id.memclock_bg2);
        clock_center2 = (TextView) findViewById(R.id.clock_center2);
        memPaper_line = findViewById(R.id.memPaper_line);
        memcenter_top = (RelativeLayout) findViewById(R.id.memcenter_top);

        // This local shadows the field sp.
        SharedPreferences sp = this.getSharedPreferences("model", MODE_PRIVATE); // 判断是否是夜间模式
        which = sp.getString("which", "");
        // Runs after every view lookup above, because upDateNotify colours those views and would
        // find null fields if called earlier.
        upDateNotify(which);

        clock_startBtn.setOnClickListener(new View.OnClickListener() { // 点击开时起始时间

            @Override
            public void onClick(View v) {

                // A new dialog is built on each click, in 24-hour mode, seeded from the calendar
                // field rather than from the currently chosen start.
                new TimePickerDialog(MemberClockActivity.this, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // The int fields drive the check in the save button while the text view is
                        // what gets sent, so both have to change together.
                        startHour = hourOfDay;
                        startMinute = minute;
                        boolean isOk = true;
                        if (isOk) {
                            String hour;
                            // Zero-pads to two digits: picking 7:05 shows "07时05分" and sets start
                            // to "07:05".
                            if (hourOfDay < 10) {
                                hour = "0" + hourOfDay;

                            } else {
                                hour = String.valueOf(hourOfDay);
                            }
                            String minut;
                            if (minute < 10) {
                                minut = "0" + minute;

                            } else {
                                minut = String.valueOf(minute);

                            }

                            clock_startText.setText(hour + "时" + minut + "分");
                            start = hour + ":" + minut;
                        }
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();

            }
        });

        clock_endBtn.setOnClickListener(new View.OnClickListener() { // 点击闭时结束时间

            @Override
            public void onClick(View v) {

                new TimePickerDialog(MemberClockActivity.this, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Same padding rule as the start picker, e.g. 22:30 shows "22时30分".
                        endHour = hourOfDay;
                        endMinute = minute;
                        boolean isOk = true;
                        if (isOk) {
                            String hour;
                            if (hourOfDay < 10) {
                                hour = "0" + hourOfDay;

                            } else {
                                hour = String.valueOf(hourOfDay);
                            }
                            String minut;
                            if (minute < 10) {
                                minut = "0" + minute;

                            } else {
                                minut = String.valueOf(minute);

                            }
                            clock_endText.setText(hour + "时" + minut + "分");
                        }
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();

            }
        });

        clock_btn.setOnClickListener(new View.OnClickListener() { // 点击设置按钮

            @Override
            public void onClick(View v) {
                // The login check comes first: an empty token opens LoginActivity with an Action
                // extra naming this screen, and no time check runs.
                SharedPreferences sp = getSharedPreferences("userLoginInfo", MODE_PRIVATE);
                String token = sp.getString("token", ""); // 登入后保存的token
                if (token.equals("")) { // 未登入
                    Intent intent = new Intent(MemberClockActivity.this, LoginActivity.class); // 跳入登入页面
                    intent.putExtra("Action", "MemberClockActivity");
                    startActivity(intent);

                } else if (endHour < startHour) {
                    MyApplication.showToast(MemberClockActivity.this, "结束时间不能大于起始时间");

                } else if (endHour == startHour && endMinute < startMinute) {
                    MyApplication.showToast(MemberClockActivity.this, "结束时间不能大于起始时间");

                } else {
                    Log.e(MemberClockActivity.class.getSimpleName(), "---1111----");
                    // Sends the displayed "HH时MM分" text, not the int fields; uid comes from the
                    // same login preferences as the token.
                    setClockTime(sp.getString("id", ""), token, clock_startText.getText().toString(),
                            clock_endText.getText().toString());
                }

            }
        });

        // From here on, the local sp refers to the saved clock times.
        sp = getSharedPreferences("ClockTime", MODE_PRIVATE);
        // "-1" marks a missing value, and both keys must be present for a restore.
        String start_time = sp.getString("start_time", "-1");
        String end_time = sp.getString("end_time", "-1");
        if (!start_time.equals("-1") && !end_time.equals("-1")) { // 已保存
            Log.e(MemberClockActivity.class.getSimpleName(), "---star---" + start_time + "----end---" + end_time);

            // setClockTime stores the "HH:MM" form, for which these replaces change nothing; a
            // value in "HH时MM分" form is turned into "HH:MM" as well.
            start_time = start_time.replace("时", ":").replace("分", "");
            end_time = end_time.replace("时", ":").replace("分", "");

            // Trace for a saved "08:30": split gives ["08","30"], so startHour is 8 and
            // startMinute 30, and the text becomes "08时30分". A value without a colon or with
            // non-digits throws here, during onCreate.
            String[] str = start_time.split(":");
            startHour = Integer.parseInt(str[0].trim());
            startMinute = Integer.parseInt(str[1].trim());
            String[] str2 = end_time.split(":");
            endHour = Integer.parseInt(str2[0].trim());
            endMinute = Integer.parseInt(str2[1].trim());
            clock_startText.setText(start_time.replace(":", "时") + "分");
            clock_endText.setText(end_time.replace(":", "时") + "分");

        } else {
            // These defaults only seed the validation fields; the text views keep whatever the
            // layout shows.
            startHour = 8;
            startMinute = 30;
            endHour = 22;
            endMinute = 30;
        }
    }

    // 返回键相关
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        return super.onKeyDown(keyCode, event);
    }

    // 返回键相关
    @Override
    public void topLeftClick(View v) {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }

    // 返回键相关
    public void topRightClick(View v) {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }

    /**
     * Shows a cancelable progress dialog, then calls JsonUtil.setClockTime off the main thread.
     * The Handler is created here on the calling thread, so handleMessage runs there and may touch
     * views.
     */
    public void setClockTime(final String uid, final String token, final String start_time, final String end_time) {// 设置时钟
        final Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                // Dismissed before any branch, so every outcome, including a server failure,
                // closes the dialog.
                progressDialog.dismiss();
                switch (msg.what) {
                    case 0:
                        final BaseObj baseObj = (BaseObj) msg.obj;
                        // Persists the "HH:MM" form under the keys init restores from next time.
                        // Example: "08时30分" is stored as "08:30".
                        start = start_time.replace("时", ":").replace("分", "");
                        end = end_time.replace("时", ":").replace("分", "");
                        sp = getSharedPreferences("ClockTime", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("start_time", start);
                        editor.putString("end_time", end);
                        // commit writes synchronously, so the values are stored before the screen
                        // closes.
                        editor.commit();
                        editor.clear();

                        MyApplication.showToast(MemberClockActivity.this, baseObj.getMsg());

                        finish();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

                        break;

                    // Codes 1 to 3 show the server's own message and keep the screen open, so the
                    // user can try again.
                    case 1:
                        BaseObj baseObj1 = (BaseObj) msg.obj;
                        MyApplication.showToast(MemberClockActivity.this, baseObj1.getMsg());
                        break;

                    case 2:
                        BaseObj baseObj2 = (BaseObj) msg.obj;
                        MyApplication.showToast(MemberClockActivity.this, baseObj2.getMsg());
                        break;
                    case 3:
                        BaseObj baseObj3 = (BaseObj) msg.obj;
                        MyApplication.showToast(MemberClockActivity.this, baseObj3.getMsg());
                        break;
                    case 4:
                        MyApplication.showToast(MemberClockActivity.this, "服务器异常");
                        break;

                }
            }
        };
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("提示：");
        progressDialog.setMessage("正在加载数据...");
        progressDialog.setCancelable(true);
        progressDialog.show();
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Error codes 0 to 3 map to the same what values. A null reply or any other code
                // becomes 4 with no object attached, so case 4 shows fixed text instead of reading
                // msg.obj.
                Message msg = new Message();
                BaseObj baseObj = JsonUtil.setClockTime(uid, token, start_time, end_time);
                if (baseObj != null && baseObj.getError() == 0) {
                    msg.what = 0;
                    msg.obj = baseObj;
                    handler.sendMessage(msg);
                } else if (baseObj != null && baseObj.getError() == 1) {
                    msg.obj = baseObj;
                    msg.what = 1;
                    handler.sendMessage(msg);
                } else if (baseObj != null && baseObj.getError() == 2) {
                    msg.obj = baseObj;
                    msg.what = 2;
                    handler.sendMessage(msg);
                } else if (baseObj != null && baseObj.getError() == 3) {
                    msg.obj = baseObj;
                    msg.what = 3;
                    handler.sendMessage(msg);
                } else {
                    msg.what = 4;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    @Override
    public void upDateNotify(String style) {
        // Any style other than "moon", including the empty default read in init, gets the day
        // palette.
        if (style.equals("moon")) {
            memcenter_top.setBackgroundColor(Color.parseColor("#641414"));
            memcenter_bg.setBackgroundColor(Color.parseColor("#2b2b2b"));
            memclock_text1.setTextColor(Color.parseColor("#888888"));
            memclock_text2.setTextColor(Color.parseColor("#555555"));
            clock_btn.setBackgroundColor(Color.parseColor("#641414"));

            clock_startText.setTextColor(Color.parseColor("#641414"));
            clock_endText.setTextColor(Color.parseColor("#641414"));
            clock_startBtn.setTextColor(Color.parseColor("#641414"));
            clock_endBtn.setTextColor(Color.parseColor("#641414"));
            clock_center.setTextColor(Color.parseColor("#641414"));
            memclock_bg1.setBackgroundColor(Color.parseColor("#666666"));
            memclock_bg2.setBackgroundColor(Color.parseColor("#666666"));
            memPaper_line.setBackgroundColor(Color.parseColor("#555555"));
            clock_center2.setBackgroundColor(Color.parseColor("#555555"));

        } else {
            memcenter_top.setBackgroundColor(Color.parseColor("#d82c20"));
            memcenter_bg.setBackgroundColor(Color.parseColor("#f0f0f0"));
            memclock_text1.setTextColor(Color.parseColor("#333333"));
            memclock_text2.setTextColor(Color.parseColor("#999999"));
            clock_btn.setBackgroundColor(Color.parseColor("#d82c20"));

            clock_startText.setTextColor(Color.parseColor("#d82c20"));
            clock_endText.setTextColor(Color.parseColor("#d82c20"));
            clock_startBtn.setTextColor(Color.parseColor("#d82c20"));
            clock_endBtn.setTextColor(Color.parseColor("#d82c20"));
            clock_center.setTextColor(Color.parseColor("#d82c20"));
            memclock_bg1.setBackgroundColor(Color.parseColor("#ffffff"));
            memclock_bg2.setBackgroundColor(Color.parseColor("#ffffff"));
            memPaper_line.setBackgroundColor(Color.parseColor("#dedede"));
            clock_center2.setBackgroundColor(Color.parseColor("#dedede"));

        }

    }

    /**
     * Chosen times as ints: written by the pickers or restored in init, and compared by the save
     * button before sending.
     */
    int startHour;
    int startMinute;
    int endHour;
    int endMinute;
}
