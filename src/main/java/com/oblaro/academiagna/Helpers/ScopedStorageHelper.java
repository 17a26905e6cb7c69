package com.oblaro.academiagna.Helpers;

import android.Manifest;

/** Storage permissions that downloads need below Android 10. */
public class ScopedStorageHelper {
    public static final String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
