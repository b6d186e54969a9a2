/*
 * One achievement from the server. The same class also acts as the response wrapper, with code and
 * msg beside a nested data object that holds the achievement fields.
 */
package com.renrefen.clean.common.serverbean;

import java.io.Serializable;

/**
 * 服务端成就的实体
 */
public class ServerAchievement implements Serializable {
    public String id;
    public String title;
    public String coin;
    public int finish_num;
    public String type;
    public String time;
    public String img_url;
    public int category;
    public int sort;
    public ServerAchievement data;
    public String code;
    public String msg;
}
