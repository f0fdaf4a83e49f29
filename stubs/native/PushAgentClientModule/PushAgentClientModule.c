/*
 * Stand-in for libPushAgentClientModule, the push agent's native frame codec that
 * com.cynetix.nhis.pushagent.service.NativeManager loads. The real library is not available.
 *
 * Every frame, in both directions: 4-byte header = flag (0), total length incl. header
 * (unsigned 16-bit big-endian), type; then the body. Body fields, in order, with no padding:
 *   int  = 4 bytes big-endian, long = 8 bytes big-endian,
 *   str / bytes = 2-byte big-endian length, then the bytes (strings UTF-8).
 * Client -> server (built here):
 *   0x11 agent id request  : int tag, str phone, str uniqueKey
 *   0x12 reg id request    : int tag, str agentID, str appName, str extra, str gcmID, str ctn, str cif
 *   0x13 message session   : str agentID
 *   0x14 push ack          : long msgID, int code
 *   0x15 cancel push ack   : long msgID, int code
 *   0x16 read ack request  : str pushID, str deviceID, str readTime, str legacyIP, int legacyPort
 * Server -> client (parsed here):
 *   0x01 agent id   : int resCode, str agentID, int sessionTimeout, int reconnTime, int sleepTime, int failCount
 *   0x04 reg id     : int resCode, str regID      (a 6-byte frame carries a 2-byte error code instead)
 *   0x02 read ack   : str pushID, int resCode
 *   0x03 message / 0x08 cancel : int resCode, int agentVer, int updateFlag, int sessionTimeout,
 *                     int reconnTime, int sleepTime, int failCount, str regID, long msgID, str subTime,
 *                     int replyType, str pushID, bytes ip, int legacyPort, bytes msg, bytes data
 *                     (each bytes field's tag is its length)
 *   0x05 redirect   : int redirectCode, int homeIpTag, str homeIP
 * The stand-in push server (stubs/server) speaks the same format.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <stdarg.h>

#define JNI_FN(name) Java_com_cynetix_nhis_pushagent_service_NativeManager_##name

typedef struct { unsigned char *buf; int len; int cap; } Out;

static void out_put(Out *o, const void *p, int n) {
    if (o->len + n > o->cap) {
        o->cap = (o->len + n) * 2 + 64;
        o->buf = realloc(o->buf, o->cap);
    }
    memcpy(o->buf + o->len, p, n);
    o->len += n;
}
static void out_int(Out *o, long long v, int n) {
    unsigned char b[8];
    for (int i = 0; i < n; i++) b[i] = (unsigned char)(v >> (8 * (n - 1 - i)));
    out_put(o, b, n);
}
static void out_str(JNIEnv *env, Out *o, jstring s) {
    if (s == NULL) { out_int(o, 0, 2); return; }
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    int n = (int)strlen(c);
    out_int(o, n, 2);
    out_put(o, c, n);
    (*env)->ReleaseStringUTFChars(env, s, c);
}
static void out_begin(Out *o, int type) {
    o->buf = NULL; o->len = 0; o->cap = 0;
    unsigned char h[4] = {0, 0, 0, (unsigned char)type};
    out_put(o, h, 4);
}
static jbyteArray out_end(JNIEnv *env, Out *o) {
    jbyteArray r = NULL;
    if (o->len <= 0xFFFF) {
        o->buf[1] = (unsigned char)(o->len >> 8);
        o->buf[2] = (unsigned char)o->len;
        r = (*env)->NewByteArray(env, o->len);
        (*env)->SetByteArrayRegion(env, r, 0, o->len, (jbyte *)o->buf);
    }
    free(o->buf);
    return r;
}

typedef struct { unsigned char *p; int len; int pos; int bad; } In;

static int in_open(JNIEnv *env, In *in, jbyteArray a, int type) {
    in->p = NULL; in->pos = 4; in->bad = 0;
    if (a == NULL) return 0;
    in->len = (*env)->GetArrayLength(env, a);
    if (in->len < 4) return 0;
    in->p = (unsigned char *)(*env)->GetByteArrayElements(env, a, NULL);
    int total = (in->p[1] << 8) | in->p[2];
    if (in->p[3] != type || total > in->len) { in->bad = 1; return 1; }
    in->len = total;
    return 1;
}
static void in_close(JNIEnv *env, In *in, jbyteArray a) {
    if (in->p) (*env)->ReleaseByteArrayElements(env, a, (jbyte *)in->p, JNI_ABORT);
}
static long long in_int(In *in, int n) {
    if (in->bad || in->pos + n > in->len) { in->bad = 1; return 0; }
    long long v = 0;
    for (int i = 0; i < n; i++) v = (v << 8) | in->p[in->pos++];
    if (n == 4) v = (int)v;
    return v;
}
/* returns the field's length and points *at at its bytes */
static int in_field(In *in, unsigned char **at) {
    int n = (int)in_int(in, 2);
    if (in->bad || in->pos + n > in->len) { in->bad = 1; return 0; }
    *at = in->p + in->pos;
    in->pos += n;
    return n;
}
static jstring in_str(JNIEnv *env, In *in) {
    unsigned char *at = NULL;
    int n = in_field(in, &at);
    if (in->bad) return NULL;
    char *c = malloc(n + 1);
    memcpy(c, at, n);
    c[n] = 0;
    jstring s = (*env)->NewStringUTF(env, c);
    free(c);
    return s;
}
static jbyteArray in_bytes(JNIEnv *env, In *in, int *tag) {
    unsigned char *at = NULL;
    int n = in_field(in, &at);
    *tag = n;
    if (in->bad) return NULL;
    jbyteArray a = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, a, 0, n, (jbyte *)at);
    return a;
}
static jobject make(JNIEnv *env, const char *cls, const char *sig, ...) {
    jclass c = (*env)->FindClass(env, cls);
    if (c == NULL) return NULL;
    jmethodID m = (*env)->GetMethodID(env, c, "<init>", sig);
    if (m == NULL) return NULL;
    va_list ap;
    va_start(ap, sig);
    jobject o = (*env)->NewObjectV(env, c, m, ap);
    va_end(ap);
    return o;
}

JNIEXPORT jobject JNICALL JNI_FN(getCongiguration)(JNIEnv *env, jobject self, jint grp) {
    (void)self; (void)grp;
    return make(env, "com/cynetix/nhis/pushagent/db/data/FieldSet",
                "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V",
                (*env)->NewStringUTF(env, "PushAgentClientModule"), (*env)->NewStringUTF(env, "1.0"),
                (*env)->NewStringUTF(env, "4"), (*env)->NewStringUTF(env, "BE"));
}

JNIEXPORT jbyteArray JNICALL JNI_FN(nRequestAgentID)(JNIEnv *env, jobject self, jint tag, jstring phone, jstring key) {
    (void)self;
    Out o; out_begin(&o, 0x11);
    out_int(&o, tag, 4); out_str(env, &o, phone); out_str(env, &o, key);
    return out_end(env, &o);
}

JNIEXPORT jbyteArray JNICALL JNI_FN(nRequestRegID)(JNIEnv *env, jobject self, jint tag, jstring a, jstring b,
                                                   jstring c, jstring d, jstring e, jstring f) {
    (void)self;
    Out o; out_begin(&o, 0x12);
    out_int(&o, tag, 4);
    out_str(env, &o, a); out_str(env, &o, b); out_str(env, &o, c);
    out_str(env, &o, d); out_str(env, &o, e); out_str(env, &o, f);
    return out_end(env, &o);
}

JNIEXPORT jbyteArray JNICALL JNI_FN(nRequestPushMsg)(JNIEnv *env, jobject self, jstring agentID) {
    (void)self;
    Out o; out_begin(&o, 0x13);
    out_str(env, &o, agentID);
    return out_end(env, &o);
}

static jbyteArray ack(JNIEnv *env, int type, jlong msgID, jint code) {
    Out o; out_begin(&o, type);
    out_int(&o, msgID, 8); out_int(&o, code, 4);
    return out_end(env, &o);
}
JNIEXPORT jbyteArray JNICALL JNI_FN(nRequestPushRes)(JNIEnv *env, jobject self, jlong msgID, jint code) {
    (void)self;
    return ack(env, 0x14, msgID, code);
}
JNIEXPORT jbyteArray JNICALL JNI_FN(nRequestCancelPushRes)(JNIEnv *env, jobject self, jlong msgID, jint code) {
    (void)self;
    return ack(env, 0x15, msgID, code);
}

JNIEXPORT jbyteArray JNICALL JNI_FN(nRequestReadMsg)(JNIEnv *env, jobject self, jstring a, jstring b, jstring c,
                                                     jstring d, jint port) {
    (void)self;
    Out o; out_begin(&o, 0x16);
    out_str(env, &o, a); out_str(env, &o, b); out_str(env, &o, c); out_str(env, &o, d);
    out_int(&o, port, 4);
    return out_end(env, &o);
}

JNIEXPORT jobject JNICALL JNI_FN(parseAgentID)(JNIEnv *env, jobject self, jbyteArray data, jint len, jint flag) {
    (void)self; (void)len; (void)flag;
    In in; jobject r = NULL;
    if (!in_open(env, &in, data, 0x01)) return NULL;
    int res = (int)in_int(&in, 4);
    jstring id = in_str(env, &in);
    int st = (int)in_int(&in, 4), rc = (int)in_int(&in, 4), sl = (int)in_int(&in, 4), fc = (int)in_int(&in, 4);
    if (!in.bad)
        r = make(env, "com/cynetix/nhis/pushagent/dto/AgentIDInformation", "(ILjava/lang/String;IIII)V",
                 res, id, st, rc, sl, fc);
    in_close(env, &in, data);
    return r;
}

JNIEXPORT jobject JNICALL JNI_FN(parseRegID)(JNIEnv *env, jobject self, jbyteArray data) {
    (void)self;
    In in; jobject r = NULL;
    if (!in_open(env, &in, data, 0x04)) return NULL;
    int res = (int)in_int(&in, 4);
    jstring id = in_str(env, &in);
    if (!in.bad)
        r = make(env, "com/cynetix/nhis/pushagent/dto/RegIDInfomation", "(ILjava/lang/String;)V", res, id);
    in_close(env, &in, data);
    return r;
}

JNIEXPORT jobject JNICALL JNI_FN(parseReadMsg)(JNIEnv *env, jobject self, jbyteArray data) {
    (void)self;
    In in; jobject r = NULL;
    if (!in_open(env, &in, data, 0x02)) return NULL;
    jstring id = in_str(env, &in);
    int res = (int)in_int(&in, 4);
    if (!in.bad)
        r = make(env, "com/cynetix/nhis/pushagent/dto/ReadMsgInformation", "(Ljava/lang/String;I)V", id, res);
    in_close(env, &in, data);
    return r;
}

static jobject parse_msg(JNIEnv *env, jbyteArray data, int type) {
    In in; jobject r = NULL;
    if (!in_open(env, &in, data, type)) return NULL;
    int v[7];
    for (int i = 0; i < 7; i++) v[i] = (int)in_int(&in, 4);
    jstring regID = in_str(env, &in);
    jlong msgID = in_int(&in, 8);
    jstring subTime = in_str(env, &in);
    int replyType = (int)in_int(&in, 4);
    jstring pushID = in_str(env, &in);
    int ipTag, msgTag, dataTag;
    jbyteArray ip = in_bytes(env, &in, &ipTag);
    int legacyPort = (int)in_int(&in, 4);
    jbyteArray msg = in_bytes(env, &in, &msgTag);
    jbyteArray body = in_bytes(env, &in, &dataTag);
    if (!in.bad)
        r = make(env, "com/cynetix/nhis/pushagent/dto/MsgInformation",
                 "(IIIIIIILjava/lang/String;JLjava/lang/String;ILjava/lang/String;I[BII[BI[B)V",
                 v[0], v[1], v[2], v[3], v[4], v[5], v[6], regID, msgID, subTime, replyType, pushID,
                 ipTag, ip, legacyPort, msgTag, msg, dataTag, body);
    in_close(env, &in, data);
    return r;
}
JNIEXPORT jobject JNICALL JNI_FN(parseMsg)(JNIEnv *env, jobject self, jbyteArray data, jint a, jint b) {
    (void)self; (void)a; (void)b;
    return parse_msg(env, data, 0x03);
}
JNIEXPORT jobject JNICALL JNI_FN(parseCancelMsg)(JNIEnv *env, jobject self, jbyteArray data, jint a, jint b) {
    (void)self; (void)a; (void)b;
    return parse_msg(env, data, 0x08);
}

JNIEXPORT jobject JNICALL JNI_FN(parseRedirectIP)(JNIEnv *env, jobject self, jbyteArray data, jint a, jint b) {
    (void)self; (void)a; (void)b;
    In in; jobject r = NULL;
    if (!in_open(env, &in, data, 0x05)) return NULL;
    int code = (int)in_int(&in, 4), tag = (int)in_int(&in, 4);
    jstring host = in_str(env, &in);
    if (!in.bad)
        r = make(env, "com/cynetix/nhis/pushagent/dto/RedirectInformation", "(IILjava/lang/String;)V", code, tag, host);
    in_close(env, &in, data);
    return r;
}
