/*
 * Holds one item of a movie list: either content with a title, archive identifier and format, or
 * an ad placeholder built by the no-argument constructor. The thumbnail and video setters turn a
 * bare file name into a full download URL by joining the archive download base, the identifier and
 * the name, so the identifier must be set before they are called.
 */
package com.fenvinix.tamilmovies.model;

import com.fenvinix.tamilmovies.network.ApiClient;

public class Movie {

    public static final int TYPE_CONTENT = 0;
    public static final int TYPE_AD = 1;
    /**
     * Either TYPE_CONTENT or TYPE_AD; the four-argument constructor leaves it at the int default
     * 0, which equals TYPE_CONTENT.
     */
    private int contentType;

    private String title = "";
    private String identifier = "";
    private String format = "";
    private String thumbnailUrl = "";
    private String videoUrl = "";


    public Movie() {
        this.contentType = TYPE_AD;
    }

    public Movie(String title, String identifier) {
        this.title = title;
        this.identifier = identifier;
        this.contentType = TYPE_CONTENT;
    }

    public Movie(String title, String identifier, String format) {
        this.title = title;
        this.identifier = identifier;
        this.format = format;
        this.contentType = TYPE_CONTENT;
    }

    /**
     * The identifier comes before the title here, unlike the two- and three-argument constructors,
     * and both URLs are stored exactly as given, without going through buildFileUrl.
     */
    public Movie(String identifier, String title, String thumbnailUrl, String videoUrl) {
        this.identifier = identifier;
        this.title = title;
        this.thumbnailUrl = thumbnailUrl;
        this.videoUrl = videoUrl;
    }

    public int getContentType() {
        return contentType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = this.buildFileUrl(thumbnailUrl);
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = this.buildFileUrl(videoUrl);
    }

    /**
     * With identifier "abc" and filename "movie.mp4" the result is ARCHIVE_DOWNLOAD +
     * "abc/movie.mp4"; an empty identifier gives ARCHIVE_DOWNLOAD + "/movie.mp4".
     */
    private String buildFileUrl(String filename) {
        return ApiClient.ARCHIVE_DOWNLOAD + this.identifier + "/" + filename;
    }

}
