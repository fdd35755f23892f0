/*
 * The screen opens with the other user's name and picture, taken from the launching intent's
 * extras, and keeps their id for sending. sendChat trims the typed text and refuses an empty
 * message. It then POSTs the message, with the stored login token and that id as query parameters,
 * through the shared Volley queue. A "success" reply closes the screen, any other reply text is
 * shown as a toast, and a network failure shows a connection toast.
 */
package com.alnodor.alnodor.Activiets;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.alnodor.alnodor.Links;
import com.alnodor.alnodor.R;
import com.alnodor.alnodor.SingleTon.ChaleetsSingleTon;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a first message to an ad's poster ("user id", "username", "user img" extras); the backend
 * opens a thread with them that then lists under messages.
 */
public class ChatActivity extends AppCompatActivity {
    EditText messageET;
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        // The launching intent must carry extras; "user id" is kept in a field because sendChat
        // needs it later.
        userId = getIntent().getExtras().getString("user id");
        messageET = findViewById(R.id.edt_chat_message);
        ((TextView) findViewById(R.id.txt_chat_username)).setText(getIntent().getExtras().getString("username"));
        // The same drawable stands in while the picture loads and when its URL is missing or
        // fails.
        Glide.with(this)
                .load(getIntent().getExtras().getString("user img"))
                .centerCrop()
                .placeholder(R.drawable.userid)
                .error(R.drawable.userid)
                .into((ImageView) findViewById(R.id.img_chat_user));
    }

    public void sendChat(View view) {
        String message = messageET.getText().toString().trim();
        if (message.isEmpty()) {
            Toast.makeText(this, "من فضلك أدخل الرسالة", Toast.LENGTH_SHORT).show();
            return;
        }
        // Reads the token LoginActivity stores under "apiTokenLogIn"; the value is null when no
        // one has signed in.
        String apiToken = getSharedPreferences("ApiToken", Context.MODE_PRIVATE).getString("apiTokenLogIn", null);
        // Only the message is URI-encoded, so text such as "a&b" reaches the server as one
        // parameter, a%26b, instead of being split at the ampersand.
        String url = Links.URL + Links.api + "/messages/send?api_token=" + apiToken + "&user_id=" + userId
                + "&message=" + Uri.encode(message);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String reply = response.getString("message");
                            // "success" is the only reply that closes the screen; any other text
                            // in the "message" field is shown to the user as is.
                            if (reply.equals("success")) {
                                Toast.makeText(ChatActivity.this, "تم ارسال الرسالة بنجاح", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(ChatActivity.this, reply, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A reply without a "message" string is only logged, so the user sees
                            // no toast.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ChatActivity.this, "يرجي التأكد من شبكة الانترنت و اعادة المحاولة", Toast.LENGTH_SHORT).show();
            }
        });
        // The request runs on the app-wide queue, and Volley delivers its callbacks on the main
        // thread, so Toast and finish() are called directly there.
        ChaleetsSingleTon.getKInstance(getApplicationContext()).addToRequestque(jsonObjectRequest);
    }

    public void chatBack(View view) {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
