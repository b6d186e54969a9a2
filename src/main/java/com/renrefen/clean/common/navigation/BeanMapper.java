/*
 * Converts server response beans into the app's own model objects through independent static
 * methods that share no state, so they can be called in any order. Each method checks its input
 * with ObjectUtils. When the input or a required nested part is empty, it returns null, or an
 * empty container in some cases. Otherwise it copies fields one by one, turning string codes such
 * as "0" and "1" into booleans or type strings. Account conversion collects per-platform login
 * records into a map keyed by platform, banners are grouped by display slot, sign tasks are sorted
 * by reward level, and a push JSON string is parsed into a notification message.
 */
package com.renrefen.clean.common.navigation;

import com.gx.easttv.core.common.utils.convert.ConvertUtils;
import com.renrefen.baselib.util.NumberParser;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.app.account.bean.AccountInfo;
import com.renrefen.business.app.account.bean.LoginInfo;
import com.renrefen.clean.banner_push.bean.BannerPushJump;
import com.renrefen.clean.common.bean.Achievement;
import com.renrefen.clean.common.bean.Banner;
import com.renrefen.clean.common.bean.CalendarConfig;
import com.renrefen.clean.common.bean.CloudControlConfig;
import com.renrefen.clean.common.bean.FloatCoinConfig;
import com.renrefen.clean.common.bean.GuardGarbage;
import com.renrefen.clean.common.bean.InviteStatus;
import com.renrefen.clean.common.bean.SignTask;
import com.renrefen.clean.common.bean.Task;
import com.renrefen.clean.common.bean.Wallet;
import com.renrefen.clean.common.serverbean.ServerAchievement;
import com.renrefen.clean.common.serverbean.ServerBanner;
import com.renrefen.clean.common.serverbean.ServerBouns;
import com.renrefen.clean.common.serverbean.ServerCalendarConfig;
import com.renrefen.clean.common.serverbean.ServerCloudControlConfig;
import com.renrefen.clean.common.serverbean.ServerFloatCoins;
import com.renrefen.clean.common.serverbean.ServerGuardGarbage;
import com.renrefen.clean.common.serverbean.ServerInviteStatus;
import com.renrefen.clean.common.serverbean.ServerSignMission;
import com.renrefen.clean.common.serverbean.ServerTask;
import com.renrefen.clean.common.serverbean.ServerUserBean;
import com.cyralin.components.push.business.NotificationMsg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p/> <bean映射工具类>
 **/
public class BeanMapper {
    /**
     * 将ServerUserBean转为AccountInfo 此方法转换的是整个登录信息
     * @param loginWay 登录方式
     */
    public static AccountInfo toAccountInfo(int loginWay,ServerUserBean userBean) {
        // Three checks must pass before anything is built: a non-empty outer bean, a nested data
        // bean with a non-empty accid, and a non-empty info list. Failing any one of them returns
        // null.
        if (ObjectUtils.isEmpty(userBean)) {
            return null;
        }
        // The token sits on the outer response bean, while every account field below comes from
        // the nested data bean.
        String token = userBean.token;
        ServerUserBean bean = userBean.data;
        if (ObjectUtils.isEmpty(bean)) {
            return null;
        }
        if (ObjectUtils.isTextEmpty(bean.accid)) {
            return null;
        }
        List<ServerUserBean> info = bean.info;
        if (ObjectUtils.isEmpty(info)) {
            return null;
        }
        // Keyed by the platform parsed from usertype, so when two info entries share a usertype,
        // only the later one stays in the map.
        Map<Integer, LoginInfo> loginDatas = new HashMap<>();
        for (ServerUserBean entity : info) {
            int sex = entity.sex;
            int platform = NumberParser.toInt(entity.usertype);
            LoginInfo loginInfo = new LoginInfo();
            loginInfo.setNickname(entity.nickname);
            loginInfo.setFigureurl(entity.figureurl);
            loginInfo.setAccount(entity.accountname);
            loginInfo.setSex(sex);
            loginInfo.setPlatform(platform);
            loginInfo.setRegDate(entity.createtime);
            loginDatas.put(platform, loginInfo);
        }
        // The loginWay argument and a true flag go straight to the AccountInfo constructor, and
        // the invite code is taken from the bean's id field.
        AccountInfo accountInfo = new AccountInfo(loginDatas, true, loginWay);
        accountInfo.setLoginToken(token);
        accountInfo.setAccid(bean.accid);
        accountInfo.setMid(bean.muid);
        accountInfo.setMobile(bean.mobile);
        accountInfo.setInviteCode(bean.id);
        return accountInfo;
    }

    /**
     * Copies fields one to one, except that the server title becomes the description and coin
     * becomes the reward. Returns null for empty input.
     */
    public static Achievement toAchievement(ServerAchievement serverAchievement) {
        if (ObjectUtils.isEmpty(serverAchievement)) {
            return null;
        }
        Achievement achievement = new Achievement();
        achievement.setId(serverAchievement.id);
        achievement.setType(serverAchievement.type);
        achievement.setDesc(serverAchievement.title);
        achievement.setImgUrl(serverAchievement.img_url);
        achievement.setReward(serverAchievement.coin);
        achievement.setFinishNum(serverAchievement.finish_num);
        achievement.setCategory(serverAchievement.category);
        return achievement;
    }

    public static CloudControlConfig toCloudControlConfig(ServerCloudControlConfig config) {
        if (ObjectUtils.isEmpty(config)) {
            return null;
        }
        ServerCloudControlConfig data = config.getData();
        if (ObjectUtils.isEmpty(data)) {
            return null;
        }
        // Ten flags are true unless their field equals "0", while isExamine and isShowRbt are true
        // only when they equal "1". For example, a null taskTabShow gives true, but a null
        // isExamine gives false. The argument order must match the constructor's parameter order,
        // because neighbouring booleans could be swapped without a compile error.
        CloudControlConfig cloudControlConfig = new CloudControlConfig(
                !"0".equals(data.getOpenNewAdStyle()),
                !"0".equals(data.getTaskTabShow()),
                !"0".equals(data.getMyTabShow()),
                !"0".equals(data.getActivitySiteShow()),
                !"0".equals(data.getTimeCoinShow()),
                !"0".equals(data.getTaskDotStatus()),
                !"0".equals(data.getNewRedPackStatus()),
                !"0".equals(data.getGuideTabShow()),
                !"0".equals(data.getAdShowStatus()),
                !"0".equals(data.getSetRingAdCoinStatus()),
                "1".equals(data.isExamine()),
                "1".equals(data.isShowRbt()),
                data.getRbtUrl(),
                data.getRbtProtocolType()
        );
        return cloudControlConfig;
    }

    /**
     * diff_day becomes the guard days, and each display flag is set only when NumberParser.isEqual
     * matches its field against "1".
     */
    public static GuardGarbage toGuardGarbage(ServerGuardGarbage rewardHouse) {
        if (ObjectUtils.isEmpty(rewardHouse)) {
            return null;
        }
        GuardGarbage guardGarbage = new GuardGarbage();
        guardGarbage.setGuardDays(rewardHouse.diff_day);
        guardGarbage.setRewardCoin(rewardHouse.coin);
        guardGarbage.setShowExchangeGarbage(NumberParser.isEqual("1", rewardHouse.is_show));
        guardGarbage.setShowRewardVideo(NumberParser.isEqual("1",rewardHouse.is_look_ad));
        return guardGarbage;
    }

    public static InviteStatus toInviteStatus(ServerInviteStatus inviteStatus) {
        if (ObjectUtils.isEmpty(inviteStatus)) {
            return null;
        }
        // The data part and both its isbind and isimei strings must be non-empty; otherwise null
        // is returned rather than a partly filled status.
        if(ObjectUtils.isEmpty(inviteStatus.data) || ObjectUtils.isTextEmpty(inviteStatus.data.isbind) ||
                ObjectUtils.isTextEmpty(inviteStatus.data.isimei)) {
            return null;
        }

        InviteStatus status = new InviteStatus();
        status.setIsImei(inviteStatus.data.isimei);
        status.setIsBand(inviteStatus.data.isbind);

        return status;
    }

    /**
     * Never returns null: empty input yields a Wallet with no fields set. The server's proportion
     * field feeds the ratio.
     */
    public static Wallet toWallet(ServerBouns bouns) {
        Wallet wallet = new Wallet();
        if (ObjectUtils.isEmpty(bouns)) {
            return wallet;
        }
        wallet.setAll(bouns.all);
        wallet.setToday(bouns.today);
        wallet.setBalance(bouns.balance);
        wallet.setIslock(bouns.islock);
        wallet.setMsg(bouns.msg);
        wallet.setStat(bouns.stat);
        wallet.setRatio(bouns.proportion);
        return wallet;
    }

    /**
     * Delegates unchanged to BannerPushJump.toBannerOperateType.
     */
    public static String toBannerOperateType(String operate) {
        return BannerPushJump.toBannerOperateType(operate);
    }

    /**
     * Never returns null; an empty input or an empty data list yields an empty list.
     */
    public static ArrayList<CalendarConfig> toCalendarConfigs(ServerCalendarConfig config) {
        ArrayList<CalendarConfig> calendarConfigs = new ArrayList<>();
        if (ObjectUtils.isEmpty(config)) {
            return calendarConfigs;
        }
        if (ObjectUtils.isEmpty(config.data)) {
            return calendarConfigs;
        }
        for (ServerCalendarConfig serverCalendarConfig : config.data) {
            CalendarConfig calendarConfig = new CalendarConfig();
            calendarConfig.setId(serverCalendarConfig.id);
            calendarConfig.setTitle(serverCalendarConfig.content);
            calendarConfig.setDesc(serverCalendarConfig.remark);
            calendarConfig.setTime(serverCalendarConfig.push_time);
            // A push_frequency of "1" maps to a daily type and "4" maps to a one-time type. Any
            // other value leaves the type unset, but the entry is still added.
            if (NumberParser.isEqual("1", serverCalendarConfig.push_frequency)) {
                calendarConfig.setType("type_day");
            }
            if (NumberParser.isEqual("4", serverCalendarConfig.push_frequency)) {
                calendarConfig.setType("type_once");
            }
            calendarConfigs.add(calendarConfig);
        }
        return calendarConfigs;
    }

    public static ArrayList<SignTask> toSignTasks(ServerSignMission signMission) {
        // Unlike toCalendarConfigs and toTasks, this returns null rather than an empty list when
        // the mission or its reward list is empty.
        if (ObjectUtils.isEmpty(signMission) || ObjectUtils.isEmpty(signMission.missionrewardlist)) {
            return null;
        }
        ArrayList<SignTask> signTasks = new ArrayList<>();
        for (ServerSignMission mission : signMission.missionrewardlist) {
            SignTask signTask = new SignTask();
            // The status comes from both this entry's reward level and the whole outer mission.
            // Signed days, today's flag and the extra flag are read from the outer mission, so
            // every task carries the same values for them.
            signTask.setSignStat(SignTask.getSignStat(mission.rewardlevel,signMission));
            signTask.setRewardLevel(mission.rewardlevel);
            signTask.setSignedDays(signMission.days);
            signTask.setAppMissionId(mission.appmissionid);
            signTask.setRewardNum(mission.rewardnum);
            signTask.setRewardType(mission.rewardtype);
            signTask.setTodaySigned(NumberParser.isEqual("1",signMission.todaysign));
            // extraRate is true when extraget equals "0", the reverse sense of the todaysign check
            // above.
            signTask.setExtraRate(NumberParser.isEqual("0",signMission.extraget));
            signTasks.add(signTask);
        }
        // Sorts ascending by reward level converted with ConvertUtils.toInt; levels "3", "1", "2"
        // end up ordered 1, 2, 3.
        Collections.sort(signTasks, new Comparator<SignTask>() {
            public int compareByRewardLevel(SignTask lhs, SignTask rhs) {
                return ConvertUtils.toInt(lhs.getRewardLevel()) - ConvertUtils.toInt(rhs.getRewardLevel());
            }

            @Override
            public int compare(SignTask o1, SignTask o2) {
                return compareByRewardLevel(o1, o2);
            }
        });
        return signTasks;
    }

    /**
     * Never returns null. Only entries of data.newList that are non-empty and have both
     * appmissionid and rewardnum become tasks; the rest are skipped without notice.
     */
    public static ArrayList<Task> toTasks(ServerTask rewardTask) {
        ArrayList<Task> tasks = new ArrayList<>();
        if (ObjectUtils.isEmpty(rewardTask) || ObjectUtils.isEmpty(rewardTask.data)) {
            return tasks;
        }
        ServerTask serverTask = rewardTask.data;
        if (ObjectUtils.isEmpty(serverTask.newList)) {
            return tasks;
        }
        for (ServerTask serverBean : serverTask.newList) {
            if (ObjectUtils.isEmpty(serverBean)) {
                continue;
            }
            if (ObjectUtils.isTextEmpty(serverBean.appmissionid) || ObjectUtils.isTextEmpty(serverBean.rewardnum)) {
                continue;
            }
            Task task = new Task();
            task.setAppMissionId(serverBean.appmissionid);
            task.setMissionName(serverBean.missionname);
            task.setMissionStatus(serverBean.missionstatus);
            task.setRewardNum(serverBean.rewardnum);
            task.setVisiable(serverBean.visable);
            tasks.add(task);
        }
        return tasks;
    }

    /**
     * Builds exactly four configs, for fixed sites 1 to 4, from the field groups numbered one to
     * four. Each is keyed by its site number, so the map key equals the config's site. Returns
     * null for empty input.
     */
    public static Map<Integer, FloatCoinConfig> toFloatCoinConfigs(ServerFloatCoins floatCoinsList) {
        if (ObjectUtils.isEmpty(floatCoinsList)) {
            return null;
        }
        Map<Integer, FloatCoinConfig> floatCoinConfigs = new HashMap<>();
        FloatCoinConfig floatCoinConfig1 = new FloatCoinConfig();
        floatCoinConfig1.setFloatCoinReward(floatCoinsList.float_coin_one);
        floatCoinConfig1.setFloatCoinState(FloatCoinConfig.getState(floatCoinsList.float_coin_status_one));
        floatCoinConfig1.setFloatCoinFreeTime(floatCoinsList.float_coin_free_time_one);
        floatCoinConfig1.setSite(1);
        floatCoinConfigs.put(1, floatCoinConfig1);
        FloatCoinConfig floatCoinConfig2 = new FloatCoinConfig();
        floatCoinConfig2.setFloatCoinReward(floatCoinsList.float_coin_two);
        floatCoinConfig2.setFloatCoinState(FloatCoinConfig.getState(floatCoinsList.float_coin_status_two));
        floatCoinConfig2.setFloatCoinFreeTime(floatCoinsList.float_coin_free_time_two);
        floatCoinConfig2.setSite(2);
        floatCoinConfigs.put(2, floatCoinConfig2);
        FloatCoinConfig floatCoinConfig3 = new FloatCoinConfig();
        floatCoinConfig3.setFloatCoinReward(floatCoinsList.float_coin_three);
        floatCoinConfig3.setFloatCoinState(FloatCoinConfig.getState(floatCoinsList.float_coin_status_three));
        floatCoinConfig3.setFloatCoinFreeTime(floatCoinsList.float_coin_free_time_three);
        floatCoinConfig3.setSite(3);
        floatCoinConfigs.put(3, floatCoinConfig3);
        FloatCoinConfig floatCoinConfig4 = new FloatCoinConfig();
        floatCoinConfig4.setFloatCoinReward(floatCoinsList.float_coin_four);
        floatCoinConfig4.setFloatCoinState(FloatCoinConfig.getState(floatCoinsList.float_coin_status_four));
        floatCoinConfig4.setFloatCoinFreeTime(floatCoinsList.float_coin_free_time_four);
        floatCoinConfig4.setSite(4);
        floatCoinConfigs.put(4, floatCoinConfig4);
        return floatCoinConfigs;
    }

    /**
     * Groups banners by slot type string. An empty input list returns null, while a list whose
     * entries are all skipped yields an empty map.
     */
    public static Map<String, List<Banner>> toBannerMap(List<ServerBanner> serverBanners) {
        if(ObjectUtils.isEmpty(serverBanners)){
            return null;
        }
        Map<String, List<Banner>> bannerList = new HashMap<>();
        for (ServerBanner serverBanner : serverBanners) {
            if(ObjectUtils.isEmpty(serverBanner)){
                continue;
            }
            if(ObjectUtils.isTextEmpty(serverBanner.site)){
                continue;
            }
            String operateType = null;
            // Site codes "1" to "6" select the slot, for example "2" gives
            // type_header_right_bottom. Any other code leaves operateType null, and the banner is
            // skipped below.
            switch (serverBanner.site) {
                //清理首页左上
                case "1":
                    operateType = "type_header_left_top";
                    break;
                //清理首页右下
                case "2":
                    operateType = "type_header_right_bottom";
                    break;
                //首页中心
                case "3":
                    operateType = "TYPE_HEADER_HOME_CENTER";
                    break;
                //清理垃圾
                case "4":
                    operateType = "type_header_clean_garbage";
                    break;
                //一键加速
                case "5":
                    operateType = "type_header_accelerate";
                    break;
                case "6":
                    operateType = "type_cmp_activities";
                    break;
                default:
                    break;
            }
            if(operateType == null){
                continue;
            }
            Banner banner = new Banner();
            banner.setTitle(serverBanner.title);
            banner.setShortTitle(serverBanner.title1);
            banner.setColor(serverBanner.font_color);
            banner.setType(operateType);
            banner.setParentPicUrl(serverBanner.icon);
            banner.setId(serverBanner.id);
            banner.setDesc(serverBanner.button_text);
            banner.setForwardUrl(serverBanner.url);
            banner.setLocationType(serverBanner.location_type);
            // Appends to this slot's existing list or starts a new one, so banners keep their
            // input order within each slot.
            List<Banner> banners = bannerList.get(operateType);
            if(ObjectUtils.isEmpty(banners)){
                banners = new ArrayList<>();
            }
            banners.add(banner);
            bannerList.put(operateType,banners);
        }
        return bannerList;
    }

    /**
     * Does the same mapping as toAccountInfo, but reads the first element of the datas list
     * instead of the data bean, and sets no login token.
     */
    public static AccountInfo toAccountInfoFromDatas(int loginWay, ServerUserBean userBean) {
        if (ObjectUtils.isEmpty(userBean) || ObjectUtils.isEmpty(userBean.datas)) {
            return null;
        }
        // Only the first element is used; any further entries in datas are ignored.
        ServerUserBean bean = userBean.datas.get(0);
        if (ObjectUtils.isTextEmpty(bean.accid)) {
            return null;
        }
        List<ServerUserBean> info = bean.info;
        if (ObjectUtils.isEmpty(info)) {
            return null;
        }
        Map<Integer, LoginInfo> loginDatas = new HashMap<>();
        for (ServerUserBean entity : info) {
            int sex = entity.sex;
            int platform = NumberParser.toInt(entity.usertype);
            LoginInfo loginInfo = new LoginInfo();
            loginInfo.setNickname(entity.nickname);
            loginInfo.setFigureurl(entity.figureurl);
            loginInfo.setAccount(entity.accountname);
            loginInfo.setSex(sex);
            loginInfo.setPlatform(platform);
            loginInfo.setRegDate(entity.createtime);
            loginDatas.put(platform, loginInfo);
        }
        AccountInfo accountInfo = new AccountInfo(loginDatas, true,loginWay);
        accountInfo.setAccid(bean.accid);
        accountInfo.setMid(bean.muid);
        accountInfo.setMobile(bean.mobile);
        accountInfo.setInviteCode(bean.id);
        return accountInfo;
    }

    /**
     * Keys missing from the JSON come back from optString as empty strings. Malformed or null
     * input throws inside the try, so the method returns null. The raw input string is also kept
     * on the message.
     */
    public static NotificationMsg toNotificationMsg(String json) {
        try {
            NotificationMsg msg = new NotificationMsg();
            JSONObject jsonObject = new JSONObject(json);
            msg.setId(jsonObject.optString("id"));
            msg.setTitle(jsonObject.optString("title"));
            msg.setDesc(jsonObject.optString("desc"));
            msg.setImg(jsonObject.optString("img"));
            msg.setUrl(jsonObject.optString("url"));
            msg.setOpenType(jsonObject.optString("open_type"));
            msg.setRawJson(json);
            return msg;
        } catch (Exception e) {
            return null;
        }
    }
}
