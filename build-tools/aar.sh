#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied every AAR
# to target/aar-files/.
#  1. unzips each AAR to target/aar/<name>/ and puts its classes.jar (+libs/*.jar) into target/classes
#     (=> on the compile, test and exec class path)
#  2. runs aapt: R.java for the app package + every library package, and a resource apk (resources.ap_)
#  3. writes com/android/tools/test_config.properties for Robolectric (binary resources mode)
set -euo pipefail
BASE=$1; TARGET=$2; PKG=$3; ANDROID_ALL=$4   # android-all jar (API 35): source of post-API-29 attr ids
FRAMEWORK=${AAPT_FRAMEWORK:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
# target/classes wiped (e.g. by a compile-only clean) => re-extract every AAR
[ -f "$TARGET/classes/.aars-extracted" ] || rm -rf "$TARGET/aar"
mkdir -p "$TARGET/classes/com/android/tools" "$TARGET/generated-sources/r" "$TARGET/aar"
# Debian's framework-res.apk is API 29: aapt(1) fails on newer android: attrs (e.g. android:lStar, API 31)
# used by AARs. Build a tiny "framework extension" apk (package android, id 0x01) declaring every public
# attr of android-all's android.R.attr that API 29 lacks, with its real id; pass it as a second -I.
FWX=$TARGET/fwx/fwx.apk
if [ ! -f "$FWX" ]; then
  mkdir -p "$TARGET/fwx/res/values" "$TARGET/fwx/cls"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$TARGET/fwx/AndroidManifest.xml"
  (cd "$TARGET/fwx/cls" && unzip -qo "$ANDROID_ALL" 'android/R$attr.class')
  aapt dump resources "$FRAMEWORK" 2>/dev/null | grep -oE 'resource 0x0101[0-9a-f]{4} android:attr/' | cut -d' ' -f2 | sort -u > "$TARGET/fwx/known.txt"
  { echo '<resources>'
    javap -constants -cp "$TARGET/fwx/cls" 'android.R$attr' | sed -nE 's/.* int ([A-Za-z0-9_]+) = ([0-9]+);/\1 \2/p' |
    while read -r n id; do h=$(printf '0x%08x' "$id"); grep -qx "$h" "$TARGET/fwx/known.txt" ||
      echo "  <attr name=\"$n\"/><public type=\"attr\" name=\"$n\" id=\"$h\"/>"; done
    echo '</resources>'; } > "$TARGET/fwx/res/values/attrs.xml"
  aapt package -f -x -M "$TARGET/fwx/AndroidManifest.xml" -S "$TARGET/fwx/res" -F "$FWX"
fi
resargs=(); pkgs=()
for f in "$TARGET"/aar-files/*.aar; do
  d=$TARGET/aar/$(basename "$f" .aar)
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$f" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$TARGET/classes" -x 'META-INF/MANIFEST.MF' 'META-INF/versions/*' >/dev/null 2>&1 || true
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$TARGET/classes" -x 'META-INF/MANIFEST.MF' >/dev/null 2>&1 || true; done
    # aapt2-only syntax -> aapt(1): <id name="x"/> => <item type="id" name="x"/>
    [ -d "$d/res" ] && find "$d/res" -path '*/values*/*.xml' -exec sed -i -E -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    # aapt2 allows forward references to ids that aapt(1) only takes as @+id
    [ -d "$d/res" ] && find "$d/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  fi
  if [ -d "$d/res" ]; then
    resargs+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
touch "$TARGET/classes/.aars-extracted"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -v -x "$PKG" | paste -sd: -)
assets=(); [ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
# app res first = highest priority; library res are overlays
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${resargs[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -I "$FWX" --extra-packages "$extra" \
  -J "$TARGET/generated-sources/r" -F "$TARGET/resources.ap_" 2> >(grep -v -E 'ResourceType W .*(entry count inconsistent|is beyond type entryCount)' >&2)
cat > "$TARGET/classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$PKG
P
echo "aar.sh: $(ls "$TARGET"/aar-files/*.aar | wc -l) AARs, $(( ${#resargs[@]} / 2 )) with res; R for $PKG + $(echo "$extra" | tr ':' '\n' | wc -l) library packages"
