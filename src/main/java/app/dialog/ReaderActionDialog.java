/*
 * Lets the user choose the reader action for a tap or long-tap zone. newInstance packs the current
 * action, its enabled flag and the tap kind into the arguments Bundle. onCreate unpacks them, and
 * onViewCreated sets the title, the enable switch and a radio group that maps nine actions to
 * radio ids. Later changes go to CheckedChangeHandler (mode 6) for the switch and
 * RadioCheckedListener for the radio group, and the cancel button dismisses the dialog.
 */
package app.dialog;

import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.base.BaseDialogFragment;
import app.listener.CheckedChangeHandler;
import app.listener.ClickForwarder;
import app.listener.ActionSelectedListener;
import app.action.ActionItem;

import br.com.telbetix.kuro_reader_pro.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;

public class ReaderActionDialog extends BaseDialogFragment {
    public ActionItem touchPosition;
    public ActionSelectedListener actionPresenter;
    public boolean actionEnabled;
    public boolean longClick;

    /**
     * touchPosition must be non-null, since its value is read. It is stored as an int and rebuilt
     * with ActionItem.fromValue in onCreate.
     */
    public static ReaderActionDialog newInstance(
            final ActionItem touchPosition,
            final boolean actionEnabed,
            final boolean longClick) {
        final ReaderActionDialog dialog = new ReaderActionDialog();
        // Style 2 is DialogFragment.STYLE_NO_FRAME.
        dialog.setStyle(2, R.style.CurrentTheme_DesignDialog);
        final Bundle arguments = new Bundle();
        arguments.putInt("touchPos", touchPosition.value);
        arguments.putBoolean("actionEnabled", actionEnabed);
        arguments.putBoolean("longClick", longClick);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final BaseBundle bundle = getArguments();
        // With no arguments, the fields keep their Java defaults: touchPosition null and both
        // flags false. With arguments, missing keys fall back to 0, true and false.
        if (bundle != null) {
            this.touchPosition = ActionItem.fromValue(bundle.getInt("touchPos", 0));
            this.actionEnabled = bundle.getBoolean("actionEnabled", true);
            this.longClick = bundle.getBoolean("longClick", false);
        }
    }

    @Override
    public final void onViewCreated(final View v, final Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        final TextView title = v.findViewById(android.R.id.title);
        title.setText(this.longClick ? R.string.reader_actions_long_tap : R.string.reader_actions_tap);
        final MaterialSwitch switchWidget =
                (MaterialSwitch) v.findViewById(R.id.switchWidget);
        switchWidget.setChecked(this.actionEnabled);
        switchWidget.setOnCheckedChangeListener(new CheckedChangeHandler(6, this));
        ((ViewGroup) title.getParent()).setOnClickListener(new ClickForwarder(switchWidget, 2));
        final RadioGroup radioGroup = v.findViewById(R.id.radio_actions);
        final Pair[] pairs = new Pair[]{
                new Pair<>(ActionItem.PAGE_NEXT, R.id.action_next_page),
                new Pair<>(ActionItem.PAGE_PREVIOUS, R.id.action_previous_page),
                new Pair<>(ActionItem.CHAPTER_NEXT, R.id.action_next_chapter),
                new Pair<>(ActionItem.CHAPTER_PREVIOUS, R.id.action_previous_chapter),
                new Pair<>(ActionItem.BOOK_NEXT, R.id.action_next_book),
                new Pair<>(ActionItem.BOOK_PREVIOUS, R.id.action_previous_book),
                new Pair<>(ActionItem.UI_TOGGLE, R.id.action_fullscreen_toggle),
                new Pair<>(ActionItem.UI_SHOW, R.id.action_fullscreen_show),
                new Pair<>(ActionItem.UI_HIDE, R.id.action_fullscreen_hide),
        };
        // The radio whose action equals touchPosition by identity is checked. If none matches, for
        // example when touchPosition is null, nothing is checked. This happens before the radio
        // listener is attached, so the initial check does not reach RadioCheckedListener.
        for (final Pair pair : pairs) {
            if (pair.first == this.touchPosition) {
                radioGroup.check((Integer) pair.second);
            }
        }
        // RadioCheckedListener gets the same pairs array and the switch, so it can map a checked
        // id back to its action.
        radioGroup.setOnCheckedChangeListener(new RadioCheckedListener(this, pairs, switchWidget, 1));
        final MaterialButton button = v.findViewById(R.id.btn_cancel_action);
        // Cancel uses CancelClickListener mode 0, which dismisses this dialog.
        button.setOnClickListener(new CancelClickListener(0, this));
    }

    @Override
    public final boolean hasContentView() {
        return true;
    }

    @Override
    public final void onCreateContentView(final LayoutInflater inflater,
                             final ViewGroup container) {
        inflater.inflate(R.layout.fragment_action_selector, container, true);
    }
}
