#!/usr/bin/env bash
# Run by Maven (maven-antrun-plugin, phase generate-sources) after dependency:copy-dependencies has
# copied the AARs to target/aar/main/*.aar (compile+runtime scope) and target/aar/test/*.aar.
#  1. Unzips each AAR and unzips its classes.jar (and libs/*.jar) into target/classes (main AARs)
#     or target/test-classes (test-scope AARs), which puts the classes on Maven's class paths.
#  2. Runs aapt (v1) once: app res first, then every AAR's res as an overlay. Writes R.java for the
#     app package and for each AAR package that has resources (library code uses <its package>.R),
#     and the binary resources apk that Robolectric loads (src/test/resources/com/android/tools/).
# Usage: android-resources.sh <basedir> <build directory>
set -euo pipefail
basedir=$1
target=$2
framework_res=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: apt-get install -y unzip" >&2; exit 1; }
[ -f "$framework_res" ] || { echo "missing $framework_res: apt-get install -y android-framework-res" >&2; exit 1; }

unpack() { # $1 = directory holding *.aar, $2 = class output directory
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' -d "$dir" 2>/dev/null || true
    # aapt v1 knows <item type="id" name=".."/> but not the short <id name=".."/> used by
    # lifecycle 2.3+ and savedstate 1.1+ (needed by fragment 1.3+)
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec \
        sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
unpack "$target/aar/main" "$target/classes"
unpack "$target/aar/test" "$target/test-classes"

res_args=(-S "$basedir/src/main/res")
packages=()
for dir in "$target"/aar/main/*/; do
  dir=${dir%/}
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
if [ -d "$basedir/src/main/assets" ]; then res_args+=(-A "$basedir/src/main/assets"); fi

out="$target/android"
gen="$target/generated-sources/aapt"
rm -rf "$gen" && mkdir -p "$gen" "$out"
cmd=(aapt package -f -m --auto-add-overlay
  -M "$basedir/src/main/AndroidManifest.xml"
  -I "$framework_res"
  "${res_args[@]}"
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
  -J "$gen"
  -F "$out/resources.ap_")
printf '%q ' "${cmd[@]}" > "$out/aapt-command.txt"
"${cmd[@]}"
