package app.reader5;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.BaseDialogFragment;
import app.plugin.SaveImagePlugin;

import br.com.telbetix.kuro_reader_pro.R;

/** The actions of the page the reader shows: save it as an image file. */
public class PageOptionsDialog extends BaseDialogFragment {

    public ComicPagerFragment reader;

    @Override
    public void onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.dialog_save_image, container, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new SaveImagePlugin.SaveImageHolder(this, view);
    }
}
