/*
 * Wraps an m_2 delegate as a String list that can be read but not changed. Reads, size, C and N
 * are passed straight to the delegate, while V and the add, set and remove operations of both
 * iterators throw UnsupportedOperationException. The add, set and remove methods inherited from
 * AbstractList also throw. No copy is taken, so changes made through the delegate itself show
 * through this view.
 */
package kotlin.reflect.jvm.internal.impl.protobuf;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

/**
 * Un-modifiable String list.
 *
 */
public class u_2 extends AbstractList<String>
        implements m_2, RandomAccess {
    /**
     * The backing list that every read is forwarded to; it is set once in the constructor and
     * never replaced.
     */
    private final m_2 a;

    public u_2(m_2 delegate) {
        this.a = delegate;
    }

    @Override
    public List<?> C() {
        return a.C();
    }

    @Override
    public d_2 N(int index) {
        // Bounds checking and the returned element both come from the delegate.
        return a.N(index);
    }

    @Override
    public m_2 P() {
        // Returns the wrapper itself rather than wrapping it again, so repeated calls never nest
        // views.
        return this;
    }

    @Override
    public void V(d_2 value) {
        // Always refuses, so nothing can be appended through this view.
        throw new UnsupportedOperationException();
    }

    @Override
    public String get(int index) {
        return a.get(index);
    }

    @Override
    public Iterator<String> iterator() {
        return new Iterator<String>() {
            // This field shadows the outer field a, which is why the initializer qualifies it as
            // u_2.this.a.
            Iterator<String> a = u_2.this.a.iterator();
            public String next() {
                return a.next();
            }
            public boolean hasNext() {
                return a.hasNext();
            }
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    @Override
    public ListIterator<String> listIterator(final int index) {
        return new ListIterator<String>() {
            // The starting position and any out-of-range error for index come from the delegate's
            // own listIterator.
            ListIterator<String> a = u_2.this.a.listIterator(index);
            public void add(String obj) {
                throw new UnsupportedOperationException();
            }
            public String next() {
                return a.next();
            }
            public String previous() {
                return a.previous();
            }
            public void set(String obj) {
                throw new UnsupportedOperationException();
            }
            public boolean hasNext() {
                return a.hasNext();
            }
            public boolean hasPrevious() {
                return a.hasPrevious();
            }
            public int nextIndex() {
                return a.nextIndex();
            }
            public int previousIndex() {
                return a.previousIndex();
            }
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    @Override
    public int size() {
        return a.size();
    }


}
