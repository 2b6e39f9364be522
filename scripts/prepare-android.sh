#!/usr/bin/env bash
# Android build glue for Maven: run by exec-maven-plugin in the generate-sources phase,
# after maven-dependency-plugin (copy-dependencies, includeTypes=aar) has copied every AAR into
#   target/aar-files/main/   (compile/runtime scope)
#   target/aar-files/test/   (test class path: the script keeps those not in main, e.g. androidx.test:monitor)
# It
#   0. unzips each AAR into target/aar/<name>/ or target/aar-test/<name>/;
#   1. copies each AAR's classes.jar (and libs/*.jar) classes into target/classes
#      (target/test-classes for the test AARs), since Maven puts no AAR on a class path;
#   2. runs Debian's aapt over src/main/res + every AAR's res/, writing R.java for the app
#      package and for each library package (--extra-packages) to target/generated-sources/r,
#      and a binary resources APK to target/app-resources.apk;
#   3. writes com/android/tools/test_config.properties into target/test-classes so that
#      Robolectric (binary resources mode) loads that APK and the manifest.
# Needs: apt-get install -y aapt android-framework-res   (Debian bookworm: 1:10.0.0+r36-10)
set -euo pipefail

BASEDIR=${1:?basedir}
BUILD=${2:?build dir}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
GEN=$BUILD/generated-sources/r
APK=$BUILD/app-resources.apk

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

# 0. Unzip the AARs (maven-dependency-plugin has no unarchiver for type aar).
unzip_aars() { # $1 = folder of .aar files, $2 = destination root
  local src=$1 dest=$2 f
  rm -rf "$dest"; mkdir -p "$dest"
  [ -d "$src" ] || return 0
  for f in "$src"/*.aar; do
    [ -f "$f" ] || continue
    # the test copy holds every AAR of the test class path: skip those already in main
    [ "$src" != "$BUILD/aar-files/main" ] && [ -f "$BUILD/aar-files/main/$(basename "$f")" ] && continue
    unzip -qo "$f" -d "$dest/$(basename "$f" .aar)"
  done
}
unzip_aars "$BUILD/aar-files/main" "$BUILD/aar"
unzip_aars "$BUILD/aar-files/test" "$BUILD/aar-test"

# 1. AAR classes onto the class paths.
extract_classes() { # $1 = unpacked AAR folder root, $2 = destination classes dir
  local root=$1 dest=$2 d j
  [ -d "$root" ] || return 0
  mkdir -p "$dest"
  for d in "$root"/*/; do
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$dest"
    done
  done
  return 0
}
extract_classes "$BUILD/aar" "$BUILD/classes"
extract_classes "$BUILD/aar-test" "$BUILD/test-classes"

# 2. aapt: app resources first (first -S wins), then each library's res/.
res_args=(-S "$APP_RES")
pkgs=()
for d in "$BUILD"/aar/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  res_args+=(-S "${d%/}/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
# Libraries' assets (e.g. the time picker's font) go into the APK, as the Android build merges them.
rm -rf "$BUILD/merged-assets"; mkdir -p "$BUILD/merged-assets"
for d in "$BUILD"/aar/*/assets; do [ -d "$d" ] && cp -r "$d"/. "$BUILD/merged-assets/"; done

rm -rf "$GEN"; mkdir -p "$GEN"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  "${res_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -A "$BUILD/merged-assets" \
  -J "$GEN" \
  ${extra:+--extra-packages "$extra"} \
  -F "$APK"

# 3. Tell Robolectric where the resources are.
mkdir -p "$BUILD/test-classes/com/android/tools"
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
cat > "$BUILD/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$app_pkg
EOF
echo "prepare-android: ${#pkgs[@]} library R packages, APK $APK"
