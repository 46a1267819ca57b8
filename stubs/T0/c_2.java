/* Stand-in for a shrunk Kotlin standard-library class: a function type of two arguments (Function2). */
package T0;

import java.io.Serializable;

public interface c_2 {
    Object f(Object obj, Serializable serializable);
}
