/* Stand-in for libNativeModel: the JNI methods of GLView, MakeView and PreMakeActivity.
 * No camera, renderer or tracker is rebuilt here; each method returns what lets the Java side go on. */
#include <jni.h>
