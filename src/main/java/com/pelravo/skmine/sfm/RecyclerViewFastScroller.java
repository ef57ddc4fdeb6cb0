/*
 * Links a drag handle and a text bubble to a RecyclerView in both directions. When the list
 * scrolls, the handle moves to the same share of this view's height. When the handle is dragged,
 * the list jumps to the item at the finger's share of the item count, and the bubble shows that
 * item's text. The handle's selected state marks a drag in progress, and the scroll listener
 * yields to the finger while it is set. Touch handling needs setViewsToUse and setRecyclerView to
 * have run first.
 */
package com.pelravo.skmine.sfm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A handle beside a RecyclerView: dragging it scrolls the list to the same share of its length,
 * and a bubble beside the handle shows the text for the position reached.
 */
public class RecyclerViewFastScroller extends LinearLayout {
    private RecyclerView recyclerView;
    private TextView bubble;
    private View handle;
    private BubbleTextGetter actions;

    public interface BubbleTextGetter {
        String getTextToShowInBubble(int pos);

        void whenActionStart();

        void whenActionEnd();
    }

    public RecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setClipChildren(false);
    }

    /**
     * Inflates the layout into this view and looks up the bubble and handle in it, so both fields
     * stay null until this runs.
     */
    public void setViewsToUse(int layoutResId, int bubbleResId, int handleResId, int color) {
        LayoutInflater.from(getContext()).inflate(layoutResId, this, true);
        bubble = findViewById(bubbleResId);
        handle = findViewById(handleResId);
        bubble.setBackgroundColor(color);
    }

    public void setActions(BubbleTextGetter actions) {
        this.actions = actions;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // A null handle means setViewsToUse has not run yet; a selected handle means the
                // finger is placing it.
                if (handle == null || handle.isSelected()) return;
                // Range is the scrollable distance; it is zero when the content fits, and then the
                // handle stays put. With range 1000, offset 250 and height 800, the handle centre
                // goes to 200.
                int range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
                if (range > 0) {
                    setHandlePosition(getHeight() * (float) rv.computeVerticalScrollOffset() / range);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch on the handle starts a drag.
                if (event.getX() < handle.getX() || event.getY() < handle.getY()
                        || event.getY() > handle.getY() + handle.getHeight()) {
                    return false;
                }
                // Selecting the handle pauses the scroll listener for the rest of the drag.
                handle.setSelected(true);
                bubble.setVisibility(VISIBLE);
                if (actions != null) actions.whenActionStart();
                // fall through: the handle follows the finger from the first touch
            case MotionEvent.ACTION_MOVE:
                setHandlePosition(event.getY());
                scrollRecyclerViewTo(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Both lifting the finger and a cancelled gesture end the drag and release the
                // scroll listener.
                handle.setSelected(false);
                bubble.setVisibility(INVISIBLE);
                if (actions != null) actions.whenActionEnd();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void scrollRecyclerViewTo(float y) {
        int count = recyclerView.getAdapter() != null ? recyclerView.getAdapter().getItemCount() : 0;
        if (count == 0) return;
        // The finger's share of the height picks the item, clamped to the list. With height 800
        // and 30 items, y 400 gives item 15, and y 900 gives 29.
        int position = Math.min(Math.max(0, (int) (y / getHeight() * count)), count - 1);
        recyclerView.scrollToPosition(position);
        if (actions != null) bubble.setText(actions.getTextToShowInBubble(position));
    }

    private void setHandlePosition(float y) {
        // Centres the handle on y, kept inside this view. With height 800 and an 80-pixel handle,
        // y 20 gives 0 and y 790 gives 720. The bubble is then centred on the handle's top edge
        // and clamped the same way.
        float handleY = Math.min(Math.max(0, y - handle.getHeight() / 2f), getHeight() - handle.getHeight());
        handle.setY(handleY);
        bubble.setY(Math.min(Math.max(0, handleY - bubble.getHeight() / 2f), getHeight() - bubble.getHeight()));
    }
}
