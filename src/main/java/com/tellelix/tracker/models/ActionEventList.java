package com.tellelix.tracker.models;

import com.tellelix.tracker.processor.PEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 一批事件, 在同一个事务里存库
 */
public class ActionEventList extends PEvent {
    public final long time;
    public List<ActionEvent> al = new ArrayList<>();

    public ActionEventList(long time) {
        this.time = time;
    }
}
