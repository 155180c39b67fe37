package app.backup;

import com.google.android.material.slider.Slider;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.SplitViewerSetupActivity;

/** Any slider of the control bar's style: the bar takes the new size at once and it is kept. */
public final class SliderValueChangeListener implements Slider.OnChangeListener {

    public final SplitViewerSetupActivity activity;
    public final Slider verticalPadding;
    public final Slider horizontalPadding;
    public final Slider margin;
    public final Slider round;
    public final Slider width;

    public SliderValueChangeListener(SplitViewerSetupActivity activity, Slider verticalPadding, Slider horizontalPadding,
            Slider margin, Slider round, Slider width) {
        this.activity = activity;
        this.verticalPadding = verticalPadding;
        this.horizontalPadding = horizontalPadding;
        this.margin = margin;
        this.round = round;
        this.width = width;
    }

    @Override
    public void onValueChange(Slider slider, float value, boolean fromUser) {
        int size = Math.round(value);
        String key;
        if (slider == width) {
            activity.controlBarWidth = size;
            key = "reader_controlbar_width";
        } else if (slider == round) {
            activity.controlBarRound = size;
            key = "reader_controlbar_round";
        } else if (slider == verticalPadding) {
            activity.controlBarPaddingVertical = size;
            key = "reader_controlbar_padding_vertical";
        } else if (slider == horizontalPadding) {
            activity.controlBarPaddingHorizontal = size;
            key = "reader_controlbar_padding_horizontal";
        } else {
            activity.controlBarMargin = size;
            key = "reader_controlbar_margin";
        }
        KuroReaderApp.getInstance().preferences.putInt(size, key);
        activity.applyControlBarLayout();
    }
}
