/*
 * List fragment whose host activity must implement the selection listener; onAttach casts the
 * context to it, so any other host throws ClassCastException. Titles are read from the
 * instructions argument once the activity exists, and updateView can replace them later.
 * mInstructions keeps the same order as the adapter, so a tapped position maps back to its
 * instruction.
 */
package com.valderel.android.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.strongswan.android.logic.imc.RemediationInstruction;

import java.util.ArrayList;

/**
 * Lists the titles of the remediation instructions of its arguments; a tap hands the instruction
 * to the activity.
 */
public class RemediationInstructionsFragment extends ListFragment {

    public interface OnRemediationInstructionSelectedListener {
        void onRemediationInstructionSelected(RemediationInstruction instruction);
    }

    private OnRemediationInstructionSelectedListener mListener;
    private ArrayList<RemediationInstruction> mInstructions = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (OnRemediationInstructionSelectedListener) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            ArrayList<RemediationInstruction> list = getArguments().getParcelableArrayList("instructions");
            updateView(list);
        }
    }

    public void updateView(ArrayList<RemediationInstruction> list) {
        // A null list becomes an empty one, so neither the loop nor a later tap sees null.
        mInstructions = list == null ? new ArrayList<RemediationInstruction>() : list;
        ArrayList<String> titles = new ArrayList<>();
        for (RemediationInstruction instruction : mInstructions) {
            titles.add(instruction.getTitle());
        }
        // A new adapter on every call; row i shows the title of mInstructions.get(i).
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        mListener.onRemediationInstructionSelected(mInstructions.get(position));
    }
}
