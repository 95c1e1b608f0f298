#!/usr/bin/env bash
# Unpacks the .aar files that Maven copied to target/aars: their classes go to target/classes, their
# res/ folders to Debian's aapt, which makes R and target/resources.ap_ from them and src/main/res.
set -eu
cd "$(dirname "$0")"
mkdir -p target/classes target/aar target/generated-sources/r

unpack() {
    unzip -qo "$1" -d "$2" || [ $? -eq 1 ]
}

res="-S src/main/res"
packages=""
for aar in target/aars/*.aar; do
    [ -e "$aar" ] || continue
    dir=target/aar/$(basename "$aar" .aar)
    rm -rf "$dir"
    unpack "$aar" "$dir"
    rm "$aar"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] && unpack "$jar" target/classes
    done
    if [ -d "$dir/res" ]; then
        # aapt1 rejects the <id name="x"/> shorthand
        find "$dir/res" -path '*/values*' -name '*.xml' \
            -exec sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' {} +
        res="$res -S $dir/res"
        package=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages="$packages${packages:+:}$package"
    fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$packages" \
    -J target/generated-sources/r -F target/resources.ap_
