#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied, puts their classes on the class path (in classes/),
# packages the app's and the libraries' resources with Debian's aapt (ids pinned to the checked-in R.java),
# writes the libraries' R classes and the config Robolectric reads.
set -euo pipefail
out=$1
base=$(cd "$(dirname "$0")/.." && pwd)
unp=$out/aar-unpacked
gen=$out/generated-sources/r
res=$out/app-res
rm -rf "$unp" "$gen" "$res"
mkdir -p "$unp" "$gen" "$out/classes"

res_args=()
pkgs=()
for aar in "$out"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$unp/$name
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out/classes"
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$out/classes"; done
  if [ -d "$dir/res" ]; then
    # aapt 1 syntax: ids as items, no format on android: attrs, ids declared where a library layout uses them
    find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
      -e 's/<id name="([^"]*)"[^>]*\/>/<item type="id" name="\1"\/>/g' \
      -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' \
      -e 's/<attr format="[^"]*" (name="android:[^"]*")/<attr \1/g' {} +
    find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i -e 's/"@id\//"@+id\//g' {} +
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

# the app's resources, with a public.xml that keeps R.java's ids
cp -r "$base/src/main/res" "$res"
python3 "$base/build/public_xml.py" "$base/src/main/java/com/melvitec/clipmate/R.java" "$res" > "$res/values/public.xml"

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$res" "${res_args[@]}" \
  -J "$gen" --extra-packages "$extra" \
  -F "$out/resources.ap_"
rm -f "$gen/com/melvitec/clipmate/R.java"

cfg=$out/generated-test-resources/aapt/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$res
android_merged_assets=$out/assets
android_custom_package=com.melvitec.clipmate
android_resource_apk=$out/resources.ap_
PROPS
mkdir -p "$out/assets"

# BuildConfig, as Android's build writes it for a debug build
mkdir -p "$gen/com/melvitec/clipmate"
cat > "$gen/com/melvitec/clipmate/BuildConfig.java" <<JAVA
package com.melvitec.clipmate;

public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.melvitec.clipmate";
}
JAVA
