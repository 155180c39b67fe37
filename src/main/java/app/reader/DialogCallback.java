/*
 * Handles dialogs shown over the reader activity, and kind decides how each outcome ends the
 * activity. With kind 0, closing or dismissing leaves the activity open and confirming finishes
 * it. With any other kind, closing or dismissing finishes it, and confirming opens the app's Play
 * Store page before finishing.
 */
package app.reader;

import android.content.Intent;
import android.net.Uri;

import app.dialog.DialogListener;

import br.com.telbetix.leitor_manga.modular_reader2.ModularReaderActivity;

public final class DialogCallback implements DialogListener {
    public final int kind;
    public DialogCallback(ModularReaderActivity activity, int kind){
        this.kind=kind;
        this.activity=activity;
    }
    public final ModularReaderActivity activity;
    private void onStartStub(){}
    private void onStopStub(){}
    @Override public final void onDialogClosed(){
        switch(kind){
            case 0:
                break;
            default:
                activity.finish();
                break;
        }
    }
    @Override public final void onDismiss(){
        switch(kind){
            case 0:
                break;
            default:
                activity.finish();
                break;
        }
    }
    @Override public final void onDialogConfirmed(){
        switch(kind){
            case 0:
                activity.finish();
                return;
            default:{
                // The store URL is built from the activity's own package name, so it points at
                // whichever package is running.
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
                activity.startActivity(intent);
                activity.finish();}
        }
    }
}
