/*
 * Checks ContactActivity. It checks the version text, what onMapReady does with a map, that the
 * screen survives the rest of its lifecycle afterwards, and where each bottom-bar tab leads. The
 * map is a Mockito mock, and CameraUpdateFactory is statically mocked so that onMapReady can run
 * without Play services. The camera update the factory returns is then checked to be the one
 * passed to moveCamera.
 */
package evrodor.aipldigital;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;

import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ContactActivityTest extends ScreenTest {

    private ContactActivity startContact(String optionValue) {
        return Robolectric.buildActivity(ContactActivity.class,
                customerIntent(ContactActivity.class, optionValue)).setup().get();
    }

    @Test
    public void showsTheVersionAndLivesThroughItsMap() {
        ActivityController<ContactActivity> controller = Robolectric.buildActivity(ContactActivity.class,
                customerIntent(ContactActivity.class, "1")).setup();
        TextView version = controller.get().findViewById(R.id.tvVersion);
        assertEquals("AIPL Digital Version: 1.0", version.getText().toString());

        // Play services, which would call onMapReady, isn't here: the test calls it.
        GoogleMap map = mock(GoogleMap.class);
        CameraUpdate camera = mock(CameraUpdate.class);
        // The static mock is active only inside this block and is undone when it closes, so every
        // call and check on the factory stays in here.
        try (MockedStatic<CameraUpdateFactory> factory = mockStatic(CameraUpdateFactory.class)) {
            factory.when(() -> CameraUpdateFactory.newLatLngZoom(any(LatLng.class), any(Float.class)))
                    .thenReturn(camera);
            controller.get().onMapReady(map);
            // Checks the exact point and zoom 16 that onMapReady asked for.
            factory.verify(() -> CameraUpdateFactory.newLatLngZoom(new LatLng(30.16727, 71.523606), 16F));
        }
        ArgumentCaptor<MarkerOptions> marker = ArgumentCaptor.forClass(MarkerOptions.class);
        verify(map).addMarker(marker.capture());
        // The marker must sit on the same point the camera is centred on.
        assertEquals(new LatLng(30.16727, 71.523606), marker.getValue().getPosition());
        verify(map).moveCamera(camera);

        // Ends the lifecycle after the map has been used, so pause, stop and destroy are exercised
        // with a map set.
        controller.pause().stop().destroy();
    }

    @Test
    public void bottomBarForwardsTheCustomer() {
        assertTabOpens(startContact("1"), R.id.action_item_home, HomePay2Activity.class);
        assertTabOpens(startContact("1"), R.id.action_item_rate_list, RateList.class);
        assertTabOpens(startContact("1"), R.id.action_item_bank, BankList.class);
        assertTabOpens(startContact("1"), R.id.action_item_order, OrderActivity.class);
        // A customer with option "0" gets the suspended order tab instead of OrderActivity.
        assertOrderTabSuspended(startContact("0"));
        assertTabLogsOut(startContact("1"));
    }
}
