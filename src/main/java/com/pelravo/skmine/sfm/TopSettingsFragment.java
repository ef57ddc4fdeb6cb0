/*
 * Dialog holding one switch that chooses between two top-list modes, labelled with the top500desc
 * and top100desc strings. The choice is stored as the "topStatus" shared preference, and each
 * change sets the activity-scoped TopView update status to true, which makes TopActivity reload
 * its data. The exit button cancels the dialog.
 */
package com.pelravo.skmine.sfm;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.pelravo.skmine.sfm.viewm.TopView;

public class TopSettingsFragment extends DialogFragment implements CompoundButton.OnCheckedChangeListener{
    private OnFragmentInteractionListener mListener;
    AppCompatImageButton exit;
    TextView  textView;
    Switch aSwitch;
    TopView model;
    boolean topStatus;

    public TopSettingsFragment() {
        // Required empty public constructor
    }

    public static TopSettingsFragment newInstance() {
        TopSettingsFragment fragment = new TopSettingsFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before the dialog's content is set, which happens
        // after this method returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CustomDialog2);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
      View view= inflater.inflate(R.layout.settings_fragment, container, false);
        // The stored choice defaults to false, which means the top100desc label.
        topStatus = MyApp.getSharedPreferences().getBoolean("topStatus",false);
        aSwitch=view.findViewById(R.id.switch1);
        exit=view.findViewById(R.id.exit_button2);
        textView=view.findViewById(R.id.textView17);
        textView.setText(getResources().getString(R.string.topsettings));

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().cancel();
            }
        });
        if(aSwitch!=null){
            // The listener is attached before setChecked, so a stored value of true fires
            // onCheckedChanged. That writes the same value again and triggers a reload in the
            // activity.
            aSwitch.setOnCheckedChangeListener(this);
            aSwitch.setChecked(topStatus);
            // setChecked(false) on an unchecked switch fires no callback, so the label is set here
            // directly.
            setSwitchStatus(topStatus);

        }
        return view;
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
         }

      @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }



    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        setSwitchStatus(isChecked);

        MyApp.getSharedPreferences().edit().putBoolean("topStatus",isChecked).apply();
        // Using the activity as the owner returns the same TopView instance that TopActivity
        // observes. Setting true is what its update observer reacts to.
        model= new ViewModelProvider(requireActivity()).get(TopView.class);

        if(model!=null)
            model.updateStatus().setValue(true);


    }

    /**
     * Only the switch label changes here; the preference is written in onCheckedChanged.
     */
    void setSwitchStatus(boolean status){

        if (status){
            aSwitch.setText(getString(R.string.top500desc));
        }
        else {
            aSwitch.setText(getString(R.string.top100desc));

        }
    }
}
