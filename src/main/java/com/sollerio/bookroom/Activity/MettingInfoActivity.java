/*
 * Shows the details of one meeting-room booking, chosen by the "dateKey" and "key" intent extras,
 * and offers actions on it. initData first attaches a child listener to the MeetingRoom/<dateKey>
 * node, which copies the matching booking into the public fields. It then adds a one-shot value
 * listener that dismisses the spinner, opens an ExitDialog when nothing matched and fills the
 * views through initView. Later changes to that booking refill the fields and the views.
 * onViewClicked checks the loaded participant list and the network before each action, and
 * transitionToActivity passes the fields on as intent extras. onDestroy removes the child
 * listener.
 */
package com.sollerio.bookroom.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.transition.Slide;
import android.transition.Transition;
import android.transition.Visibility;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.flyco.dialog.entity.DialogMenuItem;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.NormalListDialog;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.sollerio.bookroom.Module.StaticMethodPack;
import com.sollerio.bookroom.Module.T;
import com.sollerio.bookroom.R;
import com.sollerio.bookroom.models.MettingRoom;
import com.sollerio.bookroom.models.UsersBean;
import com.sollerio.bookroom.view.ExitDialog;
import com.kaopiz.kprogresshud.KProgressHUD;

import de.cketti.mailto.EmailIntentBuilder;

import java.util.ArrayList;

public class MettingInfoActivity extends AppCompatActivity {

    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_room)
    TextView tvRoom;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_description)
    TextView tvDescription;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.collapsingToolbarLayout)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_account)
    TextView  tvAccount;
    @BindView(R.id.tv_metting)
    TextView  tvMetting;

    /**
     * Booking fields copied from the database. They start as empty strings, so the equals checks
     * in onDataChange and onViewClicked never see null. date starts as "0/0/0", so the split in
     * initView yields three parts even when no booking matched.
     */
    public String count = "", createAt = "", desc = "", end = "", name = "", room = "",
            start = "", date = "0/0/0", uid = "", user = "", key = "";
    /**
     * Booking status copied from the record; onViewClicked refuses to add people when it is 2.
     */
    public long status = 0;
    /**
     * Created only when the network is up at start, so every dismiss first checks it for null.
     */
    private KProgressHUD hud;
    DatabaseReference mDatabase;
    private SharedPreferences sharedPreferences;
    /**
     * Participant keys of the booking, compared with the user's stored "key" and with the child
     * keys under Users. It stays null until a matching record carries a list, and while null every
     * action in onViewClicked is refused.
     */
    public ArrayList<String> MeetingRoomUsers;

    FirebaseStorage mStorage;
    RequestOptions  options;

    private int                 mMaxScrollSize;
    private boolean             mIsImageHidden;
    /**
     * Kept so onDestroy can detach this same listener from the day node.
     */
    private ChildEventListener  bookingListener;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metting_info);
        ButterKnife.bind(this);
        // Preferences file that holds the user's "key" and "name" and cached room image URLs,
        // keyed by room name.
        sharedPreferences = getSharedPreferences("roombook", MODE_PRIVATE);
        Toolbar toolbar = findViewById(R.id.flexible_example_toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        mDatabase = FirebaseDatabase.getInstance().getReference();
        mStorage = FirebaseStorage.getInstance("gs://YOUR_STORAGE_BUCKET.appspot.com");
        options = new RequestOptions()
                .centerCrop()
                .priority(Priority.HIGH);
        // initView later sets the title through getSupportActionBar, which returns this toolbar
        // only after this call.
        setSupportActionBar(toolbar);
        // We'll use a custom method to handle the Slide transitions for both entering
        // and returning to this scene.
        setupWindowAnimations();
        initData();
    }

    private void initData() {
        Intent  mainIntent = getIntent();
        String  dateKey    = mainIntent.getStringExtra("dateKey");
        key = mainIntent.getStringExtra("key");
        // Without a network no spinner is created and a toast is shown, but the listeners below
        // are still attached.
        if (StaticMethodPack.isNetworkConnecting(this)) {
            hud = KProgressHUD.create(this)
                              .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                              .setDimAmount(0.5f)
                              .show();
        } else {
            T.show(this, "資料有誤，請確認網路狀態並重新開啟", Toast.LENGTH_SHORT);
        }
        // All bookings of one day sit under this node, each under its own child key; the booking
        // shown is the child whose key equals key.
        Query mQuery = mDatabase.child("MeetingRoom/" + dateKey);
        bookingListener = mQuery.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildKey) {
                if (dataSnapshot.exists()) {
                    try {
                        MettingRoom mettingRoom = dataSnapshot.getValue(MettingRoom.class);
                        // Only the child that matches key is copied and the others are skipped. A
                        // child that fails to parse is logged with its key, and later child events
                        // still arrive.
                        if (key.equals(dataSnapshot.getKey())) {
                            date = dateKey;
                            user = mettingRoom.user;
                            start = mettingRoom.start;
                            end = mettingRoom.end;
                            room = mettingRoom.room;
                            count = mettingRoom.count;
                            desc = mettingRoom.desc;
                            status = mettingRoom.status;
                            name = mettingRoom.name;
                            createAt = mettingRoom.createAt;
                            MeetingRoomUsers = mettingRoom.Participants;
                        }
                    } catch (Exception e) {
                        Log.e("MeetingRoom", dataSnapshot.getKey(), e);
                    }
                }
                // The progress dialog only exists when the network was available at start
                if (hud != null) {
                    hud.dismiss();
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildKey)
            {
                // Unlike onChildAdded, a change refreshes the views at once, because the one-shot
                // listener has already run. A record that fails to parse opens an ExitDialog
                // instead of being logged.
                try {
                    MettingRoom mettingRoom = dataSnapshot.getValue(MettingRoom.class);
                    if (key.equals(dataSnapshot.getKey())) {
                        date = dateKey;
                        user = mettingRoom.user;
                        start = mettingRoom.start;
                        end = mettingRoom.end;
                        room = mettingRoom.room;
                        count = mettingRoom.count;
                        desc = mettingRoom.desc;
                        status = mettingRoom.status;
                        name = mettingRoom.name;
                        Log.e("createAt", mettingRoom.createAt);
                        createAt = mettingRoom.createAt;
                        MeetingRoomUsers = mettingRoom.Participants;
                        initView();
                    }
                } catch (Exception e) {
                    ExitDialog exitDialog = new ExitDialog(MettingInfoActivity.this);
                    exitDialog.show();
                    exitDialog.setCanceledOnTouchOutside(false);
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Registered after the child listener on the same query, so it is delivered once all
        // initial children have been added. That makes it the point at which the fields are
        // complete.
        mQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot dataSnapshot) {
                // A day without bookings delivers no child, so the spinner is also dismissed here.
                if (hud != null) {
                    hud.dismiss();
                }
                // If name and user are both still empty, no child matched key. The ExitDialog then
                // ignores outside touches, and initView still runs with the default values.
                if (name.equals("") && user.equals("")) {
                    ExitDialog exitDialog = new ExitDialog(MettingInfoActivity.this);
                    exitDialog.show();
                    exitDialog.setCanceledOnTouchOutside(false);
                }
                initView();
            }

            @Override public void onCancelled(DatabaseError databaseError) {
                if (hud != null) {
                    hud.dismiss();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Rebuilds the path from the same intent extra that initData used, so the listener is
        // removed from the node it was added to.
        mDatabase.child("MeetingRoom/" + getIntent().getStringExtra("dateKey")).removeEventListener(bookingListener);
    }


    private void initView() {
        final SharedPreferences sharedPreferences = getSharedPreferences("roombook", MODE_PRIVATE);
        // If a URL is cached under the room name, Glide loads it directly. Otherwise the download
        // URL of Room/<room>.jpg is fetched from storage. Nothing in this method writes that
        // cache.
        if (sharedPreferences.contains(room)) {
            Glide.with(getApplicationContext()).load(sharedPreferences.getString(room, "")).apply(options).
                    transition(DrawableTransitionOptions.withCrossFade()).into(ivIcon);
        } else {
            //loading the image
            StorageReference roomImageRef = mStorage.getReference().child("Room/" + room + ".jpg");
            roomImageRef.getDownloadUrl().addOnSuccessListener(uri -> {
                if (getApplicationContext() != null)
                    Glide.with(getApplicationContext()).load(uri.toString()).apply(options).
                            transition(DrawableTransitionOptions.withCrossFade()).
                            into(ivIcon);
            });
        }
        // With the default "0/0/0" this yields three "0" parts, so the date line shows zeros
        // instead of failing on sDate[2].
        String   sDate[] = date.split("/");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(name);
        tvMetting.setText("會議名稱 : " + name);
        tvName.setText("預訂人 : " + user);
        tvDate.setText("會議日期 : " + sDate[0] + "年" + sDate[1] + "月" + sDate[2] + "日");
        tvTime.setText("會議時間 : " + start + " - " + end);
        tvRoom.setText("會議地點 : " + room);
        tvCount.setText("會議人數 : " + count);
        tvDescription.setText("會議描述 : " + desc);
        // With no participant list the member entry is hidden. The other actions stay visible, but
        // onViewClicked refuses them.
        if (MeetingRoomUsers == null) {
            tvAccount.setVisibility(View.INVISIBLE);
        }
    }


    private void setupWindowAnimations() {
        // Re-enter transition is executed when returning to this activity
        Slide slideTransition = new Slide();
        // The same left-edge slide runs when another activity covers this one and when this one
        // comes back.
        slideTransition.setSlideEdge(Gravity.LEFT);
        slideTransition.setDuration(300);
        getWindow().setReenterTransition(slideTransition);

        getWindow().setExitTransition(slideTransition);
    }

    /**
     * Copies every booking field into the intent, so the target screen can show them without
     * reading the database. "type" is set to "all" only when extra is "all". Any other value, such
     * as "normal" from the one-argument overload, leaves "type" out.
     */
    private void transitionToActivity(Class target, String extra) {
        Intent i = new Intent(MettingInfoActivity.this, target);
        i.putExtra("count", count);
        i.putExtra("desc", desc);
        i.putExtra("end", end);
        i.putExtra("name", name);
        i.putExtra("room", room);
        i.putExtra("start", start);
        i.putExtra("status", status);
        i.putExtra("uid", uid);
        i.putExtra("user", user);
        i.putExtra("date", date);
        i.putExtra("createAt", createAt);
        i.putExtra("key", key);
        if (extra.equals("all"))
            i.putExtra("type", "all");
        i.putStringArrayListExtra("MeetingRoomUsers", MeetingRoomUsers);
        startActivity(i);
    }

    private void transitionToActivity(Class target) {
        transitionToActivity(target, "normal");
    }

    /**
     * A Slide with its default edge, used only as the return transition in onBackPressed.
     */
    private Visibility buildReturnTransition() {
        Slide returnTransition = new Slide();
        returnTransition.setDuration(300);
        return returnTransition;
    }

    @Override public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void onBackPressed() {
        // When MainActivity is alive, this activity finishes with the slide. Otherwise
        // MainActivity is started first, and the default back handling then finishes this one.
        if (MainActivity.isAlive) {
            Transition totalReturnTransition = buildReturnTransition();
            getWindow().setReturnTransition(totalReturnTransition);
            finishAfterTransition();
        } else {
            Intent intent = new Intent();
            intent.setClass(MettingInfoActivity.this, MainActivity.class);
            startActivity(intent);
            super.onBackPressed();
        }
    }

    @OnClick({R.id.tv_account, R.id.layout_remind, R.id.layout_add_poeple, R.id.layout_email, R.id.layout_recode})
    public void onViewClicked(View view) {
        // Every action needs both the participant list and a network; if either is missing, a
        // toast is shown and nothing else happens.
        if (MeetingRoomUsers == null || !StaticMethodPack.isNetworkConnecting(this)) {
            T.show(this, "資料有誤，請確認網路狀態並重新開啟", Toast.LENGTH_SHORT);
        } else {
            switch (view.getId())
            {
                case R.id.tv_account:
                    transitionToActivity(MettingInfoMemberActivity.class);
                    break;
                case R.id.layout_remind: {
                    boolean mCheck = false;
                    // Membership test: the stored user key must appear among the participants, or
                    // the stored name must equal the booker. A missing key defaults to an empty
                    // string, which matches only an empty participant entry.
                    String Key = sharedPreferences.getString("key", "");
                    for (String RoomUserKey : MeetingRoomUsers) {
                        if (RoomUserKey.equals(Key)) {
                            mCheck = true;
                        }
                    }

                    if (!mCheck && !sharedPreferences.getString("name", "").equals(user)) {
                        T.show(this, "此功能必需為會議人員才能使用", Toast.LENGTH_SHORT);
                    } else {
                        ArrayList<DialogMenuItem> mMenuItems = new ArrayList<>();
                        mMenuItems.add(new DialogMenuItem("會議人員", R.drawable.ic_person_black_36dp));
                        mMenuItems.add(new DialogMenuItem("全體人員", R.drawable.ic_supervisor_account_black_36dp));
                        // The first item (position 0) opens MettingInfoRemindActivity without a
                        // type extra; the second opens it with type "all". Either choice dismisses
                        // the dialog.
                        NormalListDialog dialog = new NormalListDialog(this, mMenuItems);
                        dialog.title("請選擇通知模式")
                              .show();

                        dialog.setOnOperItemClickL(new OnOperItemClickL() {
                            @Override
                            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (position == 0) {
                                    transitionToActivity(MettingInfoRemindActivity.class);
                                } else {
                                    transitionToActivity(MettingInfoRemindActivity.class, "all");
                                }
                                dialog.dismiss();
                            }
                        });
                    }

                    break;
                }
                case R.id.layout_add_poeple:
                    // A status of 2 blocks this action for everyone. Otherwise only the booker,
                    // matched by the stored name, can open MettingInfoChangeUsersActivity.
                    if (status == 2) {
                        T.show(this, "會議已經結束", Toast.LENGTH_SHORT);
                    } else {
                        if (sharedPreferences.getString("name", "").equals(user))
                            transitionToActivity(MettingInfoChangeUsersActivity.class);
                        else
                            T.show(this, "此功能必需為預訂人才能使用", Toast.LENGTH_SHORT);

                    }
                    break;
                case R.id.layout_email: {
                    // Same membership test as the reminder case: a participant key match or the
                    // booker's name.
                    String Key = sharedPreferences.getString("key", "");
                    boolean check = false;
                    for (String RoomUserKey : MeetingRoomUsers) {
                        if (RoomUserKey.equals(Key))
                            check = true;
                    }

                    if (!check && !sharedPreferences.getString("name", "").equals(user)) {
                        T.show(this, "此功能必需為會議人員才能使用", Toast.LENGTH_SHORT);
                    } else {
                        // sendEmail and userlist are filled by the child listener and read by the
                        // single-value listener, which fires after all children have been added
                        // and then removes the child listener.
                        ArrayList<String> sendEmail = new ArrayList<>();
                        ArrayList<String> userlist = new ArrayList<>();
                        // Reads every user, not just the participants, and filters them in
                        // onChildAdded.
                        Query mQuery = mDatabase.child("Users").orderByKey();
                        ChildEventListener collector = mQuery.addChildEventListener(new ChildEventListener() {
                            @Override
                            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                                try {
                                    UsersBean usersBean = dataSnapshot.getValue(UsersBean.class);
                                    if (usersBean != null) {
                                        // The booker is matched by name and adds only an email,
                                        // never a name in userlist. Each participant, matched by
                                        // child key, adds its name, and its email too when both
                                        // email and name are set. Example: the booker plus two
                                        // complete participant records give three addresses and
                                        // two names.
                                        if (usersBean.name.equals(user)) {
                                            sendEmail.add(usersBean.email);
                                        } else {
                                            for (int i = 0; i < MeetingRoomUsers.size(); i++) {
                                                if (MeetingRoomUsers.get(i).equals(dataSnapshot.getKey())) {
                                                    if (usersBean.email != null && usersBean.name != null) {
                                                        sendEmail.add(usersBean.email);
                                                    }
                                                    userlist.add(usersBean.name);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) { }
                            }

                            @Override public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                            }

                            @Override public void onChildRemoved(DataSnapshot dataSnapshot) {

                            }

                            @Override public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                            }

                            @Override public void onCancelled(DatabaseError databaseError) {

                            }
                        });

                        mQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // The collector has done its work for this tap.
                                mQuery.removeEventListener(collector);
                                // The first participant name goes on the same line as the label,
                                // and each later one on its own line indented by fifteen spaces.
                                // So with names A and B, the text ends "A\n" followed by "
                                // B\n".
                                String body = "通知您於" + date + " " + start + " - " + end + "將參加此會議，請務必前往\n會議室 : " + room + "\n會議名稱 : " + name + "\n會議描述 : " + desc + "\n與會人 : ";

                                for (int i = 0; i < userlist.size(); i++) {
                                    if (i == 0) {
                                        body += userlist.get(i) + "\n";
                                    } else {
                                        body += "               " + userlist.get(i) + "\n";
                                    }
                                }
                                // Passes the collected addresses, a subject containing the meeting
                                // name, and the body to an email app through the builder's intent.
                                EmailIntentBuilder.from(MettingInfoActivity.this)
                                                  .to(sendEmail)
                                                  .subject("[ACME會議通知] " + name)
                                                  .body(body)
                                                  .start();

                            }

                            @Override public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });
                    }
                    break;
                }
                case R.id.layout_recode:
                    // Needs no check beyond the participant-list and network test above.
                    transitionToActivity(MettinginfoRecodeActivity.class);
                    break;
            }
        }
    }
}
