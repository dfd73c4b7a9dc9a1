/*
 * Stand-in for Play Games' saved games: each snapshot is a file in the app's own storage
 * (files/snapshots). The saved-games screen is an Intent that lists the saved snapshots
 * (EXTRA_SNAPSHOTS); the person's answer carries the chosen one as EXTRA_SNAPSHOT_METADATA, or
 * EXTRA_SNAPSHOT_NEW for a new one. Opening a snapshot needs a signed-in player.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.util.ArrayList;

public class SnapshotsClient {
    public static final String ACTION_SELECT_SNAPSHOT = "games.SELECT_SNAPSHOT";
    public static final String EXTRA_SNAPSHOTS = "snapshots";
    public static final String EXTRA_SNAPSHOT_METADATA = "snapshotMetadata";
    public static final String EXTRA_SNAPSHOT_NEW = "snapshotNew";
    public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3;

    private final File folder;
    private final GoogleSignInAccount account;

    SnapshotsClient(Context context, GoogleSignInAccount account) {
        folder = new File(context.getFilesDir(), "snapshots");
        this.account = account;
    }

    public Task<Intent> getSelectSnapshotIntent(String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
        ArrayList<SnapshotMetadata> saved = new ArrayList<>();
        String[] names = folder.list();
        // allowDelete is ignored; maxSnapshots keeps the first names File.list gives, in no set
        // order.
        for (int i = 0; names != null && i < names.length && i < maxSnapshots; i++) {
            saved.add(new SnapshotMetadata(names[i]));
        }
        return Tasks.forResult(new Intent(ACTION_SELECT_SNAPSHOT)
                .putExtra(Intent.EXTRA_TITLE, title)
                .putExtra(EXTRA_SNAPSHOT_NEW, allowAddButton)
                .putParcelableArrayListExtra(EXTRA_SNAPSHOTS, saved));
    }

    /** Opens the snapshot of this name; one not saved yet reads as empty until it is committed. */
    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound) {
        return open(name, createIfNotFound, RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED);
    }

    /**
     * createIfNotFound and conflictPolicy are ignored here, so a missing snapshot always opens
     * empty, where Play Games fails unless asked to create it.
     */
    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy) {
        if (account == null) {
            return Tasks.forException(new ApiException("sign in required"));
        }
        SnapshotContents contents = new SnapshotContents(new File(folder, name));
        return Tasks.forResult(new DataOrConflict<>(new Snapshot(new SnapshotMetadata(name), contents)));
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        folder.mkdirs();
        try {
            snapshot.getSnapshotContents().commit();
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        Log.d("SnapshotsClient", "saved " + snapshot.getMetadata().getUniqueName() + ": " + change.getDescription());
        return Tasks.forResult(snapshot.getMetadata());
    }

    /** Closes the snapshot without committing it, so what was written to it never reaches its file. */
    public Task<Void> discardAndClose(Snapshot snapshot) {
        Log.d("SnapshotsClient", "closed " + snapshot.getMetadata().getUniqueName());
        return Tasks.forResult(null);
    }

    public static class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }
}
