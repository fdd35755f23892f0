/*
 * Resolves a place either from a typed name, by forward geocoding, or from the device's last known
 * position, by reverse geocoding, and shows its name and coordinates. Both paths end in showPlace,
 * which fills the latitude, longtude and cityName fields. confirmPlace returns those fields as the
 * result, and it refuses while cityName is still null. When the screen is launched in edit mode,
 * the given Location is reverse-geocoded at once.
 */
package com.alnodor.alnodor.Activiets;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alnodor.alnodor.R;

import java.io.IOException;
import java.util.List;

/**
 * Picks a place by its name (Geocoder) or the device's last known location, and returns its
 * "Latitude", "Longtude" and "CityName". "cusEdit" = "EditLocation" starts from the given "location".
 */
public class GoogleMapsActivity extends AppCompatActivity {
    EditText edtPlaceName;
    TextView txtPlace;
    Geocoder geocoder;
    /**
     * Written only by showPlace, and meaningful only once cityName is non-null.
     */
    private double latitude, longtude;
    /**
     * Null until a place has been resolved; confirmPlace uses it as the "nothing chosen yet" flag.
     */
    private String cityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_maps);

        edtPlaceName = findViewById(R.id.edt_place_name);
        txtPlace = findViewById(R.id.txt_place);
        Typeface ArabicFont = Typeface.createFromAsset(getAssets(), "fonts/JF-Flat-regular.ttf");
        txtPlace.setTypeface(ArabicFont);
        geocoder = new Geocoder(this);

        // The constant is written first so that a missing extra gives false instead of a
        // NullPointerException.
        if ("EditLocation".equals(getIntent().getStringExtra("cusEdit"))) {
            showLocation((Location) getIntent().getParcelableExtra("location"));
        }
    }

    public void searchPlace(View view) {
        String name = edtPlaceName.getText().toString().trim();
        if (name.isEmpty()) {
            Toast.makeText(this, "يرجي كتابة اسم المكان", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Asks for at most one match, and that first match is taken as the answer.
            List<Address> found = geocoder.getFromLocationName(name, 1);
            if (found.isEmpty()) {
                Toast.makeText(this, "لم يتم العثور على المكان", Toast.LENGTH_SHORT).show();
            } else {
                showPlace(found.get(0).getLatitude(), found.get(0).getLongitude(), found.get(0));
            }
        } catch (IOException e) {
            // Geocoder throws IOException when its backend cannot be reached, and that is reported
            // here as a connection problem.
            Toast.makeText(this, "تعذر البحث، تأكد من الاتصال بالانترنت", Toast.LENGTH_SHORT).show();
        }
    }

    public void myLocation(View view) {
        // Without the fine-location grant, this method only asks for it and returns, so the user
        // taps again after granting to get a location.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // getProviders(true) lists only enabled providers; the first one with a cached fix wins,
        // and if none has one the loop falls through to the toast.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                showLocation(location);
                return;
            }
        }
        Toast.makeText(this, "تعذر تحديد موقعك الحالي", Toast.LENGTH_SHORT).show();
    }

    public void confirmPlace(View view) {
        if (cityName == null) {
            Toast.makeText(this, "يرجي تحديد الموقع", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("Latitude", latitude);
        intent.putExtra("Longtude", longtude);
        intent.putExtra("CityName", cityName);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showLocation(Location location) {
        try {
            // Reverse-geocodes the fix; the coordinates shown and stored come from the fix itself,
            // not from the address.
            List<Address> found = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (!found.isEmpty()) {
                showPlace(location.getLatitude(), location.getLongitude(), found.get(0));
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached both when no address matches and when the lookup throws, so cityName keeps
        // whatever value it had before.
        Toast.makeText(this, "تعذر تحديد المدينة، اكتب اسمها", Toast.LENGTH_SHORT).show();
    }

    private void showPlace(double latitude, double longtude, Address address) {
        this.latitude = latitude;
        this.longtude = longtude;
        // Falls back from locality to feature name to admin area; if all three are null, cityName
        // stays null and confirmPlace keeps refusing.
        cityName = address.getLocality() != null ? address.getLocality()
                : address.getFeatureName() != null ? address.getFeatureName() : address.getAdminArea();
        txtPlace.setText(cityName + "\n" + latitude + " , " + longtude);
    }
}
