/*
 * Lets the user create or edit a chalet, camp or lounge listing and send it to the server. The
 * "CheckType" intent extra picks the mode: "Edit" fills the form from extras and swaps the add
 * button for the edit button, while any other value leaves the add form. The shared fields are
 * filled by several sources. The tabs set type, the admin checkbox sets adminFav, the map screen's
 * result sets latitude, longtitude and cityName, and the multi-photo picker sets selectedPhotos.
 * onImageReady, inherited from PicPickerActivity's flow, sets the head photo. Each submit path
 * builds an encoded query-string URL and posts it through ConnectionHandler, as multipart when
 * there are files.
 */
package com.alnodor.alnodor.Activiets;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnodor.alnodor.Adapters.AddNewAdsAdapter;
import com.alnodor.alnodor.Links;
import com.alnodor.alnodor.R;
import com.alnodor.alnodor.Uitility.Utility;
import com.alnodor.alnodor.connection.ConnectionHandler;
import com.alnodor.alnodor.connection.ConnectionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddNewAdvertisingActivity extends PicPickerActivity {

    /**
     * Request code for the map screen; onActivityResult reads the "Latitude", "Longtude" and
     * "CityName" extras for this code.
     */
    public static final int SELECT_LOCATION_REQUEST = 97;
    /**
     * Stays 0.0 until the map screen returns or edit mode parses the incoming coordinates; it is
     * joined with longtitude as "lat,lng" when submitting.
     */
    private double latitude;
    private double longtitude;
    String urlAddnewAdver = Links.URL + Links.api + "/e3lans?";
    TextView txtNewShalet, TxtAddMainPic;
    TextView txtAddmorephotos;
    TextView txtAddcity;
    TextView txtSpecialAdd;
    ProgressDialog dialog ;
    LinearLayout LinNewAdvertisingAddPictures;
    LinearLayout linNewAdvertisingAddCity;
    FrameLayout frmChkAdd;
    private CheckBox chkAdd;
    Button btnBackNewAdvertisng , btnAddNewAdvertisng ,btnEditAdvertising;
    private Button btnAddCity;
    private Button btnSelect;
    private ImageView ivImage;
    TabLayout NewAdvetisingTabs;
    ImageView ImgNewAdvertisingAddHeadPhoto;
    EditText edtTxtNewAdvertisng, edtTxtNewAdvertisngLocation, edtTxtNewAdvertisngDescription;
    int x = 1;
    /**
     * name is the SharedPreferences file, and key is the entry in it that holds the API token.
     */
    private String name = "ApiToken", key = "apiTokenLogIn";
    String apiToken , userType , imageEncoded;
    SharedPreferences sharedPreferences;
    RecyclerView ListAddnewAdvertising;
    List<String> imagesEncodedList;
    /**
     * Sent as the type parameter; the default "chalet" matches tab 0, which TabLayout selects
     * first.
     */
    String type = "chalet";
    private String title;
    private String desc;
    private String coordinates;
    private String city_location;
    private String user_id;
    /**
     * Stays 0 unless an admin ticks the checkbox, and only the add request sends it.
     */
    private int adminFav ;
    /**
     * Set from the required "CheckType" extra; "Edit" switches the screen to edit mode.
     */
    private String checkType;
    private String address;
    private String cityName;
    private String newCityName;
    /**
     * Absolute file paths returned by the multi-photo picker, each uploaded as a File.
     */
    private ArrayList<String> selectedPhotos;




    /**
     * Wires every view and listener for add mode first; when CheckType is "Edit" it then overrides
     * the buttons, the map click handler and the form contents.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_adversting);

        NewAdvetisingTabs = findViewById(R.id.AddAdvertisingTabs);
        NewAdvetisingTabs.addTab(NewAdvetisingTabs.newTab().setText("شاليه"));
        NewAdvetisingTabs.addTab(NewAdvetisingTabs.newTab().setText("مخيم"));
        NewAdvetisingTabs.addTab(NewAdvetisingTabs.newTab().setText("استراحة"));

        // Maps tab position to the type string sent to the server: 0 gives chalet, 1 gives camp, 2
        // gives lounge.
        NewAdvetisingTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        type = "chalet";
                        break;
                    case 1:
                        type = "camp";
                        break;
                    case 2:
                        type = "lounge";
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Starts as an empty list, so addNewAdvertising's isEmpty check rejects a submit before
        // any photos are picked.
        selectedPhotos = new ArrayList<>();
        // Reads the token and user type that are stored in the "ApiToken" preferences file; the
        // token is sent with every request.
        sharedPreferences = getSharedPreferences(name, Context.MODE_PRIVATE);
        apiToken = sharedPreferences.getString(key, null);
        userType = sharedPreferences.getString("UserType" , null);
        Log.e("ss" , ""+userType);

        TxtAddMainPic = findViewById(R.id.TxtAddMainPic);
        txtNewShalet = findViewById(R.id.txtNewShalet);
        txtAddmorephotos = findViewById(R.id.txt_add_more_photos);
        txtAddcity = findViewById(R.id.txt_add_city);
        txtSpecialAdd = findViewById(R.id.txt_specialAd);
        // The font is loaded from app assets and applied to four of the labels.
        Typeface ArabicFont = Typeface.createFromAsset(getAssets(), "fonts/JF-Flat-regular.ttf");

        txtNewShalet.setTypeface(ArabicFont);
        txtAddmorephotos.setTypeface(ArabicFont);
        TxtAddMainPic.setTypeface(ArabicFont);
        txtAddcity.setTypeface(ArabicFont);

        btnBackNewAdvertisng = findViewById(R.id.btnBackNewAdvertisng);
        btnAddNewAdvertisng = findViewById(R.id.btnAddNewAdvertisng);
        btnEditAdvertising = findViewById(R.id.btn_edit_advertising);
        btnAddNewAdvertisng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewAdvertising();
            }
        });
        edtTxtNewAdvertisng = findViewById(R.id.edtTxtNewAdvertisng);
        edtTxtNewAdvertisngLocation = findViewById(R.id.edtTxtNewAdvertisngLocation);
        edtTxtNewAdvertisngDescription = findViewById(R.id.edtTxtNewAdvertisngDescription);
        LinNewAdvertisingAddPictures = findViewById(R.id.LinNewAdvertisingAddPictures);
        linNewAdvertisingAddCity = findViewById(R.id.lin_new_advertising_addCity);
        frmChkAdd = findViewById(R.id.frm_chk_add);
        chkAdd = findViewById(R.id.chk_add);
        ImgNewAdvertisingAddHeadPhoto = findViewById(R.id.ImgNewAdvertisingAddHeadPhoto);
        ListAddnewAdvertising = findViewById(R.id.ListAddnewAdvertising);

        // Opens the multi-photo picker under request code 2020, whose result replaces
        // selectedPhotos in onActivityResult.
        LinNewAdvertisingAddPictures.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent is = new Intent(AddNewAdvertisingActivity.this, MultiPhotoSelectActivity.class);
                Toast.makeText(AddNewAdvertisingActivity.this," يمكنك اختيار 10 بحد اقصي" , Toast.LENGTH_SHORT).show();
                startActivityForResult(is, 2020);
            }
        });

        btnBackNewAdvertisng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddNewAdvertisingActivity.this.finish();
                AddNewAdvertisingActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // The "addLocation" value of "cusEdit" opens the map with no starting point; edit mode
        // replaces this handler.
        linNewAdvertisingAddCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddNewAdvertisingActivity.this, GoogleMapsActivity.class);
                intent.putExtra("cusEdit", "addLocation");
                startActivityForResult(intent, SELECT_LOCATION_REQUEST);
                AddNewAdvertisingActivity.this.overridePendingTransition(android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right);
            }
        });

        // The label and the head image both open the same capture dialog, and its result arrives
        // in onImageReady.
        TxtAddMainPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                caputreOptions();
            }
        });
        ImgNewAdvertisingAddHeadPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                caputreOptions();
            }
        });

        // Only admins see the featured checkbox; for everyone else it stays hidden and adminFav
        // stays 0.
        if (userType.equals("admin")){
            Log.e("oooooooo" , sharedPreferences.getString("UserType" , null));
            frmChkAdd.setVisibility(View.VISIBLE);

        }else {
            frmChkAdd.setVisibility(View.GONE);
            Log.e("sssssss" , sharedPreferences.getString("UserType" , null));

        }
        // isChecked already reflects the new state inside onClick, so adminFav follows the box:
        // ticked gives 1, unticked gives 0.
        chkAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chkAdd.isChecked()) {
                    adminFav = 1;
                } else {
                    adminFav = 0;
                }

            }
        });

        // The CheckType extra is read on every launch, so callers must always supply it.
        Bundle bundle = getIntent().getExtras();
          checkType = bundle.getString("CheckType");

        // Edit mode fills the form from the ad's extras and sends updates through
        // btnEditAdvertising instead of the add button.
        if (checkType.equals("Edit")){
            btnAddNewAdvertisng.setVisibility(View.GONE);
            btnEditAdvertising.setVisibility(View.VISIBLE);
            txtAddcity.setText("تعديل موقعك علي الخريطة");
            txtAddmorephotos.setText("تعديل صور الاعلان");
                    // "advertisingId" is stored in user_id and becomes the path segment of the
                    // edit URL.
                    title = getIntent().getExtras().getString("advertisingTitle");
                    desc = getIntent().getExtras().getString("advertisingDesc");
                    coordinates = getIntent().getExtras().getString("advertisingCoordinates");
                    type = getIntent().getExtras().getString("advertisingType");
                    city_location = getIntent().getExtras().getString("advertisingCityLocation");
                    user_id = getIntent().getExtras().getString("advertisingId");
                    selectedPhotos = getIntent().getExtras().getStringArrayList("imgList");
                    address = getIntent().getExtras().getString("advertisingaddress");
            // Coordinates arrive as "lat,lng". For example, "24.7,46.6" gives latitude 24.7 and
            // longtitude 46.6, so the map and the resubmitted value start from the stored point.
            String[] coordinatesSplitted = coordinates.split(",");
            latitude = Double.parseDouble(coordinatesSplitted[0]);
            longtitude = Double.parseDouble(coordinatesSplitted[1]);

                    edtTxtNewAdvertisng.setText(title);
                    edtTxtNewAdvertisngDescription.setText(desc);
                    edtTxtNewAdvertisngLocation.setText(address);
                    // The grid shows the ad's existing photos from "imgList", three per row.
                    ListAddnewAdvertising.setVisibility(View.VISIBLE);
                    ListAddnewAdvertising.setLayoutManager(new GridLayoutManager(this, 3));
                    ListAddnewAdvertising.setAdapter(new AddNewAdsAdapter(this, selectedPhotos));
                    selectedPhotos = null; // the ad's own photos are URLs: only newly picked ones are uploaded


            // Selects the tab for the incoming type while the first listener is still attached.
            // Any value other than chalet or camp selects tab 2, which makes that listener set
            // type to "lounge".
            if (type.equals("chalet")){
                NewAdvetisingTabs.getTabAt(0).select();
            }else if (type.equals("camp")){

                NewAdvetisingTabs.getTabAt(1).select();

            }else {
                NewAdvetisingTabs.getTabAt(2).select();
            }

            // Installs the same position-to-type mapping again, so later tab changes in edit mode
            // still update type.
            NewAdvetisingTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    switch (tab.getPosition()) {
                        case 0:
                            type = "chalet";
                            break;
                        case 1:
                            type = "camp";
                            break;
                        case 2:
                            type = "lounge";
                            break;
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });


                    // The edit URL has no adminFav parameter, so the featured checkbox is hidden
                    // in this mode.
                    frmChkAdd.setVisibility(View.GONE);

                    // Replaces the add-mode handler: the current point is passed as a Location
                    // with "EditLocation", so the map opens on the existing spot.
                    linNewAdvertisingAddCity.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Location location = new Location("");
                            location.setLatitude(latitude);
                            location.setLongitude(longtitude);
                            Intent intentOpenGoogleMaps = new Intent(AddNewAdvertisingActivity.this, GoogleMapsActivity.class);
                            intentOpenGoogleMaps.putExtra("location", location);
                            intentOpenGoogleMaps.putExtra("cusEdit", "EditLocation");
                            startActivityForResult(intentOpenGoogleMaps, SELECT_LOCATION_REQUEST);
                            AddNewAdvertisingActivity.this.overridePendingTransition(android.R.anim.slide_in_left,
                                    android.R.anim.slide_out_right);
                        }
                    });
                    Log.e("cooooooooooooooo", city_location +","+latitude+","+longtitude);
            Log.e("checkkkkkkk",title+coordinates+"--"+user_id+desc+city_location+type+city_location+"--"+selectedPhotos);

                    // Reads the form again at click time, so edits made after the screen opened
                    // are the ones sent.
                    btnEditAdvertising.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            title = edtTxtNewAdvertisng.getText().toString().trim();
                            desc = edtTxtNewAdvertisngDescription.getText().toString().trim();
                            address = edtTxtNewAdvertisngLocation.getText().toString().trim();
                            // latitude and longtitude hold either the parsed originals or the last
                            // map pick, so an ad keeps its old position unless the user moves it.
                            coordinates = latitude+","+longtitude;
                            // The city changes only when the map returned a name; otherwise the
                            // original "advertisingCityLocation" value is resent.
                            if (cityName != null) city_location = cityName;
                            Log.e("fav", ""+adminFav);
                            // Every field goes in the query string, and each value is Uri.encode'd
                            // so spaces, commas and Arabic text survive in the URL.
                            String urlEditAdv = Links.URL + Links.api + "/e3lans/" +Uri.encode(user_id)+"/edit?api_token="+Uri.encode(apiToken)+"&title="
                                    +Uri.encode(title)+"&desc="+Uri.encode(desc)+"&address="+Uri.encode(address)+"&coordinates="+Uri.encode(coordinates)+
                                    "&city_location="+Uri.encode(city_location)+"&type="+Uri.encode(type);
                            // The dialog is dismissed in both onSuccess and onFail, so it closes
                            // whether or not the request succeeds.
                            dialog = new ProgressDialog(AddNewAdvertisingActivity.this);
                            dialog.setMessage("يرجي الانتظار");
                            dialog.show();


                            ConnectionListener<String> connectionListener = new ConnectionListener<String>() {
                                @Override
                                public void onSuccess(String response, int statusCode, String tag) {
                                    Log.e("vssss", "RESPONSE: \n" + response);
                                    dialog.dismiss();

                                    Toast.makeText(AddNewAdvertisingActivity.this,"تم تعديل اعلان بنجاح",Toast.LENGTH_LONG).show();

                                }
                                @Override
                                public void onFail(Exception ex, int statusCode, String tag) {
                                    ex.printStackTrace();
                                    dialog.dismiss();
                                    Toast.makeText(AddNewAdvertisingActivity.this,"يرجي التحقق من شبكة الانترنت",Toast.LENGTH_LONG).show();
                                }
                            };




                           // The URL already carries all the fields, so the body parameter is
                           // null.
                           ConnectionHandler connectionHandler = new ConnectionHandler<>(AddNewAdvertisingActivity.this, urlEditAdv, null, connectionListener);
                            // A multipart upload is used only when new photos or a head photo
                            // exist; otherwise a plain POST changes just the text fields.
                            if (selectedPhotos != null || image != null){
                                List<ConnectionHandler.MultiPartFileParam> fileParams = new ArrayList<>();
                                // the head photo, else the first photo, is sent as the main image, the rest as extra images
                                if (image != null) fileParams.add(new ConnectionHandler.MultiPartFileParam("img", image));
                                // For example, with a head photo and three picks, "img" is the
                                // head photo and all three picks go as "imgs[]". With no head
                                // photo, the first pick becomes "img" and the other two become
                                // "imgs[]".
                                for (int i= 0;selectedPhotos != null && i<selectedPhotos.size();i++) {
                                    File file = new File(selectedPhotos.get(i));
                                    if (i == 0 && image == null) {
                                        fileParams.add(new ConnectionHandler.MultiPartFileParam("img", file));
                                    } else {
                                        fileParams.add(new ConnectionHandler.MultiPartFileParam("imgs[]", file));
                                    }
                                }
                                // The timeout is 300 seconds here, against 1200 seconds for the
                                // add upload.
                                connectionHandler.setTimeout(300 * 1000);
                                connectionHandler.setFileParams(fileParams);
                                connectionHandler.executeMultiPartPost();
                            }else{
                                connectionHandler.executePost();
                            }

                        }
                    });
        }
    }

    /**
     * The head photo file set by onImageReady; when present it is always sent as "img", ahead of
     * the picked photos.
     */
    private File image;
    private Bitmap img;

    /**
     * Only RESULT_OK is handled, so a cancelled map or picker leaves the earlier coordinates, city
     * and photos unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_LOCATION_REQUEST ) {
                // A missing extra gives 0. The key "Longtude" must match the spelling that the map
                // screen uses.
                latitude = data.getDoubleExtra("Latitude", 0);
                longtitude = data.getDoubleExtra("Longtude", 0);
                cityName = data.getStringExtra("CityName");
                Log.e("svxvxvxvxv", latitude + "," + longtitude+","+cityName);

            }else if (requestCode == 2020) {
                // The new list replaces any earlier selection rather than adding to it. In edit
                // mode it makes these picks the only photos uploaded.
                selectedPhotos = data.getStringArrayListExtra("photos");
                ListAddnewAdvertising.setVisibility(View.VISIBLE);
                ListAddnewAdvertising.setLayoutManager(new GridLayoutManager(this, 3));
                ListAddnewAdvertising.setAdapter(new AddNewAdsAdapter(this, selectedPhotos));
                if (ListAddnewAdvertising != null){
                    txtAddmorephotos.setText("تعديل الصور");

                }

            }
        }
        Log.e("selectedPhotosx", ""+selectedPhotos);
    }

    /**
     * Called after a capture or gallery pick finishes. It keeps the file for upload and previews
     * the full decoded file in the head image view.
     */
    @Override
    public void onImageReady(int requestCode, File image) {
        this.image = image;
        Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
        ImgNewAdvertisingAddHeadPhoto.setImageBitmap(bitmap);
    }

    /**
     * Shows a three-option dialog. Before starting the picker it sets a 1:1 crop and a 500 maximum
     * dimension, then passes request code 0.
     */
    private void caputreOptions() {
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                setPickerAspects(1, 1);
                setPickerMaxDimen(500);
                // Capture or gallery opens only when Utility.checkPermission returns true;
                // otherwise the choice is recorded and nothing opens.
                boolean result = Utility.checkPermission(AddNewAdvertisingActivity.this);
                // Options are matched by their label text, so changing a label in items also needs
                // the matching comparison changed.
                if (items[item].equals("Take Photo")) {
                    userChoosenTask = "Take Photo";
                    if (result)
                        captureFromCamera(0, true);
                } else if (items[item].equals("Choose from Library")) {
                    userChoosenTask = "Choose from Library";
                    if (result)
                        pickFromGallery(0, true);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });

        builder.show();
    }

    private String userChoosenTask;
    static final int REQUEST_IMAGE_CAPUTRE = 1;
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    int PICK_IMAGE_MULTIPLE = 2;




    private void onSelectedMultiFromGallery(Intent data) {

        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        imagesEncodedList = new ArrayList<>();
        if (data.getData() != null) {

            Uri mImageUri = data.getData();

            Cursor cursor = getContentResolver().query(mImageUri,
                    filePathColumn, null, null, null);
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            imageEncoded = cursor.getString(columnIndex);
            Log.e("test" , imageEncoded);
            cursor.close();

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (data.getClipData() != null) {
                    ClipData mClipData = data.getClipData();
                    ArrayList<Uri> mArrayUri = new ArrayList<>();
                    for (int i = 0; i < mClipData.getItemCount(); i++) {
                        ClipData.Item item = mClipData.getItemAt(i);
                        Uri uri = item.getUri();
                        mArrayUri.add(uri);
                        // Get the cursor
                        Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                        // Move to first row
                        cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        imageEncoded = cursor.getString(columnIndex);
                        imagesEncodedList.add(imageEncoded);
                        cursor.close();

                    }
                    Log.v("LOG_TAG", "Selected Images" + mArrayUri.size());
                }
            }
        }
    }




    private void preAddNewAdvertising() {
    }


    /**
     * Validates the form, then posts a new ad. The checks run in order, and the first failure
     * shows a toast and sends nothing.
     */
    private void addNewAdvertising() {
        title = edtTxtNewAdvertisng.getText().toString().trim();
        desc = edtTxtNewAdvertisngDescription.getText().toString().trim();
        address = edtTxtNewAdvertisngLocation.getText().toString().trim();
        // For example, a map pick of 21.5 and 39.2 gives "21.5,39.2".
        coordinates = latitude+","+longtitude;
        // cityName is null until the map screen returns, so the city check below blocks submits
        // made before a location is picked.
        city_location = cityName;

        if (title.isEmpty()) {
            Toast.makeText(this, "يرجي ادخال العنوان", Toast.LENGTH_SHORT).show();
        } else if (desc.isEmpty()) {
            Toast.makeText(this, "يرجي ادخال الوصف", Toast.LENGTH_SHORT).show();
        } else if (address.isEmpty()) {
            Toast.makeText(this, "يرجي ادخال الموقع", Toast.LENGTH_SHORT).show();
        } else if (city_location == null) {
            Toast.makeText(this, "يرجي ادخال العنوان", Toast.LENGTH_SHORT).show();
        } else if (selectedPhotos.isEmpty()) {
            Toast.makeText(this, "يرجي ادخال الصور", Toast.LENGTH_SHORT).show();
        } else {
            Log.e("fav", ""+adminFav);
            // This local URL is the one used; adminFav goes in as a plain 0 or 1, and every text
            // value is Uri.encode'd.
            String urlAddnewAdver = Links.URL + Links.api + "/e3lans?api_token="+ Uri.encode(apiToken) +"&title="+Uri.encode(title)+"&desc="+Uri.encode(desc)+"&address="+Uri.encode(address)+"&coordinates="+
                    Uri.encode(coordinates)+"&city_location="+Uri.encode(city_location)+"&adminFav="+adminFav+"&type="+Uri.encode(type);
            dialog = new ProgressDialog(this);
            dialog.setMessage("يرجي الانتظار");
            dialog.show();


            ConnectionListener<String> connectionListener = new ConnectionListener<String>() {
                // On success only a toast appears, and the activity stays open with the form
                // filled.
                @Override
                public void onSuccess(String response, int statusCode, String tag) {
                    Log.e("vss", "RESPONSE: \n" + response.toString());
                    dialog.dismiss();

                    Toast.makeText(AddNewAdvertisingActivity.this,"تم اضافة اعلان بنجاح",Toast.LENGTH_LONG).show();

                }
                @Override
                public void onFail(Exception ex, int statusCode, String tag) {
                    ex.printStackTrace();
                    dialog.dismiss();
                    Toast.makeText(AddNewAdvertisingActivity.this,"يرجي التحقق من شبكة الانترنت",Toast.LENGTH_LONG).show();
                }
            };




            // The listener runs for both outcomes and dismisses the progress dialog in each.
            ConnectionHandler connectionHandler = new ConnectionHandler<>(this, urlAddnewAdver, null, connectionListener);
            // The isEmpty check above has already read selectedPhotos, so this upload carries at
            // least one picked photo.
            if (selectedPhotos != null){
                List<ConnectionHandler.MultiPartFileParam> fileParams = new ArrayList<>();
                // the head photo, else the first photo, is sent as the main image, the rest as extra images
                if (image != null) fileParams.add(new ConnectionHandler.MultiPartFileParam("img", image));
                for (int i= 0;i<selectedPhotos.size();i++) {
                    File file = new File(selectedPhotos.get(i));
                    if (i == 0 && image == null) {
                        fileParams.add(new ConnectionHandler.MultiPartFileParam("img", file));
                    } else {
                        fileParams.add(new ConnectionHandler.MultiPartFileParam("imgs[]", file));
                    }
                }
                // The timeout is 1200 seconds, since a new ad uploads every picked photo in one
                // multipart request.
                connectionHandler.setTimeout(1200 * 1000);
                connectionHandler.setFileParams(fileParams);
                connectionHandler.executeMultiPartPost();
            }else{
                connectionHandler.executePost();
            }
        }

    }

}
