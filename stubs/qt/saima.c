/*
 * Stand-in for the app's Qt (C++) side: implements the native methods that the Java side calls,
 * and reports what it receives to the Android log, tag "Qt", as Qt's qDebug does.
 */
#include <jni.h>

static void qDebug(JNIEnv *env, const char *text)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "Qt"), (*env)->NewStringUTF(env, text));
}

JNIEXPORT void JNICALL Java_com_jalvitix_saima_NetworkChangeReceiver_networkStatus(JNIEnv *env, jclass cls, jboolean value)
{
    qDebug(env, value ? "networkStatus true" : "networkStatus false");
}
