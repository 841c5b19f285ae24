/*
 * Collects the parameters of one request. Text values and files are each kept in a map that
 * preserves insertion order and lets a later value replace an earlier one under the same key. Two
 * settings travel with them: whether security is used, and which KeyInfoManager key type applies,
 * apikey by default. toString joins only the text values and leaves the files out.
 */
package com.baidu.tewanyouxi.lib.http;

import com.baidu.tewanyouxi.lib.protocol.KeyInfoManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Text and file parameters of one request, kept in insertion order. A request with a file is
 * sent as multipart.
 */
public class RequestParams {

    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final Map<String, FileParam> files = new LinkedHashMap<String, FileParam>();
    private boolean useSecurity;
    private KeyInfoManager.KeyType keyType = KeyInfoManager.KeyType.apikey;

    public void put(String key, String value) {
        params.put(key, value);
    }

    public void put(String key, File file, String contentType) throws FileNotFoundException {
        // Checked when the file is added, so a missing path or a directory fails here rather than
        // when the request is sent.
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        // A second file under the same key replaces the first.
        files.put(key, new FileParam(file, contentType));
    }

    public void setUseSecurity(boolean useSecurity) {
        this.useSecurity = useSecurity;
    }

    /**
     * A null type falls back to apikey.
     */
    public void setKeyType(KeyInfoManager.KeyType keyType) {
        this.keyType = keyType == null ? KeyInfoManager.KeyType.apikey : keyType;
    }

    public KeyInfoManager.KeyType getKeyType() {
        return keyType;
    }

    /**
     * Returns the live map, so changes made by a caller show up in the request.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, FileParam> getFiles() {
        return files;
    }

    /**
     * The text parameters as k1=v1&k2=v2, unencoded; it is part of the cache key.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The separator goes before every pair except the first, giving a=1&b=2 with no
            // leading or trailing &.
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return builder.toString();
    }

    public static class FileParam {
        public final File file;
        public final String contentType;

        public FileParam(File file, String contentType) {
            this.file = file;
            this.contentType = contentType;
        }
    }
}
