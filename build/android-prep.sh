#!/bin/bash
# Android build steps Maven has no plugin for (no Android SDK needed):
#  0. copy src/main/java less build/excluded-sources.txt to target/compile-src
#  1. unpack target/aar-files/*.aar -> target/aars/<groupId.artifactId>/
#  2. extract each AAR's classes.jar and libs/*.jar into target/classes (test-only AARs -> target/test-classes)
#  3. aapt: R.java for the app package + every AAR package (--extra-packages) and target/resources.ap_
#  4. write com/android/tools/test_config.properties (Robolectric binary-resources mode)
# usage: android-prep.sh <basedir> <build dir>
set -euo pipefail
B="$1"; T="$2"
FRAMEWORK="${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
MANIFEST="$B/src/main/AndroidManifest.xml"
GEN="$T/generated-sources/r"
TESTRES="$T/generated-test-resources/com/android/tools"
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "missing $FRAMEWORK" >&2; exit 1; }

extract() { # <zip> <dest dir> : jar (JDK) instead of unzip, which a fresh machine may lack
  mkdir -p "$2"; (cd "$2" && jar xf "$1")
}
unpack_aars() { # <aar-files dir> <aars dir> <classes dir>
  local src="$1" dst="$2" classes="$3" f name
  [ -d "$src" ] || return 0
  mkdir -p "$classes"
  for f in "$src"/*.aar; do
    [ -e "$f" ] || continue
    name="$(basename "$f" .aar)"
    if [ ! -f "$dst/$name/.unpacked" ] || [ "$f" -nt "$dst/$name/.unpacked" ]; then
      rm -rf "$dst/$name"; extract "$f" "$dst/$name"
      touch "$dst/$name/.unpacked"
    fi
    for j in "$dst/$name"/classes.jar "$dst/$name"/libs/*.jar; do
      [ -f "$j" ] && extract "$j" "$classes"
    done
    rm -rf "$classes/META-INF"
  done
}
# 0. the compile set: src/main/java less the files named in build/excluded-sources.txt
rm -rf "$T/compile-src"; cp -rp "$B/src/main/java" "$T/compile-src"
EXCL="${EXCLUDED_SOURCES:-$B/build/excluded-sources.txt}"
if [ -f "$EXCL" ]; then
  { grep -v '^\s*\(#\|$\)' "$EXCL" || true; } | while read -r f; do rm -f "$T/compile-src/$f"; done
fi
# no class of an earlier build stays behind (kotlinc and javac would see it)
rm -rf "$T/classes" "$T/kotlin-classes"
unpack_aars "$T/aar-files" "$T/aars" "$T/classes"
unpack_aars "$T/test-aar-files" "$T/test-aars" "$T/test-classes"

pkg_of() { tr '\n\r' '  ' < "$1" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p'; }
APP_PKG="$(pkg_of "$MANIFEST")"

# resource dirs: app first (the first -S wins on duplicates), then AARs, dependents before
# their dependencies (order of dependency:list), then any AAR not listed.
ORDER=()
if [ -f "$T/aar-list.txt" ]; then
  while read -r line; do
    g="$(echo "$line" | cut -d: -f1)"; a="$(echo "$line" | cut -d: -f2)"
    ORDER+=("$g.$a")
  done < <(grep -E '^\s+[^: ]+:[^: ]+:aar:' "$T/aar-list.txt" | sed 's/^\s*//')
fi
for d in "$T/aars"/*/; do [ -d "$d" ] && ORDER+=("$(basename "$d")"); done
RES_ARGS=(-S "$B/src/main/res")
PKGS=(); SEEN=" "
for name in "${ORDER[@]}"; do
  case "$SEEN" in *" $name "*) continue;; esac; SEEN="$SEEN$name "
  d="$T/aars/$name"; [ -d "$d" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    p="$(pkg_of "$d/AndroidManifest.xml")"
    if [ -n "$p" ] && [ "$p" != "$APP_PKG" ]; then PKGS+=("$p"); fi
  fi
done
# R classes wanted by app code for packages that no AAR here provides (e.g. EXTRA_R_PACKAGES="com.facebook")
for p in ${EXTRA_R_PACKAGES:-}; do PKGS+=("$p"); done
EXTRA="$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)"

ASSET_ARGS=()
[ -d "$B/src/main/assets" ] && ASSET_ARGS=(-A "$B/src/main/assets")
rm -rf "$GEN"; mkdir -p "$GEN" "$TESTRES"
echo "+ aapt package -f -m --auto-add-overlay --no-version-vectors --extra-packages $EXTRA -M $MANIFEST ${RES_ARGS[*]} ${ASSET_ARGS[*]} -I $FRAMEWORK -J $GEN -F $T/resources.ap_"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  --extra-packages "$EXTRA" \
  -M "$MANIFEST" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK" -J "$GEN" -F "$T/resources.ap_"
cat > "$TESTRES/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "android-prep: $(find "$GEN" -name R.java | wc -l) R.java, $(ls "$T/aars" | wc -l) AARs unpacked"
