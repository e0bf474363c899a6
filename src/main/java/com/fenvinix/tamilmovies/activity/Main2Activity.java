/*
 * Shows a paged list of catalogue items for one chosen category in a RecyclerView and lets the
 * user change category, search, switch between list and grid adapters, or open the store page. The
 * category code is stored in TypeMoviesPref and restored in onCreate, and useGetData turns that
 * code into an ApiClient request whose reply comes back to onSuccess or onFailure on this
 * activity. onSuccess parses the page, adds each kept item to both adapters and starts a separate
 * file-list request per item to find a jpg thumbnail. The fields loading, isScrolling,
 * moviesToLoad and thinPageRetries are shared between the scroll listener, the spinner listener
 * and the parsing code, and together they decide when the next page is requested. Submitting a
 * search stores code 7 and the query, then restarts the activity so onCreate reloads them.
 */
package com.fenvinix.tamilmovies.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.fenvinix.tamilmovies.R;
import com.fenvinix.tamilmovies.adapter.MoviesAdapter;
import com.fenvinix.tamilmovies.adapter.MoviesGridAdapter;
import com.fenvinix.tamilmovies.data.MoviesFromJSONExtractor;
import com.fenvinix.tamilmovies.googlecast.settings.CastPreference;
import com.fenvinix.tamilmovies.model.Movie;
import com.fenvinix.tamilmovies.network.ApiClient;
import com.fenvinix.tamilmovies.utils.NetworkHelper;
import com.fenvinix.tamilmovies.utils.TypeMoviesPref;

import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts both as the callback for every category page request made through the shared client and as
 * the query listener of the toolbar search view.
 */
public class Main2Activity extends AppCompatActivity implements ApiClient.ResponseCallback, SearchView.OnQueryTextListener {
    private RecyclerView moviesView;
    /**
     * One client is kept for all page requests, so its page counter carries over between scroll
     * loads; thumbnail lookups each create their own client instead.
     */
    private ApiClient client;
    /**
     * Both adapters receive the same items in the same order through addMovie, so switching views
     * with useGridLayout keeps the contents.
     */
    private MoviesAdapter adapter;
    private MoviesGridAdapter adapterGrid;
    /**
     * Built in onCreate after the scroll listener is registered, and used by both list and grid
     * mode; only the attached adapter differs between them.
     */
    private GridLayoutManager layoutManager;
    private ProgressDialog dialog;
    private MoviesFromJSONExtractor moviesExtractor;

    private ConstraintLayout waitNotification; private ConstraintLayout waitForNewDataNotification;
    /**
     * Gate for scroll loading: set false when the scroll listener fires a next-page request and
     * set back to true by onSuccess or onFailure, so only one scroll request is outstanding at a
     * time.
     */
    private boolean loading = true;
    /**
     * Flipped by the grid menu item. The scroll listener branches on it, though both branches run
     * the same end-of-list test.
     */
    private boolean useGrid = false;
    /**
     * Counts consecutive pages that left fewer than 20 rows. It is reset to zero on every spinner
     * selection and on every change of search text.
     */
    int thinPageRetries = 0;
    /**
     * Becomes true on any scroll callback and false on any spinner selection. useGetData reads it
     * to tell a fresh start, which resets the page and rebuilds the adapters, from a next-page
     * continuation.
     */
    boolean isScrolling = false;
    private Spinner spinnerChoos;
    /**
     * A category code, not a spinner position. Code 7 means search and has no spinner entry; codes
     * 19 to 21 have no request branch in useGetData.
     */
    private int itemTypeMoviesSelected = 0;
    private LinearLayout noResults;
    private TypeMoviesPref typeMoviesPref;
    /**
     * Static and shared: set from prefs in onCreate, replaced on each search-text change, and
     * rewritten to a capitalised form while a search page is parsed.
     */
    public static String textSearch = "";
    ImageView cross;
    /**
     * Set true only when the rate entry is picked and cleared at the start of every spinner
     * selection.
     */
    boolean rateButtonClicked = false;

    /**
     * Sends the request for the given category code, and on a fresh start also resets the title,
     * the item animator and both adapters. The reply arrives in onSuccess or onFailure. A code
     * with no branch below sends no request, but on a fresh start it still clears the list.
     */
    public void useGetData(int type) {
        // A new category or search starts again at page 1; a scroll asks for the next page.
        if (!isScrolling)
            client.setPage(0);
        // Each code has its own ApiClient method; code 7 passes the current textSearch as the
        // query.
        if (type == 0)
            client.getData(this);
        else if (type == 1)
            client.getAcademicData(this);
        else if (type == 2)
            client.getEphemeraData(this);
        else if (type == 3)
            client.getTelevisionData(this);
        else if (type == 4)
            client.getHorrorData(this);
        else if (type == 5)
            client.getSilentData(this);
        else if (type == 6)
            client.getHomeData(this);
        else if (type == 7)
            client.getSearchData(this, textSearch);
        else if (type == 8)
            client.getFeatureData(this);
        else if (type == 9)
            client.getComedyData(this);
        else if (type == 10)
            client.getUPMAAData(this);
        else if (type == 11)
            client.getOldTimeRadioData(this);
        else if (type == 12)
            client.getMcneilRadioData(this);
        else if (type == 13)
            client.getBostonPublicRadioData(this);
        else if (type == 14)
            client.getChomowiczRadioData(this);
        else if (type == 15)
            client.getSeldonFamilyRadioData(this);
        else if (type == 16)
            client.getLarryEdelmanRadioData(this);
        else if (type == 17)
            client.getEmiliosHeritageRadioData(this);
        else if (type == 18)
            client.getGeorgeBloodRadioData(this);
        else if (type == 22)
            client.getCLASSICTVData(this);
        else if (type == 23)
            client.getMILITARYTVData(this);

        // A fresh start replaces both adapters, so the previous category's items are dropped. A
        // scroll continuation keeps the adapters and lets the new page append to them.
        if(!isScrolling)
        {
            setTitleForBar();
            moviesView.setLayoutManager(layoutManager);
            moviesView.setItemAnimator(new DefaultItemAnimator());
            adapter = new MoviesAdapter(this);
            // The grid adapter alone is given the progress overlay pgBar.
            adapterGrid = new MoviesGridAdapter(this,pgBar);
            adapter.setItemTypeMoviesSelected(type);
            adapterGrid.setItemTypeMoviesSelected(type);

            // Codes 11 to 18 are the categories whose titles come from the audio strings, so their
            // items use the audio-track icon as background. Codes 10, 22 and 23 keep the default.
            if (type > 10 && type < 19)
            {
                adapter.setBackgroundId(R.drawable.ic_audiotrack_black_24dp);
                adapterGrid.setBackgroundId(R.drawable.ic_audiotrack_black_24dp);
            }


            moviesView.setAdapter(adapter);
        }
    }

    /**
     * Reads the field itemTypeMoviesSelected rather than a parameter, so callers must set the
     * field first. Code 7 with an empty query, and any code without a branch, fall through to the
     * free-movies title.
     */
    public void setTitleForBar()
    {
        if (itemTypeMoviesSelected == 0)
            getSupportActionBar().setTitle(getResources().getString(R.string.menu_free_movies));
        else if (itemTypeMoviesSelected ==  1)
            getSupportActionBar().setTitle(getResources().getString(R.string.menu_academic_films));
        else if (itemTypeMoviesSelected == 2)
            getSupportActionBar().setTitle(getResources().getString(R.string.menu_ephemeral_films));
        else if (itemTypeMoviesSelected == 3)
            getSupportActionBar().setTitle(getResources().getString(R.string.menu_television));
        else if (itemTypeMoviesSelected == 4)
            getSupportActionBar().setTitle(getResources().getString(R.string.menu_horror_films));
        else if (itemTypeMoviesSelected == 5)
            getSupportActionBar().setTitle(getResources().getString(R.string.menu_silent_films));
        else if (itemTypeMoviesSelected == 6)
            getSupportActionBar().setTitle(getResources().getString(R.string.menu_home_movies));
        else if (itemTypeMoviesSelected == 7 && textSearch.length() > 0)
            getSupportActionBar().setTitle(textSearch);
        else if (itemTypeMoviesSelected == 8)
            getSupportActionBar().setTitle(getResources().getString(R.string.menu_feature_films));
        else if (itemTypeMoviesSelected == 9)
            getSupportActionBar().setTitle(getResources().getString(R.string.menu_comdey_films));
        else if (itemTypeMoviesSelected == 10)
            getSupportActionBar().setTitle(getResources().getString(R.string.menu_UPMAA_movies));
        else if (itemTypeMoviesSelected == 11)
            getSupportActionBar().setTitle(getResources().getString(R.string.menu_oldtimeradio_audio));
        else if (itemTypeMoviesSelected == 12)
            getSupportActionBar().setTitle(getResources().getString(R.string.menu_mcneil_audio));
        else if (itemTypeMoviesSelected == 13)
            getSupportActionBar().setTitle(getResources().getString(R.string.menu_bostonpublic_audio));
        else if (itemTypeMoviesSelected == 14)
            getSupportActionBar().setTitle(getResources().getString(R.string.menu_chomowicz_audio));
        else if (itemTypeMoviesSelected == 15)
            getSupportActionBar().setTitle(getResources().getString(R.string.menu_seldonfamily_audio));
        else if (itemTypeMoviesSelected == 16)
            getSupportActionBar().setTitle(getResources().getString(R.string.menu_larryedelman_audio));
        else if (itemTypeMoviesSelected == 17)
            getSupportActionBar().setTitle(getResources().getString(R.string.menu_emiliosheritage_audio));
        else if (itemTypeMoviesSelected == 18)
            getSupportActionBar().setTitle(getResources().getString(R.string.menu_georgeblood_audio));
        else if (itemTypeMoviesSelected == 22)
            getSupportActionBar().setTitle(getResources().getString(R.string.menu_ClassicTV));
        else if (itemTypeMoviesSelected == 23)
            getSupportActionBar().setTitle(getResources().getString(R.string.menu_Military));
        else
            getSupportActionBar().setTitle(getResources().getString(R.string.menu_free_movies));
    }

    /**
     * Both branches keep the same GridLayoutManager; only the attached adapter changes. Fixed size
     * is set only when the grid adapter is attached.
     */
    public void useGridLayout(boolean useGrid) {
        if (useGrid) {
            moviesView.setLayoutManager(layoutManager);
            moviesView.setHasFixedSize(true);
            moviesView.setAdapter(adapterGrid);
        } else {
            moviesView.setLayoutManager(layoutManager);
            moviesView.setAdapter(adapter);
        }
    }

    /**
     * Starts at 1, so the scroll listener cannot request a page before the first reply has been
     * parsed. extractMoviesFromResponse sets it to each page's size and counts it down to zero.
     */
    private int moviesToLoad = 1;
    /** The category code of each spinner position before the last (video_cat's order). */
    private static final int[] SPINNER_CODES = {0, 1, 2, 3, 4, 5, 6, 8, 9, 10, 22, 11, 12, 13, 14, 15, 16, 17, 18, 23};
    /**
     * The progress overlay handed to the grid adapter.
     */
    RelativeLayout pgBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        Intent intent = getIntent();
        // Set by closeApp. finish() only marks this activity to close; the setup below still runs
        // for this instance.
        if (intent.getBooleanExtra("EXIT", false)) {
            finish();
        }

        pgBar = findViewById(R.id.pgBar);
        // Returning false means the overlay never consumes touches, so they are not swallowed by
        // it.
        pgBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // The banner ad is initialised and loaded once per onCreate, with the request flagged for
        // one test device.
        MobileAds.initialize(this,getBaseContext().getResources().getString(R.string.ad_unit_id));
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("7373E861EDB5C05A8D3C488BC53CCB2A").build();
        mAdView.loadAd(adRequest);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        noResults = findViewById(R.id.noResultsView);
        noResults.setVisibility(View.GONE);
        cross = findViewById(R.id.cross);
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the whole task to the background instead of finishing the activity, so the
                // list state is kept.
                Main2Activity.this.moveTaskToBack(true);
            }
        });
        typeMoviesPref = new TypeMoviesPref(getBaseContext());
        // Restores the category code and the last submitted query written by the spinner listener
        // or onQueryTextSubmit.
        itemTypeMoviesSelected = typeMoviesPref.getNumberType();
        String searchTitle = typeMoviesPref.getSearchTitle();
        if (searchTitle == null)
            searchTitle = "";
        textSearch = searchTitle;

        setTitleForBar();

        // Network availability is checked here, and again when a request fails. Only one of the
        // three screens is shown: no-internet, the main list, or server maintenance.
        if (!NetworkHelper.isNetworkAvailable(getBaseContext()))
        {
            findViewById(R.id.layoutNoInternet).setVisibility(View.VISIBLE);
            findViewById(R.id.activity_main).setVisibility(View.GONE);
            findViewById(R.id.layoutServerMaintenance).setVisibility(View.GONE);
        }
        else
        {
            findViewById(R.id.layoutNoInternet).setVisibility(View.GONE);
            findViewById(R.id.activity_main).setVisibility(View.VISIBLE);
            findViewById(R.id.layoutServerMaintenance).setVisibility(View.GONE);
        }

        // Restarting with the same intent reruns onCreate, so the network check, the screen choice
        // and the first fetch all happen again.
        findViewById(R.id.bntRefresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                startActivity(getIntent());
            }
        });

        // The second refresh button restarts the activity in the same way.
        findViewById(R.id.bntRefresh1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                startActivity(getIntent());
            }
        });
        // Setup lists
        client = new ApiClient();
        moviesExtractor = new MoviesFromJSONExtractor();

        // Setup Initial Variables and Notification Views
        waitNotification = findViewById(R.id.retrievingDataNotification);
        waitForNewDataNotification = findViewById(R.id.fetchingNewData);
        moviesView = findViewById(R.id.moviesList);
        spinnerChoos = findViewById(R.id.spinnerChoos);
        // The order of the video_cat entries must match SPINNER_CODES and the position-to-code
        // mapping in onItemSelected, or the list and the spinner will disagree.
        ArrayAdapter<String> spinData_adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, getResources().getStringArray(R.array.video_cat));
        spinData_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerChoos.setAdapter(spinData_adapter);

        // Loads the next page when the user scrolls down to the end. Four things must hold: the
        // previous page is fully added (moviesToLoad is 0), the scroll is downward, and loading is
        // true. For example, with 40 items, first visible position 32 and 8 children on screen, 8
        // + 32 >= 40 and a request fires.
        moviesView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Any scroll callback, even an upward one, marks later useGetData calls as
                // continuations until a spinner selection clears it.
                isScrolling = true;

                if (moviesToLoad == 0) {
                    if (dy > 0) {
                        if (!useGrid) {
                            int visibleItemCount = layoutManager.getChildCount();
                            int totalItemCount = layoutManager.getItemCount();
                            int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                            if (loading) {
                                if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                                    // Cleared before the request so the next scroll callbacks do
                                    // not fire a second request while this one is pending.
                                    loading = false;
                                    waitForNewDataNotification.setVisibility(View.VISIBLE);
                                    useGetData(itemTypeMoviesSelected);
                                }
                            }
                        } else {
                            int visibleItemCount = layoutManager.getChildCount();
                            int totalItemCount = layoutManager.getItemCount();
                            int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                            if (loading) {
                                if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                                    loading = false;
                                    waitForNewDataNotification.setVisibility(View.VISIBLE);
                                    useGetData(itemTypeMoviesSelected);
                                }
                            }
                        }
                    }
                }
            }
        });

        // Four spans per row. In list and grid mode alike, ordinary items take one span each.
        layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Ordinary items are four to a row. Positions 0 to 19 fill five rows, position 20
            // takes a row alone, 21 to 40 fill five more, 41 is alone, and so on.
            @Override
            public int getSpanSize(int position) {
                // Every 21st item fills a whole row
                if(position%21==20 && position>0)
                {
                    Log.i("scroll-pos",""+position);
                    return 4;


                }
                else
                {
                    return 1;
                }
            }
        });
        moviesView.setLayoutManager(layoutManager);
        moviesView.setItemAnimator(new DefaultItemAnimator());


        // These adapters are replaced at once, because the useGetData call below still sees
        // isScrolling as false and rebuilds them.
        adapter = new MoviesAdapter(this);
        adapterGrid = new MoviesGridAdapter(this,pgBar);
        adapter.setItemTypeMoviesSelected(itemTypeMoviesSelected);
        adapterGrid.setItemTypeMoviesSelected(itemTypeMoviesSelected);
        
        if (itemTypeMoviesSelected > 10 && itemTypeMoviesSelected < 19)
        {
            adapter.setBackgroundId(R.drawable.ic_audiotrack_black_24dp);
            adapterGrid.setBackgroundId(R.drawable.ic_audiotrack_black_24dp);
        }

        
        // The first request for the restored category starts at page 1, because no scroll has
        // happened yet.
        useGetData(itemTypeMoviesSelected);

        // Shows the stored category before the listener is attached, so that no selection of
        // position 0 fires and resets it. Search (code 7) has no position of its own.
        int position = 0;
        // The codes in SPINNER_CODES are distinct, so at most one position matches. Code 7 and any
        // code not listed leave position 0 shown.
        for (int p = 0; p < SPINNER_CODES.length; p++)
            if (SPINNER_CODES[p] == itemTypeMoviesSelected) position = p;
        spinnerChoos.setSelection(position, false);
        spinnerChoos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner position is not the category code. Positions 0 to 6 map to codes 0
                // to 6, 7 to 9 map to 8 to 10, 10 to 22, 11 to 18 map to themselves and 19 to 23,
                // while 20 opens the store page. A fetch happens only when the stored code
                // differs, so reselecting the current category does nothing.
                rateButtonClicked = false;
                thinPageRetries = 0;
                if (i == 0) {
                    isScrolling = false;
                    // Each branch compares with the stored code in prefs, not the field, and
                    // stores the new code before fetching, so a later onCreate restores it.
                    if (typeMoviesPref.getNumberType() != 0) {
                        itemTypeMoviesSelected = 0;
                        typeMoviesPref.setNumberType(0);
                        useGetData(itemTypeMoviesSelected);
                    }
                }
                if (i == 1) {
                    isScrolling = false;
                    if (typeMoviesPref.getNumberType() != 1) {
                        itemTypeMoviesSelected = 1;
                        typeMoviesPref.setNumberType(1);
                        useGetData(itemTypeMoviesSelected);
                    }
                }
                if (i == 2) {
                    isScrolling = false;
                    if (typeMoviesPref.getNumberType() != 2) {
                        itemTypeMoviesSelected = 2;
                        typeMoviesPref.setNumberType(2);
                        useGetData(itemTypeMoviesSelected);
                    }
                }
                if (i == 3) {
                    isScrolling = false;
                    if (typeMoviesPref.getNumberType() != 3) {
                        itemTypeMoviesSelected = 3;
                        typeMoviesPref.setNumberType(3);
                        useGetData(itemTypeMoviesSelected);
                    }
                }
                if (i == 4) {
                    isScrolling = false;
                    if (typeMoviesPref.getNumberType() != 4) {
                        itemTypeMoviesSelected = 4;
                        typeMoviesPref.setNumberType(4);
                        useGetData(itemTypeMoviesSelected);
                    }
                }
                if (i == 5) {
                    isScrolling = false;
                    if (typeMoviesPref.getNumberType() != 5) {
                        itemTypeMoviesSelected = 5;
                        typeMoviesPref.setNumberType(5);
                        useGetData(itemTypeMoviesSelected);
                    }
                }
                if (i == 6) {
                    isScrolling = false;
                    if (typeMoviesPref.getNumberType() != 6) {
                        itemTypeMoviesSelected = 6;
                        typeMoviesPref.setNumberType(6);
                        useGetData(itemTypeMoviesSelected);
                    }
                }
                if (i == 7 ) {
                    isScrolling = false;
                    if (typeMoviesPref.getNumberType() != 8) {
                        itemTypeMoviesSelected = 8;
                        typeMoviesPref.setNumberType(8);
                        useGetData(itemTypeMoviesSelected);
                    }
                }
                if (i == 8) {
                    isScrolling = false;
                    if (typeMoviesPref.getNumberType() != 9) {
                        itemTypeMoviesSelected = 9;
                        typeMoviesPref.setNumberType(9);
                        useGetData(itemTypeMoviesSelected);
                    }
                }
                if (i == 9) {
                    isScrolling = false;
                    if (typeMoviesPref.getNumberType() != 10) {
                        itemTypeMoviesSelected = 10;
                        typeMoviesPref.setNumberType(10);
                        useGetData(itemTypeMoviesSelected);
                    }
                }
                if (i == 10) {
                    isScrolling = false;
                    if (typeMoviesPref.getNumberType() != 22) {
                        itemTypeMoviesSelected = 22;
                        typeMoviesPref.setNumberType(22);
                        useGetData(itemTypeMoviesSelected);
                    }
                }
                // Position 19 is handled out of order, after position 10, and maps to code 23.
                if (i == 19) {
                    isScrolling = false;
                    if (typeMoviesPref.getNumberType() != 23) {
                        itemTypeMoviesSelected = 23;
                        typeMoviesPref.setNumberType(23);
                        useGetData(itemTypeMoviesSelected);
                    }
                }
                if (i == 11) {
                    isScrolling = false;
                    if (typeMoviesPref.getNumberType() != 11) {
                        itemTypeMoviesSelected = 11;
                        typeMoviesPref.setNumberType(11);
                        useGetData(itemTypeMoviesSelected);
                    }
                }
                if (i == 12) {
                    isScrolling = false;
                    if (typeMoviesPref.getNumberType() != 12) {
                        itemTypeMoviesSelected = 12;
                        typeMoviesPref.setNumberType(12);
                        useGetData(itemTypeMoviesSelected);
                    }
                }
                if (i == 13) {
                    isScrolling = false;
                    if (typeMoviesPref.getNumberType() != 13) {
                        itemTypeMoviesSelected = 13;
                        typeMoviesPref.setNumberType(13);
                        useGetData(itemTypeMoviesSelected);
                    }
                }
                if (i == 14) {
                    isScrolling = false;
                    if (typeMoviesPref.getNumberType() != 14) {
                        itemTypeMoviesSelected = 14;
                        typeMoviesPref.setNumberType(14);
                        useGetData(itemTypeMoviesSelected);
                    }
                }
                if (i == 15) {
                    isScrolling = false;
                    if (typeMoviesPref.getNumberType() != 15) {
                        itemTypeMoviesSelected = 15;
                        typeMoviesPref.setNumberType(15);
                        useGetData(itemTypeMoviesSelected);
                    }
                }
                if (i == 16) {
                    isScrolling = false;
                    if (typeMoviesPref.getNumberType() != 16) {
                        itemTypeMoviesSelected = 16;
                        typeMoviesPref.setNumberType(16);
                        useGetData(itemTypeMoviesSelected);
                    }
                }
                if (i == 17) {
                    isScrolling = false;
                    if (typeMoviesPref.getNumberType() != 17) {
                        itemTypeMoviesSelected = 17;
                        typeMoviesPref.setNumberType(17);
                        useGetData(itemTypeMoviesSelected);
                    }
                }
                if (i == 18) {
                    isScrolling = false;
                    if (typeMoviesPref.getNumberType() != 18) {
                        itemTypeMoviesSelected = 18;
                        typeMoviesPref.setNumberType(18);
                        useGetData(itemTypeMoviesSelected);
                    }
                }
                // The rate entry changes neither the stored code nor the list; it only launches
                // the store page through rateApp.
                if(i == 20)
                {
                    isScrolling = false;
                    rateButtonClicked = true;
                    rateApp();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Called by the shared client for every page request. The fetching notification is shown here,
     * and parsing hides it once the page is added.
     */
    @Override
    public void onSuccess(String response) {
        // Both paths set loading back to true, so the scroll listener may request again. A JSON
        // error is logged and hides the fetching notification, and the list keeps its earlier
        // contents.
        waitNotification.setVisibility(View.GONE);
        waitForNewDataNotification.setVisibility(View.VISIBLE);

        loading = true;
        // Makes the list visible whether or not parsing then succeeds.
        moviesView.setVisibility(View.VISIBLE);
        try {
            extractMoviesFromResponse(response);
        } catch (JSONException e) {
            waitForNewDataNotification.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Exception e) {
        waitNotification.setVisibility(View.GONE);
        waitForNewDataNotification.setVisibility(View.GONE);
        loading = true;
        // Without a network the failure shows the no-internet screen, else server maintenance.
        boolean offline = !NetworkHelper.isNetworkAvailable(getBaseContext());
        findViewById(R.id.layoutNoInternet).setVisibility(offline ? View.VISIBLE : View.GONE);
        findViewById(R.id.activity_main).setVisibility(View.GONE);
        findViewById(R.id.layoutServerMaintenance).setVisibility(offline ? View.GONE : View.VISIBLE);
        // The failure screen replaces the list; only the refresh buttons bring it back, by
        // restarting the activity.
        e.printStackTrace();
    }

    /**
     * Parses one JSON page and adds its items, filtering by title in search mode. It then decides
     * whether the page was enough or whether to fetch again.
     */
    private void extractMoviesFromResponse(String response) throws JSONException {
        ArrayList<Movie> movies = moviesExtractor.parse(response);
        // Seeds the countdown with this page's size. An empty page skips the loop and goes straight
        // to the checks after it.
        moviesToLoad = movies.size();
        for (Movie movie :
                movies) {
            // Only search mode filters; every other category adds each parsed item.
            if (itemTypeMoviesSelected == 7) {
                String lowerFirstQuery;
                // A query of zero or one characters is lowercased for one test and uppercased for
                // the other, for example "a" gives "a" and "A".
                if(textSearch.length()<=1)
                {
                    lowerFirstQuery = textSearch.toLowerCase();
                    // This rewrites the shared textSearch on every movie, so the query is left
                    // capitalised after parsing. An empty query, left by clearing the search field,
                    // keeps every title.
                    textSearch = textSearch.toUpperCase();
                }
                else
                {
                    // For example, the query "ghost" gives "ghost" and "Ghost". The title "The
                    // Ghost Ship" matches on "Ghost", "ghostly tales" matches on "ghost", and
                    // "GHOST" matches neither but is caught by equalsIgnoreCase below.
                    lowerFirstQuery = textSearch.substring(0, 1).toLowerCase() + textSearch.substring(1);
                    textSearch = textSearch.substring(0, 1).toUpperCase() + textSearch.substring(1);
                }
                if (movie.getTitle().contains(textSearch) || movie.getTitle().contains(lowerFirstQuery) ){
                    addMovie(movie);
                }
                // An exact case-insensitive match is added when the contains check above did not.
                else if(movie.getTitle().equalsIgnoreCase(textSearch))
                    addMovie(movie);
            } else {
                addMovie(movie);
            }

            // Decremented for every parsed item, kept or filtered out, so the count reaches zero
            // exactly at the end of the page.
            moviesToLoad--;
        }
        // After the last movie of a parsed page, or at once for an empty page, this counter is
        // zero. The scroll listener also needs it at zero before it loads more, so no further page
        // is requested while one is still being added.
        if (moviesToLoad == 0) {
            waitForNewDataNotification.setVisibility(View.GONE);
        }
        // A page counts as thin when, after its last item, the adapter holds fewer than 20
        // rows. Up to two more fetches are then made (thinPageRetries 1 and 2), and on the third
        // thin page the spinner stops and the empty view shows if nothing matched. For
        // example, pages giving 5, then 8, then 4 matches end at 17 rows with noResults
        // hidden.
        if (moviesToLoad == 0 && adapter.getItemCount() < 20) {
            thinPageRetries++;
            if (thinPageRetries < 3) {
                useGetData(itemTypeMoviesSelected);
                waitForNewDataNotification.setVisibility(View.VISIBLE);
            } else {
                waitForNewDataNotification.setVisibility(View.GONE);
                if (adapter.getItemCount() == 0) {
                    noResults.setVisibility(View.VISIBLE);
                } else {
                    noResults.setVisibility(View.GONE);
                }
            }
        }
        // Only the list adapter is notified here. The grid adapter is notified when a thumbnail is
        // found.
        adapter.notifyDataSetChanged();
    }

    /**
     * Lists a movie in both adapters and fetches its thumbnail.
     */
    private void addMovie(Movie movie) {
        // Each item goes to both adapters and then starts its own thumbnail request, so a page of
        // n items makes n extra requests.
        adapter.add(movie);
        adapterGrid.add(movie);
        fetchMovieThumbnails(movie);
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first; only a second back press leaves.
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // The instance launched by closeApp finds EXIT in its intent during onCreate and
            // finishes itself, and super.onBackPressed then finishes this one.
            closeApp();
            super.onBackPressed();
        }
    }

    public void closeApp() {
        Intent intent = new Intent(getApplicationContext(), Main2Activity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXIT", true);
        startActivity(intent);
    }

    /**
     * Passes the change to the superclass and does nothing more.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returning false makes setupSearchView iconify the search view by default.
     */
    protected boolean isAlwaysExpanded() {
        return false;
    }

    /**
     * Stores search mode and the query, then restarts the activity so onCreate restores both and
     * requests the search from page 1. Returning false leaves the search view to its default
     * handling.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        Log.d("onQueryTextSubmit", query);
        itemTypeMoviesSelected = 7;
        typeMoviesPref.setNumberType(7);
        typeMoviesPref.setSearchTitle(query);
        finish();
        startActivity(getIntent());
        return false;
    }

    /**
     * Updates the shared query as the user types without sending a request. It also clears
     * thinPageRetries, so the next parsed page gets a full set of retries.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        Log.d("onQueryTextChange", newText);
        textSearch = "" + newText;
        thinPageRetries = 0;
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        setupSearchView(menu.findItem(R.id.action_search));
        return true;
    }

    /**
     * The grid item toggles useGrid and swaps the adapter. The settings item opens CastPreference.
     * Anything else goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_grid) {
            useGrid = !useGrid;
            useGridLayout(useGrid);
            return true;
        }
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, CastPreference.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Assumes the action_search menu item's action view is an androidx SearchView; the cast fails
     * otherwise.
     */
    private void setupSearchView(MenuItem searchItem) {
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setIconifiedByDefault(!isAlwaysExpanded());
        searchView.setOnQueryTextListener(this);
    }

    /**
     * Tries the market scheme first. If no app handles it, startActivity throws
     * ActivityNotFoundException and the web page is opened instead. The second attempt is not
     * guarded.
     */
    public void rateApp() {
        try {
            Intent rateIntent = rateIntentForUrl("market://details");
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = rateIntentForUrl("https://play.google.com/store/apps/details");
            startActivity(rateIntent);
        }
    }

    private Intent rateIntentForUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        // NO_HISTORY keeps the store page off this task's back stack, and MULTIPLE_TASK with
        // NEW_DOCUMENT opens it as a separate document task.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        intent.addFlags(flags);
        return intent;
    }

    /**
     * Requests the file list for one item by its identifier and stores the first jpg name as its
     * thumbnail. Failures and parse errors are only printed, so the item keeps no thumbnail.
     */
    private void fetchMovieThumbnails(final Movie movie){
        ApiClient client = new ApiClient();
        client.getFilesData(movie.getIdentifier(), new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    getUrlsFromXml(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
            }

            private void getUrlsFromXml(String xml) throws XmlPullParserException, ParserConfigurationException {
                // The grid adapter's static parser turns the XML reply into a list of file names.
                // The grid is refreshed only when a jpg was found.
                ArrayList<String> files = MoviesGridAdapter.parseFiles(xml);
                if (findThumbnail(files)){
                    adapterGrid.notifyDataSetChanged();
                }
            }

            private boolean findThumbnail(ArrayList<String> files){
                boolean found = false;
                for (String file :
                        files) {
                    // The extension is the text after the last dot. A name without a dot yields
                    // the whole name, and the comparison is case-sensitive, so "poster.JPG" is
                    // skipped while "a.thumbs.jpg" gives "jpg".
                    String fileType = file.substring(file.lastIndexOf('.')+1, file.length());
                    if(fileType.equals("jpg")){
                        found = true;
                        // The first matching file wins. The stored value is the name as listed in
                        // the reply.
                        movie.setThumbnailUrl(file);
                        break;
                    }
                }
                return found;
            }
        });
    }
}
