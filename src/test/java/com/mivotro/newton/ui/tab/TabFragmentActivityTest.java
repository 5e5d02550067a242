/*
 * Builds a TabFragmentActivity subclass configured in onCreate the way the app's tab screens are.
 * It checks that a tab tap or setCurrentItem moves the ViewPager, the indicator's selection and
 * the shown page fragment together, and that each move reaches the listener. Each tab is a
 * TextView with the item's label, and each page is a PageFragment that shows "page N" from its
 * arguments. The shown page is found among the fragment manager's fragments by its user-visible
 * hint.
 */
package com.mivotro.newton.ui.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.view.indicator.ScrollIndicatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// a library part: it needs no more than a plain Application
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TabFragmentActivityTest {

    /** Set up as the app's tab screens are: indicator, bar, text styles, items, start page, listener. */
    public static class TabsActivity extends TabFragmentActivity<String> {
        final List<String> changes = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The setters run after super.onCreate in this order: indicator, bar and text styles,
            // items, start page, and the listener last.
            setIndicator(new ScrollIndicatorView(this, null));
            setColorScrollBar(Color.YELLOW, 3);
            setOnTransitionTextViewSizeAndColorRes(15f, 15f, android.R.color.black, android.R.color.darker_gray);
            setItems(Arrays.asList("购买", "转卖", "持有"));
            setCurrentItem(1);
            // The listener is set after setCurrentItem(1), so the initial move to page 1 is not
            // recorded and the list starts at "1>2".
            setOnIndicatorPageChangeListener((preItem, currentItem) -> changes.add(preItem + ">" + currentItem));
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container, String item) {
            TextView tab = new TextView(this);
            tab.setText(item);
            return tab;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            Bundle args = new Bundle();
            // The position goes into the arguments so the fragment's text shows which page is
            // displayed.
            args.putInt("page", position);
            PageFragment page = new PageFragment();
            page.setArguments(args);
            return page;
        }
    }

    public static class PageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(getActivity());
            // getArguments is non-null here because getFragmentForPage sets arguments on every
            // page it creates.
            text.setText("page " + getArguments().getInt("page"));
            return text;
        }
    }

    @Test
    public void aTappedTabOrSetCurrentItemTurnsThePagerAndTheIndicator() {
        TabsActivity activity = Robolectric.buildActivity(TabsActivity.class).setup().get();
        ScrollIndicatorView indicator = (ScrollIndicatorView) activity.getIndicator();
        // Page 1 is the start page chosen in onCreate.
        assertEquals(1, activity.getViewPager().getCurrentItem());

        ((View) indicator.getItemView(2).getParent()).performClick();
        // Idles so the pager's page change and fragment creation run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.getViewPager().getCurrentItem());
        assertEquals(2, indicator.getCurrentItem());
        assertTrue(indicator.getItemView(2).isSelected());
        assertEquals("page 2", shownPage(activity));

        activity.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, indicator.getCurrentItem());
        assertEquals("page 0", shownPage(activity));
        // Each entry is preItem>currentItem: 1 to 2 from the tap, then 2 to 0 from setCurrentItem.
        assertEquals(Arrays.asList("1>2", "2>0"), activity.changes);
    }

    /** The text of the page fragment the pager shows to the user. */
    private static String shownPage(TabsActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The user-visible hint marks the pager's current page; fragments without a created
            // view are skipped, and null is returned if none qualifies.
            if (fragment.getUserVisibleHint() && fragment.getView() != null) {
                return ((TextView) fragment.getView()).getText().toString();
            }
        }
        return null;
    }
}
