/*
 * Shows the user's favourite ads in a vertical list that is fetched once from the server. onCreate
 * starts a progress animation, reads the saved token and posts a favAds request. On a "success"
 * message, each entry under data.ads becomes a FavModel with its image path prefixed by Links.URL,
 * and the whole list goes to a FavAdapter at once. Any other message is shown as a toast. A parse
 * failure or a network error hides the progress bar and shows the txtCheckFavorite label instead.
 */
package com.alnodor.alnodor.Activiets;

import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.alnodor.alnodor.Adapters.FavAdapter;
import com.alnodor.alnodor.Links;
import com.alnodor.alnodor.Model.FavModel;
import com.alnodor.alnodor.R;
import com.alnodor.alnodor.SingleTon.ChaleetsSingleTon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteActivity extends AppCompatActivity {
    RecyclerView FaovriteList;
    List<FavModel> ads;
    TextView txt_favoriteAdvertising,txtCheckFavorite;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);

        progressBar = findViewById(R.id.progressBar);

        // The bar animates from 0 to 500 over six seconds, slowing down as it goes, whatever the
        // request is doing. It is hidden as soon as any response or error arrives.
        ObjectAnimator animation = ObjectAnimator.ofInt (progressBar, "progress", 0, 500);
        animation.setDuration (6000);
        animation.setInterpolator (new DecelerateInterpolator());
        animation.start ();
        Typeface ArabicFont  = Typeface.createFromAsset(getAssets(), "fonts/JF-Flat-regular.ttf");
        txt_favoriteAdvertising = findViewById(R.id.txt_favoriteAdvertising);
        txtCheckFavorite        = findViewById(R.id.txt_checkFavorite);
        txtCheckFavorite.setTypeface(ArabicFont);
        txt_favoriteAdvertising.setTypeface(ArabicFont);
        FaovriteList            = findViewById(R.id.FavoriteList);
        FaovriteList.setLayoutManager(new LinearLayoutManager(this));

        // The list is filled inside the response callback. The adapter is attached only after the
        // loop, so the RecyclerView shows nothing until then.
        ads = new ArrayList<>();
        RequestQueue requestQueue = ChaleetsSingleTon.getKInstance(getApplicationContext()).getRequestQueue();
        SharedPreferences sharedPreferences = getSharedPreferences("ApiToken", MODE_PRIVATE);
        String apiToken= sharedPreferences.getString("apiTokenLogIn",null);

        String getAdsURL = Links.URL +Links.api+"/e3lans/favAds?api_token="+apiToken;
        // A POST with a null body; the token travels in the query string.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,getAdsURL,null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    String message = response.getString("message");
                    if(message.equals("success")){

                        progressBar.setVisibility(View.GONE);
                        FaovriteList.setVisibility(View.VISIBLE);
                        JSONArray jsonArray = response.getJSONObject("data").getJSONArray("ads");
                        for(int i = 0; i<jsonArray.length();i++){
                            JSONObject currentObject= jsonArray.getJSONObject(i);
                            // id and rate arrive as strings and are parsed; for example, rate
                            // "4.5" gives 4.5f. A value that is not a number throws
                            // NumberFormatException, which is caught below like a JSON error.
                            int id              = Integer.parseInt(currentObject.getString("id"));
                            String address      = currentObject.getString("address");
                            String title        = currentObject.getString("title");
                            String desc         = currentObject.getString("desc");
                            float rate          = Float.parseFloat(currentObject.getString("rate"));
                            String img          = currentObject.getString("img");
                            // The image path is stored already prefixed, so FavModel holds a full
                            // URL, for example Links.URL followed by "/img/x.png".
                            String imgURL       = Links.URL+img;
                            FavModel adModel = new FavModel(id,title,desc,address,imgURL,rate);
                            ads.add(adModel);
                        }
                        FaovriteList.setAdapter(new FavAdapter(FavoriteActivity.this,ads));
                    }else {
                        progressBar.setVisibility(View.GONE);
                        // On a non-success message the server's text is shown as it is, and
                        // neither the list nor the check label is made visible.
                        Toast.makeText(FavoriteActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    txtCheckFavorite.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressBar.setVisibility(View.GONE);
                txtCheckFavorite.setVisibility(View.VISIBLE);
            }
        });
        // The request goes straight to the queue, while the profile screens go through the
        // singleton's addToRequestque.
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Takes a single View parameter as a layout onClick handler needs, and closes the screen with
     * a fade instead of the default transition.
     */
    public void backFavorite(View view) {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
