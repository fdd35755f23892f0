/*
 * Collects registration details, validates them in order and sends a register request built as a
 * URL query string. setLocation opens the map screen, and onActivityResult stores the picked city
 * name, which createAccount later sends as city_location. createAccount checks the fields, encodes
 * each value and passes the URL to register, which shows a progress dialog, sends a FormRequest
 * and on success saves the returned API token before opening VerifyNumberActivity. Failure replies
 * show the server message and, for a duplicate email, phone or name, a specific toast.
 */
package com.alnodor.alnodor.Activiets;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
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
import com.alnodor.alnodor.Links;
import com.alnodor.alnodor.R;
import com.alnodor.alnodor.SingleTon.ChaleetsSingleTon;
import com.alnodor.alnodor.connection.FormRequest;
import com.hbb20.CountryCodePicker;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends AppCompatActivity {
    EditText NameTxt;
    CountryCodePicker ccp;
    EditText TxtNumber;
    EditText TxtEmail;
    EditText TxtRePassword;
    EditText TxtPassword;
    EditText edtTxtnmberCode;
    ProgressDialog dialog;
    EditText edTweet;
    EditText edtInsta;
    /**
     * Request code matched in onActivityResult to recognise the map screen's reply.
     */
    public static final int SELECT_LOCATION_REQUEST = 99;
    private double longtitude;
    private double latitude;
    /**
     * Stays null until a location is picked on the map screen.
     */
    private String cityName;

    private RequestQueue requestQueue;
    private Button btnCreateAccount, btnInstaSign;
    private TextView txt_addCity, txt_numSignup, txt_password, txt_repassword, txt_emailSign, txt_fullUserName;
    private SharedPreferences sharedPreferences;
    /**
     * Kept for register, which writes the returned token through it.
     */
    private SharedPreferences.Editor editor;
    String instaUrl = "https://www.instagram.com/oauth/authorize/?client_id=" + "CLIENT-ID" + "&redirect_uri=" +
            "REDIRECT-URI" + "&response_type=code";


    private TwitterLoginButton twiiterLoginButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_sign_up );

        setContentView( R.layout.activity_sign_up );

        btnCreateAccount = findViewById( R.id.btn_create_account );
        NameTxt = findViewById(R.id.TxtName);
        TxtNumber = findViewById(R.id.TxtNumber);
        TxtEmail = findViewById(R.id.TxtEmail);
        TxtPassword = findViewById(R.id.TxtPassword);
        TxtRePassword = findViewById(R.id.TxtRePassword);
        ccp=findViewById(R.id.ccp);
        edtInsta=findViewById(R.id.edt_insta);
        edTweet=findViewById(R.id.edt_tweet);






        sharedPreferences = getSharedPreferences("ApiToken", Context.MODE_PRIVATE);
        // Both fields point at the same "ApiToken" file the other screens read their token from.
        editor = sharedPreferences.edit();

    }

    // encodes a query parameter value; null is kept as the text "null"
    private static String encode(String value) {
        try {
            // Spaces are encoded as '+', so the later %20 replacement never changes an encoded
            // value.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    public void createAccount(View view) {
        // Fetched on every tap from the shared singleton.
        requestQueue = ChaleetsSingleTon.getKInstance(getApplicationContext()).getRequestQueue();
        String name = NameTxt.getText().toString().trim();
        String number = TxtNumber.getText().toString().trim();
        String email = TxtEmail.getText().toString().trim();
        String password = TxtPassword.getText().toString().trim();
        String rePassword = TxtRePassword.getText().toString().trim();
        String cityCode=ccp.getSelectedCountryCode();
        // Country code and number are joined with no separator, e.g. code "20" and number
        // "1001234567" give "201001234567".
        String fullNamber=cityCode+number;
        String tweet= edTweet.getText().toString().trim();
        String insta= edtInsta.getText().toString().trim();
        // get device id
        String deviceToken = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // get first & last name from the full name
        int i = 0;
        // Stops at the first space, so i ends as that index, or name.length() when there is none.
        // E.g. "Ali Hassan" gives i = 3, firstName "Ali", lastName "Hassan"; "Ali" gives an empty
        // lastName, rejected below.
        for ( i = 0; i<name.length() ; i++)
        {
            if (String.valueOf(name.charAt(i)).equals(" ")){
                break;
            }
        }

        String firstName = name.substring(0,i);
        String lastName = name.substring(i).trim();



        // Checks run in this order and only the first failing one is reported; an empty name fails
        // here because i stays 0.
        if (firstName.isEmpty()) {
            Toast.makeText(this, "يرجي ادخال اسم المستخدم", Toast.LENGTH_SHORT).show();
        } else if (lastName.isEmpty()) {
            Toast.makeText(this, "يرجي ادخال الأسم بالكامل", Toast.LENGTH_SHORT).show();
        } else if (number.trim().isEmpty()){
            Toast.makeText(this, "يرجي ادخال رقم الهاتف", Toast.LENGTH_SHORT).show();
        }  else if (email.trim().isEmpty() || !EditProfileActivity.isValidEmail(email)) {
            Toast.makeText(this, "يرجي ادخال البريد الالكتروني", Toast.LENGTH_SHORT).show();
        }   else if (password.trim().isEmpty()) {
            Toast.makeText(this, "يرجي ادخال الرقم السري", Toast.LENGTH_SHORT).show();
        }
        else if (password.length() < 8){
            Toast.makeText(this, "برجاء ادخال الرقم السري أكبر من 8 حروف", Toast.LENGTH_SHORT).show();
        }else if (!password.trim().equals(rePassword.trim())) {
            Toast.makeText(this, "عفوا الرقم السري الذي قمت باعادة ادخاله غير متطابق ", Toast.LENGTH_SHORT).show();
        }
        else {
            // Every field goes through encode, so characters such as & or = inside a value cannot
            // split parameters; type is fixed to android.
            String url =Links.URL + Links.api + "/register?full_name=" + encode(name) + "&email=" + encode(email) + "&phone="
                    + encode(fullNamber) + "&password=" + encode(password) + "&city_location=" + encode(cityName) + "&device_token=" + encode(deviceToken)
                    + "&twitter="+encode(tweet)+"&instagram="+ encode(insta)+ "&type=android" ;
            Log.e( "cityUrl", cityName + "" );
            // Encoded values hold no spaces, so this only changes spaces in unencoded parts such
            // as Links.URL.
            url = url.replaceAll( " ", "%20" );
            register( url );

        }
    }

    public void register(String url) {
        // A new dialog per call; the success, failure and network-error branches below dismiss it.
        dialog = new ProgressDialog(this);
        dialog.setMessage("يرجي الانتظار");
        dialog.show();
        JsonObjectRequest jsonObjectRequest = new FormRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String message;

                        try {
                            message = response.getString("message");
                            Log.e("VALID", "" + message.equals("success"));
                            Log.e("MSG", "" + message);

                            if (message.equals("success")) {
                                dialog.dismiss();
                                // Saved under "apiTokenSignUp", a different key from the
                                // "apiTokenLogIn" that the message and ads screens read.
                                String apiToken = response.getJSONObject("data").getJSONObject("user").getString("api_token");
                                String verifyNum = response.getJSONObject("data").getJSONObject("user").getString("phone_verify_status");
                                editor.putString("apiTokenSignUp", apiToken);
                                // commit() writes synchronously, so the token is stored before the
                                // verify screen starts.
                                editor.commit();

                                Intent verify = new Intent(SignUpActivity.this, VerifyNumberActivity.class);
                                verify.putExtra("type", "sign up");
                                // phone_verify_status is forwarded as a string, and "type" tells
                                // the verify screen the request came from sign up.
                                verify.putExtra("verify", verifyNum);
                                startActivity(verify);
                                // Finishing removes sign-up from the back stack once verification
                                // begins.
                                finish();
                                Log.e("open act", "ok");
                            } else {
                                dialog.dismiss();
                                Toast.makeText(SignUpActivity.this, message, Toast.LENGTH_SHORT).show();
                                // adding error handling
                                JSONObject error = response.getJSONObject("errors");
                                // Only the first of email, phone or full_name present is examined,
                                // and only a Unique failure gets its own toast after the server
                                // message.
                                if (error.has("email"))
                                {
                                    JSONObject emailError= error.getJSONObject("email");
                                   if (emailError.has("Unique")){
                                       dialog.dismiss();
                                       Toast.makeText(SignUpActivity.this, "البريد الألكتروني مستخدم من قبل", Toast.LENGTH_SHORT).show();
                                   }
                                }
                                else if(error.has("phone")){
                                    JSONObject phoneError= error.getJSONObject("phone");
                                    if (phoneError.has("Unique")){
                                        dialog.dismiss();
                                        Toast.makeText(SignUpActivity.this, "رقم الهاتف مستخدم من قبل", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                else if(error.has("full_name")){
                                    JSONObject userNameError= error.getJSONObject("full_name");
                                    if (userNameError.has("Unique")){
                                        dialog.dismiss();
                                        Toast.makeText(SignUpActivity.this, "اسم المستخدم مستخدم من قبل", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }



                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a generic connectivity toast is shown; the Volley error detail goes to the
                // log.
                Log.e("error", "" + error.toString());
                dialog.dismiss();
                Toast.makeText(SignUpActivity.this, "يرجي التحقق من شبكة الانترنت و اعادة المحاولة", Toast.LENGTH_SHORT).show();

            }
        });

        ChaleetsSingleTon.getKInstance(getApplicationContext()).addToRequestque(jsonObjectRequest);

    }

    public void signUpBack(View view) {
        // Opens a new LoginActivity without finishing this screen.
        Intent signUp = new Intent(this, LoginActivity.class);
        startActivity(signUp);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void setLocation(View view) {
        Intent intent = new Intent(this, GoogleMapsActivity.class);
        intent.putExtra("cusEdit", "sign");
        // The map screen's reply arrives in onActivityResult under SELECT_LOCATION_REQUEST.
        startActivityForResult(intent, SELECT_LOCATION_REQUEST);
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onRes", "work");
        // A cancelled map screen leaves any earlier location and city unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_LOCATION_REQUEST) {
                latitude = data.getDoubleExtra("Latitude", 0.0);
                // Keys must match the extras the map screen sets; a missing coordinate defaults to
                // 0.0.
                longtitude = data.getDoubleExtra("Longtude", 0.0);
                cityName = data.getStringExtra("CityName");
                Log.e("cityName", "" + cityName);
            }
        } else {
            // Only non-OK results reach super; an OK result for another request code is ignored.
            super.onActivityResult(requestCode, resultCode, data);
        }

    }


}
