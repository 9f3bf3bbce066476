/*
 * Gates the app on Firebase e-mail sign-in. onCreate skips the form for a user who is already
 * signed in; otherwise the button runs signIn, which validates the input, signs in, then reads
 * Users/<uid> once. That read's callback stores uid, name and group in the "roombook" preferences
 * and writes the device token, then toMainActivity starts MainActivity with any notification
 * extras and finishes this screen.
 */
package com.sollerio.bookroom.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.sollerio.bookroom.Module.StaticMethodPack;
import com.sollerio.bookroom.Module.T;
import com.sollerio.bookroom.R;
import com.sollerio.bookroom.models.UsersBean;
import com.sollerio.bookroom.view.ForgetPasswordDialog;

/**
 * The launcher. Signs in with e-mail and password, stores the account in "roombook", writes the
 * device token to Users/<uid>/token and opens MainActivity. A signed-in user goes straight on.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText edEmail, edPassword;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before the early return so the field is set on every path; signIn's callback
        // writes through it.
        sharedPreferences = getSharedPreferences("roombook", MODE_PRIVATE);
        // An existing session skips setContentView entirely, so edEmail and edPassword stay null
        // on that path.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            toMainActivity();
            return;
        }
        setContentView(R.layout.activity_login);
        edEmail = findViewById(R.id.ed_email);
        edPassword = findViewById(R.id.ed_password);
        findViewById(R.id.btn_login).setOnClickListener(v -> signIn());
        findViewById(R.id.tv_forget).setOnClickListener(v -> new ForgetPasswordDialog(this).show());
    }

    private void signIn() {
        // Only the e-mail is trimmed; the password is used exactly as typed, spaces included.
        String email = edEmail.getText().toString().trim();
        String password = edPassword.getText().toString();
        if (email.isEmpty() || password.isEmpty()) {
            T.show(this, "請輸入帳號與密碼", Toast.LENGTH_SHORT);
            return;
        }
        // Checked before calling Firebase, so an offline attempt shows the network message rather
        // than the wrong-credentials one.
        if (!StaticMethodPack.isNetworkConnecting(this)) {
            T.show(this, "請檢查您的網路狀態", Toast.LENGTH_SHORT);
            return;
        }
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password).addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                T.show(this, "帳號或密碼錯誤", Toast.LENGTH_SHORT);
                return;
            }
            String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
            DatabaseReference userReference = FirebaseDatabase.getInstance().getReference().child("Users/" + uid);
            userReference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    UsersBean usersBean = dataSnapshot.getValue(UsersBean.class);
                    // The uid is stored even when the user record is missing; name and group are
                    // stored only when it exists.
                    SharedPreferences.Editor editor = sharedPreferences.edit().putString("key", uid);
                    if (usersBean != null) {
                        editor.putString("name", usersBean.name).putString("group", usersBean.group);
                    }
                    // apply writes to disk in the background but updates the in-memory values at
                    // once, so MainActivity can read them right away.
                    editor.apply();
                    // The select screens push to the tokens stored here.
                    userReference.child("token").setValue(FirebaseInstanceId.getInstance().getToken());
                    // MainActivity starts without waiting for the token write to finish.
                    toMainActivity();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        });
    }

    /**
     * Hands on a notification's "key" and "date", from which MainActivity opens the meeting.
     */
    private void toMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        Bundle bundle = getIntent().getExtras();
        // Extras come from the launching intent, e.g. a tapped notification whose data carries key
        // and date; a plain launch has none.
        if (bundle != null) {
            if (bundle.getString("key") != null) intent.putExtra("key", bundle.getString("key"));
            if (bundle.getString("date") != null) intent.putExtra("date", bundle.getString("date"));
        }
        startActivity(intent);
        // finish removes the login screen, so Back from MainActivity leaves the app instead of
        // returning here.
        finish();
    }
}
