#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin copy-dependencies
# has copied every AAR to <target>/aar-files/main/ (compile+runtime) and <target>/aar-files/test/ (test).
#   $1 = project basedir, $2 = project build directory (target)
# Does:
#   1. classes.jar (+ libs/*.jar) of each AAR -> target/classes (main AARs) or target/test-classes (test AARs)
#   2. aapt (v1, Debian package "aapt") links app res + every AAR's res + manifest + assets against
#      framework-res.apk -> target/resources.ap_ and R.java for the app package and every AAR package
#   3. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail

BASE=$(cd "$1" && pwd)
TARGET=$2
AARFILES=$TARGET/aar-files
AARS=$TARGET/aars
GEN=$TARGET/generated-sources/r
ASSETS=$TARGET/merged-assets
APK=$TARGET/resources.ap_
LOG=$TARGET/aapt.log
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_PACKAGE=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

# AAR res/ is written for aapt2; rewrite the constructs aapt1 rejects (on our unpacked copy only):
#  values*/: <id name="x"/>                       -> <item type="id" name="x"/>
#              (aapt1: "Found tag id where item is expected")
#            <attr format=".." name="android:x"/> -> <attr name="android:x"/> inside declare-styleable
#              (aapt1: 'Attribute "android:alpha" has already been defined')
#  others:   "@id/x" used before "@+id/x" in the same file -> "@+id/x"
#              (aapt1: "No resource found that matches the given name (at 'checkedButton' with value '@id/...')")
fix_for_aapt1() {
  local f
  for f in "$1"/res/*/*.xml; do
    [ -f "$f" ] || continue
    case "$f" in
      */res/values*)
        perl -0pi -e '
          s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
          s{<id\s+name="([^"]+)"\s*>([^<]*)</id>}{<item type="id" name="$1">$2</item>}g;
          s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"}{<attr name="$1"}g;
          s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"}{<attr name="$1"}g;
        ' "$f" ;;
      *)
        if grep -q '"@id/' "$f"; then perl -pi -e 's{"\@id/}{"\@+id/}g' "$f"; fi ;;
    esac
  done
}

rm -rf "$GEN" "$ASSETS" "$APK"
mkdir -p "$GEN" "$ASSETS" "$AARS" "$TARGET/classes" "$TARGET/test-classes/com/android/tools"

res_args=()
packages=()
if [ -d "$BASE/src/main/res" ]; then res_args+=(-S "$BASE/src/main/res"); fi
if [ -d "$BASE/src/main/assets" ]; then cp -r "$BASE/src/main/assets/." "$ASSETS/"; fi

for scope in main test; do
  [ -d "$AARFILES/$scope" ] || continue
  if [ $scope = main ]; then out=$TARGET/classes; else out=$TARGET/test-classes; fi
  for f in "$AARFILES/$scope"/*.aar; do
    [ -f "$f" ] || continue
    d=$AARS/$(basename "$f" .aar)
    # 0. unpack once, then fix res for aapt1
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
      fix_for_aapt1 "$d"
    fi
    # 1. classes (META-INF is kept: *.kotlin_module and services/ are needed)
    if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$out"; fi
    for j in "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$out"; fi
    done
    # 2. every AAR with a non-empty res/ is linked; every AAR with a non-empty R.txt gets its
    #    own R class (its bytecode reads <its package>.R$*.fields at run time)
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      res_args+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ]; then packages+=("$pkg"); fi
    fi
    # library assets: the app's own win (cp -n)
    if [ -d "$d/assets" ]; then cp -r -n "$d/assets/." "$ASSETS/"; fi
  done
done
rm -f "$TARGET/classes/META-INF/MANIFEST.MF" "$TARGET/test-classes/META-INF/MANIFEST.MF"

# the app's own second R package, beside com.braralor.buyer.R
packages+=(app)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

cmd=("$AAPT" package -f -m
  --auto-add-overlay
  --no-version-vectors
  -M "$MANIFEST"
  "${res_args[@]}"
  -A "$ASSETS"
  -I "$FRAMEWORK"
  -J "$GEN"
  -F "$APK"
  --extra-packages "$extra"
  --output-text-symbols "$TARGET")
printf '%q ' "${cmd[@]}" > "$LOG"; echo >> "$LOG"
if ! "${cmd[@]}" >> "$LOG" 2>&1; then
  grep -v 'libpng warning' "$LOG" >&2
  exit 1
fi

# 3. Robolectric "build system API": RobolectricTestRunner loads /com/android/tools/test_config.properties;
#    4.18.1's DefaultManifestFactory reads android_merged_manifest, android_resource_apk, android_custom_package
#    (android_merged_assets is ignored by 4.18.1: assets are served from the resource apk).
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PACKAGE
android_merged_assets=$ASSETS
EOF
