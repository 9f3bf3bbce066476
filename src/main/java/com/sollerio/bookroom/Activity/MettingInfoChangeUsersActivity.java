/*
 * Lets the user change who takes part in an existing meeting by picking people from a group tree
 * or a search bar, then saves the change and notifies people. onCreate loads every user from the
 * Firebase "Users" node into maps keyed by group, key and name, and marks the users already in the
 * meeting. It builds the tree once the initial load is done. Picks from the tree and from search
 * suggestions arrive as EventBus events and are kept by name in selectUserNameArray, which also
 * drives the count on the finish button. The finish button writes the full participant list,
 * stores a reminder for the sender and for each newly added user, and sends a push to the new
 * users' tokens plus this device.
 */
package com.sollerio.bookroom.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.transition.Slide;
import android.transition.Visibility;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.SearchSelectEvent;
import com.arlib.floatingsearchview.suggestions.SearchSuggestionsAdapter;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.sollerio.bookroom.API.Parser.PushMessageParser;
import com.sollerio.bookroom.Event.TreeSelectEvent;
import com.sollerio.bookroom.Module.StaticMethodPack;
import com.sollerio.bookroom.Module.T;
import com.sollerio.bookroom.Module.treeview.MyNodeViewFactory;
import com.sollerio.bookroom.Module.treeview.library.TreeNode;
import com.sollerio.bookroom.Module.treeview.library.TreeView;
import com.sollerio.bookroom.R;
import com.sollerio.bookroom.database.UserSuggestion;
import com.sollerio.bookroom.models.RemindBean;
import com.sollerio.bookroom.models.UsersBean;
import com.sollerio.bookroom.view.StateButton;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MettingInfoChangeUsersActivity extends AppCompatActivity {

    /**
     * Root reference of the database; every listener and write path in this screen is built from
     * it.
     */
    DatabaseReference mDatabase;

    @BindView(R.id.button)
    Button button;


    private SharedPreferences sharedPreferences;
    private TreeNode root;
    private TreeView treeView;
    private ViewGroup viewGroup;
    private MyNodeViewFactory myNodeViewFactory;
    ArrayList<UsersBean> allList;
    /**
     * Group name to the users in it, without the current user; it feeds the tree and selection at
     * group level.
     */
    HashMap<String, ArrayList<UsersBean>> hashMap_group;
    /**
     * Database key to user, without the current user; it maps the meeting's existing participant
     * keys to names.
     */
    HashMap<String, UsersBean> hashMap_key;
    /**
     * Name to user for every record read, including the current user and users without a group; at
     * finish time it turns selected names back into keys and tokens. A later user with the same
     * name replaces an earlier one.
     */
    HashMap<String, UsersBean> nameHashMap;
    /**
     * Selected user names; only the keys matter, and every stored value is true. Its size is the
     * number shown on the finish button.
     */
    HashMap<String, Boolean> selectUserNameArray;
    /**
     * Name to key of the users who were already in the meeting when the screen opened; they start
     * selected and get no new notification or push.
     */
    HashMap<String, String> isExistHashMap;


    /**
     * Participant keys passed in through the intent; may be null, and then nobody starts selected.
     */
    ArrayList<String> MeetingRoomUsers;
    private String myName;
    /**
     * Kept so that onDestroy can detach it from the "Users" node.
     */
    private ChildEventListener usersListener;


    /**
     * search  View
     */
    private static final long ANIM_DURATION = 250;
    private FloatingSearchView mSearchView;
    private View mDimSearchViewBackground;
    private ColorDrawable mDimDrawable;
    private String mLastQuery = "";

    /**
     * The collections are created at construction, so the listeners and event handlers never see
     * null maps.
     */
    public MettingInfoChangeUsersActivity() {
        allList = new ArrayList<>();

        hashMap_group = new HashMap<>();
        hashMap_key = new HashMap<>();
        nameHashMap = new HashMap<>();
        selectUserNameArray = new HashMap<>();
        isExistHashMap = new HashMap<>();

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectusers);
        ButterKnife.bind(this);
        viewGroup = findViewById(R.id.container);
        root = TreeNode.root();
        mDatabase = FirebaseDatabase.getInstance().getReference();
        DatabaseReference mDatabase_Users = mDatabase.child("Users");
        sharedPreferences = getSharedPreferences("roombook", MODE_PRIVATE);
        MeetingRoomUsers = getIntent().getStringArrayListExtra("MeetingRoomUsers");
        // onChildAdded runs once for each existing user and again for each user added later.
        // Records without a group or name stay out of the tree maps, and the signed-in user's
        // record only sets myName. A failure while reading one record is swallowed, so only that
        // record is skipped.
        usersListener = mDatabase_Users.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                try {

                    UsersBean usersBean = dataSnapshot.getValue(UsersBean.class);
                    if (usersBean != null) {
                        if (usersBean.group != null && usersBean.name != null) {
                            usersBean.setKey(dataSnapshot.getKey());
                            if (dataSnapshot.getKey().equals(getUid())) {
                                myName = usersBean.name;
                            } else {
                                if (hashMap_group.containsKey(usersBean.group)) {
                                    hashMap_group.get(usersBean.group).add(usersBean);
                                } else {
                                    ArrayList<UsersBean> members = new ArrayList<>();
                                    members.add(usersBean);
                                    hashMap_group.put(usersBean.group, members);
                                }
                                allList.add(usersBean);
                                hashMap_key.put(dataSnapshot.getKey(), usersBean);
                            }
                        }

                        // This runs outside the group and name check, so records without a group
                        // still become resolvable by name.
                        nameHashMap.put(usersBean.name, usersBean);

                    }

                } catch (Exception e) {

                }
            }

            // Changes, removals and moves are ignored, so the maps only ever grow while the screen
            // is open.
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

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
        // One-shot read of the same node. Firebase delivers a location's child events before its
        // value event, so by now the maps hold every existing user.
        mDatabase_Users.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (MeetingRoomUsers != null) {
                    for (String str : MeetingRoomUsers) {
                        // the current user is not in hashMap_key
                        UsersBean existing = hashMap_key.get(str);
                        if (existing != null) {
                            isExistHashMap.put(existing.name, str);
                        }

                    }
                }

                // The tree is built only here, once; users added after this point reach the maps
                // but never the tree.
                buildTree();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        button.setOnClickListener(v -> {
            // Stops, with a message, when nothing is selected or there is no connection.
            if (!readyToFinish()) return;


            // The meeting's key, room, name, date and start time all come from the intent that
            // opened this screen.
            String key = getIntent().getStringExtra("key");
            String roomname = getIntent().getStringExtra("room");
            String name = getIntent().getStringExtra("name");
            String date = getIntent().getStringExtra("date");
            String start = getIntent().getStringExtra("start");
            ArrayList<String> tokens = new ArrayList<>();
            ArrayList<String> ParticipantsList = new ArrayList<>();
            ArrayList<String> creatList = new ArrayList<>();


            // Each resolved selected name adds its key to the participant list, but only users who
            // were not already in the meeting add a token and a notification target. Example: with
            // A existing and A and B selected, Participants becomes [A, B], and only B is notified
            // and pushed.
            for (Map.Entry<String, Boolean> stringBooleanEntry : selectUserNameArray.entrySet()) {
                UsersBean usersBean = nameHashMap.get(stringBooleanEntry.getKey());
                if (usersBean != null) {
                    if (usersBean.key != null) {
                        ParticipantsList.add(usersBean.key);
                    }
                    if (!isExistHashMap.containsKey(usersBean.name)) {
                        if (usersBean.token != null) {
                            tokens.add(usersBean.token);
                        }
                        if (usersBean.key != null) {
                            creatList.add(usersBean.key);
                        }
                    }
                }

            }


            // A null result means the date and start did not parse; nothing has been written yet
            // at that point, so the screen simply stays open.
            RemindBean remindBean = buildRemindBean(date, start, roomname, name, key);
            if (remindBean == null) return;


            // Replaces the whole Participants list under the meeting's date and key, so existing
            // participants who were deselected drop out of it.
            mDatabase.child("MeetingRoom/" + date + "/" + key + "/Participants").setValue(ParticipantsList);

            Map<String, Object> notification = remindBean.toMap();
            Map<String, Object> childUpdates = new HashMap<>();
            // The sender's own reminder goes under the key read from preferences, at a new push
            // id.
            DatabaseReference notificationReference = mDatabase.child("NotificationCenter/" + sharedPreferences.getString("key", ""));
            String pushKey = notificationReference.push().getKey();
            childUpdates.put("/NotificationCenter/" + sharedPreferences.getString("key", "") + "/" + pushKey, notification);

            // The success toast and the closing of the screen depend only on this first update;
            // the writes from notifyUsers and the push do not wait for it.
            mDatabase.updateChildren(childUpdates, (databaseError, databaseReference) -> {
                if (databaseError == null) {
                    T.show(MettingInfoChangeUsersActivity.this, "變更人員成功", Toast.LENGTH_SHORT);
                    onBackPressed();
                }
            });


            // Reuses the same notification and the same update map, adding one entry per new user.
            notifyUsers(creatList, notification, childUpdates);


            sendPush(tokens, date, start, roomname, name, key);

        });

        // setup search
        mSearchView = findViewById(R.id.floating_search_view);
        // setup dim background
        mDimSearchViewBackground = findViewById(R.id.dim_background);
        // A black drawable that starts fully transparent; fadeDimBackground animates its alpha to
        // dim the content behind the search bar.
        mDimDrawable = new ColorDrawable(Color.BLACK);
        mDimDrawable.setAlpha(0);
        // setBackground exists from API 16; older versions use the older setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mDimSearchViewBackground.setBackground(mDimDrawable);
        } else {
            mDimSearchViewBackground.setBackgroundDrawable(mDimDrawable);
        }
        setupFloatingSearch();
    }

    /** The finish button's checks, also PostSelectUserActivity's: false, with a message, when nobody is picked or offline. */
    boolean readyToFinish() {
        // treeView stays null until the users have loaded and the tree is built.
        if (treeView == null || treeView.getSelectedNodes().size() == 0) {
            T.show(MettingInfoChangeUsersActivity.this, "至少選擇一名人員", Toast.LENGTH_SHORT);
            return false;
        }
        if (!StaticMethodPack.isNetworkConnecting(this)) {
            T.show(this, "請檢查您的連線狀況", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * Builds the reminder for the meeting at date and start, or returns null when the date fails to
     * parse. Also used by PostSelectUserActivity.
     */
    RemindBean buildRemindBean(String date, String start, String roomname, String name, String key) {
        // start is 24-hour HH:mm. The result is formatted with the default locale, e.g. %ta gives
        // a short weekday name, %tp gives am or pm, and %tR gives HH:mm.
        DateFormat sourceFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date parsed = null;
        try {
            parsed = sourceFormat.parse(date + " " + start);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Callers treat null as an instruction to abort the save.
        if (parsed == null) return null;
        String dayOfWeek = String.format("%ta", parsed);
        String AMPM = String.format("%tp", parsed);
        String time = String.format("%tR", parsed);
        // date.substring(5) drops the leading "yyyy/" and keeps "MM/dd". The image path uses
        // the sender's own key from preferences, and an empty key still builds "User/.jpg".
        return new RemindBean("您將參加" + date + " " + start + "於【" + roomname + "】的會議 : " + name + "，請務必前往", date.substring(5) + " " + dayOfWeek + " " + AMPM + " " + time, name, "User/" + sharedPreferences.getString("key", "") + ".jpg", date, key);
    }

    /**
     * Adds one entry per key in creatList to childUpdates, each under a fresh push id, and sends
     * the map after every addition. Because the map keeps its earlier entries, the send for the
     * third user also rewrites the sender's entry and the first two, with the same content. An
     * empty list sends nothing here.
     */
    void notifyUsers(ArrayList<String> creatList, Map<String, Object> notification, Map<String, Object> childUpdates) {
        for (int i = 0; i < creatList.size(); i++) {

            DatabaseReference notificationReference = mDatabase.child("NotificationCenter/" + creatList.get(i));
            String pushKey = notificationReference.push().getKey();
            childUpdates.put("/NotificationCenter/" + creatList.get(i) + "/" + pushKey, notification);
            mDatabase.updateChildren(childUpdates, (databaseError, databaseReference) -> {
            });


        }
    }

    void sendPush(ArrayList<String> tokens, String date, String start, String roomname, String name, String key) {
        // This device's token is appended to the list, so the sender also receives the push.
        tokens.add(FirebaseInstanceId.getInstance().getToken());
        // The push carries "date start" as its time text and "create" as its type; the result is
        // only logged.
        new PushMessageParser(this, tokens, date + " " + start, roomname, name, date, key, "create")
                .setCallBackListener(result -> Log.e("result", result));
    }

    /**
     * The group saved under "group" in preferences is added first, then every other group in
     * HashMap order, so their order is not fixed. Groups sit at level 0 and names at level 1, and
     * members found in isExistHashMap start selected and are recorded as selected.
     */
    private void buildTree() {
        Iterator<Map.Entry<String, ArrayList<UsersBean>>> iterator = hashMap_group.entrySet().iterator();
        String myGroup = sharedPreferences.getString("group", "");
        // The own-group node is added even when it has no members or the preference is empty.
        TreeNode myGroupNode = new TreeNode(myGroup);
        myGroupNode.setLevel(0);
        ArrayList<UsersBean> list = hashMap_group.get(myGroup);
        // own group has no entry when the current user is its only member
        if (list != null) {
            for (UsersBean usersBean : list) {
                TreeNode child = new TreeNode(usersBean.name);
                if (isExistHashMap.containsKey(usersBean.name)) {
                    child.setSelected(true);
                    selectUserNameArray.put(usersBean.name, true);
                }
                child.setLevel(1);
                myGroupNode.addChild(child);
            }
        }
        root.addChild(myGroupNode);
        while (iterator.hasNext()) {
            Map.Entry<String, ArrayList<UsersBean>> entry = iterator.next();
            // The own group was already added above, so it is skipped here.
            if (!myGroup.equals(entry.getKey())) {
                TreeNode treeNode = new TreeNode(entry.getKey());
                treeNode.setLevel(0);
                for (UsersBean usersBean : entry.getValue()) {
                    TreeNode child = new TreeNode(usersBean.name);
                    if (isExistHashMap.containsKey(usersBean.name)) {
                        child.setSelected(true);
                        selectUserNameArray.put(usersBean.name, true);
                    }
                    child.setLevel(1);
                    treeNode.addChild(child);
                }
                root.addChild(treeNode);
            }
        }
        // The count starts at the number of preselected existing participants; three existing
        // participants show 完成(3).
        button.setText("完成(" + selectUserNameArray.size() + ")");


        myNodeViewFactory = new MyNodeViewFactory();

        //if you want to use the custom TreeNode View
        treeView = new TreeView(root, this, myNodeViewFactory);

        View view = treeView.getView();
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewGroup.addView(view);
    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Finishes with a 300 ms slide only when setSearchFocused(false) returns false; a true
        // result keeps the screen open.
        if (!mSearchView.setSearchFocused(false)) {
            getWindow().setReturnTransition(buildReturnTransition());
            finishAfterTransition();
        }

    }

    private Visibility buildReturnTransition() {
        Visibility slide = new Slide();
        slide.setDuration(300);
        return slide;
    }

    /**
     * The signed-in user's id, used to tell the user's own record apart from the others.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Toggle state of the select-all button; deselecting nodes one by one in the tree does not
     * reset it.
     */
    boolean isSeletAll = false;
    @BindView(R.id.tv_select_all)
    StateButton tvSelectAll;

    @OnClick(R.id.tv_select_all)
    public void onViewClicked() {
        // The tree exists only once the users have loaded.
        if (treeView == null) return;
        if (isSeletAll) {
            isSeletAll = false;
            // Clearing also drops the preselected existing participants from the selection.
            treeView.deselectAll();
            tvSelectAll.setText("全選");
            selectUserNameArray = new HashMap<>();
            button.setText("完成(0)");
        } else {
            tvSelectAll.setText("取消");
            isSeletAll = true;
            treeView.selectAll();
            // allList holds every user except the current one, so five others with distinct names
            // give 完成(5).
            for (UsersBean usersBean : allList) {
                selectUserNameArray.put(usersBean.name, true);
            }
            button.setText("完成(" + selectUserNameArray.size() + ")");
        }
    }

    /**
     * Sets the selection on the first node from getAllNodes whose value text equals name, then
     * redraws, so the tree reflects a pick made from the search suggestions.
     */
    private void setRefreshTreeView(String name, boolean isClick) {
        List<TreeNode> treeNodes = treeView.getAllNodes();
        for (TreeNode treeNode : treeNodes) {
            if (treeNode.getValue().toString().equals(name)) {
                treeNode.setSelected(isClick);
                break;
            }
        }
        treeView.refreshTreeView();

    }

    /**
     * Tree clicks arrive here on the main thread while the screen is registered between onStart
     * and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TreeSelectEvent event) {
        setDataChenage(event.getLevel(), event.getName(), event.getIsClick());
    }

    private void setDataChenage(int level, String name, boolean isClick) {
        // Level 0 is a group node, so its whole member list is selected or cleared by name; other
        // levels change one user. Example: with C selected, clicking a group of A and B gives {A,
        // B, C} with count 3, and unclicking it leaves {C}.
        if (level == 0) {
            // own group has no entry when the current user is its only member
            ArrayList<UsersBean> list = hashMap_group.containsKey(name) ? hashMap_group.get(name) : new ArrayList<>();
            if (isClick) {
                for (UsersBean usersBean : list) {
                    selectUserNameArray.put(usersBean.name, true);
                }
            } else {
                for (UsersBean usersBean : list) {
                    if (selectUserNameArray.containsKey(usersBean.name)) {
                        selectUserNameArray.remove(usersBean.name);
                    }
                }
            }
        } else {
            if (isClick) {
                selectUserNameArray.put(name, true);
            } else {
                if (selectUserNameArray.containsKey(name)) {
                    selectUserNameArray.remove(name);
                }
            }
        }

        button.setText("完成(" + selectUserNameArray.size() + ")");
    }

    /**
     * Same update for a single name, used by picks from the search suggestions.
     */
    private void setDataChenage(String name, boolean isClick) {
        if (isClick) {
            selectUserNameArray.put(name, true);
        } else {
            if (selectUserNameArray.containsKey(name)) {
                selectUserNameArray.remove(name);
            }
        }
        button.setText("完成(" + selectUserNameArray.size() + ")");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SearchSelectEvent event) {
        setDataChenage(event.getName(), event.getIsClick());
        setRefreshTreeView(event.getName(), event.getIsClick());
    }

    private void setupFloatingSearch() {
        mSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {

            @Override
            public void onSearchTextChanged(String oldQuery, final String newQuery) {
                Log.e("newQuery", newQuery);
                // Suggestions are cleared only when the query goes from non-empty to empty. An
                // empty query coming from an empty one lists every user, because contains("") is
                // always true.
                if ((!oldQuery.equals("") && newQuery.equals(""))) {
                    mSearchView.clearSuggestions();
                } else {

                    //this shows the top left circular progress
                    mSearchView.showProgress();

                    //match users whose name contains the query
                    ArrayList<UserSuggestion> UserSuggestions = new ArrayList<>();
                    for (int i = 0; i < allList.size(); i++) {
                        // The match is a case-sensitive substring of the name. The fourth
                        // UserSuggestion argument is true exactly when that name is already
                        // selected.
                        if (allList.get(i).name.contains(newQuery)) {
                            if (selectUserNameArray.containsKey(allList.get(i).name)) {
                                UserSuggestions.add(new UserSuggestion(allList.get(i).name, allList.get(i).key, false, true));
                            } else {
                                UserSuggestions.add(new UserSuggestion(allList.get(i).name, allList.get(i).key, false, false));
                            }
                        }

                    }

                    mSearchView.swapSuggestions(UserSuggestions);

                    //let the users know that the search has completed
                    mSearchView.hideProgress();
                }

            }
        });

        mSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {

                Log.e("mLastQuery", searchSuggestion.getBody());
                searchSuggestion.getIsClick();

            }

            @Override
            public void onSearchAction(String query) {
                Log.d("mLastQuery", "onSearchAction()");
            }
        });

        mSearchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {
                // On focus the bar slides from the header height up to 0 while the background dims.
                int translationDistance = getResources().getDimensionPixelOffset(R.dimen.sliding_search_view_header_height);
                ObjectAnimator animator = ObjectAnimator.ofFloat(mSearchView, "translationY", translationDistance, 0);
                animator.setDuration(350);


                // Fades the dim to alpha 150 while the bar slides into place.
                fadeDimBackground(0, 150, null);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }
                });
                animator.start();
            }

            @Override
            public void onFocusCleared() {
                int translationDistance = getResources().getDimensionPixelOffset(R.dimen.sliding_search_view_header_height);
                // Reverses the focus animation: the bar slides back down by the header height and
                // the dim fades to 0.
                ObjectAnimator animator = ObjectAnimator.ofFloat(mSearchView, "translationY", 0, translationDistance);
                animator.setDuration(350);
                animator.start();

                fadeDimBackground(150, 0, null);

                //set the title of the bar so that when focus is returned a new query begins
                mSearchView.setSearchBarTitle(mLastQuery);

                Log.d("onFocusCleared", "onFocusCleared()");
            }

        });


        mSearchView.setOnMenuItemClickListener(new FloatingSearchView.OnMenuItemClickListener() {
            @Override
            public void onActionMenuItemSelected(MenuItem item) {

            }
        });

        mSearchView.setOnHomeActionClickListener(new FloatingSearchView.OnHomeActionClickListener() {
            @Override
            public void onHomeClicked() {
                Log.d("onHomeClicked", "onHomeClicked()");
            }
        });

        mSearchView.setOnBindSuggestionCallback(new SearchSuggestionsAdapter.OnBindSuggestionCallback() {
            @Override
            public void onBindSuggestion(View suggestionView, ImageView leftIcon,
                                         TextView textView, SearchSuggestion item, int itemPosition) {
                Log.e("onBindSuggestion", "onBindSuggestion");
            }

        });

        mSearchView.setOnClearSearchActionListener(new FloatingSearchView.OnClearSearchActionListener() {
            @Override
            public void onClearSearchClicked() {

            }
        });


    }

    /**
     * Animates the dim drawable's alpha from the first value to the second over ANIM_DURATION (250
     * ms). Alpha runs from 0 to 255, so 150 gives a partial dim. The listener is optional and may
     * be null.
     */
    private void fadeDimBackground(int from, int to, Animator.AnimatorListener listener) {
        ValueAnimator anim = ValueAnimator.ofInt(from, to);
        anim.addUpdateListener(valueAnimator -> {
            int newValue = (int) valueAnimator.getAnimatedValue();
            mDimDrawable.setAlpha(newValue);
        });
        if (listener != null) {
            anim.addListener(listener);
        }
        anim.setDuration(ANIM_DURATION);
        anim.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are delivered only between onStart and onStop.
        EventBus.getDefault().register(this); // 註冊
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);  // 一定要解註冊，不然退出activity後會沒辦法在其他地方使用
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the child listener, so later additions to "Users" no longer reach this
        // activity.
        mDatabase.child("Users").removeEventListener(usersListener);
    }
}
