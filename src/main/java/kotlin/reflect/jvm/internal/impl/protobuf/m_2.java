package kotlin.reflect.jvm.internal.impl.protobuf;

import java.util.List;

/**
 * A list of strings whose elements may also be held as bytes (d_2).
 */
public interface m_2 extends List<String> {
    /** The elements as held, each a String or a d_2. */
    List<?> C();

    /** The element at index as bytes. */
    d_2 N(int index);

    /** An unmodifiable view of this list. */
    m_2 P();

    /** Appends an element given as bytes. */
    void V(d_2 value);
}
