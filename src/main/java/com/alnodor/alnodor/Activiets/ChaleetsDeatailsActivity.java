/*
 * Shows the details screen for one ad. onCreate reads the ad id and an edit flag from the
 * launching intent and reads the stored API token and user id. It then wires the views and the
 * favourite toggle, and calls displayAd last. displayAd fetches the ad with a GET, fills the text,
 * rating, favourite icon, image gallery and similar-ads grid, and keeps the owner's id, name,
 * phone and image for the call and chat actions. When the ad has comments and a token exists, it
 * also starts getComments. The favourite, rating and comment actions POST to endpoints under the
 * same ad id, with the token as a query parameter; a successful comment post reloads the comment
 * list.
 */
package com.alnodor.alnodor.Activiets;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.alnodor.alnodor.Adapters.DeatilsCommentAdapter;
import com.alnodor.alnodor.Adapters.GalleryDetailsActivityAdapter;
import com.alnodor.alnodor.Adapters.SimilerAdsAdapter;
import com.alnodor.alnodor.Links;
import com.alnodor.alnodor.Model.CommentModel;
import com.alnodor.alnodor.Model.MainModel;
import com.alnodor.alnodor.R;
import com.alnodor.alnodor.SingleTon.ChaleetsSingleTon;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields carry parsed ad and owner data from the displayAd response to later clicks. Until that
 * response arrives, userPhone, userID, advertisingCoordinates and the other advertising fields are
 * null.
 */
public class ChaleetsDeatailsActivity extends AppCompatActivity {
    /**
     * Row that, once displayAd has succeeded, opens map directions to the ad's coordinates.
     */
    private View LinDeatilsLabel;
    String adURL, usrId;
    ArrayList<String> imgList;
    TextView addCommentTV;
    List<MainModel> similerList;
    List<CommentModel> commentsList;
    TextView timeDetailsTV, nameDetailsTV, titleDetailsTV, locationDetailsTV, descriptionDetailsTV, commentsTV;
    EditText commentDetailsET;
    RatingBar rateDetailsRB;
    Button btnMainpageDetails, btnEdit;
    /**
     * Owner details come from the adUser object. isFav is the current user's favourite flag as
     * text, where "1" means favourite.
     */
    String userID, username,isFav, userPhone, userImg;
    /**
     * Ad id from the launching intent's "id" extra; every endpoint URL on this screen embeds it in
     * the path.
     */
    int id;
    RequestQueue requestQueue;
    RecyclerView rcvImgsDetails, rcvCommentsDetails, rcvSimailerAdds;
    SharedPreferences sharedPreferences;
    /**
     * Null when no user is logged in. That null selects the logged-out layout in onCreate and the
     * token-free ad URL in displayAd.
     */
    String apiToken;
    FrameLayout rateFrameLayout;
    AppCompatButton FavoriteBtn;
    private String user_id;
    String advertisingCoordinates;
    String userRate;
    String advertisingTitle;
    String advertisingDesc;
    String advertisingType,advertisingId;
    String advertisingCityLocation,advertisingaddress;
    ProgressDialog progressDialog;
    /**
     * Value of the "myAdvertising" extra; "EditShow" hides the main-page button and shows the edit
     * button.
     */
    String editshow;
    /**
     * Layout onClick handler that sends the rating bar's current value. The int cast truncates, so
     * a 3.5-star bar is sent as rate=3.
     */
    public void setRate(View view) {
        int rate = (int) rateDetailsRB.getRating();

        // Token and rate travel as query parameters on a POST with no body, e.g.
        // .../e3lans/setRate/42?api_token=abc&rate=3.
        String setRateURL = Links.URL + Links.api + "/e3lans/setRate/" + id + "?api_token=" + apiToken + "&rate=" + rate;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, setRateURL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // Only a "success" message shows the confirmation toast; any other
                            // message leaves the screen as it is, and a reply without "message" is
                            // printed as a JSONException.
                            if (response.getString("message").equals("success")) {
                                Toast.makeText(ChaleetsDeatailsActivity.this, "تم أضافة التقيم بنجاح", Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // The rating goes through the app-wide singleton queue, as the other requests do.
        ChaleetsSingleTon.getKInstance(getApplicationContext()).addToRequestque(jsonObjectRequest);


    }

    /**
     * Opens the dialer prefilled with the owner's phone rather than placing the call, so the user
     * still has to confirm. userPhone is set by the displayAd response.
     */
    public void call(View view) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + userPhone));
        startActivity(callIntent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chaleets_deatails);
        LinDeatilsLabel = findViewById(R.id.LinDeatilsLabel);
        rateFrameLayout = findViewById(R.id.rateFrameLayout);
        TextView addCommentBTN = findViewById(R.id.addCommentBTN);
        LinearLayout messageLL = findViewById(R.id.messageLL);
        FavoriteBtn = findViewById(R.id.FavoriteBtn);
        // One font loaded from the app's assets is applied to the header and comment text views.
        Typeface ArabicFont = Typeface.createFromAsset(getAssets(), "fonts/JF-Flat-regular.ttf");
        // addCommentTV and the local addCommentBTN both resolve R.id.addCommentBTN, so they are
        // the same view.
        addCommentTV =  findViewById(R.id.addCommentBTN);
        timeDetailsTV = findViewById(R.id.timeDetailsTV);
        nameDetailsTV =  findViewById(R.id.nameDetailsTV);
        titleDetailsTV =  findViewById(R.id.TxtTitleDetails);
        locationDetailsTV =  findViewById(R.id.locationDetailsTV);
        descriptionDetailsTV =  findViewById(R.id.TxtDetailsDescription);
        addCommentTV.setTypeface(ArabicFont);
        timeDetailsTV.setTypeface(ArabicFont);
        nameDetailsTV.setTypeface(ArabicFont);
        titleDetailsTV.setTypeface(ArabicFont);
        locationDetailsTV.setTypeface(ArabicFont);
        descriptionDetailsTV.setTypeface(ArabicFont);
        addCommentBTN.setTypeface(ArabicFont);

        commentDetailsET =  findViewById(R.id.commentDetailsET);
        rateDetailsRB =  findViewById(R.id.rateDetailsRB);
        commentsTV =  findViewById(R.id.commentsTV);
        btnMainpageDetails =  findViewById(R.id.btn_mainpage_details);
        btnEdit =  findViewById(R.id.btn_edit);

        rcvImgsDetails = findViewById(R.id.imgsDetailsRV);
        // The ad's images are stacked vertically in a single column.
        rcvImgsDetails.setLayoutManager(new LinearLayoutManager(this));

        rcvCommentsDetails = findViewById(R.id.commentsDetailsRV);
        rcvCommentsDetails.setLayoutManager(new LinearLayoutManager(this));

        rcvSimailerAdds =  findViewById(R.id.similarAdsRV);
        // Similar ads are laid out three per row.
        rcvSimailerAdds.setLayoutManager(new GridLayoutManager(this, 3));

        // Assumes the launching intent carries extras; if "id" is absent among them, getInt gives
        // 0.
        id = getIntent().getExtras().getInt("id");
        editshow = getIntent().getExtras().getString("myAdvertising");

        // The "myAdvertising" extra must be present, since equals is called on it; only the exact
        // value "EditShow" switches to edit mode.
        if (editshow.equals("EditShow")) {
            btnMainpageDetails.setVisibility(View.GONE);
            btnEdit.setVisibility(View.VISIBLE);
        }
        // These lists must exist before displayAd, which clears and refills them.
        imgList = new ArrayList<>();
        similerList = new ArrayList<>();
        commentsList = new ArrayList<>();

        // Token and user id are stored under "apiTokenLogIn" and "UserId" in the "ApiToken"
        // preferences file; a missing token reads as null, meaning logged out.
        sharedPreferences = getSharedPreferences("ApiToken", MODE_PRIVATE);
        apiToken = sharedPreferences.getString("apiTokenLogIn", null);
        usrId = sharedPreferences.getString("UserId", null);
        // Kept in a field so every request on this screen goes to the one app-wide queue.
        requestQueue = ChaleetsSingleTon.getKInstance(getApplicationContext()).getRequestQueue();



        // Check if Login or not to display (Add Comment-Rate-Favorite)
        if (apiToken == null) {
            // Logged-out users don't see the favourite button or the rating block.
            FavoriteBtn.setVisibility(View.GONE);
            rateFrameLayout.setVisibility(View.GONE);

            FavoriteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkLogin();
                }
            });

            rateFrameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkLogin();
                }
            });

            // Taps on the message row, the comment box, the comments label and the add-comment
            // button open the login prompt instead of acting.
            messageLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkLogin();
                }
            });

            commentDetailsET.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkLogin();
                }
            });

            commentsTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkLogin();
                }
            });

            addCommentBTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkLogin();
                }
            });
        }


        // Toggles the favourite state: the current isFav chooses unsetFav or setFav. Only a
        // "success" reply flips both the icon and isFav, so a failed request leaves them matching
        // the server's last known state.
        FavoriteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JsonObjectRequest jsonObjectRequest;
                // isFav is only set once the displayAd response has arrived; until then it is null
                // and the tap adds the ad. "1" means the ad is currently a favourite and the tap
                // removes it.
                if ("1".equals(isFav)) {
                    // Both favourite endpoints take the ad id in the path and the token as a query
                    // parameter on a POST with no body.
                    String unsetFavURL = Links.URL + Links.api + "/e3lans/unsetFav/" + id + "?api_token=" + apiToken;
                    jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, unsetFavURL, null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        String message = response.getString("message");
                                        Log.e("favoritewhite",message);
                                        if (message.equals("success")) {
                                            FavoriteBtn.setBackgroundResource(R.drawable.favoritewhite);
                                            isFav="0";

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
                } else {
                    // Adding works like removing, but targets setFav and switches to the filled
                    // icon.
                    String setFavURL = Links.URL + Links.api + "/e3lans/setFav/" + id + "?api_token=" + apiToken;
                    jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, setFavURL, null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        String message = response.getString("message");
                                        Log.e("favorite",message);
                                        if (message.equals("success")) {
                                            FavoriteBtn.setBackgroundResource(R.drawable.favorite);
                                        isFav="1";
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
                }

                // One request per tap, added to the shared queue; the reply arrives later on the
                // main thread.
                requestQueue.add(jsonObjectRequest);
            }
        });


        imgList = new ArrayList<>();


        // Loading starts only after every view and listener is in place, because the response
        // handler touches them.
        displayAd();
    }

    /**
     * Shows a modal prompt that back presses and outside taps cannot dismiss. The positive button
     * opens LoginActivity, and the negative one only closes the dialog.
     */
    private void checkLogin() {
        AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(ChaleetsDeatailsActivity.this);

        alertDialogBuilder1.setMessage("يجب تسجيل الدخول")
                .setCancelable(false)
                .setPositiveButton("تسجيل الدخول", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        Intent intent1 = new Intent(ChaleetsDeatailsActivity.this, LoginActivity.class);
                        // This screen is not finished, so pressing back from the login screen
                        // returns here.
                        startActivity(intent1);
                    }
                });


        alertDialogBuilder1.setNegativeButton("الغاء", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert1 = alertDialogBuilder1.create();
        alert1.show();
    }


    /**
     * Clears the image and similar-ad lists first, so a repeat call replaces rather than appends.
     * It then fetches the ad; the response handler fills fields and views and may start
     * getComments.
     */
    public void displayAd() {

        imgList.clear();
        similerList.clear();
        // Without a token the ad is requested anonymously; with one the token is appended. The
        // handler reads currentUser in both cases.
        if (apiToken == null) {
            adURL = Links.URL + Links.api + "/e3lans/" + this.id;
        } else {
            adURL = Links.URL + Links.api + "/e3lans/" + this.id + "?api_token=" + apiToken;
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, adURL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String message = response.getString("message");
                            // Any message other than "success" skips all parsing and leaves the
                            // screen unfilled. A missing key throws JSONException and stops
                            // parsing at that point, so views filled before it keep their values.
                            if (message.equals("success")) {

                                Log.e("deatailsResponse", "" + response.toString());
                                // currentAd values are copied into fields because the map and edit
                                // listeners set below read them when tapped.
                                JSONObject currentAd = response.getJSONObject("data").getJSONObject("currentAd");
                                advertisingCoordinates = currentAd.getString("coordinates");
                                advertisingTitle = currentAd.getString("title");
                                advertisingDesc = currentAd.getString("desc");
                                advertisingType = currentAd.getString("type");
                                advertisingId= currentAd.getString("id");
                                advertisingCityLocation = currentAd.getString("city_location");
                                advertisingaddress = currentAd.getString("address");
                                user_id=currentAd.getString("user_id");



                                // Set inside the response, so the row does nothing until
                                // coordinates are known.
                                LinDeatilsLabel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            // Coordinates are expected as "lat,lng", e.g.
                                            // "24.7,46.6" gives lat 24.7 and lng 46.6. A value
                                            // without a comma or with non-numbers throws, the
                                            // outer catch takes it, and the tap does nothing.
                                            String[] coordinatesSplitted = advertisingCoordinates.split(",");
                                            double lat = Double.parseDouble(coordinatesSplitted[0]);
                                            double lng = Double.parseDouble(coordinatesSplitted[1]);

                                            Location location = new Location("");
                                            location.setLatitude(lat);
                                            location.setLongitude(lng);


                                            try {

                                                // daddr requests directions to the point. The intent
                                                // is pinned to the Google Maps package and started
                                                // only when resolveActivity finds that app, so
                                                // without it nothing opens.
                                                Uri gmmIntentUri = Uri.parse("https://maps.google.com/?daddr=" + lat + "," + lng);
                                                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                                mapIntent.setPackage("com.google.android.apps.maps");
                                                if (mapIntent.resolveActivity(getPackageManager()) != null) {
                                                    startActivity(mapIntent);
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                                // Sends the ad's fields to AddNewAdvertisingActivity with
                                // CheckType "Edit". imgList is read at click time, after the loop
                                // below has filled it, and is passed as a serializable ArrayList.
                                btnEdit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {


                                        Intent openAddNewAdvetising = new Intent(ChaleetsDeatailsActivity.this, AddNewAdvertisingActivity.class);
                                        openAddNewAdvetising.putExtra("CheckType", "Edit");
                                        openAddNewAdvetising.putExtra("advertisingTitle", advertisingTitle);
                                        openAddNewAdvetising.putExtra("advertisingDesc", advertisingDesc);
                                        openAddNewAdvetising.putExtra("advertisingCoordinates", advertisingCoordinates);
                                        openAddNewAdvetising.putExtra("advertisingType", advertisingType);
                                        openAddNewAdvetising.putExtra("advertisingId", advertisingId);
                                        openAddNewAdvetising.putExtra("advertisingCityLocation", advertisingCityLocation);
                                        openAddNewAdvetising.putExtra("advertisingaddress", advertisingaddress);
                                        openAddNewAdvetising.putExtra("imgList", imgList);
                                        startActivity(openAddNewAdvetising);
                                    }
                                });
                                // Title, description, age text and city come straight from
                                // currentAd.
                                titleDetailsTV.setText(advertisingTitle);
                                descriptionDetailsTV.setText(advertisingDesc);
                                timeDetailsTV.setText(currentAd.getString("created_ago"));
                                locationDetailsTV.setText(currentAd.getString("city_location"));

                                // isFavorite and rate come from the currentUser object. rate is
                                // parsed as a float for the bar, e.g. "4" fills four stars.
                                isFav = response.getJSONObject("data").getJSONObject("currentUser").getString("isFavorite");
                                userRate = response.getJSONObject("data").getJSONObject("currentUser").getString("rate");
                                rateDetailsRB.setRating(Float.parseFloat(userRate));

                                // Any isFavorite value other than "1" shows the outline icon.
                                if (isFav.equals("1")) {
                                    FavoriteBtn.setBackgroundResource(R.drawable.favorite);
                                } else {
                                    FavoriteBtn.setBackgroundResource(R.drawable.favoritewhite);

                                }

                                JSONArray adImgs = response.getJSONObject("data").getJSONArray("adImgs");

                                // Comments are fetched only when commentsCount isn't "0" and a
                                // token exists, since getComments sends the token. Otherwise the
                                // list is hidden.
                                if (response.getJSONObject("data").getJSONObject("currentAd").getString("commentsCount").equals("0") || apiToken == null) {
                                    rcvCommentsDetails.setVisibility(View.GONE);
                                } else {

                                    getComments();
                                }

                                // With no images the gallery is hidden and imgList stays empty, so
                                // the edit screen receives an empty list.
                                if (adImgs.length() == 0) {
                                    rcvImgsDetails.setVisibility(View.GONE);
                                } else {
                                    for (int i = 0; i < adImgs.length(); i++) {
                                        JSONObject currentObject = adImgs.getJSONObject(i);
                                        // Each image path is prefixed with Links.URL to form the
                                        // full address the adapter loads.
                                        String imgURL = Links.URL + currentObject.getString("imgs");
                                        imgList.add(imgURL);
                                    }
                                    // The adapter is created once, after all URLs are in the list.
                                    rcvImgsDetails.setAdapter(new GalleryDetailsActivityAdapter(ChaleetsDeatailsActivity.this, imgList));
                                }
                                JSONArray similarAds = response.getJSONObject("data").getJSONArray("similarAds");

                                for (int i = 0; i < similarAds.length(); i++) {
                                    JSONObject currentObject = similarAds.getJSONObject(i);
                                    // The similar ad's id arrives as a string and is parsed to an
                                    // int for MainModel. The fixed "0" and 0 fill MainModel's
                                    // remaining arguments.
                                    int id = Integer.parseInt(currentObject.getString("id"));
                                    String address = currentObject.getString("address");
                                    String title = currentObject.getString("title");
                                    String desc = currentObject.getString("desc");
                                    String img = currentObject.getString("img");
                                    String imgURL = Links.URL + img;
                                    similerList.add(new MainModel(id, title, desc, address, "0", imgURL, 0));

                                }
                                // The adapter is set even when the list is empty, which shows an
                                // empty grid.
                                rcvSimailerAdds.setAdapter(new SimilerAdsAdapter(ChaleetsDeatailsActivity.this, similerList));

                                // Owner details are kept for call and detailsChat; userImg gets
                                // the same Links.URL prefix as the ad images.
                                userID = response.getJSONObject("data").getJSONObject("adUser").getString("id");
                                username = response.getJSONObject("data").getJSONObject("adUser").getString("full_name");
                                nameDetailsTV.setText(username);
                                userPhone = response.getJSONObject("data").getJSONObject("adUser").getString("phone");
                                userImg = Links.URL + response.getJSONObject("data").getJSONObject("adUser").getString("img");

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ChaleetsDeatailsActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Clears commentsList and refills it from adComments, replacing the adapter each time. A call
     * after a new comment therefore shows the full list once, without duplicates.
     */
    public void getComments() {
        commentsList.clear();

        // POST with the token in the query string. It is called only with a token present: from
        // displayAd, or after a comment is added.
        String getCommentsURL = Links.URL + Links.api + "/e3lans/" + id + "/getComments?api_token=" + apiToken;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, getCommentsURL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("RESPONSE", "" + response.toString());
                        try {
                            String message = response.getString("message");
                            if (message.equals("success")) {
                                JSONArray comments = response.getJSONObject("data").getJSONArray("adComments");
                                for (int i = 0; i < comments.length(); i++) {
                                    JSONObject currentObject = comments.getJSONObject(i);
                                    String time = currentObject.getString("created_ago");
                                    String content = currentObject.getString("content");
                                    // Each comment's author name is nested under its user object.
                                    String username = currentObject.getJSONObject("user").getString("full_name");
                                    commentsList.add(new CommentModel(username, time, content));
                                }
                                rcvCommentsDetails.setAdapter(new DeatilsCommentAdapter(ChaleetsDeatailsActivity.this, commentsList));
                                // Made visible here because displayAd hides the list when the
                                // count is "0", e.g. before the first comment on an ad is added.
                                rcvCommentsDetails.setVisibility(View.VISIBLE);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Layout onClick handler. It declares UnsupportedEncodingException because URLEncoder.encode
     * with a charset name does, though Java always supports UTF-8.
     */
    public void addComment(View view) throws UnsupportedEncodingException {
        String comment = commentDetailsET.getText().toString().trim();
        // Whitespace-only input is empty after trim, so it only shows a prompt toast and sends
        // nothing.
        if (comment.isEmpty()) {
            Toast.makeText(ChaleetsDeatailsActivity.this, "من فضلك أدخل التعليق", Toast.LENGTH_SHORT).show();
        } else {
            // The comment goes through the app-wide queue, as the screen's other requests do.
            requestQueue = ChaleetsSingleTon.getKInstance(getApplicationContext()).getRequestQueue();
            // The comment travels in the query string, encoded as UTF-8 form data, e.g. "nice
            // place" becomes content=nice+place.
            String url = Links.URL + Links.api + "/e3lans/" + id + "/setComment?api_token=" + apiToken + "&content=" + URLEncoder.encode(comment, "UTF-8");
            // After encoding the content holds no spaces, so this replaces only spaces found in
            // the other parts of the URL, such as the token.
            url = url.replaceAll(" ", "%20");

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String message = response.getString("message");
                                if (message.equals("success")) {
                                    Toast.makeText(ChaleetsDeatailsActivity.this, "تم أضافة التعليق بنجاح", Toast.LENGTH_SHORT).show();
                                    // Success clears the input box and reloads the list through
                                    // getComments; any other message is shown as a toast as
                                    // received.
                                    commentDetailsET.setText("");
                                    getComments();

                                } else {
                                    Toast.makeText(ChaleetsDeatailsActivity.this, message, Toast.LENGTH_SHORT).show();

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures on posting a comment are shown as the error's text, as are
                    // those of loading the ad; the other requests on this screen ignore errors.
                    Toast.makeText(ChaleetsDeatailsActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
                }
            });
            requestQueue.add(jsonObjectRequest);
        }
    }


    /**
     * Closes this screen; the fade transition applies to the return to the previous screen.
     */
    public void detailsBack(View view) {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    /**
     * Passes the owner's id, name and image read by displayAd; before that response arrives they
     * are null.
     */
    public void detailsChat(View view) {

        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("user id", userID);
        intent.putExtra("username", username);
        intent.putExtra("user img", userImg);
        startActivity(intent);
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Starts MainActivity as a new screen on top, without finishing this one.
     */
    public void mainDetail(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void viewLocation(View view) {
    }

}
