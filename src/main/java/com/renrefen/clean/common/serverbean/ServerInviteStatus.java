/*
 * Invite-code binding status, with msg and code beside a nested data object. The isbind and isimei
 * flags are string values such as "true", not booleans.
 */
package com.renrefen.clean.common.serverbean;

import java.io.Serializable;

public class ServerInviteStatus implements Serializable {

    public String msg;
    public ServerInviteStatus data;
    public String inviteeaccid;//当前登录用户的邀请码
    public String isbind;//当前用户是否绑定邀请码.true绑定,false未绑定
    public String inviteraccid;//邀请人的accid
    public String code;//状态码 10000,代表数据请求成功
    public String isimei;//true未填写过邀请码,false,填写过邀请码
}
