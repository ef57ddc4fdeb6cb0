/*
 * Dialog asking the user to rate the app, drawn with two vector backgrounds. "Yes" opens the app's
 * store page through an ACTION_VIEW intent, stores "rate_check" as true in the default shared
 * preferences and cancels the dialog. "No" only cancels it.
 */
package com.pelravo.skmine.sfm;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

public class rateFragment extends DialogFragment {
    SharedPreferences preferences;
    AppCompatButton yesButton;
    AppCompatButton noButton;
    ImageView imageView;
    LinearLayout rateLayout;
    public rateFragment() {
        // Required empty public constructor
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requested in onCreateDialog because window features must be set before any content is
        // added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CustomDialog2);
        // getContext is non-null here because onCreate runs after the fragment is attached.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.rate, container, false);
        VectorDrawableCompat backgroundimg =
                VectorDrawableCompat.create(getContext().getResources(), R.drawable.dnk, null);
        VectorDrawableCompat ratedisk =
                VectorDrawableCompat.create(getContext().getResources(), R.drawable.rating_full,null );
        imageView=dialogView.findViewById(R.id.imageView);
        imageView.setBackgroundDrawable(ratedisk);
          rateLayout= dialogView.findViewById(R.id.rate_layout);
        rateLayout.setBackgroundDrawable(backgroundimg);
        yesButton=dialogView.findViewById(R.id.rateyes);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.pelravo.skmine.sfm");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW,uri);
                // If no app can handle the intent, startActivity throws and the lines below do not
                // run, so "rate_check" stays unset.
                startActivity(goToMarket);
                SharedPreferences.Editor ed = preferences.edit();
                // Only the yes button writes "rate_check"; cancelling with no leaves the
                // preference unchanged.
                ed.putBoolean("rate_check",true);

                ed.apply();
                // cancel dismisses the dialog after its cancel handling runs, so the fragment is
                // removed as well.
                getDialog().cancel();
            }
        });
        noButton=dialogView.findViewById(R.id.rateno);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getDialog().cancel();
            }
        });
        return dialogView;
    }
}
