#!/usr/bin/env bash
# Makes the R classes (target/generated-sources/r) and the resource table (target/resources.ap_)
# with Debian's aapt: the app's own resources first, then each library's.
set -euo pipefail
aars=../libs/target/aar
# Module packages the code takes R from, beside the app's own.
own=(
  com.galbelix.commonbase
  com.galbelix.commonres
  com.galbelix.feedlist
  com.belralin.playersdk.videoplayer
  com.norvinor.video.launcher
  com.galbelix.upgrade
  com.norvinor.video.coin
  com.norvinor.video.task
  com.norvinor.video.player
  com.galbelix.player
  com.norvinor.video.publish
  com.galbelix.account
  com.galbelix.webview
  com.norvinor.video.setting
  com.norvinor.video.home
  com.norvinor.video.feed
  com.norvinor.video.user
)
res=(-S ../src/main/res)
pkgs=$(IFS=:; echo "${own[*]}")
for d in "$aars"/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  fi
done
assets=()
[ -d ../src/main/assets ] && assets=(-A ../src/main/assets)
rm -rf target/generated-sources/r
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors -M ../src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
  -J target/generated-sources/r -F target/resources.ap_
