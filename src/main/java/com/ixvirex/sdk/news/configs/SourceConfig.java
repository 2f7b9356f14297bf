/*
 * Plain mutable holder for a source's name, label and path, with no construction logic; every
 * field stays null until its setter is called.
 */
package com.ixvirex.sdk.news.configs;

public class SourceConfig {
    private String name;
    private String label;
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
