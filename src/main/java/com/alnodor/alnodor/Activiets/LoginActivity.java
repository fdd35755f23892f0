/*
 * Signs a user in with a country code, phone number and password, then routes them by
 * phone-verification state. logIn checks both fields, shows a progress dialog and sends the
 * credentials through FormRequest on the shared Volley queue. On "success" it saves the token,
 * user type and id under the "ApiToken" preferences, which the other screens read. The user then
 * goes to MainActivity when verified or to VerifyNumberActivity otherwise, and this screen closes
 * either way. Other reply text or a network error is shown as a toast, and the dialog is dismissed
 * as soon as any response or error arrives.
 */
package com.alnodor.alnodor.Activiets;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.alnodor.alnodor.Links;
import com.alnodor.alnodor.R;
import com.alnodor.alnodor.SingleTon.ChaleetsSingleTon;
import com.alnodor.alnodor.connection.FormRequest;
import com.hbb20.CountryCodePicker;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    CountryCodePicker ccp;
    EditText TxtNumber;
    EditText TxtPassword;
    ProgressDialog dialog;
    /**
     * Editor on the same "ApiToken" preferences file that ChatActivity and ContactUsActivity read
     * the token from.
     */
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        ccp = findViewById(R.id.ccp_login);
        TxtNumber = findViewById(R.id.edt_login_number);
        TxtPassword = findViewById(R.id.edt_login_password);
        editor = getSharedPreferences("ApiToken", Context.MODE_PRIVATE).edit();
    }

    public void logIn(View view) {
        String number = TxtNumber.getText().toString().trim();
        String password = TxtPassword.getText().toString().trim();
        // The checks run in order, so an empty number is reported before an empty password, and
        // nothing is sent until both are filled.
        if (number.isEmpty()) {
            Toast.makeText(this, "يرجي ادخال رقم الهاتف", Toast.LENGTH_SHORT).show();
        } else if (password.isEmpty()) {
            Toast.makeText(this, "يرجي ادخال الرقم السري", Toast.LENGTH_SHORT).show();
        } else {
            // The picker's selected code is put in front of the typed number before encoding; for
            // example, code "20" and "1001234567" give "201001234567".
            String url = Links.URL + Links.api + "/login?phone=" + Uri.encode(ccp.getSelectedCountryCode() + number)
                    + "&password=" + Uri.encode(password);
            // Kept in a field so the callbacks, which run later, can dismiss it.
            dialog = new ProgressDialog(this);
            dialog.setMessage("يرجي الانتظار");
            dialog.show();
            JsonObjectRequest jsonObjectRequest = new FormRequest(url,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Dismissed before parsing, so a malformed reply cannot leave the
                            // dialog on screen.
                            dialog.dismiss();
                            try {
                                String message = response.getString("message");
                                if (message.equals("success")) {
                                    JSONObject user = response.getJSONObject("data").getJSONObject("user");
                                    String verifyNum = user.getString("phone_verify_status");
                                    editor.putString("apiTokenLogIn", user.getString("api_token"));
                                    editor.putString("UserType", user.getString("type"));
                                    editor.putString("UserId", user.getString("id"));
                                    // commit() writes synchronously, so the next screen can read
                                    // the token as soon as it starts.
                                    editor.commit();
                                    Intent intent;
                                    // a verified phone has the status "1"; otherwise the status is the code still waiting
                                    if (verifyNum.equals("1")) {
                                        intent = new Intent(LoginActivity.this, MainActivity.class);
                                    } else {
                                        intent = new Intent(LoginActivity.this, VerifyNumberActivity.class);
                                        // VerifyNumberActivity receives the flow name along with
                                        // the status value from the reply.
                                        intent.putExtra("type", "log in");
                                        intent.putExtra("verify", verifyNum);
                                    }
                                    startActivity(intent);
                                    // Finishing keeps the login screen off the back stack once
                                    // sign-in has succeeded.
                                    finish();
                                } else {
                                    Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    Toast.makeText(LoginActivity.this, "يرجي التحقق من شبكة الانترنت و اعادة المحاولة", Toast.LENGTH_SHORT).show();
                }
            });
            ChaleetsSingleTon.getKInstance(getApplicationContext()).addToRequestque(jsonObjectRequest);
        }
    }

    public void openSignUp(View view) {
        startActivity(new Intent(this, SignUpActivity.class));
    }

    public void forgetPassword(View view) {
        Intent intent = new Intent(this, EditNumberActivity.class);
        // Opens EditNumberActivity for the forgotten-password flow, which this "TypeNumber" value
        // selects.
        intent.putExtra("TypeNumber", "remmember me");
        startActivity(intent);
    }

    public void loginBack(View view) {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
