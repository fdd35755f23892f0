/*
 * Exercises the picker screens under Robolectric without any backend: the image gallery opened
 * from an ad's images, the map place picker's result, the single-photo picker's crop and scale,
 * the storage permission prompt, and the multi-photo picker's ten-photo cap. Each test builds the
 * screen that opens a picker, triggers it, and takes the intent the screen started from its
 * shadow. It then either builds the picker from that intent or feeds a result back with
 * receiveResult, following the same hand-off the app uses. Permissions are granted on the
 * application shadow before the screen acts.
 */
package com.alnodor.alnodor;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ImageView;

import com.alnodor.alnodor.Activiets.AddNewAdvertisingActivity;
import com.alnodor.alnodor.Activiets.GalleryActivity;
import com.alnodor.alnodor.Activiets.GoogleMapsActivity;
import com.alnodor.alnodor.Activiets.MultiPhotoSelectActivity;
import com.alnodor.alnodor.Adapters.GalleryDetailsActivityAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

/** The gallery and the place, photo and photos pickers, from the screens that open them. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void galleryOpensAtTheTappedImageWithItsNeighbours() {
        // A plain host activity that gives the adapter a context and records the activity it
        // starts.
        AppCompatActivity ad = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ArrayList<String> images = new ArrayList<>(Arrays.asList(Links.URL + "/uploads/1.jpg",
                Links.URL + "/uploads/2.jpg", Links.URL + "/uploads/3.jpg"));
        // Held as a raw type, because the adapter's holder type is not named here.
        RecyclerView.Adapter adapter = new GalleryDetailsActivityAdapter(ad, images);
        RecyclerView list = new RecyclerView(ad);
        list.setLayoutManager(new LinearLayoutManager(ad));
        // The holder is created and bound to position 1 by hand, without any layout, so the click
        // carries the second image's position.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 1);
        row.itemView.performClick();

        // The gallery is built from the intent that the image click started, so it receives the
        // same list and position.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                shadowOf(ad).getNextStartedActivity()).setup().get();
        // The idle lets the pager create its pages.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = gallery.findViewById(R.id.gallery_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getChildCount());          // both neighbours are ready to swipe to
    }

    @Test
    public void placePickerReturnsTheCurrentPlaceAndItsCity() {
        // Granted before the screen is built, so its location lookup is allowed.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(24.7);
        here.setLongitude(46.7);
        // The last known GPS fix is 24.7, 46.7; the my-location button is expected to use it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        GoogleMapsActivity maps = Robolectric.buildActivity(GoogleMapsActivity.class,
                new Intent().putExtra("cusEdit", "sign")).setup().get();

        maps.findViewById(R.id.btn_confirm_place).performClick();
        // Confirming before any place is chosen only shows a toast and returns no result.
        assertEquals("يرجي تحديد الموقع", ShadowToast.getTextOfLatestToast());

        Address city = new Address(Locale.getDefault());
        city.setLocality("Riyadh");
        // The screen's geocoder is read by reflection; its shadow then returns one address with
        // locality "Riyadh" for any lookup.
        shadowOf((Geocoder) ReflectionHelpers.getField(maps, "geocoder")).setFromLocation(Collections.singletonList(city));
        maps.findViewById(R.id.btn_my_location).performClick();
        maps.findViewById(R.id.btn_confirm_place).performClick();

        // Latitude, longitude and city come back as extras, and the keys must match exactly as
        // written.
        Intent result = shadowOf(maps).getResultIntent();
        assertEquals(RESULT_OK, shadowOf(maps).getResultCode());
        assertEquals(24.7, result.getDoubleExtra("Latitude", 0), 1e-9);
        assertEquals(46.7, result.getDoubleExtra("Longtude", 0), 1e-9);
        assertEquals("Riyadh", result.getStringExtra("CityName"));
        assertTrue(maps.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryPhotoComesBackCroppedAndScaled() throws Exception {
        // Granted so the library choice opens the picker instead of asking for permission.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE);
        AddNewAdvertisingActivity add = openAddAd();
        add.findViewById(R.id.TxtAddMainPic).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);   // Choose from Library
        IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The native graphics mode makes compress and decode handle real pixels; the 1200×800
        // source yields 500×500.
        Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://com.example.gallery/7");
        // Registering the stream makes opening this content URI return the PNG bytes.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // Delivers the pick as if the gallery had returned it to the screen.
        shadowOf(add).receiveResult(pick.intent, RESULT_OK, new Intent().setData(picked));

        // The processed image is written as a .jpg in the cache directory, and the first match is
        // checked.
        File[] files = add.getCacheDir().listFiles((dir, name) -> name.endsWith(".jpg"));
        Bitmap image = BitmapFactory.decodeFile(files[0].getPath());
        assertEquals(500, image.getWidth());                // 1:1 crop of 800, scaled to the max 500
        assertEquals(500, image.getHeight());
        ImageView shown = add.findViewById(R.id.ImgNewAdvertisingAddHeadPhoto);
        // The head photo view shows the same processed 500-pixel bitmap.
        assertEquals(500, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void withoutStoragePermissionThePickerAsksAndOpensNothing() {
        // No permission is granted in this test.
        AddNewAdvertisingActivity add = openAddAd();
        add.findViewById(R.id.TxtAddMainPic).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);   // Take Photo
        shadowOf(add).getNextStartedActivityForResult();                      // the permission request
        assertNull(shadowOf(add).getNextStartedActivityForResult());         // and no camera
        // The permission request names only READ_EXTERNAL_STORAGE, even for the camera option.
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE},
                shadowOf(add).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void addAdGetsUpToTenChosenPhotos() {
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE);
        // Eleven images are inserted, one more than the picker allows.
        for (int i = 0; i < 11; i++) {
            ContentValues photo = new ContentValues();
            photo.put(MediaStore.Images.Media.DISPLAY_NAME, "p" + i + ".jpg");
            photo.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/");
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        }
        AddNewAdvertisingActivity add = openAddAd();
        add.findViewById(R.id.LinNewAdvertisingAddPictures).performClick();
        IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();

        // The picker is built from the intent that the add screen started, as the app would open
        // it.
        MultiPhotoSelectActivity select = Robolectric.buildActivity(MultiPhotoSelectActivity.class, pick.intent).setup().get();
        GridView grid = select.findViewById(R.id.grid_photos);
        // All eleven are tapped; the eleventh is refused with the ten-photo toast.
        for (int i = 0; i < 11; i++) grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        assertEquals("يمكنك اختيار 10 صور بحد اقصي", ShadowToast.getTextOfLatestToast());
        select.findViewById(R.id.btn_done_photos).performClick();
        Intent result = shadowOf(select).getResultIntent();
        ArrayList<String> photos = result.getStringArrayListExtra("photos");
        // Only ten paths are returned, the first being grid item 0, a path ending in .jpg.
        assertEquals(10, photos.size());
        assertEquals(grid.getAdapter().getItem(0), photos.get(0));
        assertTrue(photos.get(0).endsWith(".jpg"));

        // Passes the picker's result code and data back to the add screen, whose photo list then
        // shows all ten.
        shadowOf(add).receiveResult(pick.intent, shadowOf(select).getResultCode(), result);
        assertEquals(10, ((RecyclerView) add.findViewById(R.id.ListAddnewAdvertising)).getAdapter().getItemCount());
    }

    /** The add-ad screen as the More menu opens it, for a signed-in user. */
    private AddNewAdvertisingActivity openAddAd() {
        // Only "UserType" is written, with no token.
        app.getSharedPreferences("ApiToken", Context.MODE_PRIVATE).edit().putString("UserType", "user").commit();
        return Robolectric.buildActivity(AddNewAdvertisingActivity.class,
                new Intent().putExtra("CheckType", "more")).setup().get();
    }
}
