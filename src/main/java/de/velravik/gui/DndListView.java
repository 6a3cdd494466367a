/*
 * Follows a finger over a ListView by row position. A press fixes the start row. Moving onto a new
 * row reports drag with the start and current rows. Lifting after reaching a row other than the
 * start reports drop. Positions come from pointToPosition, and INVALID_POSITION in dragFrom marks
 * that no drag is under way.
 */
package de.velravik.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView whose rows are dragged to a new position: a touch on a row starts a drag, each move
 * over another row reports drag(from, to), lifting the finger reports drop(from, to).
 */
public class DndListView extends ListView {

    public interface DragListener {
        void drag(int from, int to);
    }

    public interface DropListener {
        void drop(int from, int to);
    }

    private DragListener dragListener;
    private DropListener dropListener;
    private int dragFrom = INVALID_POSITION;
    private int dragTo = INVALID_POSITION;

    public DndListView(Context context) {
        super(context);
    }

    public DndListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragListener(DragListener listener) {
        dragListener = listener;
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    /** Brings the row an item was dropped on into view. */
    public void checkfordrop(int position) {
        setSelection(position);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // This is INVALID_POSITION when the point is over no row, such as below the last item.
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragFrom = position;
                dragTo = position;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a change of row is reported. Starting at 2, moving over 3 calls drag(2, 3);
                // further moves over 3 call nothing.
                if (dragFrom != INVALID_POSITION && position != INVALID_POSITION && position != dragTo) {
                    dragTo = position;
                    if (dragListener != null)
                        dragListener.drag(dragFrom, dragTo);
                }
                break;
            case MotionEvent.ACTION_UP:
                // This compares the last row reported during moves, not the row under the finger
                // at release.
                if (dragFrom != INVALID_POSITION && dragTo != dragFrom && dropListener != null) {
                    dropListener.drop(dragFrom, dragTo);
                    dragFrom = INVALID_POSITION;
                    // Returning without calling super keeps the release away from the ListView's
                    // own touch handling once a drop was reported.
                    return true;
                }
                dragFrom = INVALID_POSITION;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragFrom = INVALID_POSITION;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
