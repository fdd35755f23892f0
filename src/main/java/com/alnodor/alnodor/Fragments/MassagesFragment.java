/*
 * Shows the signed-in user's message threads and lets one be deleted after a long press.
 * onCreateView reads the login token from the "ApiToken" preferences; with no token it shows the
 * login hint, otherwise getMessages posts to the messages endpoint through the ChaleetsSingleTon
 * request queue. Each successful response rebuilds messagesList and the adapter, whose long-press
 * callback stores selectedItemPosition and shows the delete button. The delete button posts the
 * selected thread id; on success onBackClicked clears the selection before getMessages reloads,
 * and the back key also goes through onBackClicked.
 */
package com.alnodor.alnodor.Fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.alnodor.alnodor.Adapters.MassagesAdapter;
import com.alnodor.alnodor.Links;
import com.alnodor.alnodor.Model.MassagesModel;
import com.alnodor.alnodor.R;
import com.alnodor.alnodor.SingleTon.ChaleetsSingleTon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared state: messagesList is filled by getMessages and indexed by both the delete button and
 * onBackClicked through selectedItemPosition.
 */
public class MassagesFragment extends Fragment {
    RecyclerView MassagesList;
    ProgressBar progressBarMassages;
    ImageView MassageImg;
    TextView txt_messagesTitle;
    TextView txtCheckMassages;
    TextView txtCheckLogmassages;
 Button btnDeleteMassage;
 List<MassagesModel> messagesList;
    String apiToken ;
    private  int threadId;
    // NO_POSITION means no thread is selected for deletion
    private  int selectedItemPosition = RecyclerView.NO_POSITION;
    private MassagesAdapter adapter;

    public MassagesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching to the container, because the fragment manager
        // attaches the returned view itself.
        View v = inflater.inflate(R.layout.massages_fragment, container, false);
        MassagesList = v.findViewById(R.id.MassagesList);
        progressBarMassages = v.findViewById(R.id.progressBarMassages);
        MassageImg= v.findViewById(R.id.MassageImg);

        Typeface ArabicFont = Typeface.createFromAsset(getContext().getAssets(),"fonts/JF-Flat-regular.ttf");
        txt_messagesTitle = v.findViewById(R.id.txt_messagesTitle);
        txtCheckMassages = v.findViewById(R.id.txt_checkMassages);
        txtCheckLogmassages= v.findViewById(R.id.txt_checkLog_massages);
        btnDeleteMassage = v.findViewById(R.id.btn_delete_massage);


        txtCheckMassages.setTypeface(ArabicFont);
        txt_messagesTitle.setTypeface(ArabicFont);
        txtCheckLogmassages.setTypeface(ArabicFont);
        // A missing key yields null, and that null is what picks the logged-out branch below.
        apiToken =   getContext().getSharedPreferences("ApiToken", Context.MODE_PRIVATE).getString("apiTokenLogIn",null);
        messagesList= new ArrayList<>();


        if(apiToken==null)
        {
            progressBarMassages.setVisibility(View.GONE);
            txtCheckLogmassages.setVisibility(View.VISIBLE);
        }
        else getMessages();

        btnDeleteMassage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The index comes from the adapter's long-press position: pressing the third row
                // gives position 2, and messagesList.get(2).messageId becomes the thread_id.
                MassagesModel massage = messagesList.get(selectedItemPosition);

                // The token and thread id travel as query parameters; the POST body is null.
                String deleteURL = Links.URL + Links.api + "/Threads/delete?api_token=" + apiToken + "&thread_id=" + massage.messageId;
                Log.e("apiii", +massage.messageId + "");
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, deleteURL, null, new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            String message = response.getString("message");
                            Log.e("msssssss", response.toString());

                            if (message.equals("success")) {
                                Toast.makeText(getContext(), "تم حدف الرسالة بنجاح ", Toast.LENGTH_SHORT).show();
                                // The selection is cleared before reloading so the old index and
                                // checked flag do not carry over into the list that getMessages is
                                // about to clear and refill.
                                onBackClicked();
                                getMessages();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Toast.makeText(getContext(), "يرجي التأكد من شبكة الانترنت و اعادة المحاولة", Toast.LENGTH_SHORT).show();

                    }
                });
                // Volley delivers both callbacks on the main thread, so they can touch views
                // directly.
                ChaleetsSingleTon.getKInstance(getContext()).addToRequestque(jsonObjectRequest);


            }
        });

        // The root view must be focusable and hold focus, or the key listener below never receives
        // the back key.
        v.setFocusableInTouchMode(true);
        v.requestFocus();

        v.setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {

                if( keyCode == KeyEvent.KEYCODE_BACK )
                {
                    // The key is consumed only when a selection was cleared; otherwise false lets
                    // normal back handling run.
                    return onBackClicked();

                }
                return false;
            }
        } );

        return v;
    }

    /**
     * Returns true if a thread was selected and the selection has now been undone, false if
     * nothing was selected.
     */
    private boolean onBackClicked() {
        if(selectedItemPosition !=RecyclerView.NO_POSITION)
        {
            messagesList.get(selectedItemPosition).checked=false;

            // The adapter keeps its own copy of the selected position, so both copies are reset
            // here along with the row's checked flag.
            adapter.notifyDataSetChanged();
            adapter.selectedItemPosition=RecyclerView.NO_POSITION;
            selectedItemPosition=RecyclerView.NO_POSITION;
            btnDeleteMassage.setVisibility(View.GONE);
            return true;
        }

        return  false;
    }

    /**
     * Posts the token to the messages endpoint and rebuilds the list and adapter from
     * "data.threads". It is called only when a token is stored.
     */
    public void getMessages ()
    {

        ChaleetsSingleTon.getKInstance(getContext()).getRequestQueue();
        String getMessagesURL = Links.URL + Links.api + "/messages"+"?api_token="+apiToken ;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, getMessagesURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    String message= response.getString("message");
                    // The progress bar is hidden for any parsed response, whether or not the
                    // message is "success".
                    progressBarMassages.setVisibility(View.GONE);
                    // Any message other than "success" is shown as it is and leaves the list
                    // unchanged.
                    if (message.equals("success")) {
                        MassagesList.setVisibility(View.VISIBLE);
                        // Clearing first makes a reload after a deletion replace the rows rather
                        // than append to them.
                        messagesList.clear();
                        JSONArray messages = response.getJSONObject("data").getJSONArray("threads");
                        Log.e("seseseseses",response.toString());
                        Log.e("mswas", message +"");
                        for (int i = 0; i < messages.length(); i++) {
                            JSONObject currentObject = messages.getJSONObject(i);
                            // The id arrives as a JSON string and is parsed, so "15" becomes 15.
                            int id = Integer.parseInt(currentObject.getString("id"));
                            String subject= currentObject.getString("subject");
                            String latestMessage = currentObject.getString("latestMessage");
                            String messageTime = currentObject.getString("created_ago");
                            String lastUserName = currentObject.getString("lastUserName");
                            String lastUserImg = currentObject.getString("lastUserImg");
                            // The image path from the server is appended to Links.URL to form the
                            // full address shown for the last sender.
                            String imgUrl=Links.URL+ lastUserImg;
                            // After the loop threadId holds the id of the last thread in the
                            // array.
                            threadId=id;
                            messagesList.add(new MassagesModel(id,subject,latestMessage,messageTime,lastUserName,imgUrl));
                        }
                        // A new adapter is built on every load over the same messagesList object,
                        // so later edits to the list are visible to it.
                        adapter= new MassagesAdapter(getContext(), messagesList,new MassagesAdapter.LongItemClickLisner(){
                            @Override
                            public void OnLongItemClickListner(int position) {
                                selectedItemPosition=position;
                                // While a thread is selected the list is disabled and the delete
                                // button shown.
                                MassagesList.setEnabled(false);
                                btnDeleteMassage.setVisibility(View.VISIBLE);
                            }
                        });
                        MassagesList.setAdapter(adapter);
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
                progressBarMassages.setVisibility(View.GONE);
                txtCheckMassages.setVisibility(View.VISIBLE);
                txtCheckLogmassages.setVisibility(View.GONE);
            }
        });
        ChaleetsSingleTon.getKInstance(getContext()).addToRequestque(jsonObjectRequest);


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The layout manager is set here once per view; the adapter arrives later from the
        // getMessages response.
        MassagesList.setLayoutManager(new LinearLayoutManager(getContext()));


    }
}
