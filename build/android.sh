#!/usr/bin/env bash
# Build step that Maven has no plugin for here: unpacks the support AARs and the pull-to-refresh
# apklib that target/aar holds, puts their classes on the class path, and has Debian's aapt make
# R (com.xy.gl and each library's package) and target/resources.ap_, which Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
rm -rf "$T/aar-unpacked" "$T/apklib" "$T/generated-sources/r"
mkdir -p "$T/aar-unpacked" "$T/classes" "$T/aar-test-classes" "$T/generated-sources/r"
res_args=()
packages=()
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar-unpacked/$name"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  # androidx.test comes with Robolectric: its classes belong to the tests alone
  dest="$T/classes"; [[ "$name" == androidx.test* ]] && dest="$T/aar-test-classes"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$dest"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [[ "$name" != androidx.test* ]]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for apklib in "$T"/aar/*.apklib; do
  mkdir -p "$T/apklib"
  unzip -qo "$apklib" -d "$T/apklib"
  res_args+=(-S "$T/apklib/res")
  packages+=(com.handmark.pulltorefresh.library)
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
# EXTRA_RES: a resource folder of lower priority that a development build may add
[ -n "${EXTRA_RES:-}" ] && res_args=(-S "$EXTRA_RES" "${res_args[@]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"
