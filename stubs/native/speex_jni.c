/*
 * Stand-in for the app's native Speex library (libspeex.so, which molo.media.Speex loads and which
 * the first commit doesn't hold): the JNI side of molo.media.Speex, doing the real coding with
 * Debian's libspeex (narrowband, 8 kHz, 160-sample frames) and libspeexdsp (denoise, gain control,
 * voice activity detection, echo state). Built by scripts/native.sh.
 */
#include <jni.h>
#include <speex/speex.h>
#include <speex/speex_preprocess.h>
#include <speex/speex_echo.h>

#define FRAME 160
#define RATE 8000

static void *encoder;
static void *decoder;
static SpeexBits encodeBits;
static SpeexBits decodeBits;
static SpeexPreprocessState *preprocessor;
static SpeexEchoState *echo;

static SpeexPreprocessState *pre(void)
{
    if (!preprocessor)
        preprocessor = speex_preprocess_state_init(FRAME, RATE);
    return preprocessor;
}

/* The frame size index is the encoder's quality: 0..10 give the frame sizes of Speex.frameSizes. */
JNIEXPORT void JNICALL Java_molo_media_Speex_openEncoder(JNIEnv *env, jclass cls, jint quality)
{
    if (encoder) {
        speex_encoder_destroy(encoder);
        speex_bits_destroy(&encodeBits);
    }
    encoder = speex_encoder_init(&speex_nb_mode);
    speex_encoder_ctl(encoder, SPEEX_SET_QUALITY, &quality);
    speex_bits_init(&encodeBits);
}

JNIEXPORT void JNICALL Java_molo_media_Speex_openDecoder(JNIEnv *env, jclass cls)
{
    if (decoder) {
        speex_decoder_destroy(decoder);
        speex_bits_destroy(&decodeBits);
    }
    decoder = speex_decoder_init(&speex_nb_mode);
    speex_bits_init(&decodeBits);
}

JNIEXPORT void JNICALL Java_molo_media_Speex_setDenoise(JNIEnv *env, jclass cls, jboolean on, jint level)
{
    int denoise = on ? 1 : 0;
    speex_preprocess_ctl(pre(), SPEEX_PREPROCESS_SET_DENOISE, &denoise);
    speex_preprocess_ctl(pre(), SPEEX_PREPROCESS_SET_NOISE_SUPPRESS, &level);
}

JNIEXPORT void JNICALL Java_molo_media_Speex_initialEchoCancellation(JNIEnv *env, jclass cls)
{
    if (!echo)
        echo = speex_echo_state_init(FRAME, FRAME * 8);
    speex_preprocess_ctl(pre(), SPEEX_PREPROCESS_SET_ECHO_STATE, echo);
}

JNIEXPORT void JNICALL Java_molo_media_Speex_setAutomaticGainControl(JNIEnv *env, jclass cls, jboolean on, jint level)
{
    int agc = on ? 1 : 0;
    float target = (float) level;
    speex_preprocess_ctl(pre(), SPEEX_PREPROCESS_SET_AGC, &agc);
    speex_preprocess_ctl(pre(), SPEEX_PREPROCESS_SET_AGC_LEVEL, &target);
}

JNIEXPORT void JNICALL Java_molo_media_Speex_setVoiceActivityDetector(JNIEnv *env, jclass cls, jboolean on, jint start, jint keep)
{
    int vad = on ? 1 : 0;
    speex_preprocess_ctl(pre(), SPEEX_PREPROCESS_SET_VAD, &vad);
    speex_preprocess_ctl(pre(), SPEEX_PREPROCESS_SET_PROB_START, &start);
    speex_preprocess_ctl(pre(), SPEEX_PREPROCESS_SET_PROB_CONTINUE, &keep);
}

/* Encodes one frame of 160 samples into out; returns the bytes written. */
JNIEXPORT jint JNICALL Java_molo_media_Speex_encode(JNIEnv *env, jclass cls, jshortArray buffer, jbyteArray out)
{
    jshort samples[FRAME];
    char bytes[200];
    jsize room = (*env)->GetArrayLength(env, out);
    int written;

    (*env)->GetShortArrayRegion(env, buffer, 0, FRAME, samples);
    speex_bits_reset(&encodeBits);
    speex_encode_int(encoder, samples, &encodeBits);
    written = speex_bits_write(&encodeBits, bytes, room < (jsize) sizeof bytes ? room : (jsize) sizeof bytes);
    (*env)->SetByteArrayRegion(env, out, 0, written, (jbyte *) bytes);
    return written;
}

/* Decodes size bytes into one frame of 160 samples; returns the samples written. */
JNIEXPORT jint JNICALL Java_molo_media_Speex_decode(JNIEnv *env, jclass cls, jbyteArray buffer, jint size, jshortArray out)
{
    char bytes[200];
    jshort samples[FRAME];

    if (size > (jint) sizeof bytes)
        size = sizeof bytes;
    (*env)->GetByteArrayRegion(env, buffer, 0, size, (jbyte *) bytes);
    speex_bits_read_from(&decodeBits, bytes, size);
    speex_decode_int(decoder, &decodeBits, samples);
    (*env)->SetShortArrayRegion(env, out, 0, FRAME, samples);
    return FRAME;
}

/* Runs the preprocessor over one frame in place; returns 1 for speech, 0 for none. */
JNIEXPORT jint JNICALL Java_molo_media_Speex_preprocess(JNIEnv *env, jclass cls, jshortArray buffer)
{
    jshort samples[FRAME];
    int speech;

    (*env)->GetShortArrayRegion(env, buffer, 0, FRAME, samples);
    speech = speex_preprocess_run(pre(), samples);
    (*env)->SetShortArrayRegion(env, buffer, 0, FRAME, samples);
    return speech;
}
