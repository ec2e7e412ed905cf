#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into the class path, resources beside them)
# and links the app's resources with aapt: com.quamevia.ui.R, the resource apk that
# Robolectric loads, and Robolectric's test_config.properties.
set -euo pipefail
target=$1 framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/aar-unpacked"
resargs=() pkgs=()
for kind in main test; do
  dest=classes; [ $kind = test ] && dest=test-classes
  for aar in "$target"/aar/$kind/*.aar; do
    [ -e "$aar" ] || continue
    dir="$target/aar-unpacked/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
      [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/$dest"
    fi
    if [ $kind = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      resargs+=(-S "$dir/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$root/src/main/res" "${resargs[@]}" ${extra:+--extra-packages "$extra"} \
  -J "$target/generated-sources/r" -F "$target/app.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/app.ap_
android_custom_package=com.quamevia.ui
PROPS
# The native stand-in library "rtmp" (stubs/native) for the machine the build runs on, loaded by
# RTMPJni from java.library.path (target/native).
jdk=${JAVA_HOME:-}
[ -f "$jdk/include/jni.h" ] || jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$target/native"
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$target/native/librtmp.so" "$root"/stubs/native/rtmp.c
