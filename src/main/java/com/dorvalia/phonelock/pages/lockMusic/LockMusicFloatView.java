/*
 * A floating panel that fetches a track list from a remote music service, shows it in a two-column
 * grid and plays the chosen track on a loop. mPlayingTrackId is the state shared by the tap
 * handler, the list mapper and the rows' selected flags. Tapping the playing track stops it, and
 * tapping another track replaces the player. playMusic calls stopMusic before creating a player,
 * so at most one MediaPlayer is held at a time. remove() ends playback along with the panel.
 */
package com.dorvalia.phonelock.pages.lockMusic;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvalia.phonelock.R;
import com.dorvalia.phonelock.http.HttpManager;
import com.dorvalia.phonelock.http.response.MusicListResp;
import com.dorvalia.phonelock.http.service.MusicService;
import com.dorvalia.phonelock.orm.bo.MusicBO;
import com.dorvalia.phonelock.widget.floatView.FloatBase;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LockMusicFloatView extends FloatBase {

    private static final String TAG = "LockMusicFloatView";

    private ImageView mIvClose;

    public static final String INDEX_0_RAIN = "white_noise/rain.ogg";
    public static final String INDEX_1_SEA = "white_noise/sea.ogg";
    public static final String INDEX_3_FIRE = "white_noise/fire.ogg";


    private RecyclerView mRecyclerView;
    private RvAdapter mRvAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * An empty string means nothing is playing. It is compared with track ids through equals on
     * this field, so it must not become null.
     */
    private String mPlayingTrackId = "";

    /**
     * Null when nothing is playing; it is created only in playMusic and cleared only in stopMusic.
     */
    private MediaPlayer mMediaPlayer;

    public LockMusicFloatView(Context context) {
        super(context);
        // The layout is inflated once here, so later show() calls can look up views in it.
        inflate(R.layout.view_float_bg_music);
    }

    @Override
    public FloatBase create() {
        super.create();
        return this;
    }

    @Override
    public synchronized void show() {
        // Each call finds the views again, builds a new adapter and reloads the list. The
        // highlighted row survives a reload because the mapper compares each id with
        // mPlayingTrackId.
        super.show();
        initViews();
        initData();
    }

    @Override
    public void remove() {
        super.remove();
        stopMusic();
    }

    private void initViews() {
        mIvClose = findView(R.id.iv_fbgs_close);
        mRecyclerView = findView(R.id.rv_fbgs_bg);

        // The close button calls hide(), not remove(), so stopMusic is not called from this
        // handler.
        ClickUtils.applySingleDebouncing(mIvClose, v -> {
            umFunc("SuoPingYinYue", "GuanBi");
            hide();
        });
    }

    private void initData() {

        mLayoutManager = new GridLayoutManager(mContext, 2);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRvAdapter = new RvAdapter();
        mRvAdapter.setOnItemClickListener(((adapter, view, position) -> {
            umFunc("SuoPingYinYue", "XuanZe" + position);
            MusicBO bo = (MusicBO) adapter.getData().get(position);
            // Tapping the track that is already playing switches it off: the player is released,
            // the id is cleared and every row is unmarked.
            if (bo.bean.getTrackId().equals(mPlayingTrackId)) {
                stopMusic();
                mPlayingTrackId = "";
                for (MusicBO datum : mRvAdapter.getData()) {
                    datum.isSelected = false;
                }
                adapter.notifyDataSetChanged();
            } else {
                // The new id is stored before the loop below, so only rows with that id end up
                // selected. Example: with A playing, tapping B releases A's player inside
                // playMusic, sets the id to B and leaves only B marked.
                mPlayingTrackId = bo.bean.getTrackId();
                String preUrl = "https://media-cdn.example/bgmusic/";
                String suffixUrl = ".m4a";
                StringBuilder sb = new StringBuilder(preUrl);
                // The stream URL is the base address, then the track id, then ".m4a"; for example,
                // id 42 gives the base followed by "42.m4a".
                sb.append(bo.bean.getTrackId()).append(suffixUrl);
                playMusic(sb.toString());
                for (MusicBO datum : mRvAdapter.getData()) {
                    if (datum.bean.getTrackId().equals(mPlayingTrackId)) {
                        datum.isSelected = true;
                    } else {
                        datum.isSelected = false;
                    }
                }
                // Every row is rebound, because both the old and the new selection change.
                adapter.notifyDataSetChanged();
            }
        }));
        mRecyclerView.setAdapter(mRvAdapter);

        // onNext replaces the adapter's data on the main thread with the mapped list; onError only
        // logs, which leaves the grid as it was.
        getMusicList().subscribe(new Observer<List<MusicBO>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<MusicBO> musicBOS) {
                mRvAdapter.setNewInstance(musicBOS);
            }

            @Override
            public void onError(Throwable e) {
                Log.d(TAG, "onError: " + e.getLocalizedMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void playMusic(String url) {
        // Any previous player is released first, so switching tracks never leaves two streams
        // playing.
        stopMusic();
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.setLooping(true);
            // prepareAsync returns at once, and playback begins in onPrepared after the stream is
            // ready. If setDataSource throws IOException, the exception is printed and the event
            // after the try block is still sent.
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        umFunc("SuoPingYinYue", "BoFang");
    }

    /**
     * The player is stopped and released, so the next track gets a new one. With no player, only
     * the analytics event is sent.
     */
    private void stopMusic() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        umFunc("SuoPingYinYue", "TingZhi");
    }


    /**
     * Fetches the list on an IO thread, unwraps data.list from the response, wraps each bean in a
     * MusicBO and delivers the result on the main thread.
     */
    private Observable<List<MusicBO>> getMusicList() {
        return HttpManager.getInstance().getRetrofit().create(MusicService.class)
                .getMusicList()
                .subscribeOn(Schedulers.io())
                .map(new io.reactivex.rxjava3.functions.Function<MusicListResp, List<MusicListResp.DataBean.ListBean>>() {
                    @Override
                    public List<MusicListResp.DataBean.ListBean> apply(MusicListResp musicListResp) throws Throwable {
                        return musicListResp.getData().getList();
                    }
                })
                .map(new io.reactivex.rxjava3.functions.Function<List<MusicListResp.DataBean.ListBean>, List<MusicBO>>() {
                    @Override
                    public List<MusicBO> apply(List<MusicListResp.DataBean.ListBean> listBeans) throws Throwable {
                        // The list is presized to the number of beans, because each bean becomes
                        // exactly one MusicBO.
                        List<MusicBO> bos = new ArrayList<>(listBeans.size());
                        for (MusicListResp.DataBean.ListBean bean : listBeans) {
                            MusicBO bo = new MusicBO();
                            // The playing id is checked during mapping, so a list loaded while a
                            // track plays shows that track as selected.
                            if (mPlayingTrackId.equals(bean.getTrackId())) {
                                bo.isSelected = true;
                            } else {
                                bo.isSelected = false;
                            }
                            bo.bean = bean;
                            bos.add(bo);
                        }
                        return bos;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Static, so it holds no reference to the panel. It binds the title, a circle-cropped cover
     * and the playing indicator for each row.
     */
    private static class RvAdapter extends BaseQuickAdapter<MusicBO, BaseViewHolder> {

        public RvAdapter() {
            this(R.layout.item_music_list);
        }

        public RvAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, MusicBO item) {
            TextView tvText = helper.getView(R.id.tv_iml_text);
            ImageView ivIcon = helper.getView(R.id.iv_iml_icon);
            ImageView ivPlaying = helper.getView(R.id.iv_iml_playing);

            tvText.setText(item.bean.getTitle());
            // The cover is loaded at 78 dp square after a circle crop, using the application
            // context so the request does not depend on the panel's context.
            Glide.with(Utils.getApp())
                    .load(item.bean.getCustomCoverUrl())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()).override(SizeUtils.dp2px(78)))
                    .into(ivIcon);

            // The indicator is set in both branches because rows are recycled; otherwise a reused
            // view would keep the previous row's indicator.
            if (item.isSelected) {
                ivPlaying.setVisibility(View.VISIBLE);
            } else {
                ivPlaying.setVisibility(View.GONE);
            }
        }
    }
}
