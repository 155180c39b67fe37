package br.com.telbetix.leitor_manga.views.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import app.comic.editor.MultiModeTextWatcher;
import app.dialog.ButtonActionListener;
import app.ui2.ClickListener;

/**
 * Tags typed into a text box, each shown as a chip once a comma closes it. The tags are kept as
 * one comma-separated text (getText); a comma inside a tag is stored as "&comma;". A tap on a
 * chip puts it back into the box for editing; its close icon removes it.
 */
public class TagChipInputLayout extends LinearLayout {

    public final ChipGroup chipGroup;
    public final EditText input;
    public boolean editable = true;
    public boolean separateByComma = true;
    public boolean ignoreTextChanges;
    public app.dialog.MessageDialogListener changeListener;

    public TagChipInputLayout(Context context) {
        this(context, null);
    }

    public TagChipInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        chipGroup = new ChipGroup(context);
        input = new EditText(context);
        input.setSingleLine(true);
        addView(chipGroup, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        input.addTextChangedListener(new MultiModeTextWatcher(4, this));
    }

    /** Adds a chip for the tag. */
    public void addTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        Chip chip = new Chip(getContext());
        chip.setText(tag.replace("&comma;", ","));
        chip.setCloseIconVisible(editable);
        chip.setOnClickListener(new ClickListener(this, tag, chip, 6));
        chip.setOnCloseIconClickListener(new ButtonActionListener(this, 10, chip));
        chipGroup.addView(chip);
        updateState();
    }

    /** Shows the tags of a comma-separated text. */
    public void setText(String text) {
        ignoreTextChanges = true;
        chipGroup.removeAllViews();
        if (text != null) {
            for (String tag : text.split(",")) {
                addTag(tag.trim());
            }
        }
        ignoreTextChanges = false;
    }

    /** The tags, comma-separated. */
    public String getText() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < chipGroup.getChildCount(); i++) {
            if (text.length() > 0) text.append(",");
            text.append(((Chip) chipGroup.getChildAt(i)).getText().toString().replace(",", "&comma;"));
        }
        return text.toString();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        updateState();
    }

    /** Shows the box and the chips' close icons only while the tags can be edited. */
    public void updateState() {
        input.setEnabled(editable);
        input.setVisibility(editable ? VISIBLE : GONE);
        for (int i = 0; i < chipGroup.getChildCount(); i++) {
            ((Chip) chipGroup.getChildAt(i)).setCloseIconVisible(editable);
        }
        chipGroup.setVisibility(chipGroup.getChildCount() == 0 ? GONE : VISIBLE);
    }
}
