/*
 * Map screen with two modes picked by the "openMapType" intent extra: mode 0 shows one fixed point
 * passed in as microdegree extras, and mode 1 lets the user search, pick and share a place while a
 * GoogleApiClient supplies the device location. The helper listener classes hold this activity and
 * use its package-private fields directly, so latitudeE6, currentLatLng, zoomLevel, selectionMode
 * and hasSearchResult are their shared state. onCreate wires the views and requests the map
 * asynchronously, and googleMap stays null until onMapReady installs the map listeners and starts
 * the mode. Sharing ends in returnAddress, and a pass lock can relaunch InputPassActivtiy on
 * resume.
 */
package molo.map;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import gs.molo.moloapp.image.BitmapUtils;
import gs.molo.moloapp.model.DataManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import molo.appc.OfflineService;
import molo.appc.R;
import molo.a.util.AppUtils;
import molo.gui.utils.PlaceSearch;
import molo.passlock.InputPassActivtiy;

/**
 * Acts as its own fused-location listener, GoogleApiClient callback target and map-ready callback,
 * so this one instance receives both location fixes and map events.
 */
public class MapActivity extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, GoogleMap.OnMyLocationChangeListener, OnMapReadyCallback {
    private static final String LOG_TAG = "MapActivity";
    private Criteria criteria;
    private Handler handler;
    public GoogleMap googleMap;
    private final float offsetX = 0f;
    private final float offsetY = 0f;
    private Button locateButton;
    private GoogleApiClient googleApiClient;
    private final LatLng defaultLocation = new LatLng(25.033447, 121.563846);
    /**
     * Starting zoom. CameraChangeListener overwrites it with the real camera zoom after each move,
     * ZoomClickListener steps it by 0.5 inside 2..21, and every camera position built in this
     * class uses it.
     */
    float zoomLevel = 13;
    private SupportMapFragment mapFragment;
    /**
     * Pass-lock flag: set in onCreate and onActivityResult, cleared in onPause, and checked in
     * onResume.
     */
    boolean passwordVerified;
    /**
     * Microdegrees from the intent in mode 0, so 12345678 means 12.345678 degrees; a missing extra
     * gives 0.
     */
    int savedLatitude = 0;
    int savedLongitude = 0;
    LatLng searchLatLng;
    String searchSnippet;
    /**
     * 當進入搜尋結果時為 true
     */
    boolean hasSearchResult;
    MapActivity self;
    int savedLatE6 = 0;
    int savedLongE6 = 0;
    /**
     * Current center in microdegrees, written by the camera listener, onConnected and
     * onLocationChanged. ShareClickListener and ShareResultHandler read it to build and return the
     * shared position.
     */
    int latitudeE6 = 0;
    int longitudeE6 = 0;
    LinearLayout rootLayout;
    LocationManager locationManager;
    LinearLayout searchLayout;
    FrameLayout overlayLayout;
    EditText searchEdit;
    ImageView clearIcon;
    ImageView sendPositionIcon;
    Button shareButton;
    TextView addressText;
    Dialog markerDialog;
    ProgressDialog progressDialog;
    LinearLayout.LayoutParams fullLayoutParams;
    /**
     * 為 0 時不可點選標記，也不顯示分享按鈕
     */
    int selectionMode;
    Bitmap searchPointBitmap;

    /**
     * 鏡頭中心目前的座標
     */
    LatLng currentLatLng;
    /**
     * 地圖範圍內的四個角落點所圍成的區域
     */
    LatLngBounds visibleBounds;
    LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
    Button farButton;
    Button closeButton;
    public Geocoder geocoder;

    PlaceSearch shareHelper;


    /**
     * 判斷較新的位置是否已過舊的時間門檻
     */
    private final long searchTimeoutMs = 5 * 60 * 1000l;


    /**
     * Markers for the current search results; clearMarkers removes them from the map before a new
     * search adds more.
     */
    ArrayList markers = new ArrayList<>();


    private View.OnClickListener clearClickListener = new ClearSearchListener(this);
    public View.OnClickListener zoomClickListener = new ZoomClickListener(this);

    // 按下鍵盤搜尋鍵的監聽事件
    private final TextView.OnEditorActionListener editorActionListener = new SearchEditorListener(this);

    /**
     * 地址分享結果<br/>
     * true : 分享成功 ,false: 分享失敗
     */
    boolean shareSucceeded = false;

    /**
     * 點分享後把地址和座標傳回
     */
    View.OnClickListener shareClickListener = new ShareClickListener(this);
//------------------------------------------------------------Pass lock start
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        // Any returning result, whatever its request or result code, counts as a passed lock, so
        // the following onResume does not relaunch the lock screen.
        super.onActivityResult(requestCode, resultCode, intent);
        passwordVerified = true;
    }
//------------------------------------------------------------Pass lock end
    //------------------------------------------------------------Location update start

    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    /**
     * Its handler receives the message sent from onConnected, so it has to exist before the client
     * connects; onCreate creates it before the map, and therefore the client, is set up.
     */
    private LocationTracker locationWorker;
    boolean cameraLocked;

    @Override
    public void onConnected(Bundle bundle) {
        // Called after googleApiClient.connect() in mode 1. The request asks for balanced-power
        // fixes every 5 s, delivered no more often than every 1 s.
        Log.i(LOG_TAG, "GoogleApiClient onConnected");
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        locationRequest.setInterval(5 * 1000);
        locationRequest.setFastestInterval(1 * 1000);
        // Without either location permission it stops here, so no message is sent, the camera does
        // not move and no updates are requested.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Message message = new Message();
        message.what = 2;
        locationWorker.handler.sendMessage(message);

        // Null when the fused provider has no fix yet; the camera then stays put, but updates are
        // still requested below.
        Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        if (lastLocation != null) {
            latitudeE6 = (int) (lastLocation.getLatitude() * 1e6);
            longitudeE6 = (int) (lastLocation.getLongitude() * 1e6);
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude())) // Sets the center of the map
                    .zoom(zoomLevel)                   // Sets the zoom
                    .bearing(0)                // Sets the orientation of the camera to north
                    .tilt(0)                   // Sets the tilt of the camera to 0 degrees
                    .build();                   // Creates a CameraPosition from the builder
            // Jumps without animation to the last fix at the current zoom, north-up and flat.
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
        // Updates go to onLocationChanged, which removes them after the first non-null fix, so
        // this centers the map once rather than following the user.
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i(LOG_TAG, "GoogleApiClient connection has failed");
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.i(LOG_TAG, "GoogleApiClient connection has been suspend");
    }

    //------------------------------------------------------------Location update end
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // self is set first because the dialogs, the inflater and the listener callbacks reach the
        // context through it.
        super.onCreate(savedInstanceState);
        self = this;
        handler = new Handler();
        passwordVerified = true;
        searchPointBitmap = BitmapFactory.decodeResource(self.getResources(), R.drawable.icon_map_searchpoint);
        LayoutInflater inflater = self.getLayoutInflater();
        rootLayout = (LinearLayout) inflater.inflate(R.layout.mapactivity, null);
        mapFragment = (SupportMapFragment) self.getSupportFragmentManager().findFragmentById(R.id.map);
        shareHelper = new PlaceSearch();

        fullLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        sendPositionIcon = (ImageView) rootLayout.findViewById(R.id.icon_send_position);
        searchLayout = (LinearLayout) rootLayout.findViewById(R.id.llMapSearch);
        overlayLayout = (FrameLayout) rootLayout.findViewById(R.id.flOverlay);
        searchEdit = (EditText) rootLayout.findViewById(R.id.etMapSearch);
        searchEdit.setOnEditorActionListener(editorActionListener);
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        clearIcon = (ImageView) rootLayout.findViewById(R.id.iv_search_clear);
        clearIcon.setOnClickListener(clearClickListener);
        shareButton = (Button) rootLayout.findViewById(R.id.btnMapShare);
        addressText = (TextView) rootLayout.findViewById(R.id.tv_Address);
        locateButton = (Button) rootLayout.findViewById(R.id.btn_map_locate);
        farButton = (Button) rootLayout.findViewById(R.id.btn_map_far);
        closeButton = (Button) rootLayout.findViewById(R.id.btn_map_close);
        closeButton.setOnClickListener(zoomClickListener);
        farButton.setOnClickListener(zoomClickListener);
        shareButton.setOnClickListener(shareClickListener);

        // Returns at once and onMapReady runs later, so nothing in onCreate may touch googleMap.
        mapFragment.getMapAsync(this);

        // Not cancelable, so it stays up until hideProgress runs from showSearchResults,
        // ShareResultHandler or onPause.
        progressDialog = new ProgressDialog(self);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(OfflineService.instance.getString(R.string.string_loadingMSG));

        // A single dialog that MarkerClickListener reuses for every marker confirmation.
        markerDialog = new Dialog(self, R.style.dialog);
        geocoder = new Geocoder(self, Locale.getDefault());
        locationManager = (LocationManager) self.getSystemService(LOCATION_SERVICE);
        locateButton.setOnClickListener(new LocateClickListener(this));
        criteria = new Criteria();
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(false);
        criteria.setAltitudeRequired(false);
        locationCallback = new LocationCallbackImpl(this);
        cameraLocked = true;
        locationWorker = new LocationTracker(this);
        locationWorker.setCallback(locationCallback);
        setContentView(rootLayout);

    }

    @Override
    protected void onDestroy() {
        // googleApiClient is only built in mode 1, so it is null in mode 0, and it is disconnected
        // only while connected.
        super.onDestroy();
        if (googleApiClient != null) {
            if (googleApiClient.isConnected()) {
                googleApiClient.disconnect();
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Reached from fused updates and from LocateClickListener. A null fix falls back to the
        // fused last location, while a real fix first removes the fused updates, so later fixes
        // stop moving the map until the locate button is pressed.
        Log.i(LOG_TAG, "GoogleApiClient onLocationChanged");
        if (location == null) {
            location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        } else {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        }
        if (location == null) {
            // With no fix at all, nothing is stored and the camera does not move.
            return;
        }
        latitudeE6 = (int) (location.getLatitude() * 1e6);
        longitudeE6 = (int) (location.getLongitude() * 1e6);
        currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());

        // Coordinates are saved as decimal-degree strings such as "12.345678", unlike the
        // microdegree ints kept in fields.
        AppUtils.setPreference("GPSLatitude", String.valueOf(location.getLatitude()), String.class);
        AppUtils.setPreference("GPSLongitude", String.valueOf(location.getLongitude()), String.class);
        // Zoom, bearing and tilt are read before animateCamera below, so they record the camera as
        // it was before re-centering.
        AppUtils.setPreference("GPSCameraSize", String.valueOf(googleMap.getCameraPosition().zoom), String.class);
        AppUtils.setPreference("GPSCameraBearing", String.valueOf(googleMap.getCameraPosition().bearing), String.class);
        AppUtils.setPreference("GPSCameraTilt", String.valueOf(googleMap.getCameraPosition().tilt), String.class);

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(currentLatLng) // Sets the center of the map
                .zoom(zoomLevel)                   // Sets the zoom
                .bearing(0)                // Sets the orientation of the camera to north
                .tilt(0)                   // Sets the tilt of the camera to 0 degrees
                .build();                   // Creates a CameraPosition from the builder
        // Animates to the fix at zoomLevel, north-up and flat, discarding any bearing or tilt the
        // user set.
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored first because every listener and helper that touches the map reads this field.
        this.googleMap = googleMap;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        googleMap.setOnMarkerClickListener(new MarkerClickListener(this));
        googleMap.setOnCameraChangeListener(new CameraChangeListener(this));
        googleMap.setOnMyLocationChangeListener(this);
        googleMap.setOnMyLocationButtonClickListener(new MyLocationButtonListener(this));

        // A missing extra means mode 0. Any value other than 0 or 1 leaves the inflated layout as
        // it is, with selectionMode 0.
        switch (this.getIntent().getIntExtra("openMapType", 0)) {
            case 0:
                // Show only the location passed in the intent
                savedLatitude = getIntent().getIntExtra("Latitude", 0);
                savedLongitude = getIntent().getIntExtra("Longitude", 0);
                int S_latitude = savedLatitude;
                int S_longitude = savedLongitude;
                String Address = getIntent().getStringExtra("Address");
                addressText.setText(Address);
                savedLatitude = S_latitude;
                savedLongitude = S_longitude;

                // Mode 0 uses a fixed zoom of 14 rather than zoomLevel, and the camera listener
                // then sets zoomLevel to 14 too. For example, extras 12345678 and 98765432 center
                // the map on 12.345678, 98.765432.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng((double) savedLatitude / 1e6, (double) savedLongitude / 1e6), 14));
                currentLatLng = new LatLng((double) savedLatitude / 1e6, (double) savedLongitude / 1e6);
                // The marker is added only if the scaled icon decodes; otherwise the point is
                // shown without a marker.
                Bitmap bitmap = BitmapUtils.decodeResourceScaled(R.drawable.icon_map_set, 230, 180);
                if (bitmap != null) {
                    googleMap.addMarker(new MarkerOptions()
                            .position(currentLatLng)
                            .title(Address)
                            .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                    );
                }
                //change position and layout
                locateButton.setVisibility(View.GONE);
                // View-only mode hides the search and share controls. selectionMode stays 0, so
                // marker taps and camera moves never bring the share button back.
                searchLayout.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
                sendPositionIcon.setVisibility(View.GONE);
                if (googleMap != null) {
                    addressText.setVisibility(View.VISIBLE);
                } else {
                    addressText.setVisibility(View.GONE);
                }
                break;
            // Mode 1 sets selectionMode, so marker taps open the confirmation dialog and camera
            // moves show the share button. The API client is built and connected only here, which
            // leads to onConnected.
            case 1:
                // Picking a place to share: search results can be chosen and the share button shows.
                selectionMode = 1;
                //change position and layout
                locateButton.setVisibility(View.VISIBLE);
                googleApiClient = new GoogleApiClient.Builder(this)
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .build();
                googleApiClient.connect();
                addressText.setVisibility(View.GONE);
                if (googleMap != null) {
                    searchLayout.setVisibility(View.VISIBLE);
                    shareButton.setVisibility(View.VISIBLE);
                    sendPositionIcon.setVisibility(View.VISIBLE);
                } else {
                    searchLayout.setVisibility(View.GONE);
                    shareButton.setVisibility(View.GONE);
                    sendPositionIcon.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Scans the providers in order, skips null or disabled ones, and keeps whichever is better of
     * each provider's last known fix and the best so far. Returns null when locationManager is
     * null or no enabled provider has a fix.
     */
    private Location findBestLocation(List<String> providers) {
        long timedelta;
        Location bestLocation = null;

        if (locationManager != null) {
            for (String provider : providers) {
                if (provider != null && locationManager.isProviderEnabled(provider)) {
                    Location location = locationManager.getLastKnownLocation(provider);

                    boolean useLocation = location != null;
                    if (useLocation && bestLocation != null) {
                        timedelta = location.getTime() - bestLocation.getTime();
                        // A fix more than 5 minutes newer wins outright, and one more than 5
                        // minutes older loses outright.
                        if (timedelta > searchTimeoutMs) {
                            useLocation = true;
                        } else if (timedelta < -searchTimeoutMs) {
                            useLocation = false;
                        } else {
                            // Accuracy difference in meters, truncated to int, so 50.7 against
                            // 50.2 counts as equal (0).
                            int accuracyDelta = (int) (location.getAccuracy() - bestLocation.getAccuracy());
                            // Within 5 minutes, a fix wins if it is more accurate, or if it is
                            // newer and no less accurate. For example, a fix 1 minute newer with
                            // accuracy 30 m against 50 m gives -20 and wins.
                            useLocation = accuracyDelta < 0 || 0 < timedelta && accuracyDelta <= 0;
                            // A newer fix up to 200 m less accurate can still win when it comes
                            // from the same provider as the current best, or when the best has no
                            // provider. For example, a fix 1 minute newer at 150 m against 50 m
                            // gives 100 and wins only in that case.
                            if (!useLocation && 0 < timedelta && accuracyDelta <= 200) {
                                String provider1 = location.getProvider();
                                String provider2 = bestLocation.getProvider();
                                if (provider1 != null)
                                    provider1.equals(provider2);
                                useLocation = provider2 == null || provider1.equals(provider2);
                            }
                        }
                    }
                    if (useLocation) {
                        bestLocation = location;
                    }

                }
            }
        }
        return bestLocation;
    }

    /**
     * Candidate order is passive (API 8 and up), then GPS, then network. Two fixes with equal time
     * and accuracy leave the earlier one in place, so ties favor the provider listed first.
     */
    Location findLastKnownLocation() {
        ArrayList<String> providers = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 8) {
            providers.add(LocationManager.PASSIVE_PROVIDER);
        }
        providers.add(LocationManager.GPS_PROVIDER);
        providers.add(LocationManager.NETWORK_PROVIDER);
        return findBestLocation(providers);
    }

    /**
     * Sends the address and microdegree coordinates back with result code 2 under the keys
     * "MapAddress", "now_Latitude" and "now_Longtitude", then finishes, so callers should not
     * expect the activity to stay on screen afterwards.
     */
    void returnAddress(String address, int latitude, int longitude) {
        Intent intent = new Intent();
        intent.putExtra("MapAddress", address);
        intent.putExtra("now_Latitude", latitude);
        intent.putExtra("now_Longtitude", longitude);
        self.setResult(2, intent);
        self.finish();
    }

    /**
     * Removes each marker in the given list from the map, then empties the markers field whatever
     * list was passed; callers pass markers.
     */
    void clearMarkers(ArrayList list) {
        for (Marker marker : (ArrayList<Marker>) list) {
            marker.remove();
        }
        markers.clear();
    }

    /**
     * Adds one marker per address, with the feature name as title and the locality plus a newline
     * as snippet, and records it in markers. With at least one result it sets hasSearchResult,
     * hides the share button and animates to the first address; the progress dialog is hidden even
     * when the list is empty.
     */
    void showSearchResults(List addresses) {
        for (Address address : (List<Address>) addresses) {
            searchSnippet = "";
            searchSnippet = address.getLocality() + "\n";
            searchLatLng = new LatLng(address.getLatitude(), address.getLongitude());
            Marker marker = googleMap.addMarker(new MarkerOptions()
                    .position(searchLatLng)
                    .title(address.getFeatureName())
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(self.getResources(), R.drawable.icon_map_searchpoint)))
                    .snippet(searchSnippet));
            marker.setFlat(false);
            markers.add(marker);
            boundsBuilder.include(searchLatLng);
        }
        if (addresses.size() > 0) {
            // The animation below triggers a camera change, and this flag makes the camera
            // listener keep the share button hidden for that move.
            hasSearchResult = true;
            shareButton.setVisibility(View.GONE);
            Address firstAddress = (Address) addresses.get(0);
            currentLatLng = new LatLng(firstAddress.getLatitude(), firstAddress.getLongitude());
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(currentLatLng) // Sets the center of the map
                    .zoom(zoomLevel)                   // Sets the zoom
                    .bearing(0)                // Sets the orientation of the camera to north
                    .tilt(0)                   // Sets the tilt of the camera to 0 degrees
                    .build();                   // Creates a CameraPosition from the builder
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
        hideProgress();
    }

    /**
     * @param context
     * @return boolean whether GPS location service is enable on this device
     */
    public static boolean isGpsEnabled(Context context) {
        // Checks only the GPS provider, so network-only location still counts as disabled here.
        return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public final void showProgress() {
        // Posted with runOnUiThread so search and share callbacks can call it from any thread.
        runOnUiThread(new ShowProgressTask(this));
    }

    public final void hideProgress() {
        runOnUiThread(new HideProgressTask(this));
    }

    @Override
    public void onMyLocationChange(Location location) {
        // Only logs; re-centering comes from onLocationChanged.
        Log.i(LOG_TAG, "onMyLocationChange");
    }

    //    ---------------------------------------------------------------------------PassLock start
    @Override
    protected void onPause() {
        // Clearing the flag makes the next onResume ask for the pass lock, and hiding the progress
        // dialog keeps it from surviving the pause.
        super.onPause();
        passwordVerified = false;
        hideProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!passwordVerified) {
            // The lock screen is launched only when DataManager.pendingQrCode is non-empty;
            // otherwise nothing happens and the flag stays false.
            if (!(DataManager.pendingQrCode.equals(""))) {
                Intent intent = new Intent(self, InputPassActivtiy.class);
                // Single-top plus reorder-to-front reuses an existing lock activity instead of
                // stacking another. Request code 0 is not checked by onActivityResult.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                self.startActivityForResult(intent, 0);
            }
        }
    }
}
