package br.com.telbetix.leitor_manga.comic.archive_manager.impl;

import br.com.telbetix.leitor_manga.comic.archive_manager.ArchiveEntry;

/** An entry of a CB7File; built by the native reader. */
public class CB7Entry extends ArchiveEntry {

    public CB7Entry(byte[] name, long size) {
        super(name, size);
    }
}
