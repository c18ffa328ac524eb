/*
 * Stand-in for the game's native engine, libpearls2 (the real engine is not here).
 * It defines every native method of Pearls2Activity and OpenGLRenderer and reports
 * each call with its arguments through android.util.Log under the tag pearls2_engine.
 * Its one screen is the main menu: nativeRender answers true until the activity's
 * back press, where the menu quits, and false from then on.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static int quit;

static void report(JNIEnv *env, const char *format, ...)
{
    char line[512];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "pearls2_engine"),
                                (*env)->NewStringUTF(env, line));
}

#define ACTIVITY(name) JNICALL Java_com_evletor_pearls2_Pearls2Activity_##name
#define RENDERER(name) JNICALL Java_com_evletor_pearls2_OpenGLRenderer_##name

JNIEXPORT void ACTIVITY(nativeInit)(JNIEnv *env, jobject self, jstring dataPath, jstring language,
                                    jint width, jint height)
{
    const char *path = (*env)->GetStringUTFChars(env, dataPath, NULL);
    const char *lang = (*env)->GetStringUTFChars(env, language, NULL);
    quit = 0;
    report(env, "init %s %s %dx%d", path, lang, width, height);
    (*env)->ReleaseStringUTFChars(env, dataPath, path);
    (*env)->ReleaseStringUTFChars(env, language, lang);
}

JNIEXPORT void ACTIVITY(nativeDestroy)(JNIEnv *env, jobject self) { report(env, "destroy"); }
JNIEXPORT void ACTIVITY(nativeMenuPause)(JNIEnv *env, jobject self) { report(env, "menu pause"); }
JNIEXPORT void ACTIVITY(nativeMenuResume)(JNIEnv *env, jobject self) { report(env, "menu resume"); }

JNIEXPORT void ACTIVITY(nativeBackPressed)(JNIEnv *env, jobject self)
{
    quit = 1;
    report(env, "back pressed");
}

JNIEXPORT void ACTIVITY(nativeRedeemBalance)(JNIEnv *env, jobject self, jint balance)
{
    report(env, "redeem %d", balance);
}

JNIEXPORT void ACTIVITY(nativeOnCloudLoaded)(JNIEnv *env, jobject self, jbyteArray data)
{
    report(env, "cloud loaded %d bytes", (*env)->GetArrayLength(env, data));
}

JNIEXPORT void ACTIVITY(nativeOnCloudConflict)(JNIEnv *env, jobject self, jbyteArray local, jbyteArray server)
{
    report(env, "cloud conflict %d %d", (*env)->GetArrayLength(env, local), (*env)->GetArrayLength(env, server));
}

JNIEXPORT void ACTIVITY(PurchasedSuccess)(JNIEnv *env, jclass type, jstring sku)
{
    const char *item = (*env)->GetStringUTFChars(env, sku, NULL);
    report(env, "purchased %s", item);
    (*env)->ReleaseStringUTFChars(env, sku, item);
}

JNIEXPORT void RENDERER(nativeResize)(JNIEnv *env, jobject self, jint width, jint height)
{
    report(env, "resize %dx%d", width, height);
}

JNIEXPORT void RENDERER(nativeResume)(JNIEnv *env, jobject self) { report(env, "resume"); }
JNIEXPORT void RENDERER(nativeBackPressed)(JNIEnv *env, jobject self) { report(env, "renderer back pressed"); }
JNIEXPORT void RENDERER(nativeDone)(JNIEnv *env, jobject self) { report(env, "done"); }

JNIEXPORT jboolean RENDERER(nativeRender)(JNIEnv *env, jobject self)
{
    report(env, quit ? "frame: quit" : "frame");
    return quit ? JNI_FALSE : JNI_TRUE;
}

JNIEXPORT void RENDERER(nativeTouchDown)(JNIEnv *env, jclass type, jfloat x, jfloat y)
{
    report(env, "touch down %.1f %.1f", x, y);
}

JNIEXPORT void RENDERER(nativeTouchMove)(JNIEnv *env, jclass type, jfloat x, jfloat y)
{
    report(env, "touch move %.1f %.1f", x, y);
}

JNIEXPORT void RENDERER(nativeTouchUp)(JNIEnv *env, jclass type) { report(env, "touch up"); }
