package app.stream;

import app.peldator.newstv.MainActivity;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import q.J_2;
import q.Q_2;

import x.V_2;

public final class VideoDurationFilter implements T0.c_2, T0.a_2, t.g_2 {
    public final int kind;
    public final int minSeconds;
    public final Object target;

    public VideoDurationFilter(int i, LinkedHashMap linkedHashMap) {
        this.kind = 0;
        this.minSeconds = i;
        this.target = linkedHashMap;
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
    public final Object f(Object obj, Serializable serializable) {
        String text = (String) serializable;
        JSONObject item = (JSONObject) obj;
        U0.a_2.e(item, "v");
        String contentId = item.optString("contentId");
        String title = TitleParser.extractTitle(item);
        // Same id-length and title filter as the video-list path; only the duration check is added
        // here.
        if (contentId.length() == 11 && TitleParser.isWantedTitle(title)) {
            // A minimum of zero or below turns the duration check off.
            if (this.minSeconds > 0) {
                // Matches an H:MM:SS text field in the raw JSON; items without one are skipped
                // when a minimum is set.
                Pattern pattern = Pattern.compile("\"text\":\"(\\d+):(\\d\\d):(\\d\\d)\"");
                U0.a_2.d(pattern, "compile(...)");
                Matcher matcher = pattern.matcher(text);
                A0.u_2 match = !matcher.find(0) ? null : new A0.u_2(matcher, text);
                if (match == null) {
                    return K0.b_2.a;
                }
                int i = Integer.parseInt((String) ((X0.b_2) match.L()).get(1)) * 3600;
                // Total seconds: 1:02:03 gives 3600 + 120 + 3 = 3723, compared with minSeconds.
                if (i + (Integer.parseInt((String) ((X0.b_2) match.L()).get(2)) * 60) + Integer.parseInt((String) ((X0.b_2) match.L()).get(3)) < this.minSeconds) {
                    return K0.b_2.a;
                }
            }
            LiveStream liveStream = new LiveStream(contentId, X0.i_2.V0(X0.i_2.U0(title)).toString(), false);
            ((LinkedHashMap) this.target).putIfAbsent(contentId, liveStream);
        }
        return K0.b_2.a;
    }

    @Override
    public final void b() {
        // minSeconds here holds the channel index to expand.
        Integer num = this.minSeconds;
        MainActivity mainActivity = (MainActivity) this.target;
        mainActivity.expandedChannel = num;
        mainActivity.populatePanel();
    }

    public VideoDurationFilter(Object obj, int i, int i2) {
        this.kind = i2;
        this.target = obj;
        this.minSeconds = i;
    }
}
