package imaging;

import br.com.telbetix.leitor_manga.utils.Utils;

/** A size to decode an image to, in pixels. */
public final class ImageSize {

    /** The size of a library cover: 200 by 300 dp. */
    public static final ImageSize DEFAULT = new ImageSize(Utils.dpToPx(200), Utils.dpToPx(300));

    public int width;
    public int height;

    public ImageSize() {
    }

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
