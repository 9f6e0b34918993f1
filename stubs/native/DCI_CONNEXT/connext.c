/*
 * Stand-in for the native library DCI_CONNEXT, loaded by com.dalnetec.pilot.connext.ConnextProtocol
 * (the maker's own Connext link library, which is not available). It implements the 13 natives of
 * ConnextProtocol with a plain framing of its own, so that what one protocol state writes reaches
 * the upcalls of the state at the other end of the byte link, and it computes the CRC-32 calls.
 *
 * Frame on the link: 0xC5, kind (u8), message id (u32 LE), length (u32 LE), payload, then the
 * CRC-32 (IEEE, u32 LE) of kind..payload. A frame with a bad CRC is skipped byte by byte.
 *   NOTIFY  the sender has new data of the id      -> receiver upcalls _connextNewData
 *   REQUEST the sender asks for the id             -> receiver reads the message through
 *           _connextOpen(READ)/_connextRead/_connextClose and sends it as DATA frames
 *   DATA    u8 flags (bit 0: last chunk) + bytes   -> receiver _connextOpen(WRITE)/_connextWrite/
 *           _connextClose(OK)
 *   ABORT   the sender gave up on the id           -> receiver _connextClose(ERR)
 *   MODE    u32 mode, u32 interval ms             -> receiver upcalls _connextNewMode
 *   RESET                                          -> receiver drops open transfers, upcalls _connextReset
 *   AUTH    u64 user id                            (recorded by the receiver)
 * Result, io and close values match the Java enums CxpResultType (OK 0, END 1, ERR 2), CxpIoType
 * (READ 0, WRITE 1) and CxpCloseStatusType (OK 0, CNCL 1, ERR 2).
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define CXP_MAGIC 0xC5
#define K_NOTIFY 1
#define K_REQUEST 2
#define K_DATA 3
#define K_ABORT 4
#define K_MODE 5
#define K_RESET 6
#define K_AUTH 7
#define HDR_LEN 10
#define RSLT_OK 0
#define RSLT_END 1
#define RSLT_ERR 2
#define IO_READ 0
#define IO_WRITE 1
#define CLOSE_OK 0
#define CLOSE_CNCL 1
#define CLOSE_ERR 2
#define MAX_TYPES 256
#define MAX_OPEN 64
#define MAX_READ_STEPS 1000000

typedef struct {
    uint8_t *data;
    size_t len, cap;
} bytes_t;

typedef struct {
    int32_t id;
    jlong handle; /* -1: the message is dropped until its last chunk */
} open_t;

typedef struct {
    short cfg[6];
    bytes_t out;
    bytes_t in;
    int32_t types[MAX_TYPES];
    int ntypes;
    open_t open[MAX_OPEN];
    int nopen;
    int authenticated;
    jlong remote_user;
    int remote_limit; /* frames the other side can take per drain, 0 = no limit */
} cxp_t;

static jclass g_cls;
static jmethodID m_open, m_write, m_read, m_close, m_newdata, m_newmode, m_reset, m_chck;
static jmethodID m_position, m_array, m_array_offset, m_clear;
static uint32_t crc_table[256];

static void crc_init(void) {
    for (uint32_t i = 0; i < 256; i++) {
        uint32_t c = i;
        for (int k = 0; k < 8; k++) c = (c & 1) ? 0xEDB88320u ^ (c >> 1) : c >> 1;
        crc_table[i] = c;
    }
}

/* Raw table update: no inversion before or after, the caller owns the start value. */
static uint32_t crc_update(uint32_t crc, const uint8_t *p, size_t n) {
    while (n--) crc = crc_table[(crc ^ *p++) & 0xFF] ^ (crc >> 8);
    return crc;
}

static uint32_t crc32_ieee(const uint8_t *p, size_t n) {
    return crc_update(0xFFFFFFFFu, p, n) ^ 0xFFFFFFFFu;
}

static int bytes_reserve(bytes_t *b, size_t extra) {
    if (b->len + extra <= b->cap) return 1;
    size_t cap = b->cap ? b->cap : 1024;
    while (cap < b->len + extra) cap *= 2;
    uint8_t *d = realloc(b->data, cap);
    if (!d) return 0;
    b->data = d;
    b->cap = cap;
    return 1;
}

static void put_u32(uint8_t *p, uint32_t v) {
    p[0] = v; p[1] = v >> 8; p[2] = v >> 16; p[3] = v >> 24;
}

static uint32_t get_u32(const uint8_t *p) {
    return p[0] | (p[1] << 8) | ((uint32_t) p[2] << 16) | ((uint32_t) p[3] << 24);
}

static void queue_frame(cxp_t *s, int kind, int32_t id, const uint8_t *a, size_t alen, const uint8_t *b, size_t blen) {
    size_t total = 1 + HDR_LEN - 1 + alen + blen + 4;
    if (!bytes_reserve(&s->out, total)) return;
    uint8_t *f = s->out.data + s->out.len;
    f[0] = CXP_MAGIC;
    f[1] = (uint8_t) kind;
    put_u32(f + 2, (uint32_t) id);
    put_u32(f + 6, (uint32_t) (alen + blen));
    if (alen) memcpy(f + HDR_LEN, a, alen);
    if (blen) memcpy(f + HDR_LEN + alen, b, blen);
    put_u32(f + HDR_LEN + alen + blen, crc32_ieee(f + 1, HDR_LEN - 1 + alen + blen));
    s->out.len += total;
}

static int upcall_failed(JNIEnv *env) {
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
        return 1;
    }
    return 0;
}

static size_t chunk_size(cxp_t *s) {
    return s->cfg[3] > 0 ? (size_t) s->cfg[3] : 1024;
}

/* The other side asked for id: read our message of that id and queue it as DATA frames. */
static void serve_request(JNIEnv *env, cxp_t *s, jlong state, int32_t id) {
    jint h = (*env)->CallStaticIntMethod(env, g_cls, m_open, state, (jint) id, (jint) IO_READ);
    if (upcall_failed(env) || h == -1) return;
    size_t cap = chunk_size(s);
    uint8_t *chunk = malloc(cap);
    jobject buf = chunk ? (*env)->NewDirectByteBuffer(env, chunk, (jlong) cap) : NULL;
    int status = CLOSE_ERR;
    if (buf) {
        for (int step = 0; step < MAX_READ_STEPS; step++) {
            (*env)->DeleteLocalRef(env, (*env)->CallObjectMethod(env, buf, m_clear));
            if (upcall_failed(env)) break;
            jint r = (*env)->CallStaticIntMethod(env, g_cls, m_read, state, (jlong) h, buf);
            if (upcall_failed(env) || r == RSLT_ERR) break;
            jint n = (*env)->CallIntMethod(env, buf, m_position);
            if (upcall_failed(env)) break;
            /* END, or OK with nothing more to give, ends the message */
            int last = (r == RSLT_END) || n == 0;
            uint8_t flags = last ? 1 : 0;
            queue_frame(s, K_DATA, id, &flags, 1, chunk, (size_t) n);
            if (last) {
                status = CLOSE_OK;
                break;
            }
        }
        (*env)->DeleteLocalRef(env, buf);
    }
    free(chunk);
    if (status != CLOSE_OK) queue_frame(s, K_ABORT, id, NULL, 0, NULL, 0);
    (*env)->CallStaticVoidMethod(env, g_cls, m_close, state, (jlong) h, (jint) status);
    upcall_failed(env);
}

static open_t *find_open(cxp_t *s, int32_t id) {
    for (int i = 0; i < s->nopen; i++)
        if (s->open[i].id == id) return &s->open[i];
    return NULL;
}

static void drop_open(cxp_t *s, open_t *o) {
    *o = s->open[--s->nopen];
}

static void take_data(JNIEnv *env, cxp_t *s, jlong state, int32_t id, const uint8_t *p, uint32_t len) {
    if (len < 1) return;
    int last = p[0] & 1;
    open_t *o = find_open(s, id);
    if (!o) {
        if (s->nopen >= MAX_OPEN) return;
        jint h = (*env)->CallStaticIntMethod(env, g_cls, m_open, state, (jint) id, (jint) IO_WRITE);
        if (upcall_failed(env)) h = -1;
        o = &s->open[s->nopen++];
        o->id = id;
        o->handle = h;
    }
    if (o->handle != -1 && len > 1) {
        jbyteArray arr = (*env)->NewByteArray(env, (jsize) (len - 1));
        if (arr) {
            (*env)->SetByteArrayRegion(env, arr, 0, (jsize) (len - 1), (const jbyte *) (p + 1));
            jint r = (*env)->CallStaticIntMethod(env, g_cls, m_write, state, o->handle, arr);
            (*env)->DeleteLocalRef(env, arr);
            if (upcall_failed(env) || r == RSLT_ERR) {
                (*env)->CallStaticVoidMethod(env, g_cls, m_close, state, o->handle, (jint) CLOSE_ERR);
                upcall_failed(env);
                o->handle = -1;
            }
        }
    }
    if (last) {
        if (o->handle != -1) {
            (*env)->CallStaticVoidMethod(env, g_cls, m_close, state, o->handle, (jint) CLOSE_OK);
            upcall_failed(env);
        }
        drop_open(s, o);
    }
}

static void close_all_open(JNIEnv *env, cxp_t *s, jlong state, int status) {
    while (s->nopen > 0) {
        open_t *o = &s->open[s->nopen - 1];
        if (o->handle != -1) {
            (*env)->CallStaticVoidMethod(env, g_cls, m_close, state, o->handle, (jint) status);
            upcall_failed(env);
        }
        s->nopen--;
    }
}

static void handle_frame(JNIEnv *env, cxp_t *s, jlong state, int kind, int32_t id, const uint8_t *p, uint32_t len) {
    switch (kind) {
    case K_NOTIFY:
        (*env)->CallStaticVoidMethod(env, g_cls, m_newdata, state, (jint) id);
        upcall_failed(env);
        break;
    case K_REQUEST:
        serve_request(env, s, state, id);
        break;
    case K_DATA:
        take_data(env, s, state, id, p, len);
        break;
    case K_ABORT: {
        open_t *o = find_open(s, id);
        if (o) {
            if (o->handle != -1) {
                (*env)->CallStaticVoidMethod(env, g_cls, m_close, state, o->handle, (jint) CLOSE_ERR);
                upcall_failed(env);
            }
            drop_open(s, o);
        }
        break;
    }
    case K_MODE:
        if (len >= 4) {
            (*env)->CallStaticVoidMethod(env, g_cls, m_newmode, state, (jint) id, (jint) get_u32(p));
            upcall_failed(env);
        }
        break;
    case K_RESET:
        close_all_open(env, s, state, CLOSE_CNCL);
        (*env)->CallStaticVoidMethod(env, g_cls, m_reset, state);
        upcall_failed(env);
        break;
    case K_AUTH:
        if (len >= 8) s->remote_user = (jlong) get_u32(p) | ((jlong) get_u32(p + 4) << 32);
        break;
    }
}

/* Bytes [0, position) of a buffer: direct memory, or the backing array (copied). */
static uint8_t *buffer_bytes(JNIEnv *env, jobject buf, jint *count, int *copied) {
    *copied = 0;
    *count = (*env)->CallIntMethod(env, buf, m_position);
    if (upcall_failed(env) || *count <= 0) return NULL;
    uint8_t *p = (*env)->GetDirectBufferAddress(env, buf);
    if (p) return p;
    jbyteArray arr = (*env)->CallObjectMethod(env, buf, m_array);
    if (upcall_failed(env) || !arr) return NULL;
    jint off = (*env)->CallIntMethod(env, buf, m_array_offset);
    if (upcall_failed(env)) return NULL;
    p = malloc((size_t) *count);
    if (!p) return NULL;
    (*env)->GetByteArrayRegion(env, arr, off, *count, (jbyte *) p);
    *copied = 1;
    return p;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) return JNI_ERR;
    jclass c = (*env)->FindClass(env, "com/dalnetec/pilot/connext/ConnextProtocol");
    if (!c) return JNI_ERR;
    g_cls = (*env)->NewGlobalRef(env, c);
    m_open = (*env)->GetStaticMethodID(env, c, "_connextOpen", "(JII)I");
    m_write = (*env)->GetStaticMethodID(env, c, "_connextWrite", "(JJ[B)I");
    m_read = (*env)->GetStaticMethodID(env, c, "_connextRead", "(JJLjava/nio/ByteBuffer;)I");
    m_close = (*env)->GetStaticMethodID(env, c, "_connextClose", "(JJI)V");
    m_newdata = (*env)->GetStaticMethodID(env, c, "_connextNewData", "(JI)V");
    m_newmode = (*env)->GetStaticMethodID(env, c, "_connextNewMode", "(JII)V");
    m_reset = (*env)->GetStaticMethodID(env, c, "_connextReset", "(J)V");
    m_chck = (*env)->GetStaticMethodID(env, c, "_connextChckData", "(JI)I");
    jclass b = (*env)->FindClass(env, "java/nio/ByteBuffer");
    m_position = (*env)->GetMethodID(env, b, "position", "()I");
    m_array = (*env)->GetMethodID(env, b, "array", "()[B");
    m_array_offset = (*env)->GetMethodID(env, b, "arrayOffset", "()I");
    m_clear = (*env)->GetMethodID(env, b, "clear", "()Ljava/nio/ByteBuffer;");
    if (!m_open || !m_write || !m_read || !m_close || !m_newdata || !m_newmode || !m_reset || !m_chck
        || !m_position || !m_array || !m_array_offset || !m_clear) return JNI_ERR;
    crc_init();
    return JNI_VERSION_1_6;
}

#define CXP(state) ((cxp_t *) (intptr_t) (state))

JNIEXPORT jlong JNICALL Java_com_dalnetec_pilot_connext_ConnextProtocol_connextNew(JNIEnv *env, jclass cls, jshortArray cfg) {
    cxp_t *s = calloc(1, sizeof(cxp_t));
    if (!s) return 0;
    short defaults[6] = {16, 3, 8, 1024, 1500, 150};
    memcpy(s->cfg, defaults, sizeof(defaults));
    if (cfg && (*env)->GetArrayLength(env, cfg) >= 6) (*env)->GetShortArrayRegion(env, cfg, 0, 6, s->cfg);
    return (jlong) (intptr_t) s;
}

JNIEXPORT void JNICALL Java_com_dalnetec_pilot_connext_ConnextProtocol_connextDelete(JNIEnv *env, jclass cls, jlong state) {
    cxp_t *s = CXP(state);
    if (!s) return;
    close_all_open(env, s, state, CLOSE_CNCL);
    free(s->out.data);
    free(s->in.data);
    free(s);
}

JNIEXPORT void JNICALL Java_com_dalnetec_pilot_connext_ConnextProtocol_connextIncoming(JNIEnv *env, jclass cls, jlong state, jobject data) {
    cxp_t *s = CXP(state);
    jint count;
    int copied;
    if (!s || !data) return;
    uint8_t *p = buffer_bytes(env, data, &count, &copied);
    if (!p) return;
    int ok = bytes_reserve(&s->in, (size_t) count);
    if (ok) {
        memcpy(s->in.data + s->in.len, p, (size_t) count);
        s->in.len += (size_t) count;
    }
    if (copied) free(p);
    if (!ok) return;
    size_t pos = 0;
    while (s->in.len - pos >= HDR_LEN + 4) {
        uint8_t *f = s->in.data + pos;
        if (f[0] != CXP_MAGIC) {
            pos++;
            continue;
        }
        uint32_t len = get_u32(f + 6);
        if (len > 0x1000000u) {
            pos++;
            continue;
        }
        if (s->in.len - pos < HDR_LEN + len + 4) break;
        if (get_u32(f + HDR_LEN + len) != crc32_ieee(f + 1, HDR_LEN - 1 + len)) {
            pos++;
            continue;
        }
        /* copy the frame: upcalls may re-enter and grow the buffers */
        uint8_t *frame = malloc(HDR_LEN + len);
        if (!frame) break;
        memcpy(frame, f, HDR_LEN + len);
        pos += HDR_LEN + len + 4;
        memmove(s->in.data, s->in.data + pos, s->in.len - pos);
        s->in.len -= pos;
        pos = 0;
        handle_frame(env, s, state, frame[1], (int32_t) get_u32(frame + 2), frame + HDR_LEN, len);
        free(frame);
    }
    if (pos) {
        memmove(s->in.data, s->in.data + pos, s->in.len - pos);
        s->in.len -= pos;
    }
}

/* Copies queued link bytes to the buffer from index 0 (at most capacity - 1); the buffer's
 * position is left alone. Returns the count. */
JNIEXPORT jint JNICALL Java_com_dalnetec_pilot_connext_ConnextProtocol_connextOutgoing(JNIEnv *env, jclass cls, jlong state, jobject data) {
    cxp_t *s = CXP(state);
    if (!s || !data || s->out.len == 0) return 0;
    uint8_t *dst = (*env)->GetDirectBufferAddress(env, data);
    jlong cap = (*env)->GetDirectBufferCapacity(env, data);
    if (!dst || cap <= 1) return 0;
    size_t n = s->out.len < (size_t) (cap - 1) ? s->out.len : (size_t) (cap - 1);
    if (s->remote_limit > 0) {
        /* hand out at most remote_limit whole frames */
        size_t end = 0;
        for (int frames = 0; frames < s->remote_limit && end + HDR_LEN + 4 <= s->out.len; frames++) {
            size_t flen = HDR_LEN + get_u32(s->out.data + end + 6) + 4;
            if (end + flen > n) break;
            end += flen;
        }
        if (end > 0) n = end;
    }
    memcpy(dst, s->out.data, n);
    memmove(s->out.data, s->out.data + n, s->out.len - n);
    s->out.len -= n;
    return (jint) n;
}

JNIEXPORT jboolean JNICALL Java_com_dalnetec_pilot_connext_ConnextProtocol_connextAuthenticate(JNIEnv *env, jclass cls, jlong state, jlong user, jobject data, jobject response) {
    cxp_t *s = CXP(state);
    if (!s || !data || !response) return JNI_FALSE;
    /* the stand-in checks no signature: credentials must merely be present */
    if ((*env)->GetDirectBufferCapacity(env, data) <= 0 || (*env)->GetDirectBufferCapacity(env, response) <= 0) return JNI_FALSE;
    uint8_t u[8];
    put_u32(u, (uint32_t) user);
    put_u32(u + 4, (uint32_t) ((uint64_t) user >> 32));
    queue_frame(s, K_AUTH, 0, u, 8, NULL, 0);
    s->authenticated = 1;
    return JNI_TRUE;
}

/* Registers a type this side takes and asks the other side for its current copy. */
JNIEXPORT jboolean JNICALL Java_com_dalnetec_pilot_connext_ConnextProtocol_connextAdd(JNIEnv *env, jclass cls, jlong state, jint type, jint mode) {
    cxp_t *s = CXP(state);
    if (!s) return JNI_FALSE;
    for (int i = 0; i < s->ntypes; i++)
        if (s->types[i] == type) return JNI_FALSE;
    if (s->ntypes >= MAX_TYPES) return JNI_FALSE;
    s->types[s->ntypes++] = type;
    queue_frame(s, K_REQUEST, type, NULL, 0, NULL, 0);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_dalnetec_pilot_connext_ConnextProtocol_connextSetRemoteLimit(JNIEnv *env, jclass cls, jlong state, jint limit) {
    cxp_t *s = CXP(state);
    if (!s || limit < 0) return JNI_FALSE;
    s->remote_limit = limit;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_dalnetec_pilot_connext_ConnextProtocol_connextRqst(JNIEnv *env, jclass cls, jlong state, jint type) {
    cxp_t *s = CXP(state);
    if (s) queue_frame(s, K_REQUEST, type, NULL, 0, NULL, 0);
}

JNIEXPORT void JNICALL Java_com_dalnetec_pilot_connext_ConnextProtocol_connextRqstMode(JNIEnv *env, jclass cls, jlong state, jint type, jint mode, jint interval) {
    cxp_t *s = CXP(state);
    uint8_t p[8];
    if (!s) return;
    put_u32(p, (uint32_t) mode);
    put_u32(p + 4, (uint32_t) interval);
    queue_frame(s, K_MODE, type, p, 8, NULL, 0);
}

JNIEXPORT void JNICALL Java_com_dalnetec_pilot_connext_ConnextProtocol_connextNotify(JNIEnv *env, jclass cls, jlong state, jint type) {
    cxp_t *s = CXP(state);
    if (s) queue_frame(s, K_NOTIFY, type, NULL, 0, NULL, 0);
}

JNIEXPORT void JNICALL Java_com_dalnetec_pilot_connext_ConnextProtocol_connextReset(JNIEnv *env, jclass cls, jlong state) {
    cxp_t *s = CXP(state);
    if (!s) return;
    close_all_open(env, s, state, CLOSE_CNCL);
    s->out.len = 0;
    s->in.len = 0;
    queue_frame(s, K_RESET, 0, NULL, 0, NULL, 0);
}

/* crc: start value (or the result of the previous block); delta: bytes of the buffer to add. */
JNIEXPORT jlong JNICALL Java_com_dalnetec_pilot_connext_ConnextProtocol_MathCrc32BlkUpdate(JNIEnv *env, jclass cls, jobject location, jlong crc, jlong delta) {
    uint8_t *p = location ? (*env)->GetDirectBufferAddress(env, location) : NULL;
    jlong cap = location ? (*env)->GetDirectBufferCapacity(env, location) : 0;
    if (!p || delta < 0) return (jlong) (uint32_t) crc;
    if (delta > cap) delta = cap;
    return (jlong) crc_update((uint32_t) crc, p, (size_t) delta);
}

JNIEXPORT jlong JNICALL Java_com_dalnetec_pilot_connext_ConnextProtocol_MathCrc32Update(JNIEnv *env, jclass cls, jbyte value, jlong crc) {
    uint8_t b = (uint8_t) value;
    return (jlong) crc_update((uint32_t) crc, &b, 1);
}
