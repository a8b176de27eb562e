/*
 * Builds and fills the full-screen dialog for one VOD title. Builder.build inflates the layout,
 * wires the four buttons, collects the seasons of a series and sets up three lists, then fills the
 * views through indexed runnables and returns the dialog unshown. The Builder keeps the bean, the
 * views, the season list and the shown episodes, which the static refresh and click methods read
 * and update. Playing sends message 80 to TalvoLio.handler after the dialog closes, with the
 * password dialog first while a restricted title is still locked. A recommendation click dismisses
 * this dialog and rebuilds the same Builder for the other title.
 */
package org.talvolio.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.play.phx5.R;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import org.talvolio.android.BsConf;
import org.talvolio.android.TalvoLio;
import org.talvolio.android.adapter.EpisodeAdapter;
import org.talvolio.android.adapter.SeasonAdapter;
import org.talvolio.android.beans.vod.VodChannelBean;
import org.talvolio.android.fragment.VodFragment;
import org.talvolio.android.repositories.BSVodChannel;

/**
 * The dialog of one VOD title: details, play, favourite, the seasons and episodes of a series or
 * the parts of a collection, and other titles of its group.
 */
public class VodDialogBuilder extends Dialog {
    /**
     * Integer constants; build compares them with the int from getVodType, so they unbox and ==
     * compares values.
     */
    public static final Integer VOD_TYPE_MOVIE = 1;
    public static final Integer VOD_TYPE_SERIES = 2;
    public static final Integer VOD_TYPE_COLLECTION = 3;

    public VodDialogBuilder(Context context) {
        super(context, R.style.FullScreenDialog);
    }

    public static void scrollToItem(RecyclerView recyclerView, int position) {
        recyclerView.scrollToPosition(position);
    }

    public static void focusItem(RecyclerView recyclerView, int position) {
        // This is null while the item is not laid out, for example scrolled away or before the
        // first layout, and then nothing gets focus.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.itemView.requestFocus();
        }
    }

    public static void focusView(View view) {
        view.requestFocus();
    }

    public static void selectView(View view) {
        view.setSelected(true);
    }

    /**
     * url must not be null, as replace is called on it; the loading image shows while Glide loads
     * and load_error shows if the load fails.
     */
    static void loadPoster(Context context, String url, ImageView image) {
        Glide.with(context)
                .load(url.replace("https", "http"))
                .placeholder(R.mipmap.loading)
                .diskCacheStrategy(DiskCacheStrategy.STANDARD)
                .error(R.mipmap.load_error)
                .into(image);
    }

    public static class Builder {
        final Context context;
        public VodDialogBuilder dialog;
        public VodChannelBean bean;
        public BsConf.MenuType menuType;
        /**
         * Distinct season numbers in the order first met; stays empty for movies and collections,
         * which refreshEpisodes reads as show every episode.
         */
        public List<Integer> seasons;
        /**
         * An index into seasons, not a season number: with seasons [1, 3], index 1 means season 3.
         */
        public int selectedSeason;
        /**
         * Set by refreshEpisodes; handlePlayClick plays its first entry.
         */
        public List<VodChannelBean.Episode> shownEpisodes;
        View root;
        ImageView poster, favStar;
        TextView title, info, overview;
        Button playBtn, favBtn, episodesBtn, closeBtn;
        RecyclerView seasonsRView, episodesRView, recommendRView;

        public Builder(Context context) {
            this.context = context;
        }

        public VodDialogBuilder build(VodChannelBean bean, BsConf.MenuType menuType) {
            this.bean = bean;
            this.menuType = menuType;
            // Each build makes a new dialog and new views and overwrites the Builder's references,
            // which is what lets a recommendation click build again on the same Builder.
            dialog = new VodDialogBuilder(context);
            root = LayoutInflater.from(context).inflate(R.layout.dialog_vod, null);
            poster = root.findViewById(R.id.vod_dialog_poster);
            favStar = root.findViewById(R.id.vod_dialog_fav_star);
            title = root.findViewById(R.id.vod_dialog_title);
            info = root.findViewById(R.id.vod_dialog_info);
            overview = root.findViewById(R.id.vod_dialog_overview);
            playBtn = root.findViewById(R.id.vod_dialog_play);
            favBtn = root.findViewById(R.id.vod_dialog_fav);
            episodesBtn = root.findViewById(R.id.vod_dialog_episodes);
            closeBtn = root.findViewById(R.id.vod_dialog_close);
            seasonsRView = root.findViewById(R.id.vod_dialog_seasons);
            episodesRView = root.findViewById(R.id.vod_dialog_episode_list);
            recommendRView = root.findViewById(R.id.vod_dialog_recommendations);
            // All four buttons share one listener class, told apart by the index passed with the
            // Builder.
            playBtn.setOnClickListener(new BuilderClickListener(this, 0));
            favBtn.setOnClickListener(new BuilderClickListener(this, 1));
            episodesBtn.setOnClickListener(new BuilderClickListener(this, 2));
            closeBtn.setOnClickListener(new BuilderClickListener(this, 3));

            int type = bean.getVodType();
            seasons = new ArrayList<>();
            // Reset here because a rebuild on the same Builder would otherwise keep the last
            // title's seasons and index.
            selectedSeason = 0;
            if (type == VOD_TYPE_SERIES) {
                // Example: episodes of seasons 1, 1, 2, 1, 3 give [1, 2, 3]; contains keeps
                // repeats out.
                for (VodChannelBean.Episode episode : bean.getEpisodes()) {
                    if (!seasons.contains(episode.season)) {
                        seasons.add(episode.season);
                    }
                }
            }
            // Movies show neither list nor the Episodes button, collections show the episode list
            // without seasons, and series show both.
            seasonsRView.setVisibility(type == VOD_TYPE_SERIES ? View.VISIBLE : View.GONE);
            episodesRView.setVisibility(type == VOD_TYPE_MOVIE ? View.GONE : View.VISIBLE);
            episodesBtn.setVisibility(type == VOD_TYPE_MOVIE ? View.GONE : View.VISIBLE);
            seasonsRView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            seasonsRView.setAdapter(new SeasonAdapter(this));
            episodesRView.setLayoutManager(new LinearLayoutManager(context));
            recommendRView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            // The related titles are fetched once, when the dialog is built.
            recommendRView.setAdapter(new RecommendationAdapter(this, BSVodChannel.getRelatedTitles(bean.getId())));

            // The first three runnables run at once on the inflated views, before setContentView;
            // the fourth is posted on root, so it runs only after root is attached to the dialog's
            // window.
            new BuilderActionRunnable(this, 0).run();
            new BuilderActionRunnable(this, 1).run();
            new BuilderActionRunnable(this, 2).run();
            dialog.setContentView(root);
            root.post(new BuilderActionRunnable(this, 3));
            return dialog;
        }

        public static void refreshDetails(Builder builder) {
            VodChannelBean bean = builder.bean;
            builder.title.setText(bean.getTitle());
            List<String> parts = new ArrayList<>();
            // Null or empty parts are skipped so no empty separators appear.
            for (String part : new String[]{bean.releaseDate, bean.genres, bean.certificate}) {
                if (part != null && !part.isEmpty()) {
                    parts.add(part);
                }
            }
            if (bean.duration > 0) {
                // Integer division: 5400 gives "90 min", while 59 still passes the check and gives
                // "0 min".
                parts.add(bean.duration / 60 + " min");
            }
            // Example: "2019", "Drama" and duration 5400 give "2019  |  Drama  |  90 min"; with no
            // parts the line is empty.
            builder.info.setText(String.join("  |  ", parts));
            builder.overview.setText(bean.getOverview());
            loadPoster(builder.context, bean.getPoster(), builder.poster);
        }

        public static void refreshFavorite(Builder builder) {
            // Reads the stored state every time, so after handleFavoriteClick toggles it the
            // button text and star follow.
            boolean favorite = BSVodChannel.isFavoriteVod(builder.bean.getId());
            builder.favBtn.setText(favorite ? R.string.vod_remove_fav : R.string.vod_add_fav);
            builder.favStar.setVisibility(favorite ? View.VISIBLE : View.GONE);
        }

        /** Shows the episodes of the picked season (a series) or all of them. */
        public static void refreshEpisodes(Builder builder) {
            List<VodChannelBean.Episode> shown = new ArrayList<>();
            for (VodChannelBean.Episode episode : builder.bean.getEpisodes()) {
                // selectedSeason must be a valid index when seasons is not empty; with [1, 2, 3]
                // and index 1 only season 2 episodes are kept.
                if (builder.seasons.isEmpty() || episode.season == builder.seasons.get(builder.selectedSeason)) {
                    shown.add(episode);
                }
            }
            builder.shownEpisodes = shown;
            // A new adapter for every refresh, so switching season rebuilds the list.
            builder.episodesRView.setAdapter(new EpisodeAdapter(builder, shown));
            builder.episodesRView.post(new RecyclerActionRunnable(builder.episodesRView, 0, 0));
        }

        public static void requestInitialFocus(Builder builder) {
            builder.playBtn.requestFocus();
        }

        /** Plays the first shown episode: the movie, or the first of the picked season. */
        public static void handlePlayClick(Builder builder, View view) {
            // With no shown episode the click does nothing.
            if (!builder.shownEpisodes.isEmpty()) {
                playEpisode(builder, builder.shownEpisodes.get(0));
            }
        }

        public static void handleFavoriteClick(Builder builder, View view) {
            String id = builder.bean.getId();
            // The state before toggling chooses both the action and the toast text.
            boolean wasFavorite = BSVodChannel.isFavoriteVod(id);
            if (wasFavorite) {
                BSVodChannel.removeFavoriteChannel(id);
            } else {
                BSVodChannel.addFavoriteChannel(id);
            }
            Toast.makeText(builder.context, builder.bean.getTitle() + " " + builder.context.getString(wasFavorite ? R.string.remove_fav : R.string.favorited), Toast.LENGTH_SHORT).show();
            // Posted so the button text and star are redrawn after this click handler returns.
            view.post(new BuilderActionRunnable(builder, 1));
            // Lets the VOD grid redraw its stars, or reload the favourites group when that is
            // open.
            VodFragment.favoritesChanged();
        }

        /** Moves focus to the season list of a series, or to the first episode. */
        public static void handleEpisodesClick(Builder builder, View view) {
            if (builder.seasons.isEmpty()) {
                builder.episodesRView.post(new RecyclerActionRunnable(builder.episodesRView, 0, 1));
            } else {
                builder.seasonsRView.post(new RecyclerActionRunnable(builder.seasonsRView, builder.selectedSeason, 1));
            }
        }

        public static void handleCloseClick(Builder builder, View view) {
            builder.dialog.dismiss();
        }

        /** Sends message 80 with the episode; a restricted title asks for the password first. */
        public static void playEpisode(Builder builder, VodChannelBean.Episode episode) {
            // The unlock flag lives in TalvoLio and is also checked by VodFragment.openGroup, so
            // one right password unlocks restricted titles and groups alike.
            if (builder.bean.restricted && !TalvoLio.restrictedGroupsUnlocked) {
                PasswordDialog.Builder passwordBuilder = new PasswordDialog.Builder(builder.context);
                passwordBuilder.positiveClickListener = (dialog, which) -> {
                    // With the flag now true the repeated call skips this branch and sends the
                    // message.
                    TalvoLio.restrictedGroupsUnlocked = true;
                    playEpisode(builder, episode);
                };
                passwordBuilder.build().show();
                return;
            }
            Message msg = TalvoLio.handler.obtainMessage(80);
            Bundle data = new Bundle();
            data.putString("chid", builder.bean.getId());
            // The episode id goes as text via String.valueOf.
            data.putString("subId", String.valueOf(episode.id));
            data.putString("url", episode.getPhxAddress());
            data.putString("name", builder.bean.getTitle());
            data.putString("subTitle", episode.title);
            data.putString("type", BsConf.VIDEO_TYPE.VOD.name());
            data.putBoolean("restricted", builder.bean.restricted);
            // menuType must be set, since name() is called on it.
            data.putString("menuType", builder.menuType.name());
            // The subtitle tracks as a JSON array of {code, type, url}; empty when there are none.
            List<VodChannelBean.Episode.SubtitlesBean> subtitles = episode.getSubtitles();
            data.putString("subtitles", subtitles.isEmpty() ? "" : JSON.toJSONString(subtitles));
            msg.setData(data);
            // Dismissed first: the grid's dismiss listener runs before 80, which then focuses the video.
            builder.dialog.dismiss();
            TalvoLio.handler.sendMessage(msg);
        }

        /** Other titles of the same group; clicking one opens its dialog instead. */
        public static class RecommendationAdapter extends RecyclerView.Adapter<RecommendationAdapter.ViewHolder> {
            final Builder builder;
            final List<VodChannelBean> titles;

            public static class ViewHolder extends RecyclerView.ViewHolder {
                public final ImageView image;
                public final TextView name;

                public ViewHolder(View v) {
                    super(v);
                    image = v.findViewById(R.id.image);
                    name = v.findViewById(R.id.channel_name);
                }
            }

            public RecommendationAdapter(Builder builder, List<VodChannelBean> titles) {
                this.builder = builder;
                this.titles = titles;
            }

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_channel_item, parent, false);
                // The grid item fills its cell; in this row it gets a poster's width.
                v.getLayoutParams().width = parent.getResources().getDimensionPixelSize(R.dimen.vod_poster_width);
                return new ViewHolder(v);
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                VodChannelBean title = titles.get(position);
                holder.name.setText(title.getTitle());
                loadPoster(builder.context, title.getPoster(), holder.image);
                // A new listener for each bind, holding the holder, so the position is looked up
                // only when clicked.
                holder.itemView.setOnClickListener(new DelegatingClickListener(0, this, holder));
            }

            @Override
            public int getItemCount() {
                return titles.size();
            }

            public static void onItemClick(RecommendationAdapter adapter, ViewHolder holder, View view) {
                // Read at click time, not at bind time, so it still matches if items moved since
                // binding.
                VodChannelBean title = adapter.titles.get(holder.getAdapterPosition());
                VodChannelBean full = BSVodChannel.getFullVodBean(title.getId());
                // A title with no full data or no episodes is ignored, as the dialog would have
                // nothing to play.
                if (full == null || full.getEpisodes().isEmpty()) {
                    return;
                }
                // The restricted flag is copied from the listed title, so playEpisode's password
                // check follows the list.
                full.restricted = title.restricted;
                Builder builder = adapter.builder;
                // This dialog is dismissed first; build then replaces the Builder's dialog and
                // views with new ones for the picked title.
                builder.dialog.dismiss();
                builder.build(full, builder.menuType).show();
            }
        }
    }
}
