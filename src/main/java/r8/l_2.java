package r8;

/**
 * String holder. Every caller passes an empty literal, which comes back as it is.
 */
public class l_2 {
    public static String b(Object str) {
        return (String) str;
    }
}
