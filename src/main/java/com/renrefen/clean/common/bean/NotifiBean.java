/*
 * Serializable pair of strings for a prompt dialog, the message text and the button label, each
 * set and read through plain accessors.
 */
package com.renrefen.clean.common.bean;

import java.io.Serializable;

public class NotifiBean implements Serializable {

    private String message; //提示弹框内容
    private String btn;   //弹框按钮

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getBtn() {
        return btn;
    }

    public void setBtn(String btn) {
        this.btn = btn;
    }
}
