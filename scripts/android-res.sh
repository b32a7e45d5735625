#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs onto the class path, builds the
# empty native player library, and has Debian's aapt make R and the resource APK Robolectric reads.
set -euo pipefail
base=$1; target=$2
aars=$target/aars; unpacked=$target/aar-unpacked; classes=$target/classes
mkdir -p "$unpacked" "$classes" "$target/generated-sources/r" "$target/native" "$classes/com/android/tools"
res_args=(); packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar); dir=$unpacked/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    touch "$dir/.done"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -qq -o "$jar" -d "$classes" -x 'META-INF/*' || [ $? -eq 11 ]; }
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
packages+=(com.zenreren.cpbase.userinfo com.example.multichatroom)
extra=$(IFS=:; echo "${packages[*]}")
if [ -f "$base/stubs/native/smartplayer.c" ]; then
  gcc -shared -fPIC -o "$target/native/libSmartPlayer.so" "$base/stubs/native/smartplayer.c"
fi
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
apk=$target/resources.ap_
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$target/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$apk"
cat > "$classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.zenreren.highqualitycourse
PROPS
