#!/bin/bash
# Links src/main/res and src/main/assets with the unpacked AARs through aapt (v1), generates the R classes of
# the app and its two library packages, puts the AARs' classes on the class path, and writes the
# configuration through which Robolectric finds the linked resources.
set -e
target="$1"; framework="$2"
base="$(cd "$(dirname "$0")" && pwd)"
aars="$target/aars"
for aar in "$target"/aar-files/*.aar; do
    dir="$aars/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    fi
done
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res=(-S "$base/src/main/res")
packages="com.velvovia.advenzutils:org.velvovia.himnarioutilities"
for dir in "$aars"/*/; do
    name=$(basename "$dir")
    case "$name" in core-1.6.1|monitor-1.8.0|espresso-idling-resource-*) out="$target/test-classes" ;; *) out="$target/classes" ;; esac
    for jar in "$dir"classes.jar "$dir"libs/*.jar; do
        [ -f "$jar" ] || continue
        stamp="$out/.unpacked-$name-$(basename "$jar")"
        if [ ! -f "$stamp" ] || [ "$jar" -nt "$stamp" ]; then
            unzip -qo "$jar" -x 'META-INF/*' -d "$out" && touch "$stamp"
        fi
    done
    case "$out" in *test-classes) continue ;; esac
    if [ -d "${dir}res" ] && [ -n "$(ls -A "${dir}res")" ]; then
        find "${dir}res" -name '*.xml' -path '*values*' -exec sed -i 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "${dir}res")
        pkg=$(grep -o 'package="[^"]*"' "${dir}AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        [ -n "$pkg" ] && packages="$packages:$pkg"
    fi
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
    "${res[@]}" "${assets[@]}" -I "$framework" -F "$target/app.ap_" --extra-packages "$packages"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/app.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.velvovia.coritosadventistas
PROPS
