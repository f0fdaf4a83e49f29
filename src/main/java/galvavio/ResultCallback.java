package galvavio;

/**
 * Interface to get Result code
 */
public interface ResultCallback {
    void onResult(int code);
}
