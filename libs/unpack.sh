#!/usr/bin/env bash
# Unzips each copied AAR under target/aar/<name>/ and its classes into target/classes.
# Debian's aapt does not read the <id name="x"/> form, so it becomes <item type="id" name="x"/>.
set -euo pipefail
cd target
for f in aars/*.aar; do
  n=$(basename "$f" .aar)
  rm -rf "aar/$n"
  mkdir -p "aar/$n"
  unzip -qo "$f" -d "aar/$n"
  unzip -qo "aar/$n/classes.jar" -d classes -x 'META-INF/*'
  # Kotlin finds a library's top-level functions (viewModelScope, ...) through its module file.
  unzip -qo "aar/$n/classes.jar" 'META-INF/*.kotlin_module' -d classes 2>/dev/null || true
done
sed -i -E 's#<id name=("[^"]*")\s*/>#<item type="id" name=\1/>#g' aar/*/res/values/values.xml
