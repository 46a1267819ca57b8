/*
 * Checks how MainActivity.loadEpisodes picks videos for each channel from the YoutubeServer: live
 * streams, "同步更新" or podcast playlists, or long uploads. It also checks retries against an
 * unreachable server, that stale PlaylistUpdateTask replies are dropped, and entity decoding and
 * title filtering. The helpers ch and ids build the channel list from a new MainActivity and join
 * the returned video ids with commas, so each expectation is one ordered string. fresh swaps in an
 * empty server so that a test sees only what it seeds.
 */
package app.peldator.newstv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.stream.LiveStream;
import app.stream.MediaEntry;
import app.stream.PlaylistUpdateTask;
import app.stream.TitleParser;
import core.YoutubeClient;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import youtube.YoutubeServer;

public class LookupTest extends AppTestBase {
    static MediaEntry ch(int i) {
        return (MediaEntry) new MainActivity().channels.get(i);
    }

    /**
     * Keeps the order loadEpisodes returns; an empty list joins to "".
     */
    static String ids(int i) {
        List<LiveStream> list = MainActivity.loadEpisodes(ch(i));
        return list.stream().map(s -> s.videoId).collect(Collectors.joining(","));
    }

    /**
     * The old server is closed, then yt is reassigned, so later yt.requests() and seeding calls
     * reach the new server. Returning it lets a test chain fresh().live(...).
     */
    YoutubeServer fresh() {
        yt.close();
        return yt = new YoutubeServer().point();
    }

    /** Live streams only, the keyword's first. */
    @Test
    public void liveChannelListsLiveStreamsKeywordFirst() {
        // The past stream carries the keyword, yet it is absent from the result, so non-live
        // streams are removed before keyword ordering.
        yt.pastStream("@TVBSNEWS01", "tvbsPast024", "TVBS 新聞 24小時 回顧");
        assertEquals("tvbsLive024,tvbsWorld01", ids(2));
    }

    /** An empty stream list falls back to the /live page; a channel not live gives nothing. */
    @Test
    public void emptyStreamListFoundThroughLivePage() {
        // The title mixes &, quotes and angle brackets, and it must come back unchanged in the
        // LiveStream.
        fresh().live("@FTV_Show", "showLive002", "Tom & Jerry's \"秀\" <直播>");
        // The streams page holds no data, which forces the /live page fallback.
        yt.file("/@FTV_Show/streams", "<html>no data</html>".getBytes(), true);
        // On the fresh server the TVBS channel has only a past stream, so ids(2) is "" even though
        // its /live page was asked.
        yt.pastStream("@TVBSNEWS01", "tvbsPast024", "TVBS 新聞 24小時 回顧");
        assertEquals(List.of(new LiveStream("showLive002", "Tom & Jerry's \"秀\" <直播>", true)), MainActivity.loadEpisodes(ch(1)));
        assertEquals("", ids(2));
        assertTrue(yt.requests().contains("/@TVBSNEWS01/live"));
    }

    /** The first "同步更新" playlist plays, newest episode first; a podcast playlist counts too. */
    @Test
    public void episodicChannelPlaysNewestPlaylist() {
        start(0);
        until(() -> activity.currentEpisodeId != null);
        assertEquals("play(\"dramaEp0003\", 0.0)", js());
        // The order is newest first: episode 3, then 2, then 1.
        assertEquals("dramaEp0003,dramaEp0002,dramaEp0001", ids(0));
        // PLother matches neither rule. PLpod is flagged podcast, and PLolder matches the title
        // but is seeded after it; the result equals PLpod's contents.
        fresh().video("podcastEp02", "天道 第2集", 2700);
        yt.video("podcastEp01", "天道 第1集", 2700);
        yt.playlist("@FTVDRAMA", "PLother", "天道 全集", false, "podcastEp01");
        yt.playlist("@FTVDRAMA", "PLpod", "天道 Podcast", true, "podcastEp02", "podcastEp01");
        yt.playlist("@FTVDRAMA", "PLolder", "天道 同步更新", false, "podcastEp01");
        assertEquals("podcastEp02,podcastEp01", ids(0));
    }

    /** Without such a playlist, uploads of an hour or more that are episodes. */
    @Test
    public void noPlaylistFallsBackToLongUploads() {
        // Durations 5400, 1200, 3600 and 4000 s. The 1200 s clip falls below an hour, and the 預告
        // upload is dropped despite 4000 s. 3600 is kept, so exactly one hour qualifies, and
        // upload order is preserved.
        fresh().video("dramaLong01", "天道 第2集", 5400);
        yt.video("dramaShort1", "天道 第1集 片段", 1200);
        yt.video("dramaHour01", "天道 第1集", 3600);
        yt.video("dramaTrail1", "天道 預告", 4000);
        yt.uploads("@FTVDRAMA", "dramaLong01", "dramaShort1", "dramaTrail1", "dramaHour01");
        assertEquals("dramaLong01,dramaHour01", ids(0));
    }

    /** Unreachable: status and a doubling retry that plays only once the app is back in view; a stale reply is dropped. */
    @Test
    public void unreachableServerRetriesAndStaleReplyIsDropped() throws InterruptedException {
        // Port 1 on loopback refuses connections, so every lookup fails.
        System.setProperty("newstv.youtube", "http://127.0.0.1:1");
        start(0);
        // 10000 means the delay has doubled from its 5000 start.
        until(() -> activity.retryDelayMs == 10000L);
        assertEquals("民視八點檔 目前找不到節目\n（網路有問題？稍後自動重試）", status());
        // The activity leaves view before the server comes back.
        controller.pause().stop();
        yt.point();
        idleFor(5000);
        until(() -> yt.requests().contains("/playlist?list=PLtiandao"));
        // Pumps the main looper with short sleeps so that background lookup results get posted and
        // handled while the activity is stopped.
        for (int i = 0; i < 10; i++) {
            idleFor(0);
            Thread.sleep(30);
        }
        // The lookup succeeded, but nothing played while out of view.
        assertNull(activity.currentEpisodeId);
        assertEquals("stop()", js());
        controller.restart().resume();
        until(() -> activity.currentEpisodeId != null);
        assertEquals("play(\"dramaEp0003\", 0.0)", js());
        // Held to prove the cache entry is not replaced by the stale replies below.
        Object cached = activity.episodeCache.get(0);
        List<LiveStream> other = List.of(new LiveStream("otherEp0001", "天道 第9集", false));
        // requestSerial - 1 marks the reply as older than the current request. Neither a different
        // list nor an empty one may change playback, the cache, the retry delay or the current
        // episode.
        new PlaylistUpdateTask(activity.requestSerial - 1, activity, other, ch(0), 0).run();
        new PlaylistUpdateTask(activity.requestSerial - 1, activity, List.of(), ch(0), 0).run();
        assertEquals("play(\"dramaEp0003\", 0.0)", js());
        assertSame(cached, activity.episodeCache.get(0));
        assertEquals(10000L, activity.retryDelayMs);
        assertEquals("dramaEp0003", activity.currentEpisodeId);
    }

    /** Entities: numeric, hex, unknown and invalid kept, decoded once; title filter ignores case. */
    @Test
    public void entityAndTitleRules() {
        // Hex and decimal references decode, and &bogus; stays. &amp;lt; decodes once to &lt;, not
        // to <. The out-of-range &#99999999; stays, &nbsp; becomes U+00A0 and &apos; becomes '.
        assertEquals("中文 &bogus; &lt; &#99999999; \u00a0'", YoutubeClient.decodeEntities("&#x4E2D;&#25991; &bogus; &amp;lt; &#99999999; &nbsp;&apos;"));
        assertFalse(TitleParser.isWantedTitle("天道 Official TRAILER"));
        assertFalse(TitleParser.isWantedTitle("天道 #Shorts"));
        // A blank title is rejected too.
        assertFalse(TitleParser.isWantedTitle(" "));
        assertTrue(TitleParser.isWantedTitle("天道 第1集"));
    }
}
