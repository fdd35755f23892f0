/*
 * Fetches the user's notifications and shows them in a list, or shows a login hint and sends no
 * request when no token is stored. onCreateView builds the POST request and queues it on the
 * ChaleetsSingleTon queue; a successful response appends each entry to the notifications list and
 * sets a new adapter over that list. onActivityCreated replaces the layout manager with a
 * one-column grid and sets an adapter over the same list, which is empty until the response
 * arrives. The notifications list is the state both methods share.
 */
package com.alnodor.alnodor.Fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.alnodor.alnodor.Adapters.NotifictionsAdapter;
import com.alnodor.alnodor.Links;
import com.alnodor.alnodor.Model.NotifictionsModel;
import com.alnodor.alnodor.R;
import com.alnodor.alnodor.SingleTon.ChaleetsSingleTon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifictionsFragment extends Fragment {
    ProgressBar progressBarNotification;
    RecyclerView NotificationList;
    TextView txt_notifications;
    TextView txtCheckNotification;
    TextView txtCheckLog;
    /**
     * Created per view in onCreateView and only appended to, so each view starts with an empty
     * list.
     */
    List<NotifictionsModel> notifications;
    public NotifictionsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.notifictions_fragmnet, container, false);
        NotificationList = v.findViewById(R.id.NotifactionList);
        progressBarNotification=v.findViewById(R.id.progressBarNotification);
        // This linear layout manager is replaced by a one-column GridLayoutManager in
        // onActivityCreated.
        NotificationList.setLayoutManager(new LinearLayoutManager(getContext()));
        notifications= new ArrayList<>();

        Typeface ArabicFont = Typeface.createFromAsset(getContext().getAssets(),"fonts/JF-Flat-regular.ttf");
        txt_notifications = v.findViewById(R.id.txt_notifications);
        txtCheckLog= v.findViewById(R.id.txt_checkLog);
        txtCheckNotification = v.findViewById(R.id.txt_checkNotification);
        txtCheckNotification.setTypeface(ArabicFont);
        txt_notifications.setTypeface(ArabicFont);
        txtCheckLog.setTypeface(ArabicFont);


        ChaleetsSingleTon.getKInstance(getContext()).getRequestQueue();
        String apiToken = getContext().getSharedPreferences("ApiToken", Context.MODE_PRIVATE).getString("apiTokenLogIn", null);
        // Without a token the login hint shows and no request is sent.
        if (apiToken == null) {
            progressBarNotification.setVisibility(View.GONE);
            txtCheckLog.setVisibility(View.VISIBLE);
            return v;
        }
        // The token is sent as a query parameter and the POST body is null.
        String notificationsURL = Links.URL + Links.api + "/notifications" + "?api_token=" + apiToken;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, notificationsURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    String message = response.getString("message");
                    // The progress bar is hidden before the "data" lookup, so a response missing
                    // that key still hides it when the JSONException is caught.
                    progressBarNotification.setVisibility(View.GONE);
                    if (message.equals("success")) {
                        NotificationList.setVisibility(View.VISIBLE);
                        // Entries are read from the "notifications" array nested under "data".
                        JSONArray notification = response.getJSONObject("data").getJSONArray("notifications");
                        Log.e("notify:",String.valueOf(notification) );

                        for (int i = 0; i < notification.length(); i++){
                            JSONObject currentObject = notification.getJSONObject(i);
                            // The id comes as a JSON string and is parsed, so "7" becomes 7.
                            int id = Integer.parseInt(currentObject.getString("id"));
                            String string = currentObject.getString("string");
                            String type   = currentObject.getString("type");
                            String duration = currentObject.getString("duration");

                            // The constructor takes id, type, string, duration, an order that
                            // differs from the order the fields are read above.
                            notifications.add(new NotifictionsModel(id,type,string,duration));

                        }
                        // The new adapter wraps the same list that the one set in
                        // onActivityCreated holds.
                        NotifictionsAdapter adapter = new NotifictionsAdapter(getContext(), notifications);
                        NotificationList.setAdapter(adapter);
                    } else Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the connection hint replaces both the progress bar and the
                // login hint.
                progressBarNotification.setVisibility(View.GONE);
               txtCheckNotification.setVisibility(View.VISIBLE);
                txtCheckLog.setVisibility(View.GONE);
            }
        });
        ChaleetsSingleTon.getKInstance(getContext()).addToRequestque(jsonObjectRequest);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A one-column grid lays the rows out like the linear manager set in onCreateView.
        NotificationList.setLayoutManager(new GridLayoutManager(getContext(),1));
        // Set whether or not a token exists; without one the list stays empty behind the login
        // hint.
        NotifictionsAdapter adapter = new NotifictionsAdapter(getContext(), this.notifications);
        NotificationList.setAdapter(adapter);
    }


}
