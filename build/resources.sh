#!/usr/bin/env bash
# Run by Maven in generate-sources (pom.xml), with the build folder as $1. Unpacks the AARs that
# maven-dependency-plugin copied, builds R and the resource APK with Debian's aapt, and tells
# Robolectric where the manifest and that APK are.
set -euo pipefail
t=$1
packages=()
res=()
unpack() { # $1: main or test; $2: where their classes go
    mkdir -p "$2"
    for aar in "$t/aars/$1"/*.aar; do
        [ -e "$aar" ] || continue
        d=$t/aar/$1/$(basename "$aar" .aar)
        mkdir -p "$d"
        (cd "$d" && jar xf "$aar")
        [ ! -f "$d/classes.jar" ] || (cd "$2" && jar xf "$d/classes.jar")
        [ "$1" = test ] && continue
        [ ! -d "$d/res" ] || res+=(-S "$d/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
    done
}
unpack main "$t/classes"
unpack test "$t/test-aar-classes"
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    -A src/main/assets -J "$t/generated-sources/r" -F "$t/dedup-res.apk" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
config=$t/test-aar-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/dedup-res.apk
android_custom_package=com.torvanex.dedup
END
