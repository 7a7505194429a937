/*
 * Stand-in for the game's native library (cocos2d-x and its Lua runtime are not rebuilt here).
 * It answers XYDApplication's native methods and keeps what it is handed, which
 * org.cocos2dx.lib.Cocos2dxNative reads back.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static char *last_exception;
static int low_memory_count;
static char *low_memory_thread;

static char *thread_name(JNIEnv *env) {
    jclass cls = (*env)->FindClass(env, "java/lang/Thread");
    jmethodID current = (*env)->GetStaticMethodID(env, cls, "currentThread", "()Ljava/lang/Thread;");
    jmethodID get_name = (*env)->GetMethodID(env, cls, "getName", "()Ljava/lang/String;");
    jstring name = (jstring) (*env)->CallObjectMethod(env, (*env)->CallStaticObjectMethod(env, cls, current), get_name);
    const char *chars = (*env)->GetStringUTFChars(env, name, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, name, chars);
    return copy;
}

JNIEXPORT void JNICALL Java_com_quasavel_moemoegirlscbt_XYDApplication_nativeOnLowMemory(JNIEnv *env, jclass cls) {
    free(low_memory_thread);
    low_memory_thread = thread_name(env);
    low_memory_count++;
}

JNIEXPORT void JNICALL Java_com_quasavel_moemoegirlscbt_XYDApplication_nativeOnJavaException(JNIEnv *env, jclass cls, jstring trace) {
    const char *chars = (*env)->GetStringUTFChars(env, trace, NULL);
    free(last_exception);
    last_exception = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, trace, chars);
}

JNIEXPORT jstring JNICALL Java_org_cocos2dx_lib_Cocos2dxNative_lastJavaException(JNIEnv *env, jclass cls) {
    return last_exception ? (*env)->NewStringUTF(env, last_exception) : NULL;
}

JNIEXPORT jint JNICALL Java_org_cocos2dx_lib_Cocos2dxNative_lowMemoryCount(JNIEnv *env, jclass cls) {
    return low_memory_count;
}

JNIEXPORT jstring JNICALL Java_org_cocos2dx_lib_Cocos2dxNative_lowMemoryThread(JNIEnv *env, jclass cls) {
    return low_memory_thread ? (*env)->NewStringUTF(env, low_memory_thread) : NULL;
}
