package app.reader5;

import br.com.telbetix.leitor_manga.flex_layout.FileManagerFlexFragment;

/** The file manager page whose folder menu a folder row opens. */
public final class FolderActionHandler {

    public final FileManagerFlexFragment host;

    public FolderActionHandler(FileManagerFlexFragment host) {
        this.host = host;
    }
}
