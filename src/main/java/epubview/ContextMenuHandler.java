package epubview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.MenuItem;
import android.webkit.WebResourceResponse;

import app.ui.util.ActivityTracker;

import br.com.telbetix.leitor_manga.epub.EpubReaderActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The EPUB reader's menu on a long-pressed picture or link (its ids are the reader's): a picture
 * is shown alone (back returns to the chapter) or saved out of the book into the app's Pictures
 * folder; a link is shared or copied.
 */
public final class ContextMenuHandler implements MenuItem.OnMenuItemClickListener {

    static final int SAVE_IMAGE = 2131363501, SAVE_LINK = 2131363502, VIEW_IMAGE = 2131363503, SHARE_LINK = 2131363504;

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        EpubReaderActivity reader = (EpubReaderActivity) ActivityTracker.getInstance().getCurrentActivity();
        String target = reader.webView.getHitTestResult().getExtra();
        if (target == null) return false;
        switch (item.getItemId()) {
            case VIEW_IMAGE:
                reader.webView.loadUrl(target);
                return true;
            case SHARE_LINK:
                reader.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, target), item.getTitle()));
                return true;
            case SAVE_LINK:
                ((ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(item.getTitle(), target));
                return true;
            default:
                WebResourceResponse picture = new EpubWebViewClient(0, reader).shouldInterceptRequest(reader.webView, target);
                if (picture == null) return false;
                File saved = new File(reader.getExternalFilesDir(Environment.DIRECTORY_PICTURES), Uri.parse(target).getLastPathSegment());
                try (InputStream in = picture.getData(); OutputStream out = new FileOutputStream(saved)) {
                    in.transferTo(out);
                } catch (IOException e) {
                    return false;
                }
                return true;
        }
    }
}
