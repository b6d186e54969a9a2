/*
 * User account record from the server. The same class is the response wrapper with an int code and
 * msg, the user object in data, and the elements of the datas and info lists. Identity fields such
 * as token, accid, openid and mobile sit beside profile fields like nickname, sex and figureurl.
 * Because every nested value is the same Serializable class, serializing the wrapper writes the
 * whole tree.
 */
package com.renrefen.clean.common.serverbean;

import java.io.Serializable;
import java.util.List;

public class ServerUserBean implements Serializable {

    public ServerUserBean data;
    public List<ServerUserBean> datas;
    public List<ServerUserBean> info;
    public String id;
    public String token;//用户登录令牌
    public String accountType;//账号类型
    public int code;//登录状态码
    public String type;//账号类型
    public String msg;//错误信息
    public String accid;//中台用户id
    public String openid;//微信openId
    public String muid;//微信muid
    public String apptypeid;
    public String mobile;//手机号码
    public String islock;//用户状态0：封号1：正常
    public String createtime;//用户注册时间
    /**
     * An int, so an unset value reads as 0.
     */
    public int sex;//性别。0：男   1：女
    public String accountname;//用户账号
    public String nickname;//用户昵称
    public String usertype;//用户类型
    public String figureurl;//用户头像
    public String oldAccount; //用户登录后的旧id

    /**
     * Prints every field except id. data, datas and info are expanded through their own toString,
     * so nested users print in full and null ones print as null.
     */
    @Override
    public String toString() {
        return "ServerUserBean{" +
                "token='" + token + '\'' +
                ", accountType='" + accountType + '\'' +
                ", data=" + data +
                ", datas=" + datas +
                ", code=" + code +
                ", type='" + type + '\'' +
                ", msg='" + msg + '\'' +
                ", accid='" + accid + '\'' +
                ", openid='" + openid + '\'' +
                ", muid='" + muid + '\'' +
                ", apptypeid='" + apptypeid + '\'' +
                ", mobile='" + mobile + '\'' +
                ", islock='" + islock + '\'' +
                ", info=" + info +
                ", createtime='" + createtime + '\'' +
                ", sex=" + sex +
                ", accountname='" + accountname + '\'' +
                ", nickname='" + nickname + '\'' +
                ", usertype='" + usertype + '\'' +
                ", figureurl='" + figureurl + '\'' +
                ", oldAccount='" + oldAccount + '\'' +
                '}';
    }
}
