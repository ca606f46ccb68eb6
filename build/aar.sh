#!/bin/bash
# Helpers for using Android AARs from a plain Maven build (no Android SDK, no Gradle).
#
#   aar.sh unpack <dir of .aar files> <unpack dir> <classes dir>
#       unzips each AAR into <unpack dir>/<name>/ and unzips its classes.jar and libs/*.jar
#       into <classes dir> (target/classes or target/test-classes), which puts them on
#       Maven's class path.
#   aar.sh aapt <basedir> <build dir> <unpack dir>
#       runs Debian's aapt (v1) over src/main/res plus every AAR's res/:
#       R.java for the app package and every library package (--extra-packages),
#       and the resources APK <build dir>/resources.ap_ that Robolectric loads.
set -euo pipefail
cmd=$1; shift

case "$cmd" in
unpack)
  src=$1 dest=$2 classes=$3
  mkdir -p "$dest" "$classes"
  shopt -s nullglob
  for f in "$src"/*.aar; do
    d="$dest/$(basename "$f" .aar)"
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$classes"
    done
  done
  rm -f "$classes/META-INF/MANIFEST.MF"
  ;;
aapt)
  BASE=$1 OUT=$2 AARS=$3
  FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
  GEN=$OUT/generated-sources/r
  APK=$OUT/resources.ap_
  MANIFEST=$BASE/src/main/AndroidManifest.xml
  app_pkg=$(grep -o 'package="[^"]*"' "$MANIFEST" | head -1 | cut -d'"' -f2)
  res=(-S "$BASE/src/main/res")
  assets=()
  [ -d "$BASE/src/main/assets" ] && assets+=(-A "$BASE/src/main/assets")
  pkgs=()
  for d in "$AARS"/*/; do
    d=${d%/}
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
    if [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ]; then assets+=(-A "$d/assets"); fi
    # a library with a non-empty R.txt has code that reads its own R class
    if [ -s "$d/R.txt" ]; then
      p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
      [ -n "$p" ] && [ "$p" != "$app_pkg" ] && pkgs+=("$p")
    fi
  done
  extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
  rm -rf "$GEN"; mkdir -p "$GEN"
  cmd=(aapt package -f -m --auto-add-overlay
    -M "$MANIFEST" -I "$FRAMEWORK"
    "${res[@]}" "${assets[@]}"
    -J "$GEN" --extra-packages "$extra"
    -F "$APK")
  printf '%q ' "${cmd[@]}" > "$OUT/aapt-command.txt"; echo >> "$OUT/aapt-command.txt"
  "${cmd[@]}"
  ;;
*) echo "usage: aar.sh unpack|aapt ..." >&2; exit 2 ;;
esac
