package com.sollerio.bookroom.API.Parser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sollerio.bookroom.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Sends one push message to the tokens on construction, off the main thread, to the URL in
 * R.string.push_url. The data key and date open the meeting when the notification is tapped. The
 * service's answer goes to the listener on the main thread; a network error is only logged.
 */
public class PushMessageParser {

    private OnCallBackListener listener;

    public PushMessageParser(Context context, ArrayList<String> tokens, String time, String room, String name, String date, String key, String type) {
        String url = context.getString(R.string.push_url);
        new Thread(() -> {
            try {
                String title, body;
                if (type.equals("create")) {
                    title = "會議邀請";
                    body = "您將參加" + time + "於【" + room + "】的會議 : " + name + "，請務必前往";
                } else {
                    title = "會議提醒";
                    body = "提醒您於" + time + "在【" + room + "】的會議 : " + name + "，請務必前往";
                }
                JSONObject json = new JSONObject()
                        .put("registration_ids", new JSONArray(tokens))
                        .put("notification", new JSONObject().put("title", title).put("body", body))
                        .put("data", new JSONObject().put("key", key).put("date", date));

                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.toString().getBytes("UTF-8"));
                }
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) answer.write(buffer, 0, n);
                }
                connection.disconnect();
                String result = answer.toString("UTF-8");
                // The listener is read on the main thread, after the caller has set it.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (listener != null) listener.onApiCallBack(result);
                });
            } catch (Exception e) {
                Log.e("PushMessageParser", "push failed", e);
            }
        }).start();
    }

    public void setCallBackListener(OnCallBackListener listener) {
        this.listener = listener;
    }

    public interface OnCallBackListener {
        void onApiCallBack(String StringRes);
    }
}
