/*
 * Shows a short message as a tappable dialog. newInstance keeps the text and success flag in the
 * fragment arguments, so they survive recreation. onCreateView builds one padded TextView with a
 * check or delete icon to its left, and a tap dismisses it.
 */
package com.pelravo.skmine.sfm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/**
 * A toast shown as a small dialog: the message beside a success or an error mark. A tap closes
 * it.
 */
public class ToastFragment extends DialogFragment {
    private static final String ARG_TEXT = "text";
    private static final String ARG_SUCCESS = "success";

    /**
     * Use this factory: onCreateView reads both values back from the arguments.
     */
    public static ToastFragment newInstance(String text, boolean success) {
        ToastFragment fragment = new ToastFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        args.putBoolean(ARG_SUCCESS, success);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CustomDialog2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView message = new TextView(getContext());
        // 16 density-independent pixels in pixels, e.g. 32 at density 2; the same gap separates
        // the icon from the text.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        message.setPadding(padding, padding, padding, padding);
        message.setCompoundDrawablePadding(padding);
        message.setText(getArguments().getString(ARG_TEXT));
        message.setCompoundDrawablesWithIntrinsicBounds(getArguments().getBoolean(ARG_SUCCESS)
                ? android.R.drawable.checkbox_on_background : android.R.drawable.ic_delete, 0, 0, 0);
        message.setOnClickListener(v -> dismiss());
        return message;
    }
}
