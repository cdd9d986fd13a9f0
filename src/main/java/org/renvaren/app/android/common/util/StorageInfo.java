package org.renvaren.app.android.common.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.StatFs;

/**
 * Class to hold information about storage devices.
 */
public class StorageInfo {
    private final String path;
    private final boolean readOnly;
    private final boolean removable;
    /**
     * StorageUtils assigns the id. Removable primary storage gets 1 and non-removable primary gets
     * -1. Further volumes count upward from 1, or from 2 when primary is removable and mounted.
     */
    private final int storageId;

    /**
     * Constructor using all info.
     * @param path Directory path
     * @param readOnly Is media read-only?
     * @param removable can the media be removed?
     * @param storageId number identifying the storage
     */
    public StorageInfo(String path, boolean readOnly, boolean removable, int storageId) {
        this.path = path;
        this.readOnly = readOnly;
        this.removable = removable;
        this.storageId = storageId;
    }

    public String getPath() {
        return path;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Get the amount of free space, in kilobytes.
     * @return Number of kilobytes, or 0 if the amount can't be found (such as path not existing).
     */
    @SuppressLint("NewApi")
    public long getFreeSpaceKb() {
        // The value stays 0 when StatFs rejects the path, so 0 means unknown as well as full.
        long freeSpace = 0;
        try {
            StatFs statFs = new StatFs(path);
            // The long getters exist from API 18. The older int results are widened before
            // multiplying so that large volumes do not overflow int.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                freeSpace = statFs.getFreeBlocksLong() * statFs.getBlockSizeLong();
            } else {
                freeSpace = (long) statFs.getFreeBlocks() * (long) statFs.getBlockSize();
            }
            // Bytes are converted to kilobytes rounding down, so 5000 bytes gives 4.
            freeSpace = freeSpace / 1024;
        } catch (IllegalArgumentException e) { }
        return freeSpace;
    }
}
