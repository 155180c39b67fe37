package slider;

import com.google.android.material.slider.LabelFormatter;

/** The label over a slider's thumb: 0 a number of seconds, 1 a size in dp. */
public final class SliderLabelFormatter implements LabelFormatter {

    public final int kind;

    public SliderLabelFormatter() {
        this(0);
    }

    public SliderLabelFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public String getFormattedValue(float value) {
        return Math.round(value) + (kind == 0 ? " s" : " dp");
    }
}
