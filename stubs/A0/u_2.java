/* Stand-in for a shrunk Kotlin standard-library class: MatcherMatchResult. */
package A0;

import java.util.List;
import java.util.regex.Matcher;

public final class u_2 {
    public final Matcher a;
    public final CharSequence b;

    public u_2(Matcher matcher, CharSequence input) {
        this.a = matcher;
        this.b = input;
    }

    /** The group values, group 0 first. */
    public List L() {
        return new X0.b_2(a.toMatchResult());
    }
}
