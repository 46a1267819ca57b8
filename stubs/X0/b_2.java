/* Stand-in for a shrunk Kotlin standard-library class: a match's group values. */
package X0;

import java.util.AbstractList;
import java.util.regex.MatchResult;

public final class b_2 extends AbstractList<String> {
    public final MatchResult a;

    public b_2(MatchResult matchResult) {
        this.a = matchResult;
    }

    @Override
    public String get(int index) {
        String group = a.group(index);
        return group == null ? "" : group;
    }

    @Override
    public int size() {
        return a.groupCount() + 1;
    }
}
