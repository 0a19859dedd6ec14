#!/bin/sh
# Build step run by Maven (pom.xml, process-sources): unpacks each AAR that Maven copied to target/aar,
# puts its classes on the class path, and packs the app's resources with the libraries' into the
# resource table Robolectric loads, generating com.iknowpc.R and each library's R (as Gradle would).
# Debian's aapt reads the framework of API 29: the libraries' newer resource syntax is adapted first.
set -e
target=$1; aar=$target/aar; res=$target/lib-res; out=$target/classes
rm -rf "$res"; mkdir -p "$res" "$out" "$target/generated-sources/r"
packages=""
for f in "$aar"/*.aar; do
  n=$(basename "$f" .aar)
  # Unpacked once per target: a later build must not overwrite the classes the app compiled since.
  if [ ! -d "$aar/$n" ]; then
    unzip -q -o "$f" classes.jar 'libs/*' AndroidManifest.xml 'res/*' -d "$aar/$n" || true
    unzip -q -o "$aar/$n/classes.jar" -x META-INF/MANIFEST.MF -d "$out" || [ $? -eq 1 ]
    for j in "$aar/$n"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -x META-INF/MANIFEST.MF -d "$out" || [ $? -eq 1 ]; done
  fi
  if [ -d "$aar/$n/res" ] && [ -n "$(ls "$aar/$n/res")" ]; then
    cp -r "$aar/$n/res" "$res/$n"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/$n/AndroidManifest.xml" | head -1)
    packages="$packages${packages:+:}$p"
  fi
done
find "$res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; /<attr name="android:lStar"\/>/d; s# android:lStar="[^"]*"##g' {} +
dirs=""; for d in "$res"/*; do [ -d "$d" ] && dirs="$dirs -S $d"; done
assets=""; [ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m --auto-add-overlay --min-sdk-version 24 --target-sdk-version 35 \
  -M src/main/AndroidManifest.xml -S src/main/res $dirs $assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  ${packages:+--extra-packages $packages} -J "$target/generated-sources/r" -F "$target/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOP
android_resource_apk=$target/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.iknowpc
EOP
[ -z "$assets" ] || echo "android_merged_assets=$(pwd)/src/main/assets" >> "$target/test-classes/com/android/tools/test_config.properties"
