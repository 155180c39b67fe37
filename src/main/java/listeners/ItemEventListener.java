package listeners;

import android.view.View;

/** Hears the items of a bar of buttons being pressed. */
public interface ItemEventListener {

    void onItemClick(View view, int position, int id);

    void onItemLongClick(View view, int position, int id);
}
