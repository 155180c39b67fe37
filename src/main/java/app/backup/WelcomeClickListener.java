package app.backup;

import android.content.Intent;
import android.view.View;

import app.ui2.MultiTypeAdapter;

import br.com.telbetix.leitor_manga.BackupRestoreActivity;
import br.com.telbetix.leitor_manga.FirstSetupActivity;

/**
 * The buttons of the first-run tour: 0 start, 1 restore a backup, 2 skip, 3 add a library folder,
 * 4 start and scan the library, 5 just start, 6 previous page, 7 next page.
 */
public final class WelcomeClickListener implements View.OnClickListener {

    public final MultiTypeAdapter adapter;
    public final int action;

    public WelcomeClickListener(MultiTypeAdapter adapter, int action) {
        this.adapter = adapter;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        FirstSetupActivity activity = (FirstSetupActivity) adapter.host;
        switch (action) {
            case 0:
            case 7:
                activity.nextPage();
                break;
            case 1:
                activity.startActivity(new Intent(activity, BackupRestoreActivity.class).addCategory("RESTORE_FROM_ALT"));
                break;
            case 3:
                activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), FirstSetupActivity.REQUEST_FOLDER);
                break;
            case 4:
                activity.refreshOnStart = true;
                activity.finishTour();
                break;
            case 6:
                activity.onBackPressed();
                break;
            default:
                activity.finishTour();
        }
    }
}
