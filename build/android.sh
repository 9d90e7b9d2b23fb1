#!/bin/sh
# Unpacks the AARs that Maven copied into target/aars, puts the classes of each beside the compiled
# ones (those of target/test-aars, for the tests only, in target/test-aar-classes), and makes the R
# classes and the resource apk that Robolectric reads, with Debian's aapt against its
# framework-res.apk.
set -e
T=target
rm -rf $T/aar
mkdir -p $T/aar $T/classes $T/test-aar-classes $T/generated-sources/r
res=""
pkgs=""
for a in $T/aars/*.aar $T/test-aars/*.aar; do
    n=$(basename "$a" .aar)
    d=$T/aar/$n
    out=$T/classes
    case "$a" in $T/test-aars/*) out=$T/test-aar-classes ;; esac
    mkdir -p "$d"
    unzip -q -o "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qq -o "$j" -d "$out" -x 'META-INF/*' 2>&1 | grep -v '^caution' || true
    done
    if [ "$out" = "$T/classes" ]; then
        [ -d "$d/res" ] && res="$res -S $d/res"
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
        pkgs="$pkgs:$p"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.apk --extra-packages "${pkgs#:}"
