/*
 * KTSShared: the native side of the archive readers CBZFile, CBRFile, CB7File and CBTFile.
 * Every format is read through libarchive. A handle keeps the archive's path; each request opens
 * the archive again and walks its headers, so handles hold no libarchive state between calls.
 *
 * Open errors reach Java as an IOException whose message is the error code:
 *   -101 file not found or not readable, -102 not an archive of the expected format,
 *   -103 read error, -104 out of memory, -106 encrypted (password protected) archive.
 */
#include <jni.h>
#include <archive.h>
#include <archive_entry.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

enum { FMT_ZIP, FMT_RAR, FMT_7Z, FMT_TAR };

#define ERR_NOT_FOUND (-101)
#define ERR_FORMAT (-102)
#define ERR_READ (-103)
#define ERR_MEMORY (-104)
#define ERR_ENCRYPTED (-106)

typedef struct {
    char *path;
    int format;
    volatile int cancelled;
    int solid;
    int encrypted;
} kts_archive;

/* An unpacked entry, handed to Java as a jlong until resizeAndCropFromMemory frees it. */
typedef struct {
    size_t size;
    unsigned char data[];
} kts_buffer;

static struct archive *open_reader(const kts_archive *h) {
    struct archive *a = archive_read_new();
    if (a == NULL) return NULL;
    switch (h->format) {
        case FMT_ZIP: archive_read_support_format_zip(a); break;
        case FMT_RAR: archive_read_support_format_rar(a); archive_read_support_format_rar5(a); break;
        case FMT_7Z: archive_read_support_format_7zip(a); break;
        default: archive_read_support_format_tar(a); archive_read_support_filter_all(a); break;
    }
    if (archive_read_open_filename(a, h->path, 65536) != ARCHIVE_OK) {
        archive_read_free(a);
        return NULL;
    }
    return a;
}

/* The entry name as UTF-8 when libarchive can give it, otherwise its stored bytes. */
static const char *entry_name(struct archive_entry *e) {
    const char *name = archive_entry_pathname_utf8(e);
    return name != NULL ? name : archive_entry_pathname(e);
}

static void throw_io(JNIEnv *env, const char *message) {
    jclass cls = (*env)->FindClass(env, "java/io/IOException");
    if (cls != NULL) (*env)->ThrowNew(env, cls, message);
}

static void throw_code(JNIEnv *env, int code) {
    char message[16];
    snprintf(message, sizeof message, "%d", code);
    throw_io(env, message);
}

/* Reads the main header flags of a RAR 4 or RAR 5 archive: solid and encrypted headers. */
static void rar_flags(kts_archive *h) {
    unsigned char b[64];
    FILE *f = fopen(h->path, "rb");
    if (f == NULL) return;
    size_t n = fread(b, 1, sizeof b, f);
    fclose(f);
    if (n >= 14 && memcmp(b, "Rar!\x1a\x07\x00", 7) == 0 && b[9] == 0x73) {
        int flags = b[10] | (b[11] << 8);
        h->solid = (flags & 0x0008) != 0;
        h->encrypted = h->encrypted || (flags & 0x0080) != 0;
    } else if (n >= 16 && memcmp(b, "Rar!\x1a\x07\x01\x00", 8) == 0) {
        size_t pos = 12; /* after the signature and the header CRC32 */
        unsigned long long v[5];
        for (int i = 0; i < 5 && pos < n; i++) {
            int shift = 0;
            v[i] = 0;
            while (pos < n) {
                unsigned char c = b[pos++];
                v[i] |= (unsigned long long) (c & 0x7f) << shift;
                shift += 7;
                if (!(c & 0x80)) break;
            }
        }
        /* v: header size, type, header flags, then the optional extra size, then archive flags */
        if (v[1] == 4) {
            h->encrypted = 1;
        } else if (v[1] == 1) {
            unsigned long long archiveFlags = (v[2] & 0x1) ? v[4] : v[3];
            h->solid = (archiveFlags & 0x4) != 0;
        }
    }
}

static jlong open_archive(JNIEnv *env, jstring jpath, int format) {
    if (jpath == NULL) { throw_code(env, ERR_NOT_FOUND); return 0; }
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    if (access(path, R_OK) != 0) {
        (*env)->ReleaseStringUTFChars(env, jpath, path);
        throw_code(env, ERR_NOT_FOUND);
        return 0;
    }
    kts_archive *h = calloc(1, sizeof *h);
    if (h == NULL || (h->path = strdup(path)) == NULL) {
        free(h);
        (*env)->ReleaseStringUTFChars(env, jpath, path);
        throw_code(env, ERR_MEMORY);
        return 0;
    }
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    h->format = format;

    struct archive *a = open_reader(h);
    int code = 0;
    if (a == NULL) {
        code = ERR_FORMAT;
    } else {
        struct archive_entry *e;
        int r = archive_read_next_header(a, &e);
        if (r == ARCHIVE_OK || r == ARCHIVE_WARN) {
            /* Walks the headers so every entry's encryption flag is seen. */
            do {
                if (archive_entry_is_encrypted(e)) h->encrypted = 1;
                r = archive_read_next_header(a, &e);
            } while (r == ARCHIVE_OK || r == ARCHIVE_WARN);
            if (r != ARCHIVE_EOF) code = h->encrypted ? 0 : ERR_READ;
        } else if (r != ARCHIVE_EOF) {
            code = archive_read_has_encrypted_entries(a) > 0 ? ERR_ENCRYPTED : ERR_FORMAT;
        }
        archive_read_free(a);
    }
    if (format == FMT_RAR) rar_flags(h);
    if (code == 0 && format == FMT_ZIP && h->encrypted) code = ERR_ENCRYPTED;
    if (code != 0) {
        free(h->path);
        free(h);
        throw_code(env, code);
        return 0;
    }
    return (jlong) (intptr_t) h;
}

static void close_archive(jlong instance) {
    kts_archive *h = (kts_archive *) (intptr_t) instance;
    if (h == NULL) return;
    free(h->path);
    free(h);
}

static jobjectArray list_entries(JNIEnv *env, jlong instance, const char *entryClass) {
    kts_archive *h = (kts_archive *) (intptr_t) instance;
    jclass cls = (*env)->FindClass(env, entryClass);
    if (cls == NULL) return NULL;
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "([BJ)V");
    if (ctor == NULL) return NULL;
    struct archive *a = open_reader(h);
    if (a == NULL) return NULL;

    int count = 0, capacity = 64;
    jobject *items = malloc(capacity * sizeof *items);
    struct archive_entry *e;
    int r;
    while (items != NULL && ((r = archive_read_next_header(a, &e)) == ARCHIVE_OK || r == ARCHIVE_WARN)) {
        if (archive_entry_filetype(e) != AE_IFREG) continue;
        const char *name = entry_name(e);
        if (name == NULL) continue;
        if (count == capacity) {
            capacity *= 2;
            jobject *grown = realloc(items, capacity * sizeof *items);
            if (grown == NULL) break;
            items = grown;
        }
        jsize len = (jsize) strlen(name);
        jbyteArray raw = (*env)->NewByteArray(env, len);
        if (raw == NULL) break;
        (*env)->SetByteArrayRegion(env, raw, 0, len, (const jbyte *) name);
        jobject item = (*env)->NewObject(env, cls, ctor, raw, (jlong) archive_entry_size(e));
        (*env)->DeleteLocalRef(env, raw);
        if (item == NULL) break;
        items[count++] = (*env)->NewGlobalRef(env, item);
        (*env)->DeleteLocalRef(env, item);
    }
    archive_read_free(a);

    jobjectArray result = NULL;
    if (items != NULL && !(*env)->ExceptionCheck(env)) {
        result = (*env)->NewObjectArray(env, count, cls, NULL);
        for (int i = 0; result != NULL && i < count; i++) {
            (*env)->SetObjectArrayElement(env, result, i, items[i]);
        }
    }
    for (int i = 0; items != NULL && i < count; i++) (*env)->DeleteGlobalRef(env, items[i]);
    free(items);
    return result;
}

/* Reads the whole entry named name (len bytes) into a new kts_buffer, or NULL. */
static kts_buffer *read_entry(kts_archive *h, const char *name, size_t len) {
    struct archive *a = open_reader(h);
    if (a == NULL) return NULL;
    kts_buffer *buffer = NULL;
    struct archive_entry *e;
    int r;
    while ((r = archive_read_next_header(a, &e)) == ARCHIVE_OK || r == ARCHIVE_WARN) {
        const char *entry = entry_name(e);
        if (entry == NULL || strlen(entry) != len || memcmp(entry, name, len) != 0) continue;
        size_t capacity = archive_entry_size_is_set(e) ? (size_t) archive_entry_size(e) : 65536;
        size_t size = 0;
        buffer = malloc(sizeof *buffer + capacity);
        while (buffer != NULL) {
            if (size == capacity) {
                capacity = capacity * 2 + 65536;
                kts_buffer *grown = realloc(buffer, sizeof *buffer + capacity);
                if (grown == NULL) { free(buffer); buffer = NULL; break; }
                buffer = grown;
            }
            la_ssize_t n = archive_read_data(a, buffer->data + size, capacity - size);
            if (n < 0) { free(buffer); buffer = NULL; break; }
            if (n == 0) break;
            size += (size_t) n;
        }
        if (buffer != NULL) buffer->size = size;
        break;
    }
    archive_read_free(a);
    return buffer;
}

static jbyteArray to_java(JNIEnv *env, kts_buffer *buffer) {
    if (buffer == NULL) return NULL;
    jbyteArray result = (*env)->NewByteArray(env, (jsize) buffer->size);
    if (result != NULL) {
        (*env)->SetByteArrayRegion(env, result, 0, (jsize) buffer->size, (const jbyte *) buffer->data);
    }
    free(buffer);
    return result;
}

static kts_buffer *read_by_string(JNIEnv *env, jlong instance, jstring name) {
    if (instance == 0 || name == NULL) return NULL;
    const char *chars = (*env)->GetStringUTFChars(env, name, NULL);
    kts_buffer *buffer = read_entry((kts_archive *) (intptr_t) instance, chars, strlen(chars));
    (*env)->ReleaseStringUTFChars(env, name, chars);
    return buffer;
}

static kts_buffer *read_by_bytes(JNIEnv *env, jlong instance, jbyteArray name) {
    if (instance == 0 || name == NULL) return NULL;
    jsize len = (*env)->GetArrayLength(env, name);
    jbyte *bytes = (*env)->GetByteArrayElements(env, name, NULL);
    kts_buffer *buffer = read_entry((kts_archive *) (intptr_t) instance, (const char *) bytes, (size_t) len);
    (*env)->ReleaseByteArrayElements(env, name, bytes, JNI_ABORT);
    return buffer;
}

/*
 * Decodes an unpacked image through BitmapFactory: sampled down while it stays at least the
 * desired size, then scaled and centre-cropped to width x height. With allowSmaller an image
 * smaller than the box is returned as decoded. options 1 decodes as RGB_565, else ARGB_8888.
 */
static jobject decode_bitmap(JNIEnv *env, jlong pointer, jint width, jint height, jboolean allowSmaller, jint options) {
    kts_buffer *buffer = (kts_buffer *) (intptr_t) pointer;
    jbyteArray data = to_java(env, buffer);
    if (data == NULL) return NULL;
    jsize length = (*env)->GetArrayLength(env, data);

    jclass factory = (*env)->FindClass(env, "android/graphics/BitmapFactory");
    jclass optionsClass = (*env)->FindClass(env, "android/graphics/BitmapFactory$Options");
    jclass bitmapClass = (*env)->FindClass(env, "android/graphics/Bitmap");
    jclass configClass = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
    if (factory == NULL || optionsClass == NULL || bitmapClass == NULL || configClass == NULL) return NULL;
    jmethodID decode = (*env)->GetStaticMethodID(env, factory, "decodeByteArray",
            "([BIILandroid/graphics/BitmapFactory$Options;)Landroid/graphics/Bitmap;");
    jobject opts = (*env)->NewObject(env, optionsClass, (*env)->GetMethodID(env, optionsClass, "<init>", "()V"));
    jfieldID justBounds = (*env)->GetFieldID(env, optionsClass, "inJustDecodeBounds", "Z");
    jfieldID outWidth = (*env)->GetFieldID(env, optionsClass, "outWidth", "I");
    jfieldID outHeight = (*env)->GetFieldID(env, optionsClass, "outHeight", "I");
    jfieldID sample = (*env)->GetFieldID(env, optionsClass, "inSampleSize", "I");
    jfieldID preferred = (*env)->GetFieldID(env, optionsClass, "inPreferredConfig", "Landroid/graphics/Bitmap$Config;");

    (*env)->SetBooleanField(env, opts, justBounds, JNI_TRUE);
    (*env)->CallStaticObjectMethod(env, factory, decode, data, 0, length, opts);
    int w = (*env)->GetIntField(env, opts, outWidth);
    int h = (*env)->GetIntField(env, opts, outHeight);
    if ((*env)->ExceptionCheck(env) || w <= 0 || h <= 0) return NULL;
    if (width <= 0) width = w;
    if (height <= 0) height = h;

    int inSample = 1;
    while (w / (inSample * 2) >= width && h / (inSample * 2) >= height) inSample *= 2;
    (*env)->SetBooleanField(env, opts, justBounds, JNI_FALSE);
    (*env)->SetIntField(env, opts, sample, inSample);
    jfieldID configField = (*env)->GetStaticFieldID(env, configClass, options == 1 ? "RGB_565" : "ARGB_8888",
            "Landroid/graphics/Bitmap$Config;");
    (*env)->SetObjectField(env, opts, preferred, (*env)->GetStaticObjectField(env, configClass, configField));
    jobject bitmap = (*env)->CallStaticObjectMethod(env, factory, decode, data, 0, length, opts);
    if (bitmap == NULL || (*env)->ExceptionCheck(env)) return NULL;

    jint bw = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bitmapClass, "getWidth", "()I"));
    jint bh = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bitmapClass, "getHeight", "()I"));
    if (bw <= width && bh <= height && (allowSmaller || (bw == width && bh == height))) return bitmap;

    /* Scale so the box is covered, then crop the centre. */
    double scale = (double) width / bw > (double) height / bh ? (double) width / bw : (double) height / bh;
    jint sw = (jint) (bw * scale + 0.5), sh = (jint) (bh * scale + 0.5);
    if (sw < width) sw = width;
    if (sh < height) sh = height;
    jmethodID scaled = (*env)->GetStaticMethodID(env, bitmapClass, "createScaledBitmap",
            "(Landroid/graphics/Bitmap;IIZ)Landroid/graphics/Bitmap;");
    jmethodID crop = (*env)->GetStaticMethodID(env, bitmapClass, "createBitmap",
            "(Landroid/graphics/Bitmap;IIII)Landroid/graphics/Bitmap;");
    jmethodID recycle = (*env)->GetMethodID(env, bitmapClass, "recycle", "()V");
    jobject resized = (*env)->CallStaticObjectMethod(env, bitmapClass, scaled, bitmap, sw, sh, JNI_TRUE);
    if (resized == NULL || (*env)->ExceptionCheck(env)) return NULL;
    if (!(*env)->IsSameObject(env, resized, bitmap)) (*env)->CallVoidMethod(env, bitmap, recycle);
    jobject cropped = (*env)->CallStaticObjectMethod(env, bitmapClass, crop, resized,
            (sw - width) / 2, (sh - height) / 2, width, height);
    if (cropped == NULL || (*env)->ExceptionCheck(env)) return NULL;
    if (!(*env)->IsSameObject(env, cropped, resized)) (*env)->CallVoidMethod(env, resized, recycle);
    return cropped;
}

/* Unpacks every file entry in archive order, handing each to the callback as bytes. */
static jboolean unpack_all(JNIEnv *env, jlong instance, jobject callback) {
    kts_archive *h = (kts_archive *) (intptr_t) instance;
    if (h == NULL || callback == NULL) return JNI_FALSE;
    jclass cls = (*env)->GetObjectClass(env, callback);
    jmethodID onBytes = (*env)->GetMethodID(env, cls, "onUnpackToByte", "(Ljava/lang/String;[B)V");
    jmethodID onProgress = (*env)->GetMethodID(env, cls, "onProgress", "(Ljava/lang/String;I)V");
    jmethodID onSucceed = (*env)->GetMethodID(env, cls, "onSucceed", "()V");
    if (onBytes == NULL || onProgress == NULL || onSucceed == NULL) return JNI_FALSE;
    struct archive *a = open_reader(h);
    if (a == NULL) return JNI_FALSE;
    h->cancelled = 0;
    struct archive_entry *e;
    int r, index = 0;
    jboolean ok = JNI_TRUE;
    while ((r = archive_read_next_header(a, &e)) == ARCHIVE_OK || r == ARCHIVE_WARN) {
        if (h->cancelled) { ok = JNI_FALSE; break; }
        if (archive_entry_filetype(e) != AE_IFREG) continue;
        const char *name = entry_name(e);
        if (name == NULL) continue;
        la_int64_t size = archive_entry_size(e);
        jbyteArray data = (*env)->NewByteArray(env, (jsize) size);
        if (data == NULL) { ok = JNI_FALSE; break; }
        jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
        la_ssize_t read = archive_read_data(a, bytes, (size_t) size);
        (*env)->ReleaseByteArrayElements(env, data, bytes, 0);
        if (read != size) { ok = JNI_FALSE; break; }
        jstring jname = (*env)->NewStringUTF(env, name);
        (*env)->CallVoidMethod(env, callback, onBytes, jname, data);
        (*env)->CallVoidMethod(env, callback, onProgress, jname, ++index);
        (*env)->DeleteLocalRef(env, jname);
        (*env)->DeleteLocalRef(env, data);
        if ((*env)->ExceptionCheck(env)) { ok = JNI_FALSE; break; }
    }
    if (ok && r != ARCHIVE_EOF) ok = JNI_FALSE;
    archive_read_free(a);
    if (ok) (*env)->CallVoidMethod(env, callback, onSucceed);
    return ok;
}

static jstring version(JNIEnv *env) {
    return (*env)->NewStringUTF(env, archive_version_string());
}

#define FN(cls, name) Java_br_com_telbetix_leitor_1manga_comic_archive_1manager_impl_##cls##_##name
#define ENTRY(cls) "br/com/telbetix/leitor_manga/comic/archive_manager/impl/" #cls

/* The methods every reader has, keyed by the class and its format. */
#define COMMON(cls, fmt, entryCls) \
    JNIEXPORT jlong JNICALL FN(cls, openNativeFile)(JNIEnv *env, jobject self, jstring path) { \
        return open_archive(env, path, fmt); } \
    JNIEXPORT void JNICALL FN(cls, closeNativeFile)(JNIEnv *env, jobject self, jlong instance) { \
        close_archive(instance); } \
    JNIEXPORT jobjectArray JNICALL FN(cls, getNativeEntries)(JNIEnv *env, jobject self, jlong instance) { \
        return instance == 0 ? NULL : list_entries(env, instance, ENTRY(entryCls)); } \
    JNIEXPORT jobject JNICALL FN(cls, resizeAndCropFromMemory)(JNIEnv *env, jobject self, jlong pointer, \
            jlong size, jint width, jint height, jboolean allowSmaller, jint options) { \
        return decode_bitmap(env, pointer, width, height, allowSmaller, options); }

/* Entries looked up by their name as a String. */
#define BY_STRING(cls) \
    JNIEXPORT jbyteArray JNICALL FN(cls, getNativeEntry)(JNIEnv *env, jobject self, jlong instance, jstring name) { \
        return to_java(env, read_by_string(env, instance, name)); } \
    JNIEXPORT jlong JNICALL FN(cls, unpackAndAllocateNative)(JNIEnv *env, jobject self, jlong instance, jstring name) { \
        return (jlong) (intptr_t) read_by_string(env, instance, name); }

/* Solid and protected flags and unpacking with a callback (RAR and 7z). */
#define UNPACKING(cls) \
    JNIEXPORT jboolean JNICALL FN(cls, unpackWithCallback)(JNIEnv *env, jobject self, jlong instance, \
            jstring outputDir, jobject callback) { return unpack_all(env, instance, callback); } \
    JNIEXPORT jboolean JNICALL FN(cls, isProtectedFile)(JNIEnv *env, jobject self, jlong instance) { \
        return instance != 0 && ((kts_archive *) (intptr_t) instance)->encrypted; } \
    JNIEXPORT jboolean JNICALL FN(cls, isSolidFile)(JNIEnv *env, jobject self, jlong instance) { \
        return instance != 0 && ((kts_archive *) (intptr_t) instance)->solid; }

COMMON(CBZFile, FMT_ZIP, CBZEntry)
COMMON(CBRFile, FMT_RAR, CBREntry)
COMMON(CB7File, FMT_7Z, CB7Entry)
COMMON(CBTFile, FMT_TAR, CBTEntry)
BY_STRING(CBRFile)
BY_STRING(CB7File)
BY_STRING(CBTFile)
UNPACKING(CBRFile)
/* libarchive reads each 7z entry in sequence whether the archive is solid or not, so a 7z handle
 * never needs unpacking first: its solid flag stays 0. */
UNPACKING(CB7File)

/* Zip entries are looked up by their raw name bytes. */
JNIEXPORT jbyteArray JNICALL FN(CBZFile, getNativeEntryEncoded)(JNIEnv *env, jobject self, jlong instance, jbyteArray name) {
    return to_java(env, read_by_bytes(env, instance, name));
}

JNIEXPORT jlong JNICALL FN(CBZFile, unpackAndAllocateNative)(JNIEnv *env, jobject self, jlong instance, jbyteArray name) {
    return (jlong) (intptr_t) read_by_bytes(env, instance, name);
}

JNIEXPORT void JNICALL FN(CBRFile, cancelExtractionNative)(JNIEnv *env, jobject self, jlong instance) {
    if (instance != 0) ((kts_archive *) (intptr_t) instance)->cancelled = 1;
}

JNIEXPORT jstring JNICALL FN(CBZFile, getZipVersion)(JNIEnv *env, jclass cls) { return version(env); }
JNIEXPORT jstring JNICALL FN(CBRFile, getRarVersion)(JNIEnv *env, jclass cls) { return version(env); }
JNIEXPORT jstring JNICALL FN(CB7File, get7zVersion)(JNIEnv *env, jclass cls) { return version(env); }
JNIEXPORT jstring JNICALL FN(CBTFile, getTarVersion)(JNIEnv *env, jclass cls) { return version(env); }
