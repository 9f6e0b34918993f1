#!/usr/bin/env bash
# Build step run by pom.xml before compiling: AAR classes, R and the resource apk (aapt),
# Robolectric's test_config.properties, the protobuf classes (protoc) and the native stand-ins (gcc).
set -euo pipefail
target="$1"
root="$(cd "$(dirname "$0")/.." && pwd)"
classes="$target/classes"
mkdir -p "$classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/generated-sources/proto" "$target/native"

# 1. Maven puts no AAR on a class path: unpack each AAR's classes.jar (and its libs/*.jar) into the output folder.
stamp="$target/aars/.unpacked"
if [ "$(cat "$stamp" 2>/dev/null)" != "$(ls "$target"/aars)" ]; then
  tmp="$(mktemp -d)"
  for aar in "$target"/aars/*.aar; do
    rm -rf "$tmp"/x && mkdir -p "$tmp"/x
    unzip -qo "$aar" 'classes.jar' 'libs/*.jar' -d "$tmp"/x 2>/dev/null || true
    for jar in "$tmp"/x/classes.jar "$tmp"/x/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$classes"
    done
  done
  rm -rf "$tmp"
  ls "$target"/aars > "$stamp"
fi

# 2. R classes and the resource apk, made by Debian's aapt against the framework resources.
framework=/usr/share/android-framework-res/framework-res.apk
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
res=()
[ -d "$root/src/main/res" ] && res=(-S "$root/src/main/res")
rm -rf "$target/generated-sources/r"/*
python3 "$root/tools/aar_r.py" ids "$target"
extra=com.dalnetec.pilot:com.dalnetec.common:info.hoang8f.android.segmented:androidx.core:androidx.recyclerview
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M "$root/src/main/AndroidManifest.xml" \
  "${res[@]}" -S "$target/aar-res" "${assets[@]}" -I "$framework" -0 bin --extra-packages "$extra" \
  --output-text-symbols "$target" -F "$target/resources.ap_"
python3 "$root/tools/aar_r.py" classes "$target" "com.talnebex.go:$extra"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.talnebex.go
PROPS

# 3. Generated protobuf classes (lite runtime), from the .proto files the project keeps.
if compgen -G "$root/src/main/proto/*.proto" > /dev/null; then
  protoc --java_out=lite:"$target/generated-sources/proto" -I "$root/src/main/proto" "$root"/src/main/proto/*.proto
fi

# 4. Native stand-ins, built against the JDK's jni.h.
jdk="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
for dir in "$root"/stubs/native/*/; do
  [ -d "$dir" ] || continue
  name="$(basename "$dir")"
  gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$target/native/lib$name.so" "$dir"/*.c
done

# 5. The server stand-in's files: the airports database from its SQL, and a certificate for every host it answers
#    for, with a trust store that tests and the start use (javax.net.ssl.trustStore).
standin="$target/standin"
mkdir -p "$standin"
rm -f "$standin/Airports.sqlite"
python3 -c "import sqlite3,sys; c=sqlite3.connect(sys.argv[1]); c.executescript(open(sys.argv[2]).read()); c.commit()" \
  "$standin/Airports.sqlite" "$root/stubs/server/data/airports.sql"
if [ ! -f "$standin/standin-trust.p12" ]; then
  san=$(grep -v '^#' "$root/stubs/server/hosts" | tr ' ' '\n' | grep -v '^127\.' | grep . | sed 's/^/dns:/' | paste -sd, -)
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=standin" \
    -ext "SAN=$san,ip:127.0.0.1" -keystore "$standin/standin.p12" -storetype PKCS12 -storepass standin -keypass standin -noprompt >/dev/null
  keytool -exportcert -alias standin -keystore "$standin/standin.p12" -storepass standin -file "$standin/standin.cer" >/dev/null
  keytool -importcert -alias standin -file "$standin/standin.cer" -keystore "$standin/standin-trust.p12" \
    -storetype PKCS12 -storepass standin -noprompt >/dev/null
fi
