/*
 * Drag listener for the split-viewer setup layouts that reorders buttons within a layout or moves
 * them between layouts. While dragging over a layout, a button that already belongs there is
 * reordered live; otherwise a shared float_button placeholder is inserted where it would land. On
 * drop the button moves to the point under the finger, the placeholder returns hidden to
 * allButtonsLayout's parent, and the button is shown again. State is shared through the event's
 * local state, the dragged view, and through lastX and lastY.
 */
package app.backup;

import android.graphics.Color;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.SplitViewerSetupActivity;

public final class SplitViewerDragListener implements View.OnDragListener {
    public final SplitViewerSetupActivity splitViewer;
    // The screen point of the last DRAG_LOCATION over this layout; DRAG_ENDED carries no position.
    public int lastX, lastY;

    public SplitViewerDragListener(SplitViewerSetupActivity splitViewerSetupActivity) {
        this.splitViewer = splitViewerSetupActivity;
    }

    @Override
    public final boolean onDrag(View targetBase, DragEvent event) {
        // The listener must be attached to ViewGroups, since the target is cast without a check.
        ViewGroup targetLayout = (ViewGroup) targetBase;
        View draggedView = (View) event.getLocalState();
        SplitViewerSetupActivity activity = this.splitViewer;
        View dragHelperButton = activity.findViewById(R.id.float_button);
        final int action = event.getAction();
        boolean isLinearLayout = targetBase instanceof LinearLayout;
        int[] location = new int[2];
        // Event coordinates are relative to the target, so its screen position is added to get
        // screen coordinates for indexOfChildAtPoint.
        targetBase.getLocationOnScreen(location);
        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED:
                // Returning true subscribes this layout to the rest of the drag, including
                // DRAG_ENDED.
                return true;

            case DragEvent.ACTION_DRAG_ENTERED:
                if (isLinearLayout) {
                    targetBase.setBackgroundColor(Color.parseColor("#55aaaaaa"));
                }
                return true;

            case DragEvent.ACTION_DRAG_EXITED: {
                if (isLinearLayout) {
                    targetBase.setBackgroundColor(Color.parseColor("#00aaaaaa"));
                }
                // Leaving a layout moves the placeholder back under allButtonsLayout's parent and
                // hides it, so it never lingers where the finger has left.
                ViewGroup parentLayout = (ViewGroup) dragHelperButton.getParent();
                if (parentLayout != null) {
                    parentLayout.removeView(dragHelperButton);
                }
                ViewGroup allButtonsParentLayout = (ViewGroup) activity.allButtonsLayout.getParent();
                if (allButtonsParentLayout != null) {
                    allButtonsParentLayout.addView(dragHelperButton);
                }
                dragHelperButton.setVisibility(View.GONE);
                return true;
            }

            case DragEvent.ACTION_DRAG_LOCATION: {
                int realX = (int) (location[0] + event.getX());
                int realY = (int) (location[1] + event.getY());
                // Example: a layout at screen (100, 400) with an event at (30, 20) stores the
                // point (130, 420).
                lastX = realX;
                lastY = realY;
                int targetIdx = SplitViewerSetupActivity.indexOfChildAtPoint(activity, targetLayout, realX, realY);
                // Removing the button first shifts later children down by one, so a later target
                // is decremented; e.g. dragged at 1, target 3 is reinserted at 2. The clamp keeps
                // the index within the child count.
                if (draggedView.getParent() == targetLayout && targetIdx != -1) {
                    int draggedIdx = targetLayout.indexOfChild(draggedView);
                    if (draggedIdx < targetIdx) {
                        targetIdx--;
                    }
                    if (targetIdx != draggedIdx) {
                        targetLayout.removeView(draggedView);
                        targetLayout.addView(draggedView, Math.max(0, Math.min(targetIdx, targetLayout.getChildCount())));
                    }
                } else if (targetIdx != -1) {
                    // Here the button belongs to another layout, so the placeholder is always made
                    // visible at the index under the finger.
                    dragHelperButton.setVisibility(draggedView.getParent() != targetLayout ? View.VISIBLE : View.GONE);
                    ViewGroup helperParentLayout = (ViewGroup) dragHelperButton.getParent();
                    if (helperParentLayout != null) {
                        helperParentLayout.removeView(dragHelperButton);
                    }
                    targetLayout.addView(dragHelperButton, Math.max(0, Math.min(targetIdx, targetLayout.getChildCount())));
                } else {
                    // With no child under the finger the placeholder goes to the end, hidden if
                    // the button already belongs to this layout.
                    dragHelperButton.setVisibility(draggedView.getParent() != targetLayout ? View.VISIBLE : View.GONE);
                    ViewGroup helperParentLayout = (ViewGroup) dragHelperButton.getParent();
                    if (helperParentLayout != null) {
                        helperParentLayout.removeView(dragHelperButton);
                    }
                    targetLayout.addView(dragHelperButton, targetLayout.getChildCount());
                }
                return true;
            }

            case DragEvent.ACTION_DROP: {
                int realX = (int) (location[0] + event.getX());
                int realY = (int) (location[1] + event.getY());
                int droppedIndex = SplitViewerSetupActivity.indexOfChildAtPoint(activity, targetLayout, realX, realY);
                ViewGroup oldParentLayout = (ViewGroup) draggedView.getParent();
                // Within its own layout, a drop with no child under the finger sends the button to
                // the end unless it is already last; otherwise the same decrement rule applies.
                if (oldParentLayout == targetLayout) {
                    int currentIndex = targetLayout.indexOfChild(draggedView);
                    if (droppedIndex == -1) {
                        if (currentIndex != targetLayout.getChildCount() - 1) {
                            targetLayout.removeView(draggedView);
                            targetLayout.addView(draggedView, targetLayout.getChildCount());
                        }
                    } else {
                        if (currentIndex < droppedIndex) droppedIndex--;
                        if (droppedIndex != currentIndex) {
                            targetLayout.removeView(draggedView);
                            targetLayout.addView(draggedView, Math.max(0, Math.min(droppedIndex, targetLayout.getChildCount())));
                        }
                    }
                } else {
                    // The button is detached from its old parent first, since a view with a parent
                    // cannot be added elsewhere.
                    if (oldParentLayout != null) {
                        oldParentLayout.removeView(draggedView);
                    }
                    if (droppedIndex != -1) {
                        targetLayout.addView(draggedView, Math.max(0, Math.min(droppedIndex, targetLayout.getChildCount())));
                    } else {
                        targetLayout.addView(draggedView, targetLayout.getChildCount());
                    }
                }
                ViewGroup helperParentLayout = (ViewGroup) dragHelperButton.getParent();
                if (helperParentLayout != null) {
                    helperParentLayout.removeView(dragHelperButton);
                }
                ViewGroup allButtonsParentLayout = (ViewGroup) activity.allButtonsLayout.getParent();
                if (allButtonsParentLayout != null) {
                    allButtonsParentLayout.addView(dragHelperButton);
                }
                dragHelperButton.setVisibility(View.GONE);
                draggedView.setVisibility(View.VISIBLE);
                if (isLinearLayout) {
                    targetBase.setBackgroundColor(Color.parseColor("#00aaaaaa"));
                }
                return true;
            }

            case DragEvent.ACTION_DRAG_ENDED: {
                // Every layout that accepted DRAG_STARTED receives this event; only the one
                // holding the button reorders it, and the button is made visible even when the
                // drag ended outside any layout.
                int realX = lastX;
                int realY = lastY;
                int targetIdx = SplitViewerSetupActivity.indexOfChildAtPoint(activity, targetLayout, realX, realY);
                if (targetIdx != -1 && draggedView.getParent() == targetLayout) {
                    int dragIdx = targetLayout.indexOfChild(draggedView);
                    if (dragIdx < targetIdx) {
                        targetIdx--;
                    }
                    if (targetIdx != dragIdx) {
                        targetLayout.removeView(draggedView);
                        targetLayout.addView(draggedView, Math.max(0, Math.min(targetIdx, targetLayout.getChildCount())));
                    }
                }
                draggedView.setVisibility(View.VISIBLE);
                return true;
            }
        }
        return false;
    }
}
