/*
 * Backs a RecyclerView grid of movies and banner-ad rows, and on a click finds a playable media
 * file before opening the player. A click stores the title and id, then shows a loaded
 * interstitial or calls fetchMovieUrls directly. When the interstitial closes, onAdClosed shows a
 * progress dialog and runs the same fetch. fetchMovieUrls asks ApiClient for the item's file list,
 * and parseFiles pulls file names out of the returned XML. A file extension that suits the current
 * category then decides whether LocalPlayerActivity starts. add and filter keep a visible list and
 * a master list as in MoviesAdapter.
 */
package com.fenvinix.tamilmovies.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.fenvinix.tamilmovies.R;
import com.fenvinix.tamilmovies.googlecast.LocalPlayerActivity;
import com.fenvinix.tamilmovies.model.Movie;
import com.fenvinix.tamilmovies.network.ApiClient;
import com.squareup.picasso.Picasso;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MoviesGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is assigned only in onAdClosed, and both fetch callbacks check it for null before
     * dismissing it.
     */
    private ProgressDialog dialog;
    private Context context;
    private RelativeLayout pgBar;
    private String videoId = null;
    private String videoTitle = null;
    private int backgroundId = R.drawable.placeholder;
    /**
     * Values above 10 make getVideoUrl accept audio extensions and keep getUrlsFromXml from
     * opening the player.
     */
    private int itemTypeMoviesSelected = 1;
    private ArrayList<Movie> movies = new ArrayList<>();
    private ArrayList<Movie> movieslist = new ArrayList<>();
    private InterstitialAd interstitialAd;

    public void setItemTypeMoviesSelected(int num) {
        itemTypeMoviesSelected = num;
    }

    public void setBackgroundId(int num) {
        backgroundId = num;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private ImageView thumbnail;
        private ConstraintLayout movieItem;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.movieTitle);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            movieItem = itemView.findViewById(R.id.movieItem);
        }

        void setTitleText(String _title) {
            title.setText(_title);
        }

        void setOnPlay(final String title, final String id) {
            movieItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // These are stored in fields because onAdClosed builds its fetch from them
                    // after the ad, so the latest click wins.
                    videoTitle = title;
                    videoId = id;

                    // As in MoviesAdapter, an ad that is still loading does not count as ready,
                    // so the click goes straight to fetching.
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        // A new Movie carries only the title and id into the fetch, and
                        // getVideoUrl writes the chosen URL onto it.
                        Movie movie = new Movie(videoTitle, videoId);
                        fetchMovieUrls(movie);
                    }
                }
            });
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {

        AdViewHolder(View itemView) {
            super(itemView);

            AdView mAdView = itemView.findViewById(R.id.adView);
            // The banner loads once when the holder is created, and rebinding a recycled ad row
            // does not request another.
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("7373E861EDB5C05A8D3C488BC53CCB2A").build();
            mAdView.loadAd(adRequest);
        }
    }

    public MoviesGridAdapter(Context context, RelativeLayout pgBar) {
        this.context = context;
        this.pgBar = pgBar;

        // The first interstitial load starts at the end of the constructor, so one may be ready
        // for the first click.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_ad_id));

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // The dialog exists only after an interstitial closes. It is dismissed when the
                // fetch ends, whether it succeeds or fails.
                dialog = ProgressDialog.show(MoviesGridAdapter.this.context,
                        "Please wait ...", "Retrieving data ...", true);
                // The next interstitial is loaded now, because the one just closed cannot be shown
                // again.
                requestNewInterstitial();
                Movie movie = new Movie(videoTitle, videoId);
                fetchMovieUrls(movie);
            }
        });
        requestNewInterstitial();
    }

    @Override
    public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType != Movie.TYPE_CONTENT) {
            return new AdViewHolder(inflater.inflate(R.layout.ad_banner, parent, false));
        }
        return new ViewHolder(inflater.inflate(R.layout.movies_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position) {
        // Ad rows need nothing beyond what their holder did when it was created.
        Movie currentMovie = movies.get(position);

        if (holder.getItemViewType() == Movie.TYPE_CONTENT) {

            String title = currentMovie.getTitle();
            // Example: "mY FILM" becomes "My film". An empty title would make substring(0,1)
            // throw, so titles must hold at least one character.
            String primaryTitle = title.substring(0,1).toUpperCase() +  title.substring(1).toLowerCase();

            ViewHolder vH = (ViewHolder) holder;
            vH.setTitleText(primaryTitle);
            vH.setOnPlay(currentMovie.getTitle(), currentMovie.getIdentifier());

            // Picasso is called only for a non-empty thumbnail URL, and noPlaceholder sets no
            // placeholder image while the load runs.
            if ((currentMovie.getThumbnailUrl() != null) && !currentMovie.getThumbnailUrl().isEmpty()) {
                Picasso.get()
                        .load(currentMovie.getThumbnailUrl())
                        .noPlaceholder()
                        .into(vH.thumbnail);
            }
            // This is set for every content row, so a row without a thumbnail URL still shows the
            // background drawable.
            vH.thumbnail.setBackgroundResource(backgroundId);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The Movie content type serves as the view type, the same mapping MoviesAdapter uses.
        return movies.get(position).getContentType();
    }

    private void fetchMovieUrls(final Movie movie) {
        // Each fetch creates its own ApiClient. Its callback reports either the response body to
        // onSuccess or the error to onFailure.
        ApiClient apiClient = new ApiClient();
        apiClient.getFilesData(movie.getIdentifier(), new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // A parse or lookup error is printed and swallowed, so the dialog below is
                    // still dismissed.
                    getUrlsFromXml(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (dialog != null) dialog.dismiss();
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                if (dialog != null) dialog.dismiss();
            }

            // The player starts only for video categories (10 or below) with an mp4 found, and the
            // intent carries the title and id but not the URL. Audio categories only record the
            // matching URL on the movie.
            private void getUrlsFromXml(String xmlString) throws XmlPullParserException {

                ArrayList<String> mediaUrls = parseFiles(xmlString);

                if (getVideoUrl(mediaUrls) && itemTypeMoviesSelected <= 10) {
                    Intent intent = new Intent(context, LocalPlayerActivity.class);
                    intent.putExtra("title", videoTitle);
                    intent.putExtra("id", videoId);
                    intent.putExtra("shouldStart", true);
                    ActivityCompat.startActivity(context, intent, null);
                }
            }

            // Audio categories (above 10) accept mp3/ogg/aac, all others only mp4
            private Boolean getVideoUrl(ArrayList<String> mediaUrls) {

                Boolean found = false;
                for (String u : mediaUrls) {
                    // The text after the last dot is taken, so "a/film.mp4" gives "mp4", and a
                    // name with no dot gives the whole name. The comparisons below are
                    // case-sensitive, so "MP4" is not accepted.
                    String format = u.substring(u.lastIndexOf('.') + 1, u.length());

                    if (itemTypeMoviesSelected > 10) {
                        if (format.equals("mp3") || format.equals("ogg") || format.equals("aac")) {
                            found = true;
                            movie.setVideoUrl(u);
                            // The first matching file wins, and later matches are ignored.
                            break;
                        }
                    } else if (format.equals("mp4")) {
                        found = true;
                        movie.setVideoUrl(u);
                        break;
                    }
                }

                return found;
            }
        });
    }

    /**
     * Collects the first attribute of every "file" start tag, with no check on which attribute
     * that is. Main2Activity and LocalPlayerActivity read file lists through it too.
     */
    public static ArrayList<String> parseFiles(String xmlString) throws XmlPullParserException {
        ArrayList<String> links = new ArrayList<>();

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // With namespace awareness on, getName returns the local name, so the "file" test below
        // ignores any prefix.
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(new StringReader (xmlString));
        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                if ("file".equals(xpp.getName())) {
                    // Links keep document order, so getVideoUrl checks files in the order the XML
                    // lists them.
                    links.add(xpp.getAttributeValue(0));
                }
            }
            // A parse error from next() ends the loop, keeping the links read before it.
            try{
                eventType = xpp.next();
            }catch (Exception ignore){
                break;
            }
        }

        return links;
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }

    public void add(Movie movie) {
        movies.add(movie);
        movieslist.add(movie);

        // Items of type TYPE_AD are ad placeholders
        int adCount = 0;

        for (int i = 0; i < movies.size(); i++) {
            if (movies.get(i).getContentType() == Movie.TYPE_AD) adCount++;
        }

        // This is the same rule as MoviesAdapter.add. With no TYPE_AD items yet, the twentieth add
        // gives 20 / 1 = 20, a multiple of 20, so a blank Movie is appended to both lists.
        if ((movies.size() - adCount) / (adCount + 1) % 20 == 0 && movies.size() > 0) {
            movies.add(new Movie());
            movieslist.add(new Movie());
        }

        notifyDataSetChanged();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("7373E861EDB5C05A8D3C488BC53CCB2A")
                .build();

        // The request registers a test device id before the next interstitial is loaded into the
        // shared interstitialAd.
        interstitialAd.loadAd(adRequest);
    }

    public void filter(String charText) {
        // The query and titles are both lowercased with the default locale, so matching ignores
        // case.
        charText = charText.toLowerCase(Locale.getDefault());
        if (movies != null) {
            movies.clear();
        } else {
            movies = new ArrayList<>();
        }
        // An empty query restores a copy of every item in the master list, blank ad items
        // included.
        if (charText.length() == 0) {
            movies = new ArrayList<>(movieslist);
        } else {
            for (Movie movie : movieslist) {
                if (movie.getTitle().toLowerCase(Locale.getDefault()).contains(charText)) {
                    movies.add(movie);
                }
            }
        }
        notifyDataSetChanged();
    }
}
