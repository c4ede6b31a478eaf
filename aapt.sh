#!/bin/bash
# Unpacks the AARs that Maven copied into BUILD/aar onto the class path and makes R and the
# resource table from the app's res and theirs with Debian's aapt (shared/BUILD.md).
set -e
B=$1
cd "$(dirname "$0")"
rm -rf "$B/aar-res" "$B/generated-sources/r"
mkdir -p "$B/aar-res" "$B/classes" "$B/generated-sources/r" "$B/test-classes/com/android/tools"
res=""
pkgs=""
for a in "$B"/aar/*.aar; do
    n=$(basename "$a" .aar)
    d="$B/aar/$n"
    rm -rf "$d"
    unzip -q -o "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$B/classes"
    for j in "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -d "$B/classes"
    done
    if [ -d "$d/res" ]; then
        cp -r "$d/res" "$B/aar-res/$n"
        find "$B/aar-res/$n" -name '*.xml' -exec sed -i -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' \
            -e '/<attr name="android:lStar"\/>/d' {} +
        res="$res -S $B/aar-res/$n"
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J "$B/generated-sources/r" -F "$B/resources.ap_" \
    --extra-packages "${pkgs#:}"
find "$B/generated-sources/r" -name R.java -exec sed -i \
    's/^\( *\)public static final int ColorStateListItem_lStar=\(.*\);$/&\n\1public static final int ColorStateListItem_android_lStar=\2;/' {} +
cat > "$B/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$B/resources.ap_
android_custom_package=com.velnetor.os13.photofree
END
