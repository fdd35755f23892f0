/*
 * Sends a free-text message to a contact endpoint with Volley and reports the outcome as a toast.
 * The stored login token is added only when present, so the message can also be sent while signed
 * out. On "success" the input is cleared and the screen stays open for another message. Any other
 * reply text is shown as a toast, and a failed request shows a connection toast.
 */
package com.alnodor.alnodor.Activiets;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.alnodor.alnodor.Links;
import com.alnodor.alnodor.R;
import com.alnodor.alnodor.SingleTon.ChaleetsSingleTon;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a message to the app's team; a signed-in user's token goes with it.
 */
public class ContactUsActivity extends AppCompatActivity {
    EditText messageET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        messageET = findViewById(R.id.edt_contact_message);
    }

    public void sendContact(View view) {
        String message = messageET.getText().toString().trim();
        if (message.isEmpty()) {
            Toast.makeText(this, "من فضلك أدخل الرسالة", Toast.LENGTH_SHORT).show();
            return;
        }
        // Null when no one has signed in, which selects the token-free form of the URL below.
        String apiToken = getSharedPreferences("ApiToken", Context.MODE_PRIVATE).getString("apiTokenLogIn", null);
        // The trailing "?", and the "&" after the token, let the message parameter be appended in
        // either case. Signed in gives "contactUs?api_token=T&message=M", and signed out gives
        // "contactUs?message=M".
        String url = Links.URL + Links.api + "/contactUs?";
        if (apiToken != null) {
            url += "api_token=" + apiToken + "&";
        }
        url += "message=" + Uri.encode(message);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String reply = response.getString("message");
                            if (reply.equals("success")) {
                                Toast.makeText(ContactUsActivity.this, "تم ارسال رسالتك بنجاح", Toast.LENGTH_SHORT).show();
                                // Clearing the input instead of finishing keeps the screen open,
                                // unlike the chat screen, which closes on success.
                                messageET.setText("");
                            } else {
                                Toast.makeText(ContactUsActivity.this, reply, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A reply without a "message" string is only logged, and no toast
                            // appears.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ContactUsActivity.this, "يرجي التأكد من شبكة الانترنت و اعادة المحاولة", Toast.LENGTH_SHORT).show();
            }
        });
        ChaleetsSingleTon.getKInstance(getApplicationContext()).addToRequestque(jsonObjectRequest);
    }

    public void contactBack(View view) {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
