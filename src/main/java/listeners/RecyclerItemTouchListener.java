/*
 * Feeds the touches the list sees into a GestureDetector. A completed single tap reports the row
 * under the finger as a click, and a long press is reported from the detector's own callback.
 * Touches are never consumed, so scrolling and the rows' own handling go on as usual.
 */
package listeners;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Turns taps and long presses on a list's rows into row clicks with the row's position. */
public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {

    /**
     * Positions come from getChildAdapterPosition. This can be RecyclerView.NO_POSITION (-1) for a
     * row that is being removed or is not yet laid out.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);

        void onItemLongClick(View v, int position);
    }

    private final GestureDetector detector;
    private final OnItemClickListener listener;

    public RecyclerItemTouchListener(Context context, final RecyclerView list, final OnItemClickListener listener) {
        this.listener = listener;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Only the up event of a tap makes detector.onTouchEvent return true, which is the
                // signal onInterceptTouchEvent uses to fire a click. Down events return false.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The row is found again from the press coordinates. A press over empty space
                // finds null and reports nothing.
                View row = list.findChildViewUnder(e.getX(), e.getY());
                if (row != null) {
                    listener.onItemLongClick(row, list.getChildAdapterPosition(row));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView list, MotionEvent e) {
        View row = list.findChildViewUnder(e.getX(), e.getY());
        // The && short-circuits, so events over empty space are never fed to the detector.
        if (row != null && detector.onTouchEvent(e)) {
            listener.onItemClick(row, list.getChildAdapterPosition(row));
        }
        // Returning false never intercepts, so the list keeps scrolling and onTouchEvent below is
        // not called for these gestures.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView list, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallow) {
    }
}
