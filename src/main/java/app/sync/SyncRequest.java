package app.sync;

/** What a cloud sync broadcast (CLOUD_SYNC_SERVICE, extra "CloudSyncService") asks for. */
public enum SyncRequest {
    REQUEST_FULL_SYNC
}
