/*
 * Base class for one reader toolbar button: subclasses supply availability, click behaviour and a
 * ButtonSpec holding icon, tooltip, tag, shortcut and id. getButton lazily builds the CircleButton
 * from the spec. attachTo moves the button into a layout, wires click and long-click listeners
 * only while enabled, then calls onAttached. A hidden spec is skipped unless the host pager
 * fragment shows hidden buttons. When a host fragment is set, it supplies the context in place of
 * the one given to the constructor.
 */
package app.reader3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.backup.LongClickHandler;
import app.comic.editor.ClickHandler;
import app.reader5.ComicPagerFragment;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;

public abstract class ActionButtonController {
    public Fragment host;
    public final Context context;
    public CircleButton button;
    public boolean enabled = true;

    public abstract boolean isAvailable();

    public abstract void onClick(View view);

    abstract public ButtonSpec getSpec();

    public void onAttached() {
        // intentionally empty
    }

    public void onDetached() {
        // intentionally empty
    }

    public void onPageChanged(int page) {
        // intentionally empty
    }

    public ActionButtonController(Context context, Boolean enabled) {
        this.enabled = enabled;
        this.context = context;
    }


    public final void attachTo(ViewGroup layout) {
        // A button that already has a parent is removed and dropped, so the getButton calls below
        // build a new one from the current spec.
        if (this.getButton().getParent() != null) {
            ((ViewGroup) this.getButton().getParent()).removeView(this.getButton());
            this.button = null;
        }
        // A hidden button is skipped only when a host is set; the host must then be a
        // ComicPagerFragment. With no host, hidden buttons are attached.
        if (this.getSpec().hidden) {
            if (this.host != null) {
                if (!((ComicPagerFragment) this.host).showHiddenButtons) {
                    return;
                }
            }
        }
        // A disabled button is still added to the layout, just without listeners.
        boolean enabled = this.enabled;
        if (enabled) {
            this.getButton().setOnClickListener(new ClickHandler(19, this));
        }
        if (enabled && this.getSpec().longClickEnabled) {
            this.getButton().setOnLongClickListener(new LongClickHandler(2, this));
        }
        if (layout != null) {
            // Makes a 42 dp square button with 2 dp side margins; at density 3 that is 126 px with
            // 6 px margins, each truncated to int.
            float density = layout.getResources().getDisplayMetrics().density;
            int size = (int) (42 * density);
            int margin = (int) (density * 2);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            getButton().setWidth(size);
            getButton().setHeight(size);
            layout.addView(getButton(), params);
        }
        // Runs even when layout is null and the button was not added anywhere.
        this.onAttached();
    }

    public CircleButton getButton() {
        if (this.button == null) {
            // getSpec is called again for each property, so it should return the same spec every
            // time.
            this.button = new CircleButton(this.getContext(), null, R.style.ButtonRoundedOnPrimary);
            this.button.setIcon(this.getSpec().iconRes);
            this.button.setTooltip(this.getSpec().tooltipRes);
            this.button.setTag(this.getSpec().tagId);
            if (this.getSpec().shortcut != null) {
                this.button.setShortcut(this.getSpec().shortcut);
            }
            // A viewId of 0 means no explicit id is set.
            if (this.getSpec().viewId != 0) {
                this.button.setId(this.getSpec().viewId);
            }
        }
        return this.button;
    }


    public final Context getContext() {
        if (host != null) {
            return host.getContext();
        }
        return this.context;
    }
}
