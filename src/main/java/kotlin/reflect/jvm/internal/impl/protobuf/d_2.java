package kotlin.reflect.jvm.internal.impl.protobuf;

/**
 * An element of m_2 held as bytes. The lazy string lists only hand it on; no member of it is used.
 */
public class d_2 {
}
