/*
 * Drives PullableRecyclerViewActivity through a subclass that records each page request as "TYPE
 * page" and binds String items into TextView holders. Tests answer each request by calling the
 * finish methods as a network callback would, then idle the main looper so the header or footer
 * settles. Finger drags dispatched to the SmartRefreshLayout trigger refresh and load-more. The
 * checks cover which page numbers are asked for, which items are kept, and what the state view
 * shows on failure, empty and success. The start page number and the auto-loading flag are static
 * on PullableViewContainer, so they are set before each test.
 */
package com.mivotro.newton.ui.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivotro.newton.R;
import com.mivotro.newton.ui.pullable.PullType;
import com.mivotro.newton.ui.pullable.PullableViewContainer;
import com.mivotro.newton.ui.recyclerview.holder.ItemViewHolder;
import com.mivotro.newton.ui.stateview.StateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

// a library part: it needs no more than a plain Application
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullableRecyclerViewActivityTest {

    /** A list screen as the app's are: it notes each page asked for and answers through the finish methods. */
    public static class ListActivity extends PullableRecyclerViewActivity<String, ItemViewHolder> {
        final List<String> requests = new ArrayList<>();

        @Override
        public void onRefreshOrLoadMore(PullableViewContainer<RecyclerView> container, PullType type, int pageNumber, int pageSize) {
            // For example, "DOWN 1" for a refresh of page 1 and "UP 2" for the next page.
            requests.add(type + " " + pageNumber);
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(new TextView(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position, String item) {
            holder.text(item);
        }
    }

    @Before
    public void configureAsTheAppDoes() {
        // With page 1 as the start, a pull-down asks for page 1 and the first pull-up after it
        // asks for page 2.
        PullableViewContainer.setStartPageNumber(1);
        // With this setting, setup still leads to exactly one request for page 1.
        PullableViewContainer.isAutoLoadingFirstTime = false;
    }

    @Test
    public void pullDownLoadsPageOneAndPullUpTheNextPage() {
        ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();
        // Creating the activity asks for the first page once.
        assertEquals(Collections.singletonList("DOWN 1"), activity.requests);
        activity.finishRequestSuccessWithErrorImageAndMessageIfItemsEmpty(PullType.DOWN, Arrays.asList("a", "b", "c"), 0, "暂无数据");
        idle();

        // A negative dy drags up from near the bottom, a load-more that asks for page 2.
        pull(activity, -300);
        activity.finishRequestSuccessWithErrorImageAndMessageIfItemsEmpty(PullType.UP, Collections.singletonList("d"), 0, "暂无数据");
        idle();
        pull(activity, -300);
        // a failed page keeps the items and is asked for again
        activity.finishRequestSuccessWithErrorImageAndMessageIfItemsEmpty(PullType.UP, null, 0, "网络异常");
        idle();
        assertEquals(Arrays.asList("a", "b", "c", "d"), activity.getItems());
        assertEquals(View.GONE, activity.getPullableViewContainer().getStateView().getVisibility());
        pull(activity, -300);
        activity.finishRequestSuccessWithErrorImageAndMessageIfItemsEmpty(PullType.UP, Collections.singletonList("e"), 0, "暂无数据");
        idle();

        // Pulling down refreshes from page 1; its result "x" replaces every item, and the next
        // pull-up asks for page 2 again.
        pull(activity, 300);
        activity.finishRequestSuccessWithErrorImageAndMessageIfItemsEmpty(PullType.DOWN, Collections.singletonList("x"), 0, "暂无数据");
        idle();
        pull(activity, -300);

        // Trace: setup, two load-mores, page 3 retried after its failure, the refresh, then the
        // load-more after it.
        assertEquals(Arrays.asList("DOWN 1", "UP 2", "UP 3", "UP 3", "DOWN 1", "UP 2"), activity.requests);
        assertEquals(Collections.singletonList("x"), activity.getItems());
    }

    @Test
    public void aFailedLoadShowsTheErrorWhoseActionLoadsPageOneAgain() {
        ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();
        StateView stateView = activity.getPullableViewContainer().getStateView();
        // Before any answer arrives, the state view shows its progress panel.
        assertEquals(View.VISIBLE, stateView.findViewById(R.id.state_view_progress_panel).getVisibility());

        // Null items on DOWN with an empty list shows the error panel with its text, and the
        // action button is labelled and wired to refresh.
        activity.finishRequestSuccessWithActionIfItemsEmpty(PullType.DOWN, null, R.drawable.cd_progress_circle, "网络异常", "刷新", activity::refresh);
        assertEquals(View.VISIBLE, stateView.findViewById(R.id.state_view_error_panel).getVisibility());
        assertEquals("网络异常", ((TextView) stateView.findViewById(R.id.state_view_error_text)).getText().toString());
        TextView action = stateView.findViewById(R.id.state_view_action_btn);
        assertEquals("刷新", action.getText().toString());

        // The click calls refresh, which asks for page 1 again and brings back the progress panel.
        action.performClick();
        assertEquals(Arrays.asList("DOWN 1", "DOWN 1"), activity.requests);
        assertEquals(View.VISIBLE, stateView.findViewById(R.id.state_view_progress_panel).getVisibility());

        activity.finishRequestSuccessWithActionIfItemsEmpty(PullType.DOWN, Collections.singletonList("a"), 0, "网络异常", "刷新", activity::refresh);
        // A non-empty page hides the whole state view.
        assertEquals(View.GONE, stateView.getVisibility());
        assertEquals(1, activity.getItemCount());

        // an empty page is no error: the message shows, without the action
        idle();
        activity.refresh();
        // An empty list, unlike null, shows the message without the action button.
        activity.finishRequestSuccessWithErrorImageAndMessageIfItemsEmpty(PullType.DOWN, Collections.<String>emptyList(), 0, "暂无数据");
        assertEquals(View.VISIBLE, stateView.getVisibility());
        assertEquals("暂无数据", ((TextView) stateView.findViewById(R.id.state_view_error_text)).getText().toString());
        assertEquals(View.GONE, stateView.findViewById(R.id.state_view_action_btn).getVisibility());
    }

    /** Lets the header or footer finish sliding back. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A finger drag on the list: dy > 0 pulls down from the top, dy < 0 pulls up from the bottom. */
    private static void pull(ListActivity activity, int dy) {
        SmartRefreshLayout layout = activity.getPullableViewContainer().getRefreshLayout();
        // The drag runs down the middle; it starts 10 px inside the edge it pulls from.
        float x = layout.getWidth() / 2f;
        float y = dy > 0 ? 10 : layout.getHeight() - 10;
        long time = SystemClock.uptimeMillis();
        // Three points: the start, 20 px in the drag direction, then the full dy; for example, dy
        // = -300 on height h gives h-10, h-30, h-310.
        float[] path = {y, y + Math.signum(dy) * 20, y + dy};
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, path[0], 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, x, path[1], 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, x, path[2], 0));
        // The UP event at the last point releases the drag, which is what triggers the refresh or
        // load.
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, x, path[2], 0));
    }
}
