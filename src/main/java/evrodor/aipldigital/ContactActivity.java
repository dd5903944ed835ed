/*
 * Shows a contact screen with the app version and a map marker at one fixed point, and carries the
 * logged-in customer's data on to other screens. onCreate reads eleven string extras from the
 * launching Intent into fields. The bottom navigation listener copies those same extras into each
 * Intent it starts and then finishes this activity, so the next screen receives the data in the
 * same form. The MapView is created in onCreate and loads the map asynchronously, after which
 * onMapReady places the marker and camera. MapView must receive the activity's lifecycle events,
 * so onResume, onPause, onDestroy and onLowMemory forward to it.
 */
package evrodor.aipldigital;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import customfonts.MyTextView_Roboto_Bold;

public class ContactActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Found in onCreate from R.id.map_view; the lifecycle overrides below call it directly, so
     * they rely on that lookup having succeeded.
     */
    MapView mMapView;
    /**
     * Set only in onMapReady, so it stays null until the asynchronous map load has finished.
     */
    GoogleMap mMap;
    private MyTextView_Roboto_Bold tvVersion;
    private Toolbar toolbar;

    // Customer Info
    private String sCustomerID, sCustomerName, sCustomerAddress, sDCID, sTradeIncentiveBalance, sSubCustomerBalance
            , sSubCustomerSaleBalance;

    // 1: Order Status On, 0: Order Status Off
    private String sOptionValue;

    /**
     * These values pass through unchanged: they are read from the launching Intent and put into
     * the home, rate list, bank and order intents.
     */
    private String sTargetBulk, sTargetCon, sTargetRSO, sTargetSoap, sTargetWanda;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Contact Us");
        setSupportActionBar(toolbar);

        // Each extra is read as a String; a missing key yields null, which is stored and later
        // forwarded as is.
        final Intent iActivity = getIntent();
        sCustomerID = iActivity.getStringExtra("strCustomerID");
        sCustomerName = iActivity.getStringExtra("strCustomerName");
        sCustomerAddress = iActivity.getStringExtra("strCustomerAddress");
        sDCID = iActivity.getStringExtra("strDCID");
        sTradeIncentiveBalance = iActivity.getStringExtra("strTradeIncentiveBalance");
        sOptionValue = iActivity.getStringExtra("strOptionValue");
        sTargetBulk = iActivity.getStringExtra("strTargetBulk");
        sTargetCon = iActivity.getStringExtra("strTargetCon");
        sTargetRSO = iActivity.getStringExtra("strTargetRSO");
        sTargetSoap = iActivity.getStringExtra("strTargetSoap");
        sTargetWanda = iActivity.getStringExtra("strTargetWanda");

        tvVersion = findViewById(R.id.tvVersion);

        // The label shows versionName from this app's own PackageInfo; if the lookup throws, the
        // stack trace is printed and the view keeps the text from the layout.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            tvVersion.setText("AIPL Digital Version: " + pInfo.versionName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        final BottomNavigationView bottomNavigationView = findViewById(R.id.navigation);
        // Every branch returns true, so the tapped item is shown as selected; branches that open
        // another screen also call finish(), so Back from there does not return here.
        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_item_home:
                                // Home and bank are started without flags, while the rate list and
                                // order intents add FLAG_ACTIVITY_CLEAR_TOP, which brings an
                                // existing instance of that screen to the top by removing
                                // activities above it in the task.
                                Intent iHome = new Intent(ContactActivity.this, HomePay2Activity.class);
                                iHome.putExtra("strCustomerID", sCustomerID);
                                iHome.putExtra("strCustomerName", sCustomerName);
                                iHome.putExtra("strCustomerAddress", sCustomerAddress);
                                iHome.putExtra("strDCID", sDCID);
                                iHome.putExtra("strTradeIncentiveBalance", sTradeIncentiveBalance);
                                iHome.putExtra("strOptionValue", sOptionValue);
                                iHome.putExtra("strTargetBulk", sTargetBulk);
                                iHome.putExtra("strTargetCon", sTargetCon);
                                iHome.putExtra("strTargetRSO", sTargetRSO);
                                iHome.putExtra("strTargetSoap", sTargetSoap);
                                iHome.putExtra("strTargetWanda", sTargetWanda);
                                startActivity(iHome);
                                finish();
                                return true;
                            case R.id.action_item_rate_list:
                                Intent iRateList = new Intent(ContactActivity.this, RateList.class);
                                iRateList.putExtra("strCustomerID", sCustomerID);
                                iRateList.putExtra("strCustomerName", sCustomerName);
                                iRateList.putExtra("strCustomerAddress", sCustomerAddress);
                                iRateList.putExtra("strDCID", sDCID);
                                iRateList.putExtra("strTradeIncentiveBalance", sTradeIncentiveBalance);
                                iRateList.putExtra("strOptionValue", sOptionValue);
                                iRateList.putExtra("strTargetBulk", sTargetBulk);
                                iRateList.putExtra("strTargetCon", sTargetCon);
                                iRateList.putExtra("strTargetRSO", sTargetRSO);
                                iRateList.putExtra("strTargetSoap", sTargetSoap);
                                iRateList.putExtra("strTargetWanda", sTargetWanda);
                                iRateList.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(iRateList);
                                finish();
                                return true;
                            case R.id.action_item_bank:
                                Intent iBank = new Intent(ContactActivity.this, BankList.class);
                                iBank.putExtra("strCustomerID", sCustomerID);
                                iBank.putExtra("strCustomerName", sCustomerName);
                                iBank.putExtra("strCustomerAddress", sCustomerAddress);
                                iBank.putExtra("strDCID", sDCID);
                                iBank.putExtra("strTradeIncentiveBalance", sTradeIncentiveBalance);
                                iBank.putExtra("strOptionValue", sOptionValue);
                                iBank.putExtra("strTargetBulk", sTargetBulk);
                                iBank.putExtra("strTargetCon", sTargetCon);
                                iBank.putExtra("strTargetRSO", sTargetRSO);
                                iBank.putExtra("strTargetSoap", sTargetSoap);
                                iBank.putExtra("strTargetWanda", sTargetWanda);
                                startActivity(iBank);
                                finish();
                                return true;
                            case R.id.action_item_order:
                                // Orders open only when the option value is exactly "1"; any other
                                // value shows a toast, and because true is still returned, the
                                // order item is marked selected while this screen stays open.
                                if (sOptionValue.equals("1")) {
                                    Intent iOrderActivity = new Intent(ContactActivity.this, OrderActivity.class);
                                    iOrderActivity.putExtra("strCustomerID", sCustomerID);
                                    iOrderActivity.putExtra("strCustomerName", sCustomerName);
                                    iOrderActivity.putExtra("strCustomerAddress", sCustomerAddress);
                                    iOrderActivity.putExtra("strDCID", sDCID);
                                    iOrderActivity.putExtra("strTradeIncentiveBalance", sTradeIncentiveBalance);
                                    iOrderActivity.putExtra("strOptionValue", sOptionValue);
                                    iOrderActivity.putExtra("strTargetBulk", sTargetBulk);
                                    iOrderActivity.putExtra("strTargetCon", sTargetCon);
                                    iOrderActivity.putExtra("strTargetRSO", sTargetRSO);
                                    iOrderActivity.putExtra("strTargetSoap", sTargetSoap);
                                    iOrderActivity.putExtra("strTargetWanda", sTargetWanda);
                                    iOrderActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(iOrderActivity);
                                    finish();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Alert: Sale is suspended by company.",
                                            Toast.LENGTH_SHORT).show();
                                }
                                return true;
                            case R.id.action_item_logout:
                                // Logout removes the five saved login keys from the "remuidpwd"
                                // preferences; commit writes synchronously, so the removal is
                                // complete before MainActivity is started.
                                SharedPreferences mPreferences = getSharedPreferences("remuidpwd", MODE_PRIVATE);
                                SharedPreferences.Editor editor = mPreferences.edit();
                                editor.remove("customer_id");
                                editor.remove("customer_name");
                                editor.remove("username");
                                editor.remove("password");
                                editor.remove("chkrem");
                                editor.commit();

                                // NEW_TASK combined with CLEAR_TASK empties the whole task, so
                                // Back cannot reach any screen from the logged-out session.
                                Intent iMainActivity = new Intent(ContactActivity.this, MainActivity.class);
                                iMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                iMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                iMainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(iMainActivity);
                                finish();
                                return true;
                        }
                        // Item IDs not matched above are also reported as handled.
                        return true;
                    }
                }
        );

        // The null check skips map setup when the layout has no map_view; savedInstanceState lets
        // the MapView restore its own state, and getMapAsync later calls onMapReady on this
        // activity.
        mMapView = findViewById(R.id.map_view);
        if (mMapView != null) {
            mMapView.onCreate(savedInstanceState);
            mMapView.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {

        // Initializes Maps SDK classes such as CameraUpdateFactory before they are used below.
        MapsInitializer.initialize(this.getApplicationContext());
        // The marker and the camera target share these two hard-coded coordinates, so editing them
        // moves both.
        final double dLat = 30.16727;
        final double dLong = 71.523606;

        final LatLng location = new LatLng(dLat, dLong);

        mMap = googleMap;
        mMap.addMarker(new MarkerOptions().position(location).title("Marker position"));
        //Normal, Hybrid, Satellite, Terrain, None
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // moveCamera jumps without animation, centering at zoom 16 on the same point as the
        // marker.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(dLat, dLong), 16F));
    }

    @Override
    protected void onResume() {
        // The map is resumed before the activity's own onResume and paused before its onPause.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the map's resources, including when the activity ends through finish() in the
        // navigation listener.
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        mMapView.onLowMemory();
        super.onLowMemory();
    }

}
