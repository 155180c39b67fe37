package br.com.telbetix.leitor_manga.comic.archive_manager.impl;

import br.com.telbetix.leitor_manga.comic.archive_manager.ArchiveEntry;

/** An entry of a CBTFile; built by the native reader. */
public class CBTEntry extends ArchiveEntry {

    public CBTEntry(byte[] name, long size) {
        super(name, size);
    }
}
