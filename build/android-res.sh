#!/usr/bin/env bash
# Runs in generate-sources (called by exec-maven-plugin). Needs Debian's aapt + android-framework-res.
#  1. puts the classes of every unpacked AAR (classes.jar + libs/*.jar) on the class path:
#     main-scope AARs -> target/classes, test-scope AARs -> target/test-aar-classes (surefire additionalClasspathElements)
#  2. runs aapt once over the app res + every AAR res: R.java for the app package and every
#     library package that has resources (--extra-packages), plus target/resources.ap_
#  3. writes com/android/tools/test_config.properties for Robolectric (binary resources mode)
set -euo pipefail
BASE="$1"; OUT="$2"; PKG="$3"
FRAMEWORK_RES="${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

extract_classes() { # $1 = dir of copied *.aar files, $2 = class output dir
  mkdir -p "$2"
  [ -d "$1" ] || return 0
  # unpack each AAR next to itself (maven-dependency-plugin has no 'aar' unarchiver)
  find "$1" -name '*.aar' | while read -r aar; do
    d="${aar%.aar}"
    if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"; fi
  done
  find "$1" -name classes.jar -o -path '*/libs/*.jar' | sort | while read -r jar; do
    # leave META-INF out (manifests, proguard, .kotlin_module of libraries)
    unzip -qqo "$jar" -d "$2" -x 'META-INF/*' 2> >(grep -v 'excluded filename not matched' >&2) || [ $? -eq 11 ]  # 11: no META-INF in jar
  done
}
extract_classes "$OUT/aars/main" "$OUT/classes"
extract_classes "$OUT/aars/test" "$OUT/test-aar-classes"

# library res dirs and packages (sorted for a stable order; the app's res goes first and wins)
RES_ARGS=(-S "$BASE/src/main/res")
PKGS=()
while read -r man; do
  d=$(dirname "$man")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$man" | head -1)
    PKGS+=("$p")
  fi
done < <(find "$OUT/aars/main" -name AndroidManifest.xml | sort)
EXTRA=$(IFS=:; echo "${PKGS[*]}")

rm -rf "$OUT/generated-sources/r"; mkdir -p "$OUT/generated-sources/r"
ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  "${RES_ARGS[@]}" "${ASSETS[@]}" \
  --extra-packages "$EXTRA" \
  -J "$OUT/generated-sources/r" \
  -F "$OUT/resources.ap_"

mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$PKG
PROPS
echo "android-res: $(echo "${PKGS[@]}" | wc -w) library R packages, $(( ${#RES_ARGS[@]} / 2 )) res dirs"
