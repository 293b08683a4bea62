#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks each AAR's classes into target/classes and makes R and
# target/trueorfalse.ap_ (resources and assets) with one aapt call.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf $t/aar-res
mkdir -p $t/classes $t/aar-res $t/generated-sources/r
res=(-S src/main/res)
pkgs=com.mivador.apps.trueorfalse
for aar in $t/aars/*.aar; do
    d=$t/aar-res/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    fi
done
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets --extra-packages "$pkgs" \
    -J $t/generated-sources/r -F $t/trueorfalse.ap_
