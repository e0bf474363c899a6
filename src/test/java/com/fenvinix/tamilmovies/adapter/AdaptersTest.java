/*
 * Checks the app's list adapters under Robolectric. The navigation adapter must put each item's
 * title into txtTitle for both its closed and dropdown views. The movie list and grid adapters
 * must filter by title without regard to case, and empty text must bring back every row, including
 * the ad entry at the end.
 */
package com.fenvinix.tamilmovies.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvinix.tamilmovies.R;
import com.fenvinix.tamilmovies.model.Movie;
import com.fenvinix.tamilmovies.model.SpinnerNavItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    @Test
    public void theNavigationAdapterShowsEachTitle() {
        Context context = RuntimeEnvironment.getApplication();
        TitleNavigationAdapter adapter = new TitleNavigationAdapter(context,
                new ArrayList<>(Arrays.asList(new SpinnerNavItem("Movies"), new SpinnerNavItem("Radio"))));
        // A parent is passed so the rows are inflated with layout params from a real ViewGroup.
        FrameLayout parent = new FrameLayout(context);
        assertEquals(2, adapter.getCount());
        // Position 1 is the second item, Radio; the dropdown view is checked separately because a
        // Spinner uses it for its open list.
        assertEquals("Radio", ((TextView) adapter.getView(1, null, parent).findViewById(R.id.txtTitle)).getText());
        assertEquals("Movies", ((TextView) adapter.getDropDownView(0, null, parent).findViewById(R.id.txtTitle)).getText());
    }

    @Test
    public void filterKeepsMatchingTitlesAndEmptyTextRestoresEveryRow() {
        // The movie adapters get a context wrapped in AppTheme, unlike the plain application
        // context above.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        MoviesAdapter list = new MoviesAdapter(context);
        MoviesGridAdapter grid = new MoviesGridAdapter(context, null);
        for (int i = 0; i < 20; i++) {
            // i % 4 == 0 holds for i = 0, 4, 8, 12 and 16, so 5 of the 20 titles contain Harbor
            // and the other 15 say Night.
            Movie movie = new Movie((i % 4 == 0 ? "The Harbor " : "Night ") + i, "id" + i);
            list.add(movie);
            grid.add(movie);
        }
        // Both adapters run through one loop; filter is called on the typed variable because
        // RecyclerView.Adapter declares no filter.
        for (RecyclerView.Adapter<?> adapter : Arrays.asList(list, grid)) {
            // 20 movies plus one ad entry give 21 items.
            assertEquals(21, adapter.getItemCount());
            if (adapter == list) list.filter("HARBOR");
            else grid.filter("HARBOR");
            // Upper-case HARBOR still matches the 5 titles, so matching ignores case; the count of
            // exactly 5 also shows that no ad entry is shown while filtering.
            assertEquals(5, adapter.getItemCount());
            if (adapter == list) list.filter("");
            else grid.filter("");
            assertEquals(21, adapter.getItemCount());
            // After clearing, the ad entry is back at the end, at index 20.
            assertEquals(Movie.TYPE_AD, adapter.getItemViewType(20));
        }
    }
}
