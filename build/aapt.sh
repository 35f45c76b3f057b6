#!/usr/bin/env bash
# Links the app's and the libraries' resources with Debian's aapt (v1); run by Maven (maven-antrun) at
# generate-sources, from the project folder, after copy-dependencies has put every AAR into target/aar.
# Makes: target/classes (the AARs' classes), target/generated-sources/r (every R.java),
# target/resources.ap_ (the resources APK) and Robolectric's test_config.properties.
set -euo pipefail
export LC_ALL=C
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

rm -rf $T/aar-unpacked $T/aapt-ids $T/generated-sources/r
mkdir -p $T/classes $T/aar-unpacked $T/aapt-ids/values $T/generated-sources/r

res_dirs=() packages=()
for aar in $T/aar/*.aar; do
  dir=$T/aar-unpacked/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes
  done
  # an R class only for libraries that have resources (their code reads their own R)
  [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 takes neither <id name=".."/> nor a format on an android: attr inside a styleable
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's|<id name="([^"]+)"\s*/>|<item type="id" name="\1"/>|g' \
      -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' {} +
    res_dirs+=(-S "$dir/res")
  fi
done

rm -f $T/classes/META-INF/MANIFEST.MF

# every id the libraries' resources name, declared once (some layouts use ids declared nowhere)
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  grep -rhoE '@\+?id/[A-Za-z0-9_.]+' $T/aar-unpacked/*/res 2>/dev/null | sed -E 's|@\+?id/||' | sort -u |
    sed 's|.*|  <item type="id" name="&"/>|'
  echo '</resources>'
} > $T/aapt-ids/values/ids.xml

extra=$(printf '%s\n' "${packages[@]}" | grep -vx com.alsania | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res -S $T/aapt-ids/ "${res_dirs[@]}" \
  -I $FRAMEWORK \
  --extra-packages "$extra" \
  -J $T/generated-sources/r \
  -F $T/resources.ap_

# Robolectric 4.x finds the app's manifest and resources through this class-path file
cfg=$T/generated-test-resources/robolectric/com/android/tools
mkdir -p $cfg
cat > $cfg/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.alsania
EOF
