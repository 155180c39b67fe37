package util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Appends the "log" extra of each log broadcast, with a time stamp, to the file at logPath. */
public final class LogReceiver extends BroadcastReceiver {

    public String logPath;

    @Override
    public void onReceive(Context context, Intent intent) {
        String line = intent.getStringExtra("log");
        if (line == null || logPath == null) return;
        String stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(logPath, true)) {
            writer.write(stamp + " " + line + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
