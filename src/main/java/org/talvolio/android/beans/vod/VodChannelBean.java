/*
 * Holds a VOD entry's metadata and its episodes in a form Java serialization can write. The list
 * getters replace a missing list with an empty one, and getVodType classifies the entry as movie,
 * collection or series. It decides from the declared type and the shape of the episode list.
 */
package org.talvolio.android.beans.vod;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.talvolio.android.dialog.VodDialogBuilder;

public class VodChannelBean implements Serializable {
    public String _id;
    public String adult;
    public String backdrop;
    public String certificate;
    public int duration;
    public List<Episode> episodes;
    public String genres;
    public int level;
    public String overview;
    public String poster;
    public String releaseDate;
    public boolean restricted;
    public List<String> tags;
    public String title;
    public int vodType;
    public int voteAverage;

    /**
     * Nested so each episode carries its own subtitle tracks.
     */
    public static class Episode implements Serializable {
        public String address;
        public int duration;
        public int episode;
        public int id;
        public String overview;
        public String phxAddress;
        public int popularity;
        public String poster;
        public int season;
        public String still;
        public List<SubtitlesBean> subtitles;
        public String title;
        public int voteAverage;
        public int voteCount;

        public static class SubtitlesBean implements Serializable {
            public String code;
            /**
             * Stays "text" unless something overwrites it.
             */
            public String type = "text";
            public String url;

            public String getCode() {
                return this.code;
            }

            public String getType() {
                return this.type;
            }

            public String getUrl() {
                return this.url;
            }
        }

        /**
         * The int is only widened to float; no unit conversion happens.
         */
        public float getDurationInSeconds() {
            return this.duration;
        }

        public String getPhxAddress() {
            if (!this.phxAddress.contains("tvcar://")) {
                this.phxAddress = "tvcar://" + this.phxAddress;
            }
            // A plain http address takes precedence over the tvcar one
            if (this.address.contains("http")) {
                this.phxAddress = this.address;
            }
            return this.phxAddress;
        }

        public List<SubtitlesBean> getSubtitles() {
            List<SubtitlesBean> list = this.subtitles;
            // Unlike getEpisodes, a null field stays null, so each call returns a new empty list
            // and anything added to it is lost.
            return list == null ? new ArrayList() : list;
        }
    }

    public List<Episode> getEpisodes() {
        // The new list is stored so later additions persist.
        if (this.episodes == null) {
            this.episodes = new ArrayList();
        }
        return this.episodes;
    }

    public String getId() {
        return this._id;
    }

    public int getLevel() {
        return this.level;
    }

    public String getOverview() {
        return this.overview;
    }

    public String getPoster() {
        return this.poster;
    }

    /**
     * Boxed, so callers get a Boolean object rather than a primitive.
     */
    public Boolean getRestricted() {
        return Boolean.valueOf(this.restricted);
    }

    public List<String> getTags() {
        if (this.tags == null) {
            this.tags = new ArrayList();
        }
        return this.tags;
    }

    public String getTitle() {
        return this.title;
    }

    // Infers the type from the episode list when the declared type does not settle it
    public int getVodType() {
        // Example: declared series with 5 episodes, the first at season 0 episode 0. That is not
        // movie, size is not 1 and it is not a collection, so the check below fails and the method
        // returns collection.
        Integer movieType = VodDialogBuilder.VOD_TYPE_MOVIE;
        // getEpisodes fills a missing list, so the later reads of the field find one.
        if (this.vodType == movieType.intValue() || getEpisodes().size() == 1) {
            return movieType.intValue();
        }
        Integer collectionType = VodDialogBuilder.VOD_TYPE_COLLECTION;
        if (this.vodType == collectionType.intValue()) {
            return collectionType.intValue();
        }
        // A list of 2 to 10 episodes whose first item is season 0 episode 0 skips this block and
        // counts as a collection.
        if (this.episodes.size() <= 1 || this.episodes.size() > 10 || this.episodes.get(0).season != 0 || this.episodes.get(0).episode != 0) {
            Integer seriesType = VodDialogBuilder.VOD_TYPE_SERIES;
            // A list of exactly 1 has already returned movie, so only an empty list gets here with
            // size at most 1. It keeps the declared type.
            if (this.vodType != seriesType.intValue() && this.episodes.size() <= 1) {
                return this.vodType;
            }
            return seriesType.intValue();
        }
        return collectionType.intValue();
    }

    public Integer getVoteAverage() {
        return Integer.valueOf(this.voteAverage);
    }

    /**
     * Null is ignored, so the previous list stays. setTags, by contrast, stores null, which
     * getTags replaces with an empty list on the next read.
     */
    public void setEpisodes(List<Episode> episodes) {
        if (episodes != null) {
            this.episodes = episodes;
        }
    }

    public void setId(String id) {
        this._id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setOverview(String overview) {
        this.overview = overview;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
