package com.velvovia.advenzutils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/**
 * Where downloads can be stored, and how much RAM the device has.
 */
public class StorageProvider {

    private final Context context;

    public StorageProvider(Context context) {
        this.context = context;
    }

    /**
     * One "label~path" entry per usable storage: the app's folders on the shared storage and on
     * each removable card, or the app's internal folder when there is no external storage.
     */
    public ArrayList<String> GetStorageLocations() {
        ArrayList<String> locations = new ArrayList<>();
        File[] dirs = context.getExternalFilesDirs(null);
        int cards = 0;
        for (File dir : dirs) {
            if (dir == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
                continue;
            }
            if (Environment.isExternalStorageRemovable(dir)) {
                cards++;
                locations.add(context.getString(R.string.utl_storage_card) + (cards > 1 ? " " + cards : "") + "~" + dir.getAbsolutePath());
            } else {
                locations.add(context.getString(R.string.utl_storage_internal) + "~" + dir.getAbsolutePath());
            }
        }
        if (locations.isEmpty()) {
            locations.add(context.getString(R.string.utl_storage_internal) + "~" + context.getFilesDir().getAbsolutePath());
        }
        return locations;
    }

    /**
     * The total RAM in MB, or Globals.RAM_NOT_FOUND ("notFound") when it can't be read.
     */
    public String getRamAmount() {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(memoryInfo);
            if (memoryInfo.totalMem > 0) {
                return Long.toString(memoryInfo.totalMem / (1024 * 1024));
            }
        } catch (Exception ex) {
            // not found
        }
        return Globals.RAM_NOT_FOUND;
    }
}
