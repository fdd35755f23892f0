/*
 * Confirms a phone verification code for three flows, chosen by the "type" extra: "sign up", "log
 * in" and "remmemerMeVerify". onCreate fills the code field from an optional "verify" extra and,
 * for the first two flows, loads the matching api token from the "ApiToken" preferences. sendCode
 * posts the code to the phone-verify endpoint with that token, or to the password verify-code
 * endpoint with the "fullNumber" extra. On a "success" message it stores the returned api token,
 * user type and id under the login keys and opens MainActivity. resendCode asks the server for a
 * new code and puts it in the field, and changePhoneNumber opens EditNumberActivity.
 */
package com.alnodor.alnodor.Activiets;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.alnodor.alnodor.Links;
import com.alnodor.alnodor.R;
import com.alnodor.alnodor.SingleTon.ChaleetsSingleTon;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyNumberActivity extends AppCompatActivity {

    private EditText verifyCodeET;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Set only for "sign up" and "log in"; it stays null in the "remmemerMeVerify" flow.
     */
    private String apiToken;

    private String type;

    private String verifyNum;

    private RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_number);

        verifyCodeET = findViewById(R.id.verifyCodeET);

        sharedPreferences = getSharedPreferences("ApiToken", Context.MODE_PRIVATE);
         editor = sharedPreferences.edit();
      // The extras bundle and "type" must be supplied. Without the bundle this throws
      // NullPointerException, and without "type" the equals calls below throw.
      type = getIntent().getExtras().getString("type");

       // The prefilled code is optional; when it is absent verifyNum stays null and the field is
       // left empty.
       if (getIntent().getExtras().getString("verify", null) != null) {

           verifyNum = getIntent().getExtras().getString("verify");


       }
       verifyCodeET.setText(verifyNum);
        // Each flow reads its own stored token: the sign-up token lives under "apiTokenSignUp",
        // the logged-in one under "apiTokenLogIn".
        if(type.equals("sign up")) {
           apiToken = sharedPreferences.getString("apiTokenSignUp", null);

       }else if(type.equals("log in")){

         apiToken = sharedPreferences.getString("apiTokenLogIn", null);
       }else if (type.equals("remmemerMeVerify")){

        }

    }
    public void sendCode(View v){

        requestQueue = ChaleetsSingleTon.getKInstance(getApplicationContext()).getRequestQueue();

        // Trimmed first, so input made only of spaces counts as empty and triggers the toast.
        final String verifyNumber = verifyCodeET.getText().toString().trim();


        if(verifyNumber.isEmpty()){
            Toast.makeText(VerifyNumberActivity.this,"أدخل كود التفعيل",Toast.LENGTH_SHORT).show();

        }else if(type.equals("sign up")) {

            // Token and code are appended to the query string as they are, unlike the phone number
            // below, which goes through Uri.encode.
            String urlSendCode = Links.URL + Links.api + "/phone/verify?api_token=" + apiToken + "&verify_number=" + verifyNumber;

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, urlSendCode, null, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String message = response.getString("message");

                        if (message.equals("success")) {

                            JSONObject data = response.getJSONObject("data");
                            JSONObject user = data.getJSONObject("user");

                            String apiTokenLogin = user.getString("api_token");
                            // The server's token replaces the stored login token, which other
                            // screens read from "apiTokenLogIn", e.g. SpecailAdvertisingActivity.
                            editor.putString("apiTokenLogIn", apiTokenLogin);
                            editor.putString("UserType", user.getString("type")).putString("UserId", user.getString("id"));
                            // commit writes synchronously, so MainActivity already sees the new
                            // token and user fields when it starts.
                            editor.commit();
                            Intent intent = new Intent(VerifyNumberActivity.this, MainActivity.class);
                            // All three flows pass "SignUp" here, so MainActivity cannot tell them
                            // apart by this extra.
                            intent.putExtra("type", "SignUp");
                            startActivity(intent);

                        } else {

                            Toast.makeText(VerifyNumberActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(VerifyNumberActivity.this, error.toString(), Toast.LENGTH_SHORT).show();

                }
            });

            ChaleetsSingleTon.getKInstance(getApplicationContext()).addToRequestque(jsonObjectRequest);
        }
        else if(type.equals("log in")){


            // Same request and handling as the sign-up branch; the only difference is which stored
            // token apiToken holds.
            String urlSendCode = Links.URL + Links.api + "/phone/verify?api_token=" + apiToken + "&verify_number=" + verifyNumber;

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, urlSendCode, null, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String message = response.getString("message");
                        if (message.equals("success")) {

                            JSONObject data = response.getJSONObject("data");
                            JSONObject user = data.getJSONObject("user");
                            String apiTokenLogin = user.getString("api_token");
                            editor.putString("apiTokenLogIn", apiTokenLogin);
                            editor.putString("UserType", user.getString("type")).putString("UserId", user.getString("id"));
                            editor.commit();
                            Intent intent = new Intent(VerifyNumberActivity.this, MainActivity.class);
                            intent.putExtra("type", "SignUp");
                            startActivity(intent);

                        } else {

                            Toast.makeText(VerifyNumberActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(VerifyNumberActivity.this, error.toString(), Toast.LENGTH_SHORT).show();

                }
            });

            ChaleetsSingleTon.getKInstance(getApplicationContext()).addToRequestque(jsonObjectRequest);

        }else if(type.equals("remmemerMeVerify")){

            // This flow sends no api token; the caller must supply "fullNumber". Uri.encode
            // escapes it, e.g. "+20 100" becomes "%2B20%20100".
            String fullNumber=getIntent().getExtras().getString("fullNumber");
            // Goes to the password verify-code endpoint instead of phone verify, but success is
            // handled the same way, including saving the returned login token.
            String urlSendCode  =Links.URL + Links.api + "/password/verifyCode?phone="+Uri.encode(fullNumber)+"&verify_number="+verifyNumber;
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, urlSendCode, null, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String message = response.getString("message");
                        if (message.equals("success")) {

                            JSONObject data = response.getJSONObject("data");
                            JSONObject user = data.getJSONObject("user");

                            String apiTokenLogin = user.getString("api_token");
                            editor.putString("apiTokenLogIn", apiTokenLogin);
                            editor.putString("UserType", user.getString("type")).putString("UserId", user.getString("id"));
                            editor.commit();
                            Intent intent = new Intent(VerifyNumberActivity.this, MainActivity.class);
                            intent.putExtra("type", "SignUp");
                            startActivity(intent);

                        } else {

                            Toast.makeText(VerifyNumberActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(VerifyNumberActivity.this, error.toString(), Toast.LENGTH_SHORT).show();

                }
            });

            ChaleetsSingleTon.getKInstance(getApplicationContext()).addToRequestque(jsonObjectRequest);

        }

    }
    /**
     * Uses the apiToken loaded in onCreate, and can be called before sendCode because it does not
     * need the requestQueue field.
     */
    public void resendCode(View v){

        String resendCode = Links.URL + Links.api +"/phone/resend?api_token=" + apiToken;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, resendCode, null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String message = response.getString("message");
                    // Non-success messages are ignored here, and the field keeps its current code.
                    if (message.equals("success")) {

                     JSONObject data = response.getJSONObject("data");
                       // The new code from data.verifyNum fills the field so the user can submit
                       // it directly.
                       verifyNum =data.getString("verifyNum");
                        verifyCodeET.setText(verifyNum);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or HTTP error gets the same connection-check toast, not the error
                // text that sendCode shows.
                Toast.makeText(VerifyNumberActivity.this, "يرجي التحقق من شبكة الانترنت و اعادة المحاولة", Toast.LENGTH_SHORT).show();
            }
        });

       ChaleetsSingleTon.getKInstance(getApplicationContext()).addToRequestque(jsonObjectRequest);
    }
    public void changePhoneNumber(View v){
        Intent change = new Intent(VerifyNumberActivity.this, EditNumberActivity.class);
        // "editProfile" is passed as "TypeNumber"; this activity stays open, so going back returns
        // here.
        change.putExtra("TypeNumber", "editProfile");
        startActivity(change);
    }

}
