/*
 * Checks the lazy values and caches that LockBasedCacheFactory makes. A lazy computes only once. A
 * lazy that reads itself while computing gets a fallback, a default or an IllegalStateException,
 * depending on how it was made. A function cache computes each key only once.
 */
package app.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import kotlin.Unit;

public class LockBasedCacheFactoryTest {
    private final CacheFactory factory = new LockBasedCacheFactory();

    @Test
    public void lazyValueComputesOnce() {
        // A one-element array lets the lambda count its runs.
        int[] runs = {0};
        LazyWithCheck<String> lazy = factory.newCheckedLazy(() -> "v" + ++runs[0]);
        assertFalse(lazy.isInitialized());
        assertEquals("v1", lazy.invoke());
        assertEquals("v1", lazy.invoke());
        assertTrue(lazy.isInitialized());
        assertEquals(1, runs[0]);
    }

    @Test
    public void recursiveReadGoesToFallbackAndPostComputeSeesTheValue() {
        List<Object> seen = new ArrayList<>();
        List<LazyWithCheck<String>> self = new ArrayList<>();
        // The computation reads itself twice while it is still running. The fallback gets true the
        // first time and false after that, so the outer value becomes "outer(first,again)".
        self.add(factory.newLazyWithFallback(
                () -> "outer(" + self.get(0).invoke() + "," + self.get(0).invoke() + ")",
                firstTime -> firstTime ? "first" : "again",
                value -> {
                    // The post-compute step already sees the finished value, so invoking the lazy
                    // here returns it rather than recursing.
                    seen.add(value);
                    seen.add(self.get(0).invoke());
                    return Unit.INSTANCE;
                }));
        assertEquals("outer(first,again)", self.get(0).invoke());
        assertEquals(List.of("outer(first,again)", "outer(first,again)"), seen);

        List<LazyWithCheck<String>> plain = new ArrayList<>();
        int[] runs = {0};
        // The first run reads itself without a fallback and throws. That leaves the lazy
        // uninitialized, so the next invoke runs again (runs becomes 2) and yields "second".
        plain.add(factory.newCheckedLazy(() -> ++runs[0] == 1 ? plain.get(0).invoke() : "second"));
        try {
            plain.get(0).invoke();
            fail("recursion without a fallback must fail");
        } catch (IllegalStateException expected) {
        }
        assertFalse(plain.get(0).isInitialized());
        assertEquals("second", plain.get(0).invoke());

        List<LazyWithCheck<String>> withDefault = new ArrayList<>();
        // The recursive read returns "dflt", so the result is "dflt!".
        withDefault.add(factory.newLazyWithDefault(() -> withDefault.get(0).invoke() + "!", "dflt"));
        assertEquals("dflt!", withDefault.get(0).invoke());
    }

    @Test
    public void functionCacheStoresPerKey() {
        List<String> computed = new ArrayList<>();
        CheckedFunction<String, Integer> lengths = factory.newCheckedFunctionCache(key -> {
            computed.add(key);
            return key.length();
        });
        assertFalse(lengths.matches("ab"));
        assertEquals(2, (int) lengths.invoke("ab"));
        assertEquals(3, (int) lengths.invoke("abc"));
        assertEquals(2, (int) lengths.invoke("ab"));
        assertTrue(lengths.matches("ab"));
        assertEquals(List.of("ab", "abc"), computed);

        Cache<String, String> cache = factory.newCache();
        assertEquals("x", cache.getOrCompute("k", () -> "x"));
        // Once "k" is stored, the second supplier is never called.
        assertEquals("x", cache.getOrCompute("k", () -> "y"));
    }
}
