#!/usr/bin/env bash
# Builds the JNI stand-ins of stubs/native/<name>/*.c into target/native/lib<name>.so for this
# machine (x86_64 or arm64); surefire and the start command put target/native on java.library.path.
# Usage: native-stubs.sh <basedir> <build directory>
set -euo pipefail
basedir=$1
out=$2/native
mkdir -p "$out"
[ -d "$basedir/stubs/native" ] || exit 0
java_home=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
for dir in "$basedir"/stubs/native/*/; do
  name=$(basename "$dir")
  gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
    -o "$out/lib$name.so" "$dir"*.c
done
