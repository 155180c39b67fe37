package app.ui.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.OpenableColumns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * Small helpers shared by the screens: storage volumes, content names, theme colours, insets,
 * panel animations and JSON reads.
 */
public final class StorageVolumeUtils {

    private StorageVolumeUtils() {
    }

    /** The string under key, or null when it is missing or JSON null. */
    public static String getString(JSONObject object, String key) {
        if (object == null || !object.has(key) || object.isNull(key)) {
            return null;
        }
        return object.optString(key, null);
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /** Colour of a theme attribute. */
    public static int resolveColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        if (value.resourceId != 0) {
            return context.getColor(value.resourceId);
        }
        return value.data;
    }

    /** Mounted volumes: label is the mount path, path the name shown to the user. */
    public static ArrayList<StorageDeviceInfo> getStorageDevices(Context context) {
        ArrayList<StorageDeviceInfo> list = new ArrayList<>();
        StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (manager != null && Build.VERSION.SDK_INT >= 30) {
            for (StorageVolume volume : manager.getStorageVolumes()) {
                File dir = volume.getDirectory();
                if (dir == null) {
                    continue;
                }
                StorageDeviceInfo info = new StorageDeviceInfo();
                info.volume = volume;
                info.label = dir.getAbsolutePath();
                info.path = volume.getDescription(context);
                info.description = info.path;
                info.removable = volume.isRemovable();
                info.primary = volume.isPrimary();
                list.add(info);
            }
        }
        if (list.isEmpty()) {
            StorageDeviceInfo info = new StorageDeviceInfo();
            info.label = Environment.getExternalStorageDirectory().getAbsolutePath();
            info.path = Environment.getExternalStorageDirectory().getName();
            info.description = info.path;
            info.primary = true;
            list.add(info);
        }
        return list;
    }

    /** Makes the folder, with its parents. */
    public static void prepare(File folder) {
        if (folder != null && !folder.exists()) {
            folder.mkdirs();
        }
    }

    /** The display name the provider gives for a content Uri, or its last path segment. */
    public static String getDisplayName(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                    return cursor.getString(0);
                }
            } catch (RuntimeException ignored) {
            }
        }
        return uri.getLastPathSegment();
    }

    /**
     * The file behind a content Uri when the provider names one on a mounted volume, else null.
     * Document ids of the form "volume:relative/path" are looked up under each volume.
     */
    public static String resolveRealPath(Context context, Uri uri, String displayName) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String id = uri.getLastPathSegment();
        if (id == null || !id.contains(":")) {
            return null;
        }
        String volume = id.substring(0, id.indexOf(':'));
        String relative = id.substring(id.indexOf(':') + 1);
        if (relative.contains("..")) {
            return null;
        }
        for (StorageDeviceInfo info : getStorageDevices(context)) {
            boolean match = "primary".equalsIgnoreCase(volume) ? info.primary : info.label.endsWith("/" + volume);
            if (match) {
                File file = new File(info.label, relative);
                if (displayName == null || file.getName().equals(displayName)) {
                    return file.getAbsolutePath();
                }
            }
        }
        return null;
    }

    /**
     * Pads the view by the system-bar insets on the chosen sides, or hands the insets to listener.
     * keepPadding adds them to the padding the view had.
     */
    /** The same as applyInsets. */
    public static void applyWindowInsets(View view, OnApplyWindowInsetsListener listener, InsetsPadding sides, boolean keepPadding) {
        applyInsets(view, listener, sides, keepPadding);
    }

    public static void applyInsets(View view, OnApplyWindowInsetsListener listener, InsetsPadding sides, boolean keepPadding) {
        if (view == null) {
            return;
        }
        if (listener != null) {
            ViewCompat.setOnApplyWindowInsetsListener(view, listener);
        } else {
            final int left = keepPadding ? view.getPaddingLeft() : 0;
            final int top = keepPadding ? view.getPaddingTop() : 0;
            final int right = keepPadding ? view.getPaddingRight() : 0;
            final int bottom = keepPadding ? view.getPaddingBottom() : 0;
            ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                v.setPadding(left + (sides.left ? bars.left : 0), top + (sides.top ? bars.top : 0),
                        right + (sides.right ? bars.right : 0), bottom + (sides.bottom ? bars.bottom : 0));
                return insets;
            });
        }
        ViewCompat.requestApplyInsets(view);
    }

    /** Fades the view in. */
    public static void show(View view) {
        view.animate().cancel();
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(200).setListener(null);
    }

    /** Fades the view out, then removes it from the layout. */
    public static void hide(final View view) {
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
            }
        });
    }

    /** Animates the view's opacity. */
    public static void setAlpha(View view, float alpha) {
        view.animate().alpha(alpha).setDuration(200);
    }

    /** Grows the view from no height to its measured height. */
    public static void expand(final View view) {
        int width = view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0;
        view.measure(width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY) : View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        final int target = view.getMeasuredHeight();
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = 0;
        view.setVisibility(View.VISIBLE);
        android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofInt(0, target);
        animator.addUpdateListener(a -> {
            params.height = (Integer) a.getAnimatedValue();
            view.requestLayout();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.requestLayout();
            }
        });
        animator.setDuration(200).start();
    }

    /** Shrinks the view to no height, then removes it from the layout. */
    public static void collapse(final View view) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofInt(view.getHeight(), 0);
        animator.addUpdateListener(a -> {
            params.height = (Integer) a.getAnimatedValue();
            view.requestLayout();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        });
        animator.setDuration(200).start();
    }
}
