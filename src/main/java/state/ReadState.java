package state;

import br.com.telbetix.kuro_reader_pro.R;

/** How far a comic was read, as the comic info screen shows and sets it. */
public enum ReadState {
    NOT_SET(R.string.read_state_not_set),
    UNREAD(R.string.read_state_unread),
    READING(R.string.read_state_reading),
    READ(R.string.read_state_read);

    public final int label;

    ReadState(int label) {
        this.label = label;
    }
}
