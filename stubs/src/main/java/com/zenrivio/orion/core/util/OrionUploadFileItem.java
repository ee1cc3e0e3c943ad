/* Stand-in for the management server's API (the host cannot be had here): a file uploaded in a multipart form. */
package com.zenrivio.orion.core.util;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.fileupload.FileItem;

public class OrionUploadFileItem {
    private final FileItem mItem;

    public OrionUploadFileItem(FileItem item) {
        mItem = item;
    }

    public String getName() {
        return mItem.getName();
    }

    public long getSize() {
        return mItem.getSize();
    }

    public InputStream getInputStream() throws IOException {
        return mItem.getInputStream();
    }
}
