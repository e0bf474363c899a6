/*
 * Robolectric tests that drive Main2Activity through its movie list, category spinner, search,
 * paging, grid view, error screens and back handling. Each test starts the activity with launch,
 * then waits on the Host rule until the list or the recorded requests reach an expected state.
 * Assertions read the rendered list back through rows, and read the category back through the same
 * TypeMoviesPref store that the activity reads on start. storeType must run before launch so the
 * activity opens in that category. The Host rule also records the requests the activity sends,
 * which the tests filter by a piece of their text.
 */
package com.fenvinix.tamilmovies.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvinix.tamilmovies.R;
import com.fenvinix.tamilmovies.Host;
import com.fenvinix.tamilmovies.adapter.MoviesGridAdapter;
import com.fenvinix.tamilmovies.googlecast.LocalPlayerActivity;
import com.fenvinix.tamilmovies.googlecast.settings.CastPreference;
import com.fenvinix.tamilmovies.model.Movie;
import com.fenvinix.tamilmovies.utils.TypeMoviesPref;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import standin.ArchiveServer;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {

    @Rule
    public Host host = new Host();

    /**
     * setup() runs the activity through create, start, postCreate and resume, so its views and
     * first load are in place before the test touches them.
     */
    public static Main2Activity launch(Intent intent) {
        return Robolectric.buildActivity(Main2Activity.class, intent).setup().get();
    }

    public static Main2Activity launch() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), Main2Activity.class));
    }

    public static RecyclerView list(Main2Activity activity) {
        return activity.findViewById(R.id.moviesList);
    }

    /** The titles shown, "[ad]" for an ad row. */
    public static List<String> rows(Main2Activity activity) {
        RecyclerView list = list(activity);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == Movie.TYPE_AD) {
                rows.add("[ad]");
                continue;
            }
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            rows.add(((TextView) holder.itemView.findViewById(R.id.movieTitle)).getText().toString());
        }
        return rows;
    }

    /**
     * The activity reads this number as its category on start, so it must be written before
     * launch.
     */
    static void storeType(int type) {
        new TypeMoviesPref(RuntimeEnvironment.getApplication()).setNumberType(type);
    }

    static int storedType() {
        return new TypeMoviesPref(RuntimeEnvironment.getApplication()).getNumberType();
    }

    @Test
    public void startShowsFreeMoviesWithAnAdRowAfterEachTwentyMovies() {
        Main2Activity activity = launch();
        // Ad rows are counted by getItemCount, so more than 40 means the first page's ad rows are
        // in place.
        Host.until(() -> list(activity).getAdapter().getItemCount() > 40);

        assertEquals("Free Movies", activity.getSupportActionBar().getTitle());
        List<String> rows = rows(activity);
        // Twenty movies fill rows 0 to 19, so the first ad sits at row 20. The next twenty movies
        // fill rows 21 to 40 and the second ad sits at row 41, which leaves the last 9 movies in
        // rows 42 to 50.
        assertEquals("[ad]", rows.get(20));
        assertEquals("[ad]", rows.get(41));
        assertFalse(rows.subList(0, 20).contains("[ad]"));
        // The item with a text format is left out: 49 of the 50 on page 1, and two ad rows.
        assertEquals(51, rows.size());
        assertFalse(rows.contains("The studio scrapbook"));
    }

    @Test
    public void storedCategorySurvivesARestart() {
        storeType(4);
        Main2Activity activity = launch();
        Host.until(() -> list(activity).getAdapter().getItemCount() > 0);

        assertEquals("Horror Films", activity.getSupportActionBar().getTitle());
        assertEquals(4, ((Spinner) activity.findViewById(R.id.spinnerChoos)).getSelectedItemPosition());
        assertEquals(4, storedType());
        // Category 4 must replace the default collection entirely, not load after it.
        assertTrue(Host.requests("moviesandfilms").isEmpty());
        assertFalse(Host.requests("collection%3ASciFi_Horror+").isEmpty());
        // A restart begins at the first page of the stored collection.
        assertTrue(Host.requests("SciFi_Horror").get(0).contains("&page=1&"));
    }

    @Test
    public void spinnerPositionsChooseTheirCollections() {
        Main2Activity activity = launch();
        Host.until(() -> list(activity).getAdapter().getItemCount() == 51);
        Spinner spinner = activity.findViewById(R.id.spinnerChoos);
        // Each pair is a spinner position and the category number it must store. The stored number
        // is not the position itself, for example position 10 stores 22.
        int[][] cases = {{10, 22}, {19, 23}, {7, 8}, {13, 13}};
        String[] collections = {"classic_tv_emperor", "PeriscopeFilm", "feature_films_picfixer", "78rpm_bostonpubliclibrary"};
        String[] titles = {"Classic TV", "Military", "Feature Films", "Boston Public Library 78rpm"};
        for (int i = 0; i < cases.length; i++) {
            spinner.setSelection(cases[i][0]);
            Host.idle();
            assertEquals(cases[i][1], storedType());
            assertEquals(titles[i], activity.getSupportActionBar().getTitle());
            String collection = collections[i];
            // Each chosen collection is served with three rows and no ad row, so reaching size 3
            // means the new category has replaced the old one.
            Host.until(() -> rows(activity).size() == 3);
            assertFalse(Host.requests("collection%3A" + collection + "+").isEmpty());
        }
        // An audio collection's rows show the audio drawable.
        RecyclerView.ViewHolder holder = list(activity).findViewHolderForAdapterPosition(0);
        Host.until(() -> list(activity).findViewHolderForAdapterPosition(0) != null);
        holder = list(activity).findViewHolderForAdapterPosition(0);
        // Position 13, an audio collection, is the last one selected, so row 0 must show the audio
        // drawable as its thumbnail background.
        assertEquals(R.drawable.ic_audiotrack_black_24dp,
                shadowOf(holder.itemView.findViewById(R.id.thumbnail).getBackground()).getCreatedFromResId());

        // Reselecting the current category fetches nothing.
        Host.quiet();
        int before = Host.requests("advancedsearch").size();
        // The listener is called directly with the position already selected. A setSelection to
        // the current position would not fire it.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 13, 13);
        Host.quiet();
        assertEquals(before, Host.requests("advancedsearch").size());
    }

    @Test
    public void lastSpinnerEntryOpensTheStorePageOrTheWebPage() {
        Main2Activity activity = launch();
        Spinner spinner = activity.findViewById(R.id.spinnerChoos);
        // Position 20 does not store a category. It asks for the app's store page through a
        // market: URI.
        spinner.setSelection(20);
        Host.idle();
        assertEquals(Uri.parse("market://details?id=com.fenvinix.tamilmovies"),
                shadowOf(activity).getNextStartedActivity().getData());

        // No store app: the web page opens.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.fenvinix.tamilmovies"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        activity.rateApp();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() {
        Main2Activity activity = launch();
        RecyclerView list = list(activity);
        Host.until(() -> list.getAdapter().getItemCount() == 51);
        // Scrolling stops as soon as a page=2 request shows up, and gives up after 50 tries.
        for (int i = 0; i < 50 && Host.requests("page=2").isEmpty(); i++) {
            list.scrollBy(0, 2000);
            Host.idle();
        }
        Host.until(() -> list.getAdapter().getItemCount() > 51);

        List<String> rows = rows(activity);
        rows.removeIf("[ad]"::equals);
        // The 49 movies of page 1 plus 13 from page 2 give 62, with no title repeated.
        assertEquals(62, rows.size());
        assertEquals(rows.size(), new HashSet<>(rows).size());
        // Exactly one page=2 request shows that the end of the list did not trigger a second fetch
        // of the same page.
        assertEquals(1, Host.requests("collection%3Amoviesandfilms+&").stream().filter(r -> r.contains("page=2")).count());
    }

    @Test
    public void aThinPageIsFetchedTwiceMore() {
        storeType(2);
        Main2Activity activity = launch();
        // Category 2 gets a page too thin to fill the list, so the activity asks again until three
        // requests in all have gone out.
        Host.until(() -> Host.requests("collection%3Aephemera+").size() == 3);
        Host.until(() -> list(activity).getAdapter().getItemCount() == 4);
        // Idling after both waits lets any further fetch happen, so the count of 3 is checked only
        // once nothing more is pending.
        Host.idle();

        assertEquals(3, Host.requests("collection%3Aephemera+").size());
        assertEquals(4, rows(activity).size());
        assertEquals(View.GONE, activity.findViewById(R.id.noResultsView).getVisibility());
    }

    @Test
    public void searchListsEachMatchingTitleOnceUnderTheQuery() {
        Main2Activity first = launch();
        Host.until(() -> list(first).getAdapter().getItemCount() > 0);
        SearchView search = (SearchView) ((Toolbar) first.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        search.setQuery("The Distant Harbor", false);
        Host.idle();
        // Typing without submitting must not send a search request.
        assertTrue(Host.requests("q=The").isEmpty());
        search.setQuery("The Distant Harbor", true);
        // Submitting finishes this activity and starts a new one, which the next line launches
        // from the recorded intent.
        assertTrue(first.isFinishing());

        Main2Activity activity = launch(shadowOf(first).getNextStartedActivity());
        Host.until(() -> Host.requests("q=The+Distant+Harbor").size() == 3 && list(activity).getAdapter().getItemCount() == 1);
        Host.idle();
        assertEquals("The Distant Harbor", activity.getSupportActionBar().getTitle());
        List<String> rows = rows(activity);
        assertEquals(rows.toString(), 1, rows.size());
        // The row's case differs from the query, so the match ignores case. Only one row remains,
        // so each matching title appears once.
        assertEquals("The distant harbor", rows.get(0));
    }

    @Test
    public void searchWithNoMatchShowsNoResults() {
        // Category 7 with a stored search title makes the activity open as a search for that
        // title.
        storeType(7);
        new TypeMoviesPref(RuntimeEnvironment.getApplication()).setSearchTitle("zebra");
        Main2Activity activity = launch();
        Host.until(() -> activity.findViewById(R.id.noResultsView).getVisibility() == View.VISIBLE);
        // An empty result is asked for three times before the no-results view is shown.
        assertEquals(3, Host.requests("q=zebra").size());
        assertEquals(0, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void aClearedSearchFieldStillPagesOnScroll() {
        storeType(7);
        new TypeMoviesPref(RuntimeEnvironment.getApplication()).setSearchTitle("The");
        Main2Activity activity = launch();
        RecyclerView list = list(activity);
        Host.until(() -> list.getAdapter().getItemCount() == 52);
        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // Typing and then clearing the field leaves the query empty.
        search.setQuery("c", false);
        search.setQuery("", false);
        for (int i = 0; i < 50 && Host.requests("q=&").isEmpty(); i++) {
            list.scrollBy(0, 2000);
            Host.idle();
        }
        Host.until(() -> list.getAdapter().getItemCount() > 52);
        // Paging continues at page 2 with the field's current, empty text rather than with the
        // stored title.
        assertTrue(Host.requests("q=&").get(0).contains("&page=2&"));
    }

    @Test
    public void withoutNetworkTheNoInternetScreenShowsAndRefreshRestarts() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the activity treat the device as offline from the start.
        shadowOf(manager).setActiveNetworkInfo(null);
        Main2Activity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutNoInternet).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.activity_main).getVisibility());

        activity.findViewById(R.id.bntRefresh).performClick();
        // Refresh finishes this activity and starts a new Main2Activity in its place.
        assertTrue(activity.isFinishing());
        assertEquals(Main2Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedRequestShowsTheMaintenanceScreenOrOfflineTheNoInternetScreen() {
        // With the server stopped, every request fails. The finally block restarts it so the later
        // tests still have data.
        ArchiveServer.stop();
        try {
            Main2Activity activity = launch();
            Host.until(() -> activity.findViewById(R.id.layoutServerMaintenance).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, activity.findViewById(R.id.activity_main).getVisibility());
            activity.findViewById(R.id.bntRefresh1).performClick();
            assertTrue(activity.isFinishing());
            assertNotNull(shadowOf(activity).getNextStartedActivity());

            ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(manager).setActiveNetworkInfo(null);
            Main2Activity offline = launch();
            // The no-internet layout is checked only after the loading notice is gone, so the
            // failure handling has had its chance to pick a screen.
            Host.until(() -> offline.findViewById(R.id.retrievingDataNotification).getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, offline.findViewById(R.id.layoutNoInternet).getVisibility());
            assertEquals(View.GONE, offline.findViewById(R.id.layoutServerMaintenance).getVisibility());
        } finally {
            Host.restartArchive();
        }
    }

    @Test
    public void backClosesTheDrawerThenFinishesThroughTheExitRestart() {
        Main2Activity activity = launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opening without animation makes the drawer open at once, so the first back press finds
        // it open.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // The drawer slides shut as the window is drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // Each draw of the decor view moves the closing animation forward, and the loop ends when
        // the drawer reports closed.
        Host.until(() -> {
            activity.getWindow().getDecorView().draw(canvas);
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        // The first back press only closes the drawer.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        // With the drawer closed, back finishes the activity and restarts it with EXIT set, and an
        // activity started with EXIT finishes itself at once.
        assertTrue(restart.getBooleanExtra("EXIT", false));
        assertTrue(launch(restart).isFinishing());

        Main2Activity other = launch();
        other.findViewById(R.id.cross).performClick();
        // The cross button sends the task to the back instead of finishing.
        assertTrue(shadowOf(other).isTaskMovedToBack());
    }

    @Test
    public void gridShowsTheSameMoviesWithThumbnailsAndATapOpensThePlayer() {
        Main2Activity activity = launch();
        Host.until(() -> list(activity).getAdapter().getItemCount() == 51);
        List<String> rows = rows(activity);
        shadowOf(activity).clickMenuItem(R.id.action_grid);
        assertTrue(list(activity).getAdapter() instanceof MoviesGridAdapter);
        // One _files.xml request goes out for each of the 49 movies once the grid adapter is in
        // use.
        Host.until(() -> Host.requests("_files.xml").size() >= 49);
        assertEquals(rows, rows(activity));

        // Bound rows load the thumbnail of the item's .jpg.
        RecyclerView list = list(activity);
        Host.until(() -> list.findViewHolderForAdapterPosition(0) != null);
        Host.until(() -> !Host.requests(".jpg").isEmpty());
        String jpg = Host.requests(".jpg").get(0);
        // The path begins with "/", so splitting gives "", "download" and then the item id at
        // index 2.
        String id = jpg.split("/")[2];
        assertEquals("/download/" + id + "/" + id + ".jpg", jpg);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Host.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalPlayerActivity.class.getName(), player.getComponent().getClassName());
        // A tap on a grid item opens the local player, set to start playing.
        assertTrue(player.getBooleanExtra("shouldStart", false));
    }

    @Test
    public void settingsItemOpensCastPreference() {
        Main2Activity activity = launch();
        // The handler returns true for the settings item and starts the cast preference screen.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings)));
        assertEquals(CastPreference.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
