/*
 * Runs a keyword search for ads and shows the results as a single-column list. onCreateView builds
 * two tab rows whose selections are saved in the type and myCity fields. The search button reads
 * the trimmed text and calls getAds, which sends the text and both fields to the server. getAds
 * then rebuilds the ads list from the reply and sets a new MainAdapter on SearchList. The list's
 * layout manager is attached later, in onActivityCreated, so SearchList must already be bound by
 * onCreateView.
 */
package com.alnodor.alnodor.Fragments;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.alnodor.alnodor.Adapters.MainAdapter;
import com.alnodor.alnodor.Links;
import com.alnodor.alnodor.Model.MainModel;
import com.alnodor.alnodor.R;
import com.alnodor.alnodor.SingleTon.ChaleetsSingleTon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends Fragment {
    EditText TxtSearch;
    int cityTab;
    int typeTab;
    String searchTxt;
    RecyclerView SearchList;
    /**
     * Starts at 1 because SortTab's tab 1 is preselected before its listener is attached, so the
     * listener never reports that first selection.
     */
    int myCity = 1;
    /**
     * Starts at "all" for the same reason: searchTab's tab 3 is preselected before its listener
     * exists.
     */
    String type = "all";
    TabLayout searchTab, SortTab;
    /**
     * Replaced with a new list on every search and handed to the adapter built for that search.
     */
    List<MainModel> ads;
    ProgressBar progressBarSearch;
    /**
     * Created anew in each getAds call and dismissed on every reply or error path.
     */
    ProgressDialog dialog;
    TextView txt_seacrhTitle, txtcheckNetwork;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.search_fragment, container, false);
        progressBarSearch = v.findViewById(R.id.progressBar_search);
        // Animates the bar's progress from 0 to 500 over 900 ms, slowing down as it ends, as a
        // loading effect.
        ObjectAnimator animation = ObjectAnimator.ofInt(progressBarSearch, "progress", 0, 500);
        animation.setDuration(900); //in milliseconds
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();

        final Typeface ArabicFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/JF-Flat-regular.ttf");
        txtcheckNetwork = v.findViewById(R.id.txt_checkSearch);
        txt_seacrhTitle = v.findViewById(R.id.txt_seacrhTitle);
        txt_seacrhTitle.setTypeface(ArabicFont);
        txtcheckNetwork.setTypeface(ArabicFont);
        Button btnSearch = v.findViewById(R.id.btnSearch);
        SearchList = v.findViewById(R.id.SearchList);
        TxtSearch = v.findViewById(R.id.SearchTxt);
        searchTab = v.findViewById(R.id.SearchTab);
        SortTab = v.findViewById(R.id.TabSort);
        searchTab.addTab(searchTab.newTab().setText("مخيم"));
        searchTab.addTab(searchTab.newTab().setText("شاليهات"));
        searchTab.addTab(searchTab.newTab().setText("استراحة"));
        searchTab.addTab(searchTab.newTab().setText("الكل"));
        // Selecting this tab before setOnTabSelectedListener fires no callback, so type keeps its
        // field default.
        searchTab.getTabAt(3).select();
        SortTab.addTab(SortTab.newTab().setText("مدينتي"));
        SortTab.addTab(SortTab.newTab().setText("الكل"));
        SortTab.getTabAt(1).select();
        ads = new ArrayList<>();


        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes whitespace-only input count as empty, so it gets the toast and
                // sends no request.
                searchTxt = TxtSearch.getText().toString().trim();
                if (searchTxt.isEmpty()){
                    Toast.makeText(getContext(),"من فضلك أدخل البحث",Toast.LENGTH_SHORT).show();
                }else {
                    getAds(searchTxt);
                }

            }
        });
        searchTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions map to the type query value, for example tab 1 gives
                // "&type=chalet". A change affects only the next search; nothing is fetched here.
                switch (tab.getPosition()){
                    case 0 :
                        type = "camp";
                        break;
                    case 1:
                        type = "chalet";
                        break;
                    case 2:
                        type = "lounge";
                        break;
                    case 3:
                        type = "all";
                        break;

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        SortTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 sends myCity=0 and position 1 sends myCity=1 on the next search.
                switch (tab.getPosition()){
                    case 0:
                        myCity = 0;
                        break;
                    case 1:
                        myCity = 1;
                        break;

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        return v;
    }

    /**
     * Builds the search URL from the text, type and myCity, and posts it through the shared Volley
     * queue. It fills ads and sets a new adapter only when the reply's message is "success".
     * Callbacks run later, so the dialog stays up until one of them dismisses it.
     */
    public void getAds(String search){
        dialog = new ProgressDialog(getContext());
        dialog.setMessage("يرجي الانتظار");
        dialog.show();
        // A fresh list keeps the shown adapter's rows intact until new results replace them, and a
        // failed or non-success reply never mixes old and new results.
        ads = new ArrayList<>();
        // Every search goes through the app-wide queue.
        RequestQueue requestQueue = ChaleetsSingleTon.getKInstance(getContext().getApplicationContext()).getRequestQueue();
        // Reads the token saved under "apiTokenLogIn". It is null when none was stored, and then
        // the URL carries no api_token parameter.
        SharedPreferences settings = getContext().getSharedPreferences("ApiToken",Context.MODE_PRIVATE);
        String apiToken = settings.getString("apiTokenLogIn", null);
        String getAdsURL = Links.URL+Links.api+"/e3lans/search";
        if (apiToken == null){

            // Example: search "sea view" with type "all" and myCity 1 gives
            // "?query=sea%20view&type=all&myCity=1", because Uri.encode turns the space into %20.
            getAdsURL += "?query="+Uri.encode(search)+"&type="+type+"&myCity="+myCity;

        }else {
            getAdsURL += "?api_token="+apiToken+"&query="+Uri.encode(search)+"&type="+type+"&myCity="+myCity;
        }
        // Any spaces still in the URL become %20, such as spaces in the token, which is appended
        // without encoding.
        getAdsURL = getAdsURL.replaceAll(" ", "%20");
        // The body is null, so every parameter travels in the query string even though the method
        // is POST.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, getAdsURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String message = response.getString("message");
                    // Any other message is shown to the user as-is; the dialog is dismissed in that
                    // branch.
                    if (message.equals("success")) {
                        dialog.dismiss();
                        progressBarSearch.setVisibility(View.VISIBLE);
                        SearchList.setVisibility(View.VISIBLE);
                        progressBarSearch.setVisibility(View.GONE);
                        txtcheckNetwork.setVisibility(View.GONE);
                        // The results sit under data.ads. An empty array still sets an adapter, so
                        // the list shows no rows.
                        JSONArray jsonArray = response.getJSONObject("data").getJSONArray("ads");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject currentObject = jsonArray.getJSONObject(i);
                            // id and rate arrive as strings and are parsed; a non-numeric value
                            // throws NumberFormatException, which is caught below with the
                            // JSONException.
                            int id = Integer.parseInt(currentObject.getString("id"));
                            String address = currentObject.getString("address");
                            String title = currentObject.getString("title");
                            String desc = currentObject.getString("desc");
                            float rate = Float.parseFloat(currentObject.getString("rate"));
                            String seen = currentObject.getString("seen");
                            String img = currentObject.getString("img");
                            // The image path is joined to the base URL with a slash, for example
                            // img "a.jpg" gives Links.URL + "/a.jpg".
                            String imgURL = Links.URL+"/" + img;
                            MainModel adModel = new MainModel(id,title,desc,address,seen,imgURL,rate);
                            ads.add(adModel);
                        }
                        // The adapter is attached only after the loop ends, so a parse failure
                        // partway through never shows a partial list.
                        SearchList.setAdapter(new MainAdapter(getContext(),ads));

                    } else {
                        dialog.dismiss();
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    txtcheckNetwork.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                progressBarSearch.setVisibility(View.GONE);
                txtcheckNetwork.setVisibility(View.VISIBLE);
            }
        });
        requestQueue.add(jsonObjectRequest);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A GridLayoutManager with span count 1 lays the results out as a single column.
        SearchList.setLayoutManager(new GridLayoutManager(getContext(),1));
    }
}
