/*
 * Drives the app's screens under Robolectric against the backend that the base class starts,
 * covering edit profile, message threads, chat from an ad, notifications, the more menu, contact
 * us and the agreement. Each test first creates users and data with direct backend calls (signIn,
 * call, newAd), then opens activities with open and polls the main looper with waitFor until a
 * list, field or toast reaches the expected state. The helpers tab, loaded and row switch the home
 * pager, wait for an exact adapter count and force a layout so that view holders exist. signIn
 * stores the newest user in the "ApiToken" preferences, so the last signIn in a test decides who
 * the app acts as, and myId reads that user's id.
 */
package com.alnodor.alnodor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnodor.alnodor.Activiets.AddNewAdvertisingActivity;
import com.alnodor.alnodor.Activiets.AgreementAdapterActivity;
import com.alnodor.alnodor.Activiets.ChaleetsDeatailsActivity;
import com.alnodor.alnodor.Activiets.ChatActivity;
import com.alnodor.alnodor.Activiets.ContactUsActivity;
import com.alnodor.alnodor.Activiets.EditProfileActivity;
import com.alnodor.alnodor.Activiets.FavoriteActivity;
import com.alnodor.alnodor.Activiets.LoginActivity;
import com.alnodor.alnodor.Activiets.MainActivity;
import com.alnodor.alnodor.Activiets.MassengerActivity;
import com.alnodor.alnodor.Activiets.MyAdvertisingsActivity;
import com.alnodor.alnodor.Activiets.SpecailAdvertisingActivity;
import com.android.volley.CacheDispatcher;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import backend.BackendStub;

import javax.imageio.ImageIO;

/** Edit profile, messages, chat, notifications, the more menu, contact us, agreement. */
public class MessagesAndMoreTest extends AppTestBase {
    /**
     * Toast text shown by every send screen for a blank message, whitespace-only included: reply
     * uses " ", chat uses "" and contact uses "  ".
     */
    private static final String EMPTY = "من فضلك أدخل الرسالة";
    /**
     * The same application whose "ApiToken" preferences signIn writes to, so myId and the logout
     * check read what the app sees.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Edit profile: loads the profile; saving (even before it loads) without, then with a new photo stores it, its values and token not in an address. */
    @Test
    public void editProfileLoadsAndSaves() throws Exception {
        // Each test uses its own ph(n), because the backend keeps its users across test classes
        // and a reused phone would clash with an earlier registration.
        String token = signIn(ph(1));
        // The name is read straight from the backend so that the screen's name field can later be
        // awaited until it shows this value.
        String name = profile(token).getString("full_name");
        // Clears the recorded request targets so the last check sees only the requests this screen
        // makes.
        BackendStub.targets.clear();
        // The screen is only created, not started or resumed, so the save click below happens
        // before the profile has loaded, with just the email typed in.
        ActivityController<EditProfileActivity> created = Robolectric.buildActivity(EditProfileActivity.class).create();
        EditProfileActivity edit = created.get();
        ((EditText) edit.findViewById(R.id.emailEditProfileET)).setText("sara" + ph(1) + "@mail.sa");
        edit.findViewById(R.id.btn_SaveEdit).performClick();
        // Completes the lifecycle after the early save; the toast wait then covers that early
        // save.
        created.start().resume().visible();
        waitFor(() -> "تم تعديل بياناتك بنجاح".equals(ShadowToast.getTextOfLatestToast()));
        // The city was never typed, yet it is still "Riyadh" from registration, so the early save
        // did not blank fields that were not yet loaded.
        assertEquals("Riyadh", profile(token).getString("city_location"));
        EditText nameET = edit.findViewById(R.id.fullNameEditProfileET);
        // Waits for the loaded name before typing, so the profile load cannot overwrite the new
        // text.
        waitFor(() -> nameET.getText().toString().equals(name));
        // The name and the password hold '&', '+' and a space, which would split or change a form
        // value if sent unencoded; the two checks below read them back exactly.
        nameET.setText("Sara & Ali+");
        ((EditText) edit.findViewById(R.id.passwordEditProfileET)).setText("p&ss+word 1");
        // Without the reset, the wait below could pass on the earlier save's toast.
        ShadowToast.reset();
        edit.findViewById(R.id.btn_SaveEdit).performClick();
        waitFor(() -> "تم تعديل بياناتك بنجاح".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Sara & Ali+", profile(token).getString("full_name"));
        // Logging in with the new password proves that it was stored character for character.
        assertEquals("success", call("POST", "/login", "phone", ph(1), "password", "p&ss+word 1").getString("message"));

        File photo = jpeg();
        // Hands the file to the screen directly, as a finished image pick would.
        edit.onImageReady(0, photo);
        edit.findViewById(R.id.btn_SaveEdit).performClick();
        // The save is asynchronous, so the backend is polled until the profile has an image path.
        waitFor(() -> !profile(token).optString("img").isEmpty());
        // The image path is relative to Links.URL; the uploaded bytes must equal the file's bytes.
        assertArrayEquals(Files.readAllBytes(photo.toPath()),
                new URL(Links.URL + profile(token).getString("img")).openStream().readAllBytes());
        // None of the recorded setProfile targets carries a query string, so neither the profile
        // values nor the token appear in the request address.
        assertTrue(BackendStub.targets.stream().noneMatch(t -> t.startsWith(Links.api + "/setProfile?")));
    }

    /** Edit profile: a bad email is refused, with and without a new photo. */
    @Test
    public void editProfileRefusesBadEmail() throws Exception {
        String token = signIn(ph(2));
        String email = profile(token).getString("email");
        EditProfileActivity edit = open(EditProfileActivity.class, null);
        EditText emailET = edit.findViewById(R.id.emailEditProfileET);
        // Waits for the loaded email before replacing it, so the load cannot undo the bad value.
        waitFor(() -> emailET.getText().toString().equals(email));
        emailET.setText("bad@");
        edit.findViewById(R.id.btn_SaveEdit).performClick();
        // A photo is attached before the second save, to cover the refusal on the path that sends
        // a photo.
        edit.onImageReady(0, jpeg());
        edit.findViewById(R.id.btn_SaveEdit).performClick();
        // Exactly two toasts, one for each refused click; a success toast would make this three.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Invalid email address", ShadowToast.getTextOfLatestToast());
        // The backend email is unchanged, so neither refused save reached it.
        assertEquals(email, profile(token).getString("email"));
    }

    /** Messages: threads list; a thread shows its messages; reply (empty refused) appends; long press + delete removes one, hides delete and reloads on the shared queue. */
    @Test
    public void messagesListReplyAndDelete() throws Exception {
        // b and c send messages to the user ph(5), who signs in last, so the app acts as that user
        // and myId returns that user's id.
        String b = signIn(ph(3)), c = signIn(ph(4));
        signIn(ph(5));
        call("POST", "/messages/send", "api_token", b, "user_id", myId(), "message", "from b");
        call("POST", "/messages/send", "api_token", c, "user_id", myId(), "message", "from c");
        MainActivity main = open(MainActivity.class, null);
        // Tab 1 holds the messages list; it shows two threads, one for each sender.
        RecyclerView threads = loaded(tab(main, 1, R.id.MassagesList), 2);
        View first = row(threads, 0);
        // The first row's subject and last-message preview are kept, to compare with the thread's
        // content and to check the deletion.
        String subject = text(first, R.id.TxtMassageSec), last = text(first, R.id.EeeeTxt);
        first.performClick();

        // The activity is built from the intent that the row click started, as the app would open
        // it.
        MassengerActivity thread = open(MassengerActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView posts = loaded(thread.findViewById(R.id.ListMessanger), 1);
        // The thread's single message must match the preview shown in the list.
        assertEquals(last, text(row(posts, 0), R.id.txtMassageContent));
        EditText box = thread.findViewById(R.id.edtTxtMassageMassengerActv);
        // A whitespace-only reply is refused with the EMPTY toast and adds no row.
        send(box, " ");
        assertEquals(EMPTY, ShadowToast.getTextOfLatestToast());
        send(box, "reply & more");
        loaded(posts, 2);
        assertEquals("reply & more", text(row(posts, 1), R.id.txtMassageContent));

        // A long press on a row in the home screen's list reveals the delete button.
        row(threads, 0).performLongClick();
        View delete = main.findViewById(R.id.btn_delete_massage);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Counts the Volley queues before deleting; an equal count afterwards shows the reload
        // reused an existing queue.
        long queues = queues();
        delete.performClick();
        // The expected toast text ends with a space, and the match is exact.
        waitFor(() -> "تم حدف الرسالة بنجاح ".equals(ShadowToast.getTextOfLatestToast()));
        loaded(threads, 1);
        // The thread that remains belongs to the other sender.
        assertNotEquals(subject, text(row(threads, 0), R.id.TxtMassageSec));
        assertEquals(View.GONE, delete.getVisibility());
        assertEquals(queues, queues());
    }

    /** Chat with a poster: from the ad's details, an empty message is refused; the first one opens a thread under messages. */
    @Test
    public void chatWithPosterOpensThread() throws Exception {
        // The ad's poster is ph(6); ph(7) then signs in, so the app views the ad as someone other
        // than its poster.
        int ad = newAd(signIn(ph(6)), "Chalet 17");
        signIn(ph(7));
        ChaleetsDeatailsActivity details = open(ChaleetsDeatailsActivity.class,
                new Intent().putExtra("id", ad).putExtra("myAdvertising", "Main"));
        TextView poster = details.findViewById(R.id.nameDetailsTV);
        // The poster's name loads asynchronously, and it is needed later as the expected thread
        // subject.
        waitFor(() -> poster.getText().length() > 0);
        details.findViewById(R.id.messageLL).performClick();
        ChatActivity chat = open(ChatActivity.class, shadowOf(details).getNextStartedActivity());
        EditText box = chat.findViewById(R.id.edt_chat_message);
        send(box, "");
        assertEquals(EMPTY, ShadowToast.getTextOfLatestToast());
        send(box, "هل هو متاح؟");
        // The chat screen closes itself after a successful send.
        waitFor(chat::isFinishing);

        // A fresh home screen shows exactly one thread, the one just opened.
        RecyclerView threads = loaded(tab(open(MainActivity.class, null), 1, R.id.MassagesList), 1);
        // The thread's subject is the poster's name and its preview is the message sent.
        assertEquals(poster.getText().toString(), text(row(threads, 0), R.id.TxtMassageSec));
        assertEquals("هل هو متاح؟", text(row(threads, 0), R.id.EeeeTxt));
    }

    /** Notifications: a comment and a rating on your ad list with their icon and text and open the ad; a message makes none; no new queue. */
    @Test
    public void notificationsListAndOpenTheAd() throws Exception {
        // other comments on, rates and messages the ad owner, who signs in last so the app shows
        // that owner's notifications.
        String other = signIn(ph(8));
        int ad = newAd(signIn(ph(9)), "Chalet 18");
        call("POST", "/e3lans/" + ad + "/setComment", "api_token", other, "content", "nice");
        call("POST", "/e3lans/setRate/" + ad, "api_token", other, "rate", "4");
        // A message must not produce a notification, so the list below expects exactly two rows.
        call("POST", "/messages/send", "api_token", other, "user_id", myId(), "message", "hi");
        MainActivity main = open(MainActivity.class, null);
        // The queue count is taken before the notifications tab loads, so loading must not start a
        // new queue.
        long queues = queues();
        RecyclerView list = loaded(tab(main, 2, R.id.NotifactionList), 2);
        assertEquals(queues, queues());
        // The rating, posted after the comment, is row 0, and the comment is row 1.
        View rating = row(list, 0), comment = row(list, 1);
        assertTrue(text(rating, R.id.TxtNotify).contains("قام بتقييم إعلانك"));
        assertEquals(R.drawable.advertising, icon(rating));
        assertTrue(text(comment, R.id.TxtNotify).contains("علق على إعلانك"));
        assertEquals(R.drawable.advertising, icon(comment));

        rating.performClick();
        // Clicking the rating starts an activity whose "id" extra is this ad.
        assertEquals(ad, shadowOf(main).getNextStartedActivity().getIntExtra("id", 0));
        comment.performClick();
        // Clicking the comment opens the ad's details, and the title loads from the backend.
        ChaleetsDeatailsActivity details = open(ChaleetsDeatailsActivity.class, shadowOf(main).getNextStartedActivity());
        TextView title = details.findViewById(R.id.TxtTitleDetails);
        waitFor(() -> title.getText().toString().equals("Chalet 18"));
    }

    /** Logged out: messages and notifications show the login hint, not the network one. */
    @Test
    public void messagesAndNotificationsLoggedOutAskToLogIn() {
        // No signIn here, and Robolectric resets preferences between tests, so the app has no
        // token.
        MainActivity main = open(MainActivity.class, null);
        // Switches to the notifications tab so that both list fragments are created.
        tab(main, 2, R.id.NotifactionList);
        long end = System.currentTimeMillis() + 2000;
        // There is no positive state to wait for, so the looper is idled for a fixed two seconds,
        // giving any failed request time to show the network hint.
        waitFor(() -> System.currentTimeMillis() > end);
        // Each pair is the login hint that must show, then the hint that must stay hidden.
        for (int[] hints : new int[][] {{R.id.txt_checkLog_massages, R.id.txt_checkMassages}, {R.id.txt_checkLog, R.id.txt_checkNotification}}) {
            assertEquals(View.VISIBLE, main.findViewById(hints[0]).getVisibility());
            assertNotEquals(View.VISIBLE, main.findViewById(hints[1]).getVisibility());
        }
    }

    /** More menu logged out: rows 0–4 ask to log in (and lead there); 5–7 open contact, agreement, login. */
    @Test
    public void moreMenuLoggedOut() {
        MainActivity main = open(MainActivity.class, null);
        // Tab 3 is the more menu, with eight rows.
        RecyclerView more = loaded(tab(main, 3, R.id.MoreList), 8);
        // Screens opened by rows 5 to 7; for example, i = 6 maps to opens[1], the agreement
        // screen.
        Class<?>[] opens = {ContactUsActivity.class, AgreementAdapterActivity.class, LoginActivity.class};
        for (int i = 0; i < 8; i++) {
            // The reset ensures getLatestAlertDialog returns this row's dialog and not one from an
            // earlier row.
            ShadowAlertDialog.reset();
            row(more, i).performClick();
            if (i < 5) {
                AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals("يجب تسجيل الدخول", shadowOf(ask).getMessage());
                // The positive button leads to the login screen; the idle lets that click be
                // processed before the started activity is checked.
                ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals((i < 5 ? LoginActivity.class : opens[i - 5]).getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** More menu logged in: rows 0–6 open their screens; row 7 logs out, ends the home screen and opens login. */
    @Test
    public void moreMenuLoggedIn() throws Exception {
        signIn(ph(10));
        MainActivity main = open(MainActivity.class, null);
        RecyclerView more = loaded(tab(main, 3, R.id.MoreList), 8);
        // One screen per row, in row order; for example, row 3 opens MyAdvertisingsActivity.
        Class<?>[] opens = {AddNewAdvertisingActivity.class, SpecailAdvertisingActivity.class, FavoriteActivity.class,
                MyAdvertisingsActivity.class, EditProfileActivity.class, ContactUsActivity.class,
                AgreementAdapterActivity.class, LoginActivity.class};
        for (int i = 0; i < 8; i++) {
            // The home screen must still be open on every row before the last.
            assertFalse(main.isFinishing());
            row(more, i).performClick();
            assertEquals(opens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // Only the logout row finishes the home screen and removes the stored token.
        assertTrue(main.isFinishing());
        assertNull(app.getSharedPreferences("ApiToken", 0).getString("apiTokenLogIn", null));
    }

    /** Contact us: an empty message is refused; a message is sent and the box cleared. */
    @Test
    public void contactUsSends() {
        // The contact screen works without signing in.
        EditText box = open(ContactUsActivity.class, null).findViewById(R.id.edt_contact_message);
        send(box, "  ");
        assertEquals(EMPTY, ShadowToast.getTextOfLatestToast());
        send(box, "سؤال عن الحجز");
        waitFor(() -> "تم ارسال رسالتك بنجاح".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful send the message box is emptied.
        assertEquals("", box.getText().toString());
    }

    /** Agreement: the screen shows the agreement text. */
    @Test
    public void agreementShowsText() {
        ArrayList<View> found = new ArrayList<>();
        // Searches the whole window for views whose text contains the agreement string.
        open(AgreementAdapterActivity.class, null).getWindow().getDecorView()
                .findViewsWithText(found, app.getString(R.string.agreement_text), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    /** Volley queues started in this process: each has one cache dispatcher thread. */
    private static long queues() {
        // Thread.getAllStackTraces covers the whole process, so only a before-and-after difference
        // within one test is meaningful.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof CacheDispatcher).count();
    }

    private static String ph(int n) {
        // Phones follow the 12-digit form of ADMIN_PHONE; for example, ph(3) is "96653" + 1000003
        // = "965531000003".
        return "96653" + (1000000 + n);
    }

    private String myId() {
        // Id of the user who signed in last, or null when nobody has signed in.
        return app.getSharedPreferences("ApiToken", 0).getString("UserId", null);
    }

    private static JSONObject profile(String token) {
        // Wraps checked exceptions so the call can be used inside waitFor lambdas.
        try {
            return call("POST", "/getProfile", "api_token", token).getJSONObject("data").getJSONObject("user");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static int newAd(String token, String title) throws Exception {
        // Each user in this file posts only one ad, so index 0 of that user's list is the new ad.
        call("POST", "/e3lans", "api_token", token, "title", title, "desc", "d", "address", "a");
        return call("GET", "/e3lans", "api_token", token).getJSONObject("data").getJSONArray("ads")
                .getJSONObject(0).getInt("id");
    }

    private File jpeg() throws Exception {
        // Every call writes the same cache file, overwriting the previous image.
        File f = new File(app.getCacheDir(), "picked.jpg");
        // An all-black 8×8 RGB image, the smallest valid JPEG the checks need.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs create, start, resume and visible; a null intent gives the activity a default
        // one.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static RecyclerView tab(MainActivity main, int tab, int list) {
        ((ViewPager) main.findViewById(R.id.MainPager)).setCurrentItem(tab, false);
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(list);
    }

    private static RecyclerView loaded(RecyclerView list, int rows) {
        // The adapter may still be null or be replaced while loading; the count must equal rows
        // exactly, so a list that overshoots times out.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    private static View row(RecyclerView list, int i) {
        // RecyclerView creates view holders only in layout, so a fixed 1000×2000 measure and
        // layout come first; the wanted row must fit in that height for a holder to exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int icon(View row) {
        // The id of the resource that the notification icon's drawable was created from.
        return shadowOf(((ImageView) row.findViewById(R.id.ImgNotfy)).getDrawable()).getCreatedFromResId();
    }

    private static void send(EditText box, String message) {
        box.setText(message);
        // The send button is taken to be the view right after the box within the same parent.
        ViewGroup row = (ViewGroup) box.getParent();
        row.getChildAt(row.indexOfChild(box) + 1).performClick();
    }
}
