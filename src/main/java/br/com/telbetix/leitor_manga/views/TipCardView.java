/*
 * Builds a vertical tip card with an optional icon, title, message and action button. It inflates
 * its own layout as children and reads its first content from XML attributes or, when there are
 * none, from the CurrentTheme style. The constructor and the setters only store values in fields,
 * and updateViews copies those fields into the child views, showing each view that has content and
 * hiding the rest. For the title, message and action, a non-zero string resource takes precedence
 * over plain text.
 */
package br.com.telbetix.leitor_manga.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.LinearLayoutCompat;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.utils.Utils;

import com.google.android.material.button.MaterialButton;

import app.backup.TipCardAttrs;

public class TipCardView extends LinearLayoutCompat {
    public int iconRes;
    public int titleRes;
    public int messageRes;

    public String titleText;
    public String messageText;

    public final String actionText;
    public int actionIconRes;
    public int actionRes;
    public View.OnClickListener actionClickListener;

    @NonNull public final ImageView iconView;
    @NonNull public final TextView titleView;
    @NonNull public final TextView messageView;
    @NonNull public final MaterialButton actionButton;

    public TipCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        setOrientation(LinearLayoutCompat.VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the root attaches the inflated children directly to the card, so the
        // returned view is the card itself and the lookups below search its new children.
        View cardLayoutView = inflater.inflate(R.layout.fragment_card_tip, this);

        this.iconView = cardLayoutView.findViewById(R.id.tip_icon);
        this.titleView = cardLayoutView.findViewById(R.id.tip_title);
        this.messageView = cardLayoutView.findViewById(R.id.tip_message);
        this.actionButton = cardLayoutView.findViewById(R.id.tip_action);

        int[] attrsToRetrieve = TipCardAttrs.attrs;
        TypedArray typedArr;

        // With no attribute set, as when the card is built from code, values are resolved against
        // the CurrentTheme style resource instead.
        if (attrs != null) {
            typedArr = context.obtainStyledAttributes(attrs, attrsToRetrieve);
        } else {
            typedArr = context.obtainStyledAttributes(R.style.CurrentTheme, attrsToRetrieve);
        }

        typedArr.getDimensionPixelSize(0, Utils.dpToPx(getContext(), 15));

        // Missing entries fall back to 0 for the icon and null for the texts, which updateViews
        // treats as absent and hides the matching view.
        this.iconRes = typedArr.getResourceId(4, 0);
        this.titleText = typedArr.getString(6);
        this.messageText = typedArr.getString(5);

        typedArr.getBoolean(3, false);

        this.actionText = typedArr.getString(2);
        this.actionIconRes = typedArr.getResourceId(1, 0);

        // Every value is read into a field before this call, and the array is recycled only
        // afterwards, because a recycled TypedArray must not be read again.
        updateViews();

        typedArr.recycle();
    }

    public int getIcon() {
        return iconRes;
    }

    /**
     * Only stores the id, so the icon view keeps its old image until updateViews next runs, for
     * example through a title or message setter.
     */
    public void setIcon(int icon) {
        this.iconRes = icon;
    }

    public void setIsDismissible(boolean isDismissible) {
        updateViews();
    }

    /**
     * A non-zero id wins over any text. After setMessage(R.string.a) and then setMessage("b"), the
     * card still shows the resource, and the text only shows once the id is set back to 0.
     */
    public void setMessage(@StringRes int messageTextRes) {
        this.messageRes = messageTextRes;
        updateViews();
    }

    public void setMessage(String messageText) {
        this.messageText = messageText;
        updateViews();
    }

    public int getMessage() {
        return messageRes;
    }

    public String getMessageStr() {
        return messageText;
    }

    /**
     * The listener is also kept in a field because updateViews reassigns it to the button on every
     * refresh.
     */
    public void setOnActionButtonClickListener(View.OnClickListener clickListener) {
        this.actionClickListener = clickListener;
        if (actionButton != null) {
            actionButton.setOnClickListener(actionClickListener);
        }
    }

    public void setTitle(@StringRes int titleTextRes) {
        this.titleRes = titleTextRes;
        updateViews();
    }

    public void setTitle(String titleText) {
        this.titleText = titleText;
        updateViews();
    }


    public int getTitle() {
        return titleRes;
    }

    public String getTitleStr() {
        return titleText;
    }

    /**
     * Refreshes the icon, title, message and action views in that order. Each view becomes VISIBLE
     * when its resource id is non-zero or, failing that, its text is non-null. Otherwise it
     * becomes GONE, so clearing both values also removes the space it took.
     */
    public final void updateViews() {
        try {
            if (iconView != null) {
                if (iconRes != 0) {
                    iconView.setVisibility(VISIBLE);
                    iconView.setImageResource(iconRes);
                } else {
                    iconView.setVisibility(GONE);
                }
            }

            if (titleView != null) {
                if (titleRes != 0) {
                    titleView.setVisibility(VISIBLE);
                    titleView.setText(titleRes);
                } else if (titleText != null) {
                    titleView.setVisibility(VISIBLE);
                    titleView.setText(titleText);
                } else {
                    titleView.setVisibility(GONE);
                }
            }

            if (messageView != null) {
                if (messageRes != 0) {
                    messageView.setVisibility(VISIBLE);
                    messageView.setText(messageRes);
                } else if (messageText != null) {
                    messageView.setVisibility(VISIBLE);
                    messageView.setText(messageText);
                } else {
                    messageView.setVisibility(GONE);
                }
            }

            if (actionButton != null) {
                actionButton.setOnClickListener(actionClickListener);

                if (actionRes != 0) {
                    actionButton.setVisibility(VISIBLE);
                    actionButton.setText(actionRes);
                    // The action icon is set only in the two visible branches, so an icon id with
                    // no label leaves the whole button hidden.
                    actionButton.setIconResource(actionIconRes);
                } else if (actionText != null) {
                    actionButton.setVisibility(VISIBLE);
                    actionButton.setText(actionText);
                    actionButton.setIconResource(actionIconRes);
                } else {
                    actionButton.setVisibility(GONE);
                }
            }
        } catch (Exception e) {
            // stop updating the remaining views on the first failure
        }
    }
}
