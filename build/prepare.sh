#!/usr/bin/env bash
# Android build steps Maven has no plugin for: unpacks the AARs onto the class path, brings in
# Cordova's framework from npm, runs Debian's aapt for R and the resource apk Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/assets

# Cordova's Java framework and cordova.js (cordova-android 8.1.0 has no AndroidX)
if [ ! -d $T/cordova/package/framework/src ]; then
  rm -rf $T/cordova && mkdir -p $T/cordova
  (cd $T/cordova && npm pack --silent cordova-android@8.1.0 >/dev/null && tar xzf cordova-android-8.1.0.tgz)
  # AppCache was removed in API 33
  sed -i '/setAppCache\(MaxSize\|Path\|Enabled\)/d' \
    $T/cordova/package/framework/src/org/apache/cordova/engine/SystemWebViewEngine.java
fi

# AARs: classes onto the class path, resources and package names for aapt
rm -rf $T/aar && mkdir -p $T/aar
res_args=() packages=(com.alnotix.android.common)
for aar in $T/aars/*.aar; do
  d=$T/aar/$(basename "$aar" .aar)
  mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || true
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# aapt v1 cannot read <aapt:attr>
rm -f $T/aar/com.android.support.design-*/res/drawable-v21/{avd_show_password,avd_hide_password,design_password_eye}.xml

rm -rf $T/assets && mkdir -p $T/assets
[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/
mkdir -p $T/assets/www && cp $T/cordova/package/bin/templates/project/assets/www/cordova.js $T/assets/www/

rm -rf $T/r-new && mkdir -p $T/r-new
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A $T/assets -I /usr/share/android-framework-res/framework-res.apk -J $T/r-new -F $T/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
# copy an R.java only when it changed, or every build recompiles everything
(cd $T/r-new && find . -name R.java) | while read -r f; do
  if ! cmp -s "$T/r-new/$f" "$T/generated-sources/r/$f"; then
    mkdir -p "$(dirname "$T/generated-sources/r/$f")" && cp "$T/r-new/$f" "$T/generated-sources/r/$f"
  fi
done

here=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_resource_apk=$here/$T/resources.ap_
android_custom_package=com.alnotix.yczs
PROPS
