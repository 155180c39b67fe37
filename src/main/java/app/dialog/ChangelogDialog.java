/*
 * Shows the changelog in a dialog. The dialog_changelog layout is inflated as content, then the
 * raw changelog resource is read line by line and rendered as HTML into message_text.
 */
package app.dialog;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.base.BaseDialogFragment;

import br.com.telbetix.kuro_reader_pro.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ChangelogDialog extends BaseDialogFragment {
    @Override
    public final boolean hasContentView() { return true; }

    @Override
    public final void onCreateContentView(final LayoutInflater inflater,
                             final ViewGroup container) {
        inflater.inflate(R.layout.dialog_changelog, container, true);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ScrollView scrollView = new ScrollView(this.getContext());
        scrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout
                .LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        final StringBuilder builder = new StringBuilder();
        final InputStream inputStream = this.getActivity().getResources().openRawResource(R.raw.changelog);
        final BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(inputStream));
        try {
            // readLine drops line endings, and the lines are appended with no separator, so all
            // line breaks in the shown text must come from HTML tags in the resource.
            for (String string = bufferedReader.readLine(); string != null; string =
                    bufferedReader.readLine()) {
                builder.append(string);
            }
            bufferedReader.close();
            final TextView textView = view.findViewById(R.id.message_text);
            textView.setText(Html.fromHtml(builder.toString()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
