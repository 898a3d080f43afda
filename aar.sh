#!/usr/bin/env bash
# Run by Maven in generate-sources (exec-maven-plugin). Maven puts no AAR on a class path, so this
# unpacks the AARs copied in initialize: each one's classes.jar and libs/*.jar go to target/classes
# (the test-only ones to target/test-classes). Then Debian's aapt builds R for the app and for every
# AAR package, and the resource table Robolectric loads (target/aapt/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf "$t/aar-x"
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes" "$t/generated-sources/r" "$t/aapt"
res=()
pkgs=()
unpack() {
    local from=$1 into=$2 aar d j
    for aar in "$t/$from"/*.aar; do
        [ -e "$aar" ] || continue
        d="$t/aar-x/$(basename "$aar" .aar)"
        unzip -qo "$aar" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && unzip -qo "$j" -d "$into"
        done
        if [ "$from" = aar ]; then
            [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
        fi
    done
}
unpack aar "$t/classes"
unpack test-aar "$t/test-classes"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" \
    -A src/main/assets \
    -J "$t/generated-sources/r" \
    --extra-packages "$extra" \
    -F "$t/aapt/resources.ap_"
