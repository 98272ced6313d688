#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks each AAR's classes onto the class path (test-scope AARs
# onto the test class path only) and has Debian's aapt make R and target/resources.ap_ from
# src/main/res and the AARs' res.
set -e
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
res=()
pkgs=()
for aar in $t/aars/*/*.aar; do
    scope=$(basename "$(dirname "$aar")")
    out=$t/classes
    [ "$scope" = test ] && out=$t/test-classes
    d=$t/aar-unpacked/$(basename "$aar" .aar)
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d "$out"
    if [ "$scope" != test ]; then
        [ -d "$d/res" ] && res+=(-S "$d/res")
        [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
