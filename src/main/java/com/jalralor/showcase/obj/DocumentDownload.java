package com.jalralor.showcase.obj;

/**
 * A document of the show (a type 991 row of sup_mast) and where it is kept once downloaded.
 */
public class DocumentDownload {
    private String docsKey;
    private String docsTitle;
    private String docsFileInfo;
    private String docsDate;
    private String docsFilePath;
    private String docsExtension;
    private String docsUrl;

    public String getDocsKey() {
        return docsKey;
    }

    public void setDocsKey(String docsKey) {
        this.docsKey = docsKey;
    }

    public String getDocsTitle() {
        return docsTitle;
    }

    public void setDocsTitle(String docsTitle) {
        this.docsTitle = docsTitle;
    }

    public String getDocsFileInfo() {
        return docsFileInfo;
    }

    public void setDocsFileInfo(String docsFileInfo) {
        this.docsFileInfo = docsFileInfo;
    }

    public void setDocsDate(String docsDate) {
        this.docsDate = docsDate;
    }

    public String getDocsFilePath() {
        return docsFilePath;
    }

    public void setDocsFilePath(String docsFilePath) {
        this.docsFilePath = docsFilePath;
    }

    public void setDocsExtension(String docsExtension) {
        this.docsExtension = docsExtension;
    }

    public String getDocsUrl() {
        return docsUrl;
    }

    public void setDocsUrl(String docsUrl) {
        this.docsUrl = docsUrl;
    }

    /** The key: the downloaded file is named after it, so it is found again on the next tap. */
    @Override
    public String toString() {
        // Returns null while no key is set, so the key must be set before a file is named after
        // it.
        return docsKey;
    }
}
