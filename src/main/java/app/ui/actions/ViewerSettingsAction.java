/*
 * A reader toolbar action with four modes: 0 cycles the page mode, 1 cycles the image fit, 2
 * cycles the read direction and 3 opens the table of contents. Page and fit modes are stored in
 * the app preferences and read back by updateModeIcon and updateFitMode to set the icon and
 * subtitle, so each click saves first and refreshes the display after. Read mode lives on the
 * viewer fragment instead, and the click pushes changes into it through setReadMode, applySpread,
 * updateViewer and the page adapter. A null viewer still lets the page and fit preferences change,
 * but the table-of-contents dialog dereferences it.
 */
package app.ui.actions;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.utils.Utils;

import app.reader.adapter.PageAdapter;

import app.reader5.ComicPagerFragment;
import app.dialog.ListFragment;
import app.misc.DataHolder;
import app.reader.zoom.FitMode;
import app.reader3.ReaderEventHandler;
import app.ui.util.FragmentHolder;
import app.source.ImageSource;
import app.chapter.ListItem;
import app.reader.ReadModeCycler;

public final class ViewerSettingsAction extends ActionItem {
    public final int mode;
    public final ComicPagerFragment viewer;

    public ViewerSettingsAction(LinearLayout parent, ComicPagerFragment viewer, int sel) {
        super(parent.getContext());
        this.mode = sel;
        this.viewer = viewer;
        // Any sel other than 1 and 2 becomes the page-mode action; each branch sets a default icon
        // and then replaces it from the current state.
        switch (sel) {
            default:
                this.iconRes = R.drawable.ic_page_single;
                this.titleRes = R.string.viewer_page_mode;
                updateModeIcon();
                return;
            case 1:
                this.iconRes = R.drawable.ic_fit_screen;
                this.titleRes = R.string.viewer_image_fit;
                updateFitMode();
                return;
            case 2:
                this.iconRes = R.drawable.ic_mode_ltr;
                this.titleRes = R.string.viewer_read_mode;
                updateModeIcon();
                return;
        }
    }

    public ViewerSettingsAction(ViewGroup parent, ComicPagerFragment viewer, DataHolder holder) {
        super(parent.getContext());
        this.mode = 3;
        this.viewer = viewer;
        this.holder = holder;
        this.iconRes = R.drawable.ic_toc;
        this.titleRes = R.string.viewer_toc;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                super.onClick(view);
                // Page mode cycles 1 to 3 to 4 and back to 1; any other stored value is saved back
                // unchanged. The preference and icon change even without a viewer.
                int mode = KuroReaderApp.getInstance().preferences.getPageMode();
                if (mode == 1) {
                    mode = 3;
                } else if (mode == 3) {
                    mode = 4;
                } else if (mode == 4) {
                    mode = 1;
                }
                KuroReaderApp.getInstance().preferences.setPageMode(mode);
                updateModeIcon();
                if (this.viewer != null) {
                    ReaderEventHandler handler = this.viewer.eventHandler;
                    if (handler != null) {
                        handler.setVisibleItemsIndex(4);
                    }
                    // Spread is used when the preference allows it or the orientation value is 2,
                    // which the code treats as landscape; a portrait device with spread disallowed
                    // gets spreadEnabled false in modes 3 and 4.
                    int orientation = Utils.orientationOf(this.viewer.getHostContext());
                    boolean landscape = orientation == 2;
                    boolean spread = KuroReaderApp.getInstance().preferences.isSpreadAllowed() || landscape;
                    if (mode == 1) {
                        this.viewer.spreadEnabled = false;
                        this.viewer.applySpread(false, false);
                        return;
                    } else if (mode == 3) {
                        this.viewer.spreadEnabled = spread;
                        this.viewer.applySpread(spread, false);
                        return;
                    } else if (mode == 4) {
                        this.viewer.spreadEnabled = spread;
                        this.viewer.applySpread(spread, true);
                        return;
                    } else {
                        return;
                    }
                }
                return;
            case 1:
                super.onClick(view);
                // Fit cycles CENTER_INSIDE, FIT_AUTO, FIT_WIDTH, FIT_HEIGHT and back to
                // CENTER_INSIDE. f and v are reused: they first hold FIT_AUTO and CENTER_INSIDE,
                // then FIT_WIDTH and FIT_HEIGHT. A fit value outside these four leaves the
                // preference untouched.
                FitMode currentFit = KuroReaderApp.getInstance().preferences.getFitMode();
                FitMode f = FitMode.FIT_AUTO;
                FitMode v = FitMode.CENTER_INSIDE;
                if (currentFit == v) {
                    KuroReaderApp.getInstance().preferences.setFitMode(f);
                } else {
                    f = FitMode.FIT_WIDTH;
                    if (currentFit == FitMode.FIT_AUTO) {
                        KuroReaderApp.getInstance().preferences.setFitMode(f);
                    } else {
                        v = FitMode.FIT_HEIGHT;
                        if (currentFit == FitMode.FIT_WIDTH) {
                            KuroReaderApp.getInstance().preferences.setFitMode(v);
                        } else if (currentFit == v) {
                            KuroReaderApp.getInstance().preferences.setFitMode(FitMode.CENTER_INSIDE);
                        }
                    }
                }
                if (this.viewer != null) {
                    ReaderEventHandler handler = this.viewer.eventHandler;
                    if (handler != null) {
                        handler.setVisibleItemsIndex(4);
                    }
                }
                // The icon and subtitle are refreshed before the pages, and the adapter is
                // notified only while the controls view is VISIBLE (0) and an adapter exists.
                updateFitMode();
                if (this.viewer != null) {
                    View controls = this.viewer.controlsView;
                    if (controls != null && controls.getVisibility() == 0) {
                        PageAdapter adapter = this.viewer.adapter;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 2:
                super.onClick(view);
                if (this.viewer != null) {
                    // Position of the current read mode: LTR, RTL, vertical, webtoon
                    int nextMode = ReadModeCycler.next(this.viewer.readMode);
                    // The result is mapped to the next mode in turn: position 0 (LTR) sets 2, 1
                    // sets 3, 2 sets 4 and 3 wraps to 1, matching the icon order in
                    // updateModeIcon. Only the switches into modes 4 and 1 also call
                    // refreshLayout.
                    if (nextMode == 0) {
                        this.viewer.setReadMode(2);
                    } else if (nextMode == 1) {
                        this.viewer.setReadMode(3);
                    } else if (nextMode == 2) {
                        this.viewer.setReadMode(4);
                        this.viewer.refreshLayout();
                    } else if (nextMode == 3) {
                        this.viewer.setReadMode(1);
                        this.viewer.refreshLayout();
                    }
                    ReaderEventHandler handler = this.viewer.eventHandler;
                    if (handler != null) {
                        handler.setVisibleItemsIndex(3);
                    }
                    // After the mode changes the viewer is updated and the adapter notified; the
                    // icon is refreshed last so it reads the new readMode.
                    this.viewer.updateViewer();
                    this.viewer.adapter.notifyDataSetChanged();
                }
                updateModeIcon();
                return;
            default:
                super.onClick(view);
                showTocDialog();
                return;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // A long press on the table-of-contents action opens the dialog and consumes the event by
        // returning true.
        switch (this.mode) {
            case 3:
                showTocDialog();
                super.onLongClick(view);
                return true;
            default:
                return super.onLongClick(view);
        }
    }

    public void updateModeIcon() {
        // Mode 0 reads the page-mode preference; other modes read viewer.readMode, where 1 to 4
        // select the LTR, RTL, vertical and webtoon icons. An unknown value keeps the previous
        // icon and subtitle.
        switch (this.mode) {
            case 0:
                int mode = KuroReaderApp.getInstance().preferences.getPageMode();
                if (mode == 1) {
                    this.iconRes = R.drawable.ic_page_single;
                    this.subtitleRes = R.string.page_mode_normal;
                } else if (mode == 3) {
                    this.iconRes = R.drawable.ic_page_double;
                    this.subtitleRes = R.string.page_mode_dual_page;
                } else if (mode == 4) {
                    this.iconRes = R.drawable.ic_page_double_cover;
                    this.subtitleRes = R.string.page_mode_dual_page_cover_first;
                }
                setIcon(this.iconRes);
                setSubtitle(this.subtitleRes);
                return;
            default:
                if (this.viewer != null) {
                    int type = this.viewer.readMode;
                    if (type == 1) {
                        this.iconRes = R.drawable.ic_mode_ltr;
                        this.subtitleRes = R.string.viewer_read_mode_LTR;
                    } else if (type == 2) {
                        this.iconRes = R.drawable.ic_mode_rtl;
                        this.subtitleRes = R.string.viewer_read_mode_RTL;
                    } else if (type == 3) {
                        this.iconRes = R.drawable.ic_mode_vertical;
                        this.subtitleRes = R.string.viewer_read_mode_vertical;
                    } else if (type == 4) {
                        this.iconRes = R.drawable.ic_mode_webtoon;
                        this.subtitleRes = R.string.viewer_read_mode_webtoon;
                    }
                }
                // Unlike the page-mode branch this sets the image directly on the icon view,
                // skipping it when the view does not exist yet or no icon has been chosen.
                if (getIconView() != null && this.iconRes != 0) {
                    getIconView().setImageResource(this.iconRes);
                }
                setSubtitle(this.subtitleRes);
                return;
        }
    }

    public void updateFitMode() {
        // A fit mode outside the four handled keeps the icon and subtitle already set.
        FitMode mode = KuroReaderApp.getInstance().preferences.getFitMode();
        if (mode == FitMode.CENTER_INSIDE) {
            this.iconRes = R.drawable.ic_fit_screen;
            this.subtitleRes = R.string.image_fit_adjust_screen;
        } else if (mode == FitMode.FIT_AUTO) {
            this.iconRes = R.drawable.ic_fit_auto;
            this.subtitleRes = R.string.image_fit_fill_screen;
        } else if (mode == FitMode.FIT_WIDTH) {
            this.iconRes = R.drawable.ic_fit_width;
            this.subtitleRes = R.string.image_fit_fill_width;
        } else if (mode == FitMode.FIT_HEIGHT) {
            this.iconRes = R.drawable.ic_fit_height;
            this.subtitleRes = R.string.image_fit_fill_height;
        }
        setIcon(this.iconRes);
        setSubtitle(this.subtitleRes);
    }

    /**
     * Builds a bottom-sheet list dialog (style 0 is DialogFragment.STYLE_NORMAL) with empty
     * arguments, hands it the viewer's image source and current list item, and shows it on the
     * viewer's parent fragment manager under toc_dialog; viewer must be non-null here.
     */
    public void showTocDialog() {
        ListFragment fragment = new ListFragment();
        fragment.setStyle(0, R.style.BottomSheetDialogTheme);
        fragment.setArguments(new Bundle());
        ImageSource source = this.viewer.imageSource;
        ListItem item = this.viewer.getListItem();
        fragment.imageSource = source;
        fragment.listItem = item;
        fragment.callback = new FragmentHolder(20, this);
        fragment.show(this.viewer.getParentFragmentManager(), "toc_dialog");
    }
}
