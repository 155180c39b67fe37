package br.com.telbetix.leitor_manga.comic.archive_manager.impl;

import br.com.telbetix.leitor_manga.comic.archive_manager.ArchiveEntry;

/** An entry of a CBRFile; built by the native reader. */
public class CBREntry extends ArchiveEntry {

    public CBREntry(byte[] name, long size) {
        super(name, size);
    }
}
