/*
 * Shows a booking's stored details as labelled lines, taken only from the launching intent's
 * extras with no database read; the toolbar's navigation button closes it.
 */
package com.sollerio.bookroom.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.sollerio.bookroom.R;

/**
 * The booking's record, from the extras MettingInfoActivity passes. Status 2 means ended.
 */
public class MettinginfoRecodeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metting_recode);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        Intent intent = getIntent();
        setText(R.id.tv_name, "會議名稱 : " + intent.getStringExtra("name"));
        setText(R.id.tv_user, "預訂人 : " + intent.getStringExtra("user"));
        setText(R.id.tv_create, "預訂時間 : " + intent.getStringExtra("createAt"));
        setText(R.id.tv_date, "會議日期 : " + intent.getStringExtra("date"));
        // Start and end are joined into one range, e.g. 09:00 - 10:30.
        setText(R.id.tv_time, "會議時間 : " + intent.getStringExtra("start") + " - " + intent.getStringExtra("end"));
        setText(R.id.tv_room, "會議地點 : " + intent.getStringExtra("room"));
        setText(R.id.tv_count, "會議人數 : " + intent.getStringExtra("count"));
        // Any status other than 2 reads as not ended; a missing status defaults to 0, so it also
        // reads as not ended.
        setText(R.id.tv_status, "會議狀態 : " + (intent.getLongExtra("status", 0) == 2 ? "已結束" : "未結束"));
    }

    /**
     * Casts the found view, so each id must name a TextView in activity_metting_recode.
     */
    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }
}
