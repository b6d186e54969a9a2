package com.gx.easttv.core.common.infrastructure.bijection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewParent;

import com.gx.easttv.core.common.infrastructure.bijection._activity_fragment.BeamAppCompatActivity;
import com.gx.easttv.core.common.infrastructure.bijection.base.Presenter;
import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.gx.easttv.core.common.infrastructure.expansion._view.BeamBaseFrameLayout;
import com.gx.easttv.core.common.infrastructure.expansion._view.BeamBasePresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PresenterLifecycleTest {

    static final List<String> events = new ArrayList<>();

    public static class ScreenPresenter extends Presenter<BeamAppCompatActivity<?>> {
        @Override
        public void onCreate(BeamAppCompatActivity<?> view, Bundle savedState) {
            events.add("create:" + (getView() == view));
        }

        @Override
        public void onResume() {
            events.add("resume");
        }

        @Override
        public void onPause() {
            events.add("pause");
        }

        @Override
        public void onSave(Bundle state) {
            events.add("save");
        }

        @Override
        public void onDestroy() {
            events.add("destroy");
        }
    }

    @RequiresPresenter(ScreenPresenter.class)
    public static class ScreenActivity extends BeamAppCompatActivity<ScreenPresenter> {
    }

    @RequiresPresenter(ScreenPresenter.class)
    public static class RetainingActivity extends BeamAppCompatActivity<ScreenPresenter> {
        @Override
        protected boolean isRetainPresenter() {
            return true;
        }
    }

    public static class PlainActivity extends BeamAppCompatActivity<ScreenPresenter> {
    }

    public abstract static class AbstractPresenter extends Presenter<Object> {
    }

    @RequiresPresenter(AbstractPresenter.class)
    public static class WrongPresenterActivity extends BeamAppCompatActivity<AbstractPresenter> {
    }

    public static class CardPresenter extends BeamBasePresenter<CardView> {
        @Override
        public void onDestroy() {
            events.add("card destroy");
        }
    }

    @RequiresPresenter(CardPresenter.class)
    public static class CardView extends BeamBaseFrameLayout<CardPresenter> {
        public CardView(Context context) {
            super(context);
        }

        @Override
        protected void initialize() {
            events.add("card presenter:" + (getPresenter().getView() == this));
        }

        @Override
        public ViewParent getParentView() {
            return getParent();
        }
    }

    @Before
    public void clearEvents() {
        events.clear();
    }

    /** The activity's presenter comes from its annotation and follows the activity to its end. */
    @Test
    public void activityPresenterFollowsTheLifecycle() {
        ActivityController<ScreenActivity> controller = Robolectric.buildActivity(ScreenActivity.class).setup();
        ScreenActivity activity = controller.get();
        ScreenPresenter presenter = activity.getPresenter();
        assertSame(activity, presenter.getView());

        controller.pause().saveInstanceState(new Bundle());
        activity.finish();
        controller.stop().destroy();

        assertEquals(Arrays.asList("create:true", "resume", "pause", "save", "destroy"), events);
        assertNull(presenter.getView());
    }

    /** A retaining activity keeps its presenter across recreation; the new activity becomes its view. */
    @Test
    public void retainedPresenterSurvivesRecreation() {
        ActivityController<RetainingActivity> controller = Robolectric.buildActivity(RetainingActivity.class).setup();
        Presenter<?> first = controller.get().getPresenter();

        controller.recreate();

        assertSame(first, controller.get().getPresenter());
        assertSame(controller.get(), first.getView());
        assertEquals(1, events.stream().filter(e -> e.startsWith("create")).count());
    }

    /** Without the annotation the screen runs without a presenter. */
    @Test
    public void screenWithoutAnnotationHasNoPresenter() {
        ActivityController<PlainActivity> controller = Robolectric.buildActivity(PlainActivity.class).setup();
        controller.pause().stop().destroy();

        assertNull(controller.get().getPresenter());
        assertTrue(events.isEmpty());
    }

    /** A presenter class that cannot be instantiated fails the screen's creation with its name. */
    @Test
    public void presenterThatCannotBeMadeFailsCreation() {
        try {
            Robolectric.buildActivity(WrongPresenterActivity.class).create();
            fail("expected the abstract presenter to be refused");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(AbstractPresenter.class.getName()));
        }
    }

    /** A view's presenter exists before its layout is built and is destroyed when the view leaves the window. */
    @Test
    public void viewPresenterIsDestroyedOnDetach() {
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class).setup().get();
        CardView card = new CardView(activity);
        activity.setContentView(card);
        CardPresenter presenter = card.getPresenter();

        activity.setContentView(new android.view.View(activity));

        assertEquals(Arrays.asList("create:true", "resume", "card presenter:true", "card destroy"), events);
        assertNull(presenter.getView());
    }
}
