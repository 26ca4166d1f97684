#!/usr/bin/env bash
# Stand-in for the app's native libraries (FFmpeg and the NativeModel renderer/tracker):
# builds plain JNI libraries with gcc under the names YowoApplication loads.
set -e
out=${1:-target/native}
here=$(cd "$(dirname "$0")" && pwd)
jdk=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
mkdir -p "$out"
for lib in avutil-54 avcodec-56 avformat-56 swscale-3 swresample-1 avfilter-5; do
  gcc -shared -fPIC -o "$out/lib$lib.so" "$here/empty.c"
done
gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" -o "$out/libNativeModel.so" "$here"/native_model.c
