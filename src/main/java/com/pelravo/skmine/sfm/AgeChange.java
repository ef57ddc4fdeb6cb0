/*
 * Shows a non-cancelable dialog where the user picks an age on a seek bar and must tick a
 * privacy-policy checkbox before going on. onCreateView loads the saved age and checkbox state
 * from the app's shared preferences and wires the seek bar to the age label through setAgeImage.
 * The next button either shakes the checkbox with a toast or calls accept, which stores both
 * values, posts a ShowAds event on the default EventBus and closes the dialog. The userAge field
 * starts as the saved age and is then overwritten by every setAgeImage call.
 */
package com.pelravo.skmine.sfm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import com.pelravo.skmine.sfm.eventbus.ShowAds;

import org.greenrobot.eventbus.EventBus;

public class AgeChange extends DialogFragment {
    SeekBar ageNumber = null;
    AppCompatButton next;
    TextView agecount;
    /**
     * Tracks the age currently shown in the label rather than the saved one, because setAgeImage
     * overwrites it on each seek bar change.
     */
    int userAge = 0;
    CheckBox checkBox;
    boolean ppchecked;
    boolean consent;
    TextView privatePol;

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;


    }

    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialog2);
        // With cancel turned off, back presses and outside taps leave the dialog open, so accept
        // is the only path in this class that dismisses it.
        this.setCancelable(false);
    }


    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.agechange, container, false);

        // When preferences are null, the defaults of 0 and false remain, so the label shows the
        // age_na text and the checkbox starts unchecked.
        if (MyApp.getSharedPreferences() != null) {
            userAge = MyApp.getSharedPreferences().getInt("user_age201221", 0);
            ppchecked = MyApp.getSharedPreferences().getBoolean("private_policy", false);
        }

        privatePol = v.findViewById(R.id.textView7);
        privatePol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/pp/privacy_policy_en.html"));
                    startActivity(intent);
                } catch (ActivityNotFoundException activityNotFoundException) {
                    activityNotFoundException.printStackTrace();
                }
            }
        });

        checkBox = v.findViewById(R.id.checkBox);
        // get status saved
        checkBox.setChecked(ppchecked);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The next button reads checkBox.isChecked directly, so this field only mirrors
                // the box after the view is built.
                ppchecked = isChecked;
            }
        });



        ageNumber = v.findViewById(R.id.age_seekbar);
        ageNumber.setProgress(userAge);

        agecount = v.findViewById(R.id.textView6);
        // agecount must be looked up before this call because setAgeImage writes to it. The seek
        // bar listener is attached later, so this call sets the first label.
        setAgeImage(userAge);

        next = v.findViewById(R.id.nextbutton);

        // listener for Seekbar of Age change
        ageNumber.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setAgeImage(progress);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // click NEXT
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!checkBox.isChecked()) {
                    Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.error);
                    Toast.makeText(getContext(), getResources().getString(R.string.ppageenotif),
                            Toast.LENGTH_SHORT).show();
                    checkBox.startAnimation(shake);
                }else {
                    accept();
                }
            }
        });
        return v;
    }

    private void accept() {
        int age = ageNumber.getProgress();
        // accept is only reached when the box is checked, so this stores true.
        boolean isChecked = checkBox.isChecked();
        if (MyApp.getSharedPreferences() != null)
            MyApp.getSharedPreferences().edit().putInt("user_age201221",age)
                    .putBoolean("private_policy",isChecked).apply();

        // The event is posted before dismiss, so subscribers are notified while the fragment is
        // still attached.
        EventBus.getDefault().post(new ShowAds(3));

        dismiss();
    }

    @SuppressLint("SetTextI18n")
    private void setAgeImage(int value) {
        Activity activity = getActivity();
        userAge = value;

        // A progress of 18 shows "18+", 0 shows the age_na string, and any other value such as 25
        // shows "25".
        if(userAge == 18) {
            agecount.setText("18+");
        }
        else if (userAge == 0)
            agecount.setText(activity.getResources().getString(R.string.age_na));
        else
            agecount.setText(String.valueOf(userAge));
    }

}
