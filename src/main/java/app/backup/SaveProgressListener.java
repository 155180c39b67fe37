/*
 * Relays save progress to EditComicActivity by posting runnables to the UI thread, each built with
 * this listener and a small mode code. onStart must come first: it stores the message id and sets
 * the bar maximum to 100, so later values read as percentages. sendCancel reads the same untyped
 * fields as other types to build a cancel request for the stored id.
 */
package app.backup;

import br.com.telbetix.kuro_reader_pro.R;
import br.com.telbetix.leitor_manga.EditComicActivity;

public final class SaveProgressListener implements ProgressListener {
    public Object activity;
    public Object progressBar;
    public long messageId;

    @Override
    public void onProgress(int progress) {
        EditComicActivity editActivity = (EditComicActivity) activity;
        ((android.widget.ProgressBar) progressBar).setProgress(progress);
        // Values of 1 or less and values above 100 skip the text update. At exactly 100 the status
        // runnable is posted as well.
        if (progress <= 100 && progress > 1) {
            editActivity.runOnUiThread(new ProgressUpdateRunnable(this, progress, 1));
        }
        if (progress == 100) {
            editActivity.runOnUiThread(new SaveStatusRunnable(this, 1));
        }
    }

    @Override
    public void onStart(long id) {
        messageId = id;
        ((android.widget.ProgressBar) progressBar).setMax(100);
        ((EditComicActivity) activity).runOnUiThread(new SaveStatusRunnable(this, 0));
    }

    @Override
    public void onMessage(String message) {
        ((EditComicActivity) activity).runOnUiThread(new MessageUpdateRunnable(this, message, 0));
    }

    @Override
    public void onCancel() {
        android.view.View v = ((EditComicActivity) activity).findViewById(R.id.finish_saving);
        int w = v.getWidth();
        int h = v.getHeight();
        // Starts from the full diagonal, for example 500 for a 300 by 400 view, which is larger
        // than the distance from the centre to any corner. The circle then shrinks to 0.
        float radius = (float)java.lang.Math.sqrt(h * h + w * w);
        // The centre is in the view's own coordinates.
        int centerX = v.getWidth() / 2;
        int centerY = v.getHeight() / 2;
        android.animation.Animator animator = android.view.ViewAnimationUtils.createCircularReveal(v, centerX, centerY, radius, 0f);
        animator.addListener(new helpers.RevealEndListener(v, 10));
        animator.start();
    }

    @Override
    public void onError(int errorCode) {
        ((EditComicActivity) activity).runOnUiThread(new ProgressUpdateRunnable(this, errorCode, 0));
    }

    @Override
    public void onError(String message) {
        ((EditComicActivity) activity).runOnUiThread(new MessageUpdateRunnable(this, message, 1));
    }

    // Sends an SMB2 CANCEL for the pending request identified by messageId
    public void sendCancel() {
        rb.a_2 session = (rb.a_2) this.activity;
        ua.f_2 dialect = (ua.f_2) session.d_2.b.e;

        rb.h_2 sf = (rb.h_2) this.progressBar;
        long sessionId = sf.c;
        long treeId = sf.f;
        ua.m_2 command = ua.m_2.SMB2_CANCEL;
        va.a_2 cancel = new va.a_2(4, dialect, command, messageId, 0L);
        ua.s_2 header = (ua.s_2) cancel.a;
        header.f = sessionId;
        // A nonzero tree id sets the value 2 in header field k and stores the id in g. With zero,
        // both stay as built.
        if (treeId != 0L) {
            header.k |= 2L;
            header.g = treeId;
        }

        try {
            session.h.D(messageId).n(cancel);
        } catch (gb.b_2 sendError) {
            rb.a_2.S.b("Failed to send {}", cancel);
        }
    }
}
