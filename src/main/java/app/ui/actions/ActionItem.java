package app.ui.actions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.misc.DataHolder;

import br.com.telbetix.kuro_reader_pro.R;

/**
 * A row of an actions sheet: an icon, a title and a subtitle. A toggleable row shows its checked
 * or unchecked title and icon. A tap closes the comic info screen it sits in (through holder);
 * a long press names the action.
 */
public class ActionItem extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    public int iconRes;
    public int titleRes;
    public int subtitleRes;
    public boolean toggleable;
    public boolean checked;
    public int checkedTitleRes;
    public int uncheckedTitleRes;
    public int checkedIconRes;
    public int uncheckedIconRes;
    public DataHolder holder;
    private final ImageView icon;
    private final TextView title;
    private final TextView subtitle;

    public ActionItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.action_item, this, true);
        icon = findViewById(R.id.action_icon);
        title = findViewById(R.id.action_title);
        subtitle = findViewById(R.id.action_subtitle);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        show();
    }

    private void show() {
        int iconShown = toggleable ? (checked ? checkedIconRes : uncheckedIconRes) : iconRes;
        int titleShown = toggleable ? (checked ? checkedTitleRes : uncheckedTitleRes) : titleRes;
        setIcon(iconShown);
        if (titleShown != 0) title.setText(titleShown);
        setSubtitle(subtitleRes);
    }

    public void setIcon(int res) {
        if (res != 0) icon.setImageResource(res);
    }

    public void setSubtitle(int res) {
        subtitle.setVisibility(res == 0 ? GONE : VISIBLE);
        if (res != 0) subtitle.setText(res);
    }

    public ImageView getIconView() {
        return icon;
    }

    /** A toggleable row changes state and shows it. */
    public void refreshState() {
        if (toggleable) checked = !checked;
        show();
    }

    @Override
    public void onClick(View view) {
        if (holder != null) holder.showPredictiveInfo();
    }

    @Override
    public boolean onLongClick(View view) {
        Toast.makeText(getContext(), title.getText(), Toast.LENGTH_SHORT).show();
        return true;
    }
}
