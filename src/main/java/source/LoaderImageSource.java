package source;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import app.source.ImageSource;

import java.io.File;
import java.io.IOException;

/** A PDF document, whose pages are drawn by the platform's PdfRenderer instead of decoded. */
public final class LoaderImageSource extends ImageSource {

    private PdfRenderer renderer;
    private int pageCount;

    public LoaderImageSource(String path) {
        super(path, null);
    }

    @Override
    public void open() throws IOException {
        renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(name), ParcelFileDescriptor.MODE_READ_ONLY));
        pageCount = renderer.getPageCount();
        isOpen = true;
        loaded = true;
    }

    @Override
    public int getPageCount() {
        return pageCount;
    }

    @Override
    public String getPageName(int page) {
        return (page + 1) + ".png";
    }

    /** The page drawn height pixels high on white; a crop is not applied. */
    public synchronized Bitmap decodePage(int page, int height, boolean forPrint) {
        try (PdfRenderer.Page pdfPage = renderer.openPage(page)) {
            int width = Math.max(1, Math.round(pdfPage.getWidth() * (height / (float) pdfPage.getHeight())));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            pdfPage.render(bitmap, null, null, forPrint ? PdfRenderer.Page.RENDER_MODE_FOR_PRINT : PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        }
    }

    @Override
    public Bitmap renderPage(int page, int height) {
        return decodePage(page, height, false);
    }

    @Override
    public byte[] readPageBytes(int page) throws IOException {
        Bitmap bitmap = decodePage(page, 1600, false);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    @Override
    public java.io.InputStream openPageStream(int page) throws IOException {
        return new java.io.ByteArrayInputStream(readPageBytes(page));
    }

    @Override
    public void close() {
        if (renderer != null) renderer.close();
        isOpen = false;
    }
}
