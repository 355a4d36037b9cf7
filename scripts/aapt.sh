#!/usr/bin/env bash
# Unpacks the AAR dependencies, puts their classes on the class paths, and runs Debian's aapt
# over src/main/res and the AARs' resources: R for the app and each library, and the resources
# apk that Robolectric reads (see target/test-classes/com/android/tools/test_config.properties).
set -euo pipefail
target=$1
base=$(pwd)
ex=$target/aar/exploded
rm -rf "$ex"; mkdir -p "$ex" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
resdirs=(); pkgs=()
unpack() { # aar, classes dir
  local aar=$1 out=$2 d
  d=$ex/$(basename "$aar" .aar)
  mkdir -p "$d"; (cd "$d" && unzip -qo "$aar")
  [ -f "$d/classes.jar" ] && (cd "$out" && unzip -qo "$d/classes.jar" -x 'META-INF/*')
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$out" && unzip -qo "$j" -x 'META-INF/*'); done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    resdirs+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  fi
}
for a in "$target"/aar/main/*.aar; do unpack "$a" "$target/classes"; done
for a in "$target"/aar/test/*.aar; do
  [ -f "$target/aar/main/$(basename "$a")" ] || unpack "$a" "$target/test-classes"
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${resdirs[@]}" "${assets[@]}" \
  -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.lordalix.hlife
P
