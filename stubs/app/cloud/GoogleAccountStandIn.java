package app.cloud;

import android.content.Intent;

import br.com.telbetix.leitor_manga.fragment.GoogleDriveSyncFragment;

/**
 * Stand-in for Google Sign-In, which cannot be had here: the sign-in opens SignInStandInActivity,
 * which offers one local account, and the result names that account.
 */
public final class GoogleAccountStandIn {

    private GoogleAccountStandIn() {
    }

    /** Opens the account screen; its result comes back to the fragment's sign-in launcher. */
    public static void signIn(GoogleDriveSyncFragment fragment) {
        fragment.signInLauncher.launch(new Intent(fragment.requireContext(), SignInStandInActivity.class));
    }

    /** The signed-in account of a sign-in result, or a failure when it names none. */
    public static void accountFromResult(Intent data, GoogleDriveSyncFragment fragment) {
        String account = data.getStringExtra("authAccount");
        if (account == null) {
            fragment.onSignInFailed(new IllegalStateException("No account was chosen"));
        } else {
            fragment.onSignedIn(account);
        }
    }
}
