package com.braranor.download.dao;

/**
 * Wallpaper record persisted by EWallpaperDao (table EWALLPAPER).
 */
public class EWallpaper {
    /**
     * Boxed so a record can exist with no id (null) before it has a row.
     */
    private Long id;
    /**
     * Primitive, so never null; 0 unless set.
     */
    private int status;
    private String file_name;
    private String save_path;

    /**
     * Parameter order follows the DAO's column mapping: id, status, file_name, save_path.
     */
    public EWallpaper(Long id, int status, String file_name, String save_path) {
        this.id = id;
        this.status = status;
        this.file_name = file_name;
        this.save_path = save_path;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFile_name() {
        return this.file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getSave_path() {
        return this.save_path;
    }

    public void setSave_path(String save_path) {
        this.save_path = save_path;
    }
}
