/* Stand-in for the game's native library, libgame.so. The real engine is not rebuilt: each
 * native the Java side calls writes its own name to the app's log (android.util.Log, tag "game"),
 * so a run or test sees what the engine was told. */
#include <jni.h>

static void tell(JNIEnv *env, const char *name) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, name));
}

JNIEXPORT void JNICALL Java_com_ixleria_nativetools_AndroidToolsForNative_nativeCloseApp(JNIEnv *env, jclass c) {
	tell(env, "nativeCloseApp");
}

JNIEXPORT void JNICALL Java_com_ixleria_nativetools_AndroidToolsForNative_nativeCancleCloseApp(JNIEnv *env, jclass c) {
	tell(env, "nativeCancleCloseApp");
}

JNIEXPORT void JNICALL Java_com_ixleria_nativetools_AndroidToolsForNative_nativePlayMovieEnd(JNIEnv *env, jclass c) {
	tell(env, "nativePlayMovieEnd");
}

JNIEXPORT void JNICALL Java_com_ixleria_story_midautumn_RecordManager_audioPlayerDidFinishPlaying(JNIEnv *env, jclass c) {
	tell(env, "audioPlayerDidFinishPlaying");
}

JNIEXPORT void JNICALL Java_com_ixleria_story_midautumn_RecordManager_audioRecorderDidFinishRecording(JNIEnv *env, jclass c) {
	tell(env, "audioRecorderDidFinishRecording");
}
