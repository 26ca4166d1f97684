/* Stand-in for libNativeModel: the JNI methods of GLView, MakeView and PreMakeActivity.
 * No camera, renderer or tracker is rebuilt here; each method returns what lets the Java side go on:
 * - GLView draws nothing and never finds a face: doTrack always calls onTrackFaild.
 * - PreMakeActivity's frames are plain grey BMP images, one per slot of the seek bar, each reported
 *   through onGrabOneFrameSuccess; a tag box is "tracked" by keeping it where it is.
 * - MakeView draws nothing and plays the effect loop by time: the loop is as long as the video
 *   (its mp4 "mvhd" duration, or 5 s), onVideoBegin comes with the first frame after restart and
 *   onVideoEnd when the loop time is reached. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

#define DEFAULT_LOOP_MS 5000

static void set_bool_field(JNIEnv *env, jobject obj, const char *name, jboolean value) {
	jclass cls = (*env)->GetObjectClass(env, obj);
	jfieldID id = (*env)->GetFieldID(env, cls, name, "Z");
	if (id != NULL) {
		(*env)->SetBooleanField(env, obj, id, value);
	} else {
		(*env)->ExceptionClear(env);
	}
}

static void call_void(JNIEnv *env, jobject obj, const char *name) {
	jclass cls = (*env)->GetObjectClass(env, obj);
	jmethodID id = (*env)->GetMethodID(env, cls, name, "()V");
	if (id != NULL) {
		(*env)->CallVoidMethod(env, obj, id);
	} else {
		(*env)->ExceptionClear(env);
	}
}

static jintArray new_int_array(JNIEnv *env, int n, const jint *values) {
	jintArray array = (*env)->NewIntArray(env, n);
	(*env)->SetIntArrayRegion(env, array, 0, n, values);
	return array;
}

/* ---------------------------------------------------------------- GLView */

static int gl_camera_id = 0;
static int gl_beauty_level = 2;

JNIEXPORT void JNICALL Java_com_albeno_yowo_widget_GLView_destory(JNIEnv *env, jobject thiz) {
}

JNIEXPORT void JNICALL Java_com_albeno_yowo_widget_GLView_doTrack(JNIEnv *env, jobject thiz) {
	call_void(env, thiz, "onTrackFaild");
}

JNIEXPORT jintArray JNICALL Java_com_albeno_yowo_widget_GLView_getDrawRect(JNIEnv *env, jobject thiz) {
	jint rect[4] = {0, 0, 0, 0};
	return new_int_array(env, 4, rect);
}

JNIEXPORT jfloatArray JNICALL Java_com_albeno_yowo_widget_GLView_getTrackRect(JNIEnv *env, jobject thiz) {
	jfloat track[7] = {0, 0, 0, 0, 0, 0, 0};
	jfloatArray array = (*env)->NewFloatArray(env, 7);
	(*env)->SetFloatArrayRegion(env, array, 0, 7, track);
	return array;
}

JNIEXPORT void JNICALL Java_com_albeno_yowo_widget_GLView_onDrawFrame(JNIEnv *env, jobject thiz,
		jboolean preview, jboolean record) {
}

JNIEXPORT void JNICALL Java_com_albeno_yowo_widget_GLView_onSurfaceCreated(JNIEnv *env, jobject thiz) {
}

/* The surface is ready: frames from the camera are taken from now on. */
JNIEXPORT void JNICALL Java_com_albeno_yowo_widget_GLView_onSurfaceChanged(JNIEnv *env, jobject thiz) {
	set_bool_field(env, thiz, "surfaceChanged", JNI_TRUE);
}

JNIEXPORT void JNICALL Java_com_albeno_yowo_widget_GLView_updateData(JNIEnv *env, jobject thiz, jbyteArray frame) {
}

JNIEXPORT void JNICALL Java_com_albeno_yowo_widget_GLView_setCameraId(JNIEnv *env, jobject thiz,
		jint id, jboolean front) {
	gl_camera_id = id;
}

JNIEXPORT void JNICALL Java_com_albeno_yowo_widget_GLView_updateBeautyLevel(JNIEnv *env, jobject thiz, jint level) {
	gl_beauty_level = level;
}

/* ---------------------------------------------------------------- PreMakeActivity */

static void make_dirs(const char *dir) {
	char path[1024];
	size_t i, n = strlen(dir);
	if (n >= sizeof(path)) {
		return;
	}
	strcpy(path, dir);
	for (i = 1; i <= n; i++) {
		if (path[i] == '/' || path[i] == '\0') {
			char c = path[i];
			path[i] = '\0';
			mkdir(path, 0777);
			path[i] = c;
		}
	}
}

static void put_le(unsigned char *p, unsigned int v, int bytes) {
	int i;
	for (i = 0; i < bytes; i++) {
		p[i] = (unsigned char) (v >> (8 * i));
	}
}

/* A 24-bit BMP of one grey level. */
static int write_bmp(const char *path, int width, int height, unsigned char grey) {
	int row = (width * 3 + 3) & ~3;
	unsigned char header[54];
	unsigned char *line;
	int y;
	FILE *f = fopen(path, "wb");
	if (f == NULL) {
		return -1;
	}
	memset(header, 0, sizeof(header));
	header[0] = 'B';
	header[1] = 'M';
	put_le(header + 2, 54 + row * height, 4);
	put_le(header + 10, 54, 4);
	put_le(header + 14, 40, 4);
	put_le(header + 18, width, 4);
	put_le(header + 22, height, 4);
	put_le(header + 26, 1, 2);
	put_le(header + 28, 24, 2);
	put_le(header + 34, row * height, 4);
	fwrite(header, 1, sizeof(header), f);
	line = malloc(row);
	memset(line, grey, row);
	for (y = 0; y < height; y++) {
		fwrite(line, 1, row, f);
	}
	free(line);
	fclose(f);
	return 0;
}

JNIEXPORT void JNICALL Java_com_albeno_yowo_activity_PreMakeActivity_destory(JNIEnv *env, jobject thiz) {
}

/* Writes imageCount frames of width/4 x height/4 into frameDir and reports each. */
JNIEXPORT void JNICALL Java_com_albeno_yowo_activity_PreMakeActivity_splitVideoIntoImages(JNIEnv *env,
		jobject thiz, jstring videoPath, jint width, jint height, jstring frameDir) {
	jclass cls = (*env)->GetObjectClass(env, thiz);
	jfieldID countId = (*env)->GetFieldID(env, cls, "imageCount", "I");
	jmethodID callback = (*env)->GetMethodID(env, cls, "onGrabOneFrameSuccess",
			"(ILjava/lang/String;Ljava/lang/String;)V");
	const char *dir = (*env)->GetStringUTFChars(env, frameDir, NULL);
	int count = countId != NULL ? (*env)->GetIntField(env, thiz, countId) : 10;
	int w = width > 4 ? width / 4 : 1;
	int h = height > 4 ? height / 4 : 1;
	int i;
	char path[1024];
	if (count <= 0) {
		count = 10;
	}
	make_dirs(dir);
	for (i = 0; i < count && callback != NULL; i++) {
		jstring jpath;
		snprintf(path, sizeof(path), "%s%sframe_%d.bmp", dir,
				(strlen(dir) > 0 && dir[strlen(dir) - 1] == '/') ? "" : "/", i);
		write_bmp(path, w, h, (unsigned char) (60 + 150 * i / count));
		jpath = (*env)->NewStringUTF(env, path);
		(*env)->CallVoidMethod(env, thiz, callback, i, jpath, jpath);
		(*env)->DeleteLocalRef(env, jpath);
		if ((*env)->ExceptionCheck(env)) {
			break;
		}
	}
	(*env)->ReleaseStringUTFChars(env, frameDir, dir);
}

/* The box stays where it was set, on every frame up to the next tag. */
JNIEXPORT void JNICALL Java_com_albeno_yowo_activity_PreMakeActivity_doDetectTrackRect(JNIEnv *env,
		jobject thiz, jint start, jint end, jint left, jint top, jint right, jint bottom) {
	jclass cls = (*env)->GetObjectClass(env, thiz);
	jmethodID success = (*env)->GetMethodID(env, cls, "onDetectSuccess", "(IIIII)V");
	int i;
	if (right <= left || bottom <= top) {
		call_void(env, thiz, "onInitDetectFaild");
		return;
	}
	for (i = start; i <= end && success != NULL; i++) {
		(*env)->CallVoidMethod(env, thiz, success, i, left, top, right, bottom);
		if ((*env)->ExceptionCheck(env)) {
			break;
		}
	}
}

JNIEXPORT void JNICALL Java_com_albeno_yowo_activity_PreMakeActivity_detectAllFrame(JNIEnv *env,
		jobject thiz, jstring videoPath, jintArray rangeTable) {
}

/* ---------------------------------------------------------------- MakeView */

static long make_loop_ms = DEFAULT_LOOP_MS;
static long make_last_ms = 0;
static int make_ready = 0;
static int make_started = 0;
static int make_begun = 0;
static int make_ended = 0;
static int make_status = 3;

static unsigned long long read_be(FILE *f, int bytes) {
	unsigned long long v = 0;
	int i, c;
	for (i = 0; i < bytes; i++) {
		c = fgetc(f);
		if (c == EOF) {
			return 0;
		}
		v = (v << 8) | (unsigned) c;
	}
	return v;
}

/* Walks the boxes from start to end looking for moov/mvhd; returns the duration in ms or 0. */
static long mp4_duration(FILE *f, long start, long end) {
	long pos = start;
	while (pos + 8 <= end) {
		unsigned long long size;
		char type[5] = {0};
		long header = 8;
		fseek(f, pos, SEEK_SET);
		size = read_be(f, 4);
		if (fread(type, 1, 4, f) != 4) {
			return 0;
		}
		if (size == 1) {
			size = read_be(f, 8);
			header = 16;
		} else if (size == 0) {
			size = end - pos;
		}
		if (size < (unsigned long long) header) {
			return 0;
		}
		if (strcmp(type, "moov") == 0) {
			return mp4_duration(f, pos + header, pos + (long) size);
		}
		if (strcmp(type, "mvhd") == 0) {
			int version = (int) read_be(f, 1);
			unsigned long long timescale, duration;
			read_be(f, 3);
			read_be(f, version == 1 ? 16 : 8);
			timescale = read_be(f, 4);
			duration = read_be(f, version == 1 ? 8 : 4);
			return timescale > 0 ? (long) (duration * 1000 / timescale) : 0;
		}
		pos += (long) size;
	}
	return 0;
}

JNIEXPORT void JNICALL Java_com_albeno_yowo_widget_MakeView_onSurfaceCreated(JNIEnv *env, jobject thiz) {
}

JNIEXPORT void JNICALL Java_com_albeno_yowo_widget_MakeView_onSurfaceChanged(JNIEnv *env, jobject thiz,
		jstring videoPath, jstring effectName, jobjectArray tagNames, jstring content, jstring date) {
	make_loop_ms = DEFAULT_LOOP_MS;
	if (videoPath != NULL) {
		const char *path = (*env)->GetStringUTFChars(env, videoPath, NULL);
		FILE *f = fopen(path, "rb");
		if (f != NULL) {
			long size, ms;
			fseek(f, 0, SEEK_END);
			size = ftell(f);
			ms = mp4_duration(f, 0, size);
			if (ms > 0) {
				make_loop_ms = ms;
			}
			fclose(f);
		}
		(*env)->ReleaseStringUTFChars(env, videoPath, path);
	}
	make_ready = 1;
	set_bool_field(env, thiz, "surfaceChanged", JNI_TRUE);
}

JNIEXPORT void JNICALL Java_com_albeno_yowo_widget_MakeView_onDrawFrame(JNIEnv *env, jobject thiz,
		jboolean screenPass, jlong ms) {
	if (!screenPass || !make_started || make_status != 3) {
		return;
	}
	if (ms + 100 < make_last_ms) {
		make_ended = 0; /* the loop was started over */
	}
	make_last_ms = (long) ms;
	if (!make_begun) {
		make_begun = 1;
		call_void(env, thiz, "onVideoBegin");
	}
	if (!make_ended && ms >= make_loop_ms) {
		make_ended = 1;
		call_void(env, thiz, "onVideoEnd");
	}
}

JNIEXPORT void JNICALL Java_com_albeno_yowo_widget_MakeView_updateTargetPosition(JNIEnv *env, jobject thiz,
		jint dx, jint dy) {
}

JNIEXPORT jboolean JNICALL Java_com_albeno_yowo_widget_MakeView_updateClickPoint(JNIEnv *env, jobject thiz,
		jint x, jint y) {
	return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_albeno_yowo_widget_MakeView_updateVideoStatus(JNIEnv *env, jobject thiz,
		jint status) {
	make_status = status;
}

/* The effect counts as loaded as soon as the surface is set up. */
JNIEXPORT void JNICALL Java_com_albeno_yowo_widget_MakeView_checkEffectState(JNIEnv *env, jobject thiz) {
	set_bool_field(env, thiz, "isLoadEffectSuccess", make_ready ? JNI_TRUE : JNI_FALSE);
}

JNIEXPORT void JNICALL Java_com_albeno_yowo_widget_MakeView_restart(JNIEnv *env, jobject thiz,
		jint group, jint child, jboolean localEffect, jstring effectName) {
	make_started = 1;
	make_begun = 0;
	make_ended = 0;
	make_last_ms = 0;
}

JNIEXPORT void JNICALL Java_com_albeno_yowo_widget_MakeView_destory(JNIEnv *env, jobject thiz) {
	make_started = 0;
	make_ready = 0;
}

JNIEXPORT jlong JNICALL Java_com_albeno_yowo_widget_MakeView_getRestTime(JNIEnv *env, jobject thiz,
		jboolean renderingSplash) {
	long rest = make_loop_ms - make_last_ms;
	return rest > 0 ? rest : 0;
}

JNIEXPORT jintArray JNICALL Java_com_albeno_yowo_widget_MakeView_getRightTopCoord(JNIEnv *env, jobject thiz) {
	jint coord[2] = {0, 0};
	return new_int_array(env, 2, coord);
}
