/*
 * Stand-in for the app's native library "aes" (loaded by MainActivity and JniMgr).
 * It is NOT the real cipher and decodes nothing: JniMgr.decrypt hands back the low byte of each
 * of the first `length` input values unchanged, so the Java side runs and gets bytes back.
 */
#include <jni.h>

JNIEXPORT jbyteArray JNICALL
Java_kr_or_valsatec_longtermcare_JniMgr_decrypt(JNIEnv *env, jobject self, jshortArray input,
                                                jint length, jbyteArray key, jbyteArray iv)
{
    (void) self; (void) key; (void) iv;
    jsize n = input ? (*env)->GetArrayLength(env, input) : 0;
    if (length < 0 || length > n) length = n;
    jbyteArray out = (*env)->NewByteArray(env, length);
    if (!out || length == 0) return out;
    jshort *in = (*env)->GetShortArrayElements(env, input, NULL);
    jbyte buf[256];
    for (jint done = 0; done < length; ) {
        jint chunk = length - done > 256 ? 256 : length - done;
        for (jint i = 0; i < chunk; i++) buf[i] = (jbyte) (in[done + i] & 0xFF);
        (*env)->SetByteArrayRegion(env, out, done, chunk, buf);
        done += chunk;
    }
    (*env)->ReleaseShortArrayElements(env, input, in, JNI_ABORT);
    return out;
}
