package async;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import pages.PageTask;

/** Runs the reader's page tasks on its loader thread; message 2 carries one task. */
public final class LoadHandler extends Handler {

    public static final int LOAD_PAGE = 2;

    public LoadHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == LOAD_PAGE) {
            ((PageTask) message.obj).run();
        }
    }
}
