/*
 * Shows the members of one meeting as a list of rows, each with a round avatar, a label and a
 * group line. onCreate reads the member uids from the intent, then listens to the Users node: the
 * child listener fills arrayList with every user record, and the single-value listener installs
 * the adapter after that first load. Each row takes its uid from MeetingRoomUsers, finds the
 * matching record in arrayList by key and fetches the avatar's download URL from Storage. The
 * child listener is attached to usersQuery, and onDestroy detaches it from that same query.
 */
package com.sollerio.bookroom.Activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.sollerio.bookroom.R;
import com.sollerio.bookroom.models.UsersBean;

import java.util.ArrayList;

public class MettingInfoMemberActivity extends AppCompatActivity{

    /**
     * Member uids taken from the intent. They set the number of rows and their order; the user
     * records in arrayList only fill in the details.
     */
    public ArrayList<String> MeetingRoomUsers;

    DatabaseReference mDatabase;
    FirebaseStorage mStorage;
    RequestOptions options;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    RecycleAdapter recycleAdapter;

    /**
     * Every user record that mapped, each with its database key set. Rows find their record here
     * by comparing that key with the row's uid.
     */
    ArrayList<UsersBean> arrayList = new ArrayList<>();
    private Query usersQuery;
    private ChildEventListener usersListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_room_member);
        ButterKnife.bind(this);

        mDatabase = FirebaseDatabase.getInstance().getReference();
        mStorage = FirebaseStorage.getInstance("gs://YOUR_STORAGE_BUCKET");

        // One set of Glide options shared by all avatars: circle crop, a loading image until the
        // URL resolves, an error image if the load fails, and high priority.
        options = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.gif_image_loading)
                .error(R.drawable.ic_error)
                .priority(Priority.HIGH);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Keeps up to 100 off-screen rows built before any are recycled.
        recyclerView.setItemViewCacheSize(100);
        recyclerView.setDrawingCacheEnabled(true);

        MeetingRoomUsers = this.getIntent().getStringArrayListExtra("MeetingRoomUsers");
        // Kept in a field because onDestroy must remove the child listener from this same query.
        usersQuery = mDatabase.child("Users").orderByKey();

        // Stays attached until onDestroy. Besides the first load, it also receives users added
        // later, but it never refreshes the adapter.
        usersListener = usersQuery.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                try {
                    // Entries that fail to map are logged and dropped; those mapping to null are dropped.
                    UsersBean usersBean = dataSnapshot.getValue(UsersBean.class);
                    if (usersBean != null) {
                        usersBean.setKey(dataSnapshot.getKey());
                        arrayList.add(usersBean);
                    }
                }catch (Exception error){
                    Log.e("Users", dataSnapshot.getKey(), error);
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
        // Firebase delivers this value event after the child-added events for the same initial
        // data. The adapter is therefore created only once arrayList holds every user loaded so
        // far.
        usersQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                recycleAdapter = new RecycleAdapter();
                recyclerView.setAdapter(recycleAdapter);
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the child listener needs removing here, because the single-value listener detaches
        // itself after its one call.
        usersQuery.removeEventListener(usersListener);
    }

    /**
     * Rows come from MeetingRoomUsers, and their text comes from a search of arrayList by uid.
     */
    private class RecycleAdapter extends RecyclerView.Adapter<RecycleAdapter.ViewHolder> {

        @Override
        public RecycleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_remind_list, parent, false);
            ViewHolder viewHolder = new ViewHolder(parent, view);
            view.setTag(viewHolder);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecycleAdapter.ViewHolder holder, int position) {

            // The position indexes MeetingRoomUsers directly, so row n shows the nth uid passed in
            // the intent.
            String uid = MeetingRoomUsers.get(position);

            // The avatar lives at "User/<uid>.jpg". The row's earlier avatar is cleared first, so a
            // missing file leaves it empty, and a lookup that returns after the row was rebound is
            // ignored.
            Glide.with(getApplicationContext()).clear(holder.avatar);
            StorageReference profileRef = mStorage.getReference().child("User/"+uid+".jpg");
            profileRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri uri) {
                    if(getApplicationContext()!=null && uri!=null && holder.getAdapterPosition() == position) {
                        Glide.with(getApplicationContext())
                                .load(uri)
                                .apply(options)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(holder.avatar);
                    }
                }
            });

            // This is a linear scan on each bind. If no entry matches, the two text views stay
            // empty for this row.
            holder.tvName.setText("");
            holder.tvTime.setText("");
            for(int i = 0;i<arrayList.size();i++){
                if(uid.equals(arrayList.get(i).key)){
                    // The label joins name and extend with a dash; for example, name "Amy" and
                    // extend "204" give "Amy-204". The second text view shows the user's group.
                    holder.tvName.setText(arrayList.get(i).name + "-" + arrayList.get(i).extend);
                    holder.tvTime.setText(arrayList.get(i).group);
                    break;
                }
            }

        }

        @Override
        public int getItemCount() {
            // Follows the intent's uid list, not arrayList, so a uid with no user record still
            // gets a row with blank text.
            return MeetingRoomUsers.size();
        }

        /**
         * Looks up the row's views once, so binding does not search the layout again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvName;
            TextView tvTime;
            ImageView avatar;
            public ViewHolder(ViewGroup parent,View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tv_name);
                tvTime = itemView.findViewById(R.id.tv_time);
                avatar = itemView.findViewById(R.id.avatar);
            }
        }
    }
}
