/*
 * List fragment whose host must implement OnVpnProfileSelectedListener, which onAttach casts. Once
 * the activity exists it reads every stored profile into an adapter. Rows show
 * VpnProfile.toString, which is the name, and a tap hands back that row's own profile object.
 */
package com.valderel.android.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valderel.android.data.VpnProfile;
import com.valderel.android.data.VpnProfileDataSource;

/**
 * Lists the VPN profiles stored on the device by name; a tap hands the profile to the activity.
 */
public class VpnProfileListFragment extends ListFragment {

    public interface OnVpnProfileSelectedListener {
        void onVpnProfileSelected(VpnProfile profile);
    }

    private OnVpnProfileSelectedListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (OnVpnProfileSelectedListener) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        VpnProfileDataSource dataSource = new VpnProfileDataSource(getActivity());
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                dataSource.getAllVpnProfiles()));
        // The profiles were already copied into a list, so the helper can close right after the
        // read. Later changes to the table appear only when the fragment is created again.
        dataSource.close();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        mListener.onVpnProfileSelected((VpnProfile) l.getItemAtPosition(position));
    }
}
