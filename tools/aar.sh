#!/usr/bin/env bash
# Puts the AARs that Maven copied to target/aar onto the class path (their classes.jar and libs/*.jar
# unpacked into target/classes, or target/test-classes for test-only ones), then runs aapt once:
# R.java for the app and every AAR with resources, and target/resources.apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar-x"
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=()
pkgs=()
for scope in main test; do
  out="$t/classes"
  [ "$scope" = test ] && out="$t/test-classes"
  for aar in "$t/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    [ "$scope" = test ] && [ -e "$t/aar/main/$(basename "$aar")" ] && continue
    d="$t/aar-x/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
    done
    if [ "$scope" = main ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      res+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
  done
done
rm -rf "$t/classes/META-INF" "$t/test-classes/META-INF"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
  --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/resources.apk"
