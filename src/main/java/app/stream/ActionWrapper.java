/*
 * Bundles several unrelated callbacks into one class. The constructor's kind selects which branch
 * a shared method runs, and target holds the single object that branch works on, cast to the type
 * it expects. The JSON callbacks do one of two things: collect LiveStream entries into a
 * LinkedHashMap keyed by video id, or record the first matching content id in a Ref.ObjectRef. The
 * other methods forward target to listener, stats, codec, track and text-building calls. Each
 * branch relies on the caller pairing kind with a target of the matching type, or the cast throws
 * ClassCastException.
 */
package app.stream;

import E0.G;
import E0.Y_2;

import P.H_2;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

import q.F_2;
import q.J_2;
import q.S_2;
import q.W;

public final class ActionWrapper implements Function2, Function1, E.A_2, K.p_2, P.g_2, d1.u_2, t.c_2, u.r_2, t.g_2 {
    /**
     * Branch selector read only by invoke(Object) and a(Object); the other interface methods
     * ignore it.
     */
    public final int kind;
    public final Object target;

    public ActionWrapper(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 1:
                JSONObject item = (JSONObject) obj;
                Intrinsics.checkNotNullParameter(item, "v");
                String videoId = item.optString("videoId");
                JSONObject titleObject = item.optJSONObject("title");
                JSONArray runs;
                String title;
                // A missing title object, runs array or first run all end in an empty title, so
                // isWantedTitle never gets null.
                if (titleObject == null || (runs = titleObject.optJSONArray("runs")) == null) {
                    title = null;
                } else {
                    JSONObject firstRun = runs.optJSONObject(0);
                    title = firstRun != null ? firstRun.optString("text") : null;
                }
                if (title == null) {
                    title = "";
                }
                // Only ids exactly 11 characters long are kept. Runs of whitespace in the title
                // collapse to one space and the ends are trimmed, so " A  B " becomes "A B".
                if (videoId.length() == 11 && TitleParser.isWantedTitle(title)) {
                    // putIfAbsent keeps the first LiveStream seen for an id, and the map's
                    // insertion order keeps the order in which items were visited.
                    LiveStream liveStream = new LiveStream(videoId, StringsKt.trim(title.replaceAll("\\s+", " ")).toString(), false);
                    ((LinkedHashMap) this.target).putIfAbsent(videoId, liveStream);
                    break;
                }
                break;
            default:
                JSONObject json = (JSONObject) obj;
                Intrinsics.checkNotNullParameter(json, "it");
                // Serializes the object once and hands both forms to the two-argument target,
                // which can then search the raw text, as this class's own two-argument invoke
                // does.
                String jsonText = json.toString();
                Intrinsics.checkNotNullExpressionValue(jsonText, "toString(...)");
                ((Function2) this.target).invoke(json, jsonText);
                break;
        }
        return Unit.INSTANCE;
    }

    @Override
    public final void accept(Object obj) {
        m0.a_2 item = (m0.a_2) obj;
        ((E0.D_2) this.target).a(item);
    }

    @Override
    public final void a(Object obj) {
        // Kinds 11 to 16 each pass target to one J_2 method. Kinds 17, 18 and the default write
        // into a y.i_2, and kind 19 only null-checks it.
        switch (this.kind) {
            case 11:
                ((J_2) obj).m((q.A_2) this.target);
                break;
            case 12:
                ((J_2) obj).u((W) this.target);
                break;
            case 13:
                ((J_2) obj).x((s.c_2) this.target);
                break;
            case 14:
                ((J_2) obj).m(((x.t_2) this.target).a.N);
                break;
            case 15:
                ((J_2) obj).f((q.C_2) this.target);
                break;
            case 16:
                ((J_2) obj).w((List) this.target);
                break;
            case 17:
                ((y.i_2) obj).n = (F_2) this.target;
                break;
            case 18:
                y.i_2 stats = (y.i_2) obj;
                int i = stats.x;
                x.f_2 counters = (x.f_2) this.target;
                // Adds to the existing values instead of replacing them, so repeated calls
                // accumulate: x of 3 plus g of 2 gives 5.
                stats.x = i + counters.g;
                stats.y_3 += counters.e;
                break;
            case 19:
                ((y.i_2) obj).getClass();
                break;
            default:
                // Reached by kind 20 from the five-argument constructor, which stores only
                // mediaLoadData as target.
                y.i_2 errorStats = (y.i_2) obj;
                errorStats.getClass();
                H.r_2 loadInfo = (H.r_2) this.target;
                errorStats.v = loadInfo.a;
                break;
        }
    }

    @Override
    public final long b(long j) {
        P.t_2 metadata = (P.t_2) this.target;
        // Scales j by metadata.e, divides by 1,000,000, and passes the result to t.w_2.j with
        // bounds 0 and metadata.j - 1. For example, e = 48000 and j = 500,000 give 24,000.
        return t.w_2.j((metadata.e * j) / 1000000, 0L, metadata.j - 1);
    }

    @Override
    public final int c(Object obj) {
        E.q_2 codecInfo = (E.q_2) obj;
        codecInfo.getClass();
        q.o_2 format = (q.o_2) this.target;
        String mimeType = format.n;
        String codecMimeType = codecInfo.b;
        // Returns 1 only when the codec's type matches either the format's own type or its E.B_2.b
        // alternative, and the codec's c check also accepts the format; otherwise returns 0.
        return ((codecMimeType.equals(mimeType) || codecMimeType.equals(E.B_2.b(format))) && codecInfo.c(format, false)) ? 1 : 0;
    }

    @Override
    public final void d(long j, t.o_2 data) {
        P.b_2.d(j, data, (H_2[]) ((A0.d_2) this.target).i);
    }

    @Override
    public final Y_2 e(int i, S_2 group, int[] supports) {
        E0.D_2 builder = G.i();
        // Builds one K.h_2 per track in the group, so supports must hold at least group.a entries.
        for (int track = 0; track < group.a; track++) {
            builder.a(new K.h_2(i, group, track, (K.k_2) this.target, supports[track]));
        }
        return builder.g();
    }

    @Override
    public final Object invoke(Object obj, Object jsonText) {
        JSONObject item = (JSONObject) obj;
        String text = (String) jsonText;
        Intrinsics.checkNotNullParameter(item, "v");
        String title = TitleParser.extractTitle(item);
        Ref.ObjectRef result = (Ref.ObjectRef) this.target;
        // Only the first match is recorded; later items never overwrite result.element.
        if ((String) result.element == null
                && (StringsKt.contains(title, "同步更新", false) || StringsKt.contains(text, "LOCKUP_CONTENT_TYPE_PODCAST", false))) {
            String contentId = item.optString("contentId");
            // An empty contentId stores null, so the search stays open and a later matching item
            // can still fill the result.
            result.element = contentId.length() == 0 ? null : contentId;
        }
        return Unit.INSTANCE;
    }

    @Override
    public final void j(b1.r_2 node, int depth) {
        StringBuilder builder = (StringBuilder) this.target;
        // Only these three node types add text; any other node, and the depth argument, are
        // ignored.
        if (node instanceof b1.f_2) {
            builder.append(((b1.f_2) node).D());
        } else if (node instanceof b1.e_2) {
            builder.append(((b1.e_2) node).D());
        } else if (node instanceof b1.d_2) {
            builder.append(((b1.d_2) node).D());
        }
    }

    /**
     * Fixes kind at 20 and stores only mediaLoadData; the other arguments are not kept.
     */
    public ActionWrapper(y.a_2 eventTime, H.m_2 loadEventInfo, H.r_2 mediaLoadData, IOException iOException, boolean z) {
        this.kind = 20;
        this.target = mediaLoadData;
    }

    public ActionWrapper(y.a_2 eventTime, Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    public ActionWrapper(y.a_2 eventTime, Object obj, long j) {
        this.kind = 19;
        this.target = obj;
    }
}
