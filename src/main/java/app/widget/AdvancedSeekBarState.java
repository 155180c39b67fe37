package app.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

/** The saved value and range of an AdvancedSeekBarPreference. */
public final class AdvancedSeekBarState extends AbsSavedState {

    public int currentValue;
    public int minValue;
    public int maxValue;

    public AdvancedSeekBarState() {
        super(AbsSavedState.EMPTY_STATE);
    }

    private AdvancedSeekBarState(Parcel source) {
        super(source, AdvancedSeekBarState.class.getClassLoader());
        currentValue = source.readInt();
        minValue = source.readInt();
        maxValue = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(currentValue);
        dest.writeInt(minValue);
        dest.writeInt(maxValue);
    }

    public static final Parcelable.Creator<AdvancedSeekBarState> CREATOR = new Parcelable.Creator<AdvancedSeekBarState>() {
        @Override
        public AdvancedSeekBarState createFromParcel(Parcel source) {
            return new AdvancedSeekBarState(source);
        }

        @Override
        public AdvancedSeekBarState[] newArray(int size) {
            return new AdvancedSeekBarState[size];
        }
    };
}
