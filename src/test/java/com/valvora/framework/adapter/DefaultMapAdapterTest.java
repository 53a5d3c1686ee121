/*
 * Checks the launcher's "map" request, which lists the installed map apps in a grid dialog and
 * starts a route intent for the chosen one. The callback's result is reported through a toast.
 * Packages are faked as installed through the shadow PackageManager before each start, and PLACE
 * gives the destination. A direct DefaultMapAdapter.navigate call checks that a null activity or
 * unreadable JSON invokes neither callback.
 */
package com.valvora.framework.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.taobao.weex.bridge.JSCallback;
import com.valvora.framework.R;
import com.valvora.framework.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DefaultMapAdapterTest {

    /**
     * lat is quoted and lng is not, so both a string and a number have to be read.
     */
    private static final String PLACE = "{\"lat\":\"39.9\",\"lng\":116.4,\"name\":\"Pitch\"}";

    private void install(String... packages) {
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            // Only the package name is set, which is enough for the shadow package manager to list
            // the app as installed.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    /** The start, as the launcher runs it with a "map" request. */
    private Activity start(String json) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        Activity activity = Robolectric.buildActivity(MainActivity.class, intent.putExtra("map", json)).setup().get();
        // Runs what the launch posted to the main looper, such as the dialog and the toast.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps the grid item at position; the dialog closes and the map app's intent is started. */
    private Intent pick(Activity activity, int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) dialog.findViewById(R.id.grid_items);
        // Clicks by position, passing the child view at that position and the position again as
        // the id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        assertFalse(dialog.isShowing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void navigateListsInstalledMapsAndStartsThePickedOne() {
        install("com.baidu.BaiduMap", "com.autonavi.minimap");
        Activity activity = start(PLACE);
        // The success callback's map is shown as the toast text.
        assertEquals("{status=0, message=success, data=0}", ShadowToast.getTextOfLatestToast());
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grid_items);
        // Two apps are installed, so the grid has two items.
        assertEquals(2, grid.getCount());
        assertEquals("高德地图", ((TextView) grid.getChildAt(1).findViewById(R.id.grid_title)).getText().toString());
        Intent intent = pick(activity, 1);
        assertEquals("com.autonavi.minimap", intent.getPackage());
        // The destination comes straight from PLACE with no conversion, and the origin name is
        // fixed.
        assertEquals("amapuri://route/plan/?dlat=39.9&dlon=116.4&sname=我的位置&dname=Pitch&dev=0&t=0",
                intent.getDataString());
    }

    @Test
    public void baiduGetsThePointConvertedFromGcj02ToBd09() {
        install("com.baidu.BaiduMap");
        Intent intent = pick(start(PLACE), 0);
        // The regex drops the "latlng:" prefix and everything from the first "|", leaving
        // "lat,lng" to split.
        String[] latLng = intent.getData().getQueryParameter("destination")
                .replaceAll("latlng:|\\|.*", "").split(",");
        // z = r + 2e-5 sin(lat * x_pi), theta = angle + 3e-6 cos(lng * x_pi), x_pi = pi * 3000 / 180,
        // then lat + 0.006, lng + 0.0065
        assertEquals(39.9063492, Double.parseDouble(latLng[0]), 1e-6);
        assertEquals(116.4063803, Double.parseDouble(latLng[1]), 1e-6);
    }

    @Test
    public void noMapAppFailsAndBadDataCallsNothing() {
        Activity activity = start(PLACE);
        // With no map app installed, the failure result is toasted and no dialog is built.
        assertEquals("{status=-1, message=未检测到地图程序, data=null}", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // Fails the test if either callback is ever invoked.
        JSCallback never = new JSCallback() {
            @Override
            public void invoke(Object data) {
                fail("called with " + data);
            }
        };
        DefaultMapAdapter adapter = new DefaultMapAdapter();
        // A null activity returns without calling back.
        adapter.navigate(null, PLACE, never, never);
        // Empty text, broken JSON and the JSON literal null each leave both callbacks uncalled.
        for (String bad : new String[]{"", "{bad", "null"}) {
            adapter.navigate(activity, bad, never, never);
        }
    }
}
