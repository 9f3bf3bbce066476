/*
 * Shows meetings as a grouped list, each group titled by a string key and holding its meetings in
 * the order given. The constructor and setDateChange both copy the groups into a title list and a
 * map and hand them to resetGroups. Each row holder is set as the tag of its delete button and its
 * main layout, so two shared click listeners can find the meeting currently bound to that row. One
 * listener opens the meeting's detail screen; the other, after a network check and a confirmation,
 * removes the meeting from the database under its date. The delete button shows only on the
 * signed-in user's own meetings.
 */
package com.sollerio.bookroom.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.widget.NormalDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sollerio.bookroom.Activity.MettingInfoActivity;
import com.sollerio.bookroom.Module.DialogAnimator.BounceTopEnter;
import com.sollerio.bookroom.Module.DialogAnimator.SlideBottomExit;
import com.sollerio.bookroom.Module.StaticMethodPack;
import com.sollerio.bookroom.Module.T;
import com.sollerio.bookroom.R;
import com.sollerio.bookroom.adapter.GroupAdapter.GroupRecyclerAdapter;
import com.sollerio.bookroom.models.MettingRoom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MyMettingAdapter extends GroupRecyclerAdapter<String, MettingRoom> {


    /**
     * Root of the realtime database; deletes go under MeetingRoom/<date>.
     */
    DatabaseReference mDatabase;

    Activity activity;
    /**
     * Map from group title to meeting list, rebuilt on each reset; titles holds the same keys in
     * iteration order.
     */
    LinkedHashMap map;
    List<String> titles;
    /**
     * Enter and exit animations for the delete confirmation dialog.
     */
    BaseAnimatorSet mBasIn;
    BaseAnimatorSet mBasOut;

    public MyMettingAdapter(Activity activity, LinkedHashMap<String, ArrayList<MettingRoom>> groups) {
        super(activity);
        this.activity = activity;
        mDatabase = FirebaseDatabase.getInstance().getReference();
        map = new LinkedHashMap();
        titles = new ArrayList<String>();
        mBasIn = new BounceTopEnter();
        mBasOut = new SlideBottomExit();
        // LinkedHashMap iteration keeps the caller's group order, so titles line up with the map
        // entries.
        for (Map.Entry<String, ArrayList<MettingRoom>> entry : groups.entrySet()) {
            String key = entry.getKey();
            ArrayList<MettingRoom> value = entry.getValue();
            map.put(key, value);
            titles.add(key);
        }
        resetGroups(map, titles);

    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.item_list_metting, parent, false);
        ArticleViewHolder vh = new ArticleViewHolder(parent, view);
        parent.setTag(vh);
        return vh;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, MettingRoom childData, int position) {
        ArticleViewHolder vh = (ArticleViewHolder) holder;
        // A null child leaves the row exactly as it was.
        if (childData == null) {
            return;
        }
        vh.meeting = childData;
        // Each field is set only when it is non-null, so a recycled row keeps the previous
        // meeting's text for any null field.
        if (childData.start != null) {
            vh.mTextStartTime.setText(childData.start);
        }
        if (childData.end != null) {
            vh.mTextEndTime.setText(childData.end);
        }
        if (childData.name != null) {
            vh.mTextTitle.setText(childData.name);
        }
        if (childData.room != null) {
            vh.mTextContent.setText(childData.room);
        }
        if (childData.user != null) {
            vh.mTextUsers.setText(childData.user);
        }

        // The delete button shows only when the meeting's uid equals the signed-in user's uid;
        // INVISIBLE keeps the button's layout space.
        if (vh.meeting.uid != null) {
            if (vh.meeting.uid.equals(getUid())) {
                vh.mBtnDelete.setVisibility(View.VISIBLE);
            } else {
                vh.mBtnDelete.setVisibility(View.INVISIBLE);
            }
        } else {
            vh.mBtnDelete.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Holds the row's views and the meeting last bound to it; the holder itself is the tag that
     * both listeners read back.
     */
    class ArticleViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextStartTime;
        public TextView mTextEndTime;
        public TextView mTextTitle;
        public TextView mTextContent;
        public TextView mTextUsers;
        public RelativeLayout layout;
        public BootstrapButton mBtnDelete;

        public ViewGroup viewGroup;
        public MettingRoom meeting;

        private ArticleViewHolder(ViewGroup parent, View itemView) {
            super(itemView);
            viewGroup = parent;
            mTextStartTime = itemView.findViewById(R.id.tv_start_time);
            mTextEndTime = itemView.findViewById(R.id.tv_end_time);
            mTextTitle = itemView.findViewById(R.id.tv_title);
            mTextContent = itemView.findViewById(R.id.tv_content);
            mTextUsers = itemView.findViewById(R.id.tv_users);
            layout = itemView.findViewById(R.id.ly_main);
            mBtnDelete = itemView.findViewById(R.id.btn_delete);
            mBtnDelete.setOnClickListener(onDeleteClickListener);
            mBtnDelete.setTag(this);
            layout.setOnClickListener(onEnterClickListener);
            layout.setTag(this);
        }
    }

    View.OnClickListener onDeleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Without a connection only a toast appears and no dialog opens.
            if (StaticMethodPack.isNetworkConnecting(activity)) {
                NormalDialog dialog = new NormalDialog(activity);

                dialog.content("確認是否刪除會議?")
                        .title("通知")
                        .style(1)
                        .btnNum(2)
                        .btnText("取消", "確定")
                        .showAnim(mBasIn)
                        .dismissAnim(mBasOut)
                        .show();
                // The first button (cancel) only dismisses the dialog; the second one starts the
                // delete.
                dialog.setOnBtnClickL(
                        dialog::dismiss,
                        () -> {

                            // The holder is read when deletion is confirmed, so vh.meeting is
                            // whatever meeting the row shows at that moment.
                            final ArticleViewHolder vh = (ArticleViewHolder) view.getTag();
                            // Reads the date's node once and removes each child whose key equals
                            // the meeting's key; the dialog is dismissed as soon as the read
                            // starts, not when the removal finishes.
                            mDatabase.child("MeetingRoom/" + vh.meeting.date).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                        // Remove the meeting whose key matches the selected item
                                        String key = ds.getKey();
                                        if (key.equals(vh.meeting.key)) {
                                            ds.getRef().removeValue();
                                        }
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                    // A cancelled read is only logged, so the meeting stays and
                                    // nothing is shown to the user.
                                    Log.e("onCancelled", "onCancelled");
                                }
                            });
                            dialog.dismiss();
                        });
            } else {
                T.show(activity, "請檢查您的網路狀態", Toast.LENGTH_SHORT);
            }
        }
    };
    View.OnClickListener onEnterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final ArticleViewHolder vh = (ArticleViewHolder) view.getTag();
            transitionToActivity(MettingInfoActivity.class, vh.meeting);
        }
    };

    /**
     * Copies each meeting field into the intent under the same keys ExpandableItemAdapter uses,
     * with the date under "dateKey".
     */
    private void transitionToActivity(Class openClass, MettingRoom meeting) {
        Intent intent = new Intent(activity, openClass);
        intent.putExtra("count", meeting.count);
        intent.putExtra("desc", meeting.desc);
        intent.putExtra("end", meeting.end);
        intent.putExtra("name", meeting.name);
        intent.putExtra("room", meeting.room);
        intent.putExtra("start", meeting.start);
        intent.putExtra("status", meeting.status);
        intent.putExtra("uid", meeting.uid);
        intent.putExtra("user", meeting.user);
        intent.putExtra("dateKey", meeting.date);
        intent.putExtra("createAt", meeting.createAt);
        intent.putExtra("key", meeting.key);
        intent.putStringArrayListExtra("MeetingRoomUsers", meeting.Participants);
        activity.startActivity(intent);
    }

    /**
     * Needs a signed-in user; with none, getCurrentUser() returns null and this call throws.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Same copy as the constructor, but from a HashMap, so the group order follows HashMap
     * iteration rather than insertion order.
     */
    public void setDateChange(HashMap<String, ArrayList<MettingRoom>> groups) {
        map = new LinkedHashMap();
        titles = new ArrayList<String>();
        for (Map.Entry<String, ArrayList<MettingRoom>> entry : groups.entrySet()) {
            String key = entry.getKey();
            ArrayList<MettingRoom> value = entry.getValue();
            map.put(key, value);
            titles.add(key);
        }
        resetGroups(map, titles);
    }
}
