/*
 * Lets the user pick a VPN profile from the list fragment in its layout and returns a shortcut
 * description for that profile. The result is preset to canceled, and selecting a profile replaces
 * it with RESULT_OK and an intent holding the shortcut action, the profile id, the profile name
 * and the app icon.
 */
package com.valderel.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.valderel.android.R;
import com.valderel.android.data.VpnProfile;

/**
 * Shows a list of the available {@link VpnProfile}s and if one of them was seleted returns
 * an intent with a shortcut for this profile.
 *
 */
public class VpnProfileSelectActivity extends AppCompatActivity
		implements VpnProfileListFragment.OnVpnProfileSelectedListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vpn_profile_select);
		// Set before any selection, so backing out without one reports RESULT_CANCELED to the
		// caller.
		setResult(RESULT_CANCELED);
	}

	@Override
	public void onVpnProfileSelected(VpnProfile profile) {
		// The shortcut identifies the profile only by its id, and its label is the profile's name.
		Intent shortcutIntent = new Intent("com.valderel.android.action.START_PROFILE");
		shortcutIntent.putExtra("com.valderel.android.VPN_PROFILE_ID", profile.getId());
		Intent intent = new Intent();
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, profile.getName());
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher));
		setResult(RESULT_OK, intent);
		finish();
	}

}
