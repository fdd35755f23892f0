/*
 * Drives the ad screens under Robolectric against the backend at Links.URL. Each test signs in a
 * fresh phone number and seeds ads through the real add-ad form via addAd and post. It then opens
 * the screen under test and checks its views, the intents it starts and the backend's answers.
 * Helpers lay out RecyclerViews so rows exist, feed picker results back to the activity and poll
 * with waitFor until network replies land. myFirstAd reads the ad the backend lists first for the
 * signed-in user, so it must follow the post it is meant to find.
 */
package com.alnodor.alnodor;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alnodor.alnodor.Activiets.AddNewAdvertisingActivity;
import com.alnodor.alnodor.Activiets.ChaleetsDeatailsActivity;
import com.alnodor.alnodor.Activiets.ChatActivity;
import com.alnodor.alnodor.Activiets.FavoriteActivity;
import com.alnodor.alnodor.Activiets.LoginActivity;
import com.alnodor.alnodor.Activiets.MainActivity;
import com.alnodor.alnodor.Activiets.MyAdvertisingsActivity;
import com.alnodor.alnodor.Activiets.SpecailAdvertisingActivity;
import com.alnodor.alnodor.SingleTon.ChaleetsSingleTon;
import com.android.volley.Cache;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import backend.BackendStub;

import javax.imageio.ImageIO;

/** Search, ad details, adding, editing and the ad lists. */
public class AdsTest extends AppTestBase {
    /**
     * Counter for phone(). Being static, it keeps numbers unique across all tests in one JVM, so a
     * test's search query (its phone) matches only that test's own ads.
     */
    private static int phones;

    /** Search: query + type tab + all (preselected) / my city lists the matching ads; a tap opens the ad. */
    @Test
    public void searchListsMatchingAdsAndOpensOne() throws Exception {
        // The phone doubles as the search term: every title below ends in it, so a search for it
        // finds only these three ads.
        String p = phone();
        signIn(p);
        addAd("بحر " + p, 0, "Riyadh");
        addAd("جبل " + p, 0, "Jeddah");
        // Row 0 of the three-ad search is expected to be this ad, the last one added, so the list
        // puts the newest ad first.
        int camp = addAd("مخيم " + p, 1, "Riyadh");
        // setup() runs create through resume, so the home screen's views exist before search()
        // fills them.
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = search(m, p, 3, 1);
        assertEquals(3, list.getAdapter().getItemCount());
        // The click is not followed into a new activity; the started intent is read from the
        // shadow instead.
        row(list, 0).performClick();
        Intent open = shadowOf(m).getNextStartedActivity();
        assertEquals(ChaleetsDeatailsActivity.class.getName(), open.getComponent().getClassName());
        // The details screen takes the ad id as the int extra "id"; a 0 here would mean the extra
        // was missing.
        assertEquals(camp, open.getIntExtra("id", 0));
        // Search tab 1 with TabSort tab 0 keeps only the first ad, which was added on form tab 0;
        // its title confirms which ad it is.
        list = search(m, p, 1, 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("بحر " + p, title(row(list, 0)));
    }

    /** Search rules: empty query refused; a non-success answer closes the dialog; a recycled row shows the seen mark again. */
    @Test
    public void searchRefusesEmptyQueryClosesDialogOnFailureAndMarksSeenRows() throws Exception {
        // The token is needed to build the exact cache key below.
        String p = phone(), token = signIn(p);
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With SearchTxt still empty, the click must only show a toast and open no wait dialog, so
        // getLatestDialog stays null.
        m.findViewById(R.id.btnSearch).performClick();
        assertEquals("من فضلك أدخل البحث", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // A cache entry whose ttl and softTtl are Long.MAX_VALUE never expires, so Volley answers
        // the search from it without a network call. Its body carries only a message, which drives
        // the failure branch.
        Cache.Entry failed = new Cache.Entry();
        failed.data = "{\"message\":\"الخدمة غير متاحة\"}".getBytes(StandardCharsets.UTF_8);
        failed.ttl = failed.softTtl = Long.MAX_VALUE;
        failed.responseHeaders = Collections.emptyMap();
        // The key must equal the one the app's search request uses. Volley prefixes non-GET
        // requests with the method number (1 is POST) and a dash. The query string must match the
        // token, the text zz, type all and myCity=0 that TabSort tab 0 yields.
        Cache cache = ChaleetsSingleTon.getKInstance(m).getRequestQueue().getCache();
        cache.initialize();
        cache.put("1-" + Links.URL + Links.api + "/e3lans/search?api_token=" + token + "&query=zz&type=all&myCity=0", failed);
        ((TabLayout) m.findViewById(R.id.TabSort)).getTabAt(0).select();
        ((EditText) m.findViewById(R.id.SearchTxt)).setText("zz");
        m.findViewById(R.id.btnSearch).performClick();
        // The toast text comes from the cached message. After it, the wait dialog must have been
        // dismissed rather than left showing.
        waitFor(() -> "الخدمة غير متاحة".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // This ad is opened once in details below, which marks it seen; the ad added after it
        // stays unseen.
        int seen = addAd("قديم " + p, 0, "Riyadh");
        addAd("جديد " + p, 0, "Riyadh");
        details(seen, "Main");
        RecyclerView list = search(m, p, 3, 1);
        // One holder is bound twice: first to row 0, the newer unseen ad, then to row 1, the seen
        // one. This checks that rebinding a recycled view shows the seen mark again instead of
        // keeping the hidden state.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, 0);
        assertEquals(View.INVISIBLE, holder.itemView.findViewById(R.id.TxtSeen).getVisibility());
        list.getAdapter().bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.TxtSeen).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.ImgSeen).getVisibility());
    }

    /** Ad details: the ad, its images, similar ads, poster and comments; rate, favourite on/off, comment, call, location, chat; a first comment shows; favourite tapped before the ad loads. */
    @Test
    public void detailsShowTheAdAndItsActionsWork() throws Exception {
        // posterId is read straight after this signIn, before the viewer's signIn replaces the
        // stored user; the chat intent must carry it.
        String poster = phone(), posterToken = signIn(poster), posterId = prefs().getString("UserId", null);
        // It has the same form tab and city as the main ad, so it is expected among the similar
        // ads.
        int similar = addAd("شبيه " + poster, 2, "Riyadh");
        int id = addAd("إعلان " + poster, 2, "Riyadh");
        // The comment is seeded through the API so the details screen loads with exactly one
        // comment.
        call("POST", "/e3lans/" + id + "/setComment", "api_token", posterToken, "content", "جميل");
        // Signing in again switches the stored token to a second user, so rating, favouring and
        // commenting act as a viewer, not as the poster.
        String viewer = signIn(phone());
        ChaleetsDeatailsActivity d = details(id, "Main");
        assertEquals("إعلان " + poster, text(d, R.id.TxtTitleDetails));
        assertEquals("وصف", text(d, R.id.TxtDetailsDescription));
        assertEquals("Riyadh", text(d, R.id.locationDetailsTV));
        assertTrue(text(d, R.id.nameDetailsTV).startsWith("user" + poster));
        // Two images, because post() always attaches two photos.
        assertEquals(2, ((RecyclerView) d.findViewById(R.id.imgsDetailsRV)).getAdapter().getItemCount());
        RecyclerView comments = d.findViewById(R.id.commentsDetailsRV);
        // Comments arrive after the ad itself, so their adapter may be set later than the title
        // that details() waited for.
        waitFor(() -> comments.getAdapter() != null);
        assertEquals(1, comments.getAdapter().getItemCount());
        row(d.findViewById(R.id.similarAdsRV), 0).performClick();
        assertEquals(similar, shadowOf(d).getNextStartedActivity().getIntExtra("id", 0));

        ((RatingBar) d.findViewById(R.id.rateDetailsRB)).setRating(4);
        // The rating handler is called directly with a null View; it takes the value from the
        // rating bar set just above.
        d.setRate(null);
        waitFor(() -> "تم أضافة التقيم بنجاح".equals(ShadowToast.getTextOfLatestToast()));
        View fav = d.findViewById(R.id.FavoriteBtn);
        fav.performClick();
        // Each favourite toggle is checked by the drawable the button's background ends up with
        // after the backend replies: favorite when on, favoritewhite when off.
        waitFor(() -> shadowOf(fav.getBackground()).getCreatedFromResId() == R.drawable.favorite);
        fav.performClick();
        waitFor(() -> shadowOf(fav.getBackground()).getCreatedFromResId() == R.drawable.favoritewhite);
        d.findViewById(R.id.addCommentBTN).performClick();
        // An empty comment is refused locally, with no request sent.
        assertEquals("من فضلك أدخل التعليق", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.commentDetailsET)).setText("رائع");
        d.findViewById(R.id.addCommentBTN).performClick();
        // The comment list reloads from the backend after posting, growing from the one seeded
        // comment to two.
        waitFor(() -> comments.getAdapter().getItemCount() == 2);
        assertEquals("تم أضافة التعليق بنجاح", ShadowToast.getTextOfLatestToast());

        // ACTION_DIAL with a tel: URI only fills in the dialer with the poster's phone.
        d.call(null);
        Intent dial = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + poster, dial.getDataString());
        // Robolectric resolves no activity by default. Registering a ResolveInfo for this Maps
        // intent makes it resolvable, so the location tap starts it. The coordinates are the 24.7,
        // 46.7 that post() picked.
        Intent maps = new Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.google.com/?daddr=24.7,46.7"))
                .setPackage("com.google.android.apps.maps");
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = maps.getPackage();
        app.activityInfo.name = "Maps";
        shadowOf(d.getPackageManager()).addResolveInfoForIntent(maps, app);
        d.findViewById(R.id.LinDeatilsLabel).performClick();
        // filterEquals compares action, data, type, package, component and categories, ignoring
        // extras.
        assertTrue(maps.filterEquals(shadowOf(d).getNextStartedActivity()));
        d.findViewById(R.id.messageLL).performClick();
        Intent chat = shadowOf(d).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(posterId, chat.getStringExtra("user id"));

        // The similar ad has no comments, so its list starts with no adapter; the first comment
        // must set one and make the list visible.
        ChaleetsDeatailsActivity fresh = details(similar, "Main");
        RecyclerView first = fresh.findViewById(R.id.commentsDetailsRV);
        ((EditText) fresh.findViewById(R.id.commentDetailsET)).setText("أول");
        fresh.findViewById(R.id.addCommentBTN).performClick();
        waitFor(() -> first.getAdapter() != null);
        assertEquals(View.VISIBLE, first.getVisibility());

        // Only create() runs, with no wait for the load, so favourite is tapped before the ad has
        // arrived.
        ChaleetsDeatailsActivity early = Robolectric.buildActivity(ChaleetsDeatailsActivity.class,
                new Intent().putExtra("id", similar).putExtra("myAdvertising", "Main")).create().get();
        early.findViewById(R.id.FavoriteBtn).performClick();
        // The expected count is 1 because the on/off toggle above left this viewer with no
        // favourites.
        waitFor(() -> favourites(viewer) == 1);
    }

    /** Ad details logged out: the ad shows, its actions ask to log in and lead to the login screen. */
    @Test
    public void detailsLoggedOutPromptsLogin() throws Exception {
        String p = phone();
        signIn(p);
        int id = addAd("زائر " + p, 0, "Riyadh");
        // Clearing the prefs drops the stored token and user, which leaves the app logged out.
        prefs().edit().clear().commit();
        ChaleetsDeatailsActivity d = details(id, "Main");
        // For guests the favourite button is hidden rather than prompting for login.
        assertEquals(View.GONE, d.findViewById(R.id.FavoriteBtn).getVisibility());
        d.findViewById(R.id.addCommentBTN).performClick();
        ShadowAlertDialog prompt = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("يجب تسجيل الدخول", prompt.getMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the button posted before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }

    /** Add an ad: from More row 0; missing fields and place refused; a good ad is uploaded with its head photo and photos and lists under my ads; a failed upload closes the dialog. */
    @Test
    public void addAdChecksFieldsThenUploadsItWithPhotos() throws Exception {
        String p = phone(), token = signIn(p);
        // Row 0 of More opens the add form. For this ordinary user the special box frm_chk_add
        // stays hidden.
        AddNewAdvertisingActivity a = moreRow(0, AddNewAdvertisingActivity.class);
        assertEquals(View.GONE, a.findViewById(R.id.frm_chk_add).getVisibility());
        String[] refusals = {"يرجي ادخال العنوان", "يرجي ادخال الوصف", "يرجي ادخال الموقع", "يرجي ادخال العنوان", "يرجي ادخال الصور"};
        int[] fields = {R.id.edtTxtNewAdvertisng, R.id.edtTxtNewAdvertisngDescription, R.id.edtTxtNewAdvertisngLocation};
        // Each click is refused by the first check still failing, in the order title, description,
        // location, place, photos. After refusal i the loop fills field i, and at i == 3 it picks
        // a place, so the fifth click fails only for lack of photos. The place check shows the
        // same text as the title check.
        for (int i = 0; i < 5; i++) {
            a.findViewById(R.id.btnAddNewAdvertisng).performClick();
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
            if (i < 3) ((EditText) a.findViewById(fields[i])).setText("x");
            if (i == 3) pick(a, R.id.lin_new_advertising_addCity, new Intent().putExtra("Latitude", 24.7).putExtra("Longtude", 46.7).putExtra("CityName", "Riyadh"));
        }
        // The head photo is a PNG whose exact bytes are later compared with what the backend
        // serves back.
        File head = File.createTempFile("head", ".png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", head);
        a.onImageReady(0, head);
        // targets is cleared so only this upload's requests are inspected. None of them may
        // contain the token, so the token has to travel outside the request target.
        BackendStub.targets.clear();
        post(a, "جديد " + p, 2, "Riyadh");
        assertEquals("تم اضافة اعلان بنجاح", ShadowToast.getTextOfLatestToast());
        assertTrue(BackendStub.targets.stream().noneMatch(t -> t.contains(token)));

        MyAdvertisingsActivity mine = Robolectric.buildActivity(MyAdvertisingsActivity.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.MyNewsList);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("جديد " + p, ((TextView) row(list, 0).findViewById(R.id.txt_tiltle_myadds)).getText().toString());
        JSONObject ad = call("GET", "/e3lans/" + myFirstAd(), "api_token", token).getJSONObject("data");
        // Form tab 2 carries this label and must reach the backend as type lounge.
        assertEquals("استراحة", ((TabLayout) a.findViewById(R.id.AddAdvertisingTabs)).getTabAt(2).getText().toString());
        assertEquals("lounge", ad.getJSONObject("currentAd").getString("type"));
        // Three images: the head photo plus the two from post().
        assertEquals(3, ad.getJSONArray("adImgs").length());
        String img = ad.getJSONArray("adImgs").getJSONObject(0).getString("imgs");
        assertArrayEquals(Files.readAllBytes(head.toPath()), new URL(Links.URL + img).openStream().readAllBytes());

        // A stale token makes the backend refuse the upload. The app must show the network toast,
        // and post() returns only once the wait dialog is dismissed.
        prefs().edit().putString("apiTokenLogIn", "stale").commit();
        post(Robolectric.buildActivity(AddNewAdvertisingActivity.class, new Intent().putExtra("CheckType", "more")).setup().get(), "x", 0, "Riyadh");
        assertEquals("يرجي التحقق من شبكة الانترنت", ShadowToast.getTextOfLatestToast());
    }

    /** Edit an ad: edit on the own ad opens the form filled; saving sends the changes; a failed save closes the dialog. */
    @Test
    public void editOwnAdOpensFilledAndSavesChanges() throws Exception {
        String p = phone(), token = signIn(p);
        int id = addAd("قبل " + p, 1, "Riyadh");
        // EditShow opens details as one of my ads: the main-page button is hidden and the edit
        // button is offered.
        ChaleetsDeatailsActivity d = details(id, "EditShow");
        assertEquals(View.GONE, d.findViewById(R.id.btn_mainpage_details).getVisibility());
        d.findViewById(R.id.btn_edit).performClick();
        Intent edit = shadowOf(d).getNextStartedActivity();
        // The intent started by the edit button is replayed into a real form, which must come up
        // filled from the ad.
        AddNewAdvertisingActivity a = Robolectric.buildActivity(AddNewAdvertisingActivity.class, edit).setup().get();
        assertEquals("قبل " + p, text(a, R.id.edtTxtNewAdvertisng));
        assertEquals("وصف", text(a, R.id.edtTxtNewAdvertisngDescription));
        assertEquals("شارع 1", text(a, R.id.edtTxtNewAdvertisngLocation));
        // Tab 1 is selected because the ad was added on tab 1; saving must send it back as type
        // camp.
        assertEquals(1, ((TabLayout) a.findViewById(R.id.AddAdvertisingTabs)).getSelectedTabPosition());
        ((EditText) a.findViewById(R.id.edtTxtNewAdvertisng)).setText("بعد " + p);
        a.findViewById(R.id.btn_edit_advertising).performClick();
        waitFor(() -> "تم تعديل اعلان بنجاح".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject ad = call("GET", "/e3lans/" + id, "api_token", token).getJSONObject("data").getJSONObject("currentAd");
        assertEquals("بعد " + p, ad.getString("title"));
        assertEquals("camp", ad.getString("type"));

        prefs().edit().putString("apiTokenLogIn", "stale").commit();
        // The same edit intent is reused with a stale token. The dialog is taken right after the
        // click, and the test waits for it to be dismissed on failure.
        a = Robolectric.buildActivity(AddNewAdvertisingActivity.class, edit).setup().get();
        a.findViewById(R.id.btn_edit_advertising).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        waitFor(() -> !wait.isShowing());
        assertEquals("يرجي التحقق من شبكة الانترنت", ShadowToast.getTextOfLatestToast());
    }

    /** Featured ads: an admin's ad with the special box lists from More row 1; a tap opens it. */
    @Test
    public void specialAdOfAdminListsAndOpens() throws Exception {
        // If the login answer carries a user, its token and type are written to prefs as the app
        // would write them; otherwise signIn is used for the admin phone. With this user the form
        // shows the special box, unlike for the ordinary user of the add test.
        JSONObject u = call("POST", "/login", "phone", ADMIN_PHONE, "password", "12345678").getJSONObject("data").optJSONObject("user");
        if (u == null) signIn(ADMIN_PHONE);
        else prefs().edit().putString("apiTokenLogIn", u.getString("api_token")).putString("UserType", u.getString("type")).commit();
        String p = phone(), title = "مميز " + p;
        AddNewAdvertisingActivity a = Robolectric.buildActivity(AddNewAdvertisingActivity.class,
                new Intent().putExtra("CheckType", "more")).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.frm_chk_add).getVisibility());
        // Ticking chk_add marks the ad special, so it lists under More row 1.
        a.findViewById(R.id.chk_add).performClick();
        post(a, title, 0, "Riyadh");
        int id = myFirstAd();

        SpecailAdvertisingActivity s = moreRow(1, SpecailAdvertisingActivity.class);
        RecyclerView list = s.findViewById(R.id.rcv_specailAd);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(title, title(row(list, 0)));
        row(list, 0).performClick();
        Intent open = shadowOf(s).getNextStartedActivity();
        assertEquals(id, open.getIntExtra("id", 0));
        // Opened from the special list, details run in Main mode, not EditShow.
        assertEquals("Main", open.getStringExtra("myAdvertising"));
    }

    /** Favourites: More row 2 lists the user's favourites. */
    @Test
    public void favouritesListTheUsersFavourites() throws Exception {
        String p = phone(), token = signIn(p);
        int id = addAd("مفضل " + p, 0, "Riyadh");
        addAd("عادي " + p, 0, "Riyadh");
        // Only one of the two ads is favoured, through the API, so the list must hold just that
        // one.
        call("POST", "/e3lans/setFav/" + id, "api_token", token);
        FavoriteActivity f = moreRow(2, FavoriteActivity.class);
        RecyclerView list = f.findViewById(R.id.FavoriteList);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("مفضل " + p, title(row(list, 0)));
    }

    /** My ads: More row 3 lists the user's ads; a tap opens one in edit mode. */
    @Test
    public void myAdsListAndOpenInEditMode() throws Exception {
        String p = phone();
        signIn(p);
        int first = addAd("أول " + p, 0, "Riyadh");
        addAd("ثاني " + p, 0, "Riyadh");
        MyAdvertisingsActivity mine = moreRow(3, MyAdvertisingsActivity.class);
        RecyclerView list = mine.findViewById(R.id.MyNewsList);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 is the first ad because the list puts the newest ad on top.
        row(list, 1).performClick();
        Intent open = shadowOf(mine).getNextStartedActivity();
        assertEquals(first, open.getIntExtra("id", 0));
        assertEquals("EditShow", open.getStringExtra("myAdvertising"));
    }

    /**
     * Numbers are 96652 followed by 7000000 plus the counter. The first call gives 966527000001,
     * since the counter is incremented before use.
     */
    private static String phone() {
        return "96652" + (7000000 + ++phones);
    }

    /**
     * The app's prefs file ApiToken, opened in mode 0 (MODE_PRIVATE). The tests read and write
     * apiTokenLogIn, UserId and UserType in it.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ApiToken", 0);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.TilteChalehItem)).getText().toString();
    }

    /**
     * RecyclerView creates no holders until it is measured and laid out. An exact 1000 by 4000
     * layout gives room for the rows the tests use; without it findViewHolderForAdapterPosition
     * returns null.
     */
    private static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Checked exceptions are wrapped as unchecked, so the method can sit inside a lambda that
     * declares no throws.
     */
    private static int favourites(String token) {
        try {
            return call("POST", "/e3lans/favAds", "api_token", token).getJSONObject("data").getJSONArray("ads").length();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * GET /e3lans with the stored token lists the signed-in user's ads. Index 0 is taken as the ad
     * just posted.
     */
    private static int myFirstAd() throws Exception {
        return call("GET", "/e3lans", "api_token", prefs().getString("apiTokenLogIn", null)).getJSONObject("data").getJSONArray("ads").getJSONObject(0).getInt("id");
    }

    /** Opens the row of the More tab of the home screen; returns the screen it starts. */
    private static <T extends Activity> T moreRow(int r, Class<T> screen) {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) m.findViewById(R.id.MainPager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        row(m.findViewById(R.id.MoreList), r).performClick();
        Intent open = shadowOf(m).getNextStartedActivity();
        assertEquals(screen.getName(), open.getComponent().getClassName());
        // The captured intent is replayed so the new screen gets the extras the row set.
        return Robolectric.buildActivity(screen, open).setup().get();
    }

    private static RecyclerView search(MainActivity m, String q, int type, int city) {
        ((EditText) m.findViewById(R.id.SearchTxt)).setText(q);
        ((TabLayout) m.findViewById(R.id.SearchTab)).getTabAt(type).select();
        ((TabLayout) m.findViewById(R.id.TabSort)).getTabAt(city).select();
        RecyclerView list = m.findViewById(R.id.SearchList);
        // A successful search replaces the list's adapter. Waiting for a different adapter object
        // tells the new result from the previous one, so repeated searches on one screen work.
        RecyclerView.Adapter<?> old = list.getAdapter();
        m.findViewById(R.id.btnSearch).performClick();
        waitFor(() -> list.getAdapter() != old);
        return list;
    }

    private static ChaleetsDeatailsActivity details(int id, String from) {
        ChaleetsDeatailsActivity d = Robolectric.buildActivity(ChaleetsDeatailsActivity.class,
                new Intent().putExtra("id", id).putExtra("myAdvertising", from)).setup().get();
        // The title stays empty until the ad arrives, so waiting on it means the returned screen
        // is loaded.
        waitFor(() -> text(d, R.id.TxtTitleDetails).length() > 0);
        return d;
    }

    /** The signed-in user adds an ad through the add-ad screen; returns its id. */
    private static int addAd(String title, int tab, String city) throws Exception {
        // CheckType more is the extra the More row uses to open the form for a new ad.
        post(Robolectric.buildActivity(AddNewAdvertisingActivity.class, new Intent().putExtra("CheckType", "more")).setup().get(),
                title, tab, city);
        return myFirstAd();
    }

    /** Fills the form, picks a place and two photos, posts and waits for the upload. */
    private static ArrayList<String> post(AddNewAdvertisingActivity a, String title, int tab, String city) throws Exception {
        ((TabLayout) a.findViewById(R.id.AddAdvertisingTabs)).getTabAt(tab).select();
        ((EditText) a.findViewById(R.id.edtTxtNewAdvertisng)).setText(title);
        ((EditText) a.findViewById(R.id.edtTxtNewAdvertisngDescription)).setText("وصف");
        ((EditText) a.findViewById(R.id.edtTxtNewAdvertisngLocation)).setText("شارع 1");
        // This result is what the place picker would return: latitude 24.7, longitude 46.7 and the
        // city name.
        pick(a, R.id.lin_new_advertising_addCity, new Intent().putExtra("Latitude", 24.7).putExtra("Longtude", 46.7).putExtra("CityName", city));
        ArrayList<String> photos = photos();
        // The photos extra carries the file paths of the two JPEGs, as the photo picker would.
        pick(a, R.id.LinNewAdvertisingAddPictures, new Intent().putStringArrayListExtra("photos", photos));
        a.findViewById(R.id.btnAddNewAdvertisng).performClick();
        // The dialog is taken right after the click. Waiting until it hides covers both success
        // and failure, and the caller then reads the toast.
        Dialog wait = ShadowDialog.getLatestDialog();
        waitFor(() -> !wait.isShowing());
        return photos;
    }

    /**
     * The opener starts a picker for a result. That same request is answered with RESULT_OK and
     * the given data, which reaches the activity's onActivityResult.
     */
    private static void pick(Activity a, int opener, Intent result) {
        a.findViewById(opener).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, RESULT_OK, result);
    }

    /**
     * Two 8 by 8 JPEG files, all black because a new BufferedImage starts zeroed.
     */
    private static ArrayList<String> photos() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File f = File.createTempFile("photo", ".jpg");
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", f);
            paths.add(f.getPath());
        }
        return paths;
    }
}
