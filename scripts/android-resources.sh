#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs, makes R and the resource package with Debian's aapt,
# writes Robolectric's test config and the stand-in server's certificate.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi
aars=$target/aars
rm -rf "$aars" "$target/generated-sources/r"
mkdir -p "$aars" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=() packages=()
for aar in $(tr ':' ' ' < "$target/aars-main.txt"); do
  name=$(basename "$aar" .aar)
  dir=$aars/$name
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || true
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || true; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 refuses three aapt2-only forms
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e '/<declare-styleable/,/<\/declare-styleable>/ s#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
      -e '/<declare-styleable/,/<\/declare-styleable>/ s#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
    find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
# test-only AARs (androidx.test:monitor for Robolectric): their classes only
for aar in $(tr ':' '\n' < "$target/aars-test.txt" | grep -vxF -f <(tr ':' '\n' < "$target/aars-main.txt")); do
  unzip -q -o -d "$aars/test" "$aar" classes.jar
  unzip -q -o "$aars/test/classes.jar" -d "$target/test-classes" -x 'META-INF/*' 2>/dev/null || true
done
python3 "$base/scripts/merge-manifests.py" "$base/src/main/AndroidManifest.xml" "$target/AndroidManifest.xml" "$aars"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-crunch -M "$target/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res_args[@]}" --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
mkdir -p "$target/assets"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$target/AndroidManifest.xml
android_merged_assets=$target/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.ixdadex.triad.asmomron
PROPS
stub=$target/stub
if [ ! -f "$stub/truststore.p12" ]; then
  mkdir -p "$stub"
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
    -ext "SAN=DNS:*.example,DNS:maps.googleapis.com,DNS:localhost,IP:127.0.0.1" \
    -keystore "$stub/keystore.p12" -storetype PKCS12 -storepass changeit -keypass changeit 2>/dev/null
  keytool -exportcert -alias stub -keystore "$stub/keystore.p12" -storepass changeit -file "$stub/stub.cer" 2>/dev/null
  keytool -importcert -noprompt -alias stub -file "$stub/stub.cer" -keystore "$stub/truststore.p12" \
    -storetype PKCS12 -storepass changeit 2>/dev/null
fi
