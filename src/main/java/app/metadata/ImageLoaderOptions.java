package app.metadata;

import app.options.LoadSettings;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** A thumbnail read from the web (a search result's cover). */
public final class ImageLoaderOptions implements LoadSettings {

    public final String url;
    public final int kind;

    public ImageLoaderOptions(String url, int kind) {
        this.url = url;
        this.kind = kind;
    }

    @Override
    public InputStream openStream() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        return connection.getInputStream();
    }
}
