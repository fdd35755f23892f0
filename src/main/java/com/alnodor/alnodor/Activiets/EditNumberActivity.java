/*
 * Takes a country code and a phone number, joins them, and sends the result to one of two server
 * endpoints. The "TypeNumber" extra on the launching intent decides which endpoint is used.
 * onCreate reads the saved login token and sets the send button to call either rememberMe or
 * editProfileNumber. Both methods check the two fields, build a URL with the number
 * percent-encoded, and queue a Volley request on the shared queue. A "success" message opens
 * VerifyNumberActivity with a type extra naming the flow; any other message is shown as a toast,
 * and a network error shows a fixed toast.
 */
package com.alnodor.alnodor.Activiets;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.alnodor.alnodor.connection.FormRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class EditNumberActivity extends AppCompatActivity {
    private Button btnBackEditNum;
    Button btnSendVerfyNum;
    EditText edtxtCodeNum , edtxtPhoneNum;
    private String name = "apiToken";
    private String key = "key";
    private SharedPreferences sharedPreferences;
    private String apiToken;
    private RequestQueue requestQueue;
    private String edcodeCountry;
    private String edphoneNum;
    private String edfullNumber;

    String type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_number);

        btnBackEditNum       = findViewById(R.id.btn_backEditNum);
        btnSendVerfyNum      = findViewById(R.id.btn_sendVerfyNum);
        sharedPreferences    = getSharedPreferences("ApiToken", Context.MODE_PRIVATE);
        // The token is read once, when the screen is created, from the "ApiToken" preferences
        // under the key "apiTokenLogIn". If nothing was stored it stays null, and string
        // concatenation puts the word null into the URL.
        apiToken             = sharedPreferences.getString("apiTokenLogIn", null);
        edtxtCodeNum         = findViewById(R.id.edtxt_CodeNum);
        edtxtPhoneNum        = findViewById(R.id.edtxt_verfiyNum);





        // The send button compares this extra with equals: "remmember me" runs rememberMe,
        // "editProfile" runs editProfileNumber, and any other value makes the button do nothing.
        type = getIntent().getExtras().getString("TypeNumber");


        btnSendVerfyNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("remmember me")){
                    rememberMe();
                } else if (type.equals("editProfile")){
                    editProfileNumber();
                }
            }
        });
        btnBackEditNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Calling this right after finish replaces the default closing transition with a
                // fade.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    private void editProfileNumber(){


        // Both parts are trimmed, then simply concatenated with no separator. For example, code
        // "+20" and phone "1001234567" give "+201001234567".
        edcodeCountry  =  edtxtCodeNum.getText().toString().trim();
        edphoneNum     =  edtxtPhoneNum.getText().toString().trim();

        edfullNumber   =  edcodeCountry + edphoneNum;
        Log.e("edfull", edcodeCountry + "\n" + edphoneNum + "\n" + edfullNumber + "\n" );
        // The country code is checked first, so when both fields are empty only its toast appears.
        // Each return stops before any request is built.
        if(edcodeCountry.isEmpty()){
            Toast.makeText(this, "يرجي ادخال كود الدولة", Toast.LENGTH_SHORT).show();
            return;
        } else if(edphoneNum.isEmpty()){
            Toast.makeText(this, "يرجي ادخال رقم الهاتف", Toast.LENGTH_SHORT).show();
            return;
        }


        // Uri.encode percent-encodes the number, so a leading "+" becomes "%2B" and is not read as
        // a space in the query. The token is appended without encoding.
        String url = Links.URL + Links.api + "/phone/change?" +
                "api_token="+apiToken + "&phone=" + Uri.encode(edfullNumber) ;



        // The queue is kept in the field, but the request itself is added through the singleton's
        // addToRequestque further down.
        requestQueue = ChaleetsSingleTon.getKInstance(getApplicationContext()).getRequestQueue();
        // FormRequest can be assigned to a JsonObjectRequest; its listener receives the parsed
        // JSON, and the code reads "message" from it.
        JsonObjectRequest jsonObjectRequest = new FormRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    Log.e("SUCCESSEdit", "RESPONSE: \n" + response);
                    String message = response.getString("message");
                    Log.e("editNum",message);
                    // Only the exact text "success" continues. The verify screen gets type "log
                    // in" and no number extra, unlike in the remember-me flow.
                    if(message.equals("success")){
                        Intent verify = new Intent(EditNumberActivity.this,VerifyNumberActivity.class);
                        verify.putExtra("type","log in");
                        startActivity(verify);
                    } else {
                        Toast.makeText(EditNumberActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // A response without "message" is only printed to the log; the user sees
                    // nothing.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, whether a timeout, no connection or an HTTP error status,
                // ends in this same fixed toast.
                Toast.makeText(EditNumberActivity.this, "يرجي التحقق من شبكة الانترنت و اعادة المحاولة", Toast.LENGTH_SHORT).show();
            }
        });
        ChaleetsSingleTon.getKInstance(getApplicationContext()).addToRequestque(jsonObjectRequest);
    }


    /**
     * Uses the same checks and the same number joining as editProfileNumber. The values are final
     * locals so the response listener can pass the joined number on.
     */
    private void rememberMe(){
        final String recodeCountry  =  edtxtCodeNum.getText().toString().trim();
        final String rephoneNum     =  edtxtPhoneNum.getText().toString().trim();
        final String refullNumber   =  recodeCountry + rephoneNum;
        if(recodeCountry.isEmpty()){
            Toast.makeText(this, "يرجي ادخال كود الدولة", Toast.LENGTH_SHORT).show();
            return;
        } else if(rephoneNum.isEmpty()){
            Toast.makeText(this, "يرجي ادخال رقم الهاتف", Toast.LENGTH_SHORT).show();
            return;
        }
        // Unlike the profile flow, this URL carries no api_token, only the encoded phone in the
        // query string.
        String remmmemUrl = Links.URL + Links.api + "/password/sendVerifyCode?" + "&phone=" + Uri.encode(refullNumber);
        requestQueue = ChaleetsSingleTon.getKInstance(getApplicationContext()).getRequestQueue();
        // A POST with a null JSON body; all data travels in the query string.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,remmmemUrl,null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    Log.e("SUCCESSEdit", "RESPONSE: \n" + response);
                    String message = response.getString("message");
                    Log.e("editNum",message);
                    if(message.equals("success")){
                        Intent verify = new Intent(EditNumberActivity.this,VerifyNumberActivity.class);
                        // The verify screen receives type "remmemerMeVerify" together with the
                        // full joined number from above.
                        verify.putExtra("type","remmemerMeVerify");
                        verify.putExtra("fullNumber",refullNumber);
                        startActivity(verify);
                    } else {
                        Toast.makeText(EditNumberActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(EditNumberActivity.this, "يرجي التحقق من شبكة الانترنت و اعادة المحاولة", Toast.LENGTH_SHORT).show();
            }
        });
        ChaleetsSingleTon.getKInstance(getApplicationContext()).addToRequestque(jsonObjectRequest);
    }

}
