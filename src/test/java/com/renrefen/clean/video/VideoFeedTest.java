package com.renrefen.clean.video;

import static com.xm.xmcommon.XmTestSupport.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renrefen.baselib.AppContext;
import com.renrefen.baselib.http.ResultListener;
import com.renrefen.clean.config.ApiUrls;
import com.renrefen.clean.config.HostConfig;
import com.renrefen.clean.video.videodetail.bean.DouYinVideoEntity;
import com.renrefen.clean.video.videodetail.bean.PlayRecord;
import com.renrefen.clean.video.videodetail.cache.ZanCache;
import com.renrefen.clean.video.videodetail.data.DouYinDataManager;
import com.renrefen.clean.video.videodetail.net.VideoListApi;
import com.renrefen.clean.video.videodetail.net.VideoReporter;
import com.renrefen.clean.video.videodetail.util.VideoEntityParser;
import com.renrefen.clean.video.videostream.bean.SmallVideoBean;
import com.renrefen.clean.video.videostream.contract.VideoStreamContract;
import com.renrefen.clean.video.videostream.model.SmallVideoRepository;
import com.renrefen.clean.video.videostream.presenter.SmallVideoPresenter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.BackendStub;

/**
 * The video lists, play reports and likes against the backend stand-in's catalogue (40 videos,
 * 8 a page).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoFeedTest {

    private Application app;
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        HostConfig.init(app, false);
        backend = BackendStub.start();
        Field zanCache = ZanCache.class.getDeclaredField("instance");
        zanCache.setAccessible(true);
        zanCache.set(null, null);
    }

    private List<DouYinVideoEntity> requestPage(int page, String startCol) throws Exception {
        final String[] body = new String[1];
        VideoListApi.requestVideoList(page, startCol, new ResultListener() {
            @Override
            public void onSuccess(String response) {
                body[0] = response;
            }

            @Override
            public void onError(String error) {
                body[0] = "error:" + error;
            }
        });
        awaitMain(() -> body[0] != null);
        JSONObject json = new JSONObject(body[0]);
        assertEquals("0", json.optString("status"));
        return VideoEntityParser.parseList(json.optJSONArray("data"));
    }

    @Test
    public void videoListPagesFollowTheCursorAndParseEachVideo() throws Exception {
        List<DouYinVideoEntity> first = requestPage(1, "");
        assertEquals(8, first.size());
        DouYinVideoEntity video = first.get(0);
        assertEquals("sv100001", video.getRowkey());
        assertEquals("小视频 1", video.getTitle());
        assertEquals("https://files.example/video/sv100001.mp4", video.getVideojs().get(0).getSrc());
        assertEquals("https://files.example/video/sv100001.jpg", video.getImgjs().get(0).getSrc());

        List<DouYinVideoEntity> second = requestPage(2, first.get(7).getRowkey());
        assertEquals("sv100009", second.get(0).getRowkey());
    }

    /**
     * A play report counts the play, and the like once a viewer however often it is sent.
     */
    @Test
    public void playReportsCountPlaysAndOneLikePerViewer() throws Exception {
        DouYinVideoEntity video = requestPage(1, "").get(2);
        long plays = Long.parseLong(video.getPlaycount());
        long zan = Long.parseLong(video.getZan());
        DouYinDataManager dataManager = new DouYinDataManager("test_entry");
        int before = backend.received(ApiUrls.newsDyDataUrl).size();
        for (int i = 0; i < 2; i++) {
            VideoReporter.reportPlay(video, new PlayRecord("up", 3000, 0, true, "1"), dataManager);
        }
        awaitMain(() -> backend.received(ApiUrls.newsDyDataUrl).size() == before + 2);
        JSONObject sent = new JSONObject(backend.received(ApiUrls.newsDyDataUrl).get(before));
        assertEquals(dataManager.getBatchId(), sent.getString("batchid"));
        assertEquals("1", sent.getString("skipvds"));

        DouYinVideoEntity again = requestPage(1, "").get(2);
        assertEquals(plays + 2, Long.parseLong(again.getPlaycount()));
        assertEquals(zan + 1, Long.parseLong(again.getZan()));
    }

    @Test
    public void likesAreKeptForAtMostAHundredVideos() {
        ZanCache cache = ZanCache.getInstance();
        for (int i = 0; i < 150; i++) {
            cache.setZan("video" + i, true);
        }
        assertTrue(cache.isZan("video149"));
        assertFalse(cache.isZan("never"));
        assertEquals(100, app.getSharedPreferences("zan_dou_yin", 0).getAll().size());
        cache.setZan("video149", false);
        assertFalse(cache.isZan("video149"));
    }

    /**
     * The small-video stream: the first page replaces the list, later pages are appended and
     * numbered on, both are cached, and the end of the catalogue reports no more.
     */
    @Test
    public void streamLoadsAppendsCachesAndEnds() throws Exception {
        final List<String> events = new ArrayList<>();
        final List<DouYinVideoEntity> shown = new ArrayList<>();
        VideoStreamContract.Callback view = new VideoStreamContract.Callback() {
            @Override
            public void onLoad(List<DouYinVideoEntity> data) {
                shown.clear();
                shown.addAll(data);
                events.add("load");
            }

            @Override
            public void onAppend(List<DouYinVideoEntity> data) {
                shown.addAll(data);
                events.add("append");
            }

            @Override
            public void onLoadWithMore(List<DouYinVideoEntity> data, boolean hasNext) {
                events.add("cache:" + (data == null ? -1 : data.size()));
            }

            @Override
            public void onRefresh(boolean refresh) {
                events.add("refresh");
            }

            @Override
            public void onEmpty() {
                events.add("empty");
            }

            @Override
            public void onError(String msg) {
                events.add("error");
            }
        };
        SmallVideoPresenter presenter = new SmallVideoPresenter(app, view);
        SmallVideoRepository repository = new SmallVideoRepository();

        presenter.loadMore();
        awaitMain(() -> events.size() == 1);
        assertEquals("load", events.get(0));
        assertEquals(8, shown.size());
        assertEquals(1, shown.get(0).getIdx());
        assertEquals("6sv100001", shown.get(0).getScreenKey());
        awaitMain(() -> cached(repository) == 8);

        presenter.refresh();
        awaitMain(() -> events.size() == 2);
        assertEquals("append", events.get(1));
        assertEquals("sv100009", shown.get(8).getRowkey());
        assertEquals(9, shown.get(8).getIdx());
        awaitMain(() -> cached(repository) == 16);

        presenter.loadFromCache(true);
        awaitMain(() -> events.size() == 3);
        assertEquals("cache:16", events.get(2));

        for (int page = 3; page <= 6; page++) {
            presenter.refresh();
            final int count = events.size() + 1;
            awaitMain(() -> events.size() == count);
        }
        assertEquals("empty", events.get(events.size() - 1));
        assertEquals(40, shown.size());
    }

    private int cached(SmallVideoRepository repository) {
        SmallVideoBean bean = repository.loadCache(app);
        return bean == null || bean.getData() == null ? 0 : bean.getData().size();
    }
}
