/*
 * Inflates a layout with three text views and fills them from a RemediationInstruction. The
 * instruction comes either from the instruction argument once the view exists, or from a later
 * updateView call by the host.
 */
package com.valderel.android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valderel.android.R;

import org.strongswan.android.logic.imc.RemediationInstruction;

/**
 * Shows one remediation instruction: its title, description and items.
 */
public class RemediationInstructionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.remediation_instruction, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments the text views stay empty until the host calls updateView.
        if (getArguments() != null) {
            updateView((RemediationInstruction) getArguments().getParcelable("instruction"));
        }
    }

    /**
     * Needs the fragment's view: getView is null before onCreateView and after the view is
     * destroyed. The items are joined with one item per line.
     */
    public void updateView(RemediationInstruction instruction) {
        View view = getView();
        ((TextView) view.findViewById(R.id.title)).setText(instruction.getTitle());
        ((TextView) view.findViewById(R.id.description)).setText(instruction.getDescription());
        ((TextView) view.findViewById(R.id.items)).setText(TextUtils.join("\n", instruction.getItems()));
    }
}
