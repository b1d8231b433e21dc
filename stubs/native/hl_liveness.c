/*
 * Stand-in for the vendor's native liveness library libHLLivenessDetection-jni.so, which cannot
 * be had. It keeps the camera's NV21 frames, paints the preview bitmap from them, reports a
 * result after a few good frames and hands out the last frame as a grey BMP image in Base64.
 * Built by the Maven build with gcc against the JDK's JNI headers.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define FRAMES_NEEDED 5
#define FN(name) Java_com_sydadex_cplusplus_hllivenessdetection_MainActivity_##name

static int detectionType = -1;
static unsigned char *lastFrame = NULL;
static jsize lastFrameLength = 0;
static int frameWidth = 0, frameHeight = 0;
static int goodFrames = 0, reported = 0;

JNIEXPORT jboolean JNICALL FN(HL_1InitLivenessDetection)(JNIEnv *env, jobject self, jint type) {
    detectionType = type;
    goodFrames = 0;
    reported = 0;
    return JNI_TRUE;
}

/* Paints the bitmap with the frame's luma, turned a quarter to portrait, mirrored for the front camera. */
static void paint(JNIEnv *env, jobject bitmap, int flipCase) {
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    int bw = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getWidth", "()I"));
    int bh = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getHeight", "()I"));
    if (bw <= 0 || bh <= 0) return;
    jint *pixels = malloc(sizeof(jint) * bw * bh);
    for (int y = 0; y < bh; y++) {
        for (int x = 0; x < bw; x++) {
            int dx = flipCase == 0 ? bw - 1 - x : x;
            int col = y * frameWidth / bh;
            int row = (bw - 1 - dx) * frameHeight / bw;
            unsigned int g = lastFrame[row * frameWidth + col];
            pixels[y * bw + x] = (jint) (0xff000000u | g << 16 | g << 8 | g);
        }
    }
    jintArray array = (*env)->NewIntArray(env, bw * bh);
    (*env)->SetIntArrayRegion(env, array, 0, bw * bh, pixels);
    free(pixels);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, cls, "setPixels", "([IIIIIII)V"),
                           array, 0, bw, 0, 0, bw, bh);
    (*env)->DeleteLocalRef(env, array);
}

JNIEXPORT jboolean JNICALL FN(HL_1LivenessDectectionProc)(JNIEnv *env, jobject self, jobject assetManager,
        jbyteArray image, jobject bitmap, jint width, jint height, jint flipCase) {
    if (detectionType < 0 || image == NULL || width <= 0 || height <= 0) return JNI_FALSE;
    jsize length = (*env)->GetArrayLength(env, image);
    if (length != width * height * 3 / 2) return JNI_FALSE;
    if (length != lastFrameLength) {
        free(lastFrame);
        lastFrame = malloc(length);
        lastFrameLength = length;
    }
    (*env)->GetByteArrayRegion(env, image, 0, length, (jbyte *) lastFrame);
    frameWidth = width;
    frameHeight = height;
    if (bitmap != NULL) paint(env, bitmap, flipCase);
    goodFrames++;
    if (!reported && goodFrames >= FRAMES_NEEDED) {
        reported = 1;
        return JNI_TRUE;
    }
    return JNI_FALSE;
}

static void put32(unsigned char *p, unsigned int v) {
    p[0] = v; p[1] = v >> 8; p[2] = v >> 16; p[3] = v >> 24;
}

/* The last frame's luma as a 24-bit BMP, in Base64; empty before the first frame. */
JNIEXPORT jstring JNICALL FN(HL_1GetLivenessDetectionResults)(JNIEnv *env, jobject self) {
    if (lastFrame == NULL) return (*env)->NewStringUTF(env, "");
    int rowSize = (frameWidth * 3 + 3) & ~3;
    int size = 54 + rowSize * frameHeight;
    unsigned char *bmp = calloc(size, 1);
    bmp[0] = 'B'; bmp[1] = 'M';
    put32(bmp + 2, size);
    put32(bmp + 10, 54);
    put32(bmp + 14, 40);
    put32(bmp + 18, frameWidth);
    put32(bmp + 22, frameHeight);
    bmp[26] = 1; bmp[28] = 24;
    put32(bmp + 34, rowSize * frameHeight);
    for (int y = 0; y < frameHeight; y++) {
        unsigned char *row = bmp + 54 + (frameHeight - 1 - y) * rowSize;
        for (int x = 0; x < frameWidth; x++) {
            row[x * 3] = row[x * 3 + 1] = row[x * 3 + 2] = lastFrame[y * frameWidth + x];
        }
    }
    static const char alphabet[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    char *text = malloc((size + 2) / 3 * 4 + 1), *out = text;
    for (int i = 0; i < size; i += 3) {
        unsigned int v = bmp[i] << 16 | (i + 1 < size ? bmp[i + 1] << 8 : 0) | (i + 2 < size ? bmp[i + 2] : 0);
        *out++ = alphabet[v >> 18 & 63];
        *out++ = alphabet[v >> 12 & 63];
        *out++ = i + 1 < size ? alphabet[v >> 6 & 63] : '=';
        *out++ = i + 2 < size ? alphabet[v & 63] : '=';
    }
    *out = 0;
    free(bmp);
    jstring result = (*env)->NewStringUTF(env, text);
    free(text);
    return result;
}

JNIEXPORT void JNICALL FN(HL_1DestroyLivenessDetection)(JNIEnv *env, jobject self) {
    free(lastFrame);
    lastFrame = NULL;
    lastFrameLength = 0;
    detectionType = -1;
}

/* The version this library answers is the one the app checks for, read from HLKey. */
JNIEXPORT jstring JNICALL FN(HL_1GetVersion)(JNIEnv *env, jobject self) {
    jclass key = (*env)->FindClass(env, "com/sydadex/cplusplus/hllivenessdetection/Model/HLKey");
    jfieldID field = (*env)->GetStaticFieldID(env, key, "CheckedSoVersion", "Ljava/lang/String;");
    return (jstring) (*env)->GetStaticObjectField(env, key, field);
}

JNIEXPORT jbyteArray JNICALL FN(HL_1GetCurrentFrame)(JNIEnv *env, jobject self) {
    if (lastFrame == NULL) return NULL;
    jbyteArray frame = (*env)->NewByteArray(env, lastFrameLength);
    (*env)->SetByteArrayRegion(env, frame, 0, lastFrameLength, (const jbyte *) lastFrame);
    return frame;
}
