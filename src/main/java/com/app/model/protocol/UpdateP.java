/*
 * Update check reply with a version string, a file address, a description and an int isshow flag.
 */
package com.app.model.protocol;

/**
 * 版本更新信息
 */
public class UpdateP extends GeneralResultP {
    /**
     * Held as a string, so comparing versions needs parsing by the caller; as plain text "1.10"
     * sorts before "1.9".
     */
    private String version;
    public String file_url;
    private String description;
    private int isshow;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIsshow() {
        return isshow;
    }

    public void setIsshow(int isshow) {
        this.isshow = isshow;
    }
}
