#!/bin/bash
# Unpacks each AAR that maven-dependency-plugin copied into target/aar-files: its classes (and
# bundled jars) into target/classes, its resources into target/aars/<name>/res, rewritten where
# Debian's aapt v1 rejects newer resource syntax.
set -e
cd "$(dirname "$0")/target"
rm -rf aars && mkdir -p aars classes
for f in aar-files/*.aar; do
  d="aars/$(basename "$f" .aar)"
  python3 -m zipfile -e "$f" "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && python3 -m zipfile -e "$j" classes
  done
done
find classes/META-INF -mindepth 1 ! -name '*.kotlin_module' -delete
# 1. forward references, 2. formats on android: attrs, 3. <id/> tags
find aars -path '*/res/layout*' -name '*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
find aars -path '*/res/values/values.xml' -exec sed -i -E \
  -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' \
  -e 's|<id name="([^"]*)"/>|<item type="id" name="\1"/>|g' {} +
