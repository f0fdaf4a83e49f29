/*
 * Immutable singly linked list. Each node holds a head, its tail and the count of elements from
 * that node to the end, and a shared EMPTY node with null head and tail ends every list. prepend
 * shares the whole existing list as its tail. remove copies only the nodes before the removed
 * element.
 */
package pcollections;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class PersistentList<E> implements Iterable<E> {
    private static final PersistentList<Object> EMPTY = new PersistentList();
    private final int count;
    final E head;
    final PersistentList<E> tail;

    private PersistentList() {
        this.count = 0;
        this.head = null;
        this.tail = null;
    }

    private PersistentList(E head, PersistentList<E> tail) {
        this.head = head;
        this.tail = tail;
        // count comes from the tail, so size() takes constant time; tail must be non-null.
        this.count = tail.count + 1;
    }

    public static <E> PersistentList<E> empty() {
        return (PersistentList<E>) EMPTY;
    }

    public int size() {
        return this.count;
    }

    /**
     * Steps down i tails by recursion, one call per node.
     */
    private PersistentList<E> nodeAt(int i) {
        if (i >= 0 && i <= this.count) {
            return i == 0 ? this : this.tail.nodeAt(i - 1);
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    public E get(int i) {
        if (i >= 0 && i <= this.count) {
            try {
                return this.iteratorFrom(i).next();
            } catch (NoSuchElementException e) {
                throw new IndexOutOfBoundsException("Index: " + i);
            }
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public Iterator<E> iterator() {
        return this.iteratorFrom(0);
    }

    private Iterator<E> iteratorFrom(int i) {
        return new PersistentListIterator(this.nodeAt(i));
    }

    public PersistentList<E> prepend(E x) {
        return new PersistentList(x, this);
    }

    /**
     * Removes by value: the first element equal to the one at index i. In HashPMap this is the
     * entry found by indexOf, because earlier entries in the bucket have different keys.
     */
    public PersistentList<E> removeAt(int i) {
        return this.remove(this.get(i));
    }

    // Returns a list without the first element equal to o, sharing the unchanged tail.
    private PersistentList<E> remove(Object o) {
        // Reaching the empty end returns it as is, which tells the callers above that nothing was
        // removed.
        if (this.count == 0) {
            return this;
        } else if (this.head.equals(o)) {
            return this.tail;
        } else {
            PersistentList<E> rest = this.tail.remove(o);
            // When nothing below changed, this node is reused instead of copied.
            return rest == this.tail ? this : new PersistentList(this.head, rest);
        }
    }

    private static class PersistentListIterator<E> implements Iterator<E> {
        private PersistentList<E> node;

        public PersistentListIterator(PersistentList<E> node) {
            this.node = node;
        }

        @Override
        public boolean hasNext() {
            // Iteration stops at the first node whose count is 0, the EMPTY end.
            return this.node.count > 0;
        }

        @Override
        public E next() {
            PersistentList<E> nd = this.node;
            E x = nd.head;
            this.node = nd.tail;
            return x;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
