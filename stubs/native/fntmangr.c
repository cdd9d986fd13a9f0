/*
 * Stand-in for the native library fntmangr that NativeMobile loads. The real library transforms
 * the asset bytes in place; this one leaves them unchanged (it decodes nothing).
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_org_renvaren_app_lib_common_jni_NativeMobile_initMobile(JNIEnv *env, jclass cls, jbyteArray data, jint length) {
	(void) env; (void) cls; (void) data; (void) length;
}
