#!/bin/sh
# Unpacks each AAR that Maven copied, puts its classes on the class path, and has Debian's aapt
# make R for the app and for each AAR, and the resource APK that Robolectric reads.
set -e
cd target/dependency
main=../../src/main
res=""
packages=""
for aar in *.aar; do
  unzip -qo $aar -d $aar.d
  unzip -qo $aar.d/classes.jar -d ../classes
  if [ -d $aar.d/res ]; then
    find $aar.d/res -path "*/values*" -name "*.xml" -exec sed -i "s/<id name/<item type=\"id\" name/" {} +
    res="$res -S $aar.d/res"
  fi
  packages="$packages:$(grep -o "package=\"[^\"]*" $aar.d/AndroidManifest.xml | cut -d\" -f2)"
done
mkdir -p R
aapt package -f -m -J R -M $main/AndroidManifest.xml -S $main/res $res --auto-add-overlay --extra-packages ${packages#:} -I /usr/share/android-framework-res/framework-res.apk -F ../app.apk
javac -d ../classes $(find R -name R.java)
