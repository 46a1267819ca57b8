/* Stand-in for a shrunk Kotlin standard-library class: Charsets. */
package X0;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public abstract class a_2 {
    public static final Charset a = StandardCharsets.UTF_8;
}
