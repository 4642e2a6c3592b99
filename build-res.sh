#!/bin/bash
# Unpacks the AARs' classes into target/classes and builds R.java and the resource apk with aapt.
set -e
T=target
mkdir -p $T/classes $T/generated-sources/r $T/aar
pkgs=""
resargs=""
for a in $T/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "../$(basename $a)")
  [ -f "$d/classes.jar" ] && (cd $T/classes && jar xf "$OLDPWD/$d/classes.jar")
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && (cd $T/classes && jar xf "$OLDPWD/$j"); done
  if [ -d "$d/res" ] && [ -n "$(ls -A $d/res)" ]; then
    resargs="$resargs -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    pkgs="$pkgs:$p"
  fi
done
rm -rf $T/classes/META-INF
mkdir -p $T/test-classes
for a in $T/aar-test/*.aar; do
  [ -f "$a" ] || continue
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "../$(basename $a)")
  [ -f "$d/classes.jar" ] && (cd $T/test-classes && jar xf "$OLDPWD/$d/classes.jar")
done
rm -rf $T/test-classes/META-INF
assets=""
[ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $resargs \
  $assets -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "${pkgs#:}" -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.esp.technology.orca.regular
P
