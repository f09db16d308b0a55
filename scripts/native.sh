#!/usr/bin/env bash
# Builds the stand-in for the app's native Speex library (stubs/native) into target/native/libspeex.so,
# against Debian's libspeex-dev and libspeexdsp-dev. Run by Maven in generate-resources.
set -euo pipefail
cd "$(dirname "$0")/.."
java_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p target/native
gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
  -o target/native/libspeex.so stubs/native/speex_jni.c -lspeex -lspeexdsp
