#include <jni.h>
#include <stdlib.h>

/*
 * The native library "keys" of utils/EncryptAndDecryptFiles (Kotlin object: getKey() is an instance method).
 * It hands over the file key given to the process in the environment variable PELLEVIA_FILE_KEY;
 * no key is kept in the repository.
 */
JNIEXPORT jstring JNICALL
Java_com_pellevia_photoalbum_pelleviaUser_utils_EncryptAndDecryptFiles_getKey(JNIEnv *env, jobject thiz) {
    (void) thiz;
    const char *key = getenv("PELLEVIA_FILE_KEY");
    if (key == NULL || *key == '\0') {
        jclass ex = (*env)->FindClass(env, "java/lang/IllegalStateException");
        (*env)->ThrowNew(env, ex, "PELLEVIA_FILE_KEY is not set");
        return NULL;
    }
    return (*env)->NewStringUTF(env, key);
}
