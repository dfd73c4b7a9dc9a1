/*
 * Stand-in for Play Games' snapshot contents: the bytes of one snapshot file; written bytes reach
 * the file when the snapshot is committed.
 */
package com.google.android.gms.games.snapshot;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class SnapshotContents {
    private final File file;
    private byte[] written;

    public SnapshotContents(File file) {
        this.file = file;
    }

    public boolean writeBytes(byte[] data) {
        written = data.clone();
        return true;
    }

    public byte[] readFully() throws IOException {
        return file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0];
    }

    public void commit() throws IOException {
        if (written != null) {
            Files.write(file.toPath(), written);
        }
    }
}
