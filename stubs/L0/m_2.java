/* Stand-in for a shrunk Kotlin standard-library class: EmptyList. */
package L0;

import java.util.Collections;
import java.util.List;

public abstract class m_2 {
    public static final List g = Collections.emptyList();
}
