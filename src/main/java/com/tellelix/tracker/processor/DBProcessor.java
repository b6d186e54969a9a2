/*
 * Bus subscriber that writes action events to the local database and starts uploads when the app
 * goes to the background. Single events and event lists are written only while a batch number is
 * set. The DBManager is created on first use, and the uploader is told how many events were added.
 * The uploader lives in a static field, so the most recently constructed instance's uploader is
 * the one every DBProcessor and the static accessor use.
 */
package com.tellelix.tracker.processor;

import android.text.TextUtils;

import com.tellelix.eventbus.Subscribe;
import com.tellelix.eventbus.ThreadMode;
import com.tellelix.tracker.TelleLix;
import com.tellelix.tracker.Reporter;
import com.tellelix.tracker.db.DBManager;
import com.tellelix.tracker.models.ActionEvent;
import com.tellelix.tracker.models.ActionEventList;
import com.tellelix.tracker.utils.LogUtil;
import com.tellelix.tracker.utils.ThreadManager;

public class DBProcessor {
    private static EventUploader eventUploader;


    public DBProcessor(EventUploader eventUploader) {
        DBProcessor.eventUploader = eventUploader;
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void saveData(PEvent event) {
        // Any other PEvent type is ignored; exceptions are printed and not rethrown.
        try {
            if (event instanceof ActionEvent) {
                // Events arriving before Reporter.BATCH_NUMBER is set are discarded, not queued.
                if (TextUtils.isEmpty(Reporter.BATCH_NUMBER)) {
                    return;
                }
                DBManager dbManager = DBManager.getsInstance();
                // Initializes the database lazily with the app context when nothing has done so
                // yet.
                if (dbManager == null) {
                    DBManager.initialize(TelleLix.getInstance().getContext());
                    dbManager = DBManager.getsInstance();
                }
                dbManager.saveEvent(((ActionEvent) event).toParamString());
                LogUtil.d("zb", "save data size 1");
                eventUploader.newEventSaved(1);
            } else if (event instanceof ActionEventList) {
                if (TextUtils.isEmpty(Reporter.BATCH_NUMBER)) {
                    return;
                }
                DBManager dbManager = DBManager.getsInstance();
                if (dbManager == null) {
                    DBManager.initialize(TelleLix.getInstance().getContext());
                    dbManager = DBManager.getsInstance();
                }
                // The whole list goes through one transactional write, and the uploader is told
                // its size, for example 5 for a five-event list.
                dbManager.saveEventWithTransaction(((ActionEventList) event).al);
                LogUtil.d("zb", "save data size " + ((ActionEventList) event).al.size());
                eventUploader.newEventSaved(((ActionEventList) event).al.size());
            }
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Stores an event computed off the bus, on the caller's thread.
     */
    public void saveEvent(ActionEvent event) {
        saveData(event);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void uploadAllEvents(AppBackgroundEvent backgroundEvent) {
        // The flush runs on the bus's background thread; the page save and the page and
        // online-time uploads then run in order on the network executor.
        eventUploader.flushAllEvent();
        ThreadManager.getInstance().mNetIOExecutor.execute(new Runnable() {
            @Override
            public void run() {
                TelleLix.getInstance().savePageEvent();
                eventUploader.uploadPageEvents(1);
                eventUploader.uploadOnlineTimeEvent();
            }
        });
    }

    public static EventUploader eventUploader() {
        return eventUploader;
    }
}
