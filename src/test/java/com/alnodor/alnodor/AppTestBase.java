package com.alnodor.alnodor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import backend.BackendStub;

/** Runs the backend stand-in at Links.URL and gives the app's tests their shared steps. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** Signs up with this phone to be an admin. */
    protected static final String ADMIN_PHONE = "966500000001";
    /**
     * Counts sign-ins in this JVM so each user gets a unique name and email, even when a phone is
     * reused.
     */
    private static int users;

    @BeforeClass
    public static void startBackend() throws Exception {
        // The backend is never stopped, so later test classes in the same JVM reuse the first one.
        try {
            BackendStub.start(new URL(Links.URL).getPort(), Collections.singleton(ADMIN_PHONE));
        } catch (BindException alreadyRunning) {
            // started by an earlier test class
        }
    }

    /** Idles the main looper, where Volley answers, until done holds (at most 15 s). */
    protected static void waitFor(BooleanSupplier done) {
        // Deadline of 15 s from the first check.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Volley delivers its answers on the main looper, which Robolectric runs only when
            // idled; the sleep lets the network threads make progress.
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Calls the backend directly (test set-up), params as name, value pairs. */
    protected static JSONObject call(String method, String path, String... params) throws Exception {
        StringBuilder q = new StringBuilder();
        // Params are name, value pairs; an odd count throws. Only values are URL-encoded, not
        // names.
        for (int i = 0; i < params.length; i += 2) {
            q.append(i == 0 ? "?" : "&").append(params[i]).append('=')
                    .append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(Links.URL + Links.api + path + q).openConnection();
        c.setRequestMethod(method);
        // Error statuses still carry a JSON body, which is read from the error stream.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }

    /** A new verified user, signed in on this device as the app stores it; returns its token. */
    protected static String signIn(String phone) throws Exception {
        users++;
        String token = call("POST", "/register", "full_name", "user" + phone + users, "email",
                "u" + phone + users + "@mail.com", "phone", phone, "password", "12345678",
                "city_location", "Riyadh", "device_token", "", "twitter", "", "instagram", "", "type", "user")
                .getJSONObject("data").getJSONObject("user").getString("api_token");
        // The verification code is taken from the resend response, so no SMS is needed.
        String code = call("POST", "/phone/resend", "api_token", token).getJSONObject("data").getString("verifyNum");
        JSONObject user = call("POST", "/phone/verify", "api_token", token, "verify_number", code)
                .getJSONObject("data").getJSONObject("user");
        // Same preference file and keys the app reads; commit is synchronous, so an activity built
        // next sees the user.
        RuntimeEnvironment.getApplication().getSharedPreferences("ApiToken", Context.MODE_PRIVATE).edit()
                .putString("apiTokenLogIn", user.getString("api_token"))
                .putString("UserType", user.getString("type"))
                .putString("UserId", user.getString("id")).commit();
        // Returns the token from the verify response, not the one from registering.
        return user.getString("api_token");
    }
}
