/*
 * Loads the signed-in user's profile from the server, shows it in editable fields, and sends the
 * edited values back. onCreate reads the token and posts a getProfile request; on success it fills
 * name, email, social handles and picture, and keeps the city in cityName. A GoogleMapsActivity
 * result can replace the city, and the PicPickerActivity callback can store a new picture file in
 * image. On save, whether image is set decides the path: a Volley form request without a picture,
 * or a ConnectionHandler request that uploads the file as multipart. Both paths check the email
 * first and build the same setProfile query from the current fields.
 */
package com.alnodor.alnodor.Activiets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.alnodor.alnodor.Links;
import com.alnodor.alnodor.R;
import com.alnodor.alnodor.SingleTon.ChaleetsSingleTon;
import com.alnodor.alnodor.Uitility.Utility;
import com.alnodor.alnodor.connection.ConnectionHandler;
import com.alnodor.alnodor.connection.ConnectionListener;
import com.alnodor.alnodor.connection.FormRequest;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileActivity extends PicPickerActivity {
    private EditText fullNameET, emailET, passwordET;
    /**
     * Request code that onActivityResult checks to recognise the result coming back from the map
     * screen.
     */
    public static final int SELECT_LOCATION_REQUEST = 98 ;
    private ImageView imgEditProfileIV;
    private TextView txtImgEditProfile,txtChangeNumber,txtChangeCity;
    Button btnSaveEdit;
    private EditText edtInstaEditProfile,edtTweetEditProfile;
    /**
     * These fields hold the loaded values, but at save time they are overwritten from the edit
     * texts. The exception is cityName, which only the server response or the map result sets.
     */
    private String fullName,email,password , cityName,tweetUsername,instUsername,img;
    private String name = "ApiToken";
    private String key = "apiTokenLogIn";
    private SharedPreferences sharedPreferences;
    private String apiToken;
    private RequestQueue requestQueue;
    private String userChoosenTask;
    /**
     * The picked picture file. It stays null until onImageReady runs, and whether it is null
     * decides which save path the button takes.
     */
    private File image;
    private String imgUrl,location;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);



        fullNameET    = findViewById(R.id.fullNameEditProfileET);
        emailET       = findViewById(R.id.emailEditProfileET);
        passwordET    = findViewById(R.id.passwordEditProfileET);
        edtInstaEditProfile  = findViewById(R.id.edt_insta_edit_profile);
        edtTweetEditProfile = findViewById(R.id.edt_tweet_edit_profile);
        imgEditProfileIV     = findViewById(R.id.imgEditProfileIV);
        btnSaveEdit          = findViewById(R.id.btn_SaveEdit);
        txtImgEditProfile    = findViewById(R.id.txtImgEditProfile);
        txtChangeCity        = findViewById(R.id.txt_changeCity);
        txtChangeNumber      = findViewById(R.id.txt_changeNumber);
        // The font is loaded from the app's assets and applied to the three labels only; the edit
        // texts keep their default font.
        Typeface ArabicFont   = Typeface.createFromAsset(getAssets(), "fonts/JF-Flat-regular.ttf");
        txtImgEditProfile.setTypeface(ArabicFont);
        txtChangeNumber.setTypeface(ArabicFont);
        txtChangeCity.setTypeface(ArabicFont);


        // Opens the number editor with TypeNumber "editProfile", so its send button runs the
        // profile phone-change request.
        txtChangeNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent edtNumber = new Intent(EditProfileActivity.this,EditNumberActivity.class);
                edtNumber.putExtra("TypeNumber","editProfile");
                startActivity(edtNumber);
            }
        });

        sharedPreferences  = getSharedPreferences("ApiToken", Context.MODE_PRIVATE);
        // Same preferences file and key as the other screens. The value is null if no login token
        // was ever saved.
        apiToken          = sharedPreferences.getString("apiTokenLogIn", null);

        txtImgEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                caputreOptions();
            }
        });
        imgEditProfileIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                caputreOptions();

            }
        });
        btnSaveEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A picture chosen through onImageReady sends the save to the multipart path;
                // otherwise the plain form request is used.
                if(image == null){
                    preEditProfileNoImage();
                }else {
                    preEditProfile();
                }
            }
        });
        // The profile fetch starts as soon as the screen is created. The fields stay empty until
        // it answers.
        requestQueue = ChaleetsSingleTon.getKInstance(getApplicationContext()).getRequestQueue();
        String getProfileURL = Links.URL + Links.api + "/getProfile?api_token="+apiToken;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, getProfileURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response)  {


               try {
                   String message = response.getString("message");
                   Log.e("message" , response.toString());

                   // Only a "success" message fills the form; any other message is ignored without
                   // feedback.
                   if (message.equals("success")) {
                       // Each value must be a string under data.user. A missing key throws
                       // JSONException, which skips every assignment and view update after it.
                       fullName     = response.getJSONObject("data").getJSONObject("user").getString("full_name");
                       email        = response.getJSONObject("data").getJSONObject("user").getString("email");
                       img          = response.getJSONObject("data").getJSONObject("user").getString("img");
                       // The city is not shown in any view. It is only kept so that the next save
                       // can send it as city_location.
                       cityName     = response.getJSONObject("data").getJSONObject("user").getString("city_location");
                       instUsername = response.getJSONObject("data").getJSONObject("user").getString("instagram");
                       Log.e("instagram",""+ instUsername);
                       tweetUsername      = response.getJSONObject("data").getJSONObject("user").getString("twitter");
                       fullNameET.setText(fullName);
                       emailET.setText(email);
                       edtInstaEditProfile.setText(instUsername);
                       edtTweetEditProfile.setText(tweetUsername);
                       // img is a path relative to Links.URL; for example, "/uploads/a.jpg" is
                       // loaded from Links.URL followed by that path. Glide shows the userid
                       // drawable until the image arrives.
                       imgUrl = Links.URL+img ;
                       Glide.with(EditProfileActivity.this)
                               .load(imgUrl)
                               .centerCrop()
                               .placeholder(R.drawable.userid)
                               .into(imgEditProfileIV);
                       Log.e("imgUrl:",imgUrl);




                   }

               } catch (JSONException e) {
                   e.printStackTrace();
               }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(EditProfileActivity.this, "يرجي التحقق من شبكة الانترنت و اعادة المحاولة", Toast.LENGTH_SHORT).show();
            }
        });

        ChaleetsSingleTon.getKInstance(getApplicationContext()).addToRequestque(jsonObjectRequest);
        // The map screen is started for a result, so the chosen city comes back through
        // onActivityResult.
        txtChangeCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditProfileActivity.this,GoogleMapsActivity.class);
                startActivityForResult(intent,SELECT_LOCATION_REQUEST);

            }
        });

    }
    /**
     * Takes a single View parameter, which is the signature a layout android:onClick handler
     * needs.
     */
    public void backEditProfile(View view) {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
    public void changeLocation(View view) {


    }

    /**
     * Starts EditNumberActivity without any extras, unlike the txtChangeNumber listener, which
     * sets TypeNumber.
     */
    public void changePhone(View view) {
        Intent editNumber = new Intent(EditProfileActivity.this,EditNumberActivity.class);
        startActivity(editNumber);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK answer to the location request is handled here. Its "CityName" extra
        // replaces the cached city for the next save, and every other result goes to the
        // superclass.
        if (requestCode == SELECT_LOCATION_REQUEST && resultCode == Activity.RESULT_OK) {

            cityName = data.getStringExtra("CityName");
            Log.e("onResEdit",""+cityName);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onImageReady(int mPickerCode, File file) {
        // Storing the file switches the save button to the multipart path. The bitmap is decoded
        // without sampling options and is used only for the preview.
        image = file;
        Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        imgEditProfileIV.setImageBitmap(myBitmap);
    }
    private void caputreOptions()
    {
        // Each tap is matched by the item's text, so the three labels here must match the equals
        // checks below.
        final CharSequence[] items = { "Take Photo", "Choose from Library",
                "Cancel" };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Before each choice the picker is set to a 1:1 aspect and a maximum dimension of
                // 500.
                setPickerAspects(1, 1);
                setPickerMaxDimen(500);
                // If checkPermission returns false, no picker starts, but the choice is still
                // recorded in userChoosenTask.
                boolean result=Utility.checkPermission(EditProfileActivity.this);

                if (items[item].equals("Take Photo")) {
                    userChoosenTask ="Take Photo";
                    if(result)
                        captureFromCamera(0, true);

                } else if (items[item].equals("Choose from Library")) {
                    userChoosenTask ="Choose from Library";
                    if(result)
                        pickFromGallery(0, true);

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
    /**
     * Only the email is checked. The password is read here, but an empty value only means it is
     * left out of the request later.
     */
    private void preEditProfileNoImage(){

        email=  emailET.getText().toString().trim();
        password =  passwordET.getText().toString().trim();


        if(!isValidEmail(email)){
            Toast.makeText(this, "Invalid email address", Toast.LENGTH_SHORT).show();}

        else {
            editProfilenoImage();
        }
    }
    /**
     * Rereads every field so the request carries the current text rather than the values loaded
     * from the server.
     */
    private void editProfilenoImage(){


        fullName   =  fullNameET.getText().toString().trim();
        email      =  emailET.getText().toString().trim();
        password   =  passwordET.getText().toString().trim();
        instUsername = edtInstaEditProfile.getText().toString().trim();
        tweetUsername = edtTweetEditProfile.getText().toString().trim();






        // Every value except the token is percent-encoded; for example, the name "A B" is sent as
        // "A%20B".
        String editUrl = Links.URL + Links.api + "/setProfile?" ;
        editUrl += "api_token="+apiToken ;
        editUrl += "&full_name=" + Uri.encode(fullName);
        editUrl += "&email=" + Uri.encode(email) ;
        editUrl += "&twitter=" + Uri.encode(tweetUsername);
        editUrl += "&instagram=" + Uri.encode(instUsername);
        editUrl += "&city_location="+Uri.encode(cityName);
        // An empty password leaves the parameter out, so saving with the field blank sends no
        // password change.
        if(!password.isEmpty()) {

            editUrl += "&password=" + Uri.encode(password);
        }



        // The listener only reacts to "success". Any other server message produces no toast.
        JsonObjectRequest jsonObjectRequest = new FormRequest(editUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    String message = response.getString("message");
                    Log.e("editProfile",response.toString());
                    if(message.equals("success")){
                        Toast.makeText(EditProfileActivity.this, "تم تعديل بياناتك بنجاح", Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(EditProfileActivity.this, "يرجي التحقق من شبكة الانترنت و اعادة المحاولة", Toast.LENGTH_SHORT).show();
            }
        });
        ChaleetsSingleTon.getKInstance(getApplicationContext()).addToRequestque(jsonObjectRequest);
    }
    /**
     * Same email check as preEditProfileNoImage, but it continues to the multipart-capable
     * editProfile.
     */
    private void preEditProfile(){

        email=  emailET.getText().toString().trim();
        password =  passwordET.getText().toString().trim();


        if(!isValidEmail(email)){
            Toast.makeText(this, "Invalid email address", Toast.LENGTH_SHORT).show();}

        else {
            editProfile();
        }
    }
    /**
     * Builds the same query as editProfilenoImage, then sends it through ConnectionHandler instead
     * of Volley so a file can be attached.
     */
    private void editProfile(){


        fullName   =  fullNameET.getText().toString().trim();
        email      =  emailET.getText().toString().trim();
        password   =  passwordET.getText().toString().trim();
        instUsername = edtInstaEditProfile.getText().toString().trim();
        tweetUsername = edtTweetEditProfile.getText().toString().trim();






        String editUrl = Links.URL + Links.api + "/setProfile?" ;
        editUrl += "api_token="+apiToken ;
            editUrl += "&full_name=" + Uri.encode(fullName);
        editUrl += "&email=" + Uri.encode(email) ;
        editUrl += "&twitter=" + Uri.encode(tweetUsername);
        editUrl += "&instagram=" + Uri.encode(instUsername);
        editUrl += "&city_location="+Uri.encode(cityName);
        if(!password.isEmpty()) {

            editUrl += "&password=" + Uri.encode(password);
        }

        // A success is only logged, so nothing on screen confirms the save. A failure prints the
        // exception and shows the network toast.
        ConnectionListener<String> connectionListener = new ConnectionListener<String>() {
            @Override
            public void onSuccess(String response, int requestCode, String method) {
                Log.e("SUCCESS","RESPONSE: \n"+response);

            }

            @Override
            public void onFail(Exception e, int requestCode, String method) {
                e.printStackTrace();
                Toast.makeText(EditProfileActivity.this, "يرجي التحقق من شبكة الانترنت و اعادة المحاولة", Toast.LENGTH_SHORT).show();
            }
        };
        ConnectionHandler<String> connectionHandler = new ConnectionHandler<String>(this,editUrl,null,connectionListener);
        if(image != null) {
            // The picture is attached as one file part named "img". All other fields stay in the
            // URL query.
            connectionHandler.setFileParams(java.util.Collections.singletonList(new ConnectionHandler.MultiPartFileParam("img", image)));

            connectionHandler.executeMultiPartPost();

        }else {
            connectionHandler.executePost();
        }
    }
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

}
