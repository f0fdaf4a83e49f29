package r5;

/**
 * Stand-in for an obfuscated type of an outside library that app.provider.ResultProvider extends.
 * Nothing shows its members, so it has none.
 */
public interface z0_2 {
}
