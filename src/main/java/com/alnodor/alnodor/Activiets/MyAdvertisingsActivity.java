/*
 * Lists the signed-in user's own ads. onCreate applies the Arabic font to two labels, reads the
 * token saved at login and issues one GET to the ads endpoint through the shared request queue. On
 * a success reply each ad becomes a FavModel, the RecyclerView is filled and the progress bar
 * gives way to the list; otherwise the progress bar is hidden and either the server's message or
 * the txtCheckMyAd label is shown.
 */
package com.alnodor.alnodor.Activiets;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.alnodor.alnodor.Adapters.MyAdvertisingAdapter;
import com.alnodor.alnodor.Links;
import com.alnodor.alnodor.Model.FavModel;
import com.alnodor.alnodor.R;
import com.alnodor.alnodor.SingleTon.ChaleetsSingleTon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAdvertisingsActivity extends AppCompatActivity {
    RecyclerView MyNewsList;
    TextView txt_myAdvertising, txtCheckMyAd;
    List<FavModel> ads;
    ProgressBar progressBarMyAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_advertising);


        MyNewsList = findViewById( R.id.MyNewsList );
        progressBarMyAd = findViewById(R.id.progressBarMyAd);

        MyNewsList.setLayoutManager( new LinearLayoutManager( this ) );
        //customFont
        Typeface ArabicFont = Typeface.createFromAsset(getAssets(), "fonts/JF-Flat-regular.ttf");

        txtCheckMyAd = findViewById( R.id.txt_checkMyAd );
        txt_myAdvertising = findViewById( R.id.txt_myAdvertising );

        txtCheckMyAd.setTypeface(ArabicFont);
        txt_myAdvertising.setTypeface(ArabicFont);


        //get ads
        ads = new ArrayList<FavModel>();
        RequestQueue requestQueue = ChaleetsSingleTon.getKInstance( getApplicationContext() ).getRequestQueue();
        //   ApiToken
        SharedPreferences sharedPreferences = getSharedPreferences("ApiToken", Context.MODE_PRIVATE);
        // Null when nothing has been saved under the login key.
        String apiToken = sharedPreferences.getString("apiTokenLogIn", null);

        String getAdsURL = Links.URL+Links.api+"/e3lans?api_token=" + apiToken;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest( Request.Method.GET, getAdsURL, null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String message = response.getString( "message" );
                    // The progress bar is hidden in every reply branch, including both error paths
                    // below, so it does not keep spinning after a reply arrives.
                    if (message.equals( "success" )) {

                        progressBarMyAd.setVisibility(View.GONE);
                        MyNewsList.setVisibility(View.VISIBLE);

                        JSONArray jsonArray = response.getJSONObject( "data" ).getJSONArray( "ads" );
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject currentObject = jsonArray.getJSONObject( i );
                            // id and rate arrive as strings and are parsed here; a non-numeric
                            // value throws NumberFormatException, handled by the catch below. E.g.
                            // rate "4.5" gives 4.5f.
                            int id = Integer.parseInt( currentObject.getString( "id" ) );
                            String address = currentObject.getString( "address" );
                            String title = currentObject.getString( "title" );
                            String desc = currentObject.getString( "desc" );
                            float rate = Float.parseFloat(currentObject.getString( "rate" ));
                            String img = currentObject.getString( "img" );
                            // Unlike the message thread screen, img is prefixed with Links.URL
                            // with no null check.
                            String imgURL = Links.URL + img;


                            FavModel adModel = new FavModel( id, title, desc, address, imgURL,rate );
                            ads.add( adModel );


                        }
                        MyNewsList.setAdapter( new MyAdvertisingAdapter( MyAdvertisingsActivity.this, ads ) );

                    } else {
                        progressBarMyAd.setVisibility(View.GONE);
                        // A server-side failure shows the server's own text; txtCheckMyAd stays
                        // hidden in this branch.
                        Toast.makeText( MyAdvertisingsActivity.this, message, Toast.LENGTH_SHORT ).show();
                    }
                } catch (JSONException | NumberFormatException e) {
                    // A parse failure midway keeps earlier ads in the list but sets no adapter, so
                    // the empty-state label is shown instead.
                    e.printStackTrace();
                    progressBarMyAd.setVisibility(View.GONE);
                    txtCheckMyAd.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBarMyAd.setVisibility(View.GONE);
                // Network or HTTP failures show the same empty-state label as a parse failure.
                txtCheckMyAd.setVisibility(View.VISIBLE);

            }
        } );
        requestQueue.add( jsonObjectRequest );
    }

    /**
     * onClick handler from the layout; fades out like the back button of the message screen.
     */
    public void backMyAdvertising(View view) {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
