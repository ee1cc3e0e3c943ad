/* Stand-in for the management server's API (the host cannot be had here): multipart forms, parsed with commons-fileupload: text fields as String, files as
 * OrionUploadFileItem. */
package com.zenrivio.orion.core.util;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public final class HttpUtil {
    private HttpUtil() {
    }

    public static boolean isMultipart(HttpServletRequest request) {
        return ServletFileUpload.isMultipartContent(request);
    }

    public static Map<String, Object> getMultipartContent(HttpServletRequest request) throws ServletException {
        Map<String, Object> content = new HashMap<String, Object>();
        try {
            for (FileItem item : new ServletFileUpload(new DiskFileItemFactory()).parseRequest(request)) {
                content.put(item.getFieldName(), item.isFormField() ? item.getString("UTF-8") : new OrionUploadFileItem(item));
            }
        } catch (FileUploadException | UnsupportedEncodingException e) {
            throw new ServletException(e);
        }
        return content;
    }
}
