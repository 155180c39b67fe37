package threads;

import app.reader2.ComicHolder;

import br.com.telbetix.leitor_manga.KuroReaderApp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a web page for a scraper (kind 0: the ComicHolder of a MyAnimeList page, which reads
 * its metadata from the html). A failure reaches the scraper as empty html.
 */
public final class FetchRunnable implements Runnable {

    public final ComicHolder holder;
    public final int kind;
    public final String url;

    public FetchRunnable(ComicHolder holder, int kind, String url) {
        this.holder = holder;
        this.kind = kind;
        this.url = url;
    }

    @Override
    public void run() {
        String html = "";
        try {
            // The web_lookup_server setting, when set, serves the pages in place of the url's host.
            String server = KuroReaderApp.getInstance().preferences.sharedPreferences.getString("web_lookup_server", "");
            String address = server.isEmpty() ? url : url.replaceFirst("^https://[^/]+", server);
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[16384];
                int read;
                while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
                html = out.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.scrapeMetadata(html);
    }
}
