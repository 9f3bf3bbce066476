/*
 * Binds a two-level expandable list: each room row shows a photo, a name, an expand arrow and a
 * colored timebar of that room's time ranges, and each child row shows one meeting as a timeline
 * card. Tapping a room row toggles its expansion, and the arrow state is kept in a map keyed by
 * room name so a recycled row redraws its arrow correctly. The room photo URL is fetched from
 * Firebase Storage once and then cached in shared preferences under the room name. Tapping the
 * timebar turns the last touch x into a slot index and opens a popup for any booking of that room
 * whose slot range contains it, while meeting cards open a detail screen.
 */
package com.sollerio.bookroom.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arlib.floatingsearchview.util.Util;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.github.zagum.expandicon.ExpandIconView;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.sollerio.bookroom.Activity.MettingInfoActivity;
import com.sollerio.bookroom.Activity.RoomInfoActivity;
import com.sollerio.bookroom.Module.UtilTool;
import com.sollerio.bookroom.Module.VectorDrawableUtils;
import com.sollerio.bookroom.R;
import com.sollerio.bookroom.models.CalMettingRoom;
import com.sollerio.bookroom.models.CalTimeBean;
import com.sollerio.bookroom.models.MettingRoom;
import com.sollerio.bookroom.models.RoomBean;
import com.sollerio.bookroom.view.MettingRoomInfoPopupView;
import com.xujiaji.happybubble.Auto;

import de.ehsun.coloredtimebar.SimpleTime;
import de.ehsun.coloredtimebar.TimelineView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import kotlin.ranges.ClosedRange;

import org.jetbrains.annotations.NotNull;

import static com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade;

public class ExpandableItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Glide options shared by every avatar: a 180x180 center crop, an error drawable and high
     * priority.
     */
    RequestOptions options;
    /**
     * View types registered in the constructor: level 0 is a room row and level 1 is a meeting row
     * under it.
     */
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;
    /**
     * Pixel width of one timebar slot, used to turn a touch x into the slot index that is compared
     * with start_count and end_count.
     */
    float width;

    /**
     * Expanded state of each room's arrow, keyed by room name, so rows with the same name share
     * one entry.
     */
    private HashMap<String, Boolean> arrow_state = new HashMap<>();

    FirebaseStorage mStorage;
    /**
     * Time ranges per room name that feed each room's timebar; when the map is empty, rows hide
     * the arrow and load no photo from the cache or from storage.
     */
    HashMap<String, ArrayList<CalTimeBean>> calTimeDataArray;
    private static final String TAG = "ExpandableItemAdapter";
    Activity activity;
    String date;
    /**
     * Bookings searched on a timebar tap; each one carries its room name and the slot range it
     * covers.
     */
    ArrayList<CalMettingRoom> rooms;
    private SharedPreferences sharedPreferences;

    public ExpandableItemAdapter(Activity activity, List<MultiItemEntity> data, HashMap<String, ArrayList<CalTimeBean>> calTimeArray, String date, ArrayList<CalMettingRoom> rooms) {
        super(data);
        this.activity = activity;
        addItemType(TYPE_LEVEL_0, R.layout.item_room_list);
        addItemType(TYPE_LEVEL_1, R.layout.item_timeline);
        this.calTimeDataArray = calTimeArray;
        mStorage = FirebaseStorage.getInstance("gs://YOUR_STORAGE_BUCKET");
        this.date = date;
        this.rooms = rooms;
        options = new RequestOptions()
                .centerCrop()
                .override(180, 180)
                .error(R.drawable.ic_error)
                .priority(Priority.HIGH);

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Screen width minus 132dp, split into 54 equal parts; for example, a 1080 px screen where
        // 132dp is 396 px leaves 684 px for the 54 slots.
        this.width = (metrics.widthPixels - UtilTool.dp2px(activity, 132)) / 54;
        // Cache of photo download URLs keyed by room name.
        this.sharedPreferences = activity.getSharedPreferences("roombook", Context.MODE_PRIVATE);

        // Every item passed in must be a RoomBean or the cast throws; each room's arrow starts
        // collapsed.
        for (MultiItemEntity mul : data) {
            RoomBean roomBean = (RoomBean) mul;
            arrow_state.put(roomBean.name, false);
        }
    }

    /**
     * Coordinates of the latest ACTION_UP on any timebar, relative to that view; one array is
     * shared by all rows, written by the touch listener and then read by the click listener that
     * follows it.
     */
    float[] lastTouchDownXY = new float[2];

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void convert(BaseViewHolder baseViewHolder, MultiItemEntity multiItemEntity) {
        switch (baseViewHolder.getItemViewType()) {
            case ExpandableItemAdapter.TYPE_LEVEL_0:
                RoomBean roomBean = (RoomBean) multiItemEntity;
                TimelineView timelineView = baseViewHolder.getView(R.id.timelineView);
                ImageView avatar = baseViewHolder.getView(R.id.avatar);

                View view = baseViewHolder.getView(R.id.view);

                final ExpandIconView arrow = baseViewHolder.getView(R.id.arrow);
                // Restores the arrow from the stored state rather than from the recycled view's
                // own state.
                arrow.setState(arrow_state.get(roomBean.name) ? ExpandIconView.LESS : ExpandIconView.MORE, true);
                baseViewHolder.setText(R.id.tv_name, roomBean.name);
                // Shows a loading animation first, so a recycled row does not keep the previous
                // room's photo while the real one loads.
                Glide.with(activity.getApplicationContext())
                        .load(R.drawable.gif_image_loading)
                        .apply(options)
                        .transition(withCrossFade())
                        .into(avatar);
                // The room the avatar now shows, checked when a photo's URL arrives later.
                avatar.setTag(R.id.avatar, roomBean.name);
                avatar.setOnClickListener(v -> {
                    Intent intent = new Intent(activity, RoomInfoActivity.class);
                    intent.putExtra("room_name", roomBean.name);
                    intent.putExtra("extend", roomBean.extend);
                    intent.putExtra("people", roomBean.people);
                    intent.putExtra("status", roomBean.status);
                    intent.putExtra("active", roomBean.active);
                    activity.startActivity(intent);
                });


                baseViewHolder.itemView.setOnClickListener(v -> {

                    // Flips the stored state together with the arrow so both agree after a rebind;
                    // the position is read at tap time because rows shift as other rooms expand.
                    arrow_state.put(roomBean.name, !arrow_state.get(roomBean.name));
                    arrow.switchState();
                    int position = baseViewHolder.getAdapterPosition();
                    // expand inserts this room's child items right below the row, and collapse
                    // removes them.
                    if (roomBean.isExpanded()) {
                        collapse(position);
                    } else {
                        expand(position);
                    }
                });
                if (calTimeDataArray.size() > 0) {
                    arrow.setVisibility(View.VISIBLE);
                    // The map must hold an entry for this room name, since changeTimeFormat loops
                    // over the list it receives.
                    timelineView.setAvailableRanges(changeTimeFormat(calTimeDataArray.get(roomBean.name)));
                    // Use the cached image URL if present, otherwise fetch it from storage and cache it
                    if (sharedPreferences.contains(roomBean.name)) {
                        if (activity.getApplicationContext() != null) {
                            Glide.with(activity.getApplicationContext())
                                    .load(sharedPreferences.getString(roomBean.name, ""))
                                    .apply(options)
                                    .transition(withCrossFade())
                                    .into(avatar);
                        }
                    } else {
                        StorageReference storageReference = mStorage.getReference();
                        // Asks storage for the URL of Room/<name>.jpg; on success the URL is
                        // cached so later binds of this room skip the lookup.
                        storageReference.child("Room/" + roomBean.name + ".jpg").getDownloadUrl().addOnSuccessListener(uri -> {
                            if (activity.getApplicationContext() != null) {
                                // The row may show another room by now.
                                if (roomBean.name.equals(avatar.getTag(R.id.avatar))) {
                                    Glide.with(activity.getApplicationContext())
                                            .load(uri.toString())
                                            .apply(options)
                                            .transition(withCrossFade())
                                            .into(avatar);
                                }
                                // The URL is cached even when the row has moved on to another
                                // room, so the next bind of this room reads it from the cache.
                                sharedPreferences.edit().putString(roomBean.name, uri.toString()).apply();
                            }
                        });
                    }
                } else {
                    arrow.setVisibility(View.INVISIBLE);
                }
                // Returning false lets the event go on to click handling, so the click listener
                // below runs after this with the stored coordinates.
                timelineView.setOnTouchListener((v, event) -> {

                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        lastTouchDownXY[0] = event.getX();
                        lastTouchDownXY[1] = event.getY();
                    }
                    return false;
                });

                timelineView.setOnClickListener(v -> {
                    float lastX = lastTouchDownXY[0];
                    float lastY = lastTouchDownXY[1];


                    // Moves the small 10x10 anchor view to the tap point, aligned with the top of
                    // the timebar and shifted right by 92dp, so the popup points at the place that
                    // was tapped.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(10, 10);

                    layoutParams.addRule(RelativeLayout.ALIGN_TOP, timelineView.getId());
                    layoutParams.setMargins((int) lastX + Util.dpToPx(92), (int) lastY, 0, 0);

                    view.setLayoutParams(layoutParams);

                    for (CalMettingRoom calMettingRoom : rooms) {
                        // Turns the tap x into a slot index; for example, with width 12.5 and a
                        // tap at 10dp plus 75 px, offset_x is 6.0, which matches a booking with
                        // start_count 4 and end_count 6 because both ends are inclusive.
                        float offset_x = (lastX - Util.dpToPx(10)) / width;

                        if (roomBean.name.equals(calMettingRoom.room)) {
                            // Only bookings of this room are tested, and every overlapping one
                            // opens its own popup; the popup is posted so it is shown after the
                            // anchor's new layout params take effect.
                            if (offset_x >= calMettingRoom.start_count && offset_x <= calMettingRoom.end_count)
                                view.post(() -> {

                                    MettingRoomInfoPopupView attachPopup = new MettingRoomInfoPopupView(activity,
                                            calMettingRoom.name, date + " \n " + calMettingRoom.start + " - " + calMettingRoom.end, calMettingRoom.room, calMettingRoom.user).setClickedView(view);
                                    attachPopup.autoPosition(Auto.UP_AND_DOWN);
                                    attachPopup.setThroughEvent(false, true);
                                    attachPopup.show();

                                });
                        }
                    }

                });
                break;
            case TYPE_LEVEL_1:
                MettingRoom mettingRoom = (MettingRoom) multiItemEntity;

                TextView starttime = baseViewHolder.getView(R.id.text_timeline_date);
                TextView cardname = baseViewHolder.getView(R.id.text_timeline_title);
                com.github.vipulasri.timelineview.TimelineView timelineview = baseViewHolder.getView(R.id.time_marker);

                // A missing user prints as empty text after the comma.
                String user = mettingRoom.user == null ? "" : mettingRoom.user;
                if (mettingRoom.start != null && mettingRoom.end != null) {
                    starttime.setText(mettingRoom.start + " - " + mettingRoom.end + " , " + user);

                    // Compares "HH:mm" strings, which order the same as times only when start and
                    // end are also zero-padded 24-hour text; at 14:30 a 13:00-14:00 meeting is
                    // past, 14:00-15:00 is active and 15:00-16:00 is ahead, and at exactly its end
                    // time a meeting still counts as active.
                    String current_time = new SimpleDateFormat("HH:mm").format(new Date());

                    if (current_time.compareTo(mettingRoom.end) > 0) {
                        timelineview.setMarker(ContextCompat.getDrawable(mContext, R.drawable.ic_marker), ContextCompat.getColor(mContext, R.color.colorPrimary));
                    } else if (current_time.compareTo(mettingRoom.start) > 0) {
                        timelineview.setMarker(VectorDrawableUtils.getDrawable(mContext, R.drawable.ic_marker_active, R.color.colorPrimary));

                    } else {
                        timelineview.setMarker(VectorDrawableUtils.getDrawable(mContext, R.drawable.ic_marker_inactive, android.R.color.darker_gray));

                    }
                }
                if (mettingRoom.name != null) {
                    cardname.setText(mettingRoom.name);
                }
                CardView card = baseViewHolder.getView(R.id.card);

                // Opens the meeting's detail screen with the same extra keys that MyMettingAdapter
                // sends.
                card.setOnClickListener(v -> {
                    Intent intent = new Intent(activity, MettingInfoActivity.class);
                    intent.putExtra("count", mettingRoom.count);
                    intent.putExtra("desc", mettingRoom.desc);
                    intent.putExtra("end", mettingRoom.end);
                    intent.putExtra("name", mettingRoom.name);
                    intent.putExtra("room", mettingRoom.room);
                    intent.putExtra("start", mettingRoom.start);
                    intent.putExtra("status", mettingRoom.status);
                    intent.putExtra("uid", mettingRoom.uid);
                    intent.putExtra("user", mettingRoom.user);
                    intent.putExtra("createAt", mettingRoom.createAt);
                    intent.putExtra("key", mettingRoom.key);
                    intent.putExtra("dateKey", mettingRoom.date);
                    intent.putStringArrayListExtra("MeetingRoomUsers", mettingRoom.Participants);
                    activity.startActivity(intent);
                });

        }

    }

    /**
     * Wraps each "HH:mm" start and end in a SimpleTime range for the timebar, so "09:30" becomes
     * SimpleTime(9, 30); the strings are parsed again on each getStart or getEndInclusive call, so
     * text without a colon or with non-digits throws when it is read.
     */
    private List<ClosedRange<SimpleTime>> changeTimeFormat(ArrayList<CalTimeBean> calTimeBeans) {

        List<ClosedRange<SimpleTime>> newArray = new LinkedList<>();
        for (CalTimeBean calTimeBean : calTimeBeans) {
            newArray.add(new ClosedRange<SimpleTime>() {
                @NotNull
                @Override
                public SimpleTime getStart() {
                    return (new SimpleTime(Integer.parseInt(calTimeBean.startTime.split(":")[0]), Integer.parseInt(calTimeBean.startTime.split(":")[1])));
                }

                @NotNull
                @Override
                public SimpleTime getEndInclusive() {
                    return (new SimpleTime(Integer.parseInt(calTimeBean.endTime.split(":")[0]), Integer.parseInt(calTimeBean.endTime.split(":")[1])));
                }

                // contains and isEmpty always return false and do not look at the times.
                @Override
                public boolean contains(SimpleTime simpleTime) {
                    return false;
                }

                @Override
                public boolean isEmpty() {
                    return false;
                }
            });
        }

        return newArray;
    }
}
