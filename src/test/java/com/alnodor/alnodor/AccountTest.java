/*
 * Robolectric tests of the account screens: intro, home tabs, sign-up, phone verification, number
 * change, forgotten password and log-in. Each test drives a real screen through its views. Users
 * are set up directly with call, which registers them, fetches codes and logs them in. A screen's
 * outcome is checked by the next started activity, the latest toast, the "ApiToken" preferences,
 * or the request targets in BackendStub.targets. Each test uses its own phone numbers from p, so
 * users registered by one test do not clash with another's.
 */
package com.alnodor.alnodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alnodor.alnodor.Activiets.EditNumberActivity;
import com.alnodor.alnodor.Activiets.LoginActivity;
import com.alnodor.alnodor.Activiets.MainActivity;
import com.alnodor.alnodor.Activiets.SignUpActivity;
import com.alnodor.alnodor.Activiets.SplashActivity;
import com.alnodor.alnodor.Activiets.VerifyNumberActivity;
import com.alnodor.alnodor.Fragments.MassagesFragment;
import com.alnodor.alnodor.Fragments.MoreFragment;
import com.alnodor.alnodor.Fragments.NotifictionsFragment;
import com.alnodor.alnodor.Fragments.SearchFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.BackendStub;

public class AccountTest extends AppTestBase {
    /**
     * Field ids in the order fill takes its values: name, number, email, password, repeated
     * password.
     */
    private static final int[] SIGN = {R.id.TxtName, R.id.TxtNumber, R.id.TxtEmail, R.id.TxtPassword, R.id.TxtRePassword};
    /**
     * Country code, then the number without it.
     */
    private static final int[] NUM = {R.id.edtxt_CodeNum, R.id.edtxt_verfiyNum};
    /**
     * Number without the country code, then password.
     */
    private static final int[] LOGIN = {R.id.edt_login_number, R.id.edt_login_password};

    /** Intro: Next pages on, the last page skips to home; a later start goes straight home. */
    @Test
    public void introPagesOnThenSkipsHome() {
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Button next = s.findViewById(R.id.btnNext);
        ViewPager pager = s.findViewById(R.id.SplashPager);
        assertEquals(2, pager.getAdapter().getCount());
        // Before any click, the intro has started nothing.
        assertNull(shadowOf(s).getNextStartedActivity());
        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("تخطي المقدمة", next.getText().toString());
        next.performClick();
        opens(MainActivity.class, shadowOf(s).getNextStartedActivity());
        // Built after the first run finished the intro, this one is expected to open MainActivity
        // on its own, with no click.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        opens(MainActivity.class, shadowOf(again).getNextStartedActivity());
    }

    /** Home: the tabs show the search, messages, notifications and more screens. */
    @Test
    public void homeTabsShowTheFourScreens() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = m.findViewById(R.id.MainTabs);
        Class<?>[] screens = {SearchFragment.class, MassagesFragment.class, NotifictionsFragment.class, MoreFragment.class};
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            tabs.getTabAt(i).select();
            // Idling the main looper lets the pager settle on the selected page and resume its
            // fragment before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", which
            // is how the page's fragment is found here.
            Fragment f = m.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.MainPager + ":" + i);
            // The fragment must be the right type, resumed and visible to the user, so a page kept
            // only off-screen fails.
            assertTrue(screens[i].isInstance(f) && f.isResumed() && f.getUserVisibleHint());
        }
    }

    /** Sign up: a good form (any email domain) registers (phone = country code + number), its password not in an address, and opens the verify screen. */
    @Test
    public void signUpRegistersAndOpensVerify() throws Exception {
        SignUpActivity a = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // p(1).substring(3) drops the leading "966", so the number field gets "511000001"; the
        // log-in below with the full p(1) shows the screen put the code back.
        fill(a, SIGN, "سالم " + p(1), p(1).substring(3), "s" + p(1) + "@mail.sa", "12345678", "12345678");
        // Cleared just before the click, so the check below sees only the requests from this
        // sign-up.
        BackendStub.targets.clear();
        a.findViewById(R.id.btn_create_account).performClick();
        Intent i = next(a);
        opens(VerifyNumberActivity.class, i);
        assertEquals("sign up", i.getStringExtra("type"));
        // No recorded target may contain "password", which shows the form did not travel in an
        // address.
        assertTrue(BackendStub.targets.stream().noneMatch(t -> t.contains("password")));
        assertEquals("success", call("POST", "/login", "phone", p(1), "password", "12345678").getString("message"));
    }

    /** Sign up: the form refuses a bad name, phone, email, short or unmatched password with their toasts. */
    @Test
    public void signUpFormRefusesBadFields() {
        SignUpActivity a = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        String[] good = {"سالم علي", "512", "a@b.com", "12345678", "12345678"};
        String[][] bad = {{"0", "", "يرجي ادخال اسم المستخدم"}, {"0", "سالم", "يرجي ادخال الأسم بالكامل"},
                {"1", "", "يرجي ادخال رقم الهاتف"}, {"2", "ab.com", "يرجي ادخال البريد الالكتروني"},
                {"2", "a@b", "يرجي ادخال البريد الالكتروني"}, {"3", "", "يرجي ادخال الرقم السري"},
                {"3", "1234567", "برجاء ادخال الرقم السري أكبر من 8 حروف"},
                {"4", "12345679", "عفوا الرقم السري الذي قمت باعادة ادخاله غير متطابق "}};
        for (String[] b : bad) {
            // Each row copies the good form and breaks one field, chosen by its index into SIGN.
            // For example, {"3", "1234567"} leaves seven characters in the password, so each toast
            // is tested alone.
            String[] f = good.clone();
            f[Integer.parseInt(b[0])] = b[1];
            fill(a, SIGN, f);
            a.findViewById(R.id.btn_create_account).performClick();
            assertEquals(b[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the rows, including the last one with the unmatched password, may start an
        // activity.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Sign up: a taken email, phone or name shows its toast. */
    @Test
    public void signUpTakenEmailPhoneOrNameShowsItsToast() throws Exception {
        // Registers p(2) with reg's name, email and phone pattern. Each row below reuses exactly
        // one of these: the first row its email, the second its phone, the third its name.
        reg(p(2));
        SignUpActivity a = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        String[][] rows = {{"سالم " + p(3), p(3), "e" + p(2) + "@mail.com", "البريد الألكتروني مستخدم من قبل"},
                {"سالم " + p(3), p(2), "e" + p(3) + "@mail.com", "رقم الهاتف مستخدم من قبل"},
                {"مستخدم " + p(2), p(3), "e" + p(3) + "@mail.com", "اسم المستخدم مستخدم من قبل"}};
        for (String[] r : rows) {
            fill(a, SIGN, r[0], r[1].substring(3), r[2], "12345678", "12345678");
            a.findViewById(R.id.btn_create_account).performClick();
            // A clash is known only after the server answers, so the toast is awaited instead of
            // read at once.
            waitFor(() -> r[3].equals(ShadowToast.getTextOfLatestToast()));
        }
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Verify phone (sign up): the right code stores token, type and id and opens home. */
    @Test
    public void verifyStoresSignedInUserAndOpensHome() throws Exception {
        JSONObject u = reg(p(4));
        // Stored the way sign-up would leave it, since the verify screen is opened directly here.
        prefs().edit().putString("apiTokenSignUp", u.getString("api_token")).commit();
        VerifyNumberActivity v = Robolectric.buildActivity(VerifyNumberActivity.class, new Intent()
                .putExtra("type", "sign up").putExtra("verify", u.getString("phone_verify_status"))).setup().get();
        click(v, "تفعيل");
        opens(MainActivity.class, next(v));
        // Checks the log-in token, the "user" type and the id now in the preferences.
        signedIn(u.getString("api_token"), u.getString("id"));
    }

    /** Verify phone: an empty code is refused, a wrong one shows the server's message, resend fills a working code. */
    @Test
    public void verifyRefusesEmptyAndWrongCodeAndResendFillsNewOne() throws Exception {
        prefs().edit().putString("apiTokenSignUp", reg(p(5)).getString("api_token")).commit();
        // Opened without the "verify" extra the previous test passes, and the first click below is
        // expected to meet the empty-code check.
        VerifyNumberActivity v = Robolectric.buildActivity(VerifyNumberActivity.class,
                new Intent().putExtra("type", "sign up")).setup().get();
        click(v, "تفعيل");
        assertEquals("أدخل كود التفعيل", ShadowToast.getTextOfLatestToast());
        EditText code = v.findViewById(R.id.verifyCodeET);
        code.setText("0");
        click(v, "تفعيل");
        waitFor(() -> "كود التفعيل غير صحيح".equals(ShadowToast.getTextOfLatestToast()));
        click(v, "إعادة إرسال الكود");
        // Resend is expected to put a four-digit code into the field; waiting on its length avoids
        // depending on the code's value.
        waitFor(() -> code.length() == 4);
        click(v, "تفعيل");
        opens(MainActivity.class, next(v));
    }

    /** Change number, then verify (log in): the new number's code request opens the log-in verify screen; its code changes the number. */
    @Test
    public void changeNumberSendsCodeAndVerifiesAsLogIn() throws Exception {
        // The returned token is used below to check that it stays out of request targets and to
        // fetch the verify code.
        String token = signIn(p(6));
        EditNumberActivity e = Robolectric.buildActivity(EditNumberActivity.class,
                new Intent().putExtra("TypeNumber", "editProfile")).setup().get();
        // Asks to move the account from p(6) to p(7), given as "966" plus the rest of the number.
        fill(e, NUM, "966", p(7).substring(3));
        BackendStub.targets.clear();
        e.findViewById(R.id.btn_sendVerfyNum).performClick();
        Intent i = next(e);
        opens(VerifyNumberActivity.class, i);
        assertEquals("log in", i.getStringExtra("type"));
        assertTrue(BackendStub.targets.stream().noneMatch(t -> t.contains(token)));
        VerifyNumberActivity v = Robolectric.buildActivity(VerifyNumberActivity.class, i).setup().get();
        ((EditText) v.findViewById(R.id.verifyCodeET)).setText(code(token));
        click(v, "تفعيل");
        opens(MainActivity.class, next(v));
        // A password log-in with p(7) succeeding shows the number was changed.
        assertEquals("success", call("POST", "/login", "phone", p(7), "password", "12345678").getString("message"));
    }

    /** Forgotten password, then verify (remmemerMeVerify): the code request opens verify by phone; the right code signs in. */
    @Test
    public void forgottenPasswordSendsCodeAndSignsInByPhone() throws Exception {
        String token = signIn(p(8)), id = prefs().getString("UserId", null);
        // Cleared so the screen works as for a signed-out user, and the later checks can only see
        // what this flow stores.
        prefs().edit().clear().commit();
        EditNumberActivity e = Robolectric.buildActivity(EditNumberActivity.class,
                new Intent().putExtra("TypeNumber", "remmember me")).setup().get();
        fill(e, NUM, "966", p(8).substring(3));
        e.findViewById(R.id.btn_sendVerfyNum).performClick();
        Intent i = next(e);
        opens(VerifyNumberActivity.class, i);
        assertEquals("remmemerMeVerify", i.getStringExtra("type"));
        // The screen rebuilds the full number from its two fields: "966" + "511000008" = p(8).
        assertEquals(p(8), i.getStringExtra("fullNumber"));
        VerifyNumberActivity v = Robolectric.buildActivity(VerifyNumberActivity.class, i).setup().get();
        ((EditText) v.findViewById(R.id.verifyCodeET)).setText(code(token));
        click(v, "تفعيل");
        opens(MainActivity.class, next(v));
        signedIn(token, id);
    }

    /** Forgotten password / change number: an empty country code or number is refused, for both kinds. */
    @Test
    public void editNumberRefusesEmptyCodeOrNumber() {
        // Both kinds share the same checks, and each kind gets a fresh screen.
        for (String kind : new String[] {"remmember me", "editProfile"}) {
            EditNumberActivity e = Robolectric.buildActivity(EditNumberActivity.class,
                    new Intent().putExtra("TypeNumber", kind)).setup().get();
            View send = e.findViewById(R.id.btn_sendVerfyNum);
            fill(e, NUM, "", "512");
            send.performClick();
            assertEquals("يرجي ادخال كود الدولة", ShadowToast.getTextOfLatestToast());
            fill(e, NUM, "966", "");
            send.performClick();
            assertEquals("يرجي ادخال رقم الهاتف", ShadowToast.getTextOfLatestToast());
        }
    }

    /** Log in: the right phone and password store token, type and id and open home. */
    @Test
    public void logInStoresUserAndOpensHome() throws Exception {
        String token = signIn(p(9)), id = prefs().getString("UserId", null);
        // Cleared so the values signedIn reads can only come from this log-in.
        prefs().edit().clear().commit();
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fill(l, LOGIN, p(9).substring(3), "12345678");
        click(l, l.getString(R.string.login_title));
        opens(MainActivity.class, next(l));
        signedIn(token, id);
    }

    /** Log in: empty fields and a wrong pair are refused with their messages; an unverified phone goes to verify, where resend fills a working code. */
    @Test
    public void logInRefusesEmptyAndWrongPairAndSendsUnverifiedToVerify() throws Exception {
        JSONObject u = reg(p(10));
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The first two rows fail before any request; the third needs the server's answer, which
        // is why every row waits for its toast.
        String[][] rows = {{"", "12345678", "يرجي ادخال رقم الهاتف"}, {p(10).substring(3), "", "يرجي ادخال الرقم السري"},
                {p(10).substring(3), "1234567x", "رقم الهاتف أو كلمة المرور غير صحيحة"}};
        for (String[] r : rows) {
            fill(l, LOGIN, r[0], r[1]);
            click(l, l.getString(R.string.login_title));
            waitFor(() -> r[2].equals(ShadowToast.getTextOfLatestToast()));
        }
        // A registered but unverified phone with the right password is sent to verify instead of
        // home.
        fill(l, LOGIN, p(10).substring(3), "12345678");
        click(l, l.getString(R.string.login_title));
        Intent i = next(l);
        opens(VerifyNumberActivity.class, i);
        assertEquals("log in", i.getStringExtra("type"));
        assertEquals(u.getString("phone_verify_status"), i.getStringExtra("verify"));
        VerifyNumberActivity v = Robolectric.buildActivity(VerifyNumberActivity.class, i).setup().get();
        EditText code = v.findViewById(R.id.verifyCodeET);
        // Emptied first, so a length of 4 can only come from resend.
        code.setText("");
        click(v, "إعادة إرسال الكود");
        waitFor(() -> code.length() == 4);
        click(v, "تفعيل");
        opens(MainActivity.class, next(v));
    }

    /** Log in: the links open sign up and the forgotten-password screen. */
    @Test
    public void logInLinksToSignUpAndForgottenPassword() {
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Links are found by their string resources' text, so a changed label in the resources is
        // followed without editing the test.
        click(l, l.getString(R.string.login_new_account));
        opens(SignUpActivity.class, shadowOf(l).getNextStartedActivity());
        click(l, l.getString(R.string.login_forget_password));
        Intent i = shadowOf(l).getNextStartedActivity();
        opens(EditNumberActivity.class, i);
        assertEquals("remmember me", i.getStringExtra("TypeNumber"));
    }

    /**
     * Makes 12-digit numbers: p(1) = "966511000001" and p(10) = "966511000010"; n must stay below
     * 9000000 to keep that length.
     */
    private static String p(int n) {
        return "96651" + (1000000 + n);
    }

    /**
     * The preferences file the tests expect the app to keep its token, user type and id in.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ApiToken", Context.MODE_PRIVATE);
    }

    /**
     * Registers through call with password "12345678" and type "user", and returns data.user from
     * the answer; tests read its api_token, id, phone and phone_verify_status.
     */
    private static JSONObject reg(String phone) throws Exception {
        return call("POST", "/register", "full_name", "مستخدم " + phone, "email", "e" + phone + "@mail.com", "phone", phone,
                "password", "12345678", "type", "user").getJSONObject("data").getJSONObject("user");
    }

    /**
     * Asks for the code to be resent for the token and returns data.verifyNum from the answer.
     */
    private static String code(String token) throws Exception {
        return call("POST", "/phone/resend", "api_token", token).getJSONObject("data").getString("verifyNum");
    }

    /**
     * Needs at least as many values as ids: extra values are ignored, and fewer throw
     * ArrayIndexOutOfBoundsException.
     */
    private static void fill(Activity a, int[] ids, String... values) {
        for (int i = 0; i < ids.length; i++) ((EditText) a.findViewById(ids[i])).setText(values[i]);
    }

    /**
     * findViewsWithText matches on contained text, ignoring case, so every matching view is
     * clicked; if nothing matches, nothing is clicked and no error is raised.
     */
    private static void click(Activity a, String text) {
        ArrayList<View> views = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : views) v.performClick();
    }

    /**
     * The next screen opens only after an asynchronous answer, so the check is repeated through
     * waitFor; the one-element array lets the lambda hand the Intent back.
     */
    private static Intent next(Activity a) {
        Intent[] i = new Intent[1];
        waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        return i[0];
    }

    /**
     * Compares class names through the Intent's component; an Intent without a component throws
     * NullPointerException here.
     */
    private static void opens(Class<?> screen, Intent i) {
        assertEquals(screen.getName(), i.getComponent().getClassName());
    }

    private static void signedIn(String token, String id) {
        assertEquals(token, prefs().getString("apiTokenLogIn", null));
        assertEquals("user", prefs().getString("UserType", null));
        assertEquals(id, prefs().getString("UserId", null));
    }
}
