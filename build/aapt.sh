#!/usr/bin/env bash
# Makes R.java for the app and each unpacked aar, and the resource apk that Robolectric loads,
# with Debian's aapt; puts each aar's classes on the class path (the output directory).
# Usage: aapt.sh <dir of .aar files> <gen dir> <target dir> <classes dir>
set -euo pipefail
aars=$1 gen=$2 target=$3 classes=$4
cd "$(dirname "$0")/.."
mkdir -p "$gen" "$classes"
res=() pkgs=()
for aar in "$aars"/*.aar; do
    d=${aar%.aar}/
    rm -rf "$d" && unzip -qo "$aar" -d "$d"
    for jar in "$d"classes.jar "$d"libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$classes"
    done
    [ -d "$d"res ] && res+=(-S "$d"res)
    if [ -s "$d"R.txt ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -n1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
    ${extra:+--extra-packages "$extra"} -F "$target/resources.ap_"
