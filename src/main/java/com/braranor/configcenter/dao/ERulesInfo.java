package com.braranor.configcenter.dao;

import android.text.TextUtils;

/**
 * A downloadable rule or script file (ad block rules, night/read mode and sniffer scripts), keyed by
 * its name, e.g. "adblockrules". The file is kept at update/parentDirName/fileName and checked
 * against md5; an empty fileName means there is nothing to download. A row of ERULES_INFO.
 * <p>
 * The config center answers carry the url and md5 of each file in this same shape.
 */
public class ERulesInfo {

    private String name;
    private String url;
    private String md5;
    private String parentDirName;
    private String fileName;

    public ERulesInfo() {
    }

    public ERulesInfo(String name) {
        this.name = name;
    }

    public ERulesInfo(String name, String url, String md5, String parentDirName, String fileName) {
        this.name = name;
        this.url = url;
        this.md5 = md5;
        this.parentDirName = parentDirName;
        this.fileName = fileName;
    }

    /**
     * Takes url and md5 from the server's answer and sets where the file is stored. When the answer
     * has no file (null or no url), fileName is set to "" so the rule is skipped by download and
     * verification.
     *
     * @return this, for chaining
     */
    public ERulesInfo setRuleInfo(ERulesInfo remote, String parentDirName, String fileName) {
        // Set in both branches, so the storage directory is recorded even for a rule with no file.
        this.parentDirName = parentDirName;
        // A blank url counts as no file even when an md5 is present. For example, url "" with md5
        // "abc" clears both and leaves fileName "".
        if (remote == null || TextUtils.isEmpty(remote.getUrl())) {
            this.url = null;
            this.md5 = null;
            // An empty string, not null, marks the rule as having nothing to download.
            this.fileName = "";
        } else {
            this.url = remote.getUrl();
            // md5 is copied as given and may be null even though url is set.
            this.md5 = remote.getMd5();
            this.fileName = fileName;
        }
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getParentDirName() {
        return parentDirName;
    }

    public void setParentDirName(String parentDirName) {
        this.parentDirName = parentDirName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
