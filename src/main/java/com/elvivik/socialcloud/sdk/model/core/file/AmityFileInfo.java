package com.elvivik.socialcloud.sdk.model.core.file;

import android.os.Parcelable;

/**
 * A file that the server keeps, known by its id.
 */
public abstract class AmityFileInfo implements Parcelable {

    public abstract String getFileId();
}
