/* Stand-in for a shrunk Kotlin standard-library class: StringsKt: contains, white-space collapse, trim. */
package X0;

public abstract class i_2 {
    /** Whether text holds keyword; a null keyword matches nothing. */
    public static boolean R0(CharSequence text, CharSequence keyword) {
        return text != null && keyword != null && text.toString().contains(keyword);
    }

    /** Replaces each run of white space with one space. */
    public static String U0(String text) {
        return text.replaceAll("\\s+", " ");
    }

    public static CharSequence V0(CharSequence text) {
        return text.toString().trim();
    }
}
