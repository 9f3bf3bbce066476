/*
 * Lets the user pick meeting members and send them a reminder push. onCreate copies the meeting
 * details from the intent and listens to Users. Each qualifying user goes into hashMap_group and
 * allList: every other user when type is "all", otherwise only those whose key is in
 * MeetingRoomUsers. The single-value listener then builds a two-level tree of groups and names.
 * Selected names are kept in selectUserNameArray; select-all, tree clicks and search picks change
 * it, the last two arriving over EventBus between onStart and onStop. The done button turns the
 * names into push tokens through nameHashMap, adds this device's token and sends the reminder.
 */
package com.sollerio.bookroom.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.transition.Slide;
import android.transition.Visibility;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.SearchSelectEvent;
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
import com.sollerio.bookroom.Module.treeview.MyNodeViewFactory;
import com.sollerio.bookroom.Module.treeview.library.TreeNode;
import com.sollerio.bookroom.Module.treeview.library.TreeView;
import com.sollerio.bookroom.R;
import com.sollerio.bookroom.database.UserSuggestion;
import com.sollerio.bookroom.models.UsersBean;
import com.sollerio.bookroom.view.StateButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MettingInfoRemindActivity extends AppCompatActivity {

    @BindView(R.id.button) Button button;

    /**
     * Meeting details copied from the intent in onCreate. The done button passes date, start,
     * room, name and key into the reminder push.
     */
    public String count;
    public String createAt;
    public String date;
    public String desc;
    public String end;
    public String key;
    public String name;
    public String room;
    public String start;
    public long status;
    public String uid;
    public String user;

    DatabaseReference mDatabase;
    /**
     * Maps each group name to the users shown under it. Its keys become the tree's level-0 nodes,
     * and a level-0 click looks up its members here by name.
     */
    HashMap<String, ArrayList<UsersBean>> hashMap_group = new HashMap<>();
    HashMap<String, String> uidHashMap = new HashMap<>();
    public ArrayList<String> MeetingRoomUsers;

    /**
     * Holds the same users as hashMap_group in one flat list. Select-all and the search
     * suggestions both read it.
     */
    ArrayList<UsersBean> allList = new ArrayList<>();
    private ViewGroup viewGroup;
    private TreeNode root ;
    @BindView(R.id.tv_select_all) StateButton tvSelectAll;
    private TreeView treeView ;
    /**
     * Tracks which label the select-all button shows, and so which way the next click goes.
     */
    boolean isSeletAll = false;


    /* Searchview */
    private static final long ANIM_DURATION = 250;
    private String myName;
    private String mLastQuery = "";
    private View mDimSearchViewBackground;
    /**
     * A black overlay whose alpha starts at 0. fadeDimBackground animates it between 0 and 150 as
     * the search bar gains or loses focus.
     */
    private ColorDrawable mDimDrawable;
    private FloatingSearchView mSearchView;
    private ChildEventListener usersListener;

    /**
     * Maps a name to its user record. The done button uses it to turn the selected names back into
     * tokens and keys.
     */
    HashMap<String,UsersBean> nameHashMap = new HashMap<>();
    /**
     * The selected names; the value is always true. Keying by name means two users with the same
     * name count as one selection. The map's size is the number shown on the done button.
     */
    HashMap<String,Boolean> selectUserNameArray = new HashMap<>();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_remind);
        ButterKnife.bind(this);

        viewGroup = findViewById(R.id.container);
        root =TreeNode.root();

        mDatabase = FirebaseDatabase.getInstance().getReference();
        final Intent intent = this.getIntent();
        this.count = intent.getStringExtra("count");
        this.createAt = intent.getStringExtra("createAt");
        this.desc = intent.getStringExtra("desc");
        this.end = intent.getStringExtra("end");
        this.name = intent.getStringExtra("name");
        this.room = intent.getStringExtra("room");
        this.start = intent.getStringExtra("start");
        this.status = intent.getLongExtra("status",0);
        this.uid = intent.getStringExtra("uid");
        this.user = intent.getStringExtra("user");
        this.date = intent.getStringExtra("date");
        this.key = intent.getStringExtra("key");
        // Only "all" lifts the filter. Any other value, or no value, keeps only users whose key is
        // in MeetingRoomUsers.
        final String type = intent.getStringExtra("type");
        Log.e("132","132");
        DatabaseReference usersRef = mDatabase.child("Users");
        MeetingRoomUsers = this.getIntent().getStringArrayListExtra("MeetingRoomUsers");
        usersListener = usersRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                try {
                    UsersBean usersBean = dataSnapshot.getValue(UsersBean.class);
                        // Records without a group or a name are skipped entirely, so they can't be
                        // selected, searched or sent a reminder.
                        if (usersBean != null && usersBean.group!=null && usersBean.name!=null) {
                            usersBean.setKey(dataSnapshot.getKey());
                            // The signed-in user only sets myName and is never added to a group or
                            // to allList, so they can't pick themselves.
                            if(dataSnapshot.getKey().equals(getUid())) {
                                myName = usersBean.name;
                            }else{
                                // The two branches differ only in whether the group's list already
                                // exists. In the second branch the group is created only when a
                                // member qualifies. For example, with MeetingRoomUsers = [a, b]
                                // and group "X" holding only user c, "X" never appears in the
                                // tree.
                                if(hashMap_group.containsKey(usersBean.group)){
                                    if(type!=null && type.equals("all")){
                                        hashMap_group.get(usersBean.group).add(usersBean);
                                        allList.add(usersBean);
                                    }else {
                                        for (int i = 0; i < MeetingRoomUsers.size(); i++) {
                                            if (MeetingRoomUsers.get(i).equals(dataSnapshot.getKey())) {
                                                hashMap_group.get(usersBean.group).add(usersBean);
                                                allList.add(usersBean);
                                                break;
                                            }
                                        }
                                    }
                                }else{
                                    ArrayList<UsersBean> arrayList = new ArrayList<>();
                                    if(type!=null && type.equals("all")){
                                        arrayList.add(usersBean);
                                        hashMap_group.put(usersBean.group,arrayList);
                                        allList.add(usersBean);
                                    }else {
                                        for (int i = 0; i < MeetingRoomUsers.size(); i++) {
                                            if (MeetingRoomUsers.get(i).equals(dataSnapshot.getKey())) {
                                                arrayList.add(usersBean);
                                                hashMap_group.put(usersBean.group, arrayList);
                                                allList.add(usersBean);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            // Both maps also get the current user. When two users share a name,
                            // only the later one is kept.
                            uidHashMap.put(usersBean.name,dataSnapshot.getKey());
                            nameHashMap.put(usersBean.name,usersBean);
                        }
                }catch (Exception e){

                }
            }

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

        // Runs after the child-added events for the first load, so buildTree sees every qualifying
        // user loaded by then. Users added later reach the maps but not the tree.
        usersRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.e("191","191");
                buildTree();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        /* Searchview */
        mSearchView = findViewById(R.id.floating_search_view);
        mDimSearchViewBackground = findViewById(R.id.dim_background);
        mDimDrawable = new ColorDrawable(Color.BLACK);
        mDimDrawable.setAlpha(0);
        // setBackground exists only from API 16, so older devices use the older
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mDimSearchViewBackground.setBackground(mDimDrawable);
        } else {
            mDimSearchViewBackground.setBackgroundDrawable(mDimDrawable);
        }
        setupFloatingSearch();
    }

    /**
     * Compares the signed-in user's uid with each snapshot key to find the user's own record.
     */
    public String getUid(){
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * treeView exists only after buildTree, so select-all does nothing until the user load has
     * finished.
     */
    @OnClick({R.id.tv_select_all, R.id.button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_select_all:
                if (treeView == null) break;
                // Deselecting replaces the map with an empty one and resets the count to 0.
                if (isSeletAll){
                    isSeletAll = false;
                    treeView.deselectAll();
                    tvSelectAll.setText("全選");
                    selectUserNameArray = new HashMap<>();
                    button.setText("完成(0)");
                }else{
                    tvSelectAll.setText("取消");
                    isSeletAll = true;
                    treeView.selectAll();
                    // Adds every user in allList. Duplicate names collapse, so two users both
                    // named "Amy" show as (1) rather than (2).
                    for (UsersBean usersBean : allList) {
                        selectUserNameArray.put(usersBean.name,true);
                    }
                    button.setText("完成("+ selectUserNameArray.size()+")");
                }
                break;
            case R.id.button:
                // For each selected name, takes the token and key from nameHashMap; users with no
                // token add nothing to the send list.
                ArrayList<String> token = new ArrayList<>();
                ArrayList<String> idList = new ArrayList<>();
                for (Map.Entry<String, Boolean> entry : selectUserNameArray.entrySet()) {
                    UsersBean usersBean = nameHashMap.get(entry.getKey());
                    if(usersBean!=null) {
                        if(usersBean.token!=null)
                        token.add(usersBean.token);
                        if(usersBean.key!=null)
                        idList.add(usersBean.key);
                    }
                }
                // Adds this device's own token to the list, so the reminder goes to the sender's
                // device as well.
                token.add(FirebaseInstanceId.getInstance().getToken());
                // The first text passed is the date and start time joined by a space, for example
                // "2020-05-01 10:00". The activity closes when the parser's callback fires.
                new PushMessageParser(MettingInfoRemindActivity.this,token, this.date + " "+this.start ,this.room, this.name, this.date, key,"remind")
                        .setCallBackListener(new PushMessageParser.OnCallBackListener() {
                            @Override
                            public void onApiCallBack(String StringRes) {
                                MettingInfoRemindActivity.this.finish();
                            }
                        });
                break;
            default:
                break;
        }
    }

/* Tree view */
    private void buildTree() {

        for (Map.Entry<String, ArrayList<UsersBean>> entry : hashMap_group.entrySet()) {
            String key = entry.getKey();
            TreeNode group = new TreeNode(key);
            group.setLevel(0);
            for (UsersBean usersBean :entry.getValue()) {
                TreeNode child = new TreeNode(usersBean.name);
                child.setLevel(1);
                group.addChild(child);
            }
            root.addChild(group);
        }
        treeView = new TreeView(root, this, new MyNodeViewFactory());
        View view = treeView.getView();
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewGroup.addView(view);
    }

    /**
     * Needs buildTree to have run, because treeView is used directly. It marks the first node
     * whose value equals the name, which could be a group node with that name, and then redraws
     * the tree.
     */
    private void setRefreshTreeView(String name,boolean isClick){
        List<TreeNode> treeNodes = treeView.getAllNodes();
        for (TreeNode node: treeNodes) {
            if(node.getValue().toString().equals(name)){
                node.setSelected(isClick);
                break;
            }
        }
        treeView.refreshTreeView();
    }

    /**
     * Tree clicks arrive here on the main thread, but only while the activity is registered
     * (between onStart and onStop).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TreeSelectEvent event){
        setDataChenage(event.getLevel(),event.getName(),event.getIsClick());
    }

    /**
     * A level-0 click adds or removes every member of that group. Any other level changes only
     * that one name. For example, checking group "X" with Amy and Bob adds both, and the button
     * shows (2).
     */
    private void setDataChenage(int level,String name,boolean isClick){
        if(level==0){
            ArrayList<UsersBean> members = hashMap_group.get(name);
            if(isClick){
                for (UsersBean usersBean : members) {
                    selectUserNameArray.put(usersBean.name,true);
                }
            }else{
                for (UsersBean usersBean : members) {
                    if(selectUserNameArray.containsKey(usersBean.name)){
                        selectUserNameArray.remove(usersBean.name);
                    }
                }
            }
        }else{
            if(isClick){
                selectUserNameArray.put(name,true);
            }else{
                if(selectUserNameArray.containsKey(name)){
                    selectUserNameArray.remove(name);
                }
            }
        }
        button.setText("完成("+ selectUserNameArray.size()+")");
    }

    /**
     * Used for search picks, which always name a single user and never a group.
     */
    private void setDataChenage(String name,boolean isClick){

        if(isClick){
            selectUserNameArray.put(name,true);
        }else{
            if(selectUserNameArray.containsKey(name)){
                selectUserNameArray.remove(name);
            }
        }

        button.setText("完成("+ selectUserNameArray.size()+")");
    }

    /**
     * Updates the selection, then ticks the matching tree node so the tree and the search stay in
     * step.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SearchSelectEvent event){
        setDataChenage(event.getName(),event.getIsClick());
        setRefreshTreeView(event.getName(),event.getIsClick());
    }

    private void setupFloatingSearch() {

        mSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, final String newQuery) {
                // Only clearing a non-empty query hides the suggestions. An empty query coming
                // from an empty one matches every name, because contains("") is true. Matching is
                // a case-sensitive substring test on allList names.
                if (!oldQuery.equals("") && newQuery.equals("")) {
                    mSearchView.clearSuggestions();
                } else {
                    mSearchView.showProgress();

                    ArrayList<UserSuggestion> userSuggestions = new ArrayList<>();
                    for(int i = 0;i<allList.size();i++){
                        if(allList.get(i).name.contains(newQuery)){
                            // Each suggestion carries whether the name is already selected, so the
                            // list shows its current state.
                            if(selectUserNameArray.containsKey(allList.get(i).name)){
                                userSuggestions.add( new UserSuggestion(allList.get(i).name,allList.get(i).key,false,true ));
                            }else {
                                userSuggestions.add( new UserSuggestion(allList.get(i).name,allList.get(i).key,false,false ));
                            }
                        }
                    }
                    mSearchView.swapSuggestions(userSuggestions);
                    mSearchView.hideProgress();
                }
            }
        });

        mSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(final SearchSuggestion searchSuggestion) {
                searchSuggestion.getIsClick();
            }

            @Override
            public void onSearchAction(String query) {
            }
        });

        mSearchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {
                // On focus, the bar slides from header height to 0 over 350 ms and the background
                // dims to alpha 150. Clearing focus reverses both.
                int translationDistance = getResources().getDimensionPixelOffset(R.dimen.sliding_search_view_header_height);
                ObjectAnimator animator = ObjectAnimator.ofFloat(mSearchView, "translationY",translationDistance, 0);
                animator.setDuration(350);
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
                ObjectAnimator animator = ObjectAnimator.ofFloat(mSearchView, "translationY", 0, translationDistance);
                animator.setDuration(350);
                animator.start();
                fadeDimBackground(150, 0, null);
                mSearchView.setSearchBarTitle(mLastQuery);
                Log.d("onFocusCleared", "onFocusCleared()");
            }
        });

    }

    /**
     * Animates the overlay's alpha from `from` to `to` over ANIM_DURATION, 250 ms. The listener is
     * optional and is added only when it is not null.
     */
    private void fadeDimBackground(int from, int to, Animator.AnimatorListener listener) {
        ValueAnimator anim = ValueAnimator.ofInt(from, to);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int newValue = (int) valueAnimator.getAnimatedValue();
                mDimDrawable.setAlpha(newValue);
            }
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
        // Registering only while the activity is started means tree and search events that arrive
        // while it is stopped are not handled.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mDatabase.child("Users") refers to the same location the listener was attached to, so
        // this removal detaches it.
        mDatabase.child("Users").removeEventListener(usersListener);
    }

    @Override
    public void onBackPressed() {
        //close search view if it is expanded
        if (!mSearchView.setSearchFocused(false)) {
            // Reached only when unfocusing the search bar returned false. The activity then closes
            // with a 300 ms slide return transition.
            Visibility returnTransition = buildReturnTransition();
            getWindow().setReturnTransition(returnTransition);
            finishAfterTransition();
        }
    }

    private Visibility buildReturnTransition() {
        Visibility slide = new Slide();
        slide.setDuration(300);
        return slide;
    }
}
