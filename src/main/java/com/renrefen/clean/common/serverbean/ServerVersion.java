/*
 * Version check response. data and androidVer nest further instances of this class, and code is
 * initialized to 0 until it is set.
 */
package com.renrefen.clean.common.serverbean;

import java.io.Serializable;

public class ServerVersion implements Serializable {
    public int code = 0;
    public ServerVersion data;
    public ServerVersion androidVer;
    public String forceMsg;//强制更新信息提示，为空时用默认的
    public String downLink;//下载链接
    public String verCode;//最新版本号code
    public String verCodeOut;//外发版本号code
    public String force;
    public String msg;
}
