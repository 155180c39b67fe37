package app.cloud;

import android.content.Intent;

import br.com.telbetix.leitor_manga.fragment.GoogleDriveSyncFragment;

/**
 * Stand-in for Google Sign-In, which cannot be had here. It signs nobody in: every sign-in ends
 * as failed, so Google Drive sync stays off.
 */
public final class GoogleAccountStandIn {

    private GoogleAccountStandIn() {
    }

    /** Starting a sign-in fails at once. */
    public static void signIn(GoogleDriveSyncFragment fragment) {
        fragment.onSignInFailed(new IllegalStateException("Google sign-in is not available"));
    }

    /** A sign-in result never holds an account. */
    public static void accountFromResult(Intent data, GoogleDriveSyncFragment fragment) {
        fragment.onSignInFailed(new IllegalStateException("Google sign-in is not available"));
    }
}
