/*
 * Turns taps and long presses on a RecyclerView's children into OnItemClickListener callbacks that
 * carry the child view and its adapter position. A GestureDetector decides which gesture happened,
 * and the child is found under the touch coordinates.
 */
package com.pelravo.skmine.sfm;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private OnItemClickListener mListener;
    private GestureDetector mGestureDetector;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, final OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                // Returning true makes onTouchEvent report true for the finger-up of a single tap,
                // which is what triggers onItemClick.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent event) {
                if (recyclerView != null) {
                    View childView = recyclerView.findChildViewUnder(event.getX(), event.getY());
                    if (childView != null && mListener != null) {
                        // getChildAdapterPosition can be RecyclerView.NO_POSITION, -1, while the
                        // adapter data is changing.
                        mListener.onItemLongClick(childView, recyclerView.getChildAdapterPosition(childView));
                    }
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
        View childView = rv.findChildViewUnder(event.getX(), event.getY());
        // The non-short-circuit & runs onTouchEvent on every event, even with no child under the
        // finger, so the detector sees each full gesture. Returning false never intercepts, so
        // children still get their touches.
        if( childView != null & mListener !=null & mGestureDetector.onTouchEvent(event)){
            mListener.onItemClick(childView, rv.getChildAdapterPosition(childView));
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        // never called
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

}
