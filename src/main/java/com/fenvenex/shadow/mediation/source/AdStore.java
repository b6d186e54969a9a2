package com.fenvenex.shadow.mediation.source;

import com.fenvenex.shadow.base.ShadowContext;
import com.fenvenex.shadow.mediation.api.AdLoader;
import com.fenvenex.shadow.mediation.api.LoadListener;
import com.fenvenex.shadow.mediation.api.MediationAd;
import com.fenvenex.shadow.mediation.config.PlacementConfig;
import com.fenvenex.shadow.mediation.config.PlatformConfig;
import com.fenvenex.shadow.mediation.config.PlacementConfigs;
import com.fenvenex.shadow.mediation.report.ReportHelper;
import com.fenvenex.shadow.mediation.splash.SplashManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Loaded ads of one type, per placement. A load asks the placement's platforms in order (from the
 * strategy config of this type) through the loader registered for the type, until one fills.
 */
public class AdStore<T extends MediationAd> {

    /**
     * The strategy lists no enabled placement of this id, or no loader serves the type.
     */
    public static final int ERROR_NO_PLACEMENT = -1;
    /**
     * No platform of the placement filled the request.
     */
    public static final int ERROR_NO_FILL = -2;

    private final int type;
    private final Map<String, Slot> slots = new HashMap<>();

    public AdStore(int type) {
        this.type = type;
    }

    public synchronized Slot get(String placementId) {
        Slot slot = slots.get(placementId);
        if (slot == null) {
            slot = new Slot(placementId);
            slots.put(placementId, slot);
        }
        return slot;
    }

    public class Slot {
        private final String placementId;
        private final LinkedList<T> ready = new LinkedList<>();

        private Slot(String placementId) {
            this.placementId = placementId;
        }

        /**
         * @param autoRefresh take a ready ad first, and load the next one into the store
         * @param force       load now when no ready ad is taken
         */
        public void load(boolean autoRefresh, boolean force, LoadTrace trace, LoadListener<T> listener) {
            T ad = null;
            if (autoRefresh) {
                synchronized (ready) {
                    ad = ready.poll();
                }
            }
            if (ad != null) {
                listener.onLoad(ad);
            } else if (force) {
                request(trace, listener);
            } else {
                listener.onError(ERROR_NO_FILL, "no ad ready for " + placementId);
            }
            if (autoRefresh) {
                request(trace, null);
            }
        }

        private void request(LoadTrace trace, LoadListener<T> listener) {
            PlacementConfig placement = PlacementConfigs.get(placementId, type, null);
            AdLoader<T> loader = SplashManager.getInstance().getLoader(type);
            if (!placement.isEnabled() || loader == null) {
                deliverError(listener, ERROR_NO_PLACEMENT, "no ad placement " + placementId);
                return;
            }
            requestPlatform(loader, placement.getPlatforms(), 0, trace, listener, ERROR_NO_FILL, "no fill");
        }

        private void requestPlatform(final AdLoader<T> loader, final List<PlatformConfig> platforms, final int index,
                                     final LoadTrace trace, final LoadListener<T> listener, int lastCode, String lastMessage) {
            if (index >= platforms.size()) {
                deliverError(listener, lastCode, lastMessage);
                return;
            }
            PlatformConfig platform = platforms.get(index);
            final RequestInfo request = new RequestInfo();
            request.batchId = ShadowContext.get().getBatchId();
            request.platform = platform.platform;
            request.adType = platform.adType;
            request.renderType = platform.renderType;
            request.priority = platform.priority;
            request.traceId = trace.getTraceId();
            request.startTime = System.currentTimeMillis();
            request.order = index + 1;
            request.placementId = placementId;
            request.sourceId = platform.sourceId;
            request.appId = platform.appId;
            request.positionId = platform.positionId;
            ReportHelper.reportRequest(request);
            loader.load(request, new LoadListener<T>() {
                @Override
                public void onLoad(T ad) {
                    request.endTime = System.currentTimeMillis();
                    request.success = 1;
                    ReportHelper.reportResult(request);
                    if (listener != null) {
                        listener.onLoad(ad);
                    } else {
                        synchronized (ready) {
                            ready.add(ad);
                        }
                    }
                }

                @Override
                public void onError(int code, String message) {
                    request.endTime = System.currentTimeMillis();
                    request.success = 0;
                    request.errorCode = code;
                    request.errorMessage = message;
                    ReportHelper.reportResult(request);
                    requestPlatform(loader, platforms, index + 1, trace, listener, code, message);
                }
            });
        }

        private void deliverError(LoadListener<T> listener, int code, String message) {
            if (listener != null) {
                listener.onError(code, message);
            }
        }
    }
}
