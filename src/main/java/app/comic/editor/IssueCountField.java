package app.comic.editor;

import android.view.View;

import br.com.telbetix.kuro_reader_pro.R;

import form.MetadataTextField;

/** Binds the issue count box. */
public final class IssueCountField extends MetadataTextField {
    public final BasicDataFragment.StoryFragment fragment;

    public IssueCountField(BasicDataFragment.StoryFragment fragment, View view, boolean enabled, int value) {
        super(view, enabled, R.id.edit_comic_issue_count, value);
        this.fragment = fragment;
    }

    @Override
    public void onValueChanged(String newValue) {
        // Empty text stores -1; other text must be a whole number.
        fragment.metadata.count = newValue.isEmpty() ? -1 : Integer.parseInt(newValue);
    }
}
