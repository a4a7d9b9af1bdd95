/*
 * Builds the developer options screen from its layout and wires each control to a stored
 * preference: a spinner over every LPPType, two coin checkboxes and a button that opens
 * DiagnosticsActivity. Each control is first set from its stored value and then given a listener
 * that writes the new value back through LiveLinkPreferences. The analytics and bus it uses come
 * from BaseFragment, which injects them in onCreate, before onCreateView runs.
 */
package com.hp.link.developer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.hp.link.R;
import com.hp.link.configuration.LPPType;
import com.hp.link.diagnostics.DiagnosticsActivity;
import com.hp.link.fragment.BaseFragment;
import com.hp.link.preference.LiveLinkPreferences;

/**
 * Developer options: the server environment, how coins open web pages, and the diagnostics of all
 * scans. A change to a coin option is posted (CoinPreferenceChangeEvent), so that cached coin
 * actions are built again.
 */
public class DeveloperFragment extends BaseFragment {

    private static final String SCREEN_NAME = "Developer";

    @Override
    public void onStart() {
        super.onStart();
        // A screen hit is sent on every start, so coming back to this screen counts again.
        analytics.sendScreenHit(getActivity(), SCREEN_NAME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_developer, container, false);

        // Spinner positions follow LPPType declaration order: entry i is types[i]. That is why
        // ordinal() can select the stored type and a position maps straight back to a type;
        // choosing the third entry stores types[2].
        final LPPType[] types = LPPType.values();
        String[] typeNames = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            typeNames[i] = types[i].getType();
        }
        Spinner lppTypeSpinner = (Spinner) rootView.findViewById(R.id.lpp_type_spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, typeNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        lppTypeSpinner.setAdapter(adapter);
        // The selection is set to the stored type, so a selection callback fired when the spinner
        // is first laid out writes back the same value.
        lppTypeSpinner.setSelection(LPPType.fromPreferences(getActivity()).ordinal());
        lppTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The type is saved on every selection, and unlike the coin options no bus event
                // is posted for it.
                LiveLinkPreferences.updateLPPType(getActivity(), types[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        final CheckBox useWebView = (CheckBox) rootView.findViewById(R.id.use_web_view_for_coins);
        // Inside onClick the checkbox has already toggled, so isChecked() there gives the new
        // value to save.
        useWebView.setChecked(LiveLinkPreferences.useWebViewForCoins(getActivity()));
        useWebView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveLinkPreferences.updateUseWebViewForCoins(getActivity(), useWebView.isChecked());
                // The preference is saved before the event is posted, so subscribers that rebuild
                // coin actions read the new value.
                bus.post(new CoinPreferenceChangeEvent());
            }
        });

        final CheckBox swapForPrint = (CheckBox) rootView.findViewById(R.id.swap_web_page_for_print);
        swapForPrint.setChecked(LiveLinkPreferences.shouldSwapWebpageForPrintAction(getActivity()));
        swapForPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same order holds here: save first, then post.
                LiveLinkPreferences.updateSwapWebpageForPrintAction(getActivity(), swapForPrint.isChecked());
                bus.post(new CoinPreferenceChangeEvent());
            }
        });

        rootView.findViewById(R.id.open_diagnostics).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Diagnostics opens as its own activity on top of the one hosting this fragment.
                startActivity(new Intent(getActivity(), DiagnosticsActivity.class));
            }
        });

        return rootView;
    }

    /**
     * Posted when a developer option changes how coins act.
     */
    public static class CoinPreferenceChangeEvent {
    }
}
