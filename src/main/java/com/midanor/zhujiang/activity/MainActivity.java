/*
 * Runs the main news screen: a tab bar across the top, a ViewPager with one fragment per tab, a
 * sliding side drawer, and a sub-category grid overlay. The tabs come from a JSON category list.
 * That list is read from option3.txt, or from option.txt, or is passed in from an ajax reply. Ajax
 * replies arrive in http_Success and are told apart by the integer tag given at request time: 1 is
 * the ad, 2 is categories to rebuild with, 3 is categories only to save. upDateNotify applies the
 * "sun" or dark colour scheme and fills colorMap, which setNavagationText reads, so it must run
 * before any tab is highlighted.
 */
package com.midanor.zhujiang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.midanor.zhujiang.BaseActivity;
import com.midanor.zhujiang.R;
import com.midanor.zhujiang.adapter.MainViewPagerAdapter;
import com.midanor.zhujiang.adapter.SelectGridView;
import com.midanor.zhujiang.fragment.Fragment01;
import com.midanor.zhujiang.fragment.Fragment02;
import com.midanor.zhujiang.util.CheckUpdateApp;
import com.midanor.zhujiang.view.DrawerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jun.baseFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import tool.ajax;
import tool.ajaxDelegate;
import tool.imageDelegate;
import tool.pts_HttpImage;
import tool.tool_2;

/**
 * The NewApi lint check is suppressed for the whole class; upDateNotify tests the SDK level itself
 * before calling setImageAlpha.
 */
@SuppressLint("NewApi")
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, imageDelegate, ajaxDelegate, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Category array behind the current tabs: entry i matches tab TextView i and ViewPager page i,
     * and its "son" array feeds the sub-category grid.
     */
    private JSONArray optionArray;
    ViewPager mainright_mViewPager;
    SlidingMenu side_drawer;
    /**
     * Kept in the same order as optionArray; setNavagation replaces the whole list on every
     * rebuild.
     */
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    PopupWindow popupWindow;
    SelectGridView selectAdater;
    GridView selectGridView;
    /**
     * Cache file for the category list from the network; setNavagation reads it only when
     * option3.txt is absent.
     */
    String optionDataName = "option.txt";
    /**
     * Theme name kept in the "model" preferences; "sun" selects the light scheme and any other
     * value the dark one.
     */
    String which;
    int Version;
    /**
     * Stays null until upDateNotify runs; setNavagationText reads its "title" and "select"
     * colours.
     */
    Map<String, Integer> colorMap = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainright);
        // Built before anything else that reads side_drawer, since onKeyDown and toLeft use it
        // without a null check.
        side_drawer = new DrawerView(this, myApplication).initSlidingMenu();
        Version = Build.VERSION.SDK_INT;

        mainright_mViewPager = (ViewPager) findViewById(R.id.mainright_mViewPager);


        // 执行广告ajax
        new ajax(this, "http://app.news.example/?c=Ad&a=index&callback=e", null, 1).execute(1);
        // init runs after the ad request is queued, so the ad reply, with tag 1, may arrive before
        // or after the tabs are built.
        init();
        myApplication.addWatcher(this);
        new CheckUpdateApp(this, false);
    }

    private void init() {
        SharedPreferences preferences = getSharedPreferences("model", Activity.MODE_PRIVATE);
        which = preferences.getString("which", "");
        // On first launch the theme defaults to "sun" and is committed at once, so later reads in
        // setNavagation find the same value.
        if (which.equals("")) {
            SharedPreferences.Editor editor = preferences.edit();
            which = "sun";
            editor.putString("which", "sun");
            editor.commit();
        }
        // Must come before setNavagation: without colorMap, setNavagationText would throw on
        // colorMap.get and the catch would leave the tabs without highlight colours.
        upDateNotify(which);

        ImageView mainright_TopGuidright = (ImageView) findViewById(R.id.mainright_TopGuidright);
        // Tag 1 sends this button to the ChannelActivity branch in onClick. Tab TextViews also
        // carry small integer tags, but onClick checks their class first.
        mainright_TopGuidright.setTag(1);
        mainright_TopGuidright.setOnClickListener(this);

        /* 中间按钮初始化 只有一个 所以写死2为大按钮*/
        ImageView item_TopCenterImg = (ImageView) findViewById(R.id.item_TopCenterImg);
        item_TopCenterImg.setTag(2);
        item_TopCenterImg.setOnClickListener(this);

        View pager_bg = findViewById(R.id.pager_bg);
        // The overlay background shares tag 2 with the centre arrow, so tapping outside the grid
        // toggles the overlay closed again.
        pager_bg.setTag(2);
        pager_bg.setOnClickListener(this);


        selectGridView = (GridView) findViewById(R.id.selectGridView);
        selectAdater = new SelectGridView(this);
        selectGridView.setAdapter(selectAdater);
        selectGridView.setOnItemClickListener(this);
        // Passing null makes setNavagation read the local files and then ask the server for a
        // fresh list.
        setNavagation(null);
        //获取 用户头像
        setUserPhoto(null);
    }


    // 设置上导航
    public void setNavagation(JSONArray array) {
        // The tab count depends on the source. If "option3.txt" exists, maxTabs stays 0 and every
        // entry becomes a tab. Otherwise the fallback file or a passed-in array caps the bar at 7
        // tabs. If neither file exists, httptag 2 makes the reply rebuild the bar; with tag 3 the
        // reply is only stored for the next launch.
        int httptag = 3;
        Boolean http = true;
        int maxTabs = 0;
        try {
            if (array == null) {
                // Example: option3.txt is missing and option.txt holds 10 categories, so maxTabs
                // is 7 and 7 tabs are built. If option3.txt held those 10, maxTabs would stay 0
                // and become 10.
                String jsonStr = tool_2.FileGet("option3.txt");
                if (jsonStr == null) {
                    maxTabs = 7;
                    jsonStr = tool_2.FileGet(optionDataName);
                }
                if (jsonStr != null) {
                    array = new JSONArray(jsonStr);
                } else {
                    httptag = 2;
                }
            } else {
                // 在启动时 从网络中 获取的
                // 值存在这里
                http = false;
                maxTabs = 7;
            }
            if (array != null) {
                // 正常流程
                // 获取 布局 进行循环 填值
                if (maxTabs == 0) {
                    maxTabs = array.length();
                }

                // Replaced only when an array is present, so a failed read keeps the previous
                // tabs' data for setNavagationText and onItemClick.
                optionArray = array;
                LinearLayout daoHang = (LinearLayout) findViewById(R.id.mainright_TopGuid);
                LinearLayout.LayoutParams relParams = new LinearLayout.LayoutParams(ViewPager.LayoutParams.WRAP_CONTENT,
                        ViewPager.LayoutParams.MATCH_PARENT);
                int padding = tool_2.dpiToPx(this, 8);
                SharedPreferences preferences = getSharedPreferences("model", Activity.MODE_PRIVATE);
                // The theme is read again from preferences, so every new fragment starts in the
                // scheme that is saved now.
                which = preferences.getString("which", "");
                Boolean model = which.equals("sun");
                fragments = new ArrayList<Fragment>();
                daoHang.removeAllViews();
                // The smaller of the cap and the array size; for a 5-entry array with maxTabs 7
                // the loop runs 5 times.
                int length = maxTabs > array.length() ? array.length() : maxTabs;
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    TextView text = new TextView(this);
                    text.setTag(i);
                    text.setOnClickListener(this);
                    text.setLayoutParams(relParams);
                    text.setPadding(padding, 0, padding, 0);
                    text.setGravity(Gravity.CENTER_VERTICAL);
                    text.setText(jsonObject.getString("name"));
                    daoHang.addView(text);

                    baseFragment fragment;
                    // "news_sport" equal to "0" gives a Fragment01 page and any other value a
                    // Fragment02 page.
                    if (jsonObject.getString("news_sport").equals("0")) {
                        fragment = new Fragment01();
                    } else {
                        fragment = new Fragment02();
                    }
                    // A non-numeric or missing "id" throws here, and the catch leaves a bar built
                    // only up to that entry with no adapter set.
                    fragment.cid = Integer.valueOf(jsonObject.getString("id"));
                    fragment.model = model;
                    fragments.add(fragment);
                }
                // A new adapter is set on each rebuild, so the pager always shows the fragments
                // list just built.
                MainViewPagerAdapter pagerAdapter = new MainViewPagerAdapter(getSupportFragmentManager(), fragments);
                mainright_mViewPager.setAdapter(pagerAdapter);
                mainright_mViewPager.setOnPageChangeListener(this);
            }
        } catch (Exception e) {
            System.out.println("setNavagation: " + e);
        }
        // Runs even when no array was found, so the first tab, if any exists, is highlighted.
        setNavagationText(0);

        // A network reply that rebuilds the bar passes its array here with http false, so that
        // rebuild does not send a new request.
        if (http) {
            new ajax(this, "http://app.news.example/?c=Category&a=new_Cate&callback=e", null, httptag).execute(1);
        }
    }

    //设置上导航选中状态
    private void setNavagationText(int positon) {
        try {
            LinearLayout daoHang = (LinearLayout) findViewById(R.id.mainright_TopGuid);
            // One dp in pixels, used to estimate tab widths for the scroll offset.
            int dpi = tool_2.dpiToPx(this, 1);
            // Sum of the estimated widths of the tabs left of the selected one.
            int count = 0;
            for (int i = 0; i < daoHang.getChildCount(); i++) {
                TextView text = (TextView) daoHang.getChildAt(i);
                if (i == positon) {
                    // The selected tab gets the "title" colour and 17 sp text; the others get the
                    // "select" colour and 15 sp.
                    text.setTextColor(colorMap.get("title"));
                    text.setTextSize(17);

                    TextView item_TopCenterText = (TextView) findViewById(R.id.item_TopCenterText);
                    item_TopCenterText.setText(positon == 0 ? "无限顺德" : text.getText());
                    // Index positon of optionArray matches the tab; if it or its "son" array is
                    // missing, the call below throws and the catch skips the scroll.
                    JSONObject optionObjec = optionArray.optJSONObject(positon);
                    JSONArray arrays = null;
                    arrays = optionObjec.optJSONArray("son");
                    ImageView item_TopCenterImg = (ImageView) findViewById(R.id.item_TopCenterImg);
                    if (arrays.length() > 0) {
                        item_TopCenterImg.setVisibility(View.VISIBLE);
                        // The adapter now holds the same JSONArray object that sits inside
                        // optionArray, so the next line changes both.
                        selectAdater.data = arrays;
                        // Slot 0 is set to null so that grid cell 0 acts as the parent category;
                        // onItemClick handles position 0 by restoring the parent's id.
                        selectAdater.data.put(0, null);
                        selectAdater.notifyDataSetChanged();
                    } else {
                        item_TopCenterImg.setVisibility(View.GONE);
                    }
                } else {
                    text.setTextColor(colorMap.get("select"));
                    text.setTextSize(15);
                    // Only tabs before the selection count. Example: for position 2 after "AB" and
                    // "CD" with dpi 3, count = 45*2 + 45*2 = 180 px.
                    if (positon > i) {
                        String string = text.getText().toString();
                        count += (dpi * 15) * string.length();
                    }
                }
            }
            HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.mainright_TopScrollView);

            // Moves the bar so the selected tab sits near its left edge, based on 15 dp per
            // character rather than measured widths.
            scrollView.scrollTo(count, 0);
        } catch (Exception e) {
            System.out.println("setNavagationText " + e);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // An open drawer is closed first. Otherwise a second press
        // within 2 seconds finishes the activity. mExitTime starts at 0, so the first press always
        // shows the toast.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // The drawer check comes first, so Back closes an open drawer before the exit logic
            // runs.
            if (side_drawer.isMenuShowing()) {
                side_drawer.showContent();
                return true;
            } else if (!side_drawer.isMenuShowing()) {
                // 1.判断刚才是否已经点击了一次
                // 2.如果点击了的话，判断间隔时间是否大于2秒
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                    // Example: a press at 10000 ms shows the toast; a press at 11500 ms is within
                    // 2000 ms and finishes; a press at 12500 ms would show the toast again and
                    // reset the time.
                    mExitTime = System.currentTimeMillis();
                    return true;
                } else {
                    finish();
                    return true;
                }
            } else if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Time of the last Back press that showed the exit toast, in milliseconds since the epoch.
     */
    private long mExitTime;

    // 打开  侧拉菜单 滑动的控制
    public void toLeft(View view) {
        // Toggles the drawer: hides it if it is open, otherwise opens it.
        if (side_drawer.isMenuShowing()) {
            side_drawer.showContent();
            return;
        } else {
            side_drawer.showMenu();
        }
    }

    // 打开登录或会员中心
    public void topRight(View view) {
        // 根据是否有 token 判断 是否需要登录
        SharedPreferences sp = getSharedPreferences("userLoginInfo", Activity.MODE_PRIVATE);
        String tokens = sp.getString("token", "");
        // An empty or absent token means not logged in and opens LoginActivity; any other value
        // opens MemberCenterActivity.
        if (tokens.equals("")) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, MemberCenterActivity.class);
            startActivity(intent);
        }
        // The slide animation applies to whichever screen was started.
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * viewPager监听
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int positon) {
        // Tab clicks call setCurrentItem, which reaches here when the page changes, so clicks and
        // swipes share one highlight path.
        setNavagationText(positon);
    }

    @Override
    public void upDateNotify(String style) {
        // A new map on each call, so the colours always match the latest style.
        colorMap = new HashMap<>();
        LinearLayout content = (LinearLayout) findViewById(R.id.content);
        /*顶部栏*/
        RelativeLayout top_layout = (RelativeLayout) findViewById(R.id.top_layout);
        /*底部栏*/
        RelativeLayout tap = (RelativeLayout) findViewById(R.id.main_channl);


        TextView item_TopCenterText = (TextView) findViewById(R.id.item_TopCenterText);
        int bgColor,
                item_TopCenterTextColor,
                top_layoutColor,
                tapColor,
                alpha;
        // Only the exact string "sun" gives the light scheme; anything else, including an empty
        // string, gives the dark one.
        if (style.equals("sun")) {
            bgColor = Color.parseColor("#ffffff");
            item_TopCenterTextColor = bgColor;
            top_layoutColor = Color.parseColor("#d82c20");
            tapColor = Color.parseColor("#f0f0f0");
            // Icon alpha: 255 is fully opaque, and the dark scheme's 200 is about 78% opaque.
            alpha = 255;

            colorMap.put("title", Color.parseColor("#cc0000"));
            colorMap.put("select", Color.parseColor("#666666"));
        } else {
            bgColor = Color.parseColor("#222222");
            top_layoutColor = Color.parseColor("#6f1818");
            item_TopCenterTextColor = Color.parseColor("#909090");
            tapColor = bgColor;
            alpha = 200;

            colorMap.put("title", Color.parseColor("#cc0000"));
            colorMap.put("select", Color.parseColor("#7f7f7f"));
        }

        content.setBackgroundColor(bgColor);
        top_layout.setBackgroundColor(top_layoutColor);
        tap.setBackgroundColor(tapColor);

        item_TopCenterText.setTextColor(item_TopCenterTextColor);


        ImageView item_TopRightImg = (ImageView) findViewById(R.id.item_TopRightImg);
        ImageView item_TopLeftImg = (ImageView) findViewById(R.id.item_TopLeftImg);

        // setImageAlpha needs SDK 16, so the old ImageView.setAlpha(int) is used on SDK 15 and below.
        if (Version > 15) {
            item_TopRightImg.setImageAlpha(alpha);
            item_TopLeftImg.setImageAlpha(alpha);
        } else {
            item_TopRightImg.setAlpha(alpha);
            item_TopLeftImg.setAlpha(alpha);
        }
        // At first launch fragments is still empty, so this loop does nothing. Later calls push
        // the scheme into each existing page through setModel with a second argument of 1. Tab
        // text colours change only on the next setNavagationText call.
        for (int i = 0; i < fragments.size(); i++) {
            baseFragment fragment = (baseFragment) fragments.get(i);
            fragment.model = style.equals("sun");
            fragment.setModel(fragment.model, 1);
        }
    }


    public void setUserPhoto(String path) {
        // null means use the avatar URL saved under "photo" in the login preferences.
        if (path == null) {
            SharedPreferences sp = getSharedPreferences("userLoginInfo", Activity.MODE_PRIVATE);
            path = sp.getString("photo", "");
        }
        ImageView image = (ImageView) findViewById(R.id.item_TopRightImg);
        // An empty path shows the default member button instead of an avatar.
        if (!path.equals("")) {
            pts_HttpImage httpImage = new pts_HttpImage(this);
            Bitmap bitmap = httpImage.getimg(path, 0);
            if (bitmap != null) {
                // Drawn only when getimg returns a bitmap now; otherwise the image may come later
                // through img_return.
                bitmap = tool_2.toRoundCorner(bitmap, tool_2.dpiToPx(this, 255));
                image.setImageBitmap(bitmap);
            }
        } else {
            // 图片 路径为空 就显示会员中心按钮
            image.setImageResource(R.drawable.member_button);
        }
    }

    @Override
    public void img_return(Bitmap bitmap, int tag) {
        ImageView image = (ImageView) findViewById(R.id.item_TopRightImg);
        // Tag 3 belongs to the ad image cached in http_Success, so it never replaces the avatar;
        // any other tag with a bitmap does.
        if (tag != 3 && bitmap != null) {
            bitmap = tool_2.toRoundCorner(bitmap, tool_2.dpiToPx(this, 255));
            image.setImageBitmap(bitmap);
        }
    }

    @Override
    public void http_Success(String return_body, int type) {
        JSONObject object;
        try {
            object = new JSONObject(return_body);
            // A reply with "error" equal to 1 goes straight to the catch with its "msg" text, so
            // nothing is stored or rebuilt.
            if (object.getInt("error") == 1) {
                throw new Exception(object.getString("msg"));
            }
            switch (type) {
                // Ad reply: its title, photo and url go into the "Ad" preferences.
                case 1: {// 广告图
                    object = object.getJSONObject("e");
                    if (object != null) {
                        SharedPreferences sp;
                        sp = getSharedPreferences("Ad", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putString("title", object.getString("title"));
                        edit.putString("photo", object.getString("photo"));
                        edit.putString("url", object.getString("url"));
                        edit.commit();

                        System.out.println("ad :  " + object);
                        // Loads the ad picture with tag 3 so that img_return ignores it.
                        pts_HttpImage hiimg = new pts_HttpImage(this);
                        // 缓存 广告图片
                        hiimg.getimg(object.getString("photo"), 3);
                    }
                }
                break;
                case 2:
                case 3: {
                    // 导航 更新
                    JSONArray array = object.getJSONArray("e");
                    if (array != null) {
                        // 保存 到文件 记录本地 不变化 固定存储
                        tool_2.FilePut(optionDataName, array.toString());
                        // Both category tags save the list to option.txt, but only tag 2, sent
                        // when no local list existed, rebuilds the tabs now; tag 3 takes effect at
                        // the next launch.
                        if (type == 2) {
                            setNavagation(array);
                        }
                    }
                }
                break;
            }
        } catch (Exception e) {
            System.out.println(e);
        }

    }

    /**
     * A failed request changes nothing, so the tabs built from cached files stay in place.
     */
    @Override
    public void http_error(String return_body, int type) {

    }

    @Override
    public void http_complete(int type) {

    }


    // 顶部 按钮事件
    @Override
    public void onClick(View view) {
        // Every view that uses this listener must carry an integer-like tag; for tabs it is the
        // page index.
        int tag = Integer.valueOf(view.getTag().toString());

        /* 判断点中的是 上导航 */
        if (view.getClass() == TextView.class) {
            // Only views whose class is exactly TextView count as tabs; ImageViews and the overlay
            // fall through to the switch.
            mainright_mViewPager.setCurrentItem(tag);
        } else {
            switch (tag) {
                // Opens channel editing with request code 1.
                case 1:
                    // 打开 栏目编辑
                    Intent ch = new Intent(this, ChannelActivity.class);
                    startActivityForResult(ch, 1);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    break;
                case 2:
                    setSelectGrivd();
                    break;
            }
        }
    }

    private void setSelectGrivd() {
        View view = findViewById(R.id.pager_bg);
        // Shows the overlay with a 350 ms fade-in; hiding is instant.
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
            AlphaAnimation animation = new AlphaAnimation(0, 1);
            animation.setDuration(350);
            view.startAnimation(animation);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        try {
            // The selection changes the fragment of the page on screen.
            int position = mainright_mViewPager.getCurrentItem();
            baseFragment fragment = (baseFragment) fragments.get(position);
            /*顶部分类 下拉框 点击回调*/
            TextView item_TopCenterText = (TextView) findViewById(R.id.item_TopCenterText);
            // A cell above 0 picks that sub-category's id and name from the adapter's array.
            if (arg2 > 0) {
                JSONObject object = selectAdater.data.getJSONObject(arg2);
                fragment.cid = (Integer.valueOf(object.optString("id")));
                item_TopCenterText.setText(object.optString("name"));
            } else {
                // Cell 0 is the cleared slot, so the page goes back to its parent category from
                // optionArray.
                JSONObject optionObjec = optionArray.optJSONObject(position);
                fragment.cid = Integer.valueOf(optionObjec.getString("id"));
                item_TopCenterText.setText(optionObjec.optString("name"));
            }
            setSelectGrivd();
            // Closes the overlay first, then reloads the fragment with its new cid. Any exception
            // before this line skips both steps.
            fragment.init();
        } catch (Exception e) {

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reports the activity as in the foreground to the push SDK; onPause reports it as in the
        // background.
        JPushInterface.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }
}
