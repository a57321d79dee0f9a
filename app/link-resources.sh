#!/bin/bash
# Links the app's resources with Debian's aapt v1 against the framework resources, together with
# the unpacked AAR resources, and writes the same R class into the app package, each module
# package the code imports R from, the framework package and every library package.
# Usage: link-resources.sh <build dir>
set -e
here="$(cd "$(dirname "$0")" && pwd)"
root="$here/.."
out="$1"
aars="$root/android-libs/target/aars"
args=()
packages="com.jalrivio.mvvmframex.base"
for m in agent common community mall mine motorhome news scenic usedcar vr; do
  packages="$packages:com.zenmetec.traveler.$m"
done
for d in "$aars"/*/; do
  if [ -d "$d/res" ]; then
    args+=(-S "$d/res")
    packages="$packages:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)"
  fi
done
rm -rf "$out/generated-sources/r" && mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" -A "$root/src/main/assets" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.ap_" --extra-packages "$packages"
