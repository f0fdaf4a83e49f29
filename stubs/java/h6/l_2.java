package h6;

/**
 * Stand-in for an obfuscated type of an outside library that app.provider.ResultProvider returns.
 * Nothing shows its members, so it has none.
 */
public interface l_2 {
}
