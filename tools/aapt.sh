#!/usr/bin/env bash
# Compiles the app's resources with Debian's aapt (v1) against framework-res.apk, beside the res/ of
# every AAR that maven-dependency-plugin copied into target/aars: writes R for the app and for each
# AAR package, the resource package Robolectric loads, and test_config.properties that points it there.
# The AARs' classes.jar (and libs/*.jar) are unpacked into target/classes, which is on every class path.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res_args=(-S src/main/res)
packages=()
for aar in "$target"/aars/*.aar; do
  dir="${aar%.aar}/"
  rm -rf "$dir" && unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
  for jar in "$dir"classes.jar "$dir"libs/*.jar; do
    [ -f "$jar" ] && { unzip -qo "$jar" -d "$target/classes" || [ $? -eq 11 ]; }
  done
  if [ -d "${dir}res" ] && [ -n "$(ls -A "${dir}res")" ]; then
    res_args+=(-S "${dir}res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${dir}AndroidManifest.xml" | head -1)")
  fi
done
# The share-image library reads its own R.
packages+=(com.dralavo.shareimageview)

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets -I "$framework" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

root=$(pwd)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$target/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.norlalix.android.caixinhapromessas
PROPS
