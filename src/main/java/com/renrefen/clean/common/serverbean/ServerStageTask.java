/*
 * Staged task list. The response holds msg, code and a list of stages in data; each stage carries
 * its reward coin, claim and lock state, and a task_list of child tasks.
 */
package com.renrefen.clean.common.serverbean;

import java.io.Serializable;
import java.util.List;

public class ServerStageTask implements Serializable {

    public String msg;//状态码描述
    public String code;
    public List<ServerStageTask> data;//任务列表
    public String stage_id;//阶段id
    public String coin;//阶段奖励金币
    public String id;//阶段id
    public String dec;//奖励描述
    public String is_receive; //奖励领取状态 0未领取 1已领取
    public String is_lock;//1 表示未完成当前阶段上一个任务 0表示完成表 1任务未完成
    public List<ServerStageChildTask> task_list;//阶段子任务列表

    /**
     * A non-static inner class, so every child task keeps a hidden reference to its enclosing
     * ServerStageTask, and Java serialization writes that outer object along with it.
     */
    public class ServerStageChildTask implements Serializable {
        public String dec;
        public String stage_num;
        public String num;
        public String is_finish;
    }
}
