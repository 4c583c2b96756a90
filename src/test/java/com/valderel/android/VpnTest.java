/*
 * Drives two app screens under Robolectric. The first test writes two profiles straight into the
 * profile table through the data source's writable database. It then starts the profile picker as
 * a shortcut creator, clicks the second row and reads the shortcut intent the picker returns; a
 * picker started without that action must cancel when backed out. The second test hands a
 * parcelled list of instructions to the instructions activity and opens one. It checks the detail
 * and the action bar title, then presses up twice: the first press must bring back the list, the
 * second must finish the activity.
 */
package com.valderel.android;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.ListFragment;
import android.widget.ListView;

import com.valderel.android.data.VpnProfileDataSource;
import com.valderel.android.ui.RemediationInstructionsActivity;
import com.valderel.android.ui.VpnProfileSelectActivity;
import com.valderel.host.StartApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.strongswan.android.logic.imc.RemediationInstruction;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VpnTest extends AppTestBase {

    /**
     * Throws ClassCastException if the fragment under that id is not a ListFragment, and
     * NullPointerException if there is none, so callers use it only while a list is on screen.
     */
    private static ListView list(android.support.v4.app.FragmentActivity activity, int id) {
        return ((ListFragment) activity.getSupportFragmentManager().findFragmentById(id)).getListView();
    }

    @Test
    public void aChosenProfileBecomesAShortcutAndBackingOutCancels() {
        SQLiteDatabase db = new VpnProfileDataSource(RuntimeEnvironment.getApplication()).getWritableDatabase();
        long[] ids = new long[2];
        String[] names = {"东京", "香港"};
        for (int i = 0; i < 2; i++) {
            ContentValues values = new ContentValues();
            values.put(VpnProfileDataSource.KEY_NAME, names[i]);
            // Only the name column is set; the returned row ids are kept so the shortcut's profile
            // id can be checked against the second row.
            ids[i] = db.insert(VpnProfileDataSource.TABLE_VPNPROFILE, null, values);
        }
        db.close();
        VpnProfileSelectActivity select = start(VpnProfileSelectActivity.class, new Intent(Intent.ACTION_CREATE_SHORTCUT));
        ListView profiles = list(select, R.id.profile_list_frag);
        assertEquals(2, profiles.getAdapter().getCount());
        assertEquals("东京", profiles.getAdapter().getItem(0).toString());
        // Position 1 and id 1 pick the second inserted row, 香港.
        profiles.performItemClick(null, 1, 1);
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        Intent result = shadowOf(select).getResultIntent();
        assertEquals("香港", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent shortcut = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("com.valderel.android.action.START_PROFILE", shortcut.getAction());
        assertEquals(ids[1], shortcut.getLongExtra("com.valderel.android.VPN_PROFILE_ID", 0));
        Intent.ShortcutIconResource icon = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals(RuntimeEnvironment.getApplication().getResources().getResourceName(R.drawable.ic_launcher), icon.resourceName);

        VpnProfileSelectActivity backedOut = start(VpnProfileSelectActivity.class);
        backedOut.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(backedOut).getResultCode());
    }

    @Test
    public void anInstructionOpensInPlaceAndUpGoesBackThenCloses() throws Exception {
        ArrayList<RemediationInstruction> instructions = new ArrayList<>(Arrays.asList(
                new RemediationInstruction("更新系统", "系统版本过旧", Arrays.asList("打开设置", "安装更新")),
                new RemediationInstruction("开启锁屏", "设备没有锁屏密码", Arrays.asList("设置密码"))));
        Intent intent = new Intent().putParcelableArrayListExtra("instructions", instructions);
        // setClass gives the bare intent its target; setup() takes the activity through create,
        // start and resume before any check runs.
        ActivityController<RemediationInstructionsActivity> controller = Robolectric.buildActivity(
                RemediationInstructionsActivity.class, intent.setClass(RuntimeEnvironment.getApplication(),
                        RemediationInstructionsActivity.class)).setup();
        RemediationInstructionsActivity activity = controller.get();
        // Kept so the check after the first up press can show that the list's title came back.
        String title = activity.getSupportActionBar().getTitle().toString();
        ListView titles = list(activity, R.id.fragment_container);
        assertEquals(2, titles.getAdapter().getCount());
        // The adapter holds the titles as plain strings, in the order the instructions were given.
        assertEquals("开启锁屏", titles.getAdapter().getItem(1));
        titles.performItemClick(null, 0, 0);
        StartApp.settle(20);
        // After the click the detail replaces the list in the same container, so the fragment is
        // looked up by id again.
        android.view.View shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        assertEquals("更新系统", text(shown, R.id.title));
        assertEquals("系统版本过旧", text(shown, R.id.description));
        assertEquals("打开设置\n安装更新", text(shown, R.id.items));
        assertEquals("更新系统", activity.getSupportActionBar().getTitle());
        // The first up press pops back to the list; only the second, with no detail left, finishes
        // the activity.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertEquals(2, list(activity, R.id.fragment_container).getAdapter().getCount());
        assertEquals(title, activity.getSupportActionBar().getTitle());
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
