package adsource;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvenex.shadow.mediation.api.AdInteractionListener;
import com.fenvenex.shadow.mediation.api.AdLoader;
import com.fenvenex.shadow.mediation.api.LoadListener;
import com.fenvenex.shadow.mediation.api.SourceFactory;
import com.fenvenex.shadow.mediation.api.SplashLoadCallback;
import com.fenvenex.shadow.mediation.api.SplashSource;
import com.fenvenex.shadow.mediation.display.RenderConfig;
import com.fenvenex.shadow.mediation.display.api.IAdDisplay;
import com.fenvenex.shadow.mediation.display.api.IInfoBar;
import com.fenvenex.shadow.mediation.display.api.IMediaView;
import com.fenvenex.shadow.mediation.source.AdMaterial;
import com.fenvenex.shadow.mediation.source.CacheSixItem;
import com.fenvenex.shadow.mediation.source.CacheTwoItem;
import com.fenvenex.shadow.mediation.source.LoadedSplashAd;
import com.fenvenex.shadow.mediation.source.RequestInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ad networks behind the mediation (an outside ad service, not rebuilt): a plain
 * ad source that answers every request for a known position (any non-empty position id) with a
 * placeholder material, a solid shape and a word, and reports shown, clicked, rewarded and closed
 * when the user does so. A request without a position id is an unknown placement and gets a load
 * error. Splash ads count down 5 s; a reward video earns its reward after 5 s of play.
 */
public final class StandInAdSource {

    public static final int SOURCE_ID = 1;
    public static final int ERROR_UNKNOWN_PLACEMENT = 40001;
    static final int PLAY_SECONDS = 5;

    private static final Handler main = new Handler(Looper.getMainLooper());

    public static SourceFactory splashFactory() {
        return new SourceFactory() {
            @Override
            public SplashSource create() {
                return new Splash();
            }
        };
    }

    public static AdLoader<CacheTwoItem> rewardVideoLoader() {
        return new AdLoader<CacheTwoItem>() {
            @Override
            public void load(final RequestInfo request, final LoadListener<CacheTwoItem> listener) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(request.positionId)) {
                            listener.onError(ERROR_UNKNOWN_PLACEMENT, "unknown placement");
                        } else {
                            listener.onLoad(new RewardVideo());
                        }
                    }
                });
            }
        };
    }

    public static AdLoader<CacheSixItem> materialLoader() {
        return new AdLoader<CacheSixItem>() {
            @Override
            public void load(final RequestInfo request, final LoadListener<CacheSixItem> listener) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(request.positionId)) {
                            listener.onError(ERROR_UNKNOWN_PLACEMENT, "unknown placement");
                        } else {
                            listener.onLoad(new Material(request.renderType));
                        }
                    }
                });
            }
        };
    }

    /**
     * The placeholder material: a solid coloured block with one word on it.
     */
    static TextView placeholder(Context context, int color, String word) {
        TextView view = new TextView(context);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(12 * context.getResources().getDisplayMetrics().density);
        view.setBackground(shape);
        view.setText(word);
        view.setTextColor(Color.WHITE);
        view.setTextSize(28);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight((int) (160 * context.getResources().getDisplayMetrics().density));
        return view;
    }

    static class Splash implements SplashSource {
        private FrameLayout adView;
        private int secondsLeft = PLAY_SECONDS;
        private Runnable tick;

        @Override
        public void load(final Activity activity, final RequestInfo request, final FrameLayout container,
                         final SplashLoadCallback callback) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(request.positionId)) {
                        callback.onFail(ERROR_UNKNOWN_PLACEMENT, "unknown placement");
                        callback.onBatchDone();
                        return;
                    }
                    final LoadedSplashAd ad = new LoadedSplashAd(true);
                    adView = new FrameLayout(activity);
                    TextView material = placeholder(activity, 0xFF1565C0, "广告");
                    material.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ad.onClicked();
                        }
                    });
                    adView.addView(material, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    final TextView skip = new TextView(activity);
                    skip.setBackgroundColor(0x99000000);
                    skip.setTextColor(Color.WHITE);
                    skip.setPadding(24, 12, 24, 12);
                    skip.setText("跳过 " + secondsLeft);
                    skip.setContentDescription("skip");
                    skip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            stop();
                            callback.onSkip();
                        }
                    });
                    adView.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                    container.addView(adView);
                    callback.onSuccess();
                    boolean shown = callback.onShow(adView, ad);
                    callback.onBatchDone();
                    if (!shown) {
                        return;
                    }
                    tick = new Runnable() {
                        @Override
                        public void run() {
                            secondsLeft--;
                            callback.onTick(secondsLeft * 1000L);
                            skip.setText("跳过 " + secondsLeft);
                            if (secondsLeft > 0) {
                                main.postDelayed(this, 1000);
                            } else {
                                stop();
                                callback.onDismiss();
                            }
                        }
                    };
                    main.postDelayed(tick, 1000);
                }
            });
        }

        private void stop() {
            if (tick != null) {
                main.removeCallbacks(tick);
            }
        }

        @Override
        public void destroy() {
            stop();
            if (adView != null && adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
        }
    }

    /**
     * A full-screen "video": the placeholder, the seconds left to the reward, and a close button.
     */
    static class RewardVideo implements CacheTwoItem {
        @Override
        public void show(Activity activity, final AdInteractionListener listener) {
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setCancelable(false);
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER);
            TextView material = placeholder(activity, 0xFF6A1B9A, "激励视频");
            material.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClick();
                }
            });
            final TextView status = new TextView(activity);
            status.setTextColor(Color.WHITE);
            status.setText(PLAY_SECONDS + " 秒后获得奖励");
            TextView close = new TextView(activity);
            close.setTextColor(Color.WHITE);
            close.setBackgroundColor(0xFF424242);
            close.setPadding(32, 16, 32, 16);
            close.setText("关闭");
            close.setContentDescription("close");
            root.addView(material, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            root.addView(status);
            root.addView(close);
            dialog.setContentView(root);
            final Runnable reward = new Runnable() {
                @Override
                public void run() {
                    status.setText("已获得奖励");
                    listener.onRewardVerify();
                }
            };
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    main.removeCallbacks(reward);
                    dialog.dismiss();
                    listener.onAdClose();
                }
            });
            dialog.show();
            listener.onAdShow();
            main.postDelayed(reward, PLAY_SECONDS * 1000L);
        }
    }

    /**
     * A material of the kind its placement's platform is configured for in the strategy (its
     * renderType: 5, 9 and 15 a video, 7 a template): the placeholder as its media, fixed texts,
     * no download.
     */
    static class Material implements AdMaterial {
        private final Map<String, String> extras = new HashMap<>();
        private final int materialType;

        Material(int materialType) {
            this.materialType = materialType;
        }

        @Override
        public void render(IAdDisplay display, RenderConfig config, final AdInteractionListener listener) {
            Context context = config.context != null ? config.context : display.getRoot().getContext();
            TextView content = placeholder(context, 0xFF00796B, getTitle());
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClick();
                    }
                }
            });
            IMediaView media = display.getMediaView();
            if (media != null) {
                media.setContent(content);
            } else {
                display.getAdvContent().addView(content);
            }
            IInfoBar infoBar = display.getInfoBar();
            if (infoBar != null) {
                infoBar.setAdSource(getSource());
            }
            if (listener != null) {
                listener.onAdShow();
            }
        }

        @Override
        public void registerViews(Context context, ViewGroup wrapper, List<View> clickViews, List<View> shownViews,
                                  final AdInteractionListener listener) {
            for (View view : clickViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAdClick();
                        }
                    }
                });
            }
            if (listener != null && !shownViews.isEmpty()) {
                listener.onAdShow();
            }
        }

        @Override
        public int getMaterialType() {
            return materialType;
        }

        @Override
        public void putExtra(String key, String value) {
            extras.put(key, value);
        }

        @Override
        public void releaseInfoBar(IInfoBar infoBar) {
            infoBar.setAdSource(null);
        }

        @Override
        public boolean isDownloadApp() {
            return false;
        }

        @Override
        public String getSource() {
            return "standin";
        }

        @Override
        public String getTitle() {
            return "广告";
        }

        @Override
        public String getDesc() {
            return "占位广告";
        }

        @Override
        public String getIconUrl() {
            return null;
        }

        @Override
        public void onVideoStart() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onVideoStop() {
        }
    }

    private StandInAdSource() {
    }
}
