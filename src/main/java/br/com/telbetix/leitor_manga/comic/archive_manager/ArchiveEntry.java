package br.com.telbetix.leitor_manga.comic.archive_manager;

import java.nio.charset.StandardCharsets;

/**
 * A file inside a comic archive. rawName holds the name's bytes as the archive stores them; the
 * native readers build entries from them.
 */
public class ArchiveEntry {

    public final byte[] rawName;
    public final long size;
    private final String name;

    public ArchiveEntry(byte[] name, long size) {
        this.rawName = name;
        this.size = size;
        this.name = new String(name, StandardCharsets.UTF_8);
    }

    public final String getName() {
        return name;
    }
}
