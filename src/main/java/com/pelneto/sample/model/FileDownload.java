package com.pelneto.sample.model;

/**
 * A downloaded lesson file on storage; isSelected marks it for deletion in the file list.
 */
public class FileDownload {
    public String fileName;
    public String filePath;
    public boolean isSelected;
}
