#!/usr/bin/env bash
# Makes R (the app's and each AAR's) with Debian's aapt, puts the AARs' classes on the class path
# and writes the resource package and manifest that Robolectric loads. Run by Maven in generate-sources.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"
res=() packages=()
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aar-x/$name"
  unzip -q -o "$aar" -d "$dir"
  case "$name" in
    *.monitor-*|*.espresso-*) out="$t/test-classes" ;;
    *) out="$t/classes" ;;
  esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    # 11: a jar that holds nothing but META-INF
    [ -f "$jar" ] && { unzip -qq -o "$jar" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]; }
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${res[@]}" \
  -I "$framework" -J "$t/generated-sources/r" -F "$t/resources.ap_" ${extra:+--extra-packages "$extra"}
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(pwd)/$t/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
PROPS
