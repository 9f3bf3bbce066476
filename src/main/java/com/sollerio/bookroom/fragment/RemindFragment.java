/*
 * Shows the signed-in user's notifications from NotificationCenter/<uid> as a list with the newest
 * at the top, each row with a circular avatar, a body and a date. onCreateView sets up the list
 * and calls setmAdapter. There, a child listener collects the entries with the last 100 keys into
 * arrayList, and a one-time value event then builds RecycleAdapter over that list; entries added
 * later are appended and reported to it. Avatars are storage paths resolved to download URLs and
 * cached in url_hashMap. Tapping a row checks the network, confirms the meeting still exists under
 * MeetingRoom and opens MettingInfoActivity with its keys.
 */
package com.sollerio.bookroom.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.sollerio.bookroom.Activity.MettingInfoActivity;
import com.sollerio.bookroom.Module.StaticMethodPack;
import com.sollerio.bookroom.Module.T;
import com.sollerio.bookroom.R;
import com.sollerio.bookroom.models.RemindBean;

import java.util.ArrayList;
import java.util.HashMap;

public class RemindFragment extends Fragment {
    DatabaseReference mDatabase;
    Unbinder unbinder;
    RecycleAdapter recycleAdapter;
    RequestOptions options;
    FirebaseStorage mStorage;

    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    /**
     * Rows in the order the child listener delivered them, which is ascending key order. The
     * adapter reads this field on every call, so a list replaced in setmAdapter is seen by
     * whichever adapter is set.
     */
    private ArrayList<RemindBean> arrayList = new ArrayList<>();
    /**
     * Maps each storage path to its resolved download URL, so a path that was already resolved
     * loads straight from here. It belongs to the fragment, so it outlives any one view.
     */
    HashMap<String, Uri> url_hashMap = new HashMap<>();
    /**
     * Kept so onDestroyView can remove the child listener; the next view adds it again.
     */
    Query query;
    ChildEventListener childEventListener;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_remindlist, container, false);
        mDatabase = FirebaseDatabase.getInstance().getReference();

        mStorage = FirebaseStorage.getInstance("gs://YOUR_PROJECT_ID.appspot.com");


        unbinder = ButterKnife.bind(this, rootView);
        // One set of Glide options for every avatar: cropped to a circle, a loading image while it
        // fetches, an error image on failure, and high priority.
        options = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.gif_image_loading)
                .error(R.drawable.ic_error).priority(Priority.HIGH);

        // newest notifications at the top
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());

        // With reverse layout the last element of arrayList, the one with the highest key, is
        // shown at the top.
        manager.setStackFromEnd(true);
        manager.setReverseLayout(true);
        recyclerView.setLayoutManager(manager);
        // On the first view recycleAdapter is still null here, so the list stays empty until the
        // value event in setmAdapter builds the adapter.
        recyclerView.setAdapter(recycleAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(50);
        recyclerView.setDrawingCacheEnabled(true);

        setmAdapter();


        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Pairs with the registration in setmAdapter; without the removal, each new view would
        // leave one more listener appending entries to arrayList.
        query.removeEventListener(childEventListener);
    }

    /**
     * The child listener fills arrayList, and the single value event builds the adapter
     * afterwards. Entries added later are shown through the adapter; changed ones are not.
     */
    private void setmAdapter() {
        // A fresh list for each view, so the initial children the new listener receives are not
        // appended after the rows of the previous view.
        arrayList = new ArrayList<>();

        // orderByKey with limitToLast(100) keeps the 100 highest keys. getUid needs a signed-in
        // user.
        query = mDatabase
                .child("NotificationCenter")
                .child(getUid())
                .orderByKey()
                .limitToLast(100)
                ;

        query.addChildEventListener(childEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String s) {
                // A child that can't be converted to RemindBean is skipped by the empty catch.
                try {
                    RemindBean bean = dataSnapshot.getValue(RemindBean.class);
                    if (bean != null) {

                        arrayList.add(bean);
                        // Before onDataChange builds the adapter, entries are only collected.
                        // After that, a new entry goes to the end of arrayList: with three rows
                        // already there, it lands at index 3 and notifyItemInserted(3) is sent.
                        if (recycleAdapter != null) {
                            recycleAdapter.notifyItemInserted(arrayList.size() - 1);
                        }
                    }
                } catch (Exception ignored) {

                }
            }
            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, String s) { }
            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) { }
            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, String s) { }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) { }
        });

        // fires after the initial children have been delivered above
        query.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                try {
                    // Builds nothing when the fragment is no longer attached to an activity.
                    if (getActivity() != null) {
                        recycleAdapter = new RecycleAdapter();
                        recyclerView.setAdapter(recycleAdapter);
                    }

                } catch (Exception ignored) {

                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) { }

        });

    }

    /**
     * Binds arrayList, read through the fragment's field on each call, to item_remind_list rows.
     * Its click listener is an instance field, so it exists before any holder is created, and
     * every holder shares it.
     */
    class RecycleAdapter extends RecyclerView.Adapter<RecycleAdapter.ViewHolder> {

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvName;
            TextView tvTime;
            ImageView avatar;
            /**
             * The entry this holder currently shows, rewritten on each bind. The click listener
             * and the avatar callback read it to tell which row the holder belongs to.
             */
            RemindBean remindBean;
            public ViewHolder(ViewGroup parent, View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tv_name);
                tvTime = itemView.findViewById(R.id.tv_time);
                avatar = itemView.findViewById(R.id.avatar);
                itemView.setOnClickListener(onEnterClickListener);
                // The tag lets the shared click listener get from the clicked view back to its
                // holder.
                itemView.setTag(this);

            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View holderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_remind_list, parent, false);
            ViewHolder holder = new ViewHolder(parent, holderView);
            holderView.setTag(holder);

            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

            holder.remindBean = arrayList.get(position);

            if (!holder.remindBean.url.equals("")){
                // A path resolved before is loaded from the cache without another storage request.
                if (url_hashMap.containsKey(holder.remindBean.url)) {
                    Glide.with(getActivity().getApplicationContext()).load(url_hashMap.get(holder.remindBean.url))
                            .apply(options)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(holder.avatar);
                }else {
                    // The path is resolved against the bucket given to
                    // FirebaseStorage.getInstance. It is kept, since the holder may be bound to
                    // another row when the URL arrives; the avatar is loaded only while the holder
                    // still shows that path.
                    String path = holder.remindBean.url;
                    // Until a lookup for a path succeeds, every bind of that path starts its own
                    // getDownloadUrl call, and only a success listener is attached.
                    StorageReference storageRef = mStorage.getReference().child(holder.remindBean.url);
                    storageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {

                        @Override
                        public void onSuccess(Uri url) {
                            // The URL is cached even when the holder has moved on. Example: a
                            // holder bound to path a is rebound to path b before a's URL arrives;
                            // a is stored for later binds, but the check below keeps it from being
                            // drawn over b's row.
                            url_hashMap.put(path, url);
                            if (getActivity() == null || !path.equals(holder.remindBean.url)) {
                                return;
                            }

                            Glide.with(getActivity().getApplicationContext()).load(url)
                                    .apply(options)
                                    .transition(DrawableTransitionOptions.withCrossFade())
                                    .into(holder.avatar);

                        }
                    });
                }
            } else {
                // A row without a url shows no avatar, not the one of the row bound before.
                Glide.with(getActivity().getApplicationContext()).clear(holder.avatar);
                holder.avatar.setImageDrawable(null);
            }

            holder.tvName.setText(holder.remindBean.body);
            holder.tvTime.setText(holder.remindBean.date);

        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        View.OnClickListener onEnterClickListener = (View view)->{
            // The network check comes first; when it fails, the listener returns before any
            // database lookup.
            if (!StaticMethodPack.isNetworkConnecting(getActivity())) {
                T.show(getActivity(), "請檢查您的網路狀態", 500);
                return;
            }
            ViewHolder holder = (ViewHolder) view.getTag();

            // The holder's current entry supplies dateKey and key, which address the meeting as
            // MeetingRoom/<dateKey>/<key>, the same layout RoomFragment reads by date.
            RemindBean remindBean = holder.remindBean;

            // open the meeting only if it still exists
            mDatabase.child("MeetingRoom/" + remindBean.dateKey + "/" + remindBean.key).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // The screen may have been left while the lookup ran.
                    if (getActivity() == null) {
                        return;
                    }
                    if (dataSnapshot.exists()) {
                        // Reached only while the fragment is attached, so transitionToActivity can
                        // use getActivity.
                        transitionToActivity(MettingInfoActivity.class, remindBean);
                    }else {
                        T.show(getActivity(), "此會議已被刪除", 500);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    if (getActivity() == null) {
                        return;
                    }
                    T.show(getActivity(), "請檢查您的網路狀態", 500);
                }
            });
        };
    }

    /**
     * Starts activity c with the meeting's dateKey and key, the pair used for the existence check,
     * as extras, plus type "remindList". It calls getActivity, so callers must be attached, as the
     * click path ensures.
     */
    final void transitionToActivity(Class c, RemindBean remindBean) {
        Intent i = new Intent(getActivity(), c);
        i.putExtra("type","remindList");
        i.putExtra("dateKey",remindBean.dateKey);
        i.putExtra("key",remindBean.key);
        getActivity().startActivity(i);
    }

    /**
     * Needs a signed-in user, because getCurrentUser is null when no one is signed in.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }
}
