#!/bin/bash
# Run by Maven (generate-sources) from the project root. Unpacks the AARs that the dependency
# plugin copied to target/aar: their classes go on the class path (target/classes, or
# target/test-classes for the test-only ones), their resources are merged with the app's by aapt,
# which writes R for the app and for every library package and the resource apk for Robolectric.
set -e
root=$PWD
out=target/aar/unpacked
rm -rf "$out" && mkdir -p "$out" target/classes target/test-classes/com/android/tools

unpack() { # <main or test> <classes folder>
    for aar in target/aar/$1/*.aar; do
        dir=$out/$1/$(basename "$aar" .aar)
        mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qqo "$jar" -x 'META-INF/*' -d "$2"; fi
        done
    done
}
unpack main target/classes
unpack test target/test-classes

# The app's res comes first so that it wins; androidx res clashes with support 28.0.0 and is left out
# (its R classes are still made, from the same ids).
res=(-S src/main/res)
for dir in $(ls -d "$out"/main/*/res | sort); do
    case $(basename "$(dirname "$dir")") in androidx.*) ;; *) res+=(-S "$dir") ;; esac
done
packages=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out"/main/*/AndroidManifest.xml | sort -u | tr '\n' :)

mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r --extra-packages "$packages" -F target/app.ap_

cat > target/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$root/target/app.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.tallelio.ns
EOF
