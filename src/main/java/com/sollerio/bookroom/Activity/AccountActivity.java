/*
 * Fills the account screen's four labels from a single read of the signed-in user's Users/<uid>
 * record, mapped to UsersBean. The read is asynchronous, so the labels keep their layout text
 * until the snapshot arrives, and they are not refreshed if the record changes later.
 */
package com.sollerio.bookroom.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sollerio.bookroom.R;
import com.sollerio.bookroom.models.UsersBean;

/**
 * Shows the signed-in account read once from Users/<uid>.
 */
public class AccountActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        TextView tvName = findViewById(R.id.tv_name);
        TextView tvEmail = findViewById(R.id.tv_email);
        TextView tvGroup = findViewById(R.id.tv_group);
        TextView tvExtend = findViewById(R.id.tv_extend);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseDatabase.getInstance().getReference().child("Users/" + uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                UsersBean usersBean = dataSnapshot.getValue(UsersBean.class);
                // A path with no record deserializes to null, and the labels are then left
                // unchanged.
                if (usersBean == null) return;
                tvName.setText("姓名 : " + text(usersBean.name));
                tvEmail.setText("電子信箱 : " + text(usersBean.email));
                tvGroup.setText("部門 : " + text(usersBean.group));
                tvExtend.setText("分機 : " + text(usersBean.extend));
            }

            // A cancelled read leaves the screen as laid out.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Turns a missing field into an empty string, so a label reads e.g. "分機 : " instead of ending
     * in null.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }
}
