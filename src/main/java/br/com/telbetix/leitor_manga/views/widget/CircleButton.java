package br.com.telbetix.leitor_manga.views.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.graphics.drawable.DrawableCompat;

import br.com.telbetix.kuro_reader_pro.R;

/**
 * A round button that shows one icon, centred. It can be checked;
 * its tooltip names it and, when set, its keyboard shortcut.
 */
public class CircleButton extends AppCompatButton implements Checkable {

    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};

    public boolean checked;
    private int iconRes;
    private Drawable icon;
    private CharSequence tooltip;
    private String shortcut;

    public CircleButton(Context context) {
        this(context, null);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    /** A button styled by the style resource defStyleRes, as buttons built in code are. */
    public CircleButton(Context context, AttributeSet attrs, int defStyleRes) {
        super(context, attrs);
        init(attrs, defStyleRes);
    }

    private void init(AttributeSet attrs, int defStyleRes) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CircleButton, 0, defStyleRes);
        try {
            if (a.hasValue(R.styleable.CircleButton_android_background)) {
                setBackground(a.getDrawable(R.styleable.CircleButton_android_background));
            }
            if (a.hasValue(R.styleable.CircleButton_android_textColor)) {
                setTextColor(a.getColorStateList(R.styleable.CircleButton_android_textColor));
            }
            int res = a.getResourceId(R.styleable.CircleButton_icon, 0);
            if (res != 0) setIcon(res);
            CharSequence text = a.getText(R.styleable.CircleButton_android_contentDescription);
            if (text != null) setTooltipText(text);
        } finally {
            a.recycle();
        }
        setText(null);
        setPadding(0, 0, 0, 0);
        setMinWidth(0);
        setMinHeight(0);
        setMinimumWidth(0);
        setMinimumHeight(0);
    }

    public void setIcon(int res) {
        iconRes = res;
        icon = res == 0 ? null : DrawableCompat.wrap(AppCompatResources.getDrawable(getContext(), res).mutate());
        invalidate();
    }

    /** The icon's drawable resource. */
    public int getIcon() {
        return iconRes;
    }

    public void setTooltip(int res) {
        tooltip = getContext().getText(res);
        updateTooltip();
    }

    public void setShortcut(String shortcut) {
        this.shortcut = shortcut;
        updateTooltip();
    }

    private void updateTooltip() {
        if (tooltip == null) return;
        CharSequence text = shortcut == null ? tooltip : tooltip + " (" + shortcut + ")";
        setContentDescription(tooltip);
        setTooltipText(text);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        refreshDrawableState();
        invalidate();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) mergeDrawableStates(state, CHECKED_STATE);
        return state;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (icon == null) return;
        int size = Math.min(Math.min(getWidth(), getHeight()) * 11 / 20, Math.max(icon.getIntrinsicWidth(), 1));
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        icon.setBounds(left, top, left + size, top + size);
        icon.draw(canvas);
    }
}
