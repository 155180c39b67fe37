package app.reader2;

import android.content.Intent;
import android.widget.Button;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;

import base.ActionHost;

/**
 * Who waits on the comic editor's outside work, chosen by kind; owner is the screen:
 * 0: files picked or created for the editor (owner the ComicEditorNewActivity), started through
 * launch;
 * 4: a web page being scraped (owner the ScrapingFragment, button its generate button).
 */
public final class ComicEditorFileLauncher {

    public final Object owner;
    public final int kind;
    public final Button button;

    public ComicEditorFileLauncher(Object owner, int kind, Button button) {
        this.owner = owner;
        this.kind = kind;
        this.button = button;
    }

    /** Starts an activity for a result, which goes to callback. */
    public void launch(Intent intent, ActivityResultCallback callback) {
        ActionHost host = owner instanceof Fragment ? (ActionHost) ((Fragment) owner).requireActivity() : (ActionHost) owner;
        host.launcher.launch(intent, callback);
    }
}
