/*
 * Shows one message thread and lets the user reply to it. onCreate reads the thread id and subject
 * from the launching intent and the API token from shared preferences, then getMessages fetches
 * the thread and rebuilds the RecyclerView from massangerModels. sendMessage posts a reply for the
 * same id and, on a success reply, clears the input and calls getMessages again so the list
 * reloads from the server. Both requests go through the ChaleetsSingleTon request queue and report
 * network failures with a toast.
 */
package com.alnodor.alnodor.Activiets;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.alnodor.alnodor.Adapters.MessangerAdapter;
import com.alnodor.alnodor.Links;
import com.alnodor.alnodor.Model.MassangerModel;
import com.alnodor.alnodor.R;
import com.alnodor.alnodor.SingleTon.ChaleetsSingleTon;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MassengerActivity extends AppCompatActivity {
    RecyclerView ListMessanger;
    /**
     * Adapter data: cleared at the start of each getMessages call and refilled only when the
     * server answers success.
     */
    List<MassangerModel> massangerModels;
    Button btnBackMessanger;
    String apiToken;
    RequestQueue requestQueue;
    TextView subjectTV;
    int id;
    EditText messageET;
    /**
     * Overwritten for every parsed message, so after a load it holds the thread_id of the last
     * message; both requests use id, not this field.
     */
    String threadId;
  private   String subject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before getMessages runs so its clear() has a list to work on.
        massangerModels = new ArrayList<>();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_massenger);
        ListMessanger = findViewById(R.id.ListMessanger);
        ListMessanger.setLayoutManager(new LinearLayoutManager(this));
        // getExtras() must be non-null: the caller has to supply an int "id" for the thread and a
        // "subject" string; a missing "id" yields 0.
        id = getIntent().getExtras().getInt("id");
        subject = getIntent().getExtras().getString("subject");
        messageET = findViewById(R.id.edtTxtMassageMassengerActv);
        subjectTV = findViewById(R.id.subjectTV);
        subjectTV.setText(subject);
        SharedPreferences sharedPreferences = getSharedPreferences("ApiToken", Context.MODE_PRIVATE);
        // Null when nothing has been saved under this key.
        apiToken = sharedPreferences.getString("apiTokenLogIn", null);
        getMessages();

        btnBackMessanger = findViewById(R.id.btnBackMessanger);
        btnBackMessanger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called after finish() so the closing screen fades instead of using the default
                // transition.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });



    }


    public void getMessages() {
        // Emptied before the request is sent; it is refilled only inside the success branch below.
        massangerModels.clear();
        requestQueue = ChaleetsSingleTon.getKInstance(getApplicationContext()).getRequestQueue();
        String  messangerUrl = Links.URL + Links.api + "/messages/read?api_token=" + apiToken + "&thread_id=" + id;
        // Method code 1 is Volley's POST; all parameters travel in the query string and the body
        // is null.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(1, messangerUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String message = response.getString("message");
                            // Any other message value leaves the list empty and shows no feedback.
                            if (message.equals("success")) {
                                Log.e("message", "" + response.toString());
                                JSONArray jsonArray = response.getJSONObject("data").getJSONArray("messages");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject currentObject = jsonArray.getJSONObject(i);
                                    String username = currentObject.getJSONObject("messageUser").getString("full_name");
                                    String time = currentObject.getString("created_at");
                                    threadId=currentObject.getString("thread_id");
                                    String userMessage = currentObject.getString("body");
                                    String userImg = currentObject.getJSONObject("messageUser").getString("img");
                                    String imgUrl = "";
                                    // A JSON null img keeps imgUrl empty; otherwise the relative
                                    // path is prefixed, e.g. "uploads/a.png" becomes Links.URL +
                                    // "uploads/a.png".
                                    if (!currentObject.getJSONObject("messageUser").isNull("img")) {
                                        imgUrl = Links.URL + userImg;
                                    }

                                    massangerModels.add(new MassangerModel( username,time,userMessage, imgUrl));

                                }
                                // A new adapter is set after each load rather than notifying the
                                // old one, so the view reflects the freshly filled list.
                                ListMessanger.setAdapter(new MessangerAdapter(MassengerActivity.this, massangerModels));
                            }

                        } catch (JSONException e) {
                            // A missing key stops the loop, leaving earlier messages in the list
                            // but setting no adapter for this load.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MassengerActivity.this, "يرجي التأكد من شبكة الانترنت و اعادة المحاولة", Toast.LENGTH_SHORT).show();
            }
        });

        ChaleetsSingleTon.getKInstance(getApplicationContext()).addToRequestque(jsonObjectRequest);
    }

    /**
     * Takes a View so it can be bound as an onClick handler from the layout.
     */
    public void sendMessage(View view) {
        String message=messageET.getText().toString().trim();
        // Whitespace-only input trims to empty and is rejected here with a toast; no request is
        // sent.
        if (message.isEmpty()){
            Toast.makeText(this, "من فضلك أدخل الرسالة", Toast.LENGTH_SHORT).show();
        }else {

            // encode the text so characters like & or # stay part of the message parameter
            String encodedMessage;
            try {
                encodedMessage = URLEncoder.encode(message, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always available in Java, so this fallback to the raw text is not
                // expected to run.
                encodedMessage = message;
            }
     String sendMessageUrl = Links.URL + Links.api + "/messages/reply?api_token=" + apiToken + "&thread_id=" + id+ "&message=" +  encodedMessage;
            // URLEncoder turns spaces in the message into '+', so this replacement only touches
            // spaces elsewhere in the URL, such as in the token.
            sendMessageUrl= sendMessageUrl.replaceAll(" ","%20");
            JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(1, sendMessageUrl, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String messageSend=response.getString("message");
                        if (messageSend.equals("success")){
                            messageET.setText("");
                            // Re-fetches the whole thread, so the sent reply appears as the server
                            // returns it.
                            getMessages();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(MassengerActivity.this, "يرجي التأكد من شبكة الانترنت و اعادة المحاولة", Toast.LENGTH_SHORT).show();
                }
            });
            ChaleetsSingleTon.getKInstance(getApplicationContext()).addToRequestque(jsonObjectRequest);

        }
    }



}
