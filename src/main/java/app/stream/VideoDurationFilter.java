/*
 * Multi-purpose callback keyed by kind, whose int field serves as a minimum duration, a channel
 * index or a listener argument. As a two-argument callback, it collects LiveStream entries into a
 * LinkedHashMap from JSON items that pass an id check, a title check and an optional duration
 * check. run() makes the stored int the activity's expanded channel and rebuilds the panel, and
 * a(Object) hands it to a J_2 listener.
 */
package app.stream;

import app.peldator.newstv.MainActivity;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONObject;

import q.J_2;
import q.Q_2;

import x.V_2;

public final class VideoDurationFilter implements Function2, Runnable, t.g_2 {
    public final int kind;
    public final int minSeconds;
    public final Object target;

    public VideoDurationFilter(int minSeconds, LinkedHashMap streams) {
        this.kind = 0;
        this.minSeconds = minSeconds;
        this.target = streams;
    }

    @Override
    public final void a(Object obj) {
        switch (this.kind) {
            case 2:
                int i = this.minSeconds;
                Q_2 state = ((V_2) this.target).a;
                ((J_2) obj).d(i);
                break;
            default:
                int i2 = this.minSeconds;
                q.x_2 item = (q.x_2) this.target;
                ((J_2) obj).B(item, i2);
                break;
        }
    }

    @Override
    public final Object invoke(Object node, Object jsonText) {
        String text = (String) jsonText;
        JSONObject item = (JSONObject) node;
        Intrinsics.checkNotNullParameter(item, "v");
        String contentId = item.optString("contentId");
        String title = TitleParser.extractTitle(item);
        // The id must be exactly 11 characters and TitleParser must accept the title; only then is
        // the duration checked.
        if (contentId.length() == 11 && TitleParser.isWantedTitle(title)) {
            if (this.minSeconds > 0) {
                // With a positive minimum, the first "text":"H:MM:SS" found anywhere in the item's
                // JSON text is taken as its duration. An item with no such text is skipped.
                Pattern pattern = Pattern.compile("\"text\":\"(\\d+):(\\d\\d):(\\d\\d)\"");
                Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
                Matcher matcher = pattern.matcher(text);
                A0.u_2 match = !matcher.find(0) ? null : new A0.u_2(matcher, text);
                if (match == null) {
                    return Unit.INSTANCE;
                }
                // Hours, minutes and seconds are summed: 1:02:03 gives 3600 + 120 + 3 = 3723, and
                // the item is kept only if that is at least minSeconds.
                int hourSeconds = Integer.parseInt((String) match.L().get(1)) * 3600;
                if (hourSeconds + (Integer.parseInt((String) match.L().get(2)) * 60) + Integer.parseInt((String) match.L().get(3)) < this.minSeconds) {
                    return Unit.INSTANCE;
                }
            }
            // Title whitespace is collapsed and trimmed, and putIfAbsent keeps the first entry
            // seen for each id.
            LiveStream liveStream = new LiveStream(contentId, StringsKt.trim(title.replaceAll("\\s+", " ")).toString(), false);
            ((LinkedHashMap) this.target).putIfAbsent(contentId, liveStream);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final void run() {
        Integer channelIndex = this.minSeconds;
        MainActivity mainActivity = (MainActivity) this.target;
        mainActivity.expandedChannel = channelIndex;
        mainActivity.populatePanel();
    }

    public VideoDurationFilter(Object target, int channelIndex, int kind) {
        this.kind = kind;
        this.target = target;
        this.minSeconds = channelIndex;
    }
}
