#!/bin/sh
# As the Android build would: unpacks each AAR, makes R and the resource apk with aapt,
# and tells Robolectric where they are.
set -e
cd target; S=; P=
for a in aar/*.aar; do d=${a%.aar}; rm -rf $d; unzip -qo $a -d $d
 [ -d $d/res ] && S="$S -S $d/res"
 P="$P:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"
 [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d classes
done
mkdir -p gen test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S -A ../src/main/assets \
 -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${P#:} -J gen -F app.apk
printf 'android_resource_apk=%s/app.apk\nandroid_merged_manifest=%s/../src/main/AndroidManifest.xml\n' $PWD $PWD >test-classes/com/android/tools/test_config.properties
