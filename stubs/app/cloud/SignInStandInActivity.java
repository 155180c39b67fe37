package app.cloud;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import br.com.telbetix.kuro_reader_pro.R;

/**
 * Stand-in for Google Sign-In's account screen, which cannot be had here. It offers one local
 * account: signing in answers RESULT_OK with that account's name under "authAccount"; cancelling
 * answers RESULT_CANCELED, as the real screen does.
 */
public final class SignInStandInActivity extends AppCompatActivity {

    public static final String ACCOUNT = "reader@localhost";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setTitle(R.string.common_signin_button_text_long)
                .setMessage(ACCOUNT)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> answer(RESULT_OK, new Intent().putExtra("authAccount", ACCOUNT)))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> answer(RESULT_CANCELED, new Intent()))
                .show();
    }

    private void answer(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }
}
