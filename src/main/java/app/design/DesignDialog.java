package app.design;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import br.com.telbetix.kuro_reader_pro.R;

/** How the folder picker lists its entries, in a dialog over it (ClickHandler 8). */
public class DesignDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setting_file_manager_thumb, container, false);
    }
}
