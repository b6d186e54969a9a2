/*
 * Plain serializable holder of install-source strings, each read and written through its own
 * getter and setter.
 */
package com.renrefen.clean.common.bean;

import java.io.Serializable;

public class InstallInfo implements Serializable {
    private String from;
    private String qqid;
    private String only_mark;
    private String installbatchid;
    private String invite_code;

    /**
     * Kept fixed so that serialized forms stay readable while the class changes. Renaming a field
     * still changes the stream, because Java serialization matches fields by name.
     */
    private static final long serialVersionUID = 739716997553486716L;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Backed by the qqid field, even though the accessor has a different name.
     */
    public String getQid() {
        return qqid;
    }

    public void setQid(String qqid) {
        this.qqid = qqid;
    }

    public String getOnly_mark() {
        return only_mark;
    }

    public void setOnly_mark(String only_mark) {
        this.only_mark = only_mark;
    }

    public String getInstallbatchid() {
        return installbatchid;
    }

    public void setInstallbatchid(String installbatchid) {
        this.installbatchid = installbatchid;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }
}
