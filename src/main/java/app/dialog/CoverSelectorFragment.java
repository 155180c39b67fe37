/*
 * Full-screen dialog for choosing a comic's cover, either from a page of the book or from an
 * external image. Pages come from unpackTask, an ImageSource opened by the page-selector button;
 * external images come through imagePicker. Image bytes go to showCropper, which loads them into a
 * PinchImageView and wires the crop and cancel buttons. Failures go through showError or
 * showErrorMessage, which turn loading off and post a task that fills the shared error view.
 * animateVisibility is the circular-reveal toggle that all the sub-views use.
 */
package app.dialog;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.views.reader.PinchImageView;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import app.comic.adapter.BackgroundTask;
import app.comic.adapter.PageThumbAdapter;
import app.misc.TileDrawable;
import app.reader.zoom.FitMode;
import app.reader5.LoadingRunnable;
import app.ui.util.RevealAnimatorListener;
import app.source.ImageSource;
import app.base.BaseDialogFragment;
import app.model.FragmentPair;
import results.ActivityResultHandler;

public class CoverSelectorFragment extends BaseDialogFragment {
    public ComicBookData comic;
    public TileDrawable cropper;
    public PageThumbAdapter cropController;
    public View errorView;
    /**
     * Registered as a field so the registration happens while the fragment is constructed, which
     * the activity result API requires before the fragment starts.
     */
    public final ActivityResultLauncher<Intent> imagePicker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler(13, this));
    public LinearProgressIndicator solidUnpackProgress;
    public TextView loadingText;
    public View pageSelectorView;
    public View rootView;
    public View solidUnpackView;
    /**
     * Stays null until the page selector is opened; onBackPressed and the cancel button close it
     * when set.
     */
    public ImageSource unpackTask = null;
    public boolean canCancel = true;
    public View cropView;

    /**
     * Uses visibility 8 (GONE) to choose the direction. A hidden view is revealed with a circle
     * growing from 0 to its diagonal, and a shown view shrinks from its diagonal to 0. For
     * example, 300×400 gives a radius of 500. The centre is the source view's centre, or the
     * target's own when the source is null, and listener codes 15 and 16 tell the reveal apart
     * from the hide.
     */
    public static void animateVisibility(View destView, View sourceView) {
        if (destView.getVisibility() == 8) {
            try {
                // A GONE view has no laid-out size, so it is measured with unspecified specs
                // first; if measuring throws, the previous measured size is used.
                destView.measure(0, 0);
            } catch (Exception unused) {
            }
            int measuredWidth = destView.getMeasuredWidth();
            int measuredHeight = destView.getMeasuredHeight();
            int centerX;
            int centerY;
            if (sourceView != null) {
                centerX = sourceView.getLeft() + sourceView.getWidth() / 2;
                centerY = sourceView.getTop() + sourceView.getHeight() / 2;
            } else {
                centerX = destView.getLeft() + destView.getWidth() / 2;
                centerY = destView.getTop() + destView.getHeight() / 2;
            }
            Animator createCircularReveal = ViewAnimationUtils.createCircularReveal(destView, centerX, centerY, 0.0f, (float) Math.sqrt((double) ((measuredHeight * measuredHeight) + (measuredWidth * measuredWidth))));
            createCircularReveal.addListener(new RevealAnimatorListener(destView, 15));
            createCircularReveal.start();
            return;
        }
        int width = destView.getWidth();
        int height = destView.getHeight();
        int centerX;
        int centerY;
        if (sourceView != null) {
            centerX = sourceView.getLeft() + sourceView.getWidth() / 2;
            centerY = sourceView.getTop() + sourceView.getHeight() / 2;
        } else {
            centerX = destView.getLeft() + destView.getWidth() / 2;
            centerY = destView.getTop() + destView.getHeight() / 2;
        }
        // The hide uses the current laid-out width and height, since a visible view already has
        // them.
        Animator createCircularReveal = ViewAnimationUtils.createCircularReveal(destView, centerX, centerY, (float) Math.sqrt((double) ((height * height) + (width * width))), 0.0f);
        createCircularReveal.addListener(new RevealAnimatorListener(destView, 16));
        createCircularReveal.start();
    }

    /**
     * Factory that sets the dialog style and puts the comic under the "comic" key that onCreate
     * reads.
     */
    public static CoverSelectorFragment newInstance(ComicBookData comic) {
        CoverSelectorFragment fragment = new CoverSelectorFragment();
        fragment.setStyle(0, R.style.CurrentTheme_DesignDialog);
        Bundle b = new Bundle();
        b.putParcelable("comic", comic);
        fragment.setArguments(b);
        return fragment;
    }

    @Override // base.BaseDialogFragment, androidx.fragment.app.Fragment
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved state is read first and the arguments second, so the arguments win when both
        // exist.
        if (savedInstanceState != null && savedInstanceState.getParcelable("comic") != null) {
            this.comic = (ComicBookData) savedInstanceState.getParcelable("comic");
        }
        Bundle args = getArguments();
        if (args != null && args.getParcelable("comic") != null) {
            this.comic = (ComicBookData) getArguments().getParcelable("comic");
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onSaveInstanceState(Bundle outState) {
        if (this.comic != null) {
            outState.putParcelable("comic", this.comic);
        }
        super.onSaveInstanceState(outState);
    }

    @Override // base.BaseDialogFragment, androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept so that setLoading and showCropper can find their views later; they rely on this
        // having run.
        this.rootView = view;
        view.setClipToOutline(true);
        this.errorView = view.findViewById(R.id.error_fragment);
        this.cropView = view.findViewById(R.id.image_crop_view);
        this.pageSelectorView = view.findViewById(R.id.page_selector_fragment);
        this.solidUnpackView = view.findViewById(R.id.solid_unpack_view);
        this.solidUnpackProgress = (LinearProgressIndicator) view.findViewById(R.id.solid_unpack_progress);
        this.loadingText = (TextView) view.findViewById(R.id.loading_text);
        // Action numbers: 0 opens the page selector, 1 cancels unpacking, 2 picks an external
        // image and 3 closes the selector.
        view.findViewById(R.id.open_page_selector_btn).setOnClickListener(new CoverSelectorClickListener(this, 0));
        view.findViewById(R.id.solid_unpack_cancel).setOnClickListener(new CoverSelectorClickListener(this, 1));
        view.findViewById(R.id.open_external_image).setOnClickListener(new CoverSelectorClickListener(this, 2));
        ((CircleButton) this.rootView.findViewById(R.id.close_btn)).setOnClickListener(new CoverSelectorClickListener(this, 3));
    }

    @Override // base.BaseDialogFragment
    public final void onBackPressed() {
        // Dismisses first and then closes any open source; a close failure is only printed so that
        // back still completes.
        dismissDialog(false, false);
        ImageSource imageSource = this.unpackTask;
        if (imageSource != null) {
            try {
                imageSource.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override // base.BaseDialogFragment
    public final boolean isFullScreen() {
        return true;
    }

    @Override // base.BaseDialogFragment
    public final void inflateLayout(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        layoutInflater.inflate(R.layout.fragment_cover_selector, viewGroup, true);
    }

    public final void setLoading(boolean isLoading) {
        View loadingScreen = this.rootView.findViewById(R.id.loading_fragment);
        // The change is posted to the loading view instead of applied directly, so callers on any
        // thread go through the view's message queue.
        loadingScreen.post(new LoadingRunnable(loadingScreen, isLoading, 1));
    }

    public final void showCropper(View anchor, byte[] imageBytes) {
        // Each call reveals the crop view from the anchor and resets the PinchImageView outside
        // reader mode with automatic fit. It then replaces cropper with a new TileDrawable whose
        // load listener targets that view, and starts a BackgroundTask with the bytes. The cancel
        // button gets action 2 with the crop button, and the crop button gets action 3 with the
        // same bytes.
        animateVisibility(this.cropView, anchor);
        PinchImageView crop = (PinchImageView) this.rootView.findViewById(R.id.center_view);
        crop.setInReader(false);
        crop.reset();
        crop.setImageFitMode(FitMode.FIT_AUTO);
        TileDrawable tileDrawable = new TileDrawable();
        this.cropper = tileDrawable;
        tileDrawable.loadListener = new FragmentPair(this, 17, crop);
        BackgroundTask backgroundTask = new BackgroundTask(this, imageBytes, crop, 1);
        backgroundTask.start();
        MaterialButton cancel = (MaterialButton) this.rootView.findViewById(R.id.cancel_crop_btn);
        MaterialButton crop_btn = (MaterialButton) this.rootView.findViewById(R.id.crop_btn);
        cancel.setOnClickListener(new ButtonActionListener(this, 2, crop_btn));
        crop_btn.setOnClickListener(new ButtonActionListener(this, 3, imageBytes));
    }

    /**
     * Takes the message as a string resource id and posts a ResourceErrorTask; showErrorMessage
     * below takes a plain string that may be null.
     */
    public final void showError(int title, int message, View.OnClickListener retryAction) {
        setLoading(false);
        TextView titleView = (TextView) this.errorView.findViewById(R.id.error_title);
        TextView messageView = (TextView) this.errorView.findViewById(R.id.error_message);
        MaterialButton buttonView = (MaterialButton) this.errorView.findViewById(R.id.error_dismiss);
        this.errorView.post(new ResourceErrorTask(this, titleView, title, messageView, message, buttonView, retryAction));
    }

    public final void showErrorMessage(int title, String message, RevealClickListener retryAction) {
        setLoading(false);
        TextView titleView = (TextView) this.errorView.findViewById(R.id.error_title);
        TextView messageView = (TextView) this.errorView.findViewById(R.id.error_message);
        MaterialButton buttonView = (MaterialButton) this.errorView.findViewById(R.id.error_dismiss);
        this.errorView.post(new ErrorDisplayTask(this, titleView, title, messageView, message, buttonView, retryAction));
    }
}
