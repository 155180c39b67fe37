/*
 * When run, this calls openReader on the reader activity it holds. Kind 1 and every other kind
 * take the same path, so kind does not change the result. Within this document it is posted to the
 * UI thread by DownloadTask with kind 0 and by LoadingIndicatorRunnable with kind 1.
 */
package app.reader;

import br.com.telbetix.leitor_manga.modular_reader2.ModularReaderActivity;

public final class ActivityRefreshRunnable implements Runnable {
    public final int kind;
    public ActivityRefreshRunnable(ModularReaderActivity activity, int kind){
        this.kind=kind;
        this.activity=activity;
    }
    public final ModularReaderActivity activity;
    @Override public final void run(){
        switch(kind){
            default:{
                int s = ModularReaderActivity.DEFAULT_STATE;
                activity.openReader();
                return;
            }
            case 1:{
                int s = ModularReaderActivity.DEFAULT_STATE;
                activity.openReader();
                return;
            }
        }
    }
}
