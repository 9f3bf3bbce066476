/*
 * Shows one day's meetings in a RecyclerView, with a single title row at position 0 followed by
 * one row per meeting. Row i maps to myArrayList index i-1, which is why the item count is the
 * list size plus one. Clicking a meeting row opens MettingInfoActivity with the meeting's fields
 * as extras. The delete button asks for confirmation, then removes the matching child under
 * "MeetingRoom/<date>" in Firebase. setDateChange swaps in a new room name and list and redraws
 * every row, the title included.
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
import com.sollerio.bookroom.models.MettingRoom;

import java.util.ArrayList;

public class CompanyMettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity activity;
    /**
     * Meetings shown below the title; index i appears at adapter position i+1. setDateChange
     * replaces this reference rather than copying it.
     */
    ArrayList<MettingRoom> myArrayList;
    DatabaseReference mDatabase;
    BaseAnimatorSet mBasIn;
    /**
     * The enter and exit animations passed to the delete confirmation dialog.
     */
    BaseAnimatorSet mBasOut;
    /**
     * Used as the title text, and compared with the all-rooms label to decide whether an empty
     * list gets the no-meetings message.
     */
    private String current_roomname;
    /**
     * Path segment under "MeetingRoom/" used when deleting, and passed on as the "dateKey" extra.
     */
    String date;

    /**
     * The int values serve as RecyclerView view types. getItemViewType also compares TITLE's 0
     * with the position, so only position 0 becomes a title row.
     */
    private enum ItemTpye {
        TITLE(0),
        LIST_ITEM(1);

        private final int value;

        private ItemTpye(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
    /**
     * Row for one meeting. It stores itself as the tag of its delete button and of its main
     * layout, so the listeners shared by all rows can recover the holder, and thus its meeting,
     * from the clicked view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mTextStartTime;
        public TextView mTextEndTime;
        public TextView mTextTitle;
        public TextView mTextContent;
        public TextView mTextUsers;
        public RelativeLayout layout;
        public BootstrapButton mBtnDelete;
        /**
         * Rebound on every onBindViewHolder call; both click listeners read the meeting from here.
         */
        public MettingRoom meeting;
        public ViewGroup viewGroup;

        private ViewHolder(ViewGroup parent, View v) {
            super(v);
            viewGroup = parent;
            mTextStartTime = v.findViewById(R.id.tv_start_time);
            mTextEndTime = v.findViewById(R.id.tv_end_time);
            mTextTitle = v.findViewById(R.id.tv_title);
            mTextContent = v.findViewById(R.id.tv_content);
            mTextUsers = v.findViewById(R.id.tv_users);
            layout = v.findViewById(R.id.ly_main);
            mBtnDelete = v.findViewById(R.id.btn_delete);
            mBtnDelete.setOnClickListener(onDeleteClickListener);
            mBtnDelete.setTag(this);
            layout.setOnClickListener(onEnterClickListener);
            layout.setTag(this);
        }

    }
    public CompanyMettingAdapter(Activity activity, ArrayList<MettingRoom> myArrayList, String date, String current_roomname) {
        this.activity = activity;
        this.myArrayList = myArrayList;
        this.date = date;
        this.current_roomname = current_roomname;
        mBasIn = new BounceTopEnter();
        mBasOut = new SlideBottomExit();
        // Root reference; the delete handler builds its child path from it on every delete.
        mDatabase = FirebaseDatabase.getInstance().getReference();
    }

    public class ViewHolder_Title extends RecyclerView.ViewHolder {
        public TextView mTextTitle;

        private ViewHolder_Title(ViewGroup parent, View v) {
            super(v);
            mTextTitle = v.findViewById(R.id.tv_title);
        }

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View v;
        if (viewType == ItemTpye.TITLE.getValue()) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_company_list_title, parent, false);
            ViewHolder_Title viewHolder_Title = new ViewHolder_Title(parent, v);
            parent.setTag(viewHolder_Title);
            holder = viewHolder_Title;
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_company_list_metting, parent, false);
            ViewHolder viewHolder = new ViewHolder(parent, v);
            parent.setTag(viewHolder);
            holder = viewHolder;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder.getItemViewType() == ItemTpye.TITLE.getValue()) {
            ViewHolder_Title viewHolder_title = (ViewHolder_Title) holder;
            // Checked in order: no network, then an empty list while the all-rooms label is
            // current, otherwise the room name. For example, an empty list for a specific room
            // still shows that room's name.
            if (!StaticMethodPack.isNetworkConnecting(activity))
                viewHolder_title.mTextTitle.setText("請檢查您的連線狀態");
            else if (myArrayList.size() ==0 && current_roomname.equals("所有會議室"))
                viewHolder_title.mTextTitle.setText("本日無任何會議資料");
            else viewHolder_title.mTextTitle.setText(current_roomname);
        } else {
            final ViewHolder viewHolder = (ViewHolder) holder;
            // Shifts by one for the title row, so position 1 reads index 0.
            MettingRoom info = myArrayList.get(position - 1);
            viewHolder.meeting = info;
            // A null entry returns early, leaving the row's views as they were from their previous
            // binding.
            if (viewHolder.meeting == null)
                return;
            // Null fields are skipped rather than cleared, so a recycled row keeps its earlier
            // text for that field.
            if (info.start != null)
                viewHolder.mTextStartTime.setText(info.start);
            if (info.end != null)
                viewHolder.mTextEndTime.setText(info.end);
            if (info.name != null)
                viewHolder.mTextTitle.setText(info.name);
            if (info.room != null)
                viewHolder.mTextContent.setText(info.room);
            // The delete button shows only for meetings created by the signed-in user; if uid or
            // status is null it is hidden.
            if (viewHolder.meeting.uid != null && info.getStatus() != null) {
                if (viewHolder.meeting.uid.equals(getUid())) {
                    viewHolder.mBtnDelete.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mBtnDelete.setVisibility(View.INVISIBLE);
                }
            } else {
                viewHolder.mBtnDelete.setVisibility(View.INVISIBLE);
            }
            if (info.user != null)
                viewHolder.mTextUsers.setText(info.user);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == ItemTpye.TITLE.getValue())
            return ItemTpye.TITLE.getValue();
        return ItemTpye.LIST_ITEM.getValue();
    }
    @Override
    public int getItemCount() {
        // The extra slot is the title row; an empty list still yields a count of 1, showing only
        // the title.
        return myArrayList.size() + 1;
    }
    View.OnClickListener onDeleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Without a connection, the handler shows a toast and returns before any dialog opens.
            if (!StaticMethodPack.isNetworkConnecting(activity)) {
                T.show(activity, "請檢查您的網路狀態", Toast.LENGTH_SHORT);
                return;
            }
            final NormalDialog dialog = new NormalDialog(activity);
            dialog.content("確認是否刪除會議?").title("通知").style(1).btnNum(2)
                    .btnText("取消", "確定")
                    .showAnim(mBasIn).dismissAnim(mBasOut)
                    .show();
            // The first button only dismisses the dialog. The second runs the deletion.
            dialog.setOnBtnClickL(dialog::dismiss, () -> {
                // Tag set in the ViewHolder constructor; its meeting.key identifies which Firebase
                // child to remove.
                final ViewHolder holder = (ViewHolder) view.getTag();
                // Reads the whole day node once, then removes every child whose key equals the
                // meeting's key. The adapter's own list is not changed here.
                mDatabase
                        .child("MeetingRoom/" + date)
                        .addListenerForSingleValueEvent(new ValueEventListener() {

                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                for (DataSnapshot child : dataSnapshot.getChildren()) {
                                    if (child.getKey().equals(holder.meeting.key)) {
                                        child.getRef().removeValue();
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                // Nothing is deleted; the user is told so.
                                Log.e("onCancelled", "onCancelled");
                                T.show(activity, "刪除失敗", Toast.LENGTH_SHORT);
                            }
                        });
                // Dismisses as soon as the read is started, without waiting for onDataChange or
                // onCancelled.
                dialog.dismiss();
            });

        }
    };

    //listener for recycle view
    View.OnClickListener onEnterClickListener = view -> transitionToActivity(MettingInfoActivity.class, ((CompanyMettingAdapter.ViewHolder) view.getTag()).meeting);
    /**
     * Copies each meeting field into a separate extra, adds the adapter's date as "dateKey", and
     * passes Participants as a string list before starting the activity.
     */
    private void transitionToActivity(Class activityClass, MettingRoom meeting) {
        Intent intent = new Intent(activity, activityClass);
        intent.putExtra("count", meeting.count);
        intent.putExtra("desc", meeting.desc);
        intent.putExtra("end", meeting.end);
        intent.putExtra("name", meeting.name);
        intent.putExtra("room", meeting.room);
        intent.putExtra("start", meeting.start);
        intent.putExtra("status", meeting.status);
        intent.putExtra("uid", meeting.uid);
        intent.putExtra("user", meeting.user);
        intent.putExtra("createAt", meeting.createAt);
        intent.putExtra("key", meeting.key);
        intent.putExtra("dateKey",date);
        intent.putStringArrayListExtra("MeetingRoomUsers", meeting.Participants);//將UserName傳遞給下一個頁面
        activity.startActivity(intent);
    }
    /**
     * Compared against a meeting's uid during binding to decide whether the delete button is
     * visible.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }
    /**
     * Replaces both the title source and the list. A full notifyDataSetChanged rebinds the title
     * row too, so its message reflects the new room name and list size.
     */
    public void setDateChange(String current_roomname, ArrayList<MettingRoom> myArray) {
        this.current_roomname = current_roomname;
        this.myArrayList = myArray;
        notifyDataSetChanged();
    }
}
