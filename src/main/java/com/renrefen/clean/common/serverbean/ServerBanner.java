/*
 * A banner entry that also serves as the response wrapper: the outer object holds an int code and
 * msg, and data holds a list of banner entries of the same class.
 */
package com.renrefen.clean.common.serverbean;

import java.io.Serializable;
import java.util.List;

public class ServerBanner implements Serializable {
    public int code;
    public String msg;
    public List<ServerBanner> data;
    public String title1;
    public String site;
    public String id;
    public String icon;
    public String url;
    public String font_color;
    public String title;
    public String button_text;
    public String location_type;
}
