/*
 * Builds lists of clean-feature entries for display from fixed parallel arrays in which a title,
 * its icon resource and its numeric type code share an index. getCleanItems returns all six
 * entries, and getSelectedCleanItems returns only those whose title is in the enabled list.
 * getAdviceItems returns four advice entries that also carry a description. Each call creates
 * fresh CleanItem objects.
 */
package com.renrefen.clean.common.navigation;

import com.renrefen.clean.R;
import com.renrefen.clean.common.bean.CleanItem;
import com.renrefen.clean.common.bean.Type;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/> <桌面清理能添加的项配置>
 **/

public class CleanItemConfig {
    private static String[] excludedPackages = {"com.mop.catsports",};
    /**
     * cleanItemTitles, cleanItemIcons and cleanItemTypes must stay the same length and order. The
     * loops index all three by i, so a shorter icon or type array throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String[] cleanItemTitles = new String[]{"垃圾清理", "手机加速",
            "微信专清", "深度清理", "软件管理", "手机降温"};
    /**
     * Titles enabled by default. They are matched by exact string against cleanItemTitles, so a
     * title without an exact match selects nothing.
     */
    private static List<String> enabledTitles = new ArrayList<>();

    static {
        enabledTitles.add("垃圾清理");
        enabledTitles.add("手机加速");
        enabledTitles.add("软件管理");
        enabledTitles.add("微信专清");
    }

    private static int[] cleanItemIcons;
    private static int[] cleanItemTypes;
    static {
        cleanItemIcons = new int[]{R.drawable.ic_clean_item_junk, R.drawable.ic_clean_item_accelerate,
                R.drawable.ic_clean_item_wx, R.drawable.ic_clean_item_deep,
                R.drawable.ic_clean_item_app, R.drawable.ic_clean_item_ice};
        // Type codes line up with the titles above; for example, index 3, 深度清理, gets code 107.
        cleanItemTypes = new int[]{100, 101, 102, 107, 104, 105};
    }

    /**
     * 获取添加项列表
     * @return 列表链表
     */
    public static List<Type> getCleanItems(){
        List<Type> cleanItems = new ArrayList<>();
        for (int i = 0; i < cleanItemTitles.length; i++) {
            CleanItem item = new CleanItem();
            item.setResId(cleanItemIcons[i]);
            item.setTitle(cleanItemTitles[i]);
            item.setCleanType(cleanItemTypes[i]);
            cleanItems.add(item);
        }
        return cleanItems;
    }

    /**
     * Output follows cleanItemTitles order, not the order of enabledTitles, so the result is 垃圾清理,
     * 手机加速, 微信专清, 软件管理.
     */
    public static List<Type> getSelectedCleanItems(){
        List<Type> cleanItems = new ArrayList<>();
        for (int i = 0; i < cleanItemTitles.length; i++) {
            if(enabledTitles.contains(cleanItemTitles[i])){
                CleanItem item = new CleanItem();
                item.setResId(cleanItemIcons[i]);
                item.setTitle(cleanItemTitles[i]);
                item.setCleanType(cleanItemTypes[i]);
                cleanItems.add(item);
            }
        }
        return cleanItems;
    }

    /**
     * The four advice arrays share an index like the clean item arrays. 深度清理 appears here too,
     * with the same type code 107.
     */
    private static String[] adviceTitles=new String[]{"超强省电","清理垃圾通知","QQ清理","深度清理"};
    private static String[] adviceDescs=new String[]{"手机多用3小时","远离干扰信息","清理无用缓存","手机腾出3G空间"};
    private static int[] adviceIcons=new int[]{R.drawable.ic_advice_clean_save_power,R.drawable.ic_advice_clean_notify,R.drawable.ic_advice_clean_qq,R.drawable.ic_advice_clean_deep};
    private static int[] adviceTypes=new int[]{103, 108, 109, 107};
    public static List<Type> getAdviceItems(){
        List<Type> adviceItems = new ArrayList<>();
        for (int i = 0; i < adviceTitles.length; i++) {
            CleanItem item = new CleanItem();
            item.setResId(adviceIcons[i]);
            item.setTitle(adviceTitles[i]);
            item.setDesc(adviceDescs[i]);
            item.setCleanType(adviceTypes[i]);
            adviceItems.add(item);
        }
        return adviceItems;
    }
}
