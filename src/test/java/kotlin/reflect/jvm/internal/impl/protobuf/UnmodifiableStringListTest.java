/*
 * Wraps a small string list in u_2 and checks it behaves as a live, read-only view. Reads reflect
 * strings added to the source later, and each write, through the list, its iterators or V, throws
 * UnsupportedOperationException while the source stays unchanged.
 */
package kotlin.reflect.jvm.internal.impl.protobuf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.junit.Test;

public class UnmodifiableStringListTest {
    /** The caller's lazy string list that u_2 wraps. */
    private static final class Strings extends ArrayList<String> implements m_2 {
        /**
         * In Strings, C returns the list itself, N a fresh d_2, P a new u_2 over this list, and V
         * appends the value's string form.
         */
        public List<?> C() {
            return this;
        }

        public d_2 N(int index) {
            return new d_2();
        }

        public m_2 P() {
            return new u_2(this);
        }

        public void V(d_2 value) {
            add(value.toString());
        }
    }

    @Test
    public void readsThroughAndRefusesWrites() {
        Strings source = new Strings();
        source.add("a");
        source.add("b");
        u_2 view = new u_2(source);
        assertEquals(List.of("a", "b"), view);
        // P on the view returns the view itself, and C hands back the wrapped source.
        assertSame(view, view.P());
        assertSame(source, view.C());
        source.add("c");
        // "c" was added to the source after wrapping, yet the view sees it, so reads go through
        // rather than copying.
        assertEquals("c", view.get(2));

        Iterator<String> it = view.iterator();
        it.next();
        ListIterator<String> li = view.listIterator(1);
        assertEquals("b", li.next());
        // it has already returned an element and li has too, so remove and set are in valid
        // iterator states. The exception therefore comes from the view refusing writes, not from
        // iterator misuse.
        List<Runnable> writes = List.of(() -> view.add("x"), () -> view.set(0, "x"), () -> view.remove(0),
                () -> view.V(new d_2()), it::remove, () -> li.set("x"), () -> li.add("x"), li::remove, view::clear);
        for (Runnable write : writes) {
            try {
                write.run();
                fail("write accepted");
            } catch (UnsupportedOperationException expected) {
            }
        }
        // After every refused write, the source still holds exactly a, b and c.
        assertEquals(List.of("a", "b", "c"), source);
    }
}
