#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars: each classes.jar (and libs/*.jar)
# into target/classes, each res/ to aapt, which builds every R class and the resource APK in one call.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar" "$T/generated-sources/r" && mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"
res=() pkgs=()
for aar in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$T/classes" && unzip -q -o "../../$jar" -x 'META-INF/*' 2>/dev/null || true)
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}:com.app.core:com.base.app.edu:yiyuan.app.yiyuans.com.base_product:com.app.base.qq")
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -S src/main/res "${res[@]}" \
  --extra-packages "$extra" -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.apk"
