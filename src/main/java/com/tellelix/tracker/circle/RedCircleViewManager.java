/*
 * Keeps the latest set of widget items to mark with red circles and redraws them on the main
 * thread through one lazily created container view. refreshAllView replaces the whole set and
 * schedules a redraw. removeAllRedCircleViews drops the container, and the next redraw recreates
 * it.
 */
package com.tellelix.tracker.circle;

import com.tellelix.tracker.TelleLix;
import com.tellelix.tracker.circle.view.RedCircleViewContainer;
import com.tellelix.tracker.models.FloatWidgetItem;
import com.tellelix.tracker.utils.ThreadManager;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class RedCircleViewManager {

    private static RedCircleViewManager instance;

    private ConcurrentHashMap<String, FloatWidgetItem> allRedViews = new ConcurrentHashMap<>();

    private RedCircleViewContainer mRedCircleViewContainer;

    private RedCircleViewManager() {
    }

    public static RedCircleViewManager getInstance() {
        if (instance == null) {
            synchronized (RedCircleViewManager.class) {
                if (instance == null) {
                    instance = new RedCircleViewManager();
                }
            }
        }

        return instance;
    }

    private Runnable addRedCircleRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRedCircleViewContainer == null) {
                mRedCircleViewContainer = new RedCircleViewContainer(TelleLix.getInstance().getContext());
            }
            mRedCircleViewContainer.refreshRedViews(allRedViews);
        }
    };

    private void buildAllRedCircleViews() {
        // Removing any pending copy before posting means several refreshes in quick succession
        // produce one redraw that uses the latest map.
        ThreadManager.getInstance().removeCallbackFromMainThread(addRedCircleRunnable);
        ThreadManager.getInstance().postToMainThread(addRedCircleRunnable);
    }

    public void refreshAllView(HashMap<String, FloatWidgetItem> items) {
        // The new set replaces the old one rather than merging with it. An empty map leaves
        // nothing to draw, and a null map throws on size().
        allRedViews.clear();
        if (!(items.size() == 0)) {
            allRedViews.putAll(items);
        }
        buildAllRedCircleViews();
    }

    public void removeAllRedCircleViews() {
        if (mRedCircleViewContainer != null) {
            // Only the container is discarded; the stored items stay in allRedViews until the next
            // refreshAllView replaces them.
            mRedCircleViewContainer.remove();
            mRedCircleViewContainer = null;
        }
    }
}
