package com.valderel.android.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.valderel.android.R;

import java.util.ArrayList;

import org.strongswan.android.logic.imc.RemediationInstruction;

/**
 * Activity which lists recommendations for a user if its device is
 * not compliant.
 */
public class RemediationInstructionsActivity extends AppCompatActivity implements RemediationInstructionsFragment.OnRemediationInstructionSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remediation_instructions);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This runs only on first creation. After recreation the fragment manager restores its
        // fragments, and adding one again would duplicate it.
        if (savedInstanceState == null) {
            /* get the instructions fragment, passing it any arguments we received from our owner */
            RemediationInstructionsFragment frag = (RemediationInstructionsFragment)getSupportFragmentManager().findFragmentById(R.id.remediation_instructions_fragment);
            if (frag == null) {
                frag = new RemediationInstructionsFragment();
                // The launching intent's extras become the list fragment's arguments unchanged.
                frag.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, frag)
                    .commit();
            } else {
                /* we are in dual pane mode, update our instructions fragment with the list of instructions */
                ArrayList<RemediationInstruction> list =
                    getIntent().getExtras().getParcelableArrayList("instructions");
                frag.updateView(list);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // popBackStackImmediate returns false when nothing was pushed, meaning the list
                // itself is showing, so Up closes the activity.
                if (!getSupportFragmentManager().popBackStackImmediate()) {
                    /* our remediation instructions fragment is not on the back stack anymore, fine */
                    finish();
                }
                /* restore the title of our remediation instructions fragment */
                getSupportActionBar().setTitle(getTitle());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRemediationInstructionSelected(RemediationInstruction instruction) {
        RemediationInstructionFragment frag =
            (RemediationInstructionFragment)getSupportFragmentManager().findFragmentById(R.id.remediation_instruction_fragment);
        if (frag != null) {
            /* we are in dual pane mode, just update the instruction fragment */
            frag.updateView(instruction);
        } else {
            /* create new fragment for the instruction, and replace the instruction list fragment */
            frag = new RemediationInstructionFragment();
            Bundle args = new Bundle();
            args.putParcelable("instruction", instruction);
            frag.setArguments(args);

            // Pushing onto the back stack lets Up or back return from the single instruction to
            // the list.
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, frag)
                .addToBackStack(null)
                .commit();

            /* set the title in the toolbar */
            getSupportActionBar().setTitle(instruction.getTitle());
        }
    }
}
