/* Stand-in for a shrunk Kotlin standard-library class: a function type taking nothing (Function0). */
package T0;

public interface a_2 {
    void b();
}
