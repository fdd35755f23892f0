/*
 * Shows a list of featured ads fetched from the server. onCreate binds the views, starts a
 * progress animation, then posts one Volley request to the "/e3lans/adminFav" endpoint through the
 * shared queue from ChaleetsSingleTon. When the response message is "success", the data.ads array
 * becomes SpecailModel items, which SpecailAdapter shows in a vertical RecyclerView, and the
 * loading header is hidden. Any other message, a parse failure or a network error hides the
 * progress bar and shows a toast or the text view instead. The button only closes the screen with
 * a fade.
 */
package com.alnodor.alnodor.Activiets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.alnodor.alnodor.Adapters.SpecailAdapter;
import com.alnodor.alnodor.Links;
import com.alnodor.alnodor.Model.SpecailModel;
import com.alnodor.alnodor.R;
import com.alnodor.alnodor.SingleTon.ChaleetsSingleTon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecailAdvertisingActivity extends AppCompatActivity {

    private RecyclerView rcvSpecailAd;
    private TextView txtSpecialAd;
    private ProgressBar prgbSpecialAd;
    private Button btnSpecialAd;

    private LinearLayout linlaHeaderProgress;

    /**
     * Filled only inside the response callback, and the adapter receives this same list.
     */
    List<SpecailModel> specailModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specail_advertising);

        rcvSpecailAd = findViewById(R.id.rcv_specailAd);
        txtSpecialAd = findViewById(R.id.txt_specialAd);
        prgbSpecialAd = findViewById(R.id.prgb_specialAd);
        btnSpecialAd = findViewById(R.id.btn_specialAd);

        linlaHeaderProgress = findViewById(R.id.linlaHeaderProgress);

        // Animates the bar's progress from 0 to 500 over 6000 ms with deceleration, so it runs on
        // a timer and does not follow the request's real progress.
        ObjectAnimator animation = ObjectAnimator.ofInt(prgbSpecialAd, "progress", 0, 500);
        animation.setDuration(6000);  //in milliseconds
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();

        Typeface ArabicFont = Typeface.createFromAsset(getAssets(), "fonts/JF-Flat-regular.ttf");

        txtSpecialAd.setTypeface(ArabicFont);
        // Closes this screen; overridePendingTransition after finish swaps the default exit
        // animation for a fade.
        btnSpecialAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            }
        });

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(SpecailAdvertisingActivity.this);
        rcvSpecailAd.setLayoutManager(layoutManager);

        specailModels = new ArrayList<>();

        RequestQueue requestQueue = ChaleetsSingleTon.getKInstance(getApplicationContext()).getRequestQueue();

        SharedPreferences sharedPreferences = getSharedPreferences("ApiToken", Context.MODE_PRIVATE);
        final String ApiToken = sharedPreferences.getString("apiTokenLogIn", null);

        // The request is a POST with a null body, so the endpoint gets no JSON payload.
        String allSpecial = Links.URL + Links.api + "/e3lans/adminFav";


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, allSpecial, null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    String message = response.getString("message");


                    // Only the exact string "success" fills the list; any other message is shown
                    // to the user as a toast.
                    if (message.equals("success")) {
                        linlaHeaderProgress.setVisibility(View.GONE);
                        rcvSpecailAd.setVisibility(View.VISIBLE);
                        Log.e("spc", "" + message);
                        Log.e("spcRes", "" + response.toString());
                        JSONObject data = response.getJSONObject("data");
                        JSONArray featureObject = data.getJSONArray("ads");

                        for (int i = 0; i < featureObject.length(); i++) {
                            JSONObject currentObject = featureObject.getJSONObject(i);
                            Log.e("spcObj", "" + currentObject.toString());
                            // id and rate arrive as strings and are parsed here, e.g. "4.5" gives
                            // 4.5f. A non-numeric value throws NumberFormatException, which the
                            // catch below handles by abandoning the remaining items.
                            int id = Integer.parseInt(currentObject.getString("id"));
                            String street = currentObject.getString("address");
                            String title = currentObject.getString("title");
                            String discription = currentObject.getString("desc");
                            float rate = Float.parseFloat((currentObject.getString("rate")));


                            String imgURL = currentObject.getString("img");

                            // The server sends a relative image path, which is prefixed with the
                            // base URL, e.g. "/uploads/a.jpg" becomes Links.URL +
                            // "/uploads/a.jpg".
                            String featureIcon = Links.URL + imgURL;


                            SpecailModel specailModel = new SpecailModel(id,title, discription, street, featureIcon, rate);
                            specailModels.add(specailModel);


                        }
                        // The adapter is set only after the loop, so items parsed before a failure
                        // are never shown. An empty ads array still sets an empty list and
                        // triggers the toast below.
                        SpecailAdapter adapter = new SpecailAdapter(SpecailAdvertisingActivity.this, specailModels);
                        rcvSpecailAd.setAdapter(adapter);
                        if(specailModels.isEmpty()){
                            Toast.makeText(SpecailAdvertisingActivity.this, "عفوا لا يوجد اعلانات مميزة الأن يرجي المتابعة",Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        prgbSpecialAd.setVisibility(View.GONE);
                        Toast.makeText(SpecailAdvertisingActivity.this, message, Toast.LENGTH_SHORT).show();

                    }


                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    linlaHeaderProgress.setVisibility(View.VISIBLE);
                    prgbSpecialAd.setVisibility(View.GONE);
                    txtSpecialAd.setVisibility(View.VISIBLE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                prgbSpecialAd.setVisibility(View.GONE);
                txtSpecialAd.setVisibility(View.VISIBLE);

            }
        });

        ChaleetsSingleTon.getKInstance(getApplicationContext()).addToRequestque(jsonObjectRequest);
    }

}
