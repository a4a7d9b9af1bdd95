#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the support library AARs (their classes.jar goes into
# target/classes, their res/ to aapt) and runs aapt, which makes the R classes and the resource package
# that Robolectric reads through test-classes/com/android/tools/test_config.properties.
set -euo pipefail
target=$1
framework=$2
top=$(cd "$(dirname "$0")/.." && pwd)
cd "$top"

mkdir -p "$target/classes" "$target/generated-sources/r"
res_args=(-S src/main/res)
packages=com.hp.linkreadersdk:com.hp.link.securelabel:com.talbemex.dms
for aar in "$target"/aar/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ]; then
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  packages="$packages:$pkg"
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  -J "$target/generated-sources/r" \
  -M src/main/AndroidManifest.xml \
  "${res_args[@]}" "${assets[@]}" \
  -I "$framework" \
  --extra-packages "$packages" \
  -F "$target/resources.ap_"

# Robolectric's binary resources: the manifest, assets and the resource package that aapt made
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<CONFIG
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.hp.link
CONFIG
