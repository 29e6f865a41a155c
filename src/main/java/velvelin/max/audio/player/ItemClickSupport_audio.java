/*
 * Turns item clicks in a RecyclerView into calls of one listener with the item's adapter position.
 * The constructor registers an attach listener that gives each child view, as it is attached, one
 * shared click listener, and that listener looks up the view's position at click time. Build it
 * with addTo, then set the listener; it must be set before any item can be clicked, because the
 * click handler calls it without a null check.
 */
package velvelin.max.audio.player;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemClickSupport_audio {

    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position is read at click time, so it stays right after items move; it is
            // RecyclerView.NO_POSITION (-1) for a view whose adapter position is unknown.
            mOnItemClickListener.onItemClicked(mRecyclerView, mRecyclerView.getChildAdapterPosition(v), v);
        }
    };

    private ItemClickSupport_audio(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(mOnClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    /**
     * Each call adds another attach listener to the same RecyclerView.
     */
    public static ItemClickSupport_audio addTo(RecyclerView view) {
        return new ItemClickSupport_audio(view);
    }

    public ItemClickSupport_audio setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
