/*
 * Each test serves the files in stubs/contentserver on the base URL's port, shows a lock overlay
 * with initTimer(30), and records every MediaPlayer created; afterwards it removes the lock, stops
 * the server and tears Glide down so the next test starts fresh. Taps go to views in the overlay
 * windows and are followed by a second of looper time, while loads from the network are awaited in
 * real time with waitFor.
 */
package com.dorvalia.phonelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorvalia.phonelock.http.response.SkinListNewResp;
import com.dorvalia.phonelock.pages.lockBackground.LockBackgroundFragment;
import com.dorvalia.phonelock.pages.lockBackground.LockBackgroundVM;
import com.dorvalia.phonelock.pages.main.activity.MainActivity;
import com.dorvalia.phonelock.sp.SPManager;
import com.dorvalia.phonelock.widget.floatView.ScreenLockFloatView;
import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The skin and music panels and the skin view model, through the app's HTTP client, against the
 * stand-in content server on the port that the base URL setting names.
 */
public class ContentPanelsTest extends AppTest {

    /**
     * A new folder for each test, deleted afterwards; it holds the empty skin list.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Every player in creation order, so the last one is the one in use.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private HttpServer server;
    private ScreenLockFloatView lock;

    private static int port() {
        // The server listens on the port the base URL setting names, so the app's HTTP client
        // reaches it unchanged.
        return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.content_base_url)).getPort();
    }

    private void serve(Path data) throws Exception {
        server = ContentServer.start(port(), data);
    }

    @Before
    public void startServerAndLock() throws Exception {
        serve(Paths.get("stubs/contentserver"));
        // Every source reports 60 000 ms long with no preparation delay, so players can start at
        // once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        lock = new ScreenLockFloatView(RuntimeEnvironment.getApplication());
        lock.create().show();
        lock.initTimer(30);
    }

    @After
    public void stopServerAndLock() {
        lock.remove();
        // Null when a test has already stopped the server and cleared the field.
        if (server != null) {
            server.stop(0);
        }
        // Glide keeps a static instance; tearing it down stops one test's image loads from
        // reaching the next.
        Glide.tearDown();
    }

    private static void tap(int id) {
        overlay(id).performClick();
        idle(1000);
    }

    private static RecyclerView list() {
        return overlay(R.id.rv_fbgs_bg);
    }

    private static void tapItem(int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so only
        // laid-out rows can be tapped.
        list().findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(1000);
    }

    private static boolean shown(View view) {
        // A view that is not found counts as not shown.
        return view != null && view.isShown();
    }

    @Test
    public void pickingABackgroundShowsAndSavesItAndTheNextLockShowsItToo() {
        // Clicked without idling, so the spinner is seen before the list arrives.
        overlay(R.id.ll_vff_skin).performClick();
        assertEquals(View.VISIBLE, overlay(R.id.pb_fbgs).getVisibility());
        // The list loads on other threads, so this waits in real time for the spinner to hide and
        // three rows to appear.
        waitFor(() -> overlay(R.id.pb_fbgs).getVisibility() == View.GONE && list().getChildCount() == 3);
        String base = "http://localhost:" + port() + "/";
        // The second background; the saved value is its image path resolved against the server's
        // base URL.
        tapItem(1);
        // Picking closes the sheet, so its spinner is gone from the overlays.
        assertNull(overlay(R.id.pb_fbgs));
        assertEquals(base + "images/skin2.png", SPManager.INSTANCE.getScreenLockBG());
        assertTrue(analytics().contains("onEventMap function_num {SuoPingBeiJing=XuanZeBeiJing1}"));
        waitFor(() -> ((ImageView) overlay(R.id.iv_vfsl_bg)).getDrawable() != null);

        lock.remove();
        // A new lock overlay loads the saved background on its own.
        lock = new ScreenLockFloatView(RuntimeEnvironment.getApplication());
        lock.create().show();
        waitFor(() -> ((ImageView) overlay(R.id.iv_vfsl_bg)).getDrawable() != null);

        tap(R.id.ll_vff_skin);
        tap(R.id.iv_fbgs_close);
        // Reopened and closed with the close button, the sheet leaves nothing in the overlays.
        assertNull(overlay(R.id.pb_fbgs));
    }

    @Test
    public void withTheServerDownOrAnEmptyListTheSpinnerStays() throws Exception {
        // With the server down the request fails, a log line under LockBGFloatView marks it, and
        // the spinner stays up.
        server.stop(0);
        tap(R.id.ll_vff_skin);
        waitFor(() -> !ShadowLog.getLogsForTag("LockBGFloatView").isEmpty());
        assertEquals(View.VISIBLE, overlay(R.id.pb_fbgs).getVisibility());
        tap(R.id.iv_fbgs_close);

        Path empty = folder.newFolder().toPath();
        // A reply whose group list is empty also leaves the spinner up and the adapter empty.
        Files.writeString(empty.resolve("skins.json"), "{\"data\": {\"list\": []}}");
        serve(empty);
        // Cleared so the wait below sees only the second request's log line.
        ShadowLog.clear();
        tap(R.id.ll_vff_skin);
        waitFor(() -> !ShadowLog.getLogsForTag("LockBGFloatView").isEmpty());
        assertEquals(View.VISIBLE, overlay(R.id.pb_fbgs).getVisibility());
        assertEquals(0, list().getAdapter().getItemCount());
    }

    private static View playing(int position) {
        return list().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_iml_playing);
    }

    private MediaPlayer player() {
        // The last player created, which is the one now in use.
        return players.get(players.size() - 1);
    }

    private String track() {
        // Compared with DataSource.toDataSource of the expected URL, so both sides share one
        // format.
        return shadowOf(player()).getDataSource().toString();
    }

    @Test
    public void tappingATrackPlaysItOnALoopUntilItIsTappedAgainOrTheLockEnds() {
        tap(R.id.ll_vff_music);
        waitFor(() -> list().getChildCount() == 3);
        View first = list().findViewHolderForAdapterPosition(0).itemView;
        assertEquals("雨声", ((TextView) first.findViewById(R.id.tv_iml_text)).getText().toString());
        waitFor(() -> ((ImageView) first.findViewById(R.id.iv_iml_icon)).getDrawable() != null);

        // Tapping a row plays its track in a loop and marks that row as playing.
        tapItem(0);
        assertEquals(DataSource.toDataSource("https://media-cdn.example/bgmusic/rain.m4a").toString(), track());
        assertTrue(player().isPlaying());
        assertTrue(player().isLooping());
        assertTrue(shown(playing(0)));

        MediaPlayer rain = player();
        tapItem(1);
        // Picking another row releases the old player to END before a new one plays.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(rain).getState());
        assertEquals(DataSource.toDataSource("https://media-cdn.example/bgmusic/sea.m4a").toString(), track());
        assertTrue(player().isPlaying());
        assertFalse(shown(playing(0)));
        assertTrue(shown(playing(1)));

        // Tapping the playing row again stops it and clears its mark.
        tapItem(1);
        assertFalse(player().isPlaying());
        assertFalse(shown(playing(1)));

        tapItem(2);
        tap(R.id.iv_fbgs_close);
        assertFalse(shown(list()));
        // Closing the panel leaves the music playing.
        assertTrue(player().isPlaying());
        tap(R.id.ll_vff_music);
        // Reopened, the list again marks the track that still plays.
        waitFor(() -> list().getChildCount() == 3 && shown(playing(2)));
        assertFalse(shown(playing(0)));

        lock.remove();
        // Removing the lock releases the player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player()).getState());
    }

    @Test
    public void skinViewModelKeepsItsGroupsWhenARequestFails() {
        LockBackgroundVM viewModel = new LockBackgroundVM();
        LiveData<List<SkinListNewResp.DataBean.ListBean>> skin = viewModel.getSkin();
        // The first getSkin starts a load from the server, filled in on other threads.
        waitFor(() -> skin.getValue() != null);
        List<SkinListNewResp.DataBean.ListBean> groups = skin.getValue();
        // The served list holds two groups, the second with two backgrounds.
        assertEquals(2, groups.size());
        assertEquals(2, groups.get(1).getList().size());

        server.stop(0);
        // Set to null so the cleanup does not stop it a second time.
        server = null;
        // A second getSkin returns the same LiveData; with the server gone, its request fails and
        // logs onError.
        assertEquals(skin, viewModel.getSkin());
        waitFor(() -> ShadowLog.getLogsForTag("LockBackgroundVM").stream().anyMatch(log -> log.msg.startsWith("onError")));
        // The failed request leaves the groups from the first load in place.
        assertEquals(groups, skin.getValue());
    }

    @Test
    public void lockBackgroundSheetOpens() {
        // A real MainActivity hosts the sheet, because show needs its fragment manager.
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LockBackgroundFragment sheet = LockBackgroundFragment.newInstance();
        sheet.show(main.getSupportFragmentManager(), "bg");
        idle(1000);
        assertNotNull(sheet.requireView().findViewById(R.id.rv_fbgs_bg));
    }
}
