/*
 * Carries one document row and has no setters. DocumentsFragment fills it from a vault file, that
 * file's lastModified date, its length divided by 1024, and the original path's extension.
 */
package com.brivodex.appsecurity.Beans;

import java.io.File;
import java.util.Date;

/**
 * A document: its file, last-modified date, size in whole kilobytes and extension.
 */
public class BeanFiles {
    private File file;
    private Date date;
    /**
     * Whole kilobytes, truncated rather than rounded: a 2047-byte file is stored as 1.
     */
    private int size;
    private String ext;

    public BeanFiles(File file, Date date, int size, String ext) {
        this.file = file;
        this.date = date;
        this.size = size;
        this.ext = ext;
    }

    public File getFile() {
        return file;
    }

    public Date getDate() {
        return date;
    }

    public int getSize() {
        return size;
    }

    public String getExt() {
        return ext;
    }
}
