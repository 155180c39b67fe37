package br.com.telbetix.leitor_manga.comic.archive_manager.impl;

import br.com.telbetix.leitor_manga.comic.archive_manager.ArchiveEntry;

/** An entry of a CBZFile; built by the native reader. */
public class CBZEntry extends ArchiveEntry {

    public CBZEntry(byte[] name, long size) {
        super(name, size);
    }
}
