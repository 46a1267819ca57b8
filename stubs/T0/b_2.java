/* Stand-in for a shrunk Kotlin standard-library class: a function type of one argument (Function1). */
package T0;

public interface b_2 {
    Object a_4(Object obj);
}
