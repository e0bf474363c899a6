/*
 * Backs a RecyclerView list of movies that mixes content rows with banner-ad rows, chosen by each
 * Movie's content type. add appends to both the visible list and the master list, and sometimes
 * appends a blank Movie by a count rule; filter rebuilds the visible list from the master list. A
 * click stores the chosen title and id in shared fields. It then either shows a loaded
 * interstitial, whose onAdClosed opens LocalPlayerActivity from those fields, or opens the player
 * at once. setItemTypeMoviesSelected decides whether playback is flagged as audio, so it should be
 * set before rows are clicked.
 */
package com.fenvinix.tamilmovies.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.fenvinix.tamilmovies.utils.CountFloatingPref;
import com.fenvinix.tamilmovies.utils.VarsConstant;
import com.fenvinix.tamilmovies.utils.preferences.AppPreferences;

import java.util.ArrayList;
import java.util.Locale;

public class MoviesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private String videoTitle = null;
    private String videoId = null;
    private int backgroundId = R.drawable.placeholder;
    /**
     * Category code of the current list: values 11 through 18 are treated as audio when the player
     * opens, and every other value as video.
     */
    private int itemTypeMoviesSelected = 1;
    /**
     * movies is what the RecyclerView shows, while movieslist keeps every added item so filter can
     * search or restore the full set.
     */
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

                    // A stored count of one or more switches the global hasFloatingPlayer flag on,
                    // and nothing in this adapter switches it back off.
                    CountFloatingPref countFloatingPref = new CountFloatingPref(context);
                    int count = countFloatingPref.getNumberFloating();

                    if (count >= 1) {
                        VarsConstant.hasFloatingPlayer = true;
                    }

                    // These are written to adapter fields rather than passed along, so the most
                    // recent click decides what onAdClosed opens.
                    videoId = id;
                    videoTitle = title;

                    // Only a loaded ad is shown. The player then opens only from onAdClosed, which
                    // uses videoId and videoTitle as stored just above.
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {

                        AppPreferences prefs = new AppPreferences(context);
                        // Example: category 12 gives true, while 10 or 19 gives false.
                        LocalPlayerActivity.comesFromAudio = itemTypeMoviesSelected > 10 && itemTypeMoviesSelected < 19;
                        Intent intent = new Intent(context, LocalPlayerActivity.class);
                        intent.putExtra("title", videoTitle);
                        intent.putExtra("id", videoId);
                        intent.putExtra("shouldStart", true);
                        // The audio-playing preference is cleared only when it is currently set,
                        // before the video player starts.
                        if (prefs.isAudioPlaying()) prefs.setAudioPlaying(false);
                        ActivityCompat.startActivity(context, intent, null);
                    }
                }
            });
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {

        AdViewHolder(View itemView) {
            super(itemView);

            // The banner is requested once when the holder is created, not on each bind, so a
            // recycled ad row keeps the ad it already loaded.
            AdView mAdView = itemView.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("7373E861EDB5C05A8D3C488BC53CCB2A").build();
            mAdView.loadAd(adRequest);
        }
    }

    public MoviesAdapter(Context context) {
        this.context = context;

        // The interstitial is built here and its first load is requested at the end of the
        // constructor, so an ad may be ready by the first click.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_ad_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // A shown interstitial cannot be shown again, so the next one is loaded straight
                // away for the following click.
                requestNewInterstitial();
                AppPreferences prefs = new AppPreferences(context);
                // Audio categories open the player without the shouldStart extra and through
                // context.startActivity. When audio is marked as playing, this branch clears the
                // video-playing preference.
                if (itemTypeMoviesSelected > 10 && itemTypeMoviesSelected < 19) {
                    Intent intent = new Intent(MoviesAdapter.this.context, LocalPlayerActivity.class);
                    intent.putExtra("id", videoId);
                    intent.putExtra("title", videoTitle);
                    LocalPlayerActivity.comesFromAudio = true;
                    if (prefs.isAudioPlaying()) prefs.setVideoPlaying(false);
                    MoviesAdapter.this.context.startActivity(intent);
                } else {
                    // Video categories take the same steps as the no-ad path in setOnPlay, with
                    // comesFromAudio forced to false.
                    Intent intent = new Intent(MoviesAdapter.this.context, LocalPlayerActivity.class);
                    LocalPlayerActivity.comesFromAudio = false;
                    intent.putExtra("title", videoTitle);
                    intent.putExtra("id", videoId);
                    intent.putExtra("shouldStart", true);
                    if (prefs.isAudioPlaying()) prefs.setAudioPlaying(false);
                    ActivityCompat.startActivity(MoviesAdapter.this.context, intent, null);

                }
            }
        });
        requestNewInterstitial();
    }

    @Override
    public @NonNull RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Any view type other than TYPE_CONTENT gets an ad banner row.
        if (viewType != Movie.TYPE_CONTENT) {
            return new AdViewHolder(inflater.inflate(R.layout.ad_banner, parent, false));
        }

        return new ViewHolder(inflater.inflate(R.layout.movies_item_1, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position) {
        Movie currentMovie = movies.get(position);

        // Ad rows need no binding, because their banner was loaded when the holder was created.
        if (holder.getItemViewType() == Movie.TYPE_CONTENT) {

            String title = currentMovie.getTitle();
            // The first character is uppercased and the rest lowercased, so "tHE KING" becomes
            // "The king". The title must have at least one character, or substring(0,1) throws.
            String primaryTitle = title.substring(0,1).toUpperCase() +  title.substring(1).toLowerCase();

            ViewHolder vH = (ViewHolder) holder;
            vH.setTitleText(primaryTitle);
            vH.setOnPlay(currentMovie.getTitle(), currentMovie.getIdentifier());
            // Only the backgroundId drawable is shown as the thumbnail. No image is loaded in this
            // adapter.
            vH.thumbnail.setBackgroundResource(backgroundId);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The content type doubles as the view type, which onCreateViewHolder turns into a content
        // row or a banner row.
        return movies.get(position).getContentType();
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

        // Integer division gives the non-ad count per ad slot, and a quotient of 0 also passes.
        // With no TYPE_AD items, the twentieth add gives (20 - 0) / 1 = 20, and 20 % 20 == 0, so a
        // blank Movie is appended. A separate blank Movie also goes into movieslist.
        if ((movies.size() - adCount) / (adCount + 1) % 20 == 0 && movies.size() > 0) {
            movies.add(new Movie());
            movieslist.add(new Movie());
        }

        // The whole list is refreshed, since one add can append one or two items.
        notifyDataSetChanged();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("7373E861EDB5C05A8D3C488BC53CCB2A")
                .build();

        interstitialAd.loadAd(adRequest);
    }

    public void filter(String charText) {
        // The query and each title are lowercased with the default locale, so the match ignores
        // case.
        charText = charText.toLowerCase(Locale.getDefault());
        if (movies != null) {
            // The clear runs before the branch, so even an empty query drops the old filtered
            // items.
            movies.clear();
        } else {
            movies = new ArrayList<>();
        }
        if (charText.length() == 0) {
            // An empty query shows a copy of the full master list, including the blank items that
            // add appended.
            movies = new ArrayList<>(movieslist);
        } else {
            // This is a substring match: "king" selects "The King" and "Kingdom" alike.
            for (Movie movie : movieslist) {
                if (movie.getTitle().toLowerCase(Locale.getDefault()).contains(charText)) {
                    movies.add(movie);
                }
            }
        }
        notifyDataSetChanged();
    }
}
