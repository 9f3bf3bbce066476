/*
 * Hosts the main screen: a four-page ViewPager driven by a bottom navigation bar, a welcome layout
 * that hides the bars until revealed, and buttons that open other screens with the room and date
 * last chosen here. onCreate binds the views, builds the fragment list, then the pager and
 * listeners, and may forward a reminder notification to the meeting info screen. On every resume
 * it checks remote config for a newer app version. It then either shows an email notice dialog at
 * once or reveals the main UI after a delay. Page indices and bar item indices differ from the
 * third item on, so the two listeners translate between them.
 */
package com.sollerio.bookroom.Activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.sollerio.bookroom.Module.CompareAppVersion;
import com.sollerio.bookroom.R;
import com.sollerio.bookroom.fragment.AllListFragment;
import com.sollerio.bookroom.fragment.MyListFragment;
import com.sollerio.bookroom.fragment.RemindFragment;
import com.sollerio.bookroom.fragment.RoomFragment;
import com.sollerio.bookroom.models.RoomBean;
import com.sollerio.bookroom.view.CustomBaseDialog;
import com.sollerio.bookroom.view.StateButton;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
    private static final String TAG = "MainActivity";

    @BindView(R.id.bnve)
    BottomNavigationViewEx bnve;
    @BindView(R.id.vp)
    ViewPager vp;
    @BindView(R.id.fab_new_post)
    FloatingActionButton fabNewPost;

    @BindView(R.id.ic_filter)
    ImageView icFilter;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_account)
    StateButton tvAccount;
    public static boolean isAlive;
    @BindView(R.id.layout_welcome)
    RelativeLayout layoutWelcome;
    @BindView(R.id.top_layout)
    AppBarLayout topLayout;
    public List<Fragment> fragments;
    VpAdapter adapter;

    public String current_room = "所有會議室"; //紀錄在全部會議中下拉式所選擇的會議室
    /**
     * Set by setTvCurrentDay and sent with current_room to PostActivity and AccountActivity.
     */
    public String current_date = "";

    /**
     * Kept so that a later update check can dismiss the prompt it showed before showing a new one,
     * since onResume runs the check each time.
     */
    ConfirmPopupView popupView;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Views must be bound before initView and onResume use them, and initData must run before
        // initView because the adapter takes the fragment list.
        ButterKnife.bind(this);
        isAlive = true;
        sharedPreferences = getSharedPreferences("roombook", Context.MODE_PRIVATE);
        initData();
        initView();
        initEvent();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Both extras must be present; together they name a reminder, which opens on top of
            // this screen with type remindList.
            if (bundle.getString("key") != null && bundle.getString("date") != null) {
                Intent intent = new Intent(this, MettingInfoActivity.class);
                intent.putExtra("type", "remindList");
                intent.putExtra("dateKey", bundle.getString("date"));
                intent.putExtra("key", bundle.getString("key"));
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        setFirebaseConfig();
        ArrayList<String> sendEmail_list = getIntent().getStringArrayListExtra("sendEmail");
        ArrayList<String> userlist = getIntent().getStringArrayListExtra("userlist");
        // The dialog path needs both the stored flag and the intent's sendEmail list; the flag is
        // cleared below so that a later resume with the same intent does not reopen the dialog.
        if(sharedPreferences.getBoolean("email_event", false) && sendEmail_list != null){
            // Reveals the main UI at once instead of after the welcome delay.
            layoutWelcome.setVisibility(View.INVISIBLE);
            bnve.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            fabNewPost.show();
            sharedPreferences.edit().putBoolean("email_event", false).apply();

            String room = getIntent().getStringExtra("room");
            String name = getIntent().getStringExtra("name");
            String date = getIntent().getStringExtra("date");
            String start = getIntent().getStringExtra("start");
            String end = getIntent().getStringExtra("end");
            String description = getIntent().getStringExtra("description");

            String title = "通知您於" + date + " " + start + " - " + end + "將參加此會議，請務必前往\n" +
                    "會議室 : " + room + "\n" +
                    "會議名稱 : " + name + "\n" +
                    "會議描述 : " + description + "\n" +
                    "與會人 : ";

            // The first attendee follows the label on the same line, and each later one is
            // indented to line up beneath it; for two names A and B this gives A on the label
            // line, then a new line of spaces followed by B.
            if(userlist != null){
                for(int i= 0;i<userlist.size();i++){
                    if(i == 0){
                        title += userlist.get(i) + "\n";
                    }else{
                        title += "               " + userlist.get(i) + "\n";
                    }
                }
            }

            CustomBaseDialog dialog = new CustomBaseDialog(this, room,name, date, start, end, description, title, sendEmail_list);
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
        }else{
            // With no email dialog pending, the welcome layout stays for 3000 ms before the bars
            // and FAB appear, and this happens on every resume.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    layoutWelcome.setVisibility(View.INVISIBLE);
                    bnve.setVisibility(View.VISIBLE);
                    topLayout.setVisibility(View.VISIBLE);
                    fabNewPost.show();
                }
            }, 3000);
        }
    }

    // 初始化頁面資料
    private void initData() {
        // This order fixes page indices 0 to 3, which the navigation switch, onBackPressed and the
        // filter callback rely on; index 0 must stay an AllListFragment because it is cast to that
        // type.
        fragments = new ArrayList<>(4);
        fragments.add(new AllListFragment());
        fragments.add(new RoomFragment());
        fragments.add(new RemindFragment());
        fragments.add(new MyListFragment());
    }

    @SuppressLint("ResourceType")
    private void initView() {
        tvAccount.setText(sharedPreferences.getString("name", ""));
        bnve.enableItemShiftingMode(false);
        bnve.enableShiftingMode(false);
        bnve.enableAnimation(true);
        bnve.setIconSize(20, 20);
        bnve.setTextSize(12);
        adapter = new VpAdapter(getSupportFragmentManager(), fragments);//繼承 FragmentPagerAdapter
        vp.setAdapter(adapter);
        // A limit of 4 covers all three other pages, so every fragment stays alive and keeps its
        // state while off screen.
        vp.setOffscreenPageLimit(4);
    }

    private void initEvent() {
        bnve.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @SuppressLint("ResourceType")
            private int previousPosition = -1;

            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                tvTitle.setVisibility(View.VISIBLE);
                int position = 0;
                // Each menu item maps to a page, for example i_room to page 1 and i_recode to page
                // 0; only the page 0 item shows the filter icon, because the filter acts on that
                // fragment.
                switch (item.getItemId()) {
                    case R.id.i_room:
                        icFilter.setVisibility(View.INVISIBLE);
                        tvTitle.setText("會議室");
                        position = 1;
                        break;
                    case R.id.i_recode:
                        icFilter.setVisibility(View.VISIBLE);
                        tvTitle.setText("預約記錄");
                        position = 0;
                        break;

                    case R.id.i_notification:
                        icFilter.setVisibility(View.INVISIBLE);
                        tvTitle.setText("通知中心");
                        position = 2;
                        break;
                    case R.id.i_my:
                        icFilter.setVisibility(View.INVISIBLE);
                        tvTitle.setText("本週會議");
                        position = 3;
                        break;
                    case R.id.i_empty:
                        // Returning false keeps this item from becoming selected and leaves the
                        // pager unchanged.
                        return false;
                }
                // Skips setting the pager again when the chosen page is already shown.
                if (previousPosition != position) {

                    vp.setCurrentItem(position, false);
                    previousPosition = position;
                }
                return true;
            }
        });
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The bar has one more item than there are pages, so pages 2 and 3 map to bar
                // items 3 and 4; page 1 stays item 1, while page 2 becomes item 3.
                if (position >= 2) {
                    position++;
                }
                bnve.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Passes the room picked in the filter and the date last reported by setTvCurrentDay to
        // the booking screen.
        fabNewPost.setOnClickListener(v->{
            Intent intent = new Intent(this, PostActivity.class);
            intent.putExtra("select_room",current_room);
            intent.putExtra("select_date",current_date);
            startActivity(intent);
        });
    }

    public void setTvCurrentDay(String year, String month, String day) {
        // Joins the parts exactly as given as year/month/day, with no padding.
        current_date = year + "/" + month + "/" + day;
    }

    /**
     * Serves fragments from the activity's own list by index, so the list order is the page order.
     */
    private static class VpAdapter extends FragmentPagerAdapter {
        private List<Fragment> data;

        public VpAdapter(FragmentManager fm, List<Fragment> data) {
            super(fm);
            this.data = data;
        }

        @Override
        public Fragment getItem(int position) {
            return data.get(position);
        }

        @Override
        public int getCount() {
            return data.size();
        }
    }

    //下拉式選單方法
    @OnClick({R.id.ic_filter, R.id.tv_account})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ic_filter:
                // Rooms are read from Hawk under the key room, and the array gets one extra
                // leading entry for all rooms, so the room at list index i appears at position i +
                // 1.
                ArrayList<RoomBean> room_list = Hawk.get("room");
                String[] room_name_list = new String[room_list.size() + 1];
                //將房間清單放到新的String陣列中
                room_name_list[0] = "所有會議室";
                for (int i = 0; i < room_list.size(); i++) {
                    room_name_list[i + 1] = room_list.get(i).name;
                }
                new XPopup.Builder(this)
                        .asCenterList("請選擇會議室", room_name_list,
                                null, 0,
                                (position, text) -> {
                                    // The picked text becomes the room sent by the FAB and the
                                    // account button; the position, where 0 means all rooms, goes
                                    // to the first page so it can filter again.
                                    current_room = text;
                                    ((AllListFragment)fragments.get(0)).setSelectChange(position);
                                })
                        .show();

                break;
            case R.id.tv_account:
                Intent intent = new Intent(this, AccountActivity.class);
                intent.putExtra("select_room",this.current_room);
                intent.putExtra("select_date",this.current_date);
                startActivity(intent);
                break;
        }
    }

    /**
     * Timestamps for the press-twice-to-exit check in onBackPressed.
     */
    long currentBackTime = 0;
    long lastBackTime = 0;


    @Override
    public void onBackPressed() {
        // An open year picker in the first page's calendar is closed first, and that press does
        // not count toward exiting.
        if(((AllListFragment)fragments.get(0)).mCalendarView.isYearSelectLayoutVisible()){
            ((AllListFragment)fragments.get(0)).mCalendarView.closeYearSelectLayout();
        }else{
            currentBackTime = System.currentTimeMillis();
            // Exiting needs two presses within 2000 ms: a press at 10000 ms after one at 9000 ms
            // exits, while a press at 12500 ms after one at 10000 ms shows the hint again and
            // starts a new window.
            if (currentBackTime - lastBackTime > 2 * 1000) {
                Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
                lastBackTime = currentBackTime;
            } else {
                super.onBackPressed();
            }
        }

    }

    private void setFirebaseConfig() {
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(true)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        // Activates values from an earlier fetch before starting a new one, so the callback reads
        // whatever values are active at that point.
        mFirebaseRemoteConfig.activateFetched();
        mFirebaseRemoteConfig.fetch().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if(task.isSuccessful()){
                    String android_version = mFirebaseRemoteConfig.getString("android_version");
                    // An empty value means no version is set, and the check is skipped.
                    if(!android_version.equals("")){
                        CompareAppVersion compareAppVersion = new CompareAppVersion();
                        String now_version = "2.2.4";
                        // Prompts only when CompareAppVersion ranks the remote version above the
                        // version fixed here as 2.2.4.
                        if(compareAppVersion.compare(android_version, now_version) > 0){
                            // Dismisses a prompt left from an earlier resume so that only one is
                            // on screen.
                            if (popupView != null) {
                                popupView.dismiss();
                                popupView = null;
                            }
                            // The prompt cannot be closed with back or by touching outside it; its
                            // confirm action opens the store page for this package.
                            popupView = new XPopup.Builder(MainActivity.this)
                                    .dismissOnBackPressed(false)
                                    .dismissOnTouchOutside(false)
                                    .asConfirm("更新通知","請點選前往至Play商店，更新到最新版本APP",""
                                            ,"前往",
                                            ()->{
                                                final String appPackageName = getPackageName();
                                                try {
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                                } catch (ActivityNotFoundException anfe) {
                                                    // Falls back to the web store page when no app
                                                    // handles the market scheme.
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                                }
                                            }, null, true);
                            popupView.show();
                        }
                    }

                }
            }
        });
    }
}
