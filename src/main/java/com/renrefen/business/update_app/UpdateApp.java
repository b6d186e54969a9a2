package com.renrefen.business.update_app;

import java.io.Serializable;

/**
 * 一次版本检查的结果
 */
public class UpdateApp implements Serializable {
    private String originJson;
    private boolean update;
    private String newVersion;
    private String newVersionProm;
    private String apkFileUrl;
    private boolean constraint;
    private String updateDefDialogTitle;
    private String updateLog;

    public UpdateApp setOriginJson(String originJson) {
        this.originJson = originJson;
        return this;
    }

    public boolean isUpdate() {
        return update;
    }

    public UpdateApp setUpdate(boolean update) {
        this.update = update;
        return this;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public UpdateApp setNewVersion(String newVersion) {
        this.newVersion = newVersion;
        return this;
    }

    /**
     * 给用户看的版本名
     */
    public String getNewVersionProm() {
        return newVersionProm;
    }

    public UpdateApp setNewVersionProm(String newVersionProm) {
        this.newVersionProm = newVersionProm;
        return this;
    }

    public String getApkFileUrl() {
        return apkFileUrl;
    }

    public UpdateApp setApkFileUrl(String apkFileUrl) {
        this.apkFileUrl = apkFileUrl;
        return this;
    }

    /**
     * 强制升级：对话框不能取消
     */
    public boolean isConstraint() {
        return constraint;
    }

    public UpdateApp setConstraint(boolean constraint) {
        this.constraint = constraint;
        return this;
    }

    public String getUpdateDefDialogTitle() {
        return updateDefDialogTitle;
    }

    public UpdateApp setUpdateDefDialogTitle(String updateDefDialogTitle) {
        this.updateDefDialogTitle = updateDefDialogTitle;
        return this;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public UpdateApp setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
        return this;
    }
}
