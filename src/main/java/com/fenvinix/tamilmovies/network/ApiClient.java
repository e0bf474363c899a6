/*
 * Builds Internet Archive query URLs and fetches them on AsyncTask background threads, handing the
 * raw response text back through ResponseCallback. Each public get method creates a fresh task,
 * stores it in that category's field, and calls execute with the caller's callback. The task
 * builds its URL in onPreExecute, downloads the body in doInBackground, and in onPostExecute
 * reports an empty body as a failure and anything else as a success. Most category queries read
 * the shared page counter, which their get methods bump just before execute, so successive calls
 * across any categories walk forward through pages 1, 2, 3 and so on. The file-listing and
 * file-details requests ignore paging and are not tracked for cancellation.
 */
package com.fenvinix.tamilmovies.network;

import android.os.AsyncTask;
import android.util.Log;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Holds one mutable page counter shared by every paged request, plus the most recent task of each
 * kind so stopAsynctaskRunning can reach some of them. The get methods and setPage all touch page,
 * and AsyncTask.execute must be called from the main thread, so in practice all reads and writes
 * of page happen on that thread.
 */
public class ApiClient {

    /**
     * The archive's base URL: the system property archive.url, else https://archive.org/.
     */
    public static final String ARCHIVE = System.getProperty("archive.url", "https://archive.org/");

    public static final String ARCHIVE_DETAILS = ARCHIVE + "metadata/";
    /**
     * Used only by FilesDownloadTask, which adds "<identifier>/<identifier>_files.xml" to it.
     */
    public static final String ARCHIVE_DOWNLOAD = ARCHIVE + "download/";

    /**
     * Collection identifiers. Each is placed right after "q=collection%3A" (collection:) in the
     * advancedsearch query of exactly one task class below, so renaming a value changes which
     * collection that task lists.
     */
    public static final String FREE_MOVIES = "moviesandfilms";
    public static final String ACADEMIC_FILMS = "academic_films";
    public static final String EPHEMERA = "ephemera";
    public static final String TELEVISION = "television";
    public static final String HORROR_FILMS = "SciFi_Horror";
    public static final String SILENT_FILMS = "silent_films";
    public static final String FEATURE = "feature_films_picfixer";
    public static final String COMEDY = "Comedy_Films";
    public static final String UPMAA = "UPMAA_Films";
    public static final String CLASSICTV = "classic_tv_emperor";
    public static final String MILITARY = "PeriscopeFilm";
    public static final String SPORTS = "sports";
    public static final String HOME_MOVIES = "home_movies";

    //radio
    public static final String OLDTIMERADIO = "oldtimeradio";
    /**
     * Audio collections. Each one has its own task class, and all of those sort by titleSorter and
     * page with the shared counter, the same way the title-sorted video tasks do.
     */
    public static final String MCNEIL = "78rpm_mcneil";
    public static final String BOSTONPUBLIC = "78rpm_bostonpubliclibrary";
    public static final String CHOMOWICZ = "78rpm_chomowicz_ready";
    public static final String SELDONFAMILY = "78rpm_seldon_family";
    public static final String LARRYEDELMAN = "78rpm_larry_edelman";
    public static final String EMILIOSHERITAGE = "emilios78heritage";
    public static final String GEORGEBLOOD = "georgeblood";

    /**
     * Each field holds only the latest task of its kind. Every get call replaces it, so an earlier
     * task that is still running is no longer referenced here and cannot be cancelled through
     * stopAsynctaskRunning.
     */
    private DownloadTask downloadTask;
    private DownloadEphemeraTask downloadEphemeraTask;
    private DownloadAcademicTask downloadAcademicTask;
    private DownloadTelevisionTask downloadTelevisionTask;
    private DownloadHorrorTask downloadHorrorTask;
    private DownloadSilentTask downloadSilentTask;
    private DownloadFeatureTask downloadFeatureTask;
    private DownloadComedyTask downloadComedyTask;
    private DownloadUPMAATask downloadUPMAATask;
    private DownloadCLASSICTVTask downloadCLASSICTVTask;
    private DownloadMILITARYTVTask downloadMILITARYTVTask;
    private DownloadHomeTask downloadHomeTask;
    private DownloadSportsTask downloadSportsTask;
    private DownloadSearchTask downloadSearchTask;

    /**
     * Radio task references. They follow the same replace-on-every-call rule, and
     * stopAsynctaskRunning never checks them, so these requests always run to completion.
     */
    private DownloadOldTimeRadioTask downloadOldTimeRadioTask;
    private DownloadMcneilRadioTask downloadMcneilRadioTask;
    private DownloadBostonPublicRadioTask downloadBostonPublicRadioTask;
    private DownloadChomowiczRadioTask downloadChomowiczRadioTask;
    private DownloadSeldonFamilyRadioTask downloadSeldonFamilyRadioTask;
    private DownloadLarryEdelmanRadioTask downloadLarryEdelmanRadioTask;
    private DownloadEmiliosHeritageRadioTask downloadEmiliosHeritageRadioTask;
    private DownloadGeorgeBloodRadioTask downloadGeorgeBloodRadioTask;

    /**
     * Shared page number for every paged collection and for search. It starts at 0, and since each
     * get method increments it before building the URL, the first request asks for page 1. After
     * getData and then getEphemeraData, the ephemera request asks for page 2, not page 1.
     */
    private int page = 0;
    /**
     * Fixed page used by DownloadSportsTask. Nothing in this class changes it.
     */
    private int sportsPage = 2;
    /**
     * Fixed page used by DownloadHomeTask. The page counter is not involved.
     */
    private int homePage = 3;
    /**
     * Number of results asked for per page. It goes into every advancedsearch URL as rows=50, so
     * page n covers a different block of 50 results for each n.
     */
    private int rows = 50;

    /**
     * Returns the page number used by the most recent paged request, since each get method
     * increments before the task reads it.
     */
    public int getPage() {
        return page;
    }

    /**
     * The next paged get call requests the given value plus one. For example, setPage(0) makes the
     * following request fetch page 1 again, which is how a caller can restart a list or switch
     * categories from the top.
     */
    public void setPage(int page) {
        this.page = page;
    }

    /**
     * No setup is needed. Each task builds its own OkHttpClient when it starts.
     */
    public ApiClient() {

    }

    /**
     * Increments the shared page, so repeated searches for the same text step through result
     * pages. A new task is created each time because an AsyncTask instance can be executed only
     * once. The callback is passed through execute and read back in doInBackground.
     */
    public void getSearchData(ResponseCallback callback,String searchText) {
        page++;
        downloadSearchTask = new DownloadSearchTask(searchText);
        downloadSearchTask.execute(callback);
    }

    /**
     * Free-movies listing. The increment has to come before execute, because execute runs
     * onPreExecute on this thread straight away, and that is where buildQuery reads page into the
     * URL.
     */
    public void getData(ResponseCallback callback) {
        page++;
        downloadTask = new DownloadTask();
        downloadTask.execute(callback);
    }
    /**
     * Same increment-then-execute pattern as getData. Because page is shared, calling this after
     * two getData calls requests ephemera page 3.
     */
    public void getEphemeraData(ResponseCallback callback) {
        page++;
        downloadEphemeraTask = new DownloadEphemeraTask();
        downloadEphemeraTask.execute(callback);
    }
    /**
     * Television listing at the next shared page. Only this task, the ephemera, academic and
     * free-movie tasks can be cancelled later.
     */
    public void getTelevisionData(ResponseCallback callback) {
        page++;
        downloadTelevisionTask = new DownloadTelevisionTask();
        downloadTelevisionTask.execute(callback);
    }
    /**
     * Horror listing at the next shared page. Its field is not checked by stopAsynctaskRunning.
     */
    public void getHorrorData(ResponseCallback callback) {
        page++;
        downloadHorrorTask = new DownloadHorrorTask();
        downloadHorrorTask.execute(callback);
    }
    /**
     * Silent-film listing. It uses the shared page like the methods above it.
     */
    public void getSilentData(ResponseCallback callback) {
        page++;
        downloadSilentTask = new DownloadSilentTask();
        downloadSilentTask.execute(callback);
    }
    /**
     * Academic-film listing at the next shared page. The stored task can be cancelled by
     * stopAsynctaskRunning.
     */
    public void getAcademicData(ResponseCallback callback) {
        page++;
        downloadAcademicTask = new DownloadAcademicTask();
        downloadAcademicTask.execute(callback);
    }
    /**
     * Feature-film listing with the shared counter. From here to the radio methods, every method
     * follows the same steps: increment, create, store, execute.
     */
    public void getFeatureData(ResponseCallback callback) {
        page++;
        downloadFeatureTask = new DownloadFeatureTask();
        downloadFeatureTask.execute(callback);
    }
    public void getComedyData(ResponseCallback callback) {
        page++;
        downloadComedyTask = new DownloadComedyTask();
        downloadComedyTask.execute(callback);
    }
    public void getUPMAAData(ResponseCallback callback) {
        page++;
        downloadUPMAATask = new DownloadUPMAATask();
        downloadUPMAATask.execute(callback);
    }
    /**
     * Classic TV listing. Its task sorts on -downloads instead of titleSorter, while paging the
     * same way.
     */
    public void getCLASSICTVData(ResponseCallback callback) {
        page++;
        downloadCLASSICTVTask = new DownloadCLASSICTVTask();
        downloadCLASSICTVTask.execute(callback);
    }
    /**
     * Requests the MILITARY collection constant with the -downloads sort and the shared page.
     */
    public void getMILITARYTVData(ResponseCallback callback) {
        page++;
        downloadMILITARYTVTask = new DownloadMILITARYTVTask();
        downloadMILITARYTVTask.execute(callback);
    }
    /**
     * Radio listings use the same shared page. A radio request after three video requests asks for
     * page 4 of the radio collection.
     */
    public void getOldTimeRadioData(ResponseCallback callback) {
        page++;
        downloadOldTimeRadioTask = new DownloadOldTimeRadioTask();
        downloadOldTimeRadioTask.execute(callback);
    }

    public void getMcneilRadioData(ResponseCallback callback) {
        page++;
        downloadMcneilRadioTask = new DownloadMcneilRadioTask();
        downloadMcneilRadioTask.execute(callback);
    }
    public void getBostonPublicRadioData(ResponseCallback callback) {
        page++;
        downloadBostonPublicRadioTask = new DownloadBostonPublicRadioTask();
        downloadBostonPublicRadioTask.execute(callback);
    }

    public void getChomowiczRadioData(ResponseCallback callback) {
        page++;
        downloadChomowiczRadioTask = new DownloadChomowiczRadioTask();
        downloadChomowiczRadioTask.execute(callback);
    }
    public void getSeldonFamilyRadioData(ResponseCallback callback) {
        page++;
        downloadSeldonFamilyRadioTask = new DownloadSeldonFamilyRadioTask();
        downloadSeldonFamilyRadioTask.execute(callback);
    }
    public void getLarryEdelmanRadioData(ResponseCallback callback) {
        page++;
        downloadLarryEdelmanRadioTask = new DownloadLarryEdelmanRadioTask();
        downloadLarryEdelmanRadioTask.execute(callback);
    }
    public void getEmiliosHeritageRadioData(ResponseCallback callback) {
        page++;
        downloadEmiliosHeritageRadioTask = new DownloadEmiliosHeritageRadioTask();
        downloadEmiliosHeritageRadioTask.execute(callback);
    }
    public void getGeorgeBloodRadioData(ResponseCallback callback) {
        page++;
        downloadGeorgeBloodRadioTask = new DownloadGeorgeBloodRadioTask();
        downloadGeorgeBloodRadioTask.execute(callback);
    }



    /**
     * Does not touch page, because DownloadHomeTask always requests homePage, which is 3. Every
     * call therefore fetches the same page.
     */
    public void getHomeData(ResponseCallback callback) {
        downloadHomeTask = new DownloadHomeTask();
        downloadHomeTask.execute(callback);
    }
    /**
     * Fetches the file list for one item. The task is neither stored nor paged, so page stays as
     * it was and stopAsynctaskRunning cannot cancel it.
     */
    public void getFilesData(String identifier,ResponseCallback callback) {
        new FilesDownloadTask(identifier).execute(callback);
    }

    /**
     * Fetches the file-details document for one item through FilesDetailsTask. Like getFilesData,
     * it leaves page alone and keeps no reference to the task.
     */
    public void getFileDetailsData(String identifier,ResponseCallback callback) {
        new FilesDetailsTask(identifier).execute(callback);
    }

    /**
     * Cancels only the free-movie, academic, ephemera and television tasks currently stored. A
     * cancelled AsyncTask gets onCancelled instead of onPostExecute, so the callback of a task
     * stopped here is never called, neither onSuccess nor onFailure.
     */
    public void stopAsynctaskRunning() {
        if (downloadTask != null) {
            // Tasks still PENDING or already FINISHED are skipped. cancel(true) also interrupts
            // the worker thread, which can end a blocking OkHttp call early.
            if (downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
                downloadTask.cancel(true);
            }
        }

        if (downloadAcademicTask != null) {
            if (downloadAcademicTask.getStatus() == AsyncTask.Status.RUNNING) {
                downloadAcademicTask.cancel(true);
            }
        }
        if (downloadEphemeraTask != null) {
            if (downloadEphemeraTask.getStatus() == AsyncTask.Status.RUNNING) {
                downloadEphemeraTask.cancel(true);
            }
        }
        if (downloadTelevisionTask != null) {
            if (downloadTelevisionTask.getStatus() == AsyncTask.Status.RUNNING) {
                downloadTelevisionTask.cancel(true);
            }
        }
    }

    /**
     * Each download task in this class follows the same lifecycle. onPreExecute, run on the
     * calling thread, creates a client and a request from buildQuery. doInBackground, on a worker
     * thread, performs the call and returns the body text, or "" on an IOException. onPostExecute,
     * back on the main thread, turns "" into onFailure and any other text into onSuccess. This one
     * lists the old-time radio collection.
     */
    private class DownloadOldTimeRadioTask extends AsyncTask<ResponseCallback, Void, String> {
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Building the request here rather than in doInBackground means the URL captures page
            // on the calling thread, right after the get method incremented it, before any other
            // get call can change it.
            this.client = new OkHttpClient();
            this.request = new Request.Builder()
                    .url(buildQuery())
                    .build();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // An empty body from the server and an IOException both arrive here as "", so the
            // caller gets the same "Response is empty" failure for either and cannot tell them
            // apart.
            if (s.isEmpty()) this.callback.onFailure(new Exception("Response is empty"));
            else this.callback.onSuccess(s);
        }

        @Override
        protected String doInBackground(ResponseCallback... responseCallbacks) {

            // The callback comes from execute's varargs, so execute(callback) puts it at index 0.
            // It must be non-null, because onPostExecute calls it without checking. AsyncTask
            // makes this field set on the worker thread visible in onPostExecute.
            this.callback = responseCallbacks[0];

            try {
                // The call is synchronous, which is fine on this worker thread. An HTTP error
                // status does not throw here, so an error page's body is still returned and
                // reaches onSuccess as if it were data.
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                // Failures are only logged. Returning "" below is what routes them to onFailure.
                Log.d("kaka", "error");
                e.printStackTrace();
            }

            return "";
        }

        protected String buildQuery () {
            return ARCHIVE + "advancedsearch.php?q=collection%3A" + OLDTIMERADIO +
                    "+&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=title&sort%5B%5D=titleSorter&sort%5B%5D=&sort%5B%5D=&rows="
                    + String.valueOf(rows) + "&page=" + String.valueOf(page) + "&output=json&callback=callback&save=yes";
        }
    }

    /**
     * Lists the MCNEIL collection with the same lifecycle as DownloadOldTimeRadioTask,
     * title-sorted and at the shared page.
     */
    private class DownloadMcneilRadioTask extends AsyncTask<ResponseCallback, Void, String> {
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            this.client = new OkHttpClient();
            this.request = new Request.Builder()
                    .url(buildQuery())
                    .build();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s.isEmpty()) this.callback.onFailure(new Exception("Response is empty"));
            else this.callback.onSuccess(s);
        }

        @Override
        protected String doInBackground(ResponseCallback... responseCallbacks) {

            this.callback = responseCallbacks[0];

            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                Log.d("kaka", "error");
                e.printStackTrace();
            }

            return "";
        }

        protected String buildQuery () {
            return ARCHIVE + "advancedsearch.php?q=collection%3A" + MCNEIL +
                    "+&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=title&sort%5B%5D=titleSorter&sort%5B%5D=&sort%5B%5D=&rows="
                    + String.valueOf(rows) + "&page=" + String.valueOf(page) + "&output=json&callback=callback&save=yes";
        }
    }

    /**
     * Lists the BOSTONPUBLIC collection. Apart from the collection constant in buildQuery, it is
     * the same as the other radio tasks.
     */
    private class DownloadBostonPublicRadioTask extends AsyncTask<ResponseCallback, Void, String> {
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            this.client = new OkHttpClient();
            this.request = new Request.Builder()
                    .url(buildQuery())
                    .build();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s.isEmpty()) this.callback.onFailure(new Exception("Response is empty"));
            else this.callback.onSuccess(s);
        }

        @Override
        protected String doInBackground(ResponseCallback... responseCallbacks) {

            this.callback = responseCallbacks[0];

            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                Log.d("kaka", "error");
                e.printStackTrace();
            }

            return "";
        }

        protected String buildQuery () {
            return ARCHIVE + "advancedsearch.php?q=collection%3A" + BOSTONPUBLIC +
                    "+&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=title&sort%5B%5D=titleSorter&sort%5B%5D=&sort%5B%5D=&rows="
                    + String.valueOf(rows) + "&page=" + String.valueOf(page) + "&output=json&callback=callback&save=yes";
        }
    }

    /**
     * Lists the CHOMOWICZ collection, title-sorted, with the page taken from the shared counter
     * when onPreExecute runs.
     */
    private class DownloadChomowiczRadioTask extends AsyncTask<ResponseCallback, Void, String> {
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            this.client = new OkHttpClient();
            this.request = new Request.Builder()
                    .url(buildQuery())
                    .build();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s.isEmpty()) this.callback.onFailure(new Exception("Response is empty"));
            else this.callback.onSuccess(s);
        }

        @Override
        protected String doInBackground(ResponseCallback... responseCallbacks) {

            this.callback = responseCallbacks[0];

            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                Log.d("kaka", "error");
                e.printStackTrace();
            }

            return "";
        }

        protected String buildQuery () {
            return ARCHIVE + "advancedsearch.php?q=collection%3A" + CHOMOWICZ +
                    "+&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=title&sort%5B%5D=titleSorter&sort%5B%5D=&sort%5B%5D=&rows="
                    + String.valueOf(rows) + "&page=" + String.valueOf(page) + "&output=json&callback=callback&save=yes";
        }
    }

    /**
     * Lists the SELDONFAMILY collection with the same request, callback and failure handling as
     * the other radio tasks.
     */
    private class DownloadSeldonFamilyRadioTask extends AsyncTask<ResponseCallback, Void, String> {
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            this.client = new OkHttpClient();
            this.request = new Request.Builder()
                    .url(buildQuery())
                    .build();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s.isEmpty()) this.callback.onFailure(new Exception("Response is empty"));
            else this.callback.onSuccess(s);
        }

        @Override
        protected String doInBackground(ResponseCallback... responseCallbacks) {

            this.callback = responseCallbacks[0];

            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                Log.d("kaka", "error");
                e.printStackTrace();
            }

            return "";
        }

        protected String buildQuery () {
            return ARCHIVE + "advancedsearch.php?q=collection%3A" + SELDONFAMILY +
                    "+&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=title&sort%5B%5D=titleSorter&sort%5B%5D=&sort%5B%5D=&rows="
                    + String.valueOf(rows) + "&page=" + String.valueOf(page) + "&output=json&callback=callback&save=yes";
        }
    }

    /**
     * Lists the LARRYEDELMAN collection. Only the collection constant differs from the tasks
     * above.
     */
    private class DownloadLarryEdelmanRadioTask extends AsyncTask<ResponseCallback, Void, String> {
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            this.client = new OkHttpClient();
            this.request = new Request.Builder()
                    .url(buildQuery())
                    .build();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s.isEmpty()) this.callback.onFailure(new Exception("Response is empty"));
            else this.callback.onSuccess(s);
        }

        @Override
        protected String doInBackground(ResponseCallback... responseCallbacks) {

            this.callback = responseCallbacks[0];

            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                Log.d("kaka", "error");
                e.printStackTrace();
            }

            return "";
        }

        protected String buildQuery () {
            return ARCHIVE + "advancedsearch.php?q=collection%3A" + LARRYEDELMAN +
                    "+&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=title&sort%5B%5D=titleSorter&sort%5B%5D=&sort%5B%5D=&rows="
                    + String.valueOf(rows) + "&page=" + String.valueOf(page) + "&output=json&callback=callback&save=yes";
        }
    }

    /**
     * Lists the EMILIOSHERITAGE collection, title-sorted, 50 rows, shared page.
     */
    private class DownloadEmiliosHeritageRadioTask extends AsyncTask<ResponseCallback, Void, String> {
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            this.client = new OkHttpClient();
            this.request = new Request.Builder()
                    .url(buildQuery())
                    .build();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s.isEmpty()) this.callback.onFailure(new Exception("Response is empty"));
            else this.callback.onSuccess(s);
        }

        @Override
        protected String doInBackground(ResponseCallback... responseCallbacks) {

            this.callback = responseCallbacks[0];

            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                Log.d("kaka", "error");
                e.printStackTrace();
            }

            return "";
        }

        protected String buildQuery () {
            return ARCHIVE + "advancedsearch.php?q=collection%3A" + EMILIOSHERITAGE +
                    "+&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=title&sort%5B%5D=titleSorter&sort%5B%5D=&sort%5B%5D=&rows="
                    + String.valueOf(rows) + "&page=" + String.valueOf(page) + "&output=json&callback=callback&save=yes";
        }
    }

    /**
     * Lists the GEORGEBLOOD collection. It is the last radio task and follows the same steps.
     */
    private class DownloadGeorgeBloodRadioTask extends AsyncTask<ResponseCallback, Void, String> {
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            this.client = new OkHttpClient();
            this.request = new Request.Builder()
                    .url(buildQuery())
                    .build();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s.isEmpty()) this.callback.onFailure(new Exception("Response is empty"));
            else this.callback.onSuccess(s);
        }

        @Override
        protected String doInBackground(ResponseCallback... responseCallbacks) {

            this.callback = responseCallbacks[0];

            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                Log.d("kaka", "error");
                e.printStackTrace();
            }

            return "";
        }

        protected String buildQuery () {
            return ARCHIVE + "advancedsearch.php?q=collection%3A" + GEORGEBLOOD +
                    "+&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=title&sort%5B%5D=titleSorter&sort%5B%5D=&sort%5B%5D=&rows="
                    + String.valueOf(rows) + "&page=" + String.valueOf(page) + "&output=json&callback=callback&save=yes";
        }
    }


    /**
     * Reuses DownloadTask's lifecycle and callback handling but overrides buildQuery. The
     * inherited onPreExecute calls buildQuery through the instance, so this override decides the
     * URL. The identifier is set in the constructor, before execute, so it is ready when
     * onPreExecute reads it.
     */
    private class FilesDownloadTask extends DownloadTask {

        private String identifier;

        public FilesDownloadTask(String identifier) {
            this.identifier = identifier;
        }


        @Override
        protected String buildQuery() {
            Log.d("buildQuery", ARCHIVE_DOWNLOAD + identifier + "/" + identifier + "_files.xml");
            return ARCHIVE_DOWNLOAD + identifier + "/" + identifier + "_files.xml";
        }
    }

    /**
     * Inherits DownloadAcademicTask's lifecycle, and the same empty-means-failure rule, while
     * replacing its URL.
     */
    private class FilesDetailsTask extends DownloadAcademicTask {

        private String identifier;

        public FilesDetailsTask(String identifier) {
            this.identifier = identifier;
        }

        @Override
        protected String buildQuery() {

            return ARCHIVE_DETAILS + identifier + "/" + identifier + "_files.xml";
        }
    }

    /**
     * Lists the sports collection with the same lifecycle as the other tasks. Unlike the others,
     * it does not log on an IOException and does not read the shared page.
     */
    private class DownloadSportsTask extends AsyncTask<ResponseCallback, Void, String> {
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            this.client = new OkHttpClient();
            this.request = new Request.Builder()
                    .url(buildQuery())
                    .build();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s.isEmpty()) this.callback.onFailure(new Exception("Response is empty"));
            else this.callback.onSuccess(s);
        }

        @Override
        protected String doInBackground(ResponseCallback... responseCallbacks) {

            this.callback = responseCallbacks[0];

            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return "";
        }

        protected String buildQuery () {
            // Sorts by "-publicdate asc" and always uses sportsPage, which is 2, so this task never
            // pages forward.
            return ARCHIVE + "advancedsearch.php?q=collection%3A" + SPORTS +
                    "+&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=title&sort%5B%5D=-publicdate+asc&sort%5B%5D=&sort%5B%5D=&rows="
                    + String.valueOf(rows) + "&page=" + String.valueOf(sportsPage) + "&output=json&callback=callback&save=yes";
        }
    }

    /**
     * Lists HOME_MOVIES, title-sorted, always at homePage. Failures are printed but not logged
     * under a tag.
     */
    private class DownloadHomeTask extends AsyncTask<ResponseCallback, Void, String> {
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            this.client = new OkHttpClient();
            this.request = new Request.Builder()
                    .url(buildQuery())
                    .build();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s.isEmpty()) this.callback.onFailure(new Exception("Response is empty"));
            else this.callback.onSuccess(s);
        }

        @Override
        protected String doInBackground(ResponseCallback... responseCallbacks) {

            this.callback = responseCallbacks[0];

            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return "";
        }

        protected String buildQuery () {
            return ARCHIVE + "advancedsearch.php?q=collection%3A" + HOME_MOVIES +
                    "+&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=title&sort%5B%5D=titleSorter&sort%5B%5D=&sort%5B%5D=&rows="
                    + String.valueOf(rows) + "&page=" + String.valueOf(homePage) + "&output=json&callback=callback&save=yes";
        }
    }

    /**
     * Lists CLASSICTV sorted on -downloads rather than titleSorter, paged by the shared counter.
     */
    private class DownloadCLASSICTVTask extends AsyncTask<ResponseCallback, Void, String> {
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            this.client = new OkHttpClient();
            this.request = new Request.Builder()
                    .url(buildQuery())
                    .build();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s.isEmpty()) this.callback.onFailure(new Exception("Response is empty"));
            else this.callback.onSuccess(s);
        }

        @Override
        protected String doInBackground(ResponseCallback... responseCallbacks) {

            this.callback = responseCallbacks[0];

            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                Log.d("kaka", "error");
                e.printStackTrace();
            }

            return "";
        }

        protected String buildQuery () {
            return ARCHIVE + "advancedsearch.php?q=collection%3A" + CLASSICTV +
                    "+&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=title&sort%5B%5D=-downloads&sort%5B%5D=&sort%5B%5D=&rows="
                    + String.valueOf(rows) + "&page=" + String.valueOf(page) + "&output=json&callback=callback&save=yes";
        }
    }

    /**
     * Lists the MILITARY collection constant, also sorted on -downloads, with the shared page.
     */
    private class DownloadMILITARYTVTask extends AsyncTask<ResponseCallback, Void, String> {
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            this.client = new OkHttpClient();
            this.request = new Request.Builder()
                    .url(buildQuery())
                    .build();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s.isEmpty()) this.callback.onFailure(new Exception("Response is empty"));
            else this.callback.onSuccess(s);
        }

        @Override
        protected String doInBackground(ResponseCallback... responseCallbacks) {

            this.callback = responseCallbacks[0];

            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                Log.d("kaka", "error");
                e.printStackTrace();
            }

            return "";
        }

        protected String buildQuery () {
            return ARCHIVE + "advancedsearch.php?q=collection%3A" + MILITARY +
                    "+&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=title&sort%5B%5D=-downloads&sort%5B%5D=&sort%5B%5D=&rows="
                    + String.valueOf(rows) + "&page=" + String.valueOf(page) + "&output=json&callback=callback&save=yes";
        }
    }

    /**
     * Lists UPMAA, title-sorted, with the shared page, and logs on failure like the radio tasks.
     */
    private class DownloadUPMAATask extends AsyncTask<ResponseCallback, Void, String> {
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            this.client = new OkHttpClient();
            this.request = new Request.Builder()
                    .url(buildQuery())
                    .build();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s.isEmpty()) this.callback.onFailure(new Exception("Response is empty"));
            else this.callback.onSuccess(s);
        }

        @Override
        protected String doInBackground(ResponseCallback... responseCallbacks) {

            this.callback = responseCallbacks[0];

            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                Log.d("kaka", "error");
                e.printStackTrace();
            }

            return "";
        }

        protected String buildQuery () {
            return ARCHIVE + "advancedsearch.php?q=collection%3A" + UPMAA +
                    "+&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=title&sort%5B%5D=titleSorter&sort%5B%5D=&sort%5B%5D=&rows="
                    + String.valueOf(rows) + "&page=" + String.valueOf(page) + "&output=json&callback=callback&save=yes";
        }
    }

    /**
     * Lists COMEDY sorted on -downloads. Everything else matches the other paged tasks.
     */
    private class DownloadComedyTask extends AsyncTask<ResponseCallback, Void, String> {
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            this.client = new OkHttpClient();
            this.request = new Request.Builder()
                    .url(buildQuery())
                    .build();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s.isEmpty()) this.callback.onFailure(new Exception("Response is empty"));
            else this.callback.onSuccess(s);
        }

        @Override
        protected String doInBackground(ResponseCallback... responseCallbacks) {

            this.callback = responseCallbacks[0];

            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                Log.d("kaka", "error");
                e.printStackTrace();
            }

            return "";
        }

        protected String buildQuery () {
            return ARCHIVE + "advancedsearch.php?q=collection%3A" + COMEDY +
                    "+&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=title&sort%5B%5D=-downloads&sort%5B%5D=&sort%5B%5D=&rows="
                    + String.valueOf(rows) + "&page=" + String.valueOf(page) + "&output=json&callback=callback&save=yes";
        }
    }
    /**
     * Lists the FEATURE collection, title-sorted, at the shared page.
     */
    private class DownloadFeatureTask extends AsyncTask<ResponseCallback, Void, String> {
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            this.client = new OkHttpClient();
            this.request = new Request.Builder()
                    .url(buildQuery())
                    .build();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s.isEmpty()) this.callback.onFailure(new Exception("Response is empty"));
            else this.callback.onSuccess(s);
        }

        @Override
        protected String doInBackground(ResponseCallback... responseCallbacks) {

            this.callback = responseCallbacks[0];

            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                Log.d("kaka", "error");
                e.printStackTrace();
            }

            return "";
        }

        protected String buildQuery () {
            return ARCHIVE + "advancedsearch.php?q=collection%3A" + FEATURE +
                    "+&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=title&sort%5B%5D=titleSorter&sort%5B%5D=&sort%5B%5D=&rows="
                    + String.valueOf(rows) + "&page=" + String.valueOf(page) + "&output=json&callback=callback&save=yes";
        }
    }

    /**
     * Lists SILENT_FILMS sorted on publicdate with no explicit direction, unlike the
     * publicdate+asc used by the horror task.
     */
    private class DownloadSilentTask extends AsyncTask<ResponseCallback, Void, String> {
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            this.client = new OkHttpClient();
            this.request = new Request.Builder()
                    .url(buildQuery())
                    .build();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s.isEmpty()) this.callback.onFailure(new Exception("Response is empty"));
            else this.callback.onSuccess(s);
        }

        @Override
        protected String doInBackground(ResponseCallback... responseCallbacks) {

            this.callback = responseCallbacks[0];

            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return "";
        }

        protected String buildQuery () {
            return ARCHIVE + "advancedsearch.php?q=collection%3A" + SILENT_FILMS +
                    "+&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=title&sort%5B%5D=publicdate&sort%5B%5D=&sort%5B%5D=&rows="
                    + String.valueOf(rows) + "&page=" + String.valueOf(page) + "&output=json&callback=callback&save=yes";
        }
    }

    /**
     * Lists HORROR_FILMS. Like the silent task, it prints IOExceptions without the extra log line.
     */
    private class DownloadHorrorTask extends AsyncTask<ResponseCallback, Void, String> {
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            this.client = new OkHttpClient();
            this.request = new Request.Builder()
                    .url(buildQuery())
                    .build();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s.isEmpty()) this.callback.onFailure(new Exception("Response is empty"));
            else this.callback.onSuccess(s);
        }

        @Override
        protected String doInBackground(ResponseCallback... responseCallbacks) {

            this.callback = responseCallbacks[0];

            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return "";
        }

        protected String buildQuery () {
            // Sorted by publicdate ascending, oldest first, and paged by the shared counter.
            return ARCHIVE + "advancedsearch.php?q=collection%3A" + HORROR_FILMS +
                    "+&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=title&sort%5B%5D=publicdate+asc&sort%5B%5D=&sort%5B%5D=&rows="
                    + String.valueOf(rows) + "&page=" + String.valueOf(page) + "&output=json&callback=callback&save=yes";
        }
    }
    /**
     * Lists TELEVISION, title-sorted, at the shared page. It is one of the four task kinds that
     * stopAsynctaskRunning can cancel.
     */
    private class DownloadTelevisionTask extends AsyncTask<ResponseCallback, Void, String> {
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            this.client = new OkHttpClient();
            this.request = new Request.Builder()
                    .url(buildQuery())
                    .build();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s.isEmpty()) this.callback.onFailure(new Exception("Response is empty"));
            else this.callback.onSuccess(s);
        }

        @Override
        protected String doInBackground(ResponseCallback... responseCallbacks) {

            this.callback = responseCallbacks[0];

            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return "";
        }

        protected String buildQuery () {
            return ARCHIVE + "advancedsearch.php?q=collection%3A" + TELEVISION +
                    "+&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=title&sort%5B%5D=titleSorter&sort%5B%5D=&sort%5B%5D=&rows="
                    + String.valueOf(rows) + "&page=" + String.valueOf(page) + "&output=json&callback=callback&save=yes";
        }
    }
    /**
     * Lists EPHEMERA, title-sorted, at the shared page. It can also be cancelled by
     * stopAsynctaskRunning.
     */
    private class DownloadEphemeraTask extends AsyncTask<ResponseCallback, Void, String> {
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            this.client = new OkHttpClient();
            this.request = new Request.Builder()
                    .url(buildQuery())
                    .build();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s.isEmpty()) this.callback.onFailure(new Exception("Response is empty"));
            else this.callback.onSuccess(s);
        }

        @Override
        protected String doInBackground(ResponseCallback... responseCallbacks) {

            this.callback = responseCallbacks[0];

            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return "";
        }

        protected String buildQuery () {
            return ARCHIVE + "advancedsearch.php?q=collection%3A" + EPHEMERA +
                    "+&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=title&sort%5B%5D=titleSorter&sort%5B%5D=&sort%5B%5D=&rows="
                    + String.valueOf(rows) + "&page=" + String.valueOf(page) + "&output=json&callback=callback&save=yes";
        }
    }
    /**
     * Lists ACADEMIC_FILMS, title-sorted. FilesDetailsTask extends this class, so changes to its
     * lifecycle methods also affect file-details requests.
     */
    private class DownloadAcademicTask extends AsyncTask<ResponseCallback, Void, String> {
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            this.client = new OkHttpClient();
            this.request = new Request.Builder()
                    .url(buildQuery())
                    .build();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s.isEmpty()) this.callback.onFailure(new Exception("Response is empty"));
            else this.callback.onSuccess(s);
        }

        @Override
        protected String doInBackground(ResponseCallback... responseCallbacks) {

            this.callback = responseCallbacks[0];

            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                Log.d("kaka", "error");
                e.printStackTrace();
            }

            return "";
        }

        protected String buildQuery () {
            return ARCHIVE + "advancedsearch.php?q=collection%3A" + ACADEMIC_FILMS +
                    "+&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=title&sort%5B%5D=titleSorter&sort%5B%5D=&sort%5B%5D=&rows="
                    + String.valueOf(rows) + "&page=" + String.valueOf(page) + "&output=json&callback=callback&save=yes";
        }
    }
    /**
     * Lists FREE_MOVIES sorted on publicdate at the shared page. FilesDownloadTask extends this
     * class, so changes to onPreExecute, doInBackground or onPostExecute also change how file
     * lists are fetched and reported.
     */
    private class DownloadTask extends AsyncTask<ResponseCallback, Void, String> {
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            this.client = new OkHttpClient();
            this.request = new Request.Builder()
                    .url(buildQuery())
                    .build();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s.isEmpty()) this.callback.onFailure(new Exception("Response is empty"));
            else this.callback.onSuccess(s);
        }

        @Override
        protected String doInBackground(ResponseCallback... responseCallbacks) {

            this.callback = responseCallbacks[0];

            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return "";
        }

        protected String buildQuery () {
            // On the first getData call, page is 1, so the URL ends with
            // rows=50&page=1&output=json&callback=callback&save=yes. The third call ends with
            // page=3 if no other paged request ran in between.
            String link = ARCHIVE + "advancedsearch.php?q=collection%3A" + FREE_MOVIES +
                    "+&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=title&sort%5B%5D=publicdate&sort%5B%5D=&sort%5B%5D=&rows="
                    + String.valueOf(rows) + "&page=" + String.valueOf(page) + "&output=json&callback=callback&save=yes";
            // The final URL is logged, which shows which page was actually requested.
            Log.d("link", link);
            return link;
        }
    }

    /**
     * Free-text search across all collections. The text is kept from the constructor and given to
     * buildQuery in onPreExecute, so the URL is fixed at execute time together with the current
     * page.
     */
    private class DownloadSearchTask extends AsyncTask<ResponseCallback, Void, String> {
        private ResponseCallback callback;
        private OkHttpClient client;
        private Request request;
        /**
         * Set once in the constructor and read only when building the URL.
         */
        private String searchText;

        public DownloadSearchTask(String searchText) {
            this.searchText = searchText;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Unlike the other tasks, the query depends on an argument, so buildQuery here takes
            // the text explicitly and does not override the no-argument form.
            this.client = new OkHttpClient();
            this.request = new Request.Builder()
                    .url(buildQuery(searchText))
                    .build();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s.isEmpty()) this.callback.onFailure(new Exception("Response is empty"));
            else this.callback.onSuccess(s);
        }

        @Override
        protected String doInBackground(ResponseCallback... responseCallbacks) {

            this.callback = responseCallbacks[0];

            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return "";
        }

        protected String buildQuery (String searchText) {
            // encode the user's text so characters like '&' or '#' cannot alter the query
            String query;
            try {
                // URLEncoder turns spaces into '+' and reserved characters into percent escapes.
                // For example, "silent film & more" becomes "silent+film+%26+more", so the '&'
                // stays inside q instead of starting a new parameter.
                query = URLEncoder.encode(searchText, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // The fallback only swaps spaces for '+' and leaves other characters as typed.
                query = searchText.replace(" ","+");
            }
            // The encoded text becomes the whole q value, with no collection filter, so results
            // can come from any collection. Paging still uses the shared page, and the fl[] fields
            // are the same as in the listings.
            String link = ARCHIVE + "advancedsearch.php?q=" + query +
                    "&fl%5B%5D=format&fl%5B%5D=identifier&fl%5B%5D=title&&sort%5B%5D=&rows="
                    + String.valueOf(rows) + "&page=" + String.valueOf(page) + "&output=json&callback=callback&save=yes";
            // Logged so the encoded query and page can be checked.
            Log.d("link", link);
            return link;
        }
    }

    /**
     * Both methods are called from onPostExecute on the main thread, and at most one of them per
     * task. onSuccess receives the raw body text: JSON from advancedsearch, or XML from the file
     * tasks. Neither method is called if the task was cancelled.
     */
    public interface ResponseCallback {
        void onSuccess(String json);
        void onFailure(Exception e);
    }
}
